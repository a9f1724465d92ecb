package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;

/**
 * Free-wakeup dialogs go to the cloud DM through a CloudAbilityProxy of their own, whose init and
 * results reach the listener given here.
 */
public class DmWakeupAbilityImpl implements DmFreeWakeupAbilityInterface {
    private final CloudAbilityProxy cloudAbilityProxy;

    public DmWakeupAbilityImpl(RecognizeListener listener) {
        cloudAbilityProxy = new CloudAbilityProxy(listener);
    }

    @Override
    public void init() {
        cloudAbilityProxy.initRecognizeEngine(new Intent());
    }

    @Override
    public void startDialogProcess(Session session, String dialogParam, Intent intent) {
        cloudAbilityProxy.startDialogProcess(session, dialogParam, intent);
    }

    @Override
    public void destroy() {
        cloudAbilityProxy.destroy();
    }
}
