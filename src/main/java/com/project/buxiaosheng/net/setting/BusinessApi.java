/*
 * Makes the product settings calls: each method posts its params map as is to a setting/ endpoint
 * and returns the answer as an Observable, parsed by a TypeToken that matches its return type. Six
 * methods implement BusinessService, so callers can hold the interface, while getProductNames and
 * deleteProductName are reachable only through this class.
 */
package com.project.buxiaosheng.net.setting;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.Entity.ProductCustomerListEntity;
import com.project.buxiaosheng.Entity.ProductDetailEntity;
import com.project.buxiaosheng.api.ApiClient;
import com.project.buxiaosheng.model.FilterItem;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class BusinessApi implements BusinessService {

    @Override
    public Observable<BaseResponse<List<ProductColorListEntity>>> getProductColors(Map<?, ?> params) {
        return ApiClient.post("setting/getProductColors", params, new TypeToken<BaseResponse<List<ProductColorListEntity>>>() {
        });
    }

    @Override
    public Observable<BaseResponse> addGroup(Map<?, ?> params) {
        return ApiClient.post("setting/addGroup", params, new TypeToken<BaseResponse>() {
        });
    }

    @Override
    public Observable<BaseResponse<List<FilterItem>>> getGroupList(Map<?, ?> params) {
        // Groups are read straight into FilterItem, and a select field absent from the answer
        // stays false.
        return ApiClient.post("setting/getGroupList", params, new TypeToken<BaseResponse<List<FilterItem>>>() {
        });
    }

    @Override
    public Observable<BaseResponse<ProductDetailEntity>> getProductDetail(Map<?, ?> params) {
        return ApiClient.post("setting/getProductDetail", params, new TypeToken<BaseResponse<ProductDetailEntity>>() {
        });
    }

    /**
     * Answers a raw BaseResponse. colorItems must already be a JSON string in params, since
     * nothing here serializes it.
     */
    @Override
    public Observable<BaseResponse> updateProduct(Map<?, ?> params) {
        return ApiClient.post("setting/updateProduct", params, new TypeToken<BaseResponse>() {
        });
    }

    @Override
    public Observable<BaseResponse> addProduct(Map<?, ?> params) {
        return ApiClient.post("setting/addProduct", params, new TypeToken<BaseResponse>() {
        });
    }

    /** The names customers (type 0) or suppliers (type 1) give product productId. */
    public Observable<BaseResponse<List<ProductCustomerListEntity>>> getProductNames(Map<?, ?> params) {
        // Not declared in BusinessService, so code typed against the interface cannot call it.
        return ApiClient.post("setting/getProductNames", params, new TypeToken<BaseResponse<List<ProductCustomerListEntity>>>() {
        });
    }

    /** Deletes product name {id}. */
    public Observable<BaseResponse> deleteProductName(Map<?, ?> params) {
        return ApiClient.post("setting/deleteProductName", params, new TypeToken<BaseResponse>() {
        });
    }
}
