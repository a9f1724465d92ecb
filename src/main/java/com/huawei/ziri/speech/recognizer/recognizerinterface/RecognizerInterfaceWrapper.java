/*
 * Abstract engine base that adds a search-field setter to the engine contract.
 */
package com.huawei.ziri.speech.recognizer.recognizerinterface;

public abstract class RecognizerInterfaceWrapper implements
        SpeechRecognizerInterface {// 该类用于包装

    public abstract void setSearchField(String field);
}
