/*
 * Contract for the native speaker-recognition engine: create it with an NVSLConfig, start an
 * operation (enrolling, adapting, identifying, language detection, audio check or consistency
 * check), then cancel or destroy it. Every start method takes an NVSLAudioListener that supplies
 * audio on demand and receives signal, pull-boundary, VAD and cancel callbacks.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

import java.util.List;

interface NativeNVSL 
{
    /**
     * Only startIdentifying and startDetectingLanguage take a result listener.
     */
    public interface NVSLResultListener
    {
        void onIdentificationResult(ResultJni result);
    }

    public interface NVSLAudioListener
    {
        /**
         * numSamples is the capacity of the buffer being filled; returning null supplies no
         * samples.
         */
        AudioChunk onGetAudioChunk(int numSamples);

        void onSignalUpdate(AudioInfoJni signalInfo);

        void onStartAudioPull(String audioFile);

        void onStopAudioPull(String audioFile);

        void onGetExtVadInterval(String audioFile, boolean bAudioBeginFlag, int[] elements);

        void onCanceled();
    }

    void setVerboseLogging(boolean verbose);

    boolean create(NVSLConfig config);

    boolean startEnrolling(String confSetName, List<String> audioFiles, int options, NVSLAudioListener listener);

    boolean startAdapting(String confsetName, String voiceprint, int options, NVSLAudioListener listener);

    boolean startIdentifying(List<String> voiceprints, int numberOfidentifiedSpks, int options,
            boolean preSegmentingDetected, int startPcmIdx, NVSLAudioListener listener, NVSLResultListener resultListener);

    boolean startDetectingLanguage(int length, NVSLAudioListener listener, NVSLResultListener resultListener);
    
    boolean startAudioCheck(int maxNumHints, int maxEnrollmentTime, NVSLAudioListener listener);

    boolean startCheckConsistency(List<String> audioFiles, int options, NVSLAudioListener listener);
    
    boolean isExtVadEnabled();
    
    void cancel();

    void destroy();
}
