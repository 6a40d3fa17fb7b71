/*
 * Edits the receipt details of one rework line and hands them back to the screen that opened it.
 * On open, the received and delivered pieces arrive as JSON lists, and each is shown as its
 * numbers joined by spaces. On confirm, each text box is parsed back into a fresh list of
 * one-count pieces. Both lists go back as JSON, along with their sums, the received piece count,
 * the edited name, colour and shelves, and the caller's position pair.
 */
package com.project.buxiaosheng.View.activity.weaving;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.AddCodeBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货信息 of one detail: name, colour, shelves, and the received ("values") and delivered
 * ("delivery") pieces, typed as their numbers separated by spaces. 确定 returns them with the sums
 * (inNumber, deliveryNumber), the received piece count (inTotal) and "position"/"childPosition".
 */
public class ReworkReceiptInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rework_receipt_info;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("收货信息");
        EditText etName = findViewById(R.id.et_name), etColor = findViewById(R.id.et_color), etShelves = findViewById(R.id.et_shelves);
        EditText etValues = findViewById(R.id.et_values), etDelivery = findViewById(R.id.et_delivery);
        etName.setText(getIntent().getStringExtra("name"));
        etColor.setText(getIntent().getStringExtra("color"));
        etShelves.setText(getIntent().getStringExtra("shelves"));
        // Shown as plain numbers so the user edits the pieces as text and not as JSON.
        etValues.setText(text(getIntent().getStringExtra("values")));
        etDelivery.setText(text(getIntent().getStringExtra("delivery")));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            // The lists are rebuilt entirely from the text, so pieces come back renumbered from 1
            // and lose any other fields they had on the way in.
            List<AddCodeBean> values = codes(etValues), deliveries = codes(etDelivery);
            // position and childPosition default to -1 when the caller passed none.
            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1))
                    .putExtra("childPosition", getIntent().getIntExtra("childPosition", -1))
                    .putExtra("values", JsonUtils.toJson(values)).putExtra("delivery", JsonUtils.toJson(deliveries))
                    .putExtra("name", etName.getText().toString()).putExtra("color", etColor.getText().toString())
                    .putExtra("shelves", etShelves.getText().toString())
                    .putExtra("inNumber", sum(values)).putExtra("deliveryNumber", sum(deliveries))
                    .putExtra("inTotal", values.size()));
            finish();
        });
    }

    /** The pieces' numbers, space-separated. */
    private static String text(String json) {
        // Two pieces numbered "12.5" and "13" become "12.5 13"; trim removes the trailing space.
        StringBuilder text = new StringBuilder();
        for (AddCodeBean bean : JsonUtils.parseList(json, AddCodeBean.class)) text.append(bean.getNumber()).append(" ");
        return text.toString().trim();
    }

    /** One piece (count 1, numbered from 1) per number typed. */
    private static List<AddCodeBean> codes(EditText et) {
        List<AddCodeBean> codes = new ArrayList<>();
        // Splits on runs of whitespace, ASCII commas or full-width commas, so "12.5, 13，14" gives
        // ["12.5", "13", "14"].
        for (String number : et.getText().toString().trim().split("[\\s,，]+")) {
            // An empty box splits to [""] and a leading comma leaves an empty first part, so empty
            // parts are skipped and an empty box yields an empty list.
            if (number.isEmpty()) continue;
            AddCodeBean bean = new AddCodeBean();
            bean.setNumber(number);
            // The pin number is the piece's 1-based order among the kept entries, so skipped empty
            // parts leave no gaps.
            bean.setPinNumber(String.valueOf(codes.size() + 1));
            // Each typed number is one piece, so total is always "1".
            bean.setTotal("1");
            codes.add(bean);
        }
        return codes;
    }

    /**
     * Adds each piece's number through DecimalUtil.add, starting from "0", so an empty list sums
     * to "0".
     */
    private static String sum(List<AddCodeBean> codes) {
        String sum = "0";
        for (AddCodeBean bean : codes) sum = DecimalUtil.add(sum, bean.getNumber());
        return sum;
    }
}
