/*
 * Records microphone audio through SimpleAudioRecordService, passing each chunk to the record
 * callback and appending it to a PCM file in the cache directory. When a segment stops, that file
 * is converted into WAV at replayUri, and a MediaPlayer is prepared on the same uri for replay.
 * The read loop, the once-a-second elapsed-time ticks and the playback progress loop are runnables
 * on one handler thread. They keep running only while the recording or playing flags allow, and
 * removeCallbacks cancels them. Calls go startRecording, then stopRecording as a pause or a full
 * stop, then resumeRecording or startPlaying. release tears everything down, including the handler
 * thread.
 */
package com.huawei.vassistant.transcription.repository.audiooperation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.record.SimpleAudioRecordService;
import com.huawei.vassistant.transcription.util.AudioUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

/**
 * AudioRepositoryImpl
 *
 */
public class AudioRepositoryImpl implements AudioRepository {
    private static final String TAG = "AudioRepositoryImpl";

    /**
     * Holds the raw chunks of the current recording segment only; a fresh file replaces it at
     * every start or resume.
     */
    public File tempPcmFile;

    public FileOutputStream pcmOutputStream;
    public final Context context;

    public final SimpleAudioRecordService recordService;

    public AudioCallback.AudioRecordCallback recordCallback;

    public AudioCallback.AudioPlayingCallback playingCallback;

    public final HandlerThread handlerThread;

    public final Handler handler;

    public ParcelFileDescriptor parcelFileDescriptor;
    public AudioManager audioManager;
    /**
     * Volatile because it is set on the caller's thread and read by the runnables on the handler
     * thread.
     */
    public volatile boolean recording;
    /**
     * Start of the current segment; recordedDuration adds up finished segments, so elapsed time
     * spans pauses. E.g. a 3000 ms first segment, then a resume, reports 5000 two seconds later.
     */
    public long recordStartTime;
    public long recordedDuration;
    public enum AudioAttrs{
        SPEAKER_ON,
        SPEAKER_OFF
    }

    /**
     * Defaults to SPEAKER_ON and is used by applyAudioRoute only when no Bluetooth A2DP output is
     * present.
     */
    public AudioAttrs speakerMode;

    /**
     * Bluetooth A2DP output wins over speakerMode. The method needs a non-null mediaPlayer and is
     * called from onPlayerPrepared.
     */
    public final void applyAudioRoute() {
        AudioDeviceInfo btDevice = findBluetoothDevice();
        if (btDevice != null) {
            VaLog.d(TAG, "set blue tooth");
            mediaPlayer.setPreferredDevice(btDevice);
        } else if (speakerMode == AudioAttrs.SPEAKER_ON) {
            setSpeakerOn();
        } else if (speakerMode == AudioAttrs.SPEAKER_OFF) {
            setSpeakerOff();
        }
    }

    /**
     * A newly added A2DP device becomes the preferred output. Removing any SCO or A2DP device
     * clears the preference and leaves the choice to the system; speakerMode is not reapplied
     * then.
     */
    public final AudioDeviceCallback audioDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            for (AudioDeviceInfo device : addedDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP && Objects.nonNull(mediaPlayer)) {
                    mediaPlayer.setPreferredDevice(device);
                    break;
                }
            }
        }
        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            for (AudioDeviceInfo device : removedDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    if (Objects.nonNull(mediaPlayer)) {
                        mediaPlayer.setPreferredDevice(null);
                    }
                }
            }
        }
    };

    /**
     * Checks against the platform's application context from IAssistantConfig, not the context
     * field.
     */
    public final boolean hasRecordPermission() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        int recordPermission =
                context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        return recordPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses a fixed name, deleting any earlier file first so every segment starts from an empty
     * file. An IOException is only logged, and recording goes on.
     */
    public final void createTempPcmFile() {
        try {
            File cacheDir = new File(context.getCacheDir(), "audio_record.pcm");
            if (cacheDir.exists()) {
                cacheDir.delete();
            }
            cacheDir.createNewFile();
            tempPcmFile = cacheDir;
            pcmOutputStream = new FileOutputStream(tempPcmFile);
        } catch (IOException e) {
            VaLog.e(TAG, "createTempPcmFile fail: ");
        }
    }

    /**
     * Synchronized with deleteTempPcmFile so a chunk from the handler thread cannot be written
     * while the stream is being closed and converted.
     */
    public final synchronized void writePcmData(byte[] audioData) {
        try {
            if (pcmOutputStream != null) {
                pcmOutputStream.write(audioData);
            }
        } catch (IOException e) {
            VaLog.e(TAG, "saveAudioData IOException");
        }
    }


    /**
     * Closes the stream before handing the PCM file to AudioUtils.writePcmToWav for replayUri, and
     * deletes the PCM file only after that. If close or the conversion throws, the PCM file is
     * left in place.
     */
    public final synchronized void deleteTempPcmFile() {
        try {
            if (pcmOutputStream != null) {
                pcmOutputStream.close();
            }
            AudioUtils.writePcmToWav(this.context.getContentResolver(), this.replayUri,
                tempPcmFile);
            VaLog.d(TAG, "isDeleteSuccess:" + tempPcmFile.delete());
        } catch (IOException e) {
            VaLog.d(TAG, "closeTempPcmFile exception");
        }
    }

    /**
     * Set by startRecording or prepareReplayResources; it is both the WAV destination and the
     * playback source.
     */
    public Uri replayUri = null;
    public MediaPlayer mediaPlayer;
    /**
     * True only after the recorder service started successfully in startRecording; resumeRecording
     * refuses to run without it.
     */
    public boolean recordStarted = false;

    /**
     * Set when playback starts and cleared on stop, pause, completion or release; it keeps the
     * progress loop going.
     */
    public boolean playing = false;


    /**
     * AudioRepositoryImpl
     *
     * @param recordCallback  recordCallback
     * @param playingCallback playingCallback
     */
    public AudioRepositoryImpl(AudioCallback.AudioRecordCallback recordCallback,
            AudioCallback.AudioPlayingCallback playingCallback) {
        this.speakerMode = AudioAttrs.SPEAKER_ON;
        this.recording = false;
        this.context = AppConfig.getAppContext();
        this.recordCallback = recordCallback;
        this.playingCallback = playingCallback;
        recordService = VoiceRouter.createService(SimpleAudioRecordService.class);
        // The same three parameters are passed again on each startRecording call to the service.
        recordService.init(6, 16, 16000);
        // The thread lives until release calls quitSafely; all runnables below run on it.
        handlerThread = new HandlerThread("AudioRepositoryImpl");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        audioManager =
                (AudioManager) AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // main thread, for dynamic audio out device listener
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
        // Sets two AudioManager parameter strings once, before any recording begins.
        audioManager.setParameters("ASR_AEC=ON");
        audioManager.setParameters("asr_ns_mode=FAR_FIELD");
    }

    public AudioRepositoryImpl(AudioCallback.AudioRecordCallback recordCallback,
                               AudioCallback.AudioPlayingCallback playingCallback,
                               AudioAttrs speakerMode) {
        // Runs the base constructor, then overrides speakerMode; a null mode keeps the SPEAKER_ON
        // default.
        this(recordCallback, playingCallback);
        if(speakerMode == AudioAttrs.SPEAKER_ON){
            VaLog.d(TAG, "init SPEAKER_ON");
            this.speakerMode = AudioAttrs.SPEAKER_ON;
        } else if (speakerMode == AudioAttrs.SPEAKER_OFF) {
            VaLog.d(TAG, "init SPEAKER_ON");
            this.speakerMode = AudioAttrs.SPEAKER_OFF;
        }
    }

    @Override
    public void prepareReplayResources(String uri) {
        VaLog.d(TAG, "prepareReplayResources");
        // Prepares replay of existing audio at the given uri without recording anything first.
        replayUri = Uri.parse(uri);
        preparePlaybackResource();
    }

    @Override
    public void startRecording(String uri) {
        VaLog.d(TAG, "startRecording");
        // Ignore the request while a recording is in progress.
        if (recording) {
            VaLog.d(TAG, "current is recording, ignore");
            return;
        }

        // Permission is checked before any state changes. recordCallback must be non-null here,
        // since Optional.of rejects null.
        if (recordService == null || !hasRecordPermission()) {
            VaLog.d(TAG, "checkRecordAudioPermission fail");
            Optional.of(recordCallback).ifPresent(AudioCallback.AudioRecordCallback::onError);
            return;
        }
        replayUri = Uri.parse(uri);
        recording = true;
        recordStartTime = System.currentTimeMillis();
        recordStarted = recordService.startRecording(6, 16, 16000);
        if (!recordStarted) {
            VaLog.d(TAG, "startRecording fail");
            Optional.of(recordCallback).ifPresent(AudioCallback.AudioRecordCallback::onError);
            return;
        }
        Optional.of(recordCallback).ifPresent(AudioCallback.AudioRecordCallback::onRecordStart);
        // The PCM file is opened before the read loop is posted, so the first chunk has a stream.
        // Both runnables go to the same handler and run in posting order.
        createTempPcmFile();
        handler.post(recordRunnable);
        handler.post(timeRunnable);
    }

    @Override
    public void resumeRecording() {
        VaLog.d(TAG, "resumeRecording");
        // Resuming is only possible after a successful start.
        if (!recordStarted) {
            VaLog.d(TAG, "resumeRecording isStartSuccess false");
            return;
        }
        recording = true;
        // A new segment begins here. If the service fails to start, recording is cleared so a
        // later start or resume can retry.
        recordStartTime = System.currentTimeMillis();
        if (!recordService.startRecording(6, 16, 16000)) {
            VaLog.d(TAG, "startRecording fail");
            Optional.of(recordCallback).ifPresent(AudioCallback.AudioRecordCallback::onError);
            recording = false;
            return;
        }
        Optional.of(recordCallback).ifPresent(AudioCallback.AudioRecordCallback::onRecordStart);
        // Each segment gets a new PCM file; the previous segment was already converted and deleted
        // in stopRecording.
        createTempPcmFile();
        handler.post(recordRunnable);
        handler.post(timeRunnable);
    }

    @Override
    public void stopRecording(boolean isToPause) {
        VaLog.d(TAG, "stopRecording");
        if (!recording) {
            VaLog.d(TAG, "not recording, ignore");
            return;
        }
        // Adds this segment's length before recording is cleared; e.g. started at 10000 and
        // stopped at 13000 adds 3000.
        recordedDuration += (System.currentTimeMillis() - recordStartTime);
        // Ceasing to record.
        recording = false;
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::stopRecord);
        Optional.of(recordCallback).ifPresent(AudioCallback.AudioRecordCallback::onRecordStop);
        handler.removeCallbacks(recordRunnable);
        handler.removeCallbacks(timeRunnable);
        // Converts the segment to WAV at replayUri. Preparing the player afterwards means the new
        // audio can be replayed after every pause or stop.
        deleteTempPcmFile();
        // A pause keeps the recorder service for resumeRecording; a full stop releases it.
        if (!isToPause) {
            Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::release);
        }
        preparePlaybackResource();
    }


    @Override
    public void release() {
        VaLog.d(TAG, "release");
        // The state is captured before it is cleared, so the PCM file is converted only if a
        // segment was still in progress.
        boolean wasRecording = recording;
        recording = false;
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::release);
        handler.removeCallbacks(timeRunnable);
        handler.removeCallbacks(recordRunnable);
        if (wasRecording) {
            deleteTempPcmFile();
        }
        handler.removeCallbacks(progressRunnable);
        playing = false;
        releasePlayer();
        // After quitSafely, posts to the handler are dropped, so this instance cannot record or
        // play again.
        handlerThread.quitSafely();
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
    }

    @Override
    public void releaseAudioRecordService() {
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::release);
    }

    @Override
    public void resumePlaying() {
        VaLog.d(TAG, "resumePlaying");
        // Assumes a prepared or paused player exists; unlike startPlaying, it does not check the
        // playing state.
        mediaPlayer.start();
        handler.post(progressRunnable);
        playing = true;
        playingCallback.onReplayStart();
    }

    @Override
    public void startPlaying() {
        VaLog.d(TAG, "startPlaying");
        // Refuses when playback is already running or no player has been prepared, and reports an
        // error to the callback.
        if (playing || mediaPlayer == null) {
            VaLog.d(TAG, "current is playing, ignore");
            playingCallback.onError();
            return;
        }
        try {
            // Set before start so the progress runnable sees playing as true on its first run; it
            // is reset if the player throws.
            playing = true;
            mediaPlayer.start();
            playingCallback.onReplayStart();
            handler.post(progressRunnable);
        } catch (IllegalStateException e) {
            VaLog.e(TAG, "startPlaying exception: " + e.getMessage());
            playing = false;
            playingCallback.onError();
        }

    }

    @Override
    public void stopPlaying(boolean isToPause) {
        VaLog.d(TAG, "stopPlaying");
        if (!playing) {
            VaLog.d(TAG, "not playing, ignore");
            return;
        }
        if (mediaPlayer == null) {
            return;
        }

        playing = false;
        handler.removeCallbacks(progressRunnable);
        // A pause keeps the player for resumePlaying. A stop releases it, so playing again needs a
        // new preparation through prepareReplayResources or stopRecording.
        if (isToPause) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.stop();
            releasePlayer();
        }
        playingCallback.onReplayStop(isToPause);
    }

    public final void onPlayerComplete(MediaPlayer mediaPlayer) {
        VaLog.e(TAG, "play complete ");
        playing = false;
        // Rewinds to the start so the next startPlaying begins from zero. Clearing playing ends
        // the progress loop on its next run.
        mediaPlayer.seekTo(0);
        if (playingCallback != null) {
            playingCallback.onPlayComplete();
        }
    }

    public final void onPlayerPrepared(MediaPlayer mediaPlayer) {
        if (playingCallback != null) {
            try {
                // If the player's state prevents reading the duration, 0 is reported instead.
                // Output routing is applied only once the player is prepared.
                long duration = mediaPlayer.getDuration();
                playingCallback.onAudioPrepared(duration);
            } catch (IllegalStateException e) {
                VaLog.e(TAG, "getDuration IllegalStateException");
                playingCallback.onAudioPrepared(0);
            }
        }
        applyAudioRoute();
    }

    public final Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                // Reading data from the microphone.
                recordService.readDataInList(false).stream().findFirst().ifPresent(recordData -> {
                    if (recordCallback != null) {
                        byte[] data = (byte[]) recordData.clone();
                        recordCallback.onAudio(data);
                        writePcmData(recordData);
                        handler.postDelayed(this, 20);
                    }
                });
            }
        }
    };

    public final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Finished segments plus the running one; posted again every second while recording
            // continues.
            long time = recordedDuration + currentTime - recordStartTime;
            if (recordCallback != null && recording) {
                recordCallback.onTimeElapsed(time);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // While playing, reports the position and posts itself again with no delay.
            if (mediaPlayer != null && playingCallback != null && playing) {
                playingCallback.onProgress(mediaPlayer.getCurrentPosition());
                handler.post(this);
            }
        }
    };

    public final void preparePlaybackResource() {
        try {
            // Always drops the previous player and descriptor first. IOException and
            // IllegalStateException are only logged, with no callback.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            parcelFileDescriptor =
                    this.context.getContentResolver().openFileDescriptor(replayUri, "r");
            if (parcelFileDescriptor == null) {
                VaLog.e(TAG, "mParcelFileDescriptor is null ");
                playingCallback.onError();
                return;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            if (fileDescriptor == null) {
                VaLog.e(TAG, "fileDescriptor is null ");
                playingCallback.onError();
                return;
            }
            if (mediaPlayer == null) {
                VaLog.e(TAG, "preparePlaybackResource setAudioAttributes error: "
                        + "mMediaPlayer is null");
                return;
            }
            // The descriptor stays open in a field while the player reads from it; releasePlayer
            // closes it.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileDescriptor);
            AudioAttributes playAttrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(playAttrs);
            mediaPlayer.setOnPreparedListener(player -> onPlayerPrepared(player));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(player -> onPlayerComplete(player));
        } catch (IOException e) {
            VaLog.e(TAG, "preparePlaybackResource exception");
        } catch (IllegalStateException e) {
            VaLog.e(TAG, "preparePlaybackResource IllegalStateException");
        }
    }

    public final AudioDeviceInfo findBluetoothDevice() {
        return findDeviceByType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    public final AudioDeviceInfo findDeviceByType(int type) {
        // Returns the first output device of the given type, or null if there is none.
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == type) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void setSpeakerOn() {
        AudioDeviceInfo speaker = findDeviceByType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        // Does nothing if there is no built-in speaker or no player yet; speakerMode is then left
        // unchanged.
        if (speaker == null || mediaPlayer == null) {
            return;
        }
        VaLog.d(TAG, "setSpeakerOn");
        speakerMode = AudioAttrs.SPEAKER_ON;
        mediaPlayer.setPreferredDevice(speaker);
    }

    @Override
    public void setSpeakerOff() {
        AudioDeviceInfo earpiece = findDeviceByType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
        // Does nothing if there is no built-in earpiece or no player yet; speakerMode is then left
        // unchanged.
        if (earpiece == null || mediaPlayer == null) {
            return;
        }
        VaLog.d(TAG, "setSpeakerOff");
        speakerMode = AudioAttrs.SPEAKER_OFF;
        mediaPlayer.setPreferredDevice(earpiece);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        VaLog.d(TAG, "leftVolume: " + leftVolume + "  rightVolume: " + rightVolume);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        } else {
            VaLog.d(TAG, "MediaPlayer is null");
        }
    }

    @Override
    public void speedPlay(float speed) {
        // Zero or negative speeds are rejected. A player that is not ready yet throws
        // IllegalStateException, which is only logged.
        if (speed <= 0.0f) {
            VaLog.e(TAG, "speed should positive");
            return;
        }
        if (mediaPlayer != null) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(speed));
            } catch (IllegalStateException e) {
                VaLog.e(TAG, "internal player engine may has not been initialized.");
            }
        }
    }

    public final void releasePlayer() {
        // Release playing resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                    parcelFileDescriptor = null;
                }
            } catch (IOException e) {
                VaLog.d(TAG, "releasePlaying exception");
            }
        }
    }

    @Override
    public void seekTo(long position) {
        VaLog.d(TAG, "seekTo");
        if (mediaPlayer != null) {
            // SEEK_CLOSEST seeks to the nearest frame to the position, not only to a sync frame.
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        }
    }
}
