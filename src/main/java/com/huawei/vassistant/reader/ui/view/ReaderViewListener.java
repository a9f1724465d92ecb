/*
 * Receives reader-mode messages from the message bus, reposts them onto the main thread, and
 * routes them by event type through two dispatch tables: eventSwitch for onReceive and
 * responseSwitch for onResponse. Handlers keep the playback state in fields shared by two outputs,
 * the reader window behind presenter and the media notification, so either output can be rebuilt
 * from that state. The state covers position, play status, completion flag, error code, speed,
 * article and its items. showView must run before the other handlers do any work, because it
 * creates the presenter; until then dispatchReceive drops every message except the show-view
 * event. handleSetData loads the current article from the cache and pushes it into both outputs.
 */
package com.huawei.vassistant.reader.ui.view;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.bean.ReaderArticle;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.bean.ReaderItem;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.report.ReaderReportUtils;
import com.huawei.vassistant.reader.ui.notification.NotificationFactory;
import com.huawei.vassistant.reader.ui.notification.NotificationInterface;
import com.huawei.vassistant.reader.ui.presenter.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 处理阅读模式事件
 */
public class ReaderViewListener implements VaEventListener {
    /**
     * Maps event type keys to handlers for messages arriving through onReceive; filled once by the
     * constructor.
     */
    public SwitchConsumer<VaMessage> eventSwitch = new SwitchConsumer<>();

    /**
     * Maps event type keys to handlers for messages arriving through onResponse, which are the
     * window's start, pause, resume, next and previous clicks.
     */
    public SwitchConsumer<VaMessage> responseSwitch = new SwitchConsumer<>();

    private static final String TAG = "ReaderViewListener";

    private static final String READER_PLAY_STATUS_START = "start";

    private static final String READER_PLAY_STATUS_PAUSE = "pause";

    /**
     * Reader window; null until showView creates it, and replaced by handleClickContent whenever
     * the current one is no longer attached.
     */
    public ReaderPresenter presenter;

    /**
     * Playback position last taken from a start or seek payload; restored into a recreated window
     * and passed on when a call pauses playback.
     */
    public int position;

    public String articleId;

    public float speed = 1.00f;

    public List<ReaderItem> items;

    public ReaderArticle article;

    public String sourcePackage;

    public String appName;

    public NotificationInterface notification;

    /**
     * Holds "start", "pause", an empty string after a cache-clearing content click, or null before
     * any playback; updateReaderStatus and refreshNotification both branch on it.
     */
    public String playStatus;

    public boolean playComplete;

    /**
     * Zero means no error; set by handleError and cleared only by handleSetData, so a recreated
     * window and a refreshed notification still reflect the last error.
     */
    public int errorCode;

    /**
     * Registers for the reader unit on the bus, fills both dispatch tables and creates the
     * notification; only updateNotificationInfo creates the notification again, and only if it is
     * null.
     */
    public ReaderViewListener() {
        VaMessageBus.registerListener(PhoneUnitName.READER, this);
        registerEventHandlers();
        notification = NotificationFactory.createNotification();
    }

    private void registerEventHandlers() {
        // events for VaMessageBus to dispatch
        eventSwitch.register(ReaderEvent.READER_SHOW_VIEW.type(), this::handleShowView);
        eventSwitch.register(ReaderEvent.READER_SET_DATA.type(), this::handleSetData);
        eventSwitch.register(ReaderEvent.READER_EXIT.type(), this::handleExit);
        eventSwitch.register(ReaderEvent.READER_PLAYER_COMPLETE.type(), this::handlePlayComplete);
        eventSwitch.register(ReaderEvent.READER_ERROR.type(), this::handleError);
        eventSwitch.register(ReaderEvent.NOTIFICATION_CLICK_PLAY.type(), this::handleClickPlay);
        eventSwitch.register(ReaderEvent.NOTIFICATION_CLICK_PAUSE.type(), this::handleClickPause);
        eventSwitch.register(ReaderEvent.NOTIFICATION_CLICK_CLOSE.type(), this::handleClickClose);
        eventSwitch.register(ReaderEvent.NOTIFICATION_CLICK_CONTENT.type(),
            this::handleClickContent);
        eventSwitch.register(ReaderEvent.NOTIFICATION_EXCEPTION.type(), this::handleException);
        eventSwitch.register(ReaderEvent.NOTIFICATION_CLICK_SEEK_TO.type(),
            this::handleNotificationSeekTo);
        eventSwitch.register(ReaderEvent.READER_CALLING_ON.type(), this::handleCallingOn);
        eventSwitch.register(ReaderEvent.READER_HOME_KEY.type(), this::handleHomeKey);
        eventSwitch.register(PhoneEvent.EXIT_READER_VIEW.type(), this::handleExitReaderView);
        eventSwitch.register(PhoneEvent.READER_UPDATE_TONE.type(), this::handleUpdateTone);
        eventSwitch.register(ReaderEvent.READER_SHOW_IDENTITFY_VIEW.type(),
            this::handleShowIdentifyView);
        eventSwitch.register(ReaderEvent.READER_LOCALE_CHANGE.type(), this::handleLocaleChange);
        eventSwitch.register(ReaderEvent.READER_UI_CLICK_SPEED.type(), this::handleSpeedChange);
        eventSwitch.register(ReaderEvent.READER_UI_CLICK_SEEK_TO.type(), this::handleUiClickSeekTo);

        // events dispatched from onResponse
        responseSwitch.register(ReaderEvent.READER_UI_CLICK_START.type(),
            this::handleUiClickStart);
        responseSwitch.register(ReaderEvent.READER_UI_CLICK_PAUSE.type(),
            this::handleUiClickPause);
        responseSwitch.register(ReaderEvent.READER_UI_CLICK_RESUME.type(),
            this::handleUiClickResume);
        responseSwitch.register(ReaderEvent.READER_UI_CLICK_NEXT.type(),
            this::handleUiClickNext);
        responseSwitch.register(ReaderEvent.READER_UI_CLICK_PREVIOUS.type(),
            this::handleUiClickPrevious);
    }

    private void handleShowView(VaMessage message) {
        showView();
    }

    /**
     * Takes its data from the CacheManager cache, not from the message payload; when the cache
     * holds nothing, no field changes.
     */
    public final void handleSetData(VaMessage message) {
        VaLog.d(TAG, "setData");
        ReaderData data = CacheManager.getInstance().getReaderData();
        VaLog.debug(TAG, "setData {}", data);
        if (data == null) {
            VaLog.i(TAG, "readerData is null");
            return;
        }

        // A newly loaded article clears any stored error.
        errorCode = 0;
        // The article must be assigned before setArticleItems runs, because buildTotalTimeText
        // reads this field rather than the argument; with no article at the data's position,
        // nothing beyond errorCode changes.
        article = data.getArticle(data.getPosition()).orElse(null);
        if (article != null) {
            setArticleItems(article);
            articleId = article.getArticleId();
            VaLog.debug(TAG, "setData, articleId: {}", articleId);
            presenter.setDataSource(items);
            presenter.updateViewLayout(true);
            // Without source info, sourcePackage and appName keep their previous values.
            if (data.getSrcInfo() != null) {
                sourcePackage = data.getSrcInfo().getSrcName();
                appName = getAppDisplayName();
            }
            updateNotificationInfo();
        }
    }

    private void handleExit(VaMessage message) {
        removeNotification();
    }

    public final void handleClickPlay(VaMessage message) {
        VaLog.debug(TAG, "clickPlay");
        presenter.clickPlay();
        ReaderReportUtils.reportMotionEvent("2", "3", "0", "0", "1");
    }

    public final void handleClickPause(VaMessage message) {
        VaLog.debug(TAG, "clickPause");
        presenter.clickPause();
        ReaderReportUtils.reportMotionEvent("2", "2", "0", "0", "1");
    }

    private void handleClickClose(VaMessage message) {
        closeFromNotification();
    }

    public final void handleClickContent(VaMessage message) {
        VaLog.debug(TAG, "clickContent");
        // 从消息体取出值进行使用
        boolean isClearCache = message.getPayloadOrDefault(Boolean.class, false);
        if (isClearCache) {
            position = 0;
            playComplete = false;
            playStatus = "";
        }

        // A detached window is replaced and restored from the stored position, completion flag and
        // speed, given the current items, and shown with the stored error and status; an attached
        // one is left alone, and the click is reported either way.
        if (!presenter.isAttached()) {
            presenter = new ReaderView(AppConfig.getAppContext());
            VaLog.debug(TAG, "create new view:{}", presenter);

            VaLog.debug(TAG, "articleId:{}, articleIndex:{}", articleId, 0);
            // The first argument is fixed at 0, matching the article index logged just above.
            presenter.recoveryData(0, position, playComplete, speed);
            presenter.setDataSource(items);
            presenter.showReaderWindow(true, errorCode, playStatus);
            if (message.getPayloadOrDefault(Boolean.class, false)) {
                presenter.updateViewLayout(false);
            } else {
                presenter.updateViewLayout(true);
            }
        } else {
            VaLog.debug(TAG, "no need create");
        }
        reportContentClick();
    }

    public final void reportContentClick() {
        Map<String, String> reportMap = new ArrayMap<String, String>();
        reportMap.put("position", "2");
        reportMap.put("motion", "15");
        reportMap.put("height", "0");
        reportMap.put("speed", "0");
        ReportUtils.reportWithMap(66044, reportMap);
    }

    /**
     * Performs the same teardown as removeNotification except that this listener stays registered,
     * so later bus messages, including a new show-view, are still handled.
     */
    public final void closeFromNotification() {
        VaLog.debug(TAG, "clickClose");
        if (notification != null) {
            notification.remove();
        }
        sourcePackage = "";
        presenter.closeWindow(true);
    }

    private void handleCallingOn(VaMessage message) {
        returnToBackground();
    }

    /**
     * Used for incoming calls; unlike onHomeKeyPressed it passes true and does not check whether
     * the window is attached.
     */
    public final void returnToBackground() {
        VaLog.debug(TAG, "backToBackground");
        presenter.backToBackground(true);
    }

    /**
     * A null or empty item list is stored as is, so items may be null. Otherwise a copy is built
     * with one extra slot for a leading header item holding the article id, the total-time text
     * and 0. For example, 5 article items become 6, and updateNotificationInfo then uses 6 as the
     * progress maximum.
     */
    public final void setArticleItems(ReaderArticle mArticle) {
        if (mArticle.getReaderItems() == null || mArticle.getReaderItems().isEmpty()) {
            items = mArticle.getReaderItems();
        } else {
            items = new ArrayList<>(mArticle.getReaderItems().size() + 1);
            items.add(new ReaderItem(mArticle.getArticleId(), buildTotalTimeText(), 0));
            items.addAll(mArticle.getReaderItems());
        }
    }

    /**
     * A required time below 1 picks the fixed single string, 1 to 30 picks the plural string with
     * that count, and anything above is capped at 30 in the third format string. For example, 45
     * yields the third string formatted with 30. Locale.ENGLISH keeps the formatted digits ASCII
     * whatever the device locale.
     */
    public final String buildTotalTimeText() {
        if (article.getRequiredTime() < 1) {
            return AppConfig.getAppContext().getString(R.string.reader_total_time_one);
        } else if (article.getRequiredTime() <= 30) {
            return AppConfig.getAppContext().getResources()
                .getQuantityString(R.plurals.reader_total_time_two, article.getRequiredTime(),
                    article.getRequiredTime());
        } else {
            return String.format(Locale.ENGLISH,
                AppConfig.getAppContext().getString(R.string.reader_total_time_three),
                30);
        }
    }

    /**
     * When the feature flag is set and the source is the assistant's own package, a profile string
     * replaces the package-name lookup; every other source, including an empty one, goes through
     * DmVaUtils. Also re-run on locale change.
     */
    public final String getAppDisplayName() {
        if (FeatureCustUtil.isXiaoyiApp && TextUtils
            .equals(sourcePackage, "com.huawei.vassistant")) {
            return AppConfig.getAppContext().getString(R.string.profile_xiaoyi);
        } else {
            return DmVaUtils.getAppNameByPackageName(sourcePackage);
        }
    }

    /**
     * Returns an empty string when there is no article or no title, which the notification
     * updaters treat as the cue to fall back to a status string.
     */
    public final String getArticleTitle() {
        if (article == null || article.getTitle() == null) {
            return "";
        } else {
            return article.getTitle().getText();
        }
    }

    public final void handleHomeKey(VaMessage message) {
        onHomeKeyPressed();
    }

    /**
     * Shared by the home-key and exit-view events; passes false to backToBackground and does
     * nothing when the window is already detached.
     */
    public final void onHomeKeyPressed() {
        VaLog.debug(TAG, "homeKeyBackground: {}", presenter.isAttached());
        if (presenter.isAttached()) {
            presenter.backToBackground(false);
        }
    }

    public final void handleExitReaderView(VaMessage message) {
        onHomeKeyPressed();
    }

    /**
     * Handled as an interruption: the window pauses and the stored position goes to ReaderManager.
     */
    public final void handleUpdateTone(VaMessage message) {
        handleCallingPause();
    }

    public final void handleShowIdentifyView(VaMessage message) {
        showIdentifyView();
    }

    public final void handleLocaleChange(VaMessage message) {
        updateNotificationLocale();
    }

    /**
     * Falls back to 1.0 when the payload carries no Float; the stored speed also reaches any
     * window later built by showView or restored by handleClickContent.
     */
    public final void handleSpeedChange(VaMessage message) {
        speed = message.getPayloadOrDefault(Float.class, 1.00f);
        notification.setSpeed(speed);
    }

    public final void updateNotificationLocale() {
        VaLog.debug(TAG, "onLocaleChange");
        String currentAppName = getAppDisplayName();
        if (notification != null) {
            notification.onLocaleChange(currentAppName);
        }
    }

    /**
     * Performs the full teardown on exit. Besides removing the notification and closing the
     * window, it unregisters this listener, so no further reader messages reach this instance.
     */
    public final void removeNotification() {
        VaLog.debug(TAG, "removeNotification");
        if (notification != null) {
            notification.remove();
        }
        sourcePackage = "";
        presenter.closeWindow(true);
        VaMessageBus.unregisterListener(PhoneUnitName.READER, this);
    }

    /**
     * Writes the pause status to the memory cache first, then pauses the window and switches the
     * notification to its paused state.
     */
    public final void pausePlayback() {
        VaLog.debug(TAG, "pause");

        playStatus = READER_PLAY_STATUS_PAUSE;
        updateReaderStatus();

        presenter.onPause();
        updatePausedNotification();
    }

    /**
     * Unlike updateStartedNotification, this leaves the remaining-time visibility as it was.
     */
    public final void handleUiClickResume(VaMessage message) {
        VaLog.debug(TAG, "resume");
        playStatus = READER_PLAY_STATUS_START;
        updateReaderStatus();
        presenter.onResume();
        if (notification != null) {
            notification.setIsPlaying(true);
            String title = getArticleTitle();
            if (!TextUtils.isEmpty(title)) {
                notification.setTitle(title);
            } else {
                notification.setTitle(AppConfig.getAppContext().getString(R.string.reader_start));
            }
        }
    }

    /**
     * Reuses the notification seek handler with the same message, so the Integer payload (default
     * 0) becomes the new position and playback starts there. The notification progress is pushed
     * here only when that position is 0.
     */
    public final void handleUiClickStart(VaMessage message) {
        VaLog.debug(TAG, "start");
        handleNotificationSeekTo(message);
        updateStartedNotification();
        if (position == 0) {
            notification.setProgress(position);
        }
    }

    public final void handleUiClickPause(VaMessage message) {
        pausePlayback();
    }

    public final void handleUiClickNext(VaMessage message) {
        VaLog.debug(TAG, "skipToNext");
        skipToNextArticle();
    }

    /**
     * Marks playback as started in the memory cache before the window switches to the next
     * article.
     */
    public final void skipToNextArticle() {
        playStatus = READER_PLAY_STATUS_START;
        updateReaderStatus();
        presenter.clickNextArticle();
    }

    public final void handleUiClickPrevious(VaMessage message) {
        VaLog.debug(TAG, "skipToPrevious");
        skipToPreviousArticle();
    }

    /**
     * Marks playback as started in the memory cache before the window switches to the previous
     * article.
     */
    public final void skipToPreviousArticle() {
        playStatus = READER_PLAY_STATUS_START;
        updateReaderStatus();
        presenter.clickPreArticle();
    }

    /**
     * Seeks the shared ReaderManager and mirrors the Integer payload (default 0) in the
     * notification; the stored position field is not changed here.
     */
    public final void handleUiClickSeekTo(VaMessage message) {
        int progress = message.getPayloadOrDefault(Integer.class, 0);
        ReaderManager.getInstance().seekTo(progress);
        notification.setProgress(progress);
    }

    /**
     * Pauses through the window and hands the stored position to
     * ReaderManager.savePendingPosition.
     */
    public final void handleCallingPause() {
        presenter.clickPause();
        ReaderManager.getInstance().savePendingPosition(position);
    }

    /**
     * Starting from a new position clears the completion flag, so a window recreated later is not
     * restored as finished.
     */
    public final void handleNotificationSeekTo(VaMessage message) {
        VaLog.debug(TAG, "notificationRefreshSeekTo");
        playStatus = READER_PLAY_STATUS_START;
        updateReaderStatus();

        playComplete = false;
        position = message.getPayloadOrDefault(Integer.class, 0);
        presenter.onPlayStart(position);
    }

    /**
     * Publishes the status under the readerStatus key. Start maps to reading and pause to pause;
     * anything else, including null or the empty string, maps to an empty string.
     */
    public final void updateReaderStatus() {
        if (TextUtils.equals(READER_PLAY_STATUS_START, playStatus)) {
            MemoryCache.put("readerStatus", "reading");
        } else if (TextUtils.equals(READER_PLAY_STATUS_PAUSE, playStatus)) {
            MemoryCache.put("readerStatus", "pause");
        } else {
            MemoryCache.put("readerStatus", "");
        }
    }

    /**
     * A true payload marks playback paused, hides the remaining-time view and titles the
     * notification as complete. For either value the window is told and the notification progress
     * is reset.
     */
    public final void handlePlayComplete(VaMessage message) {
        // 播放完成的标识
        playComplete = message.getPayloadOrDefault(Boolean.class, false);
        if (playComplete) {
            playStatus = READER_PLAY_STATUS_PAUSE;
            updateReaderStatus();
            if (notification != null) {
                notification.setLeftReaderTimeVisibility(View.INVISIBLE);
            }
        }
        presenter.onPlayComplete(playComplete);
        if (notification != null) {
            notification.resetProgress();
            if (playComplete) {
                notification.setTitle(AppConfig.getAppContext().getString(R.string.reader_complete));
            }
        }
    }

    /**
     * The Integer payload defaults to 0, which records no error; the code stays in errorCode for
     * later notification refreshes and window recreation.
     */
    public final void handleError(VaMessage message) {
        playStatus = READER_PLAY_STATUS_PAUSE;
        updateReaderStatus();

        errorCode = message.getPayloadOrDefault(Integer.class, 0);
        VaLog.e(TAG, "onError: {}", errorCode);
        presenter.onError(errorCode);
        updateErrorTitle();
    }

    public final void showIdentifyView() {
        VaLog.debug(TAG, "showOcrView");
        presenter.showIdentifyView();
    }

    /**
     * Always builds a new window carrying the current speed and replaces any previous presenter.
     * It passes false as the first argument where handleClickContent passes true, together with
     * the stored error and status.
     */
    public final void showView() {
        VaLog.d(TAG, "showView");
        presenter = new ReaderView(AppConfig.getAppContext(), speed);

        presenter.showReaderWindow(false, errorCode, playStatus);
        // 显示通知栏
        notification.show();
    }

    /**
     * Runs on the main thread. Only the show-view event may pass while there is no presenter,
     * because its handler creates one; any other message arriving before that is logged and
     * dropped.
     */
    public final void dispatchReceive(VaMessage message) {
        VaEventInterface eventType = message.getEvent();

        // 当收到阅读显示事件时，还未创建阅读窗口，其他消息需要判断阅读是否已创建
        if (eventType != ReaderEvent.READER_SHOW_VIEW && presenter == null) {
            VaLog.e(TAG, "onReceive, presenter is null");
            return;
        }

        eventSwitch.dispatch(eventType.type(), message);
    }

    /**
     * Window click responses are dropped entirely until a presenter exists.
     */
    public final void dispatchResponse(VaMessage message) {
        VaEventInterface eventType = message.getEvent();

        if (presenter == null) {
            VaLog.e(TAG, "onResponse, presenter is null");
            return;
        }

        responseSwitch.dispatch(eventType.type(), message);
    }

    private void handleException(VaMessage message) {
        refreshNotification();
    }

    /**
     * 通知栏异常后刷新通知栏，有错误时更新错误标题
     */
    public final void refreshNotification() {
        if (notification == null) {
            return;
        }
        // 显示通知栏
        notification.show();
        // Completion hides the remaining time before the status branch runs; a start status then
        // makes it visible again through updateStartedNotification.
        if (playComplete) {
            notification.setLeftReaderTimeVisibility(View.INVISIBLE);
        }
        if (READER_PLAY_STATUS_START.equals(playStatus)) {
            updateStartedNotification();
        } else if (READER_PLAY_STATUS_PAUSE.equals(playStatus)) {
            updatePausedNotification();
        } else {
            VaLog.debug(TAG, "do nothing");
        }
        // Applied last, so an error title overrides the title set by the status branch.
        if (errorCode != 0) {
            updateErrorTitle();
        }
    }

    public final void updateStartedNotification() {
        if (notification == null) {
            return;
        }
        notification.setIsPlaying(true);
        notification.setLeftReaderTimeVisibility(View.VISIBLE);
        String title = getArticleTitle();
        if (!TextUtils.isEmpty(title)) {
            notification.setTitle(title);
        } else {
            notification.setTitle(AppConfig.getAppContext().getString(R.string.reader_start));
        }
    }

    public final void updatePausedNotification() {
        if (notification == null) {
            return;
        }
        notification.setIsPlaying(false);
        String title = getArticleTitle();
        if (!TextUtils.isEmpty(title)) {
            notification.setTitle(getArticleTitle());
        } else {
            notification.setTitle(AppConfig.getAppContext().getString(R.string.reader_pause));
        }
    }

    /**
     * Codes 1, 2 and -1000 each pick their own title, and any other code keeps the current title.
     * In every case the notification is switched to not playing.
     */
    public final void updateErrorTitle() {
        if (notification == null) {
            return;
        }

        if (errorCode == 1) {
            notification.setTitle(AppConfig.getAppContext().getString(R.string.reader_no_data));
        } else if (errorCode == 2) {
            notification.setTitle(AppConfig.getAppContext().getString(R.string.reader_black_page_tips));
        } else {
            VaLog.debug(TAG, "not deal");
        }

        if (errorCode == -1000) {
            String mErrTitle = AppConfig.getAppContext().getString(R.string.reader_net_error);
            notification.setTitle(mErrTitle);
        } else {
            VaLog.debug(TAG, "do not deal");
        }
        notification.setIsPlaying(false);
    }

    /**
     * Must run only with a non-null article, as handleSetData ensures. The progress maximum is the
     * item count, header included, or 100 when there are no items. The second value is the article
     * size times 60000 divided by 200, computed in long before the int cast; for example, size 400
     * gives 120000.
     */
    public final void updateNotificationInfo() {
        if (notification == null) {
            notification = NotificationFactory.createNotification();
        }
        notification.setTitle(getArticleTitle());
        notification.setSource(appName);

        int maxProgress = 100;
        if (items != null && items.size() > 0) {
            maxProgress = items.size();
        }
        notification.setMaxProgress(maxProgress, (int) (article.getSize() * 60000L / 200));
    }

    /**
     * Posting to the main handler runs every handler, and so every change to the shared fields and
     * UI, on the main thread in posting order.
     */
    @Override
    public void onReceive(VaMessage message) {
        AppExecutors.getMainHandler().post(() -> dispatchReceive(message));
    }

    @Override
    public void onResponse(VaMessage message) {
        AppExecutors.getMainHandler().post(() -> dispatchResponse(message));
    }
}
