/*
 * Handles the result of a guide-info request for a MainPageManager. A failure is logged and
 * reported back to the manager through onGuideRequestFailed. A success is turned into a display
 * card: the whole GuideColumnInfo is serialized to JSON under "columnInfo", and the card is sent
 * on VaBus to the XIAO_YI_APP unit as ON_GUIDE_BANNER_CARD_SHOW. The mainPageManager field must be
 * assigned before the request can call back, which requestGuide does.
 */
package com.huawei.vassistant.xiaoyiapp.ui.manager;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideColumnInfo;
import com.huawei.vassistant.xiaoyiapp.models.GuideInfoRequestInterface;

import java.util.HashMap;
import java.util.Map;

class GuideInfoResultCallback implements GuideInfoRequestInterface.Callback {
    /**
     * Set by requestGuide right after construction; onFail dereferences it, so a callback without
     * a manager fails there.
     */
    public MainPageManager mainPageManager;

    @Override
    public void onFail(String errorInfo) {
        VaLog.error("MainPageManager", " GuideInfoRequest onFail-->{}", errorInfo);
        mainPageManager.onGuideRequestFailed();
    }

    @Override
    public void onSuccess(GuideColumnInfo columnInfo) {
        VaLog.d("MainPageManager", " GuideInfoRequest onSuccess, displayType:{}", columnInfo.getDisplayType());
        Map<String, String> map = new HashMap<String, String>();
        // The comparison ignores case, so "bubble" or "BUBBLE" selects GuideBubbleCard, and any
        // other value selects GuideBannerCard, including null because equalsIgnoreCase(null) is
        // false.
        boolean isMultiLine = "BUBBLE".equalsIgnoreCase(columnInfo.getDisplayType());
        map.put("columnInfo", GsonUtils.toJson(columnInfo));
        // The card gets the attribute cardForbidHistory set to the string "true", beside the
        // single list entry built above.
        DisplayCardPayload displayCardPayload = DisplayCardBuilder.builder().setTemplateName(isMultiLine ? "GuideBubbleCard" : "GuideBannerCard").addListData(map).addAttrMapper("cardForbidHistory", Boolean.TRUE.toString()).build();
        VaBus.send(PhoneUnitName.XIAO_YI_APP, new VaMessage(PhoneEvent.ON_GUIDE_BANNER_CARD_SHOW, displayCardPayload));
    }
}
