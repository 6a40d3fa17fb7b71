/*
 * Renders direct-billing orders as rows, each holding its own nested RecyclerView of products
 * driven by a DirectBillingChilderAdapter that edits the same product list objects. Row 0 and row
 * 1 behave differently: row 0 has no divider or delete button, offers history prices and
 * label-number editing. Row 1 hides add-product, can be deleted, and offers settle-number editing.
 * update recomputes an order's totals from its item lists, writes them back, posts EventBus events
 * and optionally refreshes. Several callbacks cast mContext to DirectBillingActivity, so the
 * adapter must run inside that activity.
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
import com.project.buxiaosheng.View.activity.sales.DirectBillingActivity;
import com.project.buxiaosheng.View.pop.ProductPricePop;
import com.project.buxiaosheng.View.pop.ItemNumberPop;
import com.project.buxiaosheng.View.pop.LabelCountPop;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DirectBillingAdapter extends BaseQuickAdapter<DirectBillingOrderEntity, BaseViewHolder> {
    private OnDraftDeleteListener onDraftDeleteItem;
    private OnDeleteItemListener deleteItemListener;
    private OnProductDeleteListener onProductDelete;
    /**
     * Anchor view for every popup this adapter shows.
     */
    private View mRootView;
    /**
     * Holds the most recently created popup; each click replaces it.
     */
    private ItemNumberPop mModifyPop;
    private LabelCountPop mPop;

    public DirectBillingAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity> data, View rootView) {
        super(layoutResId, data);
        mRootView = rootView;
    }

    public void setDeleteItemListener(OnDeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    public void setOnDraftDeleteItem(OnDraftDeleteListener onDraftDeleteItem) {
        this.onDraftDeleteItem = onDraftDeleteItem;
    }

    public void setOnProductDelete(OnProductDeleteListener onProductDelete) {
        this.onProductDelete = onProductDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, DirectBillingOrderEntity item) {
        RecyclerView recyclerProduct = helper.getView(R.id.child_recycler);
        TextView tvNumber = helper.getView(R.id.tv_out_number);
        TextView tvReceivablePrice = helper.getView(R.id.tv_receivable_price);
        TextView tvCount = helper.getView(R.id.tv_total_count);
        TextView tvLabelNumber = helper.getView(R.id.tv_label_number);
        TextView tvSettleNumber = helper.getView(R.id.tv_settle_number);
        // A new layout manager and a new child adapter are created on every bind of the row.
        recyclerProduct.setLayoutManager(new LinearLayoutManager(mContext));

        LinearLayout llLine = helper.getView(R.id.ll_line);
        // Row 0 has no divider and gets no delete handler; every other row wires the delete
        // button.
        if (helper.getLayoutPosition() == 0) {
            llLine.setVisibility(View.GONE);
        } else {
            llLine.setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_draft_delete).setOnClickListener(v -> {
                // Removes the order at index 1 of mData, whichever row was tapped. It then posts
                // an empty "update_direct_billing_btn" event before notifying the delete listener.
                mData.remove(1);
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_direct_billing_btn");
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteItem();
                }
            });
        }
        View viewAddProduct = helper.getView(R.id.view_add_product);
        if (helper.getLayoutPosition() == 1) {//设置新增商品按钮不可见或可见
            viewAddProduct.setVisibility(View.GONE);
        } else {
            viewAddProduct.setVisibility(View.VISIBLE);
        }

        // The list is created here if missing so the child adapter receives, and edits in place,
        // the same list object the order holds.
        if (mData.get(helper.getLayoutPosition()).getProductList() == null) {
            mData.get(helper.getLayoutPosition()).setProductList(new ArrayList<>());
        }
        DirectBillingChilderAdapter adapter = new DirectBillingChilderAdapter(R.layout.item_product, mData.get(helper.getLayoutPosition()).getProductList(), mData.get(helper.getLayoutPosition()).getType(), mRootView);
        adapter.setOnShowHistoryPrice(position -> {
            // History prices are offered only in row 0. A productId of 0 means no product has been
            // chosen yet, so a toast is shown instead.
            if (helper.getLayoutPosition() == 0) {
                if (item.getProductList().get(position).getProductId() == 0) {
                    ToastUtil.show(mContext, "请选择产品");
                    return;
                }
                ProductPricePop pricePop = new ProductPricePop(mContext, item.getProductList().get(position).getProductName(), item.getProductList().get(position).getProductId(), item.getProductList().get(position).getProductColorId(), ((DirectBillingActivity)mContext).getCustomerId(), item.getSingleType());
                pricePop.setOnPriceClickListener(price -> {
                    item.getProductList().get(position).setPrice(price);
                    // The chosen price is written into the product, then totals are recomputed and
                    // all rows refreshed, while outNumber is kept (isDelete false).
                    update(item.getType(), item, tvReceivablePrice, true, false);
                    pricePop.dismiss();
                });
                pricePop.show(mRootView, Gravity.BOTTOM);
            }
        });
        // Product deletes are delegated to a helper object that receives this adapter, the holder,
        // the child adapter, the order and the price view.
        DirectBillingDeleteClickListener onDeleteClickListener = new DirectBillingDeleteClickListener(this, helper, adapter, item, tvReceivablePrice);
        adapter.setOnDeleteClick(onDeleteClickListener);
        adapter.setValideDataListener((colorId, pos) -> {
            // Rejects a colour id already used by another product in the same order; pos != i
            // skips the row being edited. For example, with colours 7 and 9, setting product 1 to
            // 7 matches i = 0 and returns false.
            for (int i = 0; i < mData.get(helper.getLayoutPosition()).getProductList().size(); i++) {
                if (mData.get(helper.getLayoutPosition()).getProductList().get(i).getProductColorId() == colorId && pos != i) {
                    ToastUtil.show(mContext, "该品名颜色已存在，请检查");
                    return false;
                }
            }
            return true;
        });
        adapter.setOnSelectProductFinish(() -> {
            // After a product is picked, totals are recomputed with isDelete true, so outNumber is
            // rewritten as well.
            update(item.getType(), item, tvReceivablePrice, true, true);
        });
        adapter.bindToRecyclerView(recyclerProduct);
        adapter.setOnTextChange(type -> {
            // Text edits recompute without notifyDataSetChanged, so the row views, including the
            // field being typed in, are not rebound. A "update_unit_price" event follows.
            update(type, mData.get(helper.getLayoutPosition()), tvReceivablePrice, false, false);
            EventBus.getDefault().post("", "update_unit_price");
        });
        //添加商品点击事件
        viewAddProduct.setOnClickListener(v -> {
            // An empty list gets a blank product. Otherwise the new product copies the
            // product-level fields of the last one (storage type, id, name, rate, price, unit),
            // but not its colour or items.
            if (mData.get(helper.getLayoutPosition()).getProductList().size() == 0) {
                mData.get(helper.getLayoutPosition()).getProductList().add(new DirectBillingOrderEntity.ProductListBean());
            } else {
                DirectBillingOrderEntity.ProductListBean productListBean = new DirectBillingOrderEntity.ProductListBean();
                DirectBillingOrderEntity.ProductListBean product = mData.get(helper.getLayoutPosition()).getProductList().get(mData.get(helper.getLayoutPosition()).getProductList().size() - 1);
                productListBean.setStroageType(product.getStroageType());
                productListBean.setProductId(product.getProductId());
                productListBean.setProductName(product.getProductName());
                productListBean.setRateType(product.getRateType());
                productListBean.setRateValue(product.getRateValue());
                productListBean.setPrice(product.getPrice());
                productListBean.setUnitName(product.getUnitName());
                productListBean.setUnitBefore(product.getUnitBefore());
                mData.get(helper.getLayoutPosition()).getProductList().add(productListBean);
            }
            // Only the child adapter is notified, at the newly appended position.
            adapter.notifyItemInserted(mData.get(helper.getLayoutPosition()).getProductList().size() - 1);
        });
        // Opens an item-number editor on this product's items. Confirm recomputes and refreshes.
        // Delete asks the activity to remove the items, then recomputes with isDelete true.
        adapter.setOnCountClick((pos) -> {
            mModifyPop = new ItemNumberPop(mContext, item.getProductList().get(pos).getItemList());
            mModifyPop.show(mRootView, Gravity.END);
            mModifyPop.setOnConfirmListener(tree -> {
                update(item.getType(), mData.get(helper.getLayoutPosition()), tvReceivablePrice, true, false);
                notifyDataSetChanged();
            });
            mModifyPop.setOnDeleteListener(() -> {
                ((DirectBillingActivity) mContext).removeProductItems(helper.getLayoutPosition(), pos);
                notifyDataSetChanged();
                update(item.getType(), mData.get(helper.getLayoutPosition()), tvReceivablePrice, true, true);
                mModifyPop.dismiss();
            });
        });
        // These labels show the values that update writes back into the order.
        tvNumber.setText(DecimalUtil.format(1, item.getOutNumber()));
        tvCount.setText(String.valueOf(item.getTotal()));
        tvLabelNumber.setText(DecimalUtil.format(1, item.getLabelNumber()));
        tvSettleNumber.setText(DecimalUtil.format(1, item.getSettleNumber()));
        tvReceivablePrice.setText(DecimalUtil.format(1, item.getReceivablePrice()));

        // Label-number editing exists only in row 0; the popup's confirm and delete follow the
        // same recompute pattern as the count editor.
        if (helper.getLayoutPosition() == 0) {
            tvLabelNumber.setOnClickListener(v -> {
                mPop = new LabelCountPop(mContext, "修改标签数量", item.getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnConfirmListener(tree -> {
                    update(item.getType(), item, tvReceivablePrice, true, false);
                    adapter.notifyDataSetChanged();
                });
                mPop.setOnDeleteListener(() -> {
                    ((DirectBillingActivity) mContext).removeProductItems(helper.getLayoutPosition(), -1);
                    notifyDataSetChanged();
                    update(item.getType(), mData.get(helper.getLayoutPosition()), tvReceivablePrice, true, true);
                    mPop.dismiss();
                });
            });
        } else {
            // a row view drawn for row 0 before may be reused here
            tvLabelNumber.setOnClickListener(null);
        }
        // Settle-number editing exists only in row 1.
        if (helper.getLayoutPosition() == 1) {
            tvSettleNumber.setOnClickListener(v -> {
                mPop = new LabelCountPop(mContext, "修改结算数量", item.getProductList());
                mPop.show(mRootView, Gravity.END);
                mPop.setOnConfirmListener(tree -> {
                    update(item.getType(), item, tvReceivablePrice, true, false);
                    adapter.notifyDataSetChanged();
                });
                mPop.setOnDeleteListener(() -> {
                    ((DirectBillingActivity) mContext).removeProductItems(helper.getLayoutPosition(), -1);
                    notifyDataSetChanged();
                    update(item.getType(), mData.get(helper.getLayoutPosition()), tvReceivablePrice, true, true);
                    mPop.dismiss();
                });
            });
        } else {
            tvSettleNumber.setOnClickListener(null);
        }
    }

    /**
     * 移除商品
     */
    public void removeProduct(BaseViewHolder helper, DirectBillingChilderAdapter adapter, DirectBillingOrderEntity item, TextView tvReceivablePrice, int pos) {
        // Removes product pos from this row's list and reports the row and product positions. It
        // refreshes both adapters and recomputes totals with isDelete true; for row 0 it also
        // fires the draft-delete callback.
        mData.get(helper.getLayoutPosition()).getProductList().remove(pos);
        if (onProductDelete != null) {
            onProductDelete.onProductDelete(helper.getLayoutPosition(), pos);
        }
        notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        update(item.getType(), item, tvReceivablePrice, true, true);
        if (helper.getLayoutPosition() == 0) {
            if (onDraftDeleteItem != null) {
                onDraftDeleteItem.onDraftDelete();
            }
        }
    }

    /**
     * 修改结算数量/标签数量/合计金额
     */
    public void update(int type, DirectBillingOrderEntity order, TextView tvReceivablePrice, boolean needUpdate, boolean isDelete) {
        // A null order or product list leaves everything unchanged and posts no event.
        if (order == null || order.getProductList() == null) {
            return;
        }
        // Totals are kept as decimal strings and combined with DecimalUtil string arithmetic.
        String outNumber = "0";
        String settleNumber = "0";
        String money = "0";
        int total = 0;
        // outNumber sums raw values. settleNumber sums each showNumber rounded to one place, total
        // sums counts, and money sums rounded showNumber × price. E.g. items 2.3 and 1.1 at price 10
        // give settleNumber 3.4 and money 34.
        for (int j = 0; j < order.getProductList().size(); j++) {
            if (order.getProductList().get(j).getItemList() != null) {
                for (int i = 0; i < order.getProductList().get(j).getItemList().size(); i++) {
                    outNumber = DecimalUtil.add(outNumber, order.getProductList().get(j).getItemList().get(i).getValue());
                    settleNumber = DecimalUtil.add(settleNumber, DecimalUtil.format(1, order.getProductList().get(j).getItemList().get(i).getShowNumber()));
                    total += order.getProductList().get(j).getItemList().get(i).getTotal();
                    // Products whose price is 0 or less add nothing to money, though their
                    // quantities and counts are still summed.
                    if (DecimalUtil.toDouble(order.getProductList().get(j).getPrice()) > 0) {
                        money = DecimalUtil.add(money, DecimalUtil.multiply(DecimalUtil.format(1, order.getProductList().get(j)
                                .getItemList().get(i).getShowNumber()), order.getProductList().get(j).getPrice()));
                    }
                }
            }
        }
        // outNumber is written back only when isDelete is true; otherwise the order keeps its
        // previous outNumber.
        if (isDelete) {
            order.setOutNumber(outNumber);
        }
        order.setTotal(total);
        order.setSettleNumber(DecimalUtil.format(1, settleNumber));
        order.setReceivablePrice(DecimalUtil.format(1, money));
        // Type 1 leaves labelNumber untouched; every other type sets it to the rounded
        // settleNumber.
        if (type != 1) {
            order.setLabelNumber(DecimalUtil.format(1, settleNumber));
        }
        // Posted on every recompute that passes the null check, even when no refresh follows.
        EventBus.getDefault().post("", "update_arrear");
        tvReceivablePrice.setText(DecimalUtil.format(1, order.getReceivablePrice()));

        // A full refresh only when asked; text-edit recomputes pass false.
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Fired from removeProduct only when the product was removed from row 0.
     */
    public interface OnDraftDeleteListener {
        void onDraftDelete();
    }

    /**
     * Fired after the row-delete button removes an order.
     */
    public interface OnDeleteItemListener {
        void onDeleteItem();
    }

    /**
     * Receives the order's row position and the removed product's index within it.
     */
    public interface OnProductDeleteListener {
        void onProductDelete(int orderPos, int productPos);
    }
}
