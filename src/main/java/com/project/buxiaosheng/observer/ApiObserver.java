package com.project.buxiaosheng.observer;

import android.content.Context;

import io.reactivex.functions.Consumer;

/**
 * Takes each answer of a call. Every answer, whatever its code, goes to onSuccess: the callers
 * check the code and show the server's message themselves. Failures go to the error consumer.
 */
public abstract class ApiObserver<T> implements Consumer<T> {

    public ApiObserver(Context context) {
    }

    @Override
    public void accept(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
