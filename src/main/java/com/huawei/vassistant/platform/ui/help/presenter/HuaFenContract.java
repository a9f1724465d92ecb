package com.huawei.vassistant.platform.ui.help.presenter;

import com.huawei.vassistant.service.bean.forum.ForumEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostInfo;
import com.huawei.vassistant.service.bean.forum.ForumProfile;
import com.huawei.vassistant.service.util.HuaFenRequestResultCode;

import java.util.List;
import java.util.Optional;

/**
 * HuaFenContract: 滑粉论坛契约接口类
 */
public interface HuaFenContract {
    /**
     * Callbacks receive the result code together with the data that was fetched for it.
     */
    interface View {
        /**
         * 获取论坛帖子列表回调
         *
         * @param resultCode resultCode
         * @param response response
         */
        void onGetForumPostList(HuaFenRequestResultCode resultCode, List<ForumPostInfo> response);

        /**
         * 获取论坛用户授权回调
         *
         * @param resultCode resultCode
         * @param forumProfile forumProfile
         */
        void onGetForumProfile(HuaFenRequestResultCode resultCode, ForumProfile forumProfile);
    }

    /**
     * Presenter for forum actions; results are reported back through View callbacks rather than
     * return values.
     */
    interface Presenter {
        /**
         * 跳转webView
         *
         * @param url url
         */
        void onCardClick(String url);

        /**
         * 获取论坛帖子列表
         *
         * @param forumProfile forumProfile
         */
        void requestForumPostList(ForumProfile forumProfile);

        /**
         * 获取论坛用户授权
         */
        void requestForumProfile();

        /**
         * 保存授权信息
         *
         * @param forumProfile forumProfile
         */
        void saveForumProfile(ForumProfile forumProfile);

        /**
         * 返回保存的用户授权信息
         *
         * @return ForumProfile
         */
        Optional<ForumProfile> getSavedForumProfile();

        /**
         * 对接口返回的帖子数据进行内部处理
         *
         * @param forumPostInfoList forumPostInfoList
         * @return List<ForumEntry>
         */
        List<ForumEntry> parseForumPostCardData(List<ForumPostInfo> forumPostInfoList);

        /**
         * Called when the owning view goes away.
         */
        void destroy();
    }
}
