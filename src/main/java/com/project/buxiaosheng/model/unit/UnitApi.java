package com.project.buxiaosheng.model.unit;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Units of measure, product groups and the product search. */
public class UnitApi {
    /** The units of measure (米, 码, 公斤...). */
    public Observable<BaseResponse<List<IdNameEntity>>> getUnitList(Map<?, ?> params) {
        return ApiClient.post("unit/getUnitList", params, new TypeToken<BaseResponse<List<IdNameEntity>>>() {
        });
    }

    /** Deletes product group {groupId} ({status: -1}). */
    public Observable<BaseResponse> deleteGroup(Map<?, ?> params) {
        return ApiClient.post("unit/deleteGroup", params, new TypeToken<BaseResponse>() {
        });
    }

    /** Products whose name or alias contains {searchName}. */
    public Observable<BaseResponse<List<FunProductListEntity>>> searchProducts(Map<?, ?> params) {
        return ApiClient.post("unit/searchProducts", params, new TypeToken<BaseResponse<List<FunProductListEntity>>>() {
        });
    }
}
