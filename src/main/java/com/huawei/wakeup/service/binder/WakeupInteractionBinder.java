/*
 * Exposes a binder that lets only the host package drive enrollment, engine parameters and
 * recognition on a weakly held processor. Enrollment calls go straight to SoundTriggerManagerEx
 * with the fixed UUIDs from RegionWakeUpConstants, while the other calls are delegated to the
 * processor. Once the processor has been collected, every call does nothing, and the enroll-data
 * query returns an empty string.
 */
package com.huawei.wakeup.service.binder;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.media.soundtrigger.SoundTriggerManagerEx;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeUpConstants;
import com.huawei.wakeup.service.processor.HuaweiWakeupProcessor;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Provide part of wake-up ability, include wake-up data control.
 *
 */
public class WakeupInteractionBinder implements WakeupBinder {

    public static class WakeupInteractionImpl extends IWakeupInteraction.Stub {
        private WeakReference<HuaweiWakeupProcessor> mRef;

        public WakeupInteractionImpl(@NonNull HuaweiWakeupProcessor processor) {
            mRef = new WeakReference<>(processor);
        }

        @Override
        public void doEnroll(byte[] audioData) {
            Logger.info("WakeupInteractionBinder", "doEnroll");
            // The model is built from the primary and secondary UUIDs plus the raw audio and is
            // handed to updateModel.
            Optional.ofNullable(mRef.get()).ifPresent(processor ->
                    SoundTriggerManagerEx.getInstance(processor.getContext())
                            .updateModel(SoundTriggerManagerEx.Model.create(
                                    RegionWakeUpConstants.primaryUuid, RegionWakeUpConstants.secondaryUuid, audioData)));
        }

        @Override
        public void doUnEnroll() {
            Logger.info("WakeupInteractionBinder", "doUnEnroll");
            // Deletion uses only the primary UUID, the same one doEnroll puts into the model it
            // creates.
            Optional.ofNullable(mRef.get()).ifPresent(processor ->
                    SoundTriggerManagerEx.getInstance(processor.getContext())
                            .deleteModel(RegionWakeUpConstants.primaryUuid));
        }

        @Override
        public String getWakeupEnrollDataByIndex(final int index) {
            Logger.info("WakeupInteractionBinder", "getWakeupEnrollDataByIndex:" + index);
            // Falls back to an empty string, never null, when the processor is gone.
            return Optional.ofNullable(mRef.get()).map(processor -> processor.getEnrollDataBase64(index)).orElse("");
        }

        @Override
        public void setAsrExecStatus(final boolean status) {
            Logger.info("WakeupInteractionBinder", "setAsrExecStatus:" + status);
            Optional.ofNullable(mRef.get()).ifPresent(processor -> processor.setAsrExecStatus(status));
        }

        @Override
        public void setSensitivityParameter(String parameter) {
            Logger.info("WakeupInteractionBinder", "setSensitivityParameter, param:" + parameter);
            // The parameter string is passed unchanged to setEngineParameter.
            Optional.ofNullable(mRef.get()).ifPresent(processor -> processor.setEngineParameter(parameter));
        }

        @Override
        public void startRecognition(final boolean isChangeScene) {
            Logger.info("WakeupInteractionBinder", "startRecognition, isEnrolled:" + isChangeScene);
            Optional.ofNullable(mRef.get()).ifPresent(processor -> {
                // On a scene change the processor is reset before it is enabled again, so
                // enableWakeupUtils starts from a fresh state; without the flag the processor is
                // only re-enabled.
                if (isChangeScene) {
                    processor.reset();
                }
                processor.enableWakeupUtils();
            });
        }

        @Override
        public void stopRecognition() {
            Logger.info("WakeupInteractionBinder", "stopRecognition");
            Optional.ofNullable(mRef.get()).ifPresent(HuaweiWakeupProcessor::disableWakeupUtils);
        }
    }

    public IWakeupInteraction interactionInterface;

    public WakeupInteractionBinder(@NonNull HuaweiWakeupProcessor processor) {
        interactionInterface = new WakeupInteractionImpl(processor);
    }

    @Nullable
    @Override
    public IBinder getInterface(@NonNull Context context) {
        // only callers from the host package are allowed.
        final String callingPkg = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // getNameForUid can return null for an unknown uid; TextUtils.equals then yields false, so
        // such callers are rejected as well.
        if (!TextUtils.equals(context.getPackageName(), callingPkg)) {
            Logger.warn("WakeupInteractionBinder", "not support calling pkg " + callingPkg);
            return null;
        }
        // Every allowed caller receives the same stub.
        return interactionInterface.asBinder();
    }
}
