/*
 * Keeps the draft of a feedback report in memory: the description text, the chosen occurrence
 * time, the chosen category and the attached local image files. Each field is set and read
 * independently, with no checks between them.
 */
package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：缓存问题反馈内容
 *
 */
public class ProblemCacheBean {
    // 图片数量最多9张
    private static final int DEFAULT_PICTURE_NUM = 9;

    // 问题描述缓存
    private String cachedContent;

    // 问题发生时间缓存
    private Date cachedSelectedTime;

    // 问题分类缓存
    private String cachedType;

    // 缓存的图片
    private List<LocalImageHelper.LocalFile> cachePictures = new ArrayList<>(DEFAULT_PICTURE_NUM);

    /**
     * 获取缓存的图片
     *
     * @return 返回缓存的图片
     */
    public List<LocalImageHelper.LocalFile> getCachePictures() {
        // Returns the stored list itself, so adding or removing pictures through it changes the
        // cache.
        return cachePictures;
    }

    /**
     * 获取缓存的问题描述内容
     *
     * @return 问题描述内容
     */
    public String getCachedContent() {
        return cachedContent;
    }

    /**
     * 获取缓存的问题发生时间
     *
     * @return 问题发生时间
     */
    public Date getCachedSelectedTime() {
        // Null until a time is set.
        return cachedSelectedTime;
    }

    /**
     * 获取缓存的问题反馈类型
     *
     * @return 问题反馈类型
     */
    public String getCachedType() {
        return cachedType;
    }

    /**
     * 设置缓存的图片
     *
     * @param pictures 缓存的图片
     */
    public void setCachePictures(List<LocalImageHelper.LocalFile> pictures) {
        // Keeps the caller's list reference rather than a copy. The initial capacity of nine
        // applies only to the default list, and nothing here limits how many entries a list holds.
        this.cachePictures = pictures;
    }

    /**
     * 设置缓存的内容
     *
     * @param cachedContent 缓存的内容
     */
    public void setCachedContent(String cachedContent) {
        this.cachedContent = cachedContent;
    }

    /**
     * 设置缓存的问题发生时间
     *
     * @param cachedSelectedTime 问题发生时间
     */
    public void setCachedSelectedTime(Date cachedSelectedTime) {
        this.cachedSelectedTime = cachedSelectedTime;
    }

    /**
     * 设置缓存的问题分类
     *
     * @param cachedType 问题分类
     */
    public void setCachedType(String cachedType) {
        this.cachedType = cachedType;
    }
}
