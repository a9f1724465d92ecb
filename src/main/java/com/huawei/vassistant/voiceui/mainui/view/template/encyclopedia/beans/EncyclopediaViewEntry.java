/*
 * Holds the data for one encyclopedia card: a list of item entries, the source name, the logo
 * image name and URL, and the link opened from the logo. Being a ViewEntry, it is what the list
 * view holder receives; that holder reads the item list and the final link and binds the whole
 * entry to its layout. As a click listener, it hands finalLink to DataBindingAdapter.onClick when
 * a bound view is tapped. The fields are filled only through plain setters with no checks, so any
 * of them can be null until set.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans;

import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;

import java.util.List;

/**
 * 电子百科viewEntry类
 *
 */
@Keep
public class EncyclopediaViewEntry extends ViewEntry implements View.OnClickListener {

    /**
     * 跳转logo链接的目标链接
     */
    private String finalLink;

    /**
     * 电子百科信息列表
     */
    private List<EncyclopediaItemInfo> infoList;

    /**
     * 跳转logo图片名称
     */
    private String logoName;

    /**
     * 跳转logo图片链接
     */
    private String logoUrl;

    /**
     * 来源名称
     */
    private String sourceName;

    /**
     * Only the template id and name are set here; every other field stays null until its setter
     * runs.
     */
    public EncyclopediaViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    /**
     * 获取跳转logo链接的目标链接
     *
     * @return ·String·
     */
    public String getFinalLink() {
        return finalLink;
    }

    /**
     * 获取电子百科信息列表
     *
     * @return ·List<EncyclopediaItemInfo>·
     */
    public List<EncyclopediaItemInfo> getInfoList() {
        // Returns the stored list itself, not a copy; the view holder takes the first item's type
        // to choose its layout.
        return infoList;
    }

    /**
     * 获取跳转logo图片名称
     *
     * @return ·String·
     */
    public String getLogoName() {
        return logoName;
    }

    /**
     * 获取跳转logo图片链接
     *
     * @return ·String·
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * 获取来源名称
     *
     * @return ·String·
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * OnClick接口
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Passes finalLink unchanged, even when null or empty; the view holder shows its view-more
        // control for types 0 and 1 only when this link is non-empty.
        DataBindingAdapter.onClick(finalLink);
    }

    /**
     * 设置跳转logo链接的目标链接
     *
     * @param finalLink 目标链接
     */
    public void setFinalLink(String finalLink) {
        this.finalLink = finalLink;
    }

    /**
     * 设置电子百科信息列表
     *
     * @param infoList 信息列表
     */
    public void setInfoList(List<EncyclopediaItemInfo> infoList) {
        // Stores the caller's list by reference, so later changes to that list are seen by this
        // entry and the adapter that receives it.
        this.infoList = infoList;
    }

    /**
     * 设置跳转logo图片名称
     *
     * @param logoName logo图片名称
     */
    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    /**
     * 设置跳转logo图片链接
     *
     * @param logoUrl 图片链接
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 设置来源名称
     *
     * @param sourceName 来源名称
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
