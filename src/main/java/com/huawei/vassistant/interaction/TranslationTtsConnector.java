/*
 * Reads translation results aloud through a remote text-to-speech service reached over a bound
 * plugin binder, and plays audio URLs embedded in SSML with a MediaPlayer. speak() turns text into
 * a SpeakTask holding either one plain string or, for SSML, the text nodes and audio sources found
 * inside a speak element, then starts it with speakNext. Each item ends in onSpeechFinish or the
 * MediaPlayer completion listener, which calls speakNext again until the task is empty; then audio
 * focus is abandoned and pollSpeakTask takes the next Intent deferred while speaking. Errors on
 * either path clear the task and the deferred queue. ttsService, ttsCallback, speakTask and
 * speakQueue are shared between callers and the binder and media callbacks.
 */
package com.huawei.vassistant.interaction;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.vassistant.common.bean.AudioTag;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.service.SoundConstant;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TranslationTtsConnector {

    /**
     * Remote engine proxy, set in Connection.onServiceConnected and set back to null on
     * disconnect; every use checks for null first.
     */
    private ITtsService ttsService;
    /**
     * The task currently being spoken; it is replaced only when it is null or its items are used
     * up, so a new speak call never discards unfinished items.
     */
    private SpeakTask speakTask;

    private Context context;
    /**
     * Intents that arrive while something is speaking wait here until the current task finishes;
     * when this is null, speak does not defer and starts speaking at once.
     */
    private Queue<Intent> speakQueue;
    /**
     * Listener passed to every engine call, created once the service is connected.
     */
    private TtsEngineCallback ttsCallback;
    private Connection connection;
    /**
     * Text of the last accepted speak call, used to drop an identical request that arrives while
     * speech is still running.
     */
    private String lastText;

    /**
     * Gets requestAudioFocus before each item and abandonAudio when a task ends or fails.
     */
    private MainContract.AudioLister audioLister;

    /**
     * Ordered list of items for one speak request, played one at a time: String items go to the
     * TTS engine, AudioTag items go to a MediaPlayer.
     */
    private class SpeakTask {

        /**
         * Holds only String and AudioTag objects; any other type is logged and skipped in
         * speakNext.
         */
        private final Queue<Object> pendingItems = new LinkedList<>();

        private MediaPlayer mediaPlayer;

        private int streamType;

        /**
         * True from the moment a MediaPlayer item starts preparing until it completes, so
         * isTaskSpeaking also covers buffering time that the engine does not report.
         */
        private boolean playing = false;

        /**
         * Set on the first engine onSpeechStart or the first prepared media item of this task, and
         * cleared by reset.
         */
        private boolean speechStarted = false;

        private boolean stopped = false;

        /**
         * Passed to toLanguageType on each spoken item; empty values from the Intent keep the
         * previous language.
         */
        private String language = "en";

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public void setLanguage(String language) {
            if (!TextUtils.isEmpty(language)) {
                this.language = language;
            }
        }

        /**
         * Drops remaining items and clears both flags; stream type and language are kept.
         */
        public void reset() {
            pendingItems.clear();
            playing = false;
            speechStarted = false;
        }

        public void addItem(Object item) {
            try {
                pendingItems.offer(item);
            } catch (IllegalArgumentException exception) {
                VaLog.e("TranslationTtsConnector", "IllegalArgumentException!");
            }
        }

        public void setSpeechStarted(boolean speechStarted) {
            this.speechStarted = speechStarted;
        }

        public boolean isSpeechStarted() {
            return speechStarted;
        }

        public boolean isQueueEmpty() {
            return pendingItems.isEmpty();
        }

        /**
         * Advances the task by one item. When none are left and the task was not stopped, it
         * resets, abandons focus and pulls the next deferred Intent, so the chain goes on from
         * task to task.
         */
        public void speakNext() {
            Object item = pendingItems.poll();
            if (item != null) {
                stopped = false;
                // Focus is requested for every item, including each chunk of split text.
                audioLister.requestAudioFocus();
                if (item instanceof String) {
                    if (ttsService != null) {
                        VaLog.debug("TranslationTtsConnector", "Speak text");
                        applyStreamType(streamType);
                        // Every item gets a fresh serial, so chunks queued by doSpeak are sent
                        // with new serials when they are reached.
                        String serial = UUID.randomUUID().toString();
                        doSpeak(preprocessText((String) item), serial, language);
                    } else {
                        VaLog.e("TranslationTtsConnector", "[doSpeak] mTtsService not exist!");
                    }
                } else if (item instanceof AudioTag) {
                    VaLog.debug("TranslationTtsConnector", "Speak audio");
                    playAudio((AudioTag) item);
                } else {
                    VaLog.d("TranslationTtsConnector", "unsupported Tag!");
                }
            } else {
                if (stopped) {
                    VaLog.d("TranslationTtsConnector", "[doSpeak] speaktask is stoped!");
                    return;
                }
                VaLog.d("TranslationTtsConnector", "[doSpeak] speaktask is empty!");
                reset();
                audioLister.abandonAudio();
                pollSpeakTask();
            }
        }

        /**
         * Sets the language before speaking so the choice applies to this text. Only the engine
         * callbacks move on to the next item; a RemoteException from doSpeak itself skips straight
         * to speakNext.
         */
        private void doSpeak(String text, String serial, String language) {
            VaLog.debug("TranslationTtsConnector", "doSpeak " + language);
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(serial)) {
                VaLog.e("TranslationTtsConnector", "doSpeak parameter is invalid");
                return;
            }
            if (ttsService == null) {
                VaLog.e("TranslationTtsConnector", "doSpeak mTtsService is null");
                return;
            }
            try {
                ttsService.setLanguageType(toLanguageType(language), ttsCallback);
                // Texts longer than this are not sent in one call.
                int textLength = 512;
                if (text.length() <= textLength) {
                    try {
                        ttsService.doSpeak(text, serial, ttsCallback);
                    } catch (RemoteException e) {
                        VaLog.e("TranslationTtsConnector", "doSpeak exception");
                        speakNext();
                    }
                } else {
                    // Long text is split into chunks that are spoken before the remaining items
                    Queue<Object> splitTexts = TranslationUtils.splitText(text, textLength);
                    // Example: a 1300-character text with one AudioTag pending gives pendingItems
                    // = the returned chunks followed by the AudioTag, so the audio still plays
                    // after the whole text.
                    if (!pendingItems.isEmpty()) {
                        splitTexts.addAll(pendingItems);
                        pendingItems.clear();
                    }
                    pendingItems.addAll(splitTexts);
                    // The first chunk is spoken here with the caller's serial; onSpeechFinish
                    // sends the others through speakNext, which runs preprocessText on each again.
                    Object item = pendingItems.poll();
                    if (item instanceof String) {
                        String split = (String) item;
                        try {
                            ttsService.doSpeak(split, serial, ttsCallback);
                        } catch (RemoteException e) {
                            VaLog.e("TranslationTtsConnector", "doSpeak splitText exception");
                            speakNext();
                        }
                    }
                }
            } catch (RemoteException e) {
                VaLog.e("TranslationTtsConnector", "RemoteException");
            } catch (IllegalStateException e) {
                VaLog.e("TranslationTtsConnector", "doSpeak IllegalStateException");
            } catch (Exception e) {
                VaLog.e("TranslationTtsConnector", "doSpeak Exception");
            }
        }

        /**
         * Example: "en" gives "1", and any other code, for instance "zh", gives "0".
         */
        private String toLanguageType(String language) {
            return "en".equals(language) ? "1" : "0";
        }

        /**
         * Without the permission the item is dropped and the chain is not advanced.
         */
        private void playAudio(AudioTag audioTag) {
            if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                VaLog.d("TranslationTtsConnector", "no permission");
                return;
            }

            mediaPlayer = new MediaPlayer();
            AudioAttributes audioAttribute = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .build();
            mediaPlayer.setAudioAttributes(audioAttribute);
            try {
                mediaPlayer.setDataSource(audioTag.getUrl());
                // The listeners are attached after prepareAsync but in the same call, so they are
                // in place when the asynchronous prepare callback fires.
                mediaPlayer.prepareAsync();
                // Marked playing before prepare finishes so that a speak call during buffering is
                // deferred, not started alongside.
                playing = true;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        VaLog.debug("TranslationTtsConnector", "onPrepared");
                        mediaPlayer.start();
                        playing = true;
                        if (!speechStarted) {
                            speechStarted = true;
                        }
                    }
                });
                // On completion the player is released and the next item starts, so only one
                // MediaPlayer exists at a time.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        VaLog.debug("TranslationTtsConnector", "onCompletion");
                        playing = false;
                        mediaPlayer.release();
                        mediaPlayer = null;
                        speakNext();
                    }
                });

                // A playback error ends the whole task and drops the deferred intents; returning
                // true stops MediaPlayer from calling the completion listener as well, so
                // speakNext does not run after an error.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        VaLog.debug("TranslationTtsConnector", "onError what: "
                            + what + ", extra: " + extra);
                        clearSpeakTasks();
                        audioLister.abandonAudio();
                        mp.release();
                        mediaPlayer = null;
                        return true;
                    }
                });
            } catch (IllegalArgumentException exception) {
                VaLog.e("TranslationTtsConnector", "[playAudio] IllegalArgumentException!");
                mediaPlayer.release();
                mediaPlayer = null;
                speakNext();
            } catch (IOException exception) {
                VaLog.e("TranslationTtsConnector", "[playAudio] IOException!");
                mediaPlayer.release();
                mediaPlayer = null;
                speakNext();
            }
        }

        /**
         * Failures are only logged; speaking still goes ahead with whatever stream the engine had
         * before.
         */
        private void applyStreamType(int streamType) {
            if (ttsService != null) {
                try {
                    ttsService.setStreamType(streamType, ttsCallback);
                    VaLog.debug("TranslationTtsConnector",
                        "setAudioStreamType streamType:" + streamType);
                } catch (RemoteException e) {
                    VaLog.e("TranslationTtsConnector", "setAudioStreamType exception");
                } catch (IllegalStateException e) {
                    VaLog.e("TranslationTtsConnector", "setAudioStreamType IllegalStateException");
                } catch (Exception e) {
                    VaLog.e("TranslationTtsConnector", "setAudioStreamType Exception");
                }
            } else {
                VaLog.e("TranslationTtsConnector", "[setAudioStreamType] mTtsService not exist!");
            }
        }

        /**
         * Only the first matching case applies: "Open WLAN" becomes "Open w lan", while text
         * holding both WLAN and SIM gets only the WLAN replacement.
         */
        private String preprocessText(String text) {
            if (!TextUtils.isEmpty(text)) {
                if (text.contains("WLAN")) {
                    text = text.replace("WLAN", "w lan");
                } else if (text.contains("SIM")) {
                    text = text.replace("SIM", "sim");
                } else {
                    VaLog.debug("TranslationTtsConnector",
                        "text not contains special content,so no need process it.");
                }
            }

            text = replacePauseTags(text);
            VaLog.debug("TranslationTtsConnector", "after process,Text:" + text);
            return text;
        }

        private String replacePauseTags(final String text) {
            if (!TextUtils.isEmpty(text)) {
                // Pause tags become commas: "Hi[p500]there[n1]" gives "Hi,there,", while "[n12]"
                // is left as is because the n form takes exactly one digit.
                return text.replaceAll("(\\[p\\d+\\])|(\\[n\\d\\])", ",");
            }
            return text;
        }

        /**
         * True if either a media item is active or the engine reports speech; an engine call that
         * fails counts as not speaking.
         */
        public boolean isTaskSpeaking() {
            boolean ttsIsSpeaking = false;
            if (ttsService != null) {
                try {
                    ttsIsSpeaking = ttsService.isSpeaking(ttsCallback);
                } catch (RemoteException e) {
                    VaLog.e("TranslationTtsConnector", "isSpeaking exception");
                } catch (IllegalStateException e) {
                    VaLog.e("TranslationTtsConnector", "isSpeaking IllegalStateException");
                } catch (Exception e) {
                    VaLog.e("TranslationTtsConnector", "isSpeaking Exception");
                }
            } else {
                VaLog.e("TranslationTtsConnector", "[isSpeaking]mTtsService not exist!");
            }

            boolean isSpeaking = playing || ttsIsSpeaking;
            return isSpeaking;
        }

        /**
         * Lists pending text and audio URLs with the stream type, for logging.
         */
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder(0);
            for (Object object : pendingItems) {
                if (object instanceof String) {
                    stringBuilder.append(object).append(" ");
                } else if (object instanceof AudioTag) {
                    stringBuilder.append(((AudioTag) object).getUrl()).append(" ");
                } else {
                    VaLog.debug("TranslationTtsConnector", "else");
                }
            }
            return "SpeakTask{"
                    + "mSpeakDetail=" + stringBuilder.toString()
                    + ", mStreamType=" + streamType
                    + '}';
        }
    }

    /**
     * Takes one deferred Intent and speaks it. An Intent with empty text is discarded and the
     * remaining ones stay queued until the next finish callback calls this again.
     */
    private void pollSpeakTask() {
        VaLog.debug("TranslationTtsConnector", "pollSpeakTask");
        if (speakQueue == null || speakQueue.isEmpty()) {
            return;
        }
        Intent intent = speakQueue.poll();
        if (intent == null) {
            return;
        }
        String text = intent.getStringExtra("text");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        speak(text, intent);
    }

    /**
     * Requests are handled in this order: a null text is ignored, a repeat of lastText during
     * speech is dropped, and any other text during speech is deferred to speakQueue; otherwise the
     * text is parsed and started. Stream type defaults to SoundConstant.STREAM_TTS and is applied
     * to the task, old or new, on each call.
     */
    public void speak(String text, Intent intent) {
        VaLog.debug("TranslationTtsConnector", "speak Text:" + text);

        if (text == null) {
            VaLog.d("TranslationTtsConnector", "error:text is null!");
            return;
        }
        if (TextUtils.equals(text, lastText) && isSpeaking()) {
            VaLog.info("TranslationTtsConnector", "isSpeaking and current text equals to old Text");
            return;
        }

        if (speakQueue != null && isSpeaking()) {
            VaLog.info("TranslationTtsConnector",
                "isSpeaking delay ,offer success:" + speakQueue.offer(intent));
            return;
        }
        String currentText = text;
        // An empty string becomes a single space, which is what gets stored in lastText and
        // spoken.
        if (TextUtils.equals(currentText, "")) {
            VaLog.d("TranslationTtsConnector", "text is empty");
            currentText = " ";
        }
        lastText = currentText;
        if (speakTask == null || speakTask.isQueueEmpty()) {
            speakTask = parseSpeakTask(currentText);
        }
        if (speakTask == null) {
            return;
        }

        speakTask.setStreamType(intent.getIntExtra("streamType", SoundConstant.STREAM_TTS));
        speakTask.setLanguage(intent.getStringExtra("language"));
        speakTask.speakNext();
    }

    /**
     * Text that TranslationUtils.isSsml accepts is parsed as markup; anything else becomes a task
     * with that one string.
     */
    private SpeakTask parseSpeakTask(String text) {
        VaLog.debug("TranslationTtsConnector", "parseSpeakTask");
        SpeakTask speakTask;
        if (TranslationUtils.isSsml(text)) {
            speakTask = parseSsmlSpeakTask(text);
        } else {
            speakTask = new SpeakTask();
            speakTask.addItem(text);
        }
        return speakTask;
    }

    /**
     * Can return null when no speak element was seen or when an audio tag lacks a src. On a parse
     * exception the items gathered up to that point are returned. Example: "<speak>Hello<audio
     * src=' a.mp3 '/>Bye</speak>" gives "Hello", AudioTag("a.mp3"), "Bye".
     */
    private SpeakTask parseSsmlSpeakTask(String text) {
        SpeakTask speakTask = null;
        try (InputStream ins = new ByteArrayInputStream(text.getBytes("UTF-8"))) {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
            xmlPullParser.setInput(ins, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each START_TAG may replace the task: a second speak element starts a new
                        // empty task, and an empty result sets it to null, dropping earlier items.
                        speakTask = parseTag(tagName, xmlPullParser, speakTask).orElse(null);
                        break;
                    case XmlPullParser.TEXT:
                        String content = xmlPullParser.getText();
                        // Text outside any speak element is ignored because no task exists yet.
                        if (speakTask != null && !TextUtils.isEmpty(content)) {
                            speakTask.addItem(content);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (UnsupportedEncodingException exception) {
            VaLog.d("TranslationTtsConnector", "[parseSsmlSpeakTask] UnsupportedEncodingException!");
        } catch (XmlPullParserException exception) {
            VaLog.d("TranslationTtsConnector", "[parseSsmlSpeakTask] XmlPullParserException!");
        } catch (IOException exception) {
            VaLog.d("TranslationTtsConnector", "[parseSsmlSpeakTask] IOException!");
        }
        return speakTask;
    }

    /**
     * Returns a new task for speak, adds an AudioTag for audio, and keeps the current task for any
     * other tag name.
     */
    private Optional<SpeakTask> parseTag(String tagName,
        XmlPullParser xmlPullParser, SpeakTask speakTask) {
        SpeakTask newSpeakTask;
        if ("speak".equals(tagName)) {
            newSpeakTask = new SpeakTask();
            return Optional.of(newSpeakTask);
        } else if ("audio".equals(tagName)) {
            String src = xmlPullParser.getAttributeValue(null, "src");
            VaLog.debug("TranslationTtsConnector", "[parseSsmlSpeakTask] src: " + src);
            // An audio tag without src, or one before any speak element, yields empty, which makes
            // the caller drop its task.
            if (speakTask == null || src == null) {
                VaLog.e("TranslationTtsConnector", "[parseSsmlSpeakTask] speakTask or src is null!");
                return Optional.empty();
            }
            // The src is trimmed; a blank value adds nothing but keeps the task.
            String url = src.trim();
            if (!TextUtils.isEmpty(url)) {
                speakTask.addItem(new AudioTag(url));
            }
        } else {
            VaLog.e("TranslationTtsConnector", "[parseSsmlSpeakTask] tagName is error!");
        }
        return Optional.ofNullable(speakTask);
    }

    /**
     * Used by both error paths: the current task loses its items and flags, and deferred intents
     * are discarded.
     */
    private void clearSpeakTasks() {
        if (speakTask != null) {
            speakTask.reset();
        }
        if (speakQueue != null) {
            speakQueue.clear();
        }
    }

    /**
     * With no task yet, nothing counts as speaking, so the first speak call always proceeds.
     */
    private boolean isSpeaking() {
        boolean isSpeaking = false;
        if (speakTask != null) {
            isSpeaking = speakTask.isTaskSpeaking();
        } else {
            VaLog.d("TranslationTtsConnector", "mSpeakTask is null!");
        }
        VaLog.debug("TranslationTtsConnector", "isSpeaking：" + isSpeaking);
        return isSpeaking;
    }

    /**
     * Sets engine logging, logs the engine version and releases the engine, then builds InitParams
     * and calls doInit. Each of the two blocks catches its own errors, so a failure in the first
     * still lets doInit run; doInit's result is only logged.
     */
    private void initialTts() {
        VaLog.debug("TranslationTtsConnector", "initialTts begin");

        if (ttsService == null) {
            return;
        }

        try {
            ttsService.setLogLevel(2, false, ttsCallback);
            VaLog.info("TranslationTtsConnector", "close HWTTS SDK debug log ");
            VaLog.info("TranslationTtsConnector", "hwTTS SDK Version:"
                + ttsService.getVersion(ttsCallback));
            ttsService.doRelease(ttsCallback);
        } catch (RemoteException e) {
            VaLog.e("TranslationTtsConnector", "getVersion exception");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationTtsConnector", "getVersion IllegalStateException");
        } catch (Exception e) {
            VaLog.e("TranslationTtsConnector", "getVersion Exception");
        }

        InitParams params = createInitParams();

        try {
            boolean isInitSuc = ttsService.doInit(params, ttsCallback);
            VaLog.info("TranslationTtsConnector", "initialTts " + (isInitSuc ? "success" : "fail"));
            ttsService.setIsSaveTtsData(false, ttsCallback);
        } catch (RemoteException e) {
            VaLog.e("TranslationTtsConnector", "doInit exception");
        } catch (IllegalStateException e) {
            VaLog.e("TranslationTtsConnector", "doInit IllegalStateException");
        } catch (Exception e) {
            VaLog.e("TranslationTtsConnector", "doInit Exception");
        }
    }

    /**
     * Keys come from WhiteboxCipher.decrypt4Aes on constants, and the rest from device properties
     * and build info.
     */
    private InitParams createInitParams() {
        InitParams params = new InitParams();
        String decryptKey = WhiteboxCipher.decrypt4Aes(
                "0Q9NwvGPgSkj5ITd7qffuA==lYQwEWvdSYM8F_sd9Zl7Sfn7QgjPE15QZvpF-"
                        + "DhJ4Bj05FxDQUPi4UtsAOQX8ao-");
        params.setAccessKey(decryptKey);
        String decryptKey2 = WhiteboxCipher.decrypt4Aes(
                "R210k-nREruLdeeSSJE25A==fCyrmN5_Gn0y3SzxTjuUhaD0sFoQEssbPaSZp8N"
                        + "lKFnSekChng5NGJr6sANQROif");
        params.setSecretKey(decryptKey2);
        params.setDeviceId(getDeviceId());

        String manufacturer = PropertyUtil.j();
        // Only the second manufacturer value selects speaker 1; every other value, including the
        // first, selects 0.
        if ("HUAWEI".contentEquals(manufacturer)) {
            params.setSpeaker(0);
        } else if ("HONOR".contentEquals(manufacturer)) {
            params.setSpeaker(1);
        } else {
            params.setSpeaker(0);
        }


        // TranslationUtils.isOversea() picks mode 0; otherwise mode 1 is used.
        if (TranslationUtils.isOversea()) {
            params.setTtsMode(0);
        } else {
            params.setTtsMode(1);
        }

        params.setDeviceType(0);
        params.setDeviceName(Build.MODEL);
        params.setOsVersion(Build.VERSION.RELEASE);
        params.setRomVersion(PropertyUtil.f());
        VaLog.debug("TranslationTtsConnector", "hwTTS params set ok");
        return params;
    }

    /**
     * A missing ID is only logged; null or empty is returned as is and passed on to InitParams.
     */
    private String getDeviceId() {
        String deviceId = TranslationUtils.getDeviceId(context);
        if (deviceId == null || TextUtils.isEmpty(deviceId)) {
            VaLog.e("TranslationTtsConnector", "getDeviceId fail!");
        }
        return deviceId;
    }

    /**
     * Logs focus changes only and takes no further action.
     */
    private static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int i) {
            VaLog.debug("TranslationTtsConnector", "onAudioFocusChange:" + i);
        }
    }


    /**
     * Binds the engine: the plugin binder gives a split binder, which is wrapped as ITtsService
     * and then initialized. All state is written through owner.
     */
    private class Connection implements ServiceConnection {
        TranslationTtsConnector owner;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d("TranslationTtsConnector", "onServiceConnected");
            IPluginService iPluginService = IPluginService.Stub.asInterface(service);

            try {
                IBinder iBinder = iPluginService
                        .getSplitBinder(524288);
                if (iBinder == null) {
                    VaLog.e("TranslationTtsConnector", "iBinder = null");
                    return;
                }
                owner.ttsService = ITtsService.Stub.asInterface(iBinder);
                if (owner.ttsService == null) {
                    VaLog.e("TranslationTtsConnector", "mService is null");
                    return;
                }

                // The callback must exist before initOnAppStart and initialTts, because both pass
                // it to the service.
                owner.ttsCallback = new TtsEngineCallback(owner, owner.audioLister);
                VaLog.debug("TranslationTtsConnector", "initOnAppStart begin...");
                owner.ttsService.initOnAppStart(owner.ttsCallback);
                owner.initialTts();
            } catch (RemoteException e) {
                VaLog.e("TranslationTtsConnector", "initOnAppStart exception");
            } catch (IllegalStateException e) {
                VaLog.e("TranslationTtsConnector", "initOnAppStart IllegalStateException");
            } catch (Exception e) {
                VaLog.e("TranslationTtsConnector", "initOnAppStart Exception");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.debug("TranslationTtsConnector", "onServiceDisconnected");
            owner.ttsService = null;
            owner.connection = null;
        }
    }

    /**
     * Engine listener on a binder thread; weak references keep the remote stub from holding the
     * connector and focus listener alive, and each callback gives up when the connector is gone.
     */
    private static class TtsEngineCallback extends ITtsListener.Stub {
        private WeakReference<TranslationTtsConnector> mWeakReference;

        private WeakReference<MainContract.AudioLister> audioReference;

        TtsEngineCallback(TranslationTtsConnector instance, MainContract.AudioLister audioLister) {
            mWeakReference = new WeakReference<>(instance);
            audioReference = new WeakReference<>(audioLister);
        }

        @Override
        public void onStart(String serial) {
            VaLog.debug("TranslationTtsConnector", "onStart Serial:" + serial);
        }

        @Override
        public void onProgress(String serial, byte[] buffer, int progress) {
            VaLog.debug("TranslationTtsConnector", "onProgress Serial:" + serial + ",progress:" + progress);
        }

        @Override
        public void onFinish(String serial) {
            VaLog.debug("TranslationTtsConnector", "onFinish Serial:" + serial);
        }

        /**
         * An engine error ends the whole task and drops deferred intents, the same as a media
         * error.
         */
        @Override
        public void onError(String serial, String errorMessage) {
            VaLog.debug("TranslationTtsConnector", "onError Serial:"
                + (TextUtils.isEmpty(serial) ? "" : serial) + ", errorMessage:" + errorMessage);
            TranslationTtsConnector connector = mWeakReference.get();
            if (connector != null) {
                connector.clearSpeakTasks();

                if (audioReference.get() != null) {
                    audioReference.get().abandonAudio();
                }
            }
        }

        @Override
        public void onEvent(int eventID, Bundle arg1) {
        }

        /**
         * Marks the task as started only once; later chunks of the same task leave the flag as is.
         */
        @Override
        public void onSpeechStart(String serial) {
            VaLog.debug("TranslationTtsConnector", "onSpeechStart Serial:" + serial);

            TranslationTtsConnector connector = mWeakReference.get();
            if (connector == null) {
                return;
            }
            if (connector.speakTask == null || connector.speakTask.isSpeechStarted()) {
                return;
            }
            connector.speakTask.setSpeechStarted(true);

        }

        /**
         * Example: progress values 0, 50 and 100 call ScreenUtil.a(), while 25 or 75 only log.
         */
        @Override
        public void onSpeechProgressChanged(String serial, int progress) {
            if (progress % 50 == 0) {
                ScreenUtil.a();
            }
            VaLog.debug("TranslationTtsConnector", "onSpeechProgressChanged " + serial + " progress:" + progress);
        }

        /**
         * A serial of "end" is ignored, so it neither advances the task nor releases focus.
         */
        @Override
        public void onSpeechFinish(String serial) {
            VaLog.debug("TranslationTtsConnector", "onSpeechFinish," + serial);
            if (TextUtils.equals(serial, "end")) {
                return;
            }
            TranslationTtsConnector connector = mWeakReference.get();
            if (connector == null) {
                return;
            }
            // More items: continue this task and keep focus. Otherwise reset, abandon focus, then
            // start the next queued intent.
            if (connector.speakTask != null) {
                if (!connector.speakTask.isQueueEmpty()) {
                    connector.speakTask.speakNext();
                    return;
                } else {
                    connector.speakTask.reset();
                }
            }
            if (audioReference.get() != null) {
                audioReference.get().abandonAudio();
            }

            connector.pollSpeakTask();
        }
    }
}
