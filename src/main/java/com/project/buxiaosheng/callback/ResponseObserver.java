package com.project.buxiaosheng.callback;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a call whose subclasses override what they need and call super. Failures are
 * logged here; the subclasses tell the user in their own words.
 */
public class ResponseObserver<T> implements Observer<T> {

    public ResponseObserver(Context context) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ResponseObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
