/*
 * Makes two lookups over ApiClient.post with params passed unchanged: first the warehouses, then
 * the shelves of one of them, so a shelf search needs the houseId of a single warehouse.
 */
package com.project.buxiaosheng.api.warehouse;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.HouseListEntity;
import com.project.buxiaosheng.Entity.ShelvesEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Warehouses and their shelves. */
public class WarehouseApi {
    /** The warehouses of {type}. */
    public Observable<BaseResponse<List<HouseListEntity>>> getWarehouseList(Map<?, ?> params) {
        return ApiClient.post("warehouse/getWarehouseList", params, new TypeToken<BaseResponse<List<HouseListEntity>>>() {
        });
    }

    /** The shelves of warehouse {houseId} whose name contains {searchName}. */
    public Observable<BaseResponse<List<ShelvesEntity>>> getShelvesList(Map<?, ?> params) {
        // Each call posts again, so a new search text means a new request rather than a filter
        // over an earlier list.
        return ApiClient.post("warehouse/getShelvesList", params, new TypeToken<BaseResponse<List<ShelvesEntity>>>() {
        });
    }
}
