package com.huawei.vassistant.transcription.repository.audiooperation;

/**
 * AudioCallback
 *
 */
public interface AudioCallback {

    /**
     * AudioRecordCallback
     *
     */
    interface AudioRecordCallback {

        /**
         * onAudio
         *
         * @param data data
         */
        void onAudio(byte[] data);

        /**
         * onRecordStart
         */
        void onRecordStart();

        /**
         * onRecordStop
         */
        void onRecordStop();

        /**
         * onError
         */
        void onError();

        /**
         * onTimeElapsed
         *
         * @param timeMs timeMs
         */
        void onTimeElapsed(long timeMs);
    }

    /**
     * AudioPlayingCallback
     *
     */
    interface AudioPlayingCallback {
        /**
         * onReplayStart
         */
        void onReplayStart();

        /**
         * onReplayStop
         *
         * @param isToPause whether playback was paused rather than stopped
         */
        void onReplayStop(boolean isToPause);

        /**
         * onPlayComplete
         */
        void onPlayComplete();

        /**
         * onError
         */
        void onError();

        /**
         * onAudioPrepared
         *
         * @param duration durationMs
         */
        void onAudioPrepared(long duration);

        /**
         * onProgress
         *
         * @param position positionMs
         */
        void onProgress(int position);
    }
}
