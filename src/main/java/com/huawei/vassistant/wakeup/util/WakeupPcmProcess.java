/*
 * Re-encrypts previously enrolled voiceprint pcm files into a new directory. processPcmFiles
 * checks the stored enrolled flag and that the old pcm directory holds three entries. It creates
 * the aes_random asset key if none exists, then for each old file passes its path and a buffer to
 * KeyStoreUtils.Decrypt. It then hands that buffer to encryptPcmToFile, which writes it as
 * encrypted 1920-byte chunks. Once every file has been written, the enroll phrase and history
 * files are copied into the same new directory.
 */
package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import com.huawei.hisi.wakeup.engine.KeyStoreUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class WakeupPcmProcess {
    private static final String AES_RANDOM = "aes_random";
    private static final String ENROLL_AUDIO_BACKUP = "/hw_voice/wakeup/enrollAudioBackup";
    private static final String ENROLL_PHRASE_FILE_NAME = "enroll_phrase.txt";
    /**
     * Byte size of each slice that encryptPcmToFile encrypts separately.
     */
    private static final int LIB_ENCRYPT_BUFFER_SIZE_SHORT = 1920;
    private static final String POCESS_BEGIN_TIME = "processPcm: encryptPcmWithAssetManager begin";
    private static final String POCESS_END_TIME = "processPcm: encryptPcmWithAssetManager end";
    private static final String TAG = "WakeupPcmProcess";
    private static final String VPR_FILE_NEW_PCM_PATH = "/hw_voice/wakeup/vpr/vpr/enroll/newpcm";
    private static final String VPR_FILE_OLD_PCM_PATH = "/hw_voice/wakeup/vpr/vpr/enroll/pcm";
    private static final String VPR_FILE_PATH = "/hw_voice/wakeup/vpr/vpr";
    private static final String VPR_HISTORY_INFO_DAT = "vpr_history_info.dat";

    /**
     * Accepts only an existing regular file, so as a listFiles filter it skips subdirectories; the
     * two methods below apply the same test.
     */
    public static boolean isEnrollAudioFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isPcmFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isVprHistoryFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static void moveEnrollPhraseFile(String basePath) {
        String backupPath = basePath + ENROLL_AUDIO_BACKUP;
        // listFiles returns null for a missing or unreadable directory, which the next check
        // treats like an empty one.
        File[] listFiles = new File(backupPath).listFiles(candidate -> isEnrollAudioFile(candidate));
        if (listFiles != null && listFiles.length != 0) {
            for (File file : listFiles) {
                String name = file.getName();
                // Only enroll_phrase.txt is copied, into the same directory as
                // VPR_FILE_NEW_PCM_PATH; other backup files are ignored.
                if (name.equals(ENROLL_PHRASE_FILE_NAME)) {
                    FileUtil.copyFile(backupPath + File.separator + name, basePath + "/hw_voice/wakeup/vpr/vpr/enroll/newpcm" + File.separator + name);
                }
            }
        }
    }

    public static void moveVprHistoryFile(String basePath) {
        String vprPath = basePath + VPR_FILE_PATH;
        File[] listFiles = new File(vprPath).listFiles(candidate -> isVprHistoryFile(candidate));
        if (listFiles != null && listFiles.length != 0) {
            for (File file : listFiles) {
                String name = file.getName();
                // Only vpr_history_info.dat is copied from the vpr directory into the new pcm
                // directory.
                if (name.equals(VPR_HISTORY_INFO_DAT)) {
                    FileUtil.copyFile(vprPath + File.separator + name, basePath + "/hw_voice/wakeup/vpr/vpr/enroll/newpcm" + File.separator + name);
                }
            }
        }
    }

    /**
     * A pcm directory counts as complete when it holds exactly three files.
     */
    public static boolean isPcmDirComplete(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        // listFiles counts every entry, so a subdirectory counts toward the three; a missing path
        // gives null and so false.
        File[] listFiles = new File(dirPath).listFiles();
        if (listFiles == null) {
            return false;
        }
        return listFiles.length == 3;
    }

    /**
     * Re-encrypts the enrolled pcm files with the asset key into the new pcm directory.
     */
    public static void processPcmFiles(boolean force) {
        try {
            // An unset flag reads as 0, meaning not enrolled.
            int enrolledFlag = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getInt("oneshot_soundtrigger_enrolled", 0);
            String canonicalPath = AppConfig.getAppContext().getFilesDir().getCanonicalPath();
            // && binds tighter than ||, so this returns when not enrolled and not forced, or
            // whenever the old directory is incomplete even if forced: force true, flag 0 and
            // three old files continues, while force true with two files returns.
            if (enrolledFlag == 0 && !force || !isPcmDirComplete(canonicalPath + VPR_FILE_OLD_PCM_PATH)) {
                return;
            }
            // A forced run clears earlier output first. clearPcmDir only deletes when the new
            // directory holds exactly three entries.
            if (force) {
                clearPcmDir(canonicalPath, VPR_FILE_NEW_PCM_PATH);
            }
            // The key is created only when selectAsset finds none; encryptPcmToFile then encrypts
            // every file under the same AES_RANDOM name.
            if (AssetUtils.selectAsset(AES_RANDOM) == null) {
                VaLog.d(TAG, "processPcm generateAesKey");
                AssetUtils.generateAsset(AES_RANDOM);
            }
            String oldPcmPath = canonicalPath + VPR_FILE_OLD_PCM_PATH;
            File[] listFiles = new File(oldPcmPath).listFiles(candidate -> isPcmFile(candidate));
            if (listFiles == null || listFiles.length == 0) {
                return;
            }
            for (File file : listFiles) {
                String name = file.getName();
                byte[] pcmData;
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    // The buffer is sized from available() and the stream is closed before Decrypt
                    // receives the path and buffer.
                    pcmData = new byte[inputStream.available()];
                }
                KeyStoreUtils.Decrypt(file.getPath(), pcmData);
                VaLog.d(TAG, POCESS_BEGIN_TIME);
                encryptPcmToFile(canonicalPath, pcmData, name);
                VaLog.d(TAG, POCESS_END_TIME);
                // encryptPcmToFile deletes its target on failure, so a missing target marks that
                // file as failed.
                if (!new File(canonicalPath + VPR_FILE_NEW_PCM_PATH + File.separator + name).isFile()) {
                    VaLog.error(TAG, "processPcm: encrypt failed");
                    return;
                }
            }
            // These run only after the whole loop. An IOException or a failed encryption of any pcm
            // file skips them.
            moveEnrollPhraseFile(canonicalPath);
            moveVprHistoryFile(canonicalPath);
        } catch (IOException e) {
            VaLog.error(TAG, "processPcm: IOException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "processPcm: SecurityException");
        }
    }

    /**
     * Encrypts the data in chunks and writes them to the target file, replacing an older one.
     */
    public static void encryptPcmToFile(String basePath, byte[] pcmData, String fileName) {
        VaLog.d(TAG, "encryptPcmWithAssetManager");
        int bufferSize = LIB_ENCRYPT_BUFFER_SIZE_SHORT;
        byte[] chunk = new byte[bufferSize];
        // For 4000 bytes, chunkCount is 2 and remainder 160: indexes 0 and 1 copy 1920 bytes each
        // and index 2 copies the last 160. The loop runs chunkCount + 1 times, so an exact
        // multiple or an empty input ends with a zero-length chunk.
        int length = pcmData.length;
        int chunkCount = length / bufferSize;
        int remainder = length % bufferSize;
        for (int index = 0; index <= chunkCount; index++) {
            if (index < chunkCount) {
                // Full chunks overwrite the same array; each is encrypted to a String before the
                // next copy, so earlier output is unaffected.
                System.arraycopy(pcmData, index * bufferSize, chunk, 0, bufferSize);
            } else {
                chunk = new byte[remainder];
                System.arraycopy(pcmData, index * bufferSize, chunk, 0, remainder);
            }
            // A null result stops partway through and removes the partly written target file.
            String encrypted = AssetUtils.encryptWithAsset(AES_RANDOM, chunk);
            if (encrypted == null) {
                new File(basePath + VPR_FILE_NEW_PCM_PATH + File.separator + fileName).delete();
                return;
            }
            File file = new File(basePath + VPR_FILE_NEW_PCM_PATH);
            // A failed mkdirs is only logged; the FileWriter below then throws an IOException and
            // the partial file is deleted.
            if (!file.exists() && !file.isDirectory() && !file.mkdirs()) {
                VaLog.error(TAG, "file create error");
            }
            String targetPath = basePath + VPR_FILE_NEW_PCM_PATH + File.separator + fileName;
            // The first chunk replaces any existing file; append mode places each later encrypted
            // chunk after the previous one.
            try (Writer fileWriter = new FileWriter(targetPath, index > 0)) {
                fileWriter.write(encrypted);
                fileWriter.flush();
                VaLog.d(TAG, "encryptPcmWithAssetManager success");
            } catch (IOException e) {
                VaLog.warn(TAG, "encryptPcmWithAssetManager failed: IOException");
                new File(targetPath).delete();
                return;
            }
        }
    }

    public static void clearPcmDir(String basePath, String subPath) {
        if (isPcmDirComplete(basePath + subPath)) {
            File[] listFiles = new File(basePath + subPath).listFiles();
            if (listFiles == null) {
                return;
            }
            for (File file : listFiles) {
                // Delete results are not checked, and File.delete does not recurse, so a non-empty
                // subdirectory stays.
                file.delete();
            }
        }
    }
}
