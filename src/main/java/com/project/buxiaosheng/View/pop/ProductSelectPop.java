/*
 * Each edit of the search box sends a new product query, and its answer replaces the whole list.
 * The constructor sends an unfiltered query so the list is filled before any typing. The unit name
 * only goes into the title.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Side list of the products, searched on the server by name or alias as the user types; the title
 * names the order unit the product's unit is converted to. A tap closes it and hands the product on.
 */
public class ProductSelectPop extends ListPopup<FunProductListEntity> {
    private OnResultListener listener;

    public interface OnResultListener {
        void onResult(FunProductListEntity product);
    }

    public ProductSelectPop(Context context, String unitName) {
        super(context, "选择产品（订单单位：" + unitName + "）");
        EditText search = (EditText) findView(R.id.et_search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so typing three characters sends three queries; each
                // answer replaces the list when it arrives.
                search(s.toString());
            }
        });
        search("");
    }

    private void search(String searchName) {
        Map<String, Object> map = new HashMap<>();
        // An empty search leaves searchName out of the request rather than sending an empty value.
        if (!searchName.isEmpty()) map.put("searchName", searchName);
        load(new UnitApi().searchProducts(RequestParamsBuilder.getInstance().build(mContext, map)));
    }

    @Override
    protected String label(FunProductListEntity product) {
        // Puts the product's own unit after its name, e.g. name A and unit m read A（m）.
        return product.getName() + "（" + product.getUnitName() + "）";
    }

    @Override
    protected void onPick(FunProductListEntity product) {
        if (listener != null) listener.onResult(product);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }
}
