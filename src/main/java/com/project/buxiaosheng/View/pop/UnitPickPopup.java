package com.project.buxiaosheng.View.pop;

import android.content.Context;

import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

/**
 * Side list of the units of measure, loaded from the server; shown with showAtLocation(View, int).
 * A tap closes it and hands the unit to the listener.
 */
public class UnitPickPopup extends ListPopup<IdNameEntity> {
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(IdNameEntity unit);
    }

    public UnitPickPopup(Context context) {
        super(context, "选择单位");
        load(new UnitApi().getUnitList(RequestParamsBuilder.getInstance().build(context, null)));
    }

    @Override
    protected String label(IdNameEntity unit) {
        return unit.getName();
    }

    @Override
    protected void onPick(IdNameEntity unit) {
        if (listener != null) listener.onSelect(unit);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
