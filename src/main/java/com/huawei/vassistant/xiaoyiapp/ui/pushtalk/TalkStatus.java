/*
 * States of the hold-to-talk button: idle, held, and slid up.
 */
package com.huawei.vassistant.xiaoyiapp.ui.pushtalk;

public enum TalkStatus {
    IDLE,
    PRESS,
    SLIDE_UP;
}
