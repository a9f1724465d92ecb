/*
 * Calls the caption window UI makes on its presenter: opening windows, settings and dialogs, and
 * handling the user's spoken input.
 */
package com.huawei.vassistant.caption.ui.window;

import android.content.Context;

public interface CaptionPresenter {
    void cancelUserSpeak();

    void notifyServiceFromUi(int closeWindow);

    void onConfigChanged();

    void prepareSpeakUserInput();

    void showCaptionWindow();

    void showSaveTextDialog();

    void showSetting(Context applicationContext);

    void speakUserInput(String text);
}
