/*
 * keeps the editable rows of a virtual order, each with a product field that suggests matches from
 * a server search, a color picker, a unit picker, count and price fields and a delete button
 * inside a SwipeEditeLayout. edits are written straight into the entity in mData at the holder's
 * current layout position, and count, price and delete changes post "update_total" and/or
 * "update_price" on EventBus so the screen holding the adapter can recount. any product field's
 * text change starts a search whose results replace the one products list shared by the suggestion
 * adapters of all rows. index remembers the single row slid open so opening another closes it, and
 * the root view given to the constructor anchors the popups.
 */
package com.project.buxiaosheng.View.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.Entity.VirtualOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.UnitPickPopup;
import com.project.buxiaosheng.View.pop.ColorSelectPop;
import com.project.buxiaosheng.Widget.SwipeEditeLayout;
import com.project.buxiaosheng.callback.ResponseObserver;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.utils.ImageFileUtils;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

public class ElectronicVirtualOrderAdapter extends BaseQuickAdapter<VirtualOrderEntity, BaseViewHolder> {
    /**
     * layout position of the row last slid open, or -1 when none is known
     */
    private int index = -1;
    private View mRootView;
    /**
     * a single list shared by every row's suggestion adapter; searches refill it in place, so
     * adapters built in earlier binds see new results too
     */
    private List<FunProductListEntity> products = new ArrayList<>();
    private ColorSelectPop mPop;
    /**
     * subscription of the product search still running, disposed when the next search subscribes
     */
    private Disposable search;


    public ElectronicVirtualOrderAdapter(int layoutResId, @Nullable List<VirtualOrderEntity> data, View rootView) {
        super(layoutResId, data);
        mRootView = rootView;
    }


    /**
     * searches products by the field's current text; empty text sends no request and leaves the
     * previous results in place
     */
    private void getProductList(AutoCompleteTextView autoText) {
        if (TextUtils.isEmpty(autoText.getText().toString())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("searchName", autoText.getText().toString());
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(mContext, params);
        new UnitApi().searchProducts(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse<List<FunProductListEntity>>>(mContext) {
                    // a newer search cancels the one still running, so the answer for older text
                    // can't arrive last
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (search != null) search.dispose();
                        search = d;
                    }

                    @Override
                    public void onNext(BaseResponse<List<FunProductListEntity>> list) {
                        super.onNext(list);
                        // only code 200 with data replaces the list, cleared and refilled in place
                        // so every suggestion adapter keeps pointing at it; any other answer shows
                        // the server message and keeps the old results
                        if (list.getCode() == 200 && list.getData() != null) {
                            products.clear();
                            products.addAll(list.getData());
                            ((ProductSuggestAdapter) autoText.getAdapter()).notifyDataSetChanged();
                        } else {
                            ToastUtil.show(mContext, list.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // the base observer's error handling runs first, then the failure toast
                        super.onError(e);
                        ToastUtil.show(mContext, "获取产品失败");
                    }
                });
    }

    @Override
    protected void convert(BaseViewHolder holder, VirtualOrderEntity item) {
        AutoCompleteTextView productEdit = holder.getView(R.id.edit_item_virtual_order_product);
        TextView colorText = holder.getView(R.id.text_item_virtual_order_color);
        TextView countEdit = holder.getView(R.id.text_item_virtual_order_count);
        TextView priceText = holder.getView(R.id.text_item_virtual_order_price);
        TextView deleteButton = holder.getView(R.id.text_item_virtual_order_delete);
        TextView unitView = holder.getView(R.id.text_item_virtual_order_company);
        // the screen width becomes the dropdown width, so suggestions span the screen
        int width = ImageFileUtils.getScreenWidth(mContext);
        // a reused row view drops the watchers of its earlier bind before its fields are set
        productEdit.removeTextChangedListener((TextWatcher) productEdit.getTag());
        priceText.removeTextChangedListener((TextWatcher) priceText.getTag());
        countEdit.removeTextChangedListener((TextWatcher) countEdit.getTag());

        unitView.setText(item.getUnitName());
        // the chosen unit is written to the entity at the row's current position as well as to the
        // view, so it survives a redraw
        unitView.setOnClickListener(v -> {
            UnitPickPopup pickPopup = new UnitPickPopup(mContext);
            pickPopup.setOnSelectListener(pickBean -> {
                mData.get(holder.getLayoutPosition()).setUnitName(pickBean.getName());
                unitView.setText(pickBean.getName());
            });
            pickPopup.showAtLocation(mRootView, Gravity.END);
        });

        // these fields are filled while their old watchers are off and before the new ones are
        // attached, so filling them starts no search and posts no event
        colorText.setText(item.getProductColor());
        productEdit.setText(item.getProductName());
        countEdit.setText(item.getNumber());
        priceText.setText(item.getPrice());
        // each bind builds a new suggestion adapter, but all of them read the shared products list
        productEdit.setAdapter(new ProductSuggestAdapter(mContext, products));
        productEdit.setDropDownWidth(width);
        productEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // picking a suggestion copies its name, id, shear price and unit into the entity and
        // clears the color, as color id 0 with an empty name; setting the price text also runs the
        // price watcher, which stores the price again and posts update_price
        productEdit.setOnItemClickListener((parent, view, position, id) -> {
            mData.get(holder.getLayoutPosition()).setProductName(products.get(position).getName());
            mData.get(holder.getLayoutPosition()).setProductId(products.get(position).getId());
            mData.get(holder.getLayoutPosition()).setPrice(products.get(position).getShearPrice());
            priceText.setText(products.get(position).getShearPrice());
            mData.get(holder.getLayoutPosition()).setProductColorId(0);
            mData.get(holder.getLayoutPosition()).setProductColor("");
            mData.get(holder.getLayoutPosition()).setUnitName(products.get(position).getUnitName());
            unitView.setText(products.get(position).getUnitName());
            colorText.setText("");
        });
        // the watcher is kept in the view's tag so the next bind of this view can find and remove
        // it
        productEdit.setTag(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                getProductList(productEdit);
                // a typed name that no longer matches the chosen product clears the selection
                if (!s.toString().equals(mData.get(holder.getLayoutPosition()).getProductName())) {
                    mData.get(holder.getLayoutPosition()).setProductId(0);
                    mData.get(holder.getLayoutPosition()).setProductColorId(0);
                    mData.get(holder.getLayoutPosition()).setProductColor("");
                    colorText.setText("");
                }
            }
        });
        productEdit.addTextChangedListener((TextWatcher) productEdit.getTag());

        deleteButton.setOnClickListener(v -> {
            // index is reset because removing a row shifts the positions of the rows after it
            index = -1;
            mData.remove(holder.getLayoutPosition());
            notifyDataSetChanged();
            // the totals are refreshed here, as a redraw runs no watcher
            EventBus.getDefault().post("", "update_total");
            EventBus.getDefault().post("", "update_price");
        });
        // only one row may stay slid open: the previously opened one is closed
        ((SwipeEditeLayout) holder.itemView).setOnSlide(new SwipeEditeLayout.OnSlideListener() {
            @Override
            public void onSlide(boolean open) {
                if (open) {
                    if (index != -1) {
                        // findViewByPosition gives null for a row that is off screen, and then
                        // nothing is closed
                        SwipeEditeLayout oldLayout = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (oldLayout != null) {
                            oldLayout.close();
                        }
                    }
                    index = holder.getLayoutPosition();
                }
            }

            @Override
            public void onClose() {
                if (index != -1) {
                    SwipeEditeLayout oldLayout = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (oldLayout != null) {
                        oldLayout.close();
                    }
                }
                index = holder.getLayoutPosition();
            }
        });
        // the watcher is kept in the tag for removal on the next bind; the meaning of the 2 comes
        // from SimpleTextWatcher
        priceText.setTag(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // an emptied price field is stored as "0", so the entity never holds an empty
                // price
                if (s.length() > 0) {
                    mData.get(holder.getLayoutPosition()).setPrice(s.toString());
                } else {
                    mData.get(holder.getLayoutPosition()).setPrice("0");
                }
                EventBus.getDefault().post("", "update_price");
            }
        });
        priceText.addTextChangedListener((TextWatcher) priceText.getTag());
        colorText.setOnClickListener(v -> {
            // the color popup only opens once the product field has text; it is given the entity's
            // product id, which is 0 when the typed name no longer matches a chosen product, and a
            // null color changes nothing
            if (!TextUtils.isEmpty(productEdit.getText().toString())) {
                mPop = new ColorSelectPop(mContext, mData.get(holder.getLayoutPosition()).getProductId());
                mPop.showAtLocation(mRootView, Gravity.END, 0, 0);
                mPop.setOnColorSelectListener(color -> {
                    if (color != null) {
                        colorText.setText(color.getName());
                        mData.get(holder.getLayoutPosition()).setProductColor(color.getName());
                        mData.get(holder.getLayoutPosition()).setProductColorId(color.getId());
                    }
                });
            } else {
                ToastUtil.show(mContext, "请先输入品名");
            }
        });
        // unlike the price, the count is stored as typed, empty text included, and both totals are
        // asked to refresh
        countEdit.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mData.get(holder.getLayoutPosition()).setNumber(s.toString());
                EventBus.getDefault().post("", "update_total");
                EventBus.getDefault().post("", "update_price");
            }
        });
        countEdit.addTextChangedListener((TextWatcher) countEdit.getTag());
    }

    /**
     * dropdown adapter over the shared search results; getItem returns the product name, so that
     * name is what the field shows once a suggestion is picked
     */
    private class ProductSuggestAdapter extends BaseAdapter implements Filterable {
        private List<FunProductListEntity> products;
        private LayoutInflater inflater;

        public ProductSuggestAdapter(Context context, List<FunProductListEntity> products) {
            inflater = LayoutInflater.from(context);
            this.products = products;
        }

        @Override
        public Filter getFilter() {
            // a new filter is made on every call
            return new ProductSuggestFilter();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            // ids are plain positions, as the list is replaced on each search
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProductViewHolder viewHolder;
            // inflated rows are reused, keeping their two text views in a ProductViewHolder stored
            // in the tag
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_popup_list_name, null, false);
                viewHolder = new ProductViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.text_name);
                viewHolder.aliasView = convertView.findViewById(R.id.text_item_pop_alias);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProductViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(products.get(position).getName());
            viewHolder.aliasView.setText(products.get(position).getAlias());
            return convertView;
        }

        // no local filtering: the list always shows the latest search results
        private class ProductSuggestFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // the constraint is ignored: the whole current list and its size are returned
                FilterResults results = new FilterResults();
                results.values = products;
                results.count = products.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // the dropdown is redrawn whenever the list exists, even when it is empty
                if (products != null)
                    notifyDataSetChanged();
            }
        }

        private class ProductViewHolder {
            public TextView nameView;
            public TextView aliasView;
        }
    }
}
