/*
 * Turns URIs returned by the system document picker into readable files in the dialog files
 * directory, and downloads URLs into that same directory. getPathFromUri sorts a URI by document
 * authority, then content scheme, then file scheme; unless a path already lies in that directory,
 * the branches end by creating a fresh file with createCacheFile and copying the URI's bytes
 * through copyUriToFile, which caps the copy in writeStreamWithLimit. downloadFile follows the
 * same create-and-copy path for an HttpURLConnection. While it reads, the connection sits in the
 * shared connectionMap, so disconnectConnection can abort it and delete the partial file. A
 * traffic confirmation dialog asks for consent, and the static trafficConfirmed flag remembers the
 * answer for the process.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DocConstants;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.doc.DocLimitBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.MimeTypeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class DocAccessUtil {
    private static final String TAG = "DocAccessUtil";
    private static final String RAW = "raw:";
    private static final String MSF = "msf:";
    private static final int DOWNLOAD_READ_TIMEOUT = 600000;
    private static final int DOWNLOAD_CONNECT_TIMEOUT = 600000;

    /**
     * Keyed by the cache file path of a download in progress. ArrayMap is not thread-safe, so
     * downloadFile and disconnectConnection each touch it only while synchronized on the map
     * itself.
     */
    public static final ArrayMap<String, HttpURLConnection> connectionMap = new ArrayMap<>();
    /**
     * Once the OK button sets this, showTrafficDialog runs the OK task at once without showing a
     * dialog; nothing in this class sets it back to false.
     */
    public static boolean trafficConfirmed = false;

    public static void onTrafficDialogCancel(Runnable trafficDialogCancelTask, DialogInterface dialogInterface) {
        if (trafficDialogCancelTask != null) {
            trafficDialogCancelTask.run();
        }
    }

    /**
     * Runs the cancel task, then dismisses; trafficConfirmed stays unchanged, so the dialog will
     * appear again on the next call.
     */
    public static void onTrafficCancelClicked(Runnable trafficDialogCancelTask, DialogInterface dialogInterface, int i) {
        if (trafficDialogCancelTask != null) {
            trafficDialogCancelTask.run();
        }
        dialogInterface.dismiss();
    }

    /**
     * The OK task runs before the dialog is dismissed and before the flag is set, so an exception
     * from the task leaves the dialog open and the flag false.
     */
    public static void onTrafficOkClicked(Runnable trafficDialogOkTask, DialogInterface dialogInterface, int i) {
        trafficDialogOkTask.run();
        dialogInterface.dismiss();
        trafficConfirmed = true;
    }

    /**
     * The dialog is built on the application context, not an activity, so it needs an explicit
     * window type (set below) to be shown at all.
     */
    public static void showTrafficDialog(Runnable trafficDialogOkTask, Runnable trafficDialogCancelTask) {
        if (trafficConfirmed) {
            trafficDialogOkTask.run();
        } else {
            VaLog.d(TAG, "showTrafficDialog");
            // 创建AlertDialog
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(AppConfig.getAppContext(), R.style.VaThemeDialog);
            AlertDialog createdAlertDialog = alertDialogBuilder.create();
            createdAlertDialog.setTitle(getStringById(R.string.summary_traffic_reminder));
            createdAlertDialog.setMessage(getStringById(R.string.summary_traffic_send_desc));

            // 点击取消
            createdAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getStringById(R.string.alert_dialog_cancel),
                    (dialogInterface, i) -> onTrafficCancelClicked(trafficDialogCancelTask, dialogInterface, i));
            // 点击确定
            createdAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getStringById(R.string.button_ok),
                    (dialogInterface, i) -> onTrafficOkClicked(trafficDialogOkTask, dialogInterface, i));
            // Back or outside-touch cancellation runs the same cancel task as the Cancel button;
            // Android already dismisses a cancelled dialog, so no dismiss call is needed here.
            createdAlertDialog.setOnCancelListener(dialogInterface -> onTrafficDialogCancel(trafficDialogCancelTask, dialogInterface));

            // 设置处于锁屏状态时应该显示的对话框类型，当前设置为keyguard界面显示对话框
            if (createdAlertDialog.getWindow() != null) {
                // While the device is locked, the keyguard dialog type lets the prompt appear
                // above the lock screen; otherwise it is shown as an application overlay.
                createdAlertDialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked()
                        ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                        : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            // AlertDialog creates its buttons only when shown, so the positive button must be
            // fetched and styled after show().
            createdAlertDialog.show();
            // 设置按钮样式
            Button button = createdAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(alertDialogBuilder.getContext().getResources().getColor(R.color.white, null));
                button.setBackground(alertDialogBuilder.getContext().getResources().getDrawable(R.drawable.hiad_app_allow_install_dialog_btn_bg, null));
            }
        }
    }

    /**
     * Copies in 4 KiB chunks until end of stream or until the byte cap is reached. Stopping at the
     * cap raises no error: the method returns normally, and callers treat the truncated output as
     * complete. The cap is checked after each write, so the output can exceed it by less than one
     * buffer.
     */
    public static void writeStreamWithLimit(@NonNull InputStream stream, @NonNull OutputStream fos) throws IOException {
        final int bufLen = 4 * 1024;
        byte[] buf = new byte[bufLen];
        int downloadSize = 0;
        int read = stream.read(buf);
        int maxSize;
        String limitStr = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY
                .getString("UPLOAD_FILE_TYPE_AND_SIZE", "");
        VaLog.verbose(TAG, "limitStr:{}", limitStr);
        // The stored value is a JSON list of DocLimitBean entries whose sizes are in MB; only the
        // largest size matters here.
        List<DocLimitBean> limitList = GsonUtils.fromJsonSanitizedWithType(limitStr,
                new TypeToken<List<DocLimitBean>>() {}.getType());
        if (limitList == null || limitList.isEmpty()) {
            VaLog.i(TAG, "read UPLOAD_FILE_TYPE_AND_SIZE is null");
            // Without configuration the cap is 209715200 bytes, i.e. 200 × 1048576.
            maxSize = 209715200;
        } else {
            List<Integer> sizeList = new ArrayList<>();
            for (DocLimitBean item : limitList) {
                sizeList.add(item.getSize());
            }
            // Example: sizes [10, 100] give (100 + 50) × 1048576 = 157286400 bytes.
            int maxSize1 = Collections.max(sizeList);
            // 预留50M的空间, 单位为MB
            maxSize = (maxSize1 + 50) * 1048576;
        }
        VaLog.verbose(TAG, "start write stream");
        while (read != -1) {
            fos.write(buf, 0, read);
            downloadSize += read;
            if (downloadSize >= maxSize) {
                VaLog.error(TAG, "download length overMax,count:{},maxSize:{}", downloadSize, maxSize);
                break;
            }
            read = stream.read(buf);
        }
        fos.flush();
        VaLog.verbose(TAG, "end write stream");
    }

    /**
     * Returns the destination's canonical path on success, or "" after any exception; a partly
     * written destination is not deleted here.
     */
    public static String copyUriToFile(Context context, @NonNull File destinationFile, Uri sourceUri) {
        String parsedPath = "";
        try (InputStream stream = context.getContentResolver().openInputStream(sourceUri);
             OutputStream fos = Files.newOutputStream(destinationFile.toPath())) {
            writeStreamWithLimit(stream, fos);
            parsedPath = destinationFile.getCanonicalPath();
        } catch (IOException | SecurityException e) {
            VaLog.error(TAG, "getFilePathBySaveLocal IO error.");
        } catch (Exception e) {
            VaLog.error(TAG, "saveFileToLocal exception:{}", e.getClass());
        }
        return parsedPath;
    }

    /**
     * Ensures the dialog files directory exists, then returns a newly created empty file with the
     * given name. Any failure, including being unable to remove an older file of the same name,
     * yields an empty Optional.
     */
    public static Optional<File> createCacheFile(String newFileName) {
        try {
            File parentDir = new File(ChatConstants.DIALOG_FILES_DIR_PATH);
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                return Optional.empty();
            }
            File childFile = new File(ChatConstants.DIALOG_FILES_DIR_PATH, newFileName);
            // An existing file with this name is deleted rather than reused, so earlier content
            // can never leak into a new copy.
            if (childFile.exists() && !childFile.delete()) {
                return Optional.empty();
            }
            if (!childFile.exists() && !childFile.createNewFile()) {
                VaLog.error(TAG, "createNewFile fail");
                return Optional.empty();
            }
            return Optional.of(childFile);
        } catch (SecurityException | IOException e) {
            VaLog.d(TAG,"ipFileDir exception");
            return Optional.empty();
        }
    }

    public static String getStringById(int resId) {
        return AppConfig.getAppContext().getString(resId);
    }

    /**
     * Removes the entry under the lock but disconnects outside it. The key is the cache file path,
     * so that file is deleted too. With no entry (download finished or never registered), nothing
     * happens. The aborted read in downloadFile then throws, and its catch block reports failure.
     */
    public static void disconnectConnection(String appendedName) {
        VaLog.d(TAG, "disconnectHttpUrlConnection");
        HttpURLConnection connection;
        synchronized (connectionMap) {
            connection = connectionMap.remove(appendedName);
        }
        if (connection != null) {
            connection.disconnect();
            com.huawei.vassistant.base.util.FileUtil.deleteFileOrDirectory(appendedName);
        }
    }

    /**
     * Performs blocking network and file I/O on the calling thread. Callback codes: -11 start
     * failed (bad name or no cache file), -10 started with the cache path, -13 finished, -12
     * failed. Every path ends with the connection disconnected. Both timeouts are 600000 ms, i.e.
     * ten minutes.
     */
    public static void downloadFile(String downloadUrl, HttpURLConnection connection, String fileName,
        DownloadFileCallback downloadFileCb) {
        String parsedFileName = fileName;
        String appendedName = "";
        int readTimeoutMilliseconds = DOWNLOAD_READ_TIMEOUT;
        int connectionTimeoutMilliseconds = DOWNLOAD_CONNECT_TIMEOUT;
        // Optional.of throws NullPointerException for a null connection, so a null argument fails
        // here before anything else happens.
        Optional.of(connection).get().setReadTimeout(readTimeoutMilliseconds);
        Optional.of(connection).get().setConnectTimeout(connectionTimeoutMilliseconds);
        VaLog.d(TAG, "start downloadFile");
        if (TextUtils.isEmpty(fileName)) {
            // With no caller-supplied name, one is guessed from the URL and the response's content
            // type.
            parsedFileName = guessDownloadFileName(downloadUrl, connection.getContentType());
        }
        if (!TextUtils.isEmpty(parsedFileName) && FileUtil.isValidFileName(parsedFileName)) {
            appendedName = appendTimestampToName(parsedFileName);
            Optional<File> parsedFile = createCacheFile(appendedName);
            if (!parsedFile.isPresent()) {
                connection.disconnect();
                downloadFileCb.onDownloadStart(-11, parsedFileName, "");
                return;
            }
            // From here appendedName is the full cache path; it serves as the connectionMap key
            // and is passed to every later callback.
            appendedName = parsedFile.map(File::getPath).get();
            downloadFileCb.onDownloadStart(-10, parsedFileName, appendedName);
            // Registered before the stream is opened, so disconnectConnection can interrupt a read
            // that is still blocked.
            synchronized (connectionMap) {
                connectionMap.put(appendedName, connection);
            }
            try (InputStream inputStream = connection.getInputStream();
                 OutputStream outputStream = Files.newOutputStream(parsedFile.get().toPath())) {
                writeStreamWithLimit(inputStream, outputStream);
                // Also reached when writeStreamWithLimit stopped at its cap, so a truncated file
                // is reported as finished.
                downloadFileCb.onDownloadResult(-13, parsedFileName, appendedName);
            } catch (Exception e) {
                VaLog.error(TAG, "downloadFile exception:{}", e.getClass());
                // The partial file is deleted before -12 is reported, so the path handed to the
                // callback no longer exists.
                com.huawei.vassistant.base.util.FileUtil.deleteFileOrDirectory(parsedFile.get().getPath());
                downloadFileCb.onDownloadResult(-12, parsedFileName, appendedName);
            } finally {
                connection.disconnect();
                synchronized (connectionMap) {
                    // Removed in finally, so the map never keeps a connection once its download
                    // has ended.
                    connectionMap.remove(appendedName);
                }
            }
            VaLog.d(TAG, "end downloadFile");
        } else {
            VaLog.error(TAG, "invalid fileName");
            connection.disconnect();
            downloadFileCb.onDownloadStart(-11, "", "");
        }
    }

    /**
     * Inserts "_" and the current time in milliseconds before the last dot: "report.pdf" becomes
     * "report_<millis>.pdf", and "a.tar.gz" becomes "a.tar_<millis>.gz".
     */
    public static String appendTimestampToName(String fileNameToParse) {
        int dotPosition = fileNameToParse.lastIndexOf('.');
        String prefix = fileNameToParse.substring(0, dotPosition);
        String suffix = fileNameToParse.substring(dotPosition);
        // 文件名重命名添加时间戳，防止文件名重复被覆盖
        return new StringBuilder(prefix).append("_").append(System.currentTimeMillis()).append(suffix).toString();
    }

    /**
     * "/a/b/c.txt" gives "c.txt"; input without a separator comes back unchanged; null or empty
     * gives "".
     */
    public static String getFileNameFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int lastIndex = filePath.lastIndexOf(File.separator);
        if (lastIndex != -1) {
            return filePath.substring(lastIndex + 1);
        }
        return filePath;
    }

    /**
     * Guesses a name from the URL alone, with no disposition or MIME hints. It then appends the
     * MIME type's extension only if that text appears nowhere in the name, case-insensitively.
     * With extension "pdf", "report.bin" becomes "report.bin.pdf", but "pdf_report.bin" stays
     * unchanged because the test is a substring match.
     */
    public static String guessDownloadFileName(String downloadUrl, String contentType) {
        String parsedFileName = URLUtil.guessFileName(downloadUrl, null, null);
        String extensionByMime = MimeTypeUtil.getExtensionForMime(contentType);
        if (!TextUtils.isEmpty(parsedFileName) && !TextUtils.isEmpty(extensionByMime)
                && !parsedFileName.toLowerCase(Locale.ROOT).contains(extensionByMime.toLowerCase(Locale.ROOT))) {
            parsedFileName += "." + extensionByMime.toLowerCase(Locale.ROOT);
        }
        return parsedFileName;
    }

    /**
     * Reads a single column from the first matching row: DISPLAY_NAME when useDisplayName is set,
     * otherwise DATA. It returns "" for a null or empty cursor and after any exception; a null
     * column value is returned as null.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs,
            boolean useDisplayName) {
        String dataColumn = useDisplayName ? MediaStore.MediaColumns.DISPLAY_NAME : MediaStore.MediaColumns.DATA;
        String[] queryFileProjection = {dataColumn};
        try (Cursor cursor = context.getContentResolver().query(uri, queryFileProjection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(
                    useDisplayName ? MediaStore.MediaColumns.DISPLAY_NAME : dataColumn);
                return cursor.getString(columnIndex);
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "getDataColumn IllegalStateException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "getDataColumn SecurityException");
        } catch (SQLException e) {
            VaLog.error(TAG, "getDataColumn SQLException");
        } catch (Exception e) {
            VaLog.error(TAG, "getDataColumn Exception:{}", e.getClass());
        }
        return "";
    }

    /**
     * Rewrites the URI path onto the external storage root by replacing its first segment, e.g.
     * "/external_files/Download/a.pdf" becomes root + "/Download/a.pdf". A path with no second
     * slash becomes "". If that file does not exist, the DATA column is queried instead.
     */
    public static String resolveContentUriPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String filePath = uri.getPath();
        String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!filePath.startsWith(externalStorage)) {
            int indexLeftSlash = filePath.indexOf(File.separator, 1);
            filePath = indexLeftSlash == -1 ? "" : externalStorage + filePath.substring(indexLeftSlash);
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            String dataColumnPath = queryDataColumn(context, uri, selection, selectionArgs, false);
            if (!TextUtils.isEmpty(dataColumnPath)) {
                filePath = dataColumnPath;
            }
        }
        // An empty result is returned as "", and a file already inside the dialog files directory
        // is returned without copying.
        if (TextUtils.isEmpty(filePath)
            || (filePath.startsWith(ChatConstants.DIALOG_FILES_DIR_PATH) && new File(filePath).exists())) {
            return filePath;
        }
        // The resolved path only supplies the file name; the bytes are always read from the
        // original URI.
        return createCacheFile(getFileNameFromPath(filePath)).map(f -> copyResolvedUri(context, uri, f)).orElse("");
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Only the external storage, downloads and media providers are handled. Any other authority
     * yields "", and getPathFromUri then falls back to scheme handling.
     */
    public static String resolveDocumentUri(Context context, Uri documentUri) {
        String docId = DocumentsContract.getDocumentId(documentUri);
        VaLog.d(TAG, "isDocumentUri, docId:{}", docId);
        if (TextUtils.isEmpty(docId)) {
            return "";
        }
        if (isExternalStorageDocument(documentUri)) {
            VaLog.d(TAG, "isExternalStorageDocument");
            return resolveExternalStorageDocument(context, documentUri, docId);
        }
        if (isDownloadsDocument(documentUri)) {
            VaLog.d(TAG, "isDownloadsDocument");
            return resolveDownloadsDocument(context, docId, documentUri);
        }
        if (isMediaDocument(documentUri)) {
            VaLog.d(TAG, "isMediaDocument");
            return resolveMediaDocument(context, docId);
        }
        return "";
    }

    public static String copyFileSchemeUri(Context context, Uri uri, File destinationFile) {
        return copyUriToFile(context, destinationFile, uri);
    }

    public static String copyResolvedUri(Context context, Uri uri, File destinationFile) {
        return copyUriToFile(context, destinationFile, uri);
    }

    public static String copyPrimaryStorageDocument(Context context, Uri uri, File parsedFile) {
        return copyUriToFile(context, parsedFile, uri);
    }

    /**
     * Only "primary" volume IDs are accepted, e.g. "primary:Download/a.pdf" names the copy
     * "a.pdf". Other volumes yield "". The built path only supplies the name.
     */
    public static String resolveExternalStorageDocument(Context context, Uri uri, String docId) {
        String[] split = docId.split(":");
        if (!docId.contains(":") || split.length <= 1 || !"primary".equalsIgnoreCase(split[0])) {
            return "";
        }
        String filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
        return createCacheFile(getFileNameFromPath(filePath)).map(f -> copyPrimaryStorageDocument(context, uri, f)).orElse("");
    }

    public static String copyRawDocument(Context context, Uri uri, File parsedFile) {
        return copyUriToFile(context, parsedFile, uri);
    }

    public static String resolveDownloadsDocument(Context context, String docId, Uri uri) {
        Uri contentUri = Uri.parse("content://downloads/public_downloads");
        if (docId.startsWith(RAW)) {
            return createCacheFile(getFileNameFromPath(docId.replaceFirst(RAW, "")))
                    .map(f -> copyRawDocument(context, uri, f))
                    .orElse("");
        }
        if (docId.startsWith(MSF)) {
            String[] msfIdSplit = docId.split(":");
            if (msfIdSplit.length > 1) {
                docId = msfIdSplit[1];
                contentUri = Uri.parse("content://media/external/file");
            }
        }
        return resolveContentUriPath(context,
            ContentUris.withAppendedId(contentUri, NumberUtil.parseLongOrDefault(docId, -1L)), null, null);
    }

    /**
     * The type before the colon picks the collection: "image" uses the images collection,
     * "document" the files collection with the ID appended, and any other type the audio
     * collection. Every case also filters by "_id" equal to the text after the colon.
     */
    public static String resolveMediaDocument(Context context, String docId) {
        String[] pathSplit = docId.split(":");
        if (!docId.contains(":") || pathSplit.length <= 1) {
            return "";
        }
        Uri contentUri;
        if ("image".equals(pathSplit[0])) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("document".equals(pathSplit[0])) {
            contentUri = MediaStore.Files.getContentUri("external",
                    NumberUtil.parseLongOrDefault(pathSplit[1], -1L));
        } else {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return resolveContentUriPath(context, contentUri, "_id=?", new String[] {pathSplit[1]});
    }

    /**
     * openDocumentPicker
     *
     * @param activity 启动临时页面自维护的activity
     */
    public static void openDocumentPicker(Activity activity) {
        // The MIME list goes in EXTRA_MIME_TYPES, and setType gets the same types joined by "|".
        // The trailing separator is trimmed, and Math.max keeps an empty list from producing a
        // negative substring end. The picked URI arrives in the activity's result with request
        // code 30002.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] allSupportedMimeTypes = DocConstants.MimeType.ALL_SUPPORTED_MIME_TYPES;
        intent.putExtra(Intent.EXTRA_MIME_TYPES, allSupportedMimeTypes);
        StringBuilder allSupportedMimeTypesStr = new StringBuilder();
        for (String i : allSupportedMimeTypes) {
            allSupportedMimeTypesStr.append(i);
            allSupportedMimeTypesStr.append("|");
        }
        intent.setType(allSupportedMimeTypesStr.toString().substring(0,
                Math.max(0, allSupportedMimeTypesStr.length() - 1)));
        AmsUtil.startActivityForResultSafely(activity, intent, 30002);
    }

    /**
     * getPathFromUri
     *
     * @param context 上下文
     * @param uri     URI
     * @return 根据uri获取path
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Document URIs are tried first. If that yields "", content URIs go through
        // resolveContentUriPath, file URIs are copied into the cache, and any other scheme yields
        // "". Non-empty results name a file created in, or already found under, the dialog files
        // directory.
        VaLog.d(TAG, "uri scheme:{}", uri.getScheme());
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String parsedPath = resolveDocumentUri(context, uri);
            if (!TextUtils.isEmpty(parsedPath)) {
                return parsedPath;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return resolveContentUriPath(context, uri, null, null);
        }
        return ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())
                ? createCacheFile(getFileNameFromPath(uri.getPath())).map(f -> copyFileSchemeUri(context, uri, f)).orElse("") : "";
    }
}
