/*
 * Lets the user pick which stock pieces of a production order go back for rework, and hands the
 * choice back to the screen that opened it. On open it posts the order and factory ids, then fills
 * a multiple-choice list from the reply. Each row gets one label in the adapter and one entity in
 * items at the same index, so list positions map straight onto entities. Rows whose id appears in
 * the comma-separated "ids" extra are labelled and pre-checked. Confirm collects the checked
 * entities by position and returns them as JSON, together with the caller's position pair.
 */
package com.project.buxiaosheng.View.activity.weaving;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.OutHouseEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.net.rework.ReworkReceiptNetWork;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 返修产品: the stock of production order "paId" sent to factory "factoryId" for rework; those
 * in "ids" are marked as already used and start checked. 确定 returns the checked ones ("data",
 * JSON) with the detail's "position" and "childPosition".
 */
public class ReworkProductActivity extends BaseActivity {
    /**
     * Holds the loaded entities in list order; index i here is row i of the ListView, which
     * confirm relies on to map checked positions back to entities.
     */
    private final List<OutHouseEntity> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rework_product;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("返修产品");
        ListView list = findViewById(R.id.lv_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        // String.valueOf turns a missing "ids" extra into the text "null" instead of throwing;
        // "3,7" splits to ["3", "7"] and is then matched against each item's id.
        List<String> used = Arrays.asList(String.valueOf(getIntent().getStringExtra("ids")).split(","));
        HashMap<String, Object> map = new HashMap<>();
        // Both ids fall back to 0 when the caller did not pass them.
        map.put("paId", getIntent().getLongExtra("paId", 0));
        map.put("factoryId", getIntent().getLongExtra("factoryId", 0));
        compositeDisposable.add(new ReworkReceiptNetWork().getReworkProductList(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A non-200 code shows the server message and adds no rows, so the list stays
                    // empty and confirm returns an empty selection.
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    // The entity and its label are appended together, keeping items and adapter at
                    // the same index.
                    for (OutHouseEntity item : response.getData()) {
                        items.add(item);
                        adapter.add(item.getBatchNumber() + "  数量" + item.getValue() + " / " + item.getTotal() + "匹"
                                + (used.contains(item.getId()) ? "（已选）" : ""));
                        // items.size() - 1 is the row just added, so a piece listed in "ids"
                        // starts checked.
                        list.setItemChecked(items.size() - 1, used.contains(item.getId()));
                    }
                }, new ErrorConsumer(this)));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // Builds the result from the check state alone; tapping confirm before the reply arrives
        // returns an empty list.
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            List<OutHouseEntity> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // checked.get(i) is false for rows never touched, so with rows 0 and 2 checked, picked
            // holds items 0 and 2 in that order.
            for (int i = 0; i < items.size(); i++) if (checked.get(i)) picked.add(items.get(i));
            // position and childPosition are echoed unchanged (-1 when absent) so the caller can
            // tell which detail row the result belongs to.
            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1))
                    .putExtra("childPosition", getIntent().getIntExtra("childPosition", -1))
                    .putExtra("data", JsonUtils.toJson(picked)));
            finish();
        });
    }
}
