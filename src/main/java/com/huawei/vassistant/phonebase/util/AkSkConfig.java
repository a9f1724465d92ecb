/*
 * Holds an access key and a secret key as constants, each produced by WhiteboxCipher.decrypt4Aes
 * in the static initializer, so decryption runs once, when the class is first loaded.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;

/**
 * AK/SK 账号密钥信息
 */
public class AkSkConfig {
    public static final String accessKey = WhiteboxCipher.decrypt4Aes(
            "29P1td-ohfeZlU5ijj7ISQ==kpdLgukOxNbv3NzQCg3h64o9wEFOCXqZeUEp8e5FE0QFN6whIJGd9XxjDV9o8Xem");

    public static final String secretKey = WhiteboxCipher.decrypt4Aes(
            "7ouOVuZOmorHT_lU4o_W0Q==9fhr5TzvPZryi5grz8jpgum7bGJUbTua39jTjWHDrLq77C8JOyRKuYWMYh86dOY2");

    private AkSkConfig() {
    }
}
