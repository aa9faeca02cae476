/*
 * Starts the host from the example config, with the path resolved against the working directory.
 * It then runs ten seconds of main-looper time so the loads and callbacks the host scheduled fire,
 * and it asserts nothing.
 */
package cn.norrovia.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The start: runs the example host under Robolectric, its device here, and lets what it set going
 * play out; each call that reaches the game is printed as "[to game] name json".
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        GameHost.start("example/config.json");
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
    }
}
