/*
 * Exposes the recognizer through a process-wide singleton whose methods each forward to one static
 * VoconApiImpl, skipping the call when that field is null. getInstance creates both objects on
 * first use under the class lock. No order among calls is enforced here; each is passed straight
 * through with its arguments unchanged.
 */
package com.ixnotec.vocon;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.WakeupCheckResult;

import java.util.List;

public class VoconApi {
    /*Singleton*/
    private static volatile VoconApi mVoconApi = null;
    /**
     * Static, so it exists apart from any VoconApi instance; volatile makes the value written
     * under the lock in getInstance visible to the unsynchronized forwarding methods.
     */
    private static volatile VoconApiImpl mVoconApiImpl = null;
    
    /**
     * Synchronized on the class, so concurrent first calls create one VoconApi and one
     * VoconApiImpl; each field is checked separately and created if missing.
     */
    public static synchronized VoconApi getInstance(){
        if(mVoconApi == null){
            mVoconApi = new VoconApi();
        }
        if(mVoconApiImpl == null){
            mVoconApiImpl = new VoconApiImpl();
        }
        return mVoconApi;
    }
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private VoconApi(){       
    }
        
	/*--callback--*/
    public static interface VoconListener{
    	public void onInit(boolean isSucc);
    	public void onRelease();
    	public void onRecogError(VoconError error);
    	public void onWakeupError(VoconError error);
    	public void onRecogComplete(VoconResult recognizedResult);
    	public void onWakeupComplete(VoconResult wakeupRecognizeResult);
    	public void onWakeupPhraseCheck(WakeupCheckResult wakeupPhraseCheckResult);
        public void onEnergyLevelAvailable(float volume, boolean isSpeaking);       
    	public void onStartOfSpeech();
    	public void onEndOfSpeech();
    	public void onGrammarUpdated(boolean isSucc);
    	public void onStartAudio();
    	public void onStopAudio();
    }
    
    /**
     * The listener given here travels separately from those given to preStartAudio and startAudio;
     * this class keeps none of them.
     */
    public void init(Context ctx, Language language, String voconRTPath, VoconListener listener, FileManager fileManager) {
    	if (mVoconApiImpl != null) {
    		mVoconApiImpl.initVocon(ctx, language, voconRTPath, listener, fileManager);
    	}
    }
   
    public void release(){
        if(mVoconApiImpl != null) {
            mVoconApiImpl.releaseVocon();
        }
    }
    
    public void setSlotData(String slotName , WordAction[] words){
        if(mVoconApiImpl != null){
            mVoconApiImpl.setSlotData(slotName, words);
        }
    }
    
    public void updateGramamr(){
        if(mVoconApiImpl != null){
            mVoconApiImpl.updateGramamr();
        }
    }
    
    public void loadGramamr(){
        if(mVoconApiImpl != null){
            mVoconApiImpl.loadGrammar();
        }
    }
    
    public void saveGramamr(){
        if(mVoconApiImpl != null){
            mVoconApiImpl.saveGrammar();
        }
    }
    
    public void cleanVoconData() {
        if(mVoconApiImpl != null){
            mVoconApiImpl.cleanVoconData();
        }
    }
    
    /**
     * No range checks are made here on treshold or filterLen; they reach VoconApiImpl exactly as
     * given.
     */
    public void startWakeUpMode(List<String> wakeupList,int treshold, boolean isLogOn,int filterLen, String logPath, boolean isVibOn){
        if(mVoconApiImpl != null){
            mVoconApiImpl.startWakeUpMode(wakeupList,treshold, isLogOn, filterLen, logPath, isVibOn);
        }
    }
    
    public void startRecognition(List<String> wordList, String wakeupPhrase, boolean isLogOn,int filterLen, String logPath){
        if(mVoconApiImpl != null){
            mVoconApiImpl.startRecognition(wordList, wakeupPhrase, isLogOn, filterLen, logPath);
        }
    }

    /**
     * preStartAudio and startAudio take the same arguments and differ only in which VoconApiImpl
     * method receives them.
     */
    public void preStartAudio(AudioSource<AudioChunk> mediaSource,AudioType audioType,VoconListener listener){
        if(mVoconApiImpl != null){
        	mVoconApiImpl.preStartAudio(mediaSource, audioType, listener);
        }
    }
    
    public void startAudio(AudioSource<AudioChunk> mediaSource,AudioType audioType,VoconListener listener){
    	if(mVoconApiImpl != null){
        	mVoconApiImpl.startAudio(mediaSource, audioType, listener);
        }
    }
    
    public void endAudio()  {
        if(mVoconApiImpl != null){
        	mVoconApiImpl.endAudio();
        }
    }
    
    public void cancel() {
        if(mVoconApiImpl != null){
        	mVoconApiImpl.cancelListenVocon();
        }
    }
}
