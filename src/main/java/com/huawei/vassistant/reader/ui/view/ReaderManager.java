/*
 * A singleton that drives one reading session: it creates an acquisition, waits for that
 * acquisition's init and result callbacks, turns the cached reader data into ReadContent and
 * starts the player. Player callbacks come back through PlayerStatusListener and go out as READER
 * bus messages. Notification command URIs and UI messages travel the other way, into
 * ReaderAbility. readContent and pendingPosition are the shared state. handleAcquisitionData must
 * set the content before resume, seek or savePendingPosition do anything, and reset clears both
 * fields together with the listeners.
 */
package com.huawei.vassistant.reader.ui.view;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.bean.ReaderArticle;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.AcquisitionAbilityInterface;
import com.huawei.vassistant.reader.data.producer.AcquisitionCallback;
import com.huawei.vassistant.reader.data.producer.AcquisitionFactory;
import com.huawei.vassistant.reader.report.ReaderReportUtils;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;

import java.util.UUID;

/**
 * 阅读管理类，负责处理读屏内容的获取和播放，以及与UI层的交互
 */
public class ReaderManager {
    /**
     * One listener for the whole lifetime, handed out by getPlayerListener; its callbacks read
     * this manager's current readContent.
     */
    public final PlayerListener playerListener = new PlayerStatusListener();
    public AcquisitionAbilityInterface acquisition;
    public ReaderManagerListener listener;
    public ReaderViewListener viewListener;
    public ReadContent readContent;
    /**
     * Line to seek to on the next resume, or -1 when resuming should just continue playback or
     * start it from the beginning.
     */
    public int pendingPosition = -1;

    /**
     * 获取ReaderManager的唯一实例
     *
     * @return ReaderManager的实例
     */
    public static ReaderManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 重置模型状态
     */
    public void reset() {
        // Nulling the listeners lets ensureListeners build fresh ones on the next init3;
        // exitReader, which calls this, also unregisters the old bus listener.
        listener = null;
        viewListener = null;
        readContent = null;
        pendingPosition = -1;
        ReaderAbility.release();
    }

    /**
     * 保存挂起的播放位置
     *
     * @param position 待播放的文本行号
     */
    public void savePendingPosition(int position) {
        // Without loaded content the call does nothing and pendingPosition keeps its old value.
        // Otherwise the content is prepared but not played, and the next resumePlayback seeks to
        // the saved line.
        if (readContent != null && readContent.getContents() != null) {
            ReaderAbility.prepareContent(readContent);
            // 保存播放位置但不立即播放
            this.pendingPosition = position;
        }
    }

    /**
     * 处理播放命令
     *
     * @param command 播放指令
     * @param intent  包含命令信息的Intent
     */
    public void handleCommand(String command, Intent intent) {
        VaLog.info("ReaderManager", "enterRefresh, command is:{}", command);
        // Each known URI maps to one action. A string that matches none, null included, counts as
        // a new read request: the player is reset, the old acquisition is released and a new one
        // is started from the intent.
        if (TextUtils.equals("hw://vassistant/reader?type=pause", command)) {
            // 点击暂停
            ReaderAbility.pause();            // 播放模型处理暂停动作
            VaLog.info("ReaderManager", "do pause");
            ReaderReportUtils.reportMotionEvent("1", "2", "0", "0", "2");
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CONTENT);
        } else if (TextUtils.equals("hw://vassistant/reader?type=resume", command)) {
            // 点击播放
            boolean isResume = ReaderAbility.play();
            // Falls back to starting readContent when play neither resumed nor left the player
            // playing.
            if (!ReaderAbility.isPlaying() && !isResume) {
                ReaderAbility.start(readContent);
            }
            ReaderReportUtils.reportMotionEvent("1", "3", "0", "0", "2");
            VaLog.info("ReaderManager", "do resume");
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CONTENT);
        } else if (TextUtils.equals("hw://vassistant/reader?type=resume_panel", command)) {
            VaLog.info("ReaderManager", "do resume panel");
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CONTENT);
        } else if (TextUtils.equals("hw://vassistant/reader?type=close", command)) {
            VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CLOSE);
            ReaderReportUtils.reportMotionEvent("1", "12", "0", "0", "2");
            VaLog.info("ReaderManager", "command close");
        } else {
            // The old player state and acquisition are dropped before initAcquisition replaces the
            // acquisition field.
            ReaderAbility.reset();
            AcquisitionAbilityInterface acquisitionAbility = getAcquisitionAbility();
            if (acquisitionAbility != null) {
                acquisitionAbility.release();
            }
            initAcquisition(intent);
        }
    }

    public AcquisitionAbilityInterface getAcquisitionAbility() {
        return acquisition;
    }

    /**
     * 获取播放监听器
     *
     * @return PlayerListener实例
     */
    public PlayerListener getPlayerListener() {
        return playerListener;
    }

    /**
     * 初始化阅读管理器
     *
     * @param intent 创建阅读管理器的Intent
     */
    public void init3(Intent intent) {
        // ensureListeners runs before initAcquisition, so the bus handlers exist before any
        // acquisition callback fires.
        VaLog.info("ReaderManager", "init");
        // 注册事件监听
        ensureListeners();
        initAcquisition(intent);
    }

    /**
     * 初始化数据采集
     *
     * @param intent 创建采集的Intent
     */
    public void initAcquisition(Intent intent) {
        VaLog.info("ReaderManager", "initAcquisition srcType: {}", CacheManager.getInstance().getSrcType());
        // Each call replaces the field, and the callback below reads the field rather than a
        // captured local, so onInit starts whichever acquisition is current at that moment.
        acquisition = AcquisitionFactory.createAcquisition();
        acquisition.init(intent, new AcquisitionCallback() {
            @Override
            public void onInit() {
                VaLog.info("ReaderManager", "acquisition onInit");
                // The window is shown first and collection starts only afterwards; onResult then
                // turns the filled cache into playable content.
                VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_SHOW_VIEW));
                acquisition.startAcquisition();
            }

            @Override
            public void onResult() {
                // 打点
                ReportUtils.reportCustom(66045, "startType", "1");
                handleAcquisitionData();
            }
        });
    }

    public final void ensureListeners() {
        // 注册事件监听
        if (listener == null) {
            listener = new ReaderManagerListener();
        }
        if (viewListener == null) {
            viewListener = new ReaderViewListener();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // 判断数据是否有效
        if (readContent == null || readContent.getContents() == null || readContent.getContents().isEmpty()) {
            return;
        }
        // -1 means no saved line, so a paused session is resumed, or readContent is started from
        // the top if nothing resumed. Otherwise the player seeks to the saved line and the line is
        // cleared, so the following resume takes the plain path.
        if (pendingPosition == -1) {
            // 继续播放，暂停到播放中
            boolean isResume = ReaderAbility.play();
            if (!ReaderAbility.isPlaying() && !isResume) {
                ReaderAbility.start(readContent);
            }
            return;
        }
        // 停止中到播放中，使用保存的位置
        ReaderAbility.seekToLine(pendingPosition);
        pendingPosition = -1; // 清空保存的位置
    }

    /**
     * 采集处理
     */
    public final void handleAcquisitionData() {
        // 回调后进行内容获取 并且进行播放
        ReaderData readerData = CacheManager.getInstance().getReaderData();
        // The data is read back from the cache the acquisition filled, not passed through the
        // callback. Null data posts error 1, data error codes 1 and 2 are forwarded unchanged, and
        // any other code, 0 included, counts as valid and is played.
        VaLog.info("ReaderManager", "acquisition onResult {}", readerData);
        // 无可读内容
        if (readerData == null) {
            // 发送无可读内容错误
            VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_ERROR, 1));
            return;
        }

        // 采集返回了错误码
        if (readerData.getErrorCode() == 1 || readerData.getErrorCode() == 2) {
            // 当前文章数据无效
            VaMessageBus.post(PhoneUnitName.READER,
                new VaMessage(ReaderEvent.READER_ERROR, readerData.getErrorCode()));
            return;
        }
        // 正常处理文章数据
        VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_SET_DATA));

        // 解析内容
        String contendId = UUID.randomUUID().toString();
        // Each result gets a fresh random id, so the player sees every acquisition as new content.
        // Any pending seek line from earlier content is cleared along with it.
        ReadContent readContent = new ReadContent(contendId, readerData.parseReadText());
        this.readContent = readContent;
        this.pendingPosition = -1;
        // 开始播放
        ReaderAbility.start(readContent);
        // 打点
        reportAcquisitionResult();
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first used, which happens on the first getInstance
         * call.
         */
        public static final ReaderManager instance = new ReaderManager();

        public static ReaderManager getInstance() {
            return instance;
        }
    }

    public class PlayerStatusListener implements PlayerListener {
        public PlayerStatusListener() {
        }

        @Override
        public void onPrepared() {
            VaLog.d("ReaderManager", "onPrepared");
        }

        @Override
        public void onStop() {
            VaMessageBus.replyTo(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_PAUSE, null);
        }

        @Override
        public void onPlay(String id) {
            VaMessageBus.replyTo(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_START, 0);
        }

        @Override
        public void onPause() {
            VaMessageBus.replyTo(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_PAUSE, null);
        }

        @Override
        public void onComplete(String id) {
            // Posted the way the line starts are (onSeekToLine), so it reaches the window after the last line's start.
            VaMessageBus.post(PhoneUnitName.READER,
                    new VaMessage(ReaderEvent.READER_PLAYER_COMPLETE, true));
        }

        @Override
        public void onSpeedChanged(float speed) {
        }

        @Override
        public void onDuration(long time) {
        }

        @Override
        public void onSeekTo(int currentPosition, int totalPosition) {
        }

        @Override
        public void onReset() {
            VaLog.d("ReaderManager", "onReset");
        }

        @Override
        public void onError(int code, String msg) {
            // The error goes out on the bus first, then playback is paused so it does not continue
            // past the failure.
            VaMessageBus.ask(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_ERROR, code));

            ReaderAbility.pause();
        }

        @Override
        public void onSeekToLine(int line) {
            // Drops lines at or past the end of the content, and every line once reset has cleared
            // readContent.
            if (readContent == null || readContent.getContents() == null || line >= readContent.getContents().size()) {
                return;
            }
            VaMessageBus.replyTo(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_START, line);
        }

        @Override
        public void onResume() {
            VaMessageBus.replyTo(PhoneUnitName.READER, ReaderEvent.READER_UI_CLICK_RESUME, null);
        }
    }

    /**
     * Fills the report fields from the cached data and sends the start report. The expected time
     * is the current article's required time, or 0 when there is none. The start type defaults to
     * "1" only when unset, and it is cleared after sending, so the next session must set it again.
     */
    public final void reportAcquisitionResult() {
        ReaderData readerData = CacheManager.getInstance().getReaderData();
        if (readerData == null) {
            return;
        }
        // An empty app name is reported when the source info is missing.
        ReaderReportUtils.setApk(readerData.getSrcInfo() == null ? "" : readerData.getSrcInfo().getSrcName());
        ReaderReportUtils.setExpectTime(
            readerData.getArticle(readerData.getPosition()).map(ReaderArticle::getRequiredTime).orElse(0));
        if (TextUtils.isEmpty(ReaderReportUtils.getStartType())) {
            ReaderReportUtils.setStartType("1");
        }
        ReaderReportUtils.setMotion("1");
        // 记录开始阅读时间
        ReaderReportUtils.setStartTime(String.valueOf(System.currentTimeMillis()));
        // 固定1x
        ReaderReportUtils.setSpeed("1x");
        ReaderReportUtils.reportStart();

        ReaderReportUtils.setStartType("");
    }

    /**
     * 跳转到指定播放位置
     *
     * @param position 待跳转的文本行号
     */
    public void seekTo(int position) {
        // Ignored until content is loaded; the line number is passed on as is, with no range check
        // here.
        if (readContent == null || readContent.getContents() == null || readContent.getContents().isEmpty()) {
            return;
        }
        ReaderAbility.seekToLine(position);
    }
}
