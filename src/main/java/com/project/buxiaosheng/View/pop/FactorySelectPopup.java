package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.ReworkFactoryEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.net.rework.ReworkReceiptNetWork;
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
 * Side list of the factories a production order's goods went to for rework, loaded from the
 * server; a tap closes it and hands the factory on.
 */
public class FactorySelectPopup extends BasePopup {
    private final List<ReworkFactoryEntity> factories = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ReworkFactoryEntity entity);
    }

    public FactorySelectPopup(Context context, long paId) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        Map<String, Object> map = new HashMap<>();
        map.put("paId", paId);
        compositeDisposable.add(new ReworkReceiptNetWork().getFactoryList(RequestParamsBuilder.getInstance().build(context, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    for (ReworkFactoryEntity factory : response.getData()) {
                        factories.add(factory);
                        adapter.add(factory.getFactoryName());
                    }
                }, new ErrorConsumer(context)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_title)).setText("选择厂商");
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onItemClick(factories.get(position));
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
