package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' task. The stand-ins do their work at once, so every task is
 * already complete: it holds either a result or the exception that failed it.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            // The library throws RuntimeExecutionException here, not IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Calls the listener at once on the calling thread; the library posts it to the main
        // thread.
        listener.onComplete(this);
        return this;
    }
}
