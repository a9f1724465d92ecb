/*
 * Holds recognized words and related metadata; ReceiveMessageModel reads only the word list.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import java.util.List;

public class RecognizerResult {

    public int kind = 0;

    public List<String> words = null;

    public List<String> alternatives = null;

    public int confidence = 0;

    public String source = null;

    public List<String> getWords() {
        return words;
    }

    public void setAlternatives(List<String> alternatives) {
        this.alternatives = alternatives;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }
}
