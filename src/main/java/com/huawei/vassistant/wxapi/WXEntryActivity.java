/*
 * Receives WeChat Open SDK callbacks and closes itself once they are handled. onCreate calls super
 * first and then runs isAccessForbidden, finishing at once if that returns true. Otherwise it
 * hands the launching intent to the IWXAPI held by ShareUtils, with this activity as the handler.
 * The SDK then calls onReq or onResp, and both of them call finish.
 */
package com.huawei.vassistant.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.service.api.sharelink.ShareLinkService;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends SafeActivity implements IWXAPIEventHandler {
    /**
     * The checks run in a fixed order and stop at the first one that blocks: the startup page is
     * showing, then the country is not supported, then privacy and permissions fail. The privacy
     * flag is initialised just before it is read.
     */
    public final boolean isAccessForbidden() {
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            VaLog.info("WxEntryActivity", "now is in oobe stage");
            return true;
        }

        if (!VoiceUiUtil.isCountrySupported(this)) {
            return true;
        }

        ZiriUtil.initPrivacyAgreeFlag(this);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        VaLog.debug("WxEntryActivity", "onCreate");
        // super.onCreate must run on every path, including the early finish below, or Android
        // throws when onCreate returns.
        super.onCreate(bundle);
        if (isAccessForbidden()) {
            VaLog.warn("WxEntryActivity", "isForbidAccess true");
            finish();
            return;
        }

        Intent intent = getIntent();
        IWXAPI iwxapi = ShareUtils.getInstance().getWxApi();
        // With no API instance there is nothing to dispatch to, so the activity closes here.
        // Otherwise the onReq and onResp callbacks close it, or it closes here if the intent is not handled.
        if (iwxapi != null) {
            if (!iwxapi.handleIntent(intent, this)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq req) {
        // req is checked for null before getType is called. Only a request of type 4 that is also
        // a ShowMessageFromWX.Req starts the main activity, and every request ends by closing this
        // activity.
        if (req != null && req.getType() == 4 && req instanceof ShowMessageFromWX.Req) {
            VoiceRouter.createService(ShareLinkService.class).startMainActivityFromWx();
        }
        finish();
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp resp) {
        VaLog.debug("WxEntryActivity", "onResp");
        finish();
    }
}
