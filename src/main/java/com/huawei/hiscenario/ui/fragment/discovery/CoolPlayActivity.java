/*
 * Shows a discovery detail page: it reads card and show-info JSON from intent extras, loads the
 * card's HTTPS detail URL into a whitelisted web view, and offers like and share actions from the
 * title bar. A like click goes to LikeReporter with this activity as the PageCallback, and the
 * local like state flips only when onLikeChanged is called back. Load time is reported once when
 * progress reaches 100, and network images plus the like bar are released from the web view's df
 * hook. closePage hands the like count back to the caller unless the page came from a deep link.
 */
package com.huawei.hiscenario.ui.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.AnalyticsReporter2;
import com.huawei.hiscenario.CountFormatter;
import com.huawei.hiscenario.SimpleWebViewClient;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LikeReporter;
import com.huawei.hiscenario.PageCallback;
import com.huawei.hiscenario.ShareBackgroundBinder;
import com.huawei.hiscenario.ShareParams;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareFragment;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发现详情页
 */
public class CoolPlayActivity extends AutoResizeToolbarActivity implements PageCallback, View.OnClickListener {
    public static final Logger LOG = LoggerFactory.getLogger(CoolPlayActivity.class);

    public String tabId;
    public String tabName;

    public String coolPlayId;
    public String coolPlayName;

    /**
     * One-shot guard so images are unblocked and the like bar is shown only the first time content
     * with height is seen.
     */
    public boolean needsImageUnblock = true;
    public boolean liked;
    /**
     * True when no show info was passed; every like view access is guarded by this flag.
     */
    public boolean likeHidden;

    /**
     * Shown through CountFormatter and returned to the caller as "likeNumber" when the page
     * closes.
     */
    public long likeCount;
    public JsonObject showInfo;

    public LinearLayout likeLayout;
    public HwTextView likeText;
    public HwImageView likeImage;

    public boolean fromDeepLink;

    public MyWebView webView;
    public ShareFragment shareFragment;

    public String detailUrl;

    public PageCallback pageCallback;

    public Context context;

    /**
     * Keeps the load-time event to a single report even though progress can hit 100 more than
     * once.
     */
    public boolean pageReported;

    public long loadStartTime;

    @Override
    public String getContent() {
        // Only non-empty fields are added, so with nothing set the result is "{}"; on
        // JSONException the fields added so far are still returned.
        String coolPlayId = this.coolPlayId;
        String coolPlayName = this.coolPlayName;
        JSONObject content = new JSONObject();
        try {
            if (!TextUtils.isEmpty(tabId)) {
                content.put("tab_id", tabId);
            }
            if (!TextUtils.isEmpty(tabName)) {
                content.put("tab_name", tabName);
            }
            if (!TextUtils.isEmpty(coolPlayId)) {
                content.put("coolplay_id", coolPlayId);
            }
            if (!TextUtils.isEmpty(coolPlayName)) {
                content.put("coolplay_name", coolPlayName);
            }
        } catch (JSONException e) {
            LOG.error("JSONException");
        }
        return content.toString();
    }

    @Override
    public void onCreateImpl(final Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        context = this;
        pageCallback = this;
        setContentView(R.layout.hiscenario_activity_cool_play);
        // Stays null when there are no extras, which triggers the early return below before the
        // web view exists, so webView stays null.
        String cardInfoJson = null;
        String showInfoJson;
        final Intent intent = getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        final Bundle bundle = safeIntent.getExtras();
        if (null != bundle) {
            cardInfoJson = bundle.getString("coolPlayCardInfo");
            showInfoJson = bundle.getString("coolPlayShowInfo");
            tabId = bundle.getString("hiscenario_discovery_tab_id");
            tabName = bundle.getString("hiscenario_discovery_tab_name");
            // Missing show info hides the like UI, but malformed show info throws
            // IllegalStateException and aborts creation.
            if (!TextUtils.isEmpty(showInfoJson)) {
                try {
                    showInfo = GsonUtils.fromJson(showInfoJson, JsonObject.class);
                } catch (final JsonParseException2 e) {
                    throw new IllegalStateException();
                }
            } else {
                likeHidden = true;
            }
            // The "" default keeps the comparison non-null when the extra is absent.
            fromDeepLink = Objects.equals(bundle.getString("coolPlayLinkFrom", ""), "linkFromDeeplink");
        }
        if (TextUtils.isEmpty(cardInfoJson)) {
            return;
        }
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        // Called with -1 first; the share drawable is set only in the branch where likes are
        // shown.
        titleView.setRightDrawable(-1);
        final DiscoveryCardInfo cardInfo;
        try {
            cardInfo = GsonUtils.fromJson(cardInfoJson, DiscoveryCardInfo.class);
        } catch (final JsonParseException2 e) {
            throw new IllegalStateException();
        }
        titleView.setTitle(R.string.hiscenario_coolplay_detail_title);
        detailUrl = cardInfo.getDetail();
        coolPlayId = String.valueOf(cardInfo.getTemplateId());
        coolPlayName = cardInfo.getTitle();
        // A non-HTTPS detail URL stops setup here, before the share fragment, the title click
        // listener and the web view are prepared.
        if (!UrlUtil.isHttpsUrl(detailUrl)) {
            LOG.error("Invalid html scheme.");
            return;
        }
        // Falls back to a string resource when the card has no subtitle.
        shareFragment = ShareFragment.newInstance(
            new ShareParams(detailUrl, cardInfo.getTitle(),
                TextUtils.isEmpty(cardInfo.getSubTitle()) ? getString(R.string.hiscenario_share_weixin_desc)
                    : cardInfo.getSubTitle(), null, coolPlayId,
                "page_discover_coolplay_scenario", null));
        titleView.setOnClickListener(this);
        ShareBackgroundBinder.bind(cardInfo.getBackground(), shareFragment);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        if (!likeHidden) {
            titleView.setRightDrawable(R.drawable.hiscenario_layer_drawable_share);
            likeLayout = (LinearLayout) findViewById(R.id.like_linear);
            likeText = (HwTextView) findViewById(R.id.like_text);
            likeImage = (HwImageView) findViewById(R.id.like_image);
            // State is read only when both keys exist; otherwise likeCount stays 0 and the like
            // views keep their layout defaults.
            if (null != showInfo && showInfo.has("likes") && showInfo.has("likeEnable")) {
                likeCount = showInfo.get("likes").getAsLong();
                likeText.setText(CountFormatter.formatCount(likeCount));
                liked = showInfo.get("likeEnable").getAsBoolean();
                if (!liked) {
                    likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like));
                    // Alpha 153 of 255 (60%) dims the unliked icon; mutate() gives this drawable
                    // its own state so the change does not spread to other users of the resource.
                    likeImage.getBackground().mutate().setAlpha(153);
                    likeText.setTextColor(this.getResources().getColor(R.color.emui_color_text_secondary));
                } else {
                    likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like_click));
                    likeImage.getBackground().mutate().setAlpha(255);
                    likeText.setTextColor(this.getResources().getColor(R.color.hiscenario_colorAccent));
                }
            }
            // Sends the inverse of the current state; liked itself changes only when the reporter
            // calls onLikeChanged.
            likeLayout.setOnClickListener(view -> onLikeClicked(cardInfo, view));
        }
        webView = (MyWebView) findViewById(R.id.safeWebView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // File and content access are off, so the page can only reach resources over the network.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setSavePassword(false);
        WebView.setWebContentsDebuggingEnabled(false);
        // The allowed URL list comes from a string-array resource.
        webView.setWhitelist(getResources().getStringArray(R.array.coolplay_whitelist_urls));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 means the load finished; pageReported makes the report happen once.
                if (newProgress == 100 && !pageReported) {
                    reportInterfaceTrigger();
                }
            }
        });
        // Captured just before loadUrl so reportInterfaceTrigger can measure the load duration
        // from it.
        loadStartTime = System.currentTimeMillis();
        webView.loadUrl(detailUrl);
        LOG.debug("[COOL_PLAY] loaded, time={}", loadStartTime);
        webView.setWebViewClient(new SimpleWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // Registers image unblocking with the web view's df hook, reusing the settings object
        // fetched above.
        webView.setDf(() -> unblockImagesOnLoad(webSettings));
    }

    /**
     * Acts only when content height is positive; a call with height 0 leaves images blocked, and a
     * later call can still unblock them because the guard is not cleared.
     */
    private void unblockImagesOnLoad(WebSettings webSettings) {
        long endTime = System.currentTimeMillis();
        LOG.debug("[COOL_PLAY] loaded, time={}", endTime);
        if (webView.getContentHeight() > 0 && needsImageUnblock) {
            webSettings.setBlockNetworkImage(false);
            if (!likeHidden) {
                likeLayout.setVisibility(View.VISIBLE);
            }
            needsImageUnblock = false;
        }
    }

    /**
     * Passes the card's template id, title and tab id with the requested new state; the clicked
     * view is not used.
     */
    private void onLikeClicked(final DiscoveryCardInfo cardInfo, final View view) {
        LikeReporter.reportLike(cardInfo.getTemplateId(), cardInfo.getTitle(), cardInfo.getTabId(), !liked,
            pageCallback);
    }

    /**
     * Example: liked false and likeCount 12 gives liked true and 13; unliking with likeCount 0
     * leaves it at 0, so the count never goes negative.
     */
    private void toggleLike() {
        liked = !liked;
        if (liked) {
            likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like_click));
            likeImage.getBackground().mutate().setAlpha(255);
            likeText.setTextColor(this.getResources().getColor(R.color.hiscenario_colorAccent));
            ++likeCount;
        } else {
            likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like));
            likeImage.getBackground().mutate().setAlpha(153);
            likeText.setTextColor(this.getResources().getColor(R.color.emui_color_text_secondary));
            if (likeCount > 0) {
                --likeCount;
            }
        }
        likeText.setText(CountFormatter.formatCount(likeCount));
    }

    @Override
    public void onLikeChanged() {
        // Posted to the UI thread because toggleLike updates views.
        runOnUiThread(() -> toggleLike());
    }

    /**
     * Left empty so the page keeps its layout margins unchanged.
     */
    @Override
    public void applyHorizontalEdgeMargins(RelativeLayout.LayoutParams layoutParams) {
    }

    @Override
    public String getLastPageId() {
        // Tells analytics whether the page came from a deep-link push or from the discovery list.
        return fromDeepLink ? "page_deeplink_push_scenario" : "page_discover_scenario";
    }

    @Override
    public String getPageId() {
        return "page_discover_coolplay_scenario";
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back first, and the page closes only when there is no history or
        // no web view.
        if (null != webView && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else {
            this.closePage();
        }
    }

    @Override
    public void onClick(final View v) {
        // Cancel closes the page, and confirm logs a share click, then shows the share fragment if
        // it is already added or adds it, committing at once with commitNow.
        if (v.getId() == R.id.hiscenario_ib_cancel) {
            closePage();
        } else if (v.getId() == R.id.hiscenario_ib_confirm) {
            BiUtils.getHiScenarioClick("click_coolplay_share_scenario",
                "page_discover_coolplay_scenario", "", BiUtils.getContentCoolPlayJson(coolPlayId,
                    coolPlayName), "succ", "", "");
            (shareFragment.isAdded() ? getSupportFragmentManager().beginTransaction().show(shareFragment)
                : getSupportFragmentManager().beginTransaction().add(shareFragment,
                    ShareFragment.class.getName())).commitNow();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the web view and drops the reference, so later back presses go straight to
        // closePage.
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share sheet still visible when the page returns is dismissed.
        if (null != shareFragment && shareFragment.isAdded() && !shareFragment.isHidden()) {
            shareFragment.dismiss();
        }
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Deep-link launches just finish; otherwise result code 5137 carries the like count, and
     * super.onBackPressed skips this class's web-history handling.
     */
    public final void closePage() {
        if (fromDeepLink) {
            finish();
        } else {
            final Intent intent = new Intent();
            intent.putExtra("likeNumber", likeCount);
            setResult(5137, intent);
            super.onBackPressed();
        }
    }

    /**
     * Reports the URL, the start time and the elapsed milliseconds since loadStartTime, then sets
     * the one-shot flag.
     */
    public final void reportInterfaceTrigger() {
        long loadEndTime = System.currentTimeMillis();
        LinkedHashMap<String, String> params = BiUtils.getWebBiMap(detailUrl,
                loadStartTime, loadEndTime - loadStartTime);
        AnalyticsReporter2.getInstance().reportEvent("event_hiscenario_interface_trigger", params);
        pageReported = true;
    }
}
