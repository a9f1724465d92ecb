package com.huawei.hiscenario.network.bean.topic;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One topic of the discovery page: its id, title, picture and where it leads.
 */
@Data
@NoArgsConstructor
public class TopicCard {
    private long topicId;
    private String title;
    private String background;
    private String jumpUrl;
}
