package cn.norrovia.base.myinterface;

import android.app.Activity;

/**
 * Stand-in for the host SDK's source of native items: the channel module makes one per slot param.
 */
public interface ULINativeAdvItemProvider {
    ULINativeAdvItem getItem(Activity activity, String param, ULINativeAdvItemCallback callback);
}
