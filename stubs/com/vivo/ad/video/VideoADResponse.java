// Stand-in for the vivo ad SDK, which can't be had here: a loaded video plays as one that a viewer
// watches to the end and then closes.
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VideoADResponse {
    private final VideoAdListener listener;

    VideoADResponse(VideoAdListener listener) {
        this.listener = listener;
    }

    public void playVideoAD(Activity activity) {
        Log.i("VideoAD", "playVideoAD");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoStart();
            listener.onVideoCompletion();
            listener.onVideoCloseAfterComplete();
        });
    }
}
