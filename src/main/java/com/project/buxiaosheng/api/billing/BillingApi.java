package com.project.buxiaosheng.api.billing;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.BillHistoryPriceEntity;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.Entity.ListOutProcuctInfoEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Billing of customer out-orders and the stock they are billed from. */
public class BillingApi {
    /** The billing entries waiting to be billed. */
    public Observable<BaseResponse<List<ListOutProcuctInfoEntity>>> getBillingList(Map<?, ?> params) {
        return ApiClient.post("billing/getBillingList", params, new TypeToken<BaseResponse<List<ListOutProcuctInfoEntity>>>() {
        });
    }

    /** Saves the billing entries {orderList} (JSON) in place of those waiting. */
    public Observable<BaseResponse> updateBillingList(Map<?, ?> params) {
        return ApiClient.post("billing/updateBillingList", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The billing rows (out-order, settle copy) of order {id}. */
    public Observable<BaseResponse<List<DirectBillingOrderEntity>>> getOrderBilling(Map<?, ?> params) {
        return ApiClient.post("billing/getOrderBilling", params, new TypeToken<BaseResponse<List<DirectBillingOrderEntity>>>() {
        });
    }

    /** Saves order {id}'s billing rows {orderList} (JSON). */
    public Observable<BaseResponse> updateOrderBilling(Map<?, ?> params) {
        return ApiClient.post("billing/updateOrderBilling", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The stock items of product {productId} in colour {productColorId}. */
    public Observable<BaseResponse<List<DirectBillingOrderEntity.ProductListBean.ItemListBean>>> getStockList(Map<?, ?> params) {
        return ApiClient.post("billing/getStockList", params, new TypeToken<BaseResponse<List<DirectBillingOrderEntity.ProductListBean.ItemListBean>>>() {
        });
    }

    /** Earlier billing prices of product {productId}, newest first. */
    public Observable<BaseResponse<List<BillHistoryPriceEntity>>> getHistoryPrice(Map<?, ?> params) {
        return ApiClient.post("billing/getHistoryPrice", params, new TypeToken<BaseResponse<List<BillHistoryPriceEntity>>>() {
        });
    }

    /** Bills customer {customerId} directly with the rows {orderList} (JSON). */
    public Observable<BaseResponse> addDirectBilling(Map<?, ?> params) {
        return ApiClient.post("billing/addDirectBilling", params, new TypeToken<BaseResponse>() {
        });
    }

    /** Places an electronic order of customer {customerId} with the rows {orderList} (JSON). */
    public Observable<BaseResponse> addElectronicOrder(Map<?, ?> params) {
        return ApiClient.post("billing/addElectronicOrder", params, new TypeToken<BaseResponse>() {
        });
    }
}
