/*
 * Carries a parsed picture-text card to its view holder: the provider nickname as the title, the
 * provider's icon URL, the rows built by the creator, and whether the rows show index numbers.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.picturetext;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.picturetext.beans.PictureTextData;

import java.util.List;

/**
 * 图文ViewEntry
 *
 */
@Keep
public class PictureTextViewEntry extends ViewEntry {
    /**
     * The upper limit on rows the creator parses from listContent; any later entries are dropped.
     */
    public static final int SHOW_COUNT = 15;

    private String title;
    private String iconUrl;
    /**
     * The creator sets this to true only when dataList holds more than one row.
     */
    private boolean isNeedShowIndex;

    /**
     * Stays null when the JSON had no listContent, because the creator then never calls
     * setDataList.
     */
    private List<PictureTextData> dataList;

    public PictureTextViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public List<PictureTextData> getDataList() {
        return dataList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedShowIndex() {
        return isNeedShowIndex;
    }

    public void setDataList(List<PictureTextData> dataList) {
        this.dataList = dataList;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNeedShowIndex(boolean needShowIndex) {
        isNeedShowIndex = needShowIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
