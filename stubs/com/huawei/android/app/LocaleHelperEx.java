/* Stand-in for the phone maker's framework extension LocaleHelperEx (com.huawei.android.app); no registry serves it. Uses Locale.getDisplayName. */
package com.huawei.android.app;

import java.util.Locale;

public class LocaleHelperEx {
    public static String getDisplayName(Locale locale, Locale displayLocale, boolean sentenceCase) {
        String name = locale.getDisplayName(displayLocale);
        if (sentenceCase && !name.isEmpty()) {
            name = name.substring(0, 1).toUpperCase(displayLocale) + name.substring(1);
        }
        return name;
    }
}
