package com.project.buxiaosheng.api.purchase;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.BuyDetailEntity;
import com.project.buxiaosheng.Entity.HandleDetailEntity;
import com.project.buxiaosheng.Entity.NewDocumentaryEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Receiving buy and processing orders: the order to receive, the receipt (a buy order), its approval into stock. */
public class PurchaseApi {
    /** The order {buyId} to receive. */
    public Observable<BaseResponse<HandleDetailEntity>> getHandleDetail(Map<?, ?> params) {
        return ApiClient.post("purchase/getHandleDetail", params, new TypeToken<BaseResponse<HandleDetailEntity>>() {
        });
    }

    /** Adds a receipt of order {buyId} for approval (purchaseType 0 buy, 1 processing). */
    public Observable<BaseResponse> addBuyOrder(Map<?, ?> params) {
        return ApiClient.post("purchase/addBuyOrder", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The receipt {buyOrderId}. */
    public Observable<BaseResponse<BuyDetailEntity>> getBuyOrderDetail(Map<?, ?> params) {
        return ApiClient.post("purchase/getBuyOrderDetail", params, new TypeToken<BaseResponse<BuyDetailEntity>>() {
        });
    }

    /** The product lines of receipt {buyOrderId}. */
    public Observable<BaseResponse<List<NewDocumentaryEntity>>> getBuyOrderProducts(Map<?, ?> params) {
        return ApiClient.post("purchase/getBuyOrderProducts", params, new TypeToken<BaseResponse<List<NewDocumentaryEntity>>>() {
        });
    }

    /** Changes receipt {buyOrderId} before approval. */
    public Observable<BaseResponse> updateBuyOrder(Map<?, ?> params) {
        return ApiClient.post("purchase/updateBuyOrder", params, new TypeToken<BaseResponse>() {
        });
    }

    /** Approves receipt {buyOrderId} ({approvalId}) and puts its codes {productItems} into stock. */
    public Observable<BaseResponse> addToWarehouse(Map<?, ?> params) {
        return ApiClient.post("purchase/addToWarehouse", params, new TypeToken<BaseResponse>() {
        });
    }
}
