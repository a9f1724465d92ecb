/*
 * Starts the video player screen, first initializing the WisePlayer factory when none is held yet.
 * startPlayer marks a start request, then either opens PlayActivity directly or initializes the
 * factory and opens the activity from the success callback. State is static and shared: the stored
 * factory, the start-request flag, and a VideoListener that gets a failure report (empty name,
 * code 1) when factory setup or the activity launch fails. startPlayActivity posts the video data
 * on the message bus and launches the activity only when a cached flag says it is not already in
 * the foreground.
 */
package com.huawei.vassistant.video.logic;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.hms.videokit.player.InitFactoryCallback;
import com.huawei.hms.videokit.player.WisePlayerFactory;
import com.huawei.hms.videokit.player.WisePlayerFactoryOptionsExt;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.listener.PsesudoVideoListener;
import com.huawei.vassistant.video.listener.VideoListener;
import com.huawei.vassistant.video.logic.videomessage.VideoEvent;
import com.huawei.vassistant.video.logic.videomessage.VideoUnitName;
import com.huawei.vassistant.video.ui.PlayActivity;

/**
 * VideoKitSDK
 *
 */
public class VideoKitSDK {
    private static final String TAG = "VideoKitSDK";

    /**
     * Default listener, so failure reports have a target before setVideoListener is called.
     */
    public static VideoListener videoListener = new PsesudoVideoListener() {
    };

    public static WisePlayerFactory playerFactory;

    public static boolean startRequested;

    public static VideoListener getVideoListener() {
        return videoListener;
    }

    public static void setPlayerFactory(WisePlayerFactory wisePlay) {
        playerFactory = wisePlay;
    }

    public static void openPlayer(ActionVideoData data) {
        startPlayActivity(data);
    }

    /**
     * Initializes a factory with the device id; both callbacks only log the outcome and store
     * nothing.
     */
    public static void initPlayerFactory() {
        VaLog.info(TAG, "applicationInitVideoKit");
        WisePlayerFactoryOptionsExt.Builder optionsExt = new WisePlayerFactoryOptionsExt.Builder()
                .setDeviceId(IaUtils.getUdid());
        WisePlayerFactory.initFactory(AppConfig.getAppContext(), optionsExt.build(), new InitFactoryCallback() {
            @Override
            public void onFailure(int errorcode, String reason) {
                VaLog.info(TAG, "VideoManagerListener onFailure errorcode:{}, reason:{}", errorcode, reason);
            }

            @Override
            public void onSuccess(WisePlayerFactory wisePlayerFactory) {
                VaLog.info(TAG, "VideoManagerListener onSuccess wisePlayerFactory:{}", wisePlayerFactory);
            }
        });
    }

    public static WisePlayerFactory getPlayerFactory() {
        return playerFactory;
    }

    /**
     * Start player
     */
    public static void startPlayer(ActionVideoData data) {
        // Set before either branch, so isStartRequested reports true even while factory setup is
        // still pending; resetStartRequested clears it.
        startRequested = true;
        // A null factory means none has been stored through setPlayerFactory yet.
        if (playerFactory == null) {
            VaLog.info(TAG, "init wise player factory");
            initFactoryAndPlay(data);
        } else {
            VaLog.info(TAG, "start activity safely");
            startPlayActivity(data);
        }
    }

    public static void initFactoryAndPlay(ActionVideoData data) {
        WisePlayerFactoryOptionsExt.Builder optionsExt = new WisePlayerFactoryOptionsExt.Builder()
                .setDeviceId(IaUtils.getUdid());
        WisePlayerFactory.initFactory(AppConfig.getAppContext(), optionsExt.build(), new InitFactoryCallback() {
            @Override
            public void onFailure(int errorcode, String reason) {
                VaLog.info(TAG, "VideoKitSDK onFailure errorcode:{}, reason:{}", errorcode, reason);
                // Reports the failure to whichever listener is set when the callback runs, using
                // the same empty name and code 1 as launch failures.
                getVideoListener().onStartPlayer("", 1);
            }

            @Override
            public void onSuccess(WisePlayerFactory wisePlayerFactory) {
                VaLog.info(TAG, "VideoKitSDK onSuccess wisePlayerFactory:{}", wisePlayerFactory);
                // Stored before opening the player, so getPlayerFactory returns it from then on
                // and later startPlayer calls go straight to startPlayActivity.
                setPlayerFactory(wisePlayerFactory);
                openPlayer(data);
            }
        });
    }

    public static boolean isStartRequested() {
        return startRequested;
    }

    public static void resetStartRequested() {
        startRequested = false;
    }

    /**
     * Set videoListener
     *
     * @param videoListener VideoListener
     */
    public static void setVideoListener(VideoListener videoListener) {
        // Null is ignored, so the current listener stays in place.
        if (videoListener == null) {
            return;
        }
        VideoKitSDK.videoListener = videoListener;
    }

    public static void startPlayActivity(ActionVideoData data) {
        Intent intent = new Intent(AppConfig.getAppContext(), PlayActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoData", data);
        try {
            // Reads the cached foreground flag, which defaults to 0 when unset; only the value 1
            // suppresses the launch.
            int foreground = MemoryCache.get("video_activity_foreground", 0);
            // Posted before the launch check, so a PlayActivity that is already visible can pick
            // up the new data from the bus. For example, with flag 1 only this message is sent,
            // while with 0 or no entry the activity is also started.
            VaMessageBus.post(VideoUnitName.VIDEO, new VaMessage(VideoEvent.REFRESH_VIDEO_DATA, data));
            if (foreground != 1) {
                VaLog.info(TAG, "activity is not at the foreground");
                AppConfig.getAppContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Both launch failures notify the listener the same way instead of propagating.
            VaLog.error(TAG, "activity is not found");
            videoListener.onStartPlayer("", 1);
        } catch (SecurityException e) {
            VaLog.error(TAG, "not have the permission for the app");
            videoListener.onStartPlayer("", 1);
        }
    }
}
