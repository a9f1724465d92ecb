/*
 * Represents one quick-menu entry of DeviceProfileConfig: a SwitchInfo, a list of
 * ContentInfoEntity under content, and an OfflineInfo. It also holds two lists of the same
 * ContentExtendInfo type under the keys "contentEx" and "accessoryInfo". Because both lists share
 * one type, the key an item came from is known only from the list that holds it.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * QuickMenuInfo实体类
 *
 */
public class QuickMenuInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1012347476159146915L;

    /**
     * mSwitchInfo
     */
    @JSONField(name = "switchInfo")
    public SwitchInfo switchInfo;
    /**
     * mContent
     */
    @JSONField(name = "content")
    public List<ContentInfoEntity> content;
    /**
     * mContentEx
     */
    @JSONField(name = "contentEx")
    public List<ContentExtendInfo> contentEx;

    /**
     * accessoryInfo
     */
    @JSONField(name = "accessoryInfo")
    public List<ContentExtendInfo> accessoryInfo;

    /**
     * offlineInfo
     */
    @JSONField(name = "offlineInfo")
    public OfflineInfo offlineInfo;
    /**
     * QuickMenuInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Each nested part prints through its own toString, so the output embeds the full text of
        // the SwitchInfo, ContentInfoEntity, ContentExtendInfo and OfflineInfo values.
        return "QuickMenuInfo{" +
            "mSwitchInfo=" + switchInfo +
            ", mContent=" + content +
            ", contentEx=" + contentEx +
            ", accessoryInfo=" + accessoryInfo +
            ", offlineInfo=" + offlineInfo +
            '}';
    }
}
