/*
 * Loads thumbnails for a list of local image and video files into ImageViews on a shared thread
 * pool, and frees cached thumbnails by list position. loadThumbnail puts a placeholder
 * AsyncBitmapDrawable into the view that holds a weak link to its LoadImageAsyncTask, so a later
 * call for the same view can find and cancel the old task, and a finished task only draws if it is
 * still the one attached. Decoded bitmaps are cached on each LocalFile; BitmapReleaseAsyncTask
 * recycles them over a range picked from first, last and on-screen positions set after
 * releaseBitmap creates it. A static flag lets callers make pending loads and releases skip their
 * work.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.RejectedExecutionException;

/**
 *
 * Functions as a global loading image business process.
 *
 */
public class ImageAsyncLoader {
    /**
     * Channels of the opaque multiply tint put on each loaded thumbnail; multiplying by 238/255
     * scales every channel by about 0.93, so a white pixel becomes 238 grey.
     */
    private static final int ALPHA = 255;

    private static final int RED = 238;

    private static final int GREEN = 238;

    private static final int BLUE = 238;

    /**
     * Lowest valid list position; also the dummy argument passed to the release task.
     */
    private static final int START_INDEX = 0;

    /**
     * Duration in milliseconds of the cross-fade from a blank layer to the loaded thumbnail.
     */
    private static final int FADE_IN_TIME = 200;

    private static final String TAG = "ImageAsyncLoader";

    //Whether loading tasks are canceled
    private static boolean isCancelTheTask = false;

    /**
     * Held weakly so the loader does not keep the context alive; loadThumbnail returns without
     * work once it is cleared.
     */
    private WeakReference<Context> weakContext;

    /**
     * Placeholder shown in the view while its thumbnail loads.
     */
    private Bitmap defaultBitmap;

    /**
     * Only read for a debug log in releaseBitmap.
     */
    private int visibleItemCount;

    //Release image thread
    private BitmapReleaseAsyncTask releaseAsyncTask;

    public ImageAsyncLoader(Context context, Bitmap defaultBitmap) {
        weakContext = new WeakReference<>(context);
        this.defaultBitmap = defaultBitmap;
    }

    /**
     * Whether a task is canceled
     *
     * @return isCancelTheTask
     */
    public static boolean isCancelTask() {
        return isCancelTheTask;
    }

    /**
     * Check ImageView has a task.
     *
     * @param imageView ImageView
     * @return Thread task
     */
    public static Optional getAttachedTask(ImageView imageView) {
        // Empty when the view is null, shows some other drawable, or its placeholder's task has
        // been garbage collected.
        return getLoaderTask(imageView);
    }

    /**
     * Decides whether a new load for originalImageId may start on imageView. A task for another id
     * is cancelled with interruption and true is returned; a task for the same id keeps running
     * and false is returned so the load is not repeated; with no attached task true is returned.
     * The task's id is the field filled in doInBackground, so until the task runs it reads 0.
     */
    private boolean cancelPotentialTask(int originalImageId, ImageView imageView) {
        Optional<LoadImageAsyncTask> imageLoaderAsyncTask = getLoaderTask(imageView);
        if (imageLoaderAsyncTask.isPresent()) {
            if (originalImageId != LoadImageAsyncTask.getOriginalImageId(imageLoaderAsyncTask.get())) {
                imageLoaderAsyncTask.get().cancel(true);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private static Optional<LoadImageAsyncTask> getLoaderTask(ImageView imageView) {
        if (imageView == null) {
            return Optional.empty();
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyncBitmapDrawable) {
            AsyncBitmapDrawable asyncBitmapDrawable = (AsyncBitmapDrawable) drawable;
            return Optional.ofNullable(AsyncBitmapDrawable.getTaskOf(asyncBitmapDrawable));
        }
        return Optional.empty();
    }

    /**
     *Gets a thumbnail of an image.
     *
     * @param context   Context
     * @param originalImageId The original ID of the picture
     * @return Optional bitmap
     */
    public static Optional<Bitmap> getThumbnail(Context context, int originalImageId) {
        // Asks MediaStore for the MICRO_KIND thumbnail of the image row with this id; empty when
        // there is no context or none is returned.
        if (context != null) {
            return Optional.ofNullable(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    originalImageId, MediaStore.Images.Thumbnails.MICRO_KIND, null));
        }
        return Optional.empty();
    }

    /**
     * Get the thumbnail of video
     *
     * @param originalImageId The original ID of the picture
     * @param imageFilePath   Image path
     * @param context         Context information
     * @return Optional bitmap
     */
    public static Optional<Bitmap> getVideoThumbnail(int originalImageId, String imageFilePath, Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // Video rows are queried the same way, passing the image MICRO_KIND constant as the kind.
        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(), originalImageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        // Falls back to taking a frame from the file itself only when MediaStore gave nothing and
        // a path is given; an IOException from resolving the canonical path leaves the result
        // empty.
        if (thumbnail == null && !TextUtils.isEmpty(imageFilePath)) {
            File file = new File(imageFilePath);
            try {
                thumbnail = ThumbnailUtils.createVideoThumbnail
                        (file.getCanonicalPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            } catch (IOException e) {
                VaLog.error(TAG, "get video thumbnail got an IOException");
            }
        }
        return Optional.ofNullable(thumbnail);
    }

    /**
     * Set whether to cancel the task.
     *
     * @param isCancel Yes to cancel
     */
    public static void setCancelTask(boolean isCancel) {
        // Static, so it affects every loader and task in the process; loadThumbnail sets it back
        // to false.
        isCancelTheTask = isCancel;
    }

    /**
     * Start a loading thread task.
     *
     * @param localFileList Loaded resource files.
     * @param position      Picture location
     * @param imageView     ImageView
     */
    public void loadThumbnail(List<LocalImageHelper.LocalFile> localFileList, int position, ImageView imageView) {
        //Determine the input parameters
        if (localFileList == null || position < START_INDEX || weakContext == null
            || imageView == null || position >= localFileList.size()
            || localFileList.get(position) == null) {
            // Ignores calls with a missing list, view, context reference or file entry, or a
            // position outside 0 to size minus 1.
            return;
        }

        //If a task is in progress, cancel the task
        if (!cancelPotentialTask(localFileList.get(position).getId(), imageView)) {
            // The same id is already loading into this view, so the existing placeholder and task
            // are left in place.
            return;
        }

        Context context = weakContext.get();
        if (context == null) {
            return;
        }
        // Starting a new load clears any earlier global cancel so this task and its result are not
        // skipped.
        isCancelTheTask = false;

        //Simulate an ImageView placeholder
        LoadImageAsyncTask task = new LoadImageAsyncTask(context, localFileList, position, imageView);
        // The placeholder is what links the view to the task; cancelPotentialTask and
        // getAttachedImageView find the task through it, so it must be set before the task runs.
        AsyncBitmapDrawable asyncBitmapDrawable = new AsyncBitmapDrawable(context.getResources(), defaultBitmap, task);
        imageView.setImageDrawable(asyncBitmapDrawable);

        //Load the thumbnail in an asynchronous thread
        if (localFileList.get(position).getPath() == null) {
            // Without a path the placeholder stays and no task runs; the same happens below when
            // the file does not exist.
            return;
        }
        File localFile = new File(localFileList.get(position).getPath());
        if (localFile.exists()) {
            VaLog.i(TAG, "load image exists");
            try {
                // Runs on the shared pool with the file's id as the only parameter, which
                // doInBackground stores as originalImageId.
                task.executeOnExecutor(AppExecutors.multiPool.getThreadPool(),
                        localFileList.get(position).getId());
            } catch (RejectedExecutionException | OutOfMemoryError e) {
                // A full pool queue or out of memory leaves only the placeholder shown.
                VaLog.error(TAG, "executeOnExecutor err");
            }
        }
    }

    /**
     * Release bitmap.
     *
     * @param localFileList temporary images files
     */
    public void releaseBitmap(List<LocalImageHelper.LocalFile> localFileList) {
        if (localFileList == null) {
            return;
        }
        VaLog.debug(TAG, "release bitmap, visible item count : ", visibleItemCount);
        // Each call makes a new release task; the position setters write to whichever task was
        // created last, so values set before this call stay on the previous task.
        releaseAsyncTask = new BitmapReleaseAsyncTask(localFileList);
        try {
            // START_INDEX only fills the varargs; doInBackground ignores its parameters.
            releaseAsyncTask.executeOnExecutor(AppExecutors.multiPool.getThreadPool(), START_INDEX);
        } catch (RejectedExecutionException e) {
            VaLog.error(TAG, "out of bound max pool queue");
        }
    }

    /**
     * Minimum position to set the picture.
     *
     * @param firstPosition1 First position
     */
    public void setFirstPosition(int firstPosition1) {
        // Does nothing until releaseBitmap has created a task; the same holds for the three
        // setters below.
        if (releaseAsyncTask != null) {
            BitmapReleaseAsyncTask
                    .setFirstPosition2(releaseAsyncTask, firstPosition1);
        }
    }

    /**
     * Set the maximum position of the picture.
     *
     * @param lastPosition1 Last position
     */
    public void setLastPosition(int lastPosition1) {
        if (releaseAsyncTask != null) {
            BitmapReleaseAsyncTask
                    .setLastPosition2(releaseAsyncTask, lastPosition1);
        }
    }

    /**
     *Sets the position of the Bottom visual picture.
     *
     * @param screenBottomPosition2 Bottom position
     */
    public void setScreenBottomPosition(int screenBottomPosition2) {
        if (releaseAsyncTask != null) {
            BitmapReleaseAsyncTask
                    .setScreenBottomPosition2(releaseAsyncTask, screenBottomPosition2);
        }
    }

    /**
     * Sets the position of the picture at the top of the visual field.
     *
     * @param screenTopPosition2 Top position
     */
    public void setScreenTopPosition(int screenTopPosition2) {
        if (releaseAsyncTask != null) {
            BitmapReleaseAsyncTask
                    .setScreenTopPosition2(releaseAsyncTask, screenTopPosition2);
        }
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
    }

    /**
     * AsyncBitmapDrawable
     */
    public static class AsyncBitmapDrawable extends BitmapDrawable {

        /**
         * Weak so the placeholder does not keep an abandoned task alive; the task may therefore
         * read as null later.
         */
        private WeakReference<LoadImageAsyncTask> imageLoaderAsyncTaskReference;

        /**
         * AsyncBitmapDrawable
         *
         * @param res                    Resources
         * @param bitmap                 bitmap
         * @param loadImageAsyncTaskTask LoadImageAsyncTask
         */
        public AsyncBitmapDrawable(Resources res, Bitmap bitmap, LoadImageAsyncTask loadImageAsyncTaskTask) {
            super(res, bitmap);
            imageLoaderAsyncTaskReference = new WeakReference<>(loadImageAsyncTaskTask);
        }

        /**
         * Returns null once the task has been collected.
         */
        public static LoadImageAsyncTask getTaskOf(AsyncBitmapDrawable asyncBitmapDrawable) {
            return asyncBitmapDrawable.getLoaderTask();
        }

        private LoadImageAsyncTask getLoaderTask() {
            return imageLoaderAsyncTaskReference.get();
        }
    }

    /**
     * Task for loading images
     */
    public static class LoadImageAsyncTask extends AsyncTask<Integer, Void, Optional<BitmapDrawable>> {
        /**
         * Weak so a queued task does not keep a discarded view alive.
         */
        private WeakReference<ImageView> imageViewWeakReference;

        /**
         * Set from the execute argument in doInBackground; holds 0 before that.
         */
        private int originalImageId;

        private Context context;

        private List<LocalImageHelper.LocalFile> parentChildrenFiles;

        private LocalImageHelper.LocalFile localFile;

        private int position;

        /**
         * LoadImageAsyncTask Constructor
         *
         * @param context3             Context
         * @param local3               Resource files.
         * @param position3            Picture location
         * @param imageView3           ImageView
         */
        public LoadImageAsyncTask(Context context3,
                                  List<LocalImageHelper.LocalFile> local3, int position3,
                                  ImageView imageView3) {
            context = context3;
            parentChildrenFiles = local3;
            // A null list or out-of-range position leaves a fresh LocalFile in place, so later
            // uses of localFile never meet null.
            if (parentChildrenFiles != null) {
                if (position3 >= START_INDEX && position3 < parentChildrenFiles.size()) {
                    localFile = parentChildrenFiles.get(position3);
                }
            }
            if (localFile == null) {
                localFile = new LocalImageHelper.LocalFile();
            }
            position = position3;
            imageViewWeakReference = new WeakReference<>(imageView3);
        }

        public static int getOriginalImageId(LoadImageAsyncTask imageLoaderAsyncTask) {
            return imageLoaderAsyncTask.originalImageId;
        }

        /**
         * Returns the view only while its current drawable still points to this task, so a view
         * rebound to another position does not receive this result.
         */
        private Optional<ImageView> getAttachedImageView() {
            ImageView imageView = imageViewWeakReference.get();
            if (imageView == null) {
                return Optional.empty();
            }

            Optional imageLoaderAsyncTaskOptional = getAttachedTask(imageView);
            if (imageLoaderAsyncTaskOptional.isPresent() && this == imageLoaderAsyncTaskOptional.get()) {
                return Optional.of(imageView);
            }
            return Optional.empty();
        }

        @Override
        public Optional<BitmapDrawable> doInBackground(Integer... integers) {
            // Catches a cancel that arrived before the task started.
            if (isCancelled()) {
                return Optional.empty();
            }
            if (integers != null && integers.length > 0) {
                originalImageId = integers[0];
            }
            ImageView imageView = imageViewWeakReference.get();
            if (imageView == null || context == null) {
                return Optional.empty();
            }
            // The global flag is read here on the worker thread and again in onPostExecute on the
            // main thread.
            if (ImageAsyncLoader.isCancelTask()) {
                VaLog.debug(TAG, "load cancel task");
                return Optional.empty();
            }
            VaLog.debug(TAG, "load do in background");

            // Writes this task's LocalFile back at its position, so the list entry holds the
            // object whose bitmap is cached below.
            parentChildrenFiles.set(position, localFile);

            //Check if there are loaded cached images in memory
            Optional imgBitmapOptional = localFile.getImgBitmap();
            // Only on a cache miss is MediaStore queried: the image type uses the image thumbnail,
            // any other type the video path; a found bitmap is stored on the LocalFile for the
            // next bind and for the release task.
            if (!imgBitmapOptional.isPresent()) {
                if (LocalImageHelper.FileType.FILE_TYPE_IMAGE.equals(localFile.getFileType())) {
                    imgBitmapOptional = ImageAsyncLoader.getThumbnail(context, localFile.getId());
                } else {
                    imgBitmapOptional = ImageAsyncLoader.getVideoThumbnail(localFile.getId(),
                            localFile.getPath(), context);
                }
                imgBitmapOptional.ifPresent(bitmap -> localFile.setImgBitmap((Bitmap) bitmap));
            }
            if (imgBitmapOptional.isPresent()) {
                Drawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) imgBitmapOptional.get());
                // Multiplies by opaque 238 grey; for example a red channel of 200 becomes 200
                // times 238 over 255, about 187.
                drawable.setColorFilter(Color.argb(ALPHA, RED, GREEN, BLUE), PorterDuff.Mode.MULTIPLY);
                return Optional.of((BitmapDrawable) drawable);
            } else {
                return Optional.empty();
            }
        }

        @Override
        public void onCancelled(Optional<BitmapDrawable> optionalBitmapDrawable) {
            // Only defers to the base no-argument callback, so a cancelled result is never drawn.
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Optional<BitmapDrawable> optionalBitmapDrawable) {
            // Drops the result when the global flag or this task's cancel is set, or when nothing
            // was loaded.
            if (ImageAsyncLoader.isCancelTask() || isCancelled() || !optionalBitmapDrawable.isPresent()) {
                VaLog.debug(TAG, "post Execute is cancel:{}", ImageAsyncLoader.isCancelTask());
                return;
            }
            ImageView imageView = imageViewWeakReference.get();
            if (imageView == null) {
                return;
            }

            // Checks the view still belongs to this task before drawing.
            if (getAttachedImageView().isPresent()) {
                // Fade in animation
                VaLog.debug(TAG, "load bitmap");
                // The blank ColorDrawable is the start layer, so the thumbnail fades in over
                // FADE_IN_TIME milliseconds.
                Drawable[] layers = new Drawable[]{new ColorDrawable(), optionalBitmapDrawable.get()};
                TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(FADE_IN_TIME);
            }
        }
    }

    /**
     * bitmap release task
     */
    public static class BitmapReleaseAsyncTask extends AsyncTask<Integer, Void, Optional<BitmapDrawable>> {
        /**
         * The same list the load tasks cache bitmaps on, so recycling here affects what they find.
         */
        private List<LocalImageHelper.LocalFile> parentChildrenFiles;

        /**
         * These four bounds come from the loader's setters, all start at 0, and are only compared
         * in doInBackground.
         */
        private int firstPosition;

        private int lastPosition;

        private int screenBottomPosition;

        private int screenTopPosition;

        public BitmapReleaseAsyncTask(List<LocalImageHelper.LocalFile> localFileList) {
            parentChildrenFiles = localFileList;
        }

        public static void setFirstPosition2(BitmapReleaseAsyncTask bitmapReleaseAsyncTask,
                                              int firstPosition1) {
            bitmapReleaseAsyncTask.firstPosition = firstPosition1;
        }

        public static void setLastPosition2(BitmapReleaseAsyncTask bitmapReleaseAsyncTask,
                                             int lastPosition1) {
            bitmapReleaseAsyncTask.lastPosition = lastPosition1;
        }

        public static void setScreenBottomPosition2(
                BitmapReleaseAsyncTask bitmapReleaseAsyncTask, int screenBottomPosition2) {
            bitmapReleaseAsyncTask.screenBottomPosition = screenBottomPosition2;
        }

        public static void setScreenTopPosition2(
                BitmapReleaseAsyncTask bitmapReleaseAsyncTask, int screenTopPosition2) {
            bitmapReleaseAsyncTask.screenTopPosition = screenTopPosition2;
        }

        /**
         * Clears and recycles cached bitmaps for indices from startPosition up to but not
         * including endPosition, clamped to 0 and the list size; for example start -3 and end 50
         * on a list of 20 covers 0 to 19, and an empty range does nothing.
         */
        private void recycleBitmap(final int startPosition, final int endPosition) {
            if (parentChildrenFiles == null) {
                return;
            }

            int startP = startPosition;
            int endP = endPosition;
            if (startP < 0) {
                startP = START_INDEX;
            }
            if (endP > parentChildrenFiles.size()) {
                endP = parentChildrenFiles.size();
            }
            for (int index = startP; index < endP; ++index) {
                LocalImageHelper.LocalFile localFile = parentChildrenFiles.get(index);
                if (localFile == null) {
                    continue;
                }
                Optional optionalBitmap = localFile.getImgBitmap();
                if (optionalBitmap.isPresent()) {
                    // The cache is cleared before recycling, so a later load finds no bitmap and
                    // fetches a new thumbnail rather than drawing a recycled one.
                    localFile.setImgBitmap(null);
                    if (!((Bitmap) optionalBitmap.get()).isRecycled()) {
                        ((Bitmap) optionalBitmap.get()).recycle();
                    }
                }
            }
        }

        @Override
        public Optional<BitmapDrawable> doInBackground(Integer... integers) {
            if (isCancelled() || ImageAsyncLoader.isCancelTask()) {
                return Optional.empty();
            }
            // With top and bottom both past first and last, the range runs from
            // screenBottomPosition to the larger of top and last; with both before them, from
            // screenTopPosition to the smaller of bottom and first, e.g. first 10, last 20, top 4,
            // bottom 14 recycles indices 4 to 9. Any other mix only logs.
            if (screenTopPosition > firstPosition && screenBottomPosition > lastPosition) {
                recycleBitmap(screenBottomPosition, Math.max(screenTopPosition, lastPosition));
            } else if (screenTopPosition < firstPosition && screenBottomPosition < lastPosition) {
                recycleBitmap(screenTopPosition, Math.min(screenBottomPosition, firstPosition));
            } else {
                // do nothing
                VaLog.debug(TAG, "do nothing");
            }
            // Always empty; the task runs only for its recycling side effect.
            return Optional.empty();
        }
    }
}
