/*
 * Shows a popup that lists the caller's FilterItems in a three-column grid for picking a group,
 * unit or tag, chosen by mode. A tap reports the item through SelectListener and dismisses the
 * popup. A typed name is passed to AddListener without changing the list, and the caller is
 * expected to redraw it with refreshAdapter. In modes 0 and 2, a long press asks for confirmation
 * and then sends a delete request. A successful delete removes the item from the shared list and
 * redraws the grid.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.model.FilterItem;
import com.project.buxiaosheng.utils.ToastUtil;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.api.customer.CustomerListApi;
import com.project.buxiaosheng.callback.ResponseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPopup extends BasePopup implements View.OnClickListener {

    private RecyclerView groupRecycler;
    private EditText inputEdit;
    private TextView confirmButton, titleText;

    private GroupAdapter adapter;
    private AddListener addListener;
    private SelectListener selectListener;

    /**
     * Only the caller's reference is stored, so a successful delete also removes the item from the
     * caller's own list.
     */
    private List<FilterItem> items;
    private int mode; // 0 分组 1 单位 2 标签

    public GroupPopup(Context context, List<FilterItem> items, int mode) {
        super(context);
        this.items = items;
        this.mode = mode;
        // setupContent writes to titleText, inputEdit and groupRecycler, so initViews must already
        // have assigned them.
        setupContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_group;
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.PopupAnimation);

        groupRecycler = (RecyclerView) findView(R.id.groupRecyclerView);
        inputEdit = (EditText) findView(R.id.inputEdit);
        confirmButton = (TextView) findView(R.id.buttonConfirm);
        titleText = (TextView) findView(R.id.textTitle);

        // Three items per row, so with seven items the grid shows rows of 3, 3 and 1.
        groupRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));

        confirmButton.setOnClickListener(this);
    }

    protected void setupContent() {
        // Both strings start empty, so a mode outside 0 to 2 shows no title and no hint.
        String title = "";
        String hint = "";
        if (mode == 0) {
            title = "选择分组";
            hint = "输入自定义分组";
        } else if (mode == 1) {
            title = "选择单位";
            hint = "输入自定义单位";
        } else if (mode == 2) {
            title = "选择标签";
            hint = "输入自定义标签";
        }
        titleText.setText(title);
        inputEdit.setHint(hint);

        adapter = new GroupAdapter(R.layout.item_common_filter, items);
        groupRecycler.setAdapter(adapter);
        // Without a select listener, a tap does nothing and the popup stays open.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (null != selectListener) {
                selectListener.onSelect(items.get(position));
                dismiss();
            }
        });
        // Long-press deletion is wired only for modes 0 and 2, the same two modes for which
        // deleteItem builds a request; in mode 1 items can only be picked.
        if (mode == 0 || mode == 2) {
            adapter.setOnItemLongClickListener((adapter, view, position) -> {
                ConfirmPopup confirmPopup = new ConfirmPopup(mContext);
                confirmPopup.setOnCancelListener(confirmPopup::dismiss);
                // The entry is taken at the confirm and removed itself when the server answers, so
                // an earlier delete answered meanwhile doesn't shift it.
                confirmPopup.setOnConfirmListener(() -> deleteItem(items.get(position).getId(), items.get(position)));
                confirmPopup.setContent("是否删除分组？");
                confirmPopup.show();
                // Returning true consumes the long press, so releasing it does not also fire the
                // item click.
                return true;
            });
        }
    }

    public void setOnAddListener(AddListener addListener) {
        this.addListener = addListener;
    }

    public interface AddListener {
        void onAdd(String name);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonConfirm) {
            // Only empty text is rejected, so a name made of spaces still reaches the listener.
            // The field is cleared only when a listener is set; otherwise the typed text stays in
            // place.
            if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                if (null != addListener) {
                    addListener.onAdd(inputEdit.getText().toString());
                    inputEdit.setText("");
                }
            } else {
                // Shown in every mode; the same message is used for groups, units and tags.
                ToastUtil.show(mContext, "请输入分组名称");
            }
        }
    }

    /**
     * Redraws the grid from items; this is how the caller shows changes it made to the list it
     * passed in.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelect(FilterItem item);
    }

    /**
     * The payload differs by mode: a group delete sends groupId with status -1, while a tag delete
     * sends only id.
     */
    private void deleteItem(long id, FilterItem item) {
        HashMap<String, Object> map = new HashMap<>();
        if (mode == 0) { // 分组
            map.put("groupId", id);
            map.put("status", -1);
        } else if (mode == 2) { // 标签
            map.put("id", id);
        }
        // Common request parameters are added by RequestParamsBuilder around the mode-specific map
        // before either call.
        Map<String, Object> requestMap = RequestParamsBuilder.getInstance().build(mContext, map);
        if (mode == 0) {
            new UnitApi().deleteGroup(requestMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<BaseResponse>(mContext) {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            super.onNext(baseResponse);
                            ((BaseActivity) GroupPopup.this.mContext).dismissLoading();
                            if (baseResponse.getCode() == 200) {
                                // Removal goes by object rather than by index, so it stays correct
                                // even if other deletes have already shifted positions. It happens
                                // only for code 200, while the server's message is shown in both
                                // cases.
                                items.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                            GroupPopup.this.showToast(baseResponse.getMessage());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A transport failure leaves the list untouched and shows a generic
                            // failure toast after the base observer's own handling.
                            GroupPopup.this.showToast("删除失败");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }
                    });
        } else if (mode == 2) {
            new CustomerListApi().deleteLabel(requestMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<BaseResponse>(mContext) {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            super.onNext(baseResponse);
                            ((BaseActivity) GroupPopup.this.mContext).dismissLoading();
                            if (baseResponse.getCode() == 200) {
                                // Same rule for tags: the item is removed by object only on code
                                // 200.
                                items.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                            GroupPopup.this.showToast(baseResponse.getMessage());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            GroupPopup.this.showToast("删除失败");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }
                    });
        }
    }

    /**
     * Renders each item as a selectable text cell whose selected state follows
     * FilterItem.isSelect.
     */
    private class GroupAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
        public GroupAdapter(int layoutResId, @Nullable List<FilterItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            TextView item_select_item_text = helper.getView(R.id.item_select_item_text);
            item_select_item_text.setSelected(item.isSelect());
            item_select_item_text.setText(item.getName());
            // Long names get smaller text: a 5-character name is drawn at size 10, while a
            // 4-character name is drawn at 12.
            if (item.getName().length() >= 5) {
                item_select_item_text.setTextSize(10);
            } else {
                item_select_item_text.setTextSize(12);
            }
        }
    }
}
