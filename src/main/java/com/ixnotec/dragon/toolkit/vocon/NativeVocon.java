/*
 * Declares the package-private contract for a native Vocon recognizer. Word lists, acoustic
 * models, grammars, contexts and slots are loaded, queried and changed by name or by VoconContext.
 * Recognition is started in one of three ways and ended with stopRecognition. Results, speech
 * events, signal-quality flags and requests for audio flow back through a RecognitionListener
 * supplied at start.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;
import java.util.Map;

interface NativeVocon {
	/**
	 * Three-level outcome returned by activateContext, activateContextWithBuffers and
	 * deactivateContext, so a caller can tell a warning apart from a fatal failure.
	 */
	enum ContextError {
		OK,
		WARNING,
		FATAL
	}
	
	/**
	 * Callbacks for one recognition session: speech start and end, signal-quality flags packed
	 * into an int, the result as a single string, cancellation, and the hooks the engine uses to
	 * pull audio.
	 */
	interface RecognitionListener {
		void onStartOfSpeech();
		void onEndOfSpeech();
		void onSignalWarning(int signalQualityFlags);
		void onSignalUpdate(int signalQualityFlags);
		void onRecognitionResult(String resultString);
		void onCanceled();
		/**
		 * The engine asks through onHasAudioChunk whether audio is available, and onGetAudioChunk
		 * supplies a chunk for a suggested size in bytes.
		 */
		boolean onHasAudioChunk();
		AudioChunk onGetAudioChunk(int suggestedChunkSizeBytes);
		void onStartAudioPull();
		void onStopAudioPull();
	}

  /**
  *
  * The UswTrainingListener interface declares the callback handlers used to receive
  * intermediate results and to indicate the end of the USW training session.
  */
interface UswTrainingListener extends RecognitionListener {

    /**
    * Method called when the VCL USW training is finished.
    * @param isSuccess indicates if the last vocon operation was successful.
    */
         void onUswTrainingFinished(boolean isSuccess);
 }

   
    
	void setVerbose(boolean b);
	
	String getVersion();

    boolean isContextLoaded(final String contextName);

	boolean hasWordList(final String wordListName);
	
	boolean loadWordList(final String wordListName);
	
	boolean unloadWordList(final String wordListName);
	
	boolean isAcousticModelLoaded(final String name);

	class WakeupMode {
	}	
	
	/**
	 * Settings come from a RecognitionParam, which bundles FX and GateRec parameter maps with the
	 * blocking and reset-channel flags, plus one context and a list of contexts.
	 */
	boolean startRecognition(
			final RecognitionParam recognitionParam,
			final VoconContext context, final List<VoconContext> contextList,
			final AudioType audioType, final RecognitionListener listener);
	
	/**
	 * Unlike startRecognition, parameters arrive as one raw map and the reset-channel flag is
	 * passed directly instead of through RecognitionParam.
	 */
	boolean startRecognitionWithParams(
			final Map<VoconParam, Integer> params,
			AudioType audioType,
			boolean isResetChannel,
			RecognitionListener listener);
	
	/**
	 * Like startRecognitionWithParams, but selects the context by its name string instead of a
	 * VoconContext object.
	 */
	boolean startNamedRecognition(final Map<VoconParam, Integer> params, 
			final String contextName, final AudioType audioType,
			final boolean isResetChannel,
			final RecognitionListener listener);
	
	void stopRecognition();
	
	void destroy();
	
	Grammar getGrammar(String grammarName);
	
	
	ContextError activateContext(VoconContext context);
	
	boolean addSlotEntry(final String slotName, final int entryId,
			final String entryValue);

	boolean addSlotEntryWithPron(final String slotName, final int entryId,
			final String entryValue, final String pron);

	boolean addCorpusEntries(final List<AcousticModelInfo> corpusEntries);

	boolean removeCorpusEntries(final List<ClcModelInfo> corpusEntries);

    boolean setContextTimeout(final VoconContext context, long time);

	boolean addDynamicSlotEntries(final String dynamicSlotName, int[] entries, String[] entriesValue, String[] entriesPhonemes, String entriesPhonetics, String domain);

	int addWordEntry(final String wordName, final String wordPhoneme,
			final int phoneticId);

	/**
	 * Same ContextError outcome as activateContext, with an extra array of long values passed
	 * alongside the context.
	 */
	ContextError activateContextWithBuffers(VoconContext context,
			long[] bufferArray);

	ContextError deactivateContext(VoconContext context);

	void deleteContext(VoconContext context);


	
	void unloadGrammar(final String grammarName);

	boolean isGrammarLoaded(final String grammarName);

	boolean isGrammarAttached(final String grammarName);

	boolean attachGrammar(final String contextName, Grammar grammar);

	void releaseSlot(final String slotName);	

	boolean isSlotLoaded(final String slotName);

	boolean isSlotDefined(final String slotName);

	boolean isSlotEmpty(final String slotName);

	void clearSlot(final String slotName);

	void resetSlot(final String slotName);

	boolean setSlotLimit(final String slotName, int minVal, int maxVal);

	void enableSlot(final String slotName);

	boolean isSlotActive(final String slotName);

	boolean setSlotValue(final String slotName, String slotValue);

	String getSlotValue(final String slotName);
	
	boolean removeSlotValue(final String slotName, String slotValue);

	boolean removeSlotEntry(final String slotName, final int entryId,
			final String slotEntryValue);

	boolean addWordsToSlot(final List<String> words, final String slotName);

    boolean isRunning();

	boolean isWordListLoaded(final String tableName);

	void unloadAcousticModel(final String acousticModel);

	String[] lookupTranscriptions(final String word);
}
