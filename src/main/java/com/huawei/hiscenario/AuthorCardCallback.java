package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.AuthorCardBean;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * A page of an author's cards goes to the author page's handler with the card kind (1 scenes,
 * 2 themes) as the message code.
 */
public class AuthorCardCallback extends NetResultCallback<AuthorCardBean> {
    public final Handler handler;
    public final int kind;

    public AuthorCardCallback(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onNetResponse(Response<AuthorCardBean> response) {
        if (!response.isOK() || response.getBody() == null) {
            FastLogger.error("query author cards failed");
            return;
        }
        handler.sendMessage(Message.obtain(handler, kind, response.getBody()));
    }
}
