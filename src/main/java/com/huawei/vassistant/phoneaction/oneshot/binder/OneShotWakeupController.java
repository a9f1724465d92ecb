/*
 * Connects a remote one-shot client to local code. Calls arriving through OneShotWakeupBinderImpl
 * are forwarded to the OnWakeupActionListener given at construction. The exception is
 * startOneShot, which only stores the client's callback. Events from the OneShotProcessor
 * registered on the ACTION bus are relayed as follows. onStartAudio and onStopAudio go to both the
 * stored callback and the action listener. onMicClicked tells the callback the one-shot was
 * cancelled. onRecognizeCancel goes only to the action listener. release unregisters the processor
 * and leaves both references set.
 */
package com.huawei.vassistant.phoneaction.oneshot.binder;

import android.content.Intent;
import android.os.RemoteException;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.oneshot.OneShotListenerInterface;
import com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor;
import com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class OneShotWakeupController implements OneShotProcessor.OneShotProcessorListener {
    private static final String TAG = "OneShotWakeupController";
    /**
     * May be null; every use checks it first.
     */
    public OnWakeupActionListener actionListener;
    /**
     * Remote callback set by startOneShot, with a later call replacing it. While it is null,
     * processor events skip the remote side.
     */
    public OneShotListenerInterface listener;
    public OneShotProcessor processor;

    public OneShotWakeupController(OnWakeupActionListener onWakeupActionListener) {
        this.processor = new OneShotProcessor(this);
        this.actionListener = onWakeupActionListener;
        // Processor callbacks can arrive as soon as the constructor returns, and keep arriving
        // until release.
        VaMessageBus.registerListener(VaUnitName.ACTION, this.processor);
    }

    public void release() {
        VaMessageBus.unregisterListener(VaUnitName.ACTION, this.processor);
    }

    public final void handleWakeupCommand(Intent intent) {
        OnWakeupActionListener onWakeupActionListener = this.actionListener;
        if (onWakeupActionListener != null) {
            onWakeupActionListener.onWakeupCommand(intent);
        }
    }

    public final void handleStopOneShot() {
        VaLog.d(TAG, "handleStopOneShot");
        OnWakeupActionListener onWakeupActionListener = this.actionListener;
        if (onWakeupActionListener != null) {
            onWakeupActionListener.onStopOneShot();
        }
    }

    public final void handleWriteAudio(byte[] audio) {
        OnWakeupActionListener onWakeupActionListener = this.actionListener;
        if (onWakeupActionListener != null) {
            onWakeupActionListener.onWriteAudio(audio);
        }
    }

    /**
     * Holds the controller weakly. Once the controller is collected, every call returns without
     * effect.
     */
    public static class OneShotWakeupBinderImpl extends OneShotWakeupInterface.Stub {
        private WeakReference<OneShotWakeupController> controllerRef;

        public OneShotWakeupBinderImpl(OneShotWakeupController oneShotWakeupController) {
            this.controllerRef = new WeakReference<>(oneShotWakeupController);
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
        public void notifyOnWakeupCommand(Intent intent) {
            Optional.ofNullable(this.controllerRef.get()).ifPresent(
                (oneShotWakeupController) -> oneShotWakeupController
                    .handleWakeupCommand(intent));
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
        public void startOneShot(OneShotListenerInterface oneShotListenerInterface) {
            // Only records the callback; no listener is notified here.
            Optional.ofNullable(this.controllerRef.get()).ifPresent(
                (oneShotWakeupController) -> oneShotWakeupController
                    .listener = oneShotListenerInterface);
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
        public void stopOneShot() {
            Optional.ofNullable(this.controllerRef.get()).ifPresent(
                (oneShotWakeupController) -> oneShotWakeupController
                    .handleStopOneShot());
        }

        @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
        public void writeAudio(byte[] audio) {
            Optional.ofNullable(this.controllerRef.get()).ifPresent(
                (oneShotWakeupController) -> oneShotWakeupController
                    .handleWriteAudio(audio));
        }
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onInit() {
        VaLog.d(TAG, "onInit");
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onMicClicked() {
        VaLog.d(TAG, "onMicClicked");
        // A mic click while a client callback is stored is reported to that client as a cancel.
        Optional.ofNullable(this.listener)
            .ifPresent((onOneShotListenerInterface) -> notifyOneShotCancel(onOneShotListenerInterface));
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onStartAudio() {
        VaLog.d(TAG, "onStartAudio: {}", this.listener);
        // The remote callback is told before the local listener.
        Optional.ofNullable(this.listener)
            .ifPresent((onOneShotListenerInterface) -> notifyOneShotStart(onOneShotListenerInterface));
        OnWakeupActionListener onWakeupActionListener = this.actionListener;
        if (onWakeupActionListener != null) {
            onWakeupActionListener.onStartAudio();
        }
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onStopAudio() {
        VaLog.d(TAG, "onStopAudio");
        Optional.ofNullable(this.listener)
            .ifPresent((onOneShotListenerInterface) -> notifyOneShotStop(onOneShotListenerInterface));
        OnWakeupActionListener onWakeupActionListener = this.actionListener;
        if (onWakeupActionListener != null) {
            onWakeupActionListener.onStopAudio();
        }
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotProcessor.OneShotProcessorListener
    public void onRecognizeCancel() {
        VaLog.d(TAG, "onRecognizeCancel");
        OnWakeupActionListener onWakeupActionListener = this.actionListener;
        if (onWakeupActionListener != null) {
            onWakeupActionListener.onRecognizeCancel();
        }
    }

    /**
     * Each notify helper catches RemoteException, for example when the client process has died,
     * and only logs it. A failed callback therefore never stops the local listener from being
     * notified.
     */
    public static void notifyOneShotStart(OneShotListenerInterface oneShotListener) {
        try {
            oneShotListener.onOneShotStart();
        } catch (RemoteException unused) {
            VaLog.error(TAG, "RemoteException: onOneShotStart");
        }
    }

    public static void notifyOneShotStop(OneShotListenerInterface oneShotListener) {
        try {
            oneShotListener.onOneShotStop();
        } catch (RemoteException unused) {
            VaLog.error(TAG, "RemoteException: onOneShotStop");
        }
    }

    public static void notifyOneShotCancel(OneShotListenerInterface oneShotListener) {
        try {
            oneShotListener.onOneShotCancel();
        } catch (RemoteException unused) {
            VaLog.error(TAG, "RemoteException: onOneShotCancel");
        }
    }
}
