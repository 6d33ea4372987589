/*
 * Hosts the Unity player and connects it to vivo ads, the vivo union SDK and Umeng statistics.
 * onCreate creates the player, reads channel meta-data, initialises Umeng and swaps in a layout
 * that holds the player and a banner frame. It then preloads an interstitial and attaches a
 * banner. The static entry points reach the activity and ad objects through static fields set in
 * onCreate, so the ad and callback ones need onCreate to have run. A rewarded video is requested,
 * played 500 ms later from the response onAdLoad stored, and its outcome is returned to Unity as
 * "true" or "false" through CallBack; lifecycle, key, touch and motion events are forwarded to the
 * player.
 */
package com.privatra.polyroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.sdkplugin.R;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Timer;
import java.util.TimerTask;

public class UnityPlayerActivity extends Activity implements IAdListener, VideoAdListener {
    public static final String TAG = "worKAD";
    /**
     * Recreated by every requestVideoAD; playVideoAD passes it to setActivityBridge.
     */
    private static VideoAD mVideoAD;
    /**
     * Written by onAdLoad and cleared once played; null means no video is ready.
     */
    private static VideoADResponse mVideoADResponse;
    private static VivoInterstialAd mVivoInterstialAd;
    protected UnityPlayer mUnityPlayer;
    private Handler mHandler = new Handler();
    private static VivoBannerAd mVivoBanner;
    static FrameLayout mBannerContainer;
    static View bannerView;
    static String channelName;
    static String channelID;
    static String type = "";

    /**
     * Set in onCreate and read by the static ad and callback methods, so those need onCreate to
     * have run first.
     */
    static UnityPlayerActivity unityactivity;

    static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, hence before the
        // setContentView calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Assigned before getVersionCode, which reads it, and before UMConfigure.init, which
        // receives the channelName filled in by that call.
        unityactivity = this;

        getVersionCode();

        UMConfigure.init(unityactivity,"YOUR_UMENG_APP_KEY",channelName,UMConfigure.DEVICE_TYPE_PHONE,null);

        MobclickAgent.setScenarioType(unityactivity, MobclickAgent.EScenarioType.E_UM_GAME);
        UMConfigure.setLogEnabled(true);

        UMGameAgent.init(unityactivity);

        // This layout replaces the content set above; the player is then added into its unity_view
        // frame, and banner_container is kept for loadBanner.
        setContentView(R.layout.vivo_common_dialog);

        FrameLayout unityView = findViewById(R.id.unity_view);
        unityView.addView(mUnityPlayer);

        mBannerContainer = findViewById(R.id.banner_container);
        // Both real-name callbacks are empty, so the result has no effect here.
        VivoUnionSDK.getRealNameInfo(this, new VivoRealNameInfoCallback() {
            public void onGetRealNameInfoSucc(boolean isRealNameVerification, int ageLevel) {
            }

            public void onGetRealNameInfoFailed() {
            }
        });

        // Order matters: loadBanner adds into mBannerContainer, which is looked up just above.
        loadIntertitial();

        loadBanner();
    }

    /**
     * Each call makes a new VideoAD with this activity as listener and starts loading; the
     * response arrives later in onAdLoad.
     */
    public static void requestVideoAD() {
        mVideoAD = new VideoAD(unityactivity , Constans.VIDEO_POSITION_ID,
                unityactivity);
        mVideoAD.loadAd();
    }

    private static ActivityBridge mActivityBridge;

    public static void setActivityBridge(ActivityBridge activityBridge) {
        UnityPlayerActivity.mActivityBridge = activityBridge;
    }

    public static void playVideoAD() {
        unityactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plays the response onAdLoad last stored, once: it is dropped after playing, so a
                // video is never played twice. Without one, Unity is told "false".
                if (mVideoADResponse != null) {
                    // The bridge recorded is the VideoAD from the latest request, even if the
                    // stored response came from an earlier one.
                    setActivityBridge(mVideoAD);
                    mVideoADResponse.playVideoAD(unityactivity);
                    mVideoADResponse = null;
                }else {
                    Toast.makeText(unityactivity, "本地没有广告", Toast.LENGTH_SHORT).show();
                    CallBack("false");
                }
            }
        });
    }

    private void loadBanner() {
        // 创建广告对象
        mVivoBanner = new VivoBannerAd(this, Constans.VIVO_BANNER_ID,
                this);
        // 设置是否展示可被关闭
        mVivoBanner.setShowClose(true);
        // 设置刷新时间，单位：秒
        mVivoBanner.setRefresh(30);
        // 获取广告view
        View adView = mVivoBanner.getAdView();
        // A null view leaves the container empty; nothing here retries.
        if (adView != null) {
            mBannerContainer.addView(adView);
        }
    }

    private void loadIntertitial() {
        // The interstitial object is created once and reused; each later call only reloads it.
        if (mVivoInterstialAd == null) {
            mVivoInterstialAd = new VivoInterstialAd(this,
                    Constans.VIVO_INTERSTIAL_ID, this);
        }
        mVivoInterstialAd.load();
    }

    private static void showIntertitial() {
        unityactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assumes loadIntertitial has created the ad; when already on the UI thread, as
                // from onInter, runOnUiThread runs this at once.
                mVivoInterstialAd.showAd();
            }
        });
    }


    /**
     * Falls back to 100 only when the package lookup throws NameNotFoundException, leaving
     * channelID and channelName unset. On success it also fills both from the manifest meta-data
     * keys CHANNEL_ID and CHANNEL_NAME; onCreate ignores the returned value.
     */
    public static int getVersionCode() {
        int versionCode = 100;
        try {
            PackageInfo packageInfo = unityactivity.getPackageManager().getPackageInfo(unityactivity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            ApplicationInfo appInfo = unityactivity.getPackageManager().getApplicationInfo(unityactivity.getPackageName(), PackageManager.GET_META_DATA);
            channelID = appInfo.metaData.getString("CHANNEL_ID");
            channelName = appInfo.metaData.getString("CHANNEL_NAME");
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return versionCode;
        }
    }

    /************************统计*********************************/

    /**提供关卡事件统计*/

    static void startLevel(String id){
        Log.d(TAG, "开始关卡记录：" + id);
        // Forwards the id unchanged to Umeng's game statistics, as finishLevel and failLevel below
        // also do.
        UMGameAgent.startLevel(id);
    }


    static void finishLevel(String id){
        Log.d(TAG, "完成关卡记录：" + id);
        UMGameAgent.finishLevel(id);
    }

    static void failLevel(String id){
        Log.d(TAG, "未完成关卡记录：" + id);
        UMGameAgent.failLevel(id);
    }



    /**提供插屏广告的调用*/

    static void onInter(String str){

        Log.d(TAG, "插屏展示");
        // Every branch schedules the same interstitial and only the delay differs: "start" and
        // "finish" wait 1200 ms, "home" 800 ms, "restart" and any other string 1000 ms. A null str
        // throws here.
        if (str.equals("start")){

            Log.e(TAG, "run: 1");
            TimerTask interTask = new TimerTask() {
                public void run() {
                    unityactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIntertitial();
                        }
                    });
                }
            };
            // Timer.schedule runs the task once on the Timer's own thread, which is why the show
            // is posted back to the UI thread.
            Timer timer = new Timer();
            timer.schedule(interTask, 1200);      //插屏延迟*ms展示

        }
        else if (str.equals("finish")){

            Log.e(TAG, "run: 2");
            TimerTask interTask = new TimerTask() {
                public void run() {
                    unityactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIntertitial();
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(interTask, 1200);      //插屏延迟*ms展示
        }
        else if (str.equals("home")){
            Log.e(TAG, "run: 3");
            TimerTask interTask = new TimerTask() {
                public void run() {
                    unityactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIntertitial();
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(interTask, 800);      //插屏延迟*ms展示
        }
        else if (str.equals("restart")){
            Log.e(TAG, "run: 4");
            TimerTask interTask = new TimerTask() {
                public void run() {
                    unityactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIntertitial();
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(interTask, 1000);      //插屏延迟*ms展示
        }
        else {
            // Any unrecognised string, including an empty one, lands here with a 1000 ms delay.
            Log.e(TAG, "run: 5");
            TimerTask interTask = new TimerTask() {
                public void run() {
                    unityactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIntertitial();
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(interTask, 1000);      //插屏延迟*ms展示
        }


    }

    static void onReward(String str){

        type = str;

        Log.d(TAG, "激励视频展示");

        // Trace: a load that returns within 500 ms is played. If it takes 800 ms, playVideoAD
        // finds no response and sends "false", and the late response stays stored and is played by
        // the next onReward.
        requestVideoAD();

        TimerTask videoTask = new TimerTask() {
            public void run() {
                playVideoAD();
            }
        };
        Timer timer = new Timer();
        timer.schedule(videoTask, 500);      //500ms后启动videoTask表示的任务


    }

    /**提供unity回调的方法*/

    static void CallBack(String call){
        // Sends the result to the "InGame" object's "HelpCallBack" method on the UI thread. "true"
        // is sent only after a video closes once complete; a video closed early or failing to play
        // sends "false".
        Log.d(TAG, "callBack");

        // If unityactivity is still null, the NullPointerException is caught here and nothing
        // reaches Unity.
        try{
            unityactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("InGame", "HelpCallBack", call);
                }
            });

        }catch (Exception e){
            e.printStackTrace();

        }
    }

/************************************************************************/
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent);
    }

    protected void onDestroy() {
        // The player is destroyed before the activity's own teardown.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Umeng is told of each pause here and each resume in onResume, alongside the player.
        mUnityPlayer.pause();
        //友盟统计部分
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        //友盟统计部分
        MobclickAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is treated as low memory; other levels only reach
        // the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player; the rest take normal dispatch, which
        // ends in onKeyDown or onKeyUp and is injected there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the vivo exit dialog; confirming finishes the activity, cancelling does
        // nothing. The key is injected into the player either way.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            VivoUnionSDK.exit(this, new VivoExitCallback() {
                //点击退出按钮
                @Override
                public void onExitConfirm() {
                    //游戏关闭处理
                    finish();
                    // unityactivity was set to this instance in onCreate, so this repeats the
                    // finish above unless a newer instance replaced it.
                    unityactivity.finish();
                }

                //点击继续游戏
                @Override
                public void onExitCancel() {

                }
            });
        }

        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onAdLoad(VideoADResponse videoADResponse) {
        // Overwrites any response that was never played, so only the newest is kept.
        mVideoADResponse = videoADResponse;
    }
    @Override
    public void onAdFailed(String reason) {
        // Only logs; the pending playVideoAD then finds no response, unless an earlier one is
        // still stored, and sends "false".
        Log.e(TAG, "onAdFailed: " + reason);
    }

    @Override
    public void onVideoStart() {
        Log.e(TAG, "onVideoStart: ");

    }

    @Override
    public void onVideoCompletion() {
        Log.e(TAG, "onVideoCompletion: ");
    }

    @Override
    public void onVideoClose(int position) {
        Log.e(TAG, "onVideoClose: " + position);
        // Closing before completion counts as failure; position comes from the SDK and is only
        // logged.
        CallBack("false");

    }

    @Override
    public void onVideoCloseAfterComplete() {
        CallBack("true");

    }

    @Override
    public void onVideoError(String reason) {
        Log.e(TAG, "onVideoError: " + reason);
        // A playback error is reported to Unity the same way as an early close.
        CallBack("false");


    }

    @Override
    public void onFrequency() {
        Log.e(TAG, "onFrequency: ");

    }

    @Override
    public void onNetError(String reason) {
        Log.e(TAG, "onNetError: " + reason);
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "onAdShow: ");

    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        // Failures of the banner or interstitial are only logged; nothing here retries the load.
        Log.e(TAG, "onAdFailed: " + vivoAdError);

    }

    @Override
    public void onAdReady() {
        Log.e(TAG, "onAdReady: ");

    }

    @Override
    public void onAdClick() {
        Log.e(TAG, "onAdClick: ");

    }

    @Override
    public void onAdClosed() {
        // This activity is the listener passed to both the banner and the interstitial, so closing
        // either one starts a fresh interstitial load for the next onInter.
        mVivoInterstialAd.load();

    }
}
