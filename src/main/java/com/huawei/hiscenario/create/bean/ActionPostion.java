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
 * 创建场景中选择联动位置参数Bean.
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@EqualsAndHashCode
@ToString
public class ActionPostion {
    // 场景index
    @Getter
    @Setter
    private int scenarioPosition;
    // 动作所属的事件index
    @Getter
    @Setter
    private int eventPosition;
    // 动作所属的泡泡index
    @Getter
    @Setter
    private int actionPosition;
    // 场景中事件的数量
    @Getter
    @Setter
    private int eventCount;
    // 动作的数量
    @Getter
    @Setter
    private int actionCount;
    // 动作所属的条件组index
    @Getter
    @Setter
    private int conditionPosition;
    // 动作所属的条件组的名称
    @Getter
    @Setter
    private List<NameBean> groupConditionNameBeanList;
    // 动作所属的条件组中条件的名称
    @Getter
    @Setter
    private NameBean conditionNameBean;
    // 当前的事件名称
    @Getter
    @Setter
    private NameBean eventNameBean;
    // 当前动作名称
    @Getter
    @Setter
    private NameBean actionNameBean;
    // 当前事件中泡泡的数量
    @Getter
    @Setter
    private int eventBubbleCount;
    // 总的条件组数量
    @Getter
    @Setter
    private int globalConditionCount;
    // 当前动作关联的条件组位置
    @Getter
    @Setter
    private int globalConditionPosition;
    // 当前条件组的名称
    @Getter
    @Setter
    private NameBean globalConditionNameBean;
}
