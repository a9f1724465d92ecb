/*
 * Wraps the platform TextToSpeech engine behind ITTSEngine and relays its utterance callbacks to
 * one VAUtteranceProgressListener. Each speak call becomes a handler message, and messages sent
 * before the engine reports successful initialization wait in a queue until the init callback
 * posts them. The handler runs handleSpeak, which sets the language, maps the caller's stream
 * extra and speaks with queue flush. cancel and stop both halt playback, but only cancel keeps the
 * next onDone from reaching the listener.
 */
package com.huawei.ziri.speech.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;
import com.huawei.ziri.util.ZiriUtil;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * Google TTS engine class, using google framework api to play TTS
 *
 */
public final class GoogleTTSEngine implements ITTSEngine {

    private static final int MSG_SPEAK = 0;

    private static final String TAG = "GoogleTTSEngine";

    /**
     * Intent extra key read by handleSpeak; its int value is copied into the speak bundle under
     * STREAM_TYPE_GOOGLE.
     */
    private static String STREAM_TYPE_IFLY = "stream";

    private static String STREAM_TYPE_GOOGLE = "streamType";

    private boolean mIsInit;

    /**
     * Set by cancel and cleared by stop and by every engine callback except onStop; while set,
     * onDone is not forwarded.
     */
    private boolean mSpeakCanceled;

    private VAUtteranceProgressListener mTtsListener;

    /**
     * Holds speak messages sent before initialization; onInit drains them in arrival order.
     */
    private final Queue<Message> mPendingTasks = new LinkedList<Message>();

    private Context mContext;

    private TextToSpeech mTts;

    private UtteranceProgressListener mListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String utteranceId) {
            VALog.e(TAG, "onStart utteranceId:" + utteranceId);
            if (mTtsListener != null) {
                mTtsListener.onStart();
            }
            // Clears a leftover cancel so that this utterance's completion is reported.
            mSpeakCanceled = false;
        }

        @Override
        public void onDone(String utteranceId) {
            VALog.e(TAG, "onDone utteranceId:" + utteranceId);
            if (mTtsListener != null && !mSpeakCanceled) {
                mTtsListener.onDone();
            }
            mSpeakCanceled = false;
        }

        @Override
        public void onError(String utteranceId) {
            VALog.e(TAG, "onError");
            if (mTtsListener != null) {
                mTtsListener.onError();
            }
            mSpeakCanceled = false;
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            VALog.e(TAG, "onError utteranceId:" + utteranceId + " errorCode:" + errorCode);
            // Routes the coded error through the one-argument form, so the listener gets a single
            // onError either way.
            onError(utteranceId);
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            VALog.e(TAG, "onStop utteranceId:" + utteranceId);
        }
    };

    private TextToSpeech.OnInitListener mOnInitListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int result) {
            VALog.i(TAG, "OnInitListener onInit result = " + result);
            if (result == TextToSpeech.SUCCESS) {
                VALog.i(TAG, "onInit success");
                mIsInit = true;
                // If init fails, mIsInit stays false and every later speak call keeps queueing.
                while (!mPendingTasks.isEmpty()) {
                    mHandler.sendMessage(mPendingTasks.poll());
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so every mTts.speak
     * call runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEAK:
                    handleSpeak((Intent) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    public GoogleTTSEngine(Context context) {
        mContext = context;
        mTts = new TextToSpeech(mContext, mOnInitListener, TAG);
        mTts.setOnUtteranceProgressListener(mListener);
    }

    @Override
    public void setUtteranceProgressListener(VAUtteranceProgressListener listener) {
        mTtsListener = listener;
    }

    @Override
    public void speak(String content, Intent parmas) {
        VALog.i(TAG, "speak");
        Message msg = Message.obtain(mHandler, MSG_SPEAK);
        // Copies the caller's intent before adding text; an existing "text" extra wins, e.g.
        // content "hi" with extra "yo" speaks "yo".
        Intent request = new Intent(parmas);
        if (content != null && !request.hasExtra("text")) {
            request.putExtra("text", content);
        }
        msg.obj = request;
        if (!mIsInit) {
            mPendingTasks.offer(msg);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void stop() {
        VALog.i(TAG, "stop");
        mSpeakCanceled = false;
        if (mTts != null) {
            mTts.stop();
        }
    }

    @Override
    public void cancel() {
        VALog.i(TAG, "cancel");
        // Marks the stop as a cancel so that a following onDone is not passed on; stop clears this
        // flag instead.
        mSpeakCanceled = true;
        if (mTts != null) {
            mTts.stop();
        }
    }

    @Override
    public boolean isSpeaking() {
        boolean isSpeaking = false;
        if (mTts != null) {
            isSpeaking = mTts.isSpeaking();
        }
        return isSpeaking;
    }

    @Override
    public void destroy() {

        Log.d(TAG, "destroy");
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
    }

    private void handleSpeak(Intent parmas) {
        String content = parmas.getStringExtra("text");
        VALog.d(TAG, "handleSpeak, TTS content = " + content);
        // The language is reapplied on every request, so a change in the app's language takes
        // effect on the next utterance; the result is only logged.
        checkLanguage();
        Bundle params = new Bundle();
        // Without the extra the bundle stays empty and the engine uses its default stream.
        if (parmas.hasExtra(STREAM_TYPE_IFLY)) {
            params.putInt(STREAM_TYPE_GOOGLE, parmas.getIntExtra(STREAM_TYPE_IFLY, AudioManager.STREAM_MUSIC));
        }
        // QUEUE_FLUSH drops any playing or queued utterance, so each request replaces the one
        // before; all requests share one id.
        mTts.speak(content, TextToSpeech.QUEUE_FLUSH, params, "UniqueID");
    }

    private void checkLanguage() {
        VALog.i(TAG, "checkLanguage");
        Locale locale = ZiriUtil.getLocale(ZiriUtil.getCurrentLang());
        VALog.i(TAG, "locale in setting: " + locale);
        int result = mTts.setLanguage(locale);
        VALog.i(TAG, "setLanguage result = " + result);
    }
}
