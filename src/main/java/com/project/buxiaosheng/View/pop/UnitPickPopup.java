package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Side list of the units of measure, loaded from the server; shown with showAtLocation(View, int).
 * A tap closes it and hands the unit to the listener.
 */
public class UnitPickPopup extends BasePopup {
    private final List<IdNameEntity> units = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(IdNameEntity unit);
    }

    public UnitPickPopup(Context context) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        compositeDisposable.add(new UnitApi().getUnitList(RequestParamsBuilder.getInstance().build(context, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    for (IdNameEntity unit : response.getData()) {
                        units.add(unit);
                        adapter.add(unit.getName());
                    }
                }, new ErrorConsumer(context)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_title)).setText("选择单位");
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onSelect(units.get(position));
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
