package com.huawei.vassistant.service.api.forum;

import com.huawei.vassistant.service.bean.forum.ForumEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostInfo;
import com.huawei.vassistant.service.bean.forum.ForumProfile;

import java.util.List;
import java.util.Optional;

/**
 * The request methods return nothing and answer through callbacks with a HuaFenRequestResultCode.
 * getSavedForumProfile returns an empty Optional when no profile is available.
 */
public interface ForumService {
    /**
     * 请求论坛Profile
     * @param callback callback
     */
    void requestForumProfile(RequestProfileCallback callback);

    /**
     * 请求帖子Post列表
     * @param forumProfile forumProfile
     * @param callback callback
     */
    void requestForumPostList(ForumProfile forumProfile, RequestDataCallback callback);

    /**
     * 解析帖子卡片数据
     * @param post post
     * @return 卡片数据列表
     */
    List<ForumEntry> parseForumPostCardData(List<ForumPostInfo> post);

    /**
     * 保存论坛信息
     * @param profile profile
     */
    void saveForumProfile(ForumProfile profile);

    /**
     * 获取已经存在论坛信息
     * @return 已经存在论坛信息
     */
    Optional<ForumProfile> getSavedForumProfile();
}
