package com.project.buxiaosheng.View.pop;

import android.content.Context;

import com.project.buxiaosheng.Entity.ReworkFactoryEntity;
import com.project.buxiaosheng.net.rework.ReworkReceiptNetWork;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Side list of the factories a production order's goods went to for rework, loaded from the
 * server; a tap closes it and hands the factory on.
 */
public class FactorySelectPopup extends ListPopup<ReworkFactoryEntity> {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ReworkFactoryEntity entity);
    }

    public FactorySelectPopup(Context context, long paId) {
        super(context, "选择厂商");
        Map<String, Object> map = new HashMap<>();
        map.put("paId", paId);
        load(new ReworkReceiptNetWork().getFactoryList(RequestParamsBuilder.getInstance().build(context, map)));
    }

    @Override
    protected String label(ReworkFactoryEntity factory) {
        return factory.getFactoryName();
    }

    @Override
    protected void onPick(ReworkFactoryEntity factory) {
        if (listener != null) listener.onItemClick(factory);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
