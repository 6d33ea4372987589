// Stand-in for the vivo ad SDK, which can't be had here: the error a banner or interstitial reports.
package com.vivo.mobilead.model;

public class VivoAdError {
    private final String errorMsg;

    public VivoAdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "VivoAdError: " + errorMsg;
    }
}
