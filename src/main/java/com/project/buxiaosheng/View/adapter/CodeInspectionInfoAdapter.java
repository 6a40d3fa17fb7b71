/*
 * Binds one editable location per flaw detail and writes each edit straight back into its bean.
 * Each row keeps its current watcher in the EditText's tag, so a rebound row can detach it before
 * attaching a new one.
 */
package com.project.buxiaosheng.View.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.QualityInspectionInfoEntity.BatchJsonBean.ValueJsonBean.FlawJsonBean.FlawDetailJsonBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.listener.SimpleTextWatcher;

import java.util.List;

/** The places one flaw occurs; what is typed is written into the detail bean. */
public class CodeInspectionInfoAdapter extends BaseQuickAdapter<FlawDetailJsonBean, BaseViewHolder> {

    public CodeInspectionInfoAdapter(List<FlawDetailJsonBean> data) {
        super(R.layout.item_code_inspection_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlawDetailJsonBean item) {
        EditText location = helper.getView(R.id.et_location);
        // A rebound row drops the watcher of the detail it showed before.
        if (location.getTag() != null) location.removeTextChangedListener((TextWatcher) location.getTag());
        // The text is set while no watcher is attached, so showing a recycled row does not write
        // into any bean.
        location.setText(item.getLocation());
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke is copied into the bean, so the list holds the latest text
                // without a separate save step.
                item.setLocation(s.toString());
            }
        };
        location.addTextChangedListener(watcher);
        // The tag is what lets the next bind find and remove this watcher.
        location.setTag(watcher);
    }
}
