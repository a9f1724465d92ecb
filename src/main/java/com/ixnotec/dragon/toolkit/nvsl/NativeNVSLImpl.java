/*
 * Binds NativeNVSL to the dmt_nvsl native library through JNI. create hands the native side a
 * single InputDeviceListener whose callbacks forward to whatever audioListener and resultListener
 * hold when each callback fires. Each start method therefore only swaps those fields before
 * calling its native entry point with the stored nativeHandle. The handle is 0 when no engine
 * exists; create must succeed before any start method can run, and every operation except
 * setVerboseLogging checks the handle first. The start methods and create turn native status codes
 * into booleans by comparing them with Status.OK.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

class NativeNVSLImpl implements NativeNVSL
{
    public class TaskType
    {
        public final static int SPK_ID_TASK = 0;
        public final static int SPK_ENR_TASK = 1;
        public final static int SPK_ID_CALIBRATION_TASK = 2;
        public final static int SPK_SEGME_TASK = 3;
        public final static int MULTI_SPK_ID_TASK = 4;
        public final static int LANGUAGE_ID_TASK = 5;
        public final static int LANGUAGE_ID_PREPROCESSING_TASK = 6;
    }

    /**
     * Return codes of the nvsl* native calls; create and every start method treat anything but OK
     * as failure.
     */
    public class Status 
    {
        public final static int OK = 0;
        public final static int ARGUMENT_ERROR = 1;
        public final static int MEMORY_ERROR = 2;
        public final static int FILE_ERROR = 3;
        public final static int CALLFLOW_ERROR = 4;
        public final static int SYSTEMCALL_ERROR = 5;
        public final static int HANDLE_ERROR = 6;
        public final static int INTERNAL_ERROR = 7;
        public final static int AUDIO_ERROR = 8;
        public final static int CONF_ERROR = 9;
        public final static int OTHER_ERROR = 10;
    }

    /**
     * Native pointer where 0 means no engine; set only by a successful create and reset to 0 by
     * destroy.
     */
    private long nativeHandle;
    private FileManager fileManager;
    
    /**
     * Read at the moment each callback fires; startIdentifying and startDetectingLanguage set it,
     * while the other start methods set it to null, so results meant for an earlier listener are
     * not delivered.
     */
    private NVSLResultListener resultListener;
    /**
     * Replaced by every start method that gets past the handle check; callbacks do nothing while
     * it is null, and onGetAudio then reports 0 samples.
     */
    private NVSLAudioListener audioListener;

    /**
     * Set to false when loading fails; calling any native method of this class then throws
     * UnsatisfiedLinkError.
     */
    static boolean libraryLoaded = true;

    static
    {
        try
        {
            // Runs once when the class is initialized, before any instance exists.
            System.loadLibrary("dmt_nvsl");
        }
        catch (UnsatisfiedLinkError e)
        {
            Logger.error(NativeNVSLImpl.class, "Failed to load native library.", e);
            libraryLoaded = false;
        }
    }

    public NativeNVSLImpl(FileManager fileManager) 
    {
        this.fileManager = fileManager;
    }

    @Override
    public final boolean create(NVSLConfig config) 
    {
        boolean bStatus = true;
        // Releases any previous engine first, so a second create does not leave the old handle
        // held; on the first call the handle is 0 and destroy logs its warning.
        destroy();
        
        if (config != null) 
        {
            // One-element array used as an out-parameter through which the native side returns the
            // new handle.
            long[] pHandle = new long[1];
            
            // The anonymous listener is handed to native code and outlives this call; it reaches
            // the listener fields through the enclosing instance.
            int status = nvslCreate(pHandle, fileManager, config, 
                    new InputDeviceListener() 
                    {
                        @Override
                        public final void onStartAudio(final String audioFile) 
                        {
                            if (audioListener != null)
                            {
                                audioListener.onStartAudioPull(audioFile);
                            }
                        }

                        @Override
                        public final void onStopAudio(final String audioFile) 
                        {
                            if (audioListener != null)
                            {
                                audioListener.onStopAudioPull(audioFile);
                            }
                        }

                        @Override
                        public final void onProcessedAudio(final AudioInfoJni signalInfo) 
                        {
                            if (audioListener != null)
                            {
                                audioListener.onSignalUpdate(signalInfo);
                            }
                        }

                        @Override
                        public final int onGetAudio(short[] targetArray) 
                        {
                            int audioSamples = 0;

                            if (audioListener != null) 
                            {
                                AudioChunk input = audioListener.onGetAudioChunk(targetArray.length);

                                if (input != null) 
                                {
                                    // Input audio chunk should not be larger than the buffer allocated.
                                    audioSamples = input.audioShorts.length;
                                    // The chunk must be no longer than targetArray, because
                                    // System.arraycopy throws IndexOutOfBoundsException if it
                                    // overruns. The returned count tells the native side how many
                                    // samples are valid, e.g. a 160-sample chunk copied into a
                                    // 320-slot array returns 160.
                                    System.arraycopy(input.audioShorts, 0, targetArray, 0, audioSamples);
                                }
                            }                            
                            return audioSamples;
                        }

                        @Override 
                        public final void onGetExtVadInterval(String audioFile, boolean bAudioBeginFlag, int [] elements) 
                        {
                            if (audioListener != null)
                            {
                                audioListener.onGetExtVadInterval(audioFile, bAudioBeginFlag, elements);
                            }
                        }

                        @Override
                        public final void onIdentificationResult(ResultJni result) 
                        {
                            if (resultListener != null)
                            {
                                resultListener.onIdentificationResult(result);
                            }
                            return;
                        }

                        @Override
                        public final void onCanceled()
                        {
                            if (audioListener != null)
                            {                              
                                audioListener.onCanceled();
                            }
                        }
                    });

            // A non-OK status and a zero handle both count as failure; nativeHandle then stays 0
            // from the destroy above.
            if (status != Status.OK || pHandle[0] == 0)
            {
                Logger.error(this, "Unable to create native NVSL (error status = " + status + ").");
                bStatus = false;
            }
            else
            {
                nativeHandle = pHandle[0];
            }
        }
        else
        {
            // A null config still destroys any existing engine before returning false.
            bStatus = false;
        }

        return bStatus;
    }

    @Override
    public final void destroy()
    {
        if (nativeHandle != 0) 
        {
            // Zeroing the handle right after release makes a second destroy only log a warning
            // instead of releasing again.
            nvslDestroy(nativeHandle);
            nativeHandle = 0;
        }
        else 
        {
            Logger.warn(this, "Error destroy NVSL: native NVSL does not exist!");
        }
    }

    @Override
    public final boolean startEnrolling(String speakerId, List<String> audioFiles, int numberOfAudios, NVSLAudioListener listener)
    {
        boolean bStatus = false;

        if (nativeHandle != 0) 
        {
            // These asserts run only when the JVM has assertions enabled.
            assert (audioFiles != null);
            assert (!audioFiles.isEmpty());
            
            // convert array list to string array
            final String[] tempArray = new String[audioFiles.size()];
            final String[] audioArray = audioFiles.toArray(tempArray);

            // for debug
            int counter = 1;
            for (String file : audioArray) 
            {
                new StringBuilder("audio file [").append(counter).append("]: ").append(file);
                counter++;
            }

            //dynamic update audio file at runtime
            audioListener = listener;
            // Enrollment delivers no identification results, so any earlier result listener is
            // dropped.
            resultListener = null;

            // speakerId is passed as the native parameter named cfgSetName and numberOfAudios as
            // lengthOfAllAudioMS, both unchanged.
            int status = nvslStartEnrolling(nativeHandle, speakerId, audioArray, numberOfAudios);
            if (status == Status.OK)
            {
                bStatus = true;
            }
        }
        else 
        {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        }

        return bStatus;
    }

    @Override
    public final boolean startAdapting(String speakerId, String voiceprint, int numberOfAudios, NVSLAudioListener listener) 
    {
        boolean bStatus = false;

        if (nativeHandle != 0) 
        {
            //dynamic update audio file at runtime
            audioListener = listener;
            resultListener = null;

            // numberOfAudios is passed unchanged as the native parameter named numOfAdaptionSec,
            // and voiceprint as vpFile.
            int status = nvslStartAdapting(nativeHandle, speakerId, voiceprint, numberOfAudios);
            if (status == Status.OK)
            {
                bStatus = true;
            }
        }
        else 
        {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        }

        return bStatus;
    }

    /**
     * Starts identification against the given list of voiceprint files.
     */
    @Override
    public final boolean startIdentifying(List<String> voiceprints, int numberOfIdentifiedSpks, int segmentSize, boolean speakerSegmentDetection, int initAudioDataSize, NVSLAudioListener listener, NVSLResultListener resultListener)
    {
        boolean bStatus = false;

        if (nativeHandle != 0)
        {       
            // An empty list returns false without replacing either listener or calling native
            // code.
            if (voiceprints.isEmpty())
            {
                Logger.warn(this, "To start identification against no voiceprint");
                bStatus = false;
            }
            else 
            {
                // convert array list to string array
                final String[] tempArray = new String [voiceprints.size()];
                final String[] voiceprintArray = voiceprints.toArray(tempArray);

                //for debug
                int counter = 1;
                for (String vp: voiceprintArray)
                {
                    new StringBuilder("Voiceprint [").append(counter).append("]: ").append(vp);
                    counter++;
                }

                //set listener
                audioListener = listener;
                this.resultListener = resultListener;

                // segmentSize is passed as the native parameter named lengthOfOneSegmentMS;
                // initAudioDataSize passes through unchanged.
                int status = nvslStartIdentifying(nativeHandle, voiceprintArray, numberOfIdentifiedSpks, segmentSize, speakerSegmentDetection, initAudioDataSize);
                if (status == Status.OK) 
                {
                    bStatus = true;
                }
                else 
                {
                    bStatus = false;
                }
            }
        }
        else
        {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        }

        return bStatus;
    }

    //This function passes the listeners to NVSL and starts language detection
    @Override
    public final boolean startDetectingLanguage(int numSegmentsNeeded, NVSLAudioListener listener, NVSLResultListener resultListener)
    {
        boolean bStatus = false;

        if (nativeHandle != 0) 
        { 
            //set listener
            audioListener = listener;
            this.resultListener = resultListener;
    
            // numSegmentsNeeded is passed as the native parameter named initAudioDataSize.
            int status = nvslStartDetectingLanuage(nativeHandle, numSegmentsNeeded);   
            if (status == Status.OK) 
            {
                bStatus = true;
            }
        }
        else
        {
            Logger.error(this, "Error starting nvsl language detection: native NVSL does not exist.");
        }
        
        return bStatus;
    }

    /**
     * Enable NVSL verbose logging.
     * 
     * @param verbose Whether to print verbose log.
     */
    @Override
    public final void setVerboseLogging(boolean verbose)
    {
        // Does not check nativeHandle, so it can be called before create.
        nvslEnableVerboseLogging(verbose);
    }

    @Override
    public final void cancel()
    {
        if (nativeHandle != 0)
        {
            // Without an engine this returns silently, unlike the start methods, which log an
            // error.
            nvslCancel(nativeHandle);
        }
    }

    @Override
    public final boolean startCheckConsistency(List<String> audioFiles, int lengthofVpBuffer, NVSLAudioListener listener)
    {
        boolean bStatus = false;
        
        if (nativeHandle != 0)
        {
            // initialize audio listener
            audioListener = listener;
            // Listeners are replaced before the size check, so they are set even on the
            // single-file path, which starts nothing.
            resultListener = null;

            assert(!audioFiles.isEmpty());
            // A single file returns true without calling native code.
            if(audioFiles.size() == 1)
            {
                //single file
                Logger.warn(this, "To check consistency based on only one file");
                bStatus = true;
            }
            else
            {
                // convert array list to string array
                final String[] tempArray = new String [audioFiles.size()];
                final String[] audioArray = audioFiles.toArray(tempArray);
    
                // for debug
                int counter = 0;
                for (String str: audioArray)
                {
                    new StringBuilder("audio file [").append(counter).append("]: ").append(str);
                    counter++;
                }
    
                int status = nvslStartCheckConsistency(nativeHandle, audioArray, lengthofVpBuffer);
                if (status == Status.OK) 
                {
                    bStatus = true;
                }
            }
        }
        else 
        {
            Logger.error(this, "Error starting nvsl consistency check: native NVSL does not exist.");
        }

        return bStatus;
    }

    @Override
    public final boolean startAudioCheck(int maxNumHints, int maxEnrollmentTime, NVSLAudioListener listener)
    {
        boolean bStatus = false;

        if (nativeHandle != 0)
        {
            // initialize audio listener
            audioListener = listener;
            resultListener = null;

            // The native call takes maxEnrollmentTime before maxNumHints, the reverse of this
            // method's parameter order.
            int status = nvslStartAudioCheck(nativeHandle, maxEnrollmentTime, maxNumHints);
            if (status == Status.OK)
            {
                bStatus = true;
            }
        }
        else 
        {
            Logger.error(this, "Error starting nvsl audio check: native NVSL does not exist.");
        }

        return bStatus;
    }

    @Override
    public final boolean isExtVadEnabled()
    {
        // Defaults to false, which is also the answer, after an error log, when no engine exists.
        boolean extVadEnabled = false;

        if (nativeHandle != 0)
        {
            extVadEnabled = nvslIsExtVadEnabled(nativeHandle);
        }
        else 
        {
            Logger.error(this, "Error calling isExtVadEnabled: native NVSL does not exist.");
        }

        return extVadEnabled;
    }

    /**
     * Writes the new handle into nvslHandlePt[0] and returns a Status code; deviceListener is what
     * native code calls back for audio, signal updates and results.
     */
    private native int nvslCreate(long[] nvslHandlePt, FileManager fileManager, NVSLConfig config, InputDeviceListener deviceListener);

    private native void nvslDestroy(long nvslHandlePt);

    private native int nvslStartEnrolling(long nvslHandlePt, String cfgSetName, String[] audioFiles, int lengthOfAllAudioMS);

    private native int nvslStartIdentifying(long nvslHandlePt, String[] vpFileList, int maxNumOfID, int lengthOfOneSegmentMS, boolean spkSegFlag, int initAudioDataSize);

    private native int nvslStartDetectingLanuage(long nvslHandlePt, int initAudioDataSize);

    private native int nvslStartAdapting(long nvslHandlePt, String cfgSetName, String vpFile, int numOfAdaptionSec);

    private native int nvslStartCheckConsistency(long nvslHandlePt, String[] audioFiles, int lengthofVpBuffer);

    private native int nvslStartAudioCheck(long nvslHandlePt, int maxEnrollmentTime, int maxNumHints);

    private native boolean nvslIsExtVadEnabled(long nvslHandlePt);
    
    private native void nvslCancel(long nvslHandlePt);

    private native void nvslEnableVerboseLogging(boolean enable);
    
    /**
     * Native code calls back through this interface; the implementation in create forwards each
     * call to the current audioListener or resultListener, and onGetAudio returns how many samples
     * it wrote into targetArray, 0 when none.
     */
    public interface InputDeviceListener
    {
        int onGetAudio(short targetArray[]);        
        void onGetExtVadInterval(String audioFile, boolean bAudioBeginFlag, int [] elements);
        void onProcessedAudio(AudioInfoJni signalInfo);
        void onStartAudio(final String audioFile);
        void onStopAudio(final String audioFile);
        void onIdentificationResult(ResultJni result);
        void onCanceled();
    }
}
