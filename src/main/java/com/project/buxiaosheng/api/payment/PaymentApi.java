package com.project.buxiaosheng.api.payment;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Payment (receipt) accounts. */
public class PaymentApi {
    /** The company's payment accounts; the picked id is sent as bankId. */
    public Observable<BaseResponse<List<IdNameEntity>>> getPaymentList(Map<?, ?> params) {
        return ApiClient.post("payment/getPaymentList", params, new TypeToken<BaseResponse<List<IdNameEntity>>>() {
        });
    }
}
