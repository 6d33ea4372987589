// Stand-in for Umeng's game analytics, which no registry serves: it hands each level event on to
// the real Umeng analytics (MobclickAgent) as an event named for it, with the level id.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";
    private static Context context;

    public static void init(Context context) {
        UMGameAgent.context = context.getApplicationContext();
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void failLevel(String level) {
        record("failLevel", level);
    }

    private static void record(String event, String level) {
        Log.i(TAG, event + " " + level);
        MobclickAgent.onEvent(context, event, level);
    }
}
