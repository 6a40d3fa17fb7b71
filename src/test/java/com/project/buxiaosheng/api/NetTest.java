/*
 * Sends uploads through the app's upload API and Rx chain to the server. It checks that the bytes
 * arrive unchanged and that each kind of failure reaches the right place. A refused answer goes to
 * ApiObserver's success callback, and a call the server doesn't answer ends in ErrorConsumer's
 * toast.
 */
package com.project.buxiaosheng.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.UploadEntity;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetTest extends AppTestCase {
    /**
     * One slot for the last answer passed to onSuccess. It stays null if none comes.
     */
    private final BaseResponse<?>[] answer = new BaseResponse<?>[1];

    private void upload(byte[] bytes) {
        Map<String, Object> params = RequestParamsBuilder.getInstance().build(context, new HashMap<>());
        // A file name with a space and an octet-stream body check that the part arrives as sent.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "a b.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
        new FileUploadApi().uploadFile(params, part).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<UploadEntity>>(context) {
                    @Override
                    public void onSuccess(BaseResponse<UploadEntity> r) {
                        answer[0] = r;
                    }
                }, new ErrorConsumer(context));
    }

    @Test
    public void uploadIsSavedAndItsPathReturned() throws Exception {
        // The CR, LF, zero and 255 bytes would show any text handling of the body.
        byte[] bytes = {1, 2, 13, 10, 0, (byte) 255};
        upload(bytes);
        assertEquals(200, answer[0].getCode());
        String path = ((UploadEntity) answer[0].getData()).getPath();
        // The saved file is named by the last segment of the returned path and must hold exactly
        // the bytes sent.
        assertArrayEquals(bytes, Files.readAllBytes(new File(server.uploads, path.substring(path.lastIndexOf('/') + 1)).toPath()));
    }

    @Test
    public void failuresReachTheCaller() {
        // signed out: no token, the server refuses and ApiObserver hands the answer on
        context.getSharedPreferences("user", 0).edit().clear().commit();
        upload(new byte[]{1});
        assertEquals(401, answer[0].getCode());
        assertEquals("请先登录", answer[0].getMessage());
        // a call the server doesn't answer: ErrorConsumer tells the user
        answer[0] = null;
        // Points the client at a path the server doesn't serve, so the call gets a 404.
        ApiClient.baseUrl = server.url() + "gone/";
        upload(new byte[]{1});
        assertNull(answer[0]);
        assertEquals("服务器异常(404)", ShadowToast.getTextOfLatestToast());
    }
}
