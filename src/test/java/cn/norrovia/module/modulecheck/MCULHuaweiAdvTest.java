/*
 * Drives the two module-check panels as a user would, by picking a spinner label and tapping the
 * action. It checks the account records, the game calls, the toasts and the callback text that
 * result, and it tests getAdvId's key matching directly.
 */
package cn.norrovia.module.modulecheck;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.module.HostTestBase;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MCULHuaweiAdvTest extends HostTestBase {

    /** Picks the spinner's label at index and taps the panel's action; returns the callback text. */
    static TextView pickAndTap(MCULBase panel, int index) {
        // As on a device: the spinner reports its laid-out item view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The indices follow the panel layout: the callback text is the first child of the outer
        // layout and the action row the second, with the spinner at row index 2 and the action at
        // index 4.
        LinearLayout layout = (LinearLayout) panel.getGroupLayout();
        LinearLayout row = (LinearLayout) layout.getChildAt(1);
        ((Spinner) row.getChildAt(2)).setSelection(index);
        // Gives the selection time to be delivered before the tap.
        idle(100);
        row.getChildAt(4).performClick();
        // Runs whatever the tap left due on the main looper.
        idle(0);
        return (TextView) layout.getChildAt(0);
    }

    @Test
    public void pickedTypeIsShownAndItsCallbackAppears() {
        // Label 5 maps to video_1. The record text is fields 2 to 6 of an account record: type,
        // status, empty message, group and advId.
        TextView callback = pickAndTap(host.advPanel, 5);
        assertEquals(1, sent("\"video\",\"totalAdvRequest\",\"\",\"g_video\",\"video_1\"").size());
        assertEquals(1, sent("showNextAdv", "\"type\":\"video\"").size());
        // No consent and no load period have passed in this test, so no video is ready and the
        // panel shows the module's not-ready text.
        assertEquals("视频未准备好", callback.getText().toString());
    }

    @Test
    public void placeholderAndUnconfiguredTypeToast() {
        // Index 0 is the placeholder label, so nothing is requested.
        pickAndTap(host.advPanel, 0);
        assertEquals("请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        // Once inter_1 is removed, no configured ad matches label 2, getAdvId returns "" and the
        // panel only toasts; neither tap counts a request.
        ULConfig.getConfigJsonObject().get("s_sdk_common_base_adv_info").asObject().remove("inter_1");
        pickAndTap(host.advPanel, 2);
        assertEquals("游戏对应的广告位不存在!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("totalAdvRequest").size());
    }

    @Test
    public void nativePanelShowsThePickedTypeAndItsCallback() {
        ULSplashActivity.removeULSplash();
        TextView callback = pickAndTap(host.nativePanel, 5);
        // The native ad loads after HiAd.LOAD_MS. The callback text then shows the ad's JSON,
        // starting with its url key.
        idle(HiAd.LOAD_MS);
        assertEquals(1, sent("\"embedded\",\"totalAdvRequest\",\"\",\"g_embedded\",\"embedded_1\"").size());
        assertEquals(1, sent("showNativeAdvResultSuccess", "embedded_1").size());
        assertTrue(callback.getText().toString().startsWith("{\"url\":"));
        pickAndTap(host.nativePanel, 0);
        assertEquals("请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        ULConfig.getConfigJsonObject().get("s_sdk_common_base_adv_info").asObject().remove("embedded_1");
        pickAndTap(host.nativePanel, 5);
        assertEquals("游戏对应的广告位不存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advIdMatchesEveryKeyInAnyOrder() {
        HashMap<String, String> types = new HashMap<>();
        // "up" lists gravity before type and still finds banner_top; "side" matches no configured
        // ad, and a null label finds no description, so both give "".
        types.put("up", "{\"gravity\":\"top\",\"type\":\"banner\"}");
        types.put("down", "{\"type\":\"banner\",\"gravity\":\"bottom\"}");
        types.put("side", "{\"type\":\"banner\",\"gravity\":\"left\"}");
        assertEquals("banner_top", host.advPanel.getAdvId(types, "up"));
        assertEquals("banner_bottom", host.advPanel.getAdvId(types, "down"));
        assertEquals("", host.advPanel.getAdvId(types, "side"));
        assertEquals("", host.advPanel.getAdvId(types, null));
        JsonObject request = host.advPanel.getTestAdvData("banner_top").asObject();
        assertEquals("banner_top", request.get("advId").asString());
    }
}
