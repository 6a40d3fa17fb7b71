/*
 * Shows each billing order entity as a card holding a nested CustomerBillingChilderAdapter for its
 * products. Child callbacks and popups edit the card's product list in mData, then update()
 * recomputes the totals from the item lists, writes them back to the entity and refreshes the
 * amount TextView. Cards behave by position: card 0 cannot be deleted and edits label quantities,
 * while card 1 hides the add-product button and edits settlement quantities. Changes are broadcast
 * on EventBus under the tags "update_arrear", "update_direct_billing_btn" and "update_unit_price".
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.sales.CustomerBillingActivity;
import com.project.buxiaosheng.View.pop.ItemNumberPop;
import com.project.buxiaosheng.View.pop.LabelCountPop;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CustomerBillingAdapter extends BaseQuickAdapter<DirectBillingOrderEntity, BaseViewHolder> {
    /**
     * Called after a card has been removed with its delete button; it may stay null.
     */
    private DeleteItemListener deleteItemListener;
    /**
     * Each popup field is reassigned whenever a popup opens, so it holds only the most recent one.
     */
    private ItemNumberPop mModifyPop;
    private LabelCountPop mPop;
    /**
     * Anchor view for every popup; it is also handed to each child adapter.
     */
    private View mRootView;

    public CustomerBillingAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity> data, View view) {
        super(layoutResId, data);
        this.mRootView = view;
    }

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    /**
     * Called only when deleteProductItem removes a product from the card at position 0.
     */
    private DraftDeleteListener onDraftDeleteItem;

    public void setOnDraftDeleteItem(DraftDeleteListener onDraftDeleteItem) {
        this.onDraftDeleteItem = onDraftDeleteItem;
    }

    //修改数值，计算总量，总金额 刷新适配器
    public void update(int entityType, DirectBillingOrderEntity entity, TextView tvSum, boolean isAdapterRe, boolean outNumber) {
        // A null entity does nothing. The loop visits every item of every product: totalNum adds
        // the raw values, useNum adds showNumber rounded to 1 decimal, num adds item counts, and
        // money adds showNumber times the product price only when that price is above 0. Example:
        // items with showNumber 2.34 and 1.0 under a product priced 10 give useNum 3.3 and money
        // 33. The product list and each item list must be non-null.
        if (entity != null) {
            String totalNum = "0";
            String useNum = "0";
            String sumMoney = "0";
            int num = 0;
            for (int i = 0; i < entity.getProductList().size(); i++) {
                for (int j = 0; j < entity.getProductList().get(i).getItemList().size(); j++) {
                    totalNum = DecimalUtil.add(totalNum, entity.getProductList().get(i).getItemList().get(j).getValue());
                    String number = DecimalUtil.format(1, entity.getProductList().get(i).getItemList().get(j).getShowNumber());
                    useNum = DecimalUtil.add(useNum, number);
                    num += entity.getProductList().get(i).getItemList().get(j).getTotal();
                    double proPrice = DecimalUtil.toDouble(entity.getProductList().get(i).getPrice());
                    if (proPrice > 0) {
                        sumMoney = DecimalUtil.add(sumMoney, DecimalUtil.multiply(DecimalUtil.format(1, entity.getProductList().get(i).getItemList().get(j).getShowNumber()), entity.getProductList().get(i).getPrice()));
                    }
                }
            }
            // Only the product-selection and delete paths pass true; quantity and text edits keep
            // the existing outbound quantity.
            if (outNumber)
                entity.setOutNumber(totalNum);
            entity.setTotal(num);
            entity.setSettleNumber(useNum);
            entity.setReceivablePrice(DecimalUtil.format(1, sumMoney));
            // Entities of type 1 keep their own label quantity; every other type gets a label
            // quantity equal to the settlement quantity.
            if (entityType != 1) {
                entity.setLabelNumber(useNum);
            }
            // This is posted on every recalculation, whether or not any value changed.
            EventBus.getDefault().post("", "update_arrear");
            tvSum.setText(DecimalUtil.format(1, entity.getReceivablePrice()));
            // The text-change path passes false, so typing refreshes only tvSum and does not
            // rebind the cards, which would build a new child adapter.
            if (isAdapterRe) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DirectBillingOrderEntity entity) {
        RecyclerView recyclerView = helper.getView(R.id.recycler);
        TextView tvNum = helper.getView(R.id.tv_total_num);//件数
        TextView tvOutNum = helper.getView(R.id.tv_out_num);//出库量
        TextView tvLabelNum = helper.getView(R.id.tv_label_num);//标签量
        TextView tvSettleNum = helper.getView(R.id.tv_use_num); //结算量
        TextView tvSum = helper.getView(R.id.tv_about_total); //应收金额
        // The holder gets a new layout manager every time it is bound.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        LinearLayout llDeleteItem = helper.getView(R.id.llDeleteItem);
        // The first card never shows a delete control; on the other cards, delete removes from
        // mData, refreshes, posts "update_direct_billing_btn" and then notifies
        // deleteItemListener.
        if (helper.getLayoutPosition() == 0) {
            llDeleteItem.setVisibility(View.GONE);
        } else {
            llDeleteItem.setVisibility(View.VISIBLE);
            helper.getView(R.id.delete).setOnClickListener(view -> {
                mData.remove(1);
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_direct_billing_btn");
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteItem();
                }
            });
        }
        View viewAdd = helper.getView(R.id.ll_add_product);
        // The add-product button is hidden only on the second card.
        if (helper.getLayoutPosition() == 1) {
            viewAdd.setVisibility(View.GONE);
        } else {
            viewAdd.setVisibility(View.VISIBLE);
        }
        //颜色条目适配器
        if (mData.get(helper.getLayoutPosition()).getProductList() == null) mData.get(helper.getLayoutPosition()).setProductList(new ArrayList<>());
        // The child adapter gets this card's product list, its type and mRootView, and a new one
        // is built on every bind.
        CustomerBillingChilderAdapter adapter = new CustomerBillingChilderAdapter(R.layout.item_customer_billing_child, mData.get(helper.getLayoutPosition()).getProductList(), mData.get(helper.getLayoutPosition()).getType(), mRootView);

        adapter.setOnDeleteClick(new CustomerBillingDeleteClickListener(this, helper, adapter, entity, tvSum));
        // Rejects a product colour that another row of the same card already uses, skipping the
        // row being edited. Example: rows with ids 5 and 7, and row 1 picks 5; the loop finds 5 at
        // i = 0, shows a toast and returns false.
        adapter.setValideDataListener((productColorId, position) -> {
            boolean isCan = true;
            for (int i = 0; i < mData.get(helper.getLayoutPosition()).getProductList().size(); i++) {
                if (mData.get(helper.getLayoutPosition()).getProductList().get(i).getProductColorId() == productColorId && i != position) {
                    isCan = false;
                    break;
                }
            }
            if (!isCan) {
                ToastUtil.show(mContext, "该品名颜色已存在，请检查");
                return false;
            }
            return true;
        });
        // After a product is selected, every total is recomputed, including the outbound quantity,
        // and the cards are rebound.
        adapter.setOnSelectProductFinish(() -> {
            update(entity.getType(), entity, tvSum, true, true);
        });
        adapter.bindToRecyclerView(recyclerView);
        // Recomputes with the selectType reported by the child instead of the entity's own type,
        // without rebinding, then asks listeners to refresh unit prices.
        adapter.setOnTextChange(selectType -> {
            update(selectType, mData.get(helper.getLayoutPosition()), tvSum, false, false);
            EventBus.getDefault().post("", "update_unit_price");
        });
        // An empty list gets a blank product. Otherwise the new row copies the product-level
        // fields of the last row (storage type, id, name, rate, price and unit), but not its
        // colour or items, and only the inserted position is announced to the child adapter.
        viewAdd.setOnClickListener(view -> {
            if (mData.get(helper.getLayoutPosition()).getProductList().size() == 0) {
                mData.get(helper.getLayoutPosition()).getProductList().add(new DirectBillingOrderEntity.ProductListBean());
            } else {
                DirectBillingOrderEntity.ProductListBean productListBean = new DirectBillingOrderEntity.ProductListBean();
                DirectBillingOrderEntity.ProductListBean listBean = mData.get(helper.getLayoutPosition()).getProductList().get(mData.get(helper.getLayoutPosition()).getProductList().size() - 1);

                productListBean.setStroageType(listBean.getStroageType());
                productListBean.setProductId(listBean.getProductId());
                productListBean.setProductName(listBean.getProductName());
                productListBean.setRateType(listBean.getRateType());
                productListBean.setRateValue(listBean.getRateValue());
                productListBean.setPrice(listBean.getPrice());
                productListBean.setUnitName(listBean.getUnitName());
                productListBean.setUnitBefore(listBean.getUnitBefore());
                mData.get(helper.getLayoutPosition()).getProductList().add(productListBean);
            }
            adapter.notifyItemInserted(mData.get(helper.getLayoutPosition()).getProductList().size() - 1);
        });
        //修改数量监听器
        adapter.setOnCountClick(pos -> {
            // The popup edits the item list of the tapped product; on confirm the totals are
            // recomputed without touching the outbound quantity, and the cards are rebound.
            mModifyPop = new ItemNumberPop(mContext, entity.getProductList().get(pos).getItemList());
            mModifyPop.show(mRootView, Gravity.END);
            mModifyPop.setOnConfirmListener(data -> {
                update(entity.getType(), mData.get(helper.getLayoutPosition()), tvSum, true, false);
                notifyDataSetChanged();
            });
            mModifyPop.setOnDeleteListener(() -> {
                //删除条目
                ((CustomerBillingActivity) mContext).removeProductItem(helper.getLayoutPosition(), pos);
                notifyDataSetChanged();
                update(entity.getType(), mData.get(helper.getLayoutPosition()), tvSum, true, true);
                mModifyPop.dismiss();
            });
        });
        // Every quantity and the amount are shown rounded to 1 decimal; the piece count is shown
        // as an integer.
        tvOutNum.setText(DecimalUtil.format(1, entity.getOutNumber()));
        tvNum.setText(String.valueOf(entity.getTotal()));
        tvLabelNum.setText(DecimalUtil.format(1, entity.getLabelNumber()));
        tvSettleNum.setText(DecimalUtil.format(1, entity.getSettleNumber()));
        tvSum.setText(DecimalUtil.format(1, entity.getReceivablePrice()));
        //修改标签数量
        if (helper.getLayoutPosition() == 0) {
            // Only the first card gets this popup, which covers its whole product list; its delete
            // action passes -1 as the product index to the activity.
            tvLabelNum.setOnClickListener(view -> {
                mPop = new LabelCountPop(mContext, "修改标签数量", entity.getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnConfirmListener(data -> {
                    update(entity.getType(), entity, tvSum, true, false);
                    adapter.notifyDataSetChanged();
                });
                mPop.setOnDeleteListener(() -> {
                    //删除条目
                    ((CustomerBillingActivity) mContext).removeProductItem(helper.getLayoutPosition(), -1);
                    notifyDataSetChanged();
                    update(entity.getType(), mData.get(helper.getLayoutPosition()), tvSum, true, true);
                    mPop.dismiss();
                });
            });
        }
        //修改结算数量
        if (helper.getLayoutPosition() == 1) {
            // The settlement popup on the second card mirrors the label popup on the first,
            // including the delete path with index -1.
            tvSettleNum.setOnClickListener(view -> {
                mPop = new LabelCountPop(mContext, "修改结算数量", entity.getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnConfirmListener(data -> {
                    update(entity.getType(), entity, tvSum, true, false);
                    adapter.notifyDataSetChanged();
                });
                mPop.setOnDeleteListener(() -> {
                    //删除条目
                    ((CustomerBillingActivity) mContext).removeProductItem(helper.getLayoutPosition(), -1);
                    notifyDataSetChanged();
                    update(entity.getType(), mData.get(helper.getLayoutPosition()), tvSum, true, true);
                    mPop.dismiss();
                });
            });
        }
    }

    /**
     * Removes product pos from the card at the holder's current position, refreshes both this
     * adapter and the child adapter, then recomputes the passed entity's totals, including its
     * outbound quantity. Only deletions from card 0 reach the draft listener.
     */
    public void deleteProductItem(BaseViewHolder itemHolder, CustomerBillingChilderAdapter adapter, DirectBillingOrderEntity entity, TextView tvSum, int pos) {
        mData.get(itemHolder.getLayoutPosition()).getProductList().remove(pos);
        notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        update(entity.getType(), entity, tvSum, true, true);
        if (itemHolder.getLayoutPosition() == 0) {
            if (onDraftDeleteItem != null) {
                onDraftDeleteItem.onDraftDelete();
            }
        }
    }

    /**
     * Implemented by the host to react after a whole card has been removed.
     */
    public interface DeleteItemListener {
        void onDeleteItem();
    }

    /**
     * Implemented by the host to react when a product is deleted from the first card.
     */
    public interface DraftDeleteListener {
        void onDraftDelete();
    }

}
