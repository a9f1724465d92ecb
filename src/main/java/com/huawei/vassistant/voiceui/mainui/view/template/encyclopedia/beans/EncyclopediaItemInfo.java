package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans;

import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;

/**
 * 电子百科信息类
 *
 */
@Keep
public class EncyclopediaItemInfo implements ClickAction {

    /**
     * 点击跳转的目标链接
     */
    private String finalLink;

    /**
     * 图片链接
     */
    private String imageUrl;

    /**
     * 条目名称
     */
    private String name;

    /**
     * 电子百科上下文
     */
    private String context;

    /**
     * 进行跳转的目标应用包名
     */
    private String appPackage;

    /**
     * item的类型，用于决定相应的显示方式
     */
    private int itemType;

    /**
     * 获取点击跳转的目标应用包名
     *
     * @return ·String·
     */
    @Override
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * 获取电子百科上下文
     *
     * @return ·String·
     */
    public String getContext() {
        return context;
    }

    /**
     * 获取图片链接
     *
     * @return ·String·
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 获取点击跳转的目标链接
     *
     * @return ·String·
     */
    @Override
    public String getLink() {
        // Backed by finalLink, not by a field named link. setLink writes the same field.
        return finalLink;
    }

    /**
     * 获取条目名称
     *
     * @return ·String·
     */
    public String getName() {
        return name;
    }

    /**
     * 点击行为
     *
     * @param view 被点击的View
     */
    @Override
    public void onClick(View view) {
        // The clicked view is not used. The action depends only on this item's state.
        executeAction();
    }

    /**
     * 设置点击跳转的目标应用包名
     *
     * @param appPackage 目标应用包名称
     */
    @Override
    public void setAppPackage(String appPackage) {
        // Together with the link, this is the state read by the ClickAction contract.
        this.appPackage = appPackage;
    }

    /**
     * 设置电子百科上下文
     *
     * @param context 电子百科上下文
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * 设置图片链接
     *
     * @param imageUrl 图片链接
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 获取当前item类型
     *
     * @return 类型，值从0开始
     */
    public int getItemType() {
        // EncyclopediaListViewHolder picks its layout from this value, 0 to 3, and reads it only
        // from the first item of the list. Any other value stops the list from being bound.
        return itemType;
    }

    /**
     * 设置当前item类型
     *
     * @param itemType 当前item类型
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 设置点击跳转的目标链接
     *
     * @param link 目标链接
     */
    @Override
    public void setLink(String link) {
        this.finalLink = link;
    }

    /**
     * 设置条目名称
     *
     * @param name 条目名称
     */
    public void setName(String name) {
        this.name = name;
    }
}
