package com.huawei.hiscenario.service.bean;

import lombok.Data;

/**
 * One icon a scene name may take: its url, the dark-mode logo, the spoken description and whether
 * it is the chosen one.
 */
@Data
public class SceneNameIconBean {
    private String url;
    private String logoDark;
    private String description;
    private boolean check;
}
