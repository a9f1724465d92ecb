/*
 * Bus listener for the READER unit that turns UI and notification events into player and
 * acquisition actions. The constructor registers this listener on the bus and maps each event type
 * to a handler in a SwitchConsumer. onReceive dispatches every message by its event type. Most
 * handlers work through the ReaderManager singleton and ReaderAbility. exitReader tears down both
 * and unregisters this listener, after which ensureListeners builds a new one for the next
 * session.
 */
package com.huawei.vassistant.reader.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.ui.ReaderLaunchActivity;
import com.huawei.vassistant.readersdk.ReaderAbility;

/**
 * 响应播放器动作，进行播放器操作或转发至ReaderUI
 */
public class ReaderManagerListener implements VaEventListener {
    public SwitchConsumer<VaMessage> consumer;

    /**
     * 阅读管理器监听初始化
     */
    public ReaderManagerListener() {
        // The consumer is created before this listener joins the bus, so onReceive never sees a
        // null consumer.
        consumer = new SwitchConsumer<>();
        VaMessageBus.registerListener(PhoneUnitName.READER, this);
        registerHandlers();
    }

    private void registerHandlers() {
        // 注册事件监听
        consumer.register(ReaderEvent.READER_UI_CLICK_REFRESH.type(), this::onRefreshMessage);
        consumer.register(ReaderEvent.READER_EXIT.type(), this::onExitMessage);
        consumer.register(ReaderEvent.READER_UI_CLICK_START.type(), this::onStartMessage);
        consumer.register(ReaderEvent.READER_UI_CLICK_PAUSE.type(), this::onPauseMessage);
        consumer.register(ReaderEvent.READER_UI_CLICK_RESUME.type(), this::onResumeMessage);
        consumer.register(ReaderEvent.NOTIFICATION_CLICK_SEEK_TO.type(), this::onSeekToMessage);
        consumer.register(ReaderEvent.READER_UI_CLICK_SPEED.type(), this::onSpeedMessage);
        consumer.register(ReaderEvent.READER_UI_SKIP_ARTICLE.type(), this::onSkipArticleMessage);
        consumer.register(ReaderEvent.SWITCH_SOURCE.type(), this::onSwitchSourceMessage);
    }

    private void onRefreshMessage(VaMessage message) {
        refreshAcquisition();
    }

    private void onExitMessage(VaMessage message) {
        exitReader();
    }

    private void onStartMessage(VaMessage message) {
        startPlayback();
    }

    private void onPauseMessage(VaMessage message) {
        pausePlayback();
    }

    private void onResumeMessage(VaMessage message) {
        resumePlayback();
    }

    /**
     * Restarts collection on the existing acquisition, then resets the player. New data comes back
     * through the onResult callback set in ReaderManager.initAcquisition, which starts playback
     * again. With no acquisition yet, only the player is reset.
     */
    public final void refreshAcquisition() {
        VaLog.info("ReaderManagerListener", "receive Refresh");
        // 视图点击刷新按钮，数据采集重新获取数据
        if (ReaderManager.getInstance().getAcquisitionAbility() != null) {
            ReaderManager.getInstance().getAcquisitionAbility().startAcquisition();
        }

        ReaderAbility.reset();
    }

    public final void exitReader() {
        VaLog.info("ReaderManagerListener", "receive exit");
        // Teardown order: release the player, release the acquisition, clear the manager state
        // (which releases the player again and drops the manager's reference to this listener),
        // then leave the bus so no further events reach this instance.
        ReaderAbility.release();
        if (ReaderManager.getInstance().getAcquisitionAbility() != null) {
            ReaderManager.getInstance().getAcquisitionAbility().release();
        }
        ReaderManager.getInstance().reset();
        VaMessageBus.unregisterListener(PhoneUnitName.READER, this);
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        if (vaMessage == null) {
            return;
        }
        VaEventInterface event = vaMessage.getEvent();
        // Handlers are looked up by the type strings given in registerHandlers.
        consumer.dispatch(event.type(), vaMessage);
    }

    @Override
    public void onResponse(VaMessage vaMessage) {
    }

    public final void pausePlayback() {
        VaLog.info("ReaderManagerListener", "receive Pause");
        // UI传来播放器暂停动作
        ReaderAbility.pause();
    }

    public final void resumePlayback() {
        VaLog.info("ReaderManagerListener", "receive Resume");
        ReaderManager.getInstance().resumePlayback();
    }

    public final void onSeekToMessage(VaMessage message) {
        VaLog.d("ReaderManagerListener", "receive SeekTo: {}",
            message.getPayloadOrDefault(Integer.class, 1));
        // UI传来滑动seekbar动作
        ReaderManager.getInstance().seekTo(message.getPayloadOrDefault(Integer.class, 0));
    }

    public final void onSpeedMessage(VaMessage message) {
        // The speed falls back to 1.0 as its default.
        VaLog.d("ReaderManagerListener", "playerSetSpeed: {}",
            message.getPayloadOrDefault(Float.class, 1.0F));
        // UI传来切换速率动作
        ReaderAbility.setSpeed(
            message.getPayloadOrDefault(Float.class, 1.0F));
    }

    /**
     * Start and resume events both go to ReaderManager.resumePlayback, so either one honours a
     * pending seek line first.
     */
    public final void startPlayback() {
        VaLog.info("ReaderManagerListener", "receive Start");
        // UI传来播放器开始动作
        ReaderManager.getInstance().resumePlayback();
    }

    public final void onSkipArticleMessage(VaMessage message) {
        // The new article index is written into the cached data before collection restarts and the
        // player is reset. The acquisition's result callback then builds and starts the content
        // for that article.
        int position = message.getPayloadOrDefault(Integer.class, 0);
        VaLog.info("ReaderManagerListener", "receive skipArticle, position: {}", position);
        if (CacheManager.getInstance().getReaderData() != null) {
            CacheManager.getInstance().getReaderData().setPosition(position);
        }
        if (ReaderManager.getInstance().getAcquisitionAbility() != null) {
            ReaderManager.getInstance().getAcquisitionAbility().startAcquisition();
        }
        ReaderAbility.reset();
    }

    public final void onSwitchSourceMessage(VaMessage message) {
        String fromSrc = CacheManager.getInstance().getSrcType();
        // "accessibility" is the default target, and an unchanged source returns early, so
        // selecting the current source again does nothing.
        String toSrc = message.getPayloadOrDefault(String.class, "accessibility");
        VaLog.d("ReaderManagerListener", "switch source from {} to {}", fromSrc, toSrc);
        // safe check
        if (TextUtils.equals(fromSrc, toSrc)) {
            return;
        }
        CacheManager.getInstance().setSrcType(toSrc);
        ReaderAbility.reset();

        Intent launchIntent = new Intent(AppConfig.getAppContext(), ReaderLaunchActivity.class);
        // "focusOcr" opens the scan entry; every other source opens the accessibility entry.
        if (toSrc.equals("focusOcr")) {
            launchIntent.setData(Uri.parse("hw://vassistant/reader?type=scan"));
        } else {
            launchIntent.setData(Uri.parse("hw://vassistant/reader?type=accessibility"));
        }
        // The new-task flag is needed because the activity is started from the application context
        // rather than from an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), launchIntent);
    }
}
