/*
 * fills each row of the unfinished virtual-order list from one order entry, showing order number,
 * drawer, customer, product, count, amount, time, a pay icon and the print counts. the order
 * status picks which of the cancel and modify buttons, the status icon and the tip are shown, with
 * the pay status and deposit status refining the choice for status 0 and -2. cancel and modify
 * taps pass the entry id to two separate listeners, each tap ignored while its listener is unset.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ElectronicVirtualOrderListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.List;
import java.util.Locale;

public class ElectronicVirtualOrderListAdapter extends BaseQuickAdapter<ElectronicVirtualOrderListEntity.ListBean, BaseViewHolder> {
    private OnCancelClickListener onCancelClick;
    private OnModifyClickListener onModifyClick;

    public ElectronicVirtualOrderListAdapter(@Nullable List<ElectronicVirtualOrderListEntity.ListBean> data) {
        super(R.layout.item_electronic_order_virtual_unfinished_list, data);
    }

    public void setOnCancelClick(OnCancelClickListener onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    public void setOnModifyClick(OnModifyClickListener onModifyClick) {
        this.onModifyClick = onModifyClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, ElectronicVirtualOrderListEntity.ListBean item) {
        // the count is shown as the entity gives it, the amount after a "￥" prefix
        helper.setText(R.id.text_order_no, item.getOrderNo())
                .setText(R.id.text_virtual_order_company, item.getDrawerName())
                .setText(R.id.text_virtual_order_name, item.getCustomerName())
                .setText(R.id.text_virtual_order_product, item.getProductName())
                .setText(R.id.text_count, item.getNumber())
                .setText(R.id.text_amount, String.format("￥%s", item.getPrice()))
                .setText(R.id.text_time, DateFormatter.getInstance().format(item.getCreateTime()));
        ImageView payIcon = helper.getView(R.id.image_virtual_order_pay);
        ImageView statusIcon = helper.getView(R.id.image_tally_status);
        TextView cancelButton = helper.getView(R.id.text_cancel);
        TextView modifyButton = helper.getView(R.id.text_modify);
        TextView refuseTag = helper.getView(R.id.text_tip);

        // pay status 0 shows the no-pay icon and any other value the part-pay icon
        if (item.getPayStatus() == 0) {
            payIcon.setImageResource(R.mipmap.icon_no_pay);
        } else {
            payIcon.setImageResource(R.mipmap.icon_part_pay);
        }

        // the order status is read from mData at the holder's layout position while the other
        // fields come from item; status 0 shows cancel and shows modify unless pay status is 1,
        // e.g. pay status 2 keeps modify visible
        if (mData.get(helper.getLayoutPosition()).getOrderStatus() == 0) {
            refuseTag.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            if (item.getPayStatus() != 1) {
                modifyButton.setVisibility(View.VISIBLE);
            } else {
                modifyButton.setVisibility(View.GONE);
            }
            statusIcon.setVisibility(View.GONE);
        } else if (mData.get(helper.getLayoutPosition()).getOrderStatus() == -3) {
            refuseTag.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.mipmap.icon_cancel_approval);
        } else if (mData.get(helper.getLayoutPosition()).getOrderStatus() == 6) {
            refuseTag.setVisibility(View.VISIBLE);
            helper.setText(R.id.text_tip, "点击可修改");
            cancelButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        } else {
            refuseTag.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
            if (mData.get(helper.getLayoutPosition()).getOrderStatus() == -1) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.mipmap.icon_record_cancel);
            } else if (mData.get(helper.getLayoutPosition()).getOrderStatus() == -2) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.mipmap.icon_record_received);
                if (item.getDepositStatus() == 1) {
                    refuseTag.setVisibility(View.VISIBLE);
                    refuseTag.setText("未退定金");
                } else if (item.getDepositStatus() == 2) {
                    refuseTag.setVisibility(View.VISIBLE);
                    refuseTag.setText("已退定金");
                } else {
                    refuseTag.setVisibility(View.GONE);
                }
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        // the handlers are set again on each bind so they send the id of the entry the row now
        // shows
        cancelButton.setOnClickListener(v -> {
            if (onCancelClick != null) {
                onCancelClick.onCancel(item.getId());
            }
        });

        modifyButton.setOnClickListener(v -> {
            if (onModifyClick != null) {
                onModifyClick.onModify(item.getId());
            }
        });

        // a print count of 0 shows as the not-printed text, any other count as its number
        helper.setText(R.id.text_print_time,
                String.format(Locale.getDefault(), "销售打印：%s    仓库打印：%s",
                        item.getPrintSaleCount() == 0 ? "未打印" : item.getPrintSaleCount(),
                        item.getPrintHouseCount() == 0 ? "未打印" : item.getPrintHouseCount()));
    }


    /**
     * called with the id of the row whose cancel button was tapped
     */
    public interface OnCancelClickListener {
        void onCancel(long id);
    }

    /**
     * called with the id of the row whose modify button was tapped
     */
    public interface OnModifyClickListener {
        void onModify(long id);
    }
}
