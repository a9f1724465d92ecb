/*
 * Creates an empty .pcm file in the given directory, replacing any existing file of that name,
 * tags the new file with security level S2, and returns a stream open on it. The caller owns the
 * returned stream and must close it; any IllegalStateException or IOException along the way yields
 * an empty Optional.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

/**
 * pcm file save util
 *
 */
public class PcmSaveUtil {
    private static final String TAG = "PcmSaveUtil";

    /**
     * create pcm file
     *
     * @param storageDir storage dir
     * @param name The new file name.
     * @return The file output stream.
     */
    public static Optional<FileOutputStream> createPcmFileStream(File storageDir, String name) {
        try {
            // The extension is appended here, so name "rec" becomes rec.pcm; callers pass the name
            // without an extension.
            File createPcmFile = new File(storageDir, name + ".pcm");
            if (createPcmFile.exists()) {
                VaLog.d(TAG, "pcm file exist, delete it.");
                if (createPcmFile.delete()) {
                    VaLog.d(TAG, "delete pcm file success");
                }
            }
            // The S2 level is set only when createNewFile reports that it made the file. If the
            // old file could not be deleted, creation returns false, no level is set, and
            // FileOutputStream still opens the existing file, truncating it.
            if (createPcmFile.createNewFile()) {
                VaLog.d(TAG, "create pcm file success");
                HwSfpPolicyUtil.setSecurityLevelS2(createPcmFile.getPath());
            }
            return Optional.of(new FileOutputStream(createPcmFile));
        } catch (IllegalStateException exception) {
            VaLog.d(TAG, "createPcmFile IllegalStateException");
        } catch (FileNotFoundException exception) {
            VaLog.d(TAG, "createPcmFile FileNotFoundException");
        } catch (IOException exception) {
            VaLog.d(TAG, "createPcmFile IOException");
        }
        return Optional.empty();
    }
}
