/*
 * Reads the signed-in user back from private preferences on every call. getUserInfo parses the
 * stored JSON with Gson, and each int getter goes through user(). Nothing is cached, so a newly
 * stored answer is seen at the next call.
 */
package com.project.buxiaosheng.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.UserEntity;

/**
 * The signed-in user. Sign-in stores the login answer as JSON in the preferences "user" under
 * "userInfo"; every getter reads it from there.
 */
public class UserManager {
    /**
     * Built eagerly when the class loads. It holds no fields, so all state lives in the
     * preferences.
     */
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The stored login answer, or null before sign-in. */
    public BaseResponse<UserEntity> getUserInfo(Context context) {
        String json = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userInfo", null);
        // A missing key gives null and skips parsing. The TypeToken keeps BaseResponse's generic
        // type, so data becomes a UserEntity.
        return json == null ? null : new Gson().fromJson(json, new TypeToken<BaseResponse<UserEntity>>() {
        }.getType());
    }

    private UserEntity user(Context context) {
        BaseResponse<UserEntity> info = getUserInfo(context);
        // A null answer or null data falls back to a fresh UserEntity, so the getters below never
        // dereference null before sign-in.
        return info == null || info.getData() == null ? new UserEntity() : info.getData();
    }

    public int getCompanyId(Context context) {
        return user(context).getCompanyId();
    }

    public int getBusinessId(Context context) {
        return user(context).getBusinessId();
    }

    public int getRoleType(Context context) {
        return user(context).getRoleType();
    }

    public int getCompanyShopId(Context context) {
        return user(context).getCompanyShopId();
    }

    public int getStoreMode(Context context) {
        return user(context).getStoreMode();
    }

    public int getProfitVisible(Context context) {
        return user(context).getProfitVisible();
    }

    public int getAccountType(Context context) {
        return user(context).getAccountType();
    }
}
