/*
 * Shows one AI scene's detail page: the scenario is parsed from the launching intent's JSON extra,
 * and the scenario card's HTTPS content URL is loaded in a web view that exposes a JS controller
 * and an ajax bridge. A handler that holds the activity weakly is passed to the JS controller, the
 * delete listener and the scenario dispatcher. Its messages refresh the scenario, toggle the title
 * mask, show a retry toast, or finish and jump back to the scene list. A top-right popup menu
 * offers settings, voice control, plugin update and delete; when the presenter reports a pending
 * update for this card, the update item gets a red dot and a confirm dialog may appear,
 * rate-limited by a stored last-shown time. Plugin updates go through AiHomePresenter using the
 * plugin status cached on MineFragment, and the AiHomeCallback methods receive the results. If
 * parsing fails, onCreateImpl returns early and leaves the handler, dialogs, menu and web view
 * null.
 */
package com.huawei.wisescenario.fullhouse.view;

import com.huawei.hiscenario.common.util.SizeUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ScenarioDetailDispatcher;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.WebViewUtils;
import com.huawei.hiscenario.PopupMenuWrapper;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AiHomeListenerRegistry;
import com.huawei.hiscenario.AiHomePresenter;
import com.huawei.hiscenario.DeleteSceneListener;
import com.huawei.hiscenario.SceneDetailHelper;
import com.huawei.hiscenario.SceneCacheHelper;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.AiSceneEventListener;
import com.huawei.hiscenario.AjaxActionInterface;
import com.huawei.hiscenario.AiSceneJsController;
import com.huawei.hiscenario.AiSceneWebViewClient;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginUpdateReq;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.activity.AiHomeAutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.view.MyWebView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.wisescenario.dialog.AllHouseCheckUpdataDialog;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiSceneDetailActivity extends AiHomeAutoResizeToolbarActivity implements AiHomePresenter.AiHomeCallback {
    public static final Logger LOGGER = LoggerFactory.getLogger(AiSceneDetailActivity.class);
    /**
     * Registered on the web view as AiSceneJSController; the handler and onActivityResult also
     * push refreshed scenarios and extend strings into it.
     */
    public AiSceneJsController jsController;
    public MyWebView webView;
    public AiSceneDetailHandler handler;
    public String contentUrl;
    /**
     * Raw JSON from the "sceneJsonString" extra, parsed once in onCreateImpl.
     */
    public String sceneJson;
    /**
     * Null until onCreateImpl parses it; message 203 replaces it with the update response's
     * scenario. The menu and title listeners that dereference it are wired only after
     * onCreateImpl's null check.
     */
    public ScenarioDetail scenarioDetail;
    public LinearLayout webContainer;
    public AllHouseCheckUpdataDialog checkUpdateDialog;
    public AlertDialogWrapper updateFailDialog;
    /**
     * Set when the confirm-update dialog is shown for a pending update and cleared on update
     * success; it drives the red dot on the update item and whether opening the menu clears the
     * presenter's pending record.
     */
    public boolean updatePending;
    public AiHomePresenter presenter;
    /**
     * Compared with the returned home-page flag in onActivityResult to choose the show or hide
     * event, and passed to the settings screen.
     */
    public boolean wasAddedToHomePage = false;
    /**
     * The "from" extra, forwarded only to DeleteSceneListener.
     */
    public String fromPage;
    /**
     * Position of the update item in the popup menu; -1 means no item to mark with the red dot.
     */
    public int selectedIndex = -1;
    public AlertDialogWrapper confirmUpdateDialog;
    /**
     * Lives inside the confirm-update dialog's content view and is read only when that dialog's
     * positive button is pressed.
     */
    public HwCheckBox autoUpdateCheckBox;
    public PopupMenuWrapper popupMenu;

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity alive; once the activity is collected, each message is dropped with a warning.
     */
    public static class AiSceneDetailHandler extends SafeHandlerEx {
        public final WeakReference<AiSceneDetailActivity> activityRef;

        @Override
        public void handleMessageSafely(@NonNull Message message) {
            if (this.activityRef.get() == null) {
                AiSceneDetailActivity.LOGGER.warn("aiSceneDetailActivity is null");
                return;
            }
            AiSceneDetailActivity activity = this.activityRef.get();
            int what = message.what;
            boolean showMask = false;
            // Message 1 reloads MineFragment, asks ScenarioFragment to jump to scene page 0 and
            // finishes this activity; every other code is handled by the switch, and unknown codes
            // are ignored.
            if (what != 1) {
                switch (what) {
                    case 202:
                        ToastHelper.showToast(activity.getString(R.string.hiscenario_retry_message), 0);
                        return;
                    case 203:
                        // Message 203 carries the update response as a JSON string in obj.
                        Object obj = message.obj;
                        FindBugs.cast(obj);
                        String scenarioJson = (String) obj;
                        // On a parse failure scenarioDetail keeps its previous value, and the page
                        // is still refreshed with it below; extend is forwarded only when it is a
                        // String.
                        try {
                            ScenarioUpdateResp scenarioUpdateResp = GsonUtils.fromJson(scenarioJson, ScenarioUpdateResp.class);
                            activity.scenarioDetail = scenarioUpdateResp.getScenario();
                            if (scenarioUpdateResp.getExtend() instanceof String) {
                                AiSceneDetailActivity.getJsController(activity).updateExtend((String) scenarioUpdateResp.getExtend());
                            }
                        } catch (JsonParseException2 e) {
                            AiSceneDetailActivity.LOGGER.error("scenarioDetail parse error");
                        }
                        AiSceneDetailActivity.getJsController(activity).refreshScenario(activity.scenarioDetail);
                        return;
                    case 204:
                        // A missing bundle or key leaves showMask false, which restores the normal
                        // colors.
                        if (message.getData() != null) {
                            showMask = message.getData().getBoolean("all_house_detail_mask_key", false);
                        }
                        AiSceneDetailActivity.setDetailMask(activity, showMask);
                        return;
                    default:
                        return;
                }
            } else {
                MineFragment.reloadInstance();
                ScenarioFragment.jumpToScenePage(0);
                activity.finish();
            }
        }

        public AiSceneDetailHandler(AiSceneDetailActivity aiSceneDetailActivity) {
            super(aiSceneDetailActivity);
            this.activityRef = new WeakReference<>(aiSceneDetailActivity);
        }
    }

    @Override
    public String getLastPageId() {
        return "page_mine_scenario";
    }

    /**
     * This id is also sent as the page id in the plugin-update analytics events below.
     */
    @Override
    public String getPageId() {
        return "bi_all_detail_page_id";
    }

    /**
     * Static accessor that the nested handler uses to reach the JS controller.
     */
    public static AiSceneJsController getJsController(AiSceneDetailActivity aiSceneDetailActivity) {
        return aiSceneDetailActivity.jsController;
    }

    @Override
    public void setEdgeMargins(RelativeLayout.LayoutParams layoutParams) {
    }

    /**
     * Inserts voice control at position 0, and only when voice control is supported, the scene is
     * not restricted and the card type is not 3. onCreateImpl calls populateMenu alone, so this
     * item appears only on menus built by refreshMenu.
     */
    public void addVoiceMenuItem(PopupMenuWrapper.PopupMenuBuilder popupMenuBuilder) {
        if (VoiceControlUtils.isSupported() && !SceneCacheHelper.isRestricted(this.scenarioDetail) && this.scenarioDetail.getScenarioCard().getType().intValue() != 3) {
            popupMenuBuilder.insertItem(0, R.string.hiscenario_voice_control, (view, position) -> onVoiceClick(view, position));
        }
    }

    /**
     * Dismisses the progress dialog, drops the pending-update record for this card and reports the
     * returned status with code "200". It then resets updatePending so the next menu opening hides
     * the red dot and clears the pending record.
     */
    @Override
    public void onEngineUpdateSuccess(String status) {
        AllHouseCheckUpdataDialog allHouseCheckUpdataDialog = this.checkUpdateDialog;
        if (allHouseCheckUpdataDialog != null) {
            allHouseCheckUpdataDialog.dismiss();
        }
        this.presenter.clearPendingUpdate(this.scenarioDetail.getScenarioCard().getScenarioCardId());
        BiUtils.getHiScenarioClick("bi_all_house_update_ai_pluge", "bi_all_detail_page_id", AnalyticsReporter.getHomeId(), AnalyticsReporter.getDeviceId(), status, "200", "");
        ToastHelper.showToast(getString(R.string.hiscenario_update_success), 0);
        this.updatePending = false;
    }

    @Override
    public void onPluginStatusLoaded(AiHomePluginStatusResp aiHomePluginStatusResp) {
    }

    /**
     * Every failure dismisses the progress dialog, shows a toast and opens the retry dialog, whose
     * positive button calls startPluginUpdate again; only error code 3 is reported to analytics,
     * with an empty status and code "400". updatePending is left unchanged.
     */
    @Override
    public void onEngineUpdateFailed(int errorCode) {
        AllHouseCheckUpdataDialog allHouseCheckUpdataDialog = this.checkUpdateDialog;
        if (allHouseCheckUpdataDialog != null) {
            allHouseCheckUpdataDialog.dismiss();
        }
        if (errorCode == 3) {
            BiUtils.getHiScenarioClick("bi_all_house_update_ai_pluge", "bi_all_detail_page_id", AnalyticsReporter.getHomeId(), AnalyticsReporter.getDeviceId(), "", "400", "");
        }
        ToastHelper.showToast(getString(R.string.hiscenario_update_fail), 0);
        this.updateFailDialog.show();
    }

    @Override
    public void onPluginConfigLoaded(AiHomePluginConfigResp aiHomePluginConfigResp) {
    }

    /**
     * Appends settings (skipped in restricted mode), update and delete in that order.
     * selectedIndex is read from the wrapper's item list right after the update item is added:
     * settings then update gives 1, and in restricted mode update alone gives 0. With a voice item
     * inserted first (refreshMenu), the index shifts up by one.
     */
    public void populateMenu(PopupMenuWrapper.PopupMenuBuilder popupMenuBuilder) {
        if (!AccountUtils.isRestrictedMode()) {
            popupMenuBuilder.addItem(R.string.hiscenario_settings, (view, position) -> onSettingsClick(view, position));
        }
        popupMenuBuilder.addItem(R.string.hiscenario_updata_scene, (view, position) -> onUpdateMenuClick(view, position));
        // index of the update item, used to mark it when an update is pending
        this.selectedIndex = this.popupMenu.menuItems.size() - 1;
        popupMenuBuilder.addItem(R.string.hiscenario_delete_scenes, (view, position) -> onDeleteClick(view, position));
        this.popupMenu.refresh();
        // Without a pending update for this card the confirm dialog is never considered.
        if (!this.presenter.hasPendingUpdate(this.scenarioDetail.getScenarioCard().getScenarioCardId())) {
            return;
        }
        if (this.selectedIndex != -1) {
            boolean shouldPrompt = false;
            // A stored time of 0 means no time has been recorded yet, so the prompt shows at once.
            // Otherwise 259200000 ms is 3 × 24 × 3600 × 1000. The time is re-recorded only when
            // the window has passed; the first recording happens in the confirm dialog's buttons.
            if (RecommendBannerPrefs.getLastShownTime() != 0) {
                // prompt again at most once every three days
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - RecommendBannerPrefs.getLastShownTime() > 259200000L) {
                    RecommendBannerPrefs.recordShownTime();
                    shouldPrompt = true;
                }
            } else {
                shouldPrompt = true;
            }
            // Setting updatePending here makes the next showMorePopupMenu draw the red dot on the
            // update item.
            if (shouldPrompt) {
                this.updatePending = true;
                this.confirmUpdateDialog.show();
            }
        }
    }

    @Override
    public void adjustTitleMaskMargin() {
    }

    @Override
    public void adjustTitleViewMargin() {
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * When the dialog was suppressed by the three-day window, updatePending is false, so this call
     * clears the presenter's pending record for the card even though an update was reported.
     */
    public void showMorePopupMenu(View view) {
        int index = this.selectedIndex;
        if (index != -1) {
            this.popupMenu.menuAdapter.setRedDotVisible(index, this.updatePending);
        }
        if (!this.updatePending) {
            this.presenter.clearPendingUpdate(this.scenarioDetail.getScenarioCard().getScenarioCardId());
            LOGGER.info("update success start remove");
        }
        SceneDetailHelper.reportClick("click_right_up_icon_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        GeneralTitleView titleView = this.titleView;
        PopupWindow popupWindow = this.popupMenu;
        AutoScreenColumn screenColumn = this.screenColumn;
        int xOffset;
        // Normal and MateX screens right-align the popup with the anchor: an anchor 96 px wide and
        // a popup 400 px wide give -304. Other screens shift by how far the button's left edge
        // lies past screen width − popup width − modal margin: screen 1600, popup 400 and margin
        // 48 give a limit of 1152, so a button at 1500 gives an overflow of 348 and an offset of
        // -414. Pad landscape uses a fixed -438.
        if (!screenColumn.isScreenNormal() && !screenColumn.isScreenMateX()) {
            ImageButton rightImageButton = titleView.getRightImageButton();
            int[] location = new int[2];
            rightImageButton.getLocationOnScreen(location);
            int buttonX = location[0];
            int width = popupWindow.getWidth();
            int overflow = buttonX - (ScreenUtils.getScreenWidth(this) - width - screenColumn.getLrMarginForModal());
            xOffset = DensityUtils.isPadLandscapeMagic(this) ? -438 : -overflow - 66;
        } else {
            xOffset = view.getWidth() - popupWindow.getWidth();
        }
        // The popup drops 24 px below the anchor.
        popupWindow.showAsDropDown(view, xOffset, 24);
    }

    /**
     * Builds the retry-after-failure dialog and the confirm-update dialog. It must run before
     * populateMenu, which may show confirmUpdateDialog, and before any update callback, since
     * onEngineUpdateFailed shows updateFailDialog; onCreateImpl keeps that order.
     */
    public final void initDialogs() {
        // The inflated layout's root is cast straight to TextView, so that layout's root must be a
        // TextView.
        View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_dialog_download_health_app, null);
        FindBugs.cast(view);
        TextView textView = (TextView) view;
        new RelativeLayout.LayoutParams(-1, -2).addRule(17);
        textView.setText(getString(R.string.hiscenario_update_confirm_network_normal));
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.title = getString(R.string.hiscenario_update_fail);
        builder.contentView = textView;
        // Upper-casing with Locale.ENGLISH keeps button labels from changing with the device's
        // default locale rules.
        builder.positiveText = getString(R.string.hiscenario_anew_update_plugin).toUpperCase(Locale.ENGLISH);
        builder.positiveListener = (dialogInterface, which) -> onRetryUpdate(dialogInterface, which);
        builder.negativeText = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        builder.negativeListener = (dialogInterface, which) -> dialogInterface.dismiss();
        this.updateFailDialog = builder.create();
        View inflate = LayoutInflater.from(this).inflate(R.layout.hiscenario_aihome_detail_dialog_content, null);
        this.autoUpdateCheckBox = (HwCheckBox) inflate.findViewById(R.id.hcb_detail_dialog_auto);
        AlertDialogWrapper.Builder builder2 = new AlertDialogWrapper.Builder(this);
        builder2.title = getString(R.string.hiscenario_update_hint);
        builder2.contentView = inflate;
        builder2.positiveText = getString(R.string.hisenario_update_right_now).toUpperCase(Locale.ENGLISH);
        builder2.positiveListener = (dialogInterface, which) -> onUpdateConfirmed(dialogInterface, which);
        builder2.negativeText = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        // Cancel records the shown time only if none is stored yet, which starts the three-day
        // window that populateMenu checks.
        builder2.negativeListener = (dialogInterface, which) -> {
            if (RecommendBannerPrefs.getLastShownTime() == 0L) {
                RecommendBannerPrefs.recordShownTime();
            }
            dialogInterface.dismiss();
        };
        this.confirmUpdateDialog = builder2.create();
    }

    /**
     * Asks for confirmation in a two-button dialog. DeleteSceneListener receives the detail, the
     * handler whose message 1 finishes this activity, the source page and the activity itself.
     */
    private void onDeleteClick(View view, int position) {
        SceneDetailHelper.reportClick("click_delete_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        ScenarioDetail detail = this.scenarioDetail;
        AiSceneDetailHandler detailHandler = this.handler;
        String from = this.fromPage;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        String deleteText = AppContext.getContext().getString(R.string.hiscenario_delete);
        String cancelText = AppContext.getContext().getString(R.string.hiscenario_cancel);
        String message = getString(R.string.hiscenario_double_check_delete);
        TwoBtnDlg dialog = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(message, deleteText, null, cancelText));
        dialog.setOnBtnClickListener(new DeleteSceneListener(detail, detailHandler, from, this));
        dialog.show(supportFragmentManager, TwoBtnDlg.class.getName());
    }

    private void onUpdateMenuClick(View view, int position) {
        startPluginUpdate();
    }

    private void onVoiceClick(View view, int position) {
        SceneDetailHelper.openVoiceControl(this.scenarioDetail, this);
    }

    /**
     * The side views get the toolbar content margin minus 12 dp: a 48 px margin at density 3
     * leaves 48 − 36 = 12 px.
     */
    @Override
    public void adjustToolbarContentMargin() {
        // On normal screens the side views are removed from layout.
        if (this.screenColumn.isScreenNormal()) {
            this.viewLeft.setVisibility(View.GONE);
            this.viewRight.setVisibility(View.GONE);
            return;
        }
        this.viewLeft.setVisibility(View.VISIBLE);
        this.viewRight.setVisibility(View.VISIBLE);
        this.viewLeft.setBackgroundResource(R.color.hiscenario_color_sub_background);
        this.viewRight.setBackgroundResource(R.color.hiscenario_color_sub_background);
        this.viewLeft.getLayoutParams().width = this.screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0f);
        this.viewRight.getLayoutParams().width = this.screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0f);
    }

    private void onUpdateConfirmed(DialogInterface dialogInterface, int which) {
        if (RecommendBannerPrefs.getLastShownTime() == 0L) {
            RecommendBannerPrefs.recordShownTime();
        }
        dialogInterface.dismiss();
        // The update request is sent before the auto-update config. The config request needs the
        // checkbox and the cached plugin status.
        startPluginUpdate();
        // The config request asks for aiScene "1" with an empty engine. When no plugin status is
        // cached, startPluginUpdate has already shown the up-to-date toast and the config request
        // is skipped as well.
        if (this.autoUpdateCheckBox.isChecked() && MineFragment.aiHomePluginStatus != null) {
            AiHomePluginConfigReq aiHomePluginConfigReq = new AiHomePluginConfigReq();
            aiHomePluginConfigReq.setEngine("");
            aiHomePluginConfigReq.setAiScene("1");
            aiHomePluginConfigReq.setEdgeDeviceId(MineFragment.aiHomePluginStatus.getEdgeDeviceId());
            this.presenter.setPluginConfig(aiHomePluginConfigReq);
        }
    }

    private void onRetryUpdate(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        startPluginUpdate();
    }

    /**
     * The order matters: the handler, progress dialog and presenter exist before the toolbar and
     * menu are wired, and initDialogs runs before populateMenu, which may show the confirm dialog.
     * When parsing fails, the early return leaves webView null, so onResume and onDestroy skip
     * their web view work.
     */
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        LOGGER.info("onCreate()");
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        setContentView(R.layout.hiscenario_activity_ai_scenes_detail);
        this.webContainer = (LinearLayout) findViewById(R.id.aicontainer);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        this.fromPage = safeIntent.getStringExtra("from");
        this.sceneJson = safeIntent.getStringExtra("sceneJsonString");
        if (TextUtils.isEmpty(this.sceneJson)) {
            LOGGER.error("sceneJsonString is empty");
        } else {
            try {
                this.scenarioDetail = GsonUtils.fromJson(this.sceneJson, ScenarioDetail.class);
            } catch (JsonParseException2 e) {
                LOGGER.error("Failed to init data");
            }
        }
        if (this.scenarioDetail == null) {
            LOGGER.error("Failed to init data");
            return;
        }
        this.handler = new AiSceneDetailHandler(this);
        this.checkUpdateDialog = new AllHouseCheckUpdataDialog();
        this.presenter = new AiHomePresenter(this);
        AiHomePresenter aiHomePresenter = this.presenter;
        aiHomePresenter.callback = this;
        initToolbar();
        initDialogs();
        this.popupMenu = new PopupMenuWrapper(PopupMenuWrapper.createContentView(this));
        populateMenu(this.popupMenu.getMenuBuilder());
        // Clears registry slots 1 and 2 and puts this activity's event listener in slot 0;
        // onDestroy clears slot 0 again.
        AiHomeListenerRegistry.getInstance().setListener(2, null);
        AiHomeListenerRegistry.Holder.INSTANCE.setListener(0, new AiSceneEventListener(this));
        AiHomeListenerRegistry.Holder.INSTANCE.setListener(1, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.webView = new MyWebView(this);
        this.webView.setLayoutParams(layoutParams);
        this.webContainer.addView(this.webView);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = this.webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, the standard cache policy.
        settings.setCacheMode(-1);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSavePassword(false);
        // A fixed 100% text zoom keeps the page layout independent of the system font scale.
        settings.setTextZoom(100);
        WebView.setWebContentsDebuggingEnabled(false);
        this.contentUrl = this.scenarioDetail.getScenarioCard().getContentUrl();
        // Only an HTTPS content URL is loaded; otherwise the web view stays empty, but the client
        // and bridges below are still attached.
        if (UrlUtil.isHttpsUrl(this.contentUrl)) {
            this.webView.loadUrl(this.contentUrl);
        } else {
            LOGGER.error("ai scene invalid html.");
        }
        this.webView.setWebViewClient(new AiSceneWebViewClient(this, settings));
        this.webView.setWhitelist(getResources().getStringArray(R.array.allhouse_whitelist_urls));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Shares this scenario and handler with the page-side controller, so messages it posts are
        // handled by AiSceneDetailHandler above.
        this.jsController = new AiSceneJsController(this.scenarioDetail, this.webView, this.handler, "sceneDetail");
        // Both bridge objects are reachable from page JavaScript only because JavaScript was
        // enabled just above; they appear under the names "AiSceneJSController" and "ajaxAction".
        this.webView.addJavascriptInterface(this.jsController, "AiSceneJSController");
        MyWebView myWebView = this.webView;
        myWebView.addJavascriptInterface(new AjaxActionInterface(myWebView), "ajaxAction");
    }

    /**
     * Closes the menu first. With no cached plugin status, or an empty scenario list, it shows the
     * up-to-date toast and sends nothing. Otherwise it shows the progress dialog and sends an
     * update request with an empty engine package plus the cached edge device id and scenarios.
     * The AiHomeCallback methods, which dismiss that dialog, receive the result.
     */
    public final void startPluginUpdate() {
        PopupWindow popupWindow = this.popupMenu;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (MineFragment.aiHomePluginStatus == null || MineFragment.aiHomePluginStatus.getScenarios() == null || MineFragment.aiHomePluginStatus.getScenarios().size() == 0) {
            ToastHelper.showToast(getString(R.string.hiscenario_aihome_detail_update_tip_latest), 0);
            return;
        }
        this.checkUpdateDialog.showDialog(getSupportFragmentManager());
        AiHomePluginUpdateReq aiHomePluginUpdateReq = new AiHomePluginUpdateReq();
        aiHomePluginUpdateReq.setEnginePkg("");
        aiHomePluginUpdateReq.setEdgeDeviceId(MineFragment.aiHomePluginStatus.getEdgeDeviceId());
        aiHomePluginUpdateReq.setScenarios(MineFragment.aiHomePluginStatus.getScenarios());
        this.presenter.updatePlugin(aiHomePluginUpdateReq);
    }

    /**
     * Builds a fresh menu wrapper with the voice item first. populateMenu then adds the rest,
     * recomputes selectedIndex and may show the confirm dialog again under the same three-day
     * rule.
     */
    public final void refreshMenu() {
        this.popupMenu = new PopupMenuWrapper(PopupMenuWrapper.createContentView(this));
        PopupMenuWrapper.PopupMenuBuilder menuBuilder = this.popupMenu.getMenuBuilder();
        addVoiceMenuItem(menuBuilder);
        populateMenu(menuBuilder);
        this.popupMenu.refresh();
    }

    /**
     * The right button is a 24 dp square; the left one behaves like back and the right one opens
     * the popup menu.
     */
    public final void initToolbar() {
        this.titleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_more);
        this.titleView.getRightImageButton().getLayoutParams().width = SizeUtils.dp2px(24.0f);
        this.titleView.getRightImageButton().getLayoutParams().height = SizeUtils.dp2px(24.0f);
        this.titleView.setTitle(this.scenarioDetail.getScenarioCard().getTitle());
        this.titleView.getLeftImageButton().setOnClickListener(view -> onBackClick(view));
        this.titleView.getRightImageButton().setOnClickListener(this::showMorePopupMenu);
    }

    private void onSettingsClick(View view, int position) {
        SceneDetailHelper.openSettings(this.scenarioDetail, this, this.wasAddedToHomePage);
    }

    /**
     * Static bridge that the nested handler uses for message 204.
     */
    public static void setDetailMask(AiSceneDetailActivity aiSceneDetailActivity, boolean showMask) {
        aiSceneDetailActivity.applyStatusStyle(showMask);
    }

    /**
     * With the mask on, the status bar and side views switch to the AI-scene status colors and the
     * title mask shows. With it off, both return to the sub-background color and the title mask
     * hides; the status mask is hidden either way.
     */
    public final void applyStatusStyle(boolean showMask) {
        if (showMask) {
            ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_aiscene_status_background), this);
            this.statusMask.setVisibility(View.GONE);
            this.titleMask.setVisibility(View.VISIBLE);
            this.viewLeft.setBackgroundResource(R.color.hiscenario_details_status_color);
            this.viewRight.setBackgroundResource(R.color.hiscenario_details_status_color);
            return;
        }
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.statusMask.setVisibility(View.GONE);
        this.titleMask.setVisibility(View.GONE);
        this.viewLeft.setBackgroundResource(R.color.hiscenario_color_sub_background);
        this.viewRight.setBackgroundResource(R.color.hiscenario_color_sub_background);
    }

    /**
     * Handles two result codes. 5000 means settings returned: the home-page flag is written to the
     * card for types 0 and 1, and the page is refreshed and dispatched. 101 means keywords
     * returned. Any other code is only logged.
     */
    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SafeIntent safeIntent = new SafeIntent(intent);
        if (resultCode == 5000) {
            ScenarioCard scenarioCard = this.scenarioDetail.getScenarioCard();
            int intValue = scenarioCard.getType().intValue();
            if (intValue == 0 || intValue == 1) {
                // A missing extra counts as false. Comparing it with wasAddedToHomePage picks the
                // event: false then true reports show, true then false reports hide, and no change
                // reports nothing.
                boolean booleanExtra = safeIntent.getBooleanExtra("intent_key_scene_add_home_page_flag", false);
                SceneDetailHelper.updateHomePageFlag(scenarioCard, booleanExtra);
                if (this.wasAddedToHomePage && !booleanExtra) {
                    BiUtils.addToDottingContent("click_hide_card_scenario", "click_hide_card_scenario");
                }
                if (!this.wasAddedToHomePage && booleanExtra) {
                    BiUtils.addToDottingContent("click_show_card_scenario", "click_show_card_scenario");
                }
            }
            this.jsController.refreshScenario(this.scenarioDetail);
            ScenarioDetailDispatcher.dispatch(this.scenarioDetail, this.handler);
        } else if (resultCode == 101) {
            String[] keyWords = safeIntent.getStringArrayExtra("keyWords");
            // Nothing below runs unless applyKeywords returns true.
            if (SceneDetailHelper.applyKeywords(this.scenarioDetail, keyWords, this)) {
                ScenarioDetail detail = this.scenarioDetail;
                // The manual-event template comes from a raw resource and passes through
                // ReflectionUtils.replaceResource before parsing. A parse failure skips adding the
                // event, but the scene is still updated and dispatched below.
                String eventJson = ReflectionUtils.replaceResource(FileUtils.readInputStream(getResources()
                        .openRawResource(R.raw.hiscenario_template_create_event_manual)), this);
                ScenarioTriggerEvent event;
                try {
                    event = GsonUtils.fromJson(eventJson, ScenarioTriggerEvent.class);
                } catch (JsonParseException2 e) {
                    SceneDetailHelper.LOGGER.error("parse actionEventModule failed");
                    event = null;
                }
                if (event != null) {
                    // a manual trigger is added only when no flow already has one
                    boolean manualEventExists = false;
                    // The scan runs only when the template is itself a manual event; otherwise
                    // manualEventExists stays false and the event is always added.
                    if (event.getEventType().equals("huawei.events.manualEvent")) {
                        Iterator<ScenarioInfo> flowIterator = detail.getFlow().iterator();
                        // The inner break ends one flow's event scan, and the outer condition then
                        // stops at the first flow that has a manual event.
                        while (flowIterator.hasNext() && !manualEventExists) {
                            Iterator eventIterator = ResponseLogger.triggerEventIterator(flowIterator.next());
                            while (eventIterator.hasNext()) {
                                if (((ScenarioTriggerEvent) eventIterator.next()).getEventType()
                                        .equals("huawei.events.manualEvent")) {
                                    manualEventExists = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!manualEventExists) {
                        // The event goes into the first flow's trigger with a fresh random id, so
                        // the flow list must have at least one entry: get(0) throws on an empty
                        // list.
                        ScenarioInfo info = detail.getFlow().get(0);
                        event.setEventId(UUID.randomUUID().toString());
                        info.getTrigger().getEvents().add(event);
                        // The trigger switches to "any" logic only when SceneFragmentHelper
                        // classifies the event type that way; the flow type is then recomputed
                        // over all flows.
                        if (SceneFragmentHelper.isAnyLogic(event.getEventType())) {
                            info.getTrigger().setEventLogic("any");
                        }
                        SceneFragmentHelper.setFlowType(detail.getFlow());
                    }
                }
                SceneFragmentHelper.onlyVoiceControlScene(this.scenarioDetail);
                // Quick-menu flag 1 is set on the scene's settings before the scene is dispatched
                // with this activity's handler.
                this.scenarioDetail.getScenarioCard().getSettings().setQuickMenu(1);
                ScenarioDetailDispatcher.dispatch(this.scenarioDetail, this.handler);
            }
        } else {
            LOGGER.info("don't handle the result");
        }
    }

    @Override
    public void onDestroy() {
        // The web view exists only when onCreateImpl got past its parse check, which is also when
        // listener slot 0 was registered, so both are released together.
        if (this.webView != null) {
            WebViewUtils.destroyWebView(this.webView);
            this.webView = null;
            AiHomeListenerRegistry.Holder.INSTANCE.setListener(0, null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LOGGER.info("onResume");
        super.onResume();
        MyWebView myWebView = this.webView;
        if (myWebView != null) {
            myWebView.onResume();
            // resumeTimers is process-wide in Android's WebView and resumes JavaScript timers for
            // every web view, not only this one.
            this.webView.resumeTimers();
        }
    }
}
