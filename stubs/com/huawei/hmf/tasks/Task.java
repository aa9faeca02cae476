package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Huawei service task: its result or its failure reaches the listener added for
 * it, on the main looper.
 */
public class Task<TResult> {
    private OnSuccessListener<TResult> successListener;
    private OnFailureListener failureListener;

    public Task(final TResult result, final Exception failure) {
        // Runs once and calls only the latest listener set by then, where the SDK's task calls
        // every listener added, even after it completes.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null && successListener != null) {
                successListener.onSuccess(result);
            } else if (failure != null && failureListener != null) {
                failureListener.onFailure(failure);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        successListener = listener;
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }
}
