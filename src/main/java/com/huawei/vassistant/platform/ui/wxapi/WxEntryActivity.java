/*
 * Handles a WeChat Open SDK callback activity by wrapping the incoming intent in SafeIntent before
 * the base onCreate runs, then finishing at once. The request and response handlers are empty, so
 * no callback event is acted on.
 */
package com.huawei.vassistant.platform.ui.wxapi;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.ui.SafeIntent;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxEntryActivity extends SafeActivity implements IWXAPIEventHandler {
    /**
     * 创建wxEntryActivity
     *
     * @param savedInstanceState 参数
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The intent is replaced before super.onCreate, so the base activity reads the wrapped
        // intent.
        SafeIntent intent = new SafeIntent(getIntent());
        setIntent(intent);
        super.onCreate(savedInstanceState);
        // Finishes during its first onCreate without setting a content view.
        finish();
    }

    /**
     * onReq
     *
     * @param baseReq baseReq
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * onResp
     *
     * @param baseResp baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
    }
}
