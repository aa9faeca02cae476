/*
 * Before each test, resets ULHuawei's static state by reflection, reads the example config, lets
 * the subclass change it and starts a fresh host. Tests then act as the game and the user, move
 * the main looper on with idle, and check results by searching the game-line log with sent.
 */
package cn.norrovia.module;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.example.GameHost;

import cn.norrovia.module.sdk.ULHuawei;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the example host before each test; the tests then act as the game and the user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected GameHost host;

    @Before
    public void startHost() throws Exception {
        // One test process hosts many starts: the module state a fresh process starts with.
        Object[][] fresh = {{"loginData", null}, {"payData", null}, {"autoLoginEnabled", true},
                {"fromGame", false}, {"userInfo", null}, {"payEnabled", true}, {"stopDispatch", false}};
        // Each name must be a static field of ULHuawei, or getDeclaredField throws and every test
        // fails before it runs; the Boolean values are unboxed into primitive fields.
        for (Object[] field : fresh) {
            Field f = ULHuawei.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
        JsonObject config = Json.parse(new String(Files.readAllBytes(Paths.get("example/config.json")),
                StandardCharsets.UTF_8)).asObject();
        // Runs after parsing and before start, so every module sees the changed config.
        configure(config);
        host = GameHost.start(config);
    }

    /** A test class may change the config the host starts with. */
    protected void configure(JsonObject config) {
    }

    /** Runs what is due now, then what falls due within millis. */
    protected static void idle(long millis) {
        // First runs what is already due. idle(0) stops there, while idle(HiAd.LOAD_MS) also lets
        // a load scheduled that far ahead complete.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static JsonObject request(String advId) {
        // The tag test shows up as field 7 of the account records, as in the record ending
        // "splash_1","test" that the splash test expects.
        return new JsonObject().add("advId", advId).add("tag", "test");
    }

    /** The lines that reached the game, each "name json", whose text holds every part. */
    protected static List<String> sent(String... parts) {
        List<String> found = new ArrayList<>();
        synchronized (NorroViaManager.gameLines) {
            for (String line : NorroViaManager.gameLines) {
                boolean all = true;
                for (String part : parts) {
                    // Parts are plain substrings and all of them must appear. With no parts every
                    // line matches, and sent("report") matches reportShowStart, reportClose and
                    // every other report line.
                    all = all && line.contains(part);
                }
                if (all) {
                    found.add(line);
                }
            }
        }
        return found;
    }
}
