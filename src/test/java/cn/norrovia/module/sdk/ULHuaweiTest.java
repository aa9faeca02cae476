/*
 * Exercises the Huawei login, user info, payment, forced checks and float window through the
 * host's events, with the HMS GameService and PayService stubs scripted per test through
 * refuseNextSignIn, refuseNextPlayer and answerNext. Each test idles the looper first so the
 * auto-login the host runs at start can complete; that sign-in adds one success to every login
 * count below. Outcomes are read from lines sent to the game, toasts, alert dialogs and activities
 * started for result. login is package-level so ULHuaweiWithoutAutoLoginTest can reuse it.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.module.HostTestBase;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hms.iap.PayService;
import com.huawei.hms.jos.games.GameService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import plugin.common.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host starts with auto-login on, as its config ships.
 */
public class ULHuaweiTest extends HostTestBase {

    /**
     * Dispatches the game's login event with userData u1, which comes back in the answer, then
     * idles so the sign-in completes.
     */
    static void login(boolean fromGame) {
        EventBus.getInstance().dispatchEvent("eventOnUserLogin",
                new JsonObject().add("fromGame", fromGame).add("userData", "u1"));
        idle(0);
    }

    static void tapDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    @Test
    public void loginFromTheGameAnswersIt() {
        // Auto-login sends loginStart, but no /c/userLoginResult, because the game did not ask.
        idle(0);
        assertEquals(1, sent("loginStart").size());
        assertEquals(0, sent("/c/userLoginResult").size());
        login(true);
        // Two successes: the auto-login and this one.
        assertEquals(2, sent("loginResult", "succ").size());
        assertEquals("local-player", NorroViaManager.getOpenId());
        String answer = "{\"userData\":\"u1\",\"code\":1,\"msg\":\"登录成功\",\"loginData\":"
                + "{\"mgid\":\"mg-10001\",\"channel\":\"huawei\",\"openId\":\"local-player\"}}";
        assertEquals(1, sent("eventOnUserLoginCallback " + answer).size());
        assertEquals(1, sent("/c/userLoginResult " + answer).size());
    }

    @Test
    public void failedSignInAsksRetryOrExitWhenLoginIsRequired() {
        idle(0);
        // Login becomes required only after auto-login has already run.
        ULConfig.getConfigJsonObject().set("i_sdk_common_login_required", 1);
        GameService.refuseNextSignIn(2001);
        login(false);
        // Retrying succeeds, giving two successes with the auto-login.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("retried", 2, sent("loginResult", "succ").size());
        GameService.refuseNextSignIn(2001);
        login(false);
        // Exiting reports fail, sends exitGame and finishes the game activity.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, sent("loginResult", "fail").size());
        assertEquals(1, sent("exitGame").size());
        assertTrue(host.game.get().isFinishing());
    }

    @Test
    public void failedSignInIsSkippedWhenLoginIsNotRequired() {
        idle(0);
        GameService.refuseNextSignIn(2001);
        login(false);
        // When login is not required, the failure is reported as skip and no dialog is shown.
        assertEquals(1, sent("loginResult", "skip").size());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void failedPlayerFetchSignsInAgainOrAsks() {
        idle(0);
        // For these two codes a failed player fetch signs in again without a dialog; each adds a
        // success, so with the auto-login the count is 3.
        for (int code : new int[]{7400, 7018}) {
            GameService.refuseNextPlayer(code);
            login(false);
            assertNull(ShadowAlertDialog.getLatestDialog());
        }
        assertEquals("auto-login and two signed in again", 3, sent("loginResult", "succ").size());
        // This code asks instead: retry fetches again for a fourth success, and exit sends
        // exitConfirm, then exitGame.
        GameService.refuseNextPlayer(7001);
        login(false);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("fetched again", 4, sent("loginResult", "succ").size());
        GameService.refuseNextPlayer(7001);
        login(false);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, sent("dispatchExitAction {\"action\":\"exitConfirm\",\"data\":null}").size());
        assertEquals(1, sent("exitGame").size());
    }

    @Test
    public void userInfoAfterLogin() {
        idle(0);
        // Answered without idling, from the player fetched at auto-login.
        EventBus.getInstance().dispatchEvent("eventGetUserInfoMsg", new JsonObject().add("userData", "q"));
        assertEquals(1, sent("/c/getUserInfoMsgResult {\"userData\":\"q\",\"code\":1,\"msg\":\"华为用户授权成功\","
                + "\"userInfo\":{\"nickName\":\"Local Player\",\"gender\":\"0\","
                + "\"avatarUrl\":\"android.resource://cn.norrovia.module/drawable/icon\"}}").size());
    }

    private static JsonObject payRequest(String payId) {
        return new JsonObject().add("payId", payId).add("price", 600);
    }

    @Test
    public void payIsOneAtATimeAndEachOutcomeIsReported() {
        idle(0);
        // Only the first pay is answered PAID; the second arrives while it is still pending and is
        // refused with a toast and a payCancel naming coin_300.
        PayService.answerNext(PayService.PAID);
        host.pay(payRequest("coin_60"));
        host.pay(payRequest("coin_300"));
        assertEquals("请求太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("payResult", "payCancel", "coin_300").size());
        idle(0);
        assertEquals("paid under its own request", 1,
                sent("payResult", "paySuccess", "\"request\":{\"payId\":\"coin_60\"", "orderId").size());
        // With no answerNext scripted, this pay ends as payFailed.
        host.pay(payRequest("coin_60"));
        idle(0);
        assertEquals("unpaid", 1, sent("payResult", "payFailed").size());
        PayService.answerNext(PayService.CANCELED);
        // The isStopDispatch flag is carried back in the reported request.
        host.pay(payRequest("coin_60").set("isStopDispatch", true));
        idle(0);
        assertEquals(1, sent("payResult", "payCancel", "\"isStopDispatch\":true}").size());
        // An unparseable payInfo fails at once, before any idle.
        EventBus.getInstance().dispatchEvent("eventOpenHuaweiPay", payRequest("coin_60").set("payInfo", "not json"));
        assertEquals("an unreadable payInfo fails", 2, sent("payResult", "payFailed").size());
    }

    /** The order that billing was paid for, read back from the purchase data sent to the game. */
    private JsonValue paidOrder(JsonObject request) {
        PayService.answerNext(PayService.PAID);
        host.pay(request);
        idle(0);
        List<String> paid = sent("payResult", "paySuccess");
        String line = paid.get(paid.size() - 1);
        // Strips the "payResult " prefix and parses the rest; its data field is itself a JSON
        // string, whose order field is returned.
        JsonObject result = Json.parse(line.substring("payResult ".length())).asObject();
        return Json.parse(result.get("data").asString()).asObject().get("order");
    }

    @Test
    public void fillPayInfoMergesOrFallsBack() {
        idle(0);
        // Without a payInfo, the config's o_sdk_pay_huawei_pay_info supplies appId, productName
        // and currency, and the request's payId and price are merged in.
        assertEquals(Json.parse("{\"appId\":\"10086000\",\"productName\":\"金币\",\"currency\":\"CNY\","
                + "\"payId\":\"gem_20\",\"price\":600}"), paidOrder(payRequest("gem_20")));
        // A payInfo in the request overrides the config's appId; the other fields still come from
        // the config.
        JsonObject server = payRequest("gem_50").add("payInfo", new JsonObject().add("appId", "server"));
        assertEquals(Json.parse("{\"appId\":\"server\",\"productName\":\"金币\",\"currency\":\"CNY\","
                + "\"payId\":\"gem_50\",\"price\":600}"), paidOrder(server));
        ULConfig.getConfigJsonObject().remove("o_sdk_pay_huawei_pay_info");
        // Without the config entry, the order is the request unchanged.
        assertEquals(payRequest("gem_90"), paidOrder(payRequest("gem_90")));
    }

    @Test
    public void forcedChecksReachTheHostListeners() {
        idle(0);
        Activity game = host.game.get();
        // Two activities were started for result at launch, anti-addiction first and real-name
        // second, and they are taken in that order.
        ShadowActivity.IntentForResult antiAddiction = shadowOf(game).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult realName = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(4001, realName.requestCode);
        assertEquals(GameService.ACTION_REAL_NAME, realName.intent.getAction());
        assertEquals(1002, antiAddiction.requestCode);
        // Real-name passes with EXTRA_PASSED true; a cancelled anti-addiction with no data is
        // reported as passed false.
        shadowOf(game).receiveResult(realName.intent, Activity.RESULT_OK, new Intent().putExtra(GameService.EXTRA_PASSED, true));
        shadowOf(game).receiveResult(antiAddiction.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, sent("realNameResult {\"passed\":true}").size());
        assertEquals(1, sent("antiAddictionResult {\"passed\":false}").size());
    }

    @Test
    public void versionAndActivityPauseAndResumeReachTheManager() {
        idle(0);
        // The float window is shown after auto-login, hidden on pause and shown again on resume.
        assertTrue("shown after login", GameService.isFloatWindowShown());
        host.game.pause();
        assertFalse(GameService.isFloatWindowShown());
        host.game.resume();
        assertTrue(GameService.isFloatWindowShown());
        EventBus.getInstance().dispatchEvent("eventSetVersion", new JsonObject());
        // The version event reaches the manager, which logs onSetVersion:true exactly once under
        // its tag.
        assertEquals(1, ShadowLog.getLogsForTag("HuaweiSdkManager").stream().filter(l -> l.msg.equals("onSetVersion:true")).count());
    }
}
