/*
 * Decides which SIM subscription to use and reports SIM presence and selection. The constructor
 * runs initSimState, which caches the context and TelephonyManager and sets dsdsEnabled from a
 * system property; most methods branch on that flag. Operator codes (MCC+MNC) map to CMCC_SIM,
 * CUCC_SIM or CTCC_SIM labels. resolveSubId and isSimSelected match these labels, or SIM1/SIM2,
 * against slots 0 and 1. When no single match exists, resolveSubId falls back to getDefaultSubId,
 * which prefers the user-selected outgoing account, then the last outgoing call, then slot 0.
 */
package com.huawei.vassistant.phonebase.manager.sim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.TelephonyManagerWrapper;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.SettingUtil;
import com.huawei.vassistant.phonebase.util.TelecomManagerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Get slots state/info
 */
public class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";

    /**
     * Returned for any operator code outside the table below.
     */
    private static final String INSERTED_SIM_TYPE = "";

    private static final String MODE_CDMA_GSM = "cdma_gsm";

    private static final String MODE_UMTS_GSM = "umts_gsm";

    /**
     * Written only by initSimState; single-SIM configurations make slot-based lookups return the
     * invalid id.
     */
    public boolean dsdsEnabled = false;

    public TelephonyManager telephonyManager;

    public Context context;

    public SimFactoryManager() {
        initSimState();
    }

    /**
     * The holder defers construction until the first getInstance call, and JVM class
     * initialisation makes that construction happen once.
     */
    public static class SingletonHolder {
        public static final SimFactoryManager INSTANCE = new SimFactoryManager();

        public static SimFactoryManager getInstance() {
            return INSTANCE;
        }
    }

    public static SimFactoryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * get sim type by operator in curing sim card
     *
     * @param opt sim operator(MCC + MNC)
     * @return sim type
     */
    @NotNull
    public static String getSimTypeByOperator(String opt) {
        // A null operator is switched as the empty string, which avoids an exception in the string
        // switch. For example, "46001" gives CUCC_SIM, and any code not listed gives the empty
        // type.
        String simType = INSERTED_SIM_TYPE;
        String value = opt == null ? "" : opt;
        switch (value) {
            case "46000":
            case "46002":
            case "46007":
                simType = "CMCC_SIM";
                break;
            case "46001":
            case "46006":
            case "46009":
                simType = "CUCC_SIM";
                break;
            case "46003":
            case "46005":
            case "46011":
                simType = "CTCC_SIM";
                break;
            default:
                break;
        }
        return simType;
    }

    public final boolean isSimPresent(int simSlotId) {
        int simState = getSimState(simSlotId);
        VaLog.d(TAG, "isSIM1CardPresent:{}", simState);
        // Locked (PIN, PUK, network) and ready states count as present; absent, unknown and other
        // states return false.
        return (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED)
            || (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED)
            || (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED)
            || (simState == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * get default phone account subId
     *
     * @return sim phone account subId
     */
    public int getDefaultOutgoingSubId() {
        // Each missing piece along the chain returns -1, the invalid subscription id.
        if (context == null) {
            return -1;
        }
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return -1;
        }
        PhoneAccountHandle handle =
            TelecomManagerWrapper.getUserSelectedOutgoingPhoneAccount(telecomManager).orElse(null);
        if (handle == null) {
            return -1;
        }
        PhoneAccount phoneAccount = telecomManager.getPhoneAccount(handle);
        TelephonyManagerWrapper wrapper = TelephonyManagerWrapper.getInstance();
        return wrapper.getSubId(phoneAccount);
    }

    /**
     * get default sub id in usual sim select scene
     *
     * @return sub id
     */
    public int getDefaultSubId() {
        // Without DSDS there is no per-slot setting, so the outgoing account decides.
        if (!isDsdsEnabled()) {
            return getDefaultOutgoingSubId();
        }
        boolean isFirstSimEnabled = SettingUtil.isFirstSimEnabled();
        boolean isSecondSimEnabled = SettingUtil.isSecondSimEnabled();
        // With both cards enabled and no user-chosen account, the last outgoing call decides. For
        // example, a last call on slot 1 returns that card's sub id, and an empty call log returns
        // slot 0's.
        if (isFirstSimEnabled && isSecondSimEnabled) {
            if (getDefaultOutgoingSubId() != -1) {
                return getDefaultOutgoingSubId();
            } else {
                int latestCall = CommunicationUtil.getLatestCallSubId();
                return latestCall != -1 ? latestCall : getSubIdForSlot(0);
            }
        } else if (isFirstSimEnabled) {
            return getSubIdForSlot(0);
        } else if (isSecondSimEnabled) {
            return getSubIdForSlot(1);
        } else {
            // With neither card enabled, the outgoing account is used as with a single SIM.
            return getDefaultOutgoingSubId();
        }
    }

    /**
     * 获取卡1 卡2信息
     *
     * @return 位置和类型信息
     */
    public List<SimCardInfo> getSimCardInfoList() {
        List<SimCardInfo> result = new ArrayList<>();
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "getSimCardInfoList no READ_PHONE_STATE permission");
            return result;
        }
        SubscriptionManager systemService = AppConfig.getAppContext().getSystemService(SubscriptionManager.class);
        // Checks only slots 0 and 1 and skips empty slots, so the list holds zero to two entries
        // in slot order.
        for (int i = 0; i < 2; i++) {
            SubscriptionInfo subscriptionInfo = systemService.getActiveSubscriptionInfoForSimSlotIndex(i);
            if (subscriptionInfo != null) {
                SimCardInfo simCardInfo = new SimCardInfo(subscriptionInfo.getSimSlotIndex() + 1,
                    getSimTypeFromInfo(subscriptionInfo));
                result.add(simCardInfo);
            }
        }
        return result;
    }

    /**
     * Example below Q: MCC 460 and MNC 1 format as "46001", which maps to CUCC_SIM.
     */
    public final String getSimTypeFromInfo(SubscriptionInfo info) {
        // From Q the string getters keep leading zeros. The integer getters drop them, so the
        // MCC and MNC are padded back to three and two digits.
        return getSimTypeByOperator(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? (info.getMccString() + info.getMncString())
            : String.format(Locale.ROOT, "%03d%02d", info.getMcc(), info.getMnc()));
    }

    /**
     * get sim operator for sub id
     *
     * @param subId sub id
     * @return CMCC_SIM/CUCC_SIM/CTCC_SIM, or empty if unknown
     */
    public String getOperatorForSubId(int subId) {
        // -1 equals the invalid subscription id returned by getSubIdForSlot.
        if (telephonyManager == null || subId == -1) {
            return "";
        }
        // Scopes the manager to this subscription so getSimOperator returns that card's MCC+MNC.
        TelephonyManager subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
        if (subTelephonyManager == null) {
            return "";
        }
        String operator = subTelephonyManager.getSimOperator();
        VaLog.v(TAG, "operator {}", operator);
        if (operator == null) {
            return "";
        }
        return getSimTypeByOperator(operator);
    }

    public final int getSimState(int slotId) {
        if (telephonyManager == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        // Without DSDS the slot id is ignored and the single card's state is returned, which is
        // why hasSelectedSim passes -1.
        int simState = dsdsEnabled ? telephonyManager.getSimState(slotId) : telephonyManager.getSimState();
        VaLog.v(TAG, "Get SIM state from SIM factory manager: {},For slotId:{}", simState, slotId);
        return simState;
    }

    /**
     * resolve the sub id that turn on wake up
     *
     * @param operator SIM1/SIM2/CMCC_SIM/CUCC_SIM/CTCC_SIM
     * @return sub id of SIM1/SIM2/CMCC_SIM/CUCC_SIM/CTCC_SIM
     */
    public int resolveSubId(String operator) {
        // A null operator or a single-SIM configuration skips matching and uses the usual default.
        if (operator == null || !dsdsEnabled) {
            return getDefaultSubId();
        }
        SettingUtil.updateSimState(0);
        SettingUtil.updateSimState(1);
        int subId1 = getSubIdForSlot(0);
        // An explicit slot request returns that slot's sub id even when it is invalid.
        if ("SIM1".equals(operator)) {
            return subId1;
        }
        int subId2 = getSubIdForSlot(1);
        if ("SIM2".equals(operator)) {
            return subId2;
        }

        String operator1 = getOperatorForSubId(subId1);
        String operator2 = getOperatorForSubId(subId2);
        boolean contact1 = TextUtils.equals(operator, operator1);
        boolean contact2 = TextUtils.equals(operator, operator2);
        // Both cards on the same operator is ambiguous, for example two CMCC cards, so the usual
        // default decides.
        if (contact1 && contact2) {
            return getDefaultSubId();
        }
        if (contact1) {
            return subId1;
        }
        if (contact2) {
            return subId2;
        }
        return getDefaultSubId();
    }

    public int getSubIdForSlot(int slotId) {
        if (dsdsEnabled) {
            int[] arrayList = SettingUtil.getSubIdsForSlot(slotId);
            // The first sub id mapped to the slot is used; an empty array falls through to the
            // invalid id.
            if (arrayList.length > 0) {
                return arrayList[0];
            }
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public final void initSimState() {
        context = AppConfig.getAppContext();
        // Only the CDMA+GSM and UMTS+GSM modes count as dual SIM; any other or missing value
        // disables DSDS.
        if (TextUtils.equals(SystemPropertiesEx.get("ro.config.dsds_mode"), MODE_CDMA_GSM)) {
            VaLog.d(TAG, "Inside CDMA GSM combination");
            dsdsEnabled = true;
        } else if (TextUtils.equals(SystemPropertiesEx.get("ro.config.dsds_mode"), MODE_UMTS_GSM)) {
            VaLog.d(TAG, "Inside GSM GSM combination");
            dsdsEnabled = true;
        } else {
            dsdsEnabled = false;
        }
        // May be null, in which case getSimState reports unknown and getOperatorForSubId returns
        // the empty string.
        telephonyManager = context.getSystemService(TelephonyManager.class);
    }

    /**
     * is in airplane mode
     *
     * @return true 是飞行模式
     */
    public boolean isAirplaneModeOn() {
        // A value of 1 means on; a missing setting reads as 0.
        return Settings.System.getInt(AppConfig.getAppContext().getContentResolver(),
            Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * The default SMS subscription, -1 when none is set.
     */
    public int getSmsSubId() {
        return SubscriptionManager.getDefaultSmsSubscriptionId();
    }

    public boolean hasMultiSimCard() {
        // Without DSDS both calls read the same single-card state, so this is true whenever that
        // card is present.
        return isSimPresent(0) && isSimPresent(1);
    }

    public boolean isDsdsEnabled() {
        return dsdsEnabled;
    }

    /**
     * 是否多选
     *
     * @return true is multiSelect
     */
    public boolean isDualSimSelected() {
        if (!dsdsEnabled) {
            return false;
        }
        return SettingUtil.isFirstSimEnabled() && SettingUtil.isSecondSimEnabled();
    }

    /**
     * 是否包含sim
     *
     * @param sim cache sim id
     * @return is contact
     */
    public boolean isSimSelected(String sim) {
        // An empty sim id places no restriction and always counts as selected.
        if (TextUtils.isEmpty(sim)) {
            return true;
        }
        // On a single-SIM configuration SIM1 always matches. SIM2 still falls through to the
        // second-card setting.
        if (!dsdsEnabled && TextUtils.equals("SIM1", sim)) {
            return true;
        }
        boolean result = false;
        switch (sim) {
            case "SIM1":
                result = SettingUtil.isFirstSimEnabled();
                break;
            case "SIM2":
                result = SettingUtil.isSecondSimEnabled();
                break;
            case "CMCC_SIM":
            case "CUCC_SIM":
            case "CTCC_SIM":
                // Without DSDS the first card comes from the default subscription. subId2 is then
                // invalid, so its operator is empty and only the first card can match.
                int subId1 = dsdsEnabled ? getSubIdForSlot(0) : SubscriptionManager.getDefaultSubscriptionId();
                int subId2 = getSubIdForSlot(1);
                String operator1 = getOperatorForSubId(subId1);
                String operator2 = getOperatorForSubId(subId2);
                boolean contact1 = TextUtils.equals(sim, operator1);
                boolean contact2 = TextUtils.equals(sim, operator2);
                if (contact1 || contact2) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 是否包含sim
     *
     * @return true if any sim is selected or present
     */
    public boolean hasSelectedSim() {
        // With DSDS the per-card settings decide; otherwise presence of the only card decides.
        if (dsdsEnabled) {
            return SettingUtil.isFirstSimEnabled() || SettingUtil.isSecondSimEnabled();
        } else {
            return isSimPresent(-1);
        }
    }
}
