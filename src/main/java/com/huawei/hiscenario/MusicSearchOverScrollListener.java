package com.huawei.hiscenario;

import com.huawei.hiscenario.features.musiclight.dialog.MusicSelDialog;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;

/**
 * Pulling the music dialog's search result list down past its top closes the dialog.
 */
public class MusicSearchOverScrollListener implements HwOnOverScrollListener {
    public final MusicSelDialog dialog;

    public MusicSearchOverScrollListener(MusicSelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOverScrollStart() {
    }

    @Override
    public void onOverScrolled(float distance) {
        if (distance > 0f) {
            dialog.dismiss();
        }
    }

    @Override
    public void onOverScrollEnd() {
    }
}
