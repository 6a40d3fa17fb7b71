/*
 * Wraps three analysis calls of the server. Each one posts the caller's parameter map to its own
 * path through ApiClient.post and returns an Observable of the decoded BaseResponse: a list of
 * ProductCustomerColorEntity rows, one totals entity, or a list of rate rows.
 */
package com.project.buxiaosheng.network.api;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.CustomerAnalysisRateListEntity;
import com.project.buxiaosheng.Entity.ProductCustomerColorEntity;
import com.project.buxiaosheng.Entity.ProductCustomerOrColorTotalEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class AnalysisApi {
    public Observable<BaseResponse<List<ProductCustomerColorEntity>>> getProductCustomerColorList(Map<?, ?> params) {
        // The empty anonymous TypeToken subclass keeps the full generic type, list element
        // included, at runtime, so Gson can decode the data part into that entity type.
        return ApiClient.post("analysis/getProductCustomerColorList", params, new TypeToken<BaseResponse<List<ProductCustomerColorEntity>>>() {
        });
    }

    public Observable<BaseResponse<ProductCustomerOrColorTotalEntity>> getProductCustomerColorTotal(Map<?, ?> params) {
        return ApiClient.post("analysis/getProductCustomerColorTotal", params, new TypeToken<BaseResponse<ProductCustomerOrColorTotalEntity>>() {
        });
    }

    public Observable<BaseResponse<List<CustomerAnalysisRateListEntity>>> getCustomerAnalysisRateList(Map<?, ?> params) {
        return ApiClient.post("analysis/getCustomerAnalysisRateList", params, new TypeToken<BaseResponse<List<CustomerAnalysisRateListEntity>>>() {
        });
    }
}
