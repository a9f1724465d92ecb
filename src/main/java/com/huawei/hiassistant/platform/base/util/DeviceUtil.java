package com.huawei.hiassistant.platform.base.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;


/**
 * 设备信息
 */
public class DeviceUtil {
    private static final String DEFAULT_DEVICE_NAME = "phone";

    private static final String DEV_F_PHONE = "0";

    private static final String DEV_F_TV = "1";

    private static volatile String deviceName = DEFAULT_DEVICE_NAME;

    private DeviceUtil() {
    }

    /**
     * 设备id：接入方传入的设备id
     *
     * @return udid
     */
    public static String getUdid() {
        return UuidUtils.getPrivacyUuid();
    }

    /**
     * 兼容设备id：udid为空时使用随机id
     *
     * @return 设备id
     */
    public static String getCompatUdid() {
        String udid = getUdid();
        return TextUtils.isEmpty(udid) ? UuidUtils.getUuid() : udid;
    }

    /**
     * 设备类别（phone、tablet、builtinCar...），由接入方设置
     *
     * @return 设备类别
     */
    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String name) {
        deviceName = TextUtils.isEmpty(name) ? DEFAULT_DEVICE_NAME : name;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 设备形态
     *
     * @param context 上下文
     * @return 电视为"1"，其余为"0"
     */
    public static String getDevF(Context context) {
        return isTv(context) ? DEV_F_TV : DEV_F_PHONE;
    }

    public static boolean isTv() {
        return isTv(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * 荣耀主题：品牌为HONOR
     *
     * @return 是否荣耀主题
     */
    public static boolean isHonorTheme() {
        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    private static boolean isTv(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.UI_MODE_SERVICE);
        return service instanceof UiModeManager
                && ((UiModeManager) service).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
