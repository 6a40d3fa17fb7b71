package com.project.buxiaosheng.View.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.NewDocumentaryEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.warehouse.AddCodeActivity;
import com.project.buxiaosheng.View.activity.warehouse.PurchaseReceiptActivity;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.utils.DecimalUtil;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * One receipt line: the product colour and its ordered number, the fine codes (added and edited in
 * AddCodeActivity, results to the host under requests 1 and 2), batch, shelf, settlement unit, price
 * and settlement number; price x settlement number is the line's receivable amount ("update_total").
 * Any change of the rows posts "update_documentary_num" and "update_documentary_total".
 */
public class PurchaseReceiptAdapter extends BaseQuickAdapter<NewDocumentaryEntity, BaseViewHolder> {
    protected final View rootView;
    protected final boolean isApproval;

    public PurchaseReceiptAdapter(int layoutResId, List<NewDocumentaryEntity> data, View rootView, boolean isApproval) {
        super(layoutResId, data);
        this.rootView = rootView;
        this.isApproval = isApproval;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                EventBus.getDefault().post("", "update_documentary_num");
                EventBus.getDefault().post("", "update_documentary_total");
            }
        });
    }

    /** The settlement units the host has loaded. */
    protected List<OptionItem> units() {
        return ((PurchaseReceiptActivity) mContext).getUnitList();
    }

    /** Whether the host receives a production order: its editList (received) is sent beside itemList (delivered). */
    protected boolean production() {
        return ((PurchaseReceiptActivity) mContext).isProduction();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewDocumentaryEntity item) {
        int index = helper.getLayoutPosition();
        // The host edits a code in editList, but a buy or processing line is sent as its itemList
        // (copied from editList only for a 细码 line): editList is given itemList's own codes, so the
        // code edited is the one sent.
        if (!production() && item.getEditList() != null) {
            for (int k = 0; k < item.getEditList().size(); k++) item.getEditList().set(k, item.getItemList().get(k));
        }
        helper.setText(R.id.tv_product_name, item.getProductName() + "  " + item.getProductColorName());
        helper.setText(R.id.tv_number, "数量：" + item.getNumber() + (item.getHouseUnitName() == null ? "" : item.getHouseUnitName()));
        helper.setText(R.id.tv_unit, item.getUnitId() > 0 ? item.getUnitName() : "");
        helper.setGone(R.id.tv_add_code, !isApproval);
        helper.getView(R.id.tv_add_code).setOnClickListener(v -> openCodes(index, -1, null, 1));
        RecyclerView codes = helper.getView(R.id.rv_codes);
        codes.setLayoutManager(new GridLayoutManager(mContext, 4));
        BaseQuickAdapter<NewDocumentaryEntity.ItemListBean, BaseViewHolder> codeAdapter =
                new BaseQuickAdapter<NewDocumentaryEntity.ItemListBean, BaseViewHolder>(R.layout.item_code, item.getEditList()) {
                    @Override
                    protected void convert(BaseViewHolder holder, NewDocumentaryEntity.ItemListBean code) {
                        holder.setText(R.id.tv_code, code.getValue());
                    }
                };
        codeAdapter.setOnItemClickListener((adapter, view, position) -> openCodes(index, position, item.getEditList().get(position), 2));
        codes.setAdapter(codeAdapter);
        helper.getView(R.id.tv_unit).setOnClickListener(v -> {
            UnitSelectPopup popup = new UnitSelectPopup(mContext, units());
            popup.setTitleText("选择结算单位");
            popup.setOnSelectListener(unit -> {
                item.setUnitId(unit.getValue());
                item.setUnitName(unit.getText());
                helper.setText(R.id.tv_unit, unit.getText());
            });
            popup.showPopup();
        });
        TextView amount = helper.getView(R.id.tv_amount);
        amount.setText(item.getReceivableAmount());
        edit(helper.getView(R.id.et_batch), item.getBatchNumber(), item::setBatchNumber);
        edit(helper.getView(R.id.et_shelves), item.getShelves(), item::setShelves);
        Runnable total = () -> {
            item.setReceivableAmount(DecimalUtil.multiply(item.getPrice(), item.getSettlementNum(), 2));
            amount.setText(item.getReceivableAmount());
            EventBus.getDefault().post("", "update_total");
        };
        edit(helper.getView(R.id.et_price), item.getPrice(), s -> { item.setPrice(s); total.run(); });
        edit(helper.getView(R.id.et_settlement), item.getSettlementNum(), s -> { item.setSettlementNum(s); total.run(); });
    }

    /** Request 1 adds codes to line index; request 2 edits its code at position. */
    private void openCodes(int index, int position, NewDocumentaryEntity.ItemListBean code, int request) {
        Intent intent = new Intent(mContext, AddCodeActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("size", 1);
        intent.putExtra("position", position);
        if (code != null) {
            intent.putExtra("num", code.getValue());
            intent.putExtra("pinNumber", code.getPinNumber());
        }
        ((Activity) mContext).startActivityForResult(intent, request);
    }

    interface Setter {
        void set(String s);
    }

    /** Shows text in a recycled EditText and hands each edit to setter (the old row's watcher is dropped). */
    private static void edit(EditText et, String text, Setter setter) {
        Object old = et.getTag(R.id.et_price);
        if (old != null) et.removeTextChangedListener((SimpleTextWatcher) old);
        et.setText(text);
        SimpleTextWatcher watcher = new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setter.set(s.toString());
            }
        };
        et.addTextChangedListener(watcher);
        et.setTag(R.id.et_price, watcher);
    }
}
