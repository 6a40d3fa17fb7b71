/*
 * fills each row of the unfinished-order list from one order entry, setting the drawer, customer,
 * product, count, price, time and order-number texts. it then picks which of the modify and cancel
 * buttons, the status icon and the tip tag are visible from the order status, and for status 5
 * also from the pay status and new type. taps on the two buttons go to the single
 * OnOperateClickListener given through setOnOperateClick, with the entry id and an action type.
 * the pay icon and print-count line are set on every bind, whatever the status.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ElectronicCompletedListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.List;
import java.util.Locale;

public class ElectronicOrderListAdapter extends BaseQuickAdapter<ElectronicCompletedListEntity.ListBean, BaseViewHolder> {
    /**
     * receives both button taps of every row; the click handlers call it with no null check, so it
     * has to be set before a row button can be tapped
     */
    private OnOperateClickListener onOperateClick;

    public ElectronicOrderListAdapter(@Nullable List<ElectronicCompletedListEntity.ListBean> data) {
        super(R.layout.item_electronic_order_unfinished_list, data);
    }

    public void setOnOperateClick(OnOperateClickListener onOperateClick) {
        this.onOperateClick = onOperateClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, ElectronicCompletedListEntity.ListBean item) {
        TextView cancelButton = helper.getView(R.id.button_order_unfinished_cancel);
        TextView modifyButton = helper.getView(R.id.text_modify);
        ImageView statusIcon = helper.getView(R.id.image_order_unfinished_status);
        TextView depositTag = helper.getView(R.id.text_tip);
        ImageView payIcon = helper.getView(R.id.image_order_unfinished_pay);

        // the drawer name is shortened to its first three characters; none leaves the field empty
        if (!TextUtils.isEmpty(item.getDrawerName())) {
            // for example a five-character name keeps only characters 0 to 2, while a name of
            // exactly three characters is shown whole
            if (item.getDrawerName().length() > 3) {
                helper.setText(R.id.text_name, item.getDrawerName().substring(0, 3));
            } else {
                helper.setText(R.id.text_name, item.getDrawerName());
            }
        } else {
            helper.setText(R.id.text_name, "");
        }
        helper.setText(R.id.text_order_unfinished_name, item.getCustomerName());
        helper.setText(R.id.text_order_unfinished_product, item.getProductName());
        helper.setText(R.id.text_count, "出库数：" + item.getNumber());
        helper.setText(R.id.text_order_unfinished_price, "￥" + item.getPrice());
        helper.setText(R.id.text_time, DateFormatter.getInstance().format(item.getCreateTime()));
        helper.setText(R.id.text_order_no, item.getOrderNo());
        // each handled case sets the visibility of all four views because rows are recycled; a
        // status outside -3, -2, -1, 5 and 6 changes none of them, so the row keeps whatever the
        // entry bound before it left
        switch (item.getOrderStatus()) {
            case -3:
                modifyButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                depositTag.setVisibility(View.VISIBLE);
                depositTag.setText("修改审批中");
                break;
            // status -2 shows only the status icon and also clears the tip text that an earlier
            // bind may have set
            case -2:
                modifyButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                depositTag.setVisibility(View.GONE);
                depositTag.setText("");
                break;
            case -1:
                modifyButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                depositTag.setVisibility(View.VISIBLE);
                depositTag.setText("撤销审批中");
                break;
            // status 5 first shows both buttons, then the pay status refines this: unpaid (0)
            // keeps both unless new type is 0, which hides every control, and any other pay status
            // hides modify but keeps cancel; e.g. status 5 with pay status 1 leaves only cancel
            case 5:
                modifyButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                depositTag.setVisibility(View.GONE);
                depositTag.setText("");
                if (item.getPayStatus() == 0) {
                    modifyButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    if (item.getNewType() == 0) {
                        modifyButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        statusIcon.setVisibility(View.GONE);
                        depositTag.setVisibility(View.GONE);
                    }
                } else {
                    modifyButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                modifyButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                depositTag.setVisibility(View.VISIBLE);
                depositTag.setText("点击可修改");
                break;
        }

        // only pay status 0 picks the no-pay icon; every other value, not just 1, shows the
        // part-pay icon
        if (item.getPayStatus() == 0) {
            payIcon.setImageResource(R.mipmap.icon_no_pay);
        } else {
            payIcon.setImageResource(R.mipmap.icon_part_pay);
        }
        // the handlers are set again on each bind, so a recycled row reports the id of the entry
        // it now shows; type 0 means cancel and 1 means modify
        cancelButton.setOnClickListener(v -> onOperateClick.onOperate(item.getId(), 0));
        modifyButton.setOnClickListener(v -> onOperateClick.onOperate(item.getId(), 1));

        // a print count of 0 is shown as the not-printed text and any other count as its number,
        // e.g. sale count 0 and warehouse count 2 give "未打印" and "2"
        helper.setText(R.id.text_print_time,
                String.format(Locale.getDefault(), "销售打印：%s    仓库打印：%s",
                        item.getPrintSaleCount() == 0 ? "未打印" : item.getPrintSaleCount(),
                        item.getPrintHouseCount() == 0 ? "未打印" : item.getPrintHouseCount()));
    }


    /**
     * called with the entry id and the action type, 0 from the cancel button and 1 from the modify
     * button
     */
    public interface OnOperateClickListener {
        void onOperate(long id, int type);
    }
}
