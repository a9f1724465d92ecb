/*
 * Incoming-call broadcast settings screen. On creation it first requires the privacy and
 * permission check to pass and finishes immediately if it does not. When the check passes, it
 * shows VassistantIncomingCallBroadcastFragment in fl_container and reports a page-show event
 * (type 50) under event id 65968.
 */
package com.huawei.vassistant.voiceui.setting.voicebroadcast;

import android.os.Bundle;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

public class VassistantIncomingCallBroadcastActivity extends SettingBaseActivity {
    public final void reportPageShow() {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "50");
        map.put("from", "2");
        ReportUtils.reportWithMap(65968, map);
    }

    @Override
    public int getTitleId() {
        return R.string.incoming_call_broadcast_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish keeps setContentView, the fragment transaction and the page-show
        // report from running when the check fails.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i(
                "VassistantCallBroadcastActivity",
                "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_vassistant_call_broadcast);
        VassistantIncomingCallBroadcastFragment fragment = new VassistantIncomingCallBroadcastFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        reportPageShow();
    }
}
