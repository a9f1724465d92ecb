package com.ixnotec.elvis.elvis;

/**
 * ERROR_NONE marks an attempt with no error, and every other value names why enrollment failed.
 * These values reach clients through EnrollmentListener.onEnrollmentResult and
 * NuanceEnginesManagerListener.onEnrollmentComplete.
 */
public enum EnrollmentErrorType {
    /**
     * No error
     */
	ERROR_NONE,
	/**
	 * Unexpected engine error
	 */
	ERROR_ENGINE,
	/**
	 * consistency check error
	 */
	ERROR_UTTERANCE_INCONSISTENT,
	/**
	 * ambiguity check has failed
	 */
	ERROR_UTTERANCE_AMBIGUOUS,
	/**
	 * Audio is too noisy
	 */
	ERROR_TOO_NOISY,
	/**
	 * Audio is too loud
	 */
	ERROR_TOO_LOUD,
	/**
	 * Audio is too weak
	 */
	ERROR_TOO_WEAK,
	/**
	 * No input received
	 */
	ERROR_NO_INPUT,
	/**
	 * Unacceptable audio quality
	 */
	ERROR_POOR_MIC,
	/**
	 * Enrollment canceled
	 */
	ERROR_CANCELED,
	/**
	 * input audio frames were dropped
	 */
	ERROR_AUDIO_FRAMES_DROPPED,
	/**
	 * input audio has errors
	 */
	ERROR_AUDIO_CHECK_ERROR,
	/**
	 * input audio are not consistent
	 */
	ERROR_AUDIO_INCONSISTENT,
	/**
	 * input audio is too short
	 */
	ERROR_AUDIO_TOO_SHORT,
	/**
	 * input audio is too long
	 */
	ERROR_AUDIO_TOO_LONG,
	/**
	 * speech in input audio is too short
	 */
	ERROR_SPEECH_TOO_SHORT,
	/**
	 * speech in input audio is too long
	 */
	ERROR_SPEECH_TOO_LONG,
	/**
	 * nvsl json file has errors
	 */
	ERROR_NVSL_JSON_FILE_ERROR
}
