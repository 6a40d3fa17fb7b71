/*
 * Binds customer-order approval rows and reports agree or refuse taps to a listener. The list's
 * status fixes the mode for every row. In the pending list (0), each row's buttons call the
 * listener with the order id and the row's subType. In any other list, the row shows the decision
 * and no buttons are wired.
 */
package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ApprovalCustomerOrderEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Rows of customer order approvals. Pending rows (status 0) have agree and refuse buttons, which
 * report the order and its request type (subType: 0 revoke, else modify); decided rows show the
 * decision.
 */
public class ApprovalCustomerOrderAdapter extends BaseQuickAdapter<ApprovalCustomerOrderEntity, BaseViewHolder> {
    /**
     * Fixed per adapter: 0 shows pending rows with actions, and any other value shows decided
     * rows.
     */
    private final int status;
    private OnOrderActionListener onOrderActionListener;

    public ApprovalCustomerOrderAdapter(int layoutResId, List<ApprovalCustomerOrderEntity> data, int status) {
        super(layoutResId, data);
        this.status = status;
    }

    public void setOnBtnClick(OnOrderActionListener listener) {
        onOrderActionListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalCustomerOrderEntity item) {
        helper.setText(R.id.tv_order_no, item.getOrderNo())
                .setText(R.id.tv_customer_name, item.getCustomerName())
                .setText(R.id.tv_type, item.getSubType() == 0 ? "撤销申请" : "修改申请")
                .setText(R.id.tv_remark, "备注：" + (item.getApprovalRemark() == null ? "" : item.getApprovalRemark()));
        // verifyType 1 shows 已同意 and any other value 已拒绝; returning here leaves the buttons
        // unwired.
        if (status != 0) {
            helper.setText(R.id.tv_result, item.getVerifyType() == 1 ? "已同意" : "已拒绝");
            return;
        }
        helper.getView(R.id.tv_agree).setOnClickListener(v -> {
            // The second argument is the row's subType (0 revoke, else modify), whatever the
            // parameter is called; a tap with no listener set is ignored.
            if (onOrderActionListener != null) onOrderActionListener.onAgree(item.getOrderId(), item.getSubType());
        });
        helper.getView(R.id.tv_refuse).setOnClickListener(v -> {
            if (onOrderActionListener != null) onOrderActionListener.onRefuse(item.getOrderId(), item.getSubType());
        });
    }

    public interface OnOrderActionListener {
        void onAgree(long orderId, int verifyType);

        void onRefuse(long orderId, int verifyType);
    }
}
