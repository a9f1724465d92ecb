package com.huawei.hiscenario.service.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The author of a discovery scene or article, as the market cloud describes them.
 */
@Data
@NoArgsConstructor
public class SceneAuthorInfo {
    private String authorId;
    private String authorName;
    private String authorLogo;
    private String title;
    private String tag;
    private long subscription;
    private long scenarioCount;
    private long scenarioViews;
    private long essayCount;
    private long essayViews;
}
