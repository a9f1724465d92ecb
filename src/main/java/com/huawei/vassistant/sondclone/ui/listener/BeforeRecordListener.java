/*
 * Routes sound-clone bus responses for the page shown before recording to its
 * BeforeRecordPresenter. onResponse and onReceive post each message to the main handler. There,
 * the dispatch methods drop the message if the presenter is null, and otherwise look up a handler
 * by event type in responseConsumer or receiveConsumer. The response handlers cover task creation,
 * corpus, invite URL and model deletion; each unpacks the payload, using an empty Intent or list
 * when it is missing, and calls the matching presenter method.
 */
package com.huawei.vassistant.sondclone.ui.listener;

import android.content.Intent;

import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.sondclone.ui.presenter.BeforeRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音前页面的listener
 *
 */
public class BeforeRecordListener implements VaEventListener {
    private static final String TAG = "BeforeRecordListener";

    public BeforeRecordPresenter presenter;
    /**
     * Receive messages are dispatched by event type through this consumer; registerEventHandlers
     * adds entries only to responseConsumer.
     */
    public SwitchConsumer<VaMessage> receiveConsumer = new SwitchConsumer<>();
    public SwitchConsumer<VaMessage> responseConsumer = new SwitchConsumer<>();

    /**
     * 构造函数
     *
     * @param presenter presenter
     */
    public BeforeRecordListener(BeforeRecordPresenter presenter) {
        this.presenter = presenter;
        // Handlers are registered at construction, so they are already in place when the first
        // posted response is dispatched.
        registerEventHandlers();
    }

    private void registerEventHandlers() {
        responseConsumer.register(SoundCloneEvent.TASK_CREATE.type(), this::handleTaskCreate);
        responseConsumer.register(SoundCloneEvent.GET_CORPUS.type(), this::handleCorpus);
        responseConsumer.register(SoundCloneEvent.INVITE_URL.type(), this::handleShareData);
        responseConsumer.register(SoundCloneEvent.MODEL_DELETE.type(), this::handleModelDelete);
    }

    private void dispatchResponse(VaMessage message) {
        if (presenter == null) {
            VaLog.error(TAG, "presenter is null");
            return;
        }
        VaEventInterface vei = message.getEvent();
        responseConsumer.dispatch(vei.type(), message);
    }

    public final void handleCorpus(VaMessage message) {
        // Entries that are not JsonRootBean are dropped, so the presenter receives a filtered
        // list, or an empty list when the payload is missing.
        List<Object> list = message.getPayloadOrDefault(List.class, new ArrayList<Object>());
        List<JsonRootBean> arrayList = new ArrayList<>();
        for (Object object : list) {
            if (object instanceof JsonRootBean) {
                arrayList.add((JsonRootBean) object);
            }
        }
        presenter.getCorpus(arrayList);
    }

    public final void dispatchReceive(VaMessage message) {
        VaEventInterface vei = message.getEvent();
        if (presenter == null) {
            VaLog.error(TAG, "presenter is null");
            return;
        }
        receiveConsumer.dispatch(vei.type(), message);
    }

    public final void handleModelDelete(VaMessage message) {
        // error_code 为 0 表示删除成功
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        // Only a nonzero code is logged as a failure; because the default passed is 0, an absent
        // code is handled like success.
        int errorCode = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "error_code", 0);
        if (errorCode == 0) {
            presenter.onModelDeleteSuccess();
        } else {
            VaLog.info(TAG, "model delete fail:{}", errorCode);
        }
    }

    public final void handleShareData(VaMessage message) {
        // An empty Intent replaces a missing payload, so getShareData always receives an Intent.
        Intent templateIntent = message.findPayload(Intent.class).orElse(new Intent());
        presenter.getShareData(templateIntent);
    }

    public final void handleTaskCreate(VaMessage message) {
        presenter.taskCreate(message.getPayloadOrDefault(Intent.class, new Intent()));
    }

    @Override
    public void onReceive(VaMessage message) {
        // Posting runs dispatchReceive, and any presenter call it makes, on the main thread,
        // whatever thread delivered the message.
        AppExecutors.getMainHandler().post(() -> dispatchReceive(message));
    }

    @Override
    public void onResponse(VaMessage message) {
        AppExecutors.getMainHandler().post(() -> dispatchResponse(message));
    }
}
