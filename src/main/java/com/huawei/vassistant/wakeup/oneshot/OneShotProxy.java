/*
 * Sends lifecycle and audio calls to OneShotWakeupImpl and then OneShotUnlockImpl, while every
 * query and key-phrase call is answered by the wakeup implementation alone.
 */
package com.huawei.vassistant.wakeup.oneshot;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OneShotProxy implements OneShotInterface {
    private final OneShotInterface wakeupImpl = new OneShotWakeupImpl();

    private final OneShotInterface unlockImpl = new OneShotUnlockImpl();

    /**
     * Empty until create runs, so start, stop, addBuffer and destroy reach no implementation
     * before that.
     */
    private final List<OneShotInterface> impls = new ArrayList<>();

    private void registerImpls() {
        impls.add(wakeupImpl);
        impls.add(unlockImpl);
    }

    @Override
    public void addBuffer(byte[] audio) {
        for (OneShotInterface oneShotInterface : impls) {
            oneShotInterface.addBuffer(audio);
        }
    }

    @Override
    public void create(Context context, OneShotInterface.RecognizeListener listener) {
        // Each call appends both implementations again, so every fan-out method reaches an
        // implementation once per create call made.
        registerImpls();
        for (OneShotInterface oneShotInterface : impls) {
            oneShotInterface.create(context, listener);
        }
    }

    @Override
    public void destroy() {
        for (OneShotInterface oneShotInterface : impls) {
            oneShotInterface.destroy();
        }
    }

    @Override
    public String getWakeupWord() {
        // OneShotUnlockImpl keeps the interface defaults for these queries, so only the wakeup
        // implementation's answers are used.
        return wakeupImpl.getWakeupWord();
    }

    @Override
    public boolean isDriveMode() {
        return wakeupImpl.isDriveMode();
    }

    @Override
    public boolean isKeyPhraseSupported() {
        return wakeupImpl.isKeyPhraseSupported();
    }

    @Override
    public boolean isNeedRecording() {
        return wakeupImpl.isNeedRecording();
    }

    @Override
    public boolean isOneShot() {
        return wakeupImpl.isOneShot();
    }

    @Override
    public void notifyWakeupFinished(boolean wakeupSuccessful, int duration) {
        wakeupImpl.notifyWakeupFinished(wakeupSuccessful, duration);
    }

    @Override
    public void parseKeyPhraseBoundary(String text) {
        wakeupImpl.parseKeyPhraseBoundary(text);
    }

    @Override
    public void setKeyPhrase(String text) {
        wakeupImpl.setKeyPhrase(text);
    }

    @Override
    public void start() {
        for (OneShotInterface oneShotInterface : impls) {
            oneShotInterface.start();
        }
    }

    @Override
    public void stop() {
        for (OneShotInterface oneShotInterface : impls) {
            oneShotInterface.stop();
        }
    }
}
