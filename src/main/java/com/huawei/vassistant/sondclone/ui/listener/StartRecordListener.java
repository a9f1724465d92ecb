/*
 * Connects the recording page's StartRecordPresenter to both the message bus and network state.
 * Network tracking, inherited from BaseListener, starts in the superclass constructor. onAvailable
 * and onLost post the matching presenter calls to the main handler. A DESTROY receive message runs
 * destroy, which ends that tracking. Responses for STOP_NOISE_RECORD and STOP_NORMAL_RECORD are
 * posted the same way, checked for a null presenter, and passed to environmentCheck or
 * stopNormalRecord with their Intent payload or an empty Intent.
 */
package com.huawei.vassistant.sondclone.ui.listener;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.sondclone.ui.presenter.StartRecordPresenter;

/**
 *录音页面的listener
 *
 */
public class StartRecordListener extends BaseListener {
    private static final String TAG = "CustomSoundViewListener";

    public StartRecordPresenter presenter;
    public SwitchConsumer<VaMessage> receiveConsumer = new SwitchConsumer<>();
    public SwitchConsumer<VaMessage> responseConsumer = new SwitchConsumer<>();

    /**
     * 构造函数
     *
     * @param presenter presenter
     */
    public StartRecordListener(StartRecordPresenter presenter) {
        // By the time this assignment runs, the superclass constructor has already registered the
        // network consumer.
        this.presenter = presenter;
        registerEventHandlers();
    }

    private void registerEventHandlers() {
        responseConsumer.register(SoundCloneEvent.STOP_NOISE_RECORD.type(), this::handleEnvironmentCheck);
        responseConsumer.register(SoundCloneEvent.STOP_NORMAL_RECORD.type(), this::handleStopNormalRecord);
        receiveConsumer.register(SoundCloneEvent.DESTROY.type(), this::handleDestroy);
    }

    private void handleDestroy(VaMessage message) {
        // This only unregisters the network consumer; the handlers in receiveConsumer and
        // responseConsumer stay registered.
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        VaLog.debug(TAG, "onAvailable");
        // Posting defers the presenter call to the main thread rather than running it on the
        // network callback's thread.
        AppExecutors.getMainHandler().post(this::handleNetAvailable);
    }

    @Override
    public void onLost() {
        super.onLost();
        VaLog.debug(TAG, "onLost");
        AppExecutors.getMainHandler().post(this::handleNetLost);
    }

    @Override
    public void onReceive(VaMessage message) {
        AppExecutors.getMainHandler().post(() -> dispatchReceive(message));
    }

    @Override
    public void onResponse(VaMessage message) {
        AppExecutors.getMainHandler().post(() -> dispatchResponse(message));
    }

    public final void handleEnvironmentCheck(VaMessage message) {
        // An empty Intent replaces a missing payload, so environmentCheck always receives an
        // Intent.
        presenter.environmentCheck(message.getPayloadOrDefault(Intent.class, new Intent()));
    }

    public final void handleNetAvailable() {
        presenter.onNetAvailable();
    }

    public final void handleNetLost() {
        presenter.onNetLost();
    }

    public final void dispatchReceive(VaMessage message) {
        VaEventInterface vei = message.getEvent();
        if (presenter == null) {
            VaLog.error(TAG, "presenter is null");
            return;
        }
        receiveConsumer.dispatch(vei.type(), message);
    }

    public final void dispatchResponse(VaMessage message) {
        VaEventInterface vei = message.getEvent();
        if (presenter == null) {
            VaLog.error(TAG, "presenter is null");
            return;
        }
        responseConsumer.dispatch(vei.type(), message);
    }

    public final void handleStopNormalRecord(VaMessage message) {
        presenter.stopNormalRecord(message.getPayloadOrDefault(Intent.class, new Intent()));
    }
}
