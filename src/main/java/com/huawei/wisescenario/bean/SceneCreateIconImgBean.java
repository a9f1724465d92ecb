package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The scene icons offered when naming a scene, and the default ones.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class SceneCreateIconImgBean {
    public List<SceneNameIconBean> iconList;
    public List<SceneNameIconBean> defaultIconList;
}
