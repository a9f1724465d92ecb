/*
 * Re-enrolls wakeup phrases one at a time from backed-up PCM recordings, then builds a new blob
 * from the phrases that were committed. For each phrase it looks for files whose names contain
 * enroll_ and .pcm, first in the phrase's backup folder and then in the old backup folder. It
 * proceeds only when that folder's wakeup_phrase.txt names the same phrase. It then registers its
 * engine listener and releases the engine manager, which hands control to the listener's
 * callbacks. Those callbacks read the package-private fields and call back into processNextPhrase,
 * enrollNextAudio and finishReEnrollment.
 */
package com.ixnotec.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnotec.audio.source.XSpeedStreamingFileRecorderSource;
import com.ixnotec.common.CommonVariable;
import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.language.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum ReEnrollmentAction {

    /**
     * This is the only constant; its constructor ignores the argument, and all run state lives on
     * this one instance.
     */
    ReEnrollment(0)

    ;

    private static final String TAG = "ReEnrollmentAction";

    ReEnrollmentActionListener listener;
    /**
     * Holds the sorted PCM paths for the current phrase; each successful grammar update copies
     * them into pendingAudioFiles, so a retry replays the full list.
     */
    List<String> enrollAudioFiles;

    private static final String wakeupPhraseFileName    = "wakeup_phrase.txt";
    private static final String enrollAudioPrefix       = "enroll_";
    private static final String pcmExtension            = ".pcm";

    /**
     * The engine listener compares currentStep against these values as literals, so changing a
     * value here needs the same change there.
     */
    private static final int stepStarted                = 1;
    private static final int stepReleasedForEnroll      = 2;
    private static final int stepEnrollInit             = 3;
    private static final int stepAbortedRelease         = 4;
    private static final int stepReleasedForCommit      = 5;
    private static final int stepCommitInit             = 6;

    int currentStep;
    Language language;
    private List<String> phrases;
    /**
     * Pending phrases are taken from the front, completedPhrases collects those whose enrollment
     * was committed, and both lists are reset at the start of each run.
     */
    private List<String>        pendingPhrases = new ArrayList<>();
    List<String>        completedPhrases = new ArrayList<>();
    String currentPhrase;
    List<String>        pendingAudioFiles = new ArrayList<String>();
    String nuanceWakeupEngineFolder;
    String nuanceAsrEngineFolder;
    private String blobFilePath;
    private String cpuTarget;
    private boolean connected;

    private NuanceEnginesManagerListener engineListener;

    private static final String backupFolderPath            = CommonVariable.ENROLL_AUDIO_BACKUP_FOLDER + CommonVariable.SLASH;
    private static final String oldBackupFolderPath         = CommonVariable.ENROLL_AUDIO_BACKUP_OLD_1_FOLDER + CommonVariable.SLASH;

    private Handler handler                                 = new Handler(Looper.getMainLooper());

    private FilenameFilter pcmFileFilter                    = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // The filter receives the entry itself as dir, so isFile() rejects folders; the
            // substring checks accept any name that contains both parts, such as enroll_2.pcm.
            return dir.isFile() && name.contains(enrollAudioPrefix) && name.contains(pcmExtension);
        }
    };

    /**
     * Compares full paths case-insensitively, character by character, so enroll_10.pcm sorts
     * before enroll_2.pcm.
     */
    private Comparator<String> fileNameComparator           = new Comparator<String>() {
        @Override
        public int compare(String path1, String path2) {
            return path1.compareToIgnoreCase(path2);
        }
    };

    Runnable enrollNextAudio = new Runnable() {
        @Override
        public void run() {
            Logger.i(TAG, "Start re-enroll with backup audio");
            // At least one file must be pending; it is removed before enrollment starts, so the
            // size check below already leaves it out.
            String enrollAudio = pendingAudioFiles.remove(0);
            XSpeedStreamingFileRecorderSource source = new XSpeedStreamingFileRecorderSource(AudioType.PCM_16k, enrollAudio);
            source.setXSpeed(-1);
            NuanceEnginesManager.getInstance().preStartAudio(source, null);
            // The flag is true exactly when the file just taken was the last one; with two files
            // it is false on the first call and true on the second.
            NuanceEnginesManager.getInstance().startEnrollment(pendingAudioFiles.size() == 0, null, null, -1);
        }
    };

    ReEnrollmentAction(int id) {
    }

    /**
     * Returns the paths of the folder's direct entries that pass the filter, plus matches from
     * sub-folders when recursive is set; a null or missing folder, or a failed listing, gives an
     * empty list.
     */
    private ArrayList<String> collectMatchingFiles(File folder, FilenameFilter fileFilter, boolean recursive) {
        ArrayList<String> foundList = new ArrayList<>();
        if (folder != null && folder.exists()) {
            File[] subFilesList = folder.listFiles();
            if (subFilesList != null) {
                for (File entry : subFilesList) {
                    if (fileFilter.accept(entry, entry.getName())) {
                        foundList.add(entry.getPath());
                    }
                    if (entry.isDirectory() && recursive) {
                        foundList.addAll(collectMatchingFiles(entry, fileFilter, recursive));
                    }
                }
            } else {
                Logger.d(TAG, folder.getName() + " folder is empty");
            }
        }
        return foundList;
    }

    /**
     * Tries the next phrase's own folder, then the old folder; if neither starts, the phrase is
     * dropped and the method recurses. With no phrases left, it builds a blob from
     * completedPhrases or reports failure if that list is empty.
     */
    final void processNextPhrase(final Context contx) {
        if (pendingPhrases.size() > 0) {
            currentPhrase = pendingPhrases.remove(0);
            if (!reEnrollFromPath(contx, contx.getFilesDir().getAbsolutePath() + backupFolderPath + currentPhrase)) {
                if (!reEnrollFromPath(contx, contx.getFilesDir().getAbsolutePath() + oldBackupFolderPath)) {
                    processNextPhrase(contx);
                }
            }
        } else {
            if (completedPhrases.size() > 0) {
                // Some re-enrollment succeeded, then only generate new BLOB
                GenerateBlobAction.BlobGenerator.generateBlobByPhrases(contx, language, completedPhrases, nuanceWakeupEngineFolder, blobFilePath, cpuTarget, connected, new GenerateBlobAction.GenerateBlobActionListener() {
                        @Override
                        public void onFinished(boolean blobGenerateSuccess, String generatedBlobPath) {
                            Logger.i(TAG, "onFinished for blob generation " + (blobGenerateSuccess ? "success " : "failed ") + " at " + generatedBlobPath);
                            finishReEnrollment(blobGenerateSuccess, generatedBlobPath);
                    }
                });
            } else {
                // No completed phrases re-enrolled, simply release NuanceEnginesManager
                finishReEnrollment(false, null);
            }
        }
    }

    /**
     * Unregisters the engine listener and requests a release before reporting to the caller, then
     * clears the listener field.
     */
    void finishReEnrollment(boolean blobGenerateSuccess, String blobFilePath) {
        NuanceEnginesManager.getInstance().removeNuanceEnginesManagerListener(TAG);
        NuanceEnginesManager.getInstance().release(null);
        listener.onFinished(blobGenerateSuccess, completedPhrases, blobFilePath);
        listener = null;
    }

    /**
     * Returns true only when PCM files exist and the first line of wakeup_phrase.txt equals the
     * current phrase, ignoring case; a missing file, a read error or a mismatch returns false.
     */
    private boolean reEnrollFromPath(final Context contx, String path) {
        boolean didStart = false;
        BufferedReader reader = null;
        Logger.i(TAG, "reEnrollmentFromPath phrase:" + currentPhrase + " enrollAudioPath:" + path);
        enrollAudioFiles = collectMatchingFiles(new File(path), pcmFileFilter, false);
        Collections.sort(enrollAudioFiles, fileNameComparator);

        if (enrollAudioFiles.size() > 0) {
            String phraseFile = path + File.separator + wakeupPhraseFileName;

            try {
                FileInputStream fis = new FileInputStream(phraseFile);
                InputStreamReader inputStreamReader = new InputStreamReader(fis, StandardCharsets.UTF_8);
                reader = new BufferedReader(inputStreamReader);
                String phrase = reader.readLine();
                if (currentPhrase.equalsIgnoreCase(phrase)) {
                    // The release starts the callback chain, because the listener sees step 1 in
                    // onRelease; the listener must be registered and the step set before release
                    // is called.
                    NuanceEnginesManager.getInstance().addNuanceEnginesManagerListener(TAG, getEngineListener(contx));
                    currentStep = stepStarted;
                    NuanceEnginesManager.getInstance().release(null);
                    didStart = true;
                }
            } catch (FileNotFoundException e) {
                Logger.d(TAG, e.getLocalizedMessage());
            } catch (IOException e) {
                Logger.d(TAG, e.getLocalizedMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.d(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }
        return didStart;
    }

    /**
     * The listener is created once and reused by later runs, so it keeps the Context passed the
     * first time.
     */
    private NuanceEnginesManagerListener getEngineListener(Context contx) {
        if (engineListener == null) {
            engineListener = new ReEnrollmentEngineListener(this, contx);
        }
        return engineListener;
    }

    /**
     * Resets the phrase lists and stores the settings used by every later step; listener must be
     * non-null because final results go to it without a check.
     */
    public final void reEnrollmentWithBackupAudio(final Context contx, Language language, List<String> phrases,
                                                  String nuanceWakeupEngineFolder, String nuanceAsrEngineFolder,
                                                  String blobFilePath, String cpuTarget, boolean connected,
                                                  ReEnrollmentActionListener listener) {
        Logger.i(TAG, "reEnrollmentWithBackupAudio language:" + language + " phrase:" + phrases + " nuanceWakeupEngineFolder:" + nuanceWakeupEngineFolder +
                " nuanceAsrEngineFolder:" + nuanceAsrEngineFolder + " blobFilePath:" + blobFilePath  + " cpuTarget:" + cpuTarget  + " connected:" + connected);

        this.language = language;
        this.phrases = phrases;
        pendingPhrases.clear();
        completedPhrases.clear();
        pendingPhrases.addAll(this.phrases);
        this.nuanceWakeupEngineFolder = nuanceWakeupEngineFolder;
        this.nuanceAsrEngineFolder = nuanceAsrEngineFolder;
        this.blobFilePath = blobFilePath;
        this.cpuTarget = cpuTarget;
        this.connected = connected;

        this.listener = listener;
        processNextPhrase(contx);
    }

    /**
     * onAudioQualityChecked reports true for a phrase committed on the first pass and false for
     * one committed only after a retry.
     */
    public interface ReEnrollmentActionListener {
        public void onAudioQualityChecked(String phrase, boolean acceptable);
        public void onFinished(boolean blobGenerateSuccess, List<String> acceptedPhrases, String blobFilePath);
    }


}
