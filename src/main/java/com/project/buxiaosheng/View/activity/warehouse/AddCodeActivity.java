package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.AddCodeEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fine-code entry: one row (value, pin number) per piece. Extras: "index" (the caller's line),
 * "position" (the code edited, -1 when adding), "size" (rows shown at first), "num" and "pinNumber"
 * (the edited code). 确定 returns result code 1 with "lists" (JSON List<AddCodeEntity> of the rows
 * with a value), "index" and "position"; an edit gets one row and no 添加一条.
 */
public class AddCodeActivity extends BaseActivity {
    private LinearLayout llCodes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_code;
    }

    @Override
    protected void initView() {
        llCodes = findViewById(R.id.ll_codes);
        int position = getIntent().getIntExtra("position", -1);
        for (int i = 0; i < Math.max(1, getIntent().getIntExtra("size", 1)); i++) addRow();
        ((EditText) llCodes.getChildAt(0).findViewById(R.id.et_value)).setText(getIntent().getStringExtra("num"));
        ((EditText) llCodes.getChildAt(0).findViewById(R.id.et_pin)).setText(getIntent().getStringExtra("pinNumber"));
        View add = findViewById(R.id.tv_add);
        add.setVisibility(position == -1 ? View.VISIBLE : View.GONE);
        add.setOnClickListener(v -> addRow());
        findViewById(R.id.iv_back).setOnClickListener(v -> finishPage());
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            List<AddCodeEntity> codes = new ArrayList<>();
            for (int i = 0; i < llCodes.getChildCount(); i++) {
                EditText value = llCodes.getChildAt(i).findViewById(R.id.et_value);
                EditText pin = llCodes.getChildAt(i).findViewById(R.id.et_pin);
                if (!isEmpty(value)) codes.add(new AddCodeEntity(value.getText().toString(), pin.getText().toString()));
            }
            if (codes.isEmpty()) {
                showToast("请输入细码");
                return;
            }
            setResult(1, new Intent().putExtra("lists", JsonUtils.toJson(codes))
                    .putExtra("index", getIntent().getIntExtra("index", -1)).putExtra("position", position));
            finish();
        });
    }

    private void addRow() {
        LayoutInflater.from(this).inflate(R.layout.item_add_code, llCodes);
    }
}
