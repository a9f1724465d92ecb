/*
 * Enumerates whether a script element is supported: NORMAL alone is supported and has an empty
 * description, while each problem constant carries a localized message. The messages are read from
 * the app context when the enum first loads, so that context must exist before any constant is
 * touched.
 */
package com.huawei.hiscenario.create.bean;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.core.R;

/**
 * description:脚本中是否支持的枚举类型
 *
 */
public enum ECAStatus {
    /** 正常 */
    NORMAL(true,""),
    /** 硬件不支持*/
    HARDWARE_PROBLEM(false, AppContext.getContext().getString(R.string.hiscenario_hard_ware_not_support)),
    /** 软件不支持*/
    SOFTWARE_PROBLEM(false, AppContext.getContext().getString(R.string.hiscenario_soft_ware_not_support)),
    /** 家庭设备组不支持*/
    GROUP_PROBLEM(false, AppContext.getContext().getString(R.string.hiscenario_soft_ware_not_support)),
    /** 条件设备不支持*/
    BIND_CONDITION_PROBLEM(false, AppContext.getContext().getString(R.string.hiscenario_soft_ware_not_support)),
    /** 条件单设备不支持*/
    CONDITION_PROBLEM(false, AppContext.getContext().getString(R.string.hiscenario_soft_ware_not_support));

    /**
     * description:描述信息
     */
    private String description;

    /**
     * False for every constant except NORMAL.
     */
    private boolean isSupport;

    ECAStatus(boolean isSupport,String description) {
        this.description = description;
        this.isSupport = isSupport;
    }

    /**
     * description:获取描述信息
     *
     * @return String 描述信息
     */
    public String getDescription() {
        return description;
    }

    public boolean isSupport() {
        return isSupport;
    }

    @Override
    public String toString() {
        // Prints only the description, under the label ShowDataStatus, not the constant's name.
        return "ShowDataStatus{" +
            "description='" + description + '\'' +
            '}';
    }
}
