/*
 * Shows the cards of an electronic sales order and keeps each card's totals in line with its
 * product rows, which sit in a nested RecyclerView. Each bind builds a new
 * ElectronicOrderChilderAdapter over the card's own product list, so edits in the rows change the
 * entity itself. Row callbacks, popups and the add button then call update, which recomputes the
 * card's figures and posts an update_arrear event. The first card alone offers history prices and
 * label editing, and the second alone offers settle editing. Both the price lookup and
 * refreshOrderItems cast the context to ElectronicOrderActivity.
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
import com.project.buxiaosheng.View.activity.sales.ElectronicOrderActivity;
import com.project.buxiaosheng.View.pop.ProductPricePop;
import com.project.buxiaosheng.View.pop.ItemNumberPop;
import com.project.buxiaosheng.View.pop.LabelCountPop;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ElectronicOrderAdapter extends BaseQuickAdapter<DirectBillingOrderEntity, BaseViewHolder> {
    /**
     * Anchor view for every popup, also handed to each child adapter.
     */
    private View mRootView;
    /**
     * Holds the most recent label or settle popup so its delete callback can dismiss it; one field
     * serves both cards.
     */
    private LabelCountPop mPop;
    private DeleteItemListener deleteItemListener;
    private DraftDeleteListener onDraftDeleteItem;
    /**
     * Latest quantity popup, kept so its delete callback can dismiss it.
     */
    private ItemNumberPop mModifyPop;

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    public interface DeleteItemListener {
        void onItemDelete();
    }

    public void setOnDraftDeleteItem(DraftDeleteListener onDraftDeleteItem) {
        this.onDraftDeleteItem = onDraftDeleteItem;
    }

    public interface DraftDeleteListener {
        void onDraftDelete();
    }

    public ElectronicOrderAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity> data, View rootView) {
        super(layoutResId, data);
        this.mRootView = rootView;
    }

    /**
     * Recomputes a card from its rows: out number sums item values, settle number sums each item's
     * showNumber formatted to one decimal, total sums item counts, and receivable price adds
     * showNumber times price only for products priced above zero. For example, items showing 2.5
     * and 1.5 under a price of 10 give a settle number of 4.0 and a receivable price of 40. A null
     * entity or product list leaves everything unchanged.
     */
    public void update(int type, DirectBillingOrderEntity item, TextView mReceivablePriceText, boolean notifyDataSetChanged, boolean updateOutNumber) {
        if (item == null || item.getProductList() == null) {
            return;
        }
        String receivablePrice = "0", outNumber = "0", settleNumber = "0";
        int total = 0;

        for (int i = 0; i < item.getProductList().size(); i++) {
            for (int j = 0; j < item.getProductList().get(i).getItemList().size(); j++) {
                outNumber = DecimalUtil.add(outNumber, item.getProductList().get(i).getItemList().get(j).getValue());
                settleNumber = DecimalUtil.add(settleNumber, DecimalUtil.format(1, item.getProductList().get(i).getItemList().get(j).getShowNumber()));
                total += item.getProductList().get(i).getItemList().get(j).getTotal();
                if (DecimalUtil.toDouble(item.getProductList().get(i).getPrice()) > 0) {
                    receivablePrice = DecimalUtil.add(receivablePrice, DecimalUtil.multiply(DecimalUtil.format(1, item.getProductList().get(i).getItemList().get(j).getShowNumber()), item.getProductList().get(i).getPrice()));
                }
            }
        }
        // Callers pass true only after rows are chosen or removed; price, text and count edits
        // keep the stored out number.
        if (updateOutNumber) {
            item.setOutNumber(outNumber);
        }
        item.setTotal(total);
        item.setSettleNumber(settleNumber);
        item.setReceivablePrice(DecimalUtil.format(1, receivablePrice));
        // For any type other than 1 the label number follows the settle number; type 1 keeps a
        // label number that is edited on its own.
        if (type != 1) {
            item.setLabelNumber(settleNumber);
        }
        EventBus.getDefault().post("", "update_arrear");

        mReceivablePriceText.setText(DecimalUtil.format(1, item.getReceivablePrice()));

        // The text-change callback passes false, because a full rebind would rebuild the child
        // list while the user is typing.
        if (notifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DirectBillingOrderEntity item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView_productList);
        TextView totalText = helper.getView(R.id.text_total);
        TextView outNumberText = helper.getView(R.id.text_outNumber);
        TextView labelNumberText = helper.getView(R.id.text_labelNumber);
        TextView settleNumberText = helper.getView(R.id.text_settleNumber);
        TextView ReceivablePriceText = helper.getView(R.id.text_ReceivablePrice);
        // A new layout manager and child adapter are made on every bind, so no row state outlives
        // a rebind.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        LinearLayout delete = helper.getView(R.id.ll_delete);
        // The first card cannot be deleted; other cards show the delete control, whose click also
        // posts update_direct_billing_btn and tells the delete listener.
        if (helper.getLayoutPosition() == 0) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_delete).setOnClickListener(v -> {
                mData.remove(1);
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_direct_billing_btn");
                if (deleteItemListener != null) {
                    deleteItemListener.onItemDelete();
                }
            });
        }
        View add = helper.getView(R.id.ll_addItem);
        // The second card hides the add-row button.
        if (helper.getLayoutPosition() == 1) {
            add.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.VISIBLE);
        }

        // A null list is replaced before it goes to the child adapter, so the add button and the
        // row callbacks always have a list to use.
        if (mData.get(helper.getLayoutPosition()).getProductList() == null) {
            mData.get(helper.getLayoutPosition()).setProductList(new ArrayList<>());
        }

        //列表项
        ElectronicOrderChilderAdapter childAdapter = new ElectronicOrderChilderAdapter(R.layout.layout_direct_billing_child_item, mData.get(helper.getLayoutPosition()).getProductList(), mData.get(helper.getLayoutPosition()).getType(), mRootView);
        // History prices work only on the first card and need a chosen product; product id 0 means
        // none has been picked yet.
        childAdapter.setOnShowHistoryPrice(position -> {
            if (helper.getLayoutPosition() == 0) {
                if (item.getProductList().get(position).getProductId() == 0) {
                    ToastUtil.show(mContext, "请选择产品");
                    return;
                }
                ProductPricePop productPricePop = new ProductPricePop(mContext, item.getProductList().get(position).getProductName(), item.getProductList().get(position).getProductId()
                        , item.getProductList().get(position).getProductColorId(), ((ElectronicOrderActivity) mContext).getCustomerId(),item.getSingleType());

                // A picked price is written to the row and the card is recomputed and redrawn, but
                // the out number is left alone.
                productPricePop.setOnPriceClickListener(d -> {
                    item.getProductList().get(position).setPrice(d);
                    update(item.getType(), item, ReceivablePriceText, true, false);
                    productPricePop.dismiss();
                });
                productPricePop.show(mRootView, Gravity.BOTTOM);
            }
        });

        childAdapter.setOnDeleteClick(new ChildDeleteClickListener(this, helper, childAdapter, item, ReceivablePriceText));
        // Rejects a color already used by another row of the same card, so each color appears at
        // most once per card; the row being edited is skipped by its index.
        childAdapter.setValideDataListener((colorId, position) -> {
            for (int i = 0; i < mData.get(helper.getLayoutPosition()).getProductList().size(); i++) {
                if (mData.get(helper.getLayoutPosition()).getProductList().get(i).getProductColorId() == colorId && i != position) {
                    ToastUtil.show(mContext, "该品名颜色已存在，请检查");
                    return false;
                }
            }
            return true;
        });

        // Choosing a product changes quantities, so the out number is refreshed here too.
        childAdapter.setOnSelectProductFinish(() -> {
            update(item.getType(), item, ReceivablePriceText, true, true);
        });
        childAdapter.bindToRecyclerView(recyclerView);

        // Recomputes without a rebind and posts update_unit_price so listeners can refresh unit
        // prices.
        childAdapter.setOnTextChange(type -> {
            update(type, mData.get(helper.getLayoutPosition()), ReceivablePriceText, false, false);
            EventBus.getDefault().post("", "update_unit_price");
        });
        // An empty card gets a blank row; otherwise the new row starts from the last row's
        // settings, while color and quantities stay blank.
        add.setOnClickListener(v -> {
            if (mData.get(helper.getLayoutPosition()).getProductList().size() == 0) {
                mData.get(helper.getLayoutPosition()).getProductList().add(new DirectBillingOrderEntity.ProductListBean());
            } else {
                // a new row copies the product settings of the last row
                DirectBillingOrderEntity.ProductListBean bean = new DirectBillingOrderEntity.ProductListBean();
                DirectBillingOrderEntity.ProductListBean last = mData.get(helper.getLayoutPosition()).getProductList().get(mData.get(helper.getLayoutPosition()).getProductList().size() - 1);
                bean.setStroageType(last.getStroageType());
                bean.setProductId(last.getProductId());
                bean.setProductName(last.getProductName());
                bean.setRateType(last.getRateType());
                bean.setRateValue(last.getRateValue());
                bean.setPrice(last.getPrice());
                bean.setUnitName(last.getUnitName());
                bean.setUnitBefore(last.getUnitBefore());
                mData.get(helper.getLayoutPosition()).getProductList().add(bean);
            }
            // The new row is always the last, so only that index is inserted.
            childAdapter.notifyItemInserted(mData.get(helper.getLayoutPosition()).getProductList().size() - 1);
        });
        // Opens a quantity editor over the row's item list; confirm recomputes the card, and
        // delete lets the activity rebuild that row before a recompute that also refreshes the out
        // number.
        childAdapter.setOnCountClick(position -> {
            mModifyPop = new ItemNumberPop(mContext, item.getProductList().get(position).getItemList());
            mModifyPop.show(mRootView, Gravity.END);
            mModifyPop.setOnConfirmListener(d -> {
                update(item.getType(), mData.get(helper.getLayoutPosition()), ReceivablePriceText, true, false);
                notifyDataSetChanged();
            });
            mModifyPop.setOnDeleteListener(() -> {
                ((ElectronicOrderActivity) mContext).refreshOrderItems(helper.getLayoutPosition(), position);
                notifyDataSetChanged();
                update(item.getType(), mData.get(helper.getLayoutPosition()), ReceivablePriceText, true, true);
                mModifyPop.dismiss();
            });
        });
        // Totals are redrawn from the stored fields on every bind; update writes those fields.
        outNumberText.setText(DecimalUtil.format(1, item.getOutNumber()));
        totalText.setText(String.valueOf(item.getTotal()));
        labelNumberText.setText(DecimalUtil.format(1, item.getLabelNumber()));
        settleNumberText.setText(DecimalUtil.format(1, item.getSettleNumber()));
        ReceivablePriceText.setText(DecimalUtil.format(1, item.getReceivablePrice()));
        // Only the first card lets the label number be edited, through a popup over all its
        // product rows.
        if (helper.getLayoutPosition() == 0) {
            labelNumberText.setOnClickListener(v -> {
                mPop = new LabelCountPop(mContext, "修改标签数量", item.getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnConfirmListener(d -> {
                    update(item.getType(), item, ReceivablePriceText, true, false);
                    childAdapter.notifyDataSetChanged();
                });

                mPop.setOnDeleteListener(() -> {
                    ((ElectronicOrderActivity) mContext).refreshOrderItems(helper.getLayoutPosition(), -1);
                    notifyDataSetChanged();
                    update(item.getType(), mData.get(helper.getLayoutPosition()), ReceivablePriceText, true, true);
                    mPop.dismiss();
                });
            });
        }
        // The second card edits its settle number through the same popup, with the same confirm
        // and delete handling as the label number.
        if (helper.getLayoutPosition() == 1) {
            settleNumberText.setOnClickListener(v -> {
                mPop = new LabelCountPop(mContext, "修改结算数量", item.getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnConfirmListener(d -> {
                    update(item.getType(), item, ReceivablePriceText, true, false);
                    childAdapter.notifyDataSetChanged();
                });

                mPop.setOnDeleteListener(() -> {
                    ((ElectronicOrderActivity) mContext).refreshOrderItems(helper.getLayoutPosition(), -1);
                    notifyDataSetChanged();
                    update(item.getType(), mData.get(helper.getLayoutPosition()), ReceivablePriceText, true, true);
                    mPop.dismiss();
                });
            });
        }
    }

    /**
     * Removes one product row from the card and redraws both the outer and child lists, then
     * recomputes with the out number refreshed. The card is found again by its layout position,
     * while the recompute uses the item captured at bind time.
     */
    public void removeChildItem(BaseViewHolder helper, ElectronicOrderChilderAdapter childAdapter, DirectBillingOrderEntity item, TextView mReceivablePriceText, int position) {
        mData.get(helper.getLayoutPosition()).getProductList().remove(position);
        notifyDataSetChanged();
        childAdapter.notifyDataSetChanged();
        update(item.getType(), item, mReceivablePriceText, true, true);
        // The draft-delete listener fires only for rows removed from the first card.
        if (helper.getLayoutPosition() == 0 && onDraftDeleteItem != null) {
            onDraftDeleteItem.onDraftDelete();
        }
    }
}
