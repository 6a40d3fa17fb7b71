/*
 * Binds completed out-order rows with order details, print counts and an approval label, and wires
 * two buttons per row. The label comes from a table indexed by approvalStatus. Both buttons go
 * through operate, which tells the listener the order id and the request kind.
 */
package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.CompeleteOutOrderEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Rows of the completed out-orders. Each row's two buttons ask to revoke (subType 0) or modify
 * (subType 1) the order.
 */
public class CompeleteOutOrderAdapter extends BaseQuickAdapter<CompeleteOutOrderEntity, BaseViewHolder> {
    /**
     * Indexed by approvalStatus: 0 shows blank and 1 to 3 show the labels, so status 2 gives
     * 审批未通过.
     */
    private static final String[] APPROVAL = {"", "审批中", "审批未通过", "修改已通过"};
    private OnOperatorClickListener onOperatorClickListener;

    public CompeleteOutOrderAdapter(int layoutResId, List<CompeleteOutOrderEntity> data) {
        super(layoutResId, data);
    }

    public void setOnOperatorClickListener(OnOperatorClickListener listener) {
        onOperatorClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompeleteOutOrderEntity item) {
        int status = item.getApprovalStatus();
        helper.setText(R.id.tv_order_no, item.getOrderNo())
                .setText(R.id.tv_customer_name, item.getCustomerName())
                .setText(R.id.tv_number, item.getProductName() + "  " + item.getNumber())
                .setText(R.id.tv_time, item.getCreateTime())
                .setText(R.id.tv_print, "销售打印：" + (item.getPrintSaleCount() == 0 ? "未打印" : item.getPrintSaleCount())
                        + "    仓库打印：" + (item.getPrintHouseCount() == 0 ? "未打印" : item.getPrintHouseCount()))
                .setText(R.id.tv_status, status >= 0 && status < APPROVAL.length ? APPROVAL[status] : "");
        // The listeners are set again on each bind and capture this row's item, so a recycled view
        // reports the order it is currently showing.
        helper.getView(R.id.tv_revoke).setOnClickListener(v -> operate(item, 0));
        helper.getView(R.id.tv_modify).setOnClickListener(v -> operate(item, 1));
    }

    private void operate(CompeleteOutOrderEntity item, int subType) {
        // A tap with no listener set is ignored.
        if (onOperatorClickListener != null) {
            onOperatorClickListener.onOperatorClick(item.getId(), subType);
        }
    }

    public interface OnOperatorClickListener {
        void onOperatorClick(long orderId, int subType);
    }
}
