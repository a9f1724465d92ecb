/*
 * Static facade over one VoconApiImpl held in a volatile static field and created by getInstance;
 * before that call each void method does nothing and each getter returns null or an empty string.
 * Most methods forward straight to one impl method. addRules, setParams2 and addUserWords instead
 * fetch a VoconContext from impl by id, merge or replace its rules, params or user words, and
 * write the result back to that context.
 */
package com.ixnotec.vocon.vocon;

import android.content.Context;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconUserWord;
import com.ixnotec.vocon.vocon.VoconCallbacks.VoconListener;

import java.util.List;
import java.util.Map;

public final class VoconApi2 {
   private static volatile VoconApi2 instance;

    private static volatile VoconApiImpl impl;

    private VoconApi2() {
    }

    /**
     * Returns null rather than a WakeupWordError when impl does not exist yet, so callers must
     * check for null before reading the code.
     */
    public static WakeupWordError checkWakeupWord(String word) {
        return impl != null ? impl.checkWakeupWord(word) : null;
    }

    /**
     * Creates instance and impl lazily under the class lock; impl is created on any call that
     * finds it null, even if instance already exists.
     */
    public static synchronized VoconApi2 getInstance() {
        if (instance == null) {
            instance = new VoconApi2();
        }

        if (impl == null) {
            impl = new VoconApiImpl();
        }
        return instance;
    }

    /**
     * Passes context, language, listener and file manager to impl.init; nothing happens before
     * getInstance.
     */
    public static void initialize(Context context, Language language, VoconListener voconListener, FileManager fm) {
        if (impl != null) {
            impl.init(context, language, voconListener, fm);
        }
    }

    public static void startAudio(AudioSource<AudioChunk> audioSource, AudioType vad) {
        if (impl != null) {
            impl.prepareAudio(audioSource, vad);
        }
    }

    private static void startAudioWithListener(AudioSource<AudioChunk> audioSource, AudioType vad, VoconListener voconListener) {
        if (impl != null) {
            impl.prepareAudioWithListener(audioSource, vad, voconListener);
        }
    }

    public static void configure(String path, String configuration) {
        if (impl != null) {
            impl.setSlotId(path, configuration);
        }
    }

    public static void addGrammarWords(String contextId, String slotId, String slotType, List<WordAction> words) {
        if (impl != null) {
            impl.setSlotData(contextId, slotId, slotType, words);
        }
    }

   public static void addRules(String ctxId ,List<String> rules ) {
       if (impl != null) {
           // The volatile field is read once into a local, and that object is used for the rest of
           // the method.
           VoconApiImpl voconImpl = impl;
           // A null rules list throws NullPointerException here, before any context is changed.
           Logger.i("VoconApiImpl", "Vocon addRules " + ctxId + " " + rules.toString());
           // getContext's result is used without a null check, so ctxId must name a context impl
           // can return.
           VoconContext context = voconImpl.getContext(ctxId);
           List<String> contextRules = context.getRules();
           // Only append rules the context does not already have
           for (String rule : rules) {
               // Example: stored rules [a, b] plus input [b, c, c] give [a, b, c]; a repeat inside
               // the input is also skipped because its first copy was just added.
               if (!contextRules.contains(rule)) {
                   contextRules.add(rule);
               }
           }
           context.setRules(contextRules);
       }
   }

    public static void setParams2(String ctxId ,Map<VoconParam, Integer> params ) {
        if (impl != null) {
            VoconApiImpl voconImpl = impl;
            // A null map throws here, before the context's params are replaced.
            Logger.i("VoconApiImpl", "Vocon setCtxParams " + ctxId + " " + params.toString());
            voconImpl.getContext(ctxId).setParams(params);
        }
    }

    public static void recognizeInContext(String ctxIds, boolean enrollment, boolean uswMode, int beam, String domainName) {
        if (impl != null) {
            impl.startTrainingUsw(ctxIds, enrollment, uswMode, beam, domainName);
        }
    }

    public static void recognizeWithFlags(boolean useGrammar, boolean nBest, int beam, String domainName) {
        if (impl != null) {
            impl.startTrim(useGrammar, nBest, beam, domainName);
        }
    }

    public static void reset() {
        if (impl !=null) {
            // impl.release runs but the field keeps the same object, so later calls still reach
            // it.
            impl.release(); ;
        }
    }

    /**
     * Forwards to impl.startAudio with the same source and VAD type.
     */
    private static void stopAudio(AudioSource<AudioChunk> audioSource , AudioType vad) {
        if (impl != null) {
            impl.startAudio(audioSource ,vad);
        }
    }


    private static void unloadContext(String ctxId) {
        if (impl != null) {
            impl.loadUsw(ctxId);
        }
    }

    public static void addUserWords(String contextID, List<VoconUserWord> vocabularyWordList ) {
        if (impl != null) {
            VoconApiImpl voconImpl = impl;
            // A null word list throws NullPointerException here, before the context is read.
            Logger.i("VoconApiImpl", "Vocon addUserWordList " + contextID + " " + vocabularyWordList.toString());
            VoconContext context = voconImpl.getContext(contextID);
            List<VoconUserWord> userWordList = context.getUserWordList();
            // Merge into an existing entry with the same id, otherwise append the new entry
            for (VoconUserWord word : vocabularyWordList) {
                boolean found = false;
                for (VoconUserWord existing : userWordList) {
                    // Ids are compared with equals on the stored entry, so a stored entry with a
                    // null id throws.
                    if (existing.getId().equals(word.getId())) {
                        // Example: a stored entry holding [hi] and an incoming entry with an equal
                        // id holding [hi, hey] leave the stored entry holding [hi, hey], and the
                        // incoming object is not added.
                        for (String userWord : word.getUserWords()) {
                            if (!existing.getUserWords().contains(userWord)) {
                                existing.addUserWord(userWord);
                            }
                        }
                        found = true;
                        // Only the first stored entry with a matching id receives the words.
                        break;
                    }
                }
                if (!found) {
                    // The appended entry is scanned by later iterations, so two incoming words
                    // with one new id end up merged into the first.
                    userWordList.add(word);
                }
            }
            context.setUserWordList(userWordList);
        }
    }

    /**
     * Forwards all four arguments to impl.startRecognition.
     */
    public static void recognizeOnce(boolean retrainPseudoWords, boolean constrainUsw, int options, String targetWord) {
        if (impl != null) {
            impl.startRecognition(retrainPseudoWords, constrainUsw, options, targetWord);
        }
    }

    /**
     * Forwards to impl.updateGrammar.
     */
    public static void cancelRecognition() {
        if (impl != null) {
            impl.updateGrammar();
        }
    }

    public static void finishRecognition() {
        if (impl != null) {
            impl.commitUsw();
        }
    }

    public static void abortRecognition() {
        if (impl != null) {
            impl.abortUsw();
        }
    }

    public static void startSession() {
        if (impl != null) {
            impl.cleanVoconData();
        }
    }

    /**
     * Forwards to impl.cancelRecognitionAndRelease.
     */
    public static void endSession() {
        if (impl != null) {
            impl.cancelRecognitionAndRelease();
        }
    }

    private static void releaseSession() {
        if (impl != null) {
            impl.loadGrammar();
        }
    }

    private static void pauseRecognition() {
        if (impl != null) {
            impl.saveGrammar();
        }
    }

    private static void getLanguageName() {
        if (impl != null) {
            impl.endAudio();
        }
    }

    /**
     * Like the three getters below, returns an empty string rather than null when impl does not
     * exist.
     */
    private static String getModelPath() {
        return impl != null ? impl.getTrimAudioPath() : "";
    }
    private static String getGrammarPath() {
        return impl != null ? impl.getUswAudioPath() : "";
    }
    private static String getVersionInfo() {
        return impl != null ? impl.getWakeupAudioPath() : "";
    }
    private static String getStatus() {
        return impl != null ? impl.getRecognitionAudioPath() : "";
    }

}
