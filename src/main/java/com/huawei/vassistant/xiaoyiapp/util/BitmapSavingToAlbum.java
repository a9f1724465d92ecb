/*
 * Saves an image into the media store's external image collection and writes its bytes there.
 * saveBitmapData drives one save. It stores the bytes, the bitmap, a timestamped title and a file
 * path in the public fields, and toContentValues and insertContent turn those fields into a row.
 * It then writes the bytes through the returned Uri and adds an EXIF original-date tag and a
 * security level to the file. The fields must be filled before toContentValues runs, and
 * isWriteFailed carries the outcome of writeBytesToUri back to the caller. The Pictures helpers
 * are entry points that fix the target folder.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Bitmap to Gallery
 *
 */
public class BitmapSavingToAlbum {
    private static final String TAG = "BitmapSavingToAlbum";
    private static final String DEFAULT_IMAGE_FORMAT = ".jpg";
    private static final String EXIF_MIME_TYPE = "image/jpeg";
    /**
     * Capture time in epoch milliseconds; it fills DATE_TAKEN, DATE_MODIFIED (in seconds) and the
     * EXIF date, so all three agree.
     */
    public long dateTakenMillis = 0L;

    /**
     * Supplies the width and height columns; toContentValues dereferences it and imageBytes, so
     * both must be set first.
     */
    public Bitmap bitmap = null;
    public String title = "";
    /**
     * Absolute target path written to the DATA column and later passed to the security-level call.
     */
    public String filePath = "";
    /**
     * Encoded bytes written to the Uri; their length fills the SIZE column.
     */
    public byte[] imageBytes;

    /**
     * Set by writeBytesToUri when opening or writing fails, and read by saveBitmapData right after
     * that call.
     */
    private boolean isWriteFailed = false;

    /**
     * Builds the media row from the current fields; DATE_MODIFIED is stored in seconds, so 1234567
     * ms becomes 1234, and ORIENTATION is fixed at 0.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues(14);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + DEFAULT_IMAGE_FORMAT);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTakenMillis);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTakenMillis / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, EXIF_MIME_TYPE);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
        values.put(MediaStore.Images.ImageColumns.SIZE, imageBytes.length);
        // Width and height come from the bitmap, not from the encoded bytes, and go in under plain
        // string keys.
        values.put("width", bitmap.getWidth());
        values.put("height", bitmap.getHeight());

        return values;
    }

    /**
     * Appends extra directly to the external storage root, so it needs leading and trailing
     * slashes; with the Pictures folder used below the result is root, that folder, the title and
     * ".jpg". Errors while creating the directory are only logged, and the path is still returned.
     */
    public final String buildFilePath(String extra) {
        String baseDirectory = null;
        try {
            baseDirectory = Environment.getExternalStorageDirectory().getPath() + extra;
            FileUtil.createDirectory(baseDirectory);
            VaLog.debug(TAG, "external storage, image path is {}", baseDirectory);
        } catch (Exception e) {
            VaLog.error(TAG, "Exception {}", e.getClass());
        }

        return baseDirectory + title + DEFAULT_IMAGE_FORMAT;
    }

    /**
     * Inserts the current fields as a row in the external image collection; null means the insert
     * failed.
     */
    public final Uri insertMediaUri() {
        ContentValues contentValues = toContentValues();
        return insertContent(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), contentValues);
    }

    /**
     * Produces the prefix, an underscore and a 17-digit local timestamp down to milliseconds, so
     * two saves with the same prefix get distinct titles unless they fall in the same millisecond.
     */
    public final String makeTitle(String prefix) {
        String date =
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis());
        return String.format("%s_%s", prefix, date);
    }

    public final Uri insertContent(Uri contentUri, ContentValues values) {
        Uri result = null;
        // ContentResolver.insert returns null when no row was created; the null is logged and
        // handed back for the caller to check.
        result = AppConfig.getAppContext().getContentResolver().insert(contentUri, values);
        if (result == null) {
            VaLog.error(TAG, "Fail to insert uri: uri is null");
        }
        return result;
    }

    /**
     * Save bitmap to path.
     *
     * @param bitmap   bitmap to be saved
     * @param baseName save image filename
     * @param path     directory below the external storage
     * @return is save bitmap success
     */
    public boolean saveBitmap(Bitmap bitmap, String baseName, String path) {
        // Encodes through the BitmapUtil of the service package, not the one in this package; a
        // null result makes saveBitmapData return false.
        byte[] data = com.huawei.vassistant.service.util.BitmapUtil.getBitmapBytes(bitmap);
        return saveBitmapData(data, bitmap, baseName, path);
    }

    /**
     * Save bitmap bytes to path.
     *
     * @param data   bitmap bytes data
     * @param bitmap bitmap to be saved
     * @param title  save image filename
     * @param dir    directory below the external storage
     * @return is save bitmap data success
     */
    public boolean saveBitmapData(byte[] data, Bitmap bitmap, String title, String dir) {
        if (bitmap == null || data == null) {
            VaLog.error(TAG, "bitmap or bytes is null");
            return false;
        }
        // Fields are set before insertMediaUri because toContentValues reads them; buildFilePath
        // must come after makeTitle, since the path ends in the new title.
        this.imageBytes = data;
        this.dateTakenMillis = System.currentTimeMillis();
        this.bitmap = bitmap;
        this.title = makeTitle(title);
        this.filePath = buildFilePath(dir);

        // Without a row there is no Uri to write to, so the save stops here with nothing written.
        Uri mediaUri = insertMediaUri();
        if (mediaUri == null) {
            VaLog.i(TAG, "mediaUri is null");
            return false;
        }
        // EXIF failures are only logged inside the call below; a failed write removes the row and
        // returns false.
        writeBytesToUri(mediaUri, imageBytes);
        if (isWriteFailed) {
            // Removes the row just inserted so the media store keeps no entry whose file was not
            // written.
            AppConfig.getAppContext().getContentResolver().delete(mediaUri, null, null);
            return false;
        }
        // set extra parameters for photos
        setExifAttribute(mediaUri, ExifInterface.TAG_DATETIME_ORIGINAL,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dateTakenMillis));
        // Raise the security level of the stored photos
        HwSfpPolicyUtil.setSecurityLevel(filePath, "S3", 0);
        // Reached once the bytes are written; the EXIF and security-level steps above do not
        // change the result.
        return true;
    }

    /**
     * Save bitmap to Pictures path
     *
     * @param bitmap   bitmap to be saved
     * @param baseName save image filename
     * @return is save bitmap to Pictures success
     */
    public boolean saveBitmapToPictures(Bitmap bitmap, String baseName) {
        return saveBitmap(bitmap, baseName, "/Pictures/XiaoYi/");
    }

    /**
     * Save bitmap bytes to Pictures path
     *
     * @param data     bitmap bytes data
     * @param baseName save image filename
     * @return is save bitmap bytes data to Pictures success
     */
    public boolean saveBytesToPictures(byte[] data, String baseName) {
        if (data == null) {
            return false;
        }
        // BitmapFactory returns null for bytes it cannot decode, and saveBitmapData then returns
        // false before touching storage.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return saveBitmapData(data, bitmap, baseName, "/Pictures/XiaoYi/");
    }

    /**
     * set extra parameters for saved photos
     *
     * @param uri   photo path uri
     * @param tag   extra parameters type
     * @param value extra parameters value
     */
    public final void setExifAttribute(Uri uri, String tag, String value) {
        // Does nothing for a null Uri or an empty tag or value. The file is opened read-write
        // because ExifInterface rewrites the tags in the same file through the descriptor.
        if (uri == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(value)) {
            VaLog.d(TAG, "uri is null or tag or description is empty");
            return;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    AppConfig.getAppContext().getContentResolver().openFileDescriptor(uri, "rw");
            if (parcelFileDescriptor == null) {
                VaLog.d(TAG, "parcelFileDescriptor is null");
                return;
            }
            ExifInterface exifInterface = new ExifInterface(parcelFileDescriptor.getFileDescriptor());
            exifInterface.setAttribute(tag, value);
            exifInterface.saveAttributes();
        } catch (SecurityException securityException) {
            VaLog.error(TAG, "setJpegImageUriExifInterfaceMessage SecurityException");
        } catch (IOException ioException) {
            VaLog.error(TAG, "setJpegImageUriExifInterfaceMessage IOException");
        } finally {
            // Runs on every path, including the early return for a null descriptor, where
            // closeSilently does nothing.
            closeSilently(parcelFileDescriptor);
        }
    }

    /**
     * Close failures are logged and swallowed, so they cannot replace the caller's exception or
     * result.
     */
    private void closeSilently(ParcelFileDescriptor fd) {
        try {
            if (fd != null) {
                fd.close();
            }
        } catch (IOException t) {
            VaLog.error(TAG, "closeSilently got exception: {}", t.getClass());
        }
    }

    public final void writeBytesToUri(Uri uri, byte[] bytes) {
        // Reset first so a failure from an earlier save on this instance does not carry into this
        // one.
        isWriteFailed = false;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // The "wa" mode opens the Uri for writing in append mode.
            outputStream = AppConfig.getAppContext().getContentResolver().openOutputStream(uri, "wa");
            dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.write(bytes, 0, bytes.length);
            dataOutputStream.flush();
        } catch (FileNotFoundException e) {
            isWriteFailed = true;
            VaLog.error(TAG, "writeToFile fail: FileNotFoundException {}", e.getClass());
        } catch (IOException ioException) {
            isWriteFailed = true;
            VaLog.error(TAG, "writeToFile fail: {}", ioException.getClass());
        } finally {
            // Closing the wrapper also closes the underlying stream, so only one of the two is
            // closed; the raw stream is closed directly only when the wrapper was never created.
            // Close errors are logged but do not set isWriteFailed.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    VaLog.error(TAG, "writeToFile fail: fail to close data output stream {}", e.getClass());
                }
            } else if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    VaLog.error(TAG, "writeToFile fail: fail to close data output stream {}", e.getClass());
                }
            }
        }
    }
}
