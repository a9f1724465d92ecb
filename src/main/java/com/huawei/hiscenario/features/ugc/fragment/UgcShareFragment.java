/*
 * Extends the shared scene dialog with a community-share action. onCreate copies five strings from
 * the fragment arguments, and onViewCreated hides the community layout and binds the community
 * button. A tap on that button logs a BI click, forwards the strings to UgcCommunityShareActivity
 * and closes the dialog.
 */
package com.huawei.hiscenario.features.ugc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.share.ShareFragment;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityShareActivity;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;

/**
 * Share scene dialog.
 *
 */
public class UgcShareFragment extends ShareFragment {
    @SuppressWarnings("PMD.AvoidStaticFieldChangesRule")
    public static final int DEFAULT_VALUE = 0;
    public String sceneJsonString;
    public String shareLogo;
    public String sceneTitle;
    public String nickName;
    public String userIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments; a missing key reads as null.
        shareLogo = requireArguments().getString("shareLogo");
        sceneTitle = requireArguments().getString("sceneTitle");
        nickName = requireArguments().getString("nickName");
        userIcon = requireArguments().getString("userIcon");
        sceneJsonString = requireArguments().getString("sceneJsonString");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout shareLayout = view.findViewById(R.id.community_layout);
        // The community container is hidden, while its button still gets the click handler below.
        shareLayout.setVisibility(View.GONE);
        ImageButton share = view.findViewById(R.id.community);
        share.setOnClickListener(this::onCommunityClick);
    }

    public void onCommunityClick(View view) {
        // shareId, shareTitle and whereFrom come from ShareFragment; whereFrom is sent as the BI
        // page name.
        String json = BiUtils.getContentCoolPlayJson(shareId, shareTitle);
        BiUtils.getHiScenarioClick("click_community_scenario", whereFrom, "", json, "succ", "", "");
        Intent intent = new Intent(getActivity(), UgcCommunityShareActivity.class);
        intent.putExtra("scenarioTitle", sceneTitle);
        intent.putExtra("scenarioLogo", shareLogo);
        intent.putExtra("nickName", nickName);
        intent.putExtra("userIcon", userIcon);
        intent.putExtra("sceneJsonString", sceneJsonString);
        SafeIntentUtils.safeStartActivity(getActivity(), intent);
        // The dialog is closed only after the launch request has been made.
        dismiss();
    }
}
