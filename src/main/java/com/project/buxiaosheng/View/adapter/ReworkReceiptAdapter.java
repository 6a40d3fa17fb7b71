/*
 * Binds each rework receipt row with its product and colour pickers, an add button for batch
 * details, and a nested list of those details. Picking a product loads the product list from
 * UnitApi and resets the row's colour. A colour can be picked only once a product is set. Taps on
 * a detail's batch, rework product, receipt info and cost go to four listeners with the outer and
 * inner positions. After editing, the host calls notifyChildAdapter so the row redraws and an
 * update_price event asks for new totals.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.Entity.ReworkReceiptEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.ColorSelectPop;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rows of a rework receipt: product and colour (picked here) and the row's batch details, each
 * with its batch, rework stock, receipt info and cost, which the host edits through the listeners.
 */
public class ReworkReceiptAdapter extends BaseQuickAdapter<ReworkReceiptEntity, BaseViewHolder> {
    /**
     * Set by the host through the four setters; any may stay null, and a null one makes its tap do
     * nothing. A detail row reads them when it is bound, so a listener set later takes effect only
     * once that row is rebound.
     */
    private OnChildClickListener productClick, receiptInfoClick, costClick, batchClick;

    public interface OnChildClickListener {
        void onClick(int position, int childPosition);
    }

    public ReworkReceiptAdapter(int layoutResId, List<ReworkReceiptEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReworkReceiptEntity item) {
        helper.setText(R.id.tv_product, TextUtils.isEmpty(item.getProductName()) ? "选择品名" : item.getProductName())
                .setText(R.id.tv_color, TextUtils.isEmpty(item.getProductColorName()) ? "选择颜色" : item.getProductColorName());
        // The position is read at tap time so the pick writes into the row now at that place.
        helper.getView(R.id.tv_product).setOnClickListener(v -> pickProduct(helper.getAdapterPosition()));
        helper.getView(R.id.tv_color).setOnClickListener(v -> {
            // Colours are listed per product id, and id 0 means no product yet, so the tap only
            // shows a toast.
            if (item.getProductId() == 0) {
                Toast.makeText(mContext, "请先选择品名", Toast.LENGTH_SHORT).show();
                return;
            }
            ColorSelectPop pop = new ColorSelectPop(mContext, item.getProductId());
            pop.setOnColorSelectListener(color -> {
                item.setProductColorId(color.getId());
                item.setProductColorName(color.getName());
                // Rebinding the row refreshes the colour label from the entity just updated.
                notifyItemChanged(helper.getAdapterPosition());
            });
            pop.showPopup(getRecyclerView(), Gravity.END);
        });
        helper.getView(R.id.tv_add_detail).setOnClickListener(v -> {
            // Appends a blank detail and rebinds the row, which builds a new DetailAdapter over
            // the same list so the blank entry shows.
            item.getDetailList().add(new ReworkReceiptEntity.DetailListBean());
            notifyItemChanged(helper.getAdapterPosition());
        });
        // A new inner adapter is made on every bind; it keeps this row's holder so child taps can
        // report the row's current position.
        new DetailAdapter(item.getDetailList(), helper).bindToRecyclerView(helper.getView(R.id.rv_detail));
    }

    /** Lists the products to choose this row's product from; a new product clears the colour. */
    private void pickProduct(int position) {
        new UnitApi().searchProducts(RequestParamsBuilder.getInstance().build(mContext, new HashMap<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any code other than 200 shows the server message and opens no popup.
                    if (response.getCode() != 200) {
                        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<OptionItem> options = new ArrayList<>();
                    // Each option's value is its index in the response, which maps the selection
                    // back to the full product. For example, picking the third name gives value 2
                    // and response.getData().get(2).
                    for (int i = 0; i < response.getData().size(); i++)
                        options.add(new OptionItem(response.getData().get(i).getName(), i));
                    UnitSelectPopup popup = new UnitSelectPopup(mContext, options);
                    popup.setTitleText("选择品名");
                    popup.setOnSelectListener(option -> {
                        FunProductListEntity product = response.getData().get(option.getValue());
                        // Uses the position captured when the product label was tapped.
                        ReworkReceiptEntity row = mData.get(position);
                        row.setProductId(product.getId());
                        row.setProductName(product.getName());
                        row.setUnitName(product.getUnitName());
                        row.setUnitId(product.getUnitId());
                        // Colour id 0 and a null name put the colour label back to its 选择颜色
                        // prompt, since a colour belongs to the old product.
                        row.setProductColorId(0);
                        row.setProductColorName(null);
                        notifyItemChanged(position);
                    });
                    popup.showPopup();
                }, new ErrorConsumer(mContext));
    }

    /** Shows a changed detail of row position (both -1 when unknown) and has the totals summed again. */
    public void notifyChildAdapter(int position, int childPosition) {
        // The range check lets callers pass -1 to skip the row refresh while update_price is still
        // posted.
        if (position >= 0 && position < mData.size()) notifyItemChanged(position);
        EventBus.getDefault().post("", "update_price");
    }

    public void setOnReworkProductClick(OnChildClickListener listener) {
        productClick = listener;
    }

    public void setOnReceiptInfoClick(OnChildClickListener listener) {
        receiptInfoClick = listener;
    }

    public void setOnCostClickListener(OnChildClickListener listener) {
        costClick = listener;
    }

    public void setOnBatchClickListener(OnChildClickListener listener) {
        batchClick = listener;
    }

    /** The batch details of one row. */
    private class DetailAdapter extends BaseQuickAdapter<ReworkReceiptEntity.DetailListBean, BaseViewHolder> {
        private final BaseViewHolder row;

        DetailAdapter(List<ReworkReceiptEntity.DetailListBean> data, BaseViewHolder row) {
            super(R.layout.item_rework_detail, data);
            this.row = row;
        }

        @Override
        protected void convert(BaseViewHolder helper, ReworkReceiptEntity.DetailListBean item) {
            // A null house list counts as 0 items.
            int houses = item.getHouseJson() == null ? 0 : item.getHouseJson().size();
            // Receipt info reads 未填 while inNumber is null, else number over total; for example,
            // inNumber 3 and inTotal 5 give 收货：3/5匹. Cost is proAmount plus otherAmount through
            // DecimalUtil.add.
            helper.setText(R.id.tv_batch, TextUtils.isEmpty(item.getBatchNumber()) ? "选择批号" : item.getBatchNumber())
                    .setText(R.id.tv_rework_product, "返修产品：" + houses + "项")
                    .setText(R.id.tv_receipt_info, "收货：" + (item.getInNumber() == null ? "未填" : item.getInNumber() + "/" + item.getInTotal() + "匹"))
                    .setText(R.id.tv_cost, "费用：" + DecimalUtil.add(item.getProAmount(), item.getOtherAmount()));
            click(helper, R.id.tv_batch, batchClick);
            click(helper, R.id.tv_rework_product, productClick);
            click(helper, R.id.tv_receipt_info, receiptInfoClick);
            click(helper, R.id.tv_cost, costClick);
        }

        private void click(BaseViewHolder helper, int id, OnChildClickListener listener) {
            helper.getView(id).setOnClickListener(v -> {
                // Reports the outer row's current position from the saved row holder along with
                // this detail's position, both read at tap time.
                if (listener != null) listener.onClick(row.getAdapterPosition(), helper.getAdapterPosition());
            });
        }
    }
}
