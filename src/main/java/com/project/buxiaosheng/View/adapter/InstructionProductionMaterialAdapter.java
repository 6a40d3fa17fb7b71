/*
 * Binds each material of an instruction product with a nested list of the warehouses it draws
 * from. Each bind creates a warehouse adapter over the material's own warehouse list, so deleting
 * a warehouse row removes it from that list. Adding a warehouse is handed to a listener by
 * material position. feedType and the product unit are fixed for the adapter and apply to every
 * row.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.AppointInitEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * The materials of one instruction product, each with the warehouses it is taken from. Warehouses
 * are picked only when feeding now (feedType 0); with 产后倒冲 (1) they are deducted after production.
 */
public class InstructionProductionMaterialAdapter extends BaseQuickAdapter<AppointInitEntity.ProJsonBean.MaterielJsonBean, BaseViewHolder> {
    /**
     * 0 shows the warehouse list and its add button; any other value hides both.
     */
    private final int feedType;
    private final String unit;
    private AddInstructionProductListener addListener;

    public InstructionProductionMaterialAdapter(int layoutResId, List<AppointInitEntity.ProJsonBean.MaterielJsonBean> data, int feedType, String unit) {
        super(layoutResId, data);
        this.feedType = feedType;
        this.unit = unit;
    }

    public void setAddInstructionProductLisenter(AddInstructionProductListener addListener) {
        this.addListener = addListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointInitEntity.ProJsonBean.MaterielJsonBean item) {
        // The label is 1-based, so the first material reads "物料1：name/colour".
        helper.setText(R.id.tv_material_name, String.format("物料%d：%s/%s", helper.getLayoutPosition() + 1, item.getProductName(), item.getProductColorName()))
                .setText(R.id.tv_material_unit, String.format("物料单位 %s · 成品单位 %s", item.getUnitName(), unit))
                .setGone(R.id.rv_house, feedType == 0)
                .setGone(R.id.tv_add_house, feedType == 0);
        RecyclerView houses = helper.getView(R.id.rv_house);
        // Nested scrolling is off so the inner list scrolls with the outer list and not on its
        // own.
        houses.setNestedScrollingEnabled(false);
        // A new inner adapter is built on every bind over the material's own warehouse list,
        // carrying its rate, storage type and unit.
        InstructionProductAdapter adapter = new InstructionProductAdapter(R.layout.item_instruction_product, item.getHouseJson(),
                item.getRateType(), item.getRateValue(), item.getStorageType(), item.getUnitName());
        adapter.bindToRecyclerView(houses);
        // A delete removes the row from that same warehouse list, so the material's data changes
        // along with the view.
        adapter.setOnDelete(adapter::remove);
        helper.getView(R.id.tv_add_house).setOnClickListener(v -> {
            // Reports the material's current position; the listener is expected to add the
            // warehouse, and a tap with no listener is ignored.
            if (addListener != null) addListener.onAddProduct(helper.getLayoutPosition());
        });
    }

    public interface AddInstructionProductListener {
        void onAddProduct(int position);
    }
}
