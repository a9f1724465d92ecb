package com.huawei.vassistant.phonebase.report.hag;

import com.huawei.vassistant.phonebase.bean.common.Device;

/**
 * 表示用户终端信息，包括设备、语言等信息
 *
 */

public class EndPoint {

    /**
     * Instances are serialized to JSON through the payload classes, so field names are the keys
     * sent. language uses an underscore form such as zh_CN, while locale uses a hyphen form such
     * as zh-CN.
     */
    private Device device;

    /** 语言：可选的语言有 zh_CN 中文，en_US 英文 */
    private String language;

    /** 表示用户语言： 英文：en-US 中文：zh-CN */
    private String locale;

    /**
     * 系统语言
     */
    private String sysLocale;

    /**
     * @return 系统语言
     */
    public String getSysLocale() {
        return sysLocale;
    }

    /**
     *
     * @param sysLocale 系统语言
     */
    public void setSysLocale(String sysLocale) {
        // buildEndPoint fills this with only the default locale's language code, e.g. "zh", not a
        // full locale.
        this.sysLocale = sysLocale;
    }

    /**
     * @return device 用户设备信息，如机型、OS版本等
     */
    public Device getDevice() {
        return device;
    }

    /**
     * 设备信息
     * @param device 用户设备信息，如机型、OS版本等
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * @return 用户语言，zh_CN表示中文，en-US表示英文
     */
    public String getLanguage() {
        return language;
    }

    /**
     *
     * @param language 用户语言，zh_CN表示中文，en-US表示英文
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     *
     * @return 用户国家语言
     */
    public String getLocale() {
        return locale;
    }

    /**
     *
     * @param locale 用户国家语言
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }
}
