package com.huawei.wakeup;

/**
 * Constants
 */
public final class WakeUpConstant {
    /**
     * Action for the enroll service
     */
    public static final String ENROLL_SERVICE_ACTION = "com.huawei.wakeup.services.ENROLL_SERVICE";

    /**
     * Action name for intent about external wake-up
     */
    public static final String EXTERNAL_WAKEUP_ACTION =
            "com.huawei.action.EXTERNAL_WAKE_ACTION";

    /**
     * Threshold version
     */
    public static final int THRESHOLD_VERSION = 102;

    /**
     * Phrase error codes
     */
    public static final class PhraseErrorCode {
        /**
         * Zero means the phrase is accepted. Positive codes grade the phrase itself, while the
         * negative codes below report init or conflict failures.
         */
        public static final int ERROR_CODE_WORD_GREAT = 0;

        public static final int ERROR_CODE_WORD_REDUPLICATION = 1;

        public static final int ERROR_CODE_WORD_TOO_SHORT = 2;

        /**
         * Too-short and too-long are separate codes so the caller can say which limit was crossed.
         */
        public static final int ERROR_CODE_WORD_TOO_LONG = 3;

        public static final int ERROR_CODE_WORD_CONTAIN_INVALID_SYMBOL = 4;

        /**
         * Phrase rejected as an empty WUW.
         */
        public static final int ERROR_CODE_WORD_EMPTY_WUW = 5;

        /**
         * Phrase values overlap those of EnrollErrorCode, so a code can only be read together with
         * the class it came from.
         */
        public static final int ERROR_CODE_WORD_UNSUPPORTED = 6;

        /**
         * Init failed
         */
        public static final int ERROR_CODE_INIT_FAILED = -1;

        /**
         * Conflict with others.
         */
        public static final int ERROR_CODE_CONFLICT_WITH_OTHER = -2;
    }

    /**
     * Enroll error codes
     */
    public static final class EnrollErrorCode {
        /**
         * Microphone conflict.
         */
        public static final int ERROR_MIC_CONFLICT = 0;

        /**
         * No recording.
         */
        public static final int ERROR_NO_INPUT = 1;

        /**
         * No speaking voice.
         */
        public static final int ERROR_TOO_SILENCE = 2;

        /**
         * The voice is too loud.
         */
        public static final int ERROR_TOO_LOUD = 3;

        /**
         * Too much noise.
         */
        public static final int ERROR_TOO_NOISY = 4;

        /**
         * Too brief.
         */
        public static final int ERROR_TOO_SHORT = 5;

        /**
         * Text doesn't match
         */
        public static final int ERROR_NOT_MATCH = 6;

        /**
         * Bad recording
         */
        public static final int ERROR_POOR_RECORDING = 7;

        /**
         * Unknown error
         */
        public static final int ERROR_UNKNOW = 8;

        /**
         * Cannot init
         */
        public static final int ERROR_INIT = 10;
    }

    /**
     * SoundTriggerService type
     */
    public static final class SoundTriggerType {
        /**
         * Normal wakeup type
         */
        public static final int SOUND_TRIGGER_TYPE_NORMAL = 0;

        /**
         * Enhanced wakeup type
         */
        public static final int SOUND_TRIGGER_TYPE_ENHANCED = 1;

        /**
         * Custom wakeup type
         */
        public static final int SOUND_TRIGGER_TYPE_CUSTOM = 2;
    }
}
