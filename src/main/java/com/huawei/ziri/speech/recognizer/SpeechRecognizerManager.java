/*
 * Keeps one shared coordinator in front of a speech engine. Callers get it through getInstance and
 * call createSpeechRecognizer, which stores the context and mode and builds or rebuilds the
 * Nuance-backed engine. They then set a listener, call initialize, call startListening and stream
 * audio with writeAudio. Most other methods forward to the current engine, and they do nothing or
 * return a fallback value when no engine exists. destroy drops the engine, and a later
 * startListening rebuilds it from the stored context, mode and listener.
 */
package com.huawei.ziri.speech.recognizer;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.speech.VARecognitionListener;
import com.huawei.ziri.speech.recognizer.recognizerinterface.SpeechRecognizerInterface;

import java.util.ArrayList;

public class SpeechRecognizerManager {
    /**
     * Intent extra key under which startListening stores the requested recognizer constant;
     * handleStartListening reads it back with RECOGNIZER_ALL as the default.
     */
    public static final String KEY_RECOGNIZER = "RECOGNIZER";

    public static final int RECOGNIZER_ALL = 0;

    public static final int RECOGNIZER_NLP = 1;

    public static final int RECOGNIZER_LOCAL = 2;

    public static final int RECOGNIZER_LOCAL_EN = 3;

    public static final int RECOGNIZER_VOICE_TRANSLATION = 4;

    public static final int RECOGNIZER_TEXT_TRANSLATION = 5;

    private static final String TAG = "SpeechRecognizerManager";

    /**
     * Lazily created by getInstance; the constructor is not private, so other instances can still
     * be made.
     */
    private static SpeechRecognizerManager mSpeechRecognizerManager = null;

    /**
     * Service mode, first set by createSpeechRecognizer and then overwritten on each start from
     * the intent's KEY_RECOGNITION_MODE extra, which is 0 when absent.
     */
    private int mMode = 0;

    private Context mContext = null;

    /**
     * 记录上次的语音识别传递的参数
     */
    private Intent mRecognizerIntent = null;

    private VARecognitionListener mListener = null;

    /**
     * Recognizer constant for the current session; createNuanceRecognizer sets
     * RECOGNIZER_LOCAL_EN, and each start replaces it with the requested value.
     */
    private int mCurrentRecognizer = RECOGNIZER_ALL;

    /**
     * Engine used by every forwarding method; in this class it only ever holds the Nuance engine
     * or null.
     */
    SpeechRecognizerInterface mCurrentSpeechRecognizer;

    SpeechRecognizerInterface mNuanceSpeechRecognizer;

    /**
     * Only stored and returned here; the manager itself never reads it.
     */
    private boolean mIsOneShot = false;

    private boolean mIsInputState = false;

    public boolean isOneShot() {
        return mIsOneShot;
    }

    public void setIsOneShot(boolean mIsOneShot) {
        this.mIsOneShot = mIsOneShot;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two managers.
     */
    public static synchronized SpeechRecognizerManager getInstance() {
        if (mSpeechRecognizerManager == null) {
            mSpeechRecognizerManager = new SpeechRecognizerManager();
        }
        return mSpeechRecognizerManager;
    }

    /**
     * Note the argument order: recognizerType comes before serviceMode here, the reverse of the
     * engine's createRecognizer.
     */
    public SpeechRecognizerInterface createSpeechRecognizer(Context context, int recognizerType, int serviceMode) {
        VALog.d(TAG, "recognizerType:" + recognizerType + ":serviceMode:" + serviceMode);
        mMode = serviceMode;
        mContext = context;
        createNuanceRecognizer(context, recognizerType);
        return mCurrentSpeechRecognizer;
    }

    private void createNuanceRecognizer(Context context, int recognizerType) {
        VALog.i(TAG, "createNuanceRecognizer");
        if (mNuanceSpeechRecognizer == null) {
            mNuanceSpeechRecognizer = new NuanceSpeechRecognizerImp();
        } else if (mNuanceSpeechRecognizer.isInitialized()) {
            mNuanceSpeechRecognizer.destroy();
        }
        mNuanceSpeechRecognizer.createRecognizer(context, mMode, recognizerType);
        mCurrentSpeechRecognizer = mNuanceSpeechRecognizer;
        // Forced to RECOGNIZER_LOCAL_EN whatever recognizerType was passed; handleStartListening
        // restores the requested value afterwards.
        mCurrentRecognizer = RECOGNIZER_LOCAL_EN;
    }

    public void initialize(int recogMode) {
        // mContext is only set by createSpeechRecognizer, so a null context means that method was
        // never called.
        if (mContext == null) {
            throw new IllegalArgumentException("createSpeechRecognizer must be called first!");
        }
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.initialize(recogMode);
        }
    }

    public void startListening(Intent recognizerIntent, String grammarFileName, int recognizer, boolean needSemantic) {
        VALog.sd(TAG, "startListening!   grammarFileName :" + grammarFileName);
        // The parameters travel as intent extras because handleStartListening reads everything
        // back from the intent; for example, startListening(intent, "g", RECOGNIZER_NLP, true)
        // ends in setCurrentRecognizer(1) and startListening(intent, "g") on the engine.
        recognizerIntent.putExtra("KEY_EXTRA_GRAMMAR_NAME", grammarFileName);
        recognizerIntent.putExtra(KEY_RECOGNIZER, recognizer);
        recognizerIntent.putExtra("KEY_PARAM_NEED_SEMANTIC", needSemantic);
        handleStartListening(recognizerIntent);
    }

    public void writeAudio(byte[] dataBuffer, int length) {
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.writeAudio(dataBuffer, length);
        }
    }

    private void handleStartListening(Intent recognizerIntent) {
        mRecognizerIntent = recognizerIntent;
        String grammar = mRecognizerIntent.getStringExtra("KEY_EXTRA_GRAMMAR_NAME");
        int startRecognize = mRecognizerIntent.getIntExtra(KEY_RECOGNIZER, RECOGNIZER_ALL);
        // startListening does not set this extra, so the mode falls back to 0 unless the caller
        // already put KEY_RECOGNITION_MODE on the intent.
        mMode = mRecognizerIntent.getIntExtra("KEY_RECOGNITION_MODE", 0);
        mCurrentRecognizer = startRecognize;

        VALog.d(TAG, "handleStartListening:" + mMode + ":" + startRecognize + ":" + grammar);
        mCurrentSpeechRecognizer = mNuanceSpeechRecognizer;
        // Null only before the first create or after destroy; the engine is then rebuilt from the
        // stored context and mode, given the stored listener and initialized before use.
        if (mCurrentSpeechRecognizer == null) {
            createSpeechRecognizer(mContext, mCurrentRecognizer, mMode);
            // Reassigned because createNuanceRecognizer overwrote it with RECOGNIZER_LOCAL_EN.
            mCurrentRecognizer = startRecognize;
            mCurrentSpeechRecognizer.setVARecognitionListener(mListener);
            mCurrentSpeechRecognizer.initialize(mMode);
        }
        mCurrentSpeechRecognizer.setCurrentRecognizer(mCurrentRecognizer);
        mCurrentSpeechRecognizer.startListening(mRecognizerIntent, grammar);
    }

    /**
     * Stored even when no engine exists, so an engine recreated later in handleStartListening
     * still gets this listener.
     */
    public void setRecognitionListener(VARecognitionListener mListener) {
        this.mListener = mListener;
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.setVARecognitionListener(mListener);
        }
    }

    public void stopListening() {
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.stopListening();
        }

    }

    public void cancelListening() {
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.cancelListening();
        }

    }

    public void uploadData(ArrayList<String> datas, String dataName, int updateType) {
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.startContactLexicon(datas, dataName, updateType);
        }
    }

    public void change8K16KRecognizeEngine(boolean isRecognizeNetwork) {
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.change8K16KRecognizeEngine(isRecognizeNetwork);
        }
    }

    public int getEngineType() {
        if (mCurrentSpeechRecognizer != null) {
            return mCurrentSpeechRecognizer.getEngineType();
        }
        // Fixed fallback engine type returned when no engine exists.
        return 7;
    }

    public void destroy() {
        VALog.i(TAG, "destroy");
        // The receiver is unregistered before the engine is destroyed. Both recognizer fields are
        // cleared, so the next handleStartListening builds a fresh recognizer.
        if (mNuanceSpeechRecognizer != null) {
            mNuanceSpeechRecognizer.unregisterReceiver();
            mNuanceSpeechRecognizer.destroy();
            mNuanceSpeechRecognizer = null;
            mCurrentSpeechRecognizer = null;
        }
    }

    public boolean isInitialized() {
        if (mCurrentSpeechRecognizer != null
                && mCurrentSpeechRecognizer.isInitialized()) {
            return true;
        }
        return false;
    }

    public void changeLanguageModel() {
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.changeLanguageModel();
        }
    }

    /**
     * 获取当前的Recognizer
     *
     * @return 当前识别器的Recognizer，未创建时为-1
     */
    public int getCurrentRecognizer() {
        if (mCurrentSpeechRecognizer != null) {
            // Reports the engine's own value rather than the manager's mCurrentRecognizer field.
            return mCurrentSpeechRecognizer.getCurrentRecognizer();
        }
        return -1;
    }

    public void setInputState(boolean inputState) {
        // The flag is stored even without an engine, but it is only forwarded to an engine that
        // exists at this moment.
        this.mIsInputState = inputState;
        if (mCurrentSpeechRecognizer != null) {
            mCurrentSpeechRecognizer.setInputState(mIsInputState);
        }
        VALog.d(TAG, "inputState:" + mIsInputState);
    }
}
