package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.List;

/**
 * Side list of a production order's batches; a tap closes it and hands the batch name on.
 */
public class BatchSelectPopup extends BasePopup {
    private ArrayAdapter<String> adapter;
    private OnSelectBatchClickListener listener;

    public interface OnSelectBatchClickListener {
        void onSelect(String name);
    }

    public BatchSelectPopup(Context context, List<IdNameEntity> batches) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        for (IdNameEntity batch : batches) adapter.add(batch.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_title)).setText("选择批号");
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onSelect(adapter.getItem(position));
        });
    }

    public void setOnSelectBatchClickListener(OnSelectBatchClickListener listener) {
        this.listener = listener;
    }
}
