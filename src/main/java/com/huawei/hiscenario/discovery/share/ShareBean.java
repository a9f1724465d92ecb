/*
 * Holds the data for one share action; Lombok generates accessors, equals, hashCode, toString, an
 * all-arguments constructor and a builder.
 */
package com.huawei.hiscenario.discovery.share;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * 分享实体
 */
@AllArgsConstructor
@Builder
@Data
public class ShareBean {
    private String url;
    private String title;
    private String desc;
    private byte[] thumbData;
    private String shareId;
    private String whereFrom;
    private String clipBoardTitle;
}
