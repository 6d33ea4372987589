// Stand-in for the vivo ad SDK, which can't be had here: how a splash ad is to be fetched.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final int fetchTimeout;
    final String title;
    final String desc;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        title = builder.title;
        desc = builder.desc;
    }

    public static class Builder {
        private int fetchTimeout;
        private String title;
        private String desc;

        public void setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
