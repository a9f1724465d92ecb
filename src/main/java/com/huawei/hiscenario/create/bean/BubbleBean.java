/*
 * Holds one guide bubble's data: its text, colours, target eca type and parameter key, title-bar
 * index range, condition counters, flags and a list of DeleteDeviceInfo entries. Lombok generates
 * the getters, setters, builder and both constructors. The only hand-written logic,
 * getOnlyTypeCategory, takes the leading part of typeCategoryAndParams.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Arrays;
import java.util.List;

/*
 * 引导气泡数据bean
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class BubbleBean {
    /* 气泡名 */
    private String bubbleName;

    /* category+类属性+条件类属性 */
    private String bubbleType;

    /* 气泡字体颜色 */
    private int bubbleColorInt;

    /* 气泡背景颜色 */
    private String bubbleBackgroundColor;

    /* 气泡指向的eca类型 */
    private String ecaType;

    /* 气泡指向的eca参数键 */
    private String paramsKey;

    /* 气泡描述 */
    private String bubbleDescription;

    /* 对联动场景的影响描述 */
    private List<DeleteDeviceInfo> deleteDeviceInfos;

    /**
     * 当前气泡对应属性的值
     */
    private String typeCategoryAndParams;

    /**
     * 气泡在title栏中的首次出现索引值(易拉罐)
     */
    private int UIStartIndex;

    /**
     * 气泡在title栏中的最后一次出现索引值(易拉罐)
     */
    private int UIEndIndex;

    /*同一个气泡字段所属是否在多个设备上(易拉罐)*/
    private boolean hasDeleteDevice;

    /**
     * 小场景推荐场景(易拉罐专家推荐小场景气泡)
     */
    private String promotion;

    /**
     * 是否状态属性气泡
     */
    private boolean hasNoBubbleBg;

    /**
     * 是否点击后不消失
     */
    private boolean needKeepWhenClick;

    /**
     * 是否需要购买服务去引导(区别于专家推荐或正常引导气泡)
     */
    private boolean needPurchaseGuide;

    /**
     * 弹框标题,为了区分每个能力气泡
     */
    private String dialogTitle;

    /**
     * 当前气泡已操作的条件条数
     */
    private int conditionIndex;

    /**
     * 当前气泡是否配置过多个条件
     */
    private boolean conditionFlag;

    /**
     * 是否是动作插件所配置
     */
    private boolean isActionCondition;

    /**
     * 是否是事件插件所配置
     */
    private boolean isEventCondition;

    /**
     * 取typeCategoryAndParams中"&&"之前的类别部分
     */
    public String getOnlyTypeCategory() {
        // typeCategoryAndParams must be set before this call, since contains on a null field
        // throws NullPointerException.
        if (typeCategoryAndParams.contains("&&")) {
            // The text before the first "&&" is returned, so "a&&b&&c" gives "a" and "&&b" gives
            // an empty string.
            return (String) Arrays.asList(typeCategoryAndParams.split("&&")).get(0);
        }
        // When there is no separator, the whole value is returned unchanged, including an empty
        // string.
        return typeCategoryAndParams;
    }
}
