package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.view.MotionEvent;

/**
 * Stand-in for the host SDK's splash-activity lifecycle, which the host forwards to ad modules.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate();

    void onSplashStart();

    void onSplashRestart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashDestroy();

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);

    void onSplashDispatchTouchEvent(MotionEvent ev);
}
