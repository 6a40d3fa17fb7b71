/*
 * Shows a paged list of customer-order approvals for one status and lets the user agree to or
 * refuse revoke and modify requests. newInstance puts the status into the arguments. initView
 * reads that status, picks the row layout, and connects item taps, refresh, load-more and the
 * approval buttons. loadData fetches the first page. After the server accepts a decision, the
 * fragment posts "update_approval", and update() handles that event by auto-refreshing the list.
 */
package com.project.buxiaosheng.View.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.project.buxiaosheng.Base.BaseFragment;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ApprovalCustomerOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.finance.ReconciliationSaleDetailActivity;
import com.project.buxiaosheng.View.adapter.ApprovalCustomerOrderAdapter;
import com.project.buxiaosheng.View.pop.ConfirmPopup;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.api.approval.OrderApprovalApi;
import com.project.buxiaosheng.api.order.OrderApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CustomerOrderApprovalFragment extends BaseFragment {

    @BindView(R.id.rv_approval)
    RecyclerView rvApproval;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * The same list object is handed to the adapter and used for position lookups on tap, so
     * loadOrders changes it in place and never replaces it.
     */
    private List<ApprovalCustomerOrderEntity> orders = new ArrayList<>();
    private ApprovalCustomerOrderAdapter approvalAdapter;
    /**
     * Read from the arguments in initView. 0 selects item_approval_detail, and any other value
     * selects item_have_approval_detail.
     */
    private int status = 0;
    /**
     * Only load-more increments this value and only pull-to-refresh resets it to 1, so after two
     * load-more calls it holds 3.
     */
    private int pageNo = 1; //页数

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approval;
    }

    @Override
    protected void loadData() {
        // On a new fragment pageNo is still 1, so the first request asks for page 1.
        loadOrders(pageNo);
    }

    /**
     * Null check because this can be called while no view is bound. The argument is ignored.
     * Also run by the "update_approval" event that a decision posts (with 7, or "" from others).
     */
    @Subscriber(tag = "update_approval")
    public void update(Object update){
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        // getArguments() returns null unless the fragment was built through newInstance, and in
        // that case this line throws a NullPointerException.
        status = getArguments().getInt("status");
        rvApproval.setLayoutManager(new LinearLayoutManager(mContext));
         if (status == 0) {
             approvalAdapter = new ApprovalCustomerOrderAdapter(R.layout.item_approval_detail, orders,status);
         } else {
             approvalAdapter = new ApprovalCustomerOrderAdapter(R.layout.item_have_approval_detail, orders,status);
         }
        // The orderDetailId extra is added only when it is nonzero, so an order whose value is 0
        // carries no such extra at all instead of carrying 0.
        approvalAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext,
                    ReconciliationSaleDetailActivity.class);
            intent.putExtra("id", orders.get(position).getOrderNo());
            intent.putExtra("type", 0);
            intent.putExtra("title", "客户出单详情");
            intent.putExtra("isCustomer", true);
            if(orders.get(position).getOrderDetailId()!=0){
                intent.putExtra("orderDetailId", orders.get(position).getOrderDetailId());
            }
            openActivity(intent);
        });
        approvalAdapter.bindToRecyclerView(rvApproval);
        // pageNo is incremented before the call, so the first load-more after page 1 requests page
        // 2.
        approvalAdapter.setOnLoadMoreListener(() -> loadOrders(++pageNo), rvApproval);
        approvalAdapter.setEmptyView(R.layout.view_placeholder_page);

        // Pull-to-refresh starts again at page 1, and loadOrders then clears orders before it adds
        // the new rows.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            loadOrders(1);
        });

        // The verifyType from the adapter selects the request: 0 means revoke and any other value
        // means modify. The second argument passed on is the decision, with 0 for refuse and 1 for
        // agree, and it goes into the parameter named verifyType.
        approvalAdapter.setOnBtnClick(new ApprovalCustomerOrderAdapter.OnOrderActionListener() {
            @Override
            public void onRefuse(long orderId,int verifyType) {
                ConfirmPopup popup = new ConfirmPopup(mContext);
                // Cancelling only closes the popup, and no request is sent.
                popup.setOnCancelListener(popup::dismiss);
                if (verifyType == 0){
                    popup.setContent("是否拒绝客户出单撤销审批？");
                    popup.setOnConfirmListener(()-> revokeApproval(orderId,0));
                } else {
                    popup.setContent("是否拒绝客户出单修改审批？");
                    popup.setOnConfirmListener(() ->modifyApproval(orderId,0));
                }
                popup.show();

            }

            @Override
            public void onAgree(long orderId,int verifyType) {
                ConfirmPopup popup = new ConfirmPopup(mContext);
                popup.setOnCancelListener(popup::dismiss);
                if (verifyType == 0){
                    popup.setContent("是否同意客户出单撤销审批？");
                    popup.setOnConfirmListener(()-> revokeApproval(orderId,1));
                } else {
                    popup.setContent("是否同意客户出单修改审批？");
                    popup.setOnConfirmListener(() ->modifyApproval(orderId,1));
                }
                popup.show();
            }
        });


    }

    /**
     * Use this factory. initView reads "status" from the arguments it sets.
     */
    public static CustomerOrderApprovalFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        CustomerOrderApprovalFragment fragment =
                new CustomerOrderApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 修改审批
     */
    private void modifyApproval(long orderId, int verifyType) {
        // Sends the popup's decision (0 or 1) as "verifyType" for orderId. The loading indicator
        // appears on subscribe and is dismissed on completion.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("verifyType", verifyType);
        Map<String, String> options = RequestParamsBuilder.getInstance().build(mContext, map);
        Disposable disposable = new OrderApi().verifyOrderModify(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable1 -> showLoading()).doOnComplete(() -> {
            dismissLoading();
        }).subscribe(new ApiObserver<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // For a non-200 code the toast shows the server's message. For code 200 it shows
                // "已拒绝修改" when verifyType is 0 and "已同意修改" otherwise.
                showToast(baseResponse.getCode() != 200 ? baseResponse.getMessage() : verifyType == 0 ? "已拒绝修改" : "已同意修改");
                // Lists listening for "update_approval" are refreshed only on code 200.
                if (baseResponse.getCode() == 200)
                    EventBus.getDefault().post(7, "update_approval");
            }
        }, new ErrorConsumer(mContext));
        compositeDisposable.add(disposable);

    }

    /**
     * 撤销审批
     */
    private void revokeApproval(long orderId, int verifyType) {
        // Built the same way as modifyApproval, but the request goes to verifyOrderRevoke.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("verifyType", verifyType);
        Map<String, String> options = RequestParamsBuilder.getInstance().build(mContext, map);
        Disposable disposable = new OrderApprovalApi().verifyOrderRevoke(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable1 -> showLoading()).doOnComplete(() -> {
            dismissLoading();
        }).subscribe(new ApiObserver<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // For a non-200 code the toast shows the server's message, and for 200 it chooses
                // the refused or agreed text from verifyType.
                showToast(baseResponse.getCode() != 200 ? baseResponse.getMessage() : verifyType == 0 ? "已拒绝撤销" : "已同意撤销");
                if (baseResponse.getCode() == 200)
                    EventBus.getDefault().post(7, "update_approval");
            }
        }, new ErrorConsumer(mContext));
        compositeDisposable.add(disposable);

    }

    /**
     * 查询审批列表
     */
    private void loadOrders(int pageNo) {
        // Requests one page of up to 15 approvals for the current company and this fragment's
        // status. The parameter hides the pageNo field, so the callback checks the page that was
        // actually requested.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyId", UserManager.getInstance().getCompanyId(mContext));
        map.put("pageNo", pageNo);
        map.put("pageSize", 15);
        map.put("status", status);
        Map<String, String> options = RequestParamsBuilder.getInstance().build(mContext, map);
        // finishRefresh runs when the stream completes, and onSuccess also calls it with an
        // explicit success flag.
        Disposable disposable = new OrderApprovalApi().getCustomerOrderApprovals(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(refreshLayout::finishRefresh).subscribe(new ApiObserver<BaseResponse<List<ApprovalCustomerOrderEntity>>>(mContext) {
            @Override
            public void onSuccess(BaseResponse<List<ApprovalCustomerOrderEntity>> listBaseResponse) {
                if (listBaseResponse.getCode() == 200) {
                    refreshLayout.finishRefresh(true);
                    // Page 1 replaces the whole list, so rows from earlier pages are dropped
                    // before the new rows are added.
                    if (pageNo == 1) {
                        if (orders.size() > 0) {
                            orders.clear();
                        }

                    }
                    orders.addAll(listBaseResponse.getData());
                    approvalAdapter.notifyDataSetChanged();
                    // Only an empty page ends load-more. A short page, such as one with 7 rows,
                    // keeps it enabled, so the end is found through one more request that returns
                    // nothing.
                    if (listBaseResponse.getData().size() > 0) {
                        approvalAdapter.loadMoreComplete();
                    } else {
                        approvalAdapter.loadMoreEnd();
                    }
                } else {
                    // A failed refresh shows the server's message, and the current rows stay on
                    // screen.
                    refreshLayout.finishRefresh(false);
                    showToast(listBaseResponse.getMessage());
                }
            }
        }, new ErrorConsumer(mContext));
        compositeDisposable.add(disposable);
    }
}
