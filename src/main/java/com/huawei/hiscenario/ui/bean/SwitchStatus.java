package com.huawei.hiscenario.ui.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 卡片开关的局部刷新数据：开关状态，以及是否由用户点击触发（为空表示非点击）
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SwitchStatus {
    private Boolean isChecked;

    private Boolean isByTouch;
}
