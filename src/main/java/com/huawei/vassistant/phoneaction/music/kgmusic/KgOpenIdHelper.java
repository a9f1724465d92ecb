/*
 * Builds a Bundle of app id, version, client name, timestamp and signature for an open-id request.
 * The app id and sign key come from WhiteboxCipher; the sign key goes only into the MD5 signature,
 * never into the bundle.
 */
package com.huawei.vassistant.phoneaction.music.kgmusic;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.Md5Util;
import com.huawei.vassistant.base.util.PackageUtil;

/**
 * help build openId bundle for dl.
 *
 */
public class KgOpenIdHelper {
    /**
     * Ll buildOpenIdBundle.
     *
     * @param longTimeStamp longTimeStamp
     * @return Bundle
     */
    public static Bundle buildOpenIdBundle(boolean longTimeStamp) {
        Bundle bundle = new Bundle();

        String appId = WhiteboxCipher.decrypt4Aes("dj2cFXtI3gRCz8Eh2xigKw==HijDU_ijrygtSjt7MaKQ4w==");
        bundle.putString("appid", appId);

        String signKey = WhiteboxCipher.decrypt4Aes(
                "RU2O_kWzusZcaeypZ9n8ow==Q0rNMoTA_XeuJRZGcIfUU4wNnXWG0ZoXlVM03L852uEwJI-rDbLWwyQEFpIIwsh1");
        long appVersionCode = PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), "com.huawei.vassistant");
        // Seconds since the epoch; the same value feeds both the bundle and the signature, so they
        // always match.
        long timeStamp = System.currentTimeMillis() / 1000;
        bundle.putString("ver", String.valueOf(appVersionCode));
        bundle.putString("client", "huawei_voiceassist");
        // The caller picks whether "timestamp" is stored as a long or a string; the signature is
        // the same either way.
        if (longTimeStamp) {
            bundle.putLong("timestamp", timeStamp);
        } else {
            bundle.putString("timestamp", String.valueOf(timeStamp));
        }
        // The numbers join as decimal text, so with version code 5 and timestamp 100 the hashed
        // string is appId + signKey + "5100".
        String sign = Md5Util.md5(appId + signKey + appVersionCode + timeStamp);
        bundle.putString("sign", sign);
        return bundle;
    }
}
