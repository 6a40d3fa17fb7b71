package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the titled side lists (pop_list), two thirds of the screen wide: items given or loaded
 * from the server, shown by label(); a tap closes the popup and hands the item to onPick().
 */
abstract class ListPopup<T> extends BasePopup {
    private final List<T> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    ListPopup(Context context, String title) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        ((TextView) findView(R.id.tv_title)).setText(title);
    }

    protected abstract String label(T item);

    protected abstract void onPick(T item);

    /** Shows the items of the server's answer in place of those shown. */
    void load(Observable<BaseResponse<List<T>>> call) {
        compositeDisposable.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    setItems(response.getData());
                }, new ErrorConsumer(mContext)));
    }

    void setItems(List<T> list) {
        items.clear();
        adapter.clear();
        for (T item : list) {
            items.add(item);
            adapter.add(label(item));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            onPick(items.get(position));
        });
    }
}
