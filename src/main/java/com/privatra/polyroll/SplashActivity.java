/*
 * Shows a vivo splash ad, then starts UnityPlayerActivity and finishes itself. On API 23 and later
 * it first checks the phone-state and storage permissions and requests any that are missing. It
 * fetches the ad only once all are granted; a refusal opens the app's settings page and finishes
 * without starting the game. The SDK answers through the SplashADListener callbacks. No ad or a
 * failed fetch opens the game at once, while a dismissal goes through next(), where the canJump
 * flag shared with onPause and onResume holds the jump back while the activity is in the
 * background.
 */
package com.privatra.polyroll;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {
    private static final String TAG = "SplashActivity";
    /**
     * Cleared by onPause and set by onResume; next() also sets it when a dismissal arrives while
     * paused, so the following onResume makes the jump.
     */
    public boolean canJump = false;

    private String VIVO_SPLASH_ID = Constans.SPLASH_POSITION_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        }

    }
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code onRequestPermissionsResult checks for; after a request, the
            // ad is fetched only from that callback.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denied entry takes the else branch. For example, results
        // {GRANTED, DENIED} show the toast, open the app details settings and finish, so the game
        // is not started.
        if (requestCode == 1024  && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true for an empty array, so a request that comes back with no results counts as
     * fully granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void fetchSplashAD(Activity activity, String adsId, SplashADListener listener) {
        try {
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            builder.setFetchTimeout(3000);
            builder.setTitle("艺术拼图3D");
            builder.setDesc("风靡全球魔性游戏");
            new VivoSplashAd(activity, adsId,listener, builder.build());
        } catch (Exception e) {
            Log.e("----------", "error", e);
            e.printStackTrace();
            toNextActivity();
        }
    }
    @Override
    public void onADDismissed() {
        Log.e(TAG,"onADDismissed: ");
        VADLog.d(TAG, "onADDismissed");
        showTip("广告消失");
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e(TAG,"onNoAD: "+error);
        VADLog.d(TAG, "onNoAD:" + error.getErrorMsg());
        showTip("没有广告：" + error.getErrorMsg());
        // Unlike a dismissal, a missing ad opens the game immediately, whatever canJump holds.
        toNextActivity();
    }

    @Override
    public void onADPresent() {
        Log.e(TAG,"onADPresent: ");
        VADLog.d(TAG, "onADPresent");
        showTip("广告展示成功");
    }

    @Override
    public void onADClicked() {
        Log.e(TAG,"onADClicked: ");
        VADLog.d(TAG, "onADClicked");
        showTip("广告被点击");
    }

    private void showTip(String tip) {
    }

    /**
     * Jumps only if canJump is already true; otherwise it marks the jump as pending by setting the
     * flag.
     */
    private void next() {
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    private void toNextActivity() {
        startActivity(new Intent(SplashActivity.this,
                UnityPlayerActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }
    /**
     * Trace: the ad is clicked and the activity pauses (canJump false), the ad is dismissed so
     * next() sets it true, then this sees true and jumps. On the first resume canJump starts
     * false, so it is only set true.
     */
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
