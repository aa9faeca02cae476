/*
 * Builds one module row for native ads: a spinner of ad kinds, a tap target, and a callback text
 * shown above them. initView has to be the first call, since it registers the callback listener,
 * loads the label table via initData, creates the views and then attaches the tap handler. On a
 * tap, the selected label is resolved to an ad id with getAdvId, wrapped by getTestAdvData, and
 * passed to openAdv. openAdv reports the request on eventULAccountTask and then dispatches a
 * native show event picked by the ad's type. removeView unregisters the callback and clears both
 * layouts.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

/**
 * 华为原生广告相关模块
 */
public class MCULHuaweiNativeAdv extends MCULBase {

    /**
     * Set from MCULManager.sActivity on the first initView call. It serves as the context for
     * views and toasts and as the target of runOnUiThread.
     */
    private Activity mainActivity;
    /**
     * Returned by getGroupLayout; null before initView.
     */
    private LinearLayout huaweiNativeAdvLayout;
    private static final String TAG = "MCULHuaweiNativeAdv";
    // 横向布局
    private LinearLayout linearLayout;
    // 显示该模块的名称
    private TextView textModuleName;
    // 执行该模块的动作(一般指标点击)
    private TextView textAction;
    // 接受该模块的返回信息
    private TextView textCallback;

    // 华为广告相关
    private final String textAdv = "华为原生广告:";
    /**
     * Label-to-string table passed to getAdvId; each key has to match an advTypeArray entry
     * exactly.
     */
    private HashMap<String, String> advTypeMap;
    /**
     * Display order of the spinner; position 0 is the placeholder rejected on tap.
     */
    private String[] advTypeArray;
    /**
     * Set only by onItemSelected; null before the spinner first reports a selection.
     */
    private String selectType;

    @Override
    public View getGroupLayout() {
        return huaweiNativeAdvLayout;
    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        initData();
        // The callback text is added to the container before the row, which puts it on top.
        huaweiNativeAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        // creat
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);
        // creat a spinner with adv type
        final Spinner spinner = new Spinner(mainActivity);
        // Zero width plus weight 2 gives the spinner a weighted part of the row's width.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 2.0F);
        spinner.setGravity(Gravity.CENTER);
        spinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity,
                android.R.layout.simple_spinner_item, advTypeArray);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection re-applies size, gravity and full-size layout params to the
                // picked item's view.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams spinViewParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(spinViewParam);
                // position indexes advTypeArray directly because the adapter was built from that
                // same array in the same order.
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ULLog.i(TAG, "onNothingSelected");
            }
        });
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");
        // 向布局中添加所有view
        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinner);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);
        huaweiNativeAdvLayout.addView(textCallback);
        huaweiNativeAdvLayout.addView(linearLayout);
        // Runs last because it installs the listener on textAction, which only exists from the
        // line above.
        onClick();
    }

    private void addBackListener() {
        // Uses priority -1, stops propagation of the event, and moves the setText onto the UI
        // thread. The data is cast to String.
        ULEventDispatcher.getInstance()
                .addEventListener("eventShowHuaweiNativeAdvCallBack", -1,
                        new ULEvent.EventCallBack() {
                            @Override
                            public void callEvent(final ULEvent event) {
                                event.stopImmediatePropagation();
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textCallback.setText((String) event.data);
                                    }
                                });
                            }
                        });
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        // Unregistering first keeps a late callback from touching views as they are removed.
        removeEventListener();
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (huaweiNativeAdvLayout != null) {
            huaweiNativeAdvLayout.removeAllViews();
            huaweiNativeAdvLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // Deletes the full eventsMap entry for this name, which drops all of its listeners.
        ULEventDispatcher.getInstance().eventsMap
                .remove("eventShowHuaweiNativeAdvCallBack");
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback text is reset on each tap so earlier output is not confused with
                // this attempt.
                textCallback.setText("这里显示广告或者支付的回调信息");
                // Tapping while the placeholder is selected only shows a toast.
                if ("默认".equals(selectType)) {
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                    return;
                }
                String advId = getAdvId(advTypeMap, selectType);
                // A null or empty id stops the tap with an error log and a toast, with no report
                // and no show.
                if ("".equals(advId) || advId == null) {
                    ULLog.e(TAG, "advId为空");
                    Toast.makeText(MCULManager.sActivity, "游戏对应的广告位不存在!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                JsonValue data = getTestAdvData(advId);
                openAdv(data);
            }
        });
    }


    /**
     * Shows by the type found for the id, not by the label. For example, "嵌入式" sends its map value
     * to getAdvId. If the returned id is typed "embedded", the request is reported and
     * eventShowHuaweiNativeEmbeddedAdv is sent.
     */
    private void openAdv(JsonValue data) {
        JsonObject dataObject = data.asObject();
        String advId = dataObject.get("advId").asString();
        String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String type = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
        String tag = ULTool.GetJsonVal(dataObject, "tag", "");
        // The callback manager receives the data before reporting and before the show event.
        ULCallBackManager.getInstance().callBackInit(dataObject);
        // The report is sent for every type before the switch, splash included; the ten fields
        // keep fixed positions.
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                ULTool.getStrArray(new String[]{String.valueOf(3), "", type, "totalAdvRequest", "",
                        advGroupId, advId, tag, "", ""}));
        switch (type) {
            // 开屏
            case "splash":
                // Splash gets no show event, only a toast that it is not open yet.
                Toast.makeText(MCULManager.sActivity, "开屏广告功能暂未开放!",
                        Toast.LENGTH_SHORT).show();
                break;
            case "banner":
                // If the dispatch returns false, a toast asks to check the cop setup.
                if (!ULEventDispatcher.getInstance()
                        .dispatchEventWith("eventShowHuaweiNativeBannerAdv",
                                data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case "interstitial":
                if (!ULEventDispatcher.getInstance()
                        .dispatchEventWith("eventShowHuaweiNativeInterAdv",
                                data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case "embedded":
                if (!ULEventDispatcher.getInstance()
                        .dispatchEventWith("eventShowHuaweiNativeEmbeddedAdv",
                                data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Types with no case here, including video, stop after the report.
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Index 5 is the embedded kind; both banner labels share type banner and differ only by
        // gravity.
        advTypeArray = new String[]{"默认", "开屏", "插屏", "Banner上", "Banner下", "嵌入式"};
        advTypeMap = new HashMap<>();
        advTypeMap.put(advTypeArray[0], "default");
        advTypeMap.put(advTypeArray[1], "{\"type\":\"splash\"}");
        advTypeMap.put(advTypeArray[2], "{\"type\":\"interstitial\"}");
        advTypeMap.put(advTypeArray[3], "{\"type\":\"banner\",\"gravity\":\"top\"}");
        advTypeMap.put(advTypeArray[4], "{\"type\":\"banner\",\"gravity\":\"bottom\"}");
        advTypeMap.put(advTypeArray[5], "{\"type\":\"embedded\"}");
    }

    @Override
    public void updateUi() {
    }

}
