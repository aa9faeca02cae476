/*
 * Plays the host SDK's part for one session at a time inside a Robolectric process. start clears
 * the shared event buses, the ad-object map and the game-line log, then wires the listeners that
 * carry account records and channel logins to the game. It installs the config and the two
 * activities, runs each module's hooks in a fixed order, and only then publishes the host in
 * running. HostActivity reaches the modules through forward, which reads running, so lifecycle
 * callbacks are handed on only once a session is fully started. openAdv, pay and
 * agreePrivacyPolicy then stand in for the game and the user.
 */
package cn.norrovia.example;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULBase;
import cn.norrovia.module.modulecheck.MCULHuaweiAdv;
import cn.norrovia.module.modulecheck.MCULHuaweiNativeAdv;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.module.sdk.ULAdvUltralisk;
import cn.norrovia.module.sdk.ULAdvUltraliskUrl;
import cn.norrovia.module.sdk.ULHuawei;
import cn.norrovia.module.sdk.ULHuaweiAdv;
import cn.norrovia.module.sdk.ULHuaweiNativeAdv;
import cn.norrovia.utils.ULSharedInfo;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Does the host SDK's part, and no more: loads the config, sets the game and splash activities,
 * creates the modules and calls them in the host's order, forwards the activities' lifecycle to
 * them and lays out the module-check panels. Robolectric stands in for the device.
 */
public class GameHost {
    /**
     * The session that forward serves. It is null from the start of start until every module has
     * been initialised, so callbacks fired while the activities and modules are being built reach
     * no module.
     */
    static GameHost running;

    /**
     * setup drives the activity through create, start and resume while new GameHost() runs, and
     * running is still null then, so forward drops those callbacks.
     */
    public final ActivityController<HostActivity> game = Robolectric.buildActivity(HostActivity.class).setup();
    /**
     * Same class as game; this one becomes the splash only when start assigns it to
     * ULSplashActivity.splashActivity, and forward tells the two apart by identity.
     */
    public final ActivityController<HostActivity> splash = Robolectric.buildActivity(HostActivity.class).setup();
    public final ULHuaweiAdv huaweiAdv = new ULHuaweiAdv();
    public final ULHuaweiNativeAdv nativeAdv = new ULHuaweiNativeAdv();
    public final ULHuawei huawei = new ULHuawei();
    public final ULAdvUltralisk urlAdv = new ULAdvUltralisk();
    public final MCULHuaweiAdv advPanel = new MCULHuaweiAdv();
    public final MCULHuaweiNativeAdv nativePanel = new MCULHuaweiNativeAdv();
    /**
     * The modules that take both the splash and the game lifecycle. forward casts each one to
     * ULISplashLifeCycle and to ULILifeCycle, so a module listed here must implement both or the
     * cast throws; huawei is kept out and gets only the game side.
     */
    private final List<ULModuleBaseAdv> advModules = Arrays.asList(huaweiAdv, nativeAdv);

    /**
     * The reader is closed even when parsing throws; a file whose top-level value is not an object
     * makes asObject throw.
     */
    public static GameHost start(String configPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(configPath))) {
            return start(Json.parse(reader).asObject());
        }
    }

    public static GameHost start(JsonObject config) {
        // A new session: in a fresh process this changes nothing, but a test run hosts many
        // starts in one process.
        running = null;
        // Without these clears, listeners from an earlier start would answer this session's events
        // a second time, and old ad objects and game lines would count toward the new session's
        // results.
        ULEventDispatcher.getInstance().removeAllListeners();
        plugin.common.event.EventBus.getInstance().removeAllListeners();
        event.bus.core.EventBus.getInstance().removeAllListeners();
        ULAdvManager.advObjectMap.clear();
        NorroViaManager.gameLines.clear();
        // The host's account system hands each ad record on to the game.
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", -1,
                e -> NorroViaManager.toGame("eventULAccountTask", Json.array((String[]) e.data)));
        // It hands the channel login on to the game too.
        plugin.common.event.EventBus.getInstance().addListener("eventOnUserLoginCallback", -1,
                (plugin.common.event.EventData.EventListener) e ->
                        NorroViaManager.toGame("eventOnUserLoginCallback", (JsonValue) e.data));
        // Installed before any module is created, so every hook below sees this session's config.
        ULConfig.setConfigJsonObject(config);
        GameHost host = new GameHost();
        // Both activities are in place before the first module hook runs.
        NorroViaManager.setActivity(host.game.get());
        ULSplashActivity.splashActivity = host.splash.get();
        // Each ad module gets constructor, module init and onInitModule in that order, and
        // finishes all three before the next one starts; huaweiAdv goes before nativeAdv.
        for (ULModuleBaseAdv module : host.advModules) {
            module.onConstructorAdv();
            module.initModuleAdv();
            module.onInitModule();
        }
        // The SDK module takes only onInitModule, not the ad hooks.
        host.huawei.onInitModule();
        // The URL ad objects, one for each param the config gives the module.
        for (JsonValue param : config.get("o_sdk_adv_object_params").asObject().get(ULAdvUltralisk.TYPE_NAME).asArray()) {
            // Each param must be a string, or asString throws; a missing o_sdk_adv_object_params
            // or type key leaves get returning null and the chain throws. The param h5_daily, for
            // example, reports under the advKey ULAdvUltraliskUrl_h5_daily.
            ULAdvManager.registerAdvObject(new ULAdvUltraliskUrl(param.asString()));
        }
        // Started only after all of its URL ad objects are registered.
        host.urlAdv.start();
        running = host;
        // Laid out after running is set, so the panel views are added to the game activity of a
        // live session.
        host.layoutPanels();
        return host;
    }

    /**
     * sActivity is set first because the panels' initView needs it. The panels are stacked into
     * one vertical column that is placed over the game's existing content, full width and as tall
     * as they need.
     */
    private void layoutPanels() {
        MCULManager.sActivity = game.get();
        LinearLayout panels = new LinearLayout(game.get());
        panels.setOrientation(LinearLayout.VERTICAL);
        // This list order is the on-screen order: the ad panel sits above the native panel.
        for (MCULBase panel : Arrays.asList(advPanel, nativePanel)) {
            panel.initView();
            panels.addView(panel.getGroupLayout());
        }
        game.get().addContentView(panels, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The user's consent to the privacy policy, recorded as the host does. */
    public void agreePrivacyPolicy() {
        // The flag is written before the event is dispatched, so any listener that reads it
        // already sees consent. A splash shown without this call fails and passes on.
        ULSharedInfo.getInstance().setBoolean(game.get(), "ul_privacy_policy_sp", "isAgreePrivacyPolicy", true);
        ULEventDispatcher.getInstance().dispatchEventWith("eventPrivacyPolicyConsent", null);
    }

    /** The game's /c/openAdv request: pending until the module's show result, then handed on. */
    public void openAdv(String showEvent, JsonObject request) {
        // The request is registered as pending before the show event goes out, so the module's
        // result can find it and end it; a close while it is pending ends it as failed.
        ULRequestManager.startRequestTask("/c/openAdv", request);
        ULEventDispatcher.getInstance().dispatchEventWith(showEvent, request);
    }

    /** The game's pay request: the module fills in its pay info, then the host hands it on. */
    public void pay(JsonObject request) {
        // huawei is handed the request first, so eventShowChannelPay carries the same object after
        // its pay info has been filled in.
        huawei.fillPayInfo(request);
        plugin.common.event.EventBus.getInstance().dispatchEvent("eventShowChannelPay", request);
    }

    /**
     * Returns at once while no session is running. The splash branch matches by identity with
     * ULSplashActivity.splashActivity; once that field is cleared, the old splash activity matches
     * neither branch and its later callbacks are dropped. The game branch serves the ad modules in
     * list order and huawei last. Any other activity is ignored.
     */
    static void forward(HostActivity activity, Consumer<ULISplashLifeCycle> toSplash, Consumer<ULILifeCycle> toGame) {
        if (running == null) {
            return;
        }
        if (activity == ULSplashActivity.splashActivity) {
            for (ULModuleBaseAdv module : running.advModules) {
                toSplash.accept((ULISplashLifeCycle) module);
            }
        } else if (activity == running.game.get()) {
            for (ULModuleBaseAdv module : running.advModules) {
                toGame.accept((ULILifeCycle) module);
            }
            toGame.accept(running.huawei);
        }
    }
}
