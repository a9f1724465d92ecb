/*
 * Keeps at most three preloaded SelfWebComponentView instances keyed by URL, evicting the oldest
 * first. urlOrder records insertion order and viewPool holds the views; preload keeps the two in
 * step, and releaseAll destroys every view and clears both. For example, with A, B and C pooled,
 * preloading D destroys A and leaves the order B, C, D.
 */
package com.huawei.vassistant.webview.manager;

import android.content.Context;

import com.huawei.vassistant.webview.component.SelfWebComponentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web View Pool
 *
 */
public class WebViewPool {
    private static final int DEFAULT_CAPACITY = 3;

    public static final List<String> urlOrder = new ArrayList<String>(DEFAULT_CAPACITY);

    public static final Map<String, SelfWebComponentView> viewPool = new HashMap<>(DEFAULT_CAPACITY);

    /**
     * 销毁全部的
     * Release all
     */
    public static void releaseAll() {
        // Every view is destroyed before the map is cleared, so no pooled web view is left
        // undestroyed.
        viewPool.forEach((k, v) -> releaseView(k, v));
        urlOrder.clear();
        viewPool.clear();
    }

    /**
     * 根据url获取一个view
     * getView
     */
    public static SelfWebComponentView getView(String url) {
        // Returns null for a URL that was never preloaded or has already been evicted.
        return viewPool.getOrDefault(url, null);
    }

    public static void releaseView(String url, final SelfWebComponentView view) {
        if (view != null) {
            view.destroyWebView();
        }
    }

    /**
     * 预加载url, 加载之后插入到webview容器中
     * preload
     */
    public static void preload(final Context context, String url) {
        // 已有不需要处理
        if (getView(url) != null) {
            return;
        }
        SelfWebComponentView selfWebComponentView = new SelfWebComponentView(context);
        // The new view starts loading before any eviction, so for a moment four views can exist.
        selfWebComponentView.loadUrl(url,true, true);
        // 到达容量则清理最早加入的view
        if (viewPool.size() >= DEFAULT_CAPACITY) {
            // The head of urlOrder is the oldest URL, and removing it from both structures keeps
            // the two the same size.
            SelfWebComponentView first = viewPool.remove(urlOrder.remove(0));
            if (first != null) {
                first.destroyWebView();
            }
        }
        urlOrder.add(url);
        viewPool.put(url, selfWebComponentView);
    }
}
