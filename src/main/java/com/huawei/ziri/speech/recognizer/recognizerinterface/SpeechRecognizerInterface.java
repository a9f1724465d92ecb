/*
 * Declares the operations the manager calls on a speech engine: creation and initialization,
 * listening control, audio input, lexicon upload, language and engine switching, and teardown. The
 * manager calls createRecognizer before initialize, and it calls unregisterReceiver before
 * destroy.
 */
package com.huawei.ziri.speech.recognizer.recognizerinterface;

import android.content.Context;
import android.content.Intent;

import com.huawei.ziri.speech.VARecognitionListener;

import java.util.ArrayList;

public interface SpeechRecognizerInterface {

    /**
     * Takes serviceMode before recognizerType, the reverse of the manager's
     * createSpeechRecognizer.
     */
    void createRecognizer(Context context, int serviceMode, int recognizerType);

    /**
     * The manager passes a recognition mode value here.
     */
    void initialize(int mLocalSize);

    void startListening(Intent recognizerIntent, String grammar);

    void stopListening();

    void cancelListening();

    void setVARecognitionListener(VARecognitionListener listener);

    void recognizeFormText(Intent recognizerIntent, String dataString);

    void setCurrentRecognizer(int recognizer);

    int getCurrentRecognizer();

    void setCurrentGrammar(String grammar);

    void setRunning(boolean inputState);

    boolean isInitialized();

    void unregisterReceiver();

    void destroy();

    void changeLanguageModel();

    void writeAudio(byte[] dataBuffer, int length);

    void startSpeekEnglish(String word);

    /**
     * The manager's uploadData passes its dataName here as requestId.
     */
    void startContactLexicon(ArrayList<String> data, String requestId, int updateType);

    void changeTranslationMode(String languag);

    String getCurrentTranslationMode();

    void startTextTranslationListening(String data, String languageString);

    void change8K16KRecognizeEngine(boolean isconnected);

    int getEngineType();

    void setInputState(boolean inputState);
}
