/*
 * Shows a community web page inside the app and lets that page sign the user in and share posts.
 * The page address comes from an intent extra, and it loads only if its host matches the whitelist
 * resource. Page scripts call HuaFenInterface to ask for an account access token, which comes back
 * through a javascript: URL, or to share a title and link. Login-state listeners clear cookies
 * when the user is signed out. A file-chooser request opens the gallery, and onActivityResult
 * answers it through the shared uploadCallback field. A global layout listener pads the root view
 * so the keyboard does not cover the page, and non-web links are started as intents.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.webview.UriUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区H5页面Activity，支持账号登录
 *
 */
public class HuaFenWebActivity extends ToolBarBaseActivity {
    /**
     * Intent extra holding the page URL. initParams reads it, and onNewIntent reloads only when a
     * new intent carries it.
     */
    private static final String HUAFEN_URL = "huafen_url";

    /**
     * Request code that pairs the gallery launch in openImagePicker with the check in
     * onActivityResult.
     */
    private static final int FILE_CHOOSE_REQUEST_CODE = 10000;

    private static final String TAG = "HauFenWebActivity";

    /**
     * Key in the result intent set in onCreate; its value is TAG.
     */
    private static final String KEY_LAST_PAGE_VIEW = "lastPageView";

    /**
     * Replaced by each initLayout call and destroyed by detachWebView; it is null until initLayout
     * runs.
     */
    public WebView webView;

    /**
     * First child of the content frame, i.e. the inflated layout root. It carries the global
     * layout listener and receives the keyboard bottom padding.
     */
    public View view;

    /**
     * Stays the empty string when no intent has carried the extra, and initWebView then skips
     * loading.
     */
    public String url = "";

    /**
     * Loaded from resources on each initParams call. It is checked before the first load and again
     * before each token push.
     */
    public String[] whiteHosts;

    /**
     * Pending file-chooser callback. onShowFileChooser sets it; onActivityResult answers it once
     * and clears it.
     */
    public ValueCallback<Uri[]> uploadCallback;

    // 登录账号监听器
    public HmsAccountListener accountListener = new HmsAccountListener() {
        // Registered only by getAt when a forced login is requested. The first change carrying a
        // non-empty token pushes that token and unregisters this listener; changes with an empty
        // token leave it registered.
        @Override
        public void onAccountChange(@NonNull HmsAccountBean hwAccountBean) {
            VaLog.d(TAG, "accountChangeListener, onAccountChange");
            if (TextUtils.isEmpty(hwAccountBean.getAccessToken())) {
                return;
            }
            pushAccessToken(hwAccountBean.getAccessToken());
            VoiceRouter.createService(HmsService.class).unregisterAccountListener(this);
        }
    };

    // 登录状态监听器
    public HmsAccountListener loginListener = new HmsAccountListener() {
        // Registered in onCreate and unregistered in onDestroy. Cookies are cleared on every
        // logout change.
        @Override
        public void onLoginChange(boolean isLogin) {
            VaLog.d(TAG, "onLoginChange, isLogin: {}", isLogin);
            if (!isLogin) {
                IaUtils.clearCookies();
            }
        }
    };

    /**
     * Runs on every layout pass of the root view, including keyboard show and hide. releaseLayout
     * removes it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
        () -> onLayoutChanged();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the gate fails, the activity finishes before any field is set. releaseLayout later
        // copes with the null webView and view.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions fail, finish");
            finish();
            return;
        }
        // Order matters: initLayout creates webView, and initWebView needs url and whiteHosts from
        // initParams as well as that view.
        initParams(getIntent());
        initLayout();
        initWebView();
        VoiceRouter.createService(HmsService.class).registerAccountListener(loginListener);
        Intent intent = new Intent();
        intent.putExtra(KEY_LAST_PAGE_VIEW, TAG);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.d(TAG, "requestCode :{}, resultCode : {}", requestCode, resultCode);
        // Results for other request codes, or arriving with no pending callback, are ignored.
        if (requestCode != FILE_CHOOSE_REQUEST_CODE || uploadCallback == null) {
            return;
        }

        // The result is null when there is no data, when the intent-bomb check flags the data, or
        // when the picker did not return RESULT_OK, for example after a cancel.
        Uri result =
            data == null || IntentUtils.hasIntentBomb(data) || resultCode != Activity.RESULT_OK
            ? null
            : data.getData();
        VaLog.trace(TAG, "onActivityResult result: {}", result);
        // Only image media URIs are passed to the page; anything else gets an empty array. Every
        // path past the guard answers the callback once and then clears it.
        if (isMediaUri(result)) {
            uploadCallback.onReceiveValue(new Uri[] {result});
        } else {
            uploadCallback.onReceiveValue(new Uri[0]);
        }
        uploadCallback = null;
    }

    public final boolean isMediaUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            VaLog.error(TAG, "uri empty");
            return false;
        }
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (mediaUri != null && !TextUtils.isEmpty(mediaUri.toString())) {
            return uri.toString().startsWith(mediaUri.toString());
        }
        VaLog.error(TAG, "mediaUri empty");
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Without the extra, the new intent is ignored and the current page stays loaded.
        if (intent == null || !SecureIntentUtil.safeHasExtra(intent, HUAFEN_URL)) {
            super.onNewIntent(intent);
            VaLog.i(TAG, "intent is null or not has key!");
            return;
        }

        super.onNewIntent(intent);
        // Later getIntent calls then return this intent.
        setIntent(intent);

        initParams(intent);
        // The old WebView is detached and destroyed before setContentView inflates a new one. The
        // layout listener moves from the old root to the new root.
        releaseLayout();
        initLayout();
        initWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null == item) {
            VaLog.error(TAG, "item is null");
            return false;
        }
        // The toolbar home button first walks back through the page history. The base class
        // handles it only when there is no history left.
        if (item.getItemId() == android.R.id.home && webView != null && webView.canGoBack()) {
            VaLog.d(TAG, "home webView goBack");
            webView.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            VaLog.d(TAG, "onKeyDown webView goBack");
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        VaLog.d(TAG, "onPause");
        super.onPause();
        if (webView != null) {
            // Keeps the WebView's own pause and resume in step with the activity.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        VaLog.d(TAG, "onResume");
        super.onResume();

        // Runs on every resume, separately from loginListener, so a signed-out state always starts
        // with cleared cookies.
        if (!VoiceRouter.createService(HmsService.class).isLogin()) {
            // 未登录清理一次webView的Cookie
            VaLog.d(TAG, "not login");
            IaUtils.clearCookies();
        }

        if (webView != null) {
            webView.onResume();
        }
        // Padding is recomputed here as well as on layout passes.
        adjustBottomPadding();
    }

    /**
     * The WebView is destroyed only when it still has a ViewGroup parent; the Optional chain skips
     * detachWebView otherwise.
     */
    private void releaseLayout() {
        if (webView != null) {
            Optional.ofNullable(webView.getParent())
                .filter(HuaFenWebActivity::isViewGroup)
                .map(HuaFenWebActivity::asViewGroup)
                .ifPresent(this::detachWebView);
        }
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
        releaseLayout();
        // 退出时解注册登录状态监听器
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(loginListener);
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    private void initParams(Intent intent) {
        whiteHosts = getResources().getStringArray(R.array.huafen_white_host);
        // Without the extra, url keeps its previous value, which is initially the empty string.
        if (SecureIntentUtil.safeHasExtra(intent, HUAFEN_URL)) {
            url = SecureIntentUtil.safeGetStringExtraOrNull(intent, HUAFEN_URL);
        }
    }

    private void initLayout() {
        // Replaces the whole content, so the first child of the content frame is this layout's
        // root.
        setContentView(R.layout.huafen_web);
        webView = (WebView) findViewById(R.id.huafen_webview);
        final FrameLayout content = findViewById(android.R.id.content);
        if (content != null) {
            view = content.getChildAt(0);
            if (view != null) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    }

    public final void onLayoutChanged() {
        adjustBottomPadding();
    }

    public final void adjustBottomPadding() {
        if (view == null) {
            return;
        }
        // The root height minus the bottom of the visible frame is the height hidden at the
        // bottom. Example: root 2400 and visible bottom 1500 give 900.
        Rect outRect = new Rect();
        view.getWindowVisibleDisplayFrame(outRect);
        int visibleBottom = outRect.bottom;

        // 获取根视图的高度
        int contentHeight = view.getRootView().getHeight();
        int bottomPadding = contentHeight - visibleBottom;

        // 手机导航栏被最小化也会挤压键盘的高度,需要减去导航栏高度
        if (ActivityUtil.isNavigationBarMinimized(this)) {
            // Example: with a minimized navigation bar of 120, the 900 above becomes 780.
            bottomPadding = bottomPadding - ScreenSizeUtil.getNavigationBarHeight();
        }

        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();

        // Only a gap above a quarter of the root height counts as a keyboard. 780 > 2400/4 = 600
        // gives padding 780, while a 120 gap gives 0. The inequality checks keep the layout pass
        // triggered by a padding change from setting the same padding again.
        if (bottomPadding > contentHeight / 4) {
            if (view.getPaddingBottom() != bottomPadding) {
                view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, bottomPadding);
            }
        } else {
            if (view.getPaddingBottom() != 0){
                view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, 0);
            }
        }
    }

    /**
     * Filter step for the Optional chain in releaseLayout.
     */
    public static boolean isViewGroup(ViewParent viewParent) {
        return viewParent instanceof ViewGroup;
    }

    /**
     * Cast step for the Optional chain in releaseLayout; it is only reached after isViewGroup
     * passes.
     */
    public static ViewGroup asViewGroup(ViewParent viewParent) {
        return (ViewGroup) viewParent;
    }

    /**
     * The view is removed from its parent first, and loading, scripts and history are shut down
     * before destroy. Callers must not use webView after this.
     */
    public final void detachWebView(ViewGroup viewGroup) {
        viewGroup.removeView(webView);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    public final void initWebView() {
        // If any of these three guards fails, nothing loads and the WebView stays blank.
        if (TextUtils.isEmpty(url)) {
            VaLog.i(TAG, "url is empty");
            return;
        }
        // UriUtil compares the URL host against whiteHosts.
        if (!UriUtil.isUrlHostSameWhitelist(url, whiteHosts)) {
            VaLog.i(TAG, "url not in whitelist");
            return;
        }
        if (null == webView) {
            VaLog.i(TAG, "webView is null");
            return;
        }
        // File, content, database and geolocation access are switched off. JavaScript and DOM
        // storage are switched on because the page uses script calls and storage.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Appends ";wisdomPhone/" plus the app version to the default user agent, so the page can
        // read the host app and its version.
        webView.getSettings()
            .setUserAgentString(webView.getSettings().getUserAgentString()
                + ";wisdomPhone/" + AppUtil.getVassistantVersionName());
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClientCustom());
        // Page scripts reach getAt and sharePost as wisdomJsInterface.
        webView.addJavascriptInterface(new HuaFenInterface(), "wisdomJsInterface");

        // Removes these interface names in case the platform WebView registered them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.loadUrl(url);
    }

    /**
     * Handles file-chooser requests and full-screen custom views, such as video, for the page.
     */
    public class WebChromeClientCustom extends WebChromeClient {
        /**
         * Non-null only while a full-screen view is shown.
         */
        public View customView;

        public CustomViewCallback customViewCallback;

        /**
         * Orientation saved before going full screen, restored in onHideCustomView.
         */
        public int originalOrientation;

        /**
         * System UI flags saved before going full screen, restored in onHideCustomView.
         */
        public int originalUiVisibility;
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
            VaLog.d(TAG, "onShowFileChooser");
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                VaLog.d(TAG, "acceptTypes {}", Arrays.toString(acceptTypes));
            }
            // Replaces any earlier pending callback. Returning true tells the WebView that this
            // callback will be answered.
            uploadCallback = filePathCallback;
            openImagePicker();
            return true;
        }

        public final void openImagePicker() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            intent.setDataAndType(uri, "image/*");
            // Only the gallery package named by the constant can answer this pick.
            intent.setPackage(PackageNameConst.GALLERY_PACKAGE);
            AmsUtil.startActivityForResultSafely(HuaFenWebActivity.this, intent,
                FILE_CHOOSE_REQUEST_CODE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is shown hides the current view instead of showing
            // the new one.
            if (customView != null) {
                onHideCustomView();
                return;
            }

            customView = view;
            View decorView = getWindow().getDecorView();
            // Saved before any change so onHideCustomView can put them back.
            originalUiVisibility = decorView.getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;

            // Added full size on top of everything in the decor frame.
            if (decorView instanceof FrameLayout) {
                ((FrameLayout) decorView).addView(customView,
                    new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }

            decorView.setSystemUiVisibility(getFullScreenVisibility());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            // When the user reveals the system bars, the full-screen layout and flags are applied
            // again.
            customView.setOnSystemUiVisibilityChangeListener(this::onSystemUiChanged);
        }

        public final void onSystemUiChanged(int i) {
            applyFullscreenLayout();
        }

        public final void applyFullscreenLayout() {
            if (customView == null) {
                return;
            }
            // Resets margins and size, so the view fills the decor again.
            if (customView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customView.getLayoutParams();
                params.bottomMargin = 0;
                params.topMargin = 0;
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                customView.setLayoutParams(params);
            }
            getWindow().getDecorView()
                .setSystemUiVisibility(getFullScreenVisibility());
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: removes the view, restores the UI flags and orientation,
            // then tells the WebView the view is hidden.
            View decorView = getWindow().getDecorView();
            if (decorView instanceof FrameLayout) {
                ((FrameLayout) decorView).removeView(customView);
            }
            customView = null;
            decorView.setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        /**
         * Hides the status and navigation bars and lays content out beneath them. IMMERSIVE keeps
         * them hidden until the user swipes.
         */
        private int getFullScreenVisibility() {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
    }

    /**
     * Only shouldOverrideUrlLoading adds behaviour; the other overrides just call super.
     */
    public final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load the request itself.
            if (view == null || request == null) {
                return false;
            }

            return handleOverrideUrlLoading(request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Methods called by page scripts. WebView runs them off the UI thread, which is why
     * pushAccessToken posts its work to the WebView.
     */
    public final class HuaFenInterface {
        @JavascriptInterface
        public void getAt(int forceLogin) {
            VaLog.trace(TAG, "getAt, forceLogin: {}", forceLogin);

            HmsAccountBean account = VoiceRouter.createService(HmsService.class).getAccount();
            if (account != null && !TextUtils.isEmpty(account.getAccessToken())) {
                pushAccessToken(account.getAccessToken());
                return;
            }
            VaLog.d(TAG, "AccessToken is empty");
            if (forceLogin == 1) {
                VaLog.d(TAG, "forceLogin, try to get");
                // 注册账号状态监听器
                VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
                // 拉起账号登录界面
                VoiceRouter.createService(HmsService.class).requestLogin(HuaFenWebActivity.this);
            }
        }

        @JavascriptInterface
        public void sharePost(String jsonData) {
            VaLog.trace(TAG, "sharePost: {}", jsonData);
            try {
                // Missing keys become empty strings through optString. For example,
                // {"title":"A","linkurl":"B"} shares "A", a line separator, then "B". Malformed
                // JSON is logged and nothing is shared.
                JSONObject jsonObject = new JSONObject(jsonData);
                String title = jsonObject.optString("title");
                String linkurl = jsonObject.optString("linkurl");
                String text = title + System.lineSeparator() + linkurl;
                ShareUtils.getInstance().shareTextExcludingWeChat(HuaFenWebActivity.this, text);
            } catch (JSONException e) {
                VaLog.i(TAG, "sharePost, JSONException");
            }
        }
    }

    /**
     * 向H5推送AT码
     *
     * @param accessToken AT码
     */
    public final void pushAccessToken(String accessToken) {
        // Called from the script thread and from accountListener, so posting moves the WebView
        // work to its UI thread. It does nothing while webView is null.
        VaLog.d(TAG, "pushAt");

        if (webView != null) {
            webView.post(() -> runPushAtScript(accessToken));
        }
    }

    public final void runPushAtScript(String accessToken) {
        // 只向白名单内的当前页面推送AT码
        String currentUrl = webView.getUrl();
        if (!TextUtils.isEmpty(currentUrl) && UriUtil.isUrlHostSameWhitelist(currentUrl, whiteHosts)) {
            // The token is placed as a quoted string argument to the page function pushAt.
            webView.loadUrl("javascript:WAP.wisdomservide.pushAt('" + accessToken + "')");
        }
    }

    /**
     * Null, schemeless, http and https requests return false and load in the WebView. Any other
     * scheme is parsed as an intent and started. It returns true even when parsing fails, so the
     * WebView never loads these links.
     */
    public final boolean handleOverrideUrlLoading(WebResourceRequest request) {
        VaLog.d(TAG, "handleOverrideUrlLoading");
        // For example, <a
        // href='intent:#Intent;package=com.android.mms;type=image/*;action=android.intent.action.VIEW;
        // end' />
        Uri uri = request.getUrl();

        if (uri == null || uri.getScheme() == null || "http".equals(uri.getScheme())
            || "https".equals(uri.getScheme())) {
            return false;
        }
        try {
            Intent intent = IntentUtils.safeParseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setSelector(null);
            intent.setComponent(null);
            if ("hw".equals(uri.getScheme()) && "vassistant".equals(uri.getHost())) {
                intent.setPackage(this.getPackageName());
            }
            // setFlags replaces every flag parsed from the URI with FLAG_ACTIVITY_NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(this, intent);
        } catch (URISyntaxException e) {
            VaLog.error(TAG, "handleOverrideUrlLoading URISyntaxException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "handleOverrideUrlLoading IllegalArgumentException");
        }
        return true;
    }
}
