package com.huawei.hiscenario.service.bean.va;

import lombok.Data;

/**
 * A scene card as the voice assistant shows it in the conversation (passed as JSON): the scene,
 * its look, what it does and whether it has run.
 */
@Data
public class VaSceneCardBean {
    private String scenarioCardId;
    private String title;
    private String logo;
    private String iconColor;
    private String iconColorDark;
    private Integer type;
    private String avatarType;
    private String eventDesc;
    private String actionDesc;
    private boolean completed;
    private boolean manualExec;
}
