/*
 * Builds an engine for a type id: TTS_ENGINE_TYPE_CLOUD (100) gives a new HwAsCloudTtsImpl bound
 * to the context, and any other id returns null, so callers must null-check.
 */
package com.huawei.tts.voiceclone.sdk;

import android.content.Context;

import com.huawei.tts.voiceclone.interfaces.IHwTtsInnerAs;
import com.huawei.tts.voiceclone.sdk.cloud.HwAsCloudTtsImpl;

public class HwTtsFactory {

    public static final String TAG ="HwTtsFactory";
    public static final int TTS_ENGINE_TYPE_CLOUD = 100;


    public static IHwTtsInnerAs createPlaySource(Context context, int typeId) {
        IHwTtsInnerAs mHwTtsInnerAs = null;
        if(typeId == TTS_ENGINE_TYPE_CLOUD) {
            mHwTtsInnerAs = new HwAsCloudTtsImpl(context);
        }
        return mHwTtsInnerAs;
    }
}
