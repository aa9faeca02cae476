/*
 * Static factories for the module-check panel views. A white vertical column holds a small grey
 * callback text above 40dp horizontal rows, whose labels share the row width by weight and are
 * separated by 4dp gaps. dp sizes are converted with the given activity's display density, so
 * every call needs the activity the panel lives in.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 模块检测面板的布局
 */
public class MCULModuleLayoutCreater {

    /**
     * Scales dp by the current density and truncates the result to an int. For example, 40dp at
     * density 2.0 gives 80 pixels, and 3dp at density 1.5 gives 4.5, which becomes 4.
     */
    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    // 一个模块的外层布局: 回调信息在上, 操作行在下
    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    // 显示回调信息
    public static TextView getModuleCommonText(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("这里显示广告或者支付的回调信息");
        // setTextSize(float) takes sp, so the size follows the user's font scale.
        text.setTextSize(10);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(dp(activity, 8), dp(activity, 4), dp(activity, 8), dp(activity, 4));
        return text;
    }

    // 回调信息不把触摸传给下面的游戏
    public static void setInterceptListener(TextView text) {
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch, including the first down event, so nothing
                // under the text gets a tap or scroll. The text's own click handling is never
                // reached either.
                return true;
            }
        });
    }

    // 横向的一行
    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(activity, 40)));
        return layout;
    }

    // 行里的文字, 宽度按权重1分
    public static TextView getSameText(Activity activity, String str) {
        TextView text = new TextView(activity);
        text.setText(str);
        text.setTextSize(12);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes all labels in a row split equally the width left after
        // fixed-width views such as the gaps.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        return text;
    }

    // 行里的间隔
    public static View getBlankView(Activity activity) {
        View view = new View(activity);
        // Fixed 4dp wide, so it takes its width before the weighted labels share the rest.
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(activity, 4), ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
