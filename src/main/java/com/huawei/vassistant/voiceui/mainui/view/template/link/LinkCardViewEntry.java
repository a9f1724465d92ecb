package com.huawei.vassistant.voiceui.mainui.view.template.link;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 链接卡片数据：标题、链接和图片
 */
@Keep
public class LinkCardViewEntry extends ViewEntry {
    private String title;
    private String link;
    private String image;

    public LinkCardViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
