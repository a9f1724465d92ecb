/*
 * Adds nothing to TranscriptionException, so it keeps the fixed message and differs only in type.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

public class TranscriptionInterruptedException extends TranscriptionException{}
