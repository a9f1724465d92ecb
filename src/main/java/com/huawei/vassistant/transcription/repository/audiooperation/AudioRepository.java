package com.huawei.vassistant.transcription.repository.audiooperation;

/**
 * AudioRepository
 *
 */
public interface AudioRepository {

    /**
     * startRecording
     *
     * @param uri uri
     */
    void startRecording(String uri);

    /**
     * resumeRecording
     */
    void resumeRecording();

    /**
     * stopRecording
     *
     * @param isToPause whether to pause recording
     */
    void stopRecording(boolean isToPause);

    /**
     * release
     */
    void release();


    /**
     * release audio record service
     */
    void releaseAudioRecordService();

    /**
     * prepareReplayResources
     *
     * @param uri uri
     */
    void prepareReplayResources(String uri);

    /**
     * resumePlaying
     */
    void resumePlaying();

    /**
     * startPlaying
     */
    void startPlaying();

    /**
     * stopPlaying
     *
     * @param isToPause whether to pause rather than stop playback
     */
    void stopPlaying(boolean isToPause);

    /**
     * setVolume
     *
     * @param leftVolume  leftVolume
     * @param rightVolume rightVolume
     */
    void setVolume(float leftVolume, float rightVolume);

    /**
     * speedPlay
     *
     * @param speed speed
     */
    void speedPlay(float speed);

    /**
     * seekTo
     *
     * @param position position
     */
    void seekTo(long position);

    /**
     * setSpeakerOn
     */
    void setSpeakerOn();

    /**
     * setSpeakerOff
     */
    void setSpeakerOff();
}
