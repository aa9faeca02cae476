package cn.norrovia.base;

import android.app.Activity;

/**
 * Stand-in for the host SDK's splash screen: the splash activity the host shows before the game.
 */
public class ULSplashActivity {
    public static Activity splashActivity;

    /** Ends the splash; the game activity behind it is the one left. */
    public static void removeULSplash() {
        Activity activity = splashActivity;
        splashActivity = null;
        if (activity != null) {
            activity.finish();
        }
    }
}
