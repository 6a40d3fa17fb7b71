package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean.ItemListBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Side panel that edits the numbers of a product's items in place, one field each. 确定
 * writes each as the item's show number and, in the count panel of one product's items, as its
 * label number and value (in the stock's own unit, as quantification keeps it), closes the panel
 * and tells the confirm listener; 删除 only tells the delete listener (the host removes and closes).
 */
public class ItemNumberPop extends BasePopup {
    private final List<ItemListBean> items = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();
    private final Object data;
    private final boolean counts;
    private OnConfirmListener onConfirm;
    private Runnable onDelete;

    public interface OnConfirmListener {
        void onConfirm(Object data);
    }

    public ItemNumberPop(Context context, List<ItemListBean> items) {
        this(context, "修改数量", null, items);
    }

    /** Rows for the items of every product (labelled by product name), or for items alone. */
    ItemNumberPop(Context context, String title, List<ProductListBean> products, List<ItemListBean> items) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 3 / 4);
        data = products != null ? products : items;
        counts = products == null;
        ((TextView) findView(R.id.tv_title)).setText(title);
        if (products == null) {
            addRows("", items);
        } else {
            for (ProductListBean product : products) addRows(product.getProductName() + " ", product.getItemList());
        }
    }

    private void addRows(String name, List<ItemListBean> list) {
        if (list == null) return;
        LinearLayout ll = (LinearLayout) findView(R.id.ll_items);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout row = new LinearLayout(mContext);
            TextView label = new TextView(mContext);
            label.setText(name + (i + 1));
            label.setTextColor(0xFF333333);
            EditText field = new EditText(mContext);
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            field.setText(list.get(i).getShowNumber());
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ll.addView(row);
            items.add(list.get(i));
            fields.add(field);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_item_number;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_delete).setOnClickListener(v -> {
            if (onDelete != null) onDelete.run();
        });
        findView(R.id.tv_confirm).setOnClickListener(v -> {
            for (int i = 0; i < items.size(); i++) {
                ItemListBean item = items.get(i);
                item.setShowNumber(fields.get(i).getText().toString());
                if (!counts) continue;
                item.setLabelNumber(item.getShowNumber());
                item.setValue(item.isConversion() ? DecimalUtil.divide(item.getShowNumber(), item.getValueNum()) : item.getShowNumber());
            }
            dismiss();
            if (onConfirm != null) onConfirm.onConfirm(data);
        });
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirm = listener;
    }

    public void setOnDeleteListener(Runnable listener) {
        onDelete = listener;
    }
}
