package com.huawei.vassistant.video.listener;

import android.widget.SeekBar;

import com.huawei.hms.videokit.player.WisePlayer;

/**
 * All player callbacks of the video screen in one type, so one object can be handed to every
 * listener setter of WisePlayer and to the seek bar.
 */
public interface OnWisePlayerListener extends WisePlayer.ErrorListener, WisePlayer.EventListener,
    WisePlayer.ResolutionUpdatedListener, WisePlayer.ReadyListener, WisePlayer.LoadingListener,
    WisePlayer.PlayEndListener, WisePlayer.SeekEndListener, WisePlayer.SubtitleUpdateListener,
    SeekBar.OnSeekBarChangeListener {
}
