/*
 * Runs the Huawei module with auto-login and both forced checks turned off, by overriding
 * configure before the host starts. The tests check three things: nothing signs in on its own,
 * user info is refused before login, and no check activity is started. They also cover the payment
 * path, where a pay before sign-in fails, asks for sign-in and keeps the pay lock for 3 s.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.module.HostTestBase;

import com.eclipsesource.json.JsonObject;
import com.huawei.hms.iap.PayService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import plugin.common.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host starts with auto-login and the forced checks off.
 */
public class ULHuaweiWithoutAutoLoginTest extends HostTestBase {

    @Override
    protected void configure(JsonObject config) {
        // With these values the real-name and anti-addiction activities are not started, as
        // checksAreNotStartedUnlessForced shows.
        config.set("i_sdk_common_auto_login", 0).set("s_sdk_huawei_force_check_real_name", "0")
                .set("s_sdk_huawei_force_anti_addiction", "2");
    }

    @Test
    public void noAutoLoginAndNoUserInfoBeforeLogin() {
        idle(0);
        assertEquals(0, sent("login").size());
        assertFalse(HuaweiSdkManager.getInstance().isSignedIn());
        EventBus.getInstance().dispatchEvent("eventGetUserInfoMsg", new JsonObject().add("userData", "q"));
        assertEquals(1, sent("/c/getUserInfoMsgResult {\"userData\":\"q\",\"code\":0,\"msg\":\"华为用户授权失败\"}").size());
    }

    @Test
    public void payWithoutSignInFailsAndHoldsTheLock() {
        PayService.answerNext(PayService.PAID);
        JsonObject request = new JsonObject().add("payId", "coin_60");
        // Before any sign-in, pay shows a toast and fails at once, and the sign-in it asks for
        // completes on the next idle.
        EventBus.getInstance().dispatchEvent("eventShowChannelPay", request);
        assertEquals("支付前需要登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("payResult", "payFailed").size());
        idle(0);
        assertEquals("sign-in was asked for", 1, sent("loginResult", "succ").size());
        EventBus.getInstance().dispatchEvent("eventShowChannelPay", request);
        // The failed pay still holds the lock, so a second request is cancelled.
        assertEquals(1, sent("payResult", "payCancel").size());
        // After 3000 ms of looper time the lock is released and the third pay succeeds.
        idle(3000);
        EventBus.getInstance().dispatchEvent("eventShowChannelPay", request);
        idle(0);
        assertEquals("released after 3 s", 1, sent("payResult", "paySuccess").size());
    }

    @Test
    public void checksAreNotStartedUnlessForced() {
        ULHuaweiTest.login(false);
        assertEquals(1, sent("loginResult", "succ").size());
        assertNull(shadowOf(host.game.get()).getNextStartedActivityForResult());
    }
}
