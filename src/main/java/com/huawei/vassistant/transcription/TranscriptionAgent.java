/*
 * Runs one recording and live-transcription session and plays the saved audio back. Microphone
 * chunks are buffered in memory and fed to a waveform sampler, and while a streaming recognition
 * connection is up they are also sent to that service, whose partial and final results become
 * speaker records with per-character timings. Most events are passed to both a primary and a
 * secondary TranscriptionStateCallback. init must run before start, resume or playback calls,
 * because it creates both repositories, loads the saved result and audio, and opens the result
 * file; release stops everything, writes the result as JSON and ends the worker thread. Ping,
 * no-result and silence-padding timers share one HandlerThread, while mDurationBase,
 * mSpeakTimeOffset and mSpeakerOffset keep service timestamps and speaker numbers aligned across
 * reconnects.
 */
package com.huawei.vassistant.transcription;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioCallback;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioRepository;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioRepositoryImpl;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.RealTimeTranscriptionCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.RealTimeTranscriptionRepository;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.AsrResult;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.DirectivePayload;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Directives;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.SpeakerInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.WordSeg;
import com.huawei.vassistant.transcription.ui.TranscriptionViewModel;
import com.huawei.vassistant.transcription.ui.TranscriptionViewModel.State;
import com.huawei.vassistant.transcription.ui.recyclerview.SentenceInfo;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionRecord;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;
import com.huawei.vassistant.transcription.util.AudioUtils;
import com.huawei.vassistant.transcription.util.TimeParser;
import com.huawei.vassistant.transcriptionbase.widget.waveform.AudioSampler;
import com.huawei.vassistant.transcriptionbase.widget.waveform.AudioSamplerProxy;
import com.huawei.vassistant.transcriptionbase.widget.waveform.DataSource;
import com.huawei.vassistant.transcriptionbase.widget.waveform.realtime.RealtimeSampler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

/**
 * TranscriptionAgent class deal with transcription logic and wave view data
 *
 */
public class TranscriptionAgent implements AudioSamplerProxy {
    private static final String TAG = "TranscriptionAgent";

    /**
     * Cap on the recorded timeline in milliseconds (300 000 ms is five minutes). onTimeElapsed
     * stops recording at it, and checkRecordPreconditions refuses to start once mTotalDuration
     * reaches it.
     */
    private static final long MAX_RECORD_DURATION = 300_000L;
    /**
     * Upper bound in milliseconds that onAudioPrepared applies to mRecordDuration when the saved
     * audio is first prepared.
     */
    private static final long MAX_REPLAY_DURATION = 300_000L;
    /**
     * At 240 000 ms, one minute before MAX_RECORD_DURATION, a warning toast is shown once;
     * mIsDurationWarned keeps it from repeating.
     */
    private static final long DURATION_WARN_THRESHOLD = 240_000L;

    private static final int INVALID_VALUE = -1;

    private static final String TIME_FORMAT = "mm:ss";

    /**
     * With one ping every NO_RESULT_DELAY_MILLIS, 180 pings cover 180 × 5 000 ms = 900 000 ms
     * after a stop. After that, mSendPingRunnable stops the recognition repository.
     */
    private static final int MAX_PING_COUNT = 180;

    /**
     * Shared 5 000 ms period of the ping runnable and the no-result countdown, and also the delay
     * before the first run of each.
     */
    private static final long NO_RESULT_DELAY_MILLIS = 5_000;

    /**
     * Start value of mNoResultCountdownMillis. At 5 000 ms per tick it reaches zero after six
     * ticks, which is 30 s without a result.
     */
    private static final int MAX_NO_RESULT_TIME = 30_000;

    public static final double[] EMPTY_SAMPLES = new double[]{};

    /**
     * Milliseconds between silence chunks sent by mEmptyAudioRunnable; each chunk adds this much
     * to mOnlySpeaker.
     */
    private static final int AUDIO_DATA_INTERVAL_MS = 40;

    /**
     * Silence chunks per run of mEmptyAudioRunnable: 50 × 40 ms gives 2 000 ms of padding.
     */
    private static final int EMPTY_AUDIO_MAX_COUNT = 50;

    /**
     * Timeout in seconds that init passes to runTasksWithTimeout, applied to each load task
     * separately.
     */
    private static final int SECOND_DELAY = 6;

    public RealTimeTranscriptionRepository mTranscriptionRepository;

    public final Handler mPingHandler;

    public final Handler mNoResultHandler;

    public final Handler mEmptyAudioHandler;

    public AudioRepository mAudioRepository;

    /**
     * Built during field initialisation, so getSampleWidth reads the app context's resources
     * before the constructor body runs.
     */
    public final RealtimeSampler mSampler = RealtimeSampler.create(getSampleWidth());

    /**
     * True from onConnectionEstablished until onConnectionClosed or onError. It gates sending
     * audio to the service, and it decides whether a new connection starts recording or resumes
     * it.
     */
    public boolean mIsTranscriptionConnectionValid = false;

    /**
     * Added to every speaker number from the service, so a new session's speakers get indices
     * after those already present. It is seeded from the loaded records and grown by
     * applyMappingToExistingRecords.
     */
    public int mSpeakerOffset = 0;

    /**
     * Highest raw speaker number seen from the service since the last mapping, or -1 when none has
     * been seen.
     */
    public int mMaxSpeakerIndex = INVALID_VALUE;

    /**
     * Milliseconds of audio that existed before the current recording, taken from the loaded file
     * or from onAudioPrepared; onTimeElapsed adds the elapsed time to it.
     */
    public long mAudioDuration = 0;

    /**
     * Whole timeline in milliseconds, earlier audio included. It is copied into mSpeakTimeOffset
     * when a connection is first established.
     */
    public long mRecordDuration = 0;

    /**
     * Milliseconds of injected silence the service has counted, subtracted from every service
     * timestamp. It is reset to zero when the connection closes or fails.
     */
    public long mDurationBase = 0;

    /**
     * Point on the overall timeline where the current connection's time zero sits, added to every
     * converted service timestamp.
     */
    public long mSpeakTimeOffset = 0;

    public TranscriptionViewModel.State mCurrentPlayState = State.TRANSCRIPTION_MODE_RUNNING;

    public TranscriptionResult mTranscriptionResult;

    public TranscriptionStateCallback mPrimaryCallback;

    public TranscriptionStateCallback mSecondaryCallback;

    public List<TranscriptionRecord> mRecords;

    public final Map<Integer, String> mSpeakerNameMap;

    public String mResultFileUri;

    public String mAudioFileUri;

    public ParcelFileDescriptor mFileDescriptor;

    /**
     * Whole PCM recording, history plus new chunks. It is replaced with a new array on every
     * append rather than grown in place.
     */
    public byte[] mAudioData = new byte[0];

    /**
     * Write channel held open from openResultFile until closeResultFileOutputStream;
     * saveResultToFile writes through it.
     */
    public FileChannel mOutputChannel;

    public final HandlerThread mWorkerThread;

    public int mSelectedIndex = 0;

    /**
     * True until audio is first prepared or a transcription is started. While it is true,
     * onAudioPrepared takes the file's duration as the session's existing audio.
     */
    public boolean mIsAutoPlay = true;

    public long mPlaybackPosition = 0;

    public int mPingCount = 0;

    /**
     * Counts down by NO_RESULT_DELAY_MILLIS per tick. Any result, a recording stop or a network
     * loss puts it back to MAX_NO_RESULT_TIME.
     */
    public int mNoResultCountdownMillis = MAX_NO_RESULT_TIME;

    /**
     * Latest partial result, shown after the final records. Each newer partial replaces it, and it
     * is cleared when a final result arrives or the connection ends.
     */
    public TranscriptionRecord mLastPartialRecord;

    /**
     * Silence chunks still to be sent in the current run of mEmptyAudioRunnable.
     */
    public int mEmptyAudioCountdown = EMPTY_AUDIO_MAX_COUNT;

    /**
     * When the phone becomes busy, whichever of recording or playback is running is stopped as
     * interrupted; the idle state needs no action.
     */
    public TranscriptionPhoneCallback mTranscriptionPhoneCallback = new TranscriptionPhoneCallback(
        new TranscriptionPhoneCallback.ActionAtStateChange() {
            @Override
            public void doActionAtIdle() {
                return;
            }

            @Override
            public void doActionAtBusy() {
                if (mCurrentPlayState == State.TRANSCRIPTION_MODE_RUNNING) {
                    stopTranscription(true);
                }
                if (mCurrentPlayState == State.PLAYBACK_MODE_RUNNING) {
                    stopPlayback(true);
                }
            }
        });

    public final AudioCallback.AudioRecordCallback mAudioRecordCallback =
        new AudioCallback.AudioRecordCallback() {
            @Override
            public void onAudio(byte[] audioData) {
                // Each chunk reaches the listeners, the in-memory buffer and the waveform sampler
                // even without a connection, so offline recording still builds the wave. Only the
                // send to the service depends on the connection.
                notifyAudioData(audioData.length);
                appendAudioData(audioData);
                mSampler.offer(audioData, audioData.length);
                if (mIsTranscriptionConnectionValid) {
                    mTranscriptionRepository.sendAudio(audioData);
                }
            }

            @Override
            public void onRecordStart() {
                VaLog.d(TAG, "onRecordStart");
                // Pings scheduled by stopTranscription are cancelled once recording really runs
                // again.
                clearPingCallback();
                notifyTranscriptionStart();
            }

            @Override
            public void onRecordStop() {
                VaLog.d(TAG, "onRecordEnd");
                clearNoResultCallback();
                mNoResultCountdownMillis = MAX_NO_RESULT_TIME;
                // If a partial result is still pending on a live connection, up to 2 000 ms of
                // silence is streamed; the final branch of onResult can cancel it early.
                if (mIsTranscriptionConnectionValid && mLastPartialRecord != null) {
                    mEmptyAudioHandler.post(mEmptyAudioRunnable);
                }
                // The divider is set on the last shown record before the listeners learn that the
                // transcription ended.
                addSplitLine();
                notifyTranscriptionEnd();
            }

            @Override
            public void onError() {
                VaLog.d(TAG, "audio record onError");
                notifyError(0);
            }

            @Override
            public void onTimeElapsed(long timeElapsed) {
                // Example: with 180 000 ms of earlier audio and 120 000 ms elapsed,
                // mRecordDuration is 300 000 and the limit check below runs.
                mRecordDuration = mAudioDuration + timeElapsed;

                // Decide whether record duration is over limit
                if (mRecordDuration >= MAX_RECORD_DURATION) {
                    // Recording stops only when the buffered PCM also measures at least
                    // MAX_RECORD_DURATION. Otherwise recording goes on and the progress is
                    // reported uncapped.
                    if (AudioUtils.bufferSizeToMillis(getAudioDataCopy()) >= MAX_RECORD_DURATION) {
                        VaLog.d(TAG, "HistoryRecordedTime: {}, timeElapsed: {}", mAudioDuration, timeElapsed);
                        mRecordDuration = MAX_RECORD_DURATION;
                        notifyTranscriptionProgress(mRecordDuration);
                        ToastUtil.showEmuiToastByResId(R.string.toast_record_duration_max, 2000);
                        stopTranscription(false);
                        clearPingCallback();
                        mTranscriptionRepository.stop();
                    }
                }

                // Duration warning
                if (!mIsDurationWarned && mRecordDuration >= DURATION_WARN_THRESHOLD) {
                    // The format argument 1 fills the remaining-minutes placeholder of the warning
                    // text.
                    VaLog.d(TAG, "duration warn");
                    mIsDurationWarned = true;
                    String minuteRemain = String.format(Locale.ROOT, AppConfig.getAppContext()
                        .getString(R.string.toast_transcription_remain), 1);
                    ToastUtil.showEmuiToastText(minuteRemain, 2000);
                }
                notifyTranscriptionProgress(mRecordDuration);
            }
        };

    /**
     * Player events update mPlaybackPosition and mCurrentPlayState, and then reach the listeners.
     */
    public final AudioCallback.AudioPlayingCallback mAudioPlayingCallback =
        new AudioCallback.AudioPlayingCallback() {
            @Override
            public void onReplayStart() {
                VaLog.d(TAG, "onReplayStart");
                notifyPlaybackStart();
            }

            @Override
            public void onReplayStop(boolean isRelease) {
                VaLog.d(TAG, "onReplayStop");
                notifyPlaybackStop(isRelease);
            }

            @Override
            public void onError() {
                VaLog.d(TAG, "onError");
                notifyError(0);
            }

            @Override
            public void onProgress(int progress) {
                mPlaybackPosition = progress;
                notifyPlaybackProgress(progress);
            }

            @Override
            public void onPlayComplete() {
                VaLog.d(TAG, "onPlayComplete");
                notifyPlaybackFinished();
                mPlaybackPosition = 0;
            }

            @Override
            public void onAudioPrepared(long totalDuration) {
                VaLog.d(TAG, "onAudioPrepared, duration: " + totalDuration);
                // Only the first preparation takes the durations from the file. Later preparations
                // update only mTotalDuration, the position and the state.
                if (mIsAutoPlay) {
                    mIsAutoPlay = false;
                    mAudioDuration = totalDuration;
                    mRecordDuration = Math.min(totalDuration, MAX_REPLAY_DURATION);
                }
                // Prepared audio leaves the agent in the stopped playback state, with the position
                // at the start.
                mCurrentPlayState = State.PLAYBACK_MODE_STOPPED;
                mTotalDuration = totalDuration;
                mPlaybackPosition = 0;
                notifyPlaybackResourceReady(totalDuration);
            }
        };

    public final RealTimeTranscriptionCallback mTranscriptionCallback = new RealTimeTranscriptionCallback() {
        @Override
        public void onConnectionEstablished() {
            VaLog.d(TAG, "connection established mIsTranscriptionConnectionValid: {}",
                mIsTranscriptionConnectionValid);
            // A connection that was already valid resumes the paused recorder. A fresh connection
            // first fixes mSpeakTimeOffset at the current timeline length, so the service's zero
            // maps to that point. Example: after 60 000 ms of earlier audio, a word at service
            // time 1 500 ms is placed at 61 500 ms.
            if (mIsTranscriptionConnectionValid) {
                mAudioRepository.resumeRecording();
            } else {
                mIsTranscriptionConnectionValid = true;
                mSpeakTimeOffset = mRecordDuration;
                notifySpeakTimeOffset(mSpeakTimeOffset);
                mAudioRepository.startRecording(mAudioFileUri);
            }
            // Handler.hasCallbacks needs API level 29, so on older versions the no-result
            // countdown is never started here. On newer versions it is posted once, unless it is
            // already pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (mIsTranscriptionConnectionValid
                    && !mNoResultHandler.hasCallbacks(mNoResultCountdownRunnable)) {
                    mNoResultHandler.postDelayed(mNoResultCountdownRunnable, NO_RESULT_DELAY_MILLIS);
                }
            }
        }

        @Override
        public void onConnectionClosed() {
            VaLog.d(TAG, "connection closed");
            // Closing and failing reset the same per-connection state.
            // applyMappingToExistingRecords then moves the speaker offset, so the next
            // connection's speakers do not reuse numbers.
            mIsTranscriptionConnectionValid = false;
            mSpeakerNameMap.clear();
            mDurationBase = 0;
            mOnlySpeaker = 0;
            mLastPartialRecord = null;
            applyMappingToExistingRecords();
        }

        @Override
        public void onError() {
            VaLog.d(TAG, "connection onError");
            mIsTranscriptionConnectionValid = false;
            mSpeakerNameMap.clear();
            mDurationBase = 0;
            mOnlySpeaker = 0;
            mLastPartialRecord = null;
            applyMappingToExistingRecords();
        }

        @Override
        public void onResult(RealTimeAsrResponse response) {
            // Any response, even a null or error one, restarts the no-result countdown.
            mNoResultCountdownMillis = MAX_NO_RESULT_TIME;
            if (response == null) {
                VaLog.e(TAG, "onResult error, invalid response");
                notifyError(0);
                return;
            } else {
                VaLog.i(TAG, "onResult : {}", response.getAsrType());
            }

            // if Asr result type is "error"
            if (response.getAsrType().equals("error")) {
                // An error response is logged with its message when present and reported to the
                // listeners; no records are parsed from it.
                Optional.ofNullable(response.getAsrResult()).ifPresent(asrResult ->
                    VaLog.e(TAG, "onResult error: " + asrResult.getErrorMsg()));
                notifyError(0);
                return;
            }

            // notify asr result
            notifyAsrResult(response);

            // Listeners already received the raw response. Partial text only updates
            // mLastPartialRecord and is never added to mRecords.
            if (response.getAsrType().equals("partial")) {
                handlePartialResult(response);
                return;
            }

            // Final results append their speaker records to mRecords, and that list is stored in
            // mTranscriptionResult so both stay in step.
            if (response.getAsrType().equals("final")) {
                // get latest physical paragraphs
                List<TranscriptionRecord> newPgList = parseRecords(response);
                mRecords.addAll(newPgList);
                mTranscriptionResult.setSpeakingContent(mRecords);

                // stop sending empty audio and add its duration to the base
                if (mCurrentPlayState != State.TRANSCRIPTION_MODE_RUNNING) {
                    // Once recording has stopped, a final result ends the padding early. The
                    // silence sent so far moves into mDurationBase, so timestamps of later results
                    // have it subtracted.
                    clearEmptyAudioCallback();
                    mDurationBase += mOnlySpeaker;
                    mOnlySpeaker = 0;
                }
            }
        }
    };
    public List<Double> mVolumeSamples;
    /**
     * Sends one silence chunk every 40 ms for up to 50 chunks and tracks the time sent in
     * mOnlySpeaker. After the last chunk it resets the countdown and moves that time into
     * mDurationBase. Example: a full run sends 50 chunks and adds 2 000 ms to mDurationBase.
     */
    public final Runnable mEmptyAudioRunnable = new Runnable() {
        @Override
        public void run() {
            VaLog.d(TAG, "mSendEmptyAudioRunnable");
            // The counter is decremented before the check, so a chunk is sent while it is still
            // zero or more. A fresh countdown of 50 therefore gives exactly 50 sends before the
            // reset branch.
            mEmptyAudioCountdown--;
            if (mEmptyAudioCountdown >= 0) {
                mTranscriptionRepository.sendSilence();
                mOnlySpeaker += AUDIO_DATA_INTERVAL_MS;
                mEmptyAudioHandler.postDelayed(this, AUDIO_DATA_INTERVAL_MS);
            } else {
                mEmptyAudioCountdown = EMPTY_AUDIO_MAX_COUNT;
                mDurationBase += mOnlySpeaker;
                mOnlySpeaker = 0;
            }
        }
    };
    /**
     * Started by stopTranscription while a connection is valid, it pings the service every 5 s. At
     * MAX_PING_COUNT it shows a toast, stops the repository and resets the count.
     * clearPingCallback cancels it when recording restarts.
     */
    public final Runnable mSendPingRunnable = new Runnable() {
        @Override
        public void run() {
            VaLog.d(TAG, "mSendPingRunnable send times: {}", mPingCount);
            mTranscriptionRepository.sendPing();
            mPingCount++;
            if (mPingCount >= MAX_PING_COUNT) {
                ToastUtil.showEmuiToastByResId(R.string.toast_max_ping, 2000);
                mTranscriptionRepository.stop();
                mPingCount = 0;
            } else {
                mPingHandler.postDelayed(this, NO_RESULT_DELAY_MILLIS);
            }
        }
    };

    public boolean mIsDurationWarned = false;


    /**
     * Runs every 5 s while the connection is valid. The toast fires only on the tick where the
     * countdown lands exactly on zero, so after 30 s without results it shows once. The counter
     * then goes negative until something resets it.
     */
    public final Runnable mNoResultCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            mNoResultCountdownMillis -= (int) NO_RESULT_DELAY_MILLIS;
            VaLog.d(TAG, "mNoResultCountdownRunnable: " + mNoResultCountdownMillis);
            if (mNoResultCountdownMillis == 0) {
                ToastUtil.showEmuiToastByResId(R.string.toast_no_result, 2000);
            }
            if (mIsTranscriptionConnectionValid) {
                mNoResultHandler.postDelayed(this, NO_RESULT_DELAY_MILLIS);
            }
        }
    };

    /**
     * Milliseconds of silence sent in the current padding run that are not yet added to
     * mDurationBase.
     */
    public long mOnlySpeaker = 0;

    /**
     * Registered on start and resume and unregistered on stop and release; it routes connectivity
     * changes to onNetworkResumed or onNetworkDisabled.
     */
    public final Consumer<Boolean> mNetworkCallback =
        isNetworkConnect -> onNetworkStateChanged(isNetworkConnect);
    public long mTotalDuration = 0;

    /**
     * The three handlers share one worker looper, so the ping, no-result and silence runnables
     * never run at the same time as each other. The sampler listener forwards each new live volume
     * sample to the primary callback only.
     */
    public TranscriptionAgent() {
        mTranscriptionResult = new TranscriptionResult();
        mRecords = new ArrayList<>();
        mVolumeSamples = new ArrayList<>();
        mSpeakerNameMap = new HashMap<>();
        mWorkerThread = new HandlerThread(TAG);
        mWorkerThread.start();
        mPingHandler = new Handler(mWorkerThread.getLooper());
        mNoResultHandler = new Handler(mWorkerThread.getLooper());
        mEmptyAudioHandler = new Handler(mWorkerThread.getLooper());

        mSampler.setProgressListener(new AudioSampler.ProgressListener() {

            @Override
            public void onNewSample(int index, double sample) {
                // onNewSample returns microphone volume data
                if (mPrimaryCallback != null) {
                    mPrimaryCallback.onSampleData(index, sample, EMPTY_SAMPLES);
                }
            }
        });
    }

    /**
     * Get waves view sample width per pixel.
     *
     * @return sample width per pixel.
     */
    public final float getSampleWidth() {
        // The result is frame width × 2000 × 1000 / cell width, divided in float. Example: a 30 px
        // frame and 3 px cells give 30 × 2000 × 1000 / 3 = 20 000 000.
        long frameWidth = TimeUnit.SECONDS.toMillis(1);
        int waveViewWidth = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.wave_view_frame_width);
        int cellWidth = AppConfig.getAppContext().getResources()
            .getDimensionPixelSize(com.huawei.vassistant.transcriptionbase.R.dimen.wave_view_cell_width);
        return (float) (waveViewWidth * 2000 * frameWidth) / cellWidth;
    }

    @Override
    public long getDuration() {
        return mSampler.getDuration();
    }

    @Override
    public DataSource getSamples() {
        return mSampler.getDataSource();
    }

    public byte[] getAudioDataCopy() {
        // Returns a fresh array, so callers cannot change the live buffer, and later appends do
        // not show up in the copy.
        VaLog.i(TAG, "audio length:{}", mAudioData.length);
        byte[] audioBytes = new byte[mAudioData.length];
        System.arraycopy(mAudioData, 0, audioBytes, 0, mAudioData.length);
        return audioBytes;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    public void setAudioUri(String uri) {
        mAudioFileUri = uri;
    }

    public void setResultUri(String uri) {
        mResultFileUri = uri;
    }

    public void setPrimaryCallback(TranscriptionStateCallback callback) {
        // Passing null just detaches the primary callback. A callback attached late is brought up
        // to date with one sample-data call, which carries an array sized to the loaded volume
        // list and -1 for index and sample, and with the current buffered audio size.
        mPrimaryCallback = callback;
        if (callback == null) {
            return;
        }

        if (!mVolumeSamples.isEmpty()) {
            VaLog.d(TAG, "read volumes length: {}", mVolumeSamples.size());
            double[] volumeArray = new double[mVolumeSamples.size()];
            mPrimaryCallback.onSampleData(INVALID_VALUE, INVALID_VALUE, volumeArray);
        }

        if (mAudioData.length > 0) {
            VaLog.d(TAG, "read audioData length: {}", mAudioData.length);
            notifyAudioData(mAudioData.length);
        }
    }

    public void setSecondaryCallback(TranscriptionStateCallback callback) {
        mSecondaryCallback = callback;
    }

    public TranscriptionViewModel.State getCurrentPlayState() {
        // Besides returning the state, this re-sends the speaker and time offsets, so newly
        // attached callbacks receive them.
        setSpeakerOffsetNotify(mSpeakerOffset);
        notifySpeakTimeOffset(mSpeakTimeOffset);
        return mCurrentPlayState;
    }

    public void replayAudio() {
        // Playback is refused while the keyguard is locked, and the listeners get error 4000
        // instead.
        VaLog.d(TAG, "replayRecordedAudio");
        if (KeyguardUtil.checkKeyguardLocked()) {
            VaLog.d(TAG, "ignore: keyguard locked");
            notifyError(4000);
            return;
        }
        mAudioRepository.startPlaying();
    }

    public void resumeAudioReplay() {
        VaLog.d(TAG, "resumeAudioReplay");
        if (KeyguardUtil.checkKeyguardLocked()) {
            VaLog.d(TAG, "ignore: keyguard locked");
            notifyError(4000);
            return;
        }
        mAudioRepository.resumePlaying();
    }

    public void setPlaybackSpeed(float speed) {
        VaLog.d(TAG, "speedPlay " + speed);
        mAudioRepository.speedPlay(speed);
    }

    public void init() {
        // Creates both repositories, so it must come before any start, resume or playback call.
        // Both load tasks run in parallel on the shared executor. The result file's write handle
        // is opened only after they are awaited, and the phone-state listener is registered last.
        VaLog.d(TAG, "init");
        mAudioRepository = new AudioRepositoryImpl(mAudioRecordCallback, mAudioPlayingCallback);
        mTranscriptionRepository = new RealTimeTranscriptionRepository(mTranscriptionCallback);

        List<Callable<String>> tasks = new ArrayList<>();
        Callable<String> taskOne = this::loadResultTask;
        Callable<String> taskTwo = this::loadAudioTask;
        tasks.add(taskOne);
        tasks.add(taskTwo);

        // Failures or timeouts of the loads are only logged, and init carries on with whatever
        // state they reached.
        runTasksWithTimeout(tasks, SECOND_DELAY);
        openResultFile();
        mTranscriptionPhoneCallback.registerTelephonyCallback();
    }

    public void startTranscription() {
        // With a network, only the service connection is started here, and recording begins in
        // onConnectionEstablished. Without one, recording starts offline at once, and the
        // registered listener later opens the connection through onNetworkResumed.
        VaLog.d(TAG, "startTranscription");
        if (checkRecordPreconditions()) return;

        // Clearing the flag keeps a later onAudioPrepared from overwriting this session's
        // durations.
        mIsAutoPlay = false;
        boolean isNetOk = VaNetWorkUtil.queryNetworkAvailable();
        if (isNetOk) {
            mTranscriptionRepository.start();
        } else {
            AppExecutors.getMainHandler().post(TranscriptionAgent::showNetworkNotConnectedToastOnStart);
            mAudioRepository.startRecording(mAudioFileUri);
        }
        VaNetWorkUtil.registerListener(mNetworkCallback);
    }

    public void resumeTranscription() {
        // Playback is stopped first. Recording then resumes in one of three ways: offline
        // recording, a new connection whose establishment starts the recorder, or a direct resume
        // on the live connection.
        VaLog.d(TAG, "resumeTranscription");
        if (checkRecordPreconditions()) return;
        mAudioRepository.stopPlaying(false);
        boolean isNetOk = VaNetWorkUtil.queryNetworkAvailable();
        if (!isNetOk) {
            VaLog.i(TAG, "net is not ok");
            AppExecutors.getMainHandler().post(TranscriptionAgent::showNetworkNotConnectedToast);
            mAudioRepository.startRecording(mAudioFileUri);
        } else if (!mIsTranscriptionConnectionValid) {
            VaLog.i(TAG, "net is ok, connection not valid");
            mTranscriptionRepository.start();
        } else {
            VaLog.i(TAG, "net and connection is ok");
            mAudioRepository.resumeRecording();
        }
        VaNetWorkUtil.registerListener(mNetworkCallback);
    }

    public void stopTranscription(boolean isInterruted) {
        // On a live connection, pinging starts 5 s later and continues until recording restarts or
        // MAX_PING_COUNT is reached. The result file is rewritten on every stop.
        VaLog.d(TAG, "stopTranscription: {}", isInterruted);
        VaNetWorkUtil.unregisterListener(mNetworkCallback);
        if (mIsTranscriptionConnectionValid) {
            mPingHandler.postDelayed(mSendPingRunnable, NO_RESULT_DELAY_MILLIS);
        }
        mAudioRepository.stopRecording(isInterruted);
        rewriteToResultFile();
    }

    public void stopPlayback(boolean isInterruted) {
        VaLog.d(TAG, "stopPlay");
        mAudioRepository.stopPlaying(isInterruted);
    }

    public void seek(long progress) {
        // The position is stored and the listeners are told at once, without waiting for the
        // player's own progress callback.
        VaLog.d(TAG, "seek: {}", progress);
        mPlaybackPosition = progress;
        mAudioRepository.seekTo(progress);
        notifyPlaybackProgress(progress);
    }

    public long getPlaybackPosition() {
        return mPlaybackPosition;
    }

    public long getDurationBase() {
        return mDurationBase;
    }

    public long getTotalDuration() {
        return mTotalDuration;
    }

    public Map<Integer, String> getSpeakerNameMap() {
        return mSpeakerNameMap;
    }

    public void setSpeakerName(int key, String speakerName) {
        mSpeakerNameMap.put(key, speakerName);
    }

    public void updateRecords(List<TranscriptionRecord> newRecords) {
        // mRecords is read back from the result rather than taken from the argument, so it refers
        // to whatever the result stores. Nothing changes when no result exists.
        if (mTranscriptionResult != null) {
            mTranscriptionResult.setSpeakingContent(newRecords);
            mRecords = mTranscriptionResult.getSpeakingContent();
        }
    }

    public void recreateAudioRecorder() {
        VaLog.d(TAG, "recreateAudioRecorder");
        mAudioRepository.releaseAudioRecordService();
    }

    public void prepareAudio() {
        VaLog.d(TAG, "prepareAudio");
        mAudioRepository.prepareReplayResources(mAudioFileUri);
    }

    public void release() {
        // The network listener is removed first so no reconnect starts, and the timers are
        // cancelled before the repository stops. The result is written while the sampler and
        // records are still current, and the worker thread is quit before the long-lived write
        // channel closes. quitSafely still runs messages that are already due.
        VaLog.d(TAG, "release");
        VaNetWorkUtil.unregisterListener(mNetworkCallback);
        mAudioRepository.release();
        clearPingCallback();
        clearNoResultCallback();
        clearEmptyAudioCallback();
        mTranscriptionRepository.stop();
        rewriteToResultFile();
        if (mSecondaryCallback != null) {
            mSecondaryCallback.onAgentRelease();
        }
        mWorkerThread.quitSafely();
        closeResultFileOutputStream();
        mTranscriptionPhoneCallback.unregisterTelephonyCallback();
    }

    public final String loadResultTask() throws Exception {
        readTranscriptionResult();
        return "success read Transcription result file";
    }

    public final String loadAudioTask() throws Exception {
        loadHistoryAudioWave();
        return "success load Audio file";
    }

    public final void onNetworkStateChanged(Boolean isNetworkConnect) {
        if (isNetworkConnect) {
            onNetworkResumed();
        } else {
            onNetworkDisabled();
        }
    }

    public final void addSplitLine() {
        // A pending partial takes the divider, and holdPartialSplit later passes it to the final
        // record that replaces it. Without a partial, the last stored record gets it; with no
        // records, nothing happens.
        if (mLastPartialRecord != null) {
            VaLog.d(TAG, "addSplitLine partial");
            mLastPartialRecord.setHoldDivider(true);
        } else if (!mRecords.isEmpty()) {
            TranscriptionRecord lastRecord = mRecords.get(mRecords.size() - 1);
            VaLog.d(TAG, "addSplitLine final: {}", lastRecord.isFinal());
            lastRecord.setHoldDivider(true);
        }

    }

    public final void onNetworkResumed() {
        // Opens a connection only when none is valid. Recording itself is started or resumed from
        // onConnectionEstablished.
        VaLog.d(TAG, "NetworkResume");
        if (!mIsTranscriptionConnectionValid) {
            mTranscriptionRepository.start();
        }
    }

    public final void onNetworkDisabled() {
        VaLog.d(TAG, "NetworkDisable");
        // The connection flag is left as it is, but the speaker mapping is advanced and the
        // no-result countdown is cancelled and reset.
        ToastUtil.showEmuiToastByResId(R.string.toast_internet_outage,
            2000);
        notifyError(5006);
        applyMappingToExistingRecords();
        clearNoResultCallback();
        mNoResultCountdownMillis = MAX_NO_RESULT_TIME;
    }

    /**
     * Copies the whole buffer on every chunk, so each call costs more as the recording grows. It
     * starts from the audio loaded by loadHistoryAudioWave, or from an empty buffer.
     */
    public final void appendAudioData(byte[] chunk) {
        byte[] newAudioData = new byte[mAudioData.length + chunk.length];
        System.arraycopy(mAudioData, 0, newAudioData, 0, mAudioData.length);
        System.arraycopy(chunk, 0, newAudioData, mAudioData.length, chunk.length);
        mAudioData = newAudioData;
    }

    public final void loadHistoryAudioWave() {
        // Replaces the buffer with the PCM from the saved WAV file and sets mAudioDuration from
        // its size. The sampler receives only the byte count, not the samples. A URI that
        // isTrustedProvider rejects leaves everything as it was.
        VaLog.d(TAG, "loadHistoryAudioWave");
        Uri uri = Uri.parse(mAudioFileUri);
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.e(TAG, "invalid audioSaveUri");
            return;
        }
        mAudioData =
            AudioUtils.extractPcmFromWav(AppConfig.getAppContext().getContentResolver(), uri);
        mAudioDuration = AudioUtils.bufferSizeToMillis(mAudioData);
        mSampler.addReceivedBytes(mAudioData.length);
        VaLog.d(TAG, "loadHistoryAudioWave finish");
    }

    public final void notifyAudioData(int dataSize) {
        // Like the other notify methods, this calls the primary and then the secondary callback,
        // skipping whichever is null.
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onAudioData(dataSize);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onAudioData(dataSize);
        }
    }

    public final void notifyError(int errCode) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onError(errCode);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onError(errCode);
        }
    }

    public final void notifyAsrResult(RealTimeAsrResponse response) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onAsrResult(response);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onAsrResult(response);
        }
    }

    public final void notifyPlaybackFinished() {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onPlaybackFinished();
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onPlaybackFinished();
        }
        // The state changes only after both callbacks ran, so during the calls getCurrentPlayState
        // still returns the earlier state.
        mCurrentPlayState = State.PLAYBACK_MODE_STOPPED;
        VaLog.i(TAG, "current: {}", mCurrentPlayState);
    }

    public final void notifyPlaybackProgress(long progress) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onPlaybackProgressUpdate(progress);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onPlaybackProgressUpdate(progress);
        }
    }

    public final void notifyPlaybackStart() {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onPlaybackStart();
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onPlaybackStart();
        }
        mCurrentPlayState = State.PLAYBACK_MODE_RUNNING;
        VaLog.i(TAG, "current: {}", mCurrentPlayState);
    }

    public final void notifyPlaybackStop(boolean isRelease) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onPlaybackStop(isRelease);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onPlaybackStop(isRelease);
        }
        mCurrentPlayState = State.PLAYBACK_MODE_STOPPED;
        VaLog.i(TAG, "current: {}", mCurrentPlayState);
    }

    public final void notifyTranscriptionProgress(long timeElapsed) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onTranscriptionProgressUpdate(timeElapsed);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onTranscriptionProgressUpdate(timeElapsed);
        }
    }

    public final void notifyPlaybackResourceReady(long totalDuration) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onPlaybackResourceReady(totalDuration);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onPlaybackResourceReady(totalDuration);
        }
    }

    public final void setSpeakerOffsetNotify(int speakerIndex) {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onSpeakerOffset(speakerIndex);
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onSpeakerOffset(speakerIndex);
        }
    }

    public final void notifySpeakTimeOffset(long speakTimeOffset) {
        // Only the secondary callback receives the speak-time offset.
        if (mSecondaryCallback != null) {
            mSecondaryCallback.onSpeakTimeOffset(speakTimeOffset);
        }
    }

    public final void notifyTranscriptionEnd() {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onTranscriptionEnd();
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onTranscriptionEnd();
        }
    }

    public final void notifyTranscriptionStart() {
        if (mPrimaryCallback != null) {
            mPrimaryCallback.onTranscriptionStart();
        }

        if (mSecondaryCallback != null) {
            mSecondaryCallback.onTranscriptionStart();
        }
        mCurrentPlayState = State.TRANSCRIPTION_MODE_RUNNING;
        VaLog.i(TAG, "current: {}", mCurrentPlayState);
    }

    public final void readTranscriptionResult() {
        // Loads the saved JSON result and marks every loaded record as final. It pushes the stored
        // volume samples into the sampler and seeds mSpeakerOffset with the highest stored speaker
        // index. A rejected URI, a missing stream or a parse failure leaves the earlier result in
        // place.
        VaLog.d(TAG, "readTranscriptionResult");
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        Uri uri = Uri.parse(mResultFileUri);
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.e(TAG, "inValidTranscriptionUri");
            return;
        }
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            if (inputStream == null) {
                VaLog.e(TAG, "Unable to open Transcription Result file URI.");
                return;
            }

            String content = FileUtil.readStreamAsString(inputStream);
            TranscriptionResult result = GsonUtils.fromJsonSanitized(content, TranscriptionResult.class);
            if (result == null) {
                VaLog.e(TAG, "Transcription Result file parse error");
                return;
            }

            mTranscriptionResult = result;
            if (mTranscriptionResult.getSpeakingContent() != null) {
                mTranscriptionResult.getSpeakingContent().forEach(transcriptionRecord
                    -> transcriptionRecord.setFinal(true));
                mRecords = mTranscriptionResult.getSpeakingContent();
            }

            if (mTranscriptionResult.getVolume() != null) {
                mVolumeSamples = mTranscriptionResult.getVolume();
                double[] newSamples = new double[mVolumeSamples.size()];
                for (int i = 0; i < mVolumeSamples.size(); i++) {
                    newSamples[i] = mVolumeSamples.get(i);
                }
                mSampler.pushSamples(newSamples);
            }

            // Get MaxSpeaker
            int maxSpeaker = 0;
            // Example: stored records with speakers 0, 2 and 1 give an offset of 2, so the
            // service's speaker 1 later appears as 3. With no records the offset stays 0.
            for (TranscriptionRecord pg : mRecords) {
                maxSpeaker = Math.max(maxSpeaker, pg.getSpeakerIndex());
            }
            mSpeakerOffset = maxSpeaker;
            setSpeakerOffsetNotify(mSpeakerOffset);
        } catch (IOException e) {
            VaLog.e(TAG, "readTranscriptionResult IOException");
        }
        VaLog.d(TAG, "readTranscriptionResult finish");
    }

    public final void openResultFile() {
        // Opens a long-lived write descriptor and channel for saveResultToFile. On
        // FileNotFoundException both fields keep their earlier values.
        Uri uri = Uri.parse(mResultFileUri);
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.e(TAG, "inValidTranscriptionUri");
            return;
        }
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        try {
            mFileDescriptor = contentResolver.openFileDescriptor(uri, "w");
            //获得输出流
            FileOutputStream fos = new FileOutputStream(mFileDescriptor.getFileDescriptor());
            //获得文件通道
            mOutputChannel = fos.getChannel();
        } catch (FileNotFoundException e) {
            VaLog.e(TAG, "openResultFileOutputStream FileNotFoundException");
        }
    }

    public final void rewriteToResultFile() {
        // Unlike saveResultToFile, this opens and closes its own descriptor on each call. It
        // writes mTranscriptionResult together with the sampler's current volume data.
        VaLog.i(TAG, "release rewriteToResultFile");
        Uri uri = Uri.parse(mResultFileUri);
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.e(TAG, "inValidTranscriptionUri");
            return;
        }
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        try (ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "w");
             //获得文件通道
             FileChannel channel = new FileOutputStream(fileDescriptor.getFileDescriptor()).getChannel()) {

            // Writing DataSource to TranscriptionResult
            double[] listDouble = mSampler.getDataSource().toArray();
            // The sampler's primitive array is boxed into a list so it can be stored in the
            // result.
            List<Double> listObject = new ArrayList<>();
            for (double number : listDouble) {
                listObject.add(number);
            }
            mTranscriptionResult.setVolume(listObject);

            // Truncating first keeps a shorter JSON text from leaving the tail of an older, longer
            // one in the file.
            channel.truncate(0);
            // write the result as json
            String data = GsonUtils.toJson(mTranscriptionResult);
            channel.write(ByteBuffer.wrap(data.getBytes(StandardCharsets.UTF_8)));

        } catch (IOException e) {
            VaLog.e(TAG, "openResultFileOutputStream IOException");
        }
    }

    public final void closeResultFileOutputStream() {
        try {
            if (mOutputChannel != null) {
                mOutputChannel.close();
            }
        } catch (IOException e) {
            VaLog.e(TAG, "closeResultFileOutputStream IOException");
        }
        try {
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            VaLog.e(TAG, "closeResultFileOutputStream IOException");
        }
    }

    /**
     * To update speakingContent in transcription result
     */
    public void saveResultToFile(TranscriptionResult transcriptionResult) {
        // Writes through the channel that openResultFile opened. mRecords then points at the given
        // result's content, while mTranscriptionResult is left as it was.
        VaLog.i(TAG, "onCopyToNoteClick rewriteToResultFile");
        // write the audio wave data to json file
        try {
            // Writing DataSource to TranscriptionResult
            double[] listDouble = mSampler.getDataSource().toArray();
            List<Double> listObject = new ArrayList<>();
            for (double number : listDouble) {
                listObject.add(number);
            }
            transcriptionResult.setVolume(listObject);

            // Truncating first keeps a shorter JSON text from leaving the tail of an older, longer
            // one in the file.
            mOutputChannel.truncate(0);
            // write the result as json
            String data = GsonUtils.toJson(transcriptionResult);
            mOutputChannel.write(ByteBuffer.wrap(data.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            VaLog.e(TAG, "rewriteToResultFile IOException");
        }
        mRecords = transcriptionResult.getSpeakingContent();
    }

    public TranscriptionResult getResult() {
        return mTranscriptionResult;
    }

    public final List<TranscriptionRecord> parseRecords(RealTimeAsrResponse response) {
        // Builds one final record per valid speaker from the first directive's payload, then fills
        // the records with characters from the word segments. A missing payload or speaker list
        // gives an empty list; missing words give records with no text.
        List<TranscriptionRecord> newPgList = new ArrayList<>();
        // directive_payload
        DirectivePayload directivePayload = getDirectivePayload(response);
        if (directivePayload == null) {
            VaLog.d(TAG, "parseContent: invalid directivePayload");
            return newPgList;
        }

        // speaker_info
        List<SpeakerInfo> speakerInfoList = directivePayload.getSpeakerInfo();
        if (speakerInfoList == null || speakerInfoList.isEmpty()) {
            VaLog.d(TAG, "parseContent: invalid speakerInfoList");
            return newPgList;
        }

        // add Records
        speakerInfoList.forEach(speakerInfo -> addSpeakerRecord(newPgList, speakerInfo));

        // words_seg
        List<WordSeg> wordSegList = directivePayload.getWordsSeg();
        if (wordSegList == null || wordSegList.isEmpty()) {
            VaLog.d(TAG, "parseContent: invalid wordSegList");
            return newPgList;
        }
        // Records are matched by the speaker's position in the list. The full text supplies
        // characters that the word segments do not contain.
        assignWordsToRecords(speakerInfoList, wordSegList, newPgList, directivePayload.getText());
        // Runs after the words are filled in, and moves the pending partial's divider onto the
        // last new record.
        holdPartialSplit(newPgList);
        return newPgList;
    }

    public final void holdPartialSplit(List<TranscriptionRecord> newPgList) {
        // Nothing happens when no partial is pending or no record was produced. Otherwise the
        // partial's divider is copied and the partial is dropped.
        if (!newPgList.isEmpty() && mLastPartialRecord != null) {
            VaLog.d(TAG, "lastPartial hold divider: {}", mLastPartialRecord.isHoldDivider());
            TranscriptionRecord finalRecord = newPgList.get(newPgList.size() - 1);
            finalRecord.setHoldDivider(mLastPartialRecord.isHoldDivider());
            mLastPartialRecord = null;
        }
    }

    public final void addSpeakerRecord(List<TranscriptionRecord> newPgList, SpeakerInfo speakerInfo) {
        // Speakers flagged as not a speaker, or numbered -1, produce no record.
        if (!speakerInfo.isSpeaker() || speakerInfo.getSpeaker() == -1) {
            VaLog.d(TAG, "onAsrResult: invalid speaker");
            return;
        }
        TranscriptionRecord newRecord = createSpeakerRecord(speakerInfo);
        newPgList.add(newRecord);
    }

    public final TranscriptionRecord createSpeakerRecord(SpeakerInfo speakerInfo) {
        // The raw number feeds mMaxSpeakerIndex and the name lookup, while the shown index is
        // shifted by mSpeakerOffset. The start time multiplies the speech start by 10 to match the
        // millisecond fields, removes injected silence and adds the session offset. Example: start
        // 150, no silence and a 60 000 ms offset give 61 500 ms, formatted as 01:01.
        if (speakerInfo.getSpeaker() > mMaxSpeakerIndex) {
            mMaxSpeakerIndex = speakerInfo.getSpeaker();
        }
        TranscriptionRecord newRecord = new TranscriptionRecord();
        newRecord.setFinal(true);
        newRecord.setSpeakerIndex(speakerInfo.getSpeaker() + mSpeakerOffset);
        if (mSpeakerNameMap.containsKey(speakerInfo.getSpeaker())) {
            newRecord.setSpeakerInfo(mSpeakerNameMap.get(speakerInfo.getSpeaker()));
        }
        newRecord.setSpeakingStartTime(
            TimeParser.formatUtcTime(speakerInfo.getVadInfo().getStartOfSpeech() * 10L
                - mDurationBase
                + mSpeakTimeOffset, TIME_FORMAT));
        return newRecord;
    }

    public final void applyMappingToExistingRecords() {
        // The offset moves only when the maximum is above zero. A session that produced only
        // speaker 0 leaves both fields unchanged. Example: offset 2 and maximum 3 give offset 5,
        // and the maximum returns to -1.
        if (mMaxSpeakerIndex > 0) {
            mSpeakerOffset += mMaxSpeakerIndex;
            mMaxSpeakerIndex = -1;
            setSpeakerOffsetNotify(mSpeakerOffset);
        }
    }

    public void assignWordsToRecords(List<SpeakerInfo> speakerInfoList, List<WordSeg> wordSegList,
                                     List<TranscriptionRecord> newPgList, String wholeSentence) {
        VaLog.i(TAG, "speakerList size: {}, wordSegList size: {}, newRecord size: {}, mSpeakTimeOffset: {}",
            speakerInfoList.size(), wordSegList.size(), newPgList.size(), mSpeakTimeOffset);
        int wordIterator = 0;
        int sentenceIterator = 0;
        for (int speakerIterator = 0; speakerIterator < speakerInfoList.size(); speakerIterator++) {
            SpeakerInfo speakerInfo = speakerInfoList.get(speakerIterator);

            if (speakerIterator >= newPgList.size()) {
                VaLog.e(TAG, "parseWord error: new Records get({})", speakerIterator);
                return;
            }

            TranscriptionRecord newRecord = newPgList.get(speakerIterator);

            // The window is half-open, start included and end excluded, in milliseconds after the
            // injected silence is removed.
            long beginTime = speakerInfo.getVadInfo().getStartOfSpeech() * 10L - mDurationBase;
            long endTime = speakerInfo.getVadInfo().getEndOfSpeech() * 10L - mDurationBase;
            while (wordIterator < wordSegList.size()) {
                WordSeg wordSeg = wordSegList.get(wordIterator);
                char[] chars = wordSeg.getWord().toCharArray();
                // A word's times are its begin or end plus the segment's VadBg, multiplied by 10
                // and reduced by mDurationBase, the same way as the window.
                long wordTimeBase = wordSeg.getBg() + wordSeg.getVadBg();
                long startTime = wordTimeBase * 10L - mDurationBase;
                long endOfCharTime = (wordSeg.getEd() + wordSeg.getVadBg()) * 10L - mDurationBase;

                // The first word outside the window ends this speaker. The cursor is not advanced,
                // so the same word is tried against the next speaker.
                if (startTime < beginTime || startTime >= endTime) {
                    break;
                }

                for (char singleChar : chars) {
                    newRecord.addSentence(new SentenceInfo(singleChar,
                        startTime + mSpeakTimeOffset,
                        endOfCharTime + mSpeakTimeOffset));
                }

                // add punctuation
                sentenceIterator += chars.length;
                // Example: text ab,cd. with words ab and cd. After ab the text cursor is 2, and
                // the comma differs from c, so it is added and skipped. After cd the cursor is 5,
                // and the last-word branch adds the full stop.
                wordIterator++;
                // After the last word, at most one trailing character of the text is appended,
                // timed like that word.
                if (wordIterator >= wordSegList.size() && sentenceIterator < wholeSentence.length()) {
                    VaLog.i(TAG, "sentence {} add symbol last: {}",
                        speakerIterator,
                        wholeSentence.charAt(sentenceIterator));
                    newRecord.addSentence(new SentenceInfo(wholeSentence.charAt(sentenceIterator),
                        startTime + mSpeakTimeOffset,
                        endOfCharTime + mSpeakTimeOffset));
                } else if (wordIterator < wordSegList.size()
                    && sentenceIterator < wholeSentence.length()
                    && wordSegList.get(wordIterator).getWord().charAt(0) != wholeSentence.charAt(sentenceIterator)) {
                    // Between words, one text character that differs from the next word's first
                    // letter is added with the current word's times and skipped.
                    VaLog.i(TAG, "sentence {} add symbol middle: {}",
                        speakerIterator,
                        wholeSentence.charAt(sentenceIterator));
                    newRecord.addSentence(new SentenceInfo(wholeSentence.charAt(sentenceIterator),
                        startTime + mSpeakTimeOffset,
                        endOfCharTime + mSpeakTimeOffset));
                    sentenceIterator++;
                }
            }
            newRecord.updateFinalContent();
        }
    }

    public DirectivePayload getDirectivePayload(RealTimeAsrResponse response) {
        // The response must not be null. Only the first directive's payload is used, and null is
        // returned when the result or its directives are missing.
        AsrResult asrResult = response.getAsrResult();
        if (asrResult == null) {
            VaLog.d(TAG, "getDirectivePayload: invalid result");
            return null;
        }

        List<Directives> directivesList = asrResult.getDirectives();
        if (directivesList == null || directivesList.isEmpty()) {
            VaLog.d(TAG, "getDirectivePayload: invalid directivesList");
            return null;
        }
        return directivesList.get(0).getPayload();
    }

    public final void handlePartialResult(RealTimeAsrResponse response) {
        // A newer partial replaces the old one but keeps its divider flag. A response without a
        // payload keeps the old partial, or leaves none when there was none.
        VaLog.d(TAG, "handlePartialResult");
        if (mLastPartialRecord == null) {
            mLastPartialRecord = createRecord(getDirectivePayload(response));
        } else {
            TranscriptionRecord newRecord = createRecord(getDirectivePayload(response));
            if (newRecord != null) {
                newRecord.setHoldDivider(mLastPartialRecord.isHoldDivider());
                mLastPartialRecord = newRecord;
            }
        }
    }

    public final TranscriptionRecord createRecord(DirectivePayload payload) {
        // Partial records carry only the whole text, no per-character timing, and speaker index
        // -1.
        if (payload == null) {
            return null;
        }
        TranscriptionRecord record = new TranscriptionRecord();
        record.setFinal(false);
        record.setFinalContent(payload.getText());
        record.setSpeakerIndex(INVALID_VALUE);
        record.setHoldDivider(false);
        return record;
    }

    public void notifyError4004() {
        // These wrappers each pass one fixed code to notifyError.
        notifyError(4004);
    }

    public void notifyError4003() {
        notifyError(4003);
    }

    public void notifyError4001() {
        notifyError(4001);
    }

    public void notifyError4000() {
        notifyError(4000);
    }

    public final void clearPingCallback() {
        // Like the other clear methods, this removes the runnable only on API 29 and newer, where
        // hasCallbacks exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && mPingHandler.hasCallbacks(mSendPingRunnable)) {
            mPingHandler.removeCallbacks(mSendPingRunnable);
        }
    }

    public final void clearNoResultCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && mNoResultHandler.hasCallbacks(mNoResultCountdownRunnable)) {
            mNoResultHandler.removeCallbacks(mNoResultCountdownRunnable);
        }
    }

    public static void showMaxDurationToast() {
        ToastUtil.showEmuiToastByResId(R.string.toast_transcription_duration_max, 2000);
    }

    public static void showMicInUseToast() {
        ToastUtil.showEmuiToastByResId(R.string.toast_mic_in_use, 2000);
    }

    public static void showNetworkNotConnectedToast() {
        ToastUtil.showEmuiToastByResId(R.string.toast_network_not_connected, 2000);
    }

    public static void showNetworkNotConnectedToastOnStart() {
        // Shows the same text as showNetworkNotConnectedToast; startTranscription posts it to the
        // main handler.
        ToastUtil.showEmuiToastByResId(R.string.toast_network_not_connected, 2000);
    }

    public final boolean checkRecordPreconditions() {
        // Returns true when recording must not start. It checks the duration limit, a busy audio
        // path and the keyguard, in that order, and each refusal has its own toast or
        // notification. The toasts are run through the executor rather than shown inline.
        if (mTotalDuration >= MAX_RECORD_DURATION) {
            VaLog.d(TAG, "ignore: MAX_RECORD_DURATION");
            AppExecutors.execute(TranscriptionAgent::showMaxDurationToast, "showToast");
            return true;
        }

        if (VolumeUtil.isAudioBusy()) {
            VaLog.d(TAG, "ignore: mic is in use");
            AppExecutors.execute(TranscriptionAgent::showMicInUseToast, "showToast");
            notifyError(4002);
            return true;
        }
        if (KeyguardUtil.checkKeyguardLocked()) {
            VaLog.d(TAG, "ignore: keyguard locked");
            notifyTranscriptionEnd();
            return true;
        }
        return false;
    }

    public final void clearEmptyAudioCallback() {
        // The countdown is reset only when a pending run was found, so a later run starts with all
        // 50 chunks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && mEmptyAudioHandler.hasCallbacks(mEmptyAudioRunnable)) {
            mEmptyAudioHandler.removeCallbacks(mEmptyAudioRunnable);
            mEmptyAudioCountdown = EMPTY_AUDIO_MAX_COUNT;
        }
    }

    public final void runTasksWithTimeout(List<Callable<String>> tasks, long delaySecond) {
        // Submits every task first so they run in parallel, then waits for each in turn with its
        // own timeout, so the total wait can reach the timeout times the number of tasks. The
        // first failure, interruption or timeout ends the waiting. Tasks still running are not
        // cancelled, and their results are discarded.
        List<Future<String>> futures = new ArrayList<>();
        for (Callable<String> task : tasks) {
            Future<String> future = AppExecutors.taskExecutor.submit(task, "getBitmapWithGlide");
            futures.add(future);
        }
        try {
            for (Future<String> future : futures) {
                String result = future.get(delaySecond, TimeUnit.SECONDS);
            }
        } catch (ExecutionException e) {
            VaLog.e(TAG, "task executed error");
        } catch (InterruptedException e) {
            VaLog.e(TAG, "task interrupted");
        } catch (TimeoutException e) {
            VaLog.e(TAG, "execute time out");
        }
    }

}
