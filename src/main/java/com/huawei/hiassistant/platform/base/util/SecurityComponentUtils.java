package com.huawei.hiassistant.platform.base.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 外部传入的Uri校验
 */
public class SecurityComponentUtils {
    private SecurityComponentUtils() {
    }

    /**
     * 只接受带authority、路径不含".."的content Uri
     *
     * @param uri uri
     * @return 是否合法
     */
    public static boolean isValidUri(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        }
        String path = uri.getPath();
        return path == null || !path.contains("..");
    }
}
