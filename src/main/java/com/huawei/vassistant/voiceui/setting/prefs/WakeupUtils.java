/*
 * Static helpers for the wake-up settings. One works out the on/off label of the one-shot switch
 * and may reset its stored flag on the way. Another starts the wake-up service with an intent
 * limited to one package. A third matches the device product against a resource list, and the last
 * sends an audio scene parameter to the audio system. The only shared state is the product
 * property read once when the class loads.
 */
package com.huawei.vassistant.voiceui.setting.prefs;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Arrays;
import java.util.List;

/**
 * 唤醒侧通用方法类
 */
public class WakeupUtils {
    /**
     * Read once at class load; if the property is missing it is the empty string, which matches
     * only an empty entry in the resource array.
     */
    public static final String productName = SystemPropertiesEx.get("ro.build.product", "");

    /**
     * 刷新一镜到底开关状态并返回开关显示文字
     */
    public static String getOneShotSettingText(Context context) {
        VaLog.debug("WakeupUtils", "refreshOneShotSetting", new Object[0]);
        // A null context gives an empty string instead of a label, and no stored value is touched.
        if (context == null) {
            VaLog.debug("WakeupUtils", "context", new Object[0]);
            return "";
        }
        boolean oneshotEnable = false;
        int enrolled = PlatformAppMgr.Storage.a.getInt("oneshot_soundtrigger_enrolled", 0);
        // If EngineUtils.b() is false or no enrolment is stored (default 0), the enabled flag is
        // written as 0 before it is read. That makes the label read off and clears the stored
        // switch too.
        if (!EngineUtils.b() || enrolled == 0) {
            VaLog.error("WakeupUtils", "refreshOneShotSetting enrolled=" + enrolled);
            PlatformAppMgr.Storage.d.set("hw_soundtrigger_enabled", 0);
        }
        // Any nonzero stored value counts as on; for example 1 gives switch_on_text and 0 gives
        // switch_off_text.
        if (PlatformAppMgr.Storage.d.getInt("hw_soundtrigger_enabled", 0) != 0) {
            oneshotEnable = true;
        }
        String summary = context.getResources().getString(R.string.switch_on_text);
        if (!oneshotEnable) {
            summary = context.getResources().getString(R.string.switch_off_text);
        }
        return summary;
    }

    /**
     * 启动唤醒服务
     */
    public static void startWakeUpService() {
        VaLog.info("WakeupUtils", "startWakeUpService");
        Intent intent = new Intent("com.huawei.wakeup.services.WakeupService");
        // Setting the package limits the intent to that one app.
        intent.setPackage("com.huawei.vassistant");
        IaUtils.a(VassistantConfig.e().a(), intent, "WakeupUtils");
    }

    public static boolean isCustomWakeupSupported() {
        String[] propertyArray = VassistantConfig.e().a().getResources().getStringArray(R.array.support_custom_wakeup);
        List<String> isCustomWakeupList = Arrays.asList(propertyArray);
        VaLog.info("WakeupUtils", "product:" + productName);
        for (String tempName : isCustomWakeupList) {
            // contentEquals needs an exact, case-sensitive match of the whole name: product "abc"
            // matches the entry "abc" but not "ABC" or "abcd".
            if (tempName.contentEquals(productName)) {
                return true;
            }
        }
        return false;
    }

    public static void switchScene(Context context, boolean isDriveMode, boolean isPcMode) {
        if (context == null) {
            VaLog.info("WakeupUtils", "null context");
            return;
        }

        // When HiCarBusinessUtil.c() is true the method returns before any scene is chosen, so the
        // audio parameter stays as it was.
        if (HiCarBusinessUtil.c()) {
            VaLog.info("WakeupUtils", "hicar is running, do not switch scene");
            return;
        }

        // Later checks overwrite earlier ones, so PC mode wins. Both flags true gives pcoffice,
        // only drive mode gives drivemode, and neither gives wakeup.
        String scene = "multicmd_scene=wakeup";
        if (isDriveMode) {
            scene = "multicmd_scene=drivemode";
        }
        if (isPcMode) {
            scene = "multicmd_scene=pcoffice";
        }
        VaLog.info("WakeupUtils", "isPcMode: " + isPcMode + ", isDriveMode: " + isDriveMode + ", scene: " + scene);

        Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
        // If the service is not an AudioManager, no parameter is sent.
        if (audioService instanceof AudioManager) {
            AudioManager am = (AudioManager) audioService;
            am.setParameters(scene);
        }
    }
}
