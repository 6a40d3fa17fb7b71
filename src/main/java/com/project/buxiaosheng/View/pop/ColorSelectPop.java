/*
 * Sends the product id through RequestParamsBuilder to the business API's colour query and hands
 * the response to ListPopup.load, which fills the rows. A picked colour goes to the listener
 * whole, not just its name.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.ViewGroup;

import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.net.setting.BusinessApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-height side list of one product's colours, loaded from the server; a tap closes it and
 * hands the colour to the listener.
 */
public class ColorSelectPop extends ListPopup<ProductColorListEntity> {
    private OnColorSelectListener listener;

    public interface OnColorSelectListener {
        void onColorSelect(ProductColorListEntity color);
    }

    public ColorSelectPop(Context context, long productId) {
        super(context, "选择颜色");
        // Set after super so that the list runs the full screen height.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        load(new BusinessApi().getProductColors(RequestParamsBuilder.getInstance().build(context, map)));
    }

    @Override
    protected String label(ProductColorListEntity color) {
        return color.getName();
    }

    @Override
    protected void onPick(ProductColorListEntity color) {
        if (listener != null) listener.onColorSelect(color);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }
}
