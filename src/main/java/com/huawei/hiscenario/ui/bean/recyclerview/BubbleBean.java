/*
 * Holds the data for one bubble item: its text, type, colours, text positions, device-deletion
 * info and dialog settings. Lombok generates the accessors, the builder and both constructors, and
 * getOnlyTypeCategory strips the parameters off the combined type string.
 */
package com.huawei.hiscenario.ui.bean.recyclerview;

import com.huawei.hiscenario.create.bean.DeleteDeviceInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Arrays;
import java.util.List;

/**
 * 气泡类
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BubbleBean {
    /**气泡展示的名字*/
    public String bubbleName;
    /**气泡的类型*/
    public String bubbleType;
    public int bubbleColorInt;
    /**气泡的背景色*/
    public String bubbleBackgroundColor;
    /**场景类型*/
    public String ecaType;
    /**气泡框内容的参数key*/
    public String paramsKey;
    /**气泡框的描述信息*/
    public String bubbleDescription;
    /**需要绑定删除的设备信息*/
    public List<DeleteDeviceInfo> deleteDeviceInfos;
    /**类型和类别，参数信息以&&分隔附在其后*/
    public String typeCategoryAndParams;
    /**同一个UI的开始坐标*/
    public int UIStartIndex;
    /**同一个UI的结束坐标*/
    public int UIEndIndex;
    /**是否需要删除关联设备*/
    public boolean hasDeleteDevice;
    /**对应气泡描述的开始坐标*/
    public int descStartIndex;
    /**对应气泡描述的结束坐标*/
    public int descEndIndex;
    /**
     * With the no-args constructor or the builder, these flags start as false unless they are set.
     */
    public boolean needKeepWhenClick;
    public boolean needPurchaseGuide;
    /**弹窗的标题*/
    public String dialogTitle;
    /**标识条件流程图的第几个条件*/
    public int conditionIndex;
    /**判断是否需要满足条件,默认为false*/
    public boolean conditionFlag;
    /**是否是条件的条件*/
    public boolean isActionCondition;

    /**
     * 只返回类别type对应的值（&&之前的部分），不包含参数信息
     * @return 类别值字符串
     */
    public String getOnlyTypeCategory(){
        // typeCategoryAndParams must not be null here, or contains throws NullPointerException.
        if (typeCategoryAndParams.contains("&&")){
            // Takes the text before the first "&&": "A&&p1&&p2" gives "A", and "&&x" gives an
            // empty string.
            return Arrays.asList(typeCategoryAndParams.split("&&")).get(0);
        }
        // Without a separator, the whole value is returned unchanged.
        return typeCategoryAndParams;
    }
}
