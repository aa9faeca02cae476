/*
 * Dialog button handler that, when clicked, tells the Huawei module held by the owning failure
 * listener to dispatch a confirmed exit action.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

import cn.norrovia.base.ULModuleBaseSdk;

class ExitClickListener implements DialogInterface.OnClickListener {

    /**
     * 保存监听
     */
    private final LoginFailureListener listener;

    ExitClickListener(LoginFailureListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        listener.huawei.dispatchExitAction(ULModuleBaseSdk.ExitAction.exitConfirm, null);
    }
}
