/*
 * Shows a discovery card's detail page in a web view. It also offers a share button and a like
 * counter. onCreateImpl parses the card JSON and the optional show-info JSON from the intent
 * extras. It then sets up the title bar, share fragment and like bar, and loads the detail URL
 * only if it is HTTPS and on the whitelist. Tapping like sends the toggled state to LikeChangeUtil
 * with this activity as listener, and onLikeStatusChanged then flips the local liked flag and
 * count. Leaving through back or cancel returns the like count as a result, unless the page was
 * opened from a deeplink, in which case it just finishes.
 */
package com.huawei.hiscenario.discovery;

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
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.hiscenario.CountFormatter;
import com.huawei.hiscenario.discovery.share.ShareBean;
import com.huawei.hiscenario.discovery.share.ShareFragment;
import com.huawei.hiscenario.SimpleWebViewClient;
import com.huawei.hiscenario.LikeClickListener;
import com.huawei.hiscenario.ShareBackgroundBinder;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.LikeChangeUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.WebViewUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CoolPlayActivity extends AutoResizeToolbarActivity implements LikeClickListener, View.OnClickListener {

    /**
     * Cleared after the first content-ready callback that sees a positive content height, so
     * images are unblocked and the like bar is revealed only once.
     */
    public boolean firstLoad = true;

    public ShareFragment shareFragment;

    public MyWebView webView;

    public String coolPlayName;

    public String coolPlayId;

    public String detailUrl;

    /**
     * Set just before loadUrl, so the reported duration covers the page load.
     */
    public long loadStartTime;

    public JsonObject showInfo;

    public long likeCount;

    public boolean liked;

    /**
     * True when no show-info JSON was passed. This leaves the share icon, the like bar and its
     * click handler unset.
     */
    public boolean likeHidden;

    /**
     * Keeps the page-load event to a single report even if progress reaches 100 again, for example
     * after in-page navigation.
     */
    public boolean loadReported;

    public CoolPlayActivity activity;

    /**
     * Passed to LikeChangeUtil so the like result comes back through onLikeStatusChanged.
     */
    public CoolPlayActivity likeListener;

    public LinearLayout likeLayout;

    public HwTextView likeText;

    public HwImageView likeImage;

    public String tabName;

    public String tabId;

    public boolean fromDeeplink;

    @Override
    public final void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        activity = this;
        likeListener = this;
        setContentView(R.layout.hiscenario_activity_cool_play);

        Bundle extras;
        String cardInfoJson;
        final DiscoveryCardInfo discoveryCardInfo;

        // Starts as null so that missing extras fall through to the early return below.
        cardInfoJson = null;
        Intent safeIntent = new SafeIntent(getIntent());
        extras = safeIntent.getExtras();
        if (extras != null) {
            cardInfoJson = extras.getString("coolPlayCardInfo");
            String showInfoJson = extras.getString("coolPlayShowInfo");
            this.tabId = extras.getString("hiscenario_discovery_tab_id");
            this.tabName = extras.getString("hiscenario_discovery_tab_name");
            if (!TextUtils.isEmpty(showInfoJson)) {
                // Malformed show-info JSON aborts creation with an IllegalStateException instead
                // of continuing with partial data.
                try {
                    showInfo = GsonUtils.fromJson(showInfoJson, JsonObject.class);
                } catch (GsonUtilException e) {
                    throw new IllegalStateException();
                }
            } else {
                likeHidden = true;
            }
            // A missing link source defaults to an empty string, so fromDeeplink is true only for
            // the exact value "linkFromDeeplink".
            String linkFrom = extras.getString("coolPlayLinkFrom", "");
            this.fromDeeplink = Objects.equals(linkFrom, "linkFromDeeplink");
        }
        // Without card info nothing else is set up, and webView, shareFragment and the like views
        // stay null.
        if (TextUtils.isEmpty(cardInfoJson)) {
            return;
        }
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(-1);
        try {
            discoveryCardInfo = GsonUtils.fromJson(cardInfoJson, DiscoveryCardInfo.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        mTitleView.setTitle(R.string.hiscenario_coolplay_detail_title);
        detailUrl = discoveryCardInfo.getDetail();
        coolPlayId = String.valueOf(discoveryCardInfo.getTemplateId());
        coolPlayName = discoveryCardInfo.getTitle();
        // A non-HTTPS detail URL stops setup here, before the share fragment and web view are
        // created.
        if (!UrlUtil.isHttpsUrl(detailUrl)) {
            FastLogger.error("Invalid html scheme.");
            return;
        }
        String shareId = String.valueOf(discoveryCardInfo.getTemplateId());
        shareFragment = ShareFragment.newInstance(ShareBean.builder()
            .url(discoveryCardInfo.getDetail())
            .title(discoveryCardInfo.getTitle())
            .desc(TextUtils.isEmpty(discoveryCardInfo.getSubTitle()) ? getString(
                R.string.hiscenario_share_weixin_desc) : discoveryCardInfo.getSubTitle())
            .shareId(shareId)
            .whereFrom("page_discover_coolplay_scenario")
            .build());
        ShareBackgroundBinder.bind(discoveryCardInfo.getBackground(), shareFragment);
        mTitleView.setOnClickListener(this);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);

        if (!likeHidden) {
            mTitleView.setRightDrawable(R.drawable.hiscenario_layer_drawable_share);
            AccessibilityAdapter.removeActionForAccessibility(mTitleView.getRightImageButton(),
                mTitleView.getRightImageButton().getResources()
                    .getString(R.string.hiscenario_share));
            likeLayout = findViewById(R.id.like_linear);
            likeText = findViewById(R.id.like_text);
            likeImage = findViewById(R.id.like_image);

            // Like count and state are read only when both keys exist; otherwise liked stays false
            // and the like views keep their layout defaults.
            if (showInfo != null && showInfo.has("likes") && showInfo.has("likeEnable")) {
                likeCount = showInfo.get("likes").getAsLong();
                likeText.setText(CountFormatter.format(likeCount));
                liked = showInfo.get("likeEnable").getAsBoolean();
                if (!liked) {
                    likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like));
                    // mutate() keeps the alpha change from affecting other users of the same
                    // drawable. 153 out of 255 dims the unliked icon to 60%.
                    likeImage.getBackground().mutate().setAlpha(153);
                    likeText.setTextColor(getResources().getColor(R.color.emui_color_text_secondary));
                } else {
                    likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like_click));
                    likeImage.getBackground().mutate().setAlpha(255);
                    likeText.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));

                }
            }
            // Sends the opposite of the current liked flag. The flag itself changes only when the
            // listener is called back, so repeated taps before a reply send the same value.
            likeLayout.setOnClickListener(
                view -> LikeChangeUtil.likeStatusChange(discoveryCardInfo.getTemplateId(),
                    discoveryCardInfo.getTitle(), discoveryCardInfo.getTabId(), !liked, likeListener));
        }

        // 加载网页
        webView = findViewById(R.id.safeWebView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(false);
        settings.setSavePassword(false);
        // JavaScript is on while file and content access stay off and database storage is
        // disabled.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        webView.setWhitelist(ScenarioCommonUtil.getWhiteList("coolPlayWhiteList"));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // When loading completes, the URL, start time and elapsed milliseconds are
                // reported once.
                if (newProgress == 100) {
                    if (!loadReported) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        final LinkedHashMap<String, String> webBiMap = BiUtils.getWebBiMap(detailUrl, loadStartTime,
                            currentTimeMillis - loadStartTime);
                        BiApi.getInstance().maintLog("event_hiscenario_interface_trigger", webBiMap);
                        loadReported = true;
                    }
                }
            }
        });
        loadStartTime = System.currentTimeMillis();
        // The URL is checked again, this time also against the cool-play whitelist, so a
        // non-whitelisted HTTPS page is logged and never loaded.
        if (UrlUtil.isHttpsUrl(detailUrl) && webView.isWhiteListUrl(detailUrl)) {
            webView.loadUrl(detailUrl);
        } else {
            FastLogger.error("coolplay invalid html.");
        }
        FastLogger.debug("[COOL_PLAY] loaded, time={}", loadStartTime);
        webView.setWebViewClient(new SimpleWebViewClient());
        // On a callback with non-empty content, the first such call re-enables network images and
        // shows the like bar if likes are enabled.
        webView.setDf(() -> {
            final long currentTimeMillis = System.currentTimeMillis();
            FastLogger.debug("[COOL_PLAY] loaded, time={}", currentTimeMillis);
            if (webView.getContentHeight() > 0) {
                if (firstLoad) {
                    settings.setBlockNetworkImage(false);
                    if (!likeHidden) {
                        likeLayout.setVisibility(View.VISIBLE);
                    }
                    firstLoad = false;
                }
            }
        });

    }

    @Override
    public final void onLikeStatusChanged() {
        // Runs on the UI thread so the views are touched only there, whichever thread delivers the
        // callback.
        runOnUiThread(() -> {
            liked = !liked;
            if (liked) {
                likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like_click));
                likeImage.getBackground().mutate().setAlpha(255);
                likeText.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
                likeCount++;
            } else {
                likeImage.setBackground(getDrawable(R.drawable.hiscenario_ic_coolplay_like));
                likeImage.getBackground().mutate().setAlpha(153);
                likeText.setTextColor(getResources().getColor(R.color.emui_color_text_secondary));

                // The count never drops below zero; unliking at 0 leaves it at 0.
                if (likeCount > 0) {
                    likeCount--;
                }
            }
            likeText.setText(CountFormatter.format(likeCount));
        });
    }

    @Override
    public final String getPageId() {
        return "page_discover_coolplay_scenario";
    }

    @Override
    public final String getLastPageId() {
        // The previous page for analytics depends on whether the page was opened from a deeplink.
        if(fromDeeplink){
            return "page_deeplink_push_scenario";
        }
        return "page_discover_scenario";
    }

    @Override
    public final String getContent() {
        String id;
        String name;
        id = coolPlayId;
        name = coolPlayName;
        // Only non-empty values are added. For example, with only the id set the result is
        // {"coolplay_id":"42"}. If put fails, the partly filled object is still returned.
        JSONObject contentJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(tabId)) {
                contentJson.put("tab_id", tabId);
            }
            if (!TextUtils.isEmpty(tabName)) {
                contentJson.put("tab_name", tabName);
            }
            if (!TextUtils.isEmpty(id)) {
                contentJson.put("coolplay_id", id);
            }
            if (!TextUtils.isEmpty(name)) {
                contentJson.put("coolplay_name", name);
            }
        } catch (JSONException e) {
            FastLogger.error("JSONException");
        }
        return contentJson.toString();
    }

    @Override
    public final void onDestroy() {
        // The field is nulled after destroying, so the null checks in onResumeImpl and
        // onBackPressed skip the destroyed view.
        WebViewUtils.destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The title bar's cancel button behaves like back without web history. Outside the
        // deeplink case, it returns the like count under "likeNumber" with result code 5137.
        if (v.getId() == R.id.hiscenario_ib_cancel) {
            if (fromDeeplink) {//从deeplink进入时直接关闭页面
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("likeNumber", likeCount);
                this.setResult(5137, intent);
                super.onBackPressed();
            }
        } else if (v.getId() == R.id.hiscenario_ib_confirm) {
            BiUtils.getHiScenarioClick("click_coolplay_share_scenario",
                "page_discover_coolplay_scenario", "", BiUtils.getContentCoolPlayJson(coolPlayId, coolPlayName),
                "succ", "", "");
            // commitNow applies the transaction at once. An already added fragment is shown again
            // instead of being added twice.
            if (shareFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(shareFragment).commitNow();
            } else {
                getSupportFragmentManager().beginTransaction()
                    .add(shareFragment, ShareFragment.class.getName()).commitNow();
            }
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public final void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        // Dismisses the share dialog if it is still visible on return, for example after handing
        // off to another app to share.
        if (shareFragment != null && shareFragment.isAdded() && !shareFragment.isHidden()) {
            shareFragment.dismiss();
        }
        if (null != webView) {
            // Restores the web view and its JavaScript timers.
            webView.onResume();
            webView.resumeTimers();
        }

    }

    /**
     * Left empty, so no edge adjustment is applied to this page's layout.
     */
    @Override
    public final void setEdges(RelativeLayout.LayoutParams layoutParams) {
    }

    @Override
    public final void onBackPressed() {
        // Web history is walked back first; only when there is none does the page close or return
        // its like count.
        if (webView != null && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else {
            if (fromDeeplink) {//从deeplink进入时直接关闭页面
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("likeNumber", likeCount);
                this.setResult(5137, intent);
                super.onBackPressed();
            }
        }
    }
}
