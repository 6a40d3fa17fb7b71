/*
 * Renders each billing entry as a card with a nested product table built by BillingChilderAdapter,
 * plus totals for pieces, label number, settle number and receivable price. Price edits, the
 * batch-number pop-up and the titled product pop-ups all call back into update, which sums the
 * batch items, writes the sums onto the entry, asks BillingActivity to refresh its totals and can
 * redraw the list. Only the first entry hides its delete button and opens the label-number editor,
 * and only the second opens the settle-number editor. Count and label submissions are also posted
 * on the event bus under "update_billing_data" with the parent position, and for counts the child
 * position too.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.EventBillingObject;
import com.project.buxiaosheng.Entity.ListOutProcuctInfoEntity;
import com.project.buxiaosheng.View.activity.sales.BillingActivity;
import com.project.buxiaosheng.View.pop.BatchNumberPop;
import com.project.buxiaosheng.View.pop.TitledProductPop;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

import org.simple.eventbus.EventBus;

public class BillingAdapter extends BaseQuickAdapter<ListOutProcuctInfoEntity, BaseViewHolder> {
    /**
     * Last batch-number pop-up opened from a product's count cell; a new one replaces it on each
     * tap.
     */
    private BatchNumberPop mModifyPop;
    /**
     * View that every pop-up in this adapter is shown against.
     */
    private View mRootView;
    private BillingActivity mActivity;
    /**
     * Last titled product pop-up; the label editor and the settle editor both use this field.
     */
    private TitledProductPop mPop;
    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * rootView anchors the pop-ups; activity supplies refreshTotal, deleteProduct and getDataList,
     * which the bound rows call.
     */
    public BillingAdapter(int layoutResId, @Nullable List<ListOutProcuctInfoEntity> data,
                          View rootView, BillingActivity activity) {
        super(layoutResId, data);
        mRootView = rootView;
        mActivity = activity;
    }

    // Recomputes the settle/label numbers and the receivable price from all batch items of the entry
    public void update(int type, ListOutProcuctInfoEntity item, TextView receivablePrice, boolean update) {
        // label and price are decimal strings summed through DecimalUtil, starting from "0", while
        // num is the integer piece count of the whole entry.
        String label = "0";
        String price = "0";
        int num = 0;
        // Walks product, then batch, then item. Each item adds its label number to label and its
        // total to the product's piece count, and when the product has a price it also adds
        // labelNumber × price. Example: items with label numbers 2.5 and 1.5 under price 10 give
        // label 4 and price 40.
        for (int i = 0; i < item.getProductList().size(); i++) {
            int total = 0;
            for (int k = 0; k < item.getProductList().get(i).getBatchNumberList().size(); k++) {
                for (int j = 0; j < item.getProductList().get(i).getBatchNumberList().get(k).getItemList().size(); j++) {
                    label = DecimalUtil.add(label, item.getProductList().get(i).getBatchNumberList().get(k).getItemList().get(j).getLabelNumber());
                    total += item.getProductList().get(i).getBatchNumberList().get(k).getItemList().get(j).getTotal();
                    // A product with an empty price still counts toward label and total but adds
                    // nothing to price.
                    if (!TextUtils.isEmpty(item.getProductList().get(i).getPrice())) {
                        price = DecimalUtil.add(price, DecimalUtil.multiply(item.getProductList().get(i).getBatchNumberList().get(k).getItemList().get(j).getLabelNumber(),
                                item.getProductList().get(i).getPrice()));
                    }
                    // For type 1 each item's value is overwritten with its label number.
                    if (type == 1) {
                        item.getProductList().get(i).getBatchNumberList().get(k).getItemList().get(j).setValue(item.getProductList().get(i).getBatchNumberList().get(k).getItemList().get(j).getLabelNumber());
                    }
                }
            }
            // The product total is reset from the items on every call, so earlier values never
            // accumulate.
            item.getProductList().get(i).setTotal(total);
            num += total;
        }
        item.setTotal(num);
        item.setSettleNumber(label);
        item.setReceivablePrice(DecimalUtil.format(1, price));
        // For type 1 only the settle number takes the new sum, and the entry's label number stays
        // as it was.
        if (type != 1) {
            item.setLabelNumber(label);
        }
        // Runs after the entry fields are written, so the activity's totals read the new sums.
        mActivity.refreshTotal();
        receivablePrice.setText(item.getReceivablePrice());
        // Price typing passes false, because a full rebind would rebuild the nested table under
        // the field being edited.
        if (update) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ListOutProcuctInfoEntity item) {
        helper.getView(R.id.iv_index).setVisibility(View.GONE);
        RecyclerView tableView = helper.getView(R.id.TableView);
        TextView tvTotal = helper.getView(R.id.tv_total);
        TextView tvCount = helper.getView(R.id.tv_out_number);
        TextView tvLabelNumber = helper.getView(R.id.tvLabelNumber);
        TextView tvSettleNumber = helper.getView(R.id.tvSettleNumber);
        TextView tvHJPrice = helper.getView(R.id.tv_receivablePrice);
        View tvDel = helper.getView(R.id.btn_delete);
        // The first entry has no delete button; every later row wires its button to the listener.
        if (helper.getLayoutPosition() == 0) {
            tvDel.setVisibility(View.GONE);
        } else {
            tvDel.setVisibility(View.VISIBLE);
            tvDel.setOnClickListener(v -> {
                if (onItemDeleteListener != null) {
                    // The position is read at click time, so it is the row's current position even
                    // after other rows were removed.
                    onItemDeleteListener.onItemDelete(helper.getLayoutPosition());
                }
            });
        }
        tableView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new child adapter is built on every bind and stored on the entity, which is how the
        // pop-up handlers below reach mData.get(0) or mData.get(1).getAdapter().
        item.setAdapter(new BillingChilderAdapter(R.layout.item_out_product_layout, mData.get(helper.getLayoutPosition()).getProductList(),
                item.getType()));
        item.getAdapter().bindToRecyclerView(tableView);
        item.getAdapter().setOnTextChange(type -> {
            update(type, mData.get(helper.getLayoutPosition()), tvHJPrice, false);
        });
        item.getAdapter().setOnCountClick(position -> {
            mModifyPop = new BatchNumberPop(mContext, item.getProductList().get(position).getBatchNumberList());
            mModifyPop.show(mRootView, Gravity.END);
            // On submit the product's number is set, the entry is recomputed and redrawn, and the
            // change is broadcast with both positions.
            mModifyPop.setOnSubmitListener(num -> {
                item.getProductList().get(position).setNumber(num);
                update(item.getType(), item, tvHJPrice, true);
                EventBillingObject total = new EventBillingObject();
                total.setChildPosition(position);
                total.setParentPosition(helper.getLayoutPosition());
                EventBus.getDefault().post(total, "update_billing_data");
            });
            mModifyPop.setOnDeleteListener(() -> {
                // The activity is given this row's layout position to delete, after which the
                // entry is recomputed.
                mActivity.deleteProduct(helper.getLayoutPosition());
                update(item.getType(), item, tvHJPrice, true);
                notifyDataSetChanged();
            });
        });
        tvCount.setText(item.getOutNumber());
        tvTotal.setText(String.valueOf(item.getTotal()));
        tvLabelNumber.setText(DecimalUtil.format(1, item.getLabelNumber()));
        tvSettleNumber.setText(DecimalUtil.format(1, item.getSettleNumber()));
        tvHJPrice.setText(item.getReceivablePrice());
        if (helper.getLayoutPosition() == 0) {
            tvLabelNumber.setOnClickListener(v -> {
                // The pop-up receives this entry's products and the products of the activity's
                // first data entry.
                mPop = new TitledProductPop(mContext, "修改标签数量", item.getProductList(),
                        mActivity.getDataList().get(0).getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnSubmitListener(list -> {
                    update(item.getType(), item, tvHJPrice, true);
                    // Redraws the nested table of row 0 so its label sums show the edited values.
                    mData.get(0).getAdapter().notifyDataSetChanged();
                    EventBillingObject total = new EventBillingObject();
                    total.setParentPosition(helper.getLayoutPosition());
                    EventBus.getDefault().post(total, "update_billing_data");
                });
                mPop.setOnDeleteListener(() -> {
                    mActivity.deleteProduct(helper.getLayoutPosition());
                    update(item.getType(), item, tvHJPrice, true);
                    mData.get(0).getAdapter().notifyDataSetChanged();
                });
            });
        } else {
            // a row view drawn for row 0 before may be reused here
            tvLabelNumber.setOnClickListener(null);
        }
        // Unlike the label editor, submitting the settle editor posts no event-bus message.
        if (helper.getLayoutPosition() == 1) {
            tvSettleNumber.setOnClickListener(v -> {
                mPop = new TitledProductPop(mContext, "修改结算数量", item.getProductList(),
                        mActivity.getDataList().get(1).getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnSubmitListener(list -> {
                    update(item.getType(), item, tvHJPrice, true);
                    mData.get(1).getAdapter().notifyDataSetChanged();
                });
                mPop.setOnDeleteListener(() -> {
                    mActivity.deleteProduct(helper.getLayoutPosition());
                    update(item.getType(), item, tvHJPrice, true);
                    mData.get(1).getAdapter().notifyDataSetChanged();
                });
            });
        } else {
            tvSettleNumber.setOnClickListener(null);
        }
    }

    /**
     * Receives the layout position of the row whose delete button was tapped.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
