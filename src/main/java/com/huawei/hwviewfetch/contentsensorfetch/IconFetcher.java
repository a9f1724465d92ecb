/*
 * Captures scaled PNG images for a list of view ids and reports them together once every id is
 * settled. Each id is looked up in the given roots, and a found view is captured by an ImageSaver
 * that runs on the calling thread. A shared CountDownLatch, sized to the number of ids, is counted
 * down once per id by whichever path ends that id, and the countdown that reaches zero invokes the
 * listener.
 */
package com.huawei.hwviewfetch.contentsensorfetch;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.huawei.hwviewfetch.info.FetchImageParams;
import com.huawei.hwviewfetch.info.SharedImageInfo;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 根据控件ID集合、宽度、高度进行icon图片异步截取任务
 *
 */
class IconFetcher {
    private static final String TAG = "IconFetcher";

    public IconFetcher() {
    }

    /**
     * 捕获icon图像
     *
     * @param activityViews 控件列表
     * @param params    需要捕获的id列表
     * @param listener  回调接口
     */
    public void asyncFetchIcon(List<View> activityViews, FetchImageParams params, OnCompleteListener listener) {
        // Null params or a null id list return without calling the listener.
        if (params == null) {
            return;
        }
        List<String> viewIds = params.getViewIds();
        if (viewIds == null) {
            return;
        }

        List<SharedImageInfo> list = new CopyOnWriteArrayList<>();
        // 按控件数量计数，全部任务结束后回调
        CountDownLatch latch = new CountDownLatch(viewIds.size());

        // 分别进行icon图像截取任务
        viewIds.forEach(viewId -> {
            Optional<View> optionalView = ViewAttributesUtil.findViewById(activityViews, viewId);
            if (optionalView.isPresent()) {
                // The override lets early exits in run, which call countDown instead of the
                // listener, still trigger the final report.
                ImageSaver runnable = new ImageSaver(optionalView.get(),
                        params.getWidth(), params.getHeight()) {
                    @Override
                    public void countDown() {
                        // A capture that fails counts down here; when it is the last, the list
                        // still goes out.
                        super.countDown();
                        if (listener != null && latch.getCount() == 0) {
                            listener.onComplete(list);
                        }
                    }
                };
                runnable.setCompressFormat(Bitmap.CompressFormat.PNG);
                runnable.setLatch(latch);
                // On success, run calls only this listener and never countDown, so this id is
                // counted here.
                runnable.setOnCompleteListener((name, fd) -> {
                    list.add(new SharedImageInfo(null, viewId, fd));
                    latch.countDown();
                    if (listener != null && latch.getCount() == 0) {
                        listener.onComplete(list);
                    }
                });
                // Called directly rather than posted, so the capture happens on the calling thread
                // before the next id.
                runnable.run();
            } else {
                latch.countDown();
                if (listener != null && latch.getCount() == 0) {
                    listener.onComplete(list);
                }
            }
        });
    }

    /**
     * Icon图像截取任务，用于截取某一个ID对应控件的图片
     */
    public static class ImageSaver extends BaseImageRunnable {
        private final int mWidth;
        private final int mHeight;

        public ImageSaver(View view, int width, int height) {
            super(view);
            mWidth = width;
            mHeight = height;
        }

        @Override
        public Bitmap getImageBitmap(String filePath) {
            Bitmap bitmap = null;
            Bitmap bmp = null;
            try {
                bitmap = ViewAttributesUtil.getScaleViewBitmap(mView, mWidth, mHeight).orElse(null);

                if (bitmap == null) {
                    VoiceLogUtil.logWarning(TAG, "ImageSaver: getScaleViewBitmap is null!");
                    Bitmap cacheBitmap = mView.getDrawingCache();
                    if (cacheBitmap == null) {
                        mView.setDrawingCacheEnabled(true);
                        mView.buildDrawingCache();
                        cacheBitmap = mView.getDrawingCache();
                    }
                    bmp = cacheBitmap == null ? null : Bitmap.createBitmap(cacheBitmap);
                    if (bmp != null) {
                        bitmap = Bitmap.createScaledBitmap(bmp, mWidth, mHeight, true);
                    } else {
                        VoiceLogUtil.logWarning(TAG, "ImageSaver: (" + filePath + ") bitmap is null!");
                    }
                }
            } catch (IllegalArgumentException e) {
                VoiceLogUtil.logError(TAG, "ImageSaver: IllegalArgumentException");
            } finally {
                recycleBitmap(bmp);
            }
            return bitmap;
        }
    }

    /**
     * 声明 图像截取任务回调接口
     */
    public interface OnCompleteListener {
        void onComplete(List<SharedImageInfo> list);
    }
}
