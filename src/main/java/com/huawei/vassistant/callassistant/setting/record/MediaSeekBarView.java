/*
 * Views of the row that is playing, given to the playback seek-bar listener, plus a hook to show
 * play or pause; CallRecordHolder implements it.
 */
package com.huawei.vassistant.callassistant.setting.record;

import android.widget.Chronometer;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 媒体Seekbar View
 *
 */
public interface MediaSeekBarView {
    @NonNull
    HwSeekBar getHwSeekBar();

    @NonNull
    Chronometer getPlayTime();

    @NonNull
    HwTextView getTotalTime();

    void switchPlayState(boolean isPlaying);
}
