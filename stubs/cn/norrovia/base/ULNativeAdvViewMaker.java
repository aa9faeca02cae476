package cn.norrovia.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the host SDK's view helper for native ads.
 */
public class ULNativeAdvViewMaker {
    /** A new view group of the given class, made with its (Context) constructor. */
    public static ViewGroup getViewGroup(Activity activity, Class<?> viewClass) {
        try {
            return (ViewGroup) viewClass.getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(viewClass.getName(), e);
        }
    }

    public static ViewGroup.LayoutParams getViewGroupLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }
}
