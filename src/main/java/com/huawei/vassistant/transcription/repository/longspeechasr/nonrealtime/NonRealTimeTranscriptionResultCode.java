/*
 * Empty class that declares no constants or methods.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

public class NonRealTimeTranscriptionResultCode {
}
