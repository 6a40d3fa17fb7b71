/*
 * Binds each product row of a billing order and writes the user's edits back into that row's
 * ProductListBean in mData. Typing a product name (type 0) resets the row and starts a server
 * search, whose results fill one suggestion list shared by all rows. Picking a suggestion copies
 * its id, price, rate, unit and storage type into the row. Tapping the color opens a color popup
 * and then a stock popup, whose chosen items set the row's number and total, after which every row
 * is rebound and a save_bill_backup event is posted. Handlers read the row position from the
 * holder when they fire, and report to the owner through the listener interfaces and EventBus
 * tags.
 */
package com.project.buxiaosheng.View.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.sales.DirectQuantificationActivity;
import com.project.buxiaosheng.View.pop.StockSelectPopup;
import com.project.buxiaosheng.View.pop.ColorSelectPop;
import com.project.buxiaosheng.Widget.SwipeEditeLayout;
import com.project.buxiaosheng.callback.ResponseObserver;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ImageFileUtils;
import com.project.buxiaosheng.utils.JsonUtils;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

public class CustomerBillingChilderAdapter extends BaseQuickAdapter<DirectBillingOrderEntity.ProductListBean, BaseViewHolder> {
    /**
     * Layout position of the row whose swipe menu was last opened or closed, or -1; the next slide
     * uses it to close that row first.
     */
    private int index = -1;//记录展开item
    private OnTextChangeListener onTextChange;
    private OnCountClickListener onCountClick;
    private OnSelectProductFinishListener onSelectProductFinish;
    private OnDeleteClickListener onDeleteClick;
    private OnValidDataListener valideDataListener;
    private OnShowHistoryPriceListener onShowHistoryPrice;
    /**
     * Suggestions from the latest search, shared by every row. The dropdown adapter shows it, and
     * a picked suggestion is read from it by its dropdown position.
     */
    private List<FunProductListEntity> list = new ArrayList<>();
    private ColorSelectPop mPop;
    /**
     * Subscription of the search in flight, kept so that the next search can dispose it.
     */
    private Disposable search;

    /**
     * With 0, name edits reset the row and search. With 1, the unit, suggestion and color handlers
     * are turned off. Any other value keeps those handlers but leaves name edits alone.
     */
    private int type;
    /**
     * View that the color and stock popups are shown against.
     */
    private View mRootView;

    public CustomerBillingChilderAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity.ProductListBean> data, int type, View mRootView) {
        super(layoutResId, data);
        this.type = type;
        this.mRootView = mRootView;
    }

    /**
     * Searches products by the field's current text; an empty field sends no request. On a 200
     * reply with data it replaces the shared list and refreshes the field's dropdown. It relies on
     * the field's adapter being a ProductSuggestAdapter, which convert installs when type is not
     * 1, and it is only called for type 0.
     */
    private void getProductList(AutoCompleteTextView autoCompleteTextView) {
        if (TextUtils.isEmpty(autoCompleteTextView.getText().toString())) return;
        Map<String, Object> params = new HashMap<>();
        params.put("searchName", autoCompleteTextView.getText().toString());
        // The map sent is the one the builder returns, not the one filled above.
        params = RequestParamsBuilder.getInstance().build(mContext, params);
        // The request runs on the io scheduler and the reply is handled on the main thread, where
        // the list and the dropdown may be touched.
        new UnitApi().searchProducts(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse<List<FunProductListEntity>>>(mContext) {
                    @Override
                    public void onNext(BaseResponse<List<FunProductListEntity>> listBaseResponse) {
                        super.onNext(listBaseResponse);
                        if (listBaseResponse.getCode() == 200 && listBaseResponse.getData() != null) {
                            list.clear();
                            list.addAll(listBaseResponse.getData());
                            ((ProductSuggestAdapter) autoCompleteTextView.getAdapter()).notifyDataSetChanged();
                        } else {
                            // A non-200 code or missing data keeps the old suggestions and shows
                            // the server message.
                            ToastUtil.show(mContext, listBaseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.show(mContext, "获取产品失败");
                    }

                    // A newer search cancels the one still running, so a late answer for older
                    // text can't replace the suggestions.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (search != null) search.dispose();
                        search = d;
                    }
                });
    }

    public void setOnCountClick(OnCountClickListener onCountClick) {
        this.onCountClick = onCountClick;
    }

    public void setOnDeleteClick(OnDeleteClickListener onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    public void setOnSelectProductFinish(OnSelectProductFinishListener onSelectProductFinish) {
        this.onSelectProductFinish = onSelectProductFinish;
    }

    public void setOnShowHistoryPrice(OnShowHistoryPriceListener onShowHistoryPrice) {
        this.onShowHistoryPrice = onShowHistoryPrice;
    }

    public void setOnTextChange(OnTextChangeListener onTextChange) {
        this.onTextChange = onTextChange;
    }

    public void setValideDataListener(OnValidDataListener valideDataListener) {
        this.valideDataListener = valideDataListener;
    }

    /**
     * Binds one row: fills the views from the item, then installs handlers. Those handlers write
     * through mData at the holder's layout position as it is when they fire, not the position at
     * bind time.
     */
    @Override
    protected void convert(BaseViewHolder helper, DirectBillingOrderEntity.ProductListBean item) {
        AutoCompleteTextView productNameView = helper.getView(R.id.et_product_name);//品名
        TextView colorView = helper.getView(R.id.tv_product_color);//颜色
        TextView mTvDelete = helper.getView(R.id.tv_delete);//删除
        EditText priceView = helper.getView(R.id.et_product_price);//单价
        TextView countView = helper.getView(R.id.tv_count);//数量
        TextView unitView = helper.getView(R.id.tv_unit);//单位

        unitView.setText(item.getUnitName());
        // An empty unitBefore is seeded from the row's current unit name.
        if (TextUtils.isEmpty(mData.get(helper.getLayoutPosition()).getUnitBefore()))
            mData.get(helper.getLayoutPosition()).setUnitBefore(mData.get(helper.getLayoutPosition()).getUnitName());
        unitView.setOnClickListener((v) -> {
            // Type 1 rows ignore unit taps. Otherwise the row goes as JSON, with its position and
            // storage type, on the start_activity EventBus tag, in an Intent aimed at
            // DirectQuantificationActivity. A row with no unit only gets a prompt.
            if (type != 1) {
                if (!TextUtils.isEmpty(item.getUnitName())) {
                    Intent intent = new Intent(mContext, DirectQuantificationActivity.class);
                    intent.putExtra("entity", JsonUtils.toJson(mData.get(helper.getLayoutPosition())));
                    intent.putExtra("index", helper.getLayoutPosition());
                    intent.putExtra("type", mData.get(helper.getLayoutPosition()).getStroageType());
                    EventBus.getDefault().post(intent, "start_activity");
                } else
                    ToastUtil.show(mContext, "请选择产品");
            }
        });

        mTvDelete.setOnClickListener(v -> {
            if (onDeleteClick != null)
                onDeleteClick.onItemDelete(helper.getLayoutPosition());
        });

        // A missing item list becomes empty here, because the count loop below and the name
        // watcher's clear both use it without a null check.
        if (mData.get(helper.getLayoutPosition()).getItemList() == null)
            mData.get(helper.getLayoutPosition()).setItemList(new ArrayList<>());
        ((SwipeEditeLayout) helper.itemView).setOnSlide(new SwipeEditeLayout.OnSlideListener() {

            @Override
            public void onSlide(boolean isOpen) {
                // Opening a row closes the row opened before it, if that row is still laid out,
                // and then records this row. For example, opening row 3 while row 1 is open closes
                // row 1 and sets index to 3.
                if (isOpen) {
                    if (index != -1) {
                        SwipeEditeLayout viewCache = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (viewCache != null) {
                            viewCache.close();
                        }
                    }
                    index = helper.getLayoutPosition();
                }
            }

            @Override
            public void onClose() {
                // Closing also closes the recorded row, then records this row's position.
                if (index != -1) {
                    SwipeEditeLayout viewCache = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (viewCache != null) {
                        viewCache.close();
                    }
                }
                index = helper.getLayoutPosition();
            }
        });
        // A reused row view first drops the watcher of the product it showed before, so this
        // setText can't clear that product.
        productNameView.removeTextChangedListener((TextWatcher) productNameView.getTag());
        productNameView.setText(item.getProductName());

        SimpleTextWatcher watcher = null;
        productNameView.addTextChangedListener(watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only for type 0, any edit starts a search and wipes the product id, color, rate,
                // price, name and total. This includes the edit made by picking a suggestion. A
                // row thus never keeps a product picked for different text. unitBefore takes the
                // unit name the row has now.
                if (type == 0) {
                    getProductList(productNameView);
                    item.setProductColorId(0);
                    item.setProductColorName("");
                    //直接开单产品选择就清空 可以加产品 ID 的清空
                    item.setProductId(0);
                    item.setRateType(0);
                    item.setRateValue("");
                    item.setUnitBefore(mData.get(helper.getLayoutPosition()).getUnitName());
                    // The typed text itself is not stored; the name is only set again when a
                    // suggestion is picked.
                    item.setProductName("");
                    item.setPrice("");
                    item.setTotal(0);
                    // Emptying the field also clears the unit, the stock items and the shown
                    // color, unit, count and price. The square view then shows the size of the now
                    // empty list, which is 0.
                    if (TextUtils.isEmpty(s.toString())) {
                        item.setUnitName("");
                        item.setUnitBefore("");
                        item.getItemList().clear();
                        colorView.setText("");
                        unitView.setText("");
                        countView.setText("0");
                        priceView.setText("");
                        helper.setText(R.id.tv_square_unit, String.valueOf(mData.get(helper.getLayoutPosition()).getItemList().size()));
                    }
                }

            }
        });
        // The watcher is kept in the tag so the next bind of this view can remove it before its
        // setText.
        productNameView.setTag(watcher);
        if (type != 1) {
            // The dropdown spans the screen width and wraps its rows.
            productNameView.setDropDownWidth(ImageFileUtils.getScreenWidth(mContext));
            productNameView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            productNameView.setAdapter(new ProductSuggestAdapter(mContext));
            // The name text is set first because that fires the name watcher, which on type 0
            // clears the row; the picked product's values must be written after it. The price text
            // set next is ignored by the price watcher, since focus is in the name field, so
            // setPrice stores it instead.
            productNameView.setOnItemClickListener((adapterView, view, i, l) -> {
                productNameView.setText(list.get(i).getName());
                priceView.setText(list.get(i).getShearPrice());
                //*******自动联想的品名赋值******
                mData.get(helper.getLayoutPosition()).setProductId(list.get(i).getId());
                mData.get(helper.getLayoutPosition()).setProductName(list.get(i).getName());
                mData.get(helper.getLayoutPosition()).setPrice(list.get(i).getShearPrice());
                mData.get(helper.getLayoutPosition()).setRateValue(list.get(i).getRateValue());
                mData.get(helper.getLayoutPosition()).setRateType(list.get(i).getRateType());
                mData.get(helper.getLayoutPosition()).setUnitBefore(list.get(i).getUnitName());
                mData.get(helper.getLayoutPosition()).setUnitName(list.get(i).getUnitName());
                mData.get(helper.getLayoutPosition()).setStroageType(list.get(i).getStorageType());//存储方式：散件、件
                unitView.setText(list.get(i).getUnitName());
                colorView.setText("");
                mData.get(helper.getLayoutPosition()).setProductColorId(0);
                // A new product starts with no color, number 0 and no stock items, matching the
                // zeroed count and square views.
                mData.get(helper.getLayoutPosition()).setNumber("0");
                if (mData.get(helper.getLayoutPosition()).getItemList() != null)
                    mData.get(helper.getLayoutPosition()).getItemList().clear();
                else
                    mData.get(helper.getLayoutPosition()).setItemList(new ArrayList<>());
                countView.setText("0");
                helper.setText(R.id.tv_square_unit, "0");
                if (onSelectProductFinish != null)
                    onSelectProductFinish.onSelectProductFinished();
            });

            colorView.setOnClickListener((v) -> {
                // The color popup needs text in the name field. It opens with the row's product
                // id, which stays 0 unless a suggestion was picked.
                if (!TextUtils.isEmpty(productNameView.getText().toString())) {
                    //品相颜色弹框
                    mPop = new ColorSelectPop(mContext, item.getProductId());
                    mPop.showAtLocation(mRootView, Gravity.END, 0, 0);
                    //选择品相，赋值操作
                    mPop.setOnColorSelectListener((listBean) -> {
                        // Nothing happens without a validation listener. If validate(colorId,
                        // position) returns false, the row's color and items stay as they were.
                        if (listBean != null && valideDataListener != null) {
                            if (valideDataListener.validate(listBean.getId(), helper.getLayoutPosition())) {
                                colorView.setText(listBean.getName());
                                if (mData.get(helper.getLayoutPosition()).getItemList() == null) {
                                    mData.get(helper.getLayoutPosition()).setItemList(new ArrayList<>());
                                }
                                // Switching to a different color drops the stock items picked for
                                // the old one and zeroes the count views.
                                if (mData.get(helper.getLayoutPosition()).getProductColorId() != listBean.getId()) {
                                    if (mData.get(helper.getLayoutPosition()).getItemList() != null) {
                                        mData.get(helper.getLayoutPosition()).getItemList().clear();
                                    }
                                    countView.setText("0");
                                    helper.setText(R.id.tv_square_unit, "0");
                                }
                                mData.get(helper.getLayoutPosition()).setProductColorName(listBean.getName());
                                mData.get(helper.getLayoutPosition()).setProductColorId(listBean.getId());
                                // 已选库存 ID，逗号分隔
                                StringBuilder stockIds = new StringBuilder();
                                if (item.getItemList() != null && item.getItemList().size() > 0) {
                                    for (int z = 0; z < item.getItemList().size(); z++) {
                                        stockIds.append(item.getItemList().get(z).getStockId()).append(",");
                                    }
                                }
                                // Trims the last comma. For example, stock ids 7 and 9 build
                                // "7,9," and become "7,9", while no items give an empty string.
                                // After a color change the list was just cleared, so this is
                                // empty.
                                stockIds = stockIds.length() > 0 ? stockIds.deleteCharAt(stockIds.length() - 1) : stockIds;
                                StockSelectPopup stockPop = new StockSelectPopup(mContext, item.getProductId(), item.getProductColorId(), stockIds.toString());
                                stockPop.show(mRootView, Gravity.END);
                                // On confirm, each result sets the unit name and replaces the
                                // row's items with its own. total adds the item count for storage
                                // type 1 and the items' totals for any other type. number starts
                                // at "0" and adds each result's number as a decimal string. For
                                // example, with storage type 1 a result of 4 items adds 4 to
                                // total.
                                stockPop.setOnComfirmListener((result) -> {
                                    if (result != null) {
                                        if (mData.get(helper.getLayoutPosition()).getItemList() == null) {
                                            mData.get(helper.getLayoutPosition()).setItemList(new ArrayList<>());
                                        }
                                        String number = "0";
                                        int total = 0;
                                        for (int j = 0; j < result.size(); j++) {
                                            mData.get(helper.getLayoutPosition()).setUnitName(result.get(j).getUnitName());
                                            mData.get(helper.getLayoutPosition()).getItemList().clear();
                                            mData.get(helper.getLayoutPosition()).getItemList().addAll(result.get(j).getItemList());
                                            if (mData.get(helper.getLayoutPosition()).getStroageType() == 1)//件
                                                total += result.get(j).getItemList().size();
                                            else
                                                for (int k = 0; k < result.get(j).getItemList().size(); k++) {
                                                    total += mData.get(helper.getLayoutPosition()).getItemList().get(k).getTotal();
                                                }
                                            number = DecimalUtil.add(number, result.get(j).getNumber());
                                        }
                                        mData.get(helper.getLayoutPosition()).setNumber(number);
                                        mData.get(helper.getLayoutPosition()).setTotal(total);
                                        if (onSelectProductFinish != null)
                                            onSelectProductFinish.onSelectProductFinished();
                                        // The position is posted on the save_bill_backup tag. Then
                                        // every row is rebound, so the count is recomputed from
                                        // the new items.
                                        EventBus.getDefault().post(helper.getLayoutPosition(), "save_bill_backup");
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                } else
                    ToastUtil.show(mContext, "请先输入品名");

            });
        }
        // Count and square total are recomputed from the stock items on every bind. number adds
        // each item's formatted show number as a decimal string, and total adds the items' totals.
        // For example, items with totals 3 and 5 show 8 in tv_square_unit, and an empty list shows
        // 0.
        helper.setText(R.id.tv_product_color, item.getProductColorName());
        String number = "0";
        int total = 0;
        for (int i = 0; i < item.getItemList().size(); i++) {
            number = DecimalUtil.add(number, DecimalUtil.format(1, item.getItemList().get(i).getShowNumber()));
            total += item.getItemList().get(i).getTotal();
        }

        helper.setText(R.id.tv_square_unit, String.valueOf(total));
        countView.setText(DecimalUtil.format(1, number));
        // Same watcher swap as the name field: the old watcher leaves before setText, so filling
        // the price never writes into the item this view showed before.
        priceView.removeTextChangedListener((TextWatcher) priceView.getTag());
        priceView.setText(item.getPrice());
        priceView.addTextChangedListener(watcher = new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only edits made while the field has focus are stored, so programmatic setText
                // calls never overwrite the row's price. The listener then receives this adapter's
                // type.
                if (priceView.isFocused()) {
                    mData.get(helper.getLayoutPosition()).setPrice(s.toString());
                    if (onTextChange != null)
                        onTextChange.onTextChanged(type);
                }
            }
        });
        priceView.setTag(watcher);

        // A count tap reports the row's current layout position.
        countView.setOnClickListener((v) -> {
            if (onCountClick != null)
                onCountClick.onCountClick(helper.getLayoutPosition());
        });
    }

    /**
     * Decides whether a color id may be used at a row position; only true applies the color and
     * opens the stock popup.
     */
    public interface OnValidDataListener {
        boolean validate(long id, int position);
    }

    /**
     * Dropdown adapter over the shared suggestion list, showing each product's name and alias.
     */
    private class ProductSuggestAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;

        public ProductSuggestAdapter(Context context) {
            // Stores the context in the outer adapter's mContext, which the inflater below uses.
            CustomerBillingChilderAdapter.this.mContext = context;
            inflater = LayoutInflater.from(mContext);
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Filter getFilter() {
            return new ProductFilter();
        }

        @Override
        public Object getItem(int i) {
            // Items are product names, while the full entries stay in the shared list.
            return list.get(i).getName();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SuggestViewHolder holder;
            // Inflates a row only when none is recycled, keeping its two text views in the tag for
            // reuse.
            if (null == view) {
                view = inflater.inflate(R.layout.item_customer_suggest, null, false);
                holder = new SuggestViewHolder();
                holder.nameView = view.findViewById(R.id.tv_name);
                holder.aliasView = view.findViewById(R.id.tv_product_alias);
                view.setTag(holder);
            } else {
                holder = (SuggestViewHolder) view.getTag();
            }
            holder.nameView.setText(list.get(i).getName());
            holder.aliasView.setText(list.get(i).getAlias());
            return view;
        }

        private class SuggestViewHolder {
            public TextView nameView;
            public TextView aliasView;
        }

        private class ProductFilter extends Filter {

            /**
             * No local filtering: for any typed text the result is the whole shared list, which
             * the server search has already filled.
             */
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (list != null)
                    notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after a suggestion is picked or a stock selection is confirmed.
     */
    public interface OnSelectProductFinishListener {
        void onSelectProductFinished();
    }

    /**
     * Receives the layout position of the row whose delete was tapped.
     */
    public interface OnDeleteClickListener {
        void onItemDelete(int index);
    }

    /**
     * Receives the adapter's type after a focused price edit.
     */
    public interface OnTextChangeListener {
        void onTextChanged(int type);
    }

    /**
     * Receives the layout position of the row whose count was tapped.
     */
    public interface OnCountClickListener {
        void onCountClick(int index);
    }

    public interface OnShowHistoryPriceListener {
        void onShowHistoryPrice(int position);
    }
}
