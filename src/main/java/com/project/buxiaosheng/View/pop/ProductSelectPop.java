package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Side list of the products, searched on the server by name or alias as the user types; the title
 * names the order unit the product's unit is converted to. A tap closes it and hands the product on.
 */
public class ProductSelectPop extends BasePopup {
    private final List<FunProductListEntity> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnResultListener listener;

    public interface OnResultListener {
        void onResult(FunProductListEntity product);
    }

    public ProductSelectPop(Context context, String unitName) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        ((TextView) findView(R.id.tv_title)).setText("选择产品（订单单位：" + unitName + "）");
        EditText search = (EditText) findView(R.id.et_search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                load(s.toString());
            }
        });
        load("");
    }

    private void load(String searchName) {
        Map<String, Object> map = new HashMap<>();
        if (!searchName.isEmpty()) map.put("searchName", searchName);
        compositeDisposable.add(new UnitApi().searchProducts(RequestParamsBuilder.getInstance().build(mContext, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    products.clear();
                    adapter.clear();
                    for (FunProductListEntity product : response.getData()) {
                        products.add(product);
                        adapter.add(product.getName() + "（" + product.getUnitName() + "）");
                    }
                }, new ErrorConsumer(mContext)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onResult(products.get(position));
        });
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }
}
