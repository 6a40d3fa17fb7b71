/*
 * Shows each batch by its name and passes only that name, not the id, to the listener, which may
 * be left unset.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;

import com.project.buxiaosheng.Entity.IdNameEntity;

import java.util.List;

/**
 * Side list of a production order's batches; a tap closes it and hands the batch name on.
 */
public class BatchSelectPopup extends ListPopup<IdNameEntity> {
    private OnSelectBatchClickListener listener;

    public interface OnSelectBatchClickListener {
        void onSelect(String name);
    }

    public BatchSelectPopup(Context context, List<IdNameEntity> batches) {
        super(context, "选择批号");
        // The list comes from the caller rather than from a request.
        setItems(batches);
    }

    @Override
    protected String label(IdNameEntity batch) {
        return batch.getName();
    }

    @Override
    protected void onPick(IdNameEntity batch) {
        if (listener != null) listener.onSelect(batch.getName());
    }

    public void setOnSelectBatchClickListener(OnSelectBatchClickListener listener) {
        this.listener = listener;
    }
}
