/*
 * Lombok request bean carrying a user id, a post status and an ordering value.
 */
package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <h2>请求参数</h2>
 **/
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class PostQueryReq {
    public String userId;
    /**
     * Both ints here and below read as 0 when left unset.
     */
    public int postStatus;
    public int order;
}
