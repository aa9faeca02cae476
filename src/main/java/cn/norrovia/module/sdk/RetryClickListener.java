/*
 * Dialog button handler that repeats the player-info lookup using the Huawei module, activity and
 * account stored in the failure listener that created it.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    private final LoginFailureListener listener;

    RetryClickListener(LoginFailureListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 直接调用获取用户信息接口
        listener.huawei.fetchPlayerInfo(listener.activity, listener.account);
    }
}
