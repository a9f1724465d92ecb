/*
 * Mutable state for measuring one floating banner's exposure: the tracked view and a reusable
 * rectangle, the start timestamp, the accumulated duration and visible-area percentage, the banner
 * card and the action type. HagAdsReport fills it as exposure starts and is sampled, then reads it
 * back field by field to build a receipt. Getters return the stored references directly, so a
 * caller that changes the returned Rect or int array changes this object's state.
 */
package com.huawei.vassistant.voiceui.ads.report;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

/**
 * 用于计算广告位相关数据
 */
@Keep
public class FloatHagAdsCalculateData {
    /**
     * Wall-clock milliseconds at which exposure started; durations are computed as the current
     * time minus this value.
     */
    private long lastTime;

    /**
     * Milliseconds of exposure to report; HagAdsReport sets it to 0 again after each receipt is
     * sent.
     */
    private long exposureDuration;

    /**
     * Visible share of the banner as a percentage from 0 to 100, for example 0.5 visible is stored
     * as 50.
     */
    private float exposureArea;

    private float sumArea;

    private boolean isVisible;

    /**
     * Scratch buffer that getGlobalVisibleRect overwrites on each sample; while null, the
     * visible-area calculation returns 0.
     */
    private Rect rect;

    private int[] location;

    private int sumCount;

    /**
     * Root view of the banner whose on-screen visibility is measured; a null view makes the area
     * 0.
     */
    private View view;

    /**
     * A null card means exposure was never started, and every report method returns early without
     * sending anything.
     */
    private FloatBannerCard floatBannerCard;

    private String promotionTraceId;

    /**
     * Either "USE" for a click or "EXPOSURE" for a plain exposure report, written into the
     * receipt.
     */
    private String actionType;

    private boolean isNeedStop;

    public long getLastTime() {
        return lastTime;
    }

    public long getExposureDuration() {
        return exposureDuration;
    }

    public float getExposureArea() {
        return exposureArea;
    }

    public float getSumArea() {
        return sumArea;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public Rect getRect() {
        return rect;
    }

    public int[] getLocation() {
        return location;
    }

    public int getSumCount() {
        return sumCount;
    }

    public View getView() {
        return view;
    }

    public FloatBannerCard getFloatBannerCard() {
        return floatBannerCard;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public String getActionType() {
        return actionType;
    }

    public boolean isNeedStop() {
        return isNeedStop;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    public void setExposureArea(float exposureArea) {
        this.exposureArea = exposureArea;
    }

    public void setSumArea(float sumArea) {
        this.sumArea = sumArea;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setFloatBannerCard(FloatBannerCard floatBannerCard) {
        this.floatBannerCard = floatBannerCard;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setNeedStop(boolean needStop) {
        isNeedStop = needStop;
    }
}
