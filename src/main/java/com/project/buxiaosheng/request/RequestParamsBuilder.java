package com.project.buxiaosheng.request;

import android.content.Context;

import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.UserEntity;
import com.project.buxiaosheng.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the parameters of a call: the caller's own (the map may be null) plus the signed-in
 * user's token. The values stay as given; the API layer sends each as a form field, whatever map
 * type the caller holds them in.
 */
public class RequestParamsBuilder {
    private static final RequestParamsBuilder INSTANCE = new RequestParamsBuilder();

    public static RequestParamsBuilder getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <V> Map<String, V> build(Context context, Map<String, ?> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        BaseResponse<UserEntity> user = UserManager.getInstance().getUserInfo(context);
        if (user != null && user.getData() != null) {
            map.put("token", user.getData().getToken());
        }
        return (Map<String, V>) map;
    }
}
