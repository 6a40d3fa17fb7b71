/*
 * Posts the params map as given to quality/getFlawList and returns the flaw types as an Observable
 * of id/name pairs.
 */
package com.project.buxiaosheng.api.quality;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Quality inspection. */
public class QualityApi {
    /** The flaw types (疵点) of the company. */
    public Observable<BaseResponse<List<IdNameEntity>>> getFlawList(Map<?, ?> params) {
        // IdNameEntity is the shared id/name shape, so the flaw list needs no type of its own.
        return ApiClient.post("quality/getFlawList", params, new TypeToken<BaseResponse<List<IdNameEntity>>>() {
        });
    }
}
