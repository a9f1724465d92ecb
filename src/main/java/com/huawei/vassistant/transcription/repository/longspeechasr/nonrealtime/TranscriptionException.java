/*
 * Unchecked exception whose getMessage returns the same fixed text however it was created; only
 * the default constructor exists.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

import androidx.annotation.Nullable;

public class TranscriptionException extends RuntimeException {
    @Nullable
    @Override
    public String getMessage() {
        return "TranscriptionException happened";
    }
}
