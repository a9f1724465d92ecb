/*
 * Lombok bean describing a post's user: an id, two display names and two icon strings, all public
 * and possibly null.
 */
package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <h2>用户信息</h2>
 **/
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class PostUserInfo {
    public String userId;
    public String nickName;
    public String anonymizeName;
    public String userIcon;
    public String dltUserIcon;
}
