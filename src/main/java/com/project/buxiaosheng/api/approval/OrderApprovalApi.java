package com.project.buxiaosheng.api.approval;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ApprovalCustomerOrderEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Approvals of customer orders and receipts. */
public class OrderApprovalApi {
    /** A page of customer order approvals of {status}. */
    public Observable<BaseResponse<List<ApprovalCustomerOrderEntity>>> getCustomerOrderApprovals(Map<?, ?> params) {
        return ApiClient.post("approval/getCustomerOrderApprovals", params, new TypeToken<BaseResponse<List<ApprovalCustomerOrderEntity>>>() {
        });
    }

    /** Agrees (verifyType 1) or refuses (0) to revoke order {orderId}. */
    public Observable<BaseResponse> verifyOrderRevoke(Map<?, ?> params) {
        return ApiClient.post("approval/verifyOrderRevoke", params, new TypeToken<BaseResponse>() {
        });
    }

    /** Asks approver {approverId} to revoke (subType 0) or modify order {orderId}. */
    public Observable<BaseResponse> submitOrderApproval(Map<?, ?> params) {
        return ApiClient.post("approval/submitOrderApproval", params, new TypeToken<BaseResponse>() {
        });
    }

    /** Adds a customer receipt (type 0) or arrears adjustment (type 1) for approval. */
    public Observable<BaseResponse> addCustomerReceipt(Map<?, ?> params) {
        return ApiClient.post("approval/addCustomerReceipt", params, new TypeToken<BaseResponse>() {
        });
    }
}
