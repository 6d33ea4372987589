// Stand-in for the vivo ad SDK, which can't be had here: a rewarded video is loaded at once (or
// fails for a missing position id) and answers on the main thread, as the SDK does.
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VideoAD implements ActivityBridge {
    private final String positionId;
    private final VideoAdListener listener;

    public VideoAD(Activity activity, String positionId, VideoAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("VideoAD", "loadAd " + positionId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (positionId == null || positionId.isEmpty()) {
                listener.onAdFailed("no position id");
            } else {
                listener.onAdLoad(new VideoADResponse(listener));
            }
        });
    }
}
