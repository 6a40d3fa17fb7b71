/*
 * Fetches stores as id/name pairs by posting the params map unchanged to store/getStoreList.
 */
package com.project.buxiaosheng.model.store;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class StoreApi {
    public Observable<BaseResponse<List<IdNameEntity>>> getStoreList(Map<?, ?> params) {
        // The TypeToken keeps the list's generic type, so Gson builds IdNameEntity items.
        return ApiClient.post("store/getStoreList", params, new TypeToken<BaseResponse<List<IdNameEntity>>>() {
        });
    }
}
