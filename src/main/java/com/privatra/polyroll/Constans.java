/*
 * Holds the vivo app ID and the ad position IDs used to create the splash, native, video, banner
 * and interstitial ads.
 */
package com.privatra.polyroll;

/**
 * 广告常量类
 */
public class Constans {

    public static String VIVO_APPID = "YOUR_VIVO_APP_ID";
    public static String SPLASH_POSITION_ID = "YOUR_SPLASH_POSITION_ID";
    public static String NATIVE_POSITION_ID = "YOUR_NATIVE_POSITION_ID";
    public static String VIDEO_POSITION_ID = "YOUR_VIDEO_POSITION_ID";
    public static String VIVO_BANNER_ID = "YOUR_BANNER_POSITION_ID";
    public static String VIVO_INTERSTIAL_ID = "YOUR_INTERSTITIAL_POSITION_ID";
}
