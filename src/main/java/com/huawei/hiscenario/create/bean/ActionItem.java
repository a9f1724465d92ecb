package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 创建场景中App下的联动动作实体类.
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@EqualsAndHashCode
@ToString
public class ActionItem implements EcaItem {
    /**
     * 联动动作Id.
     */
    @Getter
    @Setter
    private String actionId;
    /**
     * 是否被选中.
     */
    @Getter
    @Setter
    private boolean isChecked;
    /**
     * 是否被修改过.
     */
    @Getter
    @Setter
    private boolean isChanged;
    /**
     * 是否可以被选择编辑.
     */
    @Getter
    @Setter
    private boolean isEnableChange;
    /**
     * 置灰并沉底（无法在此执行的动作）.
     */
    @Getter
    @Setter
    private boolean isGrayAndSink;
    /**
     * 描述信息.
     */
    @Getter
    @Setter
    private String promotion;
    /**
     * 卡片类型.
     */
    @Getter
    @Setter
    private String templateId;
    /**
     * 卡片ID.
     */
    @Getter
    @Setter
    private String cid;
    /**
     * eca状态.
     */
    @Getter
    @Setter
    private ECAStatus ecaStatus;
    /**
     * 名称描述.
     */
    @Getter
    @Setter
    private String nameDescription;
    /**
     * 泡泡列表.
     */
    @Getter
    @Setter
    private List<BubbleBean> bubbleBeans;
}
