/*
 * Answers privacy and consent queries for callers routed to the privacy service interface. The
 * permission check is a synchronous ask over the message bus to the UI unit. The other queries
 * read consent flags and the user id from phone-base utility classes, and the instance holds no
 * state.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.privacy.PrivacyService;

/**
 * 隐私服务实现类
 */
@Router(target = PrivacyService.class)
public class PrivacyServiceImpl implements PrivacyService {
    @Override
    public boolean checkPrivacyAndPermissions(Intent orgIntent) {
        VaMessage vaMessage = new VaMessage(PhoneEvent.JUDGE_PRIVACY_PERMISSION, orgIntent);
        // The call blocks until the UI unit replies, so the result reflects the UI side's
        // judgement of the original intent.
        VaMessage response = VaMessageBus.ask(VaUnitName.UI, vaMessage);
        // A reply without a Boolean payload counts as not permitted, so callers get false rather
        // than an error.
        return response.getPayloadOrDefault(Boolean.class, Boolean.FALSE).booleanValue();
    }

    @Override
    public String getAppUuid() {
        return IaUtils.getUserUuid();
    }

    @Override
    public boolean hasPrivacyAgreed() {
        return PrivacyHelper.isPrivacyAgreed();
    }

    @Override
    public boolean isAdRecommendEnabled() {
        return PrivacyBaseUtil.isPersonalizedAdOn();
    }

    @Override
    public boolean isUserCharacteristicsEnabled() {
        return PrivacyBaseUtil.isPersonalizedRecommendationOn();
    }

    @Override
    public boolean isUserExperienceEnabled() {
        return PrivacyHelper.isUserExperiencePlanOn();
    }
}
