package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VoconError is identified by a reason code and a string with a description of what happened.
 * <p>
 * For the possible reason codes, see {@link Reason}.
 */
public class VoconError implements JSONCompliant {
    /**
     * Contains error codes raised by Vocon.
     * <p>
     * The message associated with a Reason value is held in {@link #messages}.
     * @see VoconError
     */
    public static class Reason {
        /**
         * Each code is the index of its message in messages. A new code needs its message at the
         * same index, and the codes must stay 0-based and contiguous.
         */
        public static final int CANCELED = 0;
        public static final int AUDIO_FRAMES_DROPPED = 1;
        public static final int NO_RESULT = 2;
        public static final int CANT_START = 3;
        public static final int CONTEXT_DEF_ERROR = 4;
        public static final int WORDSLOT_DEF_ERROR = 5;
        public static final int FILE_ERROR = 6;
        public static final int MISSING_WORDLIST = 7;
        public static final int NOT_INITIALIZED = 8;
        public static final int LOAD_GRAMMAR_ERROR = 9;
        public static final int CREATE_WORDCLASS = 10;
        public static final int ADD_WORD_ERROR = 11;
        public static final int REMOVE_WORD_ERROR = 12;
        public static final int ATTACH_WORD_CLASS_ERROR = 13;
        public static final int CLEAR_GRAMMAR_ERROR = 14;
        public static final int CONTEXT_COMPILATION_ERROR = 15;
        public static final int FILE_SAVE_ERROR = 16;
        public static final int FILE_LOAD_ERROR = 17;

        /**
         * A list of the error messages corresponding to the reason codes.
         * <p>
         * The index of each message corresponds to the value of its associated error.
         * @see Reason
         */
        private static final String[] messages = { "Recognition canceled", // 0
                "Audio frames dropped", // 1
                "No recognition result", // 2
                "Can't start", // 3
                "Context definition error", // 4
                "WordSlot definition error", // 5
                "File error", // 6
                "Missing wordlist", // 7
                "Vocon is not initialized.", // 8
                "Vocon load grammar file error", // 9
                "Vocon create word class error", // 10
                "Vocon add word error", // 11
                "Vocon remove word error", // 12
                "Vocon attach word class error", // 13
                "Vocon clear grammar error", // 14
                "Vocon context compilation error", // 15
                "Vocon save file error", // 16
                "Vocon load File error", // 17
        };
    }

    private final int reasonCode;
    private final String reason;

    /**
     * Construct the VoconError.
     * 
     * @param code
     *            A reason code.
     */
    public VoconError(int code) {
        this.reasonCode = code;
        // The code indexes the table directly, so any value outside 0 to 17 throws
        // ArrayIndexOutOfBoundsException from the constructor.
        this.reason = Reason.messages[code];
    }

    /**
     * Returns the reason code.
     * 
     * @see Reason
     */
    public int getReasonCode() {
        return this.reasonCode;
    }

    /**
     * Returns a description of what happened.
     */
    public String getReason() {
        return this.reason;
    }

    // serialization
    @Override
    public JSONObject toJSON() {
        JSONBuilder ret = new JSONBuilder();
        // Only the code is written; the message is looked up again from the table when read back.
        ret.putValue("code", Integer.valueOf(reasonCode));
        return ret;
    }

    public static VoconError createFromJSON(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        // Checking the range here turns a bad code from JSON into a JSONException instead of the
        // array exception the constructor would throw.
        if ((code < 0) || (code >= Reason.messages.length))
            throw new JSONException("Invalid code");

        return new VoconError(code);
    }

    @Override
    public String toString() {
        // Returns the message text only, without the code.
        return reason;
    }
}
