/*
 * Holds one speech-recognition outcome: flags for result, error and no-command, the SNR, a list of
 * parsed results, the raw JSON, an error object and an audio file path. Every setter returns this,
 * so a producer fills in a result by chaining calls. toString renders all fields as label:value
 * lines for logging. The flags start false and the audio path starts empty, while the list, JSON
 * and error stay null until set.
 */
package com.ixnotec.engine;

import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.vocon.parser.IParsedResult;

import java.util.List;

/**
 * Data class for ASR result
 *
 */
public class NuanceAsrResult {

    private static final String KEY_HAS_RESULT = "hasResult";
    private static final String KEY_HAS_ERROR = "hasError";
    private static final String KEY_IS_NO_COMMAND = "isNoCommand";
    private static final String KEY_VOCON_SNR = "voconSnr";
    private static final String KEY_VOCON_TOP_RESULT = "voconTopResult";
    private static final String KEY_VOCON_RESULTS = "voconResults";
    private static final String KEY_VOCON_JSON_RES = "voconJsonRes";
    private static final String KEY_VOCON_ERROR = "voconError";
    private static final String KEY_ASR_AUDIO_FILE_PATH = "asrAudioFilePath";
    private static final String KEY_BUILD_VERSION = "buildVersion";

    /**
     * The formatLine overloads join label, colon, value and the platform line separator; for
     * example formatLine("hasError", true) yields "hasError:true" followed by a line break.
     */
    private static final String SEPARATOR = ":";
    private static final String LINE_SEPARATOR = System.lineSeparator();
    private static String formatLine(String label, float value) {
        return label + SEPARATOR + value + LINE_SEPARATOR;
    }
    private static String formatLine(String label, int value) {
        return label + SEPARATOR + value + LINE_SEPARATOR;
    }
    private static String formatLine(String label, long value) {
        return label + SEPARATOR + value + LINE_SEPARATOR;
    }
    private static String formatLine(String label, String value) {
        return label + SEPARATOR + value + LINE_SEPARATOR;
    }
    private static String formatLine(String label, boolean value) {
        return label + SEPARATOR + value + LINE_SEPARATOR;
    }

    private boolean hasResult = false;
    /**
     * true if have result for recognition
     */
    public boolean hasResult() {
        return this.hasResult;
    }
    public NuanceAsrResult setHasResult(boolean bResult) {
        hasResult = bResult;
        return this;
    }

    private boolean hasError = false;
    /**
     * true if have error for recognition
     */
    public boolean hasError() {
        return this.hasError;
    }
    public NuanceAsrResult setHasError(boolean bError) {
        hasError = bError;
        return this;
    }

    private boolean noCommand = false;
    /**
     * true if no command detected for recognition
     */
    public boolean isNoCommand() {
        return this.noCommand;
    }
    public NuanceAsrResult setNoCommand(boolean bNoCommand) {
        noCommand = bNoCommand;
        return this;
    }

    private float voconSnr;
    public float getVoconSnr() {
        return voconSnr;
    }
    /**
     * Being protected final, only code in com.ixnotec.engine or a subclass can set the SNR, JSON
     * and audio path, and no subclass can override these setters.
     */
    protected final NuanceAsrResult setVoconSnr(float snr) {
        voconSnr = snr;
        return this;
    }

    /**
     * Stores the caller's list reference as given; toString treats element 0 as the top result.
     */
    private List<IParsedResult> result;
    /**
     * ASR results
     *
     * @return {@link List} of {@link IParsedResult}
     */
    public List<IParsedResult> getResult() {
        return result;
    }
    public NuanceAsrResult setResult(List<IParsedResult> outResult) {
        result = outResult;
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
    protected final NuanceAsrResult setVoconJsonRes(String res) {
        voconJsonRes = res;
        return this;
    }

    private VoconError error;
    /**
     * Vocon error
     *
     * @return a {@link VoconError}
     */
    public VoconError getError() {
        return this.error;
    }
    public NuanceAsrResult setError(VoconError outError) {
        error = outError;
        return this;
    }

    /**
     * Starts as an empty string so toString prints an empty value rather than null when no path
     * was set.
     */
    private String voconAsrAudioFilePath = "";
    public String getVoconAsrAudioFilePath() {
        return voconAsrAudioFilePath;
    }
    protected final NuanceAsrResult setVoconAsrAudioFilePath(String path) {
        voconAsrAudioFilePath = path;
        return this;
    }

    /**
     * Fixed text that toString emits as its last line; no setter changes it.
     */
    private String buildVersion = "15d92ad-18/03/28-11:33";

    @Override
    public String toString() {
        String topResultStr = "";
        // The top-result line is filled only when the list is non-null and non-empty; otherwise it
        // prints as an empty value.
        if (result != null && result.size() > 0) {
            IParsedResult topResult = result.get(0);
            topResultStr = "Rule:" + topResult.getRuleName() + " Conf:" + topResult.getConfidence()
                + " Utter:" + topResult.getUttString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(formatLine(KEY_HAS_RESULT, hasResult));
        builder.append(formatLine(KEY_HAS_ERROR, hasError));
        builder.append(formatLine(KEY_IS_NO_COMMAND, noCommand));
        // Builds the same label:value line that formatLine would, since KEY_VOCON_SNR holds the
        // same label text.
        builder.append("voconSnr:" + voconSnr + LINE_SEPARATOR);
        builder.append(formatLine(KEY_VOCON_TOP_RESULT, topResultStr));
        // A null list and a null error print as empty values, but a null JSON string is
        // concatenated by formatLine and prints as the word null.
        builder.append(formatLine(KEY_VOCON_RESULTS, result != null ? result.toString() : ""));
        builder.append(formatLine(KEY_VOCON_JSON_RES, voconJsonRes));
        builder.append(formatLine(KEY_VOCON_ERROR, error != null ? error.toString() : ""));
        builder.append(formatLine(KEY_ASR_AUDIO_FILE_PATH, voconAsrAudioFilePath));
        builder.append(formatLine(KEY_BUILD_VERSION, buildVersion));

        return builder.toString();
    }
}
