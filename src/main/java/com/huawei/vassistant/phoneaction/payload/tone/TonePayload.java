/*
 * Mutable holder for one string, the selected tone, read and written through a plain getter and
 * setter.
 */
package com.huawei.vassistant.phoneaction.payload.tone;

/**
 * 音色payload
 *
 */
public class TonePayload {
    private String selectedTone;

    public String getSelectedTone() {
        return this.selectedTone;
    }

    public void setSelectedTone(String selectedTone) {
        this.selectedTone = selectedTone;
    }
}
