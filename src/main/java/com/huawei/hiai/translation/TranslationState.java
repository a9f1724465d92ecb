/*
 * Defines integer codes for the start, stop and finish states of voice translation.
 */
package com.huawei.hiai.translation;

public class TranslationState {
	public static class VoiceTranslate{
		public static final int TRANSLATION_STATE_START = 0;
		public static final int TRANSLATION_STATE_STOP = 1;
		public static final int TRANSLATION_STATE_FINISH = 2;
	}
}
