/*
 * Declares what a drive-mode session handler must provide: event and recognizer-result handling,
 * state queries and close; only notifyModuleBarginEnd has a default, and it is empty.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import com.huawei.ziri.params.ParamsFromUi;

public interface BusinessModel {
    void close();

    int getSessionType();

    void handleEvent(ParamsFromUi paramsFromUi);

    void handleRecognizerResult(RecognizerResult recognizerResult, int i);

    boolean isCalling();

    boolean isComplete();

    boolean isNeedPlaySound();

    boolean isNeedSuspendCurrentSession();

    void setServiceMode(int i);

    default void notifyModuleBarginEnd() {
    }
}
