/*
 * Adds a 全部 option with id -1 ahead of the given choices and checks the option whose id equals
 * selected. The checked-change listener then reports the chosen option's filter id, read from its
 * tag.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.FilterEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * A side panel listing one filter's choices under "全部"; the current choice is checked. Picking
 * one reports its id (-1 for "全部") and closes the panel.
 */
public class FilterPopup extends BasePopup {
    private RadioGroup rgOptions;
    private OnItemSelectListener onItemSelectListener;

    public FilterPopup(Context context, String title, List<FilterEntity> items, int selected) {
        super(context);
        ((TextView) findView(R.id.tv_title)).setText(title);
        addOption(-1, "全部", selected);
        for (FilterEntity item : items) {
            addOption(item.getId(), item.getName(), selected);
        }
        // Attached after the initial check, so showing the current choice neither closes the panel
        // nor reports it. Tapping the already checked option fires nothing.
        rgOptions.setOnCheckedChangeListener((group, checkedId) -> {
            dismiss();
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelect((Integer) group.findViewById(checkedId).getTag());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_filter;
    }

    @Override
    protected void initViews() {
        // 260 dp converted to pixels: at density 3 this is 780.
        setWidth((int) (260 * mContext.getResources().getDisplayMetrics().density));
        rgOptions = (RadioGroup) findView(R.id.rg_options);
    }

    private void addOption(int id, String name, int selected) {
        RadioButton button = new RadioButton(mContext);
        // Generated ids keep buttons from clashing in the group, so the filter id is kept in the
        // tag instead. If no option matches selected, nothing starts checked.
        button.setId(View.generateViewId());
        button.setTag(id);
        button.setText(name);
        button.setPadding(0, 24, 0, 24);
        rgOptions.addView(button);
        if (id == selected) rgOptions.check(button.getId());
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int id);
    }
}
