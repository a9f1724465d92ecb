/*
 * Builds three server URLs from one host: the fixed `ATConfig.getGrsUrl()` value when it is set,
 * or otherwise a synchronous GRS lookup by country code. The access-service and TRS addresses look
 * up the host under the region's service key and use https. The speech-translation address looks
 * up the host under `RTVOICE` and uses wss. Each method returns "" when no host is found, and
 * `VoiceTranslationManager` turns that into error 115.
 */
package com.huawei.sdkhiai.translate.service.hivoice;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.grs.GrsManager;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class HivoiceConfig {
    private static final String TAG = "HivoiceConfig";

    private static final String SERVICE_NAME = "aiengineTransServices";

    private static final String SERVICE_KEY_CN = "CLOUDBASE_AS";

    private static final String SERVICE_KEY_OVERSEA = "CLOUDOVERSEA_AS";

    private static final String SERVICE_KEY_OVERSEANORU = "CLOUDOVERSEASPECIAL_AS";

    private static final String HTTP_PREFIX = "https://";

    private static final String WSS_PREFIX = "wss://";

    private static final String SPEECH_TRANSLATION_SERVICE_KEY = "RTVOICE";

    private static final String SERVER_POSTFIX_URL = "/phone/v2/hivoice/";

    private static final String SPEECH_TRANSLATION_SERVER_POSTFIX_URL = "/phone/v1/translate/voice";

    private static final String TRS_POSTFIX_URL = "/TrsServer/api/routing";

    // private constructor
    private HivoiceConfig() {
    }

    /**
     * Get the access service address.
     *
     * @return Return the access service address.
     */
    public static String getAsUrl() {
        String httpsUrl;
        // A non-empty configured URL overrides the GRS lookup entirely, and the region key is then
        // ignored.
        if (TextUtils.isEmpty(ATConfig.getGrsUrl())) {
            httpsUrl = GrsManager.getInstance().grsSyncQueryUrl(GrsManager.getInstance().getCountryCodeByGrs(),
                    SERVICE_NAME, getServiceKey());
        } else {
            httpsUrl = ATConfig.getGrsUrl();
        }

        if (httpsUrl == null || TextUtils.isEmpty(httpsUrl.trim())) {
            SDKNmtLog.err(TAG, "cannot get grs result from grs sdk");
            return "";
        }

        httpsUrl += SERVER_POSTFIX_URL;
        if (httpsUrl.contains(HTTP_PREFIX)) {
            return httpsUrl;
        }
        return HTTP_PREFIX + httpsUrl;
    }

    /**
     * Get service key. It is decided by the configured region.
     *
     * @return Return service key.
     */
    public static String getServiceKey() {
        String countryCode = "";
        // Region 0 maps to the CN key, 1 to the oversea key and 2 to the special oversea key; any
        // other value logs an error and returns "".
        int region = ATConfig.getRegion();
        switch (region) {
            case 0: {
                countryCode = SERVICE_KEY_CN;
                break;
            }
            case 1:
                countryCode = SERVICE_KEY_OVERSEA;
                break;
            case 2:
                countryCode = SERVICE_KEY_OVERSEANORU;
                break;
            default:
                SDKNmtLog.err(TAG, "Invalid Region code");
        }
        return countryCode;
    }

    /**
     * Get speech translation url.
     *
     * @return Return speech translation url.
     */
    public static String getSpeechTranslationUrl() {
        String wssUrl;
        // Only the GRS lookup uses the `RTVOICE` service key; the configured override is the same
        // host that the https addresses use.
        if (TextUtils.isEmpty(ATConfig.getGrsUrl())) {
            wssUrl = GrsManager.getInstance().grsSyncQueryUrl(GrsManager.getInstance().getCountryCodeByGrs(),
                    SERVICE_NAME, SPEECH_TRANSLATION_SERVICE_KEY);
        } else {
            wssUrl = ATConfig.getGrsUrl();
            if (wssUrl.startsWith(HTTP_PREFIX)) {
                wssUrl = WSS_PREFIX + wssUrl.substring(HTTP_PREFIX.length());
            }
        }

        if (wssUrl == null || TextUtils.isEmpty(wssUrl.trim())) {
            SDKNmtLog.err(TAG, "getSpeechTranslationUrl err, url is empty");
            return "";
        }
        wssUrl += SPEECH_TRANSLATION_SERVER_POSTFIX_URL;
        if (wssUrl.contains(WSS_PREFIX)) {
            return wssUrl;
        }
        return WSS_PREFIX + wssUrl;
    }

    /**
     * Get the TRS routing address, on the access-service host (same lookup as getAsUrl).
     *
     * @return Return the TRS address, or "" when there is no host.
     */
    public static String getHostName() {
        String httpsUrl;
        // This is the same host choice as `getAsUrl`, so the TRS routing address and the
        // access-service address share one host.
        if (TextUtils.isEmpty(ATConfig.getGrsUrl())) {
            httpsUrl = GrsManager.getInstance().grsSyncQueryUrl(GrsManager.getInstance().getCountryCodeByGrs(),
                    SERVICE_NAME, getServiceKey());
        } else {
            httpsUrl = ATConfig.getGrsUrl();
        }

        if (httpsUrl == null || TextUtils.isEmpty(httpsUrl.trim())) {
            SDKNmtLog.err(TAG, "getHostName err, url is empty");
            return "";
        }
        httpsUrl += TRS_POSTFIX_URL;
        if (httpsUrl.contains(HTTP_PREFIX)) {
            return httpsUrl;
        }
        return HTTP_PREFIX + httpsUrl;
    }
}
