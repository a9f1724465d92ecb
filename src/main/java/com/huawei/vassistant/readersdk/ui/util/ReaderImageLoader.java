package com.huawei.vassistant.readersdk.ui.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 加载阅读器封面图片
 */
public class ReaderImageLoader {
    private ReaderImageLoader() {
    }

    /**
     * 加载圆角图片，地址为空时显示errorRes
     *
     * @param url 图片地址
     * @param placeholderRes 加载中显示的图片
     * @param imageView 目标
     * @param radius 圆角(px)
     * @param errorRes 失败时显示的图片
     */
    public static void loadImage(String url, int placeholderRes, ImageView imageView, float radius, int errorRes) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView)
            .load(url)
            .placeholder(placeholderRes)
            .error(errorRes)
            .fallback(errorRes)
            .transform(new RoundedCorners(Math.max(1, (int) radius)))
            .into(imageView);
    }
}
