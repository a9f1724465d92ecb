package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * <h2>帖子信息</h2>
 **/
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class ScenarioPostInfo {
    public String postId;
    public String userId;
    public PostUserInfo userInfo;
    public CardInfo cardInfo;
    public String shareDesc;
    public List<String> tagList;
    public String createTime;
    public int postAuditStatus;
    public int postLikeStatus;
    public int postLikes;
    public int postViews;
}
