/*
 * Wraps a voiceprint identifier library to enroll speakers, identify them from audio, and delete
 * groups, speakers or voiceprints, reporting outcomes through an NvslApi.NvslListener. initialize
 * must run first to create the identifier. Each "Checked" entry point stores its arguments in
 * fields and either acts at once, when the requested group is already loaded, or records a pending
 * operation and asks the identifier to create the group. The create-group listener then carries
 * out that pending operation. Audio start is asynchronous: startAudio starts a recorder whose
 * onStarted callback reads the stored fields and begins enrollment or identification. Result, save
 * and error listeners forward outcomes to the caller's callbacks.
 */
package app.raltano;

import com.ixnotec.common.ConfigReader;
import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.nvsl.IdentifyParam;
import com.ixnotec.dragon.toolkit.nvsl.NVSLAudioInfo;
import com.ixnotec.dragon.toolkit.nvsl.NVSLConfig;
import com.ixnotec.dragon.toolkit.nvsl.NVSLError;
import com.ixnotec.dragon.toolkit.nvsl.NVSLExtVadInfo;
import com.ixnotec.dragon.toolkit.nvsl.NVSLGroup;
import com.ixnotec.dragon.toolkit.nvsl.NVSLIdentifier;
import com.ixnotec.dragon.toolkit.nvsl.NVSLResult;
import com.ixnotec.dragon.toolkit.nvsl.NVSLSpeaker;
import com.ixnotec.dragon.toolkit.nvsl.NVSLVoiceprint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class NvslApiImpl {
    private static String LOG_TAG = "NvslApiImpl";
    private static String TAG_SEPARATOR = "_";
    /**
     * Values for mode; STATE_IDLE also tells the create-group listener not to start audio for a
     * pending enroll or identify.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_ENROLL = 1;
    private static int STATE_IDENTIFY = 2;
    /**
     * Values for pendingOperation, naming the work to resume once the create-group listener
     * reports a loaded group.
     */
    private static int PENDING_NONE = 0;
    private static int PENDING_ENROLL = 1;
    private static int PENDING_IDENTIFY = 2;
    private static int PENDING_DELETE_GROUP = 3;
    private static int PENDING_DELETE_SPEAKER = 4;
    private static int PENDING_DELETE_VOICEPRINT = 5;
    /**
     * Values for pendingSaveOperation; the save-group listener uses them to choose which caller
     * callback follows a successful save.
     */
    private static int SAVE_ENROLL = 1;
    private static int SAVE_DELETE_SPEAKER = 2;
    private static int SAVE_DELETE_VOICEPRINT = 3;
    private static int SAVE_COMMIT = 4;
    private static int SAVE_ABORT = 5;
    /**
     * Fixed limits applied to identification only; enrollment limits come from configuration keys
     * instead.
     */
    private static float DEFAULT_NOISY_THRESHOLD = -20;
    private static float DEFAULT_MAX_LENGTH = 20;
    /**
     * Audio for the next enrollment or identification; when null, startAudio creates a microphone
     * recorder, and endAudio sets it back to null.
     */
    private AudioSource<AudioChunk> audioSource;
    private AudioType audioType;
    /**
     * Set when onStarted creates a new voiceprint, so a later commitEnroll or abortEnroll knows
     * there is one to keep or remove; both clear it.
     */
    private boolean voiceprintPending = false;
    boolean autoCommitAfterEnroll = false;
    boolean createNewVoiceprint = false;
    boolean isLastSegment = false;
    /**
     * Null until initialize runs and again after release; most group operations silently do
     * nothing while it is null.
     */
    private NVSLIdentifier identifier;
    private NVSLAudioInfo audioInfo;
    private NVSLExtVadInfo extVadInfo;
    private FileManager fileManager;
    /**
     * Voiceprint tag for the current enrollment or deletion, compared without regard to case
     * against the part of each stored tag before the first underscore.
     */
    private String voiceTag;
    private String speakerId;
    /**
     * Filters for identification; null or empty lists mean no filtering on that dimension.
     */
    private List<String> voiceTags;
    private List<String> speakerIds;
    /**
     * Group currently loaded in the identifier; isCurrentGroup compares its id to decide whether a
     * request can run without first creating the group.
     */
    private NVSLGroup group;
    private NvslApi.NvslListener callbacks;
    private static float snrBase = 0.0f;
    private static float floatLimitA = 20.0f;
    private static float floatOffsetA = 0.0f;
    private static float floatOffsetB = 0.0f;
    private static int stateCounter = 0;
    /**
     * Set to 1 (enroll) or 2 (identify) by the checked entry points and read later by the
     * recorder's onStarted callback, which may run asynchronously.
     */
    int mode = STATE_IDLE;
    int pendingOperation = PENDING_NONE;
    int pendingSaveOperation = PENDING_NONE;
    private RecorderSource.Listener<AudioChunk> recorderListener;
    private NVSLIdentifier.InitializeListener initializeListener;
    private NVSLIdentifier.ReleaseListener releaseListener;
    private NVSLIdentifier.GroupListener createGroupListener;
    private NVSLIdentifier.GroupListener saveGroupListener;
    private NVSLIdentifier.GroupListener deleteGroupListener;
    private NVSLIdentifier.SignalListener signalListener;
    private NVSLIdentifier.EnrollmentListener enrollmentListener;
    private NVSLIdentifier.ResultListener resultListener;

    // Linear score model; the score input is capped at 500 and a zero metric resets the first and third inputs.
    private static float computeScore(float nsr, float tier, float dur, float pitch, float metric) {
        if (tier > 500.0f) {
            tier = 500.0f;
        }

        if (metric == 0.0f) {
            nsr = -4.0f;
            dur = 0.0f;
        }

        return (float)(2.19382359 * (double)nsr
                     + 0.03121254 * (double)tier
                     + 0.96917575 * (double)(nsr / tier)
                     - 0.24973446 * (double)dur
                     + 5.5318749 * (double)pitch
                     - 1.1969317 * (double)metric
                     - 0.4);
    }

    /**
     * Scores above 0.2 pass through unchanged. At or below 0.2 with SNR above 25, 0.2 is
     * subtracted. Otherwise a linear blend is used in which the SNR carries zero weight, e.g.
     * score 0.1, SNR 20, duration 10 gives 0.01842 + 0.135 - 0.1924 = -0.03898.
     */
    static float adjustScore(float snr, float inputScore, float duration) {
        float finalScore;

        if (inputScore > 0.2f) {
            finalScore = inputScore;
        } else {
            if (snr > 25.0f) {
                finalScore = inputScore - 0.2f;
            } else {
                finalScore = 0.0f * snr + 0.1842f * inputScore + 0.0135f * duration - 0.1924f;
            }
        }

        return finalScore;
    }

    // Normalises a score by the SNR, which is clamped to the range [10, 30].
    static float adjustSnr(float input, float inputScore) {
        float clampedInput = input > 30.0f ? 30.0f : input;
        clampedInput = clampedInput < 10.0f ? 10.0f : clampedInput;
        return (float)((double)inputScore - (double)(clampedInput * ConfigReader.getFloat("NVSL_SNR_LINEAR_MUL") + ConfigReader.getFloat("NVSL_SNR_LINEAR_ADD")) * 0.5);
    }

    /**
     * Text before the first underscore, e.g. "home_stamp" gives "home"; an input with no
     * underscore makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    static String getTagPrefix(String input) {
        return input.substring(0, input.indexOf(TAG_SEPARATOR));
    }

    /**
     * Text after the first underscore with the last character dropped, e.g. "a_bcd" gives
     * substring(2, 4) = "bc".
     */
    static String getTagBody(String input) {
        return input.substring(input.indexOf(TAG_SEPARATOR) + 1, input.length() - 1);
    }

    private boolean isCurrentGroup(String inputId) {
        return group != null && group.getGroupId().equals(inputId);
    }

    /**
     * The group arrives asynchronously in createGroupListener, which runs whatever
     * pendingOperation holds; with no identifier nothing happens and the pending value stays set.
     */
    private void createGroup(String groupId) {
        if (identifier != null) {
            identifier.createGroup(groupId, createGroupListener);
        }
    }

    private void deleteGroup() {
        if (identifier != null && group != null) {
            identifier.deleteGroup(group, deleteGroupListener);
        }
    }

    /**
     * The save runs even when the speaker was absent, so the save listener still fires; it only
     * logs for this case.
     */
    private void removeSpeaker() {
        if (group != null && group.getSpeaker(speakerId) != null) {
            group.removeSpeaker(fileManager, speakerId);
            Logger.i(LOG_TAG, "NVSL Identifier group: " + group.getGroupId() + ":" + speakerId + " is deleted");
        }
        saveGroup(SAVE_DELETE_SPEAKER);
    }

    /**
     * Walks from the end so removals do not shift the indices still to be visited, and removes
     * every voiceprint whose tag prefix matches, not just the newest.
     */
    private void removeVoiceprint() {
        if (group != null) {
            NVSLSpeaker speaker = group.getSpeaker(speakerId);
            if (speaker != null && speaker.getVoiceprints().size() > 0) {
                for (int i = speaker.getVoiceprints().size() - 1; i >= 0; i--) {
                    NVSLVoiceprint vp = (NVSLVoiceprint)speaker.getVoiceprints().get(i);
                    if (matchesTag(vp, voiceTag)) {
                        speaker.removeVoiceprint(fileManager, vp.getVoiceTag());
                        Logger.i(LOG_TAG, "NVSL Identifier group: " + group.getGroupId() + ":" + speakerId + "-" + voiceTag + " is deleted");
                    }
                }
            }
        }
        saveGroup(SAVE_DELETE_VOICEPRINT);
    }

    /**
     * Relies on stored tags having the form tag + "_" + timestamp (see createVoiceprint), so a
     * requested tag that itself contains an underscore cannot match.
     */
    private boolean matchesTag(NVSLVoiceprint vp, String tag) {
        return getTagPrefix(vp.getVoiceTag()).equalsIgnoreCase(tag);
    }

    /**
     * Records the reason before the asynchronous save so saveGroupListener can pick the callback;
     * with no identifier or group, no save starts and no callback follows.
     */
    private void saveGroup(int n) {
        if (identifier != null && group != null) {
            pendingSaveOperation = n;
            identifier.saveGroup(group, saveGroupListener);
        }
    }

    private String voiceTagKey(NVSLVoiceprint vp) {
        return getTagPrefix(vp.getVoiceTag());
    }

    /**
     * Normalises the score by SNR through adjustSnr, caps tier at 500, and, when metric is zero,
     * forces score to -4 and SNR to 0 before the linear blend. For example, metric 0, tier 500 and
     * pitch 0 give -0.00775 - 8.77529 + 15.60627 - 0.4, which is about 6.423.
     */
    final float computeNoiseScore(float score, float tier, float snr, float pitch, float metric) {
        score = adjustSnr(snr, score);
        if (tier > 500.0f) {
            tier = 500.0f;
        }

        if (metric == 0.0f) {
            snr = 0.0f;
            score = -4.0f;
        }

        return (float)((double)(score / tier) * 0.96917575
                     + (2.19382359 * (double)score + 0.03121254 * (double)tier)
                     - 0.24973446 * (double)snr
                     + 5.5318749 * (double)pitch
                     - 1.1969317 * (double)metric
                     - 0.4);
    }

    /**
     * Names the voiceprint as the tag, an underscore and a millisecond timestamp, so repeated
     * enrollments under one tag get distinct names that getTagPrefix maps back to the tag.
     */
    private static NVSLVoiceprint createVoiceprint(NVSLSpeaker speaker, String tag) {
        String vpName = tag + "_" + new SimpleDateFormat("yyyyMMdd-HHmmssSSS", Locale.CHINA).format(new Date());
        return speaker.createVoiceprint(vpName);
    }

    /**
     * Picks a model package: the explicit name if it is non-empty, otherwise one chosen by gender
     * detection and sample rate. Enrollment takes its length and level limits from configuration,
     * while identification uses the fixed defaults. For audio types other than PCM_8k and PCM_16k
     * with no explicit name, no config is built, initialize is not called, and onSpeechStatus is
     * never reported.
     */
    final void initialize(AudioType type, NvslApi.NvslListener listener, FileManager fm, String nvslModelName, boolean isForEnroll, boolean isNeedGenderDetect) {
        Logger.i(LOG_TAG, "NVSL initialNVSL nvslModelname:" + nvslModelName + " isForenroll:" + isForEnroll + " isNeedGenderdetection:" + isNeedGenderDetect);
        audioType = type;
        callbacks = listener;
        fileManager = fm;
        identifier = NVSLIdentifier.createNVSLIdentifier(fileManager);
        boolean enableVerboseAndroidLogging = ConfigReader.getBoolean("ENABLE_LOGGING_FOR_NVSL");
        identifier.enableVerboseAndroidLogging(enableVerboseAndroidLogging);
        NVSLConfig nvxlConfig = null;
        if (nvslModelName == null || nvslModelName.length() <= 0) {
            if (isNeedGenderDetect) {
                if (audioType == AudioType.PCM_16k) {
                    nvxlConfig = new NVSLConfig("TD_MOBILITY_16KHz_JFA_HMGM_v1.0.nsrpkg");
                } else if (audioType == AudioType.PCM_8k) {
                    nvxlConfig = new NVSLConfig("TD_MOBILITY_8KHz_JFA_HMGM_v1.0.nsrpkg");
                }
            } else if (audioType == AudioType.PCM_16k) {
                nvxlConfig = new NVSLConfig("TD_MOBILITY_16KHz_2xHMGM_v1.0.nsrpkg");
            } else if (audioType == AudioType.PCM_8k) {
                nvxlConfig = new NVSLConfig("TD_MOBILITY_8KHz_2xHMGM_v1.0.nsrpkg");
            }
        } else {
            nvxlConfig = new NVSLConfig(nvslModelName);
        }
        if (nvxlConfig != null) {
            if (isForEnroll) {
                nvxlConfig.setMinSpeechLength(ConfigReader.getFloat("NVSL_ENROL_MIN_SPEECH_LEN"));
                nvxlConfig.setMaxSpeechLength(ConfigReader.getFloat("NVSL_ENROL_MAX_SPEECH_LEN"));
                nvxlConfig.setAudioNoisyThreshold(ConfigReader.getFloat("NVSL_ENROL_NOISE_THRE"));
                nvxlConfig.setAudioSoftThreshold(ConfigReader.getFloat("NVSL_ENROL_SOFT_THRE"));
                nvxlConfig.setAudioLoudThreshold(ConfigReader.getFloat("NVSL_ENROL_SAT_THRE"));
            } else {
                nvxlConfig.setMinAudioLength(0.0f);
                nvxlConfig.setMaxAudioLength(DEFAULT_MAX_LENGTH);
                nvxlConfig.setMinSpeechLength(0.0f);
                nvxlConfig.setMaxSpeechLength(DEFAULT_MAX_LENGTH);
                nvxlConfig.setAudioNoisyThreshold(DEFAULT_NOISY_THRESHOLD);
                nvxlConfig.setAudioSoftThreshold(0.0f);
            }
            identifier.initialize(nvxlConfig, initializeListener);
        } else {
            Logger.e(LOG_TAG, "nvxlConfig is null");
        }
    }

    /**
     * Fields are cleared at once rather than in releaseListener, so later calls see no identifier.
     * When nothing was initialized, onRecognitionStart is called directly, so the caller gets the
     * same notification a completed release gives.
     */
    final void release() {
        Logger.i(LOG_TAG, "NVSL releaseNVSL");
        if (identifier != null) {
            identifier.release(releaseListener);
            identifier = null;
            group = null;
            audioInfo = null;
        } else {
            callbacks.onRecognitionStart();
        }
        endAudio();
    }

    /**
     * 3 is PENDING_DELETE_GROUP; the deletion then runs in createGroupListener once the group is
     * loaded.
     */
    final void deleteGroupChecked(String groupId) {
        Logger.i(LOG_TAG, "NVSL delete group with check groupId:" + groupId);
        if (isCurrentGroup(groupId)) {
            deleteGroup();
        } else {
            pendingOperation = 3;
            createGroup(groupId);
        }
    }

    /**
     * The speaker id is stored before branching because removeSpeaker reads it from the field,
     * possibly later from createGroupListener; 4 is PENDING_DELETE_SPEAKER.
     */
    final void deleteSpeakerChecked(String groupId, String speaker) {
        Logger.i(LOG_TAG, "NVSL delete speaker with check groupId:" + groupId + " speakerId:" + speaker);
        speakerId = speaker;
        if (isCurrentGroup(groupId)) {
            removeSpeaker();
        } else {
            pendingOperation = 4;
            createGroup(groupId);
        }
    }

    /**
     * 5 is PENDING_DELETE_VOICEPRINT; speakerId and voiceTag are stored first for the same
     * deferred-use reason as in deleteSpeakerChecked.
     */
    final void deleteVoiceprintChecked(String groupId, String speaker, String vpTag) {
        Logger.i(LOG_TAG, "NVSL Delete voiceprint with check group: " + groupId + " speakerId: " + speaker + " voiceTag: " + vpTag);
        speakerId = speaker;
        voiceTag = vpTag;
        if (isCurrentGroup(groupId)) {
            removeVoiceprint();
        } else {
            pendingOperation = 5;
            createGroup(groupId);
        }
    }

    /**
     * Every argument goes into a field because the recorder's onStarted callback, not this method,
     * starts the enrollment. The enrolled argument becomes autoCommitAfterEnroll. mode 1 is
     * STATE_ENROLL and pending 1 is PENDING_ENROLL.
     */
    final void enrollChecked(String groupId, String speaker, String vpTag, boolean isNewVoice, NVSLExtVadInfo extVad, boolean isLast, AudioSource<AudioChunk> source, boolean enrolled) {
        Logger.i(LOG_TAG, new StringBuilder().append("NVSL enrollNVSLwithcheck + groupId:").append(groupId).append(" speakerid:").append(speaker).append(" voiceTag:").append(vpTag).append(" createNewVp:").append(isNewVoice).append(" extVadInfo:").append(extVad != null ? extVad.toString() : null).append(" isLastSegment:").append(isLast).append(" isAutoCommitafterenroll:").append(enrolled).toString());
        speakerId = speaker;
        voiceTag = vpTag;
        mode = 1;
        createNewVoiceprint = isNewVoice;
        extVadInfo = extVad;
        isLastSegment = isLast;
        autoCommitAfterEnroll = enrolled;
        audioSource = source;
        if (isCurrentGroup(groupId)) {
            startAudio();
        } else {
            pendingOperation = 1;
            createGroup(groupId);
        }
    }

    /**
     * mode 2 is STATE_IDENTIFY and pending 2 is PENDING_IDENTIFY. The two lists are kept as given
     * and read later in onStarted to build the voiceprint set.
     */
    final void identifyChecked(String groupId, List<String> speakerIdList, List<String> voiceTagList, AudioSource<AudioChunk> source, NVSLExtVadInfo extVad) {
        Logger.i(LOG_TAG, new StringBuilder().append("NVSL Identify with check groupId: ").append(groupId).append(" speakerId: ").append(speakerIdList).append(" voiceTag: ").append(voiceTagList).append(" extVadInfo:").append(extVad != null ? extVad.toString() : null).toString());
        speakerIds = speakerIdList;
        voiceTags = voiceTagList;
        mode = 2;
        extVadInfo = extVad;
        audioSource = source;
        if (isCurrentGroup(groupId)) {
            startAudio();
        } else {
            pendingOperation = 2;
            createGroup(groupId);
        }
    }

    // Keeps only the newest voiceprint with the current tag.
    final void commitEnroll() {
        Logger.i(LOG_TAG, "NVSL commitEnroll");
        if (voiceprintPending) {
            voiceprintPending = false;
            if (group != null) {
                NVSLSpeaker speaker = group.getSpeaker(speakerId);
                if (speaker != null && speaker.getVoiceprints().size() > 1) {
                    int i = speaker.getVoiceprints().size() - 2;
                    while (i >= 0) {
                        NVSLVoiceprint vp = (NVSLVoiceprint)speaker.getVoiceprints().get(i);
                        if (matchesTag(vp, voiceTag)) {
                            speaker.removeVoiceprint(fileManager, vp.getVoiceTag());
                        }
                        i--;
                    }
                }
            }
        }
        saveGroup(SAVE_COMMIT);
    }

    // Removes the newest voiceprint with the current tag.
    final void abortEnroll() {
        Logger.i(LOG_TAG, "NVSL abortEnroll");
        if (voiceprintPending) {
            voiceprintPending = false;
            if (group != null) {
                NVSLSpeaker speaker = group.getSpeaker(speakerId);
                if (speaker != null && speaker.getVoiceprints().size() > 0) {
                    int i = speaker.getVoiceprints().size() - 1;
                    while (i >= 0) {
                        NVSLVoiceprint vp = speaker.getVoiceprints().get(i);
                        if (matchesTag(vp, voiceTag)) {
                            speaker.removeVoiceprint(fileManager, vp.getVoiceTag());
                            Logger.i(LOG_TAG, "NVSL Identifier group: " + group.getGroupId() + ":" + speakerId + "-" + voiceTag + " is aborting");
                            break;
                        }
                        --i;
                    }
                }
            }
        }
        if (group != null) {
            saveGroup(SAVE_ABORT);
        } else {
            callbacks.onTimeout();
        }
    }

    /**
     * A recorder is started with recorderListener, whose onStarted begins the identifier work. Any
     * other source has no start to wait for, so onStarted is called directly with null.
     */
    final void startAudio() {
        Logger.i(LOG_TAG, "NVSL startAudio");
        if (audioSource == null) {
            Logger.i(LOG_TAG, "NVSL MicrophoneRecorderSource start recording");
            audioSource = new MicrophoneRecorderSource(audioType);
            ((RecorderSource)audioSource).startRecording(recorderListener);
        } else if (audioSource instanceof RecorderSource) {
            ((RecorderSource)audioSource).startRecording(recorderListener);
        } else {
            recorderListener.onStarted(null);
        }
    }

    /**
     * Clearing the field means a later startAudio with no new source falls back to a fresh
     * microphone recorder.
     */
    final void endAudio() {
        Logger.i(LOG_TAG, "NVSL endAudio");
        if (audioSource != null) {
            if (audioSource instanceof RecorderSource) {
                ((RecorderSource)audioSource).stopRecording();
            }
            audioSource = null;
        }
    }

    /**
     * Resetting mode to idle also stops createGroupListener from starting audio for an enroll or
     * identify that is still waiting on group creation.
     */
    final void cancelListen() {
        Logger.i(LOG_TAG, "NVSL cancelListenNVSL");
        if (identifier != null) {
            Logger.i(LOG_TAG, "NVSL Identifier cancel listening");
            identifier.cancel();
        }
        mode = STATE_IDLE;
        endAudio();
    }

    /**
     * Builds an error from code 4 and routes it by the pending operation: enrollment or
     * identification listeners receive it, and any other value dispatches nothing. The pending
     * operation is cleared first so it cannot run again.
     */
    final void dispatchErrorToListener() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 4);
            NVSLError error = NVSLError.createFromJSON(jsonObject);
            int currentOperation = pendingOperation;
            pendingOperation = PENDING_NONE;
            if (currentOperation == PENDING_ENROLL) {
                enrollmentListener.onError(error);
            } else if (currentOperation == PENDING_IDENTIFY) {
                resultListener.onError(error);
            }
        } catch (JSONException e) {
            Logger.i(LOG_TAG, "NVSLError json error.");
        }
    }

    /**
     * Wires every listener once. Each one reaches shared state through outer, so the checked entry
     * points and these callbacks communicate only through fields.
     */
    public NvslApiImpl() {
        final NvslApiImpl outer = this;
        recorderListener = new RecorderSource.Listener<AudioChunk>() {
            @Override
            public void onError(RecorderSource<AudioChunk> source) {
                Logger.i("NvslApiImpl", "NVSL Recorder error.");
                if (outer.identifier != null) {
                    Logger.i("NvslApiImpl", "NVSL Identifier stop Listening");
                    outer.identifier.stopListening();
                }
                outer.mode = STATE_IDLE;
            }

            @Override
            public void onStarted(RecorderSource<AudioChunk> source) {
                Logger.i("NvslApiImpl", "NVSL Recorder started.");
                if (outer.mode == STATE_ENROLL) {
                    NVSLSpeaker speaker = null;
                    // createSpeaker is called with the requested id; an empty or null id leaves
                    // speaker null, which turns into an enrollment error below when a voiceprint
                    // is needed.
                    if (outer.speakerId != null && outer.speakerId.length() > 0) {
                        speaker = outer.group.createSpeaker(outer.speakerId);
                    }

                    NVSLVoiceprint vp = null;
                    // Picks the newest voiceprint whose tag prefix matches, so enrollment adds
                    // audio to it unless a new voiceprint was requested.
                    if (outer.voiceTag != null && outer.voiceTag.length() > 0) {
                        if (speaker != null && speaker.getVoiceprints().size() > 0) {
                            for (int i = speaker.getVoiceprints().size() - 1; i >= 0; i--) {
                                NVSLVoiceprint candidate = speaker.getVoiceprints().get(i);
                                if (outer.matchesTag(candidate, outer.voiceTag)) {
                                    vp = candidate;
                                    break;
                                }
                            }
                        }
                    }

                    // pendingOperation is set to enroll just before dispatching, so the error
                    // reaches enrollmentListener.onError and then the caller's onError.
                    if (vp == null || outer.createNewVoiceprint) {
                        if (speaker == null) {
                            outer.pendingOperation = PENDING_ENROLL;
                            outer.dispatchErrorToListener();
                            return;
                        }
                        // Marks the new voiceprint so commitEnroll or abortEnroll can later keep
                        // or drop it.
                        outer.voiceprintPending = true;
                        vp = NvslApiImpl.createVoiceprint(speaker, outer.voiceTag);
                    }

                    if (outer.identifier != null) {
                        Logger.i("NvslApiImpl", "NVSL Identifier startEnrollment with audio consistency check");
                        outer.identifier.startMultipleEnrollments(outer.audioSource, vp, outer.signalListener, outer.enrollmentListener, true, outer.extVadInfo, outer.isLastSegment);
                    }
                } else if (outer.mode == STATE_IDENTIFY) {
                    List<NVSLVoiceprint> vpList = new ArrayList<>();

                    // Four cases: both speaker and tag filters, speakers only, tags only, or no
                    // filter (the whole group). Matching ignores case, and because the loops do
                    // not break, a duplicated id or tag adds the same voiceprints more than once.
                    if (outer.speakerIds != null && outer.speakerIds.size() != 0 || outer.voiceTags != null && outer.voiceTags.size() != 0) {
                        List<String> sIds = outer.speakerIds;
                        if (sIds != null && sIds.size() != 0) {
                            List<String> vTags = outer.voiceTags;
                            if (vTags != null && vTags.size() != 0) {
                                Logger.i("NvslApiImpl", "NVSL Identifier startIdentification for specified speakers with specified tags");
                                for (NVSLSpeaker spk : outer.group.getSpeakers()) {
                                    String name = spk.getSpeakerId();
                                    for (String sid : outer.speakerIds) {
                                        if (name.equalsIgnoreCase(sid)) {
                                            for (NVSLVoiceprint vp : spk.getVoiceprints()) {
                                                String tagPre = NvslApiImpl.getTagPrefix(vp.getVoiceTag());
                                                for (String tag : outer.voiceTags) {
                                                    if (tagPre.equalsIgnoreCase(tag)) {
                                                        vpList.add(vp);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Logger.i("NvslApiImpl", "NVSL Identifier startIdentification for specified speakers with all tags");
                                for (NVSLSpeaker spk : outer.group.getSpeakers()) {
                                    String name = spk.getSpeakerId();
                                    for (String sid : outer.speakerIds) {
                                        if (name.equalsIgnoreCase(sid)) {
                                            vpList.addAll(spk.getVoiceprints());
                                        }
                                    }
                                }
                            }
                        } else {
                            Logger.i("NvslApiImpl", "NVSL Identifier startIdentification for specified tags of all speakers");
                            for (NVSLSpeaker spk : outer.group.getSpeakers()) {
                                for (NVSLVoiceprint vp : spk.getVoiceprints()) {
                                    String tagPre = NvslApiImpl.getTagPrefix(vp.getVoiceTag());
                                    for (String tag : outer.voiceTags) {
                                        if (tagPre.equalsIgnoreCase(tag)) {
                                            vpList.add(vp);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.i("NvslApiImpl", "NVSL Identifier startIdentification for Group");
                        for (NVSLSpeaker spk : outer.group.getSpeakers()) {
                            vpList.addAll(spk.getVoiceprints());
                        }
                    }

                    // With an empty set, identification is not started and no result or error
                    // callback follows.
                    if (outer.identifier != null && vpList.size() > 0) {
                        Logger.i("NvslApiImpl", "NVSL Identifier startIdentification for " + vpList.toString());
                        IdentifyParam param = new IdentifyParam.Builder().build();
                        outer.identifier.startIdentification(outer.audioSource, vpList, param, outer.signalListener, outer.resultListener, outer.extVadInfo);
                    }
                }
            }

            @Override
            public void onStopped(RecorderSource<AudioChunk> source) {
                Logger.i("NvslApiImpl", "NVSL Recorder stopped.");
                if (outer.identifier != null) {
                    Logger.i("NvslApiImpl", "NVSL Identifier stop Listening");
                    outer.identifier.stopListening();
                }
                outer.mode = STATE_IDLE;
            }
        };

        initializeListener = new NVSLIdentifier.InitializeListener() {
            @Override
            public void onLoaded(NVSLIdentifier identifier, boolean success) {
                if (success) {
                    Logger.i("NvslApiImpl", "NVSL Identifier initialized.");
                } else {
                    Logger.i("NvslApiImpl", "NVSL Identifier failed to initialize.");
                }
                outer.callbacks.onSpeechStatus(success);
            }
        };

        releaseListener = new NVSLIdentifier.ReleaseListener() {
            @Override
            public void onReleased(NVSLIdentifier identifier) {
                Logger.i("NvslApiImpl", "NVSL Identifier released.");
                outer.callbacks.onRecognitionStart();
            }
        };

        createGroupListener = new NVSLIdentifier.GroupListener() {
            @Override
            public void onDone(NVSLGroup group, boolean success) {
                if (success) {
                    outer.group = group;
                    Logger.i("NvslApiImpl", "NVSL Identifier group: " + group.getGroupId() + " is created");
                    int pending = outer.pendingOperation;
                    if (pending == PENDING_DELETE_GROUP) {
                        outer.deleteGroup();
                    } else if (pending == PENDING_DELETE_SPEAKER) {
                        outer.removeSpeaker();
                    } else if (pending == PENDING_DELETE_VOICEPRINT) {
                        outer.removeVoiceprint();
                    } else if (pending == PENDING_ENROLL || pending == PENDING_IDENTIFY) {
                        if (outer.mode != 0) {
                            outer.startAudio();
                        }
                    }
                    outer.pendingOperation = PENDING_NONE;
                } else {
                    // On failure, dispatchErrorToListener reports only a pending enroll or
                    // identify; deletions end with just the log entry.
                    Logger.i("NvslApiImpl", "NVSL Identifier group: " + group.getGroupId() + " failed on creation");
                    outer.dispatchErrorToListener();
                }
            }
        };

        saveGroupListener = new NVSLIdentifier.GroupListener() {
            @Override
            public void onDone(NVSLGroup group, boolean success) {
                if (success) {
                    String message = "SAVE_GROUP_FOR_NONE";
                    if (outer.pendingSaveOperation == SAVE_ENROLL) {
                        message = "SAVE_GROUP_FOR_ENROLL";
                        outer.callbacks.onProcessingDone();
                    } else if (outer.pendingSaveOperation == SAVE_DELETE_SPEAKER) {
                        message = "SAVE_GROUP_FOR_DEL_SPK";
                    } else if (outer.pendingSaveOperation == SAVE_DELETE_VOICEPRINT) {
                        message = "SAVE_GROUP_FOR_DEL_VP";
                    } else if (outer.pendingSaveOperation == SAVE_COMMIT) {
                        message = "SAVE_GROUP_FOR_ENROLL_COMMIT";
                        outer.callbacks.onRecognitionCancelled();
                    } else if (outer.pendingSaveOperation == SAVE_ABORT) {
                        message = "SAVE_GROUP_FOR_ENROLL_ABORT";
                        outer.callbacks.onTimeout();
                    }
                    Logger.i("NvslApiImpl", "NVSL Identifier group: " + group.getGroupId() + " " + message);
                } else {
                    Logger.i("NvslApiImpl", "NVSL Identifier group: " + group.getGroupId() + " failed on saving due to group is not created.");
                    outer.dispatchErrorToListener();
                }
                // Cleared after both outcomes so a later save without a reason logs as
                // SAVE_GROUP_FOR_NONE.
                outer.pendingSaveOperation = PENDING_NONE;
            }
        };

        deleteGroupListener = new NVSLIdentifier.GroupListener() {
            @Override
            public void onDone(NVSLGroup group, boolean success) {
                // Dropping the group makes the next checked call recreate it through createGroup.
                if (success) {
                    outer.group = null;
                    Logger.i("NvslApiImpl", "NVSL Identifier group: " + group.getGroupId() + " is deleted");
                } else {
                    Logger.i("NvslApiImpl", "NVSL Identifier group: " + group.getGroupId() + " failed on deletion");
                }
            }
        };

        signalListener = new NVSLIdentifier.SignalListener() {
            @Override
            public void onUpdate(NVSLAudioInfo info) {
                outer.audioInfo = info;
            }
        };

        enrollmentListener = new NVSLIdentifier.EnrollmentListener() {
            @Override
            public void onComplete() {
                if (outer.audioInfo != null) {
                    Logger.i("NvslApiImpl", "NVSL ProcessedAudio=" + outer.audioInfo.processedAudio + " ProcessedSpeech=" + outer.audioInfo.processedSpeech + " SpeechLevel=" + outer.audioInfo.speechLevel + " SNR=" + outer.audioInfo.snr + " SaturationLevel=" + outer.audioInfo.saturationLevel + " TotalAudioDuration=" + outer.audioInfo.totalAudioDuration);
                }
                Logger.i("NvslApiImpl", "NVSL Identifier enrollment succeeds");
                outer.endAudio();
                if (outer.autoCommitAfterEnroll) {
                    outer.commitEnroll();
                } else {
                    outer.callbacks.onProcessingDone();
                }
                outer.autoCommitAfterEnroll = false;
                outer.createNewVoiceprint = false;
                outer.isLastSegment = false;
            }

            @Override
            public void onError(NVSLError error) {
                if (outer.audioInfo != null) {
                    Logger.i("NvslApiImpl", "NVSL ProcessedAudio=" + outer.audioInfo.processedAudio + " ProcessedSpeech=" + outer.audioInfo.processedSpeech + " SpeechLevel=" + outer.audioInfo.speechLevel + " SNR=" + outer.audioInfo.snr + " SaturationLevel=" + outer.audioInfo.saturationLevel + " TotalAudioDuration=" + outer.audioInfo.totalAudioDuration);
                }
                Logger.i("NvslApiImpl", "NVSL Identifier enrollment/adaption error: " + error.getReason());
                outer.endAudio();
                outer.callbacks.onError(error);
            }
        };

        resultListener = new NVSLIdentifier.ResultListener() {
            @Override
            public void onError(NVSLError error) {
                if (outer.audioInfo != null) {
                    Logger.i("NvslApiImpl", "NVSL ProcessedAudio=" + outer.audioInfo.processedAudio + " ProcessedSpeech=" + outer.audioInfo.processedSpeech + " SpeechLevel=" + outer.audioInfo.speechLevel + " SNR=" + outer.audioInfo.snr + " SaturationLevel=" + outer.audioInfo.saturationLevel + " TotalAudioDuration=" + outer.audioInfo.totalAudioDuration);
                }
                Logger.i("NvslApiImpl", "NVSL Identifier identification error: " + error.getReason());
                outer.endAudio();
                outer.callbacks.onAudioError(outer.audioInfo, error);
            }

            @Override
            public void onResult(NVSLResult result) {
                if (outer.audioInfo != null) {
                    Logger.i("NvslApiImpl", "NVSL ProcessedAudio=" + outer.audioInfo.processedAudio + " ProcessedSpeech=" + outer.audioInfo.processedSpeech + " SpeechLevel=" + outer.audioInfo.speechLevel + " SNR=" + outer.audioInfo.snr + " SaturationLevel=" + outer.audioInfo.saturationLevel + " TotalAudioDuration=" + outer.audioInfo.totalAudioDuration);
                }
                outer.endAudio();

                // Reduce each voice id to the tag of its voiceprint.
                for (NVSLResult.Speaker spk : result.getSpeakers()) {
                    for (NVSLResult.IdentEntry ident : spk.getIdentEntries()) {
                        String body;
                        String vId = ident.voiceId;
                        body = vId.substring(vId.indexOf("_") + 1, vId.length() - 1);
                        ident.voiceId = NvslApiImpl.getTagPrefix(body);
                    }
                }

                // The first entry of the first speaker is treated as the top match for logging;
                // the NS figure is its real score normalised by adjustSnr with the last measured
                // SNR.
                NVSLResult.IdentEntry topIdent = result.getSpeakers().get(0).getIdentEntries().get(0);
                if (topIdent != null && outer.audioInfo != null) {
                    Logger.i("NvslApiImpl", "NVSL Identifier identification Result : " + topIdent.voiceId + " RLS=" + topIdent.realScore + " NS=" + NvslApiImpl.adjustSnr(outer.audioInfo.snr, topIdent.realScore));
                }
                outer.callbacks.onResult(outer.audioInfo, result);
            }
        };
    }
}
