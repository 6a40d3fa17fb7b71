package com.project.buxiaosheng.api.order;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.CompeleteOutOrderEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Customer out-orders. */
public class OrderApi {
    /** A page of completed out-orders, narrowed by customerName, startDate/endDate and printStatus. */
    public Observable<BaseResponse<List<CompeleteOutOrderEntity>>> getCompleteOutOrderList(Map<?, ?> params) {
        return ApiClient.post("order/getCompleteOutOrderList", params, new TypeToken<BaseResponse<List<CompeleteOutOrderEntity>>>() {
        });
    }

    /** Agrees (verifyType 1) or refuses (0) to modify order {orderId}. */
    public Observable<BaseResponse> verifyOrderModify(Map<?, ?> params) {
        return ApiClient.post("order/verifyOrderModify", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The sale order {orderNo}. */
    public Observable<BaseResponse<CompeleteOutOrderEntity>> getSaleOrderDetail(Map<?, ?> params) {
        return ApiClient.post("order/getSaleOrderDetail", params, new TypeToken<BaseResponse<CompeleteOutOrderEntity>>() {
        });
    }
}
