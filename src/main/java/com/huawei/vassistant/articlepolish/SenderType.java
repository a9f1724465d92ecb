/*
 * Sender kinds that init passes to the model factory, plus INVALID.
 */
package com.huawei.vassistant.articlepolish;

public enum SenderType {
    INVALID, NOTEPAD, RECORDER,
}
