/*
 * Implements the HuaFen forum presenter by forwarding profile, post-list and save requests to a
 * ForumService obtained from VoiceRouter. Results come back through notifyForumProfile and
 * notifyForumPostList, which are passed as callbacks and drop the result when view is null. Card
 * clicks open HuaFenWebActivity in a new task, with the URL in the extra "huafen_url".
 */
package com.huawei.vassistant.platform.ui.help.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.help.activity.HuaFenWebActivity;
import com.huawei.vassistant.service.api.forum.ForumService;
import com.huawei.vassistant.service.bean.forum.ForumEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostInfo;
import com.huawei.vassistant.service.bean.forum.ForumProfile;
import com.huawei.vassistant.service.util.HuaFenRequestResultCode;

import java.util.List;
import java.util.Optional;

/**
 * 滑粉论坛Presenter
 */
public class HuaFenPresenter implements HuaFenContract.Presenter {
    /**
     * Receiver for both notify callbacks; it is null-checked before each delivery.
     */
    public HuaFenContract.View view;

    /**
     * Created once in the constructor; every data call of this presenter goes through it.
     */
    public ForumService forumService;

    public HuaFenPresenter(HuaFenContract.View view) {
        this.view = view;
        forumService = VoiceRouter.createService(ForumService.class);
    }

    @Override
    public Optional<ForumProfile> getSavedForumProfile() {
        return forumService.getSavedForumProfile();
    }

    @Override
    public void onCardClick(String targetUrl) {
        // A null or empty URL is logged and dropped, so no activity starts.
        if (TextUtils.isEmpty(targetUrl)) {
            VaLog.i("HuaFenPresenter", "url is empty!");
            return;
        }
        Intent intent = new Intent(AppConfig.getAppContext(), HuaFenWebActivity.class);
        intent.putExtra("huafen_url", targetUrl);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    @Override
    public List<ForumEntry> parseForumPostCardData(List<ForumPostInfo> forumPostInfoList) {
        return forumService.parseForumPostCardData(forumPostInfoList);
    }

    @Override
    public void requestForumPostList(ForumProfile forumProfile) {
        // A null profile sends no request, so the view gets no callback at all.
        if (forumProfile == null) {
            VaLog.i("HuaFenPresenter", "requestForumPostList, profile is null!");
            return;
        }
        forumService.requestForumPostList(forumProfile, this::notifyForumPostList);
    }

    @Override
    public void requestForumProfile() {
        forumService.requestForumProfile(this::notifyForumProfile);
    }

    @Override
    public void saveForumProfile(ForumProfile profile) {
        forumService.saveForumProfile(profile);
    }

    @Override
    public void destroy() {

    }

    /**
     * Method-reference target for requestForumPostList; it forwards the result code and list
     * unchanged.
     */
    public final void notifyForumPostList(HuaFenRequestResultCode resultCode, List<ForumPostInfo> postInfo) {
        if (view != null) {
            view.onGetForumPostList(resultCode, postInfo);
        }
    }

    public final void notifyForumProfile(HuaFenRequestResultCode resultCode, ForumProfile forumProfile) {
        if (view != null) {
            view.onGetForumProfile(resultCode, forumProfile);
        }
    }
}
