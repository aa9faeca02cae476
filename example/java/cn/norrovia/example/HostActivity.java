/*
 * Hands every lifecycle callback to GameHost.forward after the platform's own handling, offering
 * both a splash-side and a game-side action. forward picks one of them by which activity this
 * instance is, so one class serves as both splash and game.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.content.Intent;

/**
 * The splash and the game activity of the example host: each hands its lifecycle on to the
 * modules of the running host.
 */
public class HostActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        GameHost.forward(this, m -> m.onSplashStart(), m -> m.onStart());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameHost.forward(this, m -> m.onSplashResume(), m -> m.onResume());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameHost.forward(this, m -> m.onSplashPause(), m -> m.onPause());
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameHost.forward(this, m -> m.onSplashStop(), m -> m.onStop());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameHost.forward(this, m -> m.onSplashDestroy(), m -> m.onDestroy());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and data are passed on unchanged, so check results can be
        // routed by the request codes HuaweiSdkManager started them with.
        GameHost.forward(this, m -> m.onSplashActivityResult(requestCode, resultCode, data),
                m -> m.onActivityResult(requestCode, resultCode, data));
    }
}
