/*
 * Base class for per-app music controllers: subclasses implement play, pause, next, previous and
 * search-list playback, while the other operations answer each request with RESULT_CODE_UNSUPPORT
 * unless overridden. Results flow back through Callback, either passed per call or held in the
 * volatile callback field, which onGetVipInfo, onSpeakTop50 and onStateChang forward with change
 * types 5, 6 and 3. UI-facing requests become CONTROL messages sent through the intention executor
 * callback set by setIntentionExecutorCallBack. init starts a background HandlerThread and destroy
 * stops it and drops both callbacks, so init must run before mHandler is used.
 */
package com.huawei.vassistant.phoneaction.music;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;

/**
 * 音乐操作抽象类
 *
 */
public abstract class MusicServiceManager {
    /**
     * 延迟时间(毫秒)
     */
    protected static final int DELAY_TIME = 200;

    public static final String JUMP_DESTINATION_PLAYER = "musicPlayer";

    /**
     * 获取歌曲VIP信息结果的广播标识
     */
    public static final String HUAWEI_MUSIC_SONG_VIP_INFO_RESULT =
        "com.huawei.music.action.RESULT_SONGVIPINFO";
    /**
     * 下载
     */
    public static final String QUICK_PLAY_DOWNLOAD = "download";
    /**
     * 推荐
     */
    public static final String QUICK_PLAY_RECOMMEND = "recommend";
    /**
     * 最近
     */
    public static final String QUICK_PLAY_RECENT = "recent";
    /**
     * 私人电台
     */
    public static final String QUICK_PLAY_PERSON_RADIO = "personalRadio";
    /**
     * 本地
     */
    public static final String QUICK_PLAY_LOCAL = "local";
    /**
     * 收藏
     */
    public static final String QUICK_PLAY_FAVOURITE = "favourite";

    /**
     * 重播起始位置
     */
    public static final long REPLAY_STARTING_POINT = 0;

    public static final String SEARCH_TYPE_NONE = "none";

    public static final String SEARCH_TYPE_HISTORY = "history";

    public static final String RESULT_KEY_SONG_LIST = "song_list";
    /**
     * 服务已断开
     */
    public static final String RESULT_KEY_DISCONNECT = "service_disconnect";

    /**
     * 是否收藏key
     */
    public static final String RESULT_KEY_COLLECT_STATE = "collect_state";
    /**
     * 播放状态已修改
     */
    public static final String RESULT_KEY_PLAY_STATE = "play_state";
    /**
     * 播放进度
     */
    public static final String RESULT_KEY_PROGRESS_VALUE = "progress_value";
    /**
     * 歌曲id
     */
    public static final String RESULT_KEY_SONG_ID = "song_id";
    /**
     * 音乐歌名
     */
    public static final String RESULT_KEY_SONG_NAME = "song_name";
    /**
     * 歌曲专辑
     */
    public static final String RESULT_KEY_ALBUM_NAME = "album_name";
    /**
     * 歌手名
     */
    public static final String RESULT_KEY_SINGER_NAME = "singer_name";
    private static final String TAG = "MusicServiceManager";
    /**
     * Used as the launch context for the activity start paths.
     */
    protected Context mContext;
    /**
     * Bound to mHandlerThread's looper by init; null before init and after destroy.
     */
    protected Handler mHandler;
    /**
     * Started by init and quit by destroy.
     */
    protected HandlerThread mHandlerThread = null;
    /**
     * 回调
     */
    protected volatile Callback callback;
    /**
     * 意图执行回调操作
     */
    private IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * Only stores the context; no thread is started until init is called.
     */
    public MusicServiceManager(Context context) {
        this.mContext = context;
    }

    /**
     * Wraps the event name and optional intent in a UiPayload, builds a CONTROL UI message and
     * hands it to the intention executor callback; with no executor callback set, the message is
     * dropped without any error.
     */
    private void sendControlMessage(String eventName, Intent intent) {
        VaLog.d(TAG, "sendControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(eventName);
        payload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage
            .buildUiMessage(UiMessageType.CONTROL, payload);
        // Reads the field once into a local so the null check and the call see the same reference
        // even if destroy clears the field in between.
        IntentionExecutorInterface.CallBack executorCallBack = intentionExecutorCallBack;
        if (executorCallBack != null) {
            executorCallBack.onUiProcess(message);
        }
    }

    /**
     * 播放音乐
     *
     * @param callback 回调函数
     */
    public abstract void playMusic(Callback callback);

    /**
     * 播放指定歌曲
     *
     * @param songItem 歌曲信息
     * @param cb 回调函数
     */
    public abstract void playMusic(SongItem songItem, Callback cb);

    /**
     * 播放上一首音乐
     *
     * @param callback 回调函数
     */
    public abstract void playPreviousMusic(Callback callback);

    /**
     * 播放下一首音乐
     *
     * @param callback 回调函数
     */
    public abstract void playNextMusic(Callback callback);

    /**
     * 暂停音乐
     *
     * @param callback 回调函数
     */
    public abstract void pauseMusic(Callback callback);

    /**
     * 播放搜索列表中的歌曲
     *
     * @param musicCardData 音乐信息
     * @param searchObject 搜索对象
     * @param callback 回调函数
     */
    public abstract void playSearchList(MusicCardData musicCardData, String searchObject,
        Callback callback);

    /**
     * Default for apps without favourites support: reports RESULT_CODE_UNSUPPORT with an empty
     * Bundle at once; each operation from here to recognizeMusic uses the same default until a
     * subclass overrides it.
     */
    public void addToFavourite(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public void removeFromFavourite(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public void replayMusic(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * The requested mode is ignored by this default.
     */
    public void setPlayMode(PlayMode mode, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public void queryMusicStatus(Bundle params, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public void quickPlayMusic(String quickPlayCommand, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public void jumpToMusicApp(String moduleName, String resId, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public void recognizeMusic(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * No-op by default.
     */
    public void requestVipInfo() {

    }

    /**
     * Goes to the stored callback field, not a per-call argument, with change type 5; nothing is
     * sent while the field is null.
     */
    public void onGetVipInfo(Bundle bundle) {
        VaLog.d(TAG, "onGetVipInfo {}", callback);
        if (callback != null) {
            callback.onChange(bundle, 5);
        }
    }

    /**
     * 话题播报歌曲列表
     *
     * @param bundle 接受推荐歌曲前50首的消息
     */
    public void onSpeakTop50(Bundle bundle) {
        VaLog.d(TAG, "onSpeakTop50 {}", callback);
        if (callback != null) {
            callback.onChange(bundle, 6);
        }
    }

    /**
     * 音频播放状态修改后的回调函数
     *
     * @param bundle 接受修改播放状态消息
     */
    public void onStateChang(Bundle bundle) {
        // Change type 3 marks a play-state change; like the other notifiers, the bundle is passed
        // on unchanged.
        VaLog.d(TAG, "onStateChang {}", callback);
        if (callback != null) {
            callback.onChange(bundle, 3);
        }
    }

    /**
     * 发送UI控制消息
     *
     * @param name 消息名称
     */
    public void sendUiControlMessage(String name) {
        // No intent is attached, so the receiver gets only the event name.
        sendControlMessage(name, null);
    }

    /**
     * 启动App页面
     *
     * @param actionUrl URI
     * @param pkgName 包名
     * @param isShowDialog true-通过UI控制消息跳转，false-直接启动页面
     */
    public void startDeeplink(final String actionUrl, final String pkgName,
        final boolean isShowDialog) {
        // A null or empty URL is reported as RESULT_CODE_OTHER_ERROR to the stored callback and
        // nothing is launched.
        if (TextUtils.isEmpty(actionUrl)) {
            VaLog.error(TAG, "empty url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
            return;
        }
        try {
            VaLog.debug(TAG, "deeplink url = {}", actionUrl);
            // Uri.parse does not validate the string, so a malformed URL only shows up when the
            // launch fails.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
            // Without a package, any app that handles the URI may be chosen.
            if (!TextUtils.isEmpty(pkgName)) {
                VaLog.debug(TAG, "deeplink set packageName = {}", pkgName);
                intent.setPackage(pkgName);
            }
            // NEW_TASK allows the start from a context that is not an activity.
            intent.addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK, which empties the target's existing task, is added unless the top package
            // is the music app.
            if (!AmsUtil.getTopActivityPackageName().equals(PackageNameConst.MUSIC_PACKAGE)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // With isShowDialog, the launch is left to the UI through a KEYGUARD_JUMP_LINK control
            // message carrying the intent, so it is skipped if no executor callback is set;
            // otherwise the activity is started here.
            if (isShowDialog) {
                sendControlMessage("KEYGUARD_JUMP_LINK", intent);
            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException ex) {
            VaLog.error(TAG, "cannot found activity to handle url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
        }
    }

    /**
     * 调度延迟
     */
    public void delay() {
        // Blocks the calling thread for DELAY_TIME, 200 ms; on the main thread this stalls the UI
        // for that long.
        SystemClock.sleep(DELAY_TIME);
    }

    /**
     * Pending handler work is cleared before the thread quits, so no queued task runs afterwards;
     * all four fields end up null, so init must run again before the handler is used, and later
     * notifier calls do nothing.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack = null;
        }
    }

    /**
     * Uses the callback passed in, not the stored field; a null callback drops the result.
     */
    public void execCallback(Callback callback, MusicResultCode resultCode, Bundle data) {
        if (callback != null) {
            callback.callback(resultCode, data);
        }
    }

    /**
     * Each call creates and starts a new thread named after the concrete subclass and replaces
     * both references, so call destroy first if init is called again, or the earlier thread keeps
     * running.
     */
    public void init(Callback callback) {
        mHandlerThread = new HandlerThread(getClass().getSimpleName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 设置有助手意图执行变量
     *
     * @param callBack 回调函数
     */
    public void setIntentionExecutorCallBack(IntentionExecutorInterface.CallBack callBack) {
        // May be null; sendControlMessage then drops every UI message.
        this.intentionExecutorCallBack = callBack;
    }

    /**
     * start a float activity
     *
     * @param isXiaoyiAppRunTop true or false
     */
    public void startFloatView(boolean isXiaoyiAppRunTop) {
        VaLog.d(TAG, "startFloatView isXiaoyiAppRunTop:{}", isXiaoyiAppRunTop);
        // With the assistant app on top, a MultiAction/UserInteraction intention with an empty
        // payload is submitted and no UI control message is sent.
        if (isXiaoyiAppRunTop) {
            AppManager.SDK.submitIntentionAction(
                new IntentionActionContent("MultiAction",
                    "UserInteraction", new Payload()));
        }
        else if (!VoiceSession.isHalfScreenActive() && VoiceSession.isFloatBallActive()) {
            // When VoiceSession.isHalfScreenActive() is false and VoiceSession.isFloatBallActive() is true, nothing is sent at all.
            return;
        }
        else {
            String eventName;
            // VoiceSession.isHalfScreenActive() selects HALF_SCREEN_TO_FLOAT, otherwise START_FLOAT_VIEW. The two
            // removal messages always follow the switch event, in this order.
            if (VoiceSession.isHalfScreenActive()) {
                eventName = "HALF_SCREEN_TO_FLOAT";
            }
            else {
                eventName = "START_FLOAT_VIEW";
            }
            sendUiControlMessage(eventName);
            sendUiControlMessage("RM_FLOATWINDOW_CHIPS_ASR");
            sendUiControlMessage("RM_FLOATWINDOWTIMER");
        }
    }

    /**
     * Tries the dual display first and falls back to AmsUtil.startActivitySafely on the normal
     * path when that does not apply.
     */
    private void startActivity(Intent intent) {
        if (!startActivityWithDisplayId(intent)) {
            AmsUtil.startActivitySafely(mContext, intent);
        }
    }

    private boolean startActivityWithDisplayId(Intent intent) {
        // Applies only on dual-display devices in display mode 3; in any other case it returns
        // false, so startActivity uses the normal path.
        if (PhoneScreenUtil.isDualDisplayDevice() && PhoneScreenUtil.getDisplayMode() == 3) {
            int displayId = PhoneScreenUtil.getDualDisplayId();
            VaLog.d(TAG, "displayId: {}", displayId);
            // The default display and an invalid one both use the normal launch path.
            if (displayId != Display.DEFAULT_DISPLAY && displayId != Display.INVALID_DISPLAY) {
                ActivityOptions activityOptions = ActivityOptions.makeBasic();
                // Pins the launch to the dual display; returning true tells startActivity not to
                // start the intent a second time.
                activityOptions.setLaunchDisplayId(displayId);
                ActivityUtil.startActivityWithBundle(mContext, intent, activityOptions.toBundle());
                return true;
            }
        }
        return false;
    }

    /**
     * Argument type of setPlayMode; the base implementation ignores it.
     */
    public enum PlayMode {
        PLAY_MODE_IN_ORDER,
        PLAY_MODE_REPEAT_LIST,
        PLAY_MODE_REPEAT_CURRENT_SONG,
        PLAY_MODE_RANDOM
    }

    /**
     * callback carries the outcome of a requested operation; onChange carries unrequested updates,
     * with types 3, 5 and 6 sent by the notifiers above.
     */
    public interface Callback {
        /**
         * 操作结果回调
         *
         * @param resultCode 结果码
         * @param bundle 返回结果
         */
        void callback(MusicResultCode resultCode, Bundle bundle);

        /**
         * 状态变化回调
         *
         * @param bundle 返回结果
         * @param type 消息类型
         */
        void onChange(Bundle bundle, int type);
    }
}
