/*
 * Answers the SDK's configuration queries from system properties, secure settings, session state
 * and feature flags. isSupportV5 and isSupportAuthCode both resolve through
 * isSpecialSceneSupported, so they always give the same answer. isFilterZeroData is the only
 * stateful query: it shares lastScoRequestTime and scoCacheState between calls, so the headset SCO
 * service is asked at most once per two-second window. getPermissionResult adds storage permission
 * entries to the interface's default map only for the Xiaoyi build.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.FunctionControlUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;

import java.util.Map;

public class VaSdkConfig
implements SdkConfig {
    /**
     * Wall-clock time in milliseconds of the last SCO query. Starting at 0 makes the first
     * isFilterZeroData call query, because the current time is far more than 2000 ms past 0.
     */
    public long lastScoRequestTime = 0L;
    /**
     * Last SCO connection state that was read. It is reused until the two-second window expires.
     */
    public boolean scoCacheState = false;

    public final boolean isDemoDevice() {
        // Both properties default to an empty string when missing. An empty value never equals
        // "demo", so a device without them is not a demo device.
        String string = SystemPropertiesEx.get("ro.hw.vendor", "");
        String string2 = SystemPropertiesEx.get("ro.hw.country", "");
        return "demo".equalsIgnoreCase(string) || "demo".equalsIgnoreCase(string2);
    }

    public final boolean isDemoVersionSet() {
        // Boolean.parseBoolean gives false for null and for any text other than "true" in any
        // case, so an unset setting counts as not demo.
        String string = Settings.Secure.getString(AppConfig.getAppContext().getContentResolver(), "DemoVersion");
        return Boolean.parseBoolean(string);
    }

    public final boolean isSpecialSceneSupported() {
        boolean isXiaoyiApp;
        boolean supported = false;
        boolean callAssistantRunning = VoiceSession.isCallAssistantRunning();
        // The checks short-circuit, so later ringtone and no-wakeup checks are skipped once an
        // earlier one is true. Any one of the four being true blocks support.
        boolean isSpecialScene = callAssistantRunning || NoWakeupUtil.isRingTonePlaying() || NoWakeupUtil.isRingToneRequesting()
                || NoWakeupUtil.isNoWakeupSceneEnabled();
        // V5 is only supported outside the special scenes
        if (!isSpecialScene && (isXiaoyiApp = FeatureCustUtil.isXiaoyiApp)) {
            supported = true;
        }
        VaLog.i("VaSdkConfig", "isSpecialScene:{},isSupportV5:{}", isSpecialScene, supported);
        return supported;
    }

    @Override
    public String getAgentId() {
        // Front agent id "1" is reported as an empty string. Any other id, including null, is
        // passed through as is. getFrontAgent is called a second time for that return.
        if ("1".equals(BusinessSession.getFrontAgent().getId())) {
            return "";
        }
        return BusinessSession.getFrontAgent().getId();
    }

    @Override
    public String getControlUid() {
        String string = FunctionControlUtil.getControlUid();
        // Null and empty both become "", so callers never receive null.
        if (TextUtils.isEmpty(string)) {
            string = "";
        }
        return string;
    }

    @Override
    public String getDemoVersion() {
        // The device properties win over the setting. A demo device returns "ADU" whatever the
        // setting holds. Otherwise a true DemoVersion setting gives "LDU", and anything else gives
        // "".
        boolean bl = this.isDemoDevice();
        String string = "ADU";
        if (!bl) {
            boolean bl2 = this.isDemoVersionSet();
            if (bl2) {
                return "LDU";
            }
            return "";
        }
        return string;
    }

    @Override
    public Map<String, Boolean> getPermissionResult() {
        boolean isXiaoyiApp = FeatureCustUtil.isXiaoyiApp;
        // Non-Xiaoyi builds return the default map unchanged.
        if (!isXiaoyiApp) {
            return SdkConfig.super.getPermissionResult();
        }
        Map<String, Boolean> permissionResult = SdkConfig.super.getPermissionResult();
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        int n = 0;
        while (true) {
            int n2 = 2;
            if (n >= n2) break;
            String string = permissions[n];
            n2 = ContextCompat.checkSelfPermission(AppConfig.getAppContext(), string);
            int n3 = 0;
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so
            // each permission maps to true only if granted.
            if (n2 == 0) {
                n3 = 1;
            }
            permissionResult.put(string, n3 != 0);
            ++n;
        }
        return permissionResult;
    }

    @Override
    public boolean isFilterZeroData() {
        boolean callAssistantRunning = VoiceSession.isCallAssistantRunning();
        // While the call assistant runs, zero data is never filtered, and the SCO cache is not
        // refreshed.
        if (callAssistantRunning) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The absolute value makes a backward clock jump also count as elapsed. Example:
        // last=10000 and now=11500 gives 1500, so the cache is used. At now=12500 the gap is 2500,
        // which is above 2000, so the service is queried again.
        long elapsed = Math.abs(now - this.lastScoRequestTime);
        // Cache the SCO state for two seconds
        boolean bl2 = elapsed > 2000L;
        if (bl2) {
            this.lastScoRequestTime = now;
            bl2 = VoiceRouter.createService(HeadsetScoService.class).isScoConnected();
            this.scoCacheState = bl2;
            VaLog.d("VaSdkConfig", "isFilterZeroData lastScoRequestTime:{},scoCacheState:{}", this.lastScoRequestTime, this.scoCacheState);
        }
        // Zero data is filtered only when the cached state says SCO is not connected.
        return this.scoCacheState ^ true;
    }

    @Override
    public boolean isHuaweiUser() {
        return FunctionControlUtil.isWorksInstalled();
    }

    @Override
    public boolean isNeedAutoRetry() {
        return true;
    }

    @Override
    public boolean isNeedHms() {
        // HMS is needed unless a ringtone is being requested.
        return NoWakeupUtil.isRingToneRequesting() ^ true;
    }

    @Override
    public boolean isNeedSpeakDoMarkdown() {
        VaLog.d("VaSdkConfig", "isNeedSpeakDoMarkdown:{}", Boolean.TRUE);
        return true;
    }

    @Override
    public boolean isSupportAuthCode() {
        boolean supported = this.isSupportV5();
        VaLog.d("VaSdkConfig", "isSupportAuthCode:{}", supported);
        return supported;
    }

    @Override
    public boolean isSupportInterrupt() {
        // The three checks run in order, and the first match returns false. Only when all three
        // pass does the interface's default decide.
        boolean bl = DmVaUtils.isXiaoYiMainActivityRunTop();
        String string = "VaSdkConfig";
        if (bl) {
            VaLog.d(string, "isXiaoYiMainActivityRunTop duplex code not valid");
            return false;
        }
        // A device that can do full duplex does not use this interrupt path.
        bl = FullDuplexSupporter.isDeviceFullDuplexCapable();
        if (bl) {
            return false;
        }
        bl = VoiceSession.isCaptionRunning();
        if (bl) {
            VaLog.i(string, "isSupportInterrupt: AI Caption is running");
            return false;
        }
        return SdkConfig.super.isSupportInterrupt();
    }

    @Override
    public boolean isSupportV5() {
        return this.isSpecialSceneSupported();
    }
}
