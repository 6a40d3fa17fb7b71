package com.project.buxiaosheng.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The one Retrofit client. Every API method posts its parameters as form fields (or multipart
 * parts, with a file) to a path named after it, e.g. "order/getCompleteOutOrderList", and reads
 * the JSON answer as the given type.
 */
public final class ApiClient {
    /** The server's address, on this machine; the start command and tests point it at the stand-in server. */
    public static String baseUrl = "http://127.0.0.1:8080/";

    private static final Gson GSON = new Gson();
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static Service service;
    private static String serviceUrl;

    interface Service {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String path, @FieldMap Map<String, String> fields);

        @Multipart
        @POST
        Observable<ResponseBody> upload(@Url String path, @PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);
    }

    private ApiClient() {
    }

    private static synchronized Service service() {
        if (service == null || !baseUrl.equals(serviceUrl)) {
            serviceUrl = baseUrl;
            service = new Retrofit.Builder().baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Service.class);
        }
        return service;
    }

    private static Map<String, String> fields(Map<?, ?> params) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (e.getValue() != null) {
                fields.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return fields;
    }

    /** Posts params (a map from RequestParamsBuilder) to path and reads the answer as type. */
    public static <T> Observable<T> post(String path, Map<?, ?> params, TypeToken<T> type) {
        return service().post(path, fields(params)).map(body -> GSON.fromJson(body.charStream(), type.getType()));
    }

    /** Posts params and one file part as multipart to path and reads the answer as type. */
    public static <T> Observable<T> upload(String path, Map<?, ?> params, MultipartBody.Part file, TypeToken<T> type) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> e : fields(params).entrySet()) {
            parts.put(e.getKey(), RequestBody.create(TEXT, e.getValue()));
        }
        return service().upload(path, parts, file).map(body -> GSON.fromJson(body.charStream(), type.getType()));
    }
}
