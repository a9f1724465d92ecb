/*
 * A deep-link entry that takes its request parameters from the query string of the launching URI
 * instead of from intent extras. If privacy has not been accepted, it opens a welcome page before
 * the shared flow can run.
 */
package com.huawei.hiscenario.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;

import java.util.Set;

/**
 * VA 入口，从 URI 查询参数中读取请求参数
 */
public class DeepLink4Vassistant extends DeepLinkActivity {
    @Override
    public Bundle getRequestParams() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return (Bundle) FindBugs.nullRef();
        }
        try {
            // getQueryParameterNames throws UnsupportedOperationException for opaque URIs, which
            // the catch below handles. For a repeated name, getQueryParameter keeps the first
            // value, so ?a=1&a=2 stores a as "1".
            Set<String> queryNameSet = uri.getQueryParameterNames();
            if (CollectionUtils.isEmpty(queryNameSet)) {
                return (Bundle) FindBugs.nullRef();
            }
            Bundle params = new Bundle();
            for (String name : queryNameSet) {
                params.putString(name, uri.getQueryParameter(name));
            }
            return params;
        } catch (UnsupportedOperationException e) {
            FastLogger.error("getParams from url error!");
            return (Bundle) FindBugs.nullRef();
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // This check runs before super.onCreateImpl, whatever the host app is. When it fails, none
        // of the base initialization or dispatch runs.
        if (!ScenarioCommonUtil.checkPrivacyInVassistant()) {
            Log.i("DeepLink4Vassistant", "ready to open privicy page..");
            Intent in = new Intent();
            in.setClassName(this,
                "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity");
            SafeIntentUtils.safeStartActivity(this, in);
            finish();
            return;
        }
        super.onCreateImpl(savedInstanceState);
    }
}
