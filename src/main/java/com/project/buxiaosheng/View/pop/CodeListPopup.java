/*
 * Builds one numeric field per code row in the constructor and, on 确定, writes the text back into
 * the same list by position, so the caller's rows are changed in place. A field's hint comes from
 * the backup row at the same index, when there is one. All setup happens in the constructor, and
 * initViews is left empty.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.DirectStorageProductEntity.ItemListBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fine codes of a row, one field each, with the value first entered (the backup) as its hint;
 * 确定 writes the fields back into the codes, dismisses and calls the confirm listener.
 */
public class CodeListPopup extends BasePopup {
    private final List<EditText> fields = new ArrayList<>();
    private Runnable onConfirm;

    public CodeListPopup(Context context, List<ItemListBean> itemList, List<ItemListBean> backupList) {
        super(context);
        // Multiplying before dividing keeps the fraction in integer math: a 1080-pixel screen
        // gives 810, while 3 / 4 alone would be 0.
        setWidth(ImageFileUtils.getScreenWidth(context) * 3 / 4);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) findView(R.id.tv_title)).setText("入库细码");
        // The layout's delete button is hidden, so rows here can't be removed.
        findView(R.id.tv_delete).setVisibility(View.GONE);
        LinearLayout items = (LinearLayout) findView(R.id.ll_items);
        for (int i = 0; i < itemList.size(); i++) {
            EditText et = new EditText(context);
            // Digits and a decimal point only; without the signed flag no minus sign can be typed.
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et.setText(itemList.get(i).getValue());
            if (i < backupList.size()) et.setHint(backupList.get(i).getValue());
            items.addView(et);
            fields.add(et);
        }
        findView(R.id.tv_confirm).setOnClickListener(v -> {
            for (int i = 0; i < fields.size(); i++) {
                itemList.get(i).setValue(fields.get(i).getText().toString());
            }
            dismiss();
            if (onConfirm != null) onConfirm.run();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_item_number;
    }

    @Override
    protected void initViews() {
    }

    public void setOnConfirmListener(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void showAt(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }
}
