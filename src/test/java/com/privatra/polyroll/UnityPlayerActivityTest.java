/*
 * Checks UnityPlayerActivity under Robolectric: its layout, ads and analytics at start, the static
 * methods that the game's scripts call by name, the answers to rewarded videos, the exit dialog,
 * and the lifecycle and input calls passed on to UnityPlayer. Most checks read the
 * android.util.Log messages that the SDK classes write under fixed tags. open therefore idles the
 * looper and clears the log, so each test starts from the game's first call. game invokes a method
 * as the scripts do, then waits and idles so that posted SDK answers and the activity's delays
 * have run.
 */
package com.privatra.polyroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Runs posted start-up work, such as the interstitial load and the real-name answer, before
     * the logs are cleared.
     */
    private ActivityController<UnityPlayerActivity> open() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowMainLooper().idle();
        ShadowLog.reset();
        return game;
    }

    private static List<String> logs(String tag) {
        // Keeps only the message texts, in logging order, so tests can compare whole call
        // sequences.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Calls the static method as the game's scripts do, by name, then lets its timers fire. */
    private static void game(String method, String arg, long waitMillis) throws Exception {
        // Looked up as a declared one-String method; an unknown name throws NoSuchMethodException
        // and fails the test.
        Method call = UnityPlayerActivity.class.getDeclaredMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(null, arg);
        // The wait is real time and comes before idle, since the delays started by these calls
        // must pass on the wall clock before idle can run what they posted.
        Thread.sleep(waitMillis);
        shadowMainLooper().idle();
    }

    @Test
    public void opensGameWithPlayerBannerAndAnalytics() {
        // Idles once so that posted start-up work has run before the checks.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowMainLooper().idle();
        UnityPlayerActivity game = controller.get();
        FrameLayout unityView = game.findViewById(R.id.unity_view);
        FrameLayout banner = game.findViewById(R.id.banner_container);
        // The player view sits directly in the unity_view container.
        assertSame(unityView, game.mUnityPlayer.getParent());
        // The banner container holds exactly one child, the VivoBannerAd view.
        assertEquals(1, banner.getChildCount());
        // The banner is created with its id, its close button on and a 30 second refresh, in that
        // order.
        assertEquals(List.of("create " + Constans.VIVO_BANNER_ID, "setShowClose true", "setRefresh 30"), logs("VivoBannerAd"));
        assertEquals(List.of("load " + Constans.VIVO_INTERSTIAL_ID), logs("VivoInterstialAd"));
        // VivoUnionSDK logs this message and then posts onGetRealNameInfoFailed.
        assertEquals(List.of("getRealNameInfo: no game service"), logs("VivoUnionSDK"));

        // Umeng must be initialized with the vivo channel and the game scenario type.
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("vivo", AnalyticsConfig.getChannel(game));
        assertEquals(MobclickAgent.EScenarioType.E_UM_GAME.toValue(), AnalyticsConfig.getVerticalType(game));
        assertEquals(1, UnityPlayerActivity.getVersionCode());
        assertEquals("vivo_store", UnityPlayerActivity.channelID);
        assertEquals("vivo", UnityPlayerActivity.channelName);
    }

    @Test
    public void levelsReachUmengGameAgent() throws Exception {
        open();
        game("startLevel", "3", 0);
        game("failLevel", "3", 0);
        game("finishLevel", "4", 0);
        // Each level call logs under the activity's TAG and reaches UMGameAgent in the same order,
        // with the level id unchanged.
        assertEquals(List.of("开始关卡记录：3", "未完成关卡记录：3", "完成关卡记录：4"), logs(UnityPlayerActivity.TAG));
        assertEquals(List.of("startLevel 3", "failLevel 3", "finishLevel 4"), logs("UMGameAgent"));
    }

    @Test
    public void interstitialShowsAfterItsDelayAndIsLoadedAgain() throws Exception {
        open();
        String[] kinds = {"start", "finish", "home", "restart", "other"};
        // Expected delay in milliseconds before the interstitial shows, one per kind above.
        long[] delays = {1200, 1200, 800, 1000, 1000};
        for (int i = 0; i < kinds.length; i++) {
            // Waits 150 ms short of the delay and checks that nothing new was shown, then waits
            // 450 ms more (300 ms past the delay) and checks for one more show. For home that is
            // 650 ms with no show, then 1100 ms with one.
            game("onInter", kinds[i], delays[i] - 150);
            assertEquals(i, logs("VivoInterstialAd").stream().filter("shown"::equals).count());
            Thread.sleep(450);
            shadowMainLooper().idle();
            // Each kind after the first can show only because every show is followed by a new
            // load. VivoInterstialAd clears loaded when it shows, and without a reload showAd
            // reports onAdFailed.
            assertEquals(i + 1, logs("VivoInterstialAd").stream().filter("shown"::equals).count());
        }
    }

    @Test
    public void rewardedVideoAnswersTheGame() throws Exception {
        UnityPlayerActivity activity = open().get();
        // With a position id the video loads, plays to the end and closes, and the game receives
        // true.
        game("onReward", "help", 800);
        assertEquals(List.of("UnitySendMessage InGame.HelpCallBack(true)"), logs("UnityPlayer"));

        // The video already played is not played again when the next one fails to load.
        String positionId = Constans.VIDEO_POSITION_ID;
        // An empty id makes VideoAD post onAdFailed. The field is static and shared, so it is
        // restored in finally.
        Constans.VIDEO_POSITION_ID = "";
        try {
            ShadowLog.reset();
            game("onReward", "help", 800);
        } finally {
            Constans.VIDEO_POSITION_ID = positionId;
        }
        // A failed load shows this toast and answers false, rather than playing the earlier
        // response again.
        assertEquals("本地没有广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("UnitySendMessage InGame.HelpCallBack(false)"), logs("UnityPlayer"));

        // Closed before the end, or failing to play: the game is told "false".
        ShadowLog.reset();
        activity.onVideoClose(3);
        activity.onVideoError("playback failed");
        shadowMainLooper().idle();
        // Each failure answers false once, so two messages appear in call order.
        assertEquals(List.of("UnitySendMessage InGame.HelpCallBack(false)", "UnitySendMessage InGame.HelpCallBack(false)"),
                logs("UnityPlayer"));
    }

    @Test
    public void backOpensExitDialog() {
        UnityPlayerActivity game = open().get();
        // The negative button comes first, so cancelling must leave the game running for the
        // second press; the positive button then finishes it.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(game.isFinishing());
            // Only the down event is sent, and the dialog must already show on it.
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            shadowMainLooper().idle();
        }
        assertTrue(game.isFinishing());
        // The back key also reaches the player through injectEvent, which is the first player log
        // after the reset in open.
        assertEquals("injectEvent KeyEvent", logs("UnityPlayer").get(0));
    }

    @Test
    public void playerFollowsTheScreen() {
        // Built without open, so the start and resume calls from setup stay in the log.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        controller.windowFocusChanged(true);
        // A copy of the current configuration with only the orientation changed;
        // ORIENTATION_LANDSCAPE is 2, the value logged below.
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        game.onLowMemory();
        // Both trim levels, like onLowMemory, must reach the player as lowMemory; the expected
        // list holds exactly two lowMemory entries.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        game.onTouchEvent(touch);
        game.onGenericMotionEvent(touch);
        // This constructor makes an ACTION_MULTIPLE event carrying characters; it and the plain
        // key up below must both be injected.
        game.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // The expected list fixes the order: lifecycle, focus, configuration, memory, input, then
        // pause, stop and destroy.
        controller.pause().stop().destroy();
        assertEquals(List.of("start", "resume", "windowFocusChanged true", "configurationChanged 2", "lowMemory", "lowMemory",
                "injectEvent MotionEvent", "injectEvent MotionEvent", "injectEvent KeyEvent", "injectEvent KeyEvent",
                "pause", "stop", "destroy"), logs("UnityPlayer"));
    }
}
