/*
 * Collects diagnostic logs into a caller-given folder from three sources: this app's own log
 * directory, an engine's logs and runtime logs from an awareness service. The app's own logs, and
 * the engine logs below Android R, are zipped straight from disk by zipFolder and its recursive
 * helper zipFiles. Engine logs on R and above, and the awareness logs, come through content
 * providers that hand back file URIs, which copyUriToPath streams into a local folder. The
 * awareness path copies into a "temp" subfolder, zips it, and then removes the subfolder with the
 * delete helpers.
 */
package com.huawei.hiscenario.features.collectlog;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.AppHashUtil;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CollectLogImpl {
    private static final String TAG = "ScenarioLogImpl";

    /**
     * Built by swapping this app's package name inside the external files path for the engine's
     * package, then appending "fgc". For example, ".../data/<this package>/files" becomes
     * ".../data/com.huawei.hilink.framework/files/fgc". If the base path is empty, the result is
     * just the separator plus "fgc". CollectLog's context must be set before this class loads,
     * because the initializer calls getPackageName on it.
     */
    private static final String FGC_PATH = new StringBuilder().append(getAppExternalFilePath()
        .replace(CollectLog.getAppContext().getPackageName(), "com.huawei.hilink.framework"))
        .append(File.separator).append("fgc").toString();

    /**
     * A non-empty log directory from the app adapter takes precedence over the "hiscenario" folder
     * under external files.
     */
    private static final String SCENARIO_PATH = TextUtils.isEmpty(HiScenario.INSTANCE.getAppAdapter().getLogDir())
        ? getAppExternalFilePath() + File.separator + "hiscenario"
        : HiScenario.INSTANCE.getAppAdapter().getLogDir();

    private static final String CA_URI_PROVIDER = "content://com.huawei.hiai.awareness.export";

    private static final String FGC_URI_PROVIDER = "content://com.huawei.wisefunction.engine.exportprovider";

    private static final String METHOD_GET_LOG = "getFGCEngineLogs";

    private static final String METHOD_DELETE = "deleteFGCEngineLogs";

    private static final String URI_KEY = "logUri";

    /**
     * The int part 1000*60*60*24 is 86,400,000, and the trailing 5L makes the product a long:
     * 432,000,000 ms, which is five days back from now.
     */
    private static final long LOG_DURATION = 1000 * 60 * 60 * 24 * 5L;

    /**
     * Returns "" when the context is missing, external storage is unavailable or canonicalization
     * throws. Callers therefore get paths relative to the filesystem root.
     */
    private static String getAppExternalFilePath() {
        final Context applicationContext = CollectLog.getAppContext();
        if (applicationContext == null) {
            Log.i(TAG, "getAppExternalFilePath context is null");
            return "";
        }
        final File filesDir = applicationContext.getExternalFilesDir(null);
        if (filesDir == null) {
            Log.w(TAG, "getAppExternalFilePath filesDir is null");
            return "";
        }
        String path = "";
        try {
            path = filesDir.getCanonicalPath();
        } catch (IOException exception) {
            Log.e(TAG, "getAppExternalFilePath fail");
        }
        return path;
    }

    /**
     * Uses mkdir rather than mkdirs, so the parent of path must already exist. The provider's
     * delete call is made even when the copy fails, and its outcome is only logged. The return
     * value reflects only the copy.
     */
    private boolean getFgcLogFromCp(final String path) {
        if (CollectLog.getAppContext() == null) {
            Log.e(TAG, "app context is null");
            return false;
        }
        final File file = new File(path);
        if (!file.exists() && !file.mkdir()) {
            Log.w(TAG, "file not exist");
            return false;
        }
        // The same bundle is passed to both the fetch and the delete calls, so the provider sees
        // the same startTime and package both times.
        final Bundle bundle = getFgcCpParam();
        final Uri uri = getFgcLogUri(bundle);
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            Log.e(TAG, "get fgc file cp uri fail");
            return false;
        }
        boolean isCopySuccess = copyUriToPath(uri, path);
        if (!delFgcCpLog(bundle)) {
            Log.e(TAG, "release fgc cp log error");
        }
        return isCopySuccess;
    }

    /**
     * Returns null when the resolver is missing, the provider fails the hash check, the reply
     * bundle is null, "logUri" is empty or the call throws.
     */
    private Uri getFgcLogUri(final Bundle bundle) {
        Uri fgcCpUri = Uri.parse(FGC_URI_PROVIDER);
        try {
            ContentResolver resolver = CollectLog.getAppContext().getContentResolver();
            if (resolver == null) {
                return null;
            }
            // The provider behind the URI is checked with this hash before any call is made to it.
            if (!AppHashUtil.checkCpByHash(fgcCpUri,
                "3517262215D8D3008CBF888750B6418EDC4D562AC33ED6874E0D73ABA667BC3C")) {
                Log.w(TAG, "getFgcLogUri detect fake fgc");
                return null;
            }
            Bundle returnBundle = resolver.call(fgcCpUri,
                METHOD_GET_LOG, null, bundle);
            if (returnBundle == null) {
                Log.e(TAG, "getZipUri bundle invalid");
                return null;
            }
            String uriStr = returnBundle.getString(URI_KEY);
            if (TextUtils.isEmpty(uriStr)) {
                Log.e(TAG, "getZipUri urlStr invalid");
                return null;
            }
            return Uri.parse(uriStr);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "getZipUri failed");
        } catch (Exception exp) {
            Log.e(TAG, "getZipUri error due to:" + exp.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * A reply bundle without "logDeleteRet" yields false, which is Bundle's default for a missing
     * boolean.
     */
    private boolean delFgcCpLog(final Bundle bundle) {
        Uri fgcCpUri = Uri.parse(FGC_URI_PROVIDER);
        try {
            ContentResolver resolver = CollectLog.getAppContext().getContentResolver();
            if (resolver == null) {
                return false;
            }
            Bundle resultBundle = resolver.call(fgcCpUri,
                METHOD_DELETE, null, bundle);
            if (resultBundle == null) {
                return false;
            }
            return resultBundle.getBoolean("logDeleteRet");
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "deleteZip failed");
        } catch (Exception exp) {
            Log.e(TAG, "getZipUri error due to:" + exp.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * With the clock at T, startTime is T minus 432,000,000 ms. The provider also receives this
     * app's package name.
     */
    public Bundle getFgcCpParam() {
        Bundle result = new Bundle();
        long startTime = System.currentTimeMillis() - LOG_DURATION;
        String callerPackage = CollectLog.getAppContext().getPackageName();
        result.putLong("startTime", startTime);
        result.putString("package", callerPackage);
        return result;
    }

    /**
     * The target name is the last segment of the URI path, so "/logs/engine.zip" becomes
     * "engine.zip". FileOutputStream truncates any file already at that name. Data is copied in 1
     * KB chunks.
     */
    private boolean copyUriToPath(final Uri dataUri, final String path) {
        String fileName = SafeString.substring(dataUri.getPath(),
            dataUri.getPath().lastIndexOf(File.separator) + 1);

        final ContentResolver resolver = CollectLog.getAppContext().getContentResolver();
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(dataUri, "r")) {
            if (pfd == null) {
                Log.e(TAG, "openFileDescriptor is null");
                return false;
            }
            try (FileInputStream inStream =
                new FileInputStream(pfd.getFileDescriptor());
                FileOutputStream outputStream = new FileOutputStream(path + File.separator + fileName)) {
                int count;
                byte[] buffer = new byte[1024];
                while ((count = inStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                inStream.close();
                outputStream.flush();
            } catch (IOException exception) {
                Log.e(TAG, "IOException");
                return false;
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException");
            return false;
        }
        return true;
    }

    /**
     * Leaves an empty directory at path. It creates a missing one, or clears and recreates a
     * non-empty one. It returns true straight away when the directory already exists and is empty.
     */
    private boolean createTempFileSuccess(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        String[] uriArray = file.list();
        if (uriArray != null && uriArray.length > 0) {
            deleteDir(file);
            return file.mkdirs();
        }
        return true;
    }

    /**
     * dir.delete only succeeds once its contents are gone, so the contents are removed first.
     */
    private boolean deleteDir(File dir) {
        if (!deleteDirFile(dir)) {
            return false;
        }
        return dir.delete();
    }

    /**
     * The result says only whether the directory could be listed. Failures on individual children
     * are not reported back.
     */
    public boolean deleteDirFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return false;
        }
        if (dir.listFiles() == null) {
            return false;
        }
        for (File file : dir.listFiles()) {
            if (file == null) {
                continue;
            }

            if (file.isFile()) {
                if (!file.delete()) {
                    // When a plain delete fails, the file is renamed and then the delete is tried
                    // again.
                    deleteSingleFile(file);
                }
            } else if (file.isDirectory()) {
                deleteDir(file);
            }
        }
        return true;
    }

    /**
     * The new name is the canonical path with the current millisecond count appended, for example
     * "a.log" becomes "a.log1700000000000".
     */
    private boolean deleteSingleFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            File fileTo = new File(file.getCanonicalPath() + System.currentTimeMillis());
            if (file.renameTo(fileTo)) {
                return fileTo.delete();
            }
        } catch (IOException exception) {
            Log.w(TAG, "deleteSingleFile IOException");
        }
        return false;
    }

    /**
     * Copies the awareness service's runtime URIs into logFilePath/temp, zips them into
     * logFilePath, and always tries to remove temp afterwards.
     */
    public boolean getCALog(String logFilePath) {
        StringBuilder builder = new StringBuilder(logFilePath);
        String tempPath = builder.append(File.separator).append("temp").toString();
        // The finally block deletes temp on every exit, including success, so only the zip
        // remains.
        try {
            if (!createTempFileSuccess(tempPath)) {
                return false;
            }
            if (CollectLog.getAppContext() == null) {
                Log.e(TAG, "app context is null");
                return false;
            }
            Uri hiApiCpUri = Uri.parse(CA_URI_PROVIDER);
            if (!AppHashUtil.checkCpByHash(hiApiCpUri,
                "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C")) {
                Log.w(TAG, "getCALog detect fake CA");
                return false;
            }
            AwarenessManager awarenessManager = new AwarenessManager(CollectLog.getAppContext());
            // Same five-day window as the engine request.
            long startTime = System.currentTimeMillis() - LOG_DURATION;
            Bundle bundle = new Bundle();
            bundle.putLong("startTime", startTime);
            String[] uriArray = awarenessManager.getRuntimeLogs(bundle);
            if (uriArray == null || uriArray.length < 1) {
                Log.e(TAG, "uris is empty");
                return false;
            }
            // Any single failed copy aborts the whole collection, and the partial temp folder is
            // removed.
            for (String uriStr : uriArray) {
                if (!copyUriToPath(Uri.parse(uriStr), tempPath)) {
                    deleteDir(new File(tempPath));
                    return false;
                }
            }
            // 构造压缩文件
            if (!zipFolder(tempPath, logFilePath + File.separator + "com.huawei.hiai_log.zip")) {
                deleteDir(new File(tempPath));
                return false;
            }
            return true;
        } catch (Exception exception) {
            Log.e(TAG, "getCALog meet Exception");
            return false;
        } finally {
            // 删除整个文件夹
            deleteDir(new File(tempPath));
        }
    }

    /**
     * Zips the app's own log directory into "com.huawei.hiscenario_log.zip" under logPath.
     */
    public boolean getScenarioLog(String logPath) {
        String zipFileName = new StringBuilder(logPath).append(File.separator).append("com.huawei.hiscenario_log.zip").toString();
        return zipFolder(SCENARIO_PATH, zipFileName);
    }

    public boolean getFgcLog(String logPath) {
        // From API 30 (R), engine logs are fetched through the content provider. Older releases
        // zip the engine's directory directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.i(TAG, "new android api, will try cp");
            boolean cpResult = getFgcLogFromCp(logPath);
            Log.i(TAG, "fgc cp collect result is " + cpResult);
            return cpResult;
        }
        Log.i(TAG, "old android api, will try files");
        String zipFileName = new StringBuilder(logPath).append(File.separator).append("com.huawei.hilink.framework_log.zip").toString();
        return zipFolder(FGC_PATH, zipFileName);
    }

    /**
     * Entry names are relative to the source's parent, so the folder's own name is the top-level
     * entry. For example, zipping "/a/b/logs" stores "/a/b/logs/x.txt" as "logs/x.txt".
     */
    public boolean zipFolder(String srcFileSting, String zipFileString) {
        try (ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString))) {
            File file = new File(srcFileSting);
            // The parent with a trailing separator and the child name are passed separately, so
            // zipFiles can rebuild the on-disk path by concatenation.
            if (!zipFiles(file.getParent() + File.separator, file.getName(), outZip)) {
                return false;
            }
        } catch (IOException exp) {
            Log.e(TAG, "ZipFolder meet IOException");
            return false;
        }
        return true;
    }

    private boolean zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) {
        if (zipOutputSteam == null) {
            return false;
        }
        try {
            File file = new File(folderString + fileString);
            // If reading fails, the error is only logged and the entry is still closed, so the
            // archive keeps whatever bytes were written.
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(fileString);
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    zipOutputSteam.putNextEntry(zipEntry);
                    int len;
                    byte[] buffer = new byte[4096];
                    while ((len = inputStream.read(buffer)) != -1) {
                        zipOutputSteam.write(buffer, 0, len);
                    }
                } catch (IOException exception) {
                    Log.e(TAG, "inputStream meet IOException");
                }
                zipOutputSteam.closeEntry();
            } else {
                String[] fileList = file.list();
                if (fileList == null) {
                    return false;
                }
                // An empty directory gets an explicit "name/" entry so it still appears in the
                // archive.
                if (fileList.length <= 0) {
                    ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }
                // Each level appends its own name and a separator to the folder prefix, which
                // produces nested entry names such as "logs/sub/file".
                for (String child : fileList) {
                    zipFiles(folderString + fileString + File.separator, child, zipOutputSteam);
                }
            }
        } catch (IOException exp) {
            Log.e(TAG, "ZipFiles meet IOException");
            return false;
        }
        return true;
    }

}
