package com.huawei.hiscenario;

import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a scene's link to WeChat, through the app's WeChat API (an unregistered one when the app
 * has none yet, which can still tell whether WeChat is installed).
 */
public final class WeChatShareManager {
    public static final WeChatShareManager INSTANCE = new WeChatShareManager();

    public final IWXAPI api;

    private WeChatShareManager() {
        IWXAPI wxApi = ShareUtils.getInstance().getWxApi();
        api = wxApi != null ? wxApi : WXAPIFactory.createWXAPI(AppContext.getContext(), null, false);
    }

    /**
     * scene 0 sends to a chat, 1 to the moments timeline.
     */
    public void share(int scene, ShareParams params) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = params.title;
        message.description = params.subTitle;
        if (params.image != null) {
            message.thumbData = params.image;
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        request.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }
}
