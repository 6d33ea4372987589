// Stand-in for the vivo ad SDK, which can't be had here: the error a splash ad reports.
package com.vivo.ad.model;

public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError: " + errorMsg;
    }
}
