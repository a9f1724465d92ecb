/*
 * Holds the source and target text of live translation, each as a final value and a partial value,
 * in LiveData the UI can observe. The setters use postValue, so any thread can publish. reset uses
 * setValue, so it must run on the main thread.
 */
package com.huawei.vassistant.simultaneous.ui.start;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * view model to handle realtime translation logic
 *
 */
public class TranslationViewModel extends ViewModel {
    public final MutableLiveData<String> sourceText = new MutableLiveData<>();
    public final MutableLiveData<String> targetText = new MutableLiveData<>();

    public final MutableLiveData<String> sourcePartialText = new MutableLiveData<>();
    public final MutableLiveData<String> targetPartialText = new MutableLiveData<>();

    public MutableLiveData<String> getSourcePartialText() {
        return sourcePartialText;
    }

    public MutableLiveData<String> getTargetPartialText() {
        return targetPartialText;
    }

    public MutableLiveData<String> getSourceText() {
        return sourceText;
    }

    public MutableLiveData<String> getTargetText() {
        return targetText;
    }

    /**
     * True when both source values are null or empty. A value posted but not yet delivered to the
     * main thread is not visible through getValue.
     */
    public boolean isTextEmpty() {
        return TextUtils.isEmpty(sourceText.getValue())
            && TextUtils.isEmpty(sourcePartialText.getValue());
    }

    public void setSourcePartialText(String sourcePartialText) {
        this.sourcePartialText.postValue(sourcePartialText);
    }

    public void setTargetPartialText(String targetPartialText) {
        this.targetPartialText.postValue(targetPartialText);
    }

    public void setSourceText(String sourceText) {
        this.sourceText.postValue(sourceText);
    }

    public void setTargetText(String targetText) {
        this.targetText.postValue(targetText);
    }

    /**
     * setValue writes at once, but a postValue queued before this call is delivered afterwards and
     * overwrites the emptied value.
     */
    public void reset() {
        sourceText.setValue("");
        targetText.setValue("");

        sourcePartialText.setValue("");
        targetPartialText.setValue("");
    }
}
