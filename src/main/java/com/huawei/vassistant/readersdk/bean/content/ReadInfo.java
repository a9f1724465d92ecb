/*
 * One news item: id, title, source, group, order index, header, body and footer text, optional
 * prepared audio and a cover image. Its identity is infoId, which both equals and hashCode use
 * when it is non-empty; otherwise they fall back to object identity.
 */
package com.huawei.vassistant.readersdk.bean.content;

import android.text.TextUtils;

import java.util.List;

/**
 * 单条新闻数据信息
 *
 */
public class ReadInfo {
    /**
     * 新闻id
     */
    public String infoId;

    public String title;

    public String source;

    /**
     * 所属组id
     */
    public String groupId;
    /**
     * 序号
     */
    public Integer index = -1;
    /**
     * 播放的新闻标题文本信息
     */
    public TextInfo headerText;
    /**
     * 播放的新闻正文内容
     */
    public TextInfo bodyText;
    /**
     * 播放的新闻尾部文本信息
     */
    public TextInfo footerText;
    /**
     * 组局方直接传递的播放信息
     */
    public List<AudioInfo> audios;
    /**
     * 外服需要播报的正文内容
     */
    public BodyInfo body;

    /**
     * 封面图片地址，悬浮球显示
     */
    public String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<AudioInfo> getAudios() {
        return audios;
    }

    public TextInfo getBodyText() {
        return bodyText;
    }

    public BodyInfo getBody() {
        return body;
    }

    public TextInfo getFooterText() {
        return footerText;
    }

    public String getTitle() {
        return title;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getSource() {
        return source;
    }

    /**
     * Boxed Integer that reads -1 until the field is assigned.
     */
    public Integer getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ReadInfo) {
            // For example, two items with infoId a1 are equal even if their titles differ. An item
            // whose infoId is null or empty equals only itself. If the other item's id is null,
            // the result is false.
            return TextUtils.isEmpty(infoId) ? super.equals(obj) : infoId.equals(((ReadInfo) obj).getInfoId());
        } else {
            return false;
        }
    }

    public TextInfo getHeaderText() {
        return headerText;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same non-empty id gives the same hash, and an empty id gives the
        // identity hash.
        return TextUtils.isEmpty(infoId) ? super.hashCode() : infoId.hashCode();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Only title, source and group id have setters. Other fields are assigned directly.
     */
    public void setTitle(String p) {
        this.title = p;
    }

    public void setSource(String p) {
        this.source = p;
    }

    public void setGroupId(String p) {
        this.groupId = p;
    }
}
