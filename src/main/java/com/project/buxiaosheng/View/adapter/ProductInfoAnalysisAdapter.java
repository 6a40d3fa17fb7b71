/*
 * Binds each colour or customer row of a product's sales into a fixed layout, showing the entity's
 * name, number and amount.
 */
package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ProductCustomerColorEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Rows of a product's sales per colour or per customer: name, quantity, amount.
 */
public class ProductInfoAnalysisAdapter extends BaseQuickAdapter<ProductCustomerColorEntity, BaseViewHolder> {
    public ProductInfoAnalysisAdapter(List<ProductCustomerColorEntity> data) {
        super(R.layout.item_product_info_analysis, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCustomerColorEntity item) {
        // No rounding or unit is added here; values show exactly as the entity holds them.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_num, item.getNumber())
                .setText(R.id.tv_money, item.getAmount());
    }
}
