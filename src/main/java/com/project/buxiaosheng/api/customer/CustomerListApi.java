package com.project.buxiaosheng.api.customer;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.CustomerFunListEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Customers and their labels. */
public class CustomerListApi {
    /** Customers whose name contains {searchName} (of shop {companyShopId} when given). */
    public Observable<BaseResponse<List<CustomerFunListEntity>>> getCustomerList(Map<?, ?> params) {
        return ApiClient.post("customer/getCustomerList", params, new TypeToken<BaseResponse<List<CustomerFunListEntity>>>() {
        });
    }

    /** Deletes customer label {id}. */
    public Observable<BaseResponse> deleteLabel(Map<?, ?> params) {
        return ApiClient.post("customer/deleteLabel", params, new TypeToken<BaseResponse>() {
        });
    }
}
