package com.project.buxiaosheng.api.warehouse;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.OutStorageListEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Goods put into stock directly, and the customer demands that stock goes out for. */
public class StockApi {
    /** Stores {productJson} (the rows) in warehouse {houseId}. */
    public Observable<BaseResponse> addDirectStorage(Map<?, ?> params) {
        return ApiClient.post("stock/addDirectStorage", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The customer demands not sent out yet. */
    public Observable<BaseResponse<List<OutStorageListEntity>>> getClientDemandList(Map<?, ?> params) {
        return ApiClient.post("stock/getClientDemandList", params, new TypeToken<BaseResponse<List<OutStorageListEntity>>>() {
        });
    }

    /** Demand {id}. */
    public Observable<BaseResponse<OutStorageListEntity>> getClientDemand(Map<?, ?> params) {
        return ApiClient.post("stock/getClientDemand", params, new TypeToken<BaseResponse<OutStorageListEntity>>() {
        });
    }

    /** Gives demand {id} to purchaser {memberId}. */
    public Observable<BaseResponse> assignClientDemand(Map<?, ?> params) {
        return ApiClient.post("stock/assignClientDemand", params, new TypeToken<BaseResponse>() {
        });
    }

    /** Sends {number} of demand {id} out of warehouse {houseId}. */
    public Observable<BaseResponse> outBoundClientDemand(Map<?, ?> params) {
        return ApiClient.post("stock/outBoundClientDemand", params, new TypeToken<BaseResponse>() {
        });
    }
}
