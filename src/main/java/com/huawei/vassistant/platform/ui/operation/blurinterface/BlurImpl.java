package com.huawei.vassistant.platform.ui.operation.blurinterface;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊算法实现
 */
public interface BlurImpl {
    /**
     * 为给定大小的缓冲准备模糊资源
     *
     * @param context 上下文
     * @param buffer 待模糊的缓冲
     * @param radius 模糊半径（0~25）
     * @return 是否准备成功
     */
    boolean isPrepared(Context context, Bitmap buffer, float radius);

    /**
     * 模糊
     *
     * @param inputBitmap 输入，与准备时的缓冲同大小
     * @param outBitmap 输出
     */
    void blur(Bitmap inputBitmap, Bitmap outBitmap);

    /**
     * 释放资源
     */
    void release();
}
