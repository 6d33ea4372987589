// Stand-in for the vivo ad SDK, which can't be had here: what a rewarded video reports.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad(VideoADResponse response);

    void onAdFailed(String reason);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String reason);

    void onFrequency();

    void onNetError(String reason);
}
