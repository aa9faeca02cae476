package cn.norrovia.module.modulecheck;

import android.app.Activity;

/**
 * 模块检测管理
 */
public class MCULManager {

    /**
     * The activity that hosts the module-check panels. It must be set before their first
     * initView.
     */
    public static Activity sActivity;
}
