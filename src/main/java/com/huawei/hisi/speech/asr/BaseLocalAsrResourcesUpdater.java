/*
 * Keeps bundled speech-recognition model files in app storage in step with the APK assets. A
 * caller drives each instance through onInit, onReady, onUpdate and onFinish, in that order.
 * onInit resets both flags and creates the base directory, and onReady sets isForceUpdate when the
 * resource's model directory is missing or empty. onUpdate compares the first line of the asset
 * "<name>-version.txt" with the version kept in LocalAsrResourcesPrefs. When the two differ, when
 * the stored version is empty, or when an update is forced, it extracts "<name>.zip" into the base
 * directory and stores the new version, which getHasUpdateNewResource then reports.
 */
package com.huawei.hisi.speech.asr;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hisi.speech.LocalAsrResourcesPrefs;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class BaseLocalAsrResourcesUpdater {
    private static final String ASSERT_RESOURCE_EXTENSIONS = ".zip";
    private static final String EXCLUDE_ENTRY = "../";
    private static final int MAX_BYTE_BUFFER = 1024;
    private static final String TAG = "BaseLocalAsrResourcesUpdater";
    /**
     * Per-entry byte cap used by writeToDest, equal to 100 × 1024 × 1024. It is tested before each
     * read, so a written file can exceed it by up to one buffer (1,048,576 bytes).
     */
    public static final int TOOBIG = 104857600;
    /**
     * Computed once at class load, as the canonical files directory plus "/hw_voice_model". It
     * stays "" if no app context existed at that moment or the path lookup failed, and
     * updateAsrEngineResource then returns false without extracting.
     */
    private static final String MODEL_DATA_BASE = getModelDataBase();
    /**
     * Set by onReady when the model directory is missing or empty, cleared by onInit, and passed
     * by onUpdate as the force argument.
     */
    private boolean isForceUpdate;
    /**
     * Becomes true only after an extraction in updateAsrEngineResource, and is reset by each
     * onInit, so it describes the latest run alone.
     */
    private boolean isUpdateNewResource;

    /**
     * Opening a FileWriter in non-append mode truncates the file to zero length, which is what
     * empties it; writing "" adds nothing.
     */
    private static void clearFileContent(File file) throws IOException {
        try (Writer tmp = new FileWriter(file)) {
            tmp.write("");
            tmp.flush();
            VaLog.debug(TAG, "clearFileContent success");
        }
    }

    /**
     * A null argument is ignored, and an IOException from close is logged rather than thrown.
     */
    public static void closeFile(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                VaLog.error(TAG, "IOException");
            }
        }
    }

    /**
     * Reads at most the first 100 characters of the asset and returns its first line, trimmed at
     * the platform line separator. Any read or close failure leaves the result as "".
     */
    private String getAssetsResourceVersion(Context context, String resourceName) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        char[] buf = new char[100];
        String result = "";
        try {
            inputStream = context.getAssets().open(resourceName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            int readCount = bufferedReader.read(buf);
            if (readCount == -1) {
                return "";
            }
            // With "\n" as separator, "2.1\nnotes" yields "2.1". A buffer holding only "\n" splits
            // into zero elements, because trailing empty strings are dropped, so the result stays
            // "".
            String[] splitResult = new String(buf, 0, readCount).split(System.lineSeparator());
            if (splitResult != null && splitResult.length > 0) {
                result = splitResult[0];
            }
        } catch (PatternSyntaxException exception1) {
            VaLog.error(TAG, "PatternSyntaxException");
        } catch (IOException exception) {
            VaLog.error(TAG, "getAssetsResourceVersion");
        } finally {
            // A failing reader close skips the stream close, logging once
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException closeException) {
                VaLog.error(TAG, "getAssetsResourceVersion");
            }
        }
        VaLog.debug(TAG, "The assets resource of resourceName is {}", result);
        return result;
    }

    /**
     * Streams a zip from the app assets into destPath. When isSetSfp is true, every entry is
     * written even if it already exists; when false, only missing paths are created. Nothing is
     * returned, and I/O errors end the extraction with a log entry.
     */
    public static void unzipAssetsFiles(Context assetsContext, String assetsFileName, String destPath, boolean isSetSfp) {
        File destDir = new File(destPath);
        // mkdirs creates any missing parents too; if it fails, no asset is opened.
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                VaLog.i(TAG, "unzipAssetsFiles break");
                return;
            }
        }
        if (assetsContext == null) {
            return;
        }
        try (InputStream iStream = assetsContext.getAssets().open(assetsFileName);
        ZipInputStream zipStream = new ZipInputStream(iStream)) {
            byte[] buffer = new byte[MAX_BYTE_BUFFER * 1024]; // 1M buffer
            for (ZipEntry ze = zipStream.getNextEntry(); ze != null; ze = zipStream.getNextEntry()) {
                // The first entry whose name contains "../" ends the whole extraction, while files
                // already written from earlier entries stay on disk.
                if (ze.getName() != null && ze.getName().contains("../")) {
                    VaLog.error(TAG, "unsecurity zipfiles");
                    return;
                }

                File file = new File(destPath + File.separator + ze.getName());
                // A directory entry is handled here when it must be refreshed or is absent. An
                // existing directory with isSetSfp false falls through to the check below, which
                // then does nothing because the path exists.
                if (ze.isDirectory() && (isSetSfp || !file.exists())) {
                    // mkdir creates only the last level, so the entry's parent must already exist,
                    // for example from an earlier entry. A failure stops the loop for all
                    // remaining entries.
                    if (!file.exists() && !file.mkdir()) {
                        VaLog.i(TAG, "file.mkdir failed");
                        break;
                    }
                    continue;
                }

                if (isSetSfp || !file.exists()) {
                    writeToDest(file, buffer, zipStream);
                }
            }
        } catch (IOException closeEx) {
            VaLog.error(TAG, "unzipAssetsFiles exception:{}", closeEx.getClass());
        }
    }

    /**
     * Copies the current zip entry into the file, reusing the caller's buffer. If createNewFile
     * returns false, nothing is written, and the unread entry data is skipped when the caller asks
     * for the next entry.
     */
    private static void writeToDest(File file, byte[] buffer, ZipInputStream zipStream) throws IOException {
        if (!file.exists()) {
            if (!file.createNewFile()) {
                VaLog.i(TAG, "file.createNewFile failed");
                return;
            }
        }
        clearFileContent(file);
        int size = 0;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Because the check comes before each read, at 104,857,600 bytes one more read of up
            // to 1,048,576 bytes still runs. The copy then stops, leaving the rest of the entry
            // unwritten, and the overflow is logged.
            while (size <= TOOBIG) {
                int count = zipStream.read(buffer);
                if (count <= 0) {
                    break;
                }

                fos.write(buffer, 0, count);
                size += count;
            }
            if (size > TOOBIG) {
                VaLog.error(TAG, "File being unzipped is huge.zise:{}", size);
            }
            fos.flush();
            // Runs for every file this method writes, including one cut short at the size cap.
            HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
        }
    }

    public boolean getHasUpdateNewResource() {
        VaLog.debug(TAG, "getHasUpdateNewResource(). The update result is : {}", isUpdateNewResource);
        return isUpdateNewResource;
    }

    /**
     * Subclasses return a tag that the manager uses both as the registry key and as the resource
     * name. That name builds the "<tag>.zip" and "<tag>-version.txt" asset names, the prefs key
     * and the model directory name.
     */
    public abstract String getTagName();

    /**
     * Creates only the last path level; a failure is logged and not thrown.
     */
    public void initLocalAsrResourceBaseDir() {
        VaLog.debug(TAG, "initLocalAsrResourceBaseDir()");
        File modelBaseDir = new File(MODEL_DATA_BASE);
        if (!modelBaseDir.exists()) {
            if (!modelBaseDir.mkdir()) {
                VaLog.error(TAG, "create base dir error");
            }
        }
    }

    /**
     * Returns false, and sets isForceUpdate, when "<base>/<resourceName>" is missing or is a
     * directory with zero entries. A non-directory at that path, or a null listing, counts as
     * ready and forces nothing.
     */
    private boolean initLocalAsrResourceModelDir(String resourceName) {
        if (TextUtils.isEmpty(resourceName)) {
            return false;
        }
        File localAsrResourceModelDir = new File(MODEL_DATA_BASE + File.separator + resourceName);
        boolean isReady = true;
        if (!localAsrResourceModelDir.exists()) {
            isForceUpdate = true;
            isReady = false;
        } else if (!localAsrResourceModelDir.isDirectory()) {
            VaLog.debug(TAG, "ignore");
        } else {
            String[] files = localAsrResourceModelDir.list();
            if (files != null && files.length == 0) {
                isForceUpdate = true;
                isReady = false;
            }
        }

        VaLog.debug(TAG, "init Model " + resourceName + " Dir state: " + isReady + ". The mForceUpdate is :"
        + isForceUpdate);
        return isReady;
    }

    public void onFinish() {
        VaLog.debug(TAG, "onFinish()");
    }

    /**
     * Must run before onReady, because onReady can only set isForceUpdate to true and never clears
     * it.
     */
    public void onInit() {
        VaLog.debug(TAG, "onInit()");
        isUpdateNewResource = false;
        isForceUpdate = false;
        initLocalAsrResourceBaseDir();
    }

    public void onReady(String resourceName) {
        VaLog.debug(TAG, "onReady()");
        initLocalAsrResourceModelDir(resourceName);
    }

    /**
     * Passes the isForceUpdate value that onReady left. An IOException is logged, and the flags
     * keep their current values.
     */
    public void onUpdate(String resourceName) {
        VaLog.debug(TAG, "onUpdate()");
        try {
            updateAsrEngineResource(resourceName, ASSERT_RESOURCE_EXTENSIONS, MODEL_DATA_BASE, isForceUpdate);
        } catch (IOException exception) {
            VaLog.error(TAG, "onUpdate:{}", exception.getClass());
        }
    }

    /**
     * Uses the canonical form of the app files directory, so the result holds no symbolic-link or
     * relative segments. The result is "" when the app context is null or the lookup throws.
     */
    private static String getModelDataBase() {
        Context appContext = AppConfig.getAppContext();
        if (appContext == null) {
            VaLog.error(TAG, "mAppContext is null. The reason may be that the class VAApp or VAssistantConfig isn't " +
                    "initialized.");
            return "";
        }
        String modelDataBase = "";
        try {
            modelDataBase = AppConfig.getAppContext().getFilesDir().getCanonicalPath() + "/hw_voice_model";
            VaLog.debug(TAG, "The modelDataBase is : {}", modelDataBase);
        } catch (IOException e) {
            VaLog.error(TAG, "getCanonicalPath IOException");
        }
        return modelDataBase;
    }

    /**
     * Recomputes the base path on every call instead of reading MODEL_DATA_BASE. Returns it with a
     * trailing separator when the directory exists, for example ".../files/hw_voice_model/", and
     * returns "" otherwise.
     */
    public static String getLocalAsrResourceDirectory() {
        String modelDataBase = getModelDataBase();
        File localAsrResourcesDirectory = new File("" + modelDataBase);
        VaLog.debug(TAG, " getLocalAsrResourceDirectory:{}", modelDataBase);
        if (localAsrResourcesDirectory.exists()) {
            return localAsrResourcesDirectory.getPath() + File.separator;
        }
        VaLog.debug(TAG, "local ASR resource [grm.irf,ivCMNParam.irf, ivModel_16K.irf ...] is not ready!");
        return "";
    }

    /**
     * Returns false only when a name or the destination is empty. Otherwise it returns true,
     * whether or not an extraction ran.
     */
    private boolean updateAsrEngineResource(String fileName, String fileExtensionName, String destDir,
                                            boolean isForceUpdate) throws IOException {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(destDir)) {
            VaLog.debug(TAG, "The input parameter of file name and destination dir are not acquired");
            return false;
        }

        boolean isNeedUpdate;
        VaLog.debug(TAG, "updateAsrEngineResource. The fileName is {}. The destDir is {}", fileName, destDir);
        String oldAsrEngineResourceVersion = LocalAsrResourcesPrefs.getResourceVersion(fileName);
        VaLog.debug(TAG, "The old resource version of {} is :{}", fileName, oldAsrEngineResourceVersion);
        String asrEngineResourceVersion = getAssetsResourceVersion(AppConfig.getAppContext(),
                fileName + "-version.txt");
        // An update is skipped only when the asset version equals a non-empty stored version.
        // Stored "2.1" with asset "2.1" skips the update; stored "" always updates. Stored "2.1"
        // with an unreadable asset ("") also updates, and then stores "".
        isNeedUpdate = !(TextUtils.equals(asrEngineResourceVersion, oldAsrEngineResourceVersion)
                && !TextUtils.equals(oldAsrEngineResourceVersion, ""));
        VaLog.debug(TAG, "{} isNeedUpdate is {}. isForceUpdate is {}. The final decision to update {} is {}", fileName,
                isNeedUpdate, isForceUpdate, fileName, (isNeedUpdate || isForceUpdate));

        if (isNeedUpdate || isForceUpdate) {
            String oldFile = destDir + File.separator + fileName;
            File file = new File(oldFile);
            try {
                // deleteOnExit only registers the path for removal when the virtual machine exits,
                // so nothing is deleted here, and the extraction below overwrites files in place.
                file.deleteOnExit();
                VaLog.debug(TAG, "Delete directory: {}", oldFile);
            } catch (SecurityException exception) {
                VaLog.error(TAG, "delete origin file error");
            }
            // Passing true makes every entry overwrite existing files. unzipAssetsFiles reports no
            // outcome, so the version below is stored whatever the extraction result.
            unzipAssetsFiles(AppConfig.getAppContext(), fileName + fileExtensionName, destDir, true);
            LocalAsrResourcesPrefs.setResourceVersion(fileName, asrEngineResourceVersion);
            VaLog.debug(TAG, "Set the new resource version of {} as : {}", fileName, asrEngineResourceVersion);
            isUpdateNewResource = true;
        }

        return true;
    }
}
