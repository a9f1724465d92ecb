/*
 * Finds active system media sessions and returns the controller for a given package or the first
 * active one. It reports play and pause state and keeps one MediaController.Callback attached to a
 * chosen player at a time. getInstance supplies a lazily created shared instance, and the
 * MediaSessionManager comes from the app context, retried on lookup if it was missing. When
 * registerCallback finds no session for the package it installs an ActiveSessionsChangedListener
 * that calls registerCallback again once the package appears. The synchronized register and
 * unregister methods keep the callback, controller and listener fields consistent, while
 * updatePlayState caches a throttled state snapshot that getPlayState uses.
 */
package com.huawei.vassistant.commonservice.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

/**
 * 语音媒体会话管理类
 */
public class VoiceMediaSessionManager {
    private static final String TAG = "VoiceMediaSessionManager";

    /**
     * The controller that currently holds the registered callback; null when none is attached or
     * while waiting for a session.
     */
    public MediaController mediaController;

    /**
     * The callback currently registered; unregisterCallback only proceeds when handed this same
     * instance.
     */
    public MediaController.Callback callback;

    /**
     * Waits for a session of one package to appear and then hands the stored callback to the
     * shared instance's registerCallback.
     */
    public static class ActiveSessionsChangedListener implements MediaSessionManager.OnActiveSessionsChangedListener {
        public String packageName;
        public MediaController.Callback callback;

        /**
         * 用于监听活跃的播放更改。
         */
        @Override
        public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
            if (controllers == null || controllers.isEmpty()) {
                return;
            }
            VaLog.d(TAG, "onActiveSessionsChanged: size={}", controllers.size());

            // Each matching controller triggers registerCallback on the singleton, which first
            // removes this listener and then looks the package up again.
            for (MediaController controller : controllers) {
                if (TextUtils.equals(packageName, controller.getPackageName())) {
                    VoiceMediaSessionManager.getInstance().registerCallback(packageName, callback);
                }
            }
        }

        public ActiveSessionsChangedListener(String pkgName, MediaController.Callback callback) {
            packageName = pkgName;
            this.callback = callback;
        }
    }

    /**
     * Non-null only while registerCallback is waiting for the target package to publish a session.
     */
    public ActiveSessionsChangedListener sessionsListener;

    /**
     * Starting at 0 lets the first updatePlayState call run rather than be throttled.
     */
    public long lastUpdateTime = 0;

    /**
     * Snapshot written by updatePlayState and read by getPlayState for controllers that are not
     * playing.
     */
    public String lastPackageName;
    public int lastPlayState;
    public MediaSessionManager sessionManager;

    public VoiceMediaSessionManager() {
        initSessionManager();
    }

    /**
     * 获取唯一实例
     *
     * @return 实例对象
     */
    public static synchronized VoiceMediaSessionManager getInstance() {
        if (instance == null) {
            instance = new VoiceMediaSessionManager();
        }
        return instance;
    }

    /**
     * Lazily assigned by the synchronized getInstance.
     */
    public static VoiceMediaSessionManager instance;

    /**
     * Logs only controllers whose playback state is playing; controllers without a state are
     * skipped.
     */
    public static void logPlayingController(MediaController controller) {
        if (controller == null) {
            return;
        }
        PlaybackState state = controller.getPlaybackState();
        if (state == null) {
            return;
        }
        if (state.getState() == PlaybackState.STATE_PLAYING) {
            VaLog.log(TAG, "mediaControllers player PackageName:" + controller.getPackageName());
        }
    }

    /**
     * A null package name makes findMediaController return the first active session.
     */
    public final Optional<MediaController> getDefaultMediaController(Context context) {
        // 获取默认音乐播放器
        return findMediaController(context, null);
    }

    /**
     * 根据指定包名获取媒体播放控制器
     *
     * @param context     上下文
     * @param packageName 查找的目标包名
     * @return 媒体播放控制器
     */
    public Optional<MediaController> findMediaController(Context context, String packageName) {
        VaLog.d(TAG, "getMediaController for package:{}", packageName);
        // A missing session manager is retried once here; if it is still unavailable the result is
        // empty.
        if (sessionManager == null) {
            initSessionManager();
        }
        if (sessionManager == null) {
            return Optional.empty();
        }

        // Active sessions are listed for a ComponentName built from this class.
        List<MediaController> mediaControllers = sessionManager.getActiveSessions(new ComponentName(context, VoiceMediaSessionManager.class));
        if (mediaControllers.isEmpty()) {
            VaLog.i(TAG, "list is empty");
            return Optional.empty();
        }

        if (VaLog.isLoggable()) {
            mediaControllers.stream().forEach(mediaController -> logPlayingController(mediaController));
        }

        // With a null or empty package name the first active controller is returned, whatever its
        // state.
        if (TextUtils.isEmpty(packageName)) {
            // 没指定包名：返回第一个播放器
            VaLog.log(TAG, "mediaControllers firstPackageName:" + mediaControllers.get(0).getPackageName());
            return Optional.ofNullable(mediaControllers.get(0));
        }

        Optional<MediaController> optMediaController = Optional.empty();
        for (MediaController mediaController : mediaControllers) {
            if (TextUtils.equals(packageName, mediaController.getPackageName())) {
                // For the two packages in isMusicPackage on Android R and later, only the
                // controller with the matching tag is accepted; other controllers of that package
                // are skipped, so the result may be empty.
                if (!isMusicPackage(packageName) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return Optional.of(mediaController);
                }
                if (TextUtils.equals(mediaController.getTag(), "com.android.mediacenter.mediasession")) {
                    return Optional.of(mediaController);
                }
            }
        }
        VaLog.i(TAG, "MediaController not found :{}", packageName);
        // Still empty here, since every match above returns at once.
        return optMediaController;
    }

    public static Boolean isPausedState(Integer state) {
        return state == PlaybackState.STATE_PAUSED;
    }

    public static Boolean isPlayingState(Integer state) {
        return state == PlaybackState.STATE_PLAYING;
    }

    /**
     * 获取MediaController
     *
     * @return media controller
     */
    public synchronized MediaController getMediaController() {
        return mediaController;
    }

    /**
     * A playing state is returned as is. Otherwise, when the package equals the last refreshed
     * one, the cached state wins, e.g. a live paused state with a cached playing state from the
     * same package reports playing.
     */
    public final synchronized int getPlayState(MediaController controller) {
        if (controller == null || controller.getPlaybackState() == null) {
            VaLog.i(TAG, "Play state is empty");
            return PlaybackState.STATE_STOPPED;
        }
        int state = controller.getPlaybackState().getState();
        VaLog.log(TAG, "Play state:{}, pkg: {}", state, controller.getPackageName());
        if (state == PlaybackState.STATE_PLAYING) {
            return state;
        }

        // 同一包名时使用最近刷新的播放状态
        if (TextUtils.equals(controller.getPackageName(), lastPackageName)) {
            return lastPlayState;
        }

        return state;
    }

    /**
     * 获取媒体播放控制器包名
     *
     * @param context 上下文
     * @return 这是找到的控制器包名
     */
    public synchronized String getMediaControllerPackageName(Context context) {
        // Gives an empty string when no session is active.
        return getDefaultMediaController(context).map(MediaController::getPackageName).orElse("");
    }

    /**
     * 获取媒体源附属元数据
     *
     * @param context 上下文
     * @return 元数据
     */
    public synchronized Optional<MediaMetadata> getActiveMetadata(Context context) {
        // Metadata is returned only when the first active controller counts as playing under
        // getPlayState, cached state included.
        return getDefaultMediaController(context)
            .filter(this::isPlayingController)
            .map(MediaController::getMetadata);
    }

    /**
     * Matches exactly two fixed package names; null matches neither.
     */
    public final boolean isMusicPackage(String packageName) {
        return TextUtils.equals("com.huawei.music", packageName) ||
            TextUtils.equals("com.android.mediacenter", packageName);
    }

    public final boolean isPlayingController(MediaController controller) {
        return getPlayState(controller) == PlaybackState.STATE_PLAYING;
    }

    /**
     * 初始化媒体会话管理器
     */
    public final synchronized void initSessionManager() {
        if (sessionManager != null) {
            VaLog.log(TAG, "mediaSessManager already inited");
            return;
        }
        // Stays null when the system service is missing or not a MediaSessionManager.
        sessionManager = ClassUtil.castNonNullToOptional(
            AppConfig.getAppContext().getSystemService(Context.MEDIA_SESSION_SERVICE),
            MediaSessionManager.class).orElse(null);
        if (sessionManager == null) {
            VaLog.i(TAG, "get VoiceMediaSessionManager null");
        }
    }

    /**
     * 判断媒体是否暂停
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 是否
     */
    public synchronized boolean isPausedForPackage(Context context, String packageName) {
        // False when no controller is found or it has no playback state, since the null map result
        // becomes empty.
        return findMediaController(context, packageName)
            .map(MediaController::getPlaybackState)
            .map(PlaybackState::getState)
            .map(VoiceMediaSessionManager::isPausedState)
            .orElse(false);
    }

    /**
     * 检查指定包的播放状态是否为播放状态。
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 如果播放状态为播放状态，则返回true；否则返回false。
     */
    public synchronized boolean isPlayingForPackage(Context context, String packageName) {
        // Same chain as isPausedForPackage, giving false when no controller or no playback state
        // is available.
        return findMediaController(context, packageName)
            .map(MediaController::getPlaybackState)
            .map(PlaybackState::getState)
            .map(VoiceMediaSessionManager::isPlayingState)
            .orElse(false);
    }

    /**
     * 注册回调
     *
     * @param packageName     包名
     * @param callback        回调
     */
    public synchronized void registerCallback(String packageName, MediaController.Callback callback) {
        // Replaces any earlier registration: it drops a waiting listener, detaches the old
        // callback, and then attaches the new one to an active controller or waits for one.
        VaLog.log(TAG, "registerCallback packageName: " + packageName + ", callBack:" + callback
            + ", existCallback: " + this.callback);
        if (callback == null) {
            VaLog.i(TAG, "registerCallback callBack is null.");
            return;
        }

        // A waiting listener is always removed first. If no callback was stored alongside it, the
        // method returns without registering the new one.
        if (sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            VaLog.d(TAG, "registerCallback active session, del listener.");
            sessionsListener = null;
            if (this.callback == null) {
                VaLog.i(TAG, "registerCallback state error.");
                return;
            }
        }

        //清空缓存中的旧callback
        if (mediaController != null) {
            // Detaches the previously stored callback from the old controller before the field is
            // overwritten.
            mediaController.unregisterCallback(this.callback);
            mediaController = null;
        }
        //保存新的callback
        this.callback = callback;

        //切换播放器时，根据新包名重新获取活跃会话
        mediaController = findMediaController(AppConfig.getAppContext(),
            packageName).orElse(mediaController);

        if (mediaController == null) {
            VaLog.d(TAG, "registerCallback no active session, add listener.");
            // No active session for the package yet, so registration is deferred until the session
            // list changes.
            sessionsListener = new ActiveSessionsChangedListener(packageName, callback);
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener,
                new ComponentName(AppConfig.getAppContext(), VoiceMediaSessionManager.class));
        } else {
            VaLog.d(TAG, "registerCallback {} active session, add listener.", mediaController.getPackageName());

            mediaController.registerCallback(callback);
        }
    }

    /**
     * 取消注册回调给
     *
     * @param callback 回调
     */
    public synchronized void unregisterCallback(MediaController.Callback callback) {
        // The check is by reference, so a different but equal callback is ignored.
        if (this.callback != callback) {
            VaLog.i(TAG, "unregisterCallback callBack is not registered.");
            return;
        }
        VaLog.log(TAG, "unregisterCallback.");
        this.callback = null;

        //移除仍存在的ActiveSessionsChangedListener回调
        if (sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            sessionsListener = null;
        }

        //清空缓存中的旧callback
        if (mediaController != null) {
            // The parameter is the same instance that was stored, so the old registration is
            // removed from this controller.
            mediaController.unregisterCallback(callback);
            VaLog.d(TAG, "unregisterCallback packagename:{}", mediaController.getPackageName());
            mediaController = null;
        }
    }

    /**
     * 统一刷新播放状态
     *
     * @param context     上下文
     */
    public synchronized void updatePlayState(Context context) {
        // Skips refreshes within 2000 ms of the last one, e.g. last 10000 skips 11500 but runs at
        // 12000. A clock that moved backwards always refreshes.
        long nowTime = System.currentTimeMillis();
        if (nowTime > lastUpdateTime && nowTime - lastUpdateTime < 2000L) {
            VaLog.log(TAG, "updateMediaPlayState interval too small: {}", (nowTime - lastUpdateTime));
            return;
        }
        lastUpdateTime = nowTime;
        // 更新播放状态
        Optional<MediaController> optMediaController = getDefaultMediaController(context);
        // With no active session or no playback state the cached state is STATE_STOPPED and the
        // package is an empty string.
        lastPlayState = optMediaController.map(MediaController::getPlaybackState)
            .map(PlaybackState::getState)
            .orElse(PlaybackState.STATE_STOPPED);
        lastPackageName = optMediaController.map(MediaController::getPackageName).orElse("");
        VaLog.d(TAG, "pkg:{}, state:{}", lastPackageName, lastPlayState);
    }
}
