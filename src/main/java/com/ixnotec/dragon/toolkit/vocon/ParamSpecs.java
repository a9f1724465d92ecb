package com.ixnotec.dragon.toolkit.vocon;

/** Vocon engine parameters definitions in Nuance internal format */
public final class ParamSpecs {
	
	/** Vocon parameters for Boolean type */
	public static class Boolean{
		/** Boolean parameters possible false value */
		public static final int FALSE = 0;
		/** Boolean parameters possible true value */
		public static final int TRUE = 1;
	}
	
	/** Vocon parameters for speaker adaption */
	public static class SpeakerAdaptMode{
		///Automatic speaker adaptation : the speaker specific data are saved in a file specify by the SPEAKER_MODEL recognition parameters.
		/** Turn on automatic speaker adaptation */
		public static final int AUTOMATIC = 0;
		///Only apply the existing speaker adaptation, without accumulating additional data.
		/** Apply speaker adaptation, without accumulating additional data */
		public static final int APPLY     = 1;
		///Turn off speaker adaptation
		/** Turn off speaker adaptation */
		public static final int DISABLE   = 3;
	}
	
	/** On-device Vocon engine FX parameters */
	public static class Fx {
		///Sensitivity of the speech detection itself: silence/non-silence or speech/non-speech decisions. .
		/** Sensitivity of the speech detection */
		public static final VoconParam SENSITIVITY = new VoconParam(729609034, 0, "LH_FX_PARAM_SENSITIVITY");
		///Value for the absolute energy threshold used in speech detection. 
		/** the absolute energy threshold used in speech detection */
		public static final VoconParam ABSOLUTE_THRESHOLD = new VoconParam(729611185, 0, "LH_FX_PARAM_ABSOLUTE_THRESHOLD");
		///Turns automatic gain correction on or off
		/** Turns automatic gain correction */
		public static final VoconParam AGC = new VoconParam(729613407, 0, "LH_FX_PARAM_AGC");
		///if fixWarpFactor is disabled, specifies the timeout for the long initial silence that follows “recStart”.
		/**  Timeout for the long initial silence that follows “recStart” */
		public static final VoconParam TIMEOUT_LSILENCE = new VoconParam(729632538, 0, "LH_FX_PARAM_TIMEOUT_LSILENCE");
		///if fixWarpFactor is disabled, specifies the timeout for a speech segment.
		/** If fixWarpFactor is disabled, specifies the timeout for a speech segment. */
		public static final VoconParam TIMEOUT_SPEECH = new VoconParam(729632772, 0, "LH_FX_PARAM_TIMEOUT_SPEECH");
		///The length of the trailing silence required to consider that an utterance is finished. 
		/** The length of the trailing silence required to consider that an utterance is finished */
		public static final VoconParam TSILENCE = new VoconParam(729633073, 0, "LH_FX_PARAM_TSILENCE");
		///if activated a fixed warp factor, tends to improve both recognition time and recognition rate in the case that the speaker has a similar vocal tract length as the speaker used for the training of the acoustic models.
		/** Activate the use of fixed warp factor */
		public static final VoconParam FIX_WARPFACTOR = new VoconParam(729633268, 0, "LH_FX_PARAM_FIX_WARPFACTOR");
		///if activated, FX will adapt the frontend.
		/** Frontend adaption */
		public static final VoconParam ADAPTATION = new VoconParam(866973686, 0, "LH_FX_PARAM_ADAPTATION");
		///used for debugging purposes on adaption.
		/** Used for debugging purposes on adaption */
		public static final VoconParam EVENT_TIMER = new VoconParam(729633567, 0, "LH_FX_PARAM_EVENT_TIMER");
		///if the adaptation has been saved at the end of the utterance.
		/** Change known speaker */
		public static final VoconParam KNOWN_SPEAKER_CHANGES = new VoconParam(729634360, 0, "LH_FX_PARAM_KNOWN_SPEAKER_CHANGES");
		///if activated, this will enable the user to fetch audio.
		/** when activated, this will enable the user to fetch audio. should be turn off for best recognition rate */
		public static final VoconParam ENABLEFETCHPCMAUDIO = new VoconParam(1797493312, 0, "LH_FX_PARAM_ENABLEFETCHPCMAUDIO");
		///indicates if the speaker adapt should be done automatic.
		public static final VoconParam SPEAKER_ADAPTATION = new VoconParam(853129467, 0, "LH_REC_PARAM_SPEAKER_ADAPTATION");
		///When activated, causes the engine to continue processing new utterances when a motherboard channel is restarted
		/** Continue processing new utterances when a motherboard channel is restarted */
		public static final VoconParam AUTOMATIC_RESTART = new VoconParam(1852082272, 0, "LH_FX_PARAM_AUTOMATIC_RESTART");
		///For debugging.
		/** For debugging */
		public static final VoconParam EXTRAEVENT_ENABLE = new VoconParam(423947528, 0, "LH_REC_PARAM_EXTRAEVENT_ENABLE");
		///Return issues for low SNR or high signal level
		/** Return issues for low SNR or high signal level */
		public static final VoconParam START_ENABLE = new VoconParam(729607153, 0, "LH_FX_PARAM_START_ENABLE");
		///Minimum length of a spoken utterance. 
		/** The minimum length of a spoken utterance */
		public static final VoconParam MINSPEECH = new VoconParam(729611520, 0, "LH_FX_PARAM_MINSPEECH");
		///Robustness to far-field talking. 
		/** Robustness to far-field talking */
		public static final VoconParam FARTALK = new VoconParam(729612226, 0, "LH_FX_PARAM_FARTALK");
	}
	
	/** On-device Vocon engine Recognition parameters */
	public static class Ctx {
		///Used to decide when a result will be blocking
		/** Used to decide when a result will be blocking */
		public static final VoconParam ACCURACY = new VoconParam(357389120, 1, "LH_CTX_PARAM_ACCURACY");
		///Numbers of results in nbest returned for first pass.
		/** Numbers of results in nbest returned for first pass */
		public static final VoconParam MAXNBEST = new VoconParam(357389294, 1, "LH_CTX_PARAM_MAXNBEST");
		///Numbers of results in nbest for alternative.
		/** Numbers of results in nbest for alternative */
		public static final VoconParam MAXNBEST_SECONDPASS = new VoconParam(357389379, 1, "LH_CTX_PARAM_MAXNBEST_SECONDPASS");
		/**
		 * Group 1, like every Ctx entry. The second VoconParam argument is 0 for Fx, 1 for Ctx and
		 * 2 for GateRec. This is a parameter separate from both Fx.TSILENCE and Ctx.TSILENCE, each
		 * with its own ID.
		 */
		public static final VoconParam TSILENCE_FX = new VoconParam(558648602, 1, "LH_CTX_PARAM_TSILENCE_FX");
		///Return issues for garbage audio.
		/** Return issues for garbage audio */
		public static final VoconParam TANYSPEECH = new VoconParam(-1609317957, 1, "LH_CTX_PARAM_TANYSPEECH");
		///Sets the final confidence threshold of tags (a value from 0 to 1000).
		/**  The final confidence threshold of tags (a value from 0 to 1000) */
		public static final VoconParam GATE_TAGCONF = new VoconParam(-1547000153, 1, "LH_CTX_PARAM_GATE_TAGCONF");
		///Sets the final confidence threshold of regular words (non-tags) (a value from 0 to 1000).
		/** The final confidence threshold of regular words (non-tags) (a value from 0 to 1000) */
		public static final VoconParam GATE_WORDCONF  = new VoconParam(-1547000065, 1, "LH_CTX_PARAM_GATE_WORDCONF");
		///gets the length of the required silence that ends utterances in a grammar.
		/**  Get the length of the required silence that ends utterances */
		public static final VoconParam TSILENCE = new VoconParam(384783382, 1, "LH_CTX_PARAM_TSILENCE");
		///the size of beam for the initial decoding. 
		/** The size of beam for the initial decoding */
		public static final VoconParam INITBEAMWIDTH = new VoconParam(400492899, 1, "LH_CTX_PARAM_INITBEAMWIDTH");
		/// This parameter is used to balance insertion and deletion errors.  Higher values result in fewer inserted words.
		/** To balance insertion and deletion errors.  Higher values result in fewer inserted words.*/
		public static final VoconParam WORDPENALTY = new VoconParam(400550320, 1, "LH_CTX_PARAM_WORDPENALTY");
		///Amount of time in milliseconds listening before speech recognition occurs
		/** Time for speech recognition */
		public static final VoconParam TIMEOUT_SPEECH = new VoconParam(-1377636337, 1, "LH_CTX_PARAM_TIMEOUT_SPEECH");
		///Determines the search or decoding strategy to be used by the engine during speech recognition. 
		/** Search or decoding strategy to be used by the engine */
		public static final VoconParam DECODING_STRATEGY = new VoconParam(1078791251, 1, "LH_CTX_PARAM_DECODING_STRATEGY");
		///Sets the single low-confidence threshold for all words (0 to 1000).  Words below this value will result in issues for the entire num best.
		/** The single low-confidence threshold for all words (0-1000).  Words below this value */
		public static final VoconParam IG_LOWCONF = new VoconParam(1379377424, 1, "LH_CTX_PARAM_IG_LOWCONF");
		///Sets the single high-confidence threshold for all words (0 to 1000).  Words above this value will result in issues for the entire num best.
		/** The signle high-confidence threshold for all words (0-1000).  Words aboce this value */
		public static final VoconParam IG_HIGHCONF = new VoconParam(1379377316, 1, "LH_CTX_PARAM_IG_HIGHCONF");
		///Maximum allowed list size for an inline collapsed slot.
		/** Maximum allowed list size for an inline collapsed slot */
		public static final VoconParam MAX_COLLAPSED_LISTSIZE = new VoconParam(1978222348, 1, "LH_TABLECTX_PARAM_MAX_COLLAPSED_LISTSIZE");
		///Maximum number of uncollapsed or standard slot entries permitted (the maximum is limited by Small Integer boundaries).
		/** Maximum number of uncollapsed or standard slot entries permitted */
		public static final VoconParam MAX_NBR_UNCOLLAPSED_ENTRIES = new VoconParam(1993631198, 1, "LH_TABLECTX_PARAM_MAX_NBR_UNCOLLAPSED_ENTRIES");
		/** Invalid parameter */
		public static final VoconParam INVALID = new VoconParam(Integer.MAX_VALUE, 1, "LH_CTX_PARAM_INVALID");
	}

	
	/**  On-device Vocon engine garbage collection for Gate Recognizer parameters*/
	public static class GateRec {
		///Return issues for garbage audio
		/**  Return issues for garbage audio */
		public static final VoconParam GARBAGE = new VoconParam(-1581393731, 2, "LH_GATEREC_PARAM_GARBAGE");
		/// the max distance between the first pass and the second pass. This parameter is used to block the double backward for decoding.  beam width for initial decoding.  These values are calculated based on the number of frames in the segment.
		/**  the max distance between the first pass and the second pass */
		public static final VoconParam FIRSTPASS_DISTAPPROX = new VoconParam(-1581393493, 2, "LH_GATEREC_PARAM_FIRSTPASS_DISTAPPROX");
		/// The minimum speech length necessary for the garbage detection
		/** Minimum speech length necessary for the garbage detection */
		public static final VoconParam MINIMAL_DELAY = new VoconParam(-1560973216, 2, "LH_GATEREC_PARAM_MINIMAL_DELAY");
	}
}
