// Stand-in for the maker's TTS kit TTSCloudManager (cloud voices: init, voice list, speak). The cloud voice service
// can't be had here, so speech is handed on to Android's TextToSpeech (the phone's default engine): init creates it
// and answers 100 (success), a speak queues the text under its utterance id and the engine's progress goes to the
// callback (onSpeechStart, onSpeechFinish, onError); a speak stop stops the engine: what it was given is not spoken on.
// A stream (the speak's intent has streamState: 0 its start, 1 its text, 2 its end) finishes once, as the cloud's does:
// its start and text are spoken under a chunk id whose finish is not told, its end after them under the stream's id.
// A synthesis-only speak (synthesisMode 1 in its intent) is not spoken: the engine synthesises the text to a file in the
// cache, whose bytes go to onProgress, then onFinish, under the speak's utterance id (the file is deleted after).
// A speak answers SERVICE_UNAVAILABLE before init or once the engine refuses it. The voice list query is a POST of
// {"messageName":"queryVoiceList","appType":..} to
// <asUrl>/hivoice/v3/voices (the init's server address: in tests and the start command the loopback cloud), on a
// thread of its own; the server's answer goes to onVoiceQuery (none when it can't be reached).
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.huawei.kit.tts.interfaces.IHwTTsCallback;

public class TTSCloudManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final int INIT_SUCCESS = 100;

    private static final String CHUNK = "#chunk";

    private static final int SYNTHESIS_ONLY = 1;

    private final Context context;

    private final IHwTTsCallback callback;

    private TextToSpeech textToSpeech;

    private String asUrl = "";

    private final Map<String, File> synthesisFiles = new ConcurrentHashMap<>();

    public TTSCloudManager(Context context, IHwTTsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public int doInit(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("asUrl");
        asUrl = url == null ? "" : url.replaceAll("/+$", "");
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, status -> { });
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    if (!synthesisFiles.containsKey(utteranceId)) {
                        callback.onSpeechStart(utteranceId.replace(CHUNK, ""));
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    File file = synthesisFiles.remove(utteranceId);
                    if (file != null) {
                        handOnAudio(utteranceId, file);
                    } else if (!utteranceId.endsWith(CHUNK)) {
                        callback.onSpeechFinish(utteranceId);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    synthesisFiles.remove(utteranceId);
                    callback.onError(utteranceId.replace(CHUNK, ""), "tts engine error");
                }
            });
        }
        return INIT_SUCCESS;
    }

    public int queryVoiceList(Intent intent) {
        String body;
        try {
            body = new JSONObject().put("messageName", "queryVoiceList")
                .put("appType", intent == null ? 1 : intent.getIntExtra("appType", 1)).toString();
        } catch (JSONException e) {
            return SERVICE_UNAVAILABLE;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection =
                    (HttpURLConnection) new URL(asUrl + "/hivoice/v3/voices").openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    callback.onVoiceQuery(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                callback.onError("", e.toString());
            }
        }, "TTSCloudManager-voices").start();
        return 0;
    }

    public int doSpeak(String text, String utteranceId, Intent intent) {
        if (textToSpeech == null) {
            return SERVICE_UNAVAILABLE;
        }
        if (intent != null && intent.getIntExtra("synthesisMode", 0) == SYNTHESIS_ONLY) {
            File file = new File(context.getCacheDir(), "synthesis-" + UUID.randomUUID());
            synthesisFiles.put(utteranceId, file);
            if (textToSpeech.synthesizeToFile(text, null, file, utteranceId) == TextToSpeech.SUCCESS) {
                return 0;
            }
            synthesisFiles.remove(utteranceId);
            return SERVICE_UNAVAILABLE;
        }
        int streamState = intent == null ? -1 : intent.getIntExtra("streamState", -1);
        String id = streamState == 0 || streamState == 1 ? utteranceId + CHUNK : utteranceId;
        return textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, id) == TextToSpeech.SUCCESS
            ? 0 : SERVICE_UNAVAILABLE;
    }

    private void handOnAudio(String utteranceId, File file) {
        try {
            callback.onProgress(utteranceId, Files.readAllBytes(file.toPath()), 100);
            callback.onFinish(utteranceId);
        } catch (IOException e) {
            callback.onError(utteranceId, e.toString());
        } finally {
            file.delete();
        }
    }

    public void doSpeakStop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }
}
