/*
 * Reads the filters from the launching intent, shows them in the header, and asks the analysis API
 * for one total that fills the summary figures. The request runs on the io scheduler and its
 * answer is applied on the main thread, with the subscription held in compositeDisposable.
 */
package com.project.buxiaosheng.View.activity.sales;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductCustomerOrColorTotalEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.network.api.AnalysisApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 销售统计: the sales of one product in one colour to one customer, over the dates, shop and goods
 * type the caller passes.
 */
public class SalesStatisticalActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_statistical;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finishPage());
        // Both dates are optional; they decide the header text and whether a date range is sent.
        String startDate = getIntent().getStringExtra("startDate"), endDate = getIntent().getStringExtra("endDate");
        // Header time text: with no startDate the default date text is shown, equal dates show one
        // date, otherwise the range, e.g. start A and end B gives "A 至 B". The shop name follows
        // after two spaces, or nothing when it is empty.
        String shop = getIntent().getStringExtra("companyShopName");
        ((TextView) findViewById(R.id.tv_title)).setText(String.format("%s - %s - %s", getIntent().getStringExtra("productName"),
                getIntent().getStringExtra("colorName"), getIntent().getStringExtra("customerName")));
        ((TextView) findViewById(R.id.tv_time)).setText(String.format("%s  %s", TextUtils.isEmpty(startDate) ? DateFormatter.getInstance().getDefaultDateText()
                : startDate.equals(endDate) ? startDate : startDate + " 至 " + endDate, TextUtils.isEmpty(shop) ? "" : shop));
        // The ll_maori block shows only when the user's role type is 1 and is hidden for every
        // other role.
        findViewById(R.id.ll_maori).setVisibility(UserManager.getInstance().getRoleType(this) == 1 ? View.VISIBLE : View.GONE);

        HashMap<String, Object> map = new HashMap<>();
        // A missing id goes out as 0.
        map.put("productId", getIntent().getLongExtra("productId", 0));
        map.put("colorId", getIntent().getLongExtra("colorId", 0));
        map.put("customerId", getIntent().getLongExtra("customerId", 0));
        // A range is sent only when both ends are present; with one end missing the server gets no
        // dates at all.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            map.put("startDate", startDate);
            map.put("endDate", endDate);
        }
        // -1 is the "not given" value for singleType, so it is left out rather than sent.
        if (getIntent().getIntExtra("singleType", -1) != -1) {
            map.put("singleType", getIntent().getIntExtra("singleType", -1));
        }
        // A companyShopId of 0 likewise means no shop filter.
        if (getIntent().getIntExtra("companyShopId", 0) != 0) {
            map.put("companyShopId", getIntent().getIntExtra("companyShopId", 0));
        }
        Map<String, Object> params = RequestParamsBuilder.getInstance().build(this, map);
        compositeDisposable.add(new AnalysisApi().getProductCustomerColorTotal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<ProductCustomerOrColorTotalEntity>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<ProductCustomerOrColorTotalEntity> response) {
                        // Any code other than 200 only shows the server message and leaves the
                        // figures as laid out.
                        if (response.getCode() != 200) {
                            showToast(response.getMessage());
                            return;
                        }
                        // Each figure is set from the server's value; the count is prefixed with
                        // 条数 and the rate gets a literal percent sign, so a sumRate of 12.5 shows
                        // as 盈利率12.5%.
                        ProductCustomerOrColorTotalEntity total = response.getData();
                        ((TextView) findViewById(R.id.tv_sale_num)).setText(total.getTotalSales());
                        ((TextView) findViewById(R.id.tv_sale_total)).setText(String.format("条数%s", total.getSalesTotal()));
                        ((TextView) findViewById(R.id.tv_money)).setText(total.getTotalSaleAmount());
                        ((TextView) findViewById(R.id.tv_profit)).setText(total.getTotalMaori());
                        ((TextView) findViewById(R.id.tv_rate)).setText(String.format("盈利率%s%%", total.getSumRate()));
                    }
                }, new ErrorConsumer(this)));
    }
}
