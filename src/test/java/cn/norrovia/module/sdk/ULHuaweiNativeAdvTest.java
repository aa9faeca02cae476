/*
 * Drives the Huawei native ad module under Robolectric through its splash, banner, interstitial
 * and embedded shows, checking what the splash screen displays, how its countdown runs and which
 * messages reach the game. Each test sends a show request, through the host or the event
 * dispatcher. It then advances the main looper by HiAd.LOAD_MS so the stubbed ad load has finished
 * before anything is asserted. Splash tests must agree to the privacy policy before showing, which
 * showSplash does, and they read views from the splash activity it captures. Countdown and
 * request-limit checks go through waitFor, which spends real seconds, so those tests take several
 * seconds each.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.HostTestBase;
import cn.norrovia.utils.CPResourceUtil;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ULHuaweiNativeAdvTest extends HostTestBase {

    /**
     * The splash activity captured by showSplash; splashView searches it, so it stays null in
     * tests that never call showSplash.
     */
    private Activity splash;

    private View splashView(String name) {
        // Ids are resolved by resource name through CPResourceUtil, so the tests name views as
        // strings rather than through R fields.
        return splash.findViewById(CPResourceUtil.getId(splash, name));
    }

    private void showSplash() {
        // Consent comes first; without it the splash fails and passes on to the next ad, as
        // splashPassesOnWithoutConsentOrPastTheRequestLimit shows.
        host.agreePrivacyPolicy();
        splash = ULSplashActivity.splashActivity;
        host.nativeAdv.showSplashAdv(request("splash_1"));
        // Advances the looper by the stub loader's delay so the ad has arrived and its views are
        // filled before the caller reads them.
        idle(HiAd.LOAD_MS);
    }

    /**
     * Lets real time pass for the host's timers, running what they hand to the main looper, until
     * done holds or millis have passed; returns done.
     */
    private static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // the deadline is wall-clock time, so 9000 means up to nine real seconds.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Each pass runs the main looper without moving its clock further, so the work the
            // timers posted runs before done is checked again.
            idle(0);
        }
        // Checked once more so a condition that turned true on the last pass, right at the
        // deadline, still counts.
        return done.getAsBoolean();
    }

    @Test
    public void splashShowsTheAdAndCountsDownToTheGame() throws Exception {
        showSplash();
        assertEquals("Native ad hw_native_splash_a", ((TextView) splashView("ul_native_title")).getText().toString());
        assertEquals("Placeholder ad for slot hw_native_splash_a", ((TextView) splashView("ul_native_desc")).getText().toString());
        assertEquals("Huawei Ads", ((TextView) splashView("ul_native_ad_source")).getText().toString());
        assertEquals(View.VISIBLE, splashView("ul_native_ad_source").getVisibility());
        assertEquals(View.VISIBLE, splashView("ul_native_splash_target_details").getVisibility());
        // A rule value of 0 means no RIGHT_OF anchor, so in the default portrait layout the title
        // is not placed beside the logo, unlike the landscape check below.
        assertEquals(0, ((RelativeLayout.LayoutParams) splashView("ul_native_title").getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
        // Exactly one success report, carrying the show's fields in order and ending with the
        // Huawei slot that was loaded.
        assertEquals(1, sent("\"splash\",\"success\",\"\",\"g_splash\",\"splash_1\",\"test\",\"Native\",\"hw_native_splash_a\"").size());
        TextView time = (TextView) splashView("ul_native_time_text");
        List<String> shown = new ArrayList<>();
        long start = System.currentTimeMillis();
        // Records each distinct countdown text and drops repeats until the splash finishes, so a
        // countdown from 5s yields exactly six entries.
        assertTrue(waitFor(9000, () -> {
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(time.getText().toString())) {
                shown.add(time.getText().toString());
            }
            return splash.isFinishing();
        }));
        // At least 4.5 s of real time must pass: five one-second steps from 5s down to 0s, so the
        // looper alone cannot have hurried the countdown.
        assertTrue(System.currentTimeMillis() - start >= 4500);
        assertEquals("[5s, 4s, 3s, 2s, 1s, 0s]", shown.toString());
        assertNotNull("the logo", ((ImageView) splashView("ul_native_logo_image")).getDrawable());
        // A shown ad cancels the request-time limit, so no fallback to the next ad goes out even
        // after the long wait.
        assertEquals("the request limit was cancelled", 0, sent("showNextAdv").size());
    }

    /** Where the view starts and ends across the window. */
    private int[] horizontalSpan(String name) {
        // Returns the left and right edges in window pixels; for example, a view at x=40 that is
        // 200 wide gives {40, 240}.
        View view = splashView(name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0], at[0] + view.getWidth()};
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashInLandscapeUsesItsLayout() {
        // Set before showSplash, so the show reads landscape from the config as well as from the
        // land qualifier.
        ULConfig.getConfigJsonObject().set("screen_orientation", "landscape");
        showSplash();
        View title = splashView("ul_native_title");
        // In landscape the title is anchored to the right of the logo, where the portrait check
        // above expects no anchor.
        assertEquals(CPResourceUtil.getId(splash, "ul_native_logo_image"),
                ((RelativeLayout.LayoutParams) title.getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
        int target = horizontalSpan("ul_native_splash_target_details")[0];
        // Both text views must end at or before the target's left edge, so they never overlap it
        // horizontally.
        assertTrue("the title beside the target", horizontalSpan("ul_native_title")[1] <= target);
        assertTrue("the description beside the target", horizontalSpan("ul_native_desc")[1] <= target);
        // Skip finishes the splash at once, without waiting out the countdown.
        splashView("ul_native_skip_text").performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClickLetsTheResumeLeave() throws Exception {
        showSplash();
        ((View) splashView("ul_native_title").getParent().getParent()).performClick();
        // The click is reported once, with the splash show's tags.
        assertEquals(1, sent("\"splash\",\"clicked\",\"\",\"g_splash\",\"splash_1\",\"test\",\"Native\"").size());
        // Lets 1.5 real seconds pass with a condition that never holds, only so a running
        // countdown would have moved; the text must still read 5s.
        waitFor(1500, () -> false);
        assertEquals("the click stops the countdown", "5s", ((TextView) splashView("ul_native_time_text")).getText().toString());
        assertFalse(splash.isFinishing());
        // After a click the splash waits for the app to come back; a pause and a resume let it
        // finish within three seconds.
        host.splash.pause().resume();
        assertTrue(waitFor(3000, splash::isFinishing));
    }

    @Test
    public void splashPassesOnWithoutConsentOrPastTheRequestLimit() throws Exception {
        // No agreePrivacyPolicy before this show, so it fails at once with the consent message and
        // hands over to the next splash ad.
        host.nativeAdv.showSplashAdv(request("splash_1"));
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("showNextAdv", "\"type\":\"splash\"").size());
        assertEquals(1, sent("\"splash\",\"failed\",\"用户未同意隐私政策").size());

        host.agreePrivacyPolicy();
        // The load is not idled here, so the ad never arrives in time and the request-time limit
        // ends the wait after at least 3 real seconds, passing on a second time.
        host.nativeAdv.showSplashAdv(request("splash_1"));
        long start = System.currentTimeMillis();
        assertTrue(waitFor(8000, () -> sent("showNextAdv", "\"type\":\"splash\"").size() == 2));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // Letting the load finish only now must produce the failure report and no late success.
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("\"splash\",\"failed\",\"request time is too lang\"").size());
        assertEquals("request time is too lang", callbackText());
        assertEquals("a late ad is not shown", 0, sent("\"splash\",\"success\"").size());
    }

    private String callbackText() {
        // Reads the first child of the host's native panel, where the tests expect the text of the
        // latest callback.
        return ((TextView) ((android.view.ViewGroup) host.nativePanel.getGroupLayout()).getChildAt(0)).getText().toString();
    }

    /**
     * Each row holds the show event, the name passed to request(), and the ad type expected in the
     * reports.
     */
    private static final String[][] NATIVE_SHOWS = {
            {"eventShowHuaweiNativeBannerAdv", "banner_top", "banner"},
            {"eventShowHuaweiNativeInterAdv", "inter_1", "interstitial"},
            {"eventShowHuaweiNativeEmbeddedAdv", "embedded_1", "embedded"}};

    @Test
    public void nativeShowsAnswerWithTheAdData() {
        ULSplashActivity.removeULSplash();
        for (String[] show : NATIVE_SHOWS) {
            ULEventDispatcher.getInstance().dispatchEventWith(show[0], request(show[1]));
            idle(HiAd.LOAD_MS);
            // Each show must report showAdv and success exactly once; filtering by its own name
            // keeps earlier rows from counting.
            assertEquals(1, sent("showAdv", "\"type\":\"" + show[2] + "\"", show[1]).size());
            assertEquals(1, sent("\"" + show[2] + "\",\"success\"", show[1]).size());
        }
        // Only the last row's item is checked: the embedded show's stub title, description, source
        // and target title.
        JsonObject data = new JsonObject().add("url", "android.resource://cn.norrovia.module/drawable/icon")
                .add("title", "Native ad hw_native_embedded_a").add("desc", "Placeholder ad for slot hw_native_embedded_a")
                .add("adSource", "Huawei Ads").add("targetTitle", "点击查看");
        assertEquals(1, sent("showNativeAdvResultSuccess", data.toString()).size());
        assertEquals(data.toString(), callbackText());
    }

    @Test
    public void nativeShowThatFailsPassesOn() {
        // An empty g_inter entry in the Huawei native parameter list makes the interstitial load
        // fail with HiAd.NO_AD, as the callback text below shows.
        ULConfig.getConfigJsonObject().get("o_sdk_adv_huawei_native_parameter_list").asObject().set("g_inter", "");
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeInterAdv", request("inter_1"));
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("showNativeAdvResultFailed", "inter_1").size());
        assertEquals(1, sent("showNextAdv", "\"type\":\"interstitial\"", "inter_1").size());
        assertEquals("code=" + HiAd.NO_AD + ";msg=加载失败", callbackText());

        // The stub loader hands back an expired item on its next load, which fails and passes on
        // like a load error.
        NativeAdLoader.expireNextLoad();
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeEmbeddedAdv", request("embedded_1"));
        idle(HiAd.LOAD_MS);
        assertEquals("an expired ad", 1, sent("showNativeAdvResultFailed", "embedded_1").size());
        assertEquals(1, sent("showNextAdv", "\"type\":\"embedded\"", "embedded_1").size());
    }

    private View showNativeBanner() {
        ULSplashActivity.removeULSplash();
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeBannerAdv", request("banner_top"));
        idle(HiAd.LOAD_MS);
        // The banner is expected to be the last child added to the game activity's content view.
        android.view.ViewGroup content = host.game.get().findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void nativeClickAnswersForTheItemInUse() {
        View container = showNativeBanner();
        // The first click names the ad by advId alone and is answered for the banner in use:
        // success, code 1, a clicked report with the banner's tags, and the container removed.
        ULEventDispatcher.getInstance().dispatchEventWith("/c/clickNativeAdv", new JsonObject().add("advId", "banner_top"));
        idle(0);
        assertEquals(1, sent("showNativeClickResultSuccess", "banner_top").size());
        assertEquals(1, sent("clickCallBack", "\"code\":1", "banner_top").size());
        assertEquals("the show's tag", 1, sent("\"banner\",\"clicked\",\"\",\"g_banner\",\"banner_top\",\"test\",\"Native\"").size());
        assertNull(container.getParent());
        // Once the banner is gone there is no item in use, so a second click fails and is reported
        // as clickfailed.
        ULEventDispatcher.getInstance().dispatchEventWith("/c/clickNativeAdv", request("banner_top"));
        idle(0);
        assertEquals(1, sent("showNativeClickResultFailed", "banner_top").size());
        assertEquals(1, sent("\"banner\",\"clickfailed\"").size());
    }

    @Test
    public void nativeCloseAnswersWithOrWithoutAnItem() {
        View container = showNativeBanner();
        assertNotNull(container.getParent());
        // Closing twice: the second close, with no banner left, still answers success and
        // showClose, so both counts reach 2.
        for (int i = 1; i <= 2; i++) {
            ULEventDispatcher.getInstance().dispatchEventWith("/c/closeNativeAdv", request("banner_top"));
            idle(0);
            assertEquals(i, sent("showNativeCloseResultSuccess", "banner_top").size());
            assertEquals(i, sent("showClose", "\"type\":\"banner\"").size());
            assertNull(container.getParent());
        }
    }
}
