// Stand-in for the vivo union SDK, which can't be had here: the answer to a real-name query.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealNameVerification, int ageLevel);

    void onGetRealNameInfoFailed();
}
