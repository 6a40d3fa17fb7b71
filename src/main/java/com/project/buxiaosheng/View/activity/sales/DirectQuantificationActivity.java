/*
 * Edits the per-item quantities of one product passed in as JSON. DirectQuantificationAdapter
 * works on the product's item list in place, using the product's rate type, rate value and
 * previous unit along with the storage type. Each update_total event recomputes the piece count
 * and quantity shown in tvNum. 确定 copies the first item's unit onto the product and returns it as
 * JSON together with the unchanged index.
 */
package com.project.buxiaosheng.View.activity.sales;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.DirectQuantificationAdapter;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.JsonUtils;

import org.simple.eventbus.Subscriber;

/**
 * The item numbers of one product row (extras "entity" JSON, "index", storage "type"), in 米, 码 or
 * 公斤; 确定 returns the edited row with its index.
 */
public class DirectQuantificationActivity extends BaseActivity {
    private DirectBillingOrderEntity.ProductListBean product;
    private TextView tvNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direct_quantification;
    }

    @Override
    protected void initView() {
        // Parsing from JSON gives this screen its own copy, so the caller's row changes only when
        // the result is applied.
        product = JsonUtils.parseObject(getIntent().getStringExtra("entity"), DirectBillingOrderEntity.ProductListBean.class);
        ((TextView) findViewById(R.id.tv_title)).setText(product.getProductName() + " " + product.getProductColorName());
        tvNum = findViewById(R.id.tv_num);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        new DirectQuantificationAdapter(R.layout.item_direct_quantification, product.getItemList(), tvNum, product.getRateType(),
                product.getRateValue(), product.getUnitBefore(), getIntent().getIntExtra("type", 0)).bindToRecyclerView(rv);
        // Shows the starting total before any edit; the argument is unused.
        updateTotal("");
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The product's unit follows the first item's unit; with no items the old unit is
            // kept.
            if (!product.getItemList().isEmpty()) product.setUnitName(product.getItemList().get(0).getUnitName());
            // index is passed back unchanged so the caller can find the row, and is -1 if the
            // extra was missing.
            setResult(RESULT_OK, new Intent().putExtra("entity", JsonUtils.toJson(product)).putExtra("index", getIntent().getIntExtra("index", -1)));
            finishPage();
        });
    }

    @Subscriber(tag = "update_total")
    private void updateTotal(String s) {
        // Quantity is summed as a decimal string starting from "0", and piece counts as an int.
        // For example, items showing 12.5 and 7.5 with totals 1 and 2 give 3件 and the sum of 12.5
        // and 7.5.
        String number = "0";
        int total = 0;
        for (DirectBillingOrderEntity.ProductListBean.ItemListBean item : product.getItemList()) {
            number = DecimalUtil.add(number, item.getShowNumber());
            total += item.getTotal();
        }
        // The unit label is taken from the first item and is left out when the list is empty.
        tvNum.setText("合计：" + total + "件  " + DecimalUtil.format(1, number) + (product.getItemList().isEmpty() ? "" : product.getItemList().get(0).getUnitName()));
    }
}
