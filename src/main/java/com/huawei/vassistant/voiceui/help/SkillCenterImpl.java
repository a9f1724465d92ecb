/*
 * Implements SkillCenterInterface by handing each call to SkillCenterDataHelper with the
 * application context, so banner and skill data are rebuilt on every call rather than held here.
 */
package com.huawei.vassistant.voiceui.help;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;

import java.util.List;
import java.util.Optional;

/**
 * Impl of SkillCenterInterface
 *
 */
public class SkillCenterImpl implements SkillCenterInterface {
    @Override
    public List<SkillCenterBannerDetailBean> getBannerDetail() {
        return SkillCenterDataHelper.getBannerDetailList(AppConfig.getAppContext());
    }

    @Override
    public List<SkillCenterMainInfo> getSkillInfoList() {
        Context context = AppConfig.getAppContext();
        // The main skill list is built from the name list fetched with an empty key.
        return SkillCenterDataHelper.buildSkillMainInfoList(context, SkillCenterUtil.getSkillNameList(context, ""));
    }

    @Override
    public Optional<SkillCenterBannerDetailBean> getSpecifiedBannerDetail(String title) {
        return SkillCenterDataHelper.findBannerDetailByTitle(AppConfig.getAppContext(), title);
    }
}
