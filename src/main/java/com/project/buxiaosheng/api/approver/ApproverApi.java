/*
 * Sends the caller's params map unchanged to approver/getApproverList and returns the answer,
 * parsed into approvers, as an Observable.
 */
package com.project.buxiaosheng.api.approver;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ApproverListEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Approvers of the company. */
public class ApproverApi {
    /** The company's approvers ({companyId} or the user's company). */
    public Observable<BaseResponse<List<ApproverListEntity>>> getApproverList(Map<?, ?> params) {
        // The anonymous TypeToken subclass keeps the list's generic type at run time, so Gson
        // builds ApproverListEntity items.
        return ApiClient.post("approver/getApproverList", params, new TypeToken<BaseResponse<List<ApproverListEntity>>>() {
        });
    }
}
