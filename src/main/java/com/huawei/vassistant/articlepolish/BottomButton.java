/*
 * Actions the bottom bar reports through its click callback.
 */
package com.huawei.vassistant.articlepolish;

public enum BottomButton {
    COPY,
    REPLACE,
    INSERT,
    SAVE,
}
