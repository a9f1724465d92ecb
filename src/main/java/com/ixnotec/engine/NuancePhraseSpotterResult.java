package com.ixnotec.engine;

import com.ixnotec.dragon.toolkit.nvsl.NVSLError;
import com.ixnotec.dragon.toolkit.vocon.VoconError;

import java.util.Set;

/**
 * Holds one phrase-spotting outcome from MxE, Vocon and NVSL together. Setters are protected final
 * and return this, so only com.ixnotec.engine or a subclass fills a result in, by chaining. Numeric
 * fields stay 0 and object fields null until set, so a score of 0 can also mean the score was
 * never set.
 */
public class NuancePhraseSpotterResult {

    // Keys and formatting functions for toString()
    private static final String KEY_NVSL_MAPPED_SCORE = "nvslMappedScore";
    /**
     * The remaining keys are declared after toString, at the end of the class.
     */
    private static final String KEY_PHRASE_SPOTTER_AUDIO_FILE_PATH = "phraseSpotterAudioFilePath";
    private static final String KEY_BUILD_VERSION = "buildVersion";

    private static final String SEPARATOR = ":";
    private static final String LINE_SEPARATOR = System.lineSeparator();
    /**
     * A single Object overload serves every field. Primitives are boxed, and string concatenation
     * prints null as "null". For example, formatLine("voconScore", 42) gives "voconScore:42" plus
     * the platform line separator.
     */
    private static String formatLine(String label, Object value) {
        return label + SEPARATOR + value + LINE_SEPARATOR;
    }

    /**
     * MxE values are the first lines written by toString.
     */
    private long mxeBeginTimestamp;
    /**
     * MxE Begin Timestamp
     *
     * @return Timestamp when MxE phrase spotting start.
     */
    public long getMxEBeginTimestamp() {
        return mxeBeginTimestamp;
    }
    protected final NuancePhraseSpotterResult setMxEBeginTimestamp(long timestamp) {
        mxeBeginTimestamp = timestamp;
        return this;
    }

    private long mxeEndTimestamp;
    /**
     * MxE End Timestamp
     *
     * @return Timestamp when MxE phrase spotting end.
     */
    public long getMxEEndTimestamp() {
        return mxeEndTimestamp;
    }
    protected final NuancePhraseSpotterResult setMxEEndTimestamp(long timestamp) {
        mxeEndTimestamp = timestamp;
        return this;
    }

    private  int mxeScore;
    /**
     * MxE score
     *
     * @return MxE score for the wakeup phrase
     */
    public int getMxEScore() {
        return mxeScore;
    }
    protected final NuancePhraseSpotterResult setMxEScore(int outScore) {
        mxeScore = outScore;
        return this;
    }

    /**
     * Unlike most getters here, this one and isNvslIdentified are protected final, so code outside
     * the package and its subclasses cannot read these two flags.
     */
    private boolean voconWakeupDetected = false;
    /**
     * Whether audio is detected with keyword.
     *
     * @return Whether audio is detected with keyword.
     *         - True: detected keyword is in the audio.
     *         - False: detected keyword is not in the audio.
     */
    protected final boolean isVoconWakeupDetected(){
        return voconWakeupDetected;
    }
    protected final NuancePhraseSpotterResult markVoconWakeupDetected(boolean isVoconWakeupDetected) {
        this.voconWakeupDetected = true;
        return this;
    }

    private boolean hasVoconError = false;
    /**
     * Whether Vocon error.
     *
     * @return Whether has Vocon error.
     *         - True: Vocon error exists.
     *         - False: Vocon error doesn't exists.
     */
    public boolean hasVoconError() {
        return hasVoconError;
    }
    protected final NuancePhraseSpotterResult markHasVoconError(boolean outHasError) {
        this.hasVoconError = true;
        return this;
    }

    private boolean voconWakeupPassed = false;
    /**
     * Whether Vocon WUW is passed.
     *
     * @return Whether Vocon WUW is passed.
     *         - True: Vocon WUW is passed.
     *         - False: Vocon WUW is not passed.
     */
    public boolean isVoconWakeupPassed() {
        return voconWakeupPassed;
    }
    protected final NuancePhraseSpotterResult setVoconWakeupPassed(boolean outVoconWakeupPassed) {
        voconWakeupPassed = outVoconWakeupPassed;
        return this;
    }

    /**
     * The set passed to setVoconTag is kept and returned by reference. A change made to it on
     * either side shows up in this result.
     */
    private Set<String> voconTag;
    /**
     * Vocon tag
     *
     * @return Vocon tags
     */
    public Set<String> getVoconTag() {
        return voconTag;
    }
    protected final NuancePhraseSpotterResult setVoconTag(Set<String> tags) {
        voconTag = tags;
        return this;
    }

    private String voconPhrase;
    /**
     * Vocon phrase
     *
     * @return The phrase spotted
     */
    public String getVoconPhrase() {
        return voconPhrase;
    }
    protected final NuancePhraseSpotterResult setVoconPhrase(String outPhrase) {
        voconPhrase = outPhrase;
        return this;
    }

    private String voconJsonRes;
    /**
     * raw json-response from Vocon engine
     *
     * @return a {@link String} object with raw json-response from Vocon engine
     */
    public String getVoconJsonRes() {
        return voconJsonRes;
    }
    protected final NuancePhraseSpotterResult setVoconJsonRes(String res) {
        voconJsonRes = res;
        return this;
    }

    private long voconBeginTimestamp;
    /**
     * Vocon Begin Timestamp
     *
     * @return Timestamp when Vocon phrase spotting start.
     */
    public long getVoconBeginTimestamp() {
        return voconBeginTimestamp;
    }
    protected final NuancePhraseSpotterResult setVoconBeginTimestamp(long timestamp) {
        voconBeginTimestamp = timestamp;
        return this;
    }

    private long voconEndTimestamp;
    /**
     * Vocon End Timestamp
     *
     * @return Timestamp when Vocon phrase spotting end.
     */
    public long getVoconEndTimestamp() {
        return voconEndTimestamp;
    }
    protected final NuancePhraseSpotterResult setVoconEndTimestamp(long timestamp) {
        voconEndTimestamp = timestamp;
        return this;
    }

    private float voconSnr;
    /**
     * Vocon SNR
     *
     * @return Vocon SNR value for the wakeup phrase
     */
    public float getVoconSnr() {
        return voconSnr;
    }
    protected final NuancePhraseSpotterResult setVoconSnr(float snr) {
        voconSnr = snr;
        return this;
    }

    private int voconScore;
    /**
     * Vocon score
     *
     * @return Vocon score for the wakeup phrase
     */
    public int getVoconScore() {
        return voconScore;
    }
    protected final NuancePhraseSpotterResult setVoconScore(int outScore) {
        voconScore = outScore;
        return this;
    }

    /**
     * Stays null until set, and toString then prints an empty reason. nvslError follows the same
     * rule.
     */
    private VoconError voconError = null;
    /**
     * Vocon error
     *
     * @return a {@link VoconError}
     */
    public VoconError getVoconError() {
        return this.voconError;
    }
    protected final NuancePhraseSpotterResult setVoconError(VoconError outError) {
        voconError = outError;
        return this;
    }

    private boolean nvslIdentified = false;
    /**
     * Whether NVSL identified.
     *
     * @return Whether has NVSL identified.
     *         - True: NVSL identified.
     *         - False: NVSL not identified.
     */
    protected final boolean isNvslIdentified(){
        return nvslIdentified;
    }
    protected final NuancePhraseSpotterResult markNvslIdentified(boolean isNvslIdentified) {
        this.nvslIdentified = true;
        return this;
    }

    private boolean hasNvslError = false;
    /**
     * Whether NVSL error.
     *
     * @return Whether has NVSL error.
     *         - True: NVSL error exists.
     *         - False: NVSL error doesn't exists.
     */
    public boolean hasNVSLError() {
        return hasNvslError;
    }
    protected final NuancePhraseSpotterResult markHasNvslError(boolean outHasError) {
        this.hasNvslError = true;
        return this;
    }

    private boolean nvslPassed = false;
    /**
     * Whether VB is passed.
     *
     * @return Whether has VB passed.
     *         - True: VB is passed.
     *         - False: VB is not passed.
     */
    public boolean isVBPassed() {
        // Reads nvslPassed, the flag written by setNvslPassed.
        return nvslPassed;
    }
    protected final NuancePhraseSpotterResult setNvslPassed(boolean outNvslPassed) {
        nvslPassed = outNvslPassed;
        return this;
    }

    private NVSLError nvslError = null;
    /**
     * NVSL error
     *
     * @return a {@link NVSLError}
     */
    public NVSLError getNVSLError() {
        return this.nvslError;
    }
    protected final NuancePhraseSpotterResult setNVSLError(NVSLError outError) {
        nvslError = outError;
        return this;
    }

    /**
     * Printed under the key nvslVoiceId.
     */
    private String voiceId;
    /**
     * For NVSL.
     *
     * @return id of the voice
     */
    public String getVoiceId() {
        return voiceId;
    }
    protected final NuancePhraseSpotterResult setVoiceId(String voice) {
        voiceId = voice;
        return this;
    }

    /**
     * audioDuration, speechDuration and soundLevel are printed under the nvsl* keys
     * nvslAudioDuration, nvslSpeechDuration and nvslSoundLevel.
     */
    private float audioDuration;
    /**
     * audio Duration
     *
     * @return The phrase audio duration.
     */
    public float getAudioDuration() {
        return audioDuration;
    }
    protected final NuancePhraseSpotterResult setAudioDuration(float time) {
        audioDuration = time;
        return this;
    }

    private float speechDuration;
    /**
     * speech Duration
     *
     * @return The detected speech duration in signal.
     */
    public float getSpeechDuration() {
        return speechDuration;
    }
    protected final NuancePhraseSpotterResult setSpeechDuration(float time) {
        speechDuration = time;
        return this;
    }

    private float soundLevel;
    /**
     * sound Level
     *
     * @return The detected sound level of the signal.
     */
    public float getSoundLevel() {
        return soundLevel;
    }
    protected final NuancePhraseSpotterResult setSoundLevel(float level) {
        soundLevel = level;
        return this;
    }

    private float nvslSnr;
    /**
     * SNR
     *
     * @return NVSL SNR value for the detection.
     */
    public float getNvslSnr() {
        return nvslSnr;
    }
    protected final NuancePhraseSpotterResult setNvslSnr(float snr) {
        nvslSnr = snr;
        return this;
    }

    /**
     * This score and the next three have plain names but are printed under nvslRawScore,
     * nvslRealScore, nvslNewScore and nvslMappedScore.
     */
    private int rawScore;
    /**
     * Raw Score
     *
     * @return Raw score value from the VB.
     */
    public int getRawScore() {
        return rawScore;
    }
    protected final NuancePhraseSpotterResult setRawScore(int score) {
        rawScore = score;
        return this;
    }

    private float realScore;
    /**
     * Real Score
     *
     * @return NVSL real score.
     */
    public float getRealScore() {
        return realScore;
    }
    protected final NuancePhraseSpotterResult setRealScore(float score) {
        realScore = score;
        return this;
    }

    private float newScore;
    /**
     * New Score
     *
     * @return NVSL new score.
     */
    public float getNewScore() {
        return newScore;
    }
    protected final NuancePhraseSpotterResult setNewScore(float score) {
        newScore = score;
        return this;
    }

    private int mappedScore;
    /**
     * Mapped Score
     *
     * @return NVSL mapped score.
     */
    public int getMappedScore() {
        return mappedScore;
    }
    protected final NuancePhraseSpotterResult setMappedScore(int score) {
        mappedScore = score;
        return this;
    }

    /**
     * An empty string by default, so toString prints an empty value rather than "null" before a
     * path is set.
     */
    private String phraseSpotterAudioFilePath = "";
    public String getPhraseSpotterAudioFilePath() {
        return phraseSpotterAudioFilePath;
    }
    protected final NuancePhraseSpotterResult setPhraseSpotterAudioFilePath(String path) {
        phraseSpotterAudioFilePath = path;
        return this;
    }

    /**
     * A fixed value with no setter, always printed as the last toString line.
     */
    private String buildVersion = "15d92ad-18/03/28-11:33";

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lines come out in this order: MxE, Vocon, NVSL, then the audio path and build version.
        // Anything that parses this output depends on both the order and the key names.
        builder.append(formatLine(KEY_MXE_BEGIN_TIMESTAMP, mxeBeginTimestamp));
        builder.append(formatLine(KEY_MXE_END_TIMESTAMP, mxeEndTimestamp));
        // mxeScore + "" prints the same digits as passing the int would.
        builder.append(formatLine(KEY_MXE_SCORE, mxeScore + ""));
        builder.append(formatLine(KEY_IS_VOCON_WAKEUP_DETECTED, voconWakeupDetected));
        builder.append(formatLine(KEY_HAS_VOCON_ERROR, hasVoconError));
        // Only the error's reason is printed. With no error the line is "voconErrorReason:".
        builder.append(formatLine(KEY_VOCON_ERROR_REASON, voconError != null ? voconError.getReason() : ""));
        builder.append(formatLine(KEY_IS_VOCON_WAKEUP_PASSED, voconWakeupPassed));
        // Printed through the set's toString, for example "[a, b]". A null set prints "null".
        builder.append(formatLine(KEY_VOCON_TAG, voconTag));
        builder.append(formatLine(KEY_VOCON_PHRASE, voconPhrase));
        builder.append(formatLine(KEY_VOCON_JSON_RESULT, voconJsonRes));
        builder.append(formatLine(KEY_VOCON_BEGIN_TIMESTAMP, voconBeginTimestamp));
        builder.append(formatLine(KEY_VOCON_END_TIMESTAMP, voconEndTimestamp));
        builder.append(formatLine(KEY_VOCON_SNR, voconSnr));
        builder.append(formatLine(KEY_VOCON_SCORE, voconScore));
        builder.append(formatLine(KEY_IS_NVSL_IDENTIFIED, nvslIdentified));
        builder.append(formatLine(KEY_HAS_NVSL_ERROR, hasNvslError));
        builder.append(formatLine(KEY_NVSL_ERROR_REASON, nvslError != null ? nvslError.getReason() : ""));
        builder.append(formatLine(KEY_IS_NVSL_PASSED, nvslPassed));
        builder.append(formatLine(KEY_NVSL_VOICE_ID, voiceId));
        builder.append(formatLine(KEY_NVSL_AUDIO_DURATION, audioDuration));
        builder.append(formatLine(KEY_NVSL_SPEECH_DURATION, speechDuration));
        builder.append(formatLine(KEY_NVSL_SOUND_LEVEL, soundLevel));
        builder.append(formatLine(KEY_NVSL_SNR, nvslSnr));
        builder.append(formatLine(KEY_NVSL_RAW_SCORE, rawScore));
        builder.append(formatLine(KEY_NVSL_REAL_SCORE, realScore));
        builder.append(formatLine(KEY_NVSL_NEW_SCORE, newScore));
        builder.append(formatLine(KEY_NVSL_MAPPED_SCORE, mappedScore));
        builder.append(formatLine(KEY_PHRASE_SPOTTER_AUDIO_FILE_PATH, phraseSpotterAudioFilePath));
        builder.append(formatLine(KEY_BUILD_VERSION, buildVersion));

        return builder.toString();
    }
    /**
     * Declared after toString. A method body may use a static field declared later in the class,
     * so these can stay where they are.
     */
    private static final String KEY_IS_VOCON_WAKEUP_DETECTED = "isVoconWakeupDetected";
    private static final String KEY_HAS_VOCON_ERROR = "hasVoconError";
    private static final String KEY_IS_VOCON_WAKEUP_PASSED = "isVoconWakeupPassed";
    private static final String KEY_VOCON_TAG = "voconTag";
    private static final String KEY_VOCON_PHRASE = "voconPhrase";
    private static final String KEY_VOCON_JSON_RESULT = "voconJsonResult";
    private static final String KEY_VOCON_BEGIN_TIMESTAMP = "voconBeginTimestamp";
    private static final String KEY_VOCON_END_TIMESTAMP = "voconEndTimestamp";
    private static final String KEY_VOCON_SNR = "voconSnr";
    private static final String KEY_VOCON_SCORE = "voconScore";
    private static final String KEY_IS_NVSL_IDENTIFIED = "isNVSLIdentified";
    private static final String KEY_HAS_NVSL_ERROR = "hasNVSLError";
    private static final String KEY_IS_NVSL_PASSED = "isNVSLPassed";
    private static final String KEY_VOCON_ERROR_REASON = "voconErrorReason";
    private static final String KEY_NVSL_VOICE_ID = "nvslVoiceId";
    private static final String KEY_NVSL_AUDIO_DURATION = "nvslAudioDuration";
    private static final String KEY_NVSL_SPEECH_DURATION = "nvslSpeechDuration";
    private static final String KEY_NVSL_SOUND_LEVEL = "nvslSoundLevel";
    private static final String KEY_NVSL_SNR = "nvslSnr";
    private static final String KEY_NVSL_RAW_SCORE = "nvslRawScore";
    private static final String KEY_NVSL_REAL_SCORE = "nvslRealScore";
    private static final String KEY_NVSL_NEW_SCORE = "nvslNewScore";
    private static final String KEY_MXE_BEGIN_TIMESTAMP = "mxeBeginTimestamp"; 
    private static final String KEY_MXE_END_TIMESTAMP = "mxeEndTimestamp"; 
    private static final String KEY_MXE_SCORE = "mxeScore"; 
    private static final String KEY_NVSL_ERROR_REASON = "nvslErrorReason";
}
