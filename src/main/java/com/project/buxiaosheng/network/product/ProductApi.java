package com.project.buxiaosheng.network.product;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.api.ApiClient;

import java.util.Map;

import io.reactivex.Observable;

/** Products in stock. */
public class ProductApi {
    /** The shelf that {productId} in {productColorId} was last put on. */
    public Observable<BaseResponse<String>> getProductShelves(Map<?, ?> params) {
        return ApiClient.post("product/getProductShelves", params, new TypeToken<BaseResponse<String>>() {
        });
    }
}
