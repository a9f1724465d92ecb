/*
 * Holds one entry card's data: name, subtitle, image, brief, category, an optional video item,
 * basic-info rows and a titled list of related items, all filled through setters and read through
 * getters. It is built with an id and a TTS string as a NativeCommonBean. As a ClickAction it
 * handles a click by running the inherited executeAction and then reporting the jump, and create()
 * reports that the card was shown, tagged with its category.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean;

import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.List;

/**
 * from baidu for user to query entry with content
 */
@Keep
public class BaiduViewEntry extends NativeCommonBean implements ClickAction {
    private String subName;
    private String image;
    private String name;
    private String brief;
    private String classify;

    private VideoInfoItem videoInfoItem;
    private List<BasicInfoItem> basicInfoItems;

    private String relationsTitle;
    private List<RelationItem> relationItems;

    public BaiduViewEntry(int id, String tts) {
        super(id, tts);
    }
    public String getName() {
        return name;
    }

    public VideoInfoItem getVideoInfoItem() {
        return videoInfoItem;
    }

    public String getSubName() {
        return subName;
    }

    public String getImage() {
        return image;
    }

    public List<BasicInfoItem> getBasicInfoItems() {
        return basicInfoItems;
    }

    public String getBrief() {
        return brief;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoInfoItem(VideoInfoItem videoInfoItem) {
        this.videoInfoItem = videoInfoItem;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBasicInfoItems(List<BasicInfoItem> basicInfoItems) {
        this.basicInfoItems = basicInfoItems;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }


    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }


    public List<RelationItem> getRelationItems() {
        return relationItems;
    }

    public void setRelationItems(List<RelationItem> relationItems) {
        this.relationItems = relationItems;
    }

    public String getRelationsTitle() {
        return relationsTitle;
    }

    public void setRelationsTitle(String relationsTitle) {
        this.relationsTitle = relationsTitle;
    }


    @Override
    public void create() {
        // The category is placed between braces by string concatenation, so classify "film" yields
        // "encyclopedia-illustratedInfo:{film}" and an unset classify yields "{null}".
        CommonOperationReport.reportRecordEvent("encyclopedia-illustratedInfo" + ":{" + getClassify() + "}");
    }

    @Override
    public void onClick(View view) {
        // When IaUtils flags the click as rapid, the method returns before both the action and the
        // report, so a repeated tap is neither executed nor counted.
        if (IaUtils.isRapidClick()) {
            return;
        }
        executeAction();
        // Sent only after executeAction has been called, under the fixed "name_jump" tag.
        CommonOperationReport.reportVoiceRecordEvent("2", "2",
            "name_jump", "");
    }
}
