package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/*
 * 从发现页等入口创建场景时的来源信息
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class SceneCreateInfoFromDisCover {
    /* 创建入口，如 faJump、fromVoiceBriefing */
    private String from;

    /* 场景作者类型，非空表示来自作者/模板场景 */
    private String sceneAuthorType;
}
