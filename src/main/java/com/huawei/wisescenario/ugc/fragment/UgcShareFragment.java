/*
 * Adds a community entry to the base share sheet. newInstance packs the share parameters and the
 * bean's five strings into the argument bundle, and onCreate reads the bean strings back into
 * fields. onViewCreated shows the community row and wires its button. A tap sends those strings to
 * UgcCommunityShareActivity and closes the sheet.
 */
package com.huawei.wisescenario.ugc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ShareParams;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareFragment;
import com.huawei.wisescenario.ugc.activity.UgcCommunityShareActivity;
import com.huawei.wisescenario.ugc.bean.UgcShareBean;

/**
 * ugcShareFragment
 */
public class UgcShareFragment extends ShareFragment {

    /**
     * Null until onCreate fills them from the arguments.
     */
    public String shareLogo;
    public String sceneTitle;
    public String nickName;
    public String userIcon;
    public String sceneJsonString;

    /**
     * 获取实例
     *
     * @param shareParams 分享
     * @param ugcShareBean 分享实体
     * @return 分享的fragment内容
     */
    public static ShareFragment newInstance(ShareParams shareParams, UgcShareBean ugcShareBean) {
        // Values go into the arguments bundle, so they are restored when the framework recreates
        // the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl", shareParams.shareUrl);
        bundle.putString("shareTitle", shareParams.shareTitle);
        bundle.putString("shareSubTitle", shareParams.shareSubTitle);
        bundle.putString("shareId", shareParams.shareId);
        bundle.putString("whereFrom", shareParams.whereFrom);
        bundle.putString("clipBoardTitle", shareParams.clipBoardTitle);
        bundle.putString("shareLogo", ugcShareBean.getLogo());
        bundle.putString("sceneTitle", ugcShareBean.getSceneTitle());
        bundle.putString("nickName", ugcShareBean.getNickName());
        bundle.putString("userIcon", ugcShareBean.getUserIcon());
        bundle.putString("sceneJsonString", ugcShareBean.getSceneJsonString());
        ShareFragment fragment = new UgcShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearLayout = view.findViewById(R.id.community_layout);
        // The community row is made visible here before its button is wired.
        linearLayout.setVisibility(View.VISIBLE);
        ImageButton communityImageButton = view.findViewById(R.id.community);
        communityImageButton.setOnClickListener(community -> copyLink(community));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so instances
        // must come from newInstance.
        shareLogo = requireArguments().getString("shareLogo");
        sceneTitle = requireArguments().getString("sceneTitle");
        nickName = requireArguments().getString("nickName");
        userIcon = requireArguments().getString("userIcon");
        sceneJsonString = requireArguments().getString("sceneJsonString");
    }

    private void copyLink(View community) {
        // Records the community click before the activity is started.
        trackEvent("click_community_scenario");
        Intent intent = new Intent(getActivity(), UgcCommunityShareActivity.class);
        // The extra keys differ from the bundle keys: sceneTitle goes out as scenarioTitle and
        // shareLogo as scenarioLogo.
        intent.putExtra("scenarioTitle", sceneTitle);
        intent.putExtra("scenarioLogo", shareLogo);
        intent.putExtra("nickName", nickName);
        intent.putExtra("userIcon", userIcon);
        intent.putExtra("sceneJsonString", sceneJsonString);
        SafeIntentUtils.safeStartActivity(getActivity(), intent);
        // The share sheet closes once the community activity has been requested.
        dismiss();
    }
}
