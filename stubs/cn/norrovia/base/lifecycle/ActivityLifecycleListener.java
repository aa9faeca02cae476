package cn.norrovia.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stand-in for the host SDK's activity lifecycle, which the host forwards to SDK modules.
 */
public interface ActivityLifecycleListener {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onAttachedToWindow();

    void onBackPressed();
}
