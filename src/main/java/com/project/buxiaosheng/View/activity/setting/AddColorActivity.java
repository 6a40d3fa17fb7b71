/*
 * Parses the passed JSON into a list of colour entities, mirrors their names in a simple list, and
 * appends each typed colour to both. Confirm serialises the whole list, old and new colours, back
 * to JSON.
 */
package com.project.buxiaosheng.View.activity.setting;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.List;
import java.util.Locale;

/**
 * 添加颜色: the product's colours as passed in ("colors"); a typed colour is added, and 确定 returns
 * them all (result 1, "color").
 */
public class AddColorActivity extends BaseActivity {
    private List<ProductColorListEntity> colors;
    private ArrayAdapter<String> names;
    private TextView tvCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_color;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加颜色");
        tvCount = findViewById(R.id.tv_count);
        // Until the first add the count is the caller's nums; each add then shows the list size
        // instead.
        tvCount.setText(String.format(Locale.getDefault(), "共%d色", getIntent().getIntExtra("nums", 0)));
        colors = JsonUtils.parseList(getIntent().getStringExtra("colors"), ProductColorListEntity.class);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (ProductColorListEntity c : colors) {
            names.add(c.getName());
        }
        ((ListView) findViewById(R.id.lv_colors)).setAdapter(names);
        EditText etColor = findViewById(R.id.et_color);
        findViewById(R.id.tv_add).setOnClickListener(v -> {
            if (isEmpty(etColor)) {
                showToast("请输入颜色");
                return;
            }
            // A new colour carries only its name; no other field is set.
            ProductColorListEntity color = new ProductColorListEntity();
            color.setName(etColor.getText().toString());
            // The entity list and the adapter are kept in step: both get the name in the same
            // order.
            colors.add(color);
            names.add(color.getName());
            tvCount.setText(String.format(Locale.getDefault(), "共%d色", colors.size()));
            // Clearing the field readies it for the next colour.
            etColor.setText("");
        });
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            // The result code is 1, not RESULT_OK, so the caller has to check for 1.
            setResult(1, new Intent().putExtra("color", JsonUtils.toJson(colors)));
            finish();
        });
    }
}
