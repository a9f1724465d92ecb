/*
 * Drives a transcription screen and its audio playback through a TranscriptionAgent that initModel
 * looks up by id, exposing state, progress, speed and results as LiveData for the UI. The agent
 * reports events through agentCallback, which moves currentState between the State values, turns
 * ASR partial and final responses into TranscriptionRecord objects, and posts progress values. UI
 * commands such as startTranscription, startReplay and seekPlayback check currentState before
 * calling the agent, and several state changes happen only when the agent calls back. Reading and
 * saving agent results runs on a private HandlerThread, and initModel must finish before
 * startTranscription is accepted.
 */
package com.huawei.vassistant.transcription.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.TranscriptionAgent;
import com.huawei.vassistant.transcription.TranscriptionAgentManager;
import com.huawei.vassistant.transcription.TranscriptionStateCallback;
import com.huawei.vassistant.transcription.report.TranscriptionReporter;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.DirectivePayload;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.SpeakerInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.WordSeg;
import com.huawei.vassistant.transcription.ui.recyclerview.DiffResources;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionBaseViewModel;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionRecord;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;
import com.huawei.vassistant.transcription.util.TimeParser;
import com.huawei.vassistant.transcriptionbase.widget.waveform.AudioSamplerProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View Model
 *
 */
public class TranscriptionViewModel extends TranscriptionBaseViewModel {
    private static final String TAG = "TranscriptionViewModel";
    /**
     * Speeds indexed by speedIndex; switchSpeed steps through them in the order 1.0, 1.5, 2.0, 0.5
     * and then back to the start.
     */
    private static final float[] SPEED_OPTIONS = {1.0f, 1.5f, 2.0f, 0.5f};
    /**
     * Starts at 0, which is speed 1.0, and is replaced by the agent's stored index once initModel
     * finds an agent.
     */
    private final MutableLiveData<Integer> speedIndex = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> agentReleased;
    private final MutableLiveData<Long> playbackDuration;
    private final MutableLiveData<Long> playbackProgress;
    private final MutableLiveData<State> stateLiveData;
    private final MutableLiveData<Long> transcriptionProgress;
    private final MutableLiveData<TranscriptionResult> resultLiveData;
    private final MutableLiveData<byte[]> audioData;
    private TranscriptionAgent agent;
    /**
     * Last result object loaded into the list; initModel compares by reference, so the same result
     * object is not loaded twice.
     */
    private TranscriptionResult transcriptionResult2;
    /**
     * Written from agent callbacks, from the worker thread and from UI calls; stateLiveData can
     * lag behind it because setState posts.
     */
    private State currentState;
    private boolean initialized;
    private final MutableLiveData<Boolean> resultRefreshed = new MutableLiveData<>();
    private long reportTime;
    /**
     * Added to every server speaker number in buildSpeakerRecord to form the local speaker index.
     */
    private int speakerOffset = 0;
    /**
     * Added to start-of-speech times in buildSpeakerRecord; the agent sets it through
     * onSpeakTimeOffset.
     */
    private long speakTimeOffset = 0L;
    /**
     * 构造函数
     *
     */
    public TranscriptionViewModel() {
        agentReleased = new MutableLiveData<>(false);
        playbackDuration = new MutableLiveData<>();
        playbackProgress = new MutableLiveData<>();
        stateLiveData = new MutableLiveData<>();
        transcriptionProgress = new MutableLiveData<>();
        resultLiveData = new MutableLiveData<>();
        audioData = new MutableLiveData<>();
        currentState = State.TRANSCRIPTION_MODE_STANDBY;
        initialized = false;
        // Field initializers, including workerThread3 declared below, run before this body, so the
        // thread already exists here. It must be started before getLooper, which returns null for
        // a thread that has not started.
        workerThread3.start();
        workerHandler3 = new Handler(workerThread3.getLooper());
        setHighlightResources(new DiffResources(
                AppConfig.getAppContext().getColor(R.color.yellow_highlight), R.drawable.empty_tag));
    }

    private final TranscriptionStateCallback agentCallback = new TranscriptionStateCallback() {
        @Override
        public void onTranscriptionStart() {
            VaLog.d(TAG, "onTranscriptionStart");
            // Transcription may begin from standby or from any playback state; any other state is
            // logged and left unchanged.
            if (currentState == State.TRANSCRIPTION_MODE_STANDBY
                    || currentState == State.PLAYBACK_MODE_RUNNING
                    || currentState == State.PLAYBACK_MODE_STOPPED
                    || currentState == State.PLAYBACK_MODE_STANDBY) {
                setState(State.TRANSCRIPTION_MODE_RUNNING);
            } else {
                VaLog.error(TAG, "onTranscriptionStart error state: " + currentState);
            }
        }

        @Override
        public void onAsrResult(RealTimeAsrResponse asrResponse) {
            VaLog.d(TAG, "onAsrResult");
            String asrType = asrResponse.getAsrType();
            DirectivePayload directivePayload = agent.getDirectivePayload(asrResponse);
            if (directivePayload == null) {
                VaLog.d(TAG, "onAsrResult: invalid directivePayload");
                return;
            }
            // A partial result becomes a single non-final placeholder. Anything else must be a
            // final result with at least one speaker, or it is dropped.
            if (asrType.equals("partial")) {
                TranscriptionRecord partialRecord = createPlaceholderRecord(directivePayload);
                handlePartialResult(partialRecord);
            } else {
                List<SpeakerInfo> speakerInfoList = directivePayload.getSpeakerInfo();
                if (!asrType.equals("final") || speakerInfoList == null || speakerInfoList.isEmpty()) {
                    VaLog.d(TAG, "onAsrResult: invalid speakerInfoList");
                    return;
                }
                List<TranscriptionRecord> records = new ArrayList<>();
                speakerInfoList.forEach(speakerInfo -> collectSpeakerRecord(records, speakerInfo));
                List<WordSeg> wordSegList = directivePayload.getWordsSeg();
                // Records built above are discarded when there are no word segments, so a final
                // result without them changes nothing.
                if (wordSegList == null || wordSegList.isEmpty()) {
                    VaLog.d(TAG, "parseContent: invalid wordSegList");
                    return;
                }
                // The agent spreads the word segments over the speaker records before they are
                // handed to handleFinalResult.
                agent.assignWordsToRecords(speakerInfoList, wordSegList, records, directivePayload.getText());
                handleFinalResult(records);
            }
        }

        private void collectSpeakerRecord(List<TranscriptionRecord> records, SpeakerInfo speakerInfo) {
            // Entries not marked as speakers, or carrying speaker -1, add no record.
            if (!speakerInfo.isSpeaker() || speakerInfo.getSpeaker() == -1) {
                VaLog.d(TAG, "onAsrResult: invalid speaker");
                return;
            }
            TranscriptionRecord speakerRecord = buildSpeakerRecord(speakerInfo);
            records.add(speakerRecord);
        }

        @Override
        public void onTranscriptionProgressUpdate(long progress) {
            if (currentState == State.TRANSCRIPTION_MODE_RUNNING) {
                transcriptionProgress.postValue(progress);
            }
        }

        @Override
        public void onTranscriptionEnd() {
            VaLog.d(TAG, "onTranscriptionEnd");
            // The last line is finished before the state check, so this runs even when the state
            // is unexpected.
            finishLastLine();
            if (currentState == State.TRANSCRIPTION_MODE_RUNNING) {
                setState(State.TRANSCRIPTION_MODE_STOPPED);
            } else {
                VaLog.error(TAG, "onTranscriptionEnd error state: " + currentState);
            }
        }

        @Override
        public void onRefreshAudio(byte[] audio) {
            VaLog.d(TAG, "onRefreshAudio do nothing");
        }

        @Override
        public void onPlaybackResourceReady(long duration) {
            VaLog.d(TAG, "onPlaybackResourceReady duration: {}, viewModel current state: {}",
                    duration, currentState.name());
            // Playback resources are accepted only after transcription has stopped; this moves to
            // playback standby and seeds the duration and the agent's current position.
            if (currentState == State.TRANSCRIPTION_MODE_STOPPED) {
                setState(State.PLAYBACK_MODE_STANDBY);
                playbackDuration.postValue(duration);
                playbackProgress.postValue(agent.getPlaybackPosition());
            } else {
                VaLog.error(TAG, "onPlaybackResourceReady error state: " + currentState);
            }
        }

        @Override
        public void onPlaybackProgressUpdate(long progress) {
            if (currentState == State.PLAYBACK_MODE_RUNNING) {
                playbackProgress.postValue(progress);
            } else {
                VaLog.error(TAG, "onPlaybackProgressUpdate error state: " + currentState);
            }
        }

        @Override
        public void onAgentRelease() {
            VaLog.d(TAG, "onAgentRelease");
            agentReleased.postValue(true);
        }

        @Override
        public void onError(int errorReason) {
            // Only error reason 5006 discards the partial line; every other reason is ignored
            // here.
            if (errorReason == 5006) {
                discardPartial();
            }
        }

        @Override
        public void onSampleData(int sampleRate, double seconds, double[] data) {
        }

        @Override
        public void onPlaybackStart() {
            VaLog.d(TAG, "onPlaybackStart");
        }

        @Override
        public void onPlaybackStop(boolean result) {
            VaLog.d(TAG, "onPlaybackStop");
            if (currentState == State.PLAYBACK_MODE_RUNNING) {
                setState(State.PLAYBACK_MODE_STOPPED);
            } else {
                VaLog.error(TAG, "onPlaybackStop error state: " + currentState);
            }
        }

        @Override
        public void onPlaybackFinished() {
            VaLog.d(TAG, "onPlaybackFinished");
            // Unlike the other playback callbacks, this sets standby without checking the current
            // state, and it rewinds the progress display to 0.
            setState(State.PLAYBACK_MODE_STANDBY);
            playbackProgress.postValue(0L);
        }

        @Override
        public void onAudioData(int offset) {
        }

        @Override
        public void onSpeakerOffset(int offset) {
            speakerOffset = offset;
            // The pending partial line is dropped whenever the offset changes, so no partial line
            // from the old numbering remains.
            discardPartial();
        }

        @Override
        public void onSpeakTimeOffset(long time) {
            speakTimeOffset = time;
        }
    };

    private final HandlerThread workerThread3 = new HandlerThread(TAG);

    private final Handler workerHandler3;

    @NonNull
    private static TranscriptionRecord createPlaceholderRecord(DirectivePayload directivePayload) {
        // Speaker index -1 marks the record as not tied to any speaker.
        TranscriptionRecord message = new TranscriptionRecord();
        message.setFinal(false);
        message.setFinalContent(directivePayload.getText());
        message.setSpeakerIndex(-1);
        message.setHoldDivider(false);
        return message;
    }

    public void startReplay() {
        VaLog.d(TAG, "startReplay");
        // Speed is applied here because switchSpeed passes it to the agent only while playback is
        // running; a null index leaves the agent's speed as it was.
        if (currentState == State.PLAYBACK_MODE_STANDBY || currentState == State.PLAYBACK_MODE_STOPPED) {
            if (speedIndex.getValue() != null) {
                agent.setPlaybackSpeed(SPEED_OPTIONS[speedIndex.getValue()]);
            }
            agent.replayAudio();
            // State moves to running at once instead of waiting for a callback, whereas stopping
            // waits for onPlaybackStop.
            setState(State.PLAYBACK_MODE_RUNNING);
        } else {
            VaLog.error(TAG, "Audio not prepared, ignore, current state: " + currentState);
        }
    }

    public void startTranscription() {
        VaLog.d(TAG, "startTranscription");
        // initialized is set at the end of initModel's worker task, so calls made before then, or
        // when no agent was found, are ignored.
        if (!initialized) {
            VaLog.error(TAG, "init not finished yet");
            return;
        }

        if (currentState == State.PLAYBACK_MODE_STOPPED || currentState == State.TRANSCRIPTION_MODE_STANDBY) {
            agent.startTranscription();
        } else {
            VaLog.error(TAG, "startTranscription fail, current state: " + currentState);
        }
    }

    public void stopReplay() {
        VaLog.d(TAG, "stopReplay");
        if (currentState == State.PLAYBACK_MODE_RUNNING) {
            // The state is not changed here; onPlaybackStop later moves it to
            // PLAYBACK_MODE_STOPPED.
            agent.stopPlayback(true);
        } else {
            VaLog.error(TAG, "stopReplay fail, current state: " + currentState);
        }
    }

    public void stopTranscription() {
        VaLog.d(TAG, "stopTransaction");
        if (currentState == State.TRANSCRIPTION_MODE_RUNNING) {
            // The state changes later, through onTranscriptionEnd.
            agent.stopTranscription(true);
        } else {
            VaLog.error(TAG, "stopTransaction fail, current state: " + currentState);
        }
    }

    public void switchSpeed() {
        VaLog.d(TAG, "switchSpeed");
        int index = 0;
        if (speedIndex.getValue() != null) {
            // Cycles through SPEED_OPTIONS: from index 3, (3 + 1) % 4 = 0, which is speed 1.0.
            // setValue must run on the main thread, so this method must too. If the value is null,
            // the index stays 0 and nothing is stored.
            index = (speedIndex.getValue() + 1) % SPEED_OPTIONS.length;
            speedIndex.setValue(index);
            agent.setSelectedIndex(index);
        }

        // When playback is not running, the new speed is applied at the next startReplay.
        if (currentState == State.PLAYBACK_MODE_RUNNING) {
            agent.setPlaybackSpeed(SPEED_OPTIONS[index]);
        }

        // Each index reports its own event code together with reportTime.
        switch (index) {
            case 0:
                TranscriptionReporter.reportClickWithRemainTime(12, 60, reportTime);
                break;
            case 1: {
                TranscriptionReporter.reportClickWithRemainTime(12, 61, reportTime);
                break;
            }
            case 2:
                TranscriptionReporter.reportClickWithRemainTime(12, 62, reportTime);
                break;
            case 3:
                TranscriptionReporter.reportClickWithRemainTime(12, 59, reportTime);
                break;
            default:
                VaLog.d(TAG, "invalid speed");
        }
    }

    private void setState(State state) {
        // currentState changes immediately, while observers receive the value later on the main
        // thread; if several states are posted before then, observers see only the last one.
        currentState = state;
        stateLiveData.postValue(state);
    }

    @Override
    public void renameSpeaker(TranscriptionRecord selectedRecord, String name, boolean isBulkRename) {
        // A bulk rename is also stored in the agent's name map, which buildSpeakerRecord reads for
        // later final results.
        if (isBulkRename && agent != null) {
            agent.setSpeakerName(selectedRecord.getSpeakerIndex(), name);
        }
        super.renameSpeaker(selectedRecord, name, isBulkRename);
    }

    private TranscriptionRecord buildSpeakerRecord(SpeakerInfo speakerInfo) {
        Map<Integer, String> newNameMap = agent.getSpeakerNameMap();
        //计算前端时间差，是speakerInfo.vad的自然时间减去sessionBase + VadInfo.getStartTime() * 10 是本地播放的时间 再加上speakTimeOffset是服务端到本地的时间差值
        long sessionBase = agent.getDurationBase();
        TranscriptionRecord speakerRecord = new TranscriptionRecord();
        speakerRecord.setFinal(true);
        // For example, server speaker 2 with speakerOffset 3 gives index 5, and the name lookup
        // below uses 5 as well.
        speakerRecord.setSpeakerIndex(speakerInfo.getSpeaker() + speakerOffset);
        if (newNameMap.containsKey(speakerInfo.getSpeaker() + speakerOffset)) {
            speakerRecord.setSpeakerInfo(newNameMap.get(speakerInfo.getSpeaker() + speakerOffset));
        }
        speakerRecord.setFinalContent(speakerInfo.getWord());
        // Worked arithmetic: startOfSpeech 500, sessionBase 2000 and speakTimeOffset 1000 give 500
        // * 10 - 2000 + 1000 = 4000 before formatting as mm:ss.
        String startTime = TimeParser.formatUtcTime(
                speakerInfo.getVadInfo().getStartOfSpeech() * 10L - sessionBase + speakTimeOffset, "mm:ss");
        speakerRecord.setSpeakingStartTime(startTime);
        return speakerRecord;
    }

    public MutableLiveData<Boolean> getAgentReleasedLiveData() {
        return this.agentReleased;
    }

    public MutableLiveData<Long> getPlaybackDurationLiveData() {
        return this.playbackDuration;
    }

    public MutableLiveData<Long> getPlaybackProgressLiveData() {
        return this.playbackProgress;
    }

    public MutableLiveData<State> getStateLiveData() {
        return this.stateLiveData;
    }

    public MutableLiveData<Integer> getSpeedIndexLiveData() {
        return this.speedIndex;
    }

    public TranscriptionResult getTranscriptionResult2() {
        return this.transcriptionResult2;
    }

    public MutableLiveData<Boolean> getResultRefreshedLiveData() {
        return this.resultRefreshed;
    }

    public long getLastReportTime() {
        return this.reportTime;
    }

    public AudioSamplerProxy getAudioSampler() {
        // The agent itself serves as the sampler, so this is null until initModel finds an agent.
        return this.agent;
    }

    public MutableLiveData<Long> getTranscriptionProgressLiveData() {
        return this.transcriptionProgress;
    }

    public MutableLiveData<TranscriptionResult> getResultLiveData() {
        return this.resultLiveData;
    }

    public State getCurrentState() {
        return this.currentState;
    }

    public void initModel(String agentId) {
        VaLog.d(TAG, "initModel");
        // When no agent matches the id, nothing changes and initialized stays false.
        TranscriptionAgentManager.findAgent(agentId).ifPresent(newAgent -> {
            agent = newAgent;
            newAgent.setSecondaryCallback(agentCallback);
            speedIndex.postValue(newAgent.getSelectedIndex());
            // The agent's state and result are read on the worker thread, not on the caller's
            // thread.
            workerHandler3.post(new Runnable() {
                @Override
                public void run() {
                    State agentState = newAgent.getCurrentPlayState();
                    // currentState takes the agent's state directly; only running or stopped
                    // playback and running transcription are also posted to observers below.
                    currentState = agentState;
                    VaLog.d(TAG, "initModel currentState:{}", agentState);
                    if (agentState == State.PLAYBACK_MODE_RUNNING || agentState == State.PLAYBACK_MODE_STOPPED) {
                        playbackDuration.postValue(newAgent.getTotalDuration());
                    }
                    TranscriptionResult result = newAgent.getResult();
                    if (transcriptionResult2 != result) {
                        transcriptionResult2 = result;
                        loadHistory(result);
                    }
                    resultLiveData.postValue(result);
                    // Set only after the history is loaded and the result is posted, so
                    // startTranscription is not accepted before that point.
                    initialized = true;
                    if (agentState == State.PLAYBACK_MODE_RUNNING || agentState == State.PLAYBACK_MODE_STOPPED) {
                        setState(agentState);
                        playbackProgress.postValue(newAgent.getPlaybackPosition());
                    } else if (agentState == State.TRANSCRIPTION_MODE_RUNNING) {
                        setState(agentState);
                    }
                }
            });
        });

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // quitSafely lets messages that are already due finish before the thread stops.
        workerThread3.quitSafely();
    }

    public void syncAgentState() {
        if (agent != null) {
            // Does nothing before an agent has been found; otherwise it pushes the current final
            // records and unselected speakers back to the agent.
            agent.updateRecords(getFinalRecords());
            agent.getResult().setUnselectedSpeakers(getUnselectedSpeakers());
        }
    }

    public void resumeTranscription() {
        VaLog.d(TAG, "resumeTranscription");
        // Resuming is allowed only from a stopped or standby playback state.
        if (currentState == State.PLAYBACK_MODE_STOPPED || currentState == State.PLAYBACK_MODE_STANDBY) {
            agent.resumeTranscription();
        } else {
            VaLog.error(TAG, "resumeTranscription fail, current state: " + currentState);
        }
    }

    public void saveResult(TranscriptionResult resu, boolean space) {
        workerHandler3.post(new Runnable() {
            @Override
            public void run() {
                // The partial line is dropped first, so only final records are saved.
                discardPartial();
                TranscriptionResult result = getTranscriptionResult();
                result.setSpeakingContent(getFinalRecords());
                result.setUnselectedSpeakers(getUnselectedSpeakers());
                agent.saveResultToFile(result);
                // When space is false, the refreshed flag is raised through the main looper after
                // the save.
                if (!space) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            resultRefreshed.postValue(true);
                        }
                    });
                }
            }
        });
    }

    public void seekPlayback(long progress) {
        // Seeking works in any of the three playback states and is ignored silently in all others.
        if (currentState == State.PLAYBACK_MODE_RUNNING || currentState == State.PLAYBACK_MODE_STOPPED
                || currentState == State.PLAYBACK_MODE_STANDBY) {
            agent.seek(progress);
        }
    }

    /**
     * 转写实现状态
     *
     */
    public enum State {
        /**
         * 待机
         */
        TRANSCRIPTION_MODE_STANDBY,

        /**
         * 转写中
         */
        TRANSCRIPTION_MODE_RUNNING,

        /**
         * 转写完成
         */
        TRANSCRIPTION_MODE_STOPPED,

        /**
         * 回放待机
         */
        PLAYBACK_MODE_STANDBY,

        /**
         * 回放中
         */
        PLAYBACK_MODE_RUNNING,

        /**
         * 回放已停止
         */
        PLAYBACK_MODE_STOPPED
    }
}
