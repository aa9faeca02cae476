/*
 * Shows URL ads through the shared event bus as the game would, then checks the report lines that
 * reach the game, the page placed over the game content and the toast for an unknown param. It
 * also covers the failure callback when the module reports itself unavailable.
 */
package cn.norrovia.module.sdk;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import cn.norrovia.module.HostTestBase;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import event.bus.core.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ULAdvUltraliskTest extends HostTestBase {

    private static void showUrlAd(String param) {
        EventBus.getInstance().dispatchEvent("eventShowUltraliskUrlAdv", new JsonObject().add("param", param));
    }

    @Test
    public void urlAdOpensThePageAndReportsItsCloseOnce() throws InterruptedException {
        // The show is dispatched from a non-main thread, as a game thread would do; after join,
        // idle(0) runs on the main looper whatever the show left there.
        Thread game = new Thread(() -> showUrlAd("h5_daily"));
        game.start();
        game.join();
        idle(0);
        String key = "\"advKey\":\"ULAdvUltraliskUrl_h5_daily\"";
        assertEquals(1, sent("reportShowStart", key).size());
        assertEquals(1, sent("reportShowSuccess", key, "\"param\":\"h5_daily\"").size());
        assertEquals(1, sent("reportRewardSuccess", key).size());
        ViewGroup content = host.game.get().findViewById(android.R.id.content);
        // The page is the last child added to the content.
        ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://h5.example.com/ad/index.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        assertEquals(0, sent("reportClose").size());
        ((Button) page.getChildAt(1)).performClick();
        // Both the button click and eventWebviewClose arrive, yet exactly one reportClose is
        // expected, and the page must have left the content.
        EventBus.getInstance().dispatchEvent("eventWebviewClose", null);
        assertEquals(1, sent("reportClose", key, "\"param\":\"h5_daily\"").size());
        assertNull(page.getParent());
    }

    @Test
    public void unknownParamOnlyToasts() {
        showUrlAd("nope");
        // An unregistered param produces only the toast and no report line at all.
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("report").size());
    }

    @Test
    public void urlAdNotYetAvailableFailsWithItsCallback() {
        final List<Object> callbacks = new ArrayList<>();
        EventBus.getInstance().addListener("eventShowUltraliskAdvCallBack", -1, e -> callbacks.add(e.data));
        // With the state set to unavailable, the show fails with the same reason both in the
        // report and in the callback event, and it never reaches reportShowStart.
        host.urlAdv.updateAdState(false);
        showUrlAd("h5_daily");
        assertEquals(1, sent("reportShowFailed", "初始化还未完成,无法展示广告").size());
        assertEquals("[初始化还未完成,无法展示广告]", callbacks.toString());
        assertEquals(0, sent("reportShowStart").size());
    }
}
