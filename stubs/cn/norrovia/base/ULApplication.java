package cn.norrovia.base;

import android.app.Application;

/**
 * Stand-in for the host SDK's application class, named in the manifest.
 */
public class ULApplication extends Application {
    private static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    public static Application getMApplication() {
        return mApplication;
    }
}
