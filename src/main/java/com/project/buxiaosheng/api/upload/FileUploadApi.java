/*
 * Uploads one file through ApiClient.upload, sending the params map together with a multipart part
 * and parsing the answer into an UploadEntity.
 */
package com.project.buxiaosheng.api.upload;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.UploadEntity;
import com.project.buxiaosheng.api.ApiClient;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class FileUploadApi {

    /** Uploads the part "file"; the answer carries the stored file's path. */
    public Observable<BaseResponse<UploadEntity>> uploadFile(Map<?, ?> params, MultipartBody.Part file) {
        // The part travels beside params, not inside them, so the caller must build it under the
        // name the server reads before calling.
        return ApiClient.upload("upload/uploadFile", params, file, new TypeToken<BaseResponse<UploadEntity>>() {
        });
    }
}
