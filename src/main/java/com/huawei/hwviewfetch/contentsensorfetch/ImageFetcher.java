/*
 * Captures screenshots of chosen views on a shared thread pool and reports them as one batch.
 * asyncFetchPic looks up view ids in a view list, and asyncFetcherOcr takes the views as given.
 * Both size a CountDownLatch to the number of requested captures and pass each view to
 * executeNewThread. Each capture task adds a SharedImageInfo to a list shared by the batch and
 * counts the latch down. Whichever step brings the count to zero passes the list to the caller's
 * listener.
 */
package com.huawei.hwviewfetch.contentsensorfetch;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.hwviewfetch.info.SharedImageInfo;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

class ImageFetcher {
    private static final String TAG = "ImageFetcher";

    public ImageFetcher() {
    }

    /**
     * Receives the batch list once the latch reaches zero. It may run on a pool thread or, when no
     * requested view is found, on the calling thread.
     */
    public interface OnCompleteListener {
        void onComplete(List<SharedImageInfo> sharedImgLst);
    }

    public static class ImageSaver extends BaseImageRunnable {
        /**
         * Tries ViewAttributesUtil.getViewBitmap first and falls back to the view's drawing cache,
         * building the cache when none exists yet. An IllegalArgumentException is logged, and the
         * method returns the bitmap held at that point, which is null if none was obtained.
         */
        @Override
        public Bitmap getImageBitmap(String fileName) {
            Bitmap bitmap = null;
            try {
                bitmap = ViewAttributesUtil.getViewBitmap(mView).orElse(null);
                if (bitmap == null) {
                    VoiceLogUtil.logWarning(TAG, "ImageSaver: getViewBitmap is null!");
                    Bitmap drawingCache = mView.getDrawingCache();
                    if (drawingCache == null) {
                        mView.setDrawingCacheEnabled(true);
                        mView.buildDrawingCache();
                        drawingCache = mView.getDrawingCache();
                    }
                    if (drawingCache != null) {
                        bitmap = Bitmap.createBitmap(drawingCache);
                    }
                }
            } catch (IllegalArgumentException e) {
                VoiceLogUtil.logError(TAG, "ImageSaver: IllegalArgumentException");
            }
            return bitmap;
        }

        private ImageSaver(View view) {
            super(view);
        }
    }

    /**
     * Builds one JPEG capture task for a view that shares the batch latch and list, then queues it
     * on the thread pool. The call returns at once.
     */
    private void executeNewThread(View view, List<SharedImageInfo> sharedImageInfoLst,
        CountDownLatch latch, OnCompleteListener onCompleteListener) {
        BaseImageRunnable imageSaver = new ImageSaver(view) {
            @Override
            public void countDown() {
                // A capture that fails counts down here; when it is the last, the list still goes out.
                super.countDown();
                if (onCompleteListener != null && latch.getCount() == 0) {
                    onCompleteListener.onComplete(sharedImageInfoLst);
                }
            }
        };
        imageSaver.setCompressFormat(Bitmap.CompressFormat.JPEG);
        imageSaver.setLatch(latch);
        // Runs when the task reports a shared file name and descriptor. The view's screen location
        // is read at this moment, not when the task was queued.
        imageSaver.setOnCompleteListener((sharedFileName, parcelFileDescriptor) -> {
            SharedImageInfo sharedImageInfo = new SharedImageInfo(null, sharedFileName, parcelFileDescriptor);
            sharedImageInfo.setLocationOnScreen(ViewAttributesUtil.getLocationOnScreen(view));
            // Tasks of one batch run at the same time on pool threads and add to one ArrayList, so
            // the add is guarded by the list's monitor.
            synchronized (sharedImageInfoLst) {
                sharedImageInfoLst.add(sharedImageInfo);
            }
            latch.countDown();
            // 最后一个执行完后，回调原始onCompleteListener
            if (onCompleteListener != null && latch.getCount() == 0) {
                onCompleteListener.onComplete(sharedImageInfoLst);
            }
        });
        ThreadPoolUtil.getInstance().execute(imageSaver);
    }

    public void asyncFetchPic(List<View> viewList, List<String> collectedImgViewIds,
        OnCompleteListener onCompleteListener) {
        // A null id list returns without ever calling the listener.
        if (collectedImgViewIds == null) {
            return;
        }
        List<SharedImageInfo> sharedImageInfoLst = new ArrayList<>();
        // Example: with three ids, one of them absent from viewList, the latch starts at 3. The
        // missing id drops it to 2 at once, and the two captures bring it to 0. An empty id list
        // starts at 0 and the listener is never called.
        CountDownLatch latch = new CountDownLatch(collectedImgViewIds.size());
        collectedImgViewIds.forEach(viewId -> {
            Optional<View> viewOpt = ViewAttributesUtil.findViewById(viewList, viewId);
            if (viewOpt.isPresent()) {
                View view = viewOpt.get();
                executeNewThread(view, sharedImageInfoLst, latch, onCompleteListener);
                return;
            }
            // An id with no matching view still counts as one finished step so the batch can
            // complete. If every id is missing, the listener runs here on the caller's thread with
            // an empty list.
            latch.countDown();
            if (onCompleteListener != null && latch.getCount() == 0) {
                onCompleteListener.onComplete(sharedImageInfoLst);
            }
        });
    }

    /**
     * Queues one capture task for every view in viewList, with the latch sized to the list length.
     * An empty list therefore never reaches the listener.
     */
    public void asyncFetcherOcr(List<View> viewList, OnCompleteListener onCompleteListener) {
        if (viewList == null) {
            return;
        }
        List<SharedImageInfo> sharedImageInfoLst = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(viewList.size());
        viewList.forEach(view -> executeNewThread(view, sharedImageInfoLst, latch, onCompleteListener));
    }
}
