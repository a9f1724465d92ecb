package com.huawei.ohos.localability;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * form constant
 */
public class FormConstant {
    /**
     * Default max ohos normal form size
     */
    public static final int MAX_NORMAL_FORM_SIZE = DefaultIntHelper.valueOrDefault(
            SystemPropertiesEx.getInt("hw_mc.fms.max_normal_form_size", 512), 512);

    /**
     * Default max host ohos form size
     */
    public static final int HOST_MAX_FORM_SIZE = DefaultIntHelper.valueOrDefault(
            SystemPropertiesEx.getInt("hw_mc.fms.host_max_form_size", 256), 256);

    /**
     * Default max ohos form size
     */
    public static final int MAX_TEMP_FORM_SIZE = DefaultIntHelper.valueOrDefault(
            SystemPropertiesEx.getInt("hw_mc.fms.max_temp_form_size", 256), 256);
}
