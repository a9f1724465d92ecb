package com.huawei.hiscenario.create.bean;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 系统能力列表中的一项，可含下级列表
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class SystemCapabilityItemInfo {
    private String id;

    private String name;

    private String subName;

    /**
     * 选中后写入参数的值
     */
    private Object value;

    /**
     * 下一级页面的id
     */
    private String next;

    /**
     * 右侧提示文字
     */
    private String hidden;

    private SceneCreateDeviceEventTips tip;

    private UIListMetaInfo.UIType uiType;

    private List<SystemCapabilityItemInfo> list;

    /**
     * 所在分组的位置
     */
    private int groupPos;

    private int intent;

    /**
     * Index of the bubble of the scene row the item's value is written to.
     */
    private int bubbleIndex;

    private boolean check;

    private boolean grayUI;

    private boolean visible;
}
