/*
 * Moves documents between the network, the file system and the picker. downloadFile names a file
 * from the HTTP response through getFileName, creates it under the external download directory
 * through createDownloadFile, and copies the connection's stream into it with a 5 MB cap.
 * getPathFromUri turns a picked Uri into a file path by its authority and scheme, reading the
 * _data column through getDataColumn for download, media and plain content Uris.
 * openDocumentPicker launches the system document picker for a MIME type.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Optional;
import java.util.UUID;

/**
 * Description
 * 文件上传工具类
 */
public class DocumentUtil {
    private static final String TAG = "DocumentUtil";

    private static final int IO_4096 = 4096;

    // 下载文件大小上限 5M
    private static final int MAX_DOWNLOAD_SIZE = 5242880;

    private static final int FILE_PICKER_REQUEST_CODE = 30002;

    private static final String OPENABLE = "android.intent.category.OPENABLE";

    private static final String DOWNLOAD_URI = "content://downloads/public_downloads";

    private static final String GOOGLE_PHOTOS_CONTENT = "com.google.android.apps.photos.content";

    /**
     * Returns an empty, newly created file, or empty Optional if the directory can't be made, the
     * name resolves outside it, an old file can't be deleted, or a SecurityException or
     * IOException occurs.
     */
    public static Optional<File> createDownloadFile(String fileName) {
        try {
            String downloadDir = Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.getDownloadDirName();
            File fileDir = new File(downloadDir);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return Optional.empty();
            }
            File downLoadFile = new File(downloadDir, fileName);
            // A name such as "../a.pdf" resolves to the parent of the download directory and is
            // refused here, before anything is deleted or created.
            if (!isInsideDir(fileDir, downLoadFile)) {
                VaLog.error(TAG, "invalid download file name");
                return Optional.empty();
            }
            // A file of the same name is deleted and recreated, so each download starts from an
            // empty file.
            if (downLoadFile.exists() && !downLoadFile.delete()) {
                return Optional.empty();
            }
            if (!downLoadFile.exists() && !downLoadFile.createNewFile()) {
                VaLog.error(TAG, "createNewFile fail");
                return Optional.empty();
            }
            return Optional.of(downLoadFile);
        } catch (SecurityException | IOException e) {
            VaLog.d(TAG, "ipFileDir exception");
        }
        return Optional.empty();
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The trailing separator keeps a
     * sibling such as Download2/x from matching dir Download, and the length check refuses the
     * directory itself, as a name of "." would give.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }

    /**
     * 从连接中下载文件到本地目录，超过上限后停止写入
     *
     * @param fileUrl       文件地址
     * @param urlConnection 连接
     * @param fileExt       无文件名时使用的后缀
     * @return 本地文件路径
     */
    public static Optional<String> downloadFile(String fileUrl, HttpURLConnection urlConnection, String fileExt) {
        VaLog.d(TAG, "start downloadFile");
        String fileName = getFileName(fileUrl, urlConnection, fileExt);
        Optional<File> downLoadFile = createDownloadFile(fileName);
        if (!downLoadFile.isPresent()) {
            // The try block below has not been entered yet, so its finally can't disconnect; this
            // path does it itself.
            urlConnection.disconnect();
            return Optional.empty();
        }
        try (InputStream inputStream = urlConnection.getInputStream();
             OutputStream files = Files.newOutputStream(downLoadFile.get().toPath())) {
            byte[] bytes = new byte[IO_4096];
            int readNum = inputStream.read(bytes);
            VaLog.debug(TAG, "start write stream");
            int count = 0;
            while (readNum != -1) {
                files.write(bytes, 0, readNum);
                count += readNum;
                // The check follows each write, so the chunk that crosses the cap is kept; with
                // full 4096-byte reads the copy stops after 1280 chunks, exactly 5242880 bytes.
                if (count >= MAX_DOWNLOAD_SIZE) {
                    VaLog.error(TAG, "download length overMax");
                    break;
                }
                readNum = inputStream.read(bytes);
            }
            files.flush();
        } catch (IOException e) {
            VaLog.error(TAG, "write IO exception");
            return Optional.empty();
        } finally {
            urlConnection.disconnect();
        }
        VaLog.d(TAG, "end downloadFile");
        // The path is returned once the file exists, also after a copy that hit the cap.
        return downLoadFile.map(File::getPath);
    }

    /**
     * Picks the name from the Content-Disposition filename, a random UUID plus fileExt when that
     * header lacks "filename=" after its start, or, without the header, the text after the URL's
     * last "/". For example, ".../files/report.pdf" gives "report.pdf", and a URL with no "/" is
     * used whole.
     */
    public static String getFileName(String fileUrl, HttpURLConnection urlConnection, String fileExt) {
        String contentDisposition = urlConnection.getHeaderField("Content-Disposition");
        if (contentDisposition != null) {
            int index = contentDisposition.indexOf("filename=");
            if (index > 0) {
                // The +9 skips "filename=" (9 chars); a quoted value ends at its closing quote, an
                // unquoted one at ";". For example, attachment; filename="a.pdf" gives a.pdf.
                String name = contentDisposition.substring(index + 9).trim();
                if (name.startsWith("\"")) {
                    int end = name.indexOf('"', 1);
                    name = end > 0 ? name.substring(1, end) : name.substring(1);
                } else {
                    int end = name.indexOf(';');
                    name = (end >= 0 ? name.substring(0, end) : name).trim();
                }
                return name;
            }
            return UUID.randomUUID().toString() + fileExt;
        } else {
            return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
    }

    /**
     * 查询uri对应的_data列
     *
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return 文件路径，查询不到时为空串
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads only the first row; a null or empty cursor gives "". getColumnIndexOrThrow throws
        // IllegalArgumentException if the provider has no _data column, and try-with-resources
        // closes the cursor on every path.
        String[] projection = {"_data"};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(columnIndex);
            }
        }
        return "";
    }

    /**
     * 通过URI获得本地文件路径
     *
     * @param context
     * @param uri
     * @return 通过uri获得本地路径
     */
    public static String getPathFromUri(Context context, final Uri uri) {
        VaLog.d(TAG, "uri scheme:{}", uri.getScheme());
        String path = "";
        // Document ids have the form "type:rest"; for external storage, "primary:Download/a.pdf"
        // becomes the external storage root plus "/Download/a.pdf", and "home:" ids go under
        // "/documents/".
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            VaLog.d(TAG, "isDocumentUri, docId:{}", docId);
            if (isExternalStorageDocument(uri)) {
                VaLog.d(TAG, "isExternalStorageDocument");
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else if ("home".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/documents/" + split[1];
                } else {
                    VaLog.d(TAG, "can not find path");
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                VaLog.d(TAG, "isDownloadsDocument");
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse(DOWNLOAD_URI),
                            Long.parseLong(docId));
                    path = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    VaLog.d(TAG, "download docId not numeric");
                }
            } else if (isMediaDocument(uri)) {
                VaLog.d(TAG, "isMediaDocument");
                // An id such as "image:17" queries the images table for _id 17. "document" uses
                // the files Uri, and every other type falls to the audio table.
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("document".equals(type)) {
                    contentUri = MediaStore.Files.getContentUri("external", Long.parseLong(split[1]));
                } else {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                path = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Return the remote address
            path = isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path; any other scheme, or a document Uri of another
            // authority, returns "".
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 判断是否是内置存储空间下载目录的文档
     *
     * @param uri uri
     * @return boolean
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是外部存储的文档
     *
     * @param uri uri
     * @return boolean
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是Google相册的uri
     *
     * @param uri uri
     * @return boolean
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return GOOGLE_PHOTOS_CONTENT.equals(uri.getAuthority());
    }

    /**
     * 判断是否是媒体文档
     *
     * @param uri uri
     * @return boolean
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * A null activity is ignored. The chosen document comes back to that activity's
     * onActivityResult with request code 30002.
     */
    public static void openDocumentPicker(Activity activity, String type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(type);
        intent.addCategory(OPENABLE);
        AmsUtil.startActivityForResultSafely(activity, intent, FILE_PICKER_REQUEST_CODE);
    }
}
