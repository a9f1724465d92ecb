package com.huawei.vassistant.porting.service.hivoice;

import android.text.TextUtils;

import com.huawei.vassistant.common.util.AiGrsUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

/**
 * hivoice服务器地址转换
 *
 */
public class HivoiceConfig {
    public static final String TAG = "TranslationPorting_HivoiceConfig";

    public static final String HTTP_PREFIX = "https://";

    public static final String SERVER_POSTFIX_URL = "/TrsServer/api/routing";

    public static final int START_INDEX = 0;

    public static final int UNFOUND_INDEX = -1;


    /**
     * 获取域名
     *
     * @return domainName
     */
    public static String getDomainName() {
        String grsUrl = AiGrsUtil.a().a(VassistantConfig.getInstance().getContext());
        // With the scheme present, replace removes every occurrence of it, and the cut at the
        // first colon then drops a port, so the scheme followed by "host:443" gives "host".
        if (grsUrl.contains(HTTP_PREFIX)) {
            String domainName = grsUrl.replace(HTTP_PREFIX, "");
            int indexPort = domainName.indexOf(":");
            if (indexPort != UNFOUND_INDEX) {
                domainName = domainName.substring(START_INDEX, indexPort);
            }
            VaLog.info(TAG, "getDomainName china contains https");
            return domainName;
        }

        // Without the scheme the same cut applies, so "host:8080" becomes "host", and a value with
        // no colon is returned unchanged.
        int indexPort = grsUrl.indexOf(":");
        if (indexPort != UNFOUND_INDEX) {
            grsUrl = grsUrl.substring(START_INDEX, indexPort);
        }
        VaLog.info(TAG, "getDomainName china uncontains https");
        return grsUrl;

    }

    /**
     * 获取到的url地址
     *
     * @param str url
     * @return url
     */
    public static String getHostName(String str) {
        VaLog.info(TAG, "hostName in china");
        String grsUrl = AiGrsUtil.a().a(VassistantConfig.getInstance().getContext());
        // A blank or whitespace-only value yields an empty string instead of a URL made of the
        // path alone.
        if (TextUtils.isEmpty(grsUrl.trim())) {
            VaLog.error(TAG, "cannot get grs result from grs sdk");
            return "";
        }
        String chinaHostName = grsUrl + SERVER_POSTFIX_URL;

        // For example, "host:443" becomes HTTP_PREFIX + "host:443" + SERVER_POSTFIX_URL, while a
        // value that already contains the scheme only gets the path added.
        if (chinaHostName.contains(HTTP_PREFIX)){
            VaLog.info(TAG, "hostName china contains https");
            return chinaHostName;
        }

        return HTTP_PREFIX + chinaHostName;
    }

    /**
     * 检测是否在国内
     *
     * @return 是否在国内
     */
    public static boolean checkIsInChina() {
        return true;
    }

}
