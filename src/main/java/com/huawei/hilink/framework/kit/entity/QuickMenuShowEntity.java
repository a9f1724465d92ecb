package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Set;

/**
 * 快捷菜单显示的信息
 *
 */
public class QuickMenuShowEntity {
    /**
     * 显示类别的文本
     */
    @JSONField(name = "text")
    public String text = "";

    /**
     * 显示类别的图标
     */
    @JSONField(name = "icon")
    public String icon = "";

    /**
     * 类别所属的服务ID集合
     */
    @JSONField(name = "serviceIdList")
    public Set<String> serviceIdList = null;

    /**
     * 快捷菜单索引
     */
    public int menuIndex = -1;
}
