/*
 * Shows a paged, pull-to-refresh list of completed customer out-orders, narrowed by a
 * customer-name keyword, a date range and a print status kept in fields. Filter changes, the
 * "update_list" event, a successful return from the edit screen and a submitted approval all end
 * in a page-1 load, either directly or through autoRefresh and the refresh listener. loadOrders
 * sends the current filters, then replaces the rows for page 1 or appends them for later pages.
 * Tapping a row opens a detail screen, or the billing editor when approval status is 3. The
 * adapter's operator action fetches approvers, shows them in a popup, and submits an approval for
 * the chosen one.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ApproverListEntity;
import com.project.buxiaosheng.Entity.CompeleteOutOrderEntity;
import com.project.buxiaosheng.Entity.FilterEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.finance.ReconciliationSaleDetailActivity;
import com.project.buxiaosheng.View.activity.sales.CustomerBillingActivity;
import com.project.buxiaosheng.View.adapter.CompeleteOutOrderAdapter;
import com.project.buxiaosheng.View.pop.ApproverPopup;
import com.project.buxiaosheng.View.pop.DateRangePopup;
import com.project.buxiaosheng.View.pop.DatePopup;
import com.project.buxiaosheng.View.pop.FilterPopup;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.callback.ResponseObserver;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.api.approver.ApproverApi;
import com.project.buxiaosheng.api.approval.OrderApprovalApi;
import com.project.buxiaosheng.api.order.OrderApi;
import com.project.buxiaosheng.utils.DateFormatter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * Description : 完成列表
 */
public class CompeleteOutOrderActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.m_tool_bar)
    View mToolBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Built over orderList, so rows change only when orderList is edited and notifyDataSetChanged
     * is called.
     */
    private CompeleteOutOrderAdapter adapter;
    /**
     * Cleared only when a page-1 response succeeds; later pages are appended to it.
     */
    private List<CompeleteOutOrderEntity> orderList = new ArrayList<>();
    /**
     * Last dates picked, handed to both date popups so they open with the previous choice; one
     * entry means a single day, two mean start and end.
     */
    private List<String> selectedDates = new ArrayList<>();
    /**
     * Reset to 1 by every refresh path; load-more increments it before requesting.
     */
    private int pageNo = 1;
    /**
     * An empty keyword, start date or end date means no filter, and loadOrders then leaves that
     * parameter out of the request.
     */
    private String searchKeyword = "";
    private String endDate = "";
    private String startDate = "";
    /**
     * -1 means no print filter; otherwise it holds one of the ids 0 to 5 offered by the filter
     * popup.
     */
    private int printStatus = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_out_complete;
    }

    /**
     * Wires the list, search box and refresh listener, then loads page 1.
     */
    @Override
    protected void initView() {
        tvTitle.setText("客户出单-完成列表");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ivSearch.setImageResource(R.drawable.search_filter_icon);

        adapter = new CompeleteOutOrderAdapter(R.layout.item_out_order_complete, orderList);
        adapter.bindToRecyclerView(rvList);
        adapter.setEmptyView(R.layout.layout_empty);
        // Rows with approval status 3 open the billing editor for an update; every other status
        // opens the read-only detail screen.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (orderList.get(position).getApprovalStatus() != 3) {
                Intent intent = new Intent(CompeleteOutOrderActivity.this, ReconciliationSaleDetailActivity.class);
                // "id" carries the order number, while "orderId" carries the numeric row id.
                intent.putExtra("id", orderList.get(position).getOrderNo());
                intent.putExtra("type", 1);
                intent.putExtra("isCustomer", true);
                intent.putExtra("orderType", 1);
                intent.putExtra("orderId", orderList.get(position).getId());
                intent.putExtra("title", "客户出单详情");
                // The extra is only added for a non-zero orderDetailId, so the detail screen sees
                // it as absent rather than 0.
                if (orderList.get(position).getOrderDetailId() != 0) {
                    intent.putExtra("orderDetailId", orderList.get(position).getOrderDetailId());
                }
                openActivity(intent);
            } else {
                // Request code 1001 is matched in onActivityResult, which reloads page 1 when the
                // editor returns RESULT_OK; the cast stores the extra as a long.
                openActivityForResult(new Intent(this, CustomerBillingActivity.class)
                                .putExtra("id", (long) orderList.get(position).getId())
                                .putExtra("isUpdate", true),
                        1001);
            }
        });
        // The adapter supplies the order id and subType, which loadApprovers carries through to
        // submitApproval.
        adapter.setOnOperatorClickListener(this::loadApprovers);
        // The page is advanced before it is requested, so pageNo names the last page asked for;
        // a refused page steps it back (loadOrders).
        adapter.setOnLoadMoreListener(() -> {
            pageNo++;
            loadOrders(pageNo);
        }, rvList);

        // The keyword is only read when the search action fires; autoRefresh then runs the refresh
        // listener, which resets pageNo to 1. Returning false leaves the event unconsumed.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = etSearch.getText().toString();
                refreshLayout.autoRefresh();
            }
            return false;
        });

        // The first load is issued directly, so no refresh animation is shown for it.
        loadOrders(pageNo);

        tvTime.setText("全部");
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            loadOrders(pageNo);
        });
    }

    /**
     * Event-bus handler for the "update_list" tag; the payload is ignored and page 1 is reloaded.
     */
    @Subscriber(tag = "update_list")
    private void updateData(String update) {
        pageNo = 1;
        loadOrders(pageNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            pageNo = 1;
            loadOrders(pageNo);
        }
    }

    /**
     * The parameter pageNo shadows the field. The success path tests the page that was requested,
     * while the failure path steps back the field. Example: page 3 fails, the field drops from 3
     * to 2, and the next load-more asks for 3 again. Page size is fixed at 15.
     */
    private void loadOrders(int pageNo) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("customerName", searchKeyword);
        }
        if (!TextUtils.isEmpty(startDate)) {
            params.put("startDate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        if (printStatus != -1) {
            params.put("printStatus", printStatus);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", 15);
        // RequestParamsBuilder turns the filter map into the request body that the order API
        // receives.
        Map<String, Object> body = RequestParamsBuilder.getInstance()
                .build(this, params);
        // Added to compositeDisposable so the request can be disposed with the activity;
        // doOnComplete stops the refresh spinner on every completed stream.
        compositeDisposable.add(new OrderApi().getCompleteOutOrderList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(refreshLayout::finishRefresh)
                .subscribe(new ApiObserver<BaseResponse<List<CompeleteOutOrderEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<CompeleteOutOrderEntity>> response) {
                        if (response.getCode() == 200) {
                            // A page-1 response replaces the list, so a refresh or a filter change
                            // never mixes old rows with new ones.
                            if (pageNo == 1 && orderList.size() > 0) {
                                orderList.clear();
                            }
                            orderList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            // A short page marks the end. Example: 15 rows keeps load-more
                            // enabled, while 9 rows calls loadMoreEnd and stops further paging.
                            if (response.getData().size() < 15) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            refreshLayout.finishRefresh();
                        } else {
                            // A later page that failed is asked for again by the next load-more.
                            if (pageNo > 1) {
                                CompeleteOutOrderActivity.this.pageNo--;
                                adapter.loadMoreFail();
                            }
                            // Passing false ends the pull-to-refresh with a failed state instead
                            // of success.
                            refreshLayout.finishRefresh(false);
                            CompeleteOutOrderActivity.this.showToast(response.getMessage());
                        }
                    }
                }, new ErrorConsumer(this)));
    }

    /**
     * Handles the back, date-search and print-filter buttons bound by the view binding.
     */
    @OnClick({R.id.iv_back, R.id.iv_search, R.id.iv_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // The quick date picker drops down under the toolbar, seeded with the previous
                // selection.
                DatePopup datePopup = new DatePopup(this, selectedDates);
                datePopup.showAsDropDown(mToolBar);
                datePopup.setOnDateListener(new DatePopup.DateListener() {
                    @Override
                    public void onDateSelected(List<String> result) {
                        // A one-date result sets start and end to that day, and a two-date result
                        // sets the range. Other sizes show a prompt and return without a reload. A
                        // null result clears both dates and restores the default label.
                        selectedDates.clear();
                        if (result != null) {
                            selectedDates.addAll(result);
                            if (result.size() == 1) {
                                startDate = result.get(0);
                                endDate = result.get(0);
                                tvTime.setText(result.get(0));
                            } else if (result.size() == 2) {
                                startDate = result.get(0);
                                endDate = result.get(1);
                                tvTime.setText(String.format("%s 至 %s", result.get(0),
                                        result.get(1)));
                            } else {
                                CompeleteOutOrderActivity.this.showToast("请选择时间");
                                return;
                            }
                        } else {
                            startDate = "";
                            endDate = "";
                            tvTime.setText(DateFormatter.getInstance().getDefaultDateText());
                        }
                        refreshLayout.autoRefresh();
                    }

                    @Override
                    public void onCustomDate() {
                        // Switches to the range picker on the UI thread: the quick picker is
                        // dismissed first, then the range popup opens under the toolbar.
                        runOnUiThread(() -> {
                            datePopup.dismiss();
                            DateRangePopup rangePopup = new DateRangePopup(CompeleteOutOrderActivity.this.mContext, selectedDates);
                            rangePopup.showAsDropDown(mToolBar);
                            rangePopup.setOnResultListener(result -> {
                                // selectedDates now refers to the popup's result list, and that
                                // list seeds the next popup.
                                selectedDates = result;
                                tvTime.setText(DateFormatter.getInstance().formatDateList(selectedDates));
                                // Same mapping as the quick picker, except that any other size
                                // clears both dates and blanks the label before reloading.
                                if (result.size() == 1) {
                                    startDate = result.get(0);
                                    endDate = startDate;
                                } else if (result.size() == 2) {
                                    startDate = result.get(0);
                                    endDate = result.get(1);
                                } else {
                                    tvTime.setText("");
                                    startDate = "";
                                    endDate = "";
                                }
                                refreshLayout.autoRefresh();
                            });
                        });
                    }
                });
                break;
            case R.id.iv_filter:
                // Six print-status options with ids 0 to 5; the current printStatus is passed so
                // the popup can mark it.
                List<FilterEntity> types = new ArrayList<>();
                types.add(new FilterEntity(0, "未打印"));
                types.add(new FilterEntity(1, "已打印"));
                types.add(new FilterEntity(2, "销售未打印"));
                types.add(new FilterEntity(3, "销售已打印"));
                types.add(new FilterEntity(4, "仓库未打印"));
                types.add(new FilterEntity(5, "仓库已打印"));
                FilterPopup filterPopup = new FilterPopup(this, "选择筛选", types, printStatus);
                filterPopup.show(rootView, Gravity.END);
                // The chosen id becomes the filter, and page 1 is reloaded directly without the
                // refresh animation.
                filterPopup.setOnItemSelectListener(status -> {
                    printStatus = status;
                    pageNo = 1;
                    loadOrders(pageNo);
                });
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the approver list for the logged-in user's company, then lets the user pick an
     * approver for the given order and subType.
     */
    private void loadApprovers(long orderId, int subType) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", UserManager.getInstance().getUserInfo(this).getData().getCompanyId());
        Map<String, Object> body = RequestParamsBuilder.getInstance()
                .build(this, params);
        new ApproverApi().getApproverList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse<List<ApproverListEntity>>>(this) {
                    @Override
                    public void onNext(BaseResponse<List<ApproverListEntity>> response) {
                        // The loading indicator is dismissed before the base observer's onNext
                        // runs.
                        CompeleteOutOrderActivity.this.dismissLoading();
                        super.onNext(response);
                        if (response != null) {
                            if (response.getCode() == 200) {
                                // Each approver becomes an option holding the member name as its
                                // label and the id as its value.
                                List<OptionItem> list = new ArrayList<>();
                                for (int i = 0; i < response.getData().size(); i++) {
                                    list.add(new OptionItem(response.getData().get(i).getMemberName(), response.getData().get(i).getId()));
                                }
                                ApproverPopup popup = new ApproverPopup(CompeleteOutOrderActivity.this.mContext, list);
                                popup.showPopup();
                                // With no option chosen, the user is only prompted; otherwise the
                                // option's value is sent as the approver id together with the
                                // entered remark.
                                popup.setOnSelectListener((option, message) -> {
                                    if (option != null) {
                                        CompeleteOutOrderActivity.this.submitApproval(orderId, option.getValue(), message, subType);
                                    } else {
                                        CompeleteOutOrderActivity.this.showToast("请选择审批人");
                                    }
                                });
                            } else {
                                CompeleteOutOrderActivity.this.showToast(response.getMessage());
                            }
                        } else {
                            CompeleteOutOrderActivity.this.showToast("获取审批人列表失败");
                        }
                    }
                });
    }

    /**
     * Submits the approval with the order, the approver, the subType and the remark, showing the
     * loading indicator from subscription until completion.
     */
    private void submitApproval(long orderId, long auditUserId, String auditRemark, int subType) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("approverId", auditUserId);
        params.put("subType", subType);
        params.put("approvalRemark", auditRemark);

        Map<String, Object> body = RequestParamsBuilder.getInstance()
                .build(this, params);
        compositeDisposable.add(new OrderApprovalApi().submitOrderApproval(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(new ApiObserver<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.getCode() == 200) {
                            // subType 0 gets the revocation confirmation, and any other value gets
                            // the modification confirmation.
                            if (subType == 0) {
                                CompeleteOutOrderActivity.this.showToast("已成功提交撤销审批");
                            } else {
                                CompeleteOutOrderActivity.this.showToast("已成功提交修改审批");
                            }
                            // The view binding's unbind sets refreshLayout to null, so a response
                            // that arrives after unbinding skips the refresh.
                            if (refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }
                        } else {
                            CompeleteOutOrderActivity.this.showToast(response.getMessage());
                        }
                    }
                }, new ErrorConsumer(this)));
    }
}
