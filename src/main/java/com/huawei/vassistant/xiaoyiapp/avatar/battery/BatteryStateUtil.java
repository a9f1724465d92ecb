/*
 * Holds the latest battery state in one shared instance. The broadcast receiver writes the level,
 * plug state and quick-charge status into it, and the battery view reads them back when it
 * redraws. setQuickCharge turns a status string into at most one true charge-mode flag, and
 * getChargeType folds those flags into a single int code by a fixed priority.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.battery;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

public class BatteryStateUtil {
    public static BatteryStateUtil instance = new BatteryStateUtil();

    /**
     * Stays -1 until setBatteryLevel first stores a level.
     */
    public int batteryLevel = -1;

    public String chargeTypeCode;

    public boolean plugged = false;

    public boolean quickChargeMode = false;

    public boolean superChargeMode = false;

    public boolean fastChargeMode = false;

    public boolean superVoocMode = false;

    public static BatteryStateUtil getInstance() {
        return instance;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean isPlugged() {
        return plugged;
    }

    public boolean isQuickChargeMode() {
        return quickChargeMode;
    }

    public boolean isSuperChargeMode() {
        return superChargeMode;
    }

    public boolean isChargeTypeTwo() {
        return "2".equals(chargeTypeCode);
    }

    public boolean isFastChargeMode() {
        return fastChargeMode;
    }

    public boolean isSuperVoocMode() {
        return superVoocMode;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setPlugged(boolean plugged) {
        this.plugged = plugged;
    }

    /**
     * Flags are checked in a fixed order and the first match wins. For example, after
     * setQuickCharge("3") only superChargeMode is true, so the result is 2. With no flag set and
     * chargeTypeCode not "2", the result is 0.
     */
    public int getChargeType() {
        if (isSuperChargeMode()) {
            return 2;
        }
        if (isQuickChargeMode()) {
            return 1;
        }
        if (isFastChargeMode()) {
            return 4;
        }
        if (isSuperVoocMode()) {
            return 5;
        }
        if (isChargeTypeTwo()) {
            return 3;
        }
        return 0;
    }

    public void setQuickCharge(String quickCharge) {
        VaLog.d("BatteryStateUtils", "setQuickCharge quickCharge:%{public}s. ", quickCharge);
        // A null or empty status returns before the reset below, so the previous charge-mode flags
        // stay as they were.
        if (TextUtils.isEmpty(quickCharge)) {
            VaLog.d("BatteryStateUtils", "quickCharge is null");
            return;
        }
        // Clearing all four flags first keeps at most one of them true. Any other non-empty value,
        // such as "normal", leaves them all false.
        quickChargeMode = false;
        superChargeMode = false;
        fastChargeMode = false;
        superVoocMode = false;
        if ("2".equals(quickCharge)) {
            quickChargeMode = true;
        } else if ("3".equals(quickCharge)) {
            superChargeMode = true;
        } else if ("5".equals(quickCharge)) {
            fastChargeMode = true;
        } else if ("6".equals(quickCharge)) {
            superVoocMode = true;
        } else {
            VaLog.d("BatteryStateUtils", "not quick charge");
        }
    }
}
