package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * Stand-in for the Huawei sign-in and game services, with one local account and player. Only a
 * test's own call to refuseNextSignIn or refuseNextPlayer makes the next call of that kind fail
 * with the given status code. The real-name and anti-addiction checks are pages started for a
 * result; the page puts EXTRA_PASSED in it. The game's floating window is only a flag here.
 */
public final class GameService {
    public static final String ACTION_REAL_NAME = "com.huawei.hms.jos.games.REAL_NAME";
    public static final String ACTION_ANTI_ADDICTION = "com.huawei.hms.jos.games.ANTI_ADDICTION";
    public static final String EXTRA_PASSED = "passed";
    private static final String LOCAL_ID = "local-player";
    private static int signInRefusal;
    private static int playerRefusal;
    private static boolean floatWindowShown;

    private GameService() {
    }

    public static void refuseNextSignIn(int statusCode) {
        signInRefusal = statusCode;
    }

    public static void refuseNextPlayer(int statusCode) {
        playerRefusal = statusCode;
    }

    public static Task<AuthAccount> signIn(Activity activity) {
        int refusal = signInRefusal;
        signInRefusal = 0;
        return new Task<>(new AuthAccount("android.resource://" + activity.getPackageName() + "/drawable/icon"),
                refusal == 0 ? null : new ApiException(refusal));
    }

    public static Task<Player> getCurrentPlayer(Activity activity) {
        int refusal = playerRefusal;
        playerRefusal = 0;
        return new Task<>(new Player("Local Player", LOCAL_ID, null, null),
                refusal == 0 ? null : new ApiException(refusal));
    }

    public static void showFloatWindow(Activity activity) {
        floatWindowShown = true;
    }

    public static void hideFloatWindow(Activity activity) {
        floatWindowShown = false;
    }

    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    public static Intent checkIntent(String action) {
        return new Intent(action);
    }
}
