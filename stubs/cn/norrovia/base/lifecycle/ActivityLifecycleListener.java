package cn.norrovia.base.lifecycle;

import cn.norrovia.base.myinterface.ULILifeCycle;

/**
 * Stand-in for the host SDK's activity lifecycle of SDK modules: the ad modules' lifecycle and
 * the window focus.
 */
public interface ActivityLifecycleListener extends ULILifeCycle {
    void onWindowFocusChanged(boolean hasFocus);
}
