/*
 * Pairs an integer wakeup-word check result with a fixed English message looked up by the same
 * code; for example, code 2 gives "Wakeup word is too short".
 */
package com.ixnotec.vocon.vocon;

public class WakeupWordError {
    private final int code;
    private final String reason;

    public WakeupWordError(int code) {
        this.code = code;
        // The code indexes the array directly, so any value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        this.reason = Reason.reasons[code];
    }

    public int getCode() {
        return this.code;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Codes 0 to 7 match the reasons array by position, so adding a code needs a string at that
     * index.
     */
    public static class Reason {
        public static final int SUCCESS = 0;
        public static final int REDUPLICATION = 1;
        public static final int TOO_SHORT = 2;
        public static final int TOO_LONG = 3;
        public static final int CONTAIN_INVALID_SYMBOL = 4;
        public static final int EMPTY_WUW = 5;
        public static final int UNSUPPORTED = 6;
        public static final int UNKNOWN_ENGINE_NOT_INITIALIZED = 7;

        // Indexed by the reason codes above
        private static final String[] reasons = {
            "Wakeup word passes",
            "Repetitive character",
            "Wakeup word is too short",
            "Wakeup word is too long",
            "Contain invalid symbol",
            "Empty wakeup word",
            "Unsupported wakeup word",
            "VoCon is not initialized, unknown phrase quality"
        };
    }
}
