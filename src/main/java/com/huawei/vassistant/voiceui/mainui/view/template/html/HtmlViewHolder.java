/*
 * Shows an HTML string from a NativeCommonBean in a WebView inside a card. updateCardData strips
 * audio and video elements and skips the load when the WebView's tag already holds the same
 * stripped markup. Otherwise it configures the WebView, loads the markup, and sends tapped links
 * to an external activity. When the page finishes, and on each layout pass during the first two
 * seconds, it calls refreshFooter with the entry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.html;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.HtmlLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.Objects;

public class HtmlViewHolder extends BaseViewHolder {
    public final HtmlLayoutBinding binding;

    public HtmlViewHolder(HtmlLayoutBinding binding, int viewType) {
        super(binding.getRoot(), viewType);
        this.binding = binding;

        // Applied once in the constructor; the WebView's transparent background lets this card
        // background show through.
        ViewUtil.applyCardBackground(binding.getRoot());
    }

    @Override
    public int calculateHeight(int itemWidth) {
        // Returns 0 for every width, so no height is computed in advance from the content.
        return 0;
    }

    @Override
    public void updateCardData(ViewEntry item) {
        if (!(item instanceof NativeCommonBean)) {
            return;
        }
        // Binds only entries marked as coming from the recycler; any other entry returns and
        // leaves the views unchanged.
        if (!item.isFromRecycler()) {
            return;
        }

        NativeCommonBean bean = (NativeCommonBean) item;
        String originHtml = bean.getLink();

        binding.setBean(bean);
        if (TextUtils.isEmpty(originHtml)) {
            // Clearing the tag makes the next non-empty markup load even if it matches what was
            // shown before.
            binding.html.setTag(null);
            binding.html.loadUrl("about:blank");
            return;
        }
        // 移除 audio 和 video
        String html = originHtml.replaceAll("(?is)<audio[^>]*>.*?</audio>", "")
            .replaceAll("(?is)<video[^>]*>.*?</video>", "");
        // The tag holds the stripped markup of the last load, so binding the same content again
        // does not reload the page.
        if (Objects.equals(html, binding.html.getTag())) {
            return;
        }

        configureWebView(binding.html);

        // A new client is set on each load so onPageFinished refreshes the footer for the entry
        // currently bound.
        binding.html.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成时，刷新页脚
                VaLog.debug("HtmlViewHolder", "onPageFinished {}", url);
                super.onPageFinished(view, url);
                refreshFooter(item);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                VaLog.debug("HtmlViewHolder", "shouldOverrideUrlLoading {}", uri);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
                // Returning true keeps the WebView from navigating itself, and the link opens
                // through the ACTION_VIEW intent instead. FLAG_ACTIVITY_NEW_TASK is needed because
                // the activity is started from the application context.
                return true;
            }
        });

        binding.html.setTag(html);
        binding.html.loadDataWithBaseURL(null, html,
            "text/html", "utf-8", null);

        ViewTreeObserver.OnGlobalLayoutListener resizer = () -> onLayoutReady(bean);
        // The listener fires on every global layout of the item until the posted task removes it
        // 2000 ms later.
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(resizer);

        AppExecutors.getMainHandler().postDelayed(() ->
                itemView.getViewTreeObserver().removeOnGlobalLayoutListener(resizer),
            2000L);
    }

    public final void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setStandardFontFamily(AppConfig.getAppContext()
            .getString(R.string.emui_text_font_family_regular));
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setBlockNetworkImage(false);
        // File and content URL access, zoom and geolocation are turned off, and media may play
        // without a user gesture.
        webSettings.setAllowFileAccess(false);
        // 放大/缩小控制
        webSettings.setSupportZoom(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setVerticalScrollBarEnabled(false); // 垂直滚动条
        webView.setHorizontalScrollBarEnabled(false); // 水平滚动条
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public final void onLayoutReady(NativeCommonBean item) {
        refreshFooter(item);
    }
}
