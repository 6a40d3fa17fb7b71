/*
 * Binds shipped-order entities into list rows, filling the labels and wiring three buttons (ship
 * order, distribution detail, cancel distribution) to a listener set through
 * setOnButtonClickListener. The distribution buttons appear only when the order has a nonzero
 * importId. The electronic-order flag and pay status decide the colour of the payment badge and
 * whether the ship button is shown. Each click handler checks the listener when the click happens,
 * so the listener can be set after rows are bound.
 */
package com.project.buxiaosheng.View.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ShippedListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DateFormatter;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;
import java.util.Locale;

public class CustomerOutOrderAdapter extends BaseQuickAdapter<ShippedListEntity, BaseViewHolder> {

    /**
     * May stay null; clicks then do nothing, because every handler checks it at click time.
     */
    private OnButtonClickListener onButtonClickListener;

    public CustomerOutOrderAdapter(int layoutResId, @Nullable List<ShippedListEntity> data) {
        super(layoutResId, data);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShippedListEntity item) {

        TextView tv_drawer_type = helper.getView(R.id.tv_name);
        TextView tv_customer_name = helper.getView(R.id.tv_customer_name);
        TextView tv_product_name = helper.getView(R.id.tv_product_name);
        TextView tv_total = helper.getView(R.id.tv_total);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_arrears_order = helper.getView(R.id.tv_arrears_order);
        TextView tv_arrears_status = helper.getView(R.id.tv_arrears_status);
        TextView tv_order_code = helper.getView(R.id.tv_order_code);
        TextView tv_info = helper.getView(R.id.tv_info);
        TextView tv_cancel = helper.getView(R.id.tv_cancel);
        String drawerName = item.getDrawerName();
        // The tv_name badge shows at most three characters, so a five-character name shows only
        // its first three; a null name would throw here.
        if (drawerName.length() > 3) {
            tv_drawer_type.setText(drawerName.substring(0, 3));
        } else {
            tv_drawer_type.setText(drawerName);
        }
        tv_order_code.setText(item.getOrderNo());
        tv_arrears_order.setText("开单出货");
        tv_customer_name.setText(item.getCustomerName());
        tv_product_name.setText(item.getProductName());
        // Quantity is formatted to one decimal place.
        tv_total.setText(DecimalUtil.format(1, item.getNumber()));
        tv_time.setText(DateFormatter.getInstance().format(item.getCreateTime()));
        tv_arrears_order.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                // getLayoutPosition is read when the click happens, not at bind time, so the
                // position reflects the current layout after inserts or removals.
                onButtonClickListener.onOutOrderClick(item.getId(), helper.getLayoutPosition());
            }
        });
        // An importId of 0 means there is no distribution record, so both distribution buttons are
        // hidden. Both branches set visibility explicitly because row views are reused.
        if (item.getImportId() != 0) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText("配货详情");
            tv_cancel.setText("撤销配货");
            tv_cancel.setOnClickListener(v -> {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onCancelDistribution(item.getImportId());
                }
            });
        } else {
            tv_cancel.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
        }
        // This handler is set for every row, but it can only fire when tv_info is visible, which
        // happens only when importId is nonzero.
        tv_info.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onDistributionDetail(item.getImportId(), item.getCustomerId(), item.getCustomerName(), item.getId(), item.getOrderNo());
            }
        });
        // With flag 1 and payStatus 0, the badge is red "pending" and the ship button is hidden.
        // Any other payStatus gives a green "paid" badge and shows the button. Non-electronic
        // orders hide the badge and show the button.
        if (item.getElectronicOrder() == 1) {
            tv_arrears_status.setVisibility(View.VISIBLE);
            if (item.getPayStatus() == 0) {
                tv_arrears_status.setTextColor(Color.parseColor("#F56A54"));
                tv_arrears_status.setBackgroundResource(R.drawable.electronic_receivable_overdue_background);
                tv_arrears_status.setText("电子码单-待收款");
                tv_arrears_order.setVisibility(View.GONE);
            } else {
                tv_arrears_status.setTextColor(Color.parseColor("#5EC15B"));
                tv_arrears_status.setBackgroundResource(R.drawable.electronic_receivable_advance_background);
                tv_arrears_status.setText("电子码单-已收款");
                tv_arrears_order.setVisibility(View.VISIBLE);
            }
        } else {
            tv_arrears_status.setVisibility(View.GONE);
            tv_arrears_order.setVisibility(View.VISIBLE);
        }
        // A print count of zero shows the "not printed" label; any other count is shown as the
        // number.
        helper.setText(R.id.tv_print, String.format(Locale.getDefault(), "销售打印：%s    仓库打印：%s", item.getPrintSaleCount() == 0 ? "未打印" : item.getPrintSaleCount(), item.getPrintHouseCount() == 0 ? "未打印" : item.getPrintHouseCount()));
    }

    public interface OnButtonClickListener {
        /**
         * 出货单据
         */
        void onOutOrderClick(long orderId, int layoutPosition);

        /**
         * 配货信息
         */
        void onDistributionDetail(long importId, long customerId, String customerName, long outOrderId, String outOrderNo);

        /**
         * 取消配货
         */
        void onCancelDistribution(long importId);
    }
}
