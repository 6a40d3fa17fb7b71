/*
 * Loads the flaw types once, when built, with a request that carries no extra fields, and lists
 * them by name. The picked IdNameEntity goes to the listener after the list closes.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.View;

import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.api.quality.QualityApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

/**
 * Side list of the flaw types (疵点), loaded from the server. A tap closes it and hands the flaw on.
 */
public class SelectFlawsPop extends ListPopup<IdNameEntity> {
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(IdNameEntity flaw);
    }

    public SelectFlawsPop(Context context) {
        super(context, "选择疵点");
        load(new QualityApi().getFlawList(RequestParamsBuilder.getInstance().build(context, null)));
    }

    @Override
    protected String label(IdNameEntity flaw) {
        return flaw.getName();
    }

    @Override
    protected void onPick(IdNameEntity flaw) {
        // ListPopup calls this after dismiss; with no listener set, the pick is dropped.
        if (listener != null) listener.onClick(flaw);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }
}
