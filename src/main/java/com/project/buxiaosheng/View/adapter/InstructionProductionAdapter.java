/*
 * Binds each product of an instruction: its name and color, demanded, completed and uncompleted
 * amounts, requirement text, feed type and unit, plus a nested list of its materials. Each bind
 * builds a new InstructionProductionMaterialAdapter over the product's materielJson, passing it
 * the feed type and unit. That adapter's add-product tap is relayed to the host with both
 * positions. Changing the feed type stores it on the product, empties the house list of each of
 * its materials and redraws the whole list, which rebuilds the nested adapters.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.AppointInitEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.List;

public class InstructionProductionAdapter extends BaseQuickAdapter<AppointInitEntity.ProJsonBean, BaseViewHolder> {
    /**
     * Either listener may be null, and taps are then ignored. The positions passed are layout
     * positions read at tap time.
     */
    private MaterialAddListener onAddMaterialListener;
    private ProductAddListener onAddProductListener;

    public InstructionProductionAdapter(int layoutResId, @Nullable List<AppointInitEntity.ProJsonBean> data) {
        super(layoutResId, data);
    }

    public void setOnAddMaterialListener(MaterialAddListener onAddMaterial) {
        this.onAddMaterialListener = onAddMaterial;
    }
    public void setOnAddProductListener(ProductAddListener onAddProductListener) {
        this.onAddProductListener = onAddProductListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppointInitEntity.ProJsonBean entity) {
        holder.setText(R.id.instructionProductNameTV, String.format("%s/%s", entity.getProductName(), entity.getProductColorName()));
        // The three amounts are shown with one decimal place.
        holder.setText(R.id.orderNumberTV, DecimalUtil.format(1, entity.getDemand()));
        holder.setText(R.id.completedTV, DecimalUtil.format(1, entity.getCompleted()));
        holder.setText(R.id.unCutTV, DecimalUtil.format(1, entity.getUnCompleted()));
        holder.setText(R.id.remarkET, entity.getRequirement());
        // 投料方式 shown from the product's own feed type, as the options below name them
        holder.setText(R.id.placeOrderModeTV, entity.getFeedType() == 1 ? "产后倒冲" : "现在投料");
        RecyclerView materialRV = holder.getView(R.id.materialRV);
        // Nested scrolling is turned off so the inner list moves with the outer one.
        materialRV.setNestedScrollingEnabled(false);
        InstructionProductionMaterialAdapter adapter = new InstructionProductionMaterialAdapter(R.layout.layout_instruction_production_material_item, entity.getMaterielJson(),entity.getFeedType(),entity.getUnit());
        adapter.bindToRecyclerView(materialRV);
        // The nested adapter gives only the material position, so this product's position is added
        // before the call is passed on.
        adapter.setAddInstructionProductLisenter(position -> {
            if (onAddProductListener != null) {
                onAddProductListener.onAddProduct(holder.getLayoutPosition(),position);
            }
        });
        // 投料方式
        holder.getView(R.id.placeOrderModeTV).setOnClickListener(v -> {
            List<OptionItem> options = new ArrayList<>();
            options.add(new OptionItem("现在投料", 0));
            options.add(new OptionItem("产后倒冲", 1));
            UnitSelectPopup popup = new UnitSelectPopup(mContext, options);
            popup.showPopup();
            popup.setOnSelectListener(option -> {
                holder.setText(R.id.placeOrderModeTV, option.getText());
                // The feed type takes the option's value: 0 for 现在投料 and 1 for 产后倒冲, matching the
                // label logic above. Every material's house rows are then cleared, so none chosen
                // before the switch remain. notifyDataSetChanged rebinds the rows, building the
                // nested adapters again from the emptied lists.
                entity.setFeedType(option.getValue());
                for (int i = 0; i < mData.get(holder.getLayoutPosition()).getMaterielJson().size(); i++) {
                    mData.get(holder.getLayoutPosition()).getMaterielJson().get(i).getHouseJson().clear();
                }
                notifyDataSetChanged();
            });
        });

        // Only reports the product's position; adding the material is left to the listener.
        holder.getView(R.id.addMaterialRL).setOnClickListener(v -> {
            if (onAddMaterialListener!=null){
                onAddMaterialListener.onAddMaterial(holder.getLayoutPosition());
            }
        });
        holder.setText(R.id.orderUnitTV,entity.getUnit());
    }

    public interface MaterialAddListener {
        void onAddMaterial(int position);
    }
    public interface ProductAddListener {
        void onAddProduct(int position,int materialPosition);
    }
}
