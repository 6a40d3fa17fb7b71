/*
 * Shows one product's sales statistics narrowed to either a single customer (rows are colours) or
 * a single colour (rows are customers), as a totals header over a paged list. The "type" extra
 * picks the mode. initView reads the product, scope, shop, single/multi filter and date range from
 * the launching intent, then fires loadSummary and loadProductColorList. The search box, the
 * filter popup and the date popups each update the shared fields (searchName, singleType,
 * companyShopId, startDate, endDate), reset pageNo to 1 and reissue both requests. Tapping a row
 * opens SalesStatisticalActivity with the current filters and both ids filled in.
 */
package com.project.buxiaosheng.View.activity.analysis;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductCustomerColorEntity;
import com.project.buxiaosheng.Entity.ProductCustomerOrColorTotalEntity;
import com.project.buxiaosheng.View.activity.sales.SalesStatisticalActivity;
import com.project.buxiaosheng.View.adapter.ProductInfoAnalysisAdapter;
import com.project.buxiaosheng.View.pop.DateRangePopup;
import com.project.buxiaosheng.View.pop.DatePopup;
import com.project.buxiaosheng.View.pop.FilterPopup2;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.network.api.AnalysisApi;
import com.project.buxiaosheng.utils.DateFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品-客户/颜色销售统计页面
 */
public class ProductCustomerColorAnalysisActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_sale_num)
    TextView tvSaleNum;
    @BindView(R.id.tv_sale_total)
    TextView tvSaleTotal;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_profit)
    TextView tvProfit;
    @BindView(R.id.tv_rate)
    TextView tvRate;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_maori)
    View llMaori;
    @BindView(R.id.tv_maori)
    TextView tvMaori;

    /**
     * Built over entities itself, so rows added to or cleared from that list appear once
     * notifyDataSetChanged runs.
     */
    private ProductInfoAnalysisAdapter adapter;
    /**
     * Dates last picked, handed to both date popups when they open; the quick picker refills this
     * list in place, while the range picker replaces it with the list it returns.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * An empty or null value means no bound: both requests only send a date that TextUtils.isEmpty
     * rejects as non-empty.
     */
    private String startDate = "", endDate = ""; //开始时间 结束时间
    private String searchName = ""; //搜索内容
    /**
     * One-based; while it is 1, the next successful list response replaces the rows instead of
     * appending to them.
     */
    private int pageNo = 1; //当前页面

    /**
     * 0 sends no shop filter; users whose role type is not 1 get their own shop put here instead.
     */
    private int companyShopId = 0; //门店
    private String companyShopName = "";
    /**
     * Rows shown by the adapter; cleared only when a page-1 response with code 200 arrives.
     */
    private List<ProductCustomerColorEntity> entities = new ArrayList<>();
    /**
     * -1 is left out of both requests, so the server applies no single/multi filter.
     */
    private int singleType = -1; //单/多品，-1为全部
    /**
     * Derived from the "type" extra (0 gives 2, anything else 3); it also decides whether colorId
     * or customerId is sent.
     */
    private int productType; //2：客户，3：颜色

    private int productId; //商品id


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_customer_color_analysis;
    }

    @Override
    protected void initView() {
        // Type 0 scopes the screen to one customer, so the list column is labelled as colours; any
        // other value scopes it to one colour and lists customers.
        if (getIntent().getIntExtra("type", 0) == 0) {
            tvTitle.setText(String.format("%s - %s", getIntent().getStringExtra("productName"), getIntent().getStringExtra("customerName")));
            tvOne.setText("颜色");
        } else {
            tvTitle.setText(String.format("%s - %s", getIntent().getStringExtra("productName"), getIntent().getStringExtra("colorName")));
            tvOne.setText("客户");
        }
        singleType = getIntent().getIntExtra("singleType", -1);
        companyShopId = getIntent().getIntExtra("companyShopId", 0);
        // A zero shop from the caller is kept only for role type 1, meaning all shops; other roles
        // fall back to their own shop.
        if (companyShopId == 0 && UserManager.getInstance().getRoleType(this) != 1) {
            companyShopId = UserManager.getInstance().getCompanyShopId(this);
        }
        companyShopName = getIntent().getStringExtra("companyShopName");
        productType = getIntent().getIntExtra("type", 0) == 0 ? 2 : 3;
        productId = getIntent().getIntExtra("productId", 0);
        // Either date may be null if the caller left it out; then tvTime keeps its layout text and
        // no date is sent.
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // Equal bounds show as one date; otherwise the text reads "start 至 end".
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            if (startDate.equals(endDate)) {
                tvTime.setText(startDate);
            } else {
                tvTime.setText(String.format("%s 至 %s", startDate, endDate));
            }
        }
        adapter = new ProductInfoAnalysisAdapter(entities);
        adapter.bindToRecyclerView(rvList);
        // pageNo is raised before the request, so the response sees a page above 1 and appends to
        // the existing rows.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
                loadProductColorList();
            }
        }, rvList);
        // The new screen gets the current filters, this screen's fixed dimension and the tapped
        // row's dimension; the ids are put as long values.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, SalesStatisticalActivity.class);
            intent.putExtra("refresh", true);
            intent.putExtra("productName", getIntent().getStringExtra("productName"));
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            intent.putExtra("productId", (long) productId);
            intent.putExtra("companyShopId", companyShopId);
            intent.putExtra("companyShopName", companyShopName);
            intent.putExtra("singleType", singleType);
            // In type 0 the tapped row supplies the colour and the customer comes from this
            // screen's intent; otherwise the row supplies the customer and the colour comes from
            // the intent.
            if (getIntent().getIntExtra("type", 0) == 0) {
                intent.putExtra("colorId", (long) entities.get(position).getColorId());
                intent.putExtra("customerId", (long) getIntent().getIntExtra("customerId", 0));
                intent.putExtra("colorName", entities.get(position).getName());
                intent.putExtra("customerName", getIntent().getStringExtra("customerName"));
            } else {
                intent.putExtra("colorId", (long) getIntent().getIntExtra("colorId", 0));
                intent.putExtra("customerName", entities.get(position).getName());
                intent.putExtra("colorName", getIntent().getStringExtra("colorName"));
                intent.putExtra("customerId", (long) entities.get(position).getCustomerId());
            }
            openActivity(intent);
        });
        // Only the IME search action is handled; returning false for other actions leaves them to
        // the default handling. The summary reloads too because it also filters by searchName.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchName = etSearch.getText().toString();
                pageNo = 1;
                loadProductColorList();
                loadSummary();
                return true;
            }
            return false;
        });
        // The two maori views are shown only to role type 1 users.
        llMaori.setVisibility(UserManager.getInstance().getRoleType(this) == 1 ? View.VISIBLE : View.GONE);
        tvMaori.setVisibility(UserManager.getInstance().getRoleType(this) == 1 ? View.VISIBLE : View.GONE);
        // The two requests run independently, so the header and list may update in either order.
        loadSummary();
        loadProductColorList();
    }

    @OnClick({R.id.iv_back, R.id.tv_filter, R.id.ll_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.tv_filter:
                // The popup opens with the current single type and shop.
                FilterPopup2 filterPopup = new FilterPopup2(this, singleType, companyShopId);
                filterPopup.showPopup(rootView, Gravity.END);
                // Reset restores the same defaults initView uses: the user's own shop for roles
                // other than 1, 0 (all shops) for role 1, and -1 for single type.
                filterPopup.setOnResetClickListener(() -> {
                    if (UserManager.getInstance().getRoleType(this) != 1) {
                        companyShopId = UserManager.getInstance().getCompanyShopId(this);
                    } else {
                        companyShopId = 0;
                    }
                    singleType = -1;

                    pageNo = 1;
                    loadProductColorList();
                    loadSummary();
                });
                // The lambda parameters shadow the fields, hence the explicit this.
                filterPopup.setOnConfirmClickListener((singleType, companyShopId) -> {
                    this.companyShopId = companyShopId;
                    this.singleType = singleType;
                    pageNo = 1;
                    loadProductColorList();
                    loadSummary();
                });
                break;

            case R.id.ll_date:
                DatePopup datePopup = new DatePopup(this, dateList);
                datePopup.showAsDropDown(toolbar);
                datePopup.setOnDateListener(new DatePopup.DateListener() {
                    @Override
                    public void onDateSelected(List<String> list) {
                        // A null list clears the date filter and restores the default text. A list
                        // of one date sets both bounds to it, and two dates give a range. Any
                        // other size shows a toast and returns without reloading, leaving
                        // startDate and endDate unchanged.
                        dateList.clear();
                        if (list != null) {
                            dateList.addAll(list);
                            if (list.size() == 1) {
                                startDate = list.get(0);
                                endDate = list.get(0);
                                tvTime.setText(list.get(0));
                            } else if (list.size() == 2) {
                                startDate = list.get(0);
                                endDate = list.get(1);
                                tvTime.setText(String.format("%s 至 %s", list.get(0), list.get(1)));
                            } else {
                                showToast("请选择时间");
                                return;
                            }
                        } else {
                            startDate = "";
                            endDate = "";
                            tvTime.setText(DateFormatter.getInstance().getDefaultDateText());
                        }
                        pageNo = 1;
                        loadProductColorList();
                        loadSummary();
                    }

                    @Override
                    public void onCustomDate() {
                        // Dismisses the quick-pick popup on the UI thread and opens the range
                        // picker under the toolbar in its place.
                        runOnUiThread(() -> {
                            datePopup.dismiss();
                            DateRangePopup rangePopup = new DateRangePopup(mContext, dateList);
                            rangePopup.showAsDropDown(toolbar);
                            // The returned list becomes dateList. One date sets both bounds, two
                            // set a range, and any other count clears both, so the requests then
                            // carry no dates.
                            rangePopup.setOnResultListener(list -> {
                                dateList = list;
                                tvTime.setText(DateFormatter.getInstance().formatDateList(dateList));
                                if (list.size() == 1) {
                                    startDate = list.get(0);
                                    endDate = startDate;
                                } else if (list.size() == 2) {
                                    startDate = list.get(0);
                                    endDate = list.get(1);
                                } else {
                                    startDate = "";
                                    endDate = "";
                                }
                                pageNo = 1;
                                loadProductColorList();
                                loadSummary();
                            });
                        });
                    }
                });
                break;
        }
    }

    /**
     * 商品-客户/颜色销售统计列表
     */
    private void loadProductColorList() {
        // Builds the page query from the shared fields. Empty dates and singleType -1 are left
        // out, and the scope id (colorId or customerId) is reread from the intent on every call,
        // defaulting to 0 if absent.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(startDate)) {
            map.put("startDate", startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            map.put("endDate", endDate);
        }

        if (singleType != -1) {
            map.put("singleType", singleType);
        }

        map.put("productId", productId);
        map.put("pageNo", pageNo);
        // Must match the 15 in the last-page check in onSuccess.
        map.put("pageSize", 15);
        map.put("productType", productType);
        map.put("searchName", searchName);
        if (productType == 3) {
            map.put("colorId", getIntent().getIntExtra("colorId", 0));
        } else {
            map.put("customerId", getIntent().getIntExtra("customerId", 0));
        }

        // For users whose role type is not 1, the field is overwritten with their own shop on
        // every call, so a shop picked in the filter is replaced before sending.
        if (UserManager.getInstance().getRoleType(ProductCustomerColorAnalysisActivity.this) != 1) {
            companyShopId = UserManager.getInstance().getCompanyShopId(ProductCustomerColorAnalysisActivity.this);
        }

        // 0 is left out, so a role 1 user with no shop chosen queries every shop.
        if (companyShopId != 0) {
            map.put("companyShopId", companyShopId);
        }

        Map<String, Object> params = RequestParamsBuilder.getInstance().build(this, map);
        // The request runs on the io scheduler and its result is handled on the main thread; the
        // subscription is held in compositeDisposable.
        compositeDisposable.add(new AnalysisApi().getProductCustomerColorList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<ProductCustomerColorEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<ProductCustomerColorEntity>> listBaseResponse) {
                        // Only code 200 changes the rows; any other code shows the server message
                        // and leaves the list as it was.
                        if (listBaseResponse.getCode() == 200) {
                            // Page 1 replaces the current rows, and later pages are appended after
                            // them.
                            if (pageNo == 1) {
                                if (entities.size() > 0) {
                                    entities.clear();
                                }
                            }
                            entities.addAll(listBaseResponse.getData());

                            adapter.notifyDataSetChanged();
                            // A short page ends load-more. With 40 matching rows, pages return 15,
                            // 15 and 10, and the third stops paging. An exact multiple, such as
                            // 30, needs one more empty request before loadMoreEnd runs.
                            if (listBaseResponse.getData().size() < 15) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            showToast(listBaseResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer(this)));
    }

    /**
     * 客户/颜色销售统计数据汇总接口
     */
    private void loadSummary() {
        // Sends the same filters as the list without paging; productId is read from the intent,
        // the same source initView used for the field.
        HashMap<String, Object> map = new HashMap<>();

        if (singleType != -1) {
            map.put("singleType", singleType);
        }

        map.put("searchName", searchName);


        if (!TextUtils.isEmpty(startDate)) {
            map.put("startDate", startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            map.put("endDate", endDate);
        }

        map.put("productId", getIntent().getIntExtra("productId", 0));
        map.put("productType", productType);
        if (productType == 3) {
            map.put("colorId", getIntent().getIntExtra("colorId", 0));
        } else {
            map.put("customerId", getIntent().getIntExtra("customerId", 0));
        }

        // Users other than role 1 always send their own shop; role 1 sends the filter's shop, as
        // the list does, so the totals match the rows.
        if (UserManager.getInstance().getRoleType(ProductCustomerColorAnalysisActivity.this) != 1) {
            map.put("companyShopId", UserManager.getInstance().getCompanyShopId(ProductCustomerColorAnalysisActivity.this));
        } else if (companyShopId != 0) {
            map.put("companyShopId", companyShopId);
        }

        Map<String, Object> params = RequestParamsBuilder.getInstance().build(this, map);
        compositeDisposable.add(new AnalysisApi().getProductCustomerColorTotal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<ProductCustomerOrColorTotalEntity>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<ProductCustomerOrColorTotalEntity> productEntityBaseResponse) {
                        // On code 200 it fills the five header views. The row count gets a "条数"
                        // prefix, and the rate is wrapped as "盈利率" + value + "%": the doubled %%
                        // in the format writes a literal percent sign, so "12.5" shows as
                        // 盈利率12.5%.
                        if (productEntityBaseResponse.getCode() == 200) {
                            tvSaleNum.setText(productEntityBaseResponse.getData().getTotalSales());
                            tvSaleTotal.setText(String.format("条数%s", productEntityBaseResponse.getData().getSalesTotal()));
                            tvMoney.setText(productEntityBaseResponse.getData().getTotalSaleAmount());
                            tvProfit.setText(productEntityBaseResponse.getData().getTotalMaori());
                            tvRate.setText(String.format("盈利率%s%%", productEntityBaseResponse.getData().getSumRate()));
                        } else {
                            showToast(productEntityBaseResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer(this)));
    }
}
