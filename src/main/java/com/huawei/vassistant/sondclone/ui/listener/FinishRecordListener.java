/*
 * Routes sound-clone bus responses for the page after recording to its FinishRecordPresenter.
 * onResponse posts each message to the main handler. dispatchResponse then drops the message when
 * the presenter is null, and otherwise runs the handler registered for its event type. TASK_COMMIT
 * goes to commitCallback and MODEL_UPDATE goes to updateCallback, each receiving the message's
 * Intent payload or an empty Intent when none is found. onReceive ignores messages.
 */
package com.huawei.vassistant.sondclone.ui.listener;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.sondclone.ui.presenter.FinishRecordPresenter;

/**
 * 录音完成页面的listener
 *
 */
public class FinishRecordListener implements VaEventListener {
    private static final String TAG = "FinishRecordListener";

    public FinishRecordPresenter presenter;
    public SwitchConsumer<VaMessage> responseConsumer = new SwitchConsumer<>();

    /**
     * 构造函数
     *
     * @param presenter presenter
     */
    public FinishRecordListener(FinishRecordPresenter presenter) {
        this.presenter = presenter;
        registerEventHandlers();
    }

    /**
     * Registration happens in the constructor, before any response can be posted to this instance.
     */
    private void registerEventHandlers() {
        responseConsumer.register(SoundCloneEvent.TASK_COMMIT.type(), this::handleTaskCommit);
        responseConsumer.register(SoundCloneEvent.MODEL_UPDATE.type(), this::handleModelUpdate);
    }

    private void dispatchResponse(VaMessage message) {
        if (presenter == null) {
            VaLog.error(TAG, "presenter is null");
            return;
        }
        VaEventInterface vei = message.getEvent();
        responseConsumer.dispatch(vei.type(), message);
    }

    public final void handleTaskCommit(VaMessage message) {
        // An empty Intent replaces a missing payload, so commitCallback never receives null from
        // this path.
        Intent commitIntent = message.findPayload(Intent.class).orElse(new Intent());
        presenter.commitCallback(commitIntent);
    }

    public final void handleModelUpdate(VaMessage message) {
        Intent updateIntent = message.findPayload(Intent.class).orElse(new Intent());
        presenter.updateCallback(updateIntent);
    }

    @Override
    public void onReceive(VaMessage message) {
    }

    @Override
    public void onResponse(VaMessage message) {
        // Posting makes both presenter callbacks run on the main thread, whatever thread delivered
        // the response.
        AppExecutors.getMainHandler().post(() -> dispatchResponse(message));
    }
}
