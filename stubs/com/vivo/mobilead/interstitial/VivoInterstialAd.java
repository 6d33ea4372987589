// Stand-in for the vivo ad SDK, which can't be had here: an interstitial is loaded at once (or fails
// for a missing position id); shown, it is closed by the viewer and must be loaded again. It
// answers on the main thread, as the SDK does.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstialAd {
    private static final String TAG = "VivoInterstialAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String positionId;
    private final IAdListener listener;
    private boolean loaded;

    public VivoInterstialAd(Activity activity, String positionId, IAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load " + positionId);
        handler.post(() -> {
            loaded = positionId != null && !positionId.isEmpty();
            if (loaded) {
                listener.onAdReady();
            } else {
                listener.onAdFailed(new VivoAdError("no position id"));
            }
        });
    }

    public void showAd() {
        handler.post(() -> {
            if (!loaded) {
                listener.onAdFailed(new VivoAdError("not loaded"));
                return;
            }
            loaded = false;
            Log.i(TAG, "shown");
            listener.onAdShow();
            listener.onAdClosed();
        });
    }
}
