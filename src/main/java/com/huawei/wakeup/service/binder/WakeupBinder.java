package com.huawei.wakeup.service.binder;

import android.content.Context;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Ability of provide some wake-up ability, implements by Wake-up Layer
 *
 */
public interface WakeupBinder {
    /**
     * One Shot Ability.
     */
    int ONE_SHOT = 100;

    /**
     * Voice unlock ability.
     */
    int VOICE_UNLOCK = 101;

    /**
     * Limited interaction ability, {@link WakeupInteractionBinder}.
     */
    int INTERACTION = 1;

    /**
     * Wake-up event ability, {@link WakeupEventBinder}.
     */
    int WAKEUP_EVENT = 2;

    /**
     * Proxy ability.
     */
    int PROXY = 3;

    /**
     * get the binder of this ability.
     *
     * @param context the context of current application.
     * @return the IBinder, or null if the caller is not allowed.
     */
    @Nullable
    IBinder getInterface(@NonNull Context context);
}
