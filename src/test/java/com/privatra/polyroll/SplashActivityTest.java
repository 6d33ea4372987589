/*
 * Checks how SplashActivity starts up under Robolectric: the permission request made on launch,
 * the settings screen shown after a denial or an unexpected request code, the splash ad fetched
 * after a grant, the switch to UnityPlayerActivity when the ad is dismissed or missing, and that
 * back and home are swallowed. launch builds and resumes the activity and drops the first intent
 * it starts; grant then answers the request as granted. The timings rest on VivoSplashAd posting
 * onADDismissed 5000 ms after it is built, which idleFor moves past.
 */
package com.privatra.polyroll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The permissions the splash must ask for, in this order; the grant helper and the assertions
     * share this array.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both granted, one entry per element of PERMISSIONS.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Taken off the queue so that later checks see only the activities the splash starts
        // afterwards.
        shadowOf(splash.get()).getNextStartedActivity(); // the permission request's own screen
        return splash;
    }

    private ActivityController<SplashActivity> grant() {
        ActivityController<SplashActivity> splash = launch();
        // Also grants the permissions in the application, so checks made after the callback agree
        // with the results passed to it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // 1024 is the request code that deniedOrOtherRequestCodeOpensSettingsAndCloses asserts the
        // splash uses.
        splash.get().onRequestPermissionsResult(1024, PERMISSIONS, GRANTED);
        return splash;
    }

    private static String nextActivity(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when nothing was started; otherwise the class name of the explicit component.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void deniedOrOtherRequestCodeOpensSettingsAndCloses() {
        PermissionsRequest asked = shadowOf(launch().get()).getLastRequestedPermission();
        assertEquals(1024, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // Each pair is a request code and the result for the second permission: a denial under the
        // right code, and a full grant under code 7. Both must take the settings path.
        int[][] codesAndResults = {{1024, PackageManager.PERMISSION_DENIED}, {7, PackageManager.PERMISSION_GRANTED}};
        for (int[] answer : codesAndResults) {
            SplashActivity splash = launch().get();
            splash.onRequestPermissionsResult(answer[0], PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, answer[1]});
            // Only the toast's fixed prefix is checked.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限！"));
            Intent settings = shadowOf(splash).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent opens this app's own details page, named by a package URI.
            assertEquals("package:com.privatra.polyroll", settings.getDataString());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void grantedFetchesSplashAd() {
        grant();
        String fetch = "fetch " + Constans.SPLASH_POSITION_ID + " timeout 3000 title 艺术拼图3D desc 风靡全球魔性游戏";
        // The first log under this tag is the fetch, carrying the position id, the 3000 ms
        // timeout, and the title and description from SplashAdParams.
        assertEquals(fetch, ShadowLog.getLogsForTag("VivoSplashAd").get(0).msg);

        // Clears the logs so the second launch's fetch is again the first entry.
        ShadowLog.reset();
        // On a second launch the permissions are already granted in the application, so no request
        // is made and the ad is fetched at once.
        assertNull(shadowOf(launch().get()).getLastRequestedPermission());
        assertEquals(fetch, ShadowLog.getLogsForTag("VivoSplashAd").get(0).msg);
    }

    @Test
    public void dismissedAdOpensGameAndClosesSplash() {
        SplashActivity splash = grant().get();
        // One second is well before the 5000 ms countdown, so nothing has been started yet.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertNull(nextActivity(splash));
        // Six seconds in total passes the countdown, so onADDismissed has run.
        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertEquals(UnityPlayerActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dismissalWhilePausedWaitsForResume() {
        ActivityController<SplashActivity> splash = grant();
        // Runs the posted onADPresent before pausing.
        shadowMainLooper().idle();
        splash.pause();
        // The dismissal fires while the splash is paused, and nothing may start until it is
        // resumed.
        shadowMainLooper().idleFor(Duration.ofSeconds(6));
        assertNull(nextActivity(splash.get()));
        // Resuming alone starts the game, with no further looper idling.
        splash.resume();
        assertEquals(UnityPlayerActivity.class.getName(), nextActivity(splash.get()));
    }

    @Test
    public void noAdOpensGameAtOnceEvenWhilePaused() {
        String positionId = Constans.SPLASH_POSITION_ID;
        // An empty position id makes VivoSplashAd post onNoAD instead of presenting. The field is
        // static and shared, so it is restored in finally.
        Constans.SPLASH_POSITION_ID = "";
        try {
            // The splash is paused before the looper runs, so onNoAD arrives while paused, and the
            // game must still open at once.
            ActivityController<SplashActivity> splash = grant().pause();
            shadowMainLooper().idle();
            assertEquals(UnityPlayerActivity.class.getName(), nextActivity(splash.get()));
            assertTrue(splash.get().isFinishing());
        } finally {
            Constans.SPLASH_POSITION_ID = positionId;
        }
    }

    @Test
    public void backAndHomeAreIgnored() {
        SplashActivity splash = launch().get();
        // For each key only the down event's return value is asserted: true means the splash
        // consumed it.
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Neither key may have closed the splash.
        assertFalse(splash.isFinishing());
    }
}
