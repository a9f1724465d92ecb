/*
 * Pages through a list of local image and video files, loading each page's bitmap off the main
 * thread. The pager stops intercepting touches while a child MatrixImageView reports a drag
 * through startDrag and stopDrag. LocalViewPagerAdapter reuses four inflated page views and tags
 * each image view with its position before starting an AsyncLoadImageTask on the thread pool. The
 * task decodes a video thumbnail or a downsampled image and wraps it in an AsyncBitmapDrawable
 * that carries the position. On the main thread the drawable is shown only if the view's tag still
 * holds that position; otherwise it is recycled. setViewPager must be called on the adapter before
 * pages are instantiated.
 */
package com.huawei.vassistant.platform.ui.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

public class AlbumViewPager extends ViewPager implements MatrixImageView.OnMovingListener {
    private static final String TAG = "AlbumViewPager";
    private static final int INVALID_TIMES = 0;
    private static final int START_INDEX = 0;
    private static final int DISPLACEMENT = 1;
    private static final int DISPLACEMENT_MULTIPLE = 2;
    private static final int DEFAULT_TIMES = 1;
    private static final int DEFAULT_TIMES_MAX_VALUE = 2;
    private static final int SCALE_SIZE = 4;
    private static final double INT_TO_FLOAT = 1.0;

    /**
     * True between startDrag and stopDrag, which the loaded MatrixImageView calls because
     * setImageView registers this pager as its moving listener.
     */
    private boolean isChildBeingDragged = false;

    /**
     * Handed to each image view when its bitmap is installed in setImageView, so pages loaded
     * before a later set keep the listener they were given.
     */
    private MatrixImageView.OnSingleTapListener onSingleTapListener;

    public AlbumViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Get the singleTapListener
     *
     * @return the singleTapListener
     */
    public MatrixImageView.OnSingleTapListener getOnSingleTapListener() {
        return onSingleTapListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a child drags, for example when panning a zoomed image, returning false keeps the
        // pager from taking the gesture and turning the page.
        if (isChildBeingDragged) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * set the singleTapListener
     *
     * @param onSingleTapListener the singleTapListener need to set
     */
    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    @Override
    public void startDrag() {
        isChildBeingDragged = true;
    }

    @Override
    public void stopDrag() {
        isChildBeingDragged = false;
    }

    /**
     * LocalViewPagerAdapter
     *
     */
    public static class LocalViewPagerAdapter extends PagerAdapter {
        /**
         * Every position shares one of these four page views, by position modulo 4, so positions 1
         * and 5 use the same view. This holds only while no more than four pages are live at once.
         */
        private static final int VIEW_NUM_CACHED = 4;

        private View[] views = new View[VIEW_NUM_CACHED];

        private AlbumViewPager viewPager;

        private List<LocalImageHelper.LocalFile> fileList;

        public LocalViewPagerAdapter(List<LocalImageHelper.LocalFile> fileList) {
            this.fileList = fileList;
        }

        /**
         * Get the viewPager
         *
         * @return the viewPager
         */
        public AlbumViewPager getViewPager() {
            return viewPager;
        }

        /**
         * set the viewPager
         *
         * @param viewPager the viewPager need to set
         */
        public void setViewPager(AlbumViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough here.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged re-instantiate every page, which reloads
            // its image.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fileList != null ? fileList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // do nothing
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Without a pager there is no context to inflate with, so the first cached slot is
            // returned as it is. That slot is null until a page has been inflated.
            if (viewPager == null) {
                return views[0];
            }

            // For example, position 6 maps to slot 2, the same view as position 2.
            int index = position % VIEW_NUM_CACHED;

            if (container != null && index < views.length) {
                if (views[index] == null) {
                    views[index] = View.inflate(viewPager.getContext(), R.layout.item_album_pager_local,
                            null);
                }

                View view = views[index];
                // The reused view may still be attached from an earlier position because
                // destroyItem never removes it. Adding a view that already has a parent throws
                // IllegalStateException.
                container.removeView(view);
                container.addView(view);
                initAsyncLoadImageTask(position, view);
                return view;
            }
            return new View(viewPager.getContext());
        }

        private void initAsyncLoadImageTask(int position, View view) {
            if (view == null || position < START_INDEX) {
                return;
            }
            MatrixImageView imageView = view.findViewById(R.id.image);
            // The tag records the position this view now shows. setImageView compares it with the
            // finished drawable's position to discard results that arrive after the view was
            // reused.
            imageView.setTag(position);
            BitmapDrawable bitmapDrawable = null;


            if (imageView.getDrawable() instanceof BitmapDrawable) {
                bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            }

            // The previous page's bitmap is recycled to free its memory before reuse. The drawable
            // is cleared so the view never draws a recycled bitmap.
            if (bitmapDrawable != null) {
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                imageView.setImageDrawable(null);
            }

            ImageView iconView = view.findViewById(R.id.item_iv_video_play_icon);

            // The play icon is chosen by layout direction. It stays hidden until the load finishes
            // and setVideoIconVisible decides on it.
            if (IaUtils.isRtlLayout()) {
                iconView.setImageResource(R.drawable.ic_play_icon_left);
            } else {
                iconView.setImageResource(R.drawable.ic_play_icon_right);
            }

            iconView.setVisibility(View.GONE);

            // For a position past the list, or a null entry, the view stays blank and no loading
            // indicator is shown.
            if (fileList == null || position >= fileList.size()) {
                return;
            }

            LocalImageHelper.LocalFile item = fileList.get(position);
            if (item == null) {
                return;
            }
            // The loading view is raised above the image and stays visible until setImageView
            // installs the bitmap and hides it.
            View itemLoadingView = view.findViewById(R.id.loading_view);
            itemLoadingView.setVisibility(View.VISIBLE);
            itemLoadingView.bringToFront();

            // The task holds the views, adapter and context only through weak references, so a
            // pending load does not keep a closed page or activity in memory.
            AsyncLoadImageTask asyncLoadImageTask =
                    new AsyncLoadImageTask(viewPager.getContext());
            asyncLoadImageTask.setImgViewWeakReference(imageView);
            asyncLoadImageTask.setLocalFile(item);
            asyncLoadImageTask.setAdapterWeakReference(this);
            asyncLoadImageTask.setIconViewWeakReference(iconView);
            asyncLoadImageTask.setLoadingViewWeakReference(itemLoadingView);

            // THREAD_POOL_EXECUTOR lets loads for neighbouring pages run in parallel rather than
            // one after another. The position becomes doInBackground's first parameter.
            asyncLoadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
        }
    }

    /**
     * AsyncLoadImageTask
     *
     */
    public static class AsyncLoadImageTask extends AsyncTask<Integer, Void, Optional<BitmapDrawable>> {

        /**
         * Byte budget of 4,194,304, compared with the width × height × 4 estimate in
         * doInBackground.
         */
        private static final int MAX_IMAGE_SIZE = 4096 * 1024;

        private WeakReference<MatrixImageView> imgViewWeakReference;

        private WeakReference<View> loadingViewWeakReference;

        private WeakReference<ImageView> iconViewWeakReference;

        private WeakReference<Context> contextWeakReference;

        private WeakReference<LocalViewPagerAdapter> adapterWeakReference;

        private LocalImageHelper.LocalFile localFile;

        /**
         * Filled from the first parameter in doInBackground and stored in the resulting drawable.
         */
        private int position;

        /**
         * constructor of AsyncLoadImageTask
         *
         * @param context the context
         */
        public AsyncLoadImageTask(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        public void setAdapterWeakReference(LocalViewPagerAdapter adapter) {
            this.adapterWeakReference = new WeakReference<>(adapter);
        }

        public void setIconViewWeakReference(ImageView iconView) {
            this.iconViewWeakReference = new WeakReference<>(iconView);
        }

        public void setImgViewWeakReference(MatrixImageView imgView) {
            this.imgViewWeakReference = new WeakReference<>(imgView);
        }

        public void setLoadingViewWeakReference(View loadingView) {
            this.loadingViewWeakReference = new WeakReference<>(loadingView);
        }

        public void setLocalFile(LocalImageHelper.LocalFile localFile) {
            this.localFile = localFile;
        }

        /**
         * Shows the play icon above the image only for video files and hides it for anything else.
         */
        private void setVideoIconVisible() {
            if (iconViewWeakReference == null || iconViewWeakReference.get() == null) {
                return;
            }
            if (localFile == null) {
                return;
            }
            ImageView iconView = iconViewWeakReference.get();
            if (localFile.getFileType() == LocalImageHelper.FileType.FILE_TYPE_VIDEO) {
                iconView.setVisibility(View.VISIBLE);
                iconView.bringToFront();
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the main thread. A result for a position the view no longer shows is recycled and
         * dropped; otherwise any bitmap the view currently holds is recycled first.
         */
        private void setImageView(BitmapDrawable bitmapDrawable) {
            if (imgViewWeakReference == null || loadingViewWeakReference == null || adapterWeakReference == null) {
                return;
            }
            MatrixImageView imageView = imgViewWeakReference.get();
            final View itemLoadingView = loadingViewWeakReference.get();
            final LocalViewPagerAdapter adapter = adapterWeakReference.get();
            if (imageView == null || itemLoadingView == null || adapter == null) {
                return;
            }
            if (bitmapDrawable instanceof AsyncBitmapDrawable && (!(imageView.getTag() instanceof Integer)
                    || ((AsyncBitmapDrawable) bitmapDrawable).getPosition() != (Integer) imageView.getTag())) {
                final Bitmap staleBitmap = bitmapDrawable.getBitmap();
                if (staleBitmap != null && !staleBitmap.isRecycled()) {
                    staleBitmap.recycle();
                }
                return;
            }
            //防止手机用久后出现内存溢出
            BitmapDrawable bitmapDrawableLast = null;
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                bitmapDrawableLast = (BitmapDrawable) imageView.getDrawable();
            }
            if (bitmapDrawableLast != null) {
                final Bitmap bitmap = bitmapDrawableLast.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                imageView.setImageDrawable(null);
            }
            if (!(bitmapDrawable instanceof AsyncBitmapDrawable)) {
                itemLoadingView.setVisibility(View.GONE);
                return;
            }

            if (imageView.getTag() == null || !(imageView.getTag() instanceof Integer)) {
                return;
            }
            AsyncBitmapDrawable asyncBitmapDrawable = (AsyncBitmapDrawable) bitmapDrawable;
            int positionInner = asyncBitmapDrawable.getPosition();
            // skip results whose position no longer matches the view
            if (!(imageView.getTag() instanceof Integer) || positionInner != (Integer) imageView.getTag()) {
                return;
            }
            // Wiring the pager as the moving listener is what drives isChildBeingDragged.
            // bringChildToFront then lifts the image above the loading view.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(bitmapDrawable);
            itemLoadingView.setVisibility(View.GONE);
            imageView.setOnMovingListener(adapter.getViewPager());
            imageView.setOnSingleTapListener(adapter.getViewPager().getOnSingleTapListener());
            imageView.setVisibility(View.VISIBLE);
            imageView.getParent().bringChildToFront(imageView);
            setVideoIconVisible();
        }

        @Override
        public Optional<BitmapDrawable> doInBackground(Integer... params) {
            // With no parameter, position keeps its default of 0.
            if (params != null && params.length > START_INDEX) {
                position = params[START_INDEX];
            }

            // An empty result means onPostExecute does nothing, so the loading view stays visible.
            Context context = contextWeakReference.get();
            if (context == null || localFile == null) {
                return Optional.empty();
            }

            final String filePath = localFile.getPath();
            File file = new File(filePath);
            if (!file.exists()) {
                VaLog.i(AlbumViewPager.getLogTag(), "file is not exist");
                return Optional.empty();
            }

            if (localFile.getFileType() == LocalImageHelper.FileType.FILE_TYPE_VIDEO) {
                File localFile1 = new File(localFile.getPath());
                Bitmap videoThumbNail;
                try {
                    videoThumbNail = ThumbnailUtils.createVideoThumbnail(localFile1.getCanonicalPath(), 2);
                } catch (IOException exception) {
                    VaLog.error(AlbumViewPager.getLogTag(), "create video thumbnail: IOException");
                    return Optional.empty();
                }
                return Optional.of(new AsyncBitmapDrawable(context.getResources(), videoThumbNail, position));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without allocating pixels, to pick a
                // sample size.
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(filePath, options);
                // Memory is estimated at four bytes per pixel. For example, 4000 × 3000 gives
                // 48,000,000 bytes, which is over the 4,194,304 budget.
                long imageSize = (long) options.outWidth * (long) options.outHeight * SCALE_SIZE;
                int scale = INVALID_TIMES;

                // At or under the budget, inSampleSize is left unset and the image decodes at full
                // size.
                if (imageSize > MAX_IMAGE_SIZE) {
                    // In the example, ceil(48,000,000 / 4,194,304) = ceil(11.44) = 12.
                    scale = (int) Math.ceil(imageSize * INT_TO_FLOAT / MAX_IMAGE_SIZE);
                    // A value that is not a power of two has its bits smeared right: 12 (1100)
                    // becomes 15 (1111), one less than the next power of two.
                    if ((scale & (scale - 1)) != INVALID_TIMES) {
                        scale |= scale >> 1;
                        scale |= scale >> 2;
                        scale |= scale >> 4;
                        scale |= scale >> 8;
                        scale |= scale >> 16;
                    }
                    // (15 + 1) / 2 = 8, so each side is divided by 8 and the 4000 × 3000 image
                    // decodes at 500 × 375. An exact power of two such as 4 gives (4 + 1) / 2 = 2.
                    // The result is never below 2.
                    options.inSampleSize = Math.max(DEFAULT_TIMES_MAX_VALUE, (scale + 1) / DEFAULT_TIMES_MAX_VALUE);
                }
                // The second pass allocates the pixels at the chosen sample size.
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                return Optional.of(new AsyncBitmapDrawable(context.getResources(), bitmap, position));
            }
        }

        @Override
        public void onPostExecute(Optional<BitmapDrawable> bitmapDrawable) {
            // Nothing is shown if the context has been collected or its activity is finishing or
            // destroyed.
            if (contextWeakReference == null) {
                return;
            }

            final Context context = contextWeakReference.get();

            if (context == null) {
                return;
            }

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            // An empty result leaves the page on its loading view.
            bitmapDrawable.ifPresent(drawable -> setImageView(drawable));
        }
    }

    /**
     * The class of the bitmap
     *
     */
    public static class AsyncBitmapDrawable extends BitmapDrawable {
        /**
         * The position this bitmap was loaded for, matched against the image view's tag before
         * display.
         */
        private int position;

        public AsyncBitmapDrawable(Resources resources, Bitmap bitmap, int pos) {
            super(resources, bitmap);
            this.position = pos;
        }

        /**
         * get the position
         *
         * @return the position
         */
        public int getPosition() {
            return position;
        }
    }
}
