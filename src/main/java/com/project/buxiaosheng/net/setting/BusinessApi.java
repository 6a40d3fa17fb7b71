package com.project.buxiaosheng.net.setting;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class BusinessApi implements BusinessService {

    @Override
    public Observable<BaseResponse<List<ProductColorListEntity>>> getProductColors(Map<?, ?> params) {
        return ApiClient.post("setting/getProductColors", params, new TypeToken<BaseResponse<List<ProductColorListEntity>>>() {
        });
    }
}
