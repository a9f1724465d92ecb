/*
 * A PrivacyActivity variant that supplies its own web layout, logs each loadUrl call before
 * delegating to the parent, and keeps a static table from lowercase Chinese language-script-region
 * tags to the locale codes zh-cn, zh-tw or zh-hk.
 */
package com.huawei.opendevice.open;

import android.os.Bundle;

import com.huawei.openalliance.ad.AdLogger;
import com.huawei.openalliance.ad.R;

import java.util.HashMap;

public class SimplePrivacyActivity extends PrivacyActivity {
    public static HashMap<String, String> localeMappings = new HashMap<String, String>();

    static {
        // Keys ending in a hyphen carry no region. Simplified keys all map to zh-cn, while
        // traditional ones map to zh-hk for Macau and Hong Kong and to zh-tw otherwise.
        localeMappings.put("zh-hans-", "zh-cn");
        localeMappings.put("zh-hant-", "zh-tw");

        localeMappings.put("zh-hans-sg", "zh-cn");
        localeMappings.put("zh-hans-mo", "zh-cn");
        localeMappings.put("zh-hans-hk", "zh-cn");
        localeMappings.put("zh-hans-cn", "zh-cn");

        localeMappings.put("zh-hant-mo", "zh-hk");
        localeMappings.put("zh-hant-hk", "zh-hk");
        localeMappings.put("zh-hant-tw", "zh-tw");

        localeMappings.put("zh-", "zh-cn");
        localeMappings.put("zh-tw", "zh-tw");
    }

    @Override
    public void loadUrl(PrivacyUrlParams params, PrivacyUrlCallback callback) {
        AdLogger.info("SimplePrivacyActivity", "getUrl");
        super.loadUrl(params, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.opendevice_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
