// Stand-in for Google Play services' PendingResult: computes its result off the main thread and
// delivers it to the callback on the main thread, as the Play services app does.
package com.google.android.gms.common.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class PendingResult<R extends Result> {
    private final Callable<R> work;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    // Failures skip the callback; Play services delivers a failed Status.
                    throw new RuntimeException(e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
