/*
 * Holds the rule checks and actions behind the tips feature. isTipMatched filters online tips by
 * device properties and by dotted version strings compared with isVersionNotNewer, while
 * getTimesLimitDays, isTipTimeExpired and isShowTimesAllowed turn a tip's past show count and last
 * show time into a waiting period. The ids setup flag lives in shared preferences:
 * isNeedInitIdsInfo reads it with a default of true, and markIdsInitDone clears it after
 * initIdsTableInfo succeeds. handleTipsClick runs when a tip is tapped, either sending its text to
 * recognition in the float window or opening the full-screen tip view.
 */
package com.huawei.vassistant.systemtips.utils;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.systemtips.bean.TipBean;
import com.huawei.vassistant.systemtips.bean.TipMatchRuleBean;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 提示相关工具类
 */
public class TipsUtils {


    /**
     * 判断版本号是否小于等于当前版本
     * @param tipVersion tipVersion
     * @param curVersion curVersion
     * @return true or false
     */
    public static boolean isVersionNotNewer(String tipVersion, String curVersion) {
        // An empty string on either side gives false, so a rule whose version suffix comes out
        // empty rejects the tip.
        if (TextUtils.isEmpty(tipVersion) || TextUtils.isEmpty(curVersion)) {
            return false;
        }
        int length1 = tipVersion.length();
        int length2 = curVersion.length();
        int index1 = 0;
        int index2 = 0;

        // Compares numeric segments left to right, reading a missing segment on the shorter side
        // as 0. "1.2.3" against "1.10" gives 1 equal to 1, then 2 against 10, returning true;
        // "1.2" against "1.2.0" ends the loop equal and returns true.
        while (index1 < length1 || index2 < length2) {
            // 跳过 '.' 分隔符
            if (index1 < length1 && tipVersion.charAt(index1) == '.') {
                index1++;
            }
            if (index2 < length2 && curVersion.charAt(index2) == '.') {
                index2++;
            }

            int curNumber1 = 0;
            while (index1 < length1 && tipVersion.charAt(index1) != '.') {
                curNumber1 = curNumber1 * 10 + tipVersion.charAt(index1) - '0';
                index1++;
            }

            int curNumber2 = 0;
            while (index2 < length2 && curVersion.charAt(index2) != '.') {
                curNumber2 = curNumber2 * 10 + curVersion.charAt(index2) - '0';
                index2++;
            }

            // The first differing segment decides the result; if no segment differs, true is
            // returned after the loop.
            if (curNumber1 != curNumber2) {
                return curNumber1 <= curNumber2;
            }
        }
        return true;
    }

    /**
     * 设备规则，时间规则，版本规则匹配
     * @param ids ids数据
     * @return true or  false
     */
    public static boolean isTipMatched(TipBean ids) {
        return matchesDeviceRules(ids) && matchesVersionRules(ids);
    }

    /**
     * 判断距上次展示是否已超过限制天数
     * @param ids ids
     * @param dbTip tipBeanFromDb
     * @return boolean
     */
    public static boolean isTipTimeExpired(TipBean ids, TipBean dbTip) {
        // The stored record supplies the count and last show time, while the waiting days come
        // from the online tip's rules. A count of 1 with a second-times limit of 3 needs a show
        // time older than 3 days.
        int tipShowTimes = dbTip.getData().getTipShowTimes();
        String showTime = dbTip.getData().getShowTime();
        int timesLimitDays = getTimesLimitDays(ids, tipShowTimes);

        return TipTimeUtil.isOlderThanDays(timesLimitDays, showTime);

    }

    /**
     * 计算提示的限制天数
     * @param ids ids
     * @param times times
     * @return int
     */
    public static int getTimesLimitDays(TipBean ids, int times) {
        // A count of 1 selects the limit for the second show, 2 for the third and 3 for the
        // fourth; 0, negative counts and 4 or more all use the other-times limit.
        switch (times) {
            case 1:
                return ids.getData().getSecondTimesLimitDays();
            case 2:
                return ids.getData().getThirdTimesLimitDays();
            case 3:
                return ids.getData().getFourthTimesLimitDays();
            default:
                return ids.getData().getOtherTimesLimitDays();
        }
    }


    // 取 '_' 之后的版本号部分
    public static String getVersionSuffix(String version) {
        // "abc_1.2" gives "1.2", "a_1_2" gives "1" since only the second part is kept, and a
        // string without '_' gives "", which isVersionNotNewer treats as not matching.
        String[] t = version.split("_");
        if (t.length > 1) {
            return t[1];
        }
        return "";
    }

    /**
     * 初始化ids的表和同步条件
     */
    public static void initIdsTableInfo() {
        // Sets the sync properties for the same table name that queryIdsTips reads.
        Map<String, Object> properties = new ArrayMap<>();
        properties.put("tableName", "t_ids_kv_va_tips_data");
        properties.put("syncDirection", "read");
        properties.put("syncIdType", "public");
        properties.put("syncId", "public");
        Optional<IdsCommonResponseData> responseData = new CommonKvBuilder.SetSyncPropertiesBuilder()
            .setRequestId("tips")
            .setCaller("com.huawei.vassistant")
            .setPackageName("com.huawei.vassistant")
            .setProperties(properties)
            .build()
            .execute(AppConfig.getAppContext());
        // The flag is cleared only on return code 0; a failure or an absent response leaves it
        // true, so the next local pick retries.
        if (responseData.isPresent()) {
            if (responseData.get().getRetCode() != 0) {
                VaLog.d("TipsUtils", "initIdsTableInfo fail.");
            } else {
                VaLog.d("TipsUtils", "initIdsTableInfo success.");
                markIdsInitDone();
            }
        }
    }

    /**
     * 根据已展示次数判断是否允许再次展示
     * @param times times
     * @param showTime showTime
     * @return boolean
     */
    public static boolean isShowTimesAllowed(int times, String showTime) {
        // Fixed waits in days by count: 1 gives 1, 2 gives 2, 3 gives 6, and anything else,
        // including 0, gives 30. pickLocalTip reaches this only when a stored record exists.
        switch (times) {
            case 1:
                return TipTimeUtil.isOlderThanDays(1, showTime);
            case 2:
                return TipTimeUtil.isOlderThanDays(2, showTime);
            case 3:
                return TipTimeUtil.isOlderThanDays(6, showTime);
            default:
                return TipTimeUtil.isOlderThanDays(30, showTime);
        }
    }

    /**
     * 是否需要初始化ids表
     * @return booleam
     */
    public static boolean isNeedInitIdsInfo() {
        // A missing key reads as true, so setup keeps being attempted until markIdsInitDone has
        // stored false.
        return AppManager.BaseStorage.appSharePrefsKv.getBoolean("isNeedInitIdsInfo",
                true);
    }

    /**
     * 平板折叠屏部分activity不支持
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isUnsupportedPackage(String packageName) {
        if (TextUtils.equals(packageName, "com.android.settings")) {
            // && binds tighter than ||, so a tablet is excluded in any mode and a foldable only in
            // display mode 1.
            return IaUtils.isTabletDevice()
                    || PhoneScreenUtil.isFoldableDevice()
                    && PhoneScreenUtil.getDisplayMode() == 1;
        }
        return false;
    }

    /**
     * Each rule field left empty places no constraint; the first non-empty field that disagrees
     * with the device rejects the tip. The enable time must pass TipTimeUtil.isExpired, and the
     * model is compared with Build.PRODUCT when Build.MODEL is empty.
     */
    public static boolean matchesDeviceRules(TipBean tip) {
        TipMatchRuleBean matchRule = tip.getData();
        if (!TextUtils.isEmpty(matchRule.getEnableTime()) && !TipTimeUtil.isExpired(
            matchRule.getEnableTime())) {
            return false;
        }
        if (!TextUtils.isEmpty(matchRule.getBrand()) && !TextUtils.equals(matchRule.getBrand(),
            PropertyUtil.getBrand())) {
            return false;
        }
        if (!TextUtils.isEmpty(matchRule.getManufacturer()) && !TextUtils.equals(
            matchRule.getManufacturer(), Build.MANUFACTURER)) {
            return false;
        }
        if (!TextUtils.isEmpty(matchRule.getModel()) && !TextUtils.equals(matchRule.getModel(),
            TextUtils.isEmpty(Build.MODEL) ? Build.PRODUCT : Build.MODEL)) {
            return false;
        }
        if (!TextUtils.isEmpty(matchRule.getDeviceType())) {
            // Device type is the last check, so its comparison is returned directly; the rule
            // value must be upper case to match.
            return TextUtils.equals(matchRule.getDeviceType(),
                IaUtils.getDeviceTypeName().toUpperCase(Locale.ENGLISH));
        }
        return true;
    }

    /**
     * The two OS-specific rules compare only the part after '_' in the rule and in the ROM version
     * name, and which one applies depends on SysPropUtil.isHarmonyOs; the two app version rules
     * compare whole strings against the installed versions of the assistant package and of the
     * tip's own package.
     */
    public static boolean matchesVersionRules(TipBean tip) {
        TipMatchRuleBean matchRule = tip.getData();
        // EMUI系统
        if (!TextUtils.isEmpty(matchRule.getEmuiVersion()) && !SysPropUtil.isHarmonyOs() && !isVersionNotNewer(
            getVersionSuffix(matchRule.getEmuiVersion()),
            getVersionSuffix(IaUtils.getRomVersionName()))) {
            return false;
        }
        // 鸿蒙系统
        if (!TextUtils.isEmpty(matchRule.getHarmonyVersion()) && SysPropUtil.isHarmonyOs() && !isVersionNotNewer(
            getVersionSuffix(matchRule.getHarmonyVersion()),
            getVersionSuffix(IaUtils.getRomVersionName()))) {
            return false;
        }
        if (!TextUtils.isEmpty(matchRule.getAppVersion()) && !isVersionNotNewer(
            matchRule.getAppVersion(), PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                "com.huawei.vassistant"))) {
            return false;
        }
        if (!TextUtils.isEmpty(matchRule.getTipsAppVersion()) && !isVersionNotNewer(
            matchRule.getTipsAppVersion(), PackageUtil.getAppVersionName(
                AppConfig.getAppContext(), tip.getPackageName()))) {
            return false;
        }
        return true;
    }

    /**
     * The sourceType "12" and calledType "tips" extras tag the recognition request as coming from
     * a tip.
     */
    public static void sendTextToRecognize(String text) {
        Intent intent = new Intent();
        intent.putExtra("text", text);
        intent.putExtra("sourceType", "12");
        intent.putExtra("calledType", "tips");
        AppManager.RECOGNIZE.startTextRecognize(BaseDialogContextUtil.getRecognizeContextPara(intent), true);
    }

    public static void markIdsInitDone() {
        // Stores false under the key that isNeedInitIdsInfo reads, so getTipResult may take the
        // online path from then on.
        AppManager.BaseStorage.appSharePrefsKv.set("isNeedInitIdsInfo", false);
    }

    /**
     * Any open drive-mode main activity is removed first. The MemoryCache flags and the TTS switch
     * are set before either branch starts, and the start type and mode are set just before
     * reportInnerAssistantStart, which follows both branches.
     */
    public static void handleTipsClick(String message) {
        AppAdapter.getInstance().onCreate();
        IaActivityManager.getInstance().removeActivitiesByName(
            "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        MemoryCache.put("isAppendCloudChips", false);
        MemoryCache.put("isFromTips", true);
        // Missing cached tip info falls back to a new TipsInfoBean; an isTts value of 0 turns
        // spoken output off.
        TipsInfoBean tipInfo = MemoryCache.get("tipInfo", new TipsInfoBean());
        if (tipInfo.getIsTts() == 0) {
            VaLog.d("TipsUtils", "getIsTts");
            setTtsSwitch(false);
        }

        // A null, empty or whitespace-only message opens the full-screen tip view instead of
        // sending text.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message.trim())) {
            sendTextToRecognize(message);
            // 进入悬浮窗
            BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, true);
        } else {
            showFullScreenTips(tipInfo);
        }
        CommonOperationReport.setStartType("31");
        VoiceDialog.setStartMode(29);
        CommonOperationReport.reportInnerAssistantStart();
    }

    public static void showFullScreenTips(TipsInfoBean tipInfo) {
        if (tipInfo == null) {
            return;
        }
        // Nothing is shown when the tip id is empty; otherwise full screen is requested first,
        // then the start text card and the chips message follow.
        if (!TextUtils.isEmpty(tipInfo.getTipId())) {
            // 进入全屏
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("START_FULL_SCREEN");
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CONTROL, uiPayload));
            if (!TextUtils.isEmpty(tipInfo.getStartText())) {
                AppManager.SDK.showRobotMsgCard(tipInfo.getStartText());
            }
            // tips的chips
            if (tipInfo.getChips1() != null && tipInfo.getChips1().size() > 0) {
                ChipsPayload chipsPayload = new ChipsPayload();
                chipsPayload.setContent("DIALOG_CHIPS");
                chipsPayload.setChipsType("tipsChips");
                chipsPayload.setTarget("Chips1");
                VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.UI_BACKGROUD, chipsPayload));
            }
        }
    }

    public static void setTtsSwitch(boolean isTts) {
        Intent intent = new Intent();
        intent.putExtra("isTts", isTts);
        AppManager.SDK.updateSwitch(intent);
    }
}
