/*
 * Scans the device media store for images and videos on background threads and groups them for a
 * feedback attachment picker. The results go into a map keyed by parent folder name, plus an
 * all-pictures list and an all-videos list stored under localized titles. initImage resets the
 * shared folder map and then queues one picture task and one video task. Each task claims its
 * running flag under a shared lock, builds a private folder map from a cursor, and merges it into
 * the shared map under the same lock. The static take mode decides which tasks scan and which
 * merge calls the listener. The single shared instance also holds the user's checked items, a
 * result flag and a downscaled placeholder bitmap.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取本地相册
 *
 */
public class LocalImageHelper {
    /**
     * Initial capacity for every folder map built here.
     */
    private static final int HASH_MAP_DEFAULT_SIZE = 16;
    /**
     * 相册为图片-视频混合相册
     */
    public static final int MIXED_MODE = 0;

    /**
     * 相册为图片相册
     */
    public static final int PICTURE_MODE = 1;

    /**
     * 相册为视频相册
     */
    public static final int VIDEO_MODE = 2;

    /**
     * 初始化Cursor查询的index参数
     */
    private static final int START_INDEX = 0;

    /**
     * Cursor查询的列参数
     */
    private static final int ID_INDEX = 0;

    /**
     * Column positions follow the order of the projections below: 0 is the id and 1 is the path in
     * both, while 2 (orientation) exists only in the image projection, so only the image reader
     * uses it.
     */
    private static final int PATH_INDEX = 1;

    /**
     * Cursor查询的列参数
     */
    private static final int DEGREE_COLUMN_INDEX = 2;

    /**
     * Used with DEGREE_NUM_ONE_CIRCLE to turn the stored orientation into the value kept on each
     * image item.
     */
    private static final int DEGREE_NUM_HALF_CIRCLE = 180;

    private static final int DEGREE_NUM_ONE_CIRCLE = 360;

    /**
     * 降序排序
     */
    private static final String DESCENDING = " DESC";

    private static final int DEFAULT_LIST_SIZE = 20;
    private static final String TAG = "LocalImageHelper";
    /**
     * Space and tab are the characters isInvalid treats as blank.
     */
    private static final char CHAR_SPACE = 0x20;
    private static final char CHAR_TAB = '\t';
    /**
     * Entry order must match ID_INDEX, PATH_INDEX and DEGREE_COLUMN_INDEX.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID, // 图片ID
            MediaStore.Images.Media.DATA, // 图片路径
            MediaStore.Images.Media.ORIENTATION, // 照片角度
    };
    private static final String[] STORE_VIDEOS = {
            MediaStore.Video.Media._ID, // 视频ID
            MediaStore.Video.Media.DATA // 视频路径
    };
    /**
     * An inSampleSize of 1 decodes at full size; this is the fallback when the computed ratio is
     * not positive.
     */
    private static final int DEFAULT_SCALE_VALUE = 1;
    private static final int INVALID_SCALE_VALUE = 0;
    private static final int DEFAULT_SIZE = 1;
    private static final int DEFAULT_PICTURE_NUM = 9;
    private static final int DEFAULT_VIDEO_NUM = 9;
    private static final int EMPTY_SIZE = 0;
    /**
     * Guards the check-and-set of the running flags, every merge into folders and the listener
     * calls made during those merges.
     */
    private static final Object LOCK_OBJECT = new Object();
    /**
     * Static, so it is shared by all callers; the tasks read it when they start and again when
     * they merge, so it should be set before initImage.
     */
    private static int sTakeMode = MIXED_MODE;
    // 保存在相册中选中的图片
    private List<LocalFile> checkedItems = new ArrayList<>(DEFAULT_PICTURE_NUM);
    // 所有图片列表
    private List<LocalFile> picturePaths;
    // 所有视频列表
    private List<LocalFile> videoPaths;
    /**
     * Created or cleared by initFolders and filled by both loaders; the concurrent map lets
     * readers call getFolder while a loader is merging.
     */
    private Map<String, List<LocalFile>> folders;
    /**
     * Volatile so a flag written on a worker thread is seen by initFolders on the calling thread.
     */
    private volatile boolean isImgRunning = false;
    private volatile boolean isVideoRunning = false;
    private boolean isResultOk;
    private Bitmap defaultBitmap;
    /**
     * Taken from the app configuration, not from the argument passed to getInstance.
     */
    private final Context context = AppConfig.getAppContext();

    /**
     * 媒体文件初始化结束监听
     *
     */
    public interface MediaFileInitListener {
        /**
         * 初始化所有(图片、视频)媒体文件后的回调
         *
         */
        void initAllComplete(Map<String, List<LocalFile>> folders);
    }

    /**
     * 本地媒体文件类型
     *
     */
    public enum FileType {
        /**
         * 本地图片类型
         */
        FILE_TYPE_IMAGE,
        /**
         * 本地视频类型
         */
        FILE_TYPE_VIDEO
    }

    /**
     * 图片、视频文件对象
     *
     */
    public static class LocalFile {
        public static final int GENERAL_FEED_IMG_TYPE = 0;
        /**
         * 图片、视频文件所在文件夹名
         */
        private String folderName;

        /**
         * 图片、视频文件 ID
         */
        private int mediaId;

        /**
         * 图片、视频文件路径
         */
        private String mediaPath;

        /**
         * 文件长度
         */
        private long fileLength;

        /**
         * 原始文件的uri
         */
        private String originalUri;

        /**
         * 缩略图文件的uri
         */
        private String thumbnailUri;

        /**
         * 原始文件的bitmap数据，这里用弱引用
         */
        private WeakReference<Bitmap> bitmapWeakReference;

        /**
         * 摄像机拍照角度
         */
        private int orientation;

        /**
         * 本地文件类型，如Image或者Video
         */
        private FileType fileType;

        /**
         * 图片类型
         */
        private int imageType;

        /**
         * Static accessors that let outside code reach the private folder name.
         */
        public static String folderNameOf(LocalFile file) {
            return file.getFolderName();
        }

        public static void setFolderNameOf(LocalFile file, String folderName) {
            file.setFolderName(folderName);
        }

        private String getFolderName() {
            return folderName;
        }

        private void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public long getFileLength() {
            return fileLength;
        }

        public FileType getFileType() {
            return fileType;
        }

        public int getId() {
            return mediaId;
        }

        public int getImageType() {
            return imageType;
        }

        /**
         * 获取bitmap原始图片数据，取出后清除弱引用
         *
         * @return bitmap原始图片数据
         */
        public synchronized Optional<Bitmap> getImgBitmap() {
            // Hands the bitmap out once: the reference is dropped, so the next call returns empty
            // until setImgBitmap runs again. The result is also empty when the bitmap was already
            // garbage collected.
            if (bitmapWeakReference == null) {
                return Optional.empty();
            }
            Bitmap bitmap = bitmapWeakReference.get();
            bitmapWeakReference = null;
            return Optional.ofNullable(bitmap);
        }

        public int getOrientation() {
            return orientation;
        }

        public String getOriginalUri() {
            return originalUri;
        }

        public String getPath() {
            return mediaPath;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setFileLength(long length) {
            fileLength = length;
        }

        public void setFileType(FileType type) {
            fileType = type;
        }

        public void setId(int id) {
            mediaId = id;
        }

        public void setImageType(int type) {
            imageType = type;
        }

        public synchronized void setImgBitmap(Bitmap bitmap) {
            // A null bitmap clears any earlier reference instead of wrapping null.
            if (bitmap == null) {
                bitmapWeakReference = null;
                return;
            }
            bitmapWeakReference = new WeakReference<>(bitmap);
        }

        public void setOrientation(int degree) {
            orientation = degree;
        }

        public void setOriginalUri(String uri) {
            originalUri = uri;
        }

        public void setPath(String path) {
            mediaPath = path;
        }

        public void setThumbnailUri(String uri) {
            thumbnailUri = uri;
        }
    }

    /**
     * 获取实例
     *
     * @param context
     *            context
     * @return 返回本类实例
     */
    public static LocalImageHelper getInstance(Context context) {
        // The context argument is not used; every call returns the same holder instance.
        return SingletonHolder.getInstance();
    }

    /**
     * Files with no folder name are skipped. The first file for a folder creates a list with
     * initial capacity 20; later files in that folder are appended to the same list.
     */
    private void addFilesToMap(LocalFile localFile, Map<String, List<LocalFile>> folderMap) {
        String folder = LocalFile.folderNameOf(localFile);
        if (folder == null) {
            return;
        }
        if (folderMap.containsKey(folder)) {
            List<LocalFile> list = folderMap.get(folder);
            if (list != null) {
                list.add(localFile);
            }
        } else {
            List<LocalFile> subList = new ArrayList<>(DEFAULT_LIST_SIZE);
            subList.add(localFile);
            folderMap.put(folder, subList);
        }
    }

    /**
     * 获取图片游标从外部存储
     *
     * @return 图片游标
     */
    private Cursor getImageCursor() {
        Cursor imgCursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Newest first by date taken. On SecurityException the cursor stays null, so callers
            // must handle null.
            imgCursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    STORE_IMAGES, null, null, MediaStore.Images.Media.DATE_TAKEN + DESCENDING);
        } catch (SecurityException ex) {
            VaLog.error(TAG, "initImage SecurityException");
        }
        return imgCursor;
    }

    /**
     * 获取图片数据
     *
     * @param imgCursor 图片游标
     * @return 图片数据
     */
    private Optional<LocalFile> getImageLocalFile(Cursor imgCursor) {
        VaLog.debug(TAG, "getImageLocalFile");
        // Reads the row the caller has already moved to; the cursor is neither moved nor closed
        // here.
        int imgId = imgCursor.getInt(ID_INDEX); // 获取图片ID
        String imgPath = imgCursor.getString(PATH_INDEX); // 获取图片路径
        if (TextUtils.isEmpty(imgPath)) {
            VaLog.error(TAG, "imagePath is empty");
            return Optional.empty();
        }
        VaLog.debug(TAG, "imagePath:{}", imgPath);
        File imgFile = new File(imgPath);
        // The content URI is the images collection URI with the row id appended, for example id 42
        // gives a URI ending in "/42".
        String imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(Integer.toString(imgId)).build().toString();
        if (isInvalid(imgUri)) {
            return Optional.empty();
        }
        // A path with no parent directory, such as a bare file name, gives no folder and is
        // skipped.
        if (imgFile.getParentFile() == null) {
            return Optional.empty();
        }
        VaLog.debug(TAG, "imageUri:{},folderName:{}", imgUri, imgFile.getParentFile().getName());
        LocalFile imgItem = new LocalFile();
        LocalFile.setFolderNameOf(imgItem, imgFile.getParentFile().getName());
        imgItem.setFileType(FileType.FILE_TYPE_IMAGE);
        imgItem.setId(imgId);
        imgItem.setPath(imgPath);
        // The image file's existence is not checked, so File.length returns 0 for a missing file.
        imgItem.setFileLength(imgFile.length());
        imgItem.setOriginalUri(imgUri);
        int orientation = imgCursor.getInt(DEGREE_COLUMN_INDEX);
        // Trace: stored 0 stays 0 and becomes 360; 90 becomes 270 and then 90; 180 becomes 360 and
        // then 0; 270 becomes 450 and then -90.
        orientation = (orientation == 0 ? orientation : orientation + DEGREE_NUM_HALF_CIRCLE);
        imgItem.setOrientation(DEGREE_NUM_ONE_CIRCLE - orientation);
        return Optional.of(imgItem);
    }

    /**
     * 获取视频游标从外部存储
     *
     * @return 视频游标
     */
    private Cursor getVideoCursor() {
        Cursor videoCursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    STORE_VIDEOS, null, null, MediaStore.Images.Media.DATE_TAKEN + DESCENDING);
        } catch (SecurityException ex) {
            VaLog.error(TAG, "SecurityException");
        }
        return videoCursor;
    }

    /**
     * 获取视频数据
     *
     * @param videoCursor 视频游标
     * @return 视频数据
     */
    private Optional<LocalFile> getVideoLocalFile(Cursor videoCursor) {
        int videoId = videoCursor.getInt(ID_INDEX); // 获取视频ID
        String videoPath = videoCursor.getString(PATH_INDEX); // 获取视频路径
        if (TextUtils.isEmpty(videoPath)) {
            return Optional.empty();
        }
        String videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(Integer.toString(videoId)).build().toString();
        if (isInvalid(videoUri)) {
            return Optional.empty();
        }
        File videoFile = new File(videoPath);
        // Unlike images, a video row whose file is no longer on disk is dropped.
        if (!videoFile.exists()) {
            return Optional.empty();
        }
        if (videoFile.getParentFile() == null) {
            return Optional.empty();
        }
        LocalFile videoItem = new LocalFile();
        // 设置文件夹名称
        LocalFile.setFolderNameOf(videoItem, videoFile.getParentFile().getName());
        videoItem.setFileType(FileType.FILE_TYPE_VIDEO);
        videoItem.setOriginalUri(videoUri);
        videoItem.setId(videoId);
        videoItem.setPath(videoPath);
        videoItem.setFileLength(videoFile.length());
        return Optional.of(videoItem);
    }

    /**
     * 初始化文件夹映射
     */
    private void initFolders() {
        // Resets only when neither loader is running, so a load in progress keeps the map it is
        // writing into. Clearing prevents a reload from duplicating earlier entries.
        if (!isImgRunning && !isVideoRunning) {
            if (folders == null) {
                folders = new ConcurrentHashMap<>(HASH_MAP_DEFAULT_SIZE);
            } else {
                folders.clear(); // 清除所有图片或视频，防止出现图片或视频重复
            }
        }
    }

    /**
     * Returns true for empty input and for input whose characters are all spaces or tabs. Any
     * input that contains the platform line separator also returns true, because that check looks
     * at the whole string on every pass.
     */
    private boolean isInvalid(String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            VaLog.i(TAG, "inputStr is empty");
            return true;
        }
        // 遍历字符串中的字符，所有字符都为换行符、制表符或空格，即为空
        for (int i = 0; i < inputStr.length(); i++) {
            if (inputStr.charAt(i) == CHAR_SPACE || inputStr.charAt(i) == CHAR_TAB
                    || inputStr.contains(System.lineSeparator())) {
                continue;
            }
            return false;
        }
        return true;
    }

    public static void setTakeMode(int takeMode) {
        sTakeMode = takeMode;
    }

    /**
     * 初始化图片文件路径
     */
    private void loadPictures(MediaFileInitListener listener, String allImagesTitle, String allVideosTitle) {
        // 判断当前文件夹中图片列表是否为空，为空则新建，不为空则清空
        if (picturePaths == null) {
            picturePaths = new ArrayList<>(DEFAULT_PICTURE_NUM); // 初始化默认为9
        } else {
            picturePaths.clear(); // 清除所有图片，防止出现图片重复
        }
        // Scanning fills a private map, so the shared map only changes inside the locked merge
        // below.
        Map<String, List<LocalFile>> pictureFolderMap = new ConcurrentHashMap<>(HASH_MAP_DEFAULT_SIZE);
        Cursor imgCursor = getImageCursor();
        // A failed or refused query yields no cursor; the load then merges an empty result and
        // notifies the listener as usual.
        if (imgCursor == null) {
            VaLog.d(TAG, "imgCursor is null");
        }
        // while循环获取图片
        while (imgCursor != null && imgCursor.moveToNext()) {
            Optional<LocalFile> localFile = getImageLocalFile(imgCursor);
            if (!localFile.isPresent()) {
                continue;
            }
            picturePaths.add(localFile.get());
            addFilesToMap(localFile.get(), pictureFolderMap);
            VaLog.debug(TAG, "pictureFolderMap:{}", pictureFolderMap.size());
        }
        // 媒体文件初始化完成，加载到文件夹中
        synchronized (LOCK_OBJECT) {
            // putAll replaces a key that is already present, so an image folder and a video folder
            // with the same name keep only the list from the later merge.
            folders.putAll(pictureFolderMap);
            // 写入全部图片列表
            if (!TextUtils.isEmpty(allImagesTitle)) {
                // Stores the picturePaths list itself, not a copy, so a later reload's clear
                // empties this entry in place.
                folders.put(allImagesTitle, picturePaths);
            }
            isImgRunning = false;
            VaLog.d(TAG, "sTakeMode: {}", sTakeMode);
            // 是否需要完成图库初始化
            if ((sTakeMode == MIXED_MODE) && (folders.containsKey(allVideosTitle)) ) {
                listener.initAllComplete(folders);
            } else if (sTakeMode == PICTURE_MODE) {
                listener.initAllComplete(folders);
            } else {
                VaLog.d(TAG, "picture mode get images table done.");
            }
        }
        // The cursor is closed only after the merge and the callback, which run on this worker
        // thread while the lock is held.
        if (imgCursor != null) {
            imgCursor.close();
        }
    }

    /**
     * 初始化视频文件路径
     */
    private void loadVideo(MediaFileInitListener listener, String allImagesTitle, String allVideosTitle) {
        if (videoPaths == null) {
            videoPaths = new ArrayList<>(DEFAULT_LIST_SIZE);
        } else {
            videoPaths.clear(); // 清除所有视频，防止出现视频重复
        }
        // Private per-scan map, merged under the lock like the picture map.
        Map<String, List<LocalFile>> vedioFolderMap = new ConcurrentHashMap<>(HASH_MAP_DEFAULT_SIZE);
        Cursor vedioCursor = getVideoCursor();
        if (vedioCursor == null) {
            VaLog.d(TAG, "vedioCursor is null");
        }
        // while循环获取视频
        while (vedioCursor != null && vedioCursor.moveToNext()) {
            Optional<LocalFile> localFile = getVideoLocalFile(vedioCursor);
            if (!localFile.isPresent()) {
                continue;
            }
            videoPaths.add(localFile.get());
            // 混合模式下录屏文件夹不写入
            if ((sTakeMode == 0) && TextUtils
                    .equals(LocalFile.folderNameOf(localFile.get()), "Screenshots")) {
                continue;
            }
            addFilesToMap(localFile.get(), vedioFolderMap);
        }
        // 媒体文件初始化完成，加载到文件夹中
        synchronized (LOCK_OBJECT) {
            folders.putAll(vedioFolderMap);
            // 写入全部视频列表
            if (!TextUtils.isEmpty(allVideosTitle)) {
                folders.put(allVideosTitle, videoPaths);
            }
            isVideoRunning = false;
            VaLog.d(TAG, "sTakeMode: {}", sTakeMode);
            // Mirror of the picture check: in mixed mode whichever merge finds the other loader's
            // all-list key calls the listener.
            if ((sTakeMode == MIXED_MODE) && (folders.containsKey(allImagesTitle))) {
                listener.initAllComplete(folders);
            } else if (sTakeMode == VIDEO_MODE) {
                listener.initAllComplete(folders);
            } else {
                VaLog.d(TAG, "video mode get video table done.");
            }
        }
        if (vedioCursor != null) {
            vedioCursor.close();
        }
    }

    /**
     * Only the checked selection is emptied; the scanned lists and the folder map are kept.
     */
    public void clear() {
        checkedItems.clear();
    }

    /**
     * 获取选中的图片(视频)列表
     *
     * @return 文件的列表
     */
    public List<LocalFile> getCheckedItems() {
        // Returns the live list, so changes made by callers affect the shared selection.
        return checkedItems;
    }

    /**
     * getDefaultBP
     *
     * @return defaultBitmap
     */
    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    /**
     * 获取指定文件夹的文件(图片，视频)列表
     *
     * @param folderName 指定文件夹名称
     * @return 文件的列表
     */
    public List<LocalFile> getFolder(String folderName) {
        if (!TextUtils.isEmpty(folderName) && folders != null) {
            // Returns null when no folder has that name; an empty list is returned only for an
            // empty name or before any load.
            return this.folders.get(folderName);
        }
        return new ArrayList<>(EMPTY_SIZE);
    }

    /**
     * 获取缩略图
     *
     * @param imagePath 输入图片路径
     * @param width     参数宽
     * @param height    参数高
     * @return 缩略图
     */
    public Bitmap getImageThumbnail(String imagePath, int width, int height) {
        // Two-pass decode: the first pass reads only the size, and the second subsamples. Example:
        // a 4000x3000 image asked for at 200x200 gives ratios 20 and 15, so inSampleSize is 15. A
        // 100x80 image gives 0 and falls back to 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置true后，只解析图片尺寸，不生成bitmap对象
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 恢复为false，使得再次调用BitmapFactory的decodeFile时生成bitmap对象
        options.inJustDecodeBounds = false;
        // 获取图片像素高宽
        int bitMapHeight = options.outHeight;
        int bitMapWidth = options.outWidth;
        // 计算缩放比
        if (width != 0 && height != 0) {
            int widthSample = bitMapWidth / width;
            int heightSample = bitMapHeight / height;
            int scale = Math.min(widthSample, heightSample);
            options.inSampleSize = scale > 0 ? scale : DEFAULT_SCALE_VALUE;
        }
        Bitmap bitMap = BitmapFactory.decodeFile(imagePath, options);
        // Center-crops or scales to exactly width by height and recycles the intermediate decoded
        // bitmap.
        return ThumbnailUtils.extractThumbnail(bitMap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 初始化图片
     *
     * @param listener 初始化完成回调监听事件，通知加载结束
     */
    public void initImage(MediaFileInitListener listener) {
        // A null listener skips the whole load, including the folder reset.
        if (listener == null) {
            return;
        }
        // Resolved on the calling thread; these strings are the keys for the two all-lists and
        // also tell each merge whether the other loader has finished.
        String allImagesTitle = context.getString(R.string.feedback_all_pictures_title); // 公用
        String allVideosTitle = context.getString(R.string.feedback_all_videos_title); // 公用
        initFolders(); // 初始化
        // The flag check and set are atomic under the lock, so a second call made while a picture
        // load is running returns without scanning.
        AppExecutors.executePriority2(() -> {
            synchronized (LOCK_OBJECT) {
                if (isImgRunning) { // 防止重复加载
                    return;
                }
                isImgRunning = true;
            }
            if (sTakeMode == PICTURE_MODE || sTakeMode == MIXED_MODE) {
                VaLog.d(TAG, "loadPictures");
                loadPictures(listener, allImagesTitle, allVideosTitle);
            } else {
                // A mode without pictures releases the flag at once so a later call can start a
                // load.
                isImgRunning = false;
            }
        }, "initImage");

        // Runs independently of the picture task, so the two scans can overlap and finish in
        // either order.
        AppExecutors.executePriority2(() -> {
            synchronized (LOCK_OBJECT) {
                if (isVideoRunning) { // 防止重复加载
                    return;
                }
                isVideoRunning = true;
            }
            if (sTakeMode == VIDEO_MODE || sTakeMode == MIXED_MODE) {
                VaLog.d(TAG, "loadVideo");
                loadVideo(listener, allImagesTitle, allVideosTitle);
            } else {
                isVideoRunning = false;
            }
        }, "initVideo");
    }

    /**
     * 判断实例对象是否被初始化 isInitialize参数
     *
     * @return true or false
     */
    public boolean isInitialization() {
        // Creates the lists if needed as a side effect; returns true once either list holds at
        // least one file.
        if (picturePaths == null) { // 初始化
            picturePaths = new ArrayList<>(DEFAULT_PICTURE_NUM);
        }
        if (videoPaths == null) { // 初始化
            videoPaths = new ArrayList<>(DEFAULT_VIDEO_NUM);
        }
        return !(picturePaths.isEmpty() && videoPaths.isEmpty());
    }

    /**
     * 判断是否点击提交按钮返回的结果
     *
     * @return true or false
     */
    public boolean isResultOk() {
        return isResultOk;
    }

    /**
     * getDefaultIMG
     *
     * @param width 按此宽度缩放图片
     */
    public void loadDefaultImage(int width) {
        // Same bounds-then-decode pattern as getImageThumbnail, using the placeholder drawable.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Resources resources = context.getResources();
        BitmapFactory.decodeResource(resources, R.drawable.dangkr_no_picture_small, options);
        options.inJustDecodeBounds = false;
        // 计算缩放比
        int zoom;
        if (width != INVALID_SCALE_VALUE) {
            // Both dimensions are divided by the width. Example: a 400x300 resource with width 100
            // gives min(4, 3) = 3. A width of 0 gives 0, which falls back to a sample size of 1.
            zoom = Math.min(options.outHeight / width, options.outWidth / width);
        } else {
            zoom = INVALID_SCALE_VALUE;
        }
        options.inSampleSize = zoom > INVALID_SCALE_VALUE ? zoom : DEFAULT_SCALE_VALUE;
        // 加载背景资源
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.dangkr_no_picture_small, options);
    }

    /**
     * 设置选中的图片(视频)列表
     *
     * @param photoList 选中的文件列表
     */
    public void setCheckedItems(List<LocalFile> photoList) {
        // Keeps the caller's list object, so clear() later empties that same list.
        this.checkedItems = photoList;
    }

    /**
     * 设置标志位，是否正在加载图片，防重复
     *
     * @param imgRunning 是否正在加载图片
     */
    public void setIsImgRunning(boolean imgRunning) {
        // Lets outside code reset the flag, which changes whether initFolders clears the map and
        // whether the next load starts.
        isImgRunning = imgRunning;
    }

    /**
     * 设置标志位，是否正在加载视频，防重复
     *
     * @param videoRunning 是否正在加载视频
     */
    public void setIsVideoRunning(boolean videoRunning) {
        isVideoRunning = videoRunning;
    }

    /**
     * 设置标志位，判断提交按钮是否被点击
     *
     * @param resultOK 验证的标志
     */
    public void setResultOk(boolean resultOK) {
        isResultOk = resultOK;
    }

    /**
     * Private, so the only instance is the one built by SingletonHolder.
     */
    private LocalImageHelper() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first use of this class, with thread-safe
     * class initialization.
     */
    public static class SingletonHolder {
        private static final LocalImageHelper INSTANCE = new LocalImageHelper();

        private SingletonHolder() {
        }

        public static LocalImageHelper getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
