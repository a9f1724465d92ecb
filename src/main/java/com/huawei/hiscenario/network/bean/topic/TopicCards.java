package com.huawei.hiscenario.network.bean.topic;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Topic card response contains topic information
 */
public class TopicCards {
    /**
     * Total number of results
     */
    @Getter
    @Setter
    public Integer total;

    /**
     * Cursor value. It is the start position of paging.
     */
    @Getter
    @Setter
    public Integer cursor;

    /**
     * Paging number
     */
    @Getter
    @Setter
    public Integer pageNo;

    /**
     * Number of results
     */
    @Getter
    @Setter
    public Integer pageSize;

    /**
     * Topic list
     */
    @Getter
    @Setter
    public List<TopicCard> topics;

    @Override
    public String toString() {
        // Null counts print as "null", and topics prints through List.toString, so each
        // TopicCard's own toString appears inside the brackets.
        return new StringBuilder("DiscoveryCard{total=").append(total).append(", cursor=").append(cursor)
                .append(", pageNo=").append(pageNo).append(", pageSize=").append(pageSize).append(", topics=")
                .append(topics).append('}').toString();
    }
}
