/*
 * Acts as a content provider that answers two call methods and returns an empty bundle for any
 * other. "updateAgreementState" reads a boolean from the extras and applies the privacy agreement
 * on the calling thread, setting a result flag once done. "isSupportVoiceWakeup" reports whether
 * wakeup is allowed in the provider's context. Accepting turns child mode off, applies
 * extra-service defaults and registers the provisioning observer. Rejecting stops services only
 * when basic service is enabled or privacy was already agreed. Both paths then apply the
 * agreement, signal the switch change and report the motion state.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.UriMatcher;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceUtil;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;

public class OobeProvider extends VaProvider {
    private static final String TAG = "OobeProvider";

    /**
     * The NO_MATCH code is -1. Only the authority root maps to code 0.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    static {
        URI_MATCHER.addURI("com.huawei.ziri.oobe", "", 0);
    }

    public final void updatePrivacyAgreementAsync(final boolean isAgreed, final Bundle ret) {
        updatePrivacyAgreementState(isAgreed, ret);
    }

    public final void reportMotionState(boolean isAgreed) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", AppConfig.getAppContext().getPackageName());
        // The agreement is reported as "1" or "0" in the "motion" property, together with this
        // app's package name.
        jsonObject.addProperty("motion", isAgreed ? "1" : "0");
        ReportUtils.reportWithText(66036, jsonObject.toString());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        Bundle result = new Bundle();
        if (TextUtils.equals("updateAgreementState", method)) {
            // With null extras nothing is applied and the result bundle has no result key, which
            // callers see as missing.
            if (extras == null) {
                return result;
            }
            final boolean isAgreed = SecureIntentUtil.safeGetBoolean(extras, "key_hivoice_oobe_switch");
            // The update runs on the calling thread, and the call returns after it completes.
            updatePrivacyAgreementAsync(isAgreed, result);
        } else if (TextUtils.equals("isSupportVoiceWakeup", method)) {
            boolean isSupported = RegionWakeupSettings.isWakeupAllowedInContext(getContext());
            VaLog.d(TAG, "support voice wakeup: {}", Boolean.valueOf(isSupported));
            result.putBoolean("key_voice_wakeup", isSupported);
        } else {
            VaLog.d(TAG, "call no method");
        }
        return result;
    }

    public final void updatePrivacyAgreementState(boolean isAgreed, Bundle ret) {
        VaLog.d(TAG, "Update privacy agreement state isAgreed is {}", Boolean.valueOf(isAgreed));
        Context context = getContext();
        // With a null result bundle or a detached context, nothing is applied and the result flag
        // is never set.
        if (ret == null || context == null) {
            return;
        }
        if (isAgreed) {
            PrivacyHelper.setChildModeOn(false);
            ExtraServiceUtil.applyDefaults();
            OobeChildSetting.getInstance().register();
        } else if (MasterSwitchesUtil.isBasicServiceEnabled() || PrivacyHelper.checkPrivacyAgreed(false)) {
            PrivacyUtil.handleStopService(null, PrivacyUtil.StopServiceType.PRIVACY_REJECT);
        }
        // Runs after the accept- or reject-specific steps for both answers, followed by the
        // switch-change notice, the result flag and the report.
        PrivacyUtil.applyPrivacyAgreement(context, isAgreed, "oobe");
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
        ret.putBoolean("updateAgreementStateResult", true);
        reportMotionState(isAgreed);
    }
}
