/*
 * Turns music, audio, news and voice-content intents into commands for a per-package
 * MusicServiceManager, and reports each outcome through speech, on-screen text and a music card.
 * Each action method parses its payload into musicCardData through musicCard. doServiceManager
 * then creates a fresh manager, arms a timeout and calls init. The first OK callback runs the
 * stored command string through the commands table, and the next OK callback finishes the session.
 * Every callback is posted to MusicHandler, so state changes run on the looper of the thread that
 * built the group. Session flags, the current status and the shared card id decide whether a later
 * result is spoken, shown as a toast or only refreshes the card.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonObject;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.commonservice.bean.fence.Content;
import com.huawei.vassistant.commonservice.bean.fence.ContentBean;
import com.huawei.vassistant.commonservice.bean.fence.FenceMessage;
import com.huawei.vassistant.commonservice.bean.fence.Session;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.music.MediaPlayerCapabilityUtil;
import com.huawei.vassistant.phoneaction.music.MusicCard;
import com.huawei.vassistant.phoneaction.music.MusicCardData;
import com.huawei.vassistant.phoneaction.music.MusicIntentionReportUtils;
import com.huawei.vassistant.phoneaction.music.MusicResultCode;
import com.huawei.vassistant.phoneaction.music.MusicServiceManager;
import com.huawei.vassistant.phoneaction.music.MusicServiceManagerFactory;
import com.huawei.vassistant.phoneaction.music.bean.MusicVipInfo;
import com.huawei.vassistant.phoneaction.payload.CardDisablePayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicCardPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicSearchPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.PlayerInfoResultPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.QueryPlayerPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.VoicePayload;
import com.huawei.vassistant.phoneaction.util.FastAppUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DefaultAppUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one command session at a time. Each new action overwrites musicCardData, and through
 * doServiceManager it destroys the previous manager before creating the next one.
 */
public class MusicActionGroup extends PhoneBaseActionGroup {
    /**
     * Interval between "still waiting" prompts and the delay before the first one;
     * handleMusicUserWaitTts also divides the elapsed time by it to choose which prompt to use.
     */
    private static final int USER_WAIT_TTS_TIME_OUT = 4000;
    /**
     * Deadline for the init phase set in doServiceManager and for non-control commands set in
     * setTimeOut; when it fires, the handler reports a timeout failure through
     * handleCallbackFailed.
     */
    private static final int CALLBACK_TIME_OUT = 15000;
    /**
     * Shorter deadline used instead of CALLBACK_TIME_OUT for play-control commands, which also get
     * no waiting prompts.
     */
    private static final int PLAY_CONTROL_TIME_OUT = 5000;
    /**
     * Session phases: INITIAL waits for the init callback, WAIT_CALLBACK waits for the command
     * result, and COMPLETE makes handleCallbackFailed drop further failures. WAIT_CALLBACK and
     * COMPLETE double as handler message codes, and WAIT_CALLBACK + 3 (that is 4) is the code of
     * the waiting-prompt message.
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_WAIT_CALLBACK = 1;
    private static final int STATE_COMPLETE = 2;
    /**
     * Read only inside the rejection branch of processCommandSelectMusic, where an index above it
     * selects the out-of-list text.
     */
    private static final int MUSIC_PLAY_LIST_MAX_SIZE = 15;

    private static final String TAG = "MusicActionGroup";

    /**
     * The six strings in this block are exactly the ones isPlayControlCommand accepts, so they get
     * the 5 s deadline and no waiting prompts.
     */
    private static final String API_COMMAND_PREV = "previous";
    private static final String API_COMMAND_NEXT = "next";
    private static final String API_COMMAND_PAUSE = "pause";
    private static final String API_COMMAND_CLOSE = "close";
    private static final String API_COMMAND_RESUME = "resume";
    private static final String API_COMMAND_REPLAY = "replay";

    /**
     * Every command string in this and the neighbouring blocks is registered in the constructor;
     * musicCardData.getCommand() must equal one of them for executeInteractionApiWithMusicService
     * to reach a processCommand method.
     */
    private static final String API_COMMAND_COLLECT = "collect";
    private static final String API_COMMAND_DISCOLLECT = "discollect";
    private static final String API_COMMAND_MUSIC_SEARCH = "music.search";
    private static final String API_COMMAND_MUSIC_SEARCH_COLLECTION = "music.searchCollection";
    private static final String API_COMMAND_MUSIC_SEARCH_RECENT = "music.searchRecent";
    private static final String API_COMMAND_MUSIC_SEARCH_DOWNLOAD = "music.searchDownload";
    private static final String API_COMMAND_MUSIC_SEARCH_LOCAL = "music.searchLocal";
    private static final String API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO = "music.playPersonalRadio";
    private static final String API_COMMAND_MUSIC_PLAY_RECOMMEND = "music.playRecommend";
    private static final String API_COMMAND_VOICE_HISTORY_SEARCH = "voice.history.search";
    private static final String API_COMMAND_MUSIC_RECOGNIZE = "musicRecognize";
    private static final String API_COMMAND_PLAYLIST = "PlayList";

    /**
     * Play-mode commands; each maps to one MusicServiceManager.PlayMode passed to setPlayMode.
     */
    private static final String API_COMMAND_MUSIC_SINGLELOOP = "music.singleloop";
    private static final String API_COMMAND_MUSIC_LISTLOOP = "music.listloop";
    private static final String API_COMMAND_MUSIC_SHUFFLE = "music.shuffle";
    private static final String API_COMMAND_MUSIC_NORMAL = "music.normal";

    /**
     * Keys read from the player's bundle in setVipInfo: the media id selects the song whose VIP
     * tips are updated on the card.
     */
    private static final String KEY_MUSIC_MEDIA_ID = "android.media.metadata.MEDIA_ID";
    private static final String KEY_MUSIC_VIP_TIP = "hwmusic.media.bundle.VIP_TIP";
    private static final String KEY_MUSIC_VIP_GUIDE_TIP1 = "hwmusic.media.bundle.VIP_GUIDE_TIP1";
    private static final String KEY_MUSIC_VIP_GUIDE_TIP2 = "hwmusic.media.bundle.VIP_GUIDE_TIP2";
    /**
     * Key in the dialog's shared data that holds the id of the card already shown. sendCardMsg
     * reuses that id so later updates replace the card instead of adding one, and several actions
     * remove it to force a new card.
     */
    private static final String MUSIC_CARD_KEY_ID = "MusicCardId";
    /**
     * Substituted for the package name by changeToCommonMusicIfNeed, musicReplay and
     * queryMediaInfo before the factory is asked for a manager; doServiceManager skips the
     * player-info donation for it.
     */
    public static final String MUSIC_PACKAGE_NAME_COMMON = "common";

    /**
     * Intent names that isVoiceIntent recognises; for these displayMusicCard shows no card, and
     * startFloatUiIfNeeded may show the float view instead.
     */
    private static final String INTENT_NAME_LISTEN_VOICE = "LISTEN_VOICE";
    private static final String INTENT_NAME_SEARCH_VOICE = "SEARCH_VOICE";
    private static final String INTENT_NAME_HISTORY_VOICE = "LISTEN_HISTORY_VOICE";
    private static final String INTENT_NAME_UPDATE_VOICE = "UPDATE_VOICE_PARAM";
    public static final String CONTENT_TYPE_MUSIC = "music";
    public static final String CONTENT_TYPE_AUDIO = "audio";

    /**
     * Template name sent with the VIP guide text reported in setVipInfo.
     */
    private static final String MUSIC_CARD_TEMPLATE_NAME = "MusicCard";
    /**
     * Commands after whose first successful result handleMusicServiceExecDirectiveCallback puts
     * the cancelContiuousDialog flag into MemoryCache; play-mode, collect, pause, close and
     * recognise commands are not in it.
     */
    private static final List<String> NEED_LOAD_COMMAND_LIST =
        Arrays.asList(API_COMMAND_MUSIC_SEARCH, API_COMMAND_MUSIC_SEARCH_COLLECTION,
            API_COMMAND_MUSIC_SEARCH_DOWNLOAD, API_COMMAND_MUSIC_SEARCH_LOCAL,
            API_COMMAND_VOICE_HISTORY_SEARCH, API_COMMAND_NEXT, API_COMMAND_PREV,
            API_COMMAND_RESUME, API_COMMAND_REPLAY, API_COMMAND_MUSIC_SEARCH_RECENT,
            API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO, API_COMMAND_MUSIC_PLAY_RECOMMEND,
            API_COMMAND_PLAYLIST);
    /**
     * Current phase of the session: handleCallbackSuccess branches on it, and handleCallbackFailed
     * treats COMPLETE as "result already delivered" so that a second failure is dropped.
     */
    private volatile int mCurrentStatus = STATE_INITIAL;
    /**
     * A MusicHandler bound to the constructing thread's looper; every result callback, timeout and
     * waiting prompt is funnelled through it.
     */
    private Handler handler;
    /**
     * Bundle from the most recent result callback; the timeout branch reads its progress_value to
     * tell a stalled buffer from no answer at all.
     */
    private Bundle currentMusicCardData;

    /**
     * Parsed form of the current payload; every action method replaces it before doServiceManager
     * reads its package name, command and list.
     */
    private MusicCardData musicCardData = new MusicCardData();
    /**
     * Card model kept across commands; it parses payloads and holds song, play, collect and VIP
     * state between card updates.
     */
    private MusicCard musicCard = new MusicCard();
    /**
     * Manager for the target app. It is null until doServiceManager or handleMusicCardRefresh
     * creates it, and null again after releaseMusicService. Its hashCode doubles as the card
     * identity that handleMusicCardDisable checks.
     */
    private MusicServiceManager musicServeManager;
    /**
     * Maps command strings to processCommand methods; the override only adds a debug log before
     * delegating.
     */
    private SwitchCommand commands = new SwitchCommand() {
        @Override
        public boolean execute(String command) {
            VaLog.d(TAG, "process command {}", command);
            return super.execute(command);
        }
    };
    /**
     * Receives the player-info donation that donatePlayerInfo builds.
     */
    private FenceService fenceService = VoiceRouter.createService(FenceService.class);
    /**
     * Start of the current command, set in doServiceManager or processCloseApp; it feeds the
     * reported cost time and the choice of waiting prompt.
     */
    private long startTime;
    /**
     * True until a command's first card display; initMusicCardEntry then queries the player status
     * once and clears it, and doServiceManager sets it again for the next command.
     */
    private boolean isFirstDisplayCard = true;
    /**
     * Set once the command's result has been reported; after that, OK callbacks only refresh the
     * card and failures become toasts.
     */
    private boolean isSessionComplete = false;
    /**
     * Set when the command itself failed; after that, further failures are neither toasted nor
     * reported again.
     */
    private boolean isCommandFailed = false;
    /**
     * Work deferred until speech ends; handleMusicRecognizeResult sets it and listener runs it at
     * most once.
     */
    private Runnable ttsCompleteRunable;
    /**
     * Runs and clears the deferred task on TTS completion or on TTS error, so recognition still
     * starts when speech fails; it is registered only on the deferred path of
     * handleMusicRecognizeResult and removed in stop().
     */
    private final VaEventListener listener = message -> {
        VaEvent event = VaEvent.findEvent(message.getEvent().type());
        switch (event) {
            case ON_TTS_COMPLETE:
            case ON_TTS_ERROR:
                Optional.ofNullable(ttsCompleteRunable).ifPresent(Runnable::run);
                ttsCompleteRunable = null;
                break;
            default:
                break;
        }
    };
    /**
     * Entry point for every manager result. It cancels or keeps the deadlines and hands the result
     * to the handler, so that handleCallbackEvent runs on the handler's looper.
     */
    private MusicServiceManager.Callback callback = new MusicServiceManager.Callback() {
        @Override
        public void callback(MusicResultCode resultCode, Bundle data) {
            VaLog.d(TAG, "callback resultCode: {}", resultCode);
            // Buffering updates leave the deadline and any queued result in place, so a player
            // that keeps buffering still times out; every other result code cancels both.
            if (resultCode != MusicResultCode.RESULT_CODE_MUSIC_BUFFERING) {
                handler.removeMessages(STATE_WAIT_CALLBACK);
                handler.removeMessages(STATE_COMPLETE);
            }
            // Any callback, buffering included, stops further waiting prompts.
            handler.removeMessages(STATE_WAIT_CALLBACK + 3);
            // Stored before posting so that the timeout branch sees the latest progress even if
            // this message is cleared unprocessed.
            currentMusicCardData = data;
            // Posting instead of handling inline keeps all state changes on the handler's looper,
            // whatever thread the manager calls from.
            Message message = handler.obtainMessage(STATE_COMPLETE, resultCode);
            message.setData(data);
            handler.sendMessage(message);
        }

        @Override
        public void onChange(Bundle bundle, int msgType) {
            if (handler == null || bundle == null) {
                return;
            }
            VaLog.verbose(TAG, "onChange msgType = {}", msgType);
            // msgType is posted unchanged as the message code, so it shares the code space with
            // the session messages; codes 3, 5 and 6 reach the song-state, VIP and song-match
            // handlers in MusicHandler.
            Message message = handler.obtainMessage(msgType);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * The handler takes the calling thread's looper, so all later callbacks are handled on that
     * thread.
     */
    public MusicActionGroup() {
        handler = new MusicHandler(this, Looper.myLooper());
        VaLog.d(TAG, "init");
        // Command table: executeInteractionApiWithMusicService looks up musicCardData's command
        // here once the manager reports a successful init.
        commands.register(API_COMMAND_PREV, () -> processCommandPlayPrevious());
        commands.register(API_COMMAND_NEXT, () -> processCommandPlayNext());
        commands.register(API_COMMAND_PAUSE, () -> processCommandPause());
        commands.register(API_COMMAND_CLOSE, () -> processCommandClose());
        commands.register(API_COMMAND_RESUME, () -> processCommandResume());
        commands.register(API_COMMAND_REPLAY, () -> processCommandReplay());
        commands.register(API_COMMAND_COLLECT, () -> processCommandCollect());
        commands.register(API_COMMAND_DISCOLLECT, () -> processCommandDisCollect());
        commands.register(API_COMMAND_MUSIC_SEARCH, () -> processCommandMusicSearch());
        commands.register(API_COMMAND_MUSIC_SINGLELOOP, () -> processCommandPlayModeSingleLoop());
        commands.register(API_COMMAND_MUSIC_LISTLOOP, () -> processCommandPlayModeListLoop());
        commands.register(API_COMMAND_MUSIC_SHUFFLE, () -> processCommandPlayModeShuffle());
        commands.register(API_COMMAND_MUSIC_NORMAL, () -> processCommandPlayModeNormal());
        commands.register(API_COMMAND_MUSIC_SEARCH_COLLECTION, () -> processCommandSearchCollection());
        commands.register(API_COMMAND_MUSIC_SEARCH_DOWNLOAD, () -> processCommandSearchDownload());
        commands.register(API_COMMAND_MUSIC_SEARCH_LOCAL, () -> processCommandSearchLocal());
        commands.register(API_COMMAND_MUSIC_SEARCH_RECENT, () -> processCommandSearchRecent());
        commands.register(API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO, () -> processCommandPlayPersonalRadio());
        commands.register(API_COMMAND_MUSIC_PLAY_RECOMMEND, () -> processCommandPlayRecommend());
        commands.register(API_COMMAND_VOICE_HISTORY_SEARCH, () -> processCommandVoiceSearchHistory());
        commands.register(API_COMMAND_MUSIC_RECOGNIZE, () -> processCommandMusicRecognize());
        commands.register(API_COMMAND_PLAYLIST, () -> processCommandSelectMusic());
    }

    /**
     * Handles the ChangePlayer instruction by opening the default-source settings rather than
     * talking to a player. It keeps the session active when isXiaoyiApp is set and shows the float
     * view otherwise, then marks the session COMPLETE and returns 0.
     */
    private int changePlayer(MusicPayload payload) {
        jumpToSettingDefaultSourceActivity();
        if (FeatureCustUtil.isXiaoyiApp) {
            VoiceSession.setSessionActive(true);
        }
        else {
            startFloatView();
        }
        mCurrentStatus = STATE_COMPLETE;
        return 0;
    }

    /**
     * Falls back to the common package when the payload names no app, or when it names the app
     * that isCloudMusicWithoutNetWork checks while no network is available.
     */
    private void changeToCommonMusicIfNeed() {
        if (musicCardData == null) {
            return;
        }
        if (TextUtils.isEmpty(musicCardData.getPackageName()) || isCloudMusicWithoutNetWork()) {
            musicCardData.setPackageName(MUSIC_PACKAGE_NAME_COMMON);
        }
    }

    /**
     * Ends waiting by cancelling the timeout, waiting-prompt and queued-result messages;
     * song-state, VIP and song-match messages (codes 3, 5 and 6) can still arrive, and
     * isSessionComplete makes later OK results refresh the card only.
     */
    private void currentSessionClose() {
        VaLog.verbose(TAG, "currentSessionClose");
        isSessionComplete = true;
        handler.removeMessages(STATE_WAIT_CALLBACK);
        handler.removeMessages(STATE_WAIT_CALLBACK + 3);
        handler.removeMessages(STATE_COMPLETE);
    }

    /**
     * Builds and sends the card for the current list; an empty list or a voice intent shows
     * nothing.
     */
    private void displayMusicCard(Bundle bundle) {
        if (musicCardData.getMusicList().isEmpty() || isVoiceIntent()) {
            VaLog.d(TAG, "music list is empty or voice intent.");
            return;
        }
        // Triggers the one-time status query per command before the card is built.
        initMusicCardEntry();
        // The manager's hashCode identifies the card, so handleMusicCardDisable releases only the
        // manager that owns the disabled card; the value is empty when no manager exists.
        String musicCardHashCode = musicServeManager == null ? "" : String.valueOf(musicServeManager.hashCode());

        VaLog.verbose(TAG, "[displayMusicCard] hashCode = {}", musicCardHashCode);
        // Buffering progress is read only for these two package names; a missing progress_value,
        // or any other package, is shown as fully loaded at 100.
        if ((TextUtils.equals(musicCardData.getPackageName(), "com.android.mediacenter"))
            || (TextUtils.equals(musicCardData.getPackageName(), "com.huawei.music"))) {
            if (!bundle.containsKey("progress_value")) {
                sendCardMsg(musicCardHashCode, 100);
                return;
            }
            int bufferProgress = SecureIntentUtil.safeGetInt(bundle, "progress_value");
            VaLog.verbose(TAG, "displayMusicCard bufferProgress = {}", bufferProgress);
            sendCardMsg(musicCardHashCode, bufferProgress);
        }
        else {
            sendCardMsg(musicCardHashCode, 100);
        }
    }

    /**
     * content is a result-code key that musicCardData turns into display text and TTS text. When
     * there is no TTS text and something is already speaking, only the ignoreTtsId set for a
     * waiting prompt is removed; otherwise the TTS text is spoken, even when it is empty.
     */
    private void displayTextAndSpeak(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendRobotContentToUi(musicCardData.getDisplayText(content));
        String finalVoiceToSpeak = musicCardData.getTtsText(content);
        if (TextUtils.isEmpty(finalVoiceToSpeak) && AppManager.SDK.isSpeaking()) {
            sharedDataMap.remove("ignoreTtsId");
        }
        else {
            sendTextToSpeak(finalVoiceToSpeak);
        }
    }

    /**
     * No-donation variant used by the control, play-mode and voice actions.
     */
    private int doServiceManager() {
        return doServiceManager(false);
    }

    /**
     * Sends a fence message saying that the target package is playing. Its session carries the
     * device model, a phone or pad category and the marketing name. A JSONException only leaves
     * the command object partly filled, and the message is still sent.
     */
    private void donatePlayerInfo() {
        Session session = new Session();
        session.setMessageName("vassistantMessage");
        session.setDeviceModel(Build.MODEL);
        // 根据当前手机的类型, 传入phone或pad
        session.setDeviceCategory(IaUtils.isPhoneScreenLayout() ? "phone" : "pad");
        session.setDeviceName(SystemPropertiesEx.get("ro.config.marketing_name", ""));
        JSONObject commandJsonObj = new JSONObject();
        try {
            commandJsonObj.put("event", "audioMusic");
            commandJsonObj.put("packageName", musicCardData.getPackageName());
            commandJsonObj.put("state", "playing");
        }
        catch (JSONException exception) {
            VaLog.error(TAG, "vassistantCommandInfo JSONException");
        }
        ContentBean contentBean = new ContentBean();
        contentBean.setHeader("namespace", "event");
        contentBean.setHeader("name", "vassistantCommand");
        contentBean.setPayload("vassistantCommandInfo", commandJsonObj);
        Content content = new Content();
        content.setContentVersion("2.1");
        content.setContentBean(contentBean);
        FenceMessage fenceMessage = new FenceMessage();
        fenceMessage.setSession(session);
        fenceMessage.setContent(content);
        boolean isSuccess = fenceService.sendDonateMessage(fenceMessage);
        VaLog.d(TAG, "FenceServiceImpl isSuccess = {}", isSuccess);
    }

    /**
     * Moves to WAIT_CALLBACK and arms the deadlines before dispatching, so a callback that arrives
     * during commands.execute can already cancel them. With no manager the deadlines still run,
     * and the session ends in a timeout failure.
     */
    private void executeInteractionApiWithMusicService(String command) {
        mCurrentStatus = STATE_WAIT_CALLBACK;
        setTimeOut(command);
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        if (musicServeManager == null) {
            return;
        }
        commands.execute(command);
    }

    /**
     * Routes a handler-delivered result. An OK before completion advances the session, an OK after
     * completion only updates song state and the card, buffering fills the list and the card, and
     * any other code counts as a failure. A null bundle is ignored entirely.
     */
    private void handleCallbackEvent(MusicResultCode resultCode, Bundle data) {
        if (data == null) {
            return;
        }
        VaTrace.logInfo(TAG, " handleCallbackEvent resultCode: {} isSessionComplete {}", resultCode, isSessionComplete);
        if (resultCode == MusicResultCode.OK) {
            if (isSessionComplete) {
                handleSongStateChange(data);
            } else {
                handleCallbackSuccess(data);
            }
        } else if (resultCode == MusicResultCode.RESULT_CODE_MUSIC_BUFFERING) {
            setMusicList(data);
            sendMusicListToUi(data);
        } else {
            handleCallbackFailed(resultCode);
        }
    }

    /**
     * A failure after a successful session (for example from a card button) only shows a toast.
     * Otherwise the first failure is reported once: the executor is told, the result is reported,
     * and the deadlines are cancelled. Status COMPLETE drops any repeat.
     */
    private void handleCallbackFailed(MusicResultCode resultCode) {
        if (isSessionComplete && !isCommandFailed) {
            handleFailedToast(resultCode);
            return;
        }

        if (mCurrentStatus == STATE_COMPLETE) {
            return;
        }
        mCurrentStatus = STATE_COMPLETE;
        isSessionComplete = true;
        isCommandFailed = true;
        // Passes the negation of isNeedUploadResult as the flag, so the flag is true exactly when
        // no voice context is attached by processResult.
        intentionExecutorCallBack.onExecutorResult(
            IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
            !musicCardData.isNeedUploadResult());
        processResult(resultCode);
        // When the result is uploaded, an empty utterance is sent unless something is already
        // speaking, in which case only ignoreTtsId is removed.
        if (musicCardData.isNeedUploadResult()) {
            if (AppManager.SDK.isSpeaking()) {
                sharedDataMap.remove("ignoreTtsId");
            } else {
                sendTextToSpeak("");
            }
        }
        currentSessionClose();
    }

    /**
     * The first OK after init dispatches the stored command, and the OK after that completes the
     * session; in COMPLETE a further OK is ignored here.
     */
    private void handleCallbackSuccess(Bundle data) {
        switch (mCurrentStatus) {
            case STATE_INITIAL:
                handleMusicServiceInitCallback();
                break;
            case STATE_WAIT_CALLBACK:
                handleMusicServiceExecDirectiveCallback(data);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the text for the failure code and shows it as an overlay toast; codes without text
     * are only logged.
     */
    private void handleFailedToast(MusicResultCode resultCode) {
        String text = musicCardData.getTtsText(resultCode.toString());
        if (TextUtils.isEmpty(text)) {
            VaLog.i(TAG, "text empty, resultCode: {}", resultCode);
            return;
        }
        ToastUtils.showOverlayToast(text);
    }

    /**
     * Speaks the recognised song, or the not-found text followed by a new recognition attempt. The
     * text is also shown as robot content in both cases.
     */
    private void handleMusicRecognizeResult(Bundle data) {
        if (data == null) {
            return;
        }
        String text;
        if (data.containsKey("song_name") &&
            data.containsKey("singer_name")) {
            // Fills the found-media template with the bundle values; for example,
            // "#{music.artistName} - #{music.contentName}" with singer "A" and song "B" becomes "A
            // - B". The album placeholder is replaced only when the template contains it.
            text = musicCardData.getTtsText("RESULT_CODE_FIND_MEDIAINFO")
                .replace("#{music.artistName}",
                    SecureIntentUtil.safeGetStringWithDefault(data, "singer_name", ""))
                .replace("#{music.contentName}",
                    SecureIntentUtil.safeGetStringWithDefault(data, "song_name", ""));
            if (text.contains("#{music.albumName}")) {
                text = text.replace("#{music.albumName}",
                    SecureIntentUtil.safeGetStringWithDefault(data, "album_name", ""));
            }
            sendTextToSpeak(text);
            sendRobotContentToUi(text);
            return;
        }
        // Nothing identified: recognition is started again through startMusicRecognize, either now
        // or after the prompt.
        Runnable runnable = () -> startMusicRecognize();
        text = musicCardData.getTtsText("RESULT_CODE_NOT_FIND_MEDIAINFO");
        // Recognition starts at once unless isXiaoyiApp is set, the main activity is on top and
        // the media center process runs; only in that case is it deferred until listener sees TTS
        // complete or error for the text spoken below.
        if (!FeatureCustUtil.isXiaoyiApp || !DmVaUtils.isXiaoYiMainActivityRunTop() ||
            !ProcessUtil.isProcessRunning(PackageNameConst.MEDIA_CENTER)) {
            runnable.run();
            sendTextToSpeak(text);
        } else {
            // 等待播报结束后再启动听歌识曲
            VaMessageBus.registerListener(VaUnitName.ACTION, listener);
            ttsCompleteRunable = runnable;
            Intent intent = new Intent();
            intent.putExtra("clientId", "NORTH_INTERFACE");
            AppManager.SDK.textToSpeak(text, intent);
        }
        sendRobotContentToUi(text);
    }

    /**
     * Completes a command on its first OK. It stores the returned songs, reports OK, speaks either
     * the OK text or the recognition result, and marks the session complete before the list is
     * shown.
     */
    private void handleMusicServiceExecDirectiveCallback(Bundle data) {
        setMusicList(data);
        if (!isSessionComplete) {
            processResult(MusicResultCode.OK);
            // Music recognition speaks the recognised song instead of the generic OK text.
            if (!API_COMMAND_MUSIC_RECOGNIZE.equals(musicCardData.getCommand())) {
                displayTextAndSpeak(MusicResultCode.OK.toString());
            }
            else {
                handleMusicRecognizeResult(data);
            }
            isSessionComplete = true;
            // Only commands in NEED_LOAD_COMMAND_LIST set the MemoryCache flag.
            if (isNeedCancelDialog()) {
                MemoryCache.put("cancelContiuousDialog", true);
            }
        }
        // A failed command shows no list even if songs were stored.
        if (!isCommandFailed) {
            sendMusicListToUi(data);
        }
    }

    /**
     * Init succeeded: dispatch the stored command. With no command the session is closed without
     * any report.
     */
    private void handleMusicServiceInitCallback() {
        if (musicCardData.getCommand() != null) {
            executeInteractionApiWithMusicService(musicCardData.getCommand());
        }
        else {
            VaLog.i(TAG, "directive invalid.");
            currentSessionClose();
        }
    }

    /**
     * Shows, and speaks when nothing else is speaking, the next entry of user_wait_tts_array
     * formatted with the app name, then reschedules itself while entries remain.
     */
    private void handleMusicUserWaitTts() {
        Context context = VassistantConfig.getAppContext();
        if (context == null) {
            return;
        }
        // Elapsed time is shifted back by one interval once it passes 4000 ms. For example, 4100
        // ms gives 100 and index 0, 8100 ms gives 4100 and index 1, and 3900 ms stays 3900 with
        // index 0.
        long waitTime = System.currentTimeMillis() - startTime;
        if (waitTime >= USER_WAIT_TTS_TIME_OUT) {
            waitTime = waitTime - USER_WAIT_TTS_TIME_OUT;
        }
        if (waitTime < 0) {
            VaLog.i(TAG, "error waitTime: {}", waitTime);
            return;
        }

        int waitTimeIndex = (int) (waitTime / USER_WAIT_TTS_TIME_OUT);
        VaLog.verbose(TAG, "waitTime: {}, index: {}", waitTime, waitTimeIndex);
        String[] waitTtsArray = context.getResources().getStringArray(R.array.user_wait_tts_array);
        if (waitTimeIndex < waitTtsArray.length) {
            String waitTts = String.format(Locale.ROOT, waitTtsArray[waitTimeIndex],
                    AppUtil.getAppName(musicCardData.getPackageName()));
            sendRobotContentToUi(waitTts);
            // The prompt is always shown as text but spoken only when nothing else is speaking;
            // its utterance id is stored as ignoreTtsId, which displayTextAndSpeak and
            // handleCallbackFailed later remove.
            if (!AppManager.SDK.isSpeaking()) {
                String id = UUID.randomUUID().toString();
                sharedDataMap.put("ignoreTtsId", id);
                Intent intent = new Intent();
                intent.putExtra("utteranceId", id);
                sendTextToSpeak(waitTts, intent);
            }
            // Counts the prompt just used so the check below stops after the last one; for
            // example, with three entries, using index 2 raises it to 3 and nothing is
            // rescheduled.
            waitTimeIndex++;
        }

        // 保证不超过数组下标
        if (waitTimeIndex < waitTtsArray.length) {
            handler.sendEmptyMessageDelayed(STATE_WAIT_CALLBACK + 3, USER_WAIT_TTS_TIME_OUT);
        }
    }

    /**
     * Applies a player update after the session completed: optional reset on disconnect, the first
     * song item, the play and collect state, and then a card refresh.
     */
    private void handleSongStateChange(Bundle data) {
        if (data == null) {
            return;
        }

        // A disconnect resets the card's finished play state before the rest of the bundle is
        // applied.
        if (data.containsKey("service_disconnect")) {
            musicCard.resetFinishedPlayState();
        }
        List<SongItem> songItems = null;
        // Reading the parcel list can throw ArrayIndexOutOfBoundsException on malformed data; the
        // exception is logged and treated as "no songs".
        try {
            songItems = data.getParcelableArrayList("song_list");
        }
        catch (ArrayIndexOutOfBoundsException itemIndexException) {
            VaLog.error(TAG, "handleSongStateChange ArrayIndexOutOfBoundsException");
        }
        if (songItems != null && !songItems.isEmpty()) {
            // Only the first song item updates the card.
            musicCard.updateSongItem(songItems.get(0));
        }
        updateSongState(data);
        displayMusicCard(data);
    }

    /**
     * True only for that one package name while queryNetworkAvailable reports no network; the
     * check feeds changeToCommonMusicIfNeed.
     */
    private boolean isCloudMusicWithoutNetWork() {
        if (musicCardData == null) {
            return false;
        }
        return TextUtils.equals(musicCardData.getPackageName(), "com.netease.cloudmusic")
            && !VaNetWorkUtil.queryNetworkAvailable();
    }

    /**
     * Case-insensitive substring test under Locale.ROOT; for example, "Song B (Live)" contains
     * "song b". A null media-session string never matches.
     */
    private boolean isContain(String fromMediaSession, String fromCloud) {
        if (fromMediaSession == null) {
            return false;
        }
        return fromMediaSession.toLowerCase(Locale.ROOT).contains(fromCloud == null
            ? fromCloud : fromCloud.toLowerCase(Locale.ROOT));
    }

    /**
     * 判断播放器是否授权
     *
     * @param packageName 包名
     * @param authorizationList 授权列表
     * @return boolean
     */
    private boolean isMusicAppAuth(String packageName, List<AppAuthorizationBean> authorizationList) {
        // The first entry with the same package decides; an empty list or no match means not
        // authorised.
        if (CollectionUtil.isEmpty(authorizationList)) {
            return false;
        }
        for (AppAuthorizationBean authorizationBean : authorizationList) {
            if (TextUtils.equals(authorizationBean.getPackageName(), packageName)) {
                return authorizationBean.isHasAuthor();
            }
        }
        return false;
    }

    /**
     * Looks up the current command in NEED_LOAD_COMMAND_LIST.
     */
    private boolean isNeedCancelDialog() {
        return NEED_LOAD_COMMAND_LIST.contains(musicCardData.getCommand());
    }

    /**
     * Selects the short deadline in setTimeOut.
     */
    private boolean isPlayControlCommand(String command) {
        return API_COMMAND_CLOSE.equals(command)
            || API_COMMAND_RESUME.equals(command)
            || API_COMMAND_REPLAY.equals(command)
            || API_COMMAND_PREV.equals(command)
            || API_COMMAND_NEXT.equals(command)
            || API_COMMAND_PAUSE.equals(command);
    }

    /**
     * Checks the parsed intent name against the four voice intents.
     */
    private boolean isVoiceIntent() {
        String intentName = musicCardData.getIntentName();
        return INTENT_NAME_LISTEN_VOICE.equals(intentName)
            || INTENT_NAME_SEARCH_VOICE.equals(intentName)
            || INTENT_NAME_UPDATE_VOICE.equals(intentName)
            || INTENT_NAME_HISTORY_VOICE.equals(intentName);
    }

    /**
     * Opens the predilection settings with the application context.
     */
    private void jumpToSettingDefaultSourceActivity() {
        VaLog.verbose(TAG, "jump to setting activity.");
        Context context = AppConfig.getAppContext();
        ProfileUtil.startPredilectionSettings(context);
    }

    /**
     * Closes the target app directly, without any service manager. It records startTime for the
     * cost report, reports OK, sends an empty utterance and returns 1.
     */
    private int processCloseApp(MusicPayload payload) {
        startTime = System.currentTimeMillis();
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_CLOSE, payload);
        String packageName = musicCardData.getPackageName();
        // Fast-app packages are replaced by the fast-app host package literal before closing.
        if (FastAppUtil.isFastApp(packageName)) {
            packageName = "com.huawei.fastapp";
        }
        DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), packageName);
        processResult(MusicResultCode.OK);
        sendTextToSpeak("");
        return 1;
    }

    /**
     * Pauses without a callback and then feeds an OK result straight into callback, so the session
     * completes without waiting for the player.
     */
    private void processCommandClose() {
        musicServeManager.pauseMusic(null);
        callback.callback(MusicResultCode.OK, new Bundle());
    }

    private void processCommandCollect() {
        musicServeManager.addToFavourite(callback);
    }

    private void processCommandDisCollect() {
        musicServeManager.removeFromFavourite(callback);
    }

    private void processCommandMusicRecognize() {
        musicServeManager.recognizeMusic(callback);
    }

    /**
     * Plays the search list from musicCardData with the "none" source; the float view appears only
     * for voice intents while TTS is speaking.
     */
    private void processCommandMusicSearch() {
        musicServeManager.playSearchList(musicCardData, "none",
                callback);
        startFloatUiIfNeeded();
    }

    private void processCommandPause() {
        musicServeManager.pauseMusic(callback);
    }

    private void processCommandPlayModeListLoop() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_REPEAT_LIST, callback);
    }

    private void processCommandPlayModeNormal() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_IN_ORDER, callback);
    }

    private void processCommandPlayModeShuffle() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_RANDOM, callback);
    }

    private void processCommandPlayModeSingleLoop() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG, callback);
    }

    private void processCommandPlayNext() {
        musicServeManager.playNextMusic(callback);
    }

    private void processCommandPlayPersonalRadio() {
        if (musicServeManager == null) {
            return;
        }
        musicServeManager.quickPlayMusic("personalRadio", callback);
    }

    private void processCommandPlayPrevious() {
        musicServeManager.playPreviousMusic(callback);
    }

    /**
     * Each quick-play command passes one keyword to quickPlayMusic: personalRadio, recommend,
     * favourite, download, local or recent.
     */
    private void processCommandPlayRecommend() {
        musicServeManager.quickPlayMusic("recommend", callback);
    }

    private void processCommandReplay() {
        musicServeManager.replayMusic(callback);
    }

    private void processCommandResume() {
        musicServeManager.playMusic(callback);
    }

    private void processCommandSearchCollection() {
        musicServeManager.quickPlayMusic("favourite", callback);
    }

    private void processCommandSearchDownload() {
        musicServeManager.quickPlayMusic("download", callback);
    }

    private void processCommandSearchLocal() {
        musicServeManager.quickPlayMusic("local", callback);
    }

    private void processCommandSearchRecent() {
        musicServeManager.quickPlayMusic("recent", callback);
    }

    /**
     * Plays the song at a spoken 1-based position. For example, with 5 songs, "3" plays the third
     * item at list index 2. With "0" the NO_CONTENT_FOUND text is spoken, and with "7" the
     * OUT_OF_LIST text is spoken.
     */
    private void processCommandSelectMusic() {
        int index = NumberUtil.parseInt(musicCardData.getPlayIndex());
        int size = musicCardData.getMusicList().size();
        VaLog.verbose(TAG, "checkIndexValidInDataList, index: {}, song list size: {}", index, size);

        if (index > size || index <= 0 || musicServeManager == null) {
            VaLog.error(TAG, "index or size invalid");
            // With a valid index but no manager, neither check below matches and the OK text is
            // spoken.
            MusicResultCode resultCode = MusicResultCode.OK;
            if (index <= 0) {
                resultCode = MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            }
            if (index > size || index > MUSIC_PLAY_LIST_MAX_SIZE) {
                resultCode = MusicResultCode.RESULT_CODE_OUT_OF_LIST;
            }
            String failedVoice = musicCardData.getTtsText(resultCode.toString());
            sendTextToSpeak(failedVoice);
            sendRobotContentToUi(failedVoice);
            // After the error text, runs the normal OK completion, which clears the deadlines and
            // reports the result as OK.
            callback.callback(MusicResultCode.OK, new Bundle());
            return;
        }

        // Converts the 1-based index to the list position.
        musicServeManager.playMusic(musicCardData.getMusicList().get(index - 1), callback);
    }

    /**
     * Same as the search command but with the "history" source.
     */
    private void processCommandVoiceSearchHistory() {
        musicServeManager.playSearchList(musicCardData, "history",
                callback);
        startFloatUiIfNeeded();
    }

    /**
     * Reports a result: it attaches a voice context when musicCardData asks for an upload, then
     * reports the intention with its cost time and ends the delay measurement. The exception is a
     * pause without upload, which reports nothing.
     */
    private void processResult(MusicResultCode resultCode) {
        if (musicCardData.isNeedUploadResult()) {
            JsonObject commandResultPayload = new JsonObject();
            commandResultPayload.addProperty("errorMsg", resultCode.toString());
            commandResultPayload.addProperty("appName", AppUtil.getAppName(musicCardData.getPackageName()));
            commandResultPayload.addProperty("packageName", musicCardData.getPackageName());
            // The result reaches the dialog as a Media/CommandResult voice context carrying the
            // code, the app name and the package.
            sharedDataMap.put("voiceContext", VoiceContextUtil.buildVoiceContext("Media", "CommandResult", commandResultPayload));
        }

        // 特殊处理暂停指令，不更新上下文就不上报结果了
        if (API_COMMAND_PAUSE.equals(musicCardData.getCommand()) && !musicCardData.isNeedUploadResult()) {
            VaLog.d(TAG, "pause command not upload result.");
            return;
        }
        // 上报意图处理结果
        long costTime = System.currentTimeMillis() - startTime;
        // Cost time runs from startTime; for example, a start at 1000 ms and a finish at 3500 ms
        // reports 2500 ms.
        MusicIntentionReportUtils.reportMusicIntention(musicCardData.getPackageName(), resultCode, costTime);
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
    }

    /**
     * Destroys the manager and nulls the field, so later UI actions find no manager until one is
     * created again.
     */
    private void releaseMusicService() {
        if (musicServeManager != null) {
            musicServeManager.destroy();
            musicServeManager = null;
        }
    }

    /**
     * Builds the card with the given progress, reuses or records its id, saves its pictures and
     * sends it to the UI.
     */
    private void sendCardMsg(String musicCardHashCode, int bufferProgress) {
        DisplayCardPayload payload = musicCard.buildDisplayCard(musicCardData,
                musicCardHashCode, bufferProgress).build();
        // 如果已经有对应的音乐卡片显示了，就getSharedDataInDialog，没有的话就put,
        // 防止重复弹出
        String cardID = getSharedDataInDialog(MUSIC_CARD_KEY_ID, String.class, "");
        if (!TextUtils.isEmpty(cardID)) {
            payload.getCard().setId(cardID);
        } else {
            sharedDataMap.put(MUSIC_CARD_KEY_ID, payload.getCard().getId());
            // 上报卡片首次弹出
            String packageName = musicCardData.getPackageName();
            // The first display for the media-center package also reports the deeplink and an
            // event code that depends on whether song VIP guidance is supported.
            if (TextUtils.equals(packageName, PackageNameConst.MEDIA_CENTER)) {
                ReportUtils.reportCustom(65693, "deeplink", musicCardData.getDirectiveUrl());
                int eventCode = IaUtils.isSongVipGuideSupported(packageName)
                        ? 203 : 109;
                CommonOperationReport.reportRecordEventCode(eventCode);
            }
        }
        // Card pictures are saved through the chat-history service. Each saved thumbnail and HD
        // image path gets security level S2, and the list is embedded in the card as JSON under
        // fileList.
        ChatHistoryAdapter chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        List<HistoryFileEntry> fileEntryList = chatHistoryAdapter
                .saveImage(payload.getCard(), payload.getCard().getTemplateData().getPicList(), null);
        if (!CollectionUtil.isEmpty(fileEntryList)) {
            fileEntryList.forEach(pic -> {
                if (!TextUtils.isEmpty(pic.getThumbnail())) {
                    HwSfpPolicyUtil.setSecurityLevelS2(pic.getThumbnail());
                }
                if (!TextUtils.isEmpty(pic.getHdImg())) {
                    HwSfpPolicyUtil.setSecurityLevelS2(pic.getHdImg());
                }
            });
        }
        payload.getCard().getTemplateData().setKeyValue("fileList", GsonUtils.toJson(fileEntryList));
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * Skips the card until the list has songs.
     */
    private void sendMusicListToUi(Bundle data) {
        if (musicCardData.getMusicList().isEmpty()) {
            return;
        }
        displayMusicCard(data);
    }

    /**
     * Fills the list only while it is empty. If the payload already carried songs, the callback's
     * list is ignored and its play and collect state are not applied here.
     */
    private void setMusicList(Bundle data) {
        if (musicCardData.getMusicList().isEmpty()) {
            List<SongItem>  songItems = null;
            try {
                songItems = data.getParcelableArrayList("song_list");
            }
            catch (ArrayIndexOutOfBoundsException itemIndexException) {
                VaLog.error(TAG, "sendMusicListToUi ArrayIndexOutOfBoundsException");
            }
            VaLog.verbose(TAG, "setMusicList:{}", songItems);
            if (songItems != null && !songItems.isEmpty()) {
                musicCardData.getMusicList().addAll(songItems);
                updateSongState(data);
            }
        }
    }

    /**
     * Play controls get only the 5 s deadline. Other commands get the 15 s deadline plus the first
     * waiting prompt at 4 s, which then reschedules itself every 4 s.
     */
    private void setTimeOut(String command) {
        // 播放控制类指令，只发送强制退出的超时延迟
        if (isPlayControlCommand(command)) {
            handler.sendEmptyMessageDelayed(STATE_WAIT_CALLBACK, PLAY_CONTROL_TIME_OUT);
        } else {
            handler.sendEmptyMessageDelayed(STATE_WAIT_CALLBACK, CALLBACK_TIME_OUT);
            handler.sendEmptyMessageDelayed(STATE_WAIT_CALLBACK + 3, USER_WAIT_TTS_TIME_OUT);
        }
    }

    /**
     * Reads the three VIP tips from the player's bundle, stores them on the card for the song with
     * the given media id, and redraws the card. Missing tips become empty strings.
     */
    private void setVipInfo(Bundle bundle) {
        String tipsMessage = SecureIntentUtil.safeGetStringWithDefault(bundle, KEY_MUSIC_VIP_TIP, "");
        String tipsMessageOne = SecureIntentUtil.safeGetStringWithDefault(bundle, KEY_MUSIC_VIP_GUIDE_TIP1, "");
        String tipsMessageTwo = SecureIntentUtil.safeGetStringWithDefault(bundle, KEY_MUSIC_VIP_GUIDE_TIP2, "");
        // The guide text is reported only when both parts are present.
        if (!TextUtils.isEmpty(tipsMessageOne) && !TextUtils.isEmpty(tipsMessageTwo)) {
            CommonOperationReport.reportCardContent(MUSIC_CARD_TEMPLATE_NAME, tipsMessageOne + tipsMessageTwo);
        }
        MusicVipInfo musicVipInfo = new MusicVipInfo();
        musicVipInfo.setVipTip(tipsMessage);
        musicVipInfo.setVipGuideTip1(tipsMessageOne);
        musicVipInfo.setVipGuideTip2(tipsMessageTwo);

        // 更新卡片信息并显示
        String songId = SecureIntentUtil.safeGetStringWithDefault(bundle, KEY_MUSIC_MEDIA_ID, "");
        musicCard.updateVipInfo(songId, musicVipInfo);
        displayMusicCard(bundle);
    }

    /**
     * Shows the float view only for voice intents while TTS is speaking.
     */
    private void startFloatUiIfNeeded() {
        if (isVoiceIntent() && AppManager.SDK.isSpeaking()) {
            startFloatView();
        }
    }

    /**
     * Compares the song reported by the media session with the one the cloud asked for, then shows
     * and speaks the text for the result code. For example, cloud "Singer A"/"Song B" against
     * playing "singer a"/"Song B (Live)" gives SINGER_MATCH. A cloud artist only, "Singer A",
     * against playing "Singer C" gives SINGER_NOT_MATCH.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void speakTop50Words(Bundle bundle) {
        VaLog.verbose(TAG, "speakTop50Words");
        // No song_id in the bundle means nothing is playing.
        if (bundle == null || TextUtils.isEmpty(SecureIntentUtil.safeGetStringFromBundle(
            bundle, "song_id"))) {
            VaLog.verbose(TAG, "music is not playing");
            return;
        }
        String artistFromCloud = musicCardData.getArtist();
        String songNameFromCloud = musicCardData.getSongName();
        String mediaSessionArtist = SecureIntentUtil.safeGetStringWithDefault(bundle,
            "singer_name", "");
        String mediaSessionSongName = SecureIntentUtil.safeGetStringWithDefault(bundle,
            "song_name", "");

        if (TextUtils.isEmpty(mediaSessionSongName)) {
            VaLog.verbose(TAG, "songName from mediaSession is null");
            return;
        }
        // An empty code is left when only a song name is given and it matches; displayTextAndSpeak
        // then does nothing.
        String resultCode = "";
        if (!TextUtils.isEmpty(songNameFromCloud) && !TextUtils.isEmpty(artistFromCloud)) {
            if (isContain(mediaSessionArtist, artistFromCloud)
                && isContain(mediaSessionSongName, songNameFromCloud)) {
                resultCode = MusicResultCode.RESULT_CODE_SINGER_MATCH.toString();
            }
            else {
                resultCode = MusicResultCode.RESULT_CODE_SONG_NOT_MATCH.toString();
            }
        }
        else if (!TextUtils.isEmpty(artistFromCloud)) {
            if (isContain(mediaSessionArtist, artistFromCloud)) {
                resultCode = MusicResultCode.RESULT_CODE_SINGER_MATCH.toString();
            }
            else {
                resultCode = MusicResultCode.RESULT_CODE_SINGER_NOT_MATCH.toString();
            }
        }
        else if (!isContain(mediaSessionSongName, songNameFromCloud)) {
            resultCode = MusicResultCode.RESULT_CODE_SONG_NOT_MATCH.toString();
        }
        VaLog.verbose(TAG, "songNameFromCloud ={} , artistFromCloud = {} , " +
                "mediaSessionArtist = {} ,mediaSessionSongName = {}",
            songNameFromCloud, artistFromCloud, mediaSessionArtist, mediaSessionSongName);
        displayTextAndSpeak(resultCode);
    }

    /**
     * Asks the media center to start humming search through an ordered broadcast and speaks a
     * failure text when no receiver accepts it.
     */
    private void startMusicRecognize() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.android.mediacenter.ACTION_HUMSEARCH");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(PackageNameConst.MEDIA_CENTER);
        PowerKitService powerKitService = VoiceRouter.createService(PowerKitService.class);
        // Requests resource use from PowerKit on behalf of the media center before the broadcast;
        // the 300 ms sleep that follows blocks the calling thread.
        powerKitService.applyForResourceUse(PackageNameConst.MEDIA_CENTER,
            179000L, "user-vassistant");
        try {
            Thread.sleep(300);
        }
        catch (InterruptedException e) {
            VaLog.verbose(TAG, "wait interrupted.");
        }
        // The ordered broadcast goes only to holders of the interaction permission and starts with
        // result code 0; if no receiver changes that code, the final receiver sees 0 and speaks
        // the failure text.
        context.sendOrderedBroadcast(intent,
            "com.android.mediacenter.permission.INTERACTION",
            new SafeBroadcastReceiver() {
                @Override
                public void onReceiveMsg(Context context, Intent intent) {
                    VaLog.d(TAG, "startMusicRecognize onReceive getResultCode: {}", getResultCode());
                    if (getResultCode() == 0) {
                        sendTextToSpeak(context.getString(R.string.direcitve_execute_failed));
                    }
                }
            }, null, 0, null, null);
    }

    /**
     * Applies play_state and collect_state to the card for song_id; each key is applied only when
     * present.
     */
    private void updateSongState(Bundle data) {
        if (data.containsKey("play_state")) {
            musicCard.updatePlayState(
                SecureIntentUtil.safeGetStringFromBundle(data, "song_id"),
                SecureIntentUtil.safeGetInt(data, "play_state"));
        }

        if (data.containsKey("collect_state")) {
            musicCard.updateCollectState(
                SecureIntentUtil.safeGetStringFromBundle(data, "song_id"),
                SecureIntentUtil.safeGetBoolean(data, "collect_state"));
        }
    }

    /**
     * Close actions in the AudioVideo, Music, News and Voice namespaces all use processCloseApp.
     */
    @Action(name = "Close", nameSpace = "Media.AudioVideo")
    public int audioVideoClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Collect", nameSpace = "Media.AudioVideo")
    public int audioVideoCollect(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_COLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Discollect", nameSpace = "Media.AudioVideo")
    public int audioVideoDisCollect(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_DISCOLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.AudioVideo")
    public int audioVideoNext(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.AudioVideo")
    public int audioVideoPause(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.AudioVideo")
    public int audioVideoPrevious(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    /**
     * Parses with the resume command, so processCommandResume runs for this action.
     */
    @Action (name = "Replay", nameSpace = "Media.AudioVideo")
    public int audioVideoReplay(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    @Action (name = "Resume", nameSpace = "Media.AudioVideo")
    public int audioVideoResume(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    /**
     * An "audioVideo-musicList" template becomes a PlayList selection by index, and any other
     * template is treated as a search. The card id is dropped so that a new card is shown, and
     * player info is donated.
     */
    @Action (name = "MediaCardData", nameSpace = "Media.AudioVideo")
    public int audioVideoShowCard(MusicCardPayload payload) {
        String intentName = payload.getTemplateType();
        if (TextUtils.equals(intentName, "audioVideo-musicList")) {
            musicCardData = musicCard.parsePlayIndexPayload(API_COMMAND_PLAYLIST, payload);
        } else {
            musicCardData = musicCard.parseCardPayload(API_COMMAND_MUSIC_SEARCH, payload);
        }
        sharedDataMap.remove(MUSIC_CARD_KEY_ID);
        return doServiceManager(true);
    }

    /**
     * Stop actions are handled as pause.
     */
    @Action (name = "Stop", nameSpace = "Media.AudioVideo")
    public int audioVideoStop(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action (name = "Switch", nameSpace = "Media.AudioVideo")
    public int audioVideoSwitchnext(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    /**
     * Besides the base cleanup, it destroys the manager, marks the session complete so late OK
     * results only touch the card, and forgets the card id.
     */
    @Override
    public void clear() {
        super.clear();
        releaseMusicService();
        isSessionComplete = true;
        sharedDataMap.remove(MUSIC_CARD_KEY_ID);
        VaLog.d(TAG, "clear");
    }

    /**
     * The card was destroyed, so its manager is released.
     */
    @Action(name = "MusicCard_musicdisplay_DESTROY", nameSpace = "UiOperator")
    public int handleMusicCardDestroy(Payload payload) {
        VaLog.d(TAG, "handleMusicCardDestroy");
        releaseMusicService();
        return 0;
    }

    /**
     * Releases the manager only after the session completed, and only when the disabled card's
     * hash matches the current manager; a card from an older manager leaves the current one
     * running.
     */
    @Action(name = "MusicCard_musicdisplay_DISABLE", nameSpace = "UiOperator")
    public int handleMusicCardDisable(CardDisablePayload payload) {
        String hashCode = "";
        if (payload != null) {
            hashCode = payload.getHashCode();
        }
        VaLog.verbose(TAG, "[handleMusicCardDisable]isSessionComplete = {} , hashCode = {}",
            isSessionComplete, hashCode);
        if (isSessionComplete && musicServeManager != null &&
            TextUtils.equals(hashCode, String.valueOf(musicServeManager.hashCode()))) {
            releaseMusicService();
        }
        return 0;
    }

    /**
     * Maps a card button to the matching MusicCard call with the current manager and callback.
     * Results come back through callback, and after completion they only refresh the card or show
     * a toast.
     */
    @Action(name = "MusicCard_musicdisplay", nameSpace = "UiOperator")
    public int handleMusicCardEvent(MusicCardPayload payload) {
        VaLog.d(TAG, "handleMusicCardEvent: {}",
            payload.getClickResult());
        String clickResult = payload.getClickResult();
        int index = 0;
        if (!TextUtils.isEmpty(payload.getIndex())) {
            try {
                // The card sends a 1-based index: "3" becomes 2, while a missing or unparsable
                // index stays 0.
                index = Integer.parseInt(payload.getIndex()) - 1;
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "error index: {}", payload.getIndex());
            }
        }
        VaLog.verbose(TAG, "index: {}", index);
        ReportUtils.reportCustom(65965, "deeplink", musicCardData.getDirectiveUrl());
        switch (clickResult) {
            case "play":
                musicCard.playControl(musicServeManager, index, callback);
                break;
            case "previous":
                musicCard.playPrevious(musicServeManager, callback);
                break;
            case "next":
                musicCard.playNext(musicServeManager, callback);
                break;
            case "like":
                musicCard.collectControl(musicServeManager, index, callback);
                break;
            case "download":
                musicCard.handleDeeplinkAction(musicServeManager, "download", musicCardData.getPackageName());
                break;
            case "item":
                musicCard.handleItemClick(musicServeManager, index, callback);
                break;
            case "vipGuideTip1":
                musicCard.handleDeeplinkAction(musicServeManager, "buyVip", musicCardData.getPackageName());
                break;
            case "ringtoneCrop":
                musicCard.handleDeeplinkAction(musicServeManager, "ringtoneCrop",
                    musicCardData.getPackageName());
                break;
            default:
                VaLog.d(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * The card became visible again: recreates the manager if it was released, then re-initialises
     * it and queries the current status to redraw the card.
     */
    @Action(name = "MusicCard_musicdisplay_RESUME", nameSpace = "UiOperator")
    public int handleMusicCardRefresh(Payload payload) {
        VaLog.d(TAG, "handleMusicCardRefresh");
        if (musicCardData != null) {
            if (musicServeManager == null) {
                MusicServiceManagerFactory.createForPackage(musicCardData.getPackageName(),
                    AppConfig.getAppContext()).ifPresent(manager -> musicServeManager = manager);
            }

            if (musicServeManager != null) {
                musicServeManager.setIntentionExecutorCallBack(intentionExecutorCallBack);
                musicServeManager.init(callback);
                musicServeManager.queryMusicStatus(new Bundle(), callback);
            }
        }

        return 0;
    }

    /**
     * Queries the player status once per command, at the first card display; without a manager
     * nothing is queried and the flag stays set.
     */
    public void initMusicCardEntry() {
        VaLog.d(TAG, "initMusicCardEntry");
        if (musicServeManager == null) {
            VaLog.error(TAG, "initMusicCardEntry data iInvalid.");
            return;
        }

        if (isFirstDisplayCard) {
            musicServeManager.queryMusicStatus(new Bundle(), callback);
            isFirstDisplayCard = false;
        }
    }

    @Action(name = "ListLoop", nameSpace = "Media.Music")
    public int listLoop(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_LISTLOOP, payload);
        return doServiceManager();
    }

    /**
     * Only the ChangePlayer action is handled, returning 0; any other instruction returns 3.
     */
    @Action(name = "Instruction", nameSpace = "Media")
    public int mediaInstruction(MusicPayload payload) {
        if ("ChangePlayer".equals(payload.getAction())) {
            return changePlayer(payload);
        } else {
            return 3;
        }
    }

    @Action(name = "Close", nameSpace = "Media.Music")
    public int musicClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Collect", nameSpace = "Media.Music")
    public int musicCollect(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_COLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Discollect", nameSpace = "Media.Music")
    public int musicDisCollect(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_DISCOLLECT, payload);
        return doServiceManager();
    }

    /**
     * Unlike the Next actions of the other namespaces, this one applies the common-package
     * fallback and donates player info.
     */
    @Action(name = "Next", nameSpace = "Media.Music")
    public int musicNext(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        changeToCommonMusicIfNeed();
        return doServiceManager(true);
    }

    @Action(name = "Pause", nameSpace = "Media.Music")
    public int musicPause(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    @Action(name = "PlayPersonalRadio", nameSpace = "Media.Music")
    public int musicPlayPersonalRadio(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO, payload);
        return doServiceManager(true);
    }

    @Action(name = "PlayRecommend", nameSpace = "Media.Music")
    public int musicPlayRecommend(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_PLAY_RECOMMEND, payload);
        return doServiceManager(true);
    }

    /**
     * Handled like Search: search payload, artist copied over, donation enabled.
     */
    @Action(name = "Play", nameSpace = "Media.Music")
    public int musicPlayShowCard(MusicSearchPayload payload) {
        musicCardData = musicCard.parseSearchPayload(API_COMMAND_MUSIC_SEARCH, payload);
        musicCardData.setArtist(payload.getArtist());
        return doServiceManager(true);
    }

    @Action(name = "Previous", nameSpace = "Media.Music")
    public int musicPrevious(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PREV, payload);
        changeToCommonMusicIfNeed();
        return doServiceManager(true);
    }

    /**
     * Reports the requested package, then always replays through the common package.
     */
    @Action (name = "Replay", nameSpace = "Media.Music")
    public int musicReplay(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_REPLAY, payload);
        ReportUtils.reportCustom(65997, "pkg", musicCardData.getPackageName());
        musicCardData.setPackageName(MUSIC_PACKAGE_NAME_COMMON);
        return doServiceManager(true);
    }

    @Action (name = "Resume", nameSpace = "Media.Music")
    public int musicResume(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_RESUME, payload);

        // State reported before the command runs. It is PLAYING when an active session exists and
        // its controller belongs to the target package, PAUSED when some controller exists for
        // that package, and STOPPED otherwise.
        int state = VoiceMediaSessionManager.getInstance()
            .getActiveMetadata(AppConfig.getAppContext())
            .isPresent() && TextUtils.equals(VoiceMediaSessionManager.getInstance()
            .getMediaControllerPackageName(AppConfig.getAppContext()),
            musicCardData.getPackageName())
            ? PlaybackState.STATE_PLAYING
            : VoiceMediaSessionManager.getInstance().findMediaController(AppConfig.getAppContext(),
                musicCardData.getPackageName()).isPresent()
            ? PlaybackState.STATE_PAUSED
            : PlaybackState.STATE_STOPPED;
        ReportUtils.reportCustom(65997, "state", String.valueOf(state));
        ReportUtils.reportCustom(65997, "pkg", musicCardData.getPackageName());
        changeToCommonMusicIfNeed();
        return doServiceManager(true);
    }

    @Action(name = "Search", nameSpace = "Media.Music")
    public int musicSearch(MusicSearchPayload payload) {
        musicCardData = musicCard.parseSearchPayload(API_COMMAND_MUSIC_SEARCH, payload);
        musicCardData.setArtist(payload.getArtist());
        return doServiceManager(true);
    }

    /**
     * Collection and local searches drop the stored card id so that the result gets a new card.
     */
    @Action(name = "SearchCollection", nameSpace = "Media.Music")
    public int musicSearchCollection(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_SEARCH_COLLECTION, payload);
        sharedDataMap.remove(MUSIC_CARD_KEY_ID);
        return doServiceManager(true);
    }

    @Action(name = "SearchDownload", nameSpace = "Media.Music")
    public int musicSearchDownload(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_SEARCH_DOWNLOAD, payload);
        return doServiceManager(true);
    }

    @Action(name = "SearchLocal", nameSpace = "Media.Music")
    public int musicSearchLocal(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_SEARCH_LOCAL, payload);
        sharedDataMap.remove(MUSIC_CARD_KEY_ID);
        return doServiceManager(true);
    }

    @Action(name = "SearchHistory", nameSpace = "Media.Music")
    public int musicSearchRecent(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_SEARCH_RECENT, payload);
        return doServiceManager(true);
    }

    @Action(name = "Stop", nameSpace = "Media.Music")
    public int musicStop(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.Music")
    public int musicSwitch(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        changeToCommonMusicIfNeed();
        return doServiceManager(true);
    }

    @Action (name = "Close", nameSpace = "Media.News")
    public int newsClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Next", nameSpace = "Media.News")
    public int newsNext(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.News")
    public int newsPause(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.News")
    public int newsPrevious(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.News")
    public int newsResume(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    @Action(name = "Stop", nameSpace = "Media.News")
    public int newsStop(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.News")
    public int newsSwitchnext(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Normal", nameSpace = "Media.Music")
    public int normalPlay(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_NORMAL, payload);
        return doServiceManager();
    }

    /**
     * Voice content uses the search command without donation; if the parsed intent name is one of
     * the voice intents, no card is shown.
     */
    @Action(name = "MediaCardData", nameSpace = "Media.Voice")
    public int playVoiceContent(MusicCardPayload payload) {
        musicCardData = musicCard.parseCardPayload(API_COMMAND_MUSIC_SEARCH, payload);
        return doServiceManager();
    }

    /**
     * Music recognition goes through the common package; the report names the media center.
     */
    @Action(name = "QueryMediaInfo", nameSpace = "Media.Music")
    public int queryMediaInfo(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_RECOGNIZE, payload);
        ReportUtils.reportCustom(65997, "pkg", PackageNameConst.MEDIA_CENTER);
        musicCardData.setPackageName(MUSIC_PACKAGE_NAME_COMMON);
        return doServiceManager();
    }

    /**
     * Publishes the installed players for the requested media type as a Media/PlayerInfoResult
     * voice context. Each entry carries name, version, package, capabilities and authorisation,
     * plus the recommended player. It returns 0 without starting any manager.
     */
    @Action(name = "QueryPlayerInfo", nameSpace = "Media")
    public int queryPlayerInfo(QueryPlayerPayload payload) {
        // The "Music" media type selects the music source preference, and any other type selects
        // the audio one.
        String key = "Music".equals(payload.getMediaType())
            ? "key_profile_default_music_source"
            : "key_profile_default_audio_source";
        List<String> packageNames = DefaultAppUtils.getFilteredApps(key);

        PlayerInfoResultPayload resultPayload = new PlayerInfoResultPayload();
        resultPayload.setMediaType(payload.getMediaType());
        List<AppAuthorizationBean> authorizationList = MasterSwitchesUtil.getAppAuthorizationList();
        for (String packageName : packageNames) {
            List<String> capabilities = MediaPlayerCapabilityUtil.getCapabilities(packageName);
            // Players without known capabilities are left out of the list.
            if (capabilities.isEmpty()) {
                continue;
            }
            PlayerInfoResultPayload.PlayerCapability playerCapability =
                new PlayerInfoResultPayload.PlayerCapability();
            playerCapability.setAppName(AppUtil.getAppName(packageName));
            playerCapability.setVersion(PackageUtil.getAppVersionName(
                AppConfig.getAppContext(), packageName));
            playerCapability.setPackageName(packageName);
            playerCapability.setCapabilities(capabilities);
            playerCapability.setAppIsAuth(isMusicAppAuth(packageName, authorizationList));
            resultPayload.getPlayerCapabilityList().add(playerCapability);
        }
        resultPayload.setPlayerDecision(
            DefaultAppUtils.getRecommendedApp(key, packageNames));
        AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext("Media",
            "PlayerInfoResult", GsonUtils.toJsonElement(resultPayload).getAsJsonObject()));
        return 0;
    }

    @Action(name = "Shuffle", nameSpace = "Media.Music")
    public int shufflePlay(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_SHUFFLE, payload);
        return doServiceManager();
    }

    @Action(name = "SingleLoop", nameSpace = "Media.Music")
    public int singleLoop(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_MUSIC_SINGLELOOP, payload);
        return doServiceManager();
    }

    /**
     * Besides the base stop, it cancels the session messages and drops a pending deferred
     * recognition together with its TTS listener.
     */
    @Override
    public void stop() {
        super.stop();
        currentSessionClose();
        VaMessageBus.unregisterListener(VaUnitName.ACTION, listener);
        ttsCompleteRunable = null;
    }

    @Action(name = "Close", nameSpace = "Media.Voice")
    public int voiceClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Next", nameSpace = "Media.Voice")
    public int voiceNext(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.Voice")
    public int voicePause(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.Voice")
    public int voicePrevious(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    @Action(name = "Replay", nameSpace = "Media.Voice")
    public int voiceReplay(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.Voice")
    public int voiceResume(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    /**
     * Forces the history voice intent name, so the card is suppressed and startFloatUiIfNeeded can
     * show the float view.
     */
    @Action(name = "SearchHistory", nameSpace = "Media.Voice")
    public int voiceSearchHistory(VoicePayload payload) {
        musicCardData = musicCard.parseVoicePayload(API_COMMAND_VOICE_HISTORY_SEARCH, payload);
        musicCardData.setIntentName(INTENT_NAME_HISTORY_VOICE);
        return doServiceManager();
    }

    @Action(name = "Stop", nameSpace = "Media.Voice")
    public int voiceStop(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.Voice")
    public int voiceSwitch(MusicPayload payload) {
        musicCardData = musicCard.parseMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    /**
     * Starts a command session for musicCardData. It resets the per-command flags, replaces the
     * manager, arms the init deadline and calls init. It returns 3 when no manager can be created
     * or a play list is empty, and 1 once init has been requested.
     */
    private int doServiceManager(boolean donate) {
        // 确保每条指令都更新卡片
        isFirstDisplayCard = true;
        isSessionComplete = false;
        isCommandFailed = false;
        // Any previous manager is destroyed first, so at most one manager is alive per group.
        releaseMusicService();
        MusicServiceManagerFactory.createForPackage(musicCardData.getPackageName(),
                AppConfig.getAppContext()).ifPresent(manager -> musicServeManager = manager);

        if (musicServeManager == null) {
            VaLog.error(TAG, "create music service fail, packageName: {}", musicCardData.getPackageName());
            return 3;
        }

        // 如果是play，但是play_list为空，则返回失败
        if (TextUtils.equals(musicCardData.getTemplateType(), "audioVideo-musicList")
            && (musicCardData.getMusicList().size() == 0)) {
            VaLog.error(TAG, "get play list fail, packageName: {}", musicCardData.getPackageName());
            return 3;
        }

        mCurrentStatus = STATE_INITIAL;
        startTime = System.currentTimeMillis();
        // Init gets the long deadline; the command's own deadlines are added by setTimeOut after
        // init reports OK.
        handler.sendEmptyMessageDelayed(STATE_WAIT_CALLBACK, CALLBACK_TIME_OUT);
        musicServeManager.setIntentionExecutorCallBack(intentionExecutorCallBack);
        musicServeManager.init(callback);

        // Donation happens only when requested and the target is a named app rather than the
        // common package.
        if (donate && !TextUtils.equals(musicCardData.getPackageName(), MUSIC_PACKAGE_NAME_COMMON)) {
            donatePlayerInfo();
        }

        // When DuoLaUtil reports the request came through it, STOP_SKILL_SERVICE is posted to the
        // voice UI.
        if (DuoLaUtil.isFromDuoLa()) {
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.STOP_SKILL_SERVICE));
        }
        return 1;
    }

    /**
     * Holds the group weakly, so pending delayed messages do not keep a discarded group alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class MusicHandler extends Handler {
        public WeakReference<MusicActionGroup> groupRef;

        public MusicHandler(final MusicActionGroup group, Looper looper) {
            super(looper);
            groupRef = new WeakReference<>(group);
        }

        public static void dispatchCallbackResult(final MusicActionGroup group, Bundle data, MusicResultCode
            resultCode) {
            group.handleCallbackEvent(resultCode, data);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicActionGroup group = groupRef.get();
            if (msg == null || group == null) {
                return;
            }
            VaLog.d(TAG, "handleMessage: {}", msg.what);
            Bundle data = msg.getData();
            switch (msg.what) {
                case STATE_WAIT_CALLBACK : {
                    // Clears every pending message, including queued results and song updates,
                    // before reporting the timeout.
                    removeCallbacksAndMessages(null);
                    // 超时不等待，返回客户端
                    MusicResultCode resultCode = MusicResultCode.RESULT_CODE_TIME_OUT;
                    Bundle currentData = group.currentMusicCardData;
                    // For example, if the last callback had progress_value 60 the code is
                    // EXCESSIVE_DELAY, while 100 or no value gives TIME_OUT.
                    if (currentData != null && currentData.containsKey("progress_value")
                            && SecureIntentUtil.safeGetInt(currentData,
                            "progress_value") < 100) {
                        resultCode = MusicResultCode.RESULT_CODE_EXCESSIVE_DELAY;
                    }
                    group.handleCallbackFailed(resultCode);
                    break;
                }
                case STATE_WAIT_CALLBACK + 3 :
                    group.handleMusicUserWaitTts();
                    break;
                case STATE_COMPLETE :
                    // Only messages whose obj is a MusicResultCode are dispatched.
                    ClassUtil.castNonNullToOptional(msg.obj, MusicResultCode.class)
                        .ifPresent(resultCode -> dispatchCallbackResult(group, data, resultCode));
                    break;
                // Codes 3, 5 and 6 come from Callback.onChange.
                case 3 :
                    group.handleSongStateChange(data);
                    break;
                case 5 :
                    group.setVipInfo(data);
                    break;
                case 6 :
                    group.speakTop50Words(data);
                    break;
                default:
                    break;
            }
        }
    }
}
