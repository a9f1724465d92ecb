/*
 * Lombok request bean pairing a post id with a like action.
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
public class PostLikeReq {
    public String postId;
    /**
     * This is a primitive, so it reads as 0 when left unset.
     */
    public int likeAction;
}
