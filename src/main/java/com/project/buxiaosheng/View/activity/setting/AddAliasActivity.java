/*
 * Shows the passed alias for editing and, on confirm, hands back the edited text with RESULT_OK;
 * the back button closes without setting a result.
 */
package com.project.buxiaosheng.View.activity.setting;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.R;

/**
 * 产品别名: edits the alias passed in; 确定 returns it with the colours it was given ("alias", "colors").
 */
public class AddAliasActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_alias;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("产品别名");
        EditText etAlias = findViewById(R.id.et_alias);
        etAlias.setText(getIntent().getStringExtra("alias"));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            // colors is copied from the incoming intent untouched, so the caller gets back exactly
            // what it sent.
            setResult(RESULT_OK, new Intent().putExtra("alias", etAlias.getText().toString())
                    .putExtra("colors", getIntent().getStringExtra("colors")));
            finish();
        });
    }
}
