/*
 * Loads each customer's sales rate and turnover through AnalysisApi and keeps them in a list. Each
 * rate is drawn as a pie slice labelled with the customer's name, and the customer count and
 * summed turnover are shown above the chart. The same list backs the detail rows, which are bound
 * to rv_list only when the detail label is tapped.
 */
package com.project.buxiaosheng.View.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.project.buxiaosheng.Base.BaseFragment;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.CustomerAnalysisRateListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.CustomerAnalysisDetailAdapter;
import com.project.buxiaosheng.network.api.AnalysisApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 客户分析: each customer's share of the sales as a pie slice, with the detail rows on demand.
 */
public class CustomerAnalysisFragment extends BaseFragment {
    @BindView(R.id.tv_look_product_detail)
    TextView tvLookProductDetail;
    @BindView(R.id.chart)
    PieChart chart;
    @BindView(R.id.tv_top_text)
    TextView tvTopText;

    /**
     * Filled by loadData and handed to the detail adapter as the same object, so the detail rows
     * show whatever was last loaded.
     */
    private final List<CustomerAnalysisRateListEntity> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_analysis;
    }

    @Override
    protected void loadData() {
        compositeDisposable.add(new AnalysisApi().getCustomerAnalysisRateList(RequestParamsBuilder.getInstance().build(mContext, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<CustomerAnalysisRateListEntity>>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse<List<CustomerAnalysisRateListEntity>> response) {
                        // On a non-200 code only the message is shown, and the old list and chart
                        // stay.
                        if (response.getCode() != 200) {
                            showToast(response.getMessage());
                            return;
                        }
                        // Cleared before adding so a reload replaces the rows instead of
                        // appending.
                        list.clear();
                        list.addAll(response.getData());
                        List<PieEntry> entries = new ArrayList<>();
                        String turnover = "0";
                        for (CustomerAnalysisRateListEntity item : list) {
                            // The rate text becomes a float slice value, while each turnover is
                            // summed as decimal text through DecimalUtil. For example, turnovers
                            // 100 and 50.5 sum to 150.5.
                            entries.add(new PieEntry((float) DecimalUtil.toDouble(item.getRate()), item.getCustomerName()));
                            turnover = DecimalUtil.add(turnover, item.getTurnover());
                        }
                        chart.setData(new PieData(new PieDataSet(entries, "客户销售占比")));
                        chart.invalidate();
                        // The header shows the number of rows received and the sum formatted with
                        // 2 as the scale argument.
                        tvTopText.setText(String.format("共%d位客户，销售总额%s", list.size(), DecimalUtil.format(2, turnover)));
                    }
                }, new ErrorConsumer(mContext)));
    }

    @OnClick(R.id.tv_look_product_detail)
    void onViewClicked() {
        RecyclerView rvList = getView().findViewById(R.id.rv_list);
        // A new adapter is bound on every tap, each over the same list.
        new CustomerAnalysisDetailAdapter(R.layout.item_customer_analysis_detail, list).bindToRecyclerView(rvList);
        rvList.setVisibility(View.VISIBLE);
    }
}
