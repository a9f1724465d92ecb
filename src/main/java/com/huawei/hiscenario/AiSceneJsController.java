package com.huawei.hiscenario;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.ui.view.MyWebView;

/**
 * Bridge between a whole-home scene page and its screen ("AiSceneJSController" in the page): the
 * page reads the scene, the mode it is shown in ("detail", "addedDetail", "sceneDetail") and the
 * scene's extend data, and asks the screen to show or hide the title mask (handler message 204).
 */
public class AiSceneJsController {
    private static final int MSG_DETAIL_MASK = 204;

    private static final String MASK_KEY = "all_house_detail_mask_key";

    private final MyWebView webView;

    private final Handler handler;

    private volatile ScenarioDetail scenarioDetail;

    private volatile String action;

    private volatile String extend = "";

    public AiSceneJsController(ScenarioDetail scenarioDetail, MyWebView webView, Handler handler, String action) {
        this.scenarioDetail = scenarioDetail;
        this.webView = webView;
        this.handler = handler;
        this.action = action;
    }

    public void refreshScenario(ScenarioDetail detail) {
        this.scenarioDetail = detail;
        webView.post(webView::reload);
    }

    public void updateExtend(String extend) {
        this.extend = extend == null ? "" : extend;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @JavascriptInterface
    public String getScenario() {
        return GsonUtils.toJson(scenarioDetail);
    }

    @JavascriptInterface
    public String getAction() {
        return action;
    }

    @JavascriptInterface
    public String getExtend() {
        return extend;
    }

    @JavascriptInterface
    public void showMask(boolean show) {
        Message message = handler.obtainMessage(MSG_DETAIL_MASK);
        Bundle data = new Bundle();
        data.putBoolean(MASK_KEY, show);
        message.setData(data);
        handler.sendMessage(message);
    }
}
