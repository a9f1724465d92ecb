package com.huawei.vassistant.reader.player.listener;

/**
 * Listener for audio track play(for player)
 *
 */
public interface AudioTrackPlayListener {
    /**
     * notify playing status:partial finish play
     *
     * @param bufferSize audio track current buffer size
     */
    void onPartialFinish(int bufferSize);

    /**
     * notify playing status:total finish play
     */
    void onTotalFinish();
}
