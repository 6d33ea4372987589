// Stand-in for the vivo ad SDK, which can't be had here: the banner is a plain solid view.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;

public class VivoBannerAd {
    private static final String TAG = "VivoBannerAd";
    private final View adView;

    public VivoBannerAd(Activity activity, String positionId, IAdListener listener) {
        Log.i(TAG, "create " + positionId);
        adView = new View(activity);
        adView.setBackgroundColor(0xFFFF8C00);
    }

    public void setShowClose(boolean showClose) {
        Log.i(TAG, "setShowClose " + showClose);
    }

    public void setRefresh(int seconds) {
        Log.i(TAG, "setRefresh " + seconds);
    }

    public View getAdView() {
        return adView;
    }
}
