/*
 * Drives the whole app under Robolectric as a phone would. play starts the manifest's launch
 * activity, then runs each step of the play property with run and follows it with settle. run acts
 * on the front activity, which is the last controller in open: it answers that activity's last
 * permission request, sends it a back key press, clicks a button of the latest alert dialog, or
 * calls a one-String static method of UnityPlayerActivity by reflection. settle keeps open and
 * behind in step with the activities the app starts and finishes, then prints the front activity
 * and any new toast.
 */
package com.privatra.polyroll;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the app as a phone does, under Robolectric: the manifest's launcher activity, then each
 * activity that the app starts. The steps of -Dplay (separated by ';') are the user's and the
 * game scripts': grant, deny, back, confirm, cancel, or NAME ARG for UnityPlayerActivity's static
 * NAME(ARG), called by name as Unity's AndroidJavaClass.CallStatic does.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Controllers of the activities started and not yet finished, in start order; the last one is
     * the front activity that every step acts on.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /**
     * Controllers already paused and stopped because they started another activity, so settle
     * skips pausing and stopping them again before it destroys them.
     */
    private final Set<ActivityController<? extends Activity>> behind = new HashSet<>();
    /**
     * The toast printed last, compared by identity so that each new toast is printed once.
     */
    private Toast lastToast;

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output to stdout, so the logs of the app and the SDK classes
        // appear between the printed steps.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // Starts the activity that the manifest marks as launcher, as the home screen would.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        // Without -Dplay, the empty default yields one blank step, which is skipped, so only the
        // launch runs. For example, -Dplay='grant; onInter start; back' yields three steps.
        for (String step : System.getProperty("play", "").split(";")) {
            if (step.isBlank()) {
                continue;
            }
            System.out.println("> " + step.trim());
            // Splits into at most two parts, a name and the rest of the line as one argument:
            // 'startLevel 3' gives [startLevel, 3].
            run(step.trim().split("\\s+", 2));
            // Waits two seconds of real time before settling, for work that the looper clock
            // advanced in settle does not cover.
            Thread.sleep(2000);
            settle();
        }
    }

    private void run(String[] step) throws Exception {
        // The most recently started open activity; it is null once all have finished, so grant,
        // deny and back need an activity still open.
        Activity front = open.isEmpty() ? null : open.get(open.size() - 1).get();
        switch (step[0]) {
            case "grant":
            case "deny":
                // Answers the last request the front activity made, whatever permissions it asked
                // for.
                PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
                String[] asked = request.requestedPermissions;
                // A new int array holds zeros and PERMISSION_GRANTED is 0, so for grant the
                // results already read granted. The application is also granted the permissions,
                // so later permission checks agree.
                int[] results = new int[asked.length];
                if (step[0].equals("grant")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                } else {
                    // For deny only the results change; the application's permission state is left
                    // as it was.
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // Calls the callback directly, as the system does after the user answers the
                // permission dialog.
                front.onRequestPermissionsResult(request.requestCode, asked, results);
                break;
            case "back":
                // Sends both a down and an up event, as a real key press does, since the activity
                // may act on either.
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "confirm":
            case "cancel":
                // Acts on the most recently shown dialog: confirm clicks its positive button and
                // cancel its negative one.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                dialog.getButton(step[0].equals("confirm")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            default:
                Method call;
                try {
                    // Only a declared static method taking one String matches. Any other name
                    // prints "unknown step" and the run goes on with the next step.
                    call = UnityPlayerActivity.class.getDeclaredMethod(step[0], String.class);
                } catch (NoSuchMethodException e) {
                    System.out.println("unknown step: " + step[0]);
                    return;
                }
                // Lets private and package-private methods be called, as the game scripts can.
                call.setAccessible(true);
                // The method is static, so there is no receiver; a name given without an argument
                // gets the empty string.
                call.invoke(null, step.length > 1 ? step[1] : "");
        }
    }

    private void start(Intent intent) throws Exception {
        // Loads the class named by the intent's explicit component. Intents without a component
        // are filtered out in settle before this is reached.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the new activity ends
        // resumed and its controller goes on top of open.
        open.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper, then starts what the app asked for and closes what it finished. */
    private void settle() throws Exception {
        // Advances the main looper clock by ten seconds, so delayed posts such as the 5000 ms
        // splash countdown fire within one settle.
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        // Repeats until a whole pass changes nothing, idling the looper between passes, because
        // starting or closing an activity can post more work that starts or finishes others.
        for (boolean changed = true; changed; shadowMainLooper().idle()) {
            changed = false;
            // Iterates over a copy, since start adds to open and finishing removes from it during
            // the pass.
            for (ActivityController<? extends Activity> c : new ArrayList<>(open)) {
                // getNextStartedActivity takes the intent off the queue, so each start is handled
                // exactly once.
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) {
                    changed = true;
                    // An intent with no explicit component, such as one for system settings,
                    // leaves this app. It is only printed, and the activity that sent it stays
                    // open until it finishes.
                    if (next.getComponent() == null) {
                        System.out.println("started for another app: " + next.toUri(0));
                        continue;
                    }
                    // Pauses the old activity before the new one starts and stops it afterwards,
                    // the order a device uses when one activity covers another.
                    c.pause();
                    start(next);
                    c.stop();
                    behind.add(c);
                } else if (c.get().isFinishing()) {
                    changed = true;
                    open.remove(c);
                    // An activity that never started another is still resumed, so it is paused and
                    // stopped here; one found in behind was already stopped. Either way it is then
                    // destroyed.
                    if (!behind.remove(c)) {
                        c.pause().stop();
                    }
                    c.destroy();
                }
            }
        }
        // Prints the front activity's simple class name so the log shows where each step left the
        // app.
        System.out.println("front: " + (open.isEmpty() ? "none"
                : open.get(open.size() - 1).get().getClass().getSimpleName()));
        // Compared by identity, so a new toast with the same text as the last is still printed.
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
