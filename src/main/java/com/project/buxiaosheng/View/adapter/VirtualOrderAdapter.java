/*
 * Binds an editable list of order lines and writes edits straight back into the row's entity in
 * mData. Each row holds a product name with server-backed suggestions, a colour, a unit, a
 * quantity and a price. Listeners find their entity by the holder's layout position at event time,
 * so they follow the row after a removal. Name text drives getProductList, which fills the
 * products list shared by every row's dropdown. Quantity, price and removals post update_total or
 * update_price on EventBus, and index tracks the open swipe row.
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

public class VirtualOrderAdapter extends BaseQuickAdapter<VirtualOrderEntity, BaseViewHolder> {

    /**
     * Anchor view for the unit and colour popups, which are shown at Gravity.END; it is supplied
     * by the caller and never reassigned.
     */
    private View mRootView;

    public VirtualOrderAdapter(int layoutResId, @Nullable List<VirtualOrderEntity> data, View mRootView) {
        super(layoutResId, data);
        this.mRootView = mRootView;
    }

    @Override
    protected void convert(BaseViewHolder holder, VirtualOrderEntity item) {
        AutoCompleteTextView nameEv = holder.getView(R.id.name_ev);
        TextView selectColorTV = holder.getView(R.id.select_color_tv);
        TextView numberEv = holder.getView(R.id.number_ev);
        TextView priceEv = holder.getView(R.id.price_ev);
        TextView del = holder.getView(R.id.del);
        TextView unitTV = holder.getView(R.id.unit_tv);
        unitTV.setText(item.getUnitName());
        // A new popup is created on each tap. Its callback writes the chosen unit name into the
        // entity at the holder's position at selection time and updates the label, without posting
        // any total event.
        unitTV.setOnClickListener(v -> {
            UnitPickPopup unitPop = new UnitPickPopup(mContext);
            unitPop.setOnSelectListener(selectItem -> {
                mData.get(holder.getLayoutPosition()).setUnitName(selectItem.getName());
                unitTV.setText(selectItem.getName());
            });
            unitPop.showAtLocation(mRootView, Gravity.END);
        });
        // The screen width becomes the suggestion dropdown's width, so the list spans the whole
        // screen rather than the narrow name field.
        int width = ImageFileUtils.getScreenWidth(mContext);
        // A reused row view drops the watchers of its earlier bind before its fields are set.
        nameEv.removeTextChangedListener((TextWatcher) nameEv.getTag());
        priceEv.removeTextChangedListener((TextWatcher) priceEv.getTag());
        numberEv.removeTextChangedListener((TextWatcher) numberEv.getTag());
        // Fields are filled only after the old watchers are gone. If watchers were still attached,
        // each bind would start a product search and post update_total and update_price, and
        // addTextChangedListener would stack one more watcher per bind.
        selectColorTV.setText(item.getProductColor());
        nameEv.setText(item.getProductName());
        numberEv.setText(item.getNumber());
        priceEv.setText(item.getPrice());

        // A fresh suggestion adapter is attached on every bind, but each one reads the same
        // adapter-level products list, so every row shows the results of the latest search.
        nameEv.setAdapter(new ProductSearchAdapter(mContext));
        nameEv.setDropDownWidth(width);
        nameEv.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // position indexes into products, the list the dropdown was built from, so picking the
        // second suggestion copies products.get(1)'s name, id, shear price and unit. Setting
        // priceEv fires the price watcher, which stores the price again and posts update_price.
        // The colour is cleared because it belonged to the previous product.
        nameEv.setOnItemClickListener((parent, view, position, id) -> {
            mData.get(holder.getLayoutPosition()).setProductName(products.get(position).getName());
            mData.get(holder.getLayoutPosition()).setProductId(products.get(position).getId());
            mData.get(holder.getLayoutPosition()).setPrice(products.get(position).getShearPrice());
            priceEv.setText(products.get(position).getShearPrice());
            mData.get(holder.getLayoutPosition()).setProductColorId(0);
            mData.get(holder.getLayoutPosition()).setProductColor("");
            mData.get(holder.getLayoutPosition()).setUnitName(products.get(position).getUnitName());
            unitTV.setText(products.get(position).getUnitName());
            selectColorTV.setText("");
        });
        // Every text change starts a server search. If the text no longer equals the stored
        // product name, the product and colour ids go back to 0 and the colour is cleared, so a
        // hand-typed name never keeps an old product's ids. On picking a suggestion the text
        // changes before the item-click listener runs, so the ids are reset here and then set
        // again there.
        nameEv.setTag(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                getProductList(nameEv);
                if (!s.toString().equals(mData.get(holder.getLayoutPosition()).getProductName())) {
                    mData.get(holder.getLayoutPosition()).setProductId(0);
                    mData.get(holder.getLayoutPosition()).setProductColorId(0);
                    mData.get(holder.getLayoutPosition()).setProductColor("");
                    selectColorTV.setText("");
                }
            }
        });
        // The watcher is kept in the view's tag so the next bind of this recycled view can find it
        // and remove it before setting new text.
        nameEv.addTextChangedListener((TextWatcher) nameEv.getTag());
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions shift after a removal, so the open-row marker is dropped before the
                // list is rebound; the totals are refreshed here, as a redraw runs no watcher.
                index = -1;
                mData.remove(holder.getLayoutPosition());
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_total");
                EventBus.getDefault().post("", "update_price");
            }
        });
        // The row layout's root must be a SwipeEditeLayout, or this cast throws ClassCastException
        // on bind.
        SwipeEditeLayout itemView = (SwipeEditeLayout) holder.itemView;
        itemView.setOnSlide(new SwipeEditeLayout.OnSlideListener() {
            @Override
            public void onSlide(boolean slide) {
                // When this row slides open, the row recorded in index is closed first, so only
                // one row stays open. findViewByPosition returns null for a row scrolled off
                // screen, and then nothing is closed. For example, with row 2 open, sliding row 5
                // closes row 2 and sets index to 5.
                if (slide) {
                    if (index != -1) {
                        SwipeEditeLayout view = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (view != null) {
                            view.close();
                        }
                    }
                    index = holder.getLayoutPosition();
                }
            }

            @Override
            public void onClose() {
                // On close, the recorded row is closed the same way, and this row's position is
                // then recorded in index.
                if (index != -1) {
                    SwipeEditeLayout view = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (view != null) {
                        view.close();
                    }
                }
                index = holder.getLayoutPosition();

            }
        });

        // An empty price is stored as "0" rather than as an empty string. Only update_price is
        // posted here, while the number watcher posts both events.
        priceEv.setTag(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    mData.get(holder.getLayoutPosition()).setPrice(s.toString());
                } else {
                    mData.get(holder.getLayoutPosition()).setPrice("0");
                }
                EventBus.getDefault().post("", "update_price");
            }

        });
        priceEv.addTextChangedListener((TextWatcher) priceEv.getTag());

        selectColorTV.setOnClickListener(view -> {
            // The picker opens only when the name field has text. It gets the entity's stored
            // product id, which is 0 after a hand-typed name until a suggestion is picked. A null
            // colour leaves the row unchanged.
            if (!TextUtils.isEmpty(nameEv.getText().toString())) {
                mPop = new ColorSelectPop(mContext, mData.get(holder.getLayoutPosition()).getProductId());
                mPop.showAtLocation(mRootView, Gravity.END, 0, 0);
                mPop.setOnColorSelectListener(color -> {
                    if (color != null) {
                        selectColorTV.setText(color.getName());
                        mData.get(holder.getLayoutPosition()).setProductColor(color.getName());
                        mData.get(holder.getLayoutPosition()).setProductColorId(color.getId());
                    }
                });
            } else {
                ToastUtil.show(mContext, "请先输入品名");
            }
        });
        // The number is stored as raw text, so clearing the field stores an empty string, unlike
        // the price. Every change posts both update_total and update_price.
        numberEv.setTag(new TextWatcher() {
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
        numberEv.addTextChangedListener((TextWatcher) numberEv.getTag());
    }

    /**
     * Empty text returns at once, so clearing the name keeps the previous results in products.
     * Otherwise searchName goes through RequestParamsBuilder to UnitApi.searchProducts on the io
     * scheduler, and the reply is handled on the main thread. A code of 200 with non-null data
     * replaces products and refreshes the dropdown of the field that searched. Any other reply,
     * including 200 with null data, shows the server message.
     */
    private void getProductList(AutoCompleteTextView nameEv) {
        if (TextUtils.isEmpty(nameEv.getText().toString())) {
            return;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("searchName", nameEv.getText().toString());
        Map<String, Object> params = RequestParamsBuilder.getInstance().build(mContext, maps);
        UnitApi unitApi = new UnitApi();
        unitApi.searchProducts(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResponseObserver<BaseResponse<List<FunProductListEntity>>>(mContext) {
                    @Override
                    public void onNext(BaseResponse<List<FunProductListEntity>> value) {
                        super.onNext(value);
                        if (value.getCode() == 200) {
                            if (value.getData() != null) {
                                products.clear();
                                products.addAll(value.getData());
                                ((ProductSearchAdapter) nameEv.getAdapter()).notifyDataSetChanged();
                                return;
                            }
                        }

                        ToastUtil.show(mContext, value.getMessage());
                    }

                    // A newer search cancels the one still running, so the answer for older text
                    // can't arrive last and replace the results.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (search != null) search.dispose();
                        search = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base observer's handling, a toast says the products could not
                        // be fetched; products keeps its earlier contents.
                        super.onError(e);
                        ToastUtil.show(mContext, "获取产品失败");
                    }
                });
    }


    /**
     * Holds the colour popup most recently opened from any row; it is replaced on each tap of a
     * colour field.
     */
    private ColorSelectPop mPop;
    /**
     * Holds the subscription of the product search still in flight.
     */
    private Disposable search;
    /**
     * Holds suggestion results shared by all rows and their dropdown adapters; each successful
     * search replaces them wholesale.
     */
    private List<FunProductListEntity> products = new ArrayList<>();
    /**
     * Holds the layout position of the swipe row last recorded as open, or -1 when none is; a
     * delete resets it to -1.
     */
    private int index = -1;


    /**
     * Dropdown adapter that reads the outer products list directly rather than keeping a copy.
     * getItem returns the product name, which Filter's default convertResultToString turns into
     * the text placed in the field on a pick.
     */
    private class ProductSearchAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;


        public ProductSearchAdapter(Context context) {
            inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its text views cached in the tag only when convertView is
            // null; each row then shows the product's name and alias.
            ProductViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_search_item, null, false);
                holder = new ProductViewHolder();
                holder.aliasText = convertView.findViewById(R.id.alias_text);
                holder.nameText = convertView.findViewById(R.id.name_text);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            holder.nameText.setText(products.get(position).getName());
            holder.aliasText.setText(products.get(position).getAlias());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new ProductFilter();
        }

        private class ProductViewHolder {
            public TextView nameText, aliasText;

        }

        // Always returns the full product list; the server already filtered by search name
        private class ProductFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = products;
                results.count = products.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        }
    }

}
