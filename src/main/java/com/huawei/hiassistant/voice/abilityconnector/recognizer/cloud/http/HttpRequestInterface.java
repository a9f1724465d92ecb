package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;

/**
 * Asynchronous requests to the HiVoice cloud; results arrive on the given callback.
 */
public interface HttpRequestInterface {
    /**
     * Posts the JSON body to the token (registration) service.
     */
    void doRegAsync(Context context, String event, String body, HiVoiceCallback callback, Bundle params);

    /**
     * Posts the JSON body of one event to the events service.
     */
    void doPostEventStringAsync(Context context, String event, String body, HiVoiceCallback callback,
        Bundle params);

    /**
     * Cancels the requests of this event that are still running.
     */
    void cancelRequest(Context context, String event);
}
