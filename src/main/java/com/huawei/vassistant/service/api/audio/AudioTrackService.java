package com.huawei.vassistant.service.api.audio;

/**
 * AudioTrack service
 *
 */
public interface AudioTrackService {
    /**
     * write data
     *
     * @param dataPath dataPath
     * @param agent    agent
     * @param callback callback
     */
    void writeData(String dataPath, String agent, Callback callback);

    /**
     * play
     */
    void play();

    /**
     * play
     * @param numChannels numChannels
     */
    void play(int numChannels);

    /**
     * stops playing the data
     */
    void release();

    /**
     * init
     * @param channelCnt channel count
     * @param sampleRate sample rate
     */
    void init(int channelCnt, int sampleRate);

    /**
     * Get current Play state
     * @return Current Play state
     */
    int getPlayState();

    /**
     * Callback service
     *
     */
    interface Callback {
        /**
         * called when callback finished
         */
        void onFinish();
    }
}
