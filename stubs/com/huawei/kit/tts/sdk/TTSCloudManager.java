// Stand-in for the maker's TTS kit TTSCloudManager (cloud voices: init, voice list, speak). The cloud voice service
// can't be had here, so speech is handed on to Android's TextToSpeech (the phone's default engine): init creates it
// and answers 100 (success), a speak queues the text under its utterance id and the engine's progress goes to the
// callback (onSpeechStart, onSpeechFinish, onError). The cloud voice list is not reachable: a query answers
// SERVICE_UNAVAILABLE, as a speak does before init or once the engine refuses it.
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.huawei.kit.tts.interfaces.IHwTTsCallback;

public class TTSCloudManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final int INIT_SUCCESS = 100;

    private final Context context;

    private final IHwTTsCallback callback;

    private TextToSpeech textToSpeech;

    public TTSCloudManager(Context context, IHwTTsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public int doInit(Intent intent) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, status -> { });
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    callback.onSpeechStart(utteranceId);
                }

                @Override
                public void onDone(String utteranceId) {
                    callback.onSpeechFinish(utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    callback.onError(utteranceId, "tts engine error");
                }
            });
        }
        return INIT_SUCCESS;
    }

    public int queryVoiceList(Intent intent) {
        return SERVICE_UNAVAILABLE;
    }

    public int doSpeak(String text, String utteranceId, Intent intent) {
        if (textToSpeech == null) {
            return SERVICE_UNAVAILABLE;
        }
        return textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId) == TextToSpeech.SUCCESS
            ? 0 : SERVICE_UNAVAILABLE;
    }
}
