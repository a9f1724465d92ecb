/*
 * Declares a class with no fields or methods.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

public class ReplacementInfo {
}
