/*
 * Passes MediaSession transport callbacks for play, pause and seek to a NotificationInterface,
 * which initMediaSession sets to its ReaderMediaSession. Each callback is logged and forwarded
 * once, and the seek position is passed on unchanged, so all conversion and event posting happen
 * in the listener.
 */
package com.huawei.vassistant.reader.ui.notification.mediasession;

import android.media.session.MediaSession;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.ui.notification.NotificationInterface;

public class ReaderSessionCallback extends MediaSession.Callback {
    private static final String TAG = "ReaderSessionCallback";

    public final NotificationInterface listener;

    public ReaderSessionCallback(@NonNull NotificationInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        VaLog.info(TAG, "onPause");
        listener.onClickPause();
    }

    @Override
    public void onPlay() {
        VaLog.info(TAG, "onPlay");
        listener.onClickPlay();
    }

    @Override
    public void onSeekTo(long position) {
        VaLog.info(TAG, "onSeekTo");
        listener.onClickSeekTo(position);
    }
}
