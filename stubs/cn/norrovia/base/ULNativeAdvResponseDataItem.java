package cn.norrovia.base;

import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;

/**
 * Stand-in for the host SDK's loaded native ad: the channel's ad, its container view, which is
 * already on screen, and the view that takes its clicks.
 */
public class ULNativeAdvResponseDataItem {
    private final Object response;
    private final View containerView;
    private final View clickView;

    public ULNativeAdvResponseDataItem(Object response, View containerView, View clickView,
                                       ULINativeAdvItemCallback callback) {
        this.response = response;
        this.containerView = containerView;
        this.clickView = clickView;
    }

    public Object getResponse() {
        return response;
    }

    public View getContainerView() {
        return containerView;
    }

    /** Tells the ad SDK of a click, through the view it watches. */
    public void onClick() {
        clickView.performClick();
    }

    /** Takes the ad off the screen. */
    public void onDispose() {
        ViewGroup parent = (ViewGroup) containerView.getParent();
        if (parent != null) {
            parent.removeView(containerView);
        }
    }
}
