package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A scene icon choice: its light and dark logo, its background colour and whether it is chosen.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class SceneNameIconBean {
    public String url;
    public String logoDark;
    public String foregroundImg;
    public boolean check;
}
