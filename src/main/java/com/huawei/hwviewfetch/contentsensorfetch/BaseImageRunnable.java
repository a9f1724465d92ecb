/*
 * Captures a view as a bitmap, writes it into shared memory under an id built from the view's
 * identity hash, and hands the resulting descriptor to a listener. Callers set the compress
 * format, latch and listener before run, and a subclass supplies the bitmap. Each early exit in
 * run counts the latch down, while a successful write leaves counting down to the listener.
 */
package com.huawei.hwviewfetch.contentsensorfetch;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.huawei.voice.cs.util.ShareMemoryUtil;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;

/**
 * 截取图片基类
 *
 */
abstract class BaseImageRunnable implements Runnable {
    protected static final int NO_VALUE = 0;
    private static final String TAG = "BaseImageFetcher";
    protected final View mView;
    private OnCompleteListener mListener;
    private Bitmap.CompressFormat mFormat;
    private CountDownLatch mLatch;

    /**
     * 构造方法
     *
     * @param view 控件
     */
    public BaseImageRunnable(View view) {
        mView = view;
    }

    /**
     * Does nothing when no latch was set. Subclasses may override it to act once the latch is
     * counted down.
     */
    public void countDown() {
        if (mLatch != null) {
            mLatch.countDown();
        }
    }

    /**
     * Receives the hex identity id that run builds. The result may be null, and run recycles it
     * once it has been written.
     */
    public abstract Bitmap getImageBitmap(String name);

    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // 释放内存资源
            bitmap.recycle();
        }
    }

    @Override
    public void run() {
        if (mView == null || mFormat == null) {
            countDown();
            return;
        }
        // 布局尚未完成测量时不截取
        if (mView.getWidth() <= NO_VALUE || mView.getHeight() <= NO_VALUE) {
            countDown();
            return;
        }
        // For example, an identity hash of 255 yields the id "ff". ContentSensorCallback names
        // views with the same scheme.
        String identifyId = Integer.toHexString(System.identityHashCode(mView));
        Bitmap bitmap = getImageBitmap(identifyId);
        // 将图像内容写入共享内存
        Optional<ParcelFileDescriptor> fd = ShareMemoryUtil.writeToMemory(identifyId, mFormat, bitmap);
        // The bitmap is recycled right after the write, so the listener gets only the descriptor,
        // never the bitmap.
        recycleBitmap(bitmap);

        if (!fd.isPresent()) {
            countDown();
            return;
        }
        if (mListener != null) {
            mListener.onComplete(identifyId, fd.get());
        }
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        mFormat = format;
    }

    public void setLatch(CountDownLatch latch) {
        mLatch = latch;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     *
     * 描述：用于监听视图转图片完成任务，监听实例上报图片描述信息
     *
     */
    public interface OnCompleteListener {
        void onComplete(String identifyId, ParcelFileDescriptor fd);
    }
}
