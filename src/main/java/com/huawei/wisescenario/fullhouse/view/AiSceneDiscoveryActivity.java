/*
 * Shows one scene card from the discovery tab and lets the user add it to their own scenes.
 * onCreateImpl parses the scene JSON from the launch intent, loads the card's HTTPS content page
 * into a web view with a JavaScript bridge, and sets the add button from the already-added state.
 * doCreateScene fills in the ScenarioDetail and sends a create request whose callback is given
 * AiSceneDiscoveryHandler. Message 2 on that handler marks the scene added, and message 3 reports
 * a failure, where code 4002 opens a dialog that resends the scene as an old-scene update. The
 * field isAllowAddScene drives the button label, the action passed to the JS controller and the
 * result code on back, and the router dialog sets a flag that onActivityResult reads to refresh
 * whole-house info.
 */
package com.huawei.wisescenario.fullhouse.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.AddAiSceneClickListener;
import com.huawei.hiscenario.AiSceneCreateHelper;
import com.huawei.hiscenario.AiSceneJsController;
import com.huawei.hiscenario.AiSceneWebViewClient;
import com.huawei.hiscenario.AjaxActionInterface;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AllHouseInfoUpdater;
import com.huawei.hiscenario.AllHouseState;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ConfirmDialog;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.WebViewUtils;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.activity.AiHomeAutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.wisescenario.bean.SceneCreateInfoFromDisCover;
import com.huawei.wisescenario.dialog.AllHouseCheckUpdataDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiSceneDiscoveryActivity extends AiHomeAutoResizeToolbarActivity {
    public static final Logger LOG = LoggerFactory.getLogger(AiSceneDiscoveryActivity.class);

    /**
     * Created in onCreateImpl and nulled in onDestroy after being destroyed, so onResume's null
     * check also covers a page that returned early or was torn down.
     */
    public MyWebView webView;

    public LinearLayout bottomLayout;

    public LinearLayout containerLayout;

    /**
     * Receives the create and update outcomes (what 2 and 3), and is shared by the JS controller
     * and both request callbacks.
     */
    public AiSceneDiscoveryHandler discoveryHandler;

    public DataStore dataStore;

    /**
     * Raw JSON from the "sceneJsonString" extra; scenarioDetail is parsed from it.
     */
    public String sceneJson;

    public String tabId;

    public String tabName;

    public String contentUrl;

    /**
     * Null when the extra is empty or fails to parse, in which case onCreateImpl stops before any
     * view, handler or controller is created.
     */
    public ScenarioDetail scenarioDetail;

    public AiSceneJsController jsController;

    public AlertDialogWrapper checkAllHouseUpaterFailDialog;

    public AlertDialogWrapper upaterSVCDialog;

    public HwButton addSceneButton;

    /**
     * True once the scene is already in the user's list, either at launch from the template id
     * check or after a successful add.
     */
    public boolean isAllowAddScene;

    public AlertDialogWrapper updateOldSceneDialog;

    /**
     * Shown while a create or update request runs and dismissed by the handler on messages 2 and 3
     * and in onDestroy.
     */
    public AllHouseCheckUpdataDialog updataSVCDialogFragment;

    /**
     * Reads the intent, decides whether the scene is already added, then builds the web view and
     * its JavaScript bridge; the early return leaves most fields null.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        setContentView(R.layout.hiscenario_activity_ai_scenes_detail_discovery);
        bottomLayout = findViewById(R.id.ll_bottom);
        containerLayout = findViewById(R.id.aicontainer);
        updataSVCDialogFragment = new AllHouseCheckUpdataDialog();
        dataStore = DataStore.getInstance();

        SafeIntent safeIntent = new SafeIntent(getIntent());
        sceneJson = safeIntent.getStringExtra("sceneJsonString");
        tabId = safeIntent.getStringExtra("hiscenario_discovery_tab_id");
        tabName = safeIntent.getStringExtra("hiscenario_discovery_tab_name");
        if (TextUtils.isEmpty(sceneJson)) {
            LOG.error("discovery sceneJsonString is empty");
        } else {
            try {
                scenarioDetail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
            } catch (JsonParseException2 exception) {
                LOG.error("discovery failed to init data");
            }
        }
        // Covers both an empty extra and a parse failure, since in either case scenarioDetail is
        // still null here.
        if (scenarioDetail == null) {
            LOG.error("discovery failed to init data");
            return;
        }

        // The scene counts as already added when its card id, as text, is one of the ids in the
        // comma-joined MineViewModel.templateIds.
        String templateIds = MineViewModel.templateIds;
        // Example: templateIds "12,34" with card id 34 gives ",12,34," containing ",34,", so the
        // scene is added; the added commas keep id 3 from matching inside 34.
        if (!TextUtils.isEmpty(templateIds)
            && ("," + templateIds + ",").contains("," + scenarioDetail.getScenarioCard().getScenarioCardId() + ",")) {
            isAllowAddScene = true;
        }

        // Must exist before the AiSceneJsController is created, which is handed this handler.
        discoveryHandler = new AiSceneDiscoveryHandler(AiSceneDiscoveryActivity.this);
        initToolbar();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new MyWebView(AiSceneDiscoveryActivity.this);
        addSceneButton = findViewById(R.id.marketPageAddScene);
        addSceneButton.setVisibility(View.VISIBLE);
        // The added state only dims the button to 0.38 alpha here; onSceneAdded is what disables
        // it.
        if (isAllowAddScene) {
            addSceneButton.setText(
                AiSceneDiscoveryActivity.this.getString(R.string.hiscenario_ai_allhouse_scene_added));
            addSceneButton.setAlpha(0.38F);
        } else {
            addSceneButton.setText(AiSceneDiscoveryActivity.this.getString(R.string.hiscenario_add_my_scene));
            addSceneButton.setAlpha(1F);
        }
        addSceneButton.setOnClickListener(new AddAiSceneClickListener(this));
        webView.setLayoutParams(params);
        containerLayout.addView(webView);

        // Disable horizontal scrollBar display
        webView.setHorizontalScrollBarEnabled(false);
        // Enable vertical scrollBar display
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // Enable local Storage feature
        settings.setDomStorageEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Disable access to files through the file:// protocol
        settings.setAllowFileAccess(false);
        // Disable access to ContentProvider on webpages
        settings.setAllowContentAccess(false);
        settings.setSavePassword(false);
        // Keep the text zoom at 100 percent
        settings.setTextZoom(100);
        // This is a static switch, so it applies to every WebView in the process, not only this
        // one.
        WebView.setWebContentsDebuggingEnabled(false);

        contentUrl = scenarioDetail.getScenarioCard().getContentUrl();
        // Only an HTTPS content URL is loaded; otherwise the page stays blank, though the bridge
        // below is still set up.
        if (UrlUtil.isHttpsUrl(contentUrl)) {
            webView.loadUrl(contentUrl);
        } else {
            LOG.error("ai scene invalid html.");
        }

        webView.setWebViewClient(new AiSceneWebViewClient(this, settings));
        webView.setWhitelist(getResources().getStringArray(R.array.allhouse_whitelist_urls));
        // Script is needed so the page can call the two objects registered just below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // Tells the page which view to show; the handler switches the controller to "addedDetail"
        // after a successful add.
        String acion = isAllowAddScene ? "addedDetail" : "detail";

        jsController = new AiSceneJsController(scenarioDetail, webView, discoveryHandler, acion);

        // These names are the globals the page's scripts call, so renaming either one breaks the
        // page.
        webView.addJavascriptInterface(jsController, "AiSceneJSController");
        webView.addJavascriptInterface(new AjaxActionInterface(webView), "ajaxAction");

        initDialogs();
    }

    /**
     * Builds the three update dialogs once, so they can be shown later from the handler. Each
     * inflates a layout whose root must be a TextView for the cast to hold. Button labels are
     * upper-cased with Locale.ENGLISH, so the result does not depend on the device locale's case
     * rules.
     */
    public final void initDialogs() {
        View routerUpgradView = LayoutInflater.from(this).inflate(R.layout.hiscenario_dialog_download_health_app, null);
        FindBugs.cast(routerUpgradView);
        TextView routerUpgradTextView = (TextView) routerUpgradView;
        routerUpgradTextView.setText(getString(R.string.hiscenario_router_update_tip));
        AlertDialogWrapper.Builder routerBuilder = new AlertDialogWrapper.Builder(this);
        routerBuilder.title = getString(R.string.hiscenario_update_hint);
        routerBuilder.customView = routerUpgradTextView;
        routerBuilder.positiveText = getString(R.string.hisenario_update_right_now).toUpperCase(Locale.ENGLISH);
        routerBuilder.positiveListener = this::onRouterUpdateClick;
        routerBuilder.negativeText = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        routerBuilder.negativeListener = (dialog, which) -> dialog.dismiss();
        checkAllHouseUpaterFailDialog = routerBuilder.build();

        View upaterSVCView = LayoutInflater.from(this).inflate(R.layout.hiscenario_dialog_download_health_app, null);
        FindBugs.cast(upaterSVCView);
        TextView upaterSVCTextView = (TextView) upaterSVCView;
        upaterSVCTextView.setText(getString(R.string.hiscenario_svc_update_tip));
        AlertDialogWrapper.Builder svcBuilder = new AlertDialogWrapper.Builder(this);
        svcBuilder.title = getString(R.string.hiscenario_add_svc_update_dialog_title);
        svcBuilder.customView = upaterSVCTextView;
        svcBuilder.positiveText = getString(R.string.hisenario_update_right_now).toUpperCase(Locale.ENGLISH);
        svcBuilder.positiveListener = this::onSvcUpdateClick;
        svcBuilder.negativeText = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        svcBuilder.negativeListener = (dialog, which) -> dialog.dismiss();
        upaterSVCDialog = svcBuilder.build();

        View oldSceneView = LayoutInflater.from(this).inflate(R.layout.hiscenario_dialog_download_health_app, null);
        FindBugs.cast(oldSceneView);
        TextView oldSceneTextView = (TextView) oldSceneView;
        oldSceneTextView.setText(getString(R.string.hiscenario_old_ai_scene_tip));
        AlertDialogWrapper.Builder oldSceneBuilder = new AlertDialogWrapper.Builder(this);
        oldSceneBuilder.title = getString(R.string.hiscenario_update_hint);
        oldSceneBuilder.customView = oldSceneTextView;
        oldSceneBuilder.positiveText = getString(R.string.hisenario_update_right_now).toUpperCase(Locale.ENGLISH);
        oldSceneBuilder.positiveListener = this::onOldSceneUpdateClick;
        oldSceneBuilder.negativeText = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        oldSceneBuilder.negativeListener = (dialog, which) -> dialog.dismiss();
        updateOldSceneDialog = oldSceneBuilder.build();
    }

    /**
     * Launches the router launcher activity named in the intent on its device-update action for
     * the current edge device. It then sets needUpdateInfo so that onActivityResult refreshes
     * whole-house info on return.
     */
    private void onRouterUpdateClick(DialogInterface dialog, int which) {
        // Open the router app to upgrade the device
        Intent intent = new Intent();
        intent.setClassName("com.huawei.router", "com.huawei.router.launcher.LauncherActivity");
        intent.putExtra("launch_action", "router_device_update");
        intent.putExtra("is_from_device_upgrade", true);
        intent.putExtra("deviceId", AllHouseState.edgeDeviceId);
        CollectionUtils.startActivity(this, intent, "device");
        AllHouseState.needUpdateInfo = true;
        dialog.dismiss();
    }

    /**
     * Hands off to the service update flow and closes the dialog.
     */
    private void onSvcUpdateClick(DialogInterface dialog, int which) {
        CollectionUtils.launchSvcUpdate(this);
        dialog.dismiss();
    }

    /**
     * Resends the scene as an update to an old AI scene, reached from the dialog shown on failure
     * code 4002. Unlike doCreateScene it does not touch the card settings and sends no card id.
     * The isVisible check keeps the progress fragment from being shown twice.
     */
    private void onOldSceneUpdateClick(DialogInterface dialog, int which) {
        LOG.info("updateOldAiScene");
        if (updataSVCDialogFragment != null && !updataSVCDialogFragment.isVisible()) {
            updataSVCDialogFragment.showDialog(getSupportFragmentManager());
        }
        SceneCreateInfoFromDisCover createInfo =
            SceneCreateInfoFromDisCover.builder().tabId(tabId).tabName(tabName).build();
        ScenarioDetail detail = scenarioDetail;
        ArrayList<UploadFile> uploadFiles = new ArrayList<>();
        AiSceneDiscoveryHandler handler = discoveryHandler;
        AiSceneCreateHelper.applyCreateInfo(detail, createInfo);
        Message.obtain().what = 3;
        // "2" marks a request from a theme and "1" one from a tab; with only tabId and tabName set
        // on the builder, the result depends on how isFromTheme is derived.
        String from = createInfo.isFromTheme() ? "2" : "1";
        NetworkService.proxy().updateOldAiScene(detail, createInfo.getThemeId(), from, createInfo.getTabId())
            .enqueue(new AiSceneCreateHelper.CreateSceneCallback(detail, createInfo, uploadFiles, handler));
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Result 5007 tells the caller the scene is in the list; otherwise the default result is
        // left.
        if (isAllowAddScene) {
            setResult(5007);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only after the router update path set the flag, and clears it so later results do
        // not refresh again.
        if (!AllHouseState.needUpdateInfo) {
            return;
        }
        LOG.info("update all house info");
        AllHouseInfoUpdater.update();
        AllHouseState.needUpdateInfo = false;
    }

    @Override
    public String getPageId() {
        return "bi_all_detail_page_id";
    }

    @Override
    public String getLastPageId() {
        return "page_discover_scenario";
    }

    @Override
    public void onResume() {
        LOG.info("onResume");
        super.onResume();
        // Resumes the page and its JavaScript timers, which are shared by all WebViews in the
        // process.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Needs scenarioDetail to be non-null, which onCreateImpl checks before calling it.
     */
    public final void initToolbar() {
        titleView.getRightImageButton().setVisibility(View.GONE);
        titleView.setTitle(scenarioDetail.getScenarioCard().getTitle());
        titleView.getLeftImageButton()
            .setOnClickListener(this::onBackArrowClick);
    }

    private void onBackArrowClick(View v) {
        onBackPressed();
    }

    /**
     * Shows the progress fragment, then tags the card settings with the "ai-home" type, the edge
     * device id and a default classify. Next it runs the helper's prepare and normalize steps, and
     * for card types 0 and 1 also updates the card. It sends the create request last. If settings
     * are null, the tagging is skipped but the request is still sent.
     */
    public final void doCreateScene() {
        updataSVCDialogFragment.showDialog(getSupportFragmentManager());
        ScenarioCardSetting scenarioCardSetting = scenarioDetail.getScenarioCard().getSettings();
        if (scenarioCardSetting == null) {
            LOG.error("scene settings is null");
        } else {
            scenarioDetail.getScenarioCard().getSettings().setCardType("ai-home");
            scenarioDetail.getScenarioCard().getSettings().setEdgeDeviceId(AllHouseState.edgeDeviceId);
            ScenarioCardSetting.Classify classify = buildDefaultClassify();
            scenarioDetail.getScenarioCard().getSettings().setClassify(classify);
        }

        ArrayList<UploadFile> uploadFiles = new ArrayList<>();
        AiSceneCreateHelper.prepareDetail(scenarioDetail);

        AiSceneCreateHelper.normalizeDetail(scenarioDetail);
        int type = scenarioDetail.getScenarioCard().getType();
        if (type == 0 || 1 == type) {
            AiSceneCreateHelper.updateScenarioCard(scenarioDetail.getScenarioCard(), true);
        }

        LOG.info("doCreateScene");
        SceneCreateInfoFromDisCover createInfo =
            SceneCreateInfoFromDisCover.builder().tabId(tabId).tabName(tabName).build();
        ScenarioDetail detail = scenarioDetail;
        AiSceneDiscoveryHandler handler = discoveryHandler;
        AiSceneCreateHelper.applyCreateInfo(detail, createInfo);
        Message.obtain().what = 3;
        // With both the card id and tab id in the request, the callback reports back through the
        // handler as message 2 or 3.
        String from = createInfo.isFromTheme() ? "2" : "1";
        NetworkService.proxy().create(detail, detail.getScenarioCard().getScenarioCardId(),
            createInfo.getThemeId(), from, createInfo.getTabId())
            .enqueue(new AiSceneCreateHelper.CreateSceneCallback(detail, createInfo, uploadFiles, handler));
    }

    /**
     * Default category with id "1" and the localized whole-house scene name.
     */
    private ScenarioCardSetting.Classify buildDefaultClassify() {
        ScenarioCardSetting.Classify classify = new ScenarioCardSetting.Classify();
        classify.setId("1");
        classify.setName(getString(R.string.hiscenario_ai_allhouse_scene));
        return classify;
    }

    /**
     * Marks the scene added, so back now returns 5007, disables the button and reloads the Mine
     * list. It then offers a dialog to view the new scene or stay; the negative choice does
     * nothing beyond closing.
     */
    public final void onSceneAdded(String sceneId) {
        LOG.info("add scene success");
        isAllowAddScene = true;
        addSceneButton.setText(this.getString(R.string.hiscenario_ai_allhouse_scene_added));
        addSceneButton.setEnabled(false);
        MineFragment.reloadInstance();
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.positiveText = getString(R.string.hiscenario_add_scene_look);
        builder.positiveListener = (dialog, which) -> onViewSceneClick(sceneId, dialog, which);
        builder.negativeText = getString(R.string.hiscenario_add_scene);
        builder.negativeListener = (dialog, which) -> {
        };
        ConfirmDialog confirmDialog = builder.build();
        confirmDialog.show();
        // Auto-closes the dialog after 3000 ms; the check in dismissIfAlive skips the dismiss if
        // the activity has been destroyed meanwhile.
        new Handler().postDelayed(() -> dismissIfAlive(confirmDialog), 3000L);
    }

    /**
     * Switches the scenario fragment to page 0, then returns result 5001 with the new scene id
     * under "scenarioBrief" and closes this page.
     */
    private void onViewSceneClick(String sceneId, DialogInterface dialog, int which) {
        dialog.dismiss();
        ScenarioFragment.jumpToScenePage(0);
        Intent scenarioIntent = new Intent();
        scenarioIntent.putExtra("scenarioBrief", sceneId);
        setResult(5001, scenarioIntent);
        finish();
    }

    private void dismissIfAlive(ConfirmDialog confirmDialog) {
        if (!isDestroyed()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * The progress fragment is dismissed and the web view destroyed before super.onDestroy, and
     * the field is nulled so onResume and other paths no longer use it.
     */
    @Override
    public void onDestroy() {
        if (updataSVCDialogFragment != null && updataSVCDialogFragment.isVisible()) {
            updataSVCDialogFragment.dismiss();
        }

        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Static so the nested handler can call it with whatever activity its weak reference still
     * holds.
     */
    public static void dismissUpdateFragment(AiSceneDiscoveryActivity activityInstance) {
        if (activityInstance.updataSVCDialogFragment != null
            && activityInstance.updataSVCDialogFragment.isVisible()) {
            activityInstance.updataSVCDialogFragment.dismiss();
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished page alive; messages
     * that arrive after it is collected are logged and dropped.
     */
    public static class AiSceneDiscoveryHandler extends SafeHandlerEx {
        public final WeakReference<AiSceneDiscoveryActivity> activityRef;

        public AiSceneDiscoveryHandler(AiSceneDiscoveryActivity activity) {
            super(activity);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            if (activityRef.get() == null) {
                LOG.warn("aiSceneDiscoveryActivity is null");
                return;
            }
            AiSceneDiscoveryActivity activityInstance = activityRef.get();
            switch (msg.what) {
                case 2:
                    dismissUpdateFragment(activityInstance);
                    // msg.obj must be non-null; its text is taken as the new scene id.
                    activityInstance.onSceneAdded(msg.obj.toString());
                    activityInstance.jsController.setAction("addedDetail");
                    break;
                case 3:
                    dismissUpdateFragment(activityInstance);
                    // arg1 4002 marks an old AI scene and opens the update dialog; every other
                    // code goes to the shared failure handling.
                    if (4002 == msg.arg1) {
                        // Old AI scene: offer to update it
                        activityInstance.updateOldSceneDialog.show();
                    } else {
                        AiSceneCreateHelper.handleCreateFailure(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
