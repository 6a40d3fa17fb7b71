package com.project.buxiaosheng.View.activity.setting;

/**
 * The names suppliers give the product; otherwise as CustomerNameListActivity.
 */
public class SupplyNameListActivity extends CustomerNameListActivity {

    @Override
    protected int type() {
        return 1;
    }
}
