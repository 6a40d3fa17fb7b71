package com.project.buxiaosheng.observer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/**
 * Tells the user that a call failed: no connection, or the server answered with an HTTP error.
 */
public class ErrorConsumer implements Consumer<Throwable> {
    private final Context context;

    public ErrorConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Throwable e) {
        Log.e("ErrorConsumer", "request failed", e);
        String text = e instanceof HttpException ? "服务器异常(" + ((HttpException) e).code() + ")"
                : e instanceof IOException ? "网络连接失败" : "请求失败";
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
