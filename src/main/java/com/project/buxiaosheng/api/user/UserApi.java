package com.project.buxiaosheng.api.user;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.UserEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.Map;

import io.reactivex.Observable;

public class UserApi {

    /** Signs in with phone and password; the answer is the user, with the token later calls carry. */
    public Observable<BaseResponse<UserEntity>> login(Map<?, ?> params) {
        return ApiClient.post("user/login", params, new TypeToken<BaseResponse<UserEntity>>() {
        });
    }
}
