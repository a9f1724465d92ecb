/*
 * Hands out a binder for wake-up event registration, gated by a permission check on the calling
 * app. The binder's two calls forward client registration and recycling to the
 * EventNotificationMgr singleton, using the context of a processor that is held only weakly.
 */
package com.huawei.wakeup.service.binder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.wakeup.eventnotification.EventNotificationMgr;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.wakeup.service.processor.HuaweiWakeupProcessor;
import com.huawei.ziri.service.IWakeupEventInterface;
import com.huawei.ziri.service.IWakeupEventListener;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Provide the wake-up event notification ability.
 *
 */
public class WakeupEventBinder implements WakeupBinder{
    /**
     * Binder stub whose calls first resolve the processor; when the processor has already been
     * garbage collected, a call does nothing and the client gets no error.
     */
    public static class WakeupEventImpl extends IWakeupEventInterface.Stub {
        /**
         * Weak so that the binder object, which remote clients may keep alive, does not keep the
         * processor alive.
         */
        private WeakReference<HuaweiWakeupProcessor> ref;

        public WakeupEventImpl(@NonNull HuaweiWakeupProcessor processor) {
            ref = new WeakReference<>(processor);
        }

        @Override
        public void initWakeupEventListener(@NonNull String clientId, @NonNull Intent config,
            @NonNull IWakeupEventListener callBack, @NonNull IBinder clientProcessToken) {
            Logger.info("WakeupEventBinder", "init event client " + clientId);
            Optional.ofNullable(ref.get()).ifPresent(processor ->
                    EventNotificationMgr.getInstance().registerClient(processor.getContext(), clientId, config,
                            callBack, clientProcessToken));
        }

        @Override
        public void recycle(String clientId, String other) {
            Logger.info("WakeupEventBinder", "recycle event client " + clientId);
            Optional.ofNullable(ref.get()).ifPresent(processor ->
                    EventNotificationMgr.getInstance().recycleClient(processor.getContext(), clientId));
        }
    }

    public IWakeupEventInterface eventInterface;

    public WakeupEventBinder(@NonNull HuaweiWakeupProcessor processor) {
        eventInterface = new WakeupEventImpl(processor);
    }

    /**
     * Check if caller have the permission to use wake-up ability.
     *
     * @return true if been allowed, otherwise false.
     */
    public final boolean hasWakeupPermission(Context context) {
        // The check applies only when the ROM version check passes; on older versions every caller
        // is allowed.
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            // Binder.getCallingUid gives the remote caller's uid only while an incoming binder
            // call is being served; otherwise it is this process's own uid.
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (context.getPackageManager().checkPermission("com.huawei.hiai.wakeup.permission.USE_WAKEUP",
                    packageName) != PackageManager.PERMISSION_GRANTED) {
                Logger.error("WakeupEventBinder", "no permission, packageName: " + packageName);
                return false;
            }
        }
        return true;
    }

    @Nullable
    @Override
    public IBinder getInterface(@NonNull Context context) {
        if (!hasWakeupPermission(context)) {
            return null;
        }
        // The same stub instance is returned to every permitted caller.
        return eventInterface.asBinder();
    }
}
