// Stand-in for the vivo union SDK, which can't be had here: there is no game service to answer the
// real-name query, and the exit dialog is a plain one.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        Log.i(TAG, "getRealNameInfo: no game service");
        new Handler(Looper.getMainLooper()).post(callback::onGetRealNameInfoFailed);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        Log.i(TAG, "exit dialog");
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出游戏", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("继续游戏", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
