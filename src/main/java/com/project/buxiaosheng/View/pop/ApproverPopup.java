/*
 * Turns a list of approver options into radio buttons on a bottom panel, and maps the checked
 * button back to its option when 确定 is tapped. The buttons are added in the constructor, which
 * needs initViews to have already found the radio group and remark field. The cancel button is
 * wired in initViews, while the confirm handler is set in the constructor so that it can reach the
 * option list.
 */
package com.project.buxiaosheng.View.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.model.OptionItem;

import java.util.List;

/**
 * A bottom panel to pick an approver and write a remark. Confirm reports the approver (null when
 * none is picked; the panel then stays open) and the remark.
 */
public class ApproverPopup extends BasePopup {
    private RadioGroup rgApprovers;
    private EditText etRemark;
    private OnSelectListener onSelectListener;

    public ApproverPopup(Context context, List<OptionItem> approvers) {
        super(context);
        for (int i = 0; i < approvers.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1, so the -1 that RadioGroup reports when nothing is checked never maps
            // to an option; the third approver gets id 3 and maps back to index 2.
            button.setId(i + 1);
            button.setText(approvers.get(i).getText());
            rgApprovers.addView(button);
        }
        findView(R.id.tv_confirm).setOnClickListener(v -> {
            int checked = rgApprovers.getCheckedRadioButtonId();
            OptionItem option = checked > 0 ? approvers.get(checked - 1) : null;
            if (option != null) dismiss();
            if (onSelectListener != null) onSelectListener.onSelect(option, etRemark.getText().toString());
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_approver;
    }

    @Override
    protected void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rgApprovers = (RadioGroup) findView(R.id.rg_approvers);
        etRemark = (EditText) findView(R.id.et_remark);
        findView(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void showPopup() {
        // mContext must be an Activity, since its window's decor view anchors the panel to the
        // bottom edge.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(OptionItem option, String message);
    }
}
