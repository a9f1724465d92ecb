package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;

public class CommandAction implements Action {
    private static final String TAG = "CommandAction";

    private String commandKey;

    private String commandValue;

    public CommandAction() {
    }

    @Override
    public void executeAction() {
        // 发送文本指令跳转语音识别界面使用
        if (TextUtils.isEmpty(commandValue)) {
            // Without text there is nothing to recognize, so nothing is launched.
            VaLog.error(TAG, "commandValue error");
            return;
        }

        Intent intent = new Intent();
        // The text is percent-encoded so spaces or ampersands cannot break the query, e.g. play
        // music becomes play%20music; the click id is fetched at call time.
        String url = String.format("hw://vassistant/recognize?text=%s&from=%s&requestType=%s&clickId=%s",
            Uri.encode(commandValue), "6", "operateText", FusionReportUtils.getClickId());
        intent.setData(Uri.parse(url));
        // Limiting the intent to this app's package keeps the link from resolving to another app.
        intent.setPackage(AppConfig.getAppContext().getPackageName());
        intent.setAction(Intent.ACTION_VIEW);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public String getCommandKey() {
        return commandKey;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }
}
