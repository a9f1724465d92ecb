package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

/**
 * 按键关联场景列表
 *
 */
@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class ButtonScenariosResp {
    /**
     * 错误码
     */
    private int errcode;

    /**
     * 按键关联场景列表
     */
    private List<LcdScenarioBriefResp> scenes;
}
