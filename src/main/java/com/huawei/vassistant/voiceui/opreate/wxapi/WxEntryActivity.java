/*
 * Wraps the launching intent in a SafeIntent, runs the normal Activity creation and finishes at
 * once, so nothing is shown; the IWXAPIEventHandler callbacks are empty.
 */
package com.huawei.vassistant.voiceui.opreate.wxapi;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.ui.SafeIntent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The intent is replaced before super.onCreate so that anything reading getIntent() during
        // creation sees the wrapped copy.
        setIntent(new SafeIntent(getIntent()));
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // WeChat requests are not handled.
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // WeChat responses are not handled.
    }
}
