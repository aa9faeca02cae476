/*
 * Handles a failed player-info lookup after Huawei sign-in. For two specific status codes it
 * restarts sign-in; for other API errors it shows a confirm dialog whose buttons lead to an exit
 * action or a new lookup. Its fields are read directly by ExitClickListener and
 * RetryClickListener.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

class LoginFailureListener implements OnFailureListener {

    final ULHuawei huawei;
    final Activity activity;
    final AuthAccount account;

    /**
     * 构造方法
     *
     * @param huawei    ULHuawei接口
     * @param activity  当前Activity
     * @param account   华为game登陆成功后的账号信息
     */
    LoginFailureListener(ULHuawei huawei, Activity activity, AuthAccount account) {

        this.huawei = huawei;
        this.activity = activity;
        this.account = account;
    }

    /**
     * 处理方法
     *
     * @param e 获取玩家信息的异常信息
     */
    @Override
    public void onFailure(Exception e) {

        // Exceptions other than ApiException are ignored here: no log, dialog or retry.
        if (e instanceof ApiException) {

            ApiException apiException = (ApiException) e;
            LogUtil.warn("ULHuawei", "getPlayerInfo:onFailure:code:" + apiException.getStatusCode());

            // Status code 7400 or 7018 restarts sign-in instead of asking the user.
            if (7400 == apiException.getStatusCode()
                    || 7018 == apiException.getStatusCode()) {

                HuaweiSdkManager.getInstance().signIn(NorroViaManager.getActivity());
            } else {

                // 弹出提示框。退出则退出游戏，确认则重新获取。
                ULTool.showConfirmDialog(NorroViaManager.getActivity(), "提示",
                        "未获取到用户防沉迷信息，是否重新获取？",
                        "退出", "是", new ExitClickListener(this), new RetryClickListener(this));
            }
        }
    }
}
