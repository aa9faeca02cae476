package com.huawei.hmf.tasks;

/**
 * Stand-in for the Huawei task success listener.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
