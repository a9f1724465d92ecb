/*
 * Builds the Intent that carries a queryHiVoicePage request for one IP name, with sender
 * assistantApp and receiver hag. buildQueryIpPagePostMessageIntent is the public entry point: it
 * calls generateQueryHiVoicePageOperationMsg, which assembles a JSON object holding terminal
 * details (app version, locale, device model and type, brand, ROM version, timestamp), the IP
 * name, page type, the recommend flags and the ad request string from getAdvertisementParams. The
 * JSON is serialized into the OperationMsg extra. Nothing is cached, so each call reads the
 * locale, device state, ad switch and clock afresh.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.openalliance.ad.beans.parameter.RequestOptions;
import com.huawei.openalliance.ad.inter.AdContentRequestFactory;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;

import java.util.Locale;

/**
 * ipSpace请求数据工具类
 */
public class IpSpaceUtils {
    private static final String TAG = "IpHomePageSpaceUtils";
    /**
     * 单次查询小艺IP主页请求完成
     */
    public static final int QUERY_HI_VOICE_PAGE_SUCCESS = 0;
    /**
     * 单次查询小艺IP主页
     */
    public static final String QUERY_HI_VOICE_PAGE = "queryHiVoicePage";
    private IpSpaceUtils() {
    }

    /**
     * 获取网络请求参数
     *
     * @param ipName ipName
     * @return 网络请求参数
     */
    public static Intent buildQueryIpPagePostMessageIntent(String ipName) {
        // An empty or null name returns an Intent with no extras rather than null, so callers
        // cannot rely on messageName being present.
        if (TextUtils.isEmpty(ipName)) {
            VaLog.warn(TAG, "ipName isEmpty");
            return new Intent();
        }
        Intent param = new Intent();
        param.putExtra("messageName", QUERY_HI_VOICE_PAGE);
        param.putExtra("sender", "assistantApp");
        param.putExtra("receiver", "hag");
        // The JSON object is flattened to a string here, so the extra holds text rather than a
        // structured bundle.
        String operationMsg = generateQueryHiVoicePageOperationMsg(ipName).toString();
        VaLog.debug(TAG, "operationMsg:{}", operationMsg);
        param.putExtra("OperationMsg", operationMsg);
        return param;
    }

    /**
     * Builds the request body: terminalInfo describes the device, extendInfo carries the IP name,
     * and the top level holds the page type, the two recommend flags and the ad parameters.
     */
    private static JsonObject generateQueryHiVoicePageOperationMsg(String ipName) {
        JsonObject messageInfo = new JsonObject();
        JsonObject terminalInfo = new JsonObject();
        // 版本号
        terminalInfo.addProperty("prdVer",
                PackageUtil.getVersionName(AppConfig.getAppContext(), "com.huawei.vassistant"));
        // 语言 例：zh-CN, en-US
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        // Language and country are joined with a hyphen, e.g. a Chinese locale in China gives
        // zh-CN; the same value fills both language and locale.
        terminalInfo.addProperty("language", language);
        // 地区 例：zh-CN, en-US
        terminalInfo.addProperty("locale", language);
        // 手机型号
        String phoneType = Build.MODEL;
        // Falls back to the product name when the model string is empty, so phoneType is still
        // filled.
        if (TextUtils.isEmpty(phoneType)) {
            phoneType = Build.PRODUCT;
        }
        terminalInfo.addProperty("phoneType", phoneType);
        // 设备型号
        terminalInfo.addProperty("deviceType", IaUtils.isTabletDevice() ? "PAD" : "PHONE");
        // 手机品牌，厂商，系统版本
        terminalInfo.addProperty("brand", Build.BRAND);
        terminalInfo.addProperty("manufacturer", Build.MANUFACTURER);
        terminalInfo.addProperty("sysVer", IaUtils.getRomVersionName());
        // 坐标
        JsonObject locationInfo = new JsonObject();
        // Location and city fields are sent with empty values, so the keys are present but no
        // position is reported.
        locationInfo.addProperty("longitude", ""); // 经度
        locationInfo.addProperty("latitude", ""); // 纬度
        locationInfo.addProperty("locationSystem", ""); // 坐标系
        terminalInfo.add("locationInfo", locationInfo);
        // 市
        JsonObject cityInfo = new JsonObject();
        cityInfo.addProperty("province", "");
        cityInfo.addProperty("city", "");
        cityInfo.addProperty("district", "");
        terminalInfo.add("city", cityInfo);
        // 时间戳
        terminalInfo.addProperty("timestamp", System.currentTimeMillis());
        // 操作系统类型
        terminalInfo.addProperty("osType", "Android");
        // countryCode 国家码
        terminalInfo.addProperty("countryCode", "CN");
        terminalInfo.addProperty("roamingcountrycode", "86");
        JsonObject extendInfo = new JsonObject();;
        extendInfo.addProperty("ipName", ipName); // ip名字
        messageInfo.add("extendInfo", extendInfo);
        messageInfo.addProperty("pageType", "SUBPAGE"); // 页面类型: 二级页面 SUBPAGE
        messageInfo.add("terminalInfo", terminalInfo);
        messageInfo.addProperty("recommendFlag", true); // ip视频是否是个推
        // The ad flag follows the master switch at call time, while recommendFlag is always true.
        messageInfo.addProperty("recommendAdFlag", MasterSwitchesUtil.isAdRecommendEnabled()); // ip视频广告开关，true为开启，false为关闭
        messageInfo.addProperty("adRequestJsonStr", getAdvertisementParams()); // 广告参数
        return messageInfo;
    }

    /**
     * 广告请求参数
     */
    private static String getAdvertisementParams() {
        Context context = AppConfig.getAppContext();
        // Tablets and phones request different ad type codes.
        int adType = IaUtils.isTabletDevice() ? 5 : 4;
        // The ad request uses default RequestOptions and is returned as a string that is embedded
        // in the message.
        return AdContentRequestFactory.getAdRequestParameters(context, adType,
                new RequestOptions.Builder().build());
    }

}
