/*
 * A single process-wide manager for Huawei sign-in, player info, pay and the forced checks. init
 * stores the activity used by getPlayerInfo, pause and resume and clears the account. signIn fills
 * the account, starts the enabled checks and then calls LoginCallback. The check results come back
 * through handleRealNameResult and handleAntiAddictionResult to the listeners in
 * HuaweiCheckRegistry. pay runs the PayCallback steps in order and ends in one outcome.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.PayService;
import com.huawei.hms.jos.games.GameService;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * 华为登录, 玩家信息, 支付, 实名制和防沉迷
 */
public class HuaweiSdkManager {

    private static final String TAG = "HuaweiSdkManager";
    /**
     * ULHuawei.onActivityResult routes the check results by these request codes.
     */
    static final int REQUEST_REAL_NAME = 4001;
    /**
     * Must stay different from REQUEST_REAL_NAME, or onActivityResult could not tell the two
     * results apart.
     */
    static final int REQUEST_ANTI_ADDICTION = 1002;

    /**
     * Created eagerly, and its state is shared by every caller in the process until init resets
     * it.
     */
    private static final HuaweiSdkManager instance = new HuaweiSdkManager();

    private Activity activity;
    private AuthAccount account;
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    /**
     * Both checks are on by default. The flags are read when a sign-in succeeds, not when it
     * starts, so a setter call made before success still applies to that sign-in.
     */
    private boolean forceCheckRealName = true;
    private boolean forceAntiAddiction = true;

    public interface LoginCallback {

        void onLoginSuccess(AuthAccount authAccount);

        void onLoginFailed(String reason);
    }

    public static HuaweiSdkManager getInstance() {
        return instance;
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    public void setForceCheckRealName(boolean force) {
        forceCheckRealName = force;
    }

    public void setForceAntiAddiction(boolean force) {
        forceAntiAddiction = force;
    }

    /**
     * Starts a session for the module: nobody is signed in yet.
     */
    public void init(Activity activity, ULHuawei module) {
        // This activity, not one passed per call, is the one used later by getPlayerInfo, pause
        // and resume.
        this.activity = activity;
        account = null;
        LogUtil.info(TAG, "init");
    }

    /**
     * Signs in and ends in exactly one LoginCallback outcome. After a sign-in the forced checks
     * are started, real-name with REQUEST_REAL_NAME and anti-addiction with
     * REQUEST_ANTI_ADDICTION.
     */
    public void signIn(final Activity activity) {
        // On success the order is: store the account, request the real-name check, request the
        // anti-addiction check, then notify. By the time onLoginSuccess runs, isSignedIn is
        // already true and both checks have been requested on the activity passed in.
        GameService.signIn(activity).addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                account = authAccount;
                if (forceCheckRealName) {
                    activity.startActivityForResult(GameService.checkIntent(GameService.ACTION_REAL_NAME), REQUEST_REAL_NAME);
                }
                if (forceAntiAddiction) {
                    activity.startActivityForResult(GameService.checkIntent(GameService.ACTION_ANTI_ADDICTION), REQUEST_ANTI_ADDICTION);
                }
                // loginCallback must be set before any sign-in completes.
                loginCallback.onLoginSuccess(authAccount);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The account is cleared on failure, so a failed retry also ends an earlier
                // sign-in.
                account = null;
                loginCallback.onLoginFailed(e.getMessage());
            }
        });
    }

    // 支付前需要登录
    public void requestSignIn(Activity activity) {
        signIn(activity);
    }

    // 登录失败弹框的重试
    public void retrySignIn(Activity activity) {
        signIn(activity);
    }

    public boolean isSignedIn() {
        return account != null;
    }

    public void getPlayerInfo(OnSuccessListener<Player> success, OnFailureListener failure) {
        // Uses the activity stored by init; the result goes straight to the given listeners.
        GameService.getCurrentPlayer(activity).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    /**
     * Pays for the request and ends in exactly one PayCallback outcome. The request's payInfo,
     * an object or its JSON text, completes the order; an unreadable one fails the pay.
     */
    public void pay(Activity activity, final JsonObject payData) {
        // Read once and passed unchanged to whichever outcome ends this pay.
        final boolean isStopDispatch = ULTool.getBoolean(payData, "isStopDispatch", false);
        payCallback.onPayStart(payData);
        // A request without payInfo gives "{}" to the parser. A null result means the text could
        // not be read, and the pay ends as failed before any order is built.
        JsonObject payInfo = payCallback.parsePayInfo(ULTool.getString(payData, "payInfo", "{}"));
        if (payInfo == null) {
            payCallback.onPayFailed(payData, isStopDispatch);
            return;
        }
        // The order is payInfo merged with the request's fields. The request's own payInfo key is
        // then removed from the order so the nested text is not sent along with it.
        JsonObject order = ULTool.mergeJson(payInfo, payData, false);
        order.remove("payInfo");
        payCallback.onPayPrepared(order);
        PayService.pay(activity, order).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String purchaseData) {
                // Success reports the original request, not the merged order, together with the
                // purchase data string.
                payCallback.onPaySuccessWithData(payData, purchaseData, isStopDispatch);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException with status CANCELED counts as a cancel; every other
                // exception, API or not, ends the pay as failed.
                if (e instanceof ApiException && ((ApiException) e).getStatusCode() == PayService.CANCELED) {
                    payCallback.onPayCancel(payData, isStopDispatch);
                } else {
                    payCallback.onPayFailed(payData, isStopDispatch);
                }
            }
        });
    }

    // 游戏浮标随Activity隐藏
    public void pause() {
        // Hides the float window whether or not anyone is signed in; resume shows it only after a
        // sign-in.
        GameService.hideFloatWindow(activity);
    }

    // 登录后游戏浮标随Activity显示
    public void resume() {
        if (isSignedIn()) {
            GameService.showFloatWindow(activity);
        }
    }

    public void onSetVersion(boolean isSet, Activity activity) {
        LogUtil.info(TAG, "onSetVersion:" + isSet);
    }

    public void handleRealNameResult(Activity activity, Intent data) {
        report(HuaweiCheckRegistry.realNameListener, data);
    }

    public void handleAntiAddictionResult(Activity activity, Intent data) {
        report(HuaweiCheckRegistry.antiAddictionListener, data);
    }

    private void report(ULModuleBaseSdk.CheckResultListener listener, Intent data) {
        // A null intent, or one without the EXTRA_PASSED extra, counts as not passed.
        boolean passed = data != null && data.getBooleanExtra(GameService.EXTRA_PASSED, false);
        LogUtil.info(TAG, "check passed:" + passed);
        if (listener != null) {
            listener.onCheckResult(passed);
        }
    }
}
