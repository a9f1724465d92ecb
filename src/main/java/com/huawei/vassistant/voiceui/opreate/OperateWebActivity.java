/*
 * Shows an operations web page in a WebView and turns on host features according to which
 * configured server the page URL belongs to. isServerEnabled compares the page URL with a server
 * entry read from the asset config, and the result decides which JavaScript bridges initWebview
 * adds and whether the action bar shows a complaint title or a share button. Share data lives in
 * shareInfo, which onCreate seeds with the page URL and the page can replace through
 * HiVoiceInterface.shareH5. A share tap either opens OperateShareDialog or, for the rubik cube
 * server, downloads the shared picture in the background, saves it to a fixed file and hands it to
 * a system share. A native ad named in the intent is bound to the ad views after layout, and
 * cookies are cleared on logout, on resume while logged out and on destroy.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.ads.LoadingAppDownloadButtonStyle;
import com.huawei.vassistant.voiceui.opreate.reportshare.H5ShareReportUtils;

import huawei.android.widget.ActionBarEx;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

/**
 * 操作打开的网页
 *
 */
public class OperateWebActivity extends BaseOperateWebActivity {
    /**
     * Log tag, also passed as the page name in the page duration report.
     */
    private static final String TAG = "OperateWebActivity";

    /**
     * 分享弹窗
     */
    public OperateShareDialog shareDialog;

    /**
     * 页面打开的开始时间
     */
    public long startTime;

    /**
     * js interface
     */
    public WisdomH5JsInterface wisdomH5JsInterface;

    /**
     * Bridge exposed to the page only when the URL matches the complaint server. It is loaded from
     * the launching intent.
     */
    public ComplainH5JsInterface complainH5JsInterface;

    /**
     * Bridge exposed only when the URL matches the rubik cube server.
     */
    public RubikCubeInterface rubikCubeInterface;

    /**
     * 推荐技能：如果是通过推荐技能跳转到该页面，则把推荐技能文案传给H5
     */
    public String recommendSkills;

    /**
     * h5页面的分享数据
     */
    public ShareInfo shareInfo;
    /**
     * Ad container views, looked up in initLayout and filled in by bindAdContent. They stay hidden
     * if no ad is returned.
     */
    public PPSNativeView nativeAdView;
    public AppDownloadButton downloadButton;
    public RoundRectLayout iconLayout;
    public ImageView iconImage;
    public TextView titleText;
    public TextView descText;
    /**
     * Assigned in initListener just before initActionBar attaches it to the share icon.
     */
    public View.OnClickListener shareClickListener = null;

    /**
     * Cleared before the picture download is scheduled and set again on the background thread. It
     * is volatile because the UI thread reads it in onShareClick.
     */
    public volatile boolean canShare = true;

    /**
     * Package name of the bound ad. It stays empty when no ad is bound, and it is reported on back
     * press and on download taps.
     */
    public String adPackage = "";
    /**
     * Read from the intent in initParams. It only matters on the complaint page when the back
     * button is pressed.
     */
    public boolean needJumpMainPage;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a logout while the page is open
     * drops the page's login cookies.
     */
    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isLogin) {
            VaLog.d(TAG, "onLoginChange, isLogin:{}", isLogin);
            // 未登录时，之前登录的cookie要清空
            if (!isLogin) {
                IaUtils.clearCookies();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before super.onCreate, so the page duration reported in onStop and the share
        // consume time include the base setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        shareInfo = new ShareInfo();
        // operateUrl is filled in by the base class during super.onCreate. Seeding the link here
        // lets a share work before the page has called shareH5.
        shareInfo.setSharedH5LinkUrl(operateUrl);
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
        // Both the download button and the ad are unregistered. These views exist only when
        // initLayout has run.
        if (nativeAdView != null) {
            nativeAdView.unregister(downloadButton);
            nativeAdView.unregister();
        }
        if (shareDialog != null) {
            shareDialog.dismissDialogs();
        }
        if (wisdomH5JsInterface != null) {
            wisdomH5JsInterface.release();
        }
        // Cookies are cleared on every exit, so login state never outlives the page.
        IaUtils.clearCookies();
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    @Override
    public void onResume() {
        VaLog.d(TAG, "onResume");
        super.onResume();
        // Covers a logout that happened while the activity was in the background.
        if (!VoiceRouter.createService(HmsService.class).isLogin()) {
            VaLog.d(TAG, "not login");
            // 未登录时清除cookie
            IaUtils.clearCookies();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both extras default to empty when they are absent.
        String pageId = SecureIntentUtil.safeGetStringExtra(getIntent(), "pageId", "");
        String lastPage = SecureIntentUtil.safeGetStringExtra(getIntent(),
            "from_last_page", "");
        AssistantReportUtils.reportPageDuration(TAG, startTime, pageId, lastPage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The package is reported even when it is empty, meaning no ad was bound.
        ReportUtils.reportCustom(66110, "pkg", adPackage);
        CommonOperationReport.reportChipsMotionResult("3");
        // The main-page jump and the explicit finish apply only to the complaint page in the
        // Xiaoyi app. Every other page returns after the default back handling.
        if (!isServerEnabled("user_complain_h5_page_server") || !FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (needJumpMainPage) {
            ModeUtils.startMainPage(true, "3");
        }
        finish();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        nativeAdView = findViewById(R.id.pps_native_view);
        downloadButton = findViewById(R.id.download_btn);
        iconLayout = findViewById(R.id.icon_layout);
        iconImage = findViewById(R.id.img1);
        titleText = findViewById(R.id.text1);
        descText = findViewById(R.id.text2);
        loadAdvertisement();
    }

    @Override
    public void initParams(Intent intent) {
        super.initParams(intent);
        // Defaults to empty. HiVoiceInterface.getRecommendSkills passes it to the page as is.
        recommendSkills = SecureIntentUtil.safeGetStringExtra(intent, "operate_recommend_Skills", "");
        needJumpMainPage = SecureIntentUtil.safeGetBooleanExtraWithDefault(
            intent, "is_need_jump_main_page", false);
    }

    @Override
    public void initWebview() {
        // 重写 WebView 设置
        super.initWebview();
        // The base class may leave webView null. In that case no bridge is added or removed.
        WebView mWebView = webView;
        if (mWebView == null) {
            return;
        }
        // The branches are checked in order, so a URL matching several servers gets only the first
        // matching bridge set. Each match adds HiVoiceInterface plus one server-specific bridge.
        if (isServerEnabled("user_complain_h5_page_server")) {
            // H5 回调宿主
            mWebView.addJavascriptInterface(new HiVoiceInterface(this), "HiVoiceInterface");
            setupComplainPage();
            complainH5JsInterface = new ComplainH5JsInterface();
            complainH5JsInterface.loadFromIntent(getIntent());
            VaLog.d(TAG, "add complainH5JsInterface");
            webView.addJavascriptInterface(complainH5JsInterface, "complainJSInterface");
        } else if (isServerEnabled("operation_server")) {
            // H5 回调宿主
            mWebView.addJavascriptInterface(new HiVoiceInterface(this), "HiVoiceInterface");
            VaLog.d(TAG, "add wisdomH5JsInterface");
            wisdomH5JsInterface = new WisdomH5JsInterface(this, webView, operateUrl);
            webView.addJavascriptInterface(wisdomH5JsInterface, "wisdomH5JsInterface");
        } else if (isServerEnabled("rubik_cube_server")) {
            // H5 回调宿主
            mWebView.addJavascriptInterface(new HiVoiceInterface(this), "HiVoiceInterface");
            VaLog.d(TAG, "add rubikCubeInterface");
            rubikCubeInterface = new RubikCubeInterface();
            webView.addJavascriptInterface(rubikCubeInterface, RubikCubeInterface.RUBIK_CUBE_JSI_NAME);
        } else {
            VaLog.d(TAG, "remove jsInterface");
            webView.removeJavascriptInterface("HiVoiceInterface");
            webView.removeJavascriptInterface("wisdomH5JsInterface");
            webView.removeJavascriptInterface("complainJSInterface");
            webView.removeJavascriptInterface(RubikCubeInterface.RUBIK_CUBE_JSI_NAME);
        }
    }

    @Override
    public void initActionBar(String titleContent) {
        // The complaint page gets a title instead of the share button. Its share data is never
        // initialised here.
        if (isServerEnabled("user_complain_h5_page_server")) {
            setupComplainPage();
            return;
        }
        // A title the page already supplied through shareH5 is kept. Otherwise a default is built
        // from the string resource prefix and the page title.
        if (TextUtils.isEmpty(shareInfo.getRealSharedTitle())) {
            shareInfo.setSharedTitle(getString(R.string.h5_share_title_prefix, titleContent));
        }
        initListener();
        ActionBarUtil.setActionBarEndIcon2(this, toolbar, true,
            R.drawable.ic_share, shareClickListener);
        //设置分享的contentDescription
        ActionBarEx.setEndContentDescription(toolbar, getResources().getString(R.string.skill_share));
    }

    /**
     * Hides the toolbar icons, sets the complaint title and applies dark mode settings to the
     * WebView. It is called from both initWebview and initActionBar.
     */
    public final void setupComplainPage() {
        toolbar.getIconLayout().setVisibility(View.GONE);
        ((Toolbar) toolbar).setTitle(getString(R.string.complaint_text));
        IaUtils.setWebViewDarkMode(this, webView.getSettings());
    }

    private void initListener() {
        shareClickListener = view -> onShareClick(view);
    }

    /**
     * Rubik cube pages share the picture at system level. Every other page opens the dialog
     * without the save-image option.
     */
    private void onShareClick(View view) {
        if (isServerEnabled("rubik_cube_server")) {
            // 防止连续点击导致多次保存分享图片
            if (!canShare) {
                VaLog.d(TAG, "is writing share pic");
                return;
            }
            shareSystemLevel();
        } else {
            showShareDialog(false);
        }
    }

    /**
     * Does nothing but show a toast when the network is down. The dialog is created once with the
     * current shareInfo and WebView, then reused, and each showing reports the time elapsed since
     * startTime.
     */
    public void showShareDialog(boolean isImageShare) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastText(this, getString(R.string.skill_network_unavailable), Toast.LENGTH_SHORT);
            return;
        }
        if (shareDialog == null) {
            shareDialog = new OperateShareDialog(this, shareInfo, webView);
        }
        shareDialog.setShowSaveImage(isImageShare);
        shareDialog.setShowMore(false);
        shareDialog.showShareDialog();
        H5ShareReportUtils.reportPageConsumeTime("1", System.currentTimeMillis() - startTime,
            shareInfo);
    }

    /**
     * Needs a picture URL from shareInfo, usually set by the page through shareH5. The blocking
     * download is moved to the background executor so the UI thread is not held.
     */
    public void shareSystemLevel() {
        Optional<String> optionalPath = shareInfo.getSharedPic();
        if (!optionalPath.isPresent()) {
            VaLog.error(TAG, "sharedPic is null");
            return;
        }
        canShare = false;
        AppExecutors.backgroundExecutor.execute(() -> saveAndShareBitmap(optionalPath), "systemLevelShare");
    }

    /**
     * Runs on the background executor. get() cannot fail here because shareSystemLevel checks that
     * the value is present before scheduling.
     */
    public final void saveAndShareBitmap(Optional<String> optionalPath) {
        Bitmap bitmap = loadBitmapFromUrl(optionalPath.get());
        if (bitmap == null) {
            VaLog.error(TAG, "systemLevelShare bitmap is null");
            canShare = true;
            return;
        }
        // canShare is false from scheduling until the file is written. onShareClick ignores rubik
        // cube share taps during that window.
        boolean isSavePictureSuccess = FileUtil.saveBitmapToFile(getSharePicturePath(), bitmap);
        canShare = true;
        if (isSavePictureSuccess) {
            VaLog.d(TAG, "start share");
            // 调起分享
            ViewHolderUtil.shareFile(this, getSharePicturePath(), "image/*",
                "com.huawei.vassistant.provider");
        }
    }

    /**
     * Builds the external storage root, then the Pictures folder, then h5_share_picture.png. The
     * fixed name means each share overwrites the previous picture.
     */
    public final String getSharePicturePath() {
        return FileUtil.getExternalStoragePath() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator + "h5_share_picture.png";
    }

    /**
     * Returns null on any IO failure, on a null stream, or when BitmapFactory cannot decode the
     * data. The stream is closed in every case by the finally block.
     */
    public final Bitmap loadBitmapFromUrl(String pictureUrl) {
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(pictureUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                VaLog.error(TAG, "getBitMapFromUrl input is null");
                return null;
            }
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException exception) {
            VaLog.error(TAG, "getBitMapFromUrl IOException:{}", exception.getMessage());
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Errors from close are only logged. This keeps a successfully decoded bitmap from being lost
     * to a close failure.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exception) {
                VaLog.error(TAG, "close IOException");
            }
        }
    }

    /**
     * Permission results are handled only by the share dialog. Before the dialog exists, they are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int grantResults[]) {
        if (shareDialog != null) {
            shareDialog.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * Reads the asset config on each call and is called several times per page. It returns true
     * only when the configured host name is non-empty, equals the page host exactly and the page
     * uses https. A page on the configured host loaded over http returns false, and so does a
     * subdomain of it. A null or malformed operateUrl causes MalformedURLException and false.
     */
    public final boolean isServerEnabled(String serverName) {
        AssetsServerConfigBean configBean = HttpConfig.getServerConfigFromAssets(AppConfig.getAppContext(),
            "server_config/vassistant_server_config.json", serverName);
        if (configBean == null || TextUtils.isEmpty(configBean.getHostName())) {
            VaLog.i(TAG, "configBean is null or hostname is null");
            return false;
        }
        try {
            URL url = new URL(operateUrl);
            return configBean.getHostName().equals(url.getHost()) && TextUtils.equals(url.getProtocol(), "https");
        } catch (MalformedURLException e) {
            VaLog.i(TAG, "URL MalformedURLException");
            return false;
        }
    }

    /**
     * The ad_content extra may be absent, in which case null is passed. bindAdContent is the
     * result callback.
     */
    public final void loadAdvertisement() {
        final Intent curIntent = getIntent();
        AdvertisementUtil.loadNativeAds(SecureIntentUtil.safeGetStringExtraOrNull(curIntent,
            "ad_content"), this::bindAdContent);
    }

    /**
     * Only the first ad in the list is used. An empty or null list leaves every ad view hidden.
     */
    public final void bindAdContent(List<INativeAd> nativeAdList) {
        if (nativeAdList == null || nativeAdList.size() <= 0) {
            return;
        }
        INativeAd nativeAd = nativeAdList.get(0);
        adPackage = AdvertisementUtil.getAppPackageName(nativeAd);
        nativeAdView.setVisibility(View.VISIBLE);
        nativeAdView.register(nativeAd);
        // The download button is shown only when the ad view accepts it, meaning the ad can be
        // downloaded.
        if (nativeAdView.register(downloadButton)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setAppDownloadButtonStyle(new LoadingAppDownloadButtonStyle(this));
            downloadButton.refreshStatus();
            downloadButton.setOnClickListener(view -> onDownloadClick(view));
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        // The corner radius comes from the EmuiService dimension lookup, with the small corner
        // radius dimen also passed to it.
        int iconRadius = (int) VoiceRouter.createService(EmuiService.class)
            .resolveDimension(this, 33620213, R.dimen.emui_corner_radius_small);
        iconLayout.setRadius(iconRadius);
        iconLayout.setRoundMode(1);
        adjustIconLayoutMargin();
        iconLayout.setVisibility(View.VISIBLE);
        // Ads without app info still show the container, but the icon, title and description are
        // left unset.
        if (nativeAd.getAppInfo() != null) {
            if (!TextUtils.isEmpty(nativeAd.getAppInfo().getIconUrl())) {
                GlideUtils.displayImageUrl(this, nativeAd.getAppInfo().getIconUrl(), iconImage);
            }
            titleText.setText(nativeAd.getAppInfo().getAppName());
            descText.setText(nativeAd.getAppInfo().getAppDesc());
        }
    }

    public final void adjustIconLayoutMargin() {
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        // The left margin is set only when the icon sits in a LinearLayout. Other parent layouts
        // keep their own margins.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = AppConfig.getAppContext().getResources()
                    .getDimensionPixelSize(com.huawei.vassistant.platform.ui.R.dimen.cs_12_dp);
            iconLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replacing the click listener removes the button's default handling, so its own onClick is
     * called first, followed by the report.
     */
    public final void onDownloadClick(View view) {
        downloadButton.onClick(view);
        reportAdAction();
    }

    public final void reportAdAction() {
        ReportUtils.reportCustom(66110, "pkg", adPackage);
        CommonOperationReport.reportChipsMotionResult("2");
    }

    /**
     * HiVoice JavaScriptInterface
     */
    public final class HiVoiceInterface {

        /**
         * A weak reference means the WebView's bridge object does not keep a destroyed activity
         * alive. The methods return defaults or do nothing once the activity has been collected.
         */
        public final WeakReference<OperateWebActivity> activityRef;

        public HiVoiceInterface(OperateWebActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns the user UUID from IaUtils to the page.
         */
        @JavascriptInterface
        public String getAppID() {
            VaLog.d(TAG, "getAppID");
            return IaUtils.getUserUuid();
        }

        @JavascriptInterface
        public String getRecommendSkills() {
            VaLog.debug(TAG, "getRecommendSkills");
            OperateWebActivity activity = activityRef.get();
            if (activity != null) {
                VaLog.debug(TAG, "recommendSkills: {}", activity.recommendSkills);
                return activity.recommendSkills;
            }
            return "";
        }

        /**
         * Invalid JSON gives null from the parser, and the previous share data is then kept. Valid
         * JSON replaces the whole object, including the link seeded in onCreate.
         */
        @JavascriptInterface
        public void shareH5(String jsonStr) {
            VaLog.debug(TAG, "shareH5 jsonStr:{}", jsonStr);
            OperateWebActivity activity = activityRef.get();
            if (activity != null) {
                ShareInfo info = GsonUtils.fromJsonSanitized(jsonStr, ShareInfo.class);
                if (info != null) {
                    activity.shareInfo = info;
                }
            }
        }

        /**
         * Lets the page close the activity.
         */
        @JavascriptInterface
        public void closeH5() {
            VaLog.d(TAG, "closeH5");
            finish();
        }

        /**
         * Starts the system-level picture share from the page, using whatever picture URL
         * shareInfo currently holds.
         */
        @JavascriptInterface
        public void shareH5ToRubikCube() {
            VaLog.d(TAG, "shareH5ToRubikCube");
            shareSystemLevel();
        }
    }
}
