/*
 * Wraps one server call: getDepartmentList posts the caller's parameter map to its setting path
 * through ApiClient.post and returns an Observable of the BaseResponse, decoded as a list of
 * DepartmentListEntity.
 */
package com.project.buxiaosheng.net.setting;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.DepartmentListEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** The company's departments and their members. */
public class OrganizationApi {

    public Observable<BaseResponse<List<DepartmentListEntity>>> getDepartmentList(Map<?, ?> params) {
        return ApiClient.post("setting/getDepartmentList", params, new TypeToken<BaseResponse<List<DepartmentListEntity>>>() {});
    }
}
