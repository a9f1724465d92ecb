package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityActivity;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.cloudconfig.CloudSettingBase;
import com.huawei.hms.network.httpclient.Response;

/**
 * The community page's "multiIntent" inquiry: the user-agreement id (ugc_post_mng_spec) and the report reasons
 * (ugc_post_report_reason_list) are stored in DataStore under their intent names, where the page and the report page
 * read them.
 */
public class UgcSpecInquiryCallback extends NetResultCallback<String> {
    private static final String[] INTENTS = {"ugc_post_mng_spec", "ugc_post_report_reason_list"};

    public final UgcCommunityActivity activity;

    public UgcSpecInquiryCallback(UgcCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (!response.isOK() || TextUtils.isEmpty(response.getBody())) {
            FastLogger.error("ugc spec inquiry failed");
            return;
        }
        for (String intent : INTENTS) {
            String value = new CloudSettingBase() {
                @Override
                public String getCloudSettingIntent() {
                    return intent;
                }
            }.getCloudSettings(response.getBody(), intent);
            if (!TextUtils.isEmpty(value)) {
                DataStore.getInstance().putString(intent, value);
            }
        }
    }
}
