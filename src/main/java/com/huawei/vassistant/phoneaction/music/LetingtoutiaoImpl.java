/*
 * Bridges the music-control calls of MusicServiceManager to the fast app in LETING_PACKAGE through
 * the shared MessageChannelManager. init and each transport control first check that the app's
 * channel is already open. Play, pause, previous and next all go through sendMessage, which packs
 * a numeric code and an action word into a Bundle, sends it, and reports OK or an error through
 * the callback. Song and search-list playback are answered as unsupported without touching the
 * channel.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.Context;
import android.os.Bundle;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.SongItem;

public class LetingtoutiaoImpl extends MusicServiceManager {
    private static final String TAG = "LetingtoutiaoImpl";
    private static final String LETING_PACKAGE = "com.application.leting";
    /**
     * Codes carried in the "code" entry of each outgoing message; each control method pairs one of
     * them with an action word sent as "data".
     */
    private static final int PLAY_TYPE = 1001;
    private static final int PAUSE_TYPE = 1002;
    private static final int PREV_TYPE = 2001;
    private static final int NEXT_TYPE = 2002;

    public LetingtoutiaoImpl(Context context) {
        super(context);
    }

    @Override
    public void init(Callback callback) {
        VaLog.d(TAG, "init");
        // Reports OK only when a channel to the package is already open, because init never opens
        // one itself. Unlike sendMessage, this method needs a non-null callback.
        if (MessageChannelManager.getInstance().isFastAppOpen(LETING_PACKAGE)) {
            callback.callback(MusicResultCode.OK, new Bundle());
        } else {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void playMusic(SongItem songItem, Callback callback) {
        callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void playMusic(Callback callback) {
        sendMessage(PLAY_TYPE, "play", callback);
    }

    @Override
    public void pauseMusic(Callback callback) {
        sendMessage(PAUSE_TYPE, "pause", callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        sendMessage(PREV_TYPE, "prev", callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        sendMessage(NEXT_TYPE, "next", callback);
    }

    /**
     * Example: playNextMusic sends code 2002 with data "next". The callback gets OK as soon as the
     * message is handed to the channel, without waiting for any reply from the app. It gets
     * RESULT_CODE_OTHER_ERROR when no open channel exists. A null callback is skipped, so the call
     * can also be fire-and-forget.
     */
    public final void sendMessage(int code, String action, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("data", action);
        VaLog.debug(TAG, "sendMessage, code: {}, data: {}", code, action);
        ChannelMessage message = ChannelMessage.parse(bundle);
        MusicResultCode result = MusicResultCode.OK;
        if (MessageChannelManager.getInstance().isFastAppOpen(LETING_PACKAGE)) {
            MessageChannelManager.getInstance().sendMessage(LETING_PACKAGE, message);
        } else {
            result = MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }

        if (callback != null) {
            callback.callback(result, new Bundle());
        }
    }
    @Override
    public void playSearchList(MusicCardData musicCardData, String playIndex, Callback callback) {
        callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }
}
