/*
 * fills each row of the receipt list from one account entry, showing the bank name, the amount
 * with a plus sign and the formatted creation time. the entry's status, and for some statuses its
 * type or approval status, decide whether the row shows the cancel text or a tally image and which
 * image. tapping the cancel text hands the entry's receipt id to the OnCancelClickListener when
 * one has been set.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.AccountListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.List;

public class ElectronicOrderReceiveListAdapter extends BaseQuickAdapter<AccountListEntity.ListBean, BaseViewHolder> {
    private OnCancelClickListener onCancelClickListener;

    public ElectronicOrderReceiveListAdapter(@Nullable List<AccountListEntity.ListBean> data) {
        super(R.layout.item_electronic_order_receive_list, data);
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountListEntity.ListBean item) {
        // the amount is put after a "+￥" prefix, so an amount that prints as 12.5 shows as
        // "+￥12.5"
        helper.setText(R.id.text_order_receive_name, item.getBankName())
                .setText(R.id.text_amount, String.format("+￥%s", item.getAmount()))
                .setText(R.id.text_time, DateFormatter.getInstance().format(item.getCreateTime()));
        TextView cancelText = helper.getView(R.id.text_cancel);
        ImageView tallyImage = helper.getView(R.id.image_tally_status);
        // every case sets the visibility of both views, so a recycled row never keeps the cancel
        // text or image of its earlier entry; an unknown status hides both
        switch (item.getStatus()) {
            case -1:
                cancelText.setVisibility(View.GONE);
                tallyImage.setVisibility(View.VISIBLE);
                tallyImage.setImageResource(R.mipmap.icon_record_refused);
                break;
            // status 0 shows the in-progress image for type 0, 1 or 2; a type outside these sets
            // no image, so the view keeps the drawable from its earlier bind while visible
            case 0:
                cancelText.setVisibility(View.GONE);
                tallyImage.setVisibility(View.VISIBLE);
                switch (item.getType()) {
                    case 0:
                        tallyImage.setImageResource(R.mipmap.icon_account_ing_balance);
                        break;
                    case 1:
                        tallyImage.setImageResource(R.mipmap.icon_account_ing_deduction);
                        break;
                    case 2:
                        tallyImage.setImageResource(R.mipmap.icon_account_ing_rebate);
                        break;
                }
                break;
            // status 1 is the only one that offers cancelling, and it hides the tally image
            case 1:
                cancelText.setVisibility(View.VISIBLE);
                tallyImage.setVisibility(View.GONE);
                break;
            case 2:
                // status 2 with approval status 0 shows the finished image for the entry's type;
                // any other approval status shows the received image instead
                if (item.getApprovalStatus() == 0) {
                    cancelText.setVisibility(View.GONE);
                    tallyImage.setVisibility(View.VISIBLE);
                    switch (item.getType()) {
                        case 0:
                            tallyImage.setImageResource(R.mipmap.icon_account_balance);
                            break;
                        case 1:
                            tallyImage.setImageResource(R.mipmap.icon_account_deduction);
                            break;
                        case 2:
                            tallyImage.setImageResource(R.mipmap.icon_account_rebate);
                            break;
                    }
                } else {
                    cancelText.setVisibility(View.GONE);
                    tallyImage.setVisibility(View.VISIBLE);
                    tallyImage.setImageResource(R.mipmap.icon_record_received);
                }
                break;
            case 3:
                cancelText.setVisibility(View.GONE);
                tallyImage.setVisibility(View.VISIBLE);
                tallyImage.setImageResource(R.mipmap.icon_record_cancel);
                break;
            default:
                cancelText.setVisibility(View.GONE);
                tallyImage.setVisibility(View.GONE);
                break;
        }

        // the handler is set on each bind so it sends the receipt id of the entry now in the row,
        // and a tap does nothing while no listener is set
        cancelText.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancel(item.getReceiptId());
            }
        });
    }

    /**
     * called with the receipt id of the tapped row
     */
    public interface OnCancelClickListener {
        void onCancel(long id);
    }
}
