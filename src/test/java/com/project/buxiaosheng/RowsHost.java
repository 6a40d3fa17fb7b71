package com.project.buxiaosheng;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

/** Test helper: shows an adapter's rows in a RecyclerView over an activity, laid out so they bind. */
public final class RowsHost {
    public final RecyclerView list;

    public RowsHost(BaseQuickAdapter<?, ?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.bindToRecyclerView(list);
        activity.setContentView(list);
        layout();
    }

    /** Measures and lays the list out again, so changed rows are bound anew. */
    public RowsHost layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return this;
    }

    public <V extends View> V view(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public String text(int position, int id) {
        return this.<TextView>view(position, id).getText().toString();
    }

    public void click(int position, int id) {
        view(position, id).performClick();
    }

    /** An entity as the server's JSON gives it. */
    public static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
