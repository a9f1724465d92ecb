package com.huawei.vassistant.platform.ui.gestureimageview.animation;

/**
 * 图片与视图的尺寸，BoundChecker据此计算适配缩放比例
 */
public class ImageBoundState {
    private final int imageWidth;

    private final int imageHeight;

    private final int viewWidth;

    private final int viewHeight;

    public ImageBoundState(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
