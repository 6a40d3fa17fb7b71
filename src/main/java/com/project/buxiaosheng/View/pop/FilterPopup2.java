/*
 * Shows a filter popup with a single-choice list of three fixed filter types and, when the user's
 * store mode is 1, a single-choice store list fetched from the server. The constructor's type and
 * storeId pre-select entries. Taps on either list update the shared fields type and selectedValue
 * and redraw that list. The confirm button hands both values to the ConfirmListener; the reset
 * button only calls the ResetListener. Both buttons dismiss the popup only when their listener is
 * set.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.View.adapter.CommonFilterAdapter;
import com.project.buxiaosheng.View.adapter.CommonSelectAdapter;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.model.FilterItem;
import com.project.buxiaosheng.model.store.StoreApi;
import com.project.buxiaosheng.manager.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterPopup2 extends BasePopup {

    /**
     * Holds the three fixed choices with ids 0 to 2, built once in initAdapters; the selected flag
     * of each entry mirrors type.
     */
    private List<FilterItem> filterItems = new ArrayList<>();
    private ConfirmListener confirmListener;
    private ResetListener resetListener;
    /**
     * Set by the constructor and by taps on the filter list. A value outside 0 to 2 leaves every
     * entry unselected and is passed to onConfirm unchanged.
     */
    private int type = -1;

    private RecyclerView filterRecyclerView;
    private RecyclerView selectRecyclerView;
    private CommonFilterAdapter filterAdapter;
    private CommonSelectAdapter selectAdapter;
    private LinearLayout storeLayout;
    /**
     * Store id reported on confirm; 0 matches the leading entry that loadStores adds ahead of the
     * real stores.
     */
    private int selectedValue = 0;
    /**
     * Filled by loadStores and shared with selectAdapter, so the list is changed in place and then
     * notified, never replaced.
     */
    private List<OptionItem> storeItems = new ArrayList<>();

    public FilterPopup2(Context context, int type, int storeId) {
        super(context);
        this.type = type;
        this.selectedValue = storeId;
        // initAdapters reads storeLayout and the recycler views, so initViews must already have
        // assigned them when this line runs.
        initAdapters();
    }

    public void setOnConfirmClickListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnResetClickListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_filter_2;
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.PopupAnimation);

        filterRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        selectRecyclerView = (RecyclerView) findView(R.id.selectRecyclerView);
        storeLayout = (LinearLayout) findView(R.id.storeLayout);

        TextView reset = (TextView) findView(R.id.textReset);
        TextView confirm = (TextView) findView(R.id.textConfirm);

        // With no listener set, tapping reset does nothing at all, not even dismissing.
        reset.setOnClickListener(v -> {
            if (null != resetListener) {
                resetListener.onReset();
                dismiss();
            }
        });

        confirm.setOnClickListener(v -> {
            if (null != confirmListener) {
                // selectedValue is still the constructor's storeId unless a store row was tapped,
                // which is always the case when the store list is hidden.
                confirmListener.onConfirm(type, selectedValue);
                dismiss();
            }
        });
    }

    protected void initAdapters() {
        filterItems.add(new FilterItem(0, "大货", 0 == type));
        filterItems.add(new FilterItem(1, "板布", 1 == type));
        filterItems.add(new FilterItem(2, "送客户板布", 2 == type));

        // The store section is shown, and later filled, only for store mode 1; in any other mode
        // it stays gone and selectAdapter stays null.
        storeLayout.setVisibility(UserManager.getInstance().getStoreMode(mContext) == 1 ? View.VISIBLE : View.GONE);
        filterAdapter = new CommonFilterAdapter(R.layout.item_common_filter, filterItems);
        filterAdapter.bindToRecyclerView(filterRecyclerView);
        // Single choice: type takes the tapped entry's id, then every flag is rewritten so that
        // only the tapped position stays selected.
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            type = filterItems.get(position).getId();
            for (int i = 0; i < filterItems.size(); i++) {
                filterItems.get(i).setSelect(position == i);
            }
            filterAdapter.notifyDataSetChanged();
        });

        if (UserManager.getInstance().getStoreMode(mContext) == 1) {
            selectAdapter = new CommonSelectAdapter(R.layout.item_common_select, storeItems);
            selectAdapter.bindToRecyclerView(selectRecyclerView);
            // Same single-choice pattern for stores; tapping the leading entry sets selectedValue
            // back to 0.
            selectAdapter.setOnItemClickListener(position -> {
                selectedValue = storeItems.get(position).getValue();
                for (int i = 0; i < storeItems.size(); i++) {
                    storeItems.get(i).setSelect(position == i);
                }
                selectAdapter.notifyDataSetChanged();
            });
            loadStores();
        }
    }

    public interface ConfirmListener {
        void onConfirm(int type, int storeId);
    }

    public interface ResetListener {
        void onReset();
    }

    private void loadStores() {
        // The request runs on an io thread and its result is delivered on the main thread, so the
        // list and views below are touched only there; the subscription is added to
        // compositeDisposable.
        compositeDisposable.add(new StoreApi()
                .getStoreList(RequestParamsBuilder.getInstance().build(mContext, new HashMap<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> showToast("获取门店列表失败"))
                .subscribe(storeListResponse -> {
                    if (storeListResponse.getCode() == 200) {
                        // Clearing before the rebuild keeps a repeated load from appending a
                        // second copy of every store.
                        if (storeItems.size() > 0) {
                            storeItems.clear();
                        }
                        // An empty store list hides the whole section, but selectedValue keeps its
                        // constructor value.
                        if (storeListResponse.getData().size() > 0) {
                            // The selected flags follow selectedValue. With selectedValue 5 and
                            // stores with ids 3 and 5, the result is [leading 0: off, 3: off, 5:
                            // on].
                            storeItems.add(new OptionItem("全部门店", 0, selectedValue == 0));
                            for (int i = 0; i < storeListResponse.getData().size(); i++) {
                                storeItems.add(new OptionItem(storeListResponse.getData().get(i).getName(), storeListResponse.getData().get(i).getId(), selectedValue == storeListResponse.getData().get(i).getId()));
                            }
                            selectAdapter.notifyDataSetChanged();
                        } else {
                            storeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // With a non-200 code only the server message is shown, and the list keeps
                        // whatever it held before.
                        showToast(storeListResponse.getMessage());
                    }
                }));
    }
}
