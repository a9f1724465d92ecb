/*
 * Carries one list click as a single object: the clicked View, the group and child positions, and
 * a tag string. The constants below are the tag values, and each one equals its own name. Only
 * getters and setters are generated, so two instances compare by identity, not by field values.
 */
package com.huawei.hiscenario.create.bean;

import android.view.View;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 列表选项点击监听bean，分解为View、点击的组位置、点击的子项位置、点击事件的唯一tag
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ItemClickBean {

    /**
     * 添加动作ADD_ACTION
     */
    public static final String ADD_ACTION = "ADD_ACTION";

    /**
     * 添加事件 ADD_EVENT
     */
    public static final String ADD_EVENT = "ADD_EVENT";

    /**
     * 智能场景创建ICON点击
     */
    public static final String CREATE_ICON_CLICK = "CREATE_ICON_CLICK";

    /**
     * 单向同步流程添加
     */
    public static final String ADD_FLOW = "ADD_FLOW";

    /**
     * 推荐反向同步流程--添加流程
     */
    public static final String CREATE_SCENE = "CREATE_SCENE";

    /**
     * 删除动作标记
     */
    public static final String DELETE_ACTION = "DELETE_ACTION";

    /**
     * 删除流程
     */
    public static final String DELETE_FLOW = "DELETE_FLOW";

    /**
     * 更多动作标记
     */
    public static final String ACTION_MORE = "ACTION_MORE";

    /**
     * 更多动作标记
     */
    public static final String ACTION_IF_MORE = "ACTION_IF_MORE";

    /**
     * 更多动作标记
     */
    public static final String ACTION_THEN_MORE = "ACTION_THEN_MORE";

    /**
     * 更多动作标记
     */
    public static final String ACTION_ELSE_MORE = "ACTION_ELSE_MORE";

    /**
     * "条件"更多标记
     */
    public static final String CONDITION_MORE = "CONDITION_MORE";

    /**
     * "事件"更多标记
     */
    public static final String EVENT_MORE = "EVENT_MORE";

    /**
     * Author上的item的点击
     */
    public static final String AUTHOR_ITEM_CLICK = "AUTHOR_ITEM_CLICK";

    /**
     * 展开流程
     */
    public static final String EXPAND_FLOW = "EXPAND_FLOW";

    /**
     * sceneDetailDialog中的ActionItem的点击事件(条件）
     */
    public static final String DETAIL_CHECKED = "DETAIL_CHECKED";

    public static final String DETAIL_ACTION_HINT_CLICK = "DETAIL_ACTION_HINT_CLICK";

    /**
     * 弹窗marketAdd点击事件
     */
    public static final String DETAIL_MARKET_ADD = "DETAIL_MARKET_ADD";

    /**
     * The builder or the no-arg constructor may leave fields unset. An unset clickView or clickTag
     * is then null, and an unset position or childPosition is 0, which is also a valid first
     * index.
     */
    private View clickView;
    private int position;
    private int childPosition;
    private String clickTag;
}
