/*
 * Builds the guide-switch card from a GuideSwitchCardData. It copies the card's strings into a
 * key-value map and tells the supplied DisplayCardBuilder which view id reads which key. For
 * non-null data, the first switch row, the image, the video and the switch-name entries are always
 * mapped. The second row's keys and mappings are added only when its title is non-empty. build()
 * runs at the end of each createCard call, so one call fully configures and finishes the given
 * builder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.guideswitch;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

/**
 * guideswitchcard creator
 * this class will supply two switch items at most, and parse param by DisplayCardBuilder
 */
public class GuideSwitchCardCreator {
    /**
     * Constructor
     */
    public GuideSwitchCardCreator() {
        VaLog.log("GuideSwitchCardCreator", "empty Constructor");
    }
    /**
     * createCard
     * @param cardBuilder cardBuilder
     * @param data        data
     */
    public void createCard(DisplayCardBuilder cardBuilder, GuideSwitchCardData data) {
        // A null data returns before anything is added, and build() is never called, so the
        // builder stays exactly as the caller passed it.
        if (data == null) {
            return;
        }
        Map<String, String> listData = new ArrayMap<>();
        listData.put("title1", data.getTitle1());
        listData.put("content1", data.getContent1());
        listData.put("switchButtonState1", data.getSwitchButtonState1());
        listData.put("defaultimg", data.getDefaultImg());
        listData.put("videourl", data.getVideoUrl());
        listData.put("switch_name", data.getSwitchName());
        // The second switch row is optional. With an empty title2, which is the data class
        // default, neither its three map entries nor its textView3, textView4 and
        // switchButtonState2 mappings are added, so the card shows one row.
        if (!TextUtils.isEmpty(data.getTitle2())) {
            listData.put("title2", data.getTitle2());
            listData.put("content2", data.getContent2());
            listData.put("switchButtonState2", data.getSwitchButtonState2());
            cardBuilder.addAttrMapper("textView3", "title2")
                    .addAttrMapper("textView4", "content2")
                    .addAttrMapper("switchButtonState2", "switchButtonState2");
        }
        // Template name and card title id are set on every call, together with the fixed first-row
        // mappings, before the list data is attached and build() is invoked.
        cardBuilder.setTemplateName("GuidSwitchCard").setCardTitleId("GuidSwitch")
                .addAttrMapper("textView1", "title1")
                .addAttrMapper("textView2", "content1")
                .addAttrMapper("imageView1", "defaultimg")
                .addAttrMapper("imageView2", "videourl")
                .addAttrMapper("switchbutton", "switch")
                .addAttrMapper("switchButtonState1", "switchButtonState1")
                .addAttrMapper("switch_name", "switch_name")
                .addListData(listData).build();
    }
}
