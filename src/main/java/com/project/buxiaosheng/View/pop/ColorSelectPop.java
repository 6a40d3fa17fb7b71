package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.net.setting.BusinessApi;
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
 * Full-height side list of one product's colours, loaded from the server; a tap closes it and
 * hands the colour to the listener.
 */
public class ColorSelectPop extends BasePopup {
    private final List<ProductColorListEntity> colors = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnColorSelectListener listener;

    public interface OnColorSelectListener {
        void onColorSelect(ProductColorListEntity color);
    }

    public ColorSelectPop(Context context, long productId) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        compositeDisposable.add(new BusinessApi().getProductColors(RequestParamsBuilder.getInstance().build(context, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    for (ProductColorListEntity color : response.getData()) {
                        colors.add(color);
                        adapter.add(color.getName());
                    }
                }, new ErrorConsumer(context)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_title)).setText("选择颜色");
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onColorSelect(colors.get(position));
        });
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }
}
