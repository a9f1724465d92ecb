/*
 * Wraps a native speech recognition engine through JNI and turns Java names and collections into
 * the native handles the library works with. A static initializer loads one of two libraries.
 * setSlotValue creates the engine whose handle most methods need, and destroy frees everything
 * again. Six maps keyed by name hold the native handles for word classes, user words, resources,
 * dictionaries, fuzzy match tables and compiled grammar contexts. Grammar text is written through
 * the FileManager, compiled to XLF and then FCF, loaded as a context, and the temporary files are
 * deleted. Native callbacks reach the listener stored by the latest start method.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * JNI-backed NativeVocon. An instance owns at most one native engine at a time, held in handle,
 * and the handles kept in its maps are created on or used with that engine.
 */
class NativeVoconImpl implements NativeVocon
{
    /**
     * Set by the static initializer. It stays true when System.loadLibrary succeeded and becomes
     * false only when that call threw UnsatisfiedLinkError.
     */
    static boolean   nativeLoaded;

    /**
     * Runs once when the class is initialized, before any native method of this class can be
     * called, and picks the library from the CPU flags that NativeUtils reports.
     */
    static
    {
        nativeLoaded = true;
        boolean armV7 = NativeUtils.isArmV7();
        boolean neonSupported = NativeUtils.isNeonSupported();
        boolean x86 = NativeUtils.isX86();
        new StringBuilder("armV7:").append(armV7).append(", neonSupported:").append(neonSupported).append(", x86:")
                .append(x86);
        try
        {
            // use the NEON optimized library when the CPU supports it
            if (armV7 && neonSupported)
            {
                System.loadLibrary("dmt_vocon_neon");
            }
            else
            {
                // Taken whenever armV7 and NEON support are not both reported; the x86 flag plays
                // no part in the choice.
                System.loadLibrary("dmt_vocon");
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            // Catching the error keeps class initialization from failing, so instances can still
            // be built. Any native method called afterwards throws UnsatisfiedLinkError, because
            // no implementation is bound.
            Logger.error(NativeVoconImpl.class, "Failed to load native library.", e);
            nativeLoaded = false;
        }
    }

    /**
     * Constructor.
     * 
     * @param filemgr
     *            The file manager used to find, read and write the Vocon files.
     */
    public NativeVoconImpl(FileManager filemgr)
    {
        // handle keeps its default of 0 here, and every method reads 0 as "no engine". Nothing
        // native exists until setSlotValue succeeds.
        _fileManager = filemgr;
        wordClasses = new HashMap<String, Long>();
        userWords = new HashMap<String, Long>();
        resources = new HashMap<String, Long>();
        dictionaries = new HashMap<String, Long>();
        fuzzyMatchTables = new HashMap<String, Long>();
        grammarContexts = new HashMap<String, Long>();
    };

    @Override
    public final boolean addCorpusEntries(List<AcousticModelInfo> outResult)
    {
        // Matches keys such as acmod5_4000_enu_gen_car_f16.dat, where the trailing group may be
        // empty. FileNameParser reads the name and frequency from the captured groups. The pattern
        // is compiled again on each call.
        final Pattern sInstalledPattern = Pattern.compile("acmod(\\d+)_(\\d+)_([a-z]{3})_([a-z]+)_([a-z]+)_f(\\d+)(.*)\\.dat");
                        
        //-- Find Vocon language model (AM, CLC) file resources in the FileManager by
        //-- applying regular expression pattern matching on the keys of the FileManager.
        String[] installed = _fileManager.findFiles(sInstalledPattern);
       
        // findFiles may return null; outResult is then left untouched.
        if (installed != null)
        {
            for (String key : installed)
            {
                // matches() requires the whole key to fit the pattern. It is needed in any case,
                // because the parser reads its groups from this Matcher rather than from the key.
                final Matcher matcher = sInstalledPattern.matcher(key);
                if (matcher.matches())
                {
                    String key2 = FileNameParser.getAcousticModelName(matcher);
                    String key3 = FileNameParser.getAcousticModelFrequency(matcher);
                    // Keys the parser cannot interpret are skipped without logging. The frequency
                    // string goes through Integer.parseInt, so a non-numeric value would throw
                    // NumberFormatException out of this method.
                    if((key2!= null) && (key3!= null))
                    {
                        //Add an element to the list being returned as output.
                        AcousticModelInfo elem = new AcousticModelInfo(key2,Integer.parseInt(key3));
                        outResult.add(elem);
                    }
                }
            }
        }
        // Returns true whenever it completes, whether or not anything was found. Entries are only
        // appended, so a caller that reuses a list must clear it first.
        return true;
    }
    
    
    @Override
    public final boolean removeCorpusEntries(List<ClcModelInfo> clcsToRemove)
    {
        // Matches CLC keys such as clc_enu_cfg3.dat: three lowercase letters, a lowercase
        // alphanumeric group, then any suffix. FileNameParser extracts the language and variant
        // from the groups.
        final Pattern sInstalledPattern = Pattern.compile("clc_([a-z]{3})_([a-z0-9]+)(.*)\\.dat");
                        
        //-- Find Vocon language model (AM, CLC) file resources in the FileManager by
        //-- applying regular expression pattern matching on the keys of the FileManager.
        String[] installed = _fileManager.findFiles(sInstalledPattern);
       
        if (installed != null)
        {
            for (String key : installed)
            {
                final Matcher matcher = sInstalledPattern.matcher(key);
                if (matcher.matches())
                {
                    String key2 = FileNameParser.getClcLanguage(matcher);
                    String key3 = FileNameParser.getClcVariant(matcher);
                    if((key2!= null) && (key3!= null))
                    {
                        //Add the CLC model info to the list being returned as output.
                        clcsToRemove.add(new ClcModelInfo(key2,key3));
                        }
                }
            }
        }
        // Like addCorpusEntries, this only appends to the given list and returns true whenever it
        // completes; nothing is removed from the FileManager.
        return true;
    }
    
    
    /**
     * Builds a new native engine from an acoustic model name and a CLC name, replacing any
     * existing engine. Returns true only when voconCreate reports OK and also hands back a nonzero
     * handle.
     */
    @Override
    public final boolean setSlotValue(String acmod, String clc) 
    {
            /* return true if successful, false otherwise */
            boolean success = false;
            
            // Frees the previous engine and all its tracked handles first. On the first call
            // handle is 0, so destroy only logs a warning. With a null acmod the method stops
            // after this, leaving no engine and returning false.
            destroy();
            
            ///////////////////////////////////////////////////////////
            if (acmod != null)
            {
                //////////////////////////////////////////////////////
                long [] tmpHandles = new long[1];
                
                // The lock is static, so engine creation and voconDestroy are serialized across
                // all instances of this class.
                synchronized (lock)
                {
                    // The anonymous listener is handed to native code. Each callback reads the
                    // listener field at the moment it fires, so the listener set by a later start
                    // method receives the events, and events that arrive while the field is null
                    // are dropped.
                    int status = voconCreate(tmpHandles, _fileManager, acmod, clc, new InputDeviceListener()
                    {
                        @Override
                        public final void onStartAudio()
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onStartAudioPull();
                        }

                        @Override
                        public final void onStopAudio()
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onStopAudioPull();
                        }

                        @Override
                        public final void onProcessedAudio(int power)
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onSignalUpdate(power);
                        }

                        @Override
                        public final void onAbnormalAudio(int status)
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onSignalWarning(status);
                        }

                        // Reports false whenever no listener is set, so native code sees no
                        // pending audio.
                        @Override
                        public final boolean onHasAudio()
                        {
                            boolean hasAudioChunk = false;
                            
                            if (NativeVoconImpl.this.listener != null)
                                hasAudioChunk = NativeVoconImpl.this.listener.onHasAudioChunk();
                            
                            return hasAudioChunk;
                        }

                        // Returns how many shorts were copied into the native buffer, or 0 when
                        // there is no listener or the listener returns null. The copy uses the
                        // chunk's own length, so the listener must return no more than the
                        // shortsToRead.length samples it is asked for.
                        @Override
                        public final int onGetAudio(short [] shortsToRead)
                        {
                            int numShort = 0;
                            
                            if (NativeVoconImpl.this.listener != null)
                            {
                                AudioChunk audio =NativeVoconImpl.this.listener.onGetAudioChunk(shortsToRead.length);
                                
                                if (audio != null)
                                {
                                    numShort = audio.audioShorts.length;
                                    System.arraycopy(audio.audioShorts, 0, shortsToRead, 0, numShort);
                                }
                            }
                            
                            return numShort;
                        }

                        @Override
                        public final void onCanceled()
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onCanceled();
                        } 

                        @Override
                        public final void onStartOfSpeech()
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onStartOfSpeech();
                        }

                        @Override
                        public final void onEndOfSpeech()
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onEndOfSpeech();
                        }

                        @Override
                        public final void onRecognitionResult(String result)
                        {
                            if (NativeVoconImpl.this.listener != null)
                                NativeVoconImpl.this.listener.onRecognitionResult(result);
                        }

                        // Delivered only when the current listener also implements
                        // UswTrainingListener; a plain RecognitionListener never sees training
                        // results.
                        @Override
                        public final void onUswTrainingFinished(boolean success)
                        {
                            if (NativeVoconImpl.this.listener instanceof NativeVocon.UswTrainingListener)
                                ((NativeVocon.UswTrainingListener) NativeVoconImpl.this.listener).onUswTrainingFinished(success);
                        }
                    });

                    // Both checks are needed: an OK status with a zero handle also counts as
                    // failure, and handle then stays at the 0 that destroy left.
                    if (status != Status.OK || tmpHandles[0] == 0)
                    {
                        Logger.error(this, "Unable to create native Vocon (error status = " + status + ").");
                    }
                    else
                    {
                        handle = tmpHandles[0];
                        success = true;
                    } 
                } 
            }
            
            ///////////////////////////////////////////////////////////
            return success;
    }
    
    @Override
    public final void destroy()
    {
        // Calling destroy with no engine does nothing but log this warning; the maps are not
        // touched in that case.
        if (this.handle == 0)
        {
            Logger.warn(this, "Error destroy Vocon: native Vocon does not exist!");
        }
        else
        {
            // Native objects are released while the engine still exists, so this must happen
            // before voconDestroy. All handle maps are emptied here.
            for (Entry<String, Long> entry : resources.entrySet())
            {
                 voconReleaseResource(handle, entry.getValue());
            }
            resources.clear();


            for (Entry<String, Long> entry : dictionaries.entrySet())
            {
                 voconReleaseDctFromClc(handle, entry.getValue());
            }            
            dictionaries.clear();

            for (Entry<String, Long> entry : grammarContexts.entrySet())
            {
                 voconDestroyContext(handle, entry.getValue());
            }
            grammarContexts.clear();

            // Fuzzy match tables, word classes and user words are freed through their own handles
            // alone. The release calls for resources, dictionaries and contexts also take the
            // engine handle.
            for (Entry<String, Long> entry : fuzzyMatchTables.entrySet())
            {
                 voconDestroyFuzzyMatchTable(entry.getValue());
            }
            fuzzyMatchTables.clear();

            for (Entry<String, Long> entry : wordClasses.entrySet())
            {
                 voconDestroyWordClass(entry.getValue());
            }
            wordClasses.clear();

            for (Entry<String, Long> entry : userWords.entrySet())
            {
                 voconDestroyUsw(entry.getValue());
            }
            userWords.clear();

            // Uses the same static lock as voconCreate in setSlotValue.
            synchronized (lock)
            {
                voconDestroy(handle);
            }
            // Reset so that later calls treat the engine as gone; a second destroy only logs a
            // warning.
            this.handle = 0;
        }
    }
    
    @Override
    public final String getVersion()
    {
        // Needs no engine handle, so it works before setSlotValue has been called.
        return voconGetVersion();
    }

    /**
     * Starts recognition over contexts that are already activated. The engine must exist, and at
     * least one of contexts and garbageContext must be given. Every listed context must carry a
     * nonzero native handle in lastUpdate; activateContext stores it and deleteContext resets it
     * to 0. Parameters are applied before the native start, and the result is true only when
     * voconStartRecognizing returns OK.
     */
    @Override
    public final boolean startRecognition(RecognitionParam recParam, VoconContext garbageContext, List<VoconContext> contexts, AudioType audioType, RecognitionListener listener)
    {
        boolean status = false;
        
        if (handle == 0)
        {
            Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
        }
        else
        {
            // Example: a null or empty list with a null garbageContext fails here. An empty list
            // with a garbage context goes on and passes a null handle array to native code.
            if ((contexts == null || contexts.isEmpty()) && (garbageContext == null))
            {
                Logger.error(this, "Error starting vocon recognition: no recognition context available.");
            }
            else
            {
                int index = 0;
                long [] arrayOfLastUpdate = null;
                long lastUpdate;
                
                if (contexts != null && contexts.size() > 0)
                {
                    arrayOfLastUpdate = new long[contexts.size()];
                    for (index = 0; index < contexts.size(); index++)
                    {
                        lastUpdate = contexts.get(index).getLastUpdate();
                        
                        // A zero handle means the context was never activated or has since been
                        // deleted. The method returns before any parameter is set.
                        if (lastUpdate == 0)
                        {
                            Logger.error(this, "Error starting vocon recognition: context does not exist.");
                            return false;
                        }
                        else
                        {
                            arrayOfLastUpdate[index] = lastUpdate;
                        }
                    }
                }

                // Set engine parameters (only those settable at any time)
                Map<VoconParam, Integer> fxPatams = recParam.getFxParams();
                // Only entries with accessType 0 are sent to the engine; all others are skipped
                // without notice. The first rejected value returns false, and the values already
                // sent stay in effect.
                if ( (fxPatams != null) && (fxPatams.size() > 0 ))
                {
                    Set<Entry<VoconParam, Integer>> paramList = fxPatams.entrySet();
                    Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                    
                    while(paramIter.hasNext())
                    {
                        VoconParam key = paramIter.next().getKey();
                        Integer value = fxPatams.get(key);
                        
                        if ( key.accessType == 0 && voconSetParam(this.handle, key.index, value, key.name) != Status.OK )
                        {
                            Logger.error(this,"Error starting vocon recognition: unable to set parameter (" + Integer.toHexString(key.index) + ", " + value + ") " );
                            return false;
                        }
                        
                    }
                }
                
                // Set gate recognition parameters
                Map<VoconParam, Integer> gateRecParams = recParam.getGateRecParams();
                // Same loop for the gate map, where only entries with accessType 2 are applied.
                if ( (gateRecParams != null) && (gateRecParams.size() > 0) )
                {
                	
                	Set<Entry<VoconParam, Integer>> paramList = gateRecParams.entrySet();
                    Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                    
                    while ( paramIter.hasNext() )
                    {
                        Entry<VoconParam, Integer> entry = paramIter.next();
                    	VoconParam key = entry.getKey();
                        Integer value = entry.getValue();
                        
                        if ( key.accessType == 2 && voconSetParam(this.handle, key.index, value, key.name) != Status.OK )
                        {
                            Logger.error(this,"Error starting vocon recognition: unable to set parameter (" + Integer.toHexString(key.index) + ", " + value + ") " );
                            return false;
                        }
                    }
                }
                
                // A missing garbage context is passed to native code as handle 0.
                if (garbageContext != null)
                {
                    lastUpdate = garbageContext.getLastUpdate();
                }
                else
                {
                    lastUpdate = 0;
                }
                
                // Stored before the native start, so callbacks raised during or after starting
                // reach this listener. It is never cleared and stays in place after recognition
                // ends.
                this.listener = listener;
                
                // The frequency and sse fields of audioType and the resetChannel flag of recParam
                // go straight to the engine. Any status other than OK leaves the result false.
                int nRet = voconStartRecognizing(this.handle, lastUpdate, arrayOfLastUpdate, audioType.frequency, audioType.sse, recParam.isResetChannel());
                
                if (nRet == Status.OK)
                {
                    status = true;
                }
            }
        }
        
        return status;
    }
    
    /**
     * Starts training of one user word. The word must already be registered in userWords through
     * isSlotLoaded or isGrammarAttached. Its handle, the audio frequency and newUsw go to
     * voconStartTrainingUsw, and the result is true only when that call returns OK. The training
     * outcome arrives later through onUswTrainingFinished.
     */
    @Override
    public final boolean startNamedRecognition(Map<VoconParam, Integer> params, String userWord, AudioType audioType, boolean newUsw, RecognitionListener listener) 
    {
        boolean status = false;

        if (handle == 0)
        {
            Logger.error(this, "Error starting vocon training User Word: native Vocon does not exist.");
        }
        else
        {
            // A null or empty name fails before any parameter is touched.
            if (userWord == null || userWord.length() == 0)
            {
                Logger.error(this, "Error starting vocon training User Word: no training User Word context available.");
            }
            else
            {
                // Set parameters of recognition
               
                if ( (params != null) && (params.size() > 0) )
                {
                    Set<Entry<VoconParam, Integer>> paramList = params.entrySet();
                    Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                    
                    while(paramIter.hasNext())
                    {
                        VoconParam key = paramIter.next().getKey();
                        Integer value = params.get(key);
                        
                        if ( key.accessType == 0 && voconSetParam(this.handle, key.index, value, key.name) != Status.OK )
                        {
                            Logger.error(this,"Error starting vocon recognition: unable to set parameter (" + Integer.toHexString(key.index) + ", " + value + ") " );
                            return false;
                        }
                    }
                } 
            
                //Get the pointer of the uswHandle
                Long uswHandle = userWords.get(userWord);
                
                // The accessType 0 parameters are already applied at this point. They stay set
                // even when the user word is missing and the method returns false.
                if (uswHandle == null)
                {
                    Logger.error(this, "Error starting vocon training User Word: native user word does not exist.");
                }
                else
                {
                    this.listener = listener;
                    status = (voconStartTrainingUsw(this.handle, uswHandle, audioType.frequency, newUsw) == Status.OK);
                }
            }
        }
        
        return status;
    }

    /**
     * Starts endpointing without any context. It applies the accessType 0 parameters, stores the
     * listener and calls voconStartEndpointing with enableEpd; the result is true only when that
     * call returns OK.
     */
    @Override
    public final boolean startRecognitionWithParams(Map<VoconParam, Integer> params, AudioType audioType, boolean enableEpd, RecognitionListener listener)
    {
        boolean status = false;
        
        if (handle == 0)
        {
            Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
        }
        else
        {
            // Set parameters of recognition
            if ( (params != null) && (params.size() > 0) )
            {
                Set<Entry<VoconParam, Integer>> paramList = params.entrySet();
                Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                
                while(paramIter.hasNext())
                {
                    VoconParam key = paramIter.next().getKey();
                    Integer value = params.get(key);
                    
                    if ( key.accessType == 0 && voconSetParam(this.handle, key.index, value, key.name) != Status.OK )
                    {
                        Logger.error(this,"Error starting vocon recognition: unable to set parameter (" + Integer.toHexString(key.index) + ", " + value + ") " );
                        return false;
                    }
                }
            }
            
            this.listener = listener;
            
            status = (voconStartEndpointing(this.handle, audioType.frequency, audioType.sse, enableEpd) == Status.OK);
        }
        
        return status;
    }
    
    /**
     * Cancels the running recognition on the engine, and does nothing when no engine exists.
     */
    @Override
    public final void stopRecognition()
    {
        if (handle != 0)
            voconCancelAsr(handle);
    }

    /**
     * Creates a native context for context and configures it in this order: create by id, user
     * word classes, slot word classes and grammar subcontexts, nested subcontexts, rules, table
     * queries, then accessType 1 parameters. Any step after creation that fails calls
     * deleteContext and returns FATAL, so a failed activation does not leave the native context
     * registered. Only a run through every step returns OK.
     */
    @Override
    public final ContextError activateContext(VoconContext context)
    {
        ContextError result = ContextError.FATAL;
        
        // Returns FATAL without creating anything when there is no context or no engine.
        if (context == null || handle == 0)
        {
            Logger.error(this, "Create ASR context: Invalid state.");
        }
        else
        {
            long contextHandle;
            
            String contextId = context.getId();

            contextHandle = voconCreateAsrContext(handle, contextId);
            
            if (contextHandle == 0)
            {
                Logger.error(this, "Create ASR context: Unable to create native context.");
            }
            else
            {
                // Stored at once, so deleteContext can find and destroy the native context if a
                // later step fails.
                context.setLastUpdate(contextHandle);
                
                // prefer the grammar name reported by the native context
                String slotFile = voconGetGrammarName(contextHandle);
                // When the native context reports a grammar name, that name replaces the id in
                // every qualified name below and becomes the compiled path. deleteContext and
                // createSubContexts later use the compiled path to rebuild the same names.
                if (slotFile!= null)
                {
                    contextId = slotFile;
                }
                context.setCompiledPath(contextId);
                
                boolean error = false;
                
                // add user words to their word classes
                List<VoconUserWord> userWords = context.getUserWordList();
                if (userWords != null && userWords.size() > 0)
                {                
                    for (VoconUserWord userword : userWords)
                    {
                        String id = userword.getId();
                        
                        // Makes sure the list has a word class. loadWordList is true when one is
                        // already registered under id; otherwise unloadWordList creates an empty
                        // one and registers it. Example: the first activation with id "contacts"
                        // finds none, creates one and goes on. The step fails only when the engine
                        // cannot create the class.
                        if (!loadWordList(id) && !unloadWordList(id))
                        {
                            error = true;
                            break;
                        }
                                   
                        List<String> uswFileNames = userword.getUserWords();
                        for (String uswName : uswFileNames)
                        {
                            // Each user word must already be registered (hasWordList) or be
                            // loadable from its name plus ".usw" (isGrammarAttached). Because of
                            // short-circuiting, the file is read only when the word is not yet
                            // registered.
                            if (!hasWordList(uswName) && !isGrammarAttached(uswName))
                            {
                                error = true;
                                break;
                            }
                            
                            // A word class normally exists after the step above, but a missing
                            // class or user word handle is skipped rather than treated as an
                            // error.
                            Long wordClassHandle = this.wordClasses.get(id);
                            
                            if (wordClassHandle == null)
                            {
                                continue;
                            }
                            
                            Long uswHandle = this.userWords.get(uswName);
                            if (uswHandle == null)
                            {
                                continue;
                            }
                            
                            int status = voconAddUserWord(wordClassHandle, uswHandle);
                           
                            // The user word is destroyed and dropped from userWords right after it
                            // is added, whatever the status. Another context that lists the same
                            // word must therefore load it again from its .usw file.
                            releaseSlot(uswName);
                          
                            if (status != Status.OK)
                            {
                                error = true;
                                break;
                            }
                        }
                        
                        // Carries a failure in the inner loop out of the loop over user word
                        // lists.
                        if (error == true)
                        {
                            break;
                        }
                        
                        Long wordClassHandle = this.wordClasses.get(id);
                        
                        if (wordClassHandle != null)
                        {
                            // The class is committed before it is attached, under the name
                            // qualified from contextId and the list id.
                            int status = voconCommitWordClass(wordClassHandle);
                            if (status != Status.OK)
                            {
                                error = true;
                                break;
                            }
                            
                            // toQualifiedName example: contextId "nav" and id "contacts" give
                            // "nav#contacts"; an id that already contains '#' is passed unchanged.
                            status = voconAttachWordClass(contextHandle, toQualifiedName(contextId, id), wordClassHandle);
                            
                            if (status != Status.OK)
                            {
                                error = true;
                                break;
                            }
                        }
                    }
                }
                if (error)
                {
                    deleteContext(context);
                    result = ContextError.FATAL;
                }
                else
                {
                    // attach slots
                    List<String> slotIds = context.getSlotIds();
                    // A slot id can have a word class, a grammar context from addWordsToSlot, both
                    // or neither; a slot with neither is skipped without error. The map lookups
                    // use the plain id, and the native attach calls use the qualified one.
                    if (slotIds != null && slotIds.size() > 0)
                    {                
                        for (String id : slotIds)
                        {
                            String slotName = id;
                            id = toQualifiedName(contextId, id);
                                
                            Long wordClassHandle = this.wordClasses.get(slotName);
                                
                            if (wordClassHandle != null && voconAttachWordClass(contextHandle, id, wordClassHandle) != Status.OK)
                            {
                                Logger.error(this, "Create ASR context: Unable to attach slot " + slotName);
                                error = true;
                                break;                            
                            }
                                       
                            Long gramHandle = grammarContexts.get(slotName);
                            
                            // context.getLastUpdate() equals contextHandle here, since it was set
                            // a few steps earlier.
                            if (gramHandle != null && voconAttachSubContext(context.getLastUpdate(), id, gramHandle) != Status.OK)
                            {
                                Logger.error(this, "Create ASR context: Unable to attach word context to" + slotName);
                                error = true;
                                break;
                            }
                        }
                    }

                    if (error)
                    {
                        deleteContext(context);
                        result = ContextError.FATAL;
                    }
                    else
                    {
                        // attach subcontexts
                        if (!createSubContexts(context)) error = true;
                                    
                        if (error)
                        {
                            deleteContext(context);
                            result = ContextError.FATAL;
                        }
                        else
                        {                                         
                            // When rules are listed, all rules are switched off first, so exactly
                            // the listed ones end up active. With no rules list, the context keeps
                            // whatever the grammar activates on its own.
                            List<String> rules = context.getRules();
                            if (rules != null && rules.size() > 0)
                            {
                                if (voconDeactivateRules(contextHandle) != Status.OK)
                                {
                                    Logger.error(this, "Create ASR context: Unable to deactivate rules");
                                    error = true;
                                }
                                else
                                {
                                    for (String ruleName : rules)
                                    {
                                        if (voconActivateRule(contextHandle, toQualifiedName(contextId, ruleName)) != Status.OK)
                                        {                                                
                                            Logger.error(this, "Create ASR context: Unable to activate rule " + ruleName);
                                            error = true;
                                            break;
                                        }
                                    }
                                }
                            }
                                                
                            if (error)
                            {
                                deleteContext(context);
                                result = ContextError.FATAL;
                            }
                            else
                            {                                           
                                List<VoconTableQuery> queries = context.getTableQueries();
                                if (queries != null && queries.size() > 0)
                                {
                                    for (VoconTableQuery query : queries)
                                    {
                                        // Each query passes its slot name and column index to the
                                        // native context, and the first failure stops the loop.
                                        if (voconSetTableQuery(contextHandle, query.slot, query.column) != Status.OK)
                                        {                                                
                                            Logger.error(this, "Create ASR context: Unable to set table query " + query);
                                            error = true;
                                            break;
                                        }
                                    }
                                }
                                
                                if (error)
                                {
                                    deleteContext(context);
                                    result = ContextError.FATAL;
                                }
                                else
                                {
                                    // set context param
                                    Map<VoconParam, Integer> params = context.getParams();
                                    if ( (params != null) && (params.size() > 0) )
                                    {
                                        Set<Entry<VoconParam, Integer>> paramList = params.entrySet();
                                        Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                                        
                                        while(paramIter.hasNext())
                                        {
                                            Entry<VoconParam, Integer> entry = paramIter.next();
                                            VoconParam key = entry.getKey();
                                            Integer value = params.get(key);
                                            
                                            // Only accessType 1 entries are context parameters;
                                            // every other entry in the map is skipped here.
                                            if ( key.accessType == 1 )
                                            {
                                                if ( voconSetCtxParam(contextHandle, key.index, value, key.name) != Status.OK)
                                                {
                                                    Logger.error(this,"Create ASR context: Unable to set parameter " + entry);
                                                    error = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    
                                    if (error)
                                    {
                                        deleteContext(context);
                                        result = ContextError.FATAL;
                                    }
                                    else
                                    {
                                        result = ContextError.OK;
                                    }
                                }           
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Creates a wakeup context from the context's mode, id and phrase plus the caller's buffer,
     * then applies its accessType 1 parameters. It returns FATAL when there is no engine or
     * creation fails, and FATAL after deleteContext when a parameter is rejected. Otherwise it
     * returns OK when buffer[0] is 1 after the native call and WARNING for any other value.
     * context must not be null, and buffer needs at least one element.
     */
    @Override
    public final ContextError activateContextWithBuffers(VoconContext context, long [] buffer)
    {
        ContextError result = ContextError.FATAL;
        long contextHandle = 0;
        
        if (handle != 0)
        {
            contextHandle = voconCreateWuwContext(handle, context.getWakeupMode(), context.getId(), context.getWakeupPhrase(), buffer);

            if (contextHandle != 0)
            {
                context.setLastUpdate(contextHandle);
                
                boolean error = false;

                // set context param
                Map<VoconParam, Integer> params = context.getParams();
                if ( (params != null) && (params.size() > 0) )
                {
                    Set<Entry<VoconParam, Integer>> paramList = params.entrySet();
                    Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                    
                    while(paramIter.hasNext())
                    {
                        Entry<VoconParam, Integer> entry = paramIter.next();
                        VoconParam key = entry.getKey();
                        Integer value = params.get(key);
                        
                        if ( key.accessType == 1 )
                        {
                            if ( voconSetCtxParam(contextHandle, key.index, value, key.name) != Status.OK)
                            {
                                Logger.error(this,"Create ASR context: Unable to set parameter " + entry);
                                error = true;
                                break;
                            }
                        }
                    }
                }
                
                if (error)
                {
                    // deleteContext also walks the context's user word lists, slots and
                    // subcontexts, so any of those registered under matching names are detached as
                    // well.
                    deleteContext(context);
                    result = ContextError.FATAL;
                }
                else
                {
                    // tell if the context was successfully activated
                    if (buffer[0] == 1)
                    {
                        result = ContextError.OK;
                    }
                    else
                    {
                        result = ContextError.WARNING;    
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Writes a wakeup grammar for the context, compiles it and loads the result as a native
     * context stored in lastUpdate. The BNF text goes to <id>.bnf, is compiled to XLF and then to
     * CTX form, and <id>.fcf is loaded with voconCreateAsrContext; accessType 1 parameters are
     * then applied. The result is OK only when each step reports OK, and the three temporary files
     * are deleted in every case.
     */
    @Override
    public final ContextError deactivateContext(VoconContext context)
    {
        ContextError result = null;
        boolean error = false;
        int status = 0;
        String contextId = context.getId();
        long contextHandle = 0;
        
        Writer w = null;
        BufferedWriter writer = null;
                
        // Create the context file (GATE_ID.bnf)
        new StringBuilder("Writing GateContext to file ").append(contextId).append(".bnf");
        // A null writer from the FileManager marks the whole method as failed before anything is
        // compiled.
        w = _fileManager.openFileForWritingChar(contextId + ".bnf");
        if (w != null)
        {
            writer = new BufferedWriter(w);

            // write grammar header
            int seamlessMode = context.getWakeupMode();
            // The phrase count tells the loop below which phrase comes last. That phrase gets ")"
            // to close the tag; every earlier phrase gets "|".
            int nbElements = context.getWakeupPhrases().length;
            
            try
            {
                writer.write("#BNF+EMV2.1;");
                writer.newLine();
                
                writer.write("!grammar wuw;");
                writer.newLine();
                
                // Example with mode 0 and phrases "hi" and "hello": the file holds #BNF+EMV2.1;,
                // then !grammar wuw;, then !start <default>;, a blank line, <default>: !tag(WUW,
                // and last "hi"|"hello"); on one line. Mode 1 uses <seamless> and ends the last
                // line with ") !optional(<...>);" instead.
                if (seamlessMode == 1)
                {
                    writer.write("!start <seamless>;");
                    writer.newLine();
                    writer.newLine();
                    writer.write("<seamless>: !tag(WUW, ");
                }
                else
                {
                    writer.write("!start <default>;");
                    writer.newLine();
                    writer.newLine();
                    writer.write("<default>: !tag(WUW, ");    
                }
                writer.newLine();
                
                // write WakeupContext label
                int nbPhrase = 0;
                for (String aWorld : context.getWakeupPhrases())
                {
                    nbPhrase++; 
                    writer.write("\"" + aWorld + "\"" + (nbPhrase == nbElements ? ")" : "|"));
                }
                
                if (seamlessMode == 1)
                {
                    writer.write(" !optional(<...>);");
                }
                else
                {
                    writer.write(";");
                }    
                writer.newLine();
            }
            catch (IOException e)
            {
                Logger.error(this, "Error writing to file " + contextId + ".bnf", e);
                error = true;
                status = Status.OTHER_ERROR;
            }

            // The two closes are attempted separately, so one failing does not skip the other;
            // either failure marks the method as failed.
            try
            {
                writer.close();
            }
            catch (IOException e)
            {
                error = true;
                status = Status.OTHER_ERROR;
            }

            try
            {
                w.close();
            }
            catch (IOException e)
            {
                error = true;
                status = Status.OTHER_ERROR;
            }
        }
        else
        {
            error = true;
            status = Status.OTHER_ERROR;
        }

        // The CTX step runs only after a successful XLF step, and the context is created only
        // after both succeed.
        if (!error)
        {
            // Compile the grammar file into an XLF file
            status = voconGram2CompileToXlf(handle, contextId);
            
            if (status == Status.OK)
            {
                // Compile the XLF object into an CTX file (ready for
                // loading driver)
                status = voconGram2CompileXlfToCtx(handle, contextId);
                
                if (status == Status.OK)
                {
                    contextHandle = voconCreateAsrContext(handle, contextId+".fcf");
                    
                    if (contextHandle == 0)
                    {
                        status = Status.OTHER_ERROR;
                    }
                    else
                    {
                        context.setLastUpdate(contextHandle);
                     // set context param
                        Map<VoconParam, Integer> params = context.getParams();
                        if ( (params != null) && (params.size() > 0) )
                        {
                            Set<Entry<VoconParam, Integer>> paramList = params.entrySet();
                            Iterator<Entry<VoconParam, Integer>> paramIter = paramList.iterator();
                            
                            while(paramIter.hasNext())
                            {
                                Entry<VoconParam, Integer> entry = paramIter.next();
                                VoconParam key = entry.getKey();
                                Integer value = params.get(key);
                                
                                if ( key.accessType == 1 )
                                {
                                    if ( voconSetCtxParam(contextHandle, key.index, value, key.name) != Status.OK)
                                    {
                                        Logger.error(this,"Create GATE context: Unable to set parameter " + entry);
                                        // On a rejected parameter, the new native context is
                                        // destroyed and lastUpdate is reset to 0, so the context
                                        // holds no stale handle.
                                        voconDestroyContext(handle, contextHandle);
                                        context.setLastUpdate(0);
                                        status = Status.OTHER_ERROR;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (status == Status.OK)
        {
            result = ContextError.OK;
        }
        else
        {
            result = ContextError.FATAL;
        }
        
        // Deleted in every path, including when a file was never written or compiled.
        _fileManager.delete(contextId + ".bnf");
        _fileManager.delete(contextId + ".xlf");
        _fileManager.delete(contextId + ".fcf");
        
        return result;
    }
    
    /**
     * Undoes activateContext for one context. It detaches and destroys the context's user word
     * classes, detaches its slot word classes and grammar subcontexts, recursively deletes nested
     * subcontexts, then destroys the native context and sets lastUpdate to 0. Nothing happens
     * without an engine or with a null context. Detach results are ignored, apart from logged
     * sub-context failures, so cleanup runs to the end.
     */
    @Override
    public final void deleteContext(VoconContext context)
    {
        if (handle != 0 && context != null)
        {
            // detach and destroy the user word classes
            List<VoconUserWord> userwords = context.getUserWordList();
            if (userwords != null && userwords.size() > 0)
            {            
                for(VoconUserWord userword : userwords)
                {
                    String id = userword.getId();
                    
                    // True only when a word class is registered under the list id; lists without
                    // one are skipped.
                    if (loadWordList(id))
                    {
                        // Built from the compiled path, which activateContext set to the grammar
                        // name or the id, so the name matches the one used when attaching.
                        String slotName = toQualifiedName(context.getCompiledPath(), id);
                        Long wordClassHandle = this.wordClasses.get(id);
                        
                        if (wordClassHandle != null)
                        {
                            voconDetachWordClass(context.getLastUpdate(), slotName, wordClassHandle);

                        }
                        // User word classes are destroyed and unregistered here. The slot word
                        // classes below are only detached and stay in wordClasses.
                        clearSlot(id);
                    }            
                }        
            }
            
            // detach slots
            List<String> slotIds = context.getSlotIds();
            if (slotIds != null && slotIds.size() > 0)
            {            
                for(String id : slotIds)
                {
                    String slotName = id;
                    
                    id = toQualifiedName(context.getCompiledPath(), id);
                    
                    Long wordClassHandle = this.wordClasses.get(slotName);
                    
                    if (wordClassHandle != null)
                    {
                        
                        voconDetachWordClass(context.getLastUpdate(), id, wordClassHandle);
                    }
     
                    Long gramHandle = grammarContexts.get(slotName);

                    if (gramHandle != null)
                    {
                        // A failed detach is only logged, and cleanup goes on with the next slot.
                        if ( voconDetachSubContext(context.getLastUpdate(), id) != Status.OK)
                        {
                            Logger.warn(this, "Destroy ASR context: Unable to detach word context from" + slotName);
                        }
                    }      
                }
            }
            
            // remove sub context
            destroySubContexts(context);
            
            // destroy native context
            voconDestroyContext(handle, context.getLastUpdate());
            // Makes startRecognition reject this context until it is activated again.
            context.setLastUpdate(0);
        }
    }

    /**
     * Creates a new empty native word class and registers it under slot, replacing any earlier
     * entry for that name. Returns false without an engine or when native creation returns 0.
     */
    @Override
    public final boolean unloadWordList(String slot)
    {
        if (handle != 0)
        {
            long wordHandle = voconCreateWordClass(handle);
            
            if (wordHandle != 0)
            {
                wordClasses.put(slot, wordHandle);
                
                return true;
            }
        }
        
        return false;
    }

    /**
     * Unregisters and destroys the word class for slot; unknown slots are ignored. The local
     * handle shadows the engine field, and no engine check is made.
     */
    @Override
    public final void clearSlot(String slot)
    {
        Long handle = wordClasses.get(slot);
        
        if (handle != null)
        {
            wordClasses.remove(slot);
            voconDestroyWordClass(handle );
        }
    }
    
    /**
     * Only checks the map: true when an engine exists and a user word is registered under this
     * name.
     */
    @Override
    public final boolean hasWordList(String uswFile)
    {
        if (handle != 0)
        {
            return userWords.containsKey(uswFile);
        }
        
        return false;
    }
    
    /**
     * Creates a new native user word named uswFile, without using the engine handle, and registers
     * it under that name. Returns false for a null name or when native creation returns 0.
     */
    @Override
    public final boolean isSlotLoaded(String uswFile)
    {
        boolean returnVal = false;

        if (uswFile != null)
        {
            long usw = voconCreateUsw(uswFile);
            
            if (usw!=0)
            {
                userWords.put(uswFile, usw);
                returnVal = true;
            }
        }
        
        return returnVal;
    }
    
    /**
     * Unregisters and destroys the user word; unknown names are ignored.
     */
    @Override
    public final void releaseSlot(String uswFile)
    {
        Long handle = userWords.get(uswFile);
        if (handle != null)
        {
            userWords.remove(uswFile);
            voconDestroyUsw(handle);
        }
    }

    /**
     * Loads a user word from uswFile plus ".usw" and registers it under uswFile. Returns true only
     * for a fresh successful load. It also returns false when the word is already registered, so
     * callers check hasWordList first, as activateContext does.
     */
    @Override
    public final boolean isGrammarAttached(String uswFile)
    {
        boolean returnVal = false;

        if (uswFile != null && handle!=0)
        {    
            if (!hasWordList(uswFile))
            {
                String uswFileName = toUswFileName(uswFile);
                
                long usw = voconLoadUsw(handle, uswFileName);
                if (usw == 0)
                {
                    Logger.error(this, "loadUsw (" + uswFileName + ") native loading error");
                }
                else
                {
                    userWords.put(uswFile, usw);
                    returnVal = true;
                }
            }
        }
        
        return returnVal;
    }
    
    /**
     * Saves a registered user word to uswFile plus ".usw". Returns true only when the engine
     * exists, the word is registered and voconSaveUsw returns OK; isGrammarAttached reads the same
     * file name back.
     */
    @Override
    public final boolean isSlotActive(String uswFile)
    {
        boolean returnVal = false;

        if (uswFile != null)
        {
            if (handle != 0)
            {
                // invalid user word class name
                if (hasWordList(uswFile))
                {
                    Long uswHandle = userWords.get(uswFile);
                    
                    if (uswHandle != null)
                    {
                        String uswFileName = toUswFileName(uswFile);
                        
                        int int_status = voconSaveUsw(handle, uswHandle, uswFileName);
                        
                        if (int_status != Status.OK)
                        {
                            Logger.error(this, "saveUsw (" + uswFileName + ") native saving error:" + int_status + "with user word: "+ uswFile);
                        }
                        else
                        {
                            returnVal = true;
                        }
                    }
                }
            }
        }
        
        return returnVal;
    }

    /**
     * Unregisters and destroys the grammar context that addWordsToSlot stored under this name. The
     * local handle is the context; this.handle is the engine.
     */
    @Override
    public final void unloadGrammar(String grammarFile)
    {
        Long handle = grammarContexts.get(grammarFile);
        
        if (handle != null)
        {
            grammarContexts.remove(grammarFile);
            voconDestroyContext(this.handle, handle);
        }
    }

    /**
     * Only a lookup: true when an engine exists and a word class is registered under slot. Nothing
     * is loaded.
     */
    @Override
    public final boolean loadWordList(String slot)
    {
        if (handle != 0)
        {
            // invalid slot name
            if (wordClasses.containsKey(slot))
                return true;
        }
        
        return false;
    }
    
    /**
     * Adds a batch of words to the word class registered under slot. Each word and each utterance
     * is encoded as UTF-8 and passed, with the ids, word type and language code, to voconAddWords.
     * Returns true only when the slot exists and the native call returns OK. The arrays are passed
     * as given, so the caller must keep their lengths in step.
     */
    @Override
    public final boolean addDynamicSlotEntries(String slot, int[] id, String[] word, String[] utterance, String wordType, String languageCode)
    {
        byte bytes[][] = null;

        if (handle != 0)
        {
            Long wordClassHandle = this.wordClasses.get(slot);
            
            // invalide slot name 
            if (wordClassHandle != null)
            {
                // Every Java platform must support UTF-8, so the catch branches below are not
                // expected to run. word must not be null or hold null entries.
                bytes = new byte[word.length][];
                
                for (int i = 0; i < word.length; i++)
                {   
                    try
                    {
                        bytes[i] = word[i].getBytes("UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Logger.error(this, "addWordClassBatchMembers: ", e);
                        return false;
                    }
                }
                
                byte bytesPron[][] = new byte[utterance.length][];
                
                for (int i = 0; i < utterance.length; i++)
                {   
                    try
                    {
                        bytesPron[i] = utterance[i].getBytes("UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Logger.error(this, "addWordClassBatchMembers: ", e);
                        return false;
                    }
                }
                // The utterance bytes are passed in the native utterance position and the words in
                // the word position, matched by array index with id.
                int returnVal = voconAddWords(handle, wordClassHandle, id, bytes, bytesPron, wordType, languageCode);
                if (returnVal == Status.OK)
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Encodes word as UTF-8 for the word class registered under slot, then calls
     * voconRemoveWordInUTF8 with wordId, those bytes, a pronsOnly value of 1 and utterance as the
     * transcript. Returns true only when the slot exists and the native call returns OK.
     */
    @Override
    public final boolean addSlotEntryWithPron(String slot, int wordId, String word, String utterance)
    {
        byte bytes[] = null;
        
        if (handle != 0)
        {
            Long wordClassHandle = this.wordClasses.get(slot);
            
            // invalid slot name
            if (wordClassHandle != null)
            {

                try
                {
                    bytes = word.getBytes("UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger.error(this, "removeWordClassMemeberInUTF8: ", e);
                    return false;
                }
                
                if (voconRemoveWordInUTF8(wordClassHandle, wordId, bytes, 1, utterance) != Status.OK)
                {
                    Logger.error(this, "removeWordClassMemeberInUTF8: voconAttachWordClass error!");
                    return false;
                }

                return true;
            }
        }
        
        return false;
    }

    /**
     * Commits the word class registered under slotName. Returns true only when it exists and the
     * commit returns OK; no engine check is made.
     */
    @Override
    public final boolean isContextLoaded(String slotName)
    {
        Long handle = wordClasses.get(slotName);
        
        if (handle != null)
        {
            if (voconCommitWordClass(handle )!= Status.OK)
                return false;
            
            return true;
        }
        
        return false;
    }

    /**
     * Builds a one-rule grammar from words, compiles it and loads it as a native context
     * registered in grammarContexts under context, where activateContext finds it as a slot's
     * subcontext. The files are named context plus "_" plus a 14-digit yyyyMMddHHmmss timestamp,
     * and they are deleted at the end whatever the outcome. Returns false without an engine, for a
     * null context, or when writing, compiling or loading fails.
     */
    @Override
    public final boolean addWordsToSlot(List<String> words, String context)
    {
        boolean status = false;
        
        if (handle == 0)
        {    
            Logger.error(this, "Error online compiling dyanmic words: native Vocon does not exist.");
        }
        else
        {    
            String grammarFile = null;

            if (context != null)
            {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String timestamp = sdf.format(cal.getTime());
                grammarFile = new String(context + '_' + timestamp);
            }
            
            // grammarFile is null only when context is null, so the method returns false before
            // anything is destroyed or written.
            if (grammarFile == null)
            {
                return false;
            }

            // Any context built earlier for the same name is destroyed before the new grammar is
            // compiled. After a failure below, no grammar context is registered for this name.
            Long gramHandle = grammarContexts.get(context);
            
            if (gramHandle != null)
            {
                grammarContexts.remove(context);
                voconDestroyContext(handle, gramHandle);
            }
            
            int int_status = Status.OK;

            Writer w = null;
            BufferedWriter writer = null;

            // generate the .bnf file
            int index = 0;

            // Create the file
            new StringBuilder("Writing to file ").append(grammarFile).append(".bnf");
            w = _fileManager.openFileForWritingChar(grammarFile + ".bnf");
            if (w != null)
            {
                writer = new BufferedWriter(w);

                // write grammar header
                try
                {
                    String s = "#BNF+EMV2.1;";
                    writer.write(s);
                    writer.newLine();
                    
                    s = "!grammar " + grammarFile + ";";
                    writer.write(s);
                    writer.newLine();
                    
                    s = "!start <" + context + ">;";
                    writer.write(s);
                    writer.newLine();
                    writer.newLine();
                    
                    s = "<" + context + ">:";
                    writer.write(s);
                    writer.newLine();
                    
                    index = 0;
                    for (String word : words)
                    {    
                        index++;
                        // Example: context "names" with words anna and ben gives #BNF+EMV2.1;,
                        // then !grammar names_<timestamp>;, then !start <names>;, a blank line,
                        // <names>:, then anna| and ben; each on its own line. Words are written as
                        // given, without quotes.
                        writer.write(word + (index == words.size() ? ";" : "|"));
                        writer.newLine();
                    }
                    writer.newLine();
                }
                
                catch (IOException e)
                {
                    Logger.error(this, "Error writing to file " + grammarFile + ".bnf", e);
                    int_status = Status.OTHER_ERROR;
                }
    
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    int_status = Status.OTHER_ERROR;
                }
    
                try
                {
                    w.close();
                }
                catch (IOException e)
                {
                    int_status = Status.OTHER_ERROR;
                }
            }
            else
            {    
                int_status = Status.OTHER_ERROR;
            }
    
            if (int_status == Status.OK)
            {
                // Compile the grammar file into an XLF file
                int_status = voconGram2CompileToXlf(handle, grammarFile);
            
                if (int_status == Status.OK)
                {
                    // Compile the XLF object into an CTX file (ready for
                    // loading
                    // driver)
                    int_status = voconGram2CompileXlfToCtx(handle, grammarFile);
                
                    if (int_status == Status.OK)
                    {
                        long  lhandle = voconCreateAsrContext(handle, grammarFile+".fcf");
                    
                        if (lhandle == 0)
                        {
                            int_status = Status.OTHER_ERROR;
                        }
                        else
                        {
                            // Registered under the plain context name rather than the timestamped
                            // file name, so unloadGrammar and slot lookups use the same key.
                            grammarContexts.put(context, lhandle);
                        }
                    }
                }
            }
            
            // The temporary files are removed in every path, once the context has been loaded or
            // has failed.
            _fileManager.delete(grammarFile + ".bnf");
            _fileManager.delete(grammarFile + ".xlf");
            _fileManager.delete(grammarFile + ".fcf");
            
            if (int_status == Status.OK)
            {
                status = true;
            }
            else
            {
                status = false;
            }            
        }

        return status;
        
    }

    /**
     * Compiles an existing grammar file with id slotFile through XLF to CTX. Returns true only
     * when the engine exists and both steps return OK; nothing is loaded and no file is deleted.
     */
    @Override
    public final boolean isSlotEmpty(String slotFile)
    {
        int status = Status.OK;
        boolean returnValue = false;

        if (handle == 0)
        {    
            Logger.error(this, "Error online compiling file: native Vocon does not exist.");
        }
        else
        {
            // Compile the grammar file into an XLF file
            status = voconGram2CompileToXlf(handle, slotFile);
        
            if (status == Status.OK)
            {
                // Compile the XLF object into an CTX file (ready for loading
                // driver)
                status = voconGram2CompileXlfToCtx(handle, slotFile);
            }

            if (status == Status.OK)
            {
                returnValue = true;
            }
            else
            {
                returnValue = false;
            }
        }
        
        return returnValue;
    }

    
    /**
     * Creates a fuzzy match table from acousticModel, passed as the native corpus argument, and
     * registers it under table. Returns false without an engine or when creation returns 0.
     */
    @Override
    public final boolean removeSlotValue(String acousticModel, String table)
    {
        if (handle != 0)
        {
            long lhandle = voconCreateFuzzyMatchTable(handle, acousticModel);

            if (lhandle != 0)
            {
                fuzzyMatchTables.put(table, lhandle);    
                return true;
            }    
        }
        
        return false;
    }

    /**
     * Adds a column to the table registered under table and returns the native result, which later
     * calls use as the column index; returns -1 when the table is unknown. The methods below
     * reject a column of -1, so that failure carries through.
     */
    @Override
    public final int addWordEntry(String table, String column, int type)
    {
        int nRet = -1;

        Long handle = fuzzyMatchTables.get(table);
        
        // invalid table name
        if (handle != null)
        {
            nRet = voconCreateFuzzyMatchColumn(handle, column, type);
        }
        
        return nRet;
    }
    
    @Override
    public final boolean setSlotLimit(String table, int col, int limit)
    {
        Long handle = fuzzyMatchTables.get(table);
        
        // invalid parameter
        if (handle != null && col != -1)
        {
            if (voconAddIntegerToColumn(handle, col, limit) == Status.OK)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Adds the ';'-separated strings to column col of the table. Returns true only when the table
     * exists, col is not -1 and the native call returns OK.
     */
    @Override
    public final boolean addSlotEntry(String table, int col, String strings)
    {
        Long handle = fuzzyMatchTables.get(table);
         
        // invalid parameter
        if (handle != null && col != -1)
        {            
            // String.split drops trailing empty strings: "a;b;" gives {"a", "b"}, while "a;;b"
            // gives {"a", "", "b"}. strings must not be null.
            String [] spoken = strings.split(";");
            
            if (voconAddStringsToColumn(handle, col, spoken) == Status.OK)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Uses the same split as addSlotEntry, but the values go to voconAddSpeakablesToColumn
     * together with the engine handle, so an engine is also required.
     */
    @Override
    public final boolean removeSlotEntry(String table, int col, String strings)
    {
        Long handle = fuzzyMatchTables.get(table);
        
        if ((this.handle !=0 ) && (handle != null) && col != -1)
        { 
            String [] spoken = strings.split(";");
            
            if (voconAddSpeakablesToColumn(this.handle, handle, col, spoken) == Status.OK)
            {
                return true;
            }    
        }
        
        return false;
    }

    /**
     * Commits the current row of the table registered under tablename. Returns true only when the
     * table exists and the commit returns OK.
     */
    @Override
    public final boolean isWordListLoaded(String tablename)
    {
        Long handle = fuzzyMatchTables.get(tablename);
        
        // invalid parameter
        if (handle != null)
        {   
            if (voconCommitFuzzyMatchRow(handle) == Status.OK)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Destroys the table registered under fcf and returns true only when that succeeds.
     */
    @Override
    public final boolean isAcousticModelLoaded(String fcf)
    {
        Long handle = fuzzyMatchTables.get(fcf);
        boolean status = false;
            
        // invalid parameter
        if (handle != null)
        {    
            
            if (voconDestroyFuzzyMatchTable(handle) == Status.OK)
            {
                status = true;
            }
        }
        
        // The entry is removed in every case, even when the name was unknown or the destroy
        // failed.
        fuzzyMatchTables.remove(fcf);

        return status;
    }

    /**
     * Only deletes the file of that name through the FileManager; no native handle is involved.
     */
    @Override
    public final void unloadAcousticModel(String acousticModel)
    {
        if (acousticModel != null)
        {    
            
            // delete the file
            _fileManager.delete(acousticModel);
        }
    }

    /**
     * Compiles slotFilePattern as a regular expression, so an invalid pattern throws
     * PatternSyntaxException. Returns the first name findFiles reports, or null when nothing
     * matches.
     */
    @Override
    public final String getSlotValue(String slotFilePattern)
    {
        String clcFile = null;
        
        Pattern pattern = Pattern.compile(slotFilePattern);
        
        String [] files = _fileManager.findFiles(pattern);
        
        if (files != null && files.length > 0)
        {
            clcFile = files[0];
        }
        
        return clcFile;
    }

    /**
     * Restores a grammar saved by attachGrammar. It reads id plus "_status.grm" as JSON, builds a
     * Grammar, then makes sure each slot of each context has a word class, loading missing ones
     * from the files attachGrammar wrote. Returns null without an engine, when the file is missing
     * or unreadable, or when a word class fails to load; classes loaded before such a failure stay
     * registered.
     */
    @Override
    public final Grammar getGrammar(String id)
    {
        Grammar returnVal = null;
        
        String uri = id + "_status.grm";

        FileInputStream in = null;
        if (handle != 0)
        {
            in = _fileManager.openFileForReading(uri);
            if (in != null) {
                try {
                    JSONObject obj = JSONUtils.readFromStream(in);
                    // The stream is closed here on success, and again in the catch block with
                    // errors ignored.
                    in.close();
                    returnVal = Grammar.createFromJSON(obj);
                } catch (Exception e) {
                    Logger.error(this, "loadVocon: reading Vocon from file error", e);
                    try { in.close(); } catch (IOException ignored) { }
                    returnVal = null;
                }
            }
        }
        
        if (returnVal != null)
        {
            List<VoconContext> contexts = returnVal.getContexts();
            for (VoconContext context : contexts)
            {
                List<String> slotNames = context.getSlotIds();
                for (String slotName : slotNames)
                {
                    // A slot that already has a registered word class is kept as it is rather than
                    // reloaded.
                    boolean ok = loadWordList(slotName);
                    
                    if (!ok)
                    {
                        // toSlotName example: id "nav" and slot "main#poi" give "navpoi"; an id
                        // "nav.v2" is first cut at the dot to "nav".
                        String slotFile = toSlotName(id, slotName);
                        long lhandle = voconLoadWordClass(this.handle, slotFile);
        
                        if (lhandle!=0)
                        {
                            wordClasses.put(slotName, lhandle);
                        }
                        else
                        {
                            Logger.error(this, "loadVocon (" + slotFile + ") native loading vocon error");
                            return null;
                        }
        
                    }
                }
            }
        }
        
        return returnVal;
    }
    
    // save the grammar status and the word classes to files
    @Override
    public final boolean attachGrammar(String id, Grammar grammar) 
    {
        // Saves grammar as JSON to id plus "_status.grm", then saves each word class in
        // wordClasses, not only the grammar's slots, to the file named by toSlotName(id, slot
        // name). Returns false for a null id or grammar, without an engine, when the JSON write
        // fails, or at the first word class that cannot be saved; files written before that
        // remain.
        boolean returnVal = false;

        if (id == null || grammar == null)
        {
            return false;
        }
        
        String uri = id + "_status.grm";

        FileOutputStream out = null;
        if (handle != 0)
        {
            returnVal = true;
            // A null stream skips the JSON write but leaves returnVal true, so the word classes
            // are still saved.
            out = _fileManager.openFileForWriting(uri);
            
            if (out != null)
            {
                try 
                {
                    JSONObject obj = grammar.toJSON();
                    JSONUtils.saveToStream(obj, out);
                    out.close();
                } 
                catch (Exception e) 
                {
                    Logger.error(this, "Error saving Vocon grammar", e);
                    try { out.close(); } catch (IOException ignored) { }
                    returnVal = false;
                }        
            }
        }
        
        if (returnVal == true)
        {
            Set<Entry<String, Long> > entries =  wordClasses.entrySet();
            
            for (Entry<String, Long>  entry : entries )
            {
                String slotName = entry.getKey();
                Long handle = entry.getValue();
                
                if (handle != null)
                {
                    String slotFile = toSlotName(id, slotName);
                    
                    int int_status = voconSaveWordClass(this.handle, handle, slotFile);
                    
                    if (int_status != Status.OK)
                    {
                        Logger.error(this, "saveVocon (" + slotFile + ") native saving vocon error:" + int_status + "with word slot: "+ slotName);
                        return false;
                    }
                }
            }
       }
       return returnVal;
    }

    @Override
    public final boolean isGrammarLoaded(String name)
    {
        // Loads a named resource into the engine and registers it. Returns true only for a new
        // successful load; a name already registered returns false with a warning and is not
        // loaded twice.
        boolean returnVal = true;
        
        if (resources.containsKey(name))
        {
            Logger.warn(this, "This resource is already loaded.");
            returnVal = false;
        }
        else if (this.handle == 0)
        {
            returnVal = false;
        }
        else
        {
            long [] tmpHandles = new long[1];
            int status = voconLoadResource(this.handle, name, tmpHandles);

            if (status != Status.OK || tmpHandles[0] == 0)
            {
                returnVal = false;
                Logger.warn(this, "Unable to load resource (error status = " + status + ").");
            }
            else
            {
                resources.put(name, tmpHandles[0]);
            }
        }
        
        return returnVal;
    }

    @Override
    public final void resetSlot(String name)
    {
        if (handle != 0)
        {
            // Removing the entry first means a name is released at most once; a second call only
            // logs a warning.
            Long handle = resources.remove(name);
           
            if (handle != null)
            {
                voconReleaseResource(this.handle, handle);
            }
            else
            {
                Logger.warn(this, "The vocon resource was never loaded or has already been released: " + name);
            }
        }
    }

    @Override
    public final boolean isSlotDefined(String name)
    {
        // Same scheme as isGrammarLoaded, for a dictionary loaded into the CLC and registered in
        // dictionaries.
        boolean returnVal = true;
        
        if (dictionaries.containsKey(name))
        {
            Logger.warn(this, "This dictionary is already loaded.");
            returnVal = false;
        }
        else if (this.handle == 0)
        {
            returnVal = false;
        }
        else
        {
            long[] tmpHandles = new long[1];
            int status = voconLoadDctIntoClcAsEx(this.handle, name, tmpHandles);
            
            if ( status != Status.OK || tmpHandles[0] == 0)
            {
                returnVal = false;
                Logger.warn(this, "Unable to load dictionary (error status = " + status + ").");
            }
            else
            {
                dictionaries.put(name, tmpHandles[0]);
            } 
        }
        
        return returnVal;
    }

    @Override
    public final void enableSlot(String name)
    {
        if (this.handle != 0)
        {
            // Unregisters and releases the dictionary. Unknown names only log a warning, and
            // nothing happens without an engine.
            Long dicHandle = dictionaries.remove(name);

            if (dicHandle != null)
            {   
                voconReleaseDctFromClc(this.handle, dicHandle);
            }
            else
            {
                Logger.warn(this, "The vocon dictionary was never loaded or has already been released: " + name);
            }   
        }
    }

    /**
     * Turns native verbose logging on or off; no engine is needed.
     */
    @Override
    public final void setVerbose(boolean mode)
    {
        // enable log
        if (mode)
            voconEnableVerboseLogging(true);
        else
            voconEnableVerboseLogging(false);
    }

    @Override
    public final boolean setContextTimeout(VoconContext context, long second)
    {
        // Passes the context's native handle and the seconds value to the engine, and returns true
        // only for OK. No check is made for a context that is not activated and so has handle 0.
        return (voconUpdateComputedParam(context.getLastUpdate(), second) == Status.OK ? true : false );
    }

    @Override
    public final boolean isRunning() 
    {
        boolean returnVal = false;
        // Calls voconStopRecognitionResults on the engine handle and reports whether it returned
        // OK; no engine check is made here.
        int status = voconStopRecognitionResults(handle);
        if (status == Status.OK)
        {
            returnVal = true;
        }
        
        return returnVal;
    }

    /********************************* private part *************************************/

    private boolean createSubContexts(VoconContext context)
    {
        // Activates each subcontext with activateContext, which recurses into that subcontext's
        // own subcontexts, then attaches it to the parent under its key. The key is qualified with
        // the parent's compiled path unless it contains ':'. Example: key "poi" under compiled
        // path "nav" attaches as "nav#poi". The first failure returns false; activateContext then
        // deletes the parent, which removes its subcontexts through destroySubContexts.
        boolean bretval = true;
        
        Map<String, VoconContext> subContexts = context.getSubContexts();
        if (subContexts != null && subContexts.size() > 0)
        {    
            Iterator itr = subContexts.entrySet().iterator();
            
            while(itr.hasNext())
            {    
                Map.Entry<String, VoconContext> entry = (Map.Entry<String, VoconContext>)itr.next();
                VoconContext subContext = entry.getValue();
                if (NativeVocon.ContextError.OK != activateContext(subContext))
                {
                    Logger.error(this, "Failure while creating subcontext");
                    return false;
                }
                else
                {
                    String subContextId = entry.getKey();
                    if (!hasScheme(subContextId))
                    {
                        subContextId = toQualifiedName(context.getCompiledPath(), entry.getKey());
                    }
                    
                    if (voconAttachSubContext(context.getLastUpdate(), subContextId, subContext.getLastUpdate()) != Status.OK )
                    {
                        Logger.error(this, "Create ASR context: Unable to attach context to" + entry.getKey());
                        return false;
                    }                    
                }
            }   
        }

        return bretval;
    }

    /**
     * Mirrors createSubContexts. It detaches each subcontext under the same naming rule, logs a
     * failed detach and goes on, then deletes the subcontext with deleteContext, which recurses
     * into its own subcontexts.
     */
    private void destroySubContexts(VoconContext context)
    {
        Map<String, VoconContext> subContexts = context.getSubContexts();
        if (subContexts != null && subContexts.size() > 0)
        {    
            Iterator itr =subContexts.entrySet().iterator ();
            
            while (itr.hasNext())
            {
                Map.Entry<String, VoconContext> entry = (Map.Entry<String, VoconContext>)itr.next();
                String subContextName = entry.getKey();
                if(hasScheme(subContextName))
                    subContextName = entry.getKey();
                else
                    subContextName= toQualifiedName(context.getCompiledPath(), entry.getKey());
                if (voconDetachSubContext(context.getLastUpdate(), subContextName) != Status.OK )
                {
                   Logger.warn(this, "Destroy ASR context: Unable to detach context from" + entry.getKey());
                }    
               
                deleteContext(entry.getValue());
            } 
        }
    }
    
    /**
     * Static, so creation and destruction of engines are serialized across all instances.
     */
    private final static Object lock = new Object();
    
    /**
     * Native engine handle. 0 means no engine exists, and most methods check it before calling
     * native code.
     */
    private long handle;
    private FileManager _fileManager;

    /**
     * Receives each callback from the native listener built in setSlotValue; each start method
     * replaces it.
     */
    private RecognitionListener listener;

    /**
     * Word class handles by slot or list id. Filled by unloadWordList and getGrammar; removed by
     * clearSlot and destroy.
     */
    private final HashMap<String, Long> wordClasses;
    /**
     * User word handles by name. Filled by isSlotLoaded and isGrammarAttached; removed by
     * releaseSlot and destroy.
     */
    private final HashMap<String, Long> userWords;
    /**
     * Resource handles by name, filled by isGrammarLoaded and removed by resetSlot. Dictionaries,
     * on the next line, follow the same scheme through isSlotDefined and enableSlot.
     */
    private final HashMap<String, Long> resources;
    private final HashMap<String, Long> dictionaries;
    /**
     * Fuzzy match tables by table name, added by removeSlotValue and removed by
     * isAcousticModelLoaded. Grammar contexts by context name, added by addWordsToSlot and removed
     * by unloadGrammar. When an engine exists, destroy empties all six maps.
     */
    private final HashMap<String, Long> fuzzyMatchTables;
    private final HashMap<String, Long> grammarContexts;

    /**
     * Builds a word class file name from a context and a slot. The context is cut at its first
     * '.', a null context becomes "slot", and the slot loses everything up to and including its
     * first '#'. Example: context "nav.grm" and name "nav#poi" give "navpoi". A null name returns
     * null.
     */
    private static String toSlotName(String context, String name)
    {
        String returnVal = null;

        if(name == null)
            return null;
        
        if (context == null)
        {
            context = "slot";
        }
        else
        {
            int start = context.indexOf('.');
            
            if (start != -1)
            {
                context = context.substring(0, start);
            }
        }

        int start = name.indexOf('#');
        
        if (start == -1)
        {
            returnVal = context + name;
        }
        else
        {
            returnVal = context + name.substring(start+1);
        }
        
        return returnVal;
    }

    /**
     * Appends ".usw"; a null name stays null.
     */
    private static String toUswFileName(String name)
    {
        return (name == null ? null : new String(name + ".usw"));

    }

    /**
     * A ':' marks a name as already complete, so it gets no parent-path prefix. slot must not be
     * null.
     */
    private static boolean hasScheme(String slot)
    {
        return (slot.indexOf(':') != -1);
    }
    
    /**
     * Prefixes id with context and '#' unless id already contains '#'.
     */
    private static String toQualifiedName(String context, String id)
    {
        if (!id.contains("#"))
        {
            id = context + "#" +id;
        }

        return id;
    }

    /**
     * Returns the engine's transcriptions for word, or null when no engine exists.
     */
    @Override
    public final String[] lookupTranscriptions(String word)
    {
        String[] transcriptions = null;

        if (handle == 0)
        {
            Logger.error(this, "Error lookup transcriptions: native Vocon does not exist.");
        }
        else
        {
            transcriptions = voconLookupTranscriptions(handle, word);
        }

        return transcriptions;
    }

    /**
     * Codes compared against native return values, where OK is 0. OTHER_ERROR is the only code
     * this class assigns itself, for Java-side failures such as file writing.
     */
    public class Status
    {
        public static final int OK                     = 0;
        public static final int OOM                    = 1;
        public static final int STATE_ERROR            = 2;
        public static final int ARGUMENT_ERROR         = 3;
        public static final int INVALID_DATA           = 4;
        public static final int VERSION_ERROR          = 5;
        public static final int CALLBACK_ERROR         = 6;
        public static final int UNSUPPORTED_OPERATION  = 7;
        public static final int OTHER_ERROR            = 8;
    }

    /**
     * Callbacks the native engine makes during audio capture, recognition and user word training;
     * setSlotValue passes an implementation to voconCreate.
     */
    public interface InputDeviceListener
    {
        public void onStartAudio();

        public void onStopAudio();

        public void onProcessedAudio(int power);

        public void onAbnormalAudio(int status);

        public boolean onHasAudio();
        
        /**
         * Fills shortsToRead and returns how many samples were written; 0 means none are
         * available.
         */
        public int onGetAudio(short [] shortsToRead);

        public void onCanceled();

        public void onStartOfSpeech();

        public void onEndOfSpeech();

        public void onRecognitionResult(String result);

        public void onUswTrainingFinished(boolean success); 
    }
    
    // User words
    native private long voconCreateUsw(String name);
    
    native private int voconDestroyUsw(long userWordHandle);
    
    /**
     * Called by startNamedRecognition, with newUsw as the last argument.
     */
    native private int voconStartTrainingUsw(long engineHandle, long userWordHandle, int frequency, boolean speakDone);
    
    native private int voconStopRecognitionResults(long handle);
    
    native private long voconLoadUsw(long engineHandle, String file_name);
    
    native private int voconSaveUsw(long engineHandle, long userWordHandler, String file_name);

    // Word classes
    native private long voconCreateWordClass(long handle);
    
    native private int voconAddUserWord(long handler, long userwordHandle);
    
    native private int voconRemoveWordInUTF8(long handler, int length, byte[] aword, int pronsOnly, String transcript);
    
    native private int voconDestroyWordClass(long userwordHandle);
    
    native private int voconAddWords(long handle, long wordClassHandle, int[] id, byte[][] word, byte[][] utterance, String wordType, String languageCode);

    native private void voconCancelAsr(long handle);
    
    native private long voconLoadWordClass(long handle, String file_name);
    
    native private int voconCommitWordClass(long handle);

    native private int voconSaveWordClass(long engineHandle, long wordClassHandler, String file_name);

    // Contexts
    native private int voconActivateRule(long contextHandle, String ruleName);

    native private long voconCreateAsrContext(long handle, String str);
    
    native private String voconGetGrammarName(long contextHandle);

    native private int voconDestroyContext(long handle, long contextHandle);

    native private int voconAttachSubContext(long contextHandle, String slot, long subContextHandle);
    
    native private int voconDetachSubContext(long contextHandle, String slot);

    native private int voconAttachWordClass(long contextHandle, String wordClass, long wordClassHandle);

    native private int voconDetachWordClass(long contextHandle, String wordClass, long wordClassHandle);

    native private int voconDeactivateRules(long contextHandle);
    
    native private int voconSetTableQuery(long contextHandle, String slot, int col);

    
    // Recognition
    native private int voconStartRecognizing(long engineHandle, long garbageContextHandle, long[] contextHandles, int frequency , byte[] sse_support, boolean resetChannel);
    
    native private int voconStartEndpointing (long engineHandle, int frequency , byte[] sse_support, boolean enableEpd);
    
    native private String voconGetVersion();

    // Initialization & Termination functions 
  
    native private int voconCreate(long[] handle, FileManager fileMgr, String acModPath, String clcPath, InputDeviceListener listener);
  
    /**
     * Called only from destroy, while holding the static lock.
     */
    native private void voconDestroy(long handle);
  
    //Language models
    native private int voconLoadResource(long handle, String filePath, long[] tmpHandles);
    
    native private void voconReleaseResource(long handle, long tmpHandles);

    native private int voconLoadDctIntoClcAsEx(long handle, String grammarFilePath, long[] tmpHandles);
    
    native private void voconReleaseDctFromClc(long handle, long dictionaryHandle);

    native private String [] voconLookupTranscriptions(long handle, String word);


    // Fuzzy match
    native private long voconCreateFuzzyMatchTable(long engineHandle, String corpus);

    native private int voconCreateFuzzyMatchColumn(long tableHandle, String columnDescriptor, int kbNbest);

    native private int voconAddIntegerToColumn(long tableHandle, int columnIndex, int value);

    native private int voconAddStringsToColumn(long tableHandle, int columnIndex, String[] lStrings);

    native private int voconAddSpeakablesToColumn(long engineHandle, long tableHandle, int lColumn, String[] addArray); 

    native private int voconDestroyFuzzyMatchTable(long tableHandle);

    native private int voconCommitFuzzyMatchRow(long tableHandle);

    // Parameters
    native private int voconSetCtxParam(long contextHandle, int parameterIndex, int value, String paramName);

    native private int voconSetParam(long engineHandle, int paramIdx, int value, String paramName);
    
    native private int voconUpdateComputedParam(long lastUpdate, long second);
    
    native private void voconEnableVerboseLogging(boolean enableVerboseLogging);
    
    native private int voconGram2CompileXlfToCtx(long engineHandle, String ctx_id);
    
    native private int voconGram2CompileToXlf(long engineHandle, String ctx_id);
    
    /**
     * msList receives the buffer from activateContextWithBuffers, which reads its first element
     * after this call.
     */
    native private long voconCreateWuwContext(long engineHandle, int mode, String wakeid, String wakewords, long[] msList);

    /** end of native functions*/ 
}
