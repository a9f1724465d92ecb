package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fills the audio stream of a wake-up word upload: the wake-ups JSON array carries each recording
 * as Base64 PCM in "sound"; every 640-byte frame goes out Opus-encoded, then the stream closes.
 */
public final class WakeupUploader {
    private static final String TAG = "WakeupUploader";

    private static final int FRAME_LENGTH = 640;

    private WakeupUploader() {
    }

    public static void upload(StreamRequestBody2 streamRequestBody, String wakeups, SdkFactory factory) {
        try {
            JSONArray array = new JSONArray(wakeups);
            for (int i = 0; i < array.length(); i++) {
                String sound = array.getJSONObject(i).optString("sound");
                if (TextUtils.isEmpty(sound)) {
                    continue;
                }
                byte[] pcm = Base64.decode(sound, Base64.NO_WRAP);
                for (int start = 0; start < pcm.length; start += FRAME_LENGTH) {
                    streamRequestBody.write(factory.encodeOpus(
                        Arrays.copyOfRange(pcm, start, Math.min(pcm.length, start + FRAME_LENGTH))));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            KitLog.error(TAG, "bad wakeup words");
        }
        streamRequestBody.close();
    }
}
