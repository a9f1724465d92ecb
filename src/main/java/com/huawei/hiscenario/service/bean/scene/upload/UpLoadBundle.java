package com.huawei.hiscenario.service.bean.scene.upload;

import lombok.Data;

/**
 * Where the scenario being edited came from (discovery, a theme, a template or from zero) and its
 * id, name and type, as sent with an upload.
 */
@Data
public class UpLoadBundle {
    private String scenarioId;
    private String scenarioName;
    private int scenarioType;
    private String themeId;
    private String themeName;
    private String templateId;
    private String templateName;
    private boolean fromDiscovery;
    private boolean fromDiscoveryTheme;
    private boolean fromDiscoveryThemeListCard;
    private boolean sceneCreateFromZero;
}
