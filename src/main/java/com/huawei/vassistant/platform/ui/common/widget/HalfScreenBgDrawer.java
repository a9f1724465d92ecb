package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.view.View;

/**
 * 半屏背景绘制器
 */
public interface HalfScreenBgDrawer {
    /**
     * 绘制背景
     *
     * @param view 背景所在的视图
     * @param canvas 画布
     */
    void onDraw(View view, Canvas canvas);

    /**
     * 按当前主题刷新画笔颜色
     */
    void refreshPaintColor();

    /**
     * 设置是否适配模糊背景
     *
     * @param isAdaptBlur 是否适配
     */
    void setAdaptBlur(boolean isAdaptBlur);
}
