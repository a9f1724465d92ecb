package com.ixnotec.engine;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.vocon.vocon.WakeupWordError;

import java.util.List;

/**
 * Facade for the speech engines.
 *
 */
public abstract class NuanceEnginesManager {

    /**
     * The one shared manager, created on the first getInstance call.
     */
    private static volatile NuanceEnginesManager instance = null;

    /**
     * Returns a NuanceEnginesManagerImpl created on the first call; later calls return that same
     * object. Callers only see the abstract type, so the implementation can change here without
     * touching them.
     */
    public static NuanceEnginesManager getInstance() {

        if (instance == null) {
            synchronized (NuanceEnginesManager.class) {
                if (instance == null) {
                    instance = new NuanceEnginesManagerImpl();
                }
            }
        }
        return instance;
    }

    // abstract init methods
    /**
     * init the engines for enrollment
     *
     * @param listener - {@link NuanceEnginesManagerListener}
     */
    public abstract void initForEnrollment(Context context, Language language, String voconDataPath,
        String resourceName, String phrase, NuanceEnginesManagerListener listener);


    /**
     * init the engines for wakeup phrase checking
     *
     * @param listener - {@link NuanceEnginesManagerListener}
     */
    public abstract void initForWakeup(Context context, Language language, List<String> commandList,
                                       boolean cleanData, String voconDataPath, String resourceName, NuanceEnginesManagerListener listener);

    /**
     * init the engines selected by the nuanceEnginesInitParam setting which is created by the client
     *
     * @param nuanceEnginesInitParam - Object contains the needed engines setting parameter
     * @param listener - {@link NuanceEnginesManagerListener}
     */
    public abstract void initNuanceEngines(NuanceEnginesInitParam nuanceEnginesInitParam, Context context, Language language,
        String voconDataPath, String resourceName,
        NuanceEnginesManagerListener listener);

    /**
     * abstract init method, implemented by each sub-class
     *
     * @param context
     * @param language
     * @param voconDataPath Vocon data dir path
     * @param resourceName Vocon resource name
     * @param phrase
     * @param listener
     */
    abstract void initEngines(Context context, Language language, String voconDataPath, String resourceName,
                              String phrase, boolean isCleanData, boolean isHealtcheckElvis, NuanceEnginesManagerListener listener);

    /**
     * prepare the engines to process audio from the given source
     */
    public abstract void preStartAudio(AudioSource<AudioChunk> audioSource, NuanceEnginesManagerListener listener);

    /**
     * release the engines
     */
    public abstract void release(NuanceEnginesManagerListener listener);

    /**
     * start enrollment for a passPhrase.
     *
     * @param clean - clean all enrolled phrases if true, keep all existing enrolled phrases otherwise.
     * @param passPhrase
     * @param voicePrintGUID
     */
    public abstract void startEnrollment(boolean clean, String passPhrase, int voicePrintGUID);

    /**
     * start enrollment for a passPhrase.
     *
     * @param clean - clean all enrolled phrases if true, keep all existing enrolled phrases otherwise.
     * @param passPhrase
     * @param gender - female or male
     * @param maxAttemptNum - maximum trials to enroll this phrase
     */
    public abstract void startEnrollment(boolean clean, String passPhrase, String gender, int maxAttemptNum);

    /**
     * end enrollment for a passPhrase.
     *
     */
    public abstract void commitEnrollment();

    /**
     * cancel enrollment for a passPhrase.
     *
     */
    public abstract void cancelEnrollment();

    /**
     * abort enrollment for a passPhrase.
     *
     */
    public abstract void abortEnrollment();

    /**
     * add a grammar rule
     *
     * @param ruleName
     * @param speechCommands - the phrase or list of words, eg, "No Headgear Rule" or "Start ,
     * Cancel , Confirm"
     */
    public abstract void addRules(String ruleName, List<String> speechCommands);

    /**
     * wakeup checking for a passPhrase.
     *
     * @param passPhrase
     * @return the {@link WakeupWordError} for the phrase
     */
    public abstract WakeupWordError checkWakeupPhrase(String passPhrase);

    /**
     * wakeup checking for all phrases.
     *
     * @return a {@link WakeupWordError}
     */
    public abstract WakeupWordError checkWakeupPhrase();

    /**
     * start NuanceEnginesManager audio processing.
     *
     * @param config - Object contains the audio processing setting parameter
     * @param voconResourceName - the name of the desired resource from voconDataPath
     * @param timeout - timeout for capturing each of the ASR and WUW results
     */
    public abstract void startNuanceEnginesTask(NuanceEnginesTaskParam config, String voconResourceName, int timeout);

    /**
     * start the second wakeup audio processing.
     *
     * @param resourceName - the name of the desired resource
     * @param timeout - timeout for capturing each of the ASR and WUW results
     */
    public abstract void startSecondWakeup(String resourceName, int timeout);

    /**
     * stop Audio
     *
     */
    public abstract void endAudio();

    /**
     * cancel audio processing
     *
     */
    public abstract void cancelNuanceEnginesTask();

    /**
     * change passPhrase for enrollment.
     *
     * @param newPassPhrase
     */
    public abstract void changeEnrollmentPhrase(String newPassPhrase);

    /**
     * get Vocon version
     */
    public abstract String getVoconVersion();

    /**
     * get NVSL version
     */
    public abstract String getNVSLVersion();

    /**
     * get ELVIS version
     */
    public abstract String getMxEVersion();

    /**
     * get the engines build configuration version
     */
    public abstract String getConfigVersion();

    /**
     * Listeners are kept under a name. removeNuanceEnginesManagerListener takes that same name to
     * drop one.
     */
    public abstract void addNuanceEnginesManagerListener(String name, NuanceEnginesManagerListener listener);

    public abstract void removeNuanceEnginesManagerListener(String name);

    public abstract void setSlotData(String path, String label, String value, WordAction[] actions);

    /**
     * Listeners learn that a Vocon grammar update has ended through onGrammarUpdated, which
     * carries a success flag.
     */
    public abstract void updateGrammar(String slotPath, boolean updateAll);

    public abstract void setSlotId(String idx, String dynamicId);
}
