// Stand-in for the vivo ad SDK, which can't be had here: the splash ad is presented at once (or
// reported missing for a missing position id) and dismissed when its countdown ends, on the main
// thread, as the SDK does.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;

public class VivoSplashAd {
    static final long COUNTDOWN_MS = 5000;

    public VivoSplashAd(Activity activity, String positionId, SplashADListener listener,
                        SplashAdParams params) {
        Log.i("VivoSplashAd", "fetch " + positionId + " timeout " + params.fetchTimeout
                + " title " + params.title + " desc " + params.desc);
        Handler handler = new Handler(Looper.getMainLooper());
        if (positionId == null || positionId.isEmpty()) {
            handler.post(() -> listener.onNoAD(new AdError("no position id")));
            return;
        }
        handler.post(listener::onADPresent);
        handler.postDelayed(listener::onADDismissed, COUNTDOWN_MS);
    }
}
