package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.view.MyWebView;

/**
 * The "ajaxAction" object of the whole-home scene pages. The requests the page sends through it
 * are not named anywhere in the app's code, so it offers none yet; it keeps the view it belongs to.
 */
public class AjaxActionInterface {
    private final MyWebView webView;

    public AjaxActionInterface(MyWebView webView) {
        this.webView = webView;
    }
}
