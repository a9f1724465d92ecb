package com.huawei.voiceball;

/**
 * Told when the voice ball render has finished its set-up.
 */
public interface OnInitCompleteListener {
    void onComplete();
}
