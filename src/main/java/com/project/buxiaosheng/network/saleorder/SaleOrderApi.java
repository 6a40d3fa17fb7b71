/*
 * Wraps five server calls for sales orders. Each one posts the caller's parameter map to its own
 * saleorder path through ApiClient.post and returns an Observable of the decoded BaseResponse. Two
 * calls read data: the tag list and an order's progress. Three calls write: adding or changing a
 * tag, deleting one, and saving progress.
 */
package com.project.buxiaosheng.network.saleorder;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.SaleOrderButtonListEntity;
import com.project.buxiaosheng.Entity.SaleProgressEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Progress tags of sales orders and the progress saved on an order. */
public class SaleOrderApi {

    public Observable<BaseResponse<List<SaleOrderButtonListEntity>>> getSaleButtonList(Map<?, ?> params) {
        return ApiClient.post("saleorder/getSaleButtonList", params, new TypeToken<BaseResponse<List<SaleOrderButtonListEntity>>>() {});
    }

    /** name, color; with id the tag is changed. */
    public Observable<BaseResponse> addSaleButton(Map<?, ?> params) {
        // The raw BaseResponse type gives Gson no data type, so the answers of the three write
        // calls carry no typed data.
        return ApiClient.post("saleorder/addSaleButton", params, new TypeToken<BaseResponse>() {});
    }

    public Observable<BaseResponse> deleteSaleButton(Map<?, ?> params) {
        return ApiClient.post("saleorder/deleteSaleButton", params, new TypeToken<BaseResponse>() {});
    }

    public Observable<BaseResponse<SaleProgressEntity>> getSaleProgress(Map<?, ?> params) {
        return ApiClient.post("saleorder/getSaleProgress", params, new TypeToken<BaseResponse<SaleProgressEntity>>() {});
    }

    public Observable<BaseResponse> addSaleProgress(Map<?, ?> params) {
        return ApiClient.post("saleorder/addSaleProgress", params, new TypeToken<BaseResponse>() {});
    }
}
