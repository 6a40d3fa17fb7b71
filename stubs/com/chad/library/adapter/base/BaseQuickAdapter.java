// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: a RecyclerView adapter that
// inflates one row layout per item and hands each row to convert(), with item (long) clicks,
// load-more when the last row is bound, and an empty view shown while the list is empty.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;
    private int mEmptyLayoutResId;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private boolean mLoadEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Shows the layout as the only row while mData is empty; real rows keep their positions. */
    public void setEmptyView(int layoutResId) {
        mEmptyLayoutResId = layoutResId;
        notifyDataSetChanged();
    }

    /** Asks the listener for more once the last row is bound, until loadMoreComplete/loadMoreEnd. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        mLoading = false;
        mLoadEnd = false;
    }

    /** The page asked for has come; binding the last row may ask for the next one. */
    public void loadMoreComplete() {
        mLoading = false;
        mLoadEnd = false;
    }

    /** No more pages: nothing is asked for until loadMoreComplete. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadEnd = true;
    }

    /** The page asked for failed: binding the last row again asks for it again (the library's retry). */
    public void loadMoreFail() {
        mLoading = false;
    }

    public void remove(int position) {
        mData.remove(position);
        if (showsEmpty()) notifyDataSetChanged();
        else notifyItemRemoved(position);
    }

    private boolean showsEmpty() {
        return mData.isEmpty() && mEmptyLayoutResId != 0;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_VIEW : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        int layout = viewType == EMPTY_VIEW ? mEmptyLayoutResId : mLayoutResId;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        if (viewType == EMPTY_VIEW) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) return;
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null && holder.getLayoutPosition() >= 0)
                    mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition());
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> mOnItemLongClickListener != null
                    && holder.getLayoutPosition() >= 0
                    && mOnItemLongClickListener.onItemLongClick(this, v, holder.getLayoutPosition()));
        }
        convert(holder, mData.get(position));
        if (mLoadMoreListener != null && !mLoading && !mLoadEnd && position == mData.size() - 1) {
            mLoading = true;
            // posted: the listener changes the list, which may not happen while the list lays out
            RequestLoadMoreListener listener = mLoadMoreListener;
            (mRecyclerView != null ? mRecyclerView : holder.itemView).post(listener::onLoadMoreRequested);
        }
    }
}
