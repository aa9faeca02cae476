/*
 * Bridges the Huawei game SDK into the host framework. It forwards lifecycle calls and activity
 * results to HuaweiSdkManager, listens on the EventBus for login, pay, version and user-info
 * requests, and reports outcomes through events and JSON-RPC calls. onInitModule wires the check
 * listeners, the event listeners and the pay and login callbacks before HuaweiSdkManager.init. A
 * successful sign-in flows into fetchPlayerInfo, which fills the static userInfo and the openId.
 * Payments pass through a static lock that blocks another request for up to three seconds or until
 * a pay result arrives.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.LoginReporter;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.lifecycle.ActivityLifecycleListener;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

import plugin.common.event.EventBus;
import plugin.common.event.EventData;
import plugin.common.user.UserInfo;

public class ULHuawei extends ULModuleBaseSdk implements ActivityLifecycleListener {

    private static final String TAG = "ULHuawei";
    /**
     * Payload of the last eventOnUserLogin request; its userData is echoed back in the login
     * result built by fetchPlayerInfo.
     */
    private static JsonObject loginData = null;
    private static JsonObject payData = null;
    /**
     * Read from i_sdk_common_auto_login in onInitModule; only the value 1, which is the default,
     * allows automatic sign-in at start-up.
     */
    private static boolean autoLoginEnabled = true;
    /**
     * Taken from the login payload; when true, a successful login is also reported through the
     * /c/userLoginResult RPC, not only through the EventBus. It stays false when sign-in starts
     * automatically without an eventOnUserLogin request.
     */
    private static boolean fromGame = false;
    /**
     * Created on the first successful player lookup and reused afterwards; while it is null,
     * user-info requests are answered with code 0.
     */
    private static UserInfo userInfo = null;

    @Override
    public JsonObject fillPayInfo(JsonObject rpcObject) {

        // Server-sent payInfo is merged with the local configuration; without it the local
        // configuration alone is used, and if neither exists rpcObject is left untouched. The
        // chosen object is written into rpcObject in place, and null is returned on each path.
        JsonObject payInfo = ULTool.getJsonObject(rpcObject, "payInfo", null);
        JsonObject retPayInfo = null;
        if (payInfo != null) {

            retPayInfo = ULTool.mergeJson(payInfo, getLocalPayInfo(), false);
        } else {
            // 服务器没下发华为支付信息
            // 有本地配置，使用本地的
            if (getLocalPayInfo() == null) {
                return null;
            }
            retPayInfo = getLocalPayInfo();
        }
        rpcObject.set("payInfo", retPayInfo);
        return null;
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

        HuaweiSdkManager.getInstance().pause();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

        HuaweiSdkManager.getInstance().resume();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public ULModuleBaseSdk.ModuleInfo getModuleInfo() {

        return null;
    }

    @Override
    public void handleExitAction(ULModuleBaseSdk.ExitAction event) {

    }

    @Override
    public void handlePayResult(ULModuleBaseSdk.PayResult event) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the real-name and anti-addiction request codes are handled; each result Intent goes
        // to the matching HuaweiSdkManager handler, and any other code is only logged.
        switch (requestCode) {
            case HuaweiSdkManager.REQUEST_REAL_NAME: {
                HuaweiSdkManager.getInstance().handleRealNameResult(NorroViaManager.getActivity(), data);
                break;
            }
            case HuaweiSdkManager.REQUEST_ANTI_ADDICTION: {
                HuaweiSdkManager.getInstance().handleAntiAddictionResult(NorroViaManager.getActivity(), data);
                break;
            }
            default: {
                LogUtil.info(ULHuawei.TAG, "unknown requestCode in onActivityResult:" + requestCode);
                break;
            }
        }
    }

    @Override
    public String getExtraValue(String key) {

        return null;
    }

    @Override
    public String resolveDomain(String domain) {

        return null;
    }

    @Override
    public String getPayInfoKey() {

        return "o_sdk_pay_huawei_pay_info";
    }

    @Override
    public void onGameEvent(JsonValue eventData) {

    }

    @Override
    public void onGameAction(JsonValue eventData) {

    }

    /**
     * Static flag shared by every instance; false while a payment is in progress or within the
     * three-second throttle window.
     */
    private static boolean payEnabled = true;
    /**
     * Taken from the isStopDispatch field of the last pay request and passed along with the
     * results that showPay sends itself.
     */
    private static boolean stopDispatch = false;
    /**
     * Main-looper handler holding the pending timed unlock; non-null only while the lock is held.
     */
    private Handler handler = null;

    /**
     * Takes the pay lock or refuses with a toast. On success it schedules releasePayLock on the
     * main thread after 3000 ms, so the lock is freed after three seconds even if no pay result
     * arrives. For example, a second showPay at 1 s is refused, while one at 3.1 s goes through.
     */
    private boolean acquirePayLock() {
        if (payEnabled == false) {
            ULTool.showToast(NorroViaManager.getActivity(), "请求太频繁，请稍后再试");
            return false;
        }
        payEnabled = false;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    releasePayLock();
                }
            }, 3000);
        }
        return true;
    }

    /**
     * Reopens payments and removes the pending timed unlock; without the removal, a timer left
     * from an earlier payment could free a newer payment's lock before its three seconds are up.
     */
    private void releasePayLock() {
        payEnabled = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void registerPayListener() {

        // Each final outcome reports the result to the base class and then frees the pay lock, so
        // the next payment can start without waiting for the timer.
        PayCallback callback = new PayCallback() {
            @Override
            public void onPayStart(JsonValue payData) {
            }

            @Override
            public void onPayPrepared(JsonValue orderInfo) {
            }

            @Override
            public JsonObject parsePayInfo(String payInfo) {
                return ULModuleBaseSdk.lookupPayInfo(payInfo);
            }

            @Override
            public void onPayCancel(JsonObject payData, boolean isStopDispatch) {

                ULHuawei.this.sendPayResult(PayResult.payCancel, payData, isStopDispatch);
                releasePayLock();
            }

            @Override
            public void onPayFailed(JsonObject payData, boolean isStopDispatch) {

                ULHuawei.this.sendPayResult(PayResult.payFailed, payData, isStopDispatch);
                releasePayLock();
            }

            @Override
            public void onPaySuccess(JsonObject payData, boolean isStopDispatch) {

                ULHuawei.this.sendPayResult(PayResult.paySuccess, payData, isStopDispatch);
                releasePayLock();
            }

            @Override
            public void onPaySuccessWithData(JsonObject payData, String playerInfo, boolean isStopDispatch) {

                ULHuawei.this.sendPayResultWithData(PayResult.paySuccess, payData, playerInfo, isStopDispatch);
                releasePayLock();
            }
        };
        HuaweiSdkManager.getInstance().setPayCallback(callback);
    }

    private void registerEventListeners() {

        // Two event names lead to the same showPay path; both consume the event before handling
        // it.
        EventBus.getInstance().addListener("eventShowChannelPay", -1, new EventData.EventListener() {
            public void onEvent(EventData event) {

                event.consume();

                showPay((JsonValue) event.data);
            }
        });

        EventBus.getInstance().addListener("eventOpenHuaweiPay", -1, new EventData.EventListener() {
            public void onEvent(EventData event) {

                event.consume();

                showPay((JsonValue) event.data);
            }
        });

        // Unlike the other handlers, this one does not consume the event.
        EventBus.getInstance().addListener("eventSetVersion", -1, new EventData.EventListener() {
            @Override
            public void onEvent(EventData event) {

                HuaweiSdkManager.getInstance().onSetVersion(true, NorroViaManager.getActivity());
            }
        });

        // Stores the request so fetchPlayerInfo can read its userData and fromGame flag after the
        // asynchronous sign-in completes.
        EventBus.getInstance().addListener("eventOnUserLogin", -1, new EventData.EventListener() {
            @Override
            public void onEvent(EventData event) {
                event.consume();
                loginData = (JsonObject) event.data;

                fromGame = ULTool.getBoolean(loginData, "fromGame", false);
                startHuaweiLogin();
            }
        });

        // Answers from the cached userInfo without contacting the SDK: code 1 with nickname,
        // gender and avatar once a player lookup has succeeded, otherwise code 0. The caller's
        // userData is echoed in both cases, and gender is sent as a string.
        EventBus.getInstance().addListener("eventGetUserInfoMsg", -1, new EventData.EventListener() {
            @Override
            public void onEvent(EventData event) {

                event.consume();

                JsonValue rpcData = (JsonValue) event.data;
                JsonObject rpcObject = ULTool.toJsonObject(rpcData, null);
                String userData = ULTool.getString(rpcObject, "userData", "");
                JsonObject resultData = new JsonObject();
                resultData.set("userData", userData);
                if (userInfo != null) {
                    resultData.set("code", 1);
                    resultData.set("msg", "华为用户授权成功");

                    JsonObject user = new JsonObject();
                    user.set("nickName", userInfo.getNickName());
                    user.set("gender", String.valueOf(userInfo.getGender()));
                    user.set("avatarUrl", userInfo.getAvatarUrl());
                    resultData.set("userInfo", user);
                } else {
                    resultData.set("code", 0);
                    resultData.set("msg", "华为用户授权失败");
                }

                NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", resultData);
            }
        });
    }

    private void startHuaweiLogin() {

        HuaweiSdkManager.getInstance().signIn(NorroViaManager.getActivity());
    }

    /**
     * 注册登录回调
     */
    public void registerLoginListener() {

        // Success moves on to the player lookup; failure shows a retry/exit dialog only when login
        // is required, and otherwise records the login as skipped.
        HuaweiSdkManager.LoginCallback callback = new HuaweiSdkManager.LoginCallback() {
            @Override
            public void onLoginSuccess(AuthAccount authAccount) {

                LogUtil.info(TAG, "Login Success");

                fetchPlayerInfo(NorroViaManager.getActivity(), authAccount);
            }

            @Override
            public void onLoginFailed(String reason) {

                LogUtil.warn(TAG, "Login Failed:" + reason);
                if (ULModuleBaseSdk.isLoginRequired()) {

                    ULModuleBaseSdk.showLoginFailedDialog(NorroViaManager.getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HuaweiSdkManager.getInstance().retrySignIn(NorroViaManager.getActivity());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginReporter.onLoginResult("fail");
                            NorroViaManager.exitGame();
                        }
                    });
                } else {
                    LoginReporter.onLoginResult("skip");
                }
            }
        };

        HuaweiSdkManager.getInstance().setLoginCallback(callback);
    }

    /**
     * 登录成功后，获取玩家信息，设置到sdk
     */
    final void fetchPlayerInfo(final Activity activity, final AuthAccount authAccount) {

        // Looks up the signed-in player. On success it fills userInfo, sets the openId to the
        // player's unionId, resumes the SDK, reports success and publishes the result. On failure
        // LoginFailureListener chooses between a fresh sign-in and a retry dialog, whose retry
        // calls this method again with the same activity and account.
        HuaweiSdkManager.getInstance().getPlayerInfo(
                //参数1：授权成功回调，获取玩家信息
                new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        LogUtil.info(TAG, "getPlayerInfo:onSuccess:" + player.getDisplayName());
                        LogUtil.info(TAG, "unionId:" + player.getUnionId());

                        // userInfo is static and reused, so a later login overwrites the earlier
                        // player's fields instead of creating a new object.
                        if (userInfo == null) {

                            userInfo = new UserInfo();
                        }
                        userInfo.setUnionId(player.getUnionId());
                        userInfo.setNickName(player.getDisplayName());
                        // Gender is stored as 0 here. The avatar below prefers the high-resolution
                        // image, then the icon image, and falls back to the sign-in account's
                        // avatar URI.
                        userInfo.setGender(0);
                        // 设置avatar
                        if (player.hasHiResImage()) {

                            userInfo.setAvatarUrl(player.getHiResImageUri().toString());
                        } else {

                            if (player.hasIconImage() == false) {
                                userInfo.setAvatarUrl(authAccount.getAvatarUriString());
                            } else {

                                userInfo.setAvatarUrl(player.getIconImageUri().toString());
                            }
                        }
                        LogUtil.info(TAG, userInfo.toString());

                        NorroViaManager.setOpenId(player.getUnionId());

                        HuaweiSdkManager.getInstance().resume();
                        LoginReporter.onLoginResult("succ");

                        // 回调登录信息给服务器和调用登录回调通知游戏

                        String userData = ULTool.getString(loginData, "userData", "");
                        JsonObject resultData = new JsonObject();
                        resultData.set("userData", userData);
                        resultData.set("code", 1);
                        resultData.set("msg", "登录成功");

                        JsonObject loginuser = new JsonObject();
                        // The result carries the configured account id, a fixed huawei channel and
                        // the openId just set from the unionId.
                        loginuser.set("mgid", ULTool.getConfigString("s_sdk_common_account_id", ""));
                        loginuser.set("channel", "huawei");
                        loginuser.set("openId", NorroViaManager.getOpenId());
                        resultData.set("loginData", loginuser);

                        // On this success path the result always goes to the EventBus, while the
                        // RPC is sent only for logins the game requested.
                        EventBus.getInstance().dispatchEvent("eventOnUserLoginCallback", resultData);

                        if (fromGame) {
                            NorroViaManager.JsonRpcCall("/c/userLoginResult", resultData);
                        }
                    }
                }
                ,
                // 参数2：获取玩家信息失败回调
                new LoginFailureListener(this, activity, authAccount));
    }

    /**
     * Builds the same reply shape as the eventGetUserInfoMsg handler from explicit values, adding
     * the userInfo block only when code is 1.
     */
    private void sendUserInfoResult(int code, String msg, String userData, String nickName, String gender, String avatarUrl) {

        JsonObject resultData = new JsonObject();
        resultData.set("code", code);
        resultData.set("msg", msg);
        resultData.set("userData", userData);
        if (code == 1) {

            JsonObject user = new JsonObject();
            user.set("nickName", nickName);
            user.set("gender", gender);
            user.set("avatarUrl", avatarUrl);
            resultData.set("userInfo", user);
        }

        NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", resultData);
    }

    @Override
    public void showPay(JsonValue eventData) {

        // The request and its isStopDispatch flag are stored before any check, so even a refused
        // request reports its result with the caller's flag.
        payData = eventData.asObject();
        stopDispatch = ULTool.getBoolean(payData, "isStopDispatch", false);

        // A request made while the lock is held gets payCancel at once.
        if (acquirePayLock() == false) {
            sendPayResult(PayResult.payCancel, payData, stopDispatch);
            return;
        }
        // Without sign-in the payment fails immediately and a sign-in is requested; the lock taken
        // above is not released on this path, so the three-second timer frees it.
        if (HuaweiSdkManager.getInstance().isSignedIn() == false) {

            HuaweiSdkManager.getInstance().requestSignIn(NorroViaManager.getActivity());
            ULTool.showToast(NorroViaManager.getActivity(), "支付前需要登录");
            sendPayResult(PayResult.payFailed, payData, stopDispatch);
            return;
        }

        // From here the outcome arrives through the PayCallback registered in registerPayListener.
        HuaweiSdkManager.getInstance().pay(NorroViaManager.getActivity(), payData);
    }

    @Override
    public void onInitModule() {

        LogUtil.info(TAG, "onInitModule");

        // 注册实名制结果
        HuaweiCheckRegistry.setRealNameListener(ULModuleBaseSdk.realNameListener);
        // 注册防沉迷结果
        HuaweiCheckRegistry.setAntiAddictionListener(ULModuleBaseSdk.antiAddictionListener);

        // 注册Evenbus
        this.registerEventListeners();
        // 配置实名制需要的数据
        boolean checkRealName = ULTool.getConfigString("s_sdk_huawei_force_check_real_name", "1").equals("1");
        // Each check is forced only when its config string equals "1"; a missing key defaults to
        // "1", so both checks are on unless configured otherwise.
        HuaweiSdkManager.getInstance().setForceCheckRealName(checkRealName);
        LogUtil.info(TAG, "强制实名:" + checkRealName);
        // 配置防沉迷需要的数据
        boolean checkAntiAddiction = ULTool.getConfigString("s_sdk_huawei_force_anti_addiction", "1").equals("1");
        HuaweiSdkManager.getInstance().setForceAntiAddiction(checkAntiAddiction);
        LogUtil.info(TAG, "强制防沉迷:" + checkAntiAddiction);
        // 注册支付
        this.registerPayListener();
        // 注册登录
        this.registerLoginListener();
        // Init runs after the pay and login callbacks are set, so callbacks raised from init
        // onward find them registered.
        HuaweiSdkManager.getInstance().init(NorroViaManager.getActivity(), this);
        // 自动登录处理
        autoLoginEnabled = ULTool.getConfigInt("i_sdk_common_auto_login", 1) == 1;
        // Automatic sign-in needs both the config flag and the inherited canAutoLogin check; it is
        // reported as a login start before signIn is called.
        if (autoLoginEnabled && (canAutoLogin(NorroViaManager.getActivity()))) {

            LoginReporter.onLoginStart();
            HuaweiSdkManager.getInstance().signIn(NorroViaManager.getActivity());
        }
    }

    @Override
    public void onDisposeModule() {

        LogUtil.warn(TAG, "onDisposeModule");
    }
}
