/*
 * Models one speaker voiceprint: a required voice tag, an optional speaker id, the ordered list of
 * audio segment files recorded for it, optional external VAD lengths per segment, and the vp file
 * name built from those ids. Segments are added with addAudioSegFile, which makes the first
 * segment's audio type the type for the whole voiceprint. They are removed either immediately or
 * by queuing file deletions on a per-instance TaskQueue, while the in-memory list and map are
 * updated at once. toJSON and createFromJSON write and read the same keys, so a voiceprint can be
 * stored and rebuilt with its segments and VAD data.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;
import com.ixnotec.dragon.toolkit.util.internal.UnmodifiableList;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVSLVoiceprint implements JSONCompliant
{
    /**
     * Required identity: the constructor checks it for null, and buildVpFileName puts it in every
     * vp file name.
     */
    private final String voiceTag;
    
    /* speaker id of this voiceprint, may be null */
    private final String speakerId;
    
    /* audio segment files belonging to this voiceprint */
    private final List<String> audioSegFiles;

    /* map of external vad info, key is audio segment file name */
    private HashMap<String, NVSLExtVadInfo> extVadInfos;

    /* audio type shared by all audio segment files */
    AudioType audioType;
    /**
     * Starts as an empty string; setConfigSetName accepts any value including null, which
     * buildVpFileName, equals and hashCode all handle.
     */
    private String configSetName;
    /**
     * Empty until setVpFileName is called, and reset to empty by deleteVpFile only after the file
     * is actually deleted.
     */
    private String vpFileName;

    /**
     * Per-voiceprint queue that receives the deletion tasks from clearAudioSegFilesAsync and
     * removeAudioSegFile, in the order they are requested.
     */
    private final TaskQueue taskQueue;
    private final int maxAudioSegNum;
    /**
     * Defaults to false and changes only through setReady; createFromJSON does not restore it, and
     * equals and hashCode ignore it.
     */
    private boolean ready;

    /**
     * Create a NVSLVoiceprint object given only the voice tag, with no speaker id.
     * 
     * @param voiceTag a unique id for the speaker
     */
    public NVSLVoiceprint(String voiceTag)
    {
        // Delegates with a null speaker id, so generated segment names get no prefix and vp file
        // names start with the voice tag.
        this(null, voiceTag);
    }
    
    /**
     * Create a NVSLVoiceprint object given the speaker id and the voice tag.
     *  
     * @param speakerId   id of the speaker
     * @param voiceTag unique id of this voiceprint
     */
    NVSLVoiceprint(String speakerId, String voiceTag)
    {
        ArgumentChecks.checkNotNull("voicetag", voiceTag);
        
        this.voiceTag = voiceTag;
        this.speakerId = speakerId;
        audioSegFiles = new ArrayList<String>();
        extVadInfos = new HashMap<String, NVSLExtVadInfo>();
        // Every collection starts empty and the type starts UNKNOWN, so the first segment added
        // fixes the type through checkAudioType.
        audioType = AudioType.UNKNOWN;
        configSetName = "";
        vpFileName = "";
        taskQueue = new TaskQueue();

        /*
         * Max number of the audio segs in one vp is 30
         */
        maxAudioSegNum = 30;
    }

    final void setConfigSetName(String configSetName)
    {
        this.configSetName = configSetName;
    }

    public String getConfigSetName()
    {
        return configSetName;
    }
    
    public String getVoiceTag() 
    {
        return voiceTag;
    }

    public String getSpeakerId() 
    {
        return speakerId;
    }

    /**
     * Entries are keyed by segment file name; removeAudioSegFile and both clear methods drop the
     * matching entries, and toJSON writes only entries whose key is still listed in audioSegFiles.
     */
    public void setExtVadInfo(String audioFile, final NVSLExtVadInfo extVadInfo) 
    {
        extVadInfos.put(audioFile, extVadInfo);
    }

    public NVSLExtVadInfo getExtVadInfo(String audioFile) 
    {
        // Returns null when no VAD info was set for that file.
        return extVadInfos.get(audioFile);
    }
    
    public void removeExtVadInfo(String audioFile)
    {
        extVadInfos.remove(audioFile);
    }

    public int getNumOfAudioSegFiles() 
    {
        int count = 0;
        if (audioSegFiles != null) 
        {
            count = audioSegFiles.size();
        }
        return count;
    }

    public List<String> getAudioSegFiles() 
    {
        return new UnmodifiableList<String>(audioSegFiles);
    }

    public AudioType getAudioType() 
    {
        return audioType;
    }

    public int getMaxAudioSegNum() 
    {
        return maxAudioSegNum;
    }

    final void clearAudioSegFilesAsync(final FileManager fileManager)
    {
        /*
         * extVadInfos and audioSegFiles are cleared immediately, while the files
         * themselves are deleted sequentially on the task queue
         */
        while(audioSegFiles.size() > 0)
        {
            if (audioSegFiles != null && audioSegFiles.size() != 0)
            {
                if (audioSegFiles.size() > 0)
                {
                    // Always takes the head element, so files are queued for deletion in list
                    // order; e.g. with [a, b] the queue receives delete a, then delete b, and the
                    // list is empty when the loop ends.
                    final String audioSegFile = audioSegFiles.get(0);
                    final Runnable r = new Runnable()
                    {                        
                        @Override
                        public final void run()
                        {
                            // Existence is checked when the task runs, not when it is queued, so a
                            // file that is already gone by then is skipped.
                            if (fileManager.exists(audioSegFile)) 
                            {
                                fileManager.delete(audioSegFile);
                            }                    
                        }
                    };
                    // The in-memory state changes right away, so callers see an empty voiceprint
                    // even while the queued deletions are still pending.
                    extVadInfos.remove(audioSegFile);
                    taskQueue.enqueue(r);
                    audioSegFiles.remove(0);
                }
            }
        }
        // Also drops VAD entries whose keys never matched a listed segment.
        extVadInfos.clear();
    }

    /* Clear audio segment files immediately */
    final void clearAudioSegFiles(final FileManager fileManager)
    {
        // Deletes on the calling thread without using taskQueue; both collections are cleared only
        // after the loop has visited every listed file.
        Iterator<String> it = audioSegFiles.iterator();
        while(it.hasNext()) 
        {
            final String audioSegFile = it.next();
            if (fileManager.exists(audioSegFile)) 
            {
                fileManager.delete(audioSegFile);
            }
        }
        audioSegFiles.clear();
        extVadInfos.clear();
    }

    final void deleteVpFile(final FileManager fileManager) 
    {
        if (vpFileName != null) 
        {
            // The name is cleared only when the file existed; if the file was already missing,
            // vpFileName keeps its value.
            if (fileManager.exists(vpFileName)) 
            {
                fileManager.delete(vpFileName);
                vpFileName = "";
            }
        }
    }

    /* 
     * audio segment files name format is  
     * speakerId + current Date 
     * (ex:"0" + "20140903200311123.pcm")
     * 
     * */
    final String generateAudioSegFileName()
    {

        Calendar cal = Calendar.getInstance();
        // Millisecond resolution: two calls within the same millisecond for the same speaker
        // return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String dt = dateFormat.format(cal.getTime());
        String prefix = speakerId != null ? speakerId : "";

        return new String(prefix + dt +".pcm");
    }

    /*    
     * vp file name format is (speakerId + '_' + voiceTag + '_' + configSetName + ".svm"),
     * leaving out the parts whose values are null
     */
    final String buildVpFileName()
    {
        StringBuilder nameBuilder = new StringBuilder();
        
        // Example: speakerId 7, voiceTag home and configSetName cs give 7_home_cs.svm; with a null
        // speaker id the result is home_cs.svm.
        if(speakerId != null) 
        {
            nameBuilder.append(speakerId + "_");
        }
        
        nameBuilder.append(voiceTag);
        
        // With a null configSetName the name ends at the voice tag and carries no .svm extension,
        // e.g. 7_home.
        if(configSetName != null)
        {
            nameBuilder.append("_" + configSetName + ".svm");
        }

        return nameBuilder.toString();
    }

    final void setVpFileName(String name)
    {
        vpFileName = name;
    }

    public String getVpFileName()
    {
        return vpFileName;
    }

    /**
     * Adds a new file to 'audioSegFiles'. An inconsistent audio type is only logged as a warning.
     *
     * @param audioSegFile, audio file path
     */
    final void addAudioSegFile(String audioSegFile, AudioType audioType)
    {
        // checkAudioType may adopt the given type when the voiceprint is still UNKNOWN; on a
        // mismatch both it and this line log a warning, and the file is appended anyway. Duplicate
        // names are not filtered.
        if (!checkAudioType(audioType)) 
        {
            Logger.warn(this, "Unable to add audio segment file to voiceprint: frequency inconsistent");
        }
        audioSegFiles.add(audioSegFile);
    }

    // get audio segment file at the specified index, return null if file not found
    final String getAudioSegFile(int index) 
    {
        // Out-of-range indexes give null instead of an exception; e.g. with two files, index 2 or
        // -1 returns null.
        return (audioSegFiles != null && audioSegFiles.size() != 0 && index >= 0 && index < audioSegFiles.size()) ? audioSegFiles.get(index) : null;
    }

    final boolean isReady()
    {
        return ready;
    }

    final void setReady(boolean ready)
    {
        this.ready = ready;
    }

    final boolean checkAudioType(AudioType audioType)
    {
        boolean ok = true;
        // The first segment's type becomes the voiceprint's type; e.g. adding a type-A segment to
        // an UNKNOWN voiceprint stores A, and a later type-B segment returns false and leaves A in
        // place.
        if (this.audioType == AudioType.UNKNOWN) 
        {
            this.audioType = audioType;
        }
        else if (!this.audioType.equals(audioType)) 
        {
            Logger.warn(this, "Audio segment is inconsistent to voiceprint.");
            ok = false;
        }
        return ok;
    }

    /**
     * Removes one file from 'audioSegFiles'.
     * 
     * The file deletion is queued, then the file is removed from extVadInfos as well as audioSegFiles.
     * @param audioSegFile, audio file path
     */
    final boolean removeAudioSegFile(final FileManager fileManager, String audioSegFile)
    {
        boolean ok = false;
        // Returns false and queues nothing when the file is not listed.
        if (audioSegFiles != null && audioSegFiles.size() != 0 && audioSegFiles.contains(audioSegFile)) 
        {
            final String audioSegFileFinal = audioSegFile;
            final Runnable r = new Runnable()
            {
                @Override
                public final void run()
                {
                    if (fileManager.exists(audioSegFileFinal)) 
                    {
                        fileManager.delete(audioSegFileFinal);
                    }
                }
            };
            taskQueue.enqueue(r);

            extVadInfos.remove(audioSegFile);
            // List.remove(Object) drops only the first matching entry; if the name was added
            // twice, one copy stays listed although its file deletion is already queued.
            ok = audioSegFiles.remove(audioSegFile);
        }
        return ok;
    }

    @Override
    public int hashCode() 
    {
        // Covers the same seven fields that equals compares, including the mutable segment list,
        // VAD map, vp file name and audio type. The hash therefore changes as segments are added,
        // so an instance should not be mutated while it is a key in a hash-based collection;
        // ready, taskQueue and maxAudioSegNum are left out.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((voiceTag == null) ? 0 : voiceTag.hashCode());
        result = prime * result + ((speakerId == null) ? 0 : speakerId.hashCode());
        result = prime * result + ((configSetName == null) ? 0 : configSetName.hashCode());
        result = prime * result + ((audioSegFiles == null) ? 0 : audioSegFiles.hashCode());
        result = prime * result + ((extVadInfos == null) ? 0 : extVadInfos.hashCode());
        result = prime * result + ((vpFileName == null) ? 0 : vpFileName.hashCode());
        result = prime * result + ((audioType == null) ? 0 : audioType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) 
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // instanceof lets a subclass instance compare equal when all compared fields match.
        if (!(obj instanceof NVSLVoiceprint))
        {
            return false;
        }
        NVSLVoiceprint other = (NVSLVoiceprint) obj;
        if (voiceTag == null) 
        {
            if (other.voiceTag != null)
            {
                return false;
            }
        }
        else if (!voiceTag.equals(other.voiceTag))
        {
            return false;
        }
        if (speakerId == null) 
        {
            if (other.speakerId != null)
            {
                return false;
            }
        }
        else if (!speakerId.equals(other.speakerId))
        {
            return false;
        }
        if(configSetName == null)
        {
            if(other.configSetName != null)
            {
                return false;
            }
        }
        else if(!configSetName.equals(other.configSetName))
        {
            return false;
        }
        if (vpFileName == null) 
        {
            if (other.vpFileName != null)
            {
                return false;
            }
        }
        else if (!vpFileName.equals(other.vpFileName))
        {
            return false;
        }
        if (audioType == null) 
        {
            if (other.audioType != null)
            {
                return false;
            }
        }
        else if (!audioType.equals(other.audioType)) { return false; }
        // List equality depends on order, so the same files in a different order make two
        // voiceprints unequal.
        if (audioSegFiles == null) 
        {
            if (other.audioSegFiles != null)
            {
                return false;
            }
        }
        else if (!audioSegFiles.equals(other.audioSegFiles))
        {
            return false;
        }
        if (extVadInfos == null)
        {
            if (other.extVadInfos != null) 
            {
                return false;
            }
        }
        else if (!extVadInfos.equals(other.extVadInfos)) { return false; }
        return true;
    }
    @Override
    public JSONObject toJSON()
    {
        final JSONBuilder output = new JSONBuilder();
        // These keys are the ones createFromJSON reads; renaming one on either side breaks the
        // round trip.
        output.tryPut("voicetag", voiceTag);
        output.tryPut("speakerid", speakerId);
        output.tryPut("confsetname", configSetName);
        output.tryPut("vpfilename", vpFileName);
        output.tryPut("audiotype", audioType);
        
        //build an array of the audio file info and serialize it into 'output'
        final JSONArray audios = new JSONArray();
        for(String file : audioSegFiles)
        {
            audios.put(file);
        }
        output.tryPut("audiosegfiles", audios);
        
        // build json for external vad info
        final JSONBuilder extVadObj = new JSONBuilder();
        // Only VAD entries for listed segments are written, each as an object keyed by the file
        // name and holding its three lengths.
        for (String file : audioSegFiles)
        {
            NVSLExtVadInfo extVadInfo = extVadInfos.get(file);
            if (extVadInfo != null)
            {
                JSONBuilder json = new JSONBuilder();
                json.tryPut("lslength", extVadInfo.getLsLength());
                json.tryPut("speechlength", extVadInfo.getSpeechLength());
                json.tryPut("tslength", extVadInfo.getTsLength());
                extVadObj.tryPut(file, json);
            }
        }
        output.tryPut("extvadinfo", extVadObj);
        
        return output;
    }
    
    public static NVSLVoiceprint createFromJSON(JSONObject json) throws JSONException
    {
        // getString, getJSONObject and getJSONArray throw JSONException when the key is missing,
        // so voicetag, speakerid, confsetname, vpfilename, audiotype and audiosegfiles are all
        // required; only extvadinfo is optional.
        final String voicetag = json.getString("voicetag");
        final String speakerid = json.getString("speakerid");
        
        final NVSLVoiceprint newInstance = new NVSLVoiceprint(speakerid, voicetag);
        
        newInstance.setConfigSetName(json.getString("confsetname"));
        newInstance.setVpFileName(json.getString("vpfilename"));
        // The type is set before any segment is added, so checkAudioType finds a matching type for
        // every file in the array.
        newInstance.audioType = AudioType.fromJSON(json.getJSONObject("audiotype"));
        

        final JSONArray audiosegarray = json.getJSONArray("audiosegfiles");
        
        for(int i = 0; i < audiosegarray.length(); i++)
        {
            final String file = audiosegarray.getString(i);
            newInstance.addAudioSegFile(file, newInstance.audioType);
        }
        
        // parse json for extvadinfo
        String extVadDataInfo = "extvadinfo";
        if (json.has(extVadDataInfo))
        {
            JSONObject extVadData = json.getJSONObject(extVadDataInfo);
            if (extVadData != null) 
            {
                // VAD data is looked up for each listed segment, so entries for file names absent
                // from audiosegfiles are ignored.
                List<String> audioFiles = newInstance.getAudioSegFiles();
                for (String file : audioFiles) 
                {
                    if (extVadData.has(file))
                    {
                        JSONObject eachVadData = extVadData.getJSONObject(file);
                        if (eachVadData != null) 
                        {
                            // A missing lslength or tslength defaults to 0, which passes the check
                            // below; a missing speechlength stays 0 and fails it.
                            int lslength = 0;
                            int speechlength = 0;
                            int tslength = 0;
                            if (eachVadData.has("lslength"))
                            {
                                lslength = eachVadData.getInt("lslength");
                            }
                            if (eachVadData.has("speechlength"))
                            {
                                speechlength = eachVadData.getInt("speechlength");
                            }
                            if (eachVadData.has("tslength"))
                            {
                                tslength = eachVadData.getInt("tslength"); 
                            }

                            /* speechlength is mandatory item, the other 2 are optional */
                            if (speechlength > 0 && lslength >= 0 && tslength >=0)
                            {
                                NVSLExtVadInfo extVadInfo = new NVSLExtVadInfo.Builder().setLsLength(lslength).setSpeechLength(speechlength).setTsLength(tslength).build();
                                newInstance.setExtVadInfo(file, extVadInfo);
                            }
                            else 
                            {
                                // Example: lslength 5, speechlength 0 and tslength 3 fail the
                                // check and are logged here, leaving no VAD info for that file;
                                // lslength 5, speechlength 40 and tslength 3 build one.
                                Logger.error(NVSLVoiceprint.class.getSimpleName(), "createFromJSON:got invalid vad info");
                            }
                        }
                    }
                }
            }
        }

        return newInstance;
    }
}
