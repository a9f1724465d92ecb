/*
 * Supplies the card-to-entry mapping that BaseOperationFragment leaves empty, and is reachable
 * through the router path on the class. Each SubListCardData becomes a banner entry when it has
 * banners and an operation card entry otherwise. A button entry is added at the end on systems
 * that pass the SDK check. A configuration change also redraws the adapter.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.mainui.view.template.banner.BannerCardViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardViewEntry;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营信息流Fragment
 */
@Router(path = "HWVA.PATH.SKILLS_RECOMMEND_FRAGMENT")
public class OperationFragment extends BaseOperationFragment {
    private static final String TAG = "OperationFragment";

    public static OperationFragment newInstance() {
        return new OperationFragment();
    }

    @Override
    public List<ViewEntry> buildViewEntries(List<CardData> cardDataList) {
        // The list is dereferenced right away, so callers must pass a non-null list.
        VaLog.info(TAG, "cardDataList size : {} ", cardDataList.size());
        List<ViewEntry> viewEntries = new ArrayList<>();
        for (int i = 0; i < cardDataList.size(); i++) {
            CardData cardData = cardDataList.get(i);
            // Items that are not SubListCardData are dropped without an entry.
            if (cardData instanceof SubListCardData) {
                SubListCardData subListCardData = (SubListCardData) cardData;
                if (subListCardData.getBanners() != null
                    && subListCardData.getBanners().size() > 0) {
                    VaLog.info(TAG, "subListCardData.getOrder(): {} ", subListCardData.getPosition());

                    // Position 0 picks the first template pair and any other position picks the
                    // sub-banner pair. For example, banner lists at positions 0 and 3 get
                    // "encyclopedia-illustratedInfo" and "SUBBANNER" respectively.
                    int templateId = subListCardData.getPosition() == 0 ? 68 : 69;
                    String template = subListCardData.getPosition() == 0
                        ? "encyclopedia-illustratedInfo"
                        : "SUBBANNER";

                    BannerCardViewEntry bannerCardViewEntry =
                        new BannerCardViewEntry(templateId, template);
                    bannerCardViewEntry.setBannerCardData(subListCardData.getBanners());
                    AnimateStatusInfo statusInfo = new AnimateStatusInfo();
                    // Every entry built here gets its own AnimateStatusInfo set to the same status
                    // value.
                    statusInfo.setStatus(2);
                    bannerCardViewEntry.setAnimateStatusInfo(statusInfo);
                    viewEntries.add(bannerCardViewEntry);
                } else {
                    int templateId = 63;
                    String template = "OperationCardCreator";
                    OperationCardViewEntry viewEntry =
                        new OperationCardViewEntry(templateId, template, i);
                    viewEntry.setSubListCardData(subListCardData);
                    AnimateStatusInfo statusInfo = new AnimateStatusInfo();
                    statusInfo.setStatus(2);
                    viewEntry.setAnimateStatusInfo(statusInfo);
                    viewEntries.add(viewEntry);
                }
            }
        }
        // The number 65 given to this entry is the view type that OperationPageAdapter inflates
        // ButtonCardViewHolder for.
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            ViewEntry buttonViewEntry = new ViewEntry(65, "BUTTON");
            applyAnimateStatus(buttonViewEntry);
            viewEntries.add(buttonViewEntry);
        }
        return viewEntries;
    }

    /**
     * Does the same status setup as the inline blocks above, for the button entry.
     */
    public final void applyAnimateStatus(ViewEntry buttonViewEntry) {
        AnimateStatusInfo statusInfo = new AnimateStatusInfo();
        statusInfo.setStatus(2);
        buttonViewEntry.setAnimateStatusInfo(statusInfo);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is created in initData, so this relies on initData having run before a
        // configuration change arrives.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCardData(RequestResultCode resultCode, List<CardData> cardDataList) {
        super.onGetCardData(resultCode, cardDataList);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }
}
