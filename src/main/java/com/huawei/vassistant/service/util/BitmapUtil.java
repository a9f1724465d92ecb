/*
 * Decodes, samples, rotates, crops, scales, merges, compresses, hashes and stores Android bitmaps
 * taken from content URIs, byte arrays or files. Images read through a URI are first measured with
 * bounds-only decodes, which feed a sample size, then decoded in sRGB and turned upright using the
 * MediaStore orientation column. Saving names each file after a hash of the bitmap's full-quality
 * JPEG Base64 text and spreads the files over two directory levels built from the hash's first
 * four characters, so the same image maps to the same path. The class holds no state apart from
 * constants, and every method is static.
 */
package com.huawei.vassistant.service.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.chathistory.ChatConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

/**
 * 功能描述：bitmap工具
 *
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Output ceiling in kilobytes for compressToLimit: recompression continues while the integer
     * count of KB, length / 1024, is above this value. getBitmapFromUri also passes it to
     * decodeSampledBitmap.
     */
    private static final int JPEG_MAX = 1000;

    /**
     * JPEG quality levels chosen by compressToLimit from the bitmap's allocation size.
     */
    private static final int PIXELS_80 = 80;

    private static final int PIXELS_90 = 90;

    private static final int PIXELS_100 = 100;

    /**
     * Largest allowed ratio of the long side to the short side in checkBitmapSize.
     */
    private static final int SCALE_LIMIT = 3;

    /**
     * Shortest side, in pixels, that checkBitmapSize accepts.
     */
    private static final int HEIGHT_LIMIT = 224;

    /**
     * Used as a byte count by compressToLimit (allocation size above which quality starts at 80)
     * and as a pixel area by checkBitmapSize.
     */
    private static final int SIZE_LIMIT = 48000000;

    /**
     * Allocation size in bytes above which compressToLimit starts at quality 90 instead of 100.
     */
    private static final int COMMON_LIMIT = 30000000;

    /**
     * Longest side, in pixels, that checkBitmapSize accepts.
     */
    private static final int MAX_PIXELS = 8000;

    /**
     * Result codes of checkBitmapSize; SCALE_SIZE also serves as the sample size 1 in
     * calculateInSampleSize and adjustSampleSize.
     */
    private static final int INVALID = 3;

    private static final int BIG_SIZE = 2;

    private static final int SCALE_SIZE = 1;

    private static final int VALID = 0;

    private static final int ONE_KILO = 1024;

    /**
     * Fraction of the back bitmap's height that mergeBitmaps uses as the top bitmap's vertical
     * offset.
     */
    private static final float PROPORTION = 0.2f;

    private static final int COMPRESS_TEN = 10;

    /**
     * Factor by which sample sizes are doubled or halved.
     */
    private static final int COMPRESS_SAMPLE_SIZE = 2;

    private static final int LEN_ONE = 1;

    private static final int LEN_TWO = 2;

    /**
     * The shortest hash or name length that the save methods accept, since two directory levels
     * take the first four characters.
     */
    private static final int LEN_FOR = 4;

    private static final String TYPE_IMAGE_GIF = "image/gif";

    /**
     * Substrings that isSafeUri looks for, in lower case, anywhere in the URI text.
     */
    private static final String MEDIA = "media";

    private static final String STORAGE = "storage";

    private static final String DOCUMENT = "document";

    private static final String JPEG = ".jpeg";

    /**
     * File name prefixes: the save methods pick TH_JPEG_ when isHdQuality is true and HD_JPEG_
     * when it is false.
     */
    private static final String HD_PREFIX = "HD_JPEG_";

    private static final String THUMBNAIL_PREFIX = "TH_JPEG_";

    /**
     * getStreamSize
     *
     * @param context context
     * @param currentUri currentUri
     * @return int
     */
    public static int getStreamSize(Context context, Uri currentUri) {
        // Stays 0 when the stream cannot be opened or read. A value read from available() is the
        // stream's estimate of bytes readable without blocking, which need not be the full content
        // length.
        int size = 0;
        try (InputStream inputStream = context.getContentResolver().openInputStream(currentUri)) {
            size = inputStream.available();
            return size;
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
        return size;
    }

    /**
     * getImageSize
     *
     * @param context context
     * @param currentUri currentUri
     * @return Size
     */
    public static Size getImageSize(Context context, Uri currentUri) {
        int width = 0;
        int height = 0;
        try (InputStream stream = context.getContentResolver().openInputStream(currentUri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode reads just the header, so no pixel memory is allocated. If
            // opening the stream throws, the result is 0x0.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException fileNotFoundException) {
            VaLog.error(TAG, "decodeStream: fileNotFoundException");
        }
        return new Size(width, height);
    }

    /**
     * 根据uri旋转位图
     *
     * @param uri 图片的uri
     * @param bitmap bitmap
     * @param context 上下文
     * @return 旋转后的bitmap
     */
    public static Bitmap rotateBitmapByUri(Uri uri, Bitmap bitmap, Context context) {
        VaLog.info(TAG, "getRotatedBitmap");
        int bitmapOrientation = getBitmapOrientation(uri, context);
        // When the orientation is 0 the same bitmap instance is returned. Otherwise the result is
        // a new rotated bitmap and the input is left untouched.
        return bitmapOrientation != 0 ? rotateBitmap(bitmap, bitmapOrientation) : bitmap;
    }

    /**
     * 是否为竖屏
     *
     * @param bitmap bitmap
     * @return boolean
     */
    public static boolean isPortrait(Bitmap bitmap) {
        // A square bitmap counts as portrait.
        return bitmap.getHeight() >= bitmap.getWidth();
    }

    /**
     * 根据宽高判断尺寸是否ok
     *
     * @param width 宽
     * @param height 高
     * @return boolean
     */
    public static boolean isSizeOk(int width, int height) {
        int checkBitmapSize = checkBitmapSize(width, height);
        // Only the VALID (0) code passes. The other codes mark zero dimensions, a short side that
        // is too small, or an extreme ratio or size.
        return checkBitmapSize == VALID;
    }

    /**
     * 根据bitmap判断bitmap尺寸是否ok
     *
     * @param bitmap bitmap
     * @return boolean
     */
    public static boolean isBitmapSizeValid(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int checkBitmapSize = checkBitmapSize(bitmap.getWidth(), bitmap.getHeight());
        return checkBitmapSize == VALID;
    }

    /**
     * bitmap是否无效
     *
     * @param bitmap bitmap
     * @return 是否无效bitmap
     */
    public static boolean isBitmapInvalid(Bitmap bitmap) {
        // Not the inverse of isBitmapValid: this checks for null or recycled, while isBitmapValid
        // checks for null or zero dimensions.
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * uri是否为gif类型
     *
     * @param context 上下文
     * @param uri 图片的uri
     * @return boolean 是gif类型
     */
    public static boolean isGifUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        // The descriptor is opened read-only and closed by try-with-resources. A null descriptor,
        // a missing file, a permission error or an I/O error all produce false.
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                .openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor == null) {
                return false;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            // The MIME type comes from a header-only decode, so this result depends on the file
            // content and not on the URI's extension.
            return TYPE_IMAGE_GIF.equals(options.outMimeType);
        } catch (FileNotFoundException | SecurityException fileNotFoundException) {
            VaLog.error(TAG, "FileNotFoundException");
            return false;
        } catch (IOException ex) {
            VaLog.error(TAG, "IOException");
            return false;
        }
    }

    /**
     * 是否安全uri
     *
     * @param uri uri
     * @return 安全uri
     */
    public static boolean isSafeUri(Uri uri) {
        if (uri != null) {
            String lowerCase = uri.toString().toLowerCase(Locale.ENGLISH);
            return lowerCase.contains(MEDIA) ||
                    lowerCase.contains(STORAGE) ||
                    lowerCase.contains(DOCUMENT);
        }
        return false;
    }

    /**
     * bitmap是否有效
     *
     * @param bitmap bitmap
     * @return bitmap是否有效
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0;
    }

    /**
     * 保存图片文件
     *
     * @param customeDir 自定义路径
     * @param filePath 文件路径
     * @param bitmap bitmap
     */
    public static void saveImageIfAbsent(String customeDir, String filePath, Bitmap bitmap) {
        // 判断文件路径是否存在
        FileUtil.isDirectoryAvailable(customeDir);

        // An existing non-empty regular file is kept as is. A zero-length file or a non-file entry
        // at the path is deleted and then rewritten at JPEG quality 100.
        File file = new File(filePath);
        if (file.isFile() && file.exists() && file.length() != 0) {
            VaLog.warn(TAG, "file already exist");
        } else {
            if (file.exists()) {
                // 如果文件无效，则删除异常文件，再新建
                file.delete();
            }
            boolean res = compressBitmapToFile(bitmap, file, Bitmap.CompressFormat.JPEG);
            VaLog.info(TAG, "image is saved: {}", res);
        }
    }

    /**
     * 根据角度旋转bitmap
     *
     * @param bitmap bitmap
     * @param orientation 角度
     * @return 旋转后的bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // An angle of 0 or a null bitmap returns the input unchanged.
        if (orientation == 0 || bitmap == null) {
            return bitmap;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // createBitmap with a matrix sizes the result to the rotated bounds, so a 90-degree turn
        // of a 400x300 bitmap gives 300x400.
        matrix.postRotate(orientation);
        // width,height are the desired dimensions,true表示动态过程中尽量平滑
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 保存bitmap字节数组
     *
     * @param bitmap bitmap
     * @param imageFilePath 文件路径
     */
    public static void saveBitmapBytes(Bitmap bitmap, String imageFilePath) {
        if (imageFilePath == null || bitmap == null) {
            return;
        }
        // Overwrites any file at the path. The bytes come from compressBitmapToBytes, so they are
        // size-limited JPEG data and not a raw quality-100 encoding.
        try (FileOutputStream fos = new FileOutputStream(imageFilePath)) {
            fos.write(compressBitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG));
        } catch (IOException e) {
            VaLog.error(TAG, "saveBitmapByteArray IOException");
        }
    }

    /**
     * 图片压缩到文件
     *
     * @param source bitmap
     * @param file 文件
     * @param format CompressFormat
     * @return boolean
     */
    public static boolean compressBitmapToFile(Bitmap source, File file,
            Bitmap.CompressFormat format) {
        // A null or recycled bitmap, or a null file, returns false before any file is opened or
        // truncated.
        if (isBitmapInvalid(source) || file == null) {
            VaLog.warn(TAG, "saveImage file is null");
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is fixed at 100 with no size limit. The return value is the result reported
            // by compress, and only an IOException from the stream gives false through the catch.
            boolean result = source.compress(format, 100, out);
            out.flush();
            return result;
        } catch (IOException e) {
            VaLog.error(TAG, "save Image IOException {}", e.getClass());
            return false;
        }
    }

    /**
     * 字节保存到文件
     *
     * @param bytes 待保存字节
     * @param file 文件
     * @return boolean 保存成功
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        // Null bytes return false without creating the file. An empty array creates an empty file
        // and returns true.
        if (bytes == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, bytes.length);
            out.flush();
            return true;
        } catch (IOException e) {
            VaLog.error(TAG, "saveImage byte IOException");
            return false;
        }
    }

    /**
     * 保存图片
     *
     * @param bitmap bitmap
     * @param isHdQuality 是否质量优先
     * @return 文件路径
     */
    public static String saveBitmap(Bitmap bitmap, boolean isHdQuality) {
        return saveImageToDir(bitmap, isHdQuality, ChatConstants.DIALOG_IMAGES_DIR_PATH);
    }

    /**
     * saveBitmapWithBytes
     *
     * @param bytes bytes
     * @param bitmap bitmap
     * @param isHdQuality isHdQuality
     * @return String
     */
    public static String saveBitmapWithBytes(byte[] bytes, Bitmap bitmap, boolean isHdQuality) {
        return saveImageBytesToDir(bytes, bitmap, isHdQuality, ChatConstants.DIALOG_IMAGES_DIR_PATH);
    }

    /**
     * 保存图片(异步)
     *
     * @param bitmap bitmap
     * @param isHdQuality 是否质量优先
     * @param bitmapName 文件名
     * @return 文件路径
     */
    public static String saveImageToDirAsync(
            Bitmap bitmap, boolean isHdQuality, String bitmapName) {
        // Names shorter than four characters are rejected because two two-character directory
        // levels are cut from the start of the name.
        if (TextUtils.isEmpty(bitmapName) || bitmapName.length() < LEN_FOR) {
            VaLog.warn(TAG, "saveImageToFileAsync is empty or length less than 4");
            return "";
        }
        // Example: the name "3fa9c0" gives the directory <images dir>/3f/a9 and the file
        // TH_JPEG_3fa9c0.jpeg when isHdQuality is true.
        String customeDir = ChatConstants.DIALOG_IMAGES_DIR_PATH
                + File.separator
                + bitmapName.substring(0, LEN_TWO)
                + File.separator
                + bitmapName.substring(LEN_TWO, LEN_FOR);
        String filePath = customeDir
                + File.separator
                + (isHdQuality ? THUMBNAIL_PREFIX : HD_PREFIX)
                + bitmapName
                + JPEG;
        VaLog.debug(TAG, "saveImageToFileAsync {}", filePath);
        // The path is returned before the background write has run, so a caller may find the file
        // missing for a while. The bitmap is captured by the task, and if it is recycled before
        // the task runs, compressBitmapToFile refuses it and the failure is only logged.
        AppExecutors.MULTI_POOL.execute(
                () -> saveImageIfAbsent(customeDir, filePath, bitmap), "saveImage");
        return filePath;
    }

    /**
     * 保存bitmap到指定文件目录
     *
     * @param bitmap bitmap对象
     * @param isHdQuality 是否优质图
     * @param rootDir 文件目录
     * @return 文件路径
     */
    public static String saveImageToDir(Bitmap bitmap, boolean isHdQuality, String rootDir) {
        // The name is the hash of the bitmap's quality-100 JPEG Base64 text, so identical pixels
        // lead to the same path and a second save returns the existing file. An invalid bitmap
        // hashes to "", which returns "".
        String bitmapName = hashBitmap(bitmap);
        if (TextUtils.isEmpty(bitmapName) || bitmapName.length() < LEN_FOR) {
            return "";
        }
        String customeDir = rootDir
                + File.separator
                + bitmapName.substring(0, LEN_TWO)
                + File.separator
                + bitmapName.substring(LEN_TWO, LEN_FOR);
        VaLog.debug(TAG, "saveImageToFile {}", customeDir);
        // 判断文件路径是否存在
        FileUtil.isDirectoryAvailable(customeDir);

        File file =
                new File(
                        customeDir,
                        ((isHdQuality ? THUMBNAIL_PREFIX : HD_PREFIX) + bitmapName + JPEG));
        // A non-empty file at the hashed path is reused without comparing its content. An empty
        // file or a non-file entry is replaced.
        if (file.isFile() && file.exists() && file.length() != 0) {
            VaLog.debug(TAG, "file already exist");
            return file.getPath();
        } else {
            if (file.exists()) {
                // 如果文件无效，则删除异常文件，再新建
                file.delete();
            }
            boolean res = compressBitmapToFile(bitmap, file, Bitmap.CompressFormat.JPEG);
            // Returns "" when compression fails, so callers must treat an empty string as failure.
            return res ? file.getPath() : "";
        }
    }

    /**
     * saveImageBytesToDir
     *
     * @param bytes bytes
     * @param bitmap bitmap
     * @param isHdQuality isHdQuality
     * @param rootDir rootDir
     * @return String
     */
    public static String saveImageBytesToDir(
            byte[] bytes, Bitmap bitmap, boolean isHdQuality, String rootDir) {
        // The file name comes from hashing the bitmap, but the content written is the separate
        // bytes array, so both are expected to describe the same image. The bitmap is still
        // compressed once just to compute the hash.
        String bitmapName = hashBitmap(bitmap);
        if (TextUtils.isEmpty(bitmapName) || bitmapName.length() < LEN_FOR) {
            return "";
        }
        String customeDir = rootDir
                + File.separator
                + bitmapName.substring(0, LEN_TWO)
                + File.separator
                + bitmapName.substring(LEN_TWO, LEN_FOR);
        VaLog.debug(TAG, "saveImageToFile {}", customeDir);
        // 判断文件路径是否存在
        FileUtil.isDirectoryAvailable(customeDir);

        File file =
                new File(
                        customeDir,
                        ((isHdQuality ? THUMBNAIL_PREFIX : HD_PREFIX) + bitmapName + JPEG));
        if (file.isFile() && file.exists() && file.length() != 0) {
            VaLog.debug(TAG, "file already exist");
            return file.getPath();
        } else {
            if (file.exists()) {
                // 如果文件无效，则删除异常文件，再新建
                file.delete();
            }
            // Null bytes make writeBytesToFile return false, giving "".
            boolean res = writeBytesToFile(bytes, file);
            return res ? file.getPath() : "";
        }
    }

    /**
     * 设置为srgb颜色
     *
     * @param options options
     */
    public static void setSrgbColorSpace(BitmapFactory.Options options) {
        // Makes the decoder produce sRGB output instead of the image's embedded color space.
        options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * mergeBitmaps
     *
     * @param topBitmap topBitmap
     * @param backBitmap backBitmap
     * @return Bitmap
     */
    public static Bitmap mergeBitmaps(Bitmap topBitmap, Bitmap backBitmap) {
        if (!isBitmapValid(topBitmap) || !isBitmapValid(backBitmap)) {
            return null;
        }
        VaLog.info(TAG, "pass bitmap valid detect");
        // The top bitmap is scaled to the back bitmap's width while keeping its aspect ratio.
        // Example: back 1080x1920 and top 540x300 give a scale of 2.0, a drawn size of 1080x600
        // and an offset of 0.2 * 1920 = 384.
        float scale = backBitmap.getWidth() / (float) topBitmap.getWidth();
        int newW = (int) (topBitmap.getWidth() * scale);
        int newH = (int) (topBitmap.getHeight() * scale);
        int backH = backBitmap.getHeight();
        int backW = backBitmap.getWidth();
        float topTransition = PROPORTION * backH;
        // The result copies the back bitmap's config and size. The back bitmap is drawn first so
        // that the top one covers it from the offset down, and any part past the bottom edge is
        // clipped.
        Bitmap bitmap = Bitmap.createBitmap(backW, backH, backBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(backBitmap, null, new RectF(0, 0, backW, backH), null);
        canvas.drawBitmap(
                topBitmap,
                null,
                new RectF(0, topTransition, newW, newH + topTransition),
                null);
        return bitmap;
    }

    /**
     *  calculateInSampleSize
     * @param options options
     * @param reqWidth reqWidth
     * @param reqHeight reqHeight
     * @return int
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = SCALE_SIZE;
        // Works from the bounds placed in options by a bounds-only decode. The sample stays 1 when
        // neither side exceeds the request, which includes zero bounds from a failed read.
        if (height > reqHeight || width > reqWidth) {
            // 原始宽高的一半
            final int halfHeight = height / COMPRESS_SAMPLE_SIZE;
            final int halfWidth = width / COMPRESS_SAMPLE_SIZE;
            // Doubles the sample while half of each side, divided by it, still reaches the
            // requested size, so the decoded image stays at least as large as the request.
            // Example: 4000x3000 with a 1000x1000 request gives halves of 2000 and 1500. Sample 1
            // passes, so it becomes 2, and 1500/2 = 750 stops it at 2.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                // 每次让压缩比例翻倍
                inSampleSize *= COMPRESS_SAMPLE_SIZE;
            }
        }
        return inSampleSize;
    }

    /**
     *  adjustSampleSize
     * @param inSampleSize inSampleSize
     * @param expectedSize expectedSize
     * @param options options
     * @return int
     */
    public static int adjustSampleSize(int inSampleSize, int expectedSize,
                                        BitmapFactory.Options options) {
        // An expected size of 0 turns the adjustment off.
        if (expectedSize == 0) {
            return inSampleSize;
        }
        Size orignalSize = new Size(options.outWidth, options.outHeight);
        // Halves the sample until both original sides divided by it reach expectedSize, or until
        // it drops to 1. Example: sample 8 on 4000x3000 with expectedSize 1000 goes 8 (375 too
        // small), then 4 (750), then stops at 2 (1500 and 2000).
        while (true) {
            if (inSampleSize == SCALE_SIZE) {
                break;
            }
            if (orignalSize.getHeight() / inSampleSize >= expectedSize
                    && orignalSize.getWidth() / inSampleSize >= expectedSize) {
                break;
            }
            inSampleSize /= COMPRESS_SAMPLE_SIZE;
            // Keeps an odd starting sample such as 3 from halving to 0; it is moved back to 1.
            if (inSampleSize == 0) {
                inSampleSize = SCALE_SIZE;
            }
        }
        return inSampleSize;
    }

    /**
     * clearDirectory
     * @param dir dir
     */
    public static void clearDirectory(File dir) {
        // Deletes only the direct children. A non-empty subdirectory cannot be deleted by
        // File.delete, so it stays and is logged, and a path that is not a directory is ignored.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return;
            }
            for (String child : children) {
                boolean success = new File(dir, child).delete();
                if (!success) {
                    VaLog.debug(TAG, "delete failed, file: {}", child);
                }
            }
        }
    }

    /**
     * scaleBitmap
     * @param bitmap bitmap
     * @param targetSize targetSize
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A bitmap already within targetSize on both sides is returned as the same instance.
        if (width <= targetSize && height <= targetSize) {
            return bitmap;
        }
        //选择缩放依据的边，按照缩放比例计算另外一边的长度,缩放回裁剪尺寸大小
        float scale =
                (width > height) ? targetSize / (float) height : targetSize / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 将bitmap转换为bytesArray
     *
     * @param bitmap bitmap
     * @param format format
     * @return byte[]
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            // Uses the size-limited compression, so the output aims to stay within about 1000 KB.
            compressToLimit(bitmap, outStream, format);
            return outStream.toByteArray();

        } catch (IllegalArgumentException illegalArgumentException) {
            VaLog.error(TAG, "IllegalArgumentException while compressImage");
            // On this exception the caller gets a one-byte array rather than null, so a length
            // check is the only way to tell it from real data.
            return new byte[LEN_ONE];
        } finally {
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * 准备文件夹，保证其存在，根据需求清除内容
     *
     * @param path 待准备文件夹路径
     * @param clearContent 如文件夹存在，是否清除内容
     * @return 操作成功则为true
     */
    public static boolean prepareDirectory(String path, boolean clearContent) {
        // The directory is created with any missing parents. Clearing runs only when requested and
        // uses clearDirectory, which does not recurse.
        File dir = getOrCreateDirectory(path);
        if (dir == null) {
            return false;
        }
        if (clearContent) {
            clearDirectory(dir);
        }
        return true;
    }

    /**
     * 获取或创建文件夹
     *
     * @param path 待创建文件夹路径
     * @return 文件夹实例，创建失败为null
     */
    public static File getOrCreateDirectory(String path) {
        File dir = new File(path);
        // An existing path is returned as is, without checking that it is a directory. null is
        // returned only when mkdirs fails.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 功能描述：裁剪bitmap
     *
     * @param bitmap origin bitmap
     * @param rect region
     * @return 目标区域，裁剪失败返回原始bitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        if (rect == null) {
            return bitmap;
        }
        // The rectangle is clamped to the bitmap. Example: a 100x100 bitmap and the rect (-10, 20,
        // 150, 80) give left 0, top 20, right 100 and bottom 80, which is a 100x60 crop.
        final int left = Math.max(0, rect.left);
        final int top = Math.max(0, rect.top);
        final int right = Math.min(bitmap.getWidth(), rect.right);
        final int bottom = Math.min(bitmap.getHeight(), rect.bottom);
        final int width = right - left;
        final int height = bottom - top;
        // A rectangle that is empty after clamping returns the original bitmap, not null, so
        // callers cannot tell a failed crop by a null check.
        if (width <= 0 || height <= 0) {
            VaLog.error(TAG, "cropBitmap width or height invalid");
            return bitmap;
        }
        // The null matrix and false filter make this a plain sub-region copy with no scaling.
        return Bitmap.createBitmap(bitmap, left, top, width, height, null, false);
    }


    /**
     * 功能描述：裁剪bitmap
     *
     * @param bitmap origin bitmap
     * @param rate float型比例，0.0-1.0
     * @return 裁剪后的bitmap
     */
    public static Bitmap cropBitmapBottom(Bitmap bitmap, float rate) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        // A rate of 1.0 or above, or below 0, gives null rather than the whole bitmap.
        if (rate >= 1.0f || rate < 0f) {
            return null;
        }
        // The rate is the fraction of height kept from the bottom. Example: rate 0.25 on a bitmap
        // 1000 high starts the crop at row 750, keeping 250 rows. A rate of 0 makes the crop
        // height 0, so cropBitmap returns the original bitmap.
        float transRate = 1.0f - rate;
        return cropBitmap(bitmap,
                new Rect(0, (int) (bitmap.getHeight() * transRate), bitmap.getWidth(),
                        bitmap.getHeight()));
    }

    /**
     * 解码图片
     *
     * @param currentUri url
     * @param context 上下文
     * @return 图片bitmap
     */
    public static Bitmap decodeBitmapFromUri(Uri currentUri, Context context) {
        VaLog.debug(TAG, "decodeFile:{}", currentUri);
        // Default options decode at full resolution in the image's own color space. The result is
        // then turned upright through rotateBitmapByUri.
        Bitmap bitmap = decodeBitmapWithOptions(currentUri, new BitmapFactory.Options(), context);
        return bitmap != null ? rotateBitmapByUri(currentUri, bitmap, context) : null;
    }

    /**
     * 功能描述：解析uri
     *
     * @param currentUri uri
     * @param options options
     * @param context 上下文
     * @return bitmap
     */
    public static Bitmap decodeBitmapWithOptions(Uri currentUri,
                                                 BitmapFactory.Options options, Context context) {
        if (currentUri == null) {
            VaLog.warn(TAG, "uri is null");
            return null;
        }
        // Decodes through a read-only file descriptor closed by try-with-resources. Every caught
        // exception, a null descriptor or a failed decode gives null.
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                .openFileDescriptor(currentUri, "r")) {
            if (parcelFileDescriptor == null) {
                VaLog.warn(TAG, "parcelFileDescriptor is null");
                return null;
            }
            // When the options ask for bounds only, this returns null and fills the out fields, so
            // callers doing a full decode must leave inJustDecodeBounds false.
            return BitmapFactory.decodeFileDescriptor(
                    parcelFileDescriptor.getFileDescriptor(), null, options);
        } catch (IOException ex) {
            VaLog.error(TAG, "decodeFile IOException");
            VaLog.debug(TAG, "decodeFile IOException:{}", ex);
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "decodeFile IllegalStateException");
        } catch (SecurityException securityException) {
            VaLog.error(TAG, "decodeFile SecurityException");
            VaLog.debug(TAG, "decodeFile SecurityException:{}", securityException);
        } catch (StringIndexOutOfBoundsException exception) {
            VaLog.error(TAG, "decodeFile StringIndexOutOfBoundsException");
        }
        return null;
    }

    /**
     *  decodeSampledBitmap
     * @param currentUri currentUri
     * @param expectedSize expectedSize
     * @param size size
     * @param context context
     * @return Bitmap
     */
    public static Bitmap decodeSampledBitmap(
            Uri currentUri, @Nullable Size expectedSize, int size,
            Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        setSrgbColorSpace(options);
        // A null expectedSize skips sampling, so the image is decoded at full resolution in sRGB
        // and the size argument is not used.
        if (expectedSize == null) {
            VaLog.warn(TAG, "expectedSize is null");
            return decodeBitmapWithOptions(currentUri, options, context);
        }
        // A separate options object holds the bounds pass so that the real decode options keep
        // inJustDecodeBounds false. This first pass reads through an input stream, and the second
        // opens a file descriptor.
        BitmapFactory.Options tempOption = new BitmapFactory.Options();
        tempOption.inJustDecodeBounds = true;
        decodeBounds(currentUri, tempOption, context);
        int sampleSize =
                calculateInSampleSize(tempOption, expectedSize.getWidth(), expectedSize.getHeight());
        // size acts as a minimum side length and can lower the sample chosen from expectedSize,
        // for example from 4 back to 2.
        sampleSize = adjustSampleSize(sampleSize, size, tempOption);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return decodeBitmapWithOptions(currentUri, options, context);
    }

    /**
     * decodeBounds
     * @param currentUri currentUri
     * @param options options
     * @param context context
     */
    public static void decodeBounds(Uri currentUri, BitmapFactory.Options options, Context context) {
        // If the URI cannot be opened, the options keep their default zero bounds, and a sample
        // size computed from them stays 1.
        try (InputStream stream = context.getContentResolver().openInputStream(currentUri)) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            VaLog.error(TAG, "decodeStream:fileNotFoundException");
        }
    }

    /**
     * 按图片大小选择压缩质量，压缩结果超过限制时逐步降低质量
     *
     * @param image bitmap
     * @param outstr 输出流
     * @param format format
     */
    public static void compressToLimit(
            Bitmap image, ByteArrayOutputStream outstr, Bitmap.CompressFormat format) {
        int compressPrecision = PIXELS_100;
        // The starting quality depends on allocation bytes, not on encoded size. A bitmap of
        // 4000x3000 ARGB_8888 takes 48,000,000 bytes, which is not above SIZE_LIMIT but is above
        // COMMON_LIMIT, so it starts at 90.
        if (image.getAllocationByteCount() > SIZE_LIMIT) {
            compressPrecision = PIXELS_80;
        } else if (image.getAllocationByteCount() > COMMON_LIMIT) {
            compressPrecision = PIXELS_90;
        }
        image.compress(format, compressPrecision, outstr);
        // The loop continues while length / 1024 exceeds 1000, that is from 1,025,024 bytes up.
        // Each pass clears the stream, encodes at the current quality and then lowers the quality
        // by 10 for the next pass. The caller receives only the last encoding.
        while (outstr.toByteArray().length / ONE_KILO > JPEG_MAX) {
            outstr.reset();
            image.compress(format, compressPrecision, outstr);
            compressPrecision -= COMPRESS_TEN;
        }
    }

    /**
     * 创建临时文件
     *
     * @param dirName 临时文件夹名
     * @param clearContent 是否清除文件
     * @return 临时文件名
     */
    public static Optional<String> createTempFile(String dirName, boolean clearContent) {
        // Places the directory under the dialog images path. Only a path is returned, because the
        // file itself is not created.
        return createUniqueTextFile(ChatConstants.DIALOG_IMAGES_DIR_PATH,dirName,clearContent);
    }

    /**
     * 获取随机生成的唯一的文件路径
     *
     * @param baseDir 基础文件夹
     * @param dirName 建议临时文件夹名
     * @param clearContent 是否清除文件
     * @return 唯一的文件路径
     */
    public static Optional<String> createUniqueTextFile(String baseDir, String dirName, boolean clearContent) {
        // Optional.empty means the directory could not be created. The random UUID name makes a
        // clash with an existing file in the directory unlikely.
        String dirPath = baseDir + File.separator + dirName;
        if (!prepareDirectory(dirPath, clearContent)) {
            return Optional.empty();
        }
        String fileName = UUID.randomUUID() + ".txt";
        return Optional.of(dirPath + File.separator + fileName);
    }

    /**
     * hash bitmap
     *
     * @param bitmap bitmap
     * @return hash
     */
    public static String hashBitmap(Bitmap bitmap) {
        // The hash covers a quality-100 JPEG encoding of the bitmap, so it depends on the pixels
        // and on that encoding, not on any source file.
        String bitmapBase64 = getBitmapBase64(bitmap);
        if (TextUtils.isEmpty(bitmapBase64)) {
            VaLog.warn(TAG, "bitmap base64 is empty");
            return "";
        }
        return SHA.sha256Encrypt(bitmapBase64);
    }

    /**
     * 获取图片旋转角度
     *
     * @param currentUri currentUri
     * @param context 上下文
     * @return 旋转角度
     */
    public static int getBitmapOrientation(Uri currentUri, Context context) {
        VaLog.info(TAG, "getBitmapAngelFromUri");
        // URIs that fail the substring check return 0 without querying, so their images are never
        // rotated.
        if (!isSafeUri(currentUri)) {
            VaLog.error(TAG, "is not safe uri");
            return 0;
        }
        int rotation = 0;
        try (Cursor imageCursor = context.getContentResolver()
                .query(
                        currentUri,
                        new String[]{MediaStore.Images.Media.ORIENTATION},
                        null,
                        null,
                        null)) {
            // An unsafe URI, a cursor without columns, an empty cursor, a null cursor or a caught
            // exception all give 0. Otherwise the first row's orientation value, in degrees as
            // stored by MediaStore, is returned.
            if (imageCursor != null && imageCursor.getColumnCount() <= 0) {
                return 0;
            }
            if (imageCursor != null
                    && imageCursor.moveToFirst()
                    && imageCursor.getCount() > 0) {
                rotation = imageCursor.getInt(0);
                VaLog.info(TAG, "angle: {}", rotation);
            }
        } catch (SecurityException securityException) {
            VaLog.error(TAG, "getBitmapAngleFromUri SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "getBitmapAngleFromUri IllegalStateException");
        }
        return rotation;
    }

    /**
     * 获取图片压缩base64
     *
     * @param bitmap bitmap
     * @return base64
     */
    public static String getBitmapBase64(Bitmap bitmap) {
        if (isBitmapInvalid(bitmap)) {
            VaLog.error(TAG, "getBitmapBase64 bitmap is invaild");
            return "";
        }
        // The JPEG is encoded from the bitmap returned by createBitmap(bitmap) rather than from
        // the argument. NO_WRAP keeps the Base64 text on one line, so the hash of that text is not
        // affected by line breaks.
        Bitmap copyBitmap = Bitmap.createBitmap(bitmap);
        try (ByteArrayOutputStream bStream = new ByteArrayOutputStream()) {
            copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            return SafeBase64.encodeToString(bStream.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            VaLog.error(TAG, "getBitmapBase64 IOException {}", e.getClass());
        }
        return "";
    }

    /**
     * 获取Bitmap字节数组
     *
     * @param bitmap bitmap
     * @return byte[]
     */
    public static byte[] getBitmapBytes(Bitmap bitmap) {
        if (bitmap == null) {
            VaLog.warn(TAG, "getBitmapBytes: bitmap is null");
            // A null bitmap gives an empty array rather than null. Other bitmaps are encoded at
            // quality 100 with no size limit, unlike compressBitmapToBytes.
            return new byte[0];
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * 解码图片
     *
     * @param bytes bytes
     * @return Bitmap
     */
    public static Bitmap decodeBitmapFromBytes(byte[] bytes) {
        // Null or empty input returns null without calling the decoder. Data that cannot be
        // decoded also comes back as null from BitmapFactory.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 根据uri获取bitmap
     *
     * @param context 上下文
     * @param currentUri uri
     * @return bitmap
     */
    public static Bitmap getBitmapFromUri(Context context, Uri currentUri) {
        VaLog.debug(TAG, "getBitmapFromUri:{}", currentUri);
        Bitmap bitmap = null;
        try {
            if (context == null) {
                VaLog.warn(TAG, "context is null");
                return null;
            }
            // A null expectedSize means a full-resolution sRGB decode, so OutOfMemoryError is
            // caught here and handled like a failed decode.
            bitmap =
                    decodeSampledBitmap(
                            currentUri, null, JPEG_MAX, context);
        } catch (OutOfMemoryError e) {
            VaLog.error(TAG, "getThumbnailBitmapFromUri OutOfMemoryError");
        }
        if (isBitmapInvalid(bitmap)) {
            VaLog.warn(TAG, "onGalleryResult, bitmap is null.");
            return null;
        }
        // The orientation lookup runs only for a usable bitmap, and the rotated copy replaces the
        // decoded one.
        return rotateBitmapByUri(currentUri, bitmap, context);
    }

    /**
     * 检查图片尺寸
     *
     * @param width 宽
     * @param height 高
     * @return 检查结果
     */
    public static int checkBitmapSize(int width, int height) {
        // Checks run in a fixed order and the first match decides. Zero gives 3, a short side
        // under 224 gives 2, a ratio over 3 or an area over 48,000,000 or a long side over 8000
        // gives 1, and anything else gives 0. Example: 4000x3000 has a ratio of 1.33, an area of
        // 12,000,000 and a long side of 4000, so it gives 0, while 100x500 gives 2.
        if ((height == 0) || (width == 0)) {
            return INVALID;
        }
        if (Math.min(width, height) < HEIGHT_LIMIT) {
            return BIG_SIZE;
        }
        final float portraitScale = (float) height / (float) width;
        final float landscapeScale = (float) width / (float) height;
        final float scale = Math.max(landscapeScale, portraitScale);
        if (scale > SCALE_LIMIT) {
            return SCALE_SIZE;
        }
        if ((width * height) > SIZE_LIMIT
                || Math.max(width, height) > MAX_PIXELS) {
            return SCALE_SIZE;
        }
        return VALID;
    }

    /**
     * 功能描述: uri转换字节数组
     *
     * @param context 上下文
     * @param uri 图片的uri
     * @return byte[]
     */
    public static byte[] readUriBytes(Context context, Uri uri) {
        // Both streams close through try-with-resources. A null input stream or any exception
        // gives null, so callers must check for it before using the array.
        try (InputStream iStream = context.getContentResolver().openInputStream(uri);
                ByteArrayOutputStream bout = new ByteArrayOutputStream()) {
            if (iStream == null) {
                return null;
            }
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until end of stream, so the whole content is held in memory
            // with no size cap.
            while ((len = iStream.read(buf)) != -1) {
                bout.write(buf, 0, len);
            }
            return bout.toByteArray();
        } catch (Exception e) {
            VaLog.error(TAG, "getBytes: exception");
        }
        return null;
    }
}
