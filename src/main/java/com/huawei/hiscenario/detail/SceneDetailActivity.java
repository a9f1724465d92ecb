/*
 * Shows one scenario card in a collapsing-header screen and drives running, stopping, saving,
 * editing, sharing, settings and deletion for it. onCreateImpl parses the scene JSON, sizes the
 * header from a 16:9 image height and hosts a DetailShowFragment whose DetailLogic owns the
 * editable action list. The confirm button's tag ("confirm_run_tag", "confirm_stop_tag" or
 * "confirm_save_tag") is the shared state that decides what a click does, and setExecutingState,
 * showRunButton and updateConfirmButtonForType switch it. Results that arrive later, such as
 * execution-state broadcasts, share-code replies and delete retries, come in as Messages on
 * SceneDetailHandler, which updates the views on the main thread. scenarioDetail is kept in step
 * with the fragment's copy through refreshDetail and is written to the ViewModel in
 * onSaveInstanceState.
 */
package com.huawei.hiscenario.detail;

import com.huawei.hiscenario.ActionListUtil;
import com.huawei.hiscenario.ActionListHolder;
import com.huawei.hiscenario.DetailLogic;
import com.huawei.hiscenario.DetailBackCallback;
import com.huawei.hiscenario.DetailSaveListener;
import com.huawei.hiscenario.EditStateListener;
import com.huawei.hiscenario.ShareImageLoader;
import com.huawei.hiscenario.DetailBackgroundLoadListener;
import com.huawei.hiscenario.UpdateVoiceInfoCallback;
import com.huawei.hiscenario.CapabilityInitCallback;
import com.huawei.hiscenario.AigcRunClickListener;
import com.huawei.hiscenario.TryClickListener;
import com.huawei.hiscenario.AddSceneClickListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.dispatch.IFGCDispatcher;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.AppInitializer;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SceneDetailCallback;
import com.huawei.hiscenario.ShareCodeCallback;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.base.ScenarioFragment;
import com.huawei.hiscenario.base.activity.AutoResizeModalActivity;
import com.huawei.hiscenario.bean.scene.DiscoveryTryMsg;
import com.huawei.hiscenario.common.audio.bean.VirtualAppBrief;
import com.huawei.hiscenario.common.base.AbstractTokenProvider;
import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.CommonProcessingDialog;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.ScenarioCacheUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.common.view.blur.BlurView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.AutoCreateActivity;
import com.huawei.hiscenario.create.ManualCreateActivity;
import com.huawei.hiscenario.create.helper.AddECAHelper;
import com.huawei.hiscenario.create.helper.LocationHelper;
import com.huawei.hiscenario.create.helper.MusicHostService;
import com.huawei.hiscenario.create.helper.SceneCreateUpdateHelper;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.detail.bean.DetailViewModel;
import com.huawei.hiscenario.detail.helper.ScenarioDataUtil;
import com.huawei.hiscenario.ui.view.CustomCollapsingToolbarLayout;
import com.huawei.hiscenario.detail.view.HwPopupWindow;
import com.huawei.hiscenario.discovery.share.ShareBean;
import com.huawei.hiscenario.discovery.share.ShareFragment;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.features.ugc.bean.UgcShareBean;
import com.huawei.hiscenario.features.ugc.fragment.UgcShareFragment;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareInfo;
import com.huawei.hiscenario.smarthome.IAuthHuaweiId;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.AuthProvider;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.HotLineServiceHelper;
import com.huawei.hiscenario.util.ImageResourceUtils;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.TryExecuteUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hiscenario.util.bubble.CalcGuidanceBubblePosition;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class SceneDetailActivity extends AutoResizeModalActivity implements BubbleUtil.BubbleBackPressCallback, SceneDetailCallback {

    /**
     * Holds the scene JSON string across recreation. onCreateImpl fills it only when it is still
     * empty, initDetailViews and the UGC share path read it, and onSaveInstanceState and
     * handleCreateBackResult overwrite it.
     */
    public DetailViewModel viewModel;
    /**
     * Read from the intent. Null marks the user's own card, which gets the run/save bar and the
     * edit-and-save flows. Any non-null value switches to the add-scene area, puts the share
     * button in the right title slot and sends execution broadcasts to the try UI.
     */
    public String sceneAuthorType;
    /**
     * Source page id. The values "fromCardShareDeepLink", "SmartHome-NFC" and "cardInMinePage"
     * change the title buttons, the back handling and the share path. handleCreateBackResult
     * replaces it with the create page's "from" extra.
     */
    public String fromPage;
    /**
     * Makes the execution-status restore in onResumeImpl happen once. It is only cleared when the
     * card type is not 3.
     */
    public boolean isFirstResume = true;
    public String fromThemeListCard;
    public String themeId;
    /**
     * Starts from the intent extra "scene_execute_status", or INITIAL when that extra is absent.
     * queryExecuteStatus polls only while it is RUNNING and drops it back to INITIAL as soon as
     * the dispatcher reports another state.
     */
    public ExecuteStatus executeStatus = ExecuteStatus.INITIAL;
    /**
     * The notification tip bubble created in onWindowFocusChanged. Message 9526, posted three
     * seconds after it is shown, dismisses it.
     */
    public PopupWindow guidancePopup;
    public String postId;
    public String discoveryTabId;
    public String discoveryTabName;
    public int shareType;
    /**
     * Receives delete, execution, share and try messages. It is created in onCreateImpl before any
     * listener or callback that posts to it is registered.
     */
    public SceneDetailHandler handler;
    /**
     * While true, deployAndExecute keeps polling for deployment. The stop branch of
     * onConfirmButtonClick clears it so a pending poll gives up at its next step, and
     * setExecutingState sets it again.
     */
    public boolean deployWaitAllowed = true;
    /**
     * Room id from the intent extra "scene_card_roomid". It is passed to the edit page only when
     * AbTestConfig.isAbTest is set.
     */
    public String cardRoomId = null;

    /**
     * Retry count while waiting for the cloud to delete the scenario.
     */
    public int deleteRetryCount;

    public CustomCollapsingToolbarLayout collapsingToolbar;

    public HwTextView descriptionView;

    public NestedScrollView scrollView;

    /**
     * Icon that marks AIGC generated content
     */
    public HwImageView aigcIconView;
    public HwImageView backgroundImageView;

    public HwImageView upperImageView;

    public OverScrollLayout overScrollLayout;

    public HwButton confirmButton;

    public HwButton moreButton;

    /**
     * Visible only for cards with a sceneAuthorType. While it is visible, manual-state broadcasts
     * go to the try-execute UI instead of the run button.
     */
    public FrameLayout addSceneArea;
    /**
     * Created in initDetailViews only when the card parses. It maps a background value that is not
     * an HTTPS URL to a local drawable.
     */
    public ImageResourceUtils imageResourceUtils;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public DetailShowFragment detailFragment;
    public GeneralTitleView titleView;
    public Toolbar toolbar;
    public HwProgressBar loadingProgressBar;
    public HwPopupWindow morePopup;
    /**
     * The activity's copy of the scenario. refreshDetail and setConfirmEnabled(true) replace it
     * from the fragment, and handleCreateBackResult replaces it with the edited JSON from the
     * create page.
     */
    public ScenarioDetail scenarioDetail;
    public String nameId;
    public boolean fromMineSearch = false;
    /**
     * Null when no bubble scroll is pending. TRUE means scrollForLayoutOffset collapsed an
     * expanded app bar, so resetHeaderOffset expands it again. FALSE means the bar was already
     * collapsed and is left alone.
     */
    public Boolean expandedState = null;
    public View placeholderView;
    /**
     * Position just after the last flow started in a try run. 0 means no multi-flow try run is in
     * progress, and failure results reset it to 0.
     */
    public int flowIndex;
    /**
     * Extra scale the header images reach at a 48dp pull. onCreateImpl computes it as 96dp divided
     * by the header height.
     */
    public float scaleFactor = 1.0F;
    public BlurView blurView;
    /**
     * Top margin of blurView with the app bar fully expanded. It is the header height minus the
     * corner radius, so the blur overlaps the rounded top of the content. updateBlurMargin adds
     * the current app bar offset to it.
     */
    public int blurBaseMargin;
    public AppBarLayout appBarLayout;
    public ShareFragment shareFragment;
    /**
     * Quick-menu state read in onSettingsClick. onActivityResultImpl compares it with the returned
     * value to tell whether the card was hidden from or added to the home page.
     */
    public boolean isQuickMenuEnabled = false;
    /**
     * Comes from the intent (default true) or from the saved state. When false, the edit button
     * stays disabled even after an execution ends.
     */
    public boolean needEnableEditMore;
    public boolean isMockClickScenario;
    /**
     * Voice commands found in a mock-click scenario. Saving such a scenario goes through
     * updateVoiceCommand with these commands instead of the FGC update.
     */
    public String simulatedVoiceCommands;
    /**
     * Kept so that resetHeaderOffset can remove exactly the listener that
     * registerLayoutOffsetListener added.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Distance scrollForLayoutOffset scrolled to reveal a bubble. resetHeaderOffset scrolls back
     * by it when the placeholder is already gone.
     */
    public int pendingScrollOffset;
    public boolean isAigcCard;
    public boolean showNotificationTip;
    /**
     * Last app bar offset seen. It lets the listener skip repeated callbacks with the same offset
     * and restore the blur margin when a pull scale is reset.
     */
    public int lastAppBarOffset;
    public ShareInfo shareInfo;

    /**
     * Listener registered with FGCDispatcher in registerManualStateListener and removed in
     * onDestroy.
     */
    public IFGCDispatcher.OnManualState manualStateListener;

    /**
     * "Deleting" dialog shown while the cloud is still removing the scenario (message 2) and
     * dismissed by messages 1 and 3 or when retries run out.
     */
    public CommonProcessingDialog processingDialog;

    public SceneDetailActivity() {
        FastLogger.info("DEEP_LINK SceneDetailActivity");
    }

    /**
     * Reports a change when the title, the type or the logo differs. Other fields, such as the
     * flows, are not compared. Example: the same title and type with a new logo gives true.
     * handleCreateBackResult stores the result in conditionChanged.
     */
    public static boolean isScenarioDetailChanged(ScenarioDetail originalDetail, ScenarioDetail newDetail) {
        if (!TextUtils.equals(originalDetail.getScenarioCard().getTitle(), newDetail.getScenarioCard().getTitle())) {
            return true;
        }
        if (!originalDetail.getScenarioCard().getType().equals(newDetail.getScenarioCard().getType())) {
            return true;
        }
        return !TextUtils.equals(originalDetail.getScenarioCard().getLogo(), newDetail.getScenarioCard().getLogo());
    }

    @Override
    public void setConfirmEnabled(boolean isDetailChanged) {
        confirmButton.setEnabled(isDetailChanged);
        if (isDetailChanged) {
            scenarioDetail = detailFragment.getScenarioDetail();
            confirmButton.setTag("confirm_save_tag");
            confirmButton.setText(getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH));
            confirmButton.setBackgroundResource(R.drawable.hiscenario_emphasize);
            ColorStateList textColors = getResources().getColorStateList(R.color.hwbutton_selector_text_emphasize_emui);
            confirmButton.setTextColor(textColors);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        FastLogger.info("DEEP_LINK onCreateImpl");
        super.onCreateImpl(savedInstanceState);
        // Portrait is locked only on a phone-style screen, meaning no overlay window, no pad and
        // no square screen. Those other screens keep free rotation, and onConfigurationChanged
        // recreates the page on every turn.
        if (!DensityUtils.activityInOverLayMode(this) && !DeviceInfoUtils.isPadEx() && !ScreenUtils.getInstance().isSquareScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The handler has to exist before the listeners, callbacks and lifecycle subscriptions
        // below can post to it.
        handler = new SceneDetailHandler();
        AppInitializer.init();
        setContentView(R.layout.hiscenario_activity_scenes_details);
        ScreenUtils.resetMap();
        ScreenUtils.getInstance().setStatusBarTransparent(this, true);

        // Sent to the detail fragment. When a bottom sheet opens, the bottom of its bubble is
        // taken as its top plus 40dp. If that point lies at or below the middle of the screen, the
        // content scrolls up by the difference. Example at 3x density: top 1050px becomes 1170px,
        // the middle is 1000px, so it scrolls 170px. onDismiss undoes the scroll through
        // resetHeaderOffset.
        DialogFragmentStateListener stateListener = new DialogFragmentStateListener() {

            private void scrollBack(int[] location, int midScreenHeightPx) {
                registerLayoutOffsetListener(location[1] - midScreenHeightPx);
            }

            @Override
            public void onDismiss(Fragment dialogFragment) {
                runOnUiThread(() -> resetHeaderOffset());
            }

            @Override
            public void onShow(BaseBottomSheetDialogFragment dialogFragment) {
                int[] tipViewPosition = dialogFragment.getBubbleLocationOnScreen();
                int midScreenHeightPx = mAutoScreenColumn.getHeightInPx() / 2;
                int topAddMarginBottom = tipViewPosition[1];
                tipViewPosition[1] = SizeUtils.dp2px(40.0F) + topAddMarginBottom;
                if (tipViewPosition[1] >= midScreenHeightPx) {
                    runOnUiThread(() -> scrollBack(tipViewPosition, midScreenHeightPx));
                }
            }
        };
        FindBugs.unused(stateListener);

        // A non-empty JSON in the saved state wins over the intent extra. mergeVoiceEvent parses
        // it, and a null result finishes the activity before any view is touched.
        SafeIntent intent = new SafeIntent(getIntent());
        // the scene json is long, so it is kept in a ViewModel as well as in the intent
        scenarioDetail = ScenarioDataUtil.mergeVoiceEvent(savedInstanceState != null
                && !TextUtils.isEmpty(savedInstanceState.getString("sceneJsonString"))
                ? savedInstanceState.getString("sceneJsonString")
                : intent.getStringExtra("sceneJsonString"));
        if (scenarioDetail == null) {
            FastLogger.warn("SceneDetailActivity impossible json data, will finish");
            finish();
            return;
        }
        // The ViewModel gets the JSON only once, on first creation. If "sceneJson_id" is set, the
        // JSON comes from the cache entry keyed by that id, which onEditMoreClick also writes.
        // Otherwise it comes from the inline extra. On recreation the ViewModel keeps what
        // onSaveInstanceState stored.
        DetailViewModel model = new ViewModelProvider(this).get(DetailViewModel.class);
        viewModel = model;
        if (model.getSceneJsonString() == null) {
            SafeIntent safeIntent = new SafeIntent(getIntent());
            String cardId = safeIntent.getStringExtra("sceneJson_id");
            if (TextUtils.isEmpty(cardId)) {
                model.setSceneJsonString(safeIntent.getStringExtra("sceneJsonString"));
            } else {
                model.setSceneJsonString(ScenarioCacheUtil.getDetailStrByCache(cardId));
            }
        }
        // On first launch the AIGC flag is derived from the card type. After recreation both flags
        // come from the saved bundle, with editable and non-AIGC as the defaults.
        if (savedInstanceState == null) {
            needEnableEditMore = intent.getBooleanExtra("needEnableEditMore", true);
            isAigcCard = scenarioDetail.getScenarioCard().getType().intValue() == CardType.AIGC.getValue();
        } else {
            needEnableEditMore = savedInstanceState.getBoolean("needEnableEditMore", true);
            isAigcCard = savedInstanceState.getBoolean("isAIGC", false);
        }
        sceneAuthorType = intent.getStringExtra("sceneAuthorType");
        fromPage = intent.getStringExtra("from");
        fromThemeListCard = intent.getStringExtra("fromThemeListCard");
        themeId = intent.getStringExtra("themeId");
        nameId = intent.getStringExtra("nameId");
        discoveryTabId = intent.getStringExtra("hiscenario_discovery_tab_id");
        discoveryTabName = intent.getStringExtra("hiscenario_discovery_tab_name");
        postId = intent.getStringExtra("postId");
        shareType = intent.getIntExtra("shareType", 0);
        fromMineSearch = intent.getBooleanExtra("fromMineSearch", false);
        cardRoomId = intent.getStringExtra("scene_card_roomid");
        processingDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_deleting));
        deleteRetryCount = 0;
        // The tip is enabled only when "showSettingTip" parses to exactly 1. Any other number, or
        // text that is not a number, leaves it off, and a missing or empty extra leaves the field
        // at its default false.
        String showNotification = intent.getStringExtra("showSettingTip");
        if (!TextUtils.isEmpty(showNotification)) {
            boolean showTip;
            try {
                showTip = Integer.parseInt(showNotification) == 1;
            } catch (NumberFormatException e) {
                FastLogger.error("NumberFormatException");
                showTip = false;
            }
            showNotificationTip = showTip;
        }

        descriptionView = findViewById(R.id.detail_ttv_desc);
        aigcIconView = findViewById(R.id.detail_iv_aigc);
        appBarLayout = findViewById(R.id.app_bar);
        loadingProgressBar = findViewById(R.id.hp_scene_detail_loadding);
        moreButton = findViewById(R.id.button_more);
        confirmButton = findViewById(R.id.button_confirm);
        backgroundImageView = findViewById(R.id.detail_theme_image_background);
        upperImageView = findViewById(R.id.detail_theme_image_upper);
        toolbar = findViewById(R.id.scene_toolbar);
        titleView = findViewById(R.id.gtv_title_view);
        titleView.getRightImageButton().setContentDescription(getString(R.string.hiscenario_more));
        titleView.getLeftImageButton().setContentDescription(getString(R.string.hisenario_author_dialog_back));
        scrollView = findViewById(R.id.nested_scroll_view);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        placeholderView = findViewById(R.id.view_place_holder);
        // A placeholder half the screen high gives the scroll view extra room, so a bubble in the
        // lower half can be scrolled up to the middle.
        placeholderView.getLayoutParams().height = mAutoScreenColumn.getHeightInPx() / 2;
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        addSceneArea = findViewById(R.id.add_scene_area);

        // The header height is 9/16 of the usable modal width, which is a 16:9 image. scaleFactor
        // = (96dp + h) / h − 1 = 96dp / h. Example: width 1080px gives h = 607. At 3x density 96dp
        // is 288px, so scaleFactor is about 0.474.
        int topHeight = mAutoScreenColumn.getUsableWidthForModal() * 9 / 16;
        scaleFactor = FloatUtil.add(FloatUtil.floatDiv(SizeUtils.dp2px(96.0F) + topHeight, topHeight), -1.0F);
        blurBaseMargin = mAutoScreenColumn.getUsableWidthForModal() * 9 / 16
                - (int) getResources().getDimension(R.dimen.hiscenario_corner_radius);
        blurView = findViewById(R.id.blurView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) FindBugs.cast(blurView.getLayoutParams());
        lp.setMargins(0, blurBaseMargin, 0, 0);
        int topHeightBasedOnWidth = mAutoScreenColumn.getUsableWidthForModal() * 9 / 16;

        // The description starts at the same edge as the title. On screens that are not normal,
        // the modal side margin is added as well.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FindBugs.cast(descriptionView.getLayoutParams());
        layoutParams.leftMargin += HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        if (!mAutoScreenColumn.isScreenNormal()) {
            layoutParams.leftMargin += mAutoScreenColumn.getLrMarginForModal();
        }

        backgroundImageView.getLayoutParams().height = topHeightBasedOnWidth;
        upperImageView.getLayoutParams().height = topHeightBasedOnWidth;
        appBarLayout.getLayoutParams().height = topHeightBasedOnWidth;
        CollapsingToolbarLayout.LayoutParams contentLayoutParams = (CollapsingToolbarLayout.LayoutParams) FindBugs.cast(findViewById(R.id.layout_header_content).getLayoutParams());
        CollapsingToolbarLayout.LayoutParams titleLParams = (CollapsingToolbarLayout.LayoutParams) FindBugs.cast(titleView.getLayoutParams());
        CollapsingToolbarLayout.LayoutParams toolbarLParams = (CollapsingToolbarLayout.LayoutParams) FindBugs.cast(toolbar.getLayoutParams());
        // the status bar is transparent, so the header content is pushed below it
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        titleLParams.topMargin += statusBarHeight;
        toolbarLParams.topMargin += statusBarHeight;
        contentLayoutParams.topMargin += statusBarHeight;
        titleLParams.leftMargin = HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        titleLParams.rightMargin = HorizontalPaddingUtil.getInstance().getRightEdgeWidth();

        // Screens that are not normal: each main area gets the same modal side margin, the header
        // image wraps its content, the bottom areas get an opaque color, and a 72dp alpha strip is
        // placed so that it ends exactly at the bottom of the header.
        if (!mAutoScreenColumn.isScreenNormal()) {
            int modLrMargin = mAutoScreenColumn.getLrMarginForModal();
            CoordinatorLayout.LayoutParams mainLayoutParams = (CoordinatorLayout.LayoutParams) FindBugs.cast(findViewById(R.id.overScrollLayout).getLayoutParams());
            mainLayoutParams.leftMargin = modLrMargin;
            mainLayoutParams.rightMargin = modLrMargin;

            CoordinatorLayout.LayoutParams bottomLayoutParams = (CoordinatorLayout.LayoutParams) FindBugs.cast(findViewById(R.id.bottom_button_area).getLayoutParams());
            bottomLayoutParams.leftMargin = modLrMargin;
            bottomLayoutParams.rightMargin = modLrMargin;

            CoordinatorLayout.LayoutParams addAreaLayoutParams = (CoordinatorLayout.LayoutParams) FindBugs.cast(findViewById(R.id.add_scene_area).getLayoutParams());
            addAreaLayoutParams.leftMargin = modLrMargin;
            addAreaLayoutParams.rightMargin = modLrMargin;

            CoordinatorLayout.LayoutParams flContainerLayoutParams = (CoordinatorLayout.LayoutParams) FindBugs.cast(findViewById(R.id.fl_container).getLayoutParams());
            flContainerLayoutParams.leftMargin = modLrMargin;
            flContainerLayoutParams.rightMargin = modLrMargin;

            lp = (RelativeLayout.LayoutParams) FindBugs.cast(findViewById(R.id.blurView).getLayoutParams());
            lp.leftMargin = modLrMargin;
            lp.rightMargin = modLrMargin;
            findViewById(R.id.detail_image_bg_layout).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            findViewById(R.id.add_scene_area).setBackgroundColor(getResources().getColor(R.color.hiscenario_no_blur_color_pad));
            findViewById(R.id.bottom_button_area).setBackgroundColor(getResources().getColor(R.color.hiscenario_no_blur_color_pad));
            findViewById(R.id.detail_theme_alpha_background).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lpAlphaLayout = (RelativeLayout.LayoutParams) FindBugs.cast(findViewById(R.id.detail_theme_alpha_background).getLayoutParams());
            lpAlphaLayout.topMargin = topHeightBasedOnWidth - SizeUtils.dp2px(72.0F);
            lpAlphaLayout.height = SizeUtils.dp2px(72.0F);
        }

        // initDetailViews needs the buttons, the views and viewModel set above, and it parses the
        // ViewModel JSON into scenarioDetail again. initScrollListeners needs appBarLayout,
        // overScrollLayout and scrollView.
        initDetailViews();
        initScrollListeners();
        // After recreation the fragment manager restores the old DetailShowFragment. commitNow
        // removes it synchronously, so it is gone before the new instance is added under the same
        // tag below.
        if (savedInstanceState != null) {
            Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(DetailShowFragment.class.getName());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (existingFragment != null) {
                transaction.remove(existingFragment).commitNow();
            }
        }

        fragmentManager = getSupportFragmentManager();
        // The new fragment gets the intent values as arguments, while the bubble scroll listener
        // is handed to it directly. commitAllowingStateLoss lets the commit go through even if
        // state has already been saved.
        detailFragment = new DetailShowFragment();
        detailFragment.stateListener = stateListener;
        Bundle bundle = new Bundle();
        bundle.putString("sceneAuthorType", sceneAuthorType);
        bundle.putString("fromThemeListCard", fromThemeListCard);
        bundle.putString("from", fromPage);
        bundle.putString("themeId", themeId);
        bundle.putString("nameId", nameId);
        bundle.putString("hiscenario_discovery_tab_id", discoveryTabId);
        bundle.putString("hiscenario_discovery_tab_name", discoveryTabName);
        bundle.putInt("shareType", shareType);
        bundle.putString("postId", postId);
        detailFragment.setArguments(bundle);

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.flt_action, detailFragment, DetailShowFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();

        // For a card received through a share deep link the more menu is hidden, and the back
        // arrow asks whether to abandon the received card instead of going back.
        if ("fromCardShareDeepLink".equals(fromPage)) {
            titleView.getRightImageButton().setVisibility(View.GONE);
            titleView.getLeftImageButton().setOnClickListener(view -> showAbandonReceiveDialog());
        } else {
            titleView.getRightImageButton().setContentDescription(getString(R.string.hiscenario_more));
            titleView.getRightImageButton().setOnClickListener(this::showMorePopupMenu);
            titleView.getLeftImageButton().setOnClickListener(this::detailToolbarBack);
        }
        // On the assistant host the notification tip is suppressed unless the host's meta-data
        // declares ongoing status support.
        if (AppUtils.isVassistant() && !Boolean.parseBoolean(AppUtils.getMetaDataValue(this,
                "com.huawei.hilink.framework", "is_support_OngoingStatus"))) {
            showNotificationTip = false;
        }
        // The share button is set up after the title listeners above, so for authored cards its
        // click handler replaces the more-menu handler on the right button.
        setupShareButton();
        // The popup menu is built once, and its items depend on scenarioDetail at this moment, for
        // example whether Settings appears.
        morePopup = new HwPopupWindow(HwPopupWindow.buildDetailContentView(this));
        addPopupMenuItems(morePopup.addMenuItems());
        morePopup.initDetailPopup();
        AddECAHelper.getInstance().initCapabilityInfos(0, new CapabilityInitCallback(this));

        // An NFC entry disables and hides both right title buttons, which overrides what
        // setupShareButton did just before.
        if ("SmartHome-NFC".equals(fromPage)) {
            titleView.getRightImageButton().setEnabled(false);
            titleView.getRightImageButtonSecondToLast().setEnabled(false);
            titleView.getRightImageButton().setVisibility(View.INVISIBLE);
            titleView.getRightImageButtonSecondToLast().setVisibility(View.INVISIBLE);
        }

        View bottomButtonArea = this.findViewById(R.id.bottom_button_area);
        int smallMargin = mAutoScreenColumn.getCardLRMargin();
        bottomButtonArea.setPadding(smallMargin, SizeUtils.dp2px(24.0F), smallMargin, SizeUtils.dp2px(24.0F));
        View addButtonArea = this.findViewById(R.id.add_scene_area);
        View aigcRunArea = this.findViewById(R.id.aigc_run_area);
        // Three bottom layouts. An AIGC card shows only the run area and gets a 180px bottom
        // margin on the scroll view. An own card (null sceneAuthorType) shows the run/save bar.
        // Any other card shows the add-scene area and hides the placeholder.
        if (isAigcCard) {
            bottomButtonArea.setVisibility(View.GONE);
            addButtonArea.setVisibility(View.GONE);
            aigcRunArea.setVisibility(View.VISIBLE);
            aigcIconView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams scrollViewLayoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            scrollViewLayoutParams.bottomMargin = 180;
            scrollView.setLayoutParams(scrollViewLayoutParams);
        } else {
            if (sceneAuthorType == null) {
                bottomButtonArea.setVisibility(View.VISIBLE);
                addButtonArea.setVisibility(View.GONE);
                aigcRunArea.setVisibility(View.GONE);
            } else {
                placeholderView.setVisibility(View.GONE);
                bottomButtonArea.setVisibility(View.GONE);
                addButtonArea.setVisibility(View.VISIBLE);
                addButtonArea.setOnClickListener(null);
            }
            aigcRunArea.setVisibility(View.GONE);
            aigcIconView.setVisibility(View.GONE);
        }

        HwButton scenarioAddButton = this.findViewById(R.id.marketPageAddScene);
        scenarioAddButton.setOnClickListener(new AddSceneClickListener(this));

        HwButton scenarioTryButton = this.findViewById(R.id.market_page_try);
        findViewById(R.id.market_page_try).setOnClickListener(new TryClickListener(this, scenarioTryButton));

        HwButton aigcRunButton = this.findViewById(R.id.aigc_run_btn);
        aigcRunButton.setOnClickListener(new AigcRunClickListener(this));
        FastLogger.info("DEEP_LINK onCreateImpl end");

        // Mock-click scenarios keep the edit button disabled. Their voice commands are stored here
        // for the updateVoiceCommand calls made when they are saved.
        isMockClickScenario = VoiceSceneHelper.isMockClickScenario(scenarioDetail);
        if (isMockClickScenario) {
            simulatedVoiceCommands = VoiceSceneHelper.findSimulatedClickVoiceCommands(scenarioDetail);
            moreButton.setEnabled(false);
            moreButton.setAlpha(0.38f);
        }

        // Besides registering the broadcast listener, this reads the initial executeStatus from
        // the intent. onResumeImpl relies on that value.
        registerManualStateListener(intent);

        subscribeLifeCycleEvents();

        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1011);
    }

    /**
     * Each subscription is bound to this activity through LifeCycleBus. A save reset restores the
     * button for the card type. A status query expects a Map holding "scenarioId". A hotline code
     * is an Integer and shows a dialog only while the page is started. A create-page result goes
     * to handleCreateBackResult.
     */
    public final void subscribeLifeCycleEvents() {
        LifeCycleBus.getInstance().subscribe(this, "SCENE_SAVE_BUTTON_RESET",
                message -> updateConfirmButtonForType(scenarioDetail.getScenarioCard().getType().intValue()));
        LifeCycleBus.getInstance().subscribe(this, "SCENARIO_CARD_EXEC_STATUS_QUERY",
                message -> refreshCardStatus((String) ((Map<?, ?>) FindBugs.cast(message)).get("scenarioId")));
        LifeCycleBus.getInstance().subscribe(this, "HOTLINE_CODE", message -> {
            int errCode = (Integer) FindBugs.cast(message);
            // only show the dialog while the page is at least started
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            HotLineServiceHelper.showHotLineDialog(this, errCode, getSupportFragmentManager());
        });
        LifeCycleBus.getInstance().subscribe(this, "hiscenario_scene_create_back", this::handleCreateBackResult);
    }

    /**
     * Applies the edited scenario returned by the create page as an Intent. If the JSON cannot be
     * parsed, an IllegalStateException is thrown. The header title, description and background are
     * refreshed. With "from_scenedetail_result_save" set, only the fragment is refreshed and FGC
     * is updated. Otherwise the fragment runs its full local save sequence.
     */
    public final void handleCreateBackResult(Object message) {
        Intent intent = (Intent) FindBugs.cast(message);
        SafeIntent safeIntent = new SafeIntent(intent);
        viewModel.setSceneJsonString(safeIntent.getStringExtra("sceneJson"));
        fromPage = safeIntent.getStringExtra("from");
        try {
            ScenarioDetail updatedScenarioDetail = GsonUtils.fromJson(viewModel.getSceneJsonString(), ScenarioDetail.class);
            // The change flag is computed from the old card before scenarioDetail is replaced
            // below.
            boolean isChanged = isScenarioDetailChanged(scenarioDetail, updatedScenarioDetail);
            detailFragment.detailLogic.conditionChanged = isChanged;
            this.scenarioDetail = updatedScenarioDetail;
            String uploadRecordJsonStr = safeIntent.getStringExtra("extra_upload_record");
            // Upload records are merged into the fragment's logic only when at least one is
            // present. uploadPending then stops the plain "saved" toast below.
            if (!TextUtils.isEmpty(uploadRecordJsonStr)) {
                Map<String, UploadFile> uploadRecord = (Map<String, UploadFile>) GsonUtils.fromJson(uploadRecordJsonStr,
                        TypeToken.getParameterized(Map.class, String.class, UploadFile.class).getType());
                if (!uploadRecord.isEmpty()) {
                    DetailShowFragment fragment = detailFragment;
                    fragment.detailLogic.uploadRecords.putAll(uploadRecord);
                    fragment.uploadPending = true;
                }
            }
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        collapsingToolbar.setTitle(scenarioDetail.getScenarioCard().getTitle());
        descriptionView.setText(scenarioDetail.getScenarioCard().getDescription());
        // The card's background value is either an HTTPS image URL, loaded with a placeholder, or
        // a key that ImageResourceUtils maps to a bundled drawable.
        String logo = scenarioDetail.getScenarioCard().getBackgroundColor();
        if (logo != null && UrlUtil.isHttpsUrl(logo)) {
            GlideUtils.loadWithPlaceholder(logo, backgroundImageView,
                    R.drawable.hiscenario_ic_discovery_placeholder_full, new DetailBackgroundLoadListener(this));
        } else {
            backgroundImageView.setImageResource(imageResourceUtils.getBackgroundRes(logo));
        }
        // Result already saved on the create page: the fragment is refreshed and pushed to FGC
        // with updateScenarioToFgc(false), and finishCallback is cleared first so the update does
        // not finish the page.
        if (safeIntent.getBooleanExtra("from_scenedetail_result_save", false)) {
            SceneFragmentHelper.onlyVoiceControlScene(scenarioDetail);
            DetailLogic detailLogic = detailFragment.detailLogic;
            detailLogic.scenarioDetail = scenarioDetail;
            Fragment logicFragment = detailLogic.fragment;
            if (logicFragment != null) {
                FragmentActivity activity = logicFragment.getActivity();
                if (activity instanceof SceneDetailCallback) {
                    ((SceneDetailCallback) activity).refreshDetail();
                }
            }
            detailFragment.detailLogic.refreshData();
            detailFragment.notifyDataSetChanged();
            if (detailFragment != null) {
                detailFragment.finishCallback = null;
                detailFragment.detailLogic.updateScenarioToFgc(false);
            }
        } else {
            DetailLogic detailLogic = detailFragment.detailLogic;
            detailLogic.scenarioDetail = scenarioDetail;
            Fragment logicFragment = detailLogic.fragment;
            if (logicFragment != null) {
                FragmentActivity activity = logicFragment.getActivity();
                if (activity instanceof SceneDetailCallback) {
                    ((SceneDetailCallback) activity).refreshDetail();
                }
            }
            detailFragment.detailLogic.refreshData();
            detailFragment.notifyDataSetChanged();

            DetailShowFragment fragment = detailFragment;
            ScenarioDetail savedDetail = scenarioDetail;
            if (savedDetail == null) {
                FastLogger.info("scenarioDetail is null");
            } else {
                fragment.detailLogic.conditionChanged = false;
                String sceneJson = GsonUtils.toJson(savedDetail);
                DetailLogic savedLogic = fragment.detailLogic;
                savedLogic.sceneJson = sceneJson;
                savedLogic.scenarioDetail = savedDetail;
                Fragment savedLogicFragment = savedLogic.fragment;
                if (savedLogicFragment != null) {
                    FragmentActivity activity = savedLogicFragment.getActivity();
                    if (activity instanceof SceneDetailCallback) {
                        ((SceneDetailCallback) activity).refreshDetail();
                    }
                }
                DetailLogic holderLogic = fragment.detailLogic;
                ArrayList actionItems = holderLogic.actionItems;
                ActionListHolder actionListHolder = holderLogic.actionListHolder;
                if (actionListHolder != null && actionItems != null) {
                    actionListHolder.actions = actionItems;
                    actionListHolder.scenarioDetail = savedDetail;
                }
                DetailBackCallback finishCallback = fragment.finishCallback;
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
                // The Message only serves as a holder for the card id. It is never sent.
                Message cardIdMessage = Message.obtain();
                cardIdMessage.obj = savedDetail.getScenarioCard().getScenarioCardId();
                String scenarioId = (String) FindBugs.nonNullCast(cardIdMessage.obj);
                fragment.detailLogic.refreshCard(scenarioId);
                // An activity that implements DetailSaveListener takes over the notification.
                // Otherwise a "saved" toast appears unless an upload is still pending.
                if (fragment.requireActivity() instanceof DetailSaveListener) {
                    ((DetailSaveListener) FindBugs.cast(fragment.requireActivity())).onDetailSaved();
                } else if (!fragment.uploadPending) {
                    ToastHelper.showToast(R.string.hiscenario_detail_save_success_toast_change);
                }
                DetailLogic enableLogic = fragment.detailLogic;
                if (enableLogic == null) {
                    FastLogger.error("notifySceneDetailSaveEnable exception: detailLogic is null");
                } else {
                    enableLogic.notifySaveEnable(false);
                }
            }
        }
    }

    /**
     * Opens the manual or auto create page for the fragment's current scenario and turns the
     * confirm button into the save button first. The JSON travels through ScenarioCacheUtil under
     * the card id, which matches the "sceneJson_id" lookup in onCreateImpl. The edited result
     * comes back on the "hiscenario_scene_create_back" bus event.
     */
    public final void onEditMoreClick(View view) {
        if (hasScenarioCard()) {
            reportClickEvent("click_edit_more_scenario", "page_mine_carddetail_scenario", scenarioDetail.getScenarioCard().getScenarioCardId());
        }
        setConfirmEnabled(true);
        confirmButton.setBackgroundResource(R.drawable.hiscenario_emphasize);
        ColorStateList textColors = getResources().getColorStateList(R.color.hwbutton_selector_text_emphasize_emui);
        confirmButton.setTextColor(textColors);
        confirmButton.setText(getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH));
        ScenarioDetail newScenarioDetail = detailFragment.getScenarioDetail();
        String sceneJsonString = GsonUtils.toJson(newScenarioDetail);

        final Intent intent = newScenarioDetail.getScenarioCard().getType().intValue() == ScenarioCard.CardType.MANUAL.value()
                ? new Intent(SceneDetailActivity.this, ManualCreateActivity.class)
                : new Intent(SceneDetailActivity.this, AutoCreateActivity.class);
        // The source stays "SmartHome-NFC", with the preselect flag, only for an NFC entry. Every
        // other entry reports "scenarioDetail".
        String fromSource = "SmartHome-NFC";
        if ("SmartHome-NFC".equals(fromPage)) {
            intent.putExtra("isPreSelected", true);
        } else {
            fromSource = "scenarioDetail";
        }
        if (AbTestConfig.isAbTest) {
            intent.putExtra("cardRoomId", cardRoomId);
        }
        String cardId = detailFragment.getScenarioDetail().getScenarioCard().getScenarioCardId();
        intent.putExtra("sceneJson_id", cardId);
        intent.putExtra("fromMineSearch", fromMineSearch);
        ScenarioCacheUtil.cacheCreateDetail(cardId, sceneJsonString);
        IntentJumpUtil.jumpForResult(SceneDetailActivity.this, fromSource, intent, 100, false);
    }

    /**
     * The dispatcher is queried on a background thread. A card that is still running leaves the UI
     * untouched. A stopped card, or a missing or empty status map, resets the UI on the main
     * thread if the activity is still alive: own cards get the run button back unless a save is
     * pending, and other cards end the try UI.
     */
    public final void refreshCardStatus(String scenarioId) {
        FastLogger.info("receive card status refresh request, will refresh card status");
        final String[] scenarioIdStr = {scenarioId};

        AsyncTask.execute(() -> {
            Map<String, Boolean> map = FGCUtils.INSTANCE.queryBatchStatus(scenarioIdStr);
            if (map != null && map.size() != 0 && map.get(scenarioIdStr[0]) != null) {
                final ExecuteStatus result = map.get(scenarioIdStr[0]) ? ExecuteStatus.RUNNING : ExecuteStatus.INITIAL;
                boolean isRunning = result == ExecuteStatus.RUNNING;
                FastLogger.info("card status refresh status: ".concat(isRunning ? "running" : "stopped"));
                if (isRunning) {
                    return;
                }
            } else {
                FastLogger.info("card status refresh status: stopped");
            }
            HiScenario.INSTANCE.runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                String curConfirmTag = (String) FindBugs.cast(confirmButton.getTag());
                if (sceneAuthorType == null) {
                    // a pending save keeps the save button
                    if (Objects.equals(curConfirmTag, "confirm_save_tag")) {
                        return;
                    }
                    showRunButton();
                } else {
                    TryExecuteUtils.stopTryExecuteUi(addSceneArea, detailFragment);
                }
            });
        });
    }

    /**
     * Dismisses a share sheet that is still visible and disables this button until
     * SceneDetailHandler gets any message other than 22, at which point both right buttons are
     * enabled again.
     */
    public final void onShareSecondToLastClick(View view) {
        if (shareFragment != null && shareFragment.isAdded() && !shareFragment.isHidden()) {
            shareFragment.dismiss();
        }
        titleView.getRightImageButtonSecondToLast().setEnabled(false);
        shareScenario();
    }

    public final void onShareClick(View view) {
        if (shareFragment != null && shareFragment.isAdded() && !shareFragment.isHidden()) {
            shareFragment.dismiss();
        }
        titleView.getRightImageButton().setEnabled(false);
        shareScenario();
    }

    /**
     * The description and the AIGC icon are shown only while the app bar is fully expanded (offset
     * 0). Any pull scale left over is reset to 1 before the blur follows the new offset.
     * Overscroll drives updateHeaderScale, and scrolling the content resets the scale. When the
     * scrim shows, the toolbar gets a right margin of twice the header button size.
     */
    public final void initScrollListeners() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            if (lastAppBarOffset == verticalOffset) {
                return;
            }
            if (verticalOffset == 0) {
                if (descriptionView.getVisibility() != View.VISIBLE) {
                    descriptionView.setVisibility(View.VISIBLE);
                }
                if (isAigcCard && aigcIconView.getVisibility() != View.VISIBLE) {
                    aigcIconView.setVisibility(View.VISIBLE);
                }
            } else {
                if (descriptionView.getVisibility() != View.GONE) {
                    descriptionView.setVisibility(View.GONE);
                }
                if (isAigcCard && aigcIconView.getVisibility() != View.GONE) {
                    aigcIconView.setVisibility(View.GONE);
                }
            }
            if (!FloatUtil.equalFloat(1.0F, backgroundImageView.getScaleX())) {
                backgroundImageView.setScaleX(1.0F);
                backgroundImageView.setScaleY(1.0F);
                upperImageView.setScaleX(1.0F);
                upperImageView.setScaleY(1.0F);
                updateBlurMargin(lastAppBarOffset);
            }
            lastAppBarOffset = verticalOffset;
            updateBlurMargin(verticalOffset);
        });
        overScrollLayout.setVerticalScrollListener(this::updateHeaderScale);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!FloatUtil.equalFloat(1.0F, backgroundImageView.getScaleX())) {
                backgroundImageView.setScaleX(1.0F);
                backgroundImageView.setScaleY(1.0F);
                upperImageView.setScaleX(1.0F);
                upperImageView.setScaleY(1.0F);
                updateBlurMargin(lastAppBarOffset);
            }
        });
        collapsingToolbar.setOnScrimChangeListener(shown -> ((CollapsingToolbarLayout.LayoutParams) FindBugs.cast(toolbar.getLayoutParams())).rightMargin = shown
                ? (int) (getResources().getDimension(R.dimen.hiscenario_dialog_header_ib_confirm) * 2.0F) : 0);
    }

    /**
     * Authored cards put share in the right slot, replacing the more menu, except on the assistant
     * host or a share deep link, where that slot is hidden. Own cards show share in the
     * second-to-last slot only when they have a template id and are neither on the assistant host
     * nor from a deep link.
     */
    public final void setupShareButton() {
        if (sceneAuthorType != null) {
            if (!AppUtils.isVassistant() && !"fromCardShareDeepLink".equals(fromPage)) {
                titleView.setRightDrawable(R.drawable.hiscenario_layer_drawable_share_white);
                AccessibilityAdapter.setBtnWithActionForAccessibility(titleView.getRightImageButton(),
                        titleView.getRightImageButton().getResources().getString(R.string.hiscenario_share));
                titleView.getRightImageButton().setOnClickListener(this::onShareClick);
            } else {
                titleView.getRightImageButton().setEnabled(false);
                titleView.getRightImageButton().setVisibility(View.INVISIBLE);
            }
        } else if (!AppUtils.isVassistant()) {
            if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
                if ("fromCardShareDeepLink".equals(fromPage)) {
                    return;
                }
                if (TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
                    return;
                }
                titleView.getRightImageButtonSecondToLast().setVisibility(View.VISIBLE);
                titleView.setRightSecondToLastDrawable(R.drawable.hiscenario_layer_drawable_share_white);
                titleView.getRightImageButtonSecondToLast().setContentDescription(getString(R.string.hiscenario_share));
                titleView.getRightImageButtonSecondToLast().setOnClickListener(this::onShareSecondToLastClick);
            }
        }
    }

    /**
     * The button starts as save with the "confirm_save_tag" tag. If the ViewModel JSON parses and
     * has a card, the title, description, button type, title layout and background are applied. A
     * parse failure is only logged and leaves the default views. A deep-link entry then turns the
     * two buttons into cancel and receive.
     */
    public final void initDetailViews() {
        moreButton.setText(getString(R.string.hiscenario_detail_button_edit));
        confirmButton.setText(getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH));
        confirmButton.setBackgroundResource(R.drawable.hiscenario_emphasize);
        ColorStateList textColors = getResources().getColorStateList(R.color.hwbutton_selector_text_emphasize_emui);
        confirmButton.setTextColor(textColors);

        confirmButton.setOnClickListener(this::onConfirmButtonClick);
        moreButton.setOnClickListener(this::onEditMoreClick);
        confirmButton.setTag("confirm_save_tag");
        if (!needEnableEditMore) {
            moreButton.setEnabled(false);
            moreButton.setAlpha(0.38f);
        }

        if (!TextUtils.isEmpty(viewModel.getSceneJsonString())) {
            try {
                int topHeight = mAutoScreenColumn.getUsableWidthForModal() * 9 / 16;
                scenarioDetail = GsonUtils.fromJson(viewModel.getSceneJsonString(), ScenarioDetail.class);
                if (hasScenarioCard()) {
                    // In right-to-left locales the collapsed and expanded titles are anchored to
                    // the end.
                    boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
                    if (isRtl) {
                        collapsingToolbar.setCollapsedTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        collapsingToolbar.setExpandedTitleGravity(Gravity.END | Gravity.TOP);
                    }
                    collapsingToolbar.setTitle(scenarioDetail.getScenarioCard().getTitle());

                    int lrMargin = mAutoScreenColumn.getCardLRMargin();
                    int startPadding = SizeUtils.dp2px(12.0F) + lrMargin;
                    if (!mAutoScreenColumn.isScreenNormal()) {
                        startPadding += mAutoScreenColumn.getLrMarginForModal();
                    }

                    // expanded title top: centered between toolbar and header bottom, shifted up by half the aigc area
                    int statusbarHeight = ScreenUtils.getInstance().getStatusBarHeight();
                    int toolbarBottom = SizeUtils.dp2px(56.0F) + statusbarHeight;
                    int aigcAreaHeight = SizeUtils.dp2px(39.0F);
                    int actualExpandedTop = (topHeight - toolbarBottom - SizeUtils.dp2px(43.0F)) / 2 + toolbarBottom
                            - ScreenUtils.getInstance().getStatusBarHeight() - aigcAreaHeight / 2;

                    // Larger fonts move the title up. From scale 1.75 upward the shift is the full
                    // 25dp. Below that it drops by 4/3 of the base per 1.0 of scale, so at 3x
                    // density a scale of 1.45 gives 75 − 30 = 45px. A scale of exactly 1 gives 0.
                    float bigFontScale = AppUtils.getBigFontScale();
                    int fontOffset;
                    if (FloatUtil.equalFloat(bigFontScale, 1.0F)) {
                        fontOffset = 0;
                    } else {
                        fontOffset = SizeUtils.dp2px(25.0F);
                        if (bigFontScale < 1.75f) {
                            float baseOffset = fontOffset;
                            fontOffset = (int) (baseOffset - (1.75F - bigFontScale) * 100.0F * baseOffset / 75.0F);
                        }
                    }
                    collapsingToolbar.setExpandedTitleMargin(startPadding, actualExpandedTop - fontOffset, 0, 0);
                    descriptionView.setText(scenarioDetail.getScenarioCard().getDescription());

                    updateConfirmButtonForType(scenarioDetail.getScenarioCard().getType().intValue());
                    adjustTitleLayout();
                    imageResourceUtils = new ImageResourceUtils(this);
                    String logo = scenarioDetail.getScenarioCard().getBackgroundColor();
                    if (logo != null && UrlUtil.isHttpsUrl(logo)) {
                        GlideUtils.loadWithPlaceholder(logo, backgroundImageView,
                                R.drawable.hiscenario_ic_discovery_placeholder_full, new DetailBackgroundLoadListener(this));
                    } else {
                        backgroundImageView.setImageResource(imageResourceUtils.getBackgroundRes(logo));
                    }
                    // One specific template id keeps the edit button disabled.
                    if ("999880366643200000".equals(scenarioDetail.getScenarioCard().getTemplateId())) {
                        moreButton.setEnabled(false);
                        moreButton.setAlpha(0.38f);
                    }
                }
            } catch (GsonUtilException e) {
                FastLogger.error("Failed to init data");
            }
        }

        // For a received share, the left button cancels through the abandon dialog and the right
        // button receives the scenario.
        if ("fromCardShareDeepLink".equals(fromPage)) {
            moreButton.setText(getString(R.string.hiscenario_cancel));
            confirmButton.setText(getString(R.string.hiscenario_confirm_receive));
            confirmButton.setEnabled(true);
            confirmButton.setOnClickListener(this::onDetailPageClick);
            moreButton.setOnClickListener(this::onAbandonReceiveClick);
            confirmButton.setTag("confirm_save_tag");
        }
    }

    /**
     * Receives the shared scenario through the fragment's logic. Nothing happens if the fragment
     * is already gone.
     */
    public final void onDetailPageClick(View view) {
        DetailShowFragment detailFragment = this.detailFragment;
        if (detailFragment == null) {
            return;
        }
        detailFragment.detailLogic.receiveScenario(false);
    }

    public final void onAbandonReceiveClick(View view) {
        showAbandonReceiveDialog();
    }

    /**
     * Needs FGC privacy consent. It disables the save button, leaves edit mode, syncs the scenario
     * with notifyDetailSaved, which uses updateScenarioToFgc(false), and records analytics fields.
     */
    public void saveConfirm(View view) {
        if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(this)) {
            return;
        }
        if (detailFragment == null) {
            return;
        }
        setConfirmEnabled(false);
        DetailLogic detailLogic = detailFragment.detailLogic;
        // Only while editing: the save state is reported, an EditStateListener host gets
        // hasChanges(), edit mode ends, and the action list is locked.
        if (detailLogic.editing) {
            detailLogic.notifySaveEnable(true);
            Fragment logicFragment = detailLogic.fragment;
            if (logicFragment != null) {
                FragmentActivity activity = logicFragment.getActivity();
                if (detailLogic.editCallback != null && activity instanceof EditStateListener) {
                    ((EditStateListener) FindBugs.cast(activity)).onEditStateChanged(detailLogic.hasChanges());
                }
            }
            detailLogic.setEditMode(false);
            if (detailFragment != null) {
                HwRecyclerView actionList = findViewById(R.id.rcv_action);
                ActionListUtil.setEditable(actionList, false);
            }
        }
        notifyDetailSaved();
        BiUtils.addToDottingContent("page_mine_carddetail_scenario", "page_mine_carddetail_scenario");
        BiUtils.addToDottingContent("from", BiUtils.getLastPageIdFromMap(fromPage, ""));
        if (!TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
            BiUtils.addToDottingContent("template_id", scenarioDetail.getScenarioCard().getTemplateId());
        }
    }

    /**
     * Same editing exit as saveConfirm but without the privacy check. Mock-click scenarios update
     * their voice commands, and all others call updateScenarioToFgc(true), the only call site
     * shown that passes true. The analytics also record the search origin and, for templated
     * cards, the template name.
     */
    public final void saveScenario() {
        if (detailFragment == null) {
            return;
        }
        setConfirmEnabled(false);
        DetailLogic detailLogic = detailFragment.detailLogic;
        if (detailLogic.editing) {
            detailLogic.notifySaveEnable(true);
            Fragment logicFragment = detailLogic.fragment;
            if (logicFragment != null) {
                FragmentActivity activity = logicFragment.getActivity();
                if (detailLogic.editCallback != null && activity instanceof EditStateListener) {
                    ((EditStateListener) FindBugs.cast(activity)).onEditStateChanged(detailLogic.hasChanges());
                }
            }
            detailLogic.setEditMode(false);
            if (detailFragment != null) {
                HwRecyclerView actionList = findViewById(R.id.rcv_action);
                ActionListUtil.setEditable(actionList, false);
            }
        }
        if (isMockClickScenario) {
            VoiceSceneHelper.updateVoiceCommand(simulatedVoiceCommands, detailFragment.getScenarioDetail(),
                    new UpdateVoiceInfoCallback(this));
        } else {
            if (detailFragment != null) {
                detailFragment.finishCallback = null;
                detailFragment.detailLogic.updateScenarioToFgc(true);
            }
        }
        BiUtils.addToDottingContent("page_mine_carddetail_scenario", "page_mine_carddetail_scenario");
        BiUtils.addToDottingContent("from", BiUtils.getLastPageIdFromMap(fromPage, ""));
        BiUtils.addToDottingContent("from_search", String.valueOf(fromMineSearch));
        if (!TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
            BiUtils.addToDottingContent("template_name", scenarioDetail.getScenarioCard().getTitle());
            BiUtils.addToDottingContent("template_id", scenarioDetail.getScenarioCard().getTemplateId());
        }
    }

    public void detailToolbarBack(View view) {
        onBackPressed();
    }

    @Override
    public String getPageId() {
        return "page_scene_detail_scenario";
    }

    @Override
    public String getLastPageId() {
        // A missing source page is reported as an empty string.
        return TextUtils.isEmpty(fromPage) ? "" : fromPage;
    }

    @Override
    public final String getContent() {
        // The key is "template_id", but the value is the card id.
        JsonObject eventParam = new JsonObject();
        eventParam.addProperty("template_id", scenarioDetail.getScenarioCard().getScenarioCardId());
        return eventParam.toString();
    }

    @Override
    public final void resetConfirmButton(boolean reset) {
        if (scenarioDetail.getScenarioCard().getType().intValue() == 3 && !isTryExecutable()) {
            return;
        }
        if (reset && !confirmButton.getTag().equals("confirm_stop_tag")) {
            updateConfirmButtonForType(scenarioDetail.getScenarioCard().getType().intValue());
        }
        confirmButton.setEnabled(true);
    }

    /**
     * Needs FGC privacy consent and a card. Cards whose type is neither 0 nor 1 and that cannot be
     * tried are always saved, whatever the tag says. Otherwise the confirm tag chooses run, stop
     * or save.
     */
    public void onConfirmButtonClick(View view) {
        FGCUtils fgcUtils = FGCUtils.INSTANCE;
        if (!fgcUtils.checkFgcPrivacyEnable(this)) {
            return;
        }
        if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null) {
            return;
        }

        int cardType = scenarioDetail.getScenarioCard().getType().intValue();
        if (cardType != 0 && cardType != 1 && !isTryExecutable()) {
            saveScenario();
            return;
        }
        String confirmTag = (String) FindBugs.cast(confirmButton.getTag());
        switch (confirmTag) {
            case "confirm_run_tag": {
                // Try mode runs the flows one after another through executeFlow. A normal run
                // needs an effectiveness result of 0 or 1 and a manual VA, and the VA id is then
                // polled until it is deployed.
                if (isTryExecutable()) {
                    executeFlow();
                    break;
                }
                int ret = EAValidationHelper.getEventActionEffectiveness(scenarioDetail, true);
                VirtualAppBrief manualVa = ScenarioOperUtil.getManualVa(scenarioDetail);
                if (ret != 0 && ret != 1) {
                    ToastHelper.showToast(R.string.hiscenario_can_not_execute_please_again_edit_va);
                    break;
                }
                if (manualVa == null) {
                    ToastHelper.showToast(R.string.hiscenario_can_not_execute_please_again_edit_va);
                    break;
                }
                FastLogger.info("executionScenario deploy start");
                String scenarioVirtualId = manualVa.getId();
                setExecutingState(true);
                deployAndExecute(0, scenarioVirtualId);
                if (hasScenarioCard()) {
                    reportClickEvent("click_execute_scenario", "page_mine_carddetail_scenario",
                            scenarioDetail.getScenarioCard().getScenarioCardId());
                }
                break;
            }
            // Stop gives the run/try button back at once and clears deployWaitAllowed so that a
            // pending deployAndExecute stops polling. The scenario-model version stops by card id
            // alone, and other versions also pass the VA ids.
            case "confirm_stop_tag":
                loadingProgressBar.setVisibility(View.GONE);
                deployWaitAllowed = false;
                FastLogger.info("executionStopScenario start");
                if (isTryExecutable()) {
                    confirmButton.setText(R.string.hiscenario_create_item_action_pop_try);
                } else {
                    confirmButton.setText(R.string.hiscenario_execute);
                }
                confirmButton.setBackgroundResource(R.drawable.hwbutton_default_emui);
                confirmButton.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
                confirmButton.setEnabled(true);
                setActionButtonsEnabled(true);
                confirmButton.setTag("confirm_run_tag");
                if (detailFragment != null) {
                    detailFragment.setProcessing(true);
                }
                if (hasScenarioCard()) {
                    reportClickEvent("click_stop_execute_scenario", "page_mine_carddetail_scenario",
                            scenarioDetail.getScenarioCard().getScenarioCardId());
                    if (FgcModel.isScenarioModel(scenarioDetail.getCardVersion())) {
                        FastLogger.info("isScenarioModel cardVersion is 0");
                        fgcUtils.stopExecuting(scenarioDetail.getScenarioCard().getScenarioCardId());
                        break;
                    }
                    FastLogger.info("isScenarioModel cardVersion is 2");
                    fgcUtils.stopExecuting(scenarioDetail.getScenarioCard().getScenarioCardId(), scenarioDetail.getVaIds());
                }
                break;
            case "confirm_save_tag":
                saveScenario();
                break;
            default:
                FindBugs.nop();
                break;
        }
    }

    /**
     * Does nothing without flows and shows a toast when no flow is effective. It starts at flow 0,
     * and the handler chains the following flows on success results.
     */
    public final void executeFlow() {
        if (scenarioDetail == null) {
            return;
        }
        List<ScenarioInfo> flowList = scenarioDetail.getFlow();
        if (CollectionUtils.isEmpty(flowList)) {
            return;
        }
        if (StreamX.stream(flowList).allMatch(f -> !EAValidationHelper.isFlowEffective(f, scenarioDetail))) {
            ToastHelper.showToast(R.string.hiscenario_can_not_execute_please_again_edit_va);
            return;
        }
        flowIndex = 0;
        runNextFlowStep();
    }

    /**
     * Deploys and executes the next effective flow, starting from {@code flowIndex}.
     *
     * @return whether a flow was started
     */
    public final boolean runNextFlowStep() {
        ScenarioInfo flowToDeploy = null;
        if (scenarioDetail != null) {
            List<ScenarioInfo> flowList = scenarioDetail.getFlow();
            if (!CollectionUtils.isEmpty(flowList) && flowIndex < flowList.size()) {
                for (int i = flowIndex; i < flowList.size(); i++) {
                    ScenarioInfo flow = flowList.get(i);
                    if (EAValidationHelper.isFlowEffective(flow, scenarioDetail)) {
                        flowToDeploy = flow;
                        flowIndex = i + 1;
                        FastLogger.info("tryrun going to running flow{} ...", Integer.valueOf(i));
                        break;
                    }
                }
            } else {
                flowIndex = 0;
            }
        }
        if (flowToDeploy == null) {
            return false;
        }
        setExecutingState(true);
        deployAndExecute(0, flowToDeploy.getId());
        return true;
    }

    /**
     * The action buttons are enabled before the type check, so type 3 cards that cannot be tried
     * get them back while keeping the save button.
     */
    public final void showRunButton() {
        setActionButtonsEnabled(true);
        if (scenarioDetail.getScenarioCard().getType().intValue() == 3 && !isTryExecutable()) {
            return;
        }
        if (isTryExecutable()) {
            confirmButton.setText(R.string.hiscenario_create_item_action_pop_try);
        } else {
            confirmButton.setText(R.string.hiscenario_execute);
        }
        confirmButton.setBackgroundResource(R.drawable.hwbutton_default_emui);
        confirmButton.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
        confirmButton.setEnabled(true);
        if (needEnableEditMore) {
            moreButton.setEnabled(true);
            moreButton.setAlpha(1.0f);
        }
        confirmButton.setTag("confirm_run_tag");
        if (detailFragment != null) {
            detailFragment.setProcessing(true);
        }
    }

    /**
     * Missing account data becomes "". Cards with an author are shared as "template" and own cards
     * as "scenario". The share code is requested over the network, and ShareCodeCallback reports
     * back as messages 6002 to 6006. Message 6002 leads to shareCard.
     */
    public final void shareScenario() {
        AbstractTokenProvider tokenProvider = AuthProvider.INSTANCE;
        String nickname = (String) OptionalX.ofNullable((IAuthHuaweiId) tokenProvider.getLatestToken())
                .map(IAuthHuaweiId::getNickName).orElse("");
        String logo = (String) OptionalX.ofNullable((IAuthHuaweiId) tokenProvider.getLatestToken())
                .map(IAuthHuaweiId::getAvatarUri).orElse("");
        shareInfo = ShareInfo.builder()
                .id(scenarioDetail.getScenarioCard().getScenarioCardId())
                .nickName(nickname)
                .channel(scenarioDetail.getScenarioCard().getChannel())
                .logo(logo)
                .build();
        if (sceneAuthorType != null) {
            shareInfo.setType("template");
            reportClickEvent("click_share_scenario", "page_discover_see_scenario", "");
            if (Objects.equals(scenarioDetail.getScenarioCard().getChannel(), "ugc")) {
                shareInfo.setType("template");
            }
        } else {
            shareInfo.setType("scenario");
            reportClickEvent("click_share_scenario", "page_mine_carddetail_scenario", "");
        }
        NetworkService.proxy().getShareCode(shareInfo).enqueue(new ShareCodeCallback(this));
    }

    /**
     * Builds the share sheet from shareInfo, which must already hold the share URL. The nickname
     * falls back to "" when no account token is present. A missing share title falls back to the
     * card title.
     */
    public final void shareCard() {
        String url = shareInfo.getUrl();
        final String desc = TextUtils.isEmpty(scenarioDetail.getScenarioCard().getDescription()) ? "" : scenarioDetail.getScenarioCard().getDescription();
        AbstractTokenProvider tokenProvider = AuthProvider.INSTANCE;
        final String nickname = (String) OptionalX.ofNullable((IAuthHuaweiId) tokenProvider.getLatestToken())
                .map(IAuthHuaweiId::getNickName).orElse("");
        String templateOrScenarioName = shareInfo.getTitle();
        if (templateOrScenarioName == null) {
            FastLogger.error("title get from shareInfo is empty");
            templateOrScenarioName = scenarioDetail.getScenarioCard().getTitle();
        }
        String shareTitle = getResources().getString(R.string.hiscenario_card_share_title, nickname, templateOrScenarioName);
        String clipBoardTitle = getResources().getString(R.string.hiscenario_card_share_clipboard);
        String shareBgUri = scenarioDetail.getScenarioCard().getLogo();
        String scenarioCardTitle = scenarioDetail.getScenarioCard().getTitle();
        String templateId = scenarioDetail.getScenarioCard().getTemplateId();
        String userIcon = (String) OptionalX.ofNullable((IAuthHuaweiId) tokenProvider.getLatestToken())
                .map(IAuthHuaweiId::getAvatarUri).orElse("");
        ShareBean.ShareBeanBuilder shareBeanBuilder = ShareBean.builder();
        shareBeanBuilder.url(url).title(shareTitle).clipBoardTitle(clipBoardTitle).desc(desc).shareId("");
        // The share source page follows the same rule as the share type: authored cards count as
        // discover, own cards as mine.
        String fromSource = sceneAuthorType != null
                ? "page_discover_see_scenario" : "page_mine_carddetail_scenario";
        shareBeanBuilder.whereFrom(fromSource);
        ShareBean shareBean = new ShareBean(url, shareTitle, desc, null, "", fromSource, clipBoardTitle);
        UgcShareBean ugcShareBean = UgcShareBean.builder()
                .logo(shareBgUri)
                .sceneTitle(scenarioCardTitle)
                .nickName(nickname)
                .userIcon(userIcon)
                .sceneJsonString(viewModel.getSceneJsonString())
                .build();
        // own scenario cards without a template are shared through the UGC share page
        if ("cardInMinePage".equals(fromPage) && TextUtils.isEmpty(templateId)) {
            Bundle bundle = new Bundle();
            bundle.putString("shareUrl", shareBean.getUrl());
            bundle.putString("shareTitle", shareBean.getTitle());
            bundle.putString("shareSubTitle", shareBean.getDesc());
            bundle.putString("shareId", shareBean.getShareId());
            bundle.putString("whereFrom", shareBean.getWhereFrom());
            bundle.putString("clipBoardTitle", shareBean.getClipBoardTitle());
            bundle.putString("shareLogo", ugcShareBean.getLogo());
            bundle.putString("sceneTitle", ugcShareBean.getSceneTitle());
            bundle.putString("nickName", ugcShareBean.getNickName());
            bundle.putString("userIcon", ugcShareBean.getUserIcon());
            bundle.putString("sceneJsonString", ugcShareBean.getSceneJsonString());
            UgcShareFragment ugcShareFragment = new UgcShareFragment();
            ugcShareFragment.setArguments(bundle);
            shareFragment = ugcShareFragment;
        } else {
            shareFragment = ShareFragment.newInstance(shareBean);
        }
        // With an HTTPS background, ShareImageLoader loads that image for the share sheet.
        if (UrlUtil.isHttpsUrl(scenarioDetail.getScenarioCard().getBackgroundColor())) {
            ShareImageLoader.loadBackground(scenarioDetail.getScenarioCard().getBackgroundColor(), shareFragment);
        }
        // A fragment that is already added is only shown again. Otherwise it is added under the
        // ShareFragment tag. Both commits tolerate saved state.
        if (shareFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(shareFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(shareFragment, ShareFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    public void showMorePopupMenu(View view) {
        // No menu opens while a bubble dialog is showing. The popup's right edge lines up with the
        // anchor's, since xOff is the anchor width minus the popup width, and it is lifted 24px.
        if (BubbleUtil.hasDialogAlreadyShown()) {
            return;
        }
        if (scenarioDetail == null) {
            return;
        }
        reportClickEvent("click_right_up_icon_scenario", "page_mine_carddetail_scenario", scenarioDetail.getScenarioCard().getScenarioCardId());
        int xOff = view.getWidth() - morePopup.getWidth();
        morePopup.showAsDropDown(view, xOff, -24);
    }

    /**
     * A settings value of 1 means on. Without settings, the notify-bar and confirm flags are false
     * and isQuickMenuEnabled keeps its last value. The auto-exec switch is offered for types 3 and
     * 0. The page returns result code 5000, which onActivityResultImpl handles.
     */
    public final void onSettingsClick(View view, int action) {
        reportClickEvent("click_setting_scenario", "page_mine_carddetail_scenario", scenarioDetail.getScenarioCard().getScenarioCardId());
        Intent intent = new Intent(SceneDetailActivity.this, SettingsActivity.class);
        final boolean isNotifyBarEnabled;
        final boolean isConfirmEnabled;
        final ScenarioCardSetting fileCardSetting = scenarioDetail.getScenarioCard().getSettings();
        if (fileCardSetting != null) {
            isQuickMenuEnabled = fileCardSetting.getQuickMenu() == 1;
            isNotifyBarEnabled = fileCardSetting.getDisableOngoing() == 1;
            isConfirmEnabled = fileCardSetting.getEnableConfirm() == 1;
        } else {
            isNotifyBarEnabled = false;
            isConfirmEnabled = false;
        }
        final boolean showAutoExec = scenarioDetail.getScenarioCard().getType().intValue() == 3
                || scenarioDetail.getScenarioCard().getType().intValue() == 0;
        final boolean isAutoExecOpen = scenarioDetail.getScenarioCard().getEnabled();
        intent.putExtra("scenario_id", scenarioDetail.getScenarioCard().getScenarioCardId());
        intent.putExtra("intent_key_scene_disable_Ongoing_flag", isNotifyBarEnabled);
        intent.putExtra("intent_key_scene_add_home_page_flag", isQuickMenuEnabled);
        intent.putExtra("intent_key_scene_show_auto_exec_flag", showAutoExec);
        intent.putExtra("intent_key_scene_auto_exec_flag", isAutoExecOpen);
        intent.putExtra("auto_scenes_enable_confirm_flag", isConfirmEnabled);
        intent.putExtra("intent_key_scene_type", scenarioDetail.getScenarioCard().getType());
        intent.putExtra("intent_key_card_detail", GsonUtils.toJson(scenarioDetail));
        SafeIntentUtils.safeStartActivityForResult(SceneDetailActivity.this, intent, 100);
    }

    public final void onDeleteClick(View view, int action) {
        reportClickEvent("click_delete_scenario", "page_mine_carddetail_scenario", scenarioDetail.getScenarioCard().getScenarioCardId());
        // The handler is passed along so that the delete outcome comes back as messages 1, 2 or 3.
        SceneCreateUpdateHelper.showDeleteConfirmDialog(scenarioDetail, handler, SceneDetailActivity.this, getSupportFragmentManager(), fromMineSearch);
    }

    @Override
    public final void setScrollBackFromBubble(int topAddMarginBottom, int midScreenHeightPx) {
        // Scrolls so that a bubble at topAddMarginBottom ends up at the middle of the screen.
        registerLayoutOffsetListener(topAddMarginBottom - midScreenHeightPx);
    }

    public void notifyDetailSaved() {
        // Mock-click scenarios save through their voice commands. Others clear finishCallback and
        // push the fragment's scenario to FGC without the save flag.
        if (isMockClickScenario) {
            VoiceSceneHelper.updateVoiceCommand(simulatedVoiceCommands, detailFragment.getScenarioDetail(),
                    new UpdateVoiceInfoCallback(this));
        } else {
            if (detailFragment != null) {
                detailFragment.finishCallback = null;
                detailFragment.detailLogic.updateScenarioToFgc(false);
            }
        }
    }

    @Override
    public final void refreshDetail() {
        scenarioDetail = detailFragment.getScenarioDetail();
    }

    public final void resetHeaderOffset() {
        // The bar is expanded again only when scrollForLayoutOffset collapsed it. When the
        // placeholder is already gone the scroll is undone, and otherwise the placeholder is
        // hidden.
        if (expandedState != null && expandedState) {
            appBarLayout.setExpanded(expandedState);
        }
        if (expandedState != null) {
            expandedState = null;
        }
        placeholderView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (placeholderView.getVisibility() == View.GONE) {
            scrollView.smoothScrollBy(0, -pendingScrollOffset);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
        pendingScrollOffset = 0;
    }

    /**
     * Disabled buttons get 0.38 alpha. The edit button is enabled again only when
     * needEnableEditMore allows it, but the title buttons are always enabled again.
     */
    public final void setActionButtonsEnabled(boolean enabled) {
        if (enabled) {
            if (needEnableEditMore) {
                moreButton.setEnabled(true);
                moreButton.setAlpha(1.0f);
            }
            titleView.getRightImageButton().setEnabled(true);
            titleView.getRightImageButton().setAlpha(1.0f);
            titleView.getRightImageButtonSecondToLast().setEnabled(true);
            titleView.getRightImageButtonSecondToLast().setAlpha(1.0f);
        } else {
            moreButton.setEnabled(false);
            moreButton.setAlpha(0.38f);
            titleView.getRightImageButton().setEnabled(false);
            titleView.getRightImageButton().setAlpha(0.38f);
            titleView.getRightImageButtonSecondToLast().setEnabled(false);
            titleView.getRightImageButtonSecondToLast().setAlpha(0.38f);
        }
    }

    /**
     * Works only while the app bar is fully expanded. scale = 1 + scaleFactor × pull / 48dp.
     * Example with scaleFactor 0.474 at 3x density: a 144px pull gives 1.474 and a 72px pull gives
     * 1.237.
     */
    public final void updateHeaderScale(int verticalOffset) {
        if (appBarLayout.getHeight() - appBarLayout.getBottom() == 0) {
            float scale = 1.0f;
            if (verticalOffset != 0) {
                scale = FloatUtil.add(1.0F, FloatUtil.multiply(scaleFactor, FloatUtil.floatDiv(verticalOffset, SizeUtils.dp2px(48.0F))));
            }
            backgroundImageView.setScaleX(scale);
            backgroundImageView.setScaleY(scale);
            upperImageView.setScaleX(scale);
            upperImageView.setScaleY(scale);
            updateBlurMargin(verticalOffset);
        }
    }

    public final void addPopupMenuItems(HwPopupWindow.AddMenuItems items) {
        if (scenarioDetail == null) {
            return;
        }
        // Settings are left out only on the assistant host without ongoing-status support and with
        // more than one flow, and also for mock-click scenarios. Delete is always added.
        if (!AppUtils.isVassistant()
                || Boolean.parseBoolean(AppUtils.getMetaDataValue(this,
                "com.huawei.hilink.framework",
                "is_support_OngoingStatus"))
                || scenarioDetail.getFlow().size() == 1) {
            addSettingsMenuItem(items);
        }
        items.add(R.string.hiscenario_delete_scenes_va, this::onDeleteClick);
    }

    public final void addSettingsMenuItem(HwPopupWindow.AddMenuItems items) {
        if (!VoiceSceneHelper.isMockClickScenario(scenarioDetail)) {
            items.add(R.string.hiscenario_settings, this::onSettingsClick);
        }
    }

    /**
     * The top margin is the base margin plus the app bar offset, so the blur follows the header.
     * Example: an offset of −100 gives blurBaseMargin − 100. On screens that are not normal the
     * modal side margins are kept.
     */
    public final void updateBlurMargin(int verticalOffset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) FindBugs.cast(blurView.getLayoutParams());
        if (mAutoScreenColumn.isScreenNormal()) {
            lp.setMargins(0, blurBaseMargin + verticalOffset, 0, 0);
        } else {
            int modLrMargin = mAutoScreenColumn.getLrMarginForModal();
            lp.setMargins(modLrMargin, blurBaseMargin + verticalOffset, modLrMargin, 0);
        }
        blurView.requestLayout();
    }

    /**
     * Confirming opens the host app's view URI, limited to that package, finishes this page and
     * dismisses the dialog. Cancel only closes the dialog.
     */
    public final void showAbandonReceiveDialog() {
        String title = getString(R.string.hiscenario_card_abandon_receive);
        String leftButton = getString(R.string.hiscenario_cancel);
        Integer leftButtonTextColor = R.color.hiscenario_blue;
        String confirmText = getString(R.string.hiscenario_confirm_abandon_receive_scenario);
        TwoBtnDlg dialogFragment = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(confirmText, title, leftButtonTextColor, leftButton));
        dialogFragment.setOnBtnClickListener(new DialogBtnListener<TwoBtnDlg>() {
            @Override
            public void onCancel(TwoBtnDlg dialog) {
                super.onCancel(dialog);
            }

            @Override
            public void onConfirm(TwoBtnDlg dialog) {
                // giving up the shared card returns to the discover page of the host app
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("hilink://app.example?action=hiscenario&login=true&switchTo=discover"));
                SafeIntent safeIntent = new SafeIntent(intent);
                safeIntent.setPackage("com.huawei.smarthome");
                SafeIntentUtils.safeStartActivity(SceneDetailActivity.this, safeIntent);
                SceneDetailActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
    }

    /**
     * Used for mock-click scenarios with unsaved changes. Save updates the voice commands and
     * finishes, and abandon finishes without saving.
     */
    public final void showBackConfirmDialog() {
        View contentView = View.inflate(this, R.layout.hiscenario_dialog_detail_back, null);
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentViewParams.addRule(RelativeLayout.END_OF);

        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(this)
                .setContentView(contentView)
                .setContentLayoutParams(contentViewParams);
        builder.setButtonPositive(getResources().getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH),
                        this::onBackConfirmClick)
                .setButtonNegative(getResources().getString(R.string.music_light_abandon)
                        .toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).build().show();
    }

    public final void onBackConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VoiceSceneHelper.updateVoiceCommand(simulatedVoiceCommands, detailFragment.getScenarioDetail(),
                new UpdateVoiceInfoCallback(this));
        finish();
    }

    /**
     * True shows the spinner, a toast if the button was in run state, an empty label and disabled
     * actions, and tags the button "confirm_stop_tag". False restores the run or try label and
     * enables the actions again. Both set deployWaitAllowed again and enable the button.
     */
    public final void setExecutingState(boolean enabled) {
        if (enabled) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            if (Objects.equals(confirmButton.getTag(), "confirm_run_tag")) {
                FastLogger.info("tryrun going to toast executing...");
                ToastHelper.showToast(R.string.hiscenario_execute_ing);
            }
            confirmButton.setText("");
            confirmButton.setBackgroundResource(R.drawable.hwbutton_default_emui);
            confirmButton.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
            setActionButtonsEnabled(false);
            confirmButton.setTag("confirm_stop_tag");
            if (detailFragment != null) {
                detailFragment.setProcessing(false);
            }
        } else {
            loadingProgressBar.setVisibility(View.GONE);
            if (isTryExecutable()) {
                confirmButton.setText(R.string.hiscenario_create_item_action_pop_try);
            } else {
                confirmButton.setText(R.string.hiscenario_execute);
            }
            confirmButton.setBackgroundResource(R.drawable.hwbutton_default_emui);
            confirmButton.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
            setActionButtonsEnabled(true);
            confirmButton.setTag("confirm_run_tag");
            if (detailFragment != null) {
                detailFragment.setProcessing(true);
            }
        }
        deployWaitAllowed = true;
        confirmButton.setEnabled(true);
    }

    /**
     * Checks the deployment every 200ms, up to 25 times (about 5 seconds). Example: deployed at
     * count 3, so execution starts after about 600ms and the label becomes "stop". Manual and AIGC
     * cards are also reported to the VA. A stop or a timeout restores the run button.
     */
    public final void deployAndExecute(int count, String scenarioId) {
        if (isDestroyed()) {
            FastLogger.info("Current activity had been destroyed.");
            return;
        }

        final int cardVersion = scenarioDetail.getCardVersion();
        final String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        if (ScenarioOperUtil.isDeployed(cardVersion, scenarioCardId, scenarioId)) {
            FastLogger.info("executionScenario deploy success");
            loadingProgressBar.setVisibility(View.GONE);
            confirmButton.setText(R.string.hiscenario_stop_execute);
            ScenarioOperUtil.executeScenario(cardVersion, scenarioCardId, scenarioId);
            if (scenarioDetail.getScenarioCard().getType().intValue() == CardType.MANUAL.getValue()
                    || scenarioDetail.getScenarioCard().getType().intValue() == CardType.AIGC.getValue()) {
                ScenarioCommonUtil.donateManualCard2Va(scenarioCardId, false, false);
            }
        } else if (count < 25 && deployWaitAllowed) {
            // poll until deployed, at most 25 times, unless the user stopped it
            FastLogger.info("executionScenario deploy count = {}", Integer.valueOf(count));
            new Handler().postDelayed(() -> deployAndExecute(count + 1, scenarioId), 200L);
        } else {
            FastLogger.info("executionScenario deploy time out");
            setExecutingState(false);
        }
    }

    /**
     * Only a RUNNING status is checked again. Any other state reported by the dispatcher resets it
     * to INITIAL and sends 9527, which shows the run button. Missing data leaves everything
     * unchanged.
     */
    public final void queryExecuteStatus() {
        if (executeStatus != ExecuteStatus.RUNNING) {
            return;
        }
        final String[] scenarioIdStr = {scenarioDetail.getScenarioCard().getScenarioCardId()};

        AsyncTask.execute(() -> {
            Map<String, Boolean> map = FGCUtils.INSTANCE.queryBatchStatus(scenarioIdStr);
            if (map == null || map.size() == 0 || map.get(scenarioIdStr[0]) == null) {
                return;
            }

            final ExecuteStatus result = map.get(scenarioIdStr[0]) ? ExecuteStatus.RUNNING : ExecuteStatus.INITIAL;
            if (executeStatus != result) {
                executeStatus = ExecuteStatus.INITIAL;
                Message msg = new Message();
                msg.what = 9527;
                handler.sendMessage(msg);
            }
        });
    }

    public final boolean hasScenarioCard() {
        return scenarioDetail != null && scenarioDetail.getScenarioCard() != null;
    }

    @Override
    public final void onStartImpl() {
        super.onStartImpl();
        ScenarioCommonUtil.initVoiceKitInVa();
    }

    @Override
    public final void onStopImpl() {
        super.onStopImpl();
        ScenarioCommonUtil.releaseVoiceKitInVa();
    }

    /**
     * Authored cards always use the normal collapsed style. Own cards switch to the smaller style
     * when a large font is set and the measured title is wider than the line.
     */
    public final void adjustTitleLayout() {
        if (sceneAuthorType != null) {
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapseTitleText);
        } else {
            int lineWidth = ScreenUtils.getScreenWidth(getBaseContext()) - mAutoScreenColumn.getCardLRMargin() * 2 - SizeUtils.dp2px(204.0F);
            int textWidth = (int) new Paint().measureText(String.valueOf(collapsingToolbar.getTitle())) * 2;
            if (AppUtils.isFontScaleL() && SizeUtils.dp2px(textWidth) > lineWidth) {
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapseTitleTextLittle);
            } else {
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapseTitleTextSmall);
            }
        }
        // the description sits below the expanded title, scaled with the font size
        float fontScale = getResources().getConfiguration().fontScale;
        int titleLineHeight = SizeUtils.dp2px(24.0F);
        ((LinearLayout.LayoutParams) FindBugs.cast(descriptionView.getLayoutParams())).topMargin = (int) (titleLineHeight * fontScale
                + collapsingToolbar.getExpandedTitleMarginTop() + SizeUtils.dp2px(6.0F));

        int textWidth = (int) new Paint().measureText(String.valueOf(collapsingToolbar.getTitle())) * 2;
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();

        // the AIGC icon follows the expanded title
        ViewGroup.MarginLayoutParams iconLayoutParams = (ViewGroup.MarginLayoutParams) aigcIconView.getLayoutParams();
        float iconWidth = DensityUtils.dipToPx(this, 24.0F);
        iconLayoutParams.width = (int) (Math.min(fontScale, 1.45F) * iconWidth);
        float iconHeight = DensityUtils.dipToPx(this, 24.0F);
        iconLayoutParams.height = (int) (Math.min(fontScale, 1.45F) * iconHeight);
        iconLayoutParams.topMargin = (int) (collapsingToolbar.getExpandedTitleMarginTop() + statusBarHeight
                + (fontScale > 1.45F ? (fontScale - 1.45F) * DensityUtils.dipToPx(this, 24.0F) / 2.0F : 0.0F)
                + DensityUtils.dipToPx(this, 1.0F));
        float leftBase = HorizontalPaddingUtil.getInstance().getLeftEdgeWidth() + iconLayoutParams.leftMargin;
        iconLayoutParams.leftMargin = (int) (DensityUtils.dipToPx(this, textWidth) * fontScale + leftBase);
        if (mAutoScreenColumn.isScreenNormal()) {
            return;
        }
        iconLayoutParams.leftMargin += mAutoScreenColumn.getLrMarginForModal();
    }

    /**
     * The current visibility is stored in the tag, and the placeholder is then made visible. The
     * listener acts only once a layout pass sees the visibility differ from the tag.
     */
    public final void registerLayoutOffsetListener(int layoutOffset) {
        placeholderView.setTag(Integer.valueOf(placeholderView.getVisibility()));
        layoutListener = () -> scrollForLayoutOffset(layoutOffset);
        placeholderView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * The tag is refreshed first, so each change in visibility scrolls only once. An expanded bar
     * is collapsed. If the offset passes the image height minus the toolbar, it scrolls the rest
     * plus the status bar and the corner radius, and otherwise by the toolbar height. A collapsed
     * bar scrolls exactly by the offset.
     */
    public final void scrollForLayoutOffset(int layoutOffset) {
        int visibility = placeholderView.getVisibility();
        if (((Integer) placeholderView.getTag()).intValue() != visibility) {
            placeholderView.setTag(Integer.valueOf(placeholderView.getVisibility()));
            if (appBarLayout.getHeight() - appBarLayout.getBottom() == 0) {
                expandedState = Boolean.TRUE;
                appBarLayout.setExpanded(false);
                if (layoutOffset > (backgroundImageView.getHeight() - getResources().getDimension(R.dimen.hiscenario_toolbar_width))) {
                    int topGap = backgroundImageView.getHeight() - (int) getResources().getDimension(R.dimen.hiscenario_toolbar_width);
                    pendingScrollOffset = layoutOffset - topGap + ScreenUtils.getInstance().getStatusBarHeight() + (int) getResources().getDimension(R.dimen.hiscenario_corner_radius);
                    scrollView.smoothScrollBy(0, pendingScrollOffset);
                } else {
                    pendingScrollOffset = 0;
                    scrollView.smoothScrollBy(0, (int) getResources().getDimension(R.dimen.hiscenario_toolbar_width));
                }
            } else {
                pendingScrollOffset = layoutOffset;
                expandedState = Boolean.FALSE;
                scrollView.smoothScrollBy(0, layoutOffset);
            }
        }
    }

    /**
     * Types 0 and 1, and cards that can be tried, get an enabled run or try button. Other types
     * get the emphasized save button. Its enabled state is left as it was.
     */
    public final void updateConfirmButtonForType(int type) {
        if (type == 0 || type == 1) {
            confirmButton.setText(R.string.hiscenario_execute);
            confirmButton.setBackgroundResource(R.drawable.hwbutton_default_emui);
            confirmButton.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
            confirmButton.setEnabled(true);
            confirmButton.setTag("confirm_run_tag");
            if (detailFragment != null) {
                detailFragment.setProcessing(true);
            }
        } else {
            if (isTryExecutable()) {
                confirmButton.setText(R.string.hiscenario_create_item_action_pop_try);
                confirmButton.setBackgroundResource(R.drawable.hwbutton_default_emui);
                confirmButton.setTextColor(getResources().getColor(R.color.hiscenario_colorAccent));
                confirmButton.setEnabled(true);
                confirmButton.setTag("confirm_run_tag");
                if (detailFragment != null) {
                    detailFragment.setProcessing(true);
                }
            } else {
                confirmButton.setBackgroundResource(R.drawable.hiscenario_emphasize);
                confirmButton.setText(getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH));
                ColorStateList textColors = getResources().getColorStateList(R.color.hwbutton_selector_text_emphasize_emui);
                confirmButton.setTextColor(textColors);
                confirmButton.setTag("confirm_save_tag");
            }
        }
    }

    /**
     * Handler tied to this activity's lifetime. Codes 1 to 3 are delete outcomes, 22 execution
     * results, 9526 and 9527 the tip and the status refresh, 6002 to 6006 share replies, and 6007
     * to 6010 try-execute updates.
     */
    public class SceneDetailHandler extends SafeHandlerEx {

        public SceneDetailHandler() {
            super(SceneDetailActivity.this);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            SceneDetailActivity activity = SceneDetailActivity.this;
            switch (msg.what) {
                // 1 ends the delete: the retry count resets, the scene page is opened and this
                // page finishes. 2 shows the processing dialog once and schedules another delete
                // try. 3 ends a failed delete and shows a toast only for code 4006.
                case 1:
                    if (activity.processingDialog.isVisible()) {
                        activity.processingDialog.dismissAllowingStateLoss();
                    }
                    activity.deleteRetryCount = 0;
                    ScenarioFragment.jumpToScenePage(0);
                    activity.finish();
                    break;
                case 2:
                    if (!activity.processingDialog.isVisible()) {
                        CommonProcessingDialog dialog = activity.processingDialog;
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        if (!dialog.showing) {
                            dialog.show(supportFragmentManager, "CommonProcessingDialog");
                            dialog.showing = true;
                        }
                    }
                    activity.retryDeleteScenario();
                    break;
                case 3: {
                    if (activity.processingDialog.isVisible()) {
                        activity.processingDialog.dismissAllowingStateLoss();
                    }
                    activity.deleteRetryCount = 0;
                    int errorCode = msg.arg1;
                    if (errorCode == 4006) {
                        FastLogger.error("Delete scene failed, host or router is offline, err code is {}.", Integer.valueOf(errorCode));
                        ToastHelper.showToast(activity.getString(R.string.hiscenario_delete_central_device_offline));
                    }
                    break;
                }
                // Each listed failure code shows its toast, or none for −12, restores the run
                // button and resets flowIndex so that a try run does not continue.
                case 22:
                    switch (msg.arg1) {
                        case -201:
                        case -7:
                        case -6:
                        case -4:
                        case -2:
                        case -1:
                            ToastHelper.showToast(R.string.hiscenario_execute_fail, Toast.LENGTH_SHORT);
                            activity.showRunButton();
                            activity.flowIndex = 0;
                            break;
                        case -200:
                            ToastHelper.showToast(R.string.hiscenario_no_network);
                            activity.showRunButton();
                            activity.flowIndex = 0;
                            break;
                        case -12:
                            activity.showRunButton();
                            activity.flowIndex = 0;
                            break;
                        case -11:
                        case 0:
                            // in try mode, continue with the next effective flow before reporting success
                            if (!activity.isTryExecutable() || activity.flowIndex == 0 || !activity.runNextFlowStep()) {
                                ToastHelper.showToast(R.string.hiscenario_execute_success);
                                activity.showRunButton();
                            }
                            break;
                        case -5:
                            ToastHelper.showToast(R.string.hiscenario_execute_canceled);
                            activity.showRunButton();
                            activity.flowIndex = 0;
                            break;
                        default:
                            FindBugs.nop();
                            break;
                    }
                    break;
                case 9526:
                    activity.guidancePopup.dismiss();
                    break;
                // executeStatus is RUNNING only if queryExecuteStatus found no change, so this
                // either shows the stop state or brings back the run button.
                case 9527: {
                    boolean isExecuting = activity.executeStatus == ExecuteStatus.RUNNING;
                    if (isExecuting) {
                        activity.setExecutingState(isExecuting);
                        activity.loadingProgressBar.setVisibility(View.GONE);
                        activity.confirmButton.setText(R.string.hiscenario_stop_execute);
                    } else {
                        activity.showRunButton();
                    }
                    break;
                }
                case 6002:
                    activity.shareCard();
                    break;
                case 6003:
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_card_share_code_fail));
                    break;
                case 6004:
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_card_share_net_fail));
                    break;
                case 6005:
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_sensitive_characters));
                    break;
                case 6006:
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_card_share_code_num_fail));
                    break;
                case 6007: {
                    String scenarioId = (String) msg.obj;
                    TryExecuteUtils.tryExecuteDiscovery(activity.detailFragment, activity.addSceneArea, scenarioId);
                    break;
                }
                case 6008:
                    ToastHelper.showToast(activity.getString(R.string.hiscenario_discovery_try_action_invalids));
                    TryExecuteUtils.stopTryExecuteUi(activity.addSceneArea, activity.detailFragment);
                    break;
                case 6009:
                    TryExecuteUtils.stopTryExecuteUi(activity.addSceneArea, activity.detailFragment);
                    break;
                case 6010:
                    TryExecuteUtils.updateExecuteResultToast(activity.addSceneArea, activity.detailFragment, msg);
                    break;
                default:
                    break;
            }
            // Any message except an execution result enables both right title buttons again, which
            // the share clicks had disabled.
            if (msg.what != 22) {
                activity.titleView.getRightImageButtonSecondToLast().setEnabled(true);
                activity.titleView.getRightImageButton().setEnabled(true);
            }
        }
    }

    /**
     * Allows up to three more delete requests, one second apart. A fourth "still deleting" reply
     * gives up with a toast. The handler is passed again so that the next reply comes back here.
     */
    public final void retryDeleteScenario() {
        deleteRetryCount++;
        FastLogger.info("scenarioId = {} is deleting by cloud, waiting for finish", hasScenarioCard() ? SecurityUtils.fuzzyData(scenarioDetail.getScenarioCard().getScenarioCardId()) : "");
        if (deleteRetryCount > 3) {
            FastLogger.error("Already retry 3 times, delete failed.");
            processingDialog.dismissAllowingStateLoss();
            ToastHelper.showToast(R.string.delete_failure_va);
            deleteRetryCount = 0;
            return;
        }
        if (hasScenarioCard()) {
            handler.postDelayed(() -> MVVMCardRepository.notifyServerDeleteScenario(scenarioDetail.getScenarioCard().getScenarioCardId(),
                    scenarioDetail.getVaIds(), scenarioDetail.isSupportVa(), handler), 1000L);
        }
    }

    /**
     * Leaves edit mode first. Own cards with changes ask before leaving: mock-click scenarios
     * through their own dialog, others through the fragment's dialog, whose onFinish ends the
     * page. Without changes, or for authored cards, normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (BubbleUtil.hasDialogAlreadyShown()) {
            return;
        }
        DetailShowFragment fragment = detailFragment;
        if (fragment == null) {
            return;
        }
        fragment.detailLogic.setEditMode(false);
        if (sceneAuthorType == null && detailFragment.detailLogic.hasChanges()) {
            if (isMockClickScenario) {
                showBackConfirmDialog();
                return;
            }
            detailFragment.showBackDialog(new DetailBackCallback() {
                @Override
                public void onSave() {
                    BiUtils.addToDottingContent("page_mine_carddetail_scenario", "page_mine_carddetail_scenario");
                    BiUtils.addToDottingContent("from", BiUtils.getLastPageIdFromMap(SceneDetailActivity.this.fromPage, ""));
                    if (!TextUtils.isEmpty(SceneDetailActivity.this.scenarioDetail.getScenarioCard().getTemplateId())) {
                        BiUtils.addToDottingContent("template_id",
                                SceneDetailActivity.this.scenarioDetail.getScenarioCard().getTemplateId());
                    }
                }

                @Override
                public void onFinish() {
                    SceneDetailActivity.this.finish();
                }
            });
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ("fromCardShareDeepLink".equals(fromPage)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showAbandonReceiveDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (scenarioDetail == null) {
            return;
        }
        // Runs once, and only for cards of a type other than 3. A RUNNING status from the intent
        // shows the stop state at once, and queryExecuteStatus then checks it against the
        // dispatcher.
        if (isFirstResume && scenarioDetail.getScenarioCard().getType().intValue() != 3) {
            isFirstResume = false;
            boolean isExecuting = executeStatus == ExecuteStatus.RUNNING;
            if (isExecuting) {
                setExecutingState(isExecuting);
                loadingProgressBar.setVisibility(View.GONE);
                confirmButton.setText(R.string.hiscenario_stop_execute);
            }
            queryExecuteStatus();
        }
        FastLogger.info("DEEP_LINK onResume");
        // A share sheet still visible when the page resumes is dismissed.
        if (shareFragment != null && shareFragment.isAdded()
                && !shareFragment.isHidden()) {
            shareFragment.dismiss();
        }
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        if (detailFragment == null) {
            FastLogger.error("selectedFragment is null");
            return;
        }

        SafeIntent safeIntent = new SafeIntent(data);
        if (resultCode == 5000) {
            ScenarioCard scenarioCard = scenarioDetail.getScenarioCard();
            ScenarioCard detailScenarioCard = detailFragment.getScenarioDetail().getScenarioCard();
            boolean isSettingUpdated = safeIntent.getBooleanExtra("intent_key_scene_setting_update", false);
            boolean notifyBarFlag = safeIntent.getBooleanExtra("intent_key_scene_disable_Ongoing_flag", false);
            boolean confirmFlag = safeIntent.getBooleanExtra("auto_scenes_enable_confirm_flag", false);
            boolean isAutoEnabled = safeIntent.getBooleanExtra("intent_key_scene_auto_exec_flag", false);
            // Each setting is written to both the activity's card and the fragment's card, and
            // missing settings objects are created, so the two copies stay the same.
            scenarioCard.setEnabled(isAutoEnabled);
            detailScenarioCard.setEnabled(isAutoEnabled);

            ScenarioCardSetting detailSetting = detailScenarioCard.getSettings();
            if (detailSetting != null) {
                detailSetting.setDisableOngoing(notifyBarFlag ? 1 : 0);
                detailSetting.setEnableConfirm(confirmFlag ? 1 : 0);
            } else {
                detailScenarioCard.setSettings(ScenarioCardSetting.builder().disableOngoing(notifyBarFlag ? 1 : 0).enableConfirm(confirmFlag ? 1 : 0).build());
            }
            ScenarioCardSetting cardSetting = scenarioCard.getSettings();
            if (cardSetting != null) {
                cardSetting.setDisableOngoing(notifyBarFlag ? 1 : 0);
                cardSetting.setEnableConfirm(confirmFlag ? 1 : 0);
            } else {
                scenarioCard.setSettings(ScenarioCardSetting.builder().disableOngoing(notifyBarFlag ? 1 : 0).enableConfirm(confirmFlag ? 1 : 0).build());
            }

            final int cardType = scenarioCard.getType();
            // Only types 0 and 1 have the home-page quick menu. Changing it marks the scenario
            // changed and records a hide or show event.
            if (cardType == 0 || cardType == 1) {
                boolean quickMenu = safeIntent.getBooleanExtra("intent_key_scene_add_home_page_flag", false);
                ScenarioCardSetting detailSettings = detailScenarioCard.getSettings();
                if (detailSettings != null) {
                    detailSettings.setQuickMenu(quickMenu ? 1 : 0);
                } else {
                    detailScenarioCard.setSettings(ScenarioCardSetting.builder().quickMenu(quickMenu ? 1 : 0).build());
                }

                ScenarioCardSetting contextCardSetting = scenarioCard.getSettings();
                if (contextCardSetting != null) {
                    contextCardSetting.setQuickMenu(quickMenu ? 1 : 0);
                } else {
                    scenarioCard.setSettings(ScenarioCardSetting.builder().quickMenu(quickMenu ? 1 : 0).build());
                }

                detailFragment.detailLogic.conditionChanged = true;

                if (isQuickMenuEnabled && !quickMenu) {
                    BiUtils.addToDottingContent("click_hide_card_scenario", "click_hide_card_scenario");
                    BiUtils.addToDottingContent("from", BiUtils.getLastPageIdFromMap(fromPage, ""));
                    if (!TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
                        BiUtils.addToDottingContent("template_id", scenarioDetail.getScenarioCard().getTemplateId());
                    }
                }
                if (!isQuickMenuEnabled && quickMenu) {
                    BiUtils.addToDottingContent("click_show_card_scenario", "click_show_card_scenario");
                    BiUtils.addToDottingContent("from", BiUtils.getLastPageIdFromMap(fromPage, ""));
                    if (!TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
                        BiUtils.addToDottingContent("template_id", scenarioDetail.getScenarioCard().getTemplateId());
                    }
                }
            }
            // Type 3 pushes to FGC only when the save button is disabled, meaning nothing is
            // pending. Other types push unless a save is pending. In both cases the settings must
            // have changed.
            String confirmTag = (String) FindBugs.cast(confirmButton.getTag());
            if (this.scenarioDetail.getScenarioCard().getType().intValue() == 3) {
                if (!confirmButton.isEnabled() && isSettingUpdated) {
                    if (isMockClickScenario) {
                        VoiceSceneHelper.updateVoiceCommand(simulatedVoiceCommands, detailFragment.getScenarioDetail(),
                                new UpdateVoiceInfoCallback(this));
                    } else {
                        if (detailFragment != null) {
                            detailFragment.finishCallback = null;
                            detailFragment.detailLogic.updateScenarioToFgc(false);
                        }
                    }
                }
            } else if (isSettingUpdated && !confirmTag.equals("confirm_save_tag")) {
                if (isMockClickScenario) {
                    VoiceSceneHelper.updateVoiceCommand(simulatedVoiceCommands, detailFragment.getScenarioDetail(),
                            new UpdateVoiceInfoCallback(this));
                } else {
                    if (detailFragment != null) {
                        detailFragment.finishCallback = null;
                        detailFragment.detailLogic.updateScenarioToFgc(false);
                    }
                }
            }
        } else if (resultCode == 101) {
            String[] keyWords = safeIntent.getStringArrayExtra("keyWords");
            List<ScenarioInfo> flows = scenarioDetail.getFlow();
            if (flows == null || flows.isEmpty() || flows.get(0) == null) {
                return;
            }
            // fill an existing voice control event, otherwise add one to the manual trigger
            List<ScenarioTriggerEvent> events = flows.get(0).getTrigger().getEvents();
            boolean foundVoiceControl = false;
            for (ScenarioInfo voiceControlFlow : flows) {
                if (voiceControlFlow == null) {
                    return;
                }
                List<ScenarioTriggerEvent> flowEvents = voiceControlFlow.getTrigger().getEvents();
                for (ScenarioTriggerEvent event : flowEvents) {
                    if (event.getEventType().equals("events.huawei.hivoice.voiceControl")) {
                        VoiceControlUtils.setKeyWords(event, keyWords);
                        foundVoiceControl = true;
                        break;
                    }
                    if (ScenarioOperUtil.isManualEvent(event)) {
                        events = flowEvents;
                    }
                }
                if (foundVoiceControl) {
                    break;
                }
            }
            if (!foundVoiceControl) {
                ScenarioTriggerEvent voiceEvent = new ScenarioTriggerEvent();
                voiceEvent.setEventType("events.huawei.hivoice.voiceControl");
                voiceEvent.setEventId("events.huawei.hivoice.voiceControl");
                voiceEvent.setEventUiid("ui.huawei.voiceText");
                VoiceControlUtils.setKeyWords(voiceEvent, keyWords);
                voiceEvent.setTitle(VoiceControlUtils.buildTitle(keyWords));
                events.add(voiceEvent);
            }
            // After the voice event is added, the card becomes type 0 with the quick menu on, and
            // the fragment is refreshed and pushed to FGC.
            SceneCreateUpdateHelper.addManualEvent(SceneDetailActivity.this, scenarioDetail);
            detailFragment.detailLogic.conditionChanged = true;
            scenarioDetail.getScenarioCard().setType(0);
            SceneFragmentHelper.onlyVoiceControlScene(scenarioDetail);
            scenarioDetail.getScenarioCard().getSettings().setQuickMenu(1);
            DetailLogic detailLogic = detailFragment.detailLogic;
            detailLogic.scenarioDetail = scenarioDetail;
            Fragment logicFragment = detailLogic.fragment;
            if (logicFragment != null) {
                FragmentActivity activity = logicFragment.getActivity();
                if (activity instanceof SceneDetailCallback) {
                    ((SceneDetailCallback) activity).refreshDetail();
                }
            }
            detailFragment.detailLogic.refreshActions();
            detailFragment.notifyDataSetChanged();
            if (detailFragment == null) {
                return;
            }
            detailFragment.finishCallback = null;
            detailFragment.detailLogic.updateScenarioToFgc(false);
        } else if (requestCode == 10000) {
            MusicHostService.getInstance().backFillResultData(resultCode, data, detailFragment);
        } else {
            FastLogger.info("don't handle the result");
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tip is shown at most three times in total, counted in SpUtils, and at most once for
        // each activity instance. Message 9526 hides it after three seconds.
        if (showNotificationTip && hasFocus && SpUtils.getNotificationTipsShowCount() < 3L) {
            showNotificationTip = false;
            View rightImageButton = this.titleView.getRightImageButton();
            View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_manual_pop, null, false);

            HwTextView hwTextView = view.findViewById(R.id.hint);
            hwTextView.setText(R.string.hiscenario_detail_notification_tips_va);

            int[] hintBubblePosition = new CalcGuidanceBubblePosition(rightImageButton, view).apply();
            int[] anchorLocation = new int[2];
            rightImageButton.getLocationInWindow(anchorLocation);
            int anchorLeft = anchorLocation[0];
            int anchorTop = anchorLocation[1];
            int anchorBottom = rightImageButton.getHeight() + anchorTop;
            int dx = hintBubblePosition[0] - anchorLeft;
            int dy = hintBubblePosition[1] - anchorBottom;

            guidancePopup = new PopupWindow(view, hintBubblePosition[2], hintBubblePosition[3]);
            guidancePopup.showAsDropDown(rightImageButton, dx, dy);
            SpUtils.setNotificationTipsShowCount(SpUtils.getNotificationTipsShowCount() + 1L);
            handler.sendEmptyMessageDelayed(9526, 3000L);
        }
    }

    /**
     * Closes the open popups, resets the location, unregisters the broadcast listener and drops
     * the references to views and fragments.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        if (processingDialog != null && processingDialog.isVisible()) {
            processingDialog.dismiss();
        }

        LocationHelper.INSTANCE.resetLocation();
        if (manualStateListener != null) {
            FGCDispatcher.getInstance().removeManualState(manualStateListener);
        }
        detailFragment = null;
        shareFragment = null;
        fragmentTransaction = null;
        collapsingToolbar = null;
        scrollView = null;
        processingDialog = null;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // The scene JSON goes to the ViewModel instead of the bundle. The two flags are stored in
        // the bundle for onCreateImpl.
        super.onSaveInstanceState(outState);
        viewModel.setSceneJsonString(GsonUtils.toJson(scenarioDetail));
        outState.putBoolean("needEnableEditMore", needEnableEditMore);
        outState.putBoolean("isAIGC", isAigcCard);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change rebuilds the page, so the header sizes are computed again for
        // the new screen.
        recreate();
    }

    /**
     * Whether the scenario can be tried out flow by flow instead of being saved.
     */
    public final boolean isTryExecutable() {
        // Only type 3 cards qualify. They also need a non-scenario-model version and a host other
        // than smarthome, and then FGC support decides.
        if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null
                && scenarioDetail.getScenarioCard().getType().intValue() == 3
                && !FgcModel.isScenarioModel(scenarioDetail.getCardVersion())
                && !AppUtils.isSmarthome()) {
            return FGCUtils.INSTANCE.supportTryExecuteAutoScene();
        }
        return false;
    }

    /**
     * Broadcasts while the add-scene area is visible go to the try-execute UI as code 6010.
     * Otherwise only manual-state actions for this card id become message 22 carrying the result
     * code, which defaults to 200.
     */
    public final void registerManualStateListener(SafeIntent intent) {
        manualStateListener = intent1 -> {
            SafeIntent sIntent = new SafeIntent(intent1);

            if (addSceneArea != null && addSceneArea.getVisibility() == View.VISIBLE) {
                DiscoveryTryMsg tryMsg = DiscoveryTryMsg.builder().safeintent(sIntent).msgCode(6010).build();
                TryExecuteUtils.handleDiscoveryTryMsg(tryMsg, handler, addSceneArea);
                return;
            }
            String action = sIntent.getAction();
            if (action == null) {
                return;
            }
            if (!"com.huawei.fgc.action.manual_state".equals(action)) {
                FastLogger.error("Ignore. Cannot show the progress of a pure auto scenario.");
                return;
            }
            String scenarioId = sIntent.getStringExtra("scenarioCardId");
            int executeResult = sIntent.getIntExtra("executeResult", 200);
            FastLogger.info("scenarioId = {}, current executeResult={}", SecurityUtils.fuzzyData(scenarioId), executeResult);
            if (TextUtils.isEmpty(scenarioId)) {
                FastLogger.info("fgc manual state listener return scenarioCardId is null");
                return;
            }
            if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null) {
                FastLogger.info("scenarioDetail is null");
                return;
            }
            if (!scenarioId.equals(scenarioDetail.getScenarioCard().getScenarioCardId())) {
                FastLogger.info("scenarioId different");
                return;
            }
            Message message = handler.obtainMessage();
            message.what = 22;
            message.arg1 = executeResult;
            handler.sendMessage(message);
        };
        FGCDispatcher.getInstance().addManualState(manualStateListener);
        executeStatus = (ExecuteStatus) FindBugs.cast(intent.getSerializableExtra("scene_execute_status"));
        if (executeStatus == null) {
            executeStatus = ExecuteStatus.INITIAL;
        }
    }

    /**
     * Every click event carries the card id, title, template id and search origin, together with
     * the event name, page and detail passed in.
     */
    public final void reportClickEvent(String eventName, String pageId, String detail) {
        JsonObject eventParam = new JsonObject();
        eventParam.addProperty("scenario_id", scenarioDetail.getScenarioCard().getScenarioCardId());
        eventParam.addProperty("scenario_name", scenarioDetail.getScenarioCard().getTitle());
        eventParam.addProperty("template_id", scenarioDetail.getScenarioCard().getTemplateId());
        eventParam.addProperty("from_search", Boolean.valueOf(fromMineSearch));
        BiUtils.getHiScenarioClick(eventName, pageId, "", GsonUtils.toJson(eventParam), "succ", "", detail);
    }
}
