/*
 * Builds the colour choices as radio buttons at runtime, preselects one, then on save sends the
 * name and chosen colour to the sale-order API and closes with RESULT_OK on a 200 reply. An id of
 * 0 marks a new tag; any other id is sent with the name and colour.
 */
package com.project.buxiaosheng.View.activity.salesprogress;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.network.saleorder.SaleOrderApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds a progress tag, or edits one (extras id, tagName, color): a name and one of a few colours.
 * RESULT_OK once the server has it.
 */
public class AddSalesOrderTagActivity extends BaseActivity {
    /**
     * The palette offered; a button's index here is its view id minus one.
     */
    private static final String[] COLORS = {"#2F7CF6", "#FF9800", "#43A047", "#E53935", "#8E24AA"};
    private EditText etName;
    private RadioGroup rgColor;
    private int id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_sales_order_tag;
    }

    @Override
    protected void initView() {
        // 0 means adding; both the title and whether id is sent depend on it.
        id = getIntent().getIntExtra("id", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(id == 0 ? "新增标签" : "编辑标签");
        findViewById(R.id.iv_back).setOnClickListener(v -> finishPage());
        etName = findViewById(R.id.et_name);
        etName.setText(getIntent().getStringExtra("tagName"));
        rgColor = findViewById(R.id.rg_color);
        String color = getIntent().getStringExtra("color");
        for (int i = 0; i < COLORS.length; i++) {
            RadioButton rb = new RadioButton(this);
            // Ids start at 1 to match the minus one in save, e.g. the third button has id 3 and
            // maps to COLORS[2].
            rb.setId(i + 1);
            rb.setText("●");
            rb.setTextSize(24);
            rb.setTextColor(Color.parseColor(COLORS[i]));
            rgColor.addView(rb);
            // The first colour is checked by default; a later colour equal to the passed one,
            // ignoring case, is checked afterwards and so wins. A passed colour outside the
            // palette leaves the first one chosen.
            if (i == 0 || COLORS[i].equalsIgnoreCase(color)) rgColor.check(i + 1);
        }
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    private void save() {
        if (isEmpty(etName)) {
            showToast("请输入标签名称");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Only an edit sends id.
        if (id != 0) params.put("id", id);
        params.put("name", etName.getText().toString());
        params.put("color", COLORS[rgColor.getCheckedRadioButtonId() - 1]);
        compositeDisposable.add(new SaleOrderApi().addSaleButton(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    // The toast shows 保存成功 on 200 and the server message otherwise; only 200 sets
                    // the result and closes the page.
                    showToast(baseResponse.getCode() == 200 ? "保存成功" : baseResponse.getMessage());
                    if (baseResponse.getCode() == 200) {
                        setResult(RESULT_OK);
                        finishPage();
                    }
                }, throwable -> showToast("保存失败")));
    }
}
