package cn.norrovia.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import event.bus.core.EventBus;

/**
 * Stand-in for the host SDK's web view: the page at params' "url" in a WebView over the current
 * activity, with a close button; closing it dispatches eventWebviewClose on the event.bus.core
 * bus.
 */
public class ULWebViewManager {

    /** The page is built and opened on the activity's UI thread, whichever thread asks. */
    public static void openWebView(final JsonObject params, Object options) {
        final Activity activity = NorroViaManager.getActivity();
        activity.runOnUiThread(() -> open(activity, params));
    }

    private static void open(Activity activity, final JsonObject params) {
        final FrameLayout page = new FrameLayout(activity);
        final WebView webView = new WebView(activity);
        webView.loadUrl(ULTool.GetJsonVal(params, "url", ""));
        page.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            ((ViewGroup) page.getParent()).removeView(page);
            webView.destroy();
            EventBus.getInstance().dispatchEvent("eventWebviewClose", params);
        });
        page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
