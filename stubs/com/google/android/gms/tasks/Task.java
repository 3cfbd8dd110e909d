/*
 * Stand-in for Google Play services' tasks library (com.google.android.gms.tasks.Task).
 * The stand-ins here finish their work before they hand out a Task, so every Task is already
 * complete: it succeeded with its result, or failed with its exception. A listener added to it is
 * called through the main looper, as on the phone (where the Activity also ends the listener
 * when it stops; not needed here).
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Not abstract and lacks isSuccessful, getResult and isComplete of Play services.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    /** A finished task: it failed when exception is not null, else it succeeded with result. */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(Activity activity,
                                              final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }
}
