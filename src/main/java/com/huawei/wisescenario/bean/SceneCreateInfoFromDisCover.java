package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where a scene created from discovery came from: its tab, and its theme when made from one.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class SceneCreateInfoFromDisCover {
    public String tabId;
    public String tabName;
    public String themeId;
    public boolean fromTheme;
}
