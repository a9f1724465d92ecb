/*
 * Holds a greeting card's image, title, text and duration, plus a visible-time counter driven by
 * lifecycle pause and resume events. When the ON_PAUSE handler runs, it records the current time
 * in milliseconds. When the ON_RESUME handler runs afterwards, it adds the milliseconds elapsed
 * since that pause to visibleTime.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * GreetingCardModel 数据模型
 *
 */
public class GreetingCardModel {
    public Bitmap image;
    public String title;
    public String text;
    public double duration;

    /**
     * -1 marks that no pause has been recorded yet, so a resume before any pause adds nothing.
     */
    public double pauseTime = -1; // 暂停时的毫秒时间戳
    public double visibleTime = 0; // 可见总时间，恢复时累计

    /**
     * 获取显示的图片
     *
     * @return Bitmap
     */
    public Bitmap getImage() {
        return this.image;
    }

    /**
     * 获取显示的范例文本
     *
     * @return String
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * 获取时长
     *
     * @return double
     */
    public double getDuration() {
        return this.duration;
    }

    public String getText() {
        return text;
    }

    public double getVisibleTime() {
        return this.visibleTime;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * 设置显示的范例文本
     *
     * @param title 范例文本
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * 设置显示的详细描述
     *
     * @param text 详细描述
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置可见总时间
     *
     * @param visibleTime 可见总时间
     */
    public void setVisibleTime(double visibleTime) {
        this.visibleTime = visibleTime;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (pauseTime > 0) {
            // For example, a pause at 1000 ms and a resume at 4000 ms add 3000 to visibleTime.
            // pauseTime is not reset here, so it keeps the last pause timestamp until the next
            // pause.
            visibleTime += System.currentTimeMillis() - pauseTime;
        }
    }
}
