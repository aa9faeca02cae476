/*
 * Drives the Huawei ad module's splash, video, banner and interstitial paths through events and
 * the host, advancing time by HiAd.LOAD_MS and HiAd.SHOW_MS. It checks which account records and
 * game calls appear and how many times. Each failed splash or show must pass on to the next source
 * through showNextAdv with the reason recorded, and shown views must appear on top of the game
 * content and leave it on close.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.HostTestBase;
import cn.norrovia.utils.CPResourceUtil;

import com.huawei.openalliance.ad.inter.HiAd;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ULHuaweiAdvTest extends HostTestBase {

    /**
     * Shown ads are added last, so the topmost view is the content's last child.
     */
    private static View contentTop(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void splashIsShownThenLeavesForTheGame() {
        // Consent is required, since the splash tests without it fail.
        host.agreePrivacyPolicy();
        Activity splash = ULSplashActivity.splashActivity;
        host.huaweiAdv.showSplashAdv(request("splash_1"));
        // After the load, the success record carries the test tag, but the splash stays up; only
        // after HiAd.SHOW_MS has passed is splashActivity cleared and the activity finishing.
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("\"splash\",\"success\",\"\",\"g_splash\",\"splash_1\",\"test\"").size());
        assertFalse(splash.isFinishing());
        idle(HiAd.SHOW_MS);
        assertNull(ULSplashActivity.splashActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClickLetsTheResumeLeave() {
        host.agreePrivacyPolicy();
        Activity splash = ULSplashActivity.splashActivity;
        host.huaweiAdv.showSplashAdv(request("splash_1"));
        idle(HiAd.LOAD_MS);
        // A pause and resume before any click does not end the splash; after a click, the next
        // resume does.
        host.splash.pause().resume();
        assertFalse("a resume before a click stays", splash.isFinishing());
        splash.findViewById(CPResourceUtil.getId(splash, "splash_ad_view")).performClick();
        assertEquals(1, sent("\"splash\",\"clicked\"").size());
        host.splash.pause().resume();
        idle(0);
        assertTrue(splash.isFinishing());
    }

    /**
     * Waits out both load and show, then expects exactly one showNextAdv and one failed record
     * that begins with the reason. The splash stays unfinished because ending it is left to the
     * next source.
     */
    private void assertSplashPassedOn(String reason) {
        host.huaweiAdv.showSplashAdv(request("splash_1"));
        idle(HiAd.LOAD_MS + HiAd.SHOW_MS);
        assertEquals(1, sent("showNextAdv", "\"type\":\"splash\"").size());
        assertEquals(1, sent("\"splash\",\"failed\",\"" + reason).size());
        assertFalse("the next source ends the splash, not this module", ULSplashActivity.splashActivity.isFinishing());
    }

    @Test
    public void splashWithoutConsentPassesOn() {
        assertSplashPassedOn("用户未同意隐私政策");
    }

    @Test
    public void splashInMultiWindowPassesOn() {
        host.agreePrivacyPolicy();
        shadowOf(ULSplashActivity.splashActivity).setInMultiWindowMode(true);
        assertSplashPassedOn("多窗口模式");
    }

    @Test
    public void splashThatFailsToLoadPassesOn() {
        host.agreePrivacyPolicy();
        // An empty splash id makes the load fail with code HiAd.NO_AD.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_huawei_splashid", "");
        assertSplashPassedOn("code=" + HiAd.NO_AD + ";加载失败");
    }

    /**
     * The land qualifier starts the activities in landscape, which the Huawei splash refuses.
     */
    @Test
    @Config(qualifiers = "land")
    public void splashInLandscapePassesOn() {
        host.agreePrivacyPolicy();
        assertSplashPassedOn("华为开屏广告仅支持竖屏");
    }

    @Test
    public void videoIsShownClickedOnceRewardedAndClosed() {
        host.agreePrivacyPolicy();
        // Consent followed by one load period gives a ready video, unlike the not-ready test.
        idle(HiAd.LOAD_MS);
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiVideoAdv", request("video_1"));
        idle(0);
        assertEquals(1, sent("showAdv", "\"type\":\"video\"").size());
        View video = contentTop(host.game.get());
        video.performClick();
        video.performClick();
        // Two clicks give one showClicked and one clicked record. The full record ends with tag
        // test, an empty title and the slot id hw_video_a in field 9.
        assertEquals(1, sent("showClicked", "\"type\":\"video\"").size());
        assertEquals(1, sent("\"video\",\"clicked\",\"\",\"g_video\",\"video_1\",\"test\",\"\",\"hw_video_a\"").size());
        // After HiAd.SHOW_MS the video closes on its own, records playCompletion, reports no
        // failure and leaves the content.
        idle(HiAd.SHOW_MS);
        assertEquals(1, sent("showClose", "\"type\":\"video\"").size());
        assertEquals(1, sent("\"video\",\"playCompletion\"").size());
        assertEquals(0, sent("showFailed").size());
        assertEquals(null, video.getParent());
    }

    @Test
    public void videoNotReadyPassesOnWithToastAndCallback() {
        // The first request fails with a toast and passes on, but it starts a load, so the same
        // request made after HiAd.LOAD_MS is shown.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiVideoAdv", request("video_1"));
        idle(0);
        assertEquals("视频未准备好", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("showNextAdv", "\"type\":\"video\"").size());
        assertEquals(1, sent("\"video\",\"failed\",\"视频未准备好\"").size());
        idle(HiAd.LOAD_MS);
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiVideoAdv", request("video_1"));
        idle(0);
        assertEquals("the first request preloads", 1, sent("showAdv", "\"type\":\"video\"").size());
    }

    /**
     * Returns the layout params of the banner inside the relative container on top of the content;
     * the rules there set its position.
     */
    private RelativeLayout.LayoutParams showBanner(String advId) {
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiBannerAdv", request(advId));
        idle(HiAd.LOAD_MS);
        ViewGroup bannerRelative = (ViewGroup) contentTop(host.game.get());
        return (RelativeLayout.LayoutParams) bannerRelative.getChildAt(0).getLayoutParams();
    }

    @Test
    public void bannerFollowsItsGravity() {
        // Each banner aligns by the gravity configured for its advId, and each reports its show
        // exactly once.
        assertEquals(RelativeLayout.TRUE, showBanner("banner_top").getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, showBanner("banner_bottom").getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(1, sent("showAdv", "banner_top").size());
        assertEquals(1, sent("showReady", "banner_bottom").size());
    }

    @Test
    public void bannerSecondRequestFailsAndCloseAnswers() {
        showBanner("banner_top");
        ViewGroup content = host.game.get().findViewById(android.R.id.content);
        int children = content.getChildCount();
        // A second show of a banner that is already up fails and adds no view.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiBannerAdv", request("banner_top"));
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("showFailed", "banner_top").size());
        assertEquals(children, content.getChildCount());
        // The first close removes the banner and answers success; the second finds nothing and
        // answers failed.
        ULEventDispatcher.getInstance().dispatchEventWith("/c/closeAdv", request("banner_top"));
        idle(0);
        assertEquals(1, sent("showCloseResultSuccess", "banner_top").size());
        assertEquals(children - 1, content.getChildCount());
        ULEventDispatcher.getInstance().dispatchEventWith("/c/closeAdv", request("banner_top"));
        idle(0);
        assertEquals(1, sent("showCloseResultFailed", "banner_top").size());
    }

    @Test
    public void bannerClosedWhilePendingFailsTheRequest() {
        // Opened through the host, so a /c/openAdv request is pending. A close before the load
        // finishes fails the show, answers close success and ends the request.
        host.openAdv("eventShowHuaweiBannerAdv", request("banner_bottom"));
        idle(0);
        ULEventDispatcher.getInstance().dispatchEventWith("/c/closeAdv", request("banner_bottom"));
        idle(0);
        assertEquals(1, sent("showFailed", "banner_bottom").size());
        assertEquals(1, sent("showCloseResultSuccess", "banner_bottom").size());
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", request("banner_bottom")));
        idle(HiAd.LOAD_MS);
        // This time the banner loads and is shown first, so the later close adds no second
        // showFailed, only a second close success.
        host.openAdv("eventShowHuaweiBannerAdv", request("banner_bottom"));
        idle(HiAd.LOAD_MS);
        ULEventDispatcher.getInstance().dispatchEventWith("/c/closeAdv", request("banner_bottom"));
        idle(0);
        assertEquals("a shown banner's request has ended", 1, sent("showFailed", "banner_bottom").size());
        assertEquals(2, sent("showCloseResultSuccess", "banner_bottom").size());
    }

    @Test
    public void interstitialIsShownClickedOnceAndClosed() {
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiInterAdv", request("inter_1"));
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("showAdv", "\"type\":\"interstitial\"").size());
        View inter = contentTop(host.game.get());
        inter.performClick();
        inter.performClick();
        assertEquals(1, sent("showClicked", "\"type\":\"interstitial\"").size());
        assertEquals(1, sent("\"interstitial\",\"clicked\",\"\",\"g_inter\",\"inter_1\"").size());
        idle(HiAd.SHOW_MS);
        assertEquals(1, sent("showClose", "\"type\":\"interstitial\"").size());
    }

    @Test
    public void interstitialThatFailsToLoadPassesOn() {
        // An empty interstitial id fails the load, and the failure passes on with the reason
        // onAdFailed:code= followed by HiAd.NO_AD.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_huawei_interid", "");
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiInterAdv", request("inter_1"));
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("showNextAdv", "\"type\":\"interstitial\"").size());
        assertEquals(1, sent("\"interstitial\",\"failed\",\"onAdFailed:code=" + HiAd.NO_AD).size());
    }
}
