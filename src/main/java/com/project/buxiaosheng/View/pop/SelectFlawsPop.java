package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.api.quality.QualityApi;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Side list of the flaw types (疵点), loaded from the server. A tap closes it and hands the flaw on.
 */
public class SelectFlawsPop extends BasePopup {
    private final List<IdNameEntity> flaws = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(IdNameEntity flaw);
    }

    public SelectFlawsPop(Context context) {
        super(context);
        setWidth(ImageFileUtils.getScreenWidth(context) * 2 / 3);
        compositeDisposable.add(new QualityApi().getFlawList(RequestParamsBuilder.getInstance().build(context, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        showToast(response.getMessage());
                        return;
                    }
                    for (IdNameEntity flaw : response.getData()) {
                        flaws.add(flaw);
                        adapter.add(flaw.getName());
                    }
                }, new ErrorConsumer(context)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_title)).setText("选择疵点");
        ListView list = (ListView) findView(R.id.lv_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onClick(flaws.get(position));
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }
}
