/*
 * Shows one scene's detail page: a collapsing header with title, description and background image
 * above a DetailShowFragment that holds and edits the scene, with a bottom button row and a
 * title-bar popup menu. The scene arrives as JSON in the launching intent. It is parsed into
 * scenarioDetail for the header and passed as the same string to the fragment, whose working copy
 * is what saving, results and sharing read back. Settings, the scene editor and voice control are
 * started for a result, and onActivityResult merges what they return into scenarioDetail. App bar
 * offset, nested scroll and overscroll listeners together drive header image zoom and the blur
 * view margin, while bottom-sheet bubbles briefly show a placeholder and scroll the page. Deletion
 * and share outcomes come back through SceneDetailHandler, which finishes, shares or toasts and
 * then re-enables the title-bar buttons.
 */
package com.huawei.wisescenario.fragment.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.TextUtilsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AccountHolder;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.BaseDialogListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DeleteConfirmListener;
import com.huawei.hiscenario.DetailCallbackRegistry;
import com.huawei.hiscenario.DetailPageCallback;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.FGCUtils;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.FinishCallback;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LocationCache;
import com.huawei.hiscenario.PageLoadTracker;
import com.huawei.hiscenario.PopupMenuWrapper;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.ScenarioFlowUtils;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.SceneBackgroundHelper;
import com.huawei.hiscenario.SceneCacheHelper;
import com.huawei.hiscenario.SceneDetailHost;
import com.huawei.hiscenario.ShareBackgroundBinder;
import com.huawei.hiscenario.ShareCodeCallback;
import com.huawei.hiscenario.ShareParams;
import com.huawei.hiscenario.SharedSceneSaveCallback;
import com.huawei.hiscenario.TemplateLoader;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.smarthome.IAuthHuaweiId;
import com.huawei.hiscenario.ui.activity.AutoResizeModalActivity;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareFragment;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareInfo;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.view.CustomCollapsingToolbarLayout;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.BaseBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.smarthome.TwoBtnDlg;
import com.huawei.wisescenario.fragment.create.SceneCreateActivity;
import com.huawei.wisescenario.ugc.bean.UgcShareBean;
import com.huawei.wisescenario.ugc.fragment.UgcShareFragment;
import com.huawei.wisescenario.view.blur.BlurView;
import com.squareup.picasso.Callback;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SceneDetailActivity extends AutoResizeModalActivity
    implements AppConfig2.OnConfirmEnableListener, SceneDetailHost {
    public static final Logger LOG = LoggerFactory.getLogger(SceneDetailActivity.class);

    public AppBarLayout appBar;

    public GeneralTitleView titleView;

    public NestedScrollView scrollView;

    public HwTextView tvDesc;

    /**
     * Top margin of the blur view when the header is at rest: header height (9/16 of the modal
     * usable width) minus the corner radius dimension; updateHeaderPadding adds the current app
     * bar offset to it.
     */
    public int headerOffset;

    public BlurView blulView;

    /**
     * Whether the card was on the quick menu when settings were opened; onActivityResult compares
     * it with the returned flag to choose which show/hide analytics extra to record.
     */
    public boolean isQuickMenu = false;

    /**
     * Distance the page was scrolled to make room for a bubble, so resetAppBarState can scroll
     * back by the same amount; zero when nothing needs undoing.
     */
    public int pendingScrollY;

    /**
     * Three states: null until a bubble scroll happens, true when restoreScrollPosition collapsed
     * a fully shown app bar and resetAppBarState must expand it again, false when the bar was left
     * as it was.
     */
    public Boolean isAppBarExpanded = null;

    /**
     * Scene JSON from the launching intent, replaced by the editor result; also copied into the
     * fragment arguments and into the UGC share bean.
     */
    public String sceneJsonString;

    public PopupMenuWrapper popWindow;

    public ScenarioDetail scenarioDetail;

    /**
     * Non-null means the page shows a template rather than the user's own scene: the bottom button
     * row is replaced by the add area, the unsaved-change prompt is skipped, and share type and
     * analytics page id change.
     */
    public String sceneAuthorType;

    public String fromThemeListCard;

    public CustomCollapsingToolbarLayout collapsingToolbarLayout;

    public Toolbar toolbar;

    public HwImageView ivBackground;

    public HwImageView ivUpper;

    public DetailShowFragment detailShowFragment;

    public ShareFragment mShareFragment;

    public String fromSource;

    public String themeId;

    public FragmentManager fragmentManager;

    public FragmentTransaction transaction;

    public SafeHandlerEx mHandler;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public String discoveryTabId;

    public String discoveryTabName;

    public HwButton btnMore;

    public HwButton btnOk;

    public String nameId;

    /**
     * Last app bar vertical offset seen, in pixels (0 when fully shown, negative as it collapses);
     * used to skip repeated callbacks and to position the blur view.
     */
    public int headerTranslationY;

    /**
     * Spacer below the content, half the screen tall; shown only while a bubble scroll needs extra
     * room, and its tag holds the visibility it had before that.
     */
    public View placeHolderView;

    /**
     * Extra header scale per 48dp of overscroll, set in initViews so that a 48dp pull makes the
     * header image 96dp taller.
     */
    public float scaleValue = 1.0f;

    public ShareInfo shareInfo;

    /**
     * True when SceneCacheHelper reports the scene as shared; such scenes save through the cache
     * helper under shareSceneId, lose the More button and get no voice control menu item.
     */
    public boolean isSharedScene;

    public String shareSceneId;

    public SceneBackgroundHelper mSceneDetailHelp;

    /**
     * Share type from the intent, 0 when absent; for the card-share deep link, values 3 and 4 get
     * the edit/save buttons and the add area, other values get cancel/receive.
     */
    public int mShareType;

    /**
     * When true the title-bar more button is hidden whatever the source.
     */
    public boolean mHideMore;

    public SceneDetailActivity() {
        LOG.info("DEEP_LINK SceneDetailActivity");
    }

    /**
     * Static accessor for the activity's screenColumn, used by the anonymous dialog listener in
     * onCreateImpl.
     */
    public static AutoScreenColumn getScreenColumn(SceneDetailActivity scenarioDetailActivity) {
        return scenarioDetailActivity.screenColumn;
    }

    /**
     * Menu handler that opens settings for request code 100. It enables the confirm button first
     * so settings changes can be saved afterwards, and snapshots the current quick-menu flag into
     * isQuickMenu; with no settings object the previous isQuickMenu value is kept.
     */
    private void onSettings(View view, int id) {
        reportEvent("click_setting_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        setConfirmEnabled(true);
        Intent flags = new Intent(this, SettingsActivity.class);
        ScenarioCardSetting settings = this.scenarioDetail.getScenarioCard().getSettings();
        if (settings != null) {
            this.isQuickMenu = settings.getQuickMenu() == 1;
        }
        flags.putExtra("scenario_id", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        flags.putExtra("intent_key_scene_add_home_page_flag", this.isQuickMenu);
        flags.putExtra("intent_key_scene_type", this.scenarioDetail.getScenarioCard().getType());
        SafeIntentUtils.safeStartActivityForResult(this, flags, 100);
    }

    /**
     * Overscroll callback: zooms both header images only while isAppBarCollapsed is true and moves
     * the blur view with the pull. Scale is 1 + deltaY / 48dp * scaleValue; with a 1080 px usable
     * width at density 3 the header is 607 px and scaleValue 288/607 ≈ 0.474, so a 144 px pull
     * gives 1.474 and an image 895 px tall, 96dp more. A zero delta restores scale 1.
     */
    private void scaleHeaderImages(int deltaY) {
        if (!isAppBarCollapsed()) {
            return;
        }
        float scaleX = 1.0f;
        if (deltaY != 0) {
            scaleX += (((float) deltaY) / CollectionUtils.dp2px(48.0f)) * this.scaleValue;
        }
        this.ivBackground.setScaleX(scaleX);
        this.ivBackground.setScaleY(scaleX);
        this.ivUpper.setScaleX(scaleX);
        this.ivUpper.setScaleY(scaleX);
        updateHeaderPadding(deltaY);
    }

    /**
     * Shared scenes are written through SceneCacheHelper under shareSceneId with the fragment's
     * current detail; every other scene goes through the fragment's own save in submitScenario.
     */
    public void saveScenario() {
        if (this.isSharedScene) {
            SceneCacheHelper.saveSharedScene(this.shareSceneId, this.detailShowFragment.getScenarioDetail(),
                new SharedSceneSaveCallback(this));
        } else {
            submitScenario();
        }
    }

    /**
     * Builds the privacy notice dialog but shows it only while consent has not been recorded; once
     * consent exists it goes straight to requesting a share code. Agreeing stores consent and
     * requests the code, rejecting re-enables the title-bar share buttons that the share click
     * disabled.
     */
    public void showDialog() {
        // A larger layout is used when the font scale is large.
        View inflate = View.inflate(this, AppUtils.isFontScaleL()
            ? R.layout.hiscenario_scene_user_privacy_dialog_big : R.layout.hiscenario_scene_user_privacy_dialog, null);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.title = getString(R.string.hiscenario_card_user_informed);
        String upperCase = getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);
        builder.positiveText = upperCase;
        builder.positiveListener = (dialogInterface, i) -> onPrivacyAgree(dialogInterface, i);
        String upperCase2 = getString(R.string.hiscenario_rejects_it).toUpperCase(Locale.ENGLISH);
        builder.negativeText = upperCase2;
        builder.negativeListener = (dialogInterface, i) -> onAbandonCancel(dialogInterface, i);
        builder.contentView = inflate;
        Dialog dialog = builder.create();
        ((TextView) inflate.findViewById(R.id.tv_sub_title)).setMovementMethod(new ScrollingMovementMethod());
        // Touching outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        if (!RecommendBannerPrefs.isPrivacyAgreed(this)) {
            dialog.show();
        } else {
            requestShareCode();
        }
    }

    /**
     * Back prompt for shared scenes with unsaved changes: the positive button saves through
     * SceneCacheHelper, sets the result and finishes, the negative button finishes without saving.
     * Labels are upper-cased with the English locale so casing rules do not vary with the device
     * language.
     */
    public final void showAlertDialog() {
        View inflate = View.inflate(this, R.layout.hiscenario_dialog_detail_back, null);
        // MATCH_PARENT width and WRAP_CONTENT height for the dialog content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(17);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.contentView = inflate;
        builder.layoutParams = layoutParams;
        String upperCase = getResources().getString(R.string.hiscenario_detail_save_success_toast)
            .toUpperCase(Locale.ENGLISH);
        builder.positiveText = upperCase;
        builder.positiveListener = (dialogInterface, i) -> onLeaveConfirm(dialogInterface, i);
        String upperCase2 = getResources().getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
        builder.negativeText = upperCase2;
        builder.negativeListener = (dialogInterface, i) -> onExitClick(dialogInterface, i);
        builder.create().show();
    }

    /**
     * Add button of the template area. It needs the fragment and a logged-in account, otherwise a
     * toast is shown; the "faJump" source trims the title and creates at once, any other source
     * asks for a name first.
     */
    public final void onAddSceneClick(View view) {
        if (this.detailShowFragment == null) {
            return;
        }
        if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            ToastHelper.showToast(getString(R.string.hiscenario_not_login_toast), 0);
        } else if ("faJump".equals(this.fromSource)) {
            this.detailShowFragment.trimTitleAndCreate();
        } else {
            this.detailShowFragment.showRenameDialog();
        }
    }

    /**
     * Save button. It returns early when the privacy check fails or the fragment is gone, then
     * disables itself so a second tap cannot start another save; setConfirmEnabled(true) from
     * settings or edit turns it back on.
     */
    public void onConfirmClick(View view) {
        if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(this)) {
            return;
        }
        if (this.detailShowFragment == null) {
            return;
        }
        setConfirmEnabled(false);
        // Leaving edit mode first redraws the action list in its read-only state before the save
        // starts.
        if (this.detailShowFragment.isEditMode()) {
            this.detailShowFragment.updateEditState(false);
            refreshActionList();
        }
        saveScenario();
        // These puts only fill the shared extraParams map; the "from" value falls back to an empty
        // string when fromSource is null.
        AnalyticsReporter.extraParams.put("page_mine_carddetail_scenario", "page_mine_carddetail_scenario");
        AnalyticsReporter.extraParams.put("from", AnalyticsReporter.valueOrDefault(this.fromSource, ""));
    }

    /**
     * The value is either an https image URL or a colour key. URLs load into ivBackground with a
     * placeholder under the "scenario_detail" tag, which onDestroy cancels; other values, null
     * included, are looked up in the helper's colour map.
     */
    public void loadBackground(String url) {
        if (url != null && UrlUtil.isHttpsUrl(url)) {
            ImageLoader2.load(url, this.ivBackground, R.drawable.hiscenario_ic_discovery_placeholder_full,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        // A successful load scrolls the page by 4 px; a failed load does nothing
                        // more here.
                        SceneDetailActivity.this.scrollView.smoothScrollBy(0, 4);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }, "scenario_detail");
        } else {
            // A null colour map, or a key missing from it, both give the default background
            // drawable.
            AppCompatImageView background = this.ivBackground;
            Map colorMap = this.mSceneDetailHelp.colorMap;
            background.setImageResource(colorMap == null ? R.drawable.hiscenario_bg_4fb4e3
                : ((Integer) CollectionUtils.getOrDefault(colorMap, url,
                    Integer.valueOf(R.drawable.hiscenario_bg_4fb4e3))).intValue());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent safeIntent = new SafeIntent(data);
        if (resultCode == 4000) {
            this.sceneJsonString = safeIntent.getStringExtra("sceneJson");
            this.fromSource = safeIntent.getStringExtra("from");
            try {
                // A malformed editor result is not recovered from: the parse failure is rethrown
                // as IllegalStateException.
                this.scenarioDetail = GsonUtils.fromJson(this.sceneJsonString, ScenarioDetail.class);
                // Upload records are appended to the list the fragment returns, so records already
                // held there are kept alongside the new ones.
                String uploadRecord = safeIntent.getStringExtra("extra_upload_record");
                if (!TextUtils.isEmpty(uploadRecord)) {
                    Type type = TypeToken.getParameterized(List.class, UploadFile.class).getType();
                    this.detailShowFragment.getUploadRecords()
                        .addAll((Collection<UploadFile>) GsonUtils.fromJson(uploadRecord, type));
                }
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }
            // Header title, description and background are refreshed from the edited card before
            // the detail is normalised and saved.
            this.collapsingToolbarLayout.setTitle(this.scenarioDetail.getScenarioCard().getTitle());
            this.tvDesc.setText(this.scenarioDetail.getScenarioCard().getDescription());
            loadBackground(this.scenarioDetail.getScenarioCard().getBackgroundColor());
            ScenarioFlowUtils.normalizeDetail(this.scenarioDetail);
            this.detailShowFragment.updateScenarioJson(GsonUtils.toJson(this.scenarioDetail));
            submitScenario();
        } else if (resultCode == 5000) {
            ScenarioCard scenarioCard = this.scenarioDetail.getScenarioCard();
            int type = scenarioCard.getType();
            // Only card types 0 and 1 take the quick-menu flag; for other types the settings
            // result changes nothing.
            if (type == 0 || type == 1) {
                // The boolean extra maps to 1 or 0, defaulting to 0 when absent.
                int quickMenu = safeIntent.getBooleanExtra("intent_key_scene_add_home_page_flag", false) ? 1 : 0;
                // The flag is written to both the fragment's working detail and this activity's
                // copy, creating a settings object where none exists, so the two stay in step.
                ScenarioCard editingCard = this.detailShowFragment.getScenarioDetail().getScenarioCard();
                ScenarioCardSetting editingSettings = editingCard.getSettings();
                if (editingSettings != null) {
                    editingSettings.setQuickMenu(quickMenu);
                } else {
                    editingCard.setSettings(ScenarioCardSetting.builder().quickMenu(quickMenu).build());
                }
                ScenarioCardSetting settings = scenarioCard.getSettings();
                if (settings != null) {
                    settings.setQuickMenu(quickMenu);
                } else {
                    scenarioCard.setSettings(ScenarioCardSetting.builder().quickMenu(quickMenu).build());
                }
                // An analytics extra is recorded only when the flag changed, one key for on-to-off
                // and another for off-to-on; an unchanged flag records nothing.
                if (this.isQuickMenu && quickMenu == 0) {
                    AnalyticsReporter.extraParams.put("click_hide_card_scenario", "click_hide_card_scenario");
                    AnalyticsReporter.extraParams.put("from", AnalyticsReporter.valueOrDefault(this.fromSource, ""));
                }
                if (!this.isQuickMenu && quickMenu != 0) {
                    AnalyticsReporter.extraParams.put("click_show_card_scenario", "click_show_card_scenario");
                    AnalyticsReporter.extraParams.put("from", AnalyticsReporter.valueOrDefault(this.fromSource, ""));
                }
            }
        } else if (resultCode == 101) {
            // Keywords returned by VoiceControlActivity. The scene is touched only if the first
            // flow entry exists and no null entry is met before a voice event.
            String[] keyWords = safeIntent.getStringArrayExtra("keyWords");
            List<ScenarioInfo> flow = this.scenarioDetail.getFlow();
            boolean updated = false;
            if (flow != null && !flow.isEmpty() && flow.get(0) != null) {
                // The new voice event goes to the last flow that holds a manual event, else to the first flow.
                List<ScenarioTriggerEvent> targetEvents = flow.get(0).getTrigger().getEvents();
                boolean voiceFound = false;
                boolean hasNullInfo = false;
                for (ScenarioInfo info : flow) {
                    if (info == null) {
                        hasNullInfo = true;
                        break;
                    }
                    List<ScenarioTriggerEvent> infoEvents = info.getTrigger().getEvents();
                    for (ScenarioTriggerEvent event : infoEvents) {
                        if (event.getEventType().equals("events.huawei.hivoice.voiceControl")) {
                            VoiceControlUtils.updateKeywords(event, keyWords, this);
                            voiceFound = true;
                            break;
                        }
                        if (event.getEventType().equals("huawei.events.manualEvent")) {
                            targetEvents = infoEvents;
                        }
                    }
                    if (voiceFound) {
                        break;
                    }
                }
                // Meeting a null entry before any voice event abandons the update. Otherwise an
                // existing voice event has already had its keywords replaced, or a new voice event
                // is appended to targetEvents.
                if (!hasNullInfo) {
                    if (!voiceFound) {
                        targetEvents.add(VoiceControlUtils.createVoiceEvent(keyWords, this));
                    }
                    updated = true;
                }
            }
            if (updated) {
                // A manual trigger event is built from a raw template resource. It is added to the
                // first flow only when no flow already holds a manual event, with a fresh random
                // event id; a parse failure skips that step but normalising and saving still run.
                String manualJson = TemplateLoader.fillTemplate(FileUtils.readInputStream(getResources()
                    .openRawResource(R.raw.hiscenario_template_create_event_manual)), this);
                ScenarioTriggerEvent manualEvent;
                try {
                    manualEvent = GsonUtils.fromJson(manualJson, ScenarioTriggerEvent.class);
                } catch (JsonParseException2 e) {
                    LOG.error("parse actionEventModule failed");
                    manualEvent = null;
                }
                if (manualEvent != null) {
                    boolean hasManualEvent = false;
                    // When the template's type is not the manual event type the search is skipped,
                    // hasManualEvent stays false and the event is still added.
                    if (manualEvent.getEventType().equals("huawei.events.manualEvent")) {
                        for (ScenarioInfo info : this.scenarioDetail.getFlow()) {
                            Iterator eventIterator = ResponseLogger.eventIterator(info);
                            while (eventIterator.hasNext()) {
                                if (((ScenarioTriggerEvent) eventIterator.next()).getEventType()
                                    .equals("huawei.events.manualEvent")) {
                                    hasManualEvent = true;
                                    break;
                                }
                            }
                            if (hasManualEvent) {
                                break;
                            }
                        }
                    }
                    if (!hasManualEvent) {
                        ScenarioInfo firstInfo = this.scenarioDetail.getFlow().get(0);
                        manualEvent.setEventId(UUID.randomUUID().toString());
                        firstInfo.getTrigger().getEvents().add(manualEvent);
                        // Whether the trigger must switch to "any" logic for this event type is
                        // decided by ScenarioFlowUtils.
                        if (ScenarioFlowUtils.requiresAnyLogic(manualEvent.getEventType())) {
                            firstInfo.getTrigger().setEventLogic("any");
                        }
                        ScenarioFlowUtils.normalizeFlow(this.scenarioDetail.getFlow());
                    }
                }
                ScenarioFlowUtils.normalizeDetail(this.scenarioDetail);
                ScenarioCard card = this.scenarioDetail.getScenarioCard();
                ScenarioCardSetting cardSettings = card.getSettings();
                // Adding voice control puts the card on the quick menu (flag 1), creating settings
                // if none exist.
                if (cardSettings != null) {
                    cardSettings.setQuickMenu(1);
                } else {
                    card.setSettings(ScenarioCardSetting.builder().quickMenu(1).build());
                }
                this.detailShowFragment.updateScenarioJson(GsonUtils.toJson(this.scenarioDetail));
                submitScenario();
            }
        } else {
            LOG.info("don't handle the result");
        }
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        LOG.info("DEEP_LINK onCreateImpl");
        super.onCreateImpl(bundle);
        this.mHandler = new SceneDetailHandler();
        // When recreated from saved state on a pad in the landscape case that DensityUtils
        // detects, the activity closes instead of restoring.
        if (bundle != null && DensityUtils.isPadLandscapeMagic(this)) {
            finish();
            return;
        }
        PageLoadTracker.start();
        setContentView(R.layout.hiscenario_activity_scenes_details);
        ThemeManager.init();
        // The theme is applied according to whether the screen column is a normal phone layout.
        ThemeManager.getInstance().apply(this, this.screenColumn.isScreenNormal());
        // Bridges bottom-sheet events from the fragment to the header: a dismiss resets the app
        // bar and scroll, a bubble shown low on screen scrolls the page. Both hop to the UI
        // thread.
        DialogStateListener dialogStateListener = new DialogStateListener() {
            private void resetAppBar() {
                SceneDetailActivity.this.resetAppBarState();
            }

            private void scrollForBubble(int[] location, int halfHeight) {
                SceneDetailActivity.this.onHeaderScrolled(location[1], halfHeight);
            }

            @Override
            public void onDialogDismiss(Fragment fragment) {
                SceneDetailActivity.this.runOnUiThread(() -> resetAppBar());
            }

            @Override
            public void onBubbleShow(BaseBottomSheetDialogFragment baseBottomSheetDialogFragment) {
                int[] bubbleLocationOnScreen = baseBottomSheetDialogFragment.getBubbleLocationOnScreen();
                int halfHeight = SceneDetailActivity.getScreenColumn(SceneDetailActivity.this).getHeightInPx() / 2;
                // The bubble point is taken 40dp lower and scrolling happens only at or below half
                // the screen height. Example: screen 2400 px, half 1200; a bubble at y 1500 plus
                // 120 px (40dp at density 3) is 1620, so onHeaderScrolled scrolls by 1620 − 1200 =
                // 420 px.
                bubbleLocationOnScreen[1] = bubbleLocationOnScreen[1] + CollectionUtils.dp2px(40.0f);
                if (bubbleLocationOnScreen[1] >= halfHeight) {
                    SceneDetailActivity.this.runOnUiThread(() -> scrollForBubble(bubbleLocationOnScreen, halfHeight));
                }
            }
        };
        FindBugs.unused(dialogStateListener);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Every extra is optional: missing strings stay null, shareType defaults to 0 and hideMore
        // to false.
        this.sceneJsonString = safeIntent.getStringExtra("sceneJsonString");
        this.sceneAuthorType = safeIntent.getStringExtra("sceneAuthorType");
        this.fromSource = safeIntent.getStringExtra("from");
        this.fromThemeListCard = safeIntent.getStringExtra("fromThemeListCard");
        this.themeId = safeIntent.getStringExtra("themeId");
        this.nameId = safeIntent.getStringExtra("nameId");
        this.discoveryTabId = safeIntent.getStringExtra("hiscenario_discovery_tab_id");
        this.discoveryTabName = safeIntent.getStringExtra("hiscenario_discovery_tab_name");
        this.mShareType = safeIntent.getIntExtra("shareType", 0);
        this.mHideMore = safeIntent.getBooleanExtra("hideMore", false);
        initViews();
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.layout_header_content).getLayoutParams();
        FindBugs.cast(layoutParams);
        CollapsingToolbarLayout.LayoutParams layoutParams2 = (CollapsingToolbarLayout.LayoutParams) layoutParams;
        ViewGroup.LayoutParams layoutParams3 = this.titleView.getLayoutParams();
        FindBugs.cast(layoutParams3);
        CollapsingToolbarLayout.LayoutParams layoutParams4 = (CollapsingToolbarLayout.LayoutParams) layoutParams3;
        ViewGroup.LayoutParams layoutParams5 = this.toolbar.getLayoutParams();
        FindBugs.cast(layoutParams5);
        CollapsingToolbarLayout.LayoutParams layoutParams6 = (CollapsingToolbarLayout.LayoutParams) layoutParams5;
        // On a normal screen the title and toolbar move down by the status bar height; the header
        // content moves down by it on every screen.
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        if (this.screenColumn.isScreenNormal()) {
            layoutParams4.topMargin = layoutParams4.topMargin + statusBarHeight;
            layoutParams6.topMargin = layoutParams6.topMargin + statusBarHeight;
        }
        layoutParams2.topMargin = layoutParams2.topMargin + statusBarHeight;
        // The title view gets the left edge width as margin on both sides.
        layoutParams4.leftMargin = HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        layoutParams4.rightMargin = HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        if (!TextUtils.isEmpty(this.sceneJsonString)) {
            try {
                // Header height is 9/16 of the modal usable width, the same value initViews uses
                // for the image and app bar heights.
                int usableWidthForModal = (this.screenColumn.getUsableWidthForModal() * 9) / 16;
                this.scenarioDetail = (ScenarioDetail) GsonUtils.fromJson(this.sceneJsonString, ScenarioDetail.class);
                // Without a card the header keeps its layout defaults and mSceneDetailHelp stays
                // null.
                if (this.scenarioDetail.getScenarioCard() != null) {
                    // Layout direction 1 is right-to-left: titles align to the end, vertically
                    // centred when collapsed and at the top when expanded.
                    if (TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale)
                        == 1) {
                        this.collapsingToolbarLayout.setCollapsedTitleGravity(8388629);
                        this.collapsingToolbarLayout.setExpandedTitleGravity(8388661);
                    }
                    this.collapsingToolbarLayout.setTitle(this.scenarioDetail.getScenarioCard().getTitle());
                    // On tablets the expanded title starts at the card margin, elsewhere 12dp
                    // further in; its top margin comes from getTitleTopMargin.
                    this.collapsingToolbarLayout.setExpandedTitleMargin(DensityUtils.isPad(this)
                        ? this.screenColumn.getCardLRMargin()
                        : this.screenColumn.getCardLRMargin() + CollectionUtils.dp2px(12.0f),
                        getTitleTopMargin(usableWidthForModal), 0, 0);
                    this.tvDesc.setText(this.scenarioDetail.getScenarioCard().getDescription());
                    updateCollapsedTitleStyle();
                    this.mSceneDetailHelp = new SceneBackgroundHelper(this);
                    loadBackground(this.scenarioDetail.getScenarioCard().getBackgroundColor());
                    // For this one fixed template id the More button is disabled.
                    if ("999880366643200000".equals(this.scenarioDetail.getScenarioCard().getTemplateId())) {
                        this.btnMore.setEnabled(false);
                    }
                }
            } catch (JsonParseException2 unused) {
                // A parse failure is only logged: the header stays at its defaults and the
                // fragment still receives the raw string.
                LOG.error("Failed to init data");
            }
        }
        this.fragmentManager = getSupportFragmentManager();
        // The fragment gets the same extras as arguments plus the dialog bridge, and replaces the
        // content of flt_action; commitAllowingStateLoss lets the commit proceed even after state
        // has been saved.
        this.detailShowFragment = new DetailShowFragment();
        this.detailShowFragment.setDialogStateListener(dialogStateListener);
        Bundle bundle2 = new Bundle();
        bundle2.putString("sceneJsonString", this.sceneJsonString);
        bundle2.putString("sceneAuthorType", this.sceneAuthorType);
        bundle2.putString("fromThemeListCard", this.fromThemeListCard);
        bundle2.putString("from", this.fromSource);
        bundle2.putString("themeId", this.themeId);
        bundle2.putString("nameId", this.nameId);
        bundle2.putString("hiscenario_discovery_tab_id", this.discoveryTabId);
        bundle2.putString("hiscenario_discovery_tab_name", this.discoveryTabName);
        bundle2.putInt("shareType", this.mShareType);
        this.detailShowFragment.setArguments(bundle2);
        this.transaction = this.fragmentManager.beginTransaction();
        this.transaction.replace(R.id.flt_action, this.detailShowFragment);
        this.transaction.commitAllowingStateLoss();
        // Card-share deep links hide the more button (GONE) and turn the back button into the
        // abandon prompt; other sources get the popup menu and normal back handling.
        if ("fromCardShareDeepLink".equals(this.fromSource)) {
            this.titleView.getRightImageButton().setVisibility(8);
            this.titleView.getLeftImageButton().setOnClickListener(view -> onAbandonClick(view));
        } else {
            this.titleView.getRightImageButton().setOnClickListener(this::showMorePopupMenu);
            this.titleView.getLeftImageButton().setOnClickListener(this::detailToolbarBack);
        }
        if (this.mHideMore) {
            this.titleView.getRightImageButton().setVisibility(8);
        }
        initShareButton();
        // The menu is built here with settings and delete only; reloadMenu rebuilds it with the
        // voice control item when supported.
        this.popWindow = new PopupMenuWrapper(PopupMenuWrapper.createContentView(this));
        addMenuItems(this.popWindow.getMenuBuilder());
        this.popWindow.initMenu();
        // Callback slot 0 receives this page's DetailPageCallback; slots 1 and 2 are set to null.
        DetailCallbackRegistry.getInstance().register(2, null);
        DetailCallbackRegistry.Holder.INSTANCE.register(0, new DetailPageCallback(this));
        DetailCallbackRegistry.Holder.INSTANCE.register(1, null);
        // For the NFC source both title buttons are disabled and made INVISIBLE, which keeps their
        // space in the bar.
        if ("SmartHome-NFC".equals(this.fromSource)) {
            this.titleView.getRightImageButton().setEnabled(false);
            this.titleView.getRightImageButtonSecondToLast().setEnabled(false);
            this.titleView.getRightImageButton().setVisibility(4);
            this.titleView.getRightImageButtonSecondToLast().setVisibility(4);
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bottom_button_area);
        int cardLRMargin = this.screenColumn.getCardLRMargin();
        linearLayout.setPadding(cardLRMargin, CollectionUtils.dp2px(24.0f), cardLRMargin,
            CollectionUtils.dp2px(24.0f));
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.add_scene_area);
        // A template (sceneAuthorType set), or a card-share deep link with share type 3 or 4,
        // shows the add area and hides the button row and placeholder; every other case shows the
        // button row and hides the add area.
        if (this.sceneAuthorType == null) {
            if ("fromCardShareDeepLink".equals(this.fromSource)) {
                int shareType = this.mShareType;
                if (shareType == 3 || shareType == 4) {
                    linearLayout.setVisibility(8);
                    this.placeHolderView.setVisibility(8);
                    viewGroup.setVisibility(0);
                } else {
                    viewGroup.setVisibility(8);
                    linearLayout.setVisibility(0);
                }
            } else {
                viewGroup.setVisibility(8);
                linearLayout.setVisibility(0);
            }
        } else {
            linearLayout.setVisibility(8);
            this.placeHolderView.setVisibility(8);
            viewGroup.setVisibility(0);
        }
        marketAddScene();
        LOG.info("DEEP_LINK onCreateImpl end");
        // Shared-scene status is decided last from the parsed detail; a shared scene gets its id
        // stored and the More button disabled and dimmed to 38% alpha.
        this.isSharedScene = SceneCacheHelper.isSharedScene(this.scenarioDetail);
        if (this.isSharedScene) {
            this.shareSceneId = SceneCacheHelper.getSharedSceneId(this.scenarioDetail);
            this.btnMore.setEnabled(false);
            this.btnMore.setAlpha(0.38f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PopupWindow popupWindow = this.popWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popWindow.dismiss();
        }
        ImageLoader2.INSTANCE.cancelTag((Object) "scenario_detail");
        if (FeatureFlags.locationCacheEnabled) {
            LocationCache cache = LocationCache.INSTANCE;
            cache.active = false;
            cache.location = null;
            cache.listener = null;
        }
        this.detailShowFragment = null;
        this.mShareFragment = null;
        this.transaction = null;
        this.collapsingToolbarLayout = null;
        this.scrollView = null;
    }

    /**
     * Requests a share code for the card. Nickname and avatar come from the signed-in account,
     * each falling back to an empty string when there is no account or no value; the type is
     * "template" when sceneAuthorType is set, else "scenario". The response is handled by
     * ShareCodeCallback.
     */
    public final void requestShareCode() {
        reportEvent("click_share_scenario", "");
        Object nickNameValue = ValueChain.of(AccountHolder.INSTANCE.huaweiId)
            .map((Function<IAuthHuaweiId, String>) id -> id.getNickName()).value;
        String nickName = (String) (nickNameValue == null ? "" : nickNameValue);
        Object avatarValue = ValueChain.of(AccountHolder.INSTANCE.huaweiId)
            .map((Function<IAuthHuaweiId, String>) id -> id.getAvatarUri()).value;
        String avatarUri = (String) (avatarValue != null ? avatarValue : "");
        ShareInfo.ShareInfoBuilder builder = ShareInfo.builder();
        builder.cardId = this.scenarioDetail.getScenarioCard().getScenarioCardId();
        builder.nickName = nickName;
        builder.avatarUri = avatarUri;
        // Only cardId, nickName and avatarUri are set on the builder; url, title and description
        // are passed with whatever the builder holds by default.
        ShareInfo info = new ShareInfo(builder.url, builder.cardId, builder.nickName, builder.avatarUri,
            builder.title, builder.description);
        info.setType(this.sceneAuthorType != null ? "template" : "scenario");
        NetworkService.proxy().getShareCode(info).enqueue(new ShareCodeCallback(this));
    }

    /**
     * Finds the views and sets header geometry from the modal usable width W: height H = W * 9 /
     * 16, scaleValue for overscroll zoom, headerOffset for the blur view and the description's top
     * margin. It also wires the app bar, scroll and overscroll listeners and chooses the bottom
     * button labels and actions by source.
     */
    public final void initViews() {
        this.tvDesc = (HwTextView) findViewById(R.id.detail_ttv_desc);
        this.appBar = (AppBarLayout) findViewById(R.id.app_bar);
        int usableWidthForModal = (this.screenColumn.getUsableWidthForModal() * 9) / 16;
        // Example: W 1080 gives H 607; at density 3, 96dp is 288 px, so scaleValue = (288 + 607) /
        // 607 − 1 ≈ 0.474.
        this.scaleValue = (((float) (CollectionUtils.dp2px(96.0f) + usableWidthForModal)) / usableWidthForModal) - 1.0f;
        // Example: with H 607 and a 36 px corner radius, headerOffset is 571, so the blur view
        // starts just above the header's bottom edge.
        this.headerOffset = ((this.screenColumn.getUsableWidthForModal() * 9) / 16)
            - ((int) getResources().getDimension(R.dimen.hiscenario_corner_radius));
        this.blulView = (BlurView) findViewById(R.id.blurView);
        ViewGroup.LayoutParams layoutParams = this.blulView.getLayoutParams();
        FindBugs.cast(layoutParams);
        ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, this.headerOffset, 0, 0);
        this.appBar.addOnOffsetChangedListener(
            (AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> onAppBarChangedImpl(appBarLayout, offset));
        this.btnMore = (HwButton) findViewById(R.id.button_more);
        this.btnOk = (HwButton) findViewById(R.id.button_confirm);
        // For card-share deep links, share types 3 and 4 act like a normal scene (edit, save); any
        // other type shows cancel and confirm-receive, where cancel opens the abandon prompt and
        // receive opens the rename dialog.
        if ("fromCardShareDeepLink".equals(this.fromSource)) {
            int i = this.mShareType;
            if (i == 3 || i == 4) {
                this.btnMore.setText(getString(R.string.hiscenario_detail_button_edit));
                this.btnOk.setText(getString(R.string.hiscenario_detail_save_success_toast));
                this.btnOk.setOnClickListener(this::onConfirmClick);
                this.btnMore.setOnClickListener(this::onEdit);
            } else {
                this.btnMore.setText(getString(R.string.hiscenario_cancel));
                this.btnOk.setText(getString(R.string.hiscenario_confirm_receive));
                this.btnOk.setEnabled(true);
                this.btnOk.setOnClickListener(this::onReceiveClick);
                this.btnMore.setOnClickListener(this::onAbandonButtonClick);
            }
        } else {
            this.btnMore.setText(getString(R.string.hiscenario_detail_button_edit));
            this.btnOk.setText(getString(R.string.hiscenario_detail_save_success_toast));
            this.btnOk.setOnClickListener(this::onConfirmClick);
            this.btnMore.setOnClickListener(this::onEdit);
        }
        this.ivBackground = (HwImageView) findViewById(R.id.detail_theme_image_background);
        this.ivUpper = (HwImageView) findViewById(R.id.detail_theme_image_upper);
        int usableWidthForModal2 = (this.screenColumn.getUsableWidthForModal() * 9) / 16;
        ViewGroup.LayoutParams layoutParams2 = this.tvDesc.getLayoutParams();
        FindBugs.cast(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) layoutParams2;
        // The description sits below the title: the title margin plus 30dp on normal screens or
        // 3dp otherwise, plus 18dp more with large font.
        layoutParams3.topMargin = getTitleTopMargin(usableWidthForModal2) + CollectionUtils.dp2px(
            this.screenColumn.isScreenNormal() ? 30.0f : 3.0f)
            + (AppUtils.isFontScaleL() ? CollectionUtils.dp2px(18.0f) : 0);
        layoutParams3.leftMargin += HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        // Both header images and the app bar share the height H.
        this.ivBackground.getLayoutParams().height = usableWidthForModal2;
        this.ivUpper.getLayoutParams().height = usableWidthForModal2;
        this.appBar.getLayoutParams().height = usableWidthForModal2;
        this.toolbar = (Toolbar) findViewById(R.id.scene_toolbar);
        this.titleView = (GeneralTitleView) findViewById(R.id.gtv_title_view);
        this.scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        ((OverScrollLayout) findViewById(R.id.overScrollLayout))
            .setVerticalScrollListener(offset -> scaleHeaderImages(offset));
        this.scrollView.setOnScrollChangeListener(
            (NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY)
                -> onScrollChangedImpl(nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY));
        this.placeHolderView = findViewById(R.id.view_place_holder);
        this.placeHolderView.getLayoutParams().height = this.screenColumn.getHeightInPx() / 2;
        this.collapsingToolbarLayout = (CustomCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    }

    /**
     * Static bridges let the handler and anonymous listeners call these instance methods on the
     * given activity.
     */
    public static void triggerShare(SceneDetailActivity scenarioDetailActivity) {
        scenarioDetailActivity.showShareFragment();
    }

    public static void triggerDiscoverOpen(SceneDetailActivity scenarioDetailActivity) {
        scenarioDetailActivity.openDiscover();
    }

    public static void triggerSetResult(SceneDetailActivity scenarioDetailActivity) {
        scenarioDetailActivity.setDetailResult();
    }

    /**
     * Reports a successful event on the card detail page; str2 carries the card id or an empty
     * string.
     */
    public void reportEvent(String str, String str2) {
        AnalyticsReporter.report(str, "page_mine_carddetail_scenario", "", "", "succ", "", str2);
    }

    /**
     * Centres the expanded title in the header area below the toolbar. At density 3 with header
     * 607 px and a 72 px status bar on a normal screen: toolbar bottom 168 + 72 = 240, (607 − 240
     * − 129) / 2 = 119, plus 240 is 359, minus 72 is 287, minus half the 117 px title height is
     * 229; large font takes 90 px more.
     */
    public final int getTitleTopMargin(int usableWidthForModal) {
        int statusBarHeight = this.screenColumn.isScreenNormal() ? ScreenUtils.getInstance().getStatusBarHeight() : 0;
        int toolbarBottom = CollectionUtils.dp2px(56.0f) + statusBarHeight;
        int titleHeight = CollectionUtils.dp2px(39.0f);
        return (usableWidthForModal - toolbarBottom - CollectionUtils.dp2px(43.0f)) / 2 + toolbarBottom
            - (this.screenColumn.isScreenNormal() ? ScreenUtils.getInstance().getStatusBarHeight() : 0)
            - titleHeight / 2
            - (AppUtils.isFontScaleL() ? CollectionUtils.dp2px(30.0f) : 0);
    }

    /**
     * The scroll distance is how far point i lies below i2; startScrollAnimation scrolls by that
     * amount.
     */
    public void onHeaderScrolled(int i, int i2) {
        startScrollAnimation(i - i2);
    }

    @Override
    public String getLastPageId() {
        // The launch source serves as the previous page id, empty when absent.
        return TextUtils.isEmpty(this.fromSource) ? "" : this.fromSource;
    }

    @Override
    public String getPageId() {
        return "page_scene_detail_scenario";
    }

    /**
     * Requires shareInfo to hold the share URL, since it is read without a check. Scenes opened
     * from the mine page with no template id get a UGC share sheet carrying the scene JSON and
     * author info; all others get the plain sheet. An https background is bound to the sheet, and
     * an already added sheet is shown again rather than added twice.
     */
    public final void showShareFragment() {
        String url = this.shareInfo.getUrl();
        String description = TextUtils.isEmpty(this.scenarioDetail.getScenarioCard().getDescription()) ? ""
            : this.scenarioDetail.getScenarioCard().getDescription();
        Object nickNameValue = ValueChain.of(AccountHolder.INSTANCE.huaweiId)
            .map((Function<IAuthHuaweiId, String>) id -> id.getNickName()).value;
        String nickName = (String) (nickNameValue == null ? "" : nickNameValue);
        String string = getResources().getString(R.string.hiscenario_card_share_title, nickName,
            this.scenarioDetail.getScenarioCard().getTitle());
        String string2 = getResources().getString(R.string.hiscenario_card_share_clipboard);
        String logo = this.scenarioDetail.getScenarioCard().getLogo();
        String title = this.scenarioDetail.getScenarioCard().getTitle();
        String templateId = this.scenarioDetail.getScenarioCard().getTemplateId();
        Object avatarValue = ValueChain.of(AccountHolder.INSTANCE.huaweiId)
            .map((Function<IAuthHuaweiId, String>) id -> id.getAvatarUri()).value;
        String userIcon = (String) (avatarValue != null ? avatarValue : "");
        String pageId = this.sceneAuthorType != null ? "page_discover_see_scenario" : "page_mine_carddetail_scenario";
        ShareParams shareParams = new ShareParams(url, string, description, null, "", pageId, string2);
        UgcShareBean build = UgcShareBean.builder().logo(logo).sceneTitle(title).nickName(nickName).userIcon(
            userIcon).sceneJsonString(this.sceneJsonString).build();
        this.mShareFragment =
            "cardInMinePage".equals(this.fromSource) && TextUtils.isEmpty(templateId)
                ? UgcShareFragment.newInstance(shareParams, build)
                : ShareFragment.newInstance(shareParams);
        if (UrlUtil.isHttpsUrl(this.scenarioDetail.getScenarioCard().getBackgroundColor())) {
            ShareBackgroundBinder.bind(this.scenarioDetail.getScenarioCard().getBackgroundColor(),
                this.mShareFragment);
        }
        (this.mShareFragment.isAdded()
            ? getSupportFragmentManager().beginTransaction().show(this.mShareFragment)
            : getSupportFragmentManager().beginTransaction().add(this.mShareFragment, ShareFragment.class.getName()))
            .commitAllowingStateLoss();
    }

    /**
     * Ignored while AppConfig2.isBusy. On a normal screen the popup's right edge lines up with the
     * button's (x offset = button width − popup width). Otherwise it shifts left by how far the
     * button lies past the last x where the popup still fits inside the modal margin, plus 66 px:
     * screen 1600, popup 400, margin 48 gives 1152, a button at 1400 overflows by 248, so x offset
     * is −314.
     */
    public void showMorePopupMenu(View view) {
        if (AppConfig2.isBusy) {
            return;
        }
        reportEvent("click_right_up_icon_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        int width = view.getWidth() - this.popWindow.getWidth();
        if (this.screenColumn.isScreenNormal()) {
            this.popWindow.showAsDropDown(view, width, -24);
        } else {
            ImageButton rightImageButton = this.titleView.getRightImageButton();
            int[] location = new int[2];
            rightImageButton.getLocationOnScreen(location);
            int overflow = location[0] - (ScreenUtils.getScreenWidth(this) - this.popWindow.getWidth()
                - this.screenColumn.getLrMarginForModal());
            if (DensityUtils.isPadLandscapeMagic(this)) {
                this.popWindow.showAsDropDown(view, width, -24);
            }
            this.popWindow.showAsDropDown(view, -overflow - 66, -24);
        }
    }

    /**
     * Global-layout callback set by startScrollAnimation. It acts only once the placeholder's
     * visibility differs from its tag, after it became visible, and updates the tag so later
     * layouts do nothing. A fully shown app bar is collapsed and flagged for re-expansion, then
     * the page scrolls by a header-corrected distance or by one toolbar width; otherwise it
     * scrolls by the full position and records it.
     */
    private void restoreScrollPosition(int newPosition) {
        int visibility = this.placeHolderView.getVisibility();
        if (((Integer) this.placeHolderView.getTag()).intValue() != visibility) {
            this.placeHolderView.setTag(Integer.valueOf(this.placeHolderView.getVisibility()));
            if (isAppBarCollapsed()) {
                this.isAppBarExpanded = true;
                this.appBar.setExpanded(false);
                // Example with status bar 72, image 607, toolbar 168 and corner 36: a position of
                // 700 exceeds 439, so pendingScrollY = 72 + (700 − 607 + 168) + 36 = 369.
                if (newPosition > this.ivBackground.getHeight()
                    - getResources().getDimension(R.dimen.hiscenario_toolbar_width)) {
                    this.pendingScrollY = ((ScreenUtils.getInstance().getStatusBarHeight()
                        + ((newPosition - this.ivBackground.getHeight())
                        + ((int) getResources().getDimension(R.dimen.hiscenario_toolbar_width))))
                        + ((int) getResources().getDimension(R.dimen.hiscenario_corner_radius)));
                    this.scrollView.smoothScrollBy(0, this.pendingScrollY);
                    return;
                }
                // Near the top only one toolbar width is scrolled and pendingScrollY stays 0, so
                // resetAppBarState scrolls nothing back and relies on re-expanding the bar.
                this.pendingScrollY = 0;
                this.scrollView.smoothScrollBy(0, (int) getResources().getDimension(R.dimen.hiscenario_toolbar_width));
                return;
            }
            this.pendingScrollY = newPosition;
            this.isAppBarExpanded = false;
            this.scrollView.smoothScrollBy(0, this.pendingScrollY);
        }
    }

    /**
     * Opens VoiceControlActivity for request code 101 with any existing keywords. The fragment's
     * flows are scanned in order up to a null entry, and the first voice control event supplies
     * voiceCommands.defaultValue split on commas, so "on,lights" gives ["on", "lights"]. initMode
     * is true only when such an event exists; otherwise an empty array is sent.
     */
    private void onVoiceControlClick(View view, int i) {
        reportEvent("click_voice_control_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        Intent intent = new Intent(this, VoiceControlActivity.class);
        List<ScenarioInfo> flow = this.detailShowFragment.getScenarioDetail().getFlow();
        JsonObject jsonObject = null;
        if (flow != null) {
            for (ScenarioInfo next : flow) {
                if (next == null) {
                    break;
                }
                Iterator it = ResponseLogger.eventIterator(next);
                ScenarioTriggerEvent voiceEvent = null;
                while (it.hasNext()) {
                    ScenarioTriggerEvent event = (ScenarioTriggerEvent) it.next();
                    if (event.getEventType().equals("events.huawei.hivoice.voiceControl")) {
                        voiceEvent = event;
                        break;
                    }
                }
                if (voiceEvent != null) {
                    jsonObject = voiceEvent.getParams();
                    break;
                }
            }
        }
        String[] strArr = new String[0];
        intent.putExtra("keyWords", jsonObject != null
            ? jsonObject.getAsJsonObject("voiceCommands").get("defaultValue").getAsString().split(",")
            : strArr);
        intent.putExtra("title", this.scenarioDetail.getScenarioCard().getTitle());
        intent.putExtra("scenarioId", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        intent.putExtra("createMode", 0);
        intent.putExtra("initMode", jsonObject != null);
        SafeIntentUtils.safeStartActivityForResult(this, intent, 101);
    }

    /**
     * Asks for confirmation in a two-button dialog; the user's choice is handled by
     * DeleteConfirmListener.
     */
    private void onDeleteClick(View view, int i) {
        reportEvent("click_delete_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        String string = getString(R.string.hiscenario_double_check_delete);
        String string2 = getString(R.string.hiscenario_delete);
        String string3 = getString(R.string.hiscenario_cancel);
        TwoBtnDlg dlg = TwoBtnDlg.newInstance(
            new TwoBtnDlg.Params(string, string2, null, string3, null));
        dlg.setOnBtnClickListener(new DeleteConfirmListener(this));
        dlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
    }

    @Override
    public void onBackPressed() {
        if (AppConfig2.isBusy) {
            return;
        }
        this.detailShowFragment.setEditMode(false);
        if (this.sceneAuthorType != null || !this.detailShowFragment.isScenarioChanged()) {
            // The result has to be set before the activity finishes for the caller to receive it.
            setDetailResult();
            super.onBackPressed();
        } else if (this.isSharedScene) {
            showAlertDialog();
        } else {
            this.detailShowFragment.showBackDialog(new FinishCallback() {
                @Override
                public void onFinish() {
                    SceneDetailActivity.this.finish();
                }

                @Override
                public void onSave() {
                    SceneDetailActivity.triggerSetResult(SceneDetailActivity.this);
                    AnalyticsReporter.extraParams.put("page_mine_carddetail_scenario", "page_mine_carddetail_scenario");
                    AnalyticsReporter.extraParams.put("from",
                        AnalyticsReporter.valueOrDefault(SceneDetailActivity.this.fromSource, ""));
                }
            });
        }
    }

    /**
     * Privacy dialog rejection: re-enables both title-bar share buttons, which the share clicks
     * disabled, and closes the dialog.
     */
    private void onAbandonCancel(DialogInterface dialogInterface, int i) {
        this.titleView.getRightImageButtonSecondToLast().setEnabled(true);
        this.titleView.getRightImageButton().setEnabled(true);
        dialogInterface.dismiss();
    }

    /**
     * Starts saving the shared scene, sets the result from the fragment's detail and finishes
     * right away without waiting for the save callback.
     */
    private void onLeaveConfirm(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        SceneCacheHelper.saveSharedScene(this.shareSceneId, this.detailShowFragment.getScenarioDetail(),
            new SharedSceneSaveCallback(this));
        setDetailResult();
        finish();
    }

    private void onExitClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Consent is stored as isAllowShowPrivacyDialog in the hiscenario_privacy_data preferences
     * before the share code is requested.
     */
    private void onPrivacyAgree(DialogInterface dialogInterface, int i) {
        new PLSharedPreferences(this, "hiscenario_privacy_data").putBoolean("isAllowShowPrivacyDialog", true);
        requestShareCode();
        dialogInterface.dismiss();
    }

    private void onAbandonClick(View view) {
        showAbandonDialog();
    }

    public final void onAbandonButtonClick(View view) {
        showAbandonDialog();
    }

    /**
     * Receiving a shared card begins with the fragment's rename dialog.
     */
    public final void onReceiveClick(View view) {
        this.detailShowFragment.showRenameDialog();
    }

    /**
     * Opens the scene editor for request code 100 with the fragment's current detail as JSON; its
     * 4000 result is merged in onActivityResult. NFC launches mark the scene as preselected and
     * pass "SmartHome-NFC" as page source, others pass "scenarioDetail". The confirm button is
     * enabled first so the edited result can be saved.
     */
    public final void onEdit(View view) {
        ScenarioDetail detail = this.scenarioDetail;
        if (detail != null && detail.getScenarioCard() != null) {
            reportEvent("click_edit_more_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        }
        setConfirmEnabled(true);
        String json = GsonUtils.toJson(this.detailShowFragment.getScenarioDetail());
        Intent intent = new Intent(this, SceneCreateActivity.class);
        String pageFrom = "SmartHome-NFC";
        if ("SmartHome-NFC".equals(this.fromSource)) {
            intent.putExtra("isPreSelected", true);
        } else {
            pageFrom = "scenarioDetail";
        }
        intent.putExtra("sceneJson", json);
        CollectionUtils.startSceneCreate(this, pageFrom, intent, 100, false);
    }

    /**
     * Template share: closes any open share sheet and disables the right button until the handler
     * or a privacy rejection re-enables it, then passes through privacy consent before requesting
     * the code.
     */
    private void onTemplateShareClick(View view) {
        dismissShareFragment();
        this.titleView.getRightImageButton().setEnabled(false);
        if (!RecommendBannerPrefs.isPrivacyAgreed(getBaseContext())) {
            showDialog();
        } else {
            requestShareCode();
        }
    }

    /**
     * Scene share: the same flow as the template share, but it disables the second-to-last button,
     * where own scenes keep their share action.
     */
    private void onScenarioShareClick(View view) {
        dismissShareFragment();
        this.titleView.getRightImageButtonSecondToLast().setEnabled(false);
        if (!RecommendBannerPrefs.isPrivacyAgreed(getBaseContext())) {
            showDialog();
        } else {
            requestShareCode();
        }
    }

    /**
     * Templates always use the normal collapsed style. Otherwise the title is measured with a
     * default Paint, converted by dp2px and compared with the screen width minus both card margins
     * and 204dp: too wide gives the small style, and with large font a doubled width that is too
     * wide gives the little style. At density 3: 1080 − 96 − 612 = 372; a 100 measure gives 300,
     * normal, but with large font 600 > 372, little.
     */
    public final void updateCollapsedTitleStyle() {
        if (this.sceneAuthorType != null) {
            this.collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapseTitleText);
            return;
        }
        int availableWidth = ((ScreenUtils.getScreenWidth(getBaseContext()) - (this.screenColumn.getCardLRMargin() * 2))
            - CollectionUtils.dp2px(204.0f));
        int titleWidth = (int) new Paint().measureText(String.valueOf(this.collapsingToolbarLayout.getTitle()));
        int doubleTitleWidth = titleWidth * 2;
        if (CollectionUtils.dp2px((float) titleWidth) > availableWidth) {
            this.collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapseTitleTextSmall);
        } else {
            this.collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapseTitleText);
        }
        if (AppUtils.isFontScaleL() && CollectionUtils.dp2px((float) doubleTitleWidth) > availableWidth) {
            this.collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapseTitleTextLittle);
        } else if (CollectionUtils.dp2px((float) titleWidth) > availableWidth) {
            this.collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapseTitleTextSmall);
        }
    }

    /**
     * Builds a fresh popup with settings and delete plus, when voice control is supported and the
     * scene is not shared, a voice control item in first position.
     */
    public void reloadMenu() {
        this.popWindow = new PopupMenuWrapper(PopupMenuWrapper.createContentView(this));
        PopupMenuWrapper.PopupMenuBuilder menuBuilder = this.popWindow.getMenuBuilder();
        addMenuItems(menuBuilder);
        addVoiceControlItem(menuBuilder);
        this.popWindow.initMenu();
    }

    /**
     * Redraws the action list from the fragment's data without marking it as changed.
     */
    public void refreshActionList() {
        this.detailShowFragment.setItemsChanged((HwRecyclerView) findViewById(R.id.rcv_action), false);
    }

    /**
     * Saves through the fragment with its finish listener cleared, so no finish callback runs
     * after this save.
     */
    public final void submitScenario() {
        this.detailShowFragment.setFinishListener((FinishCallback) null);
        this.detailShowFragment.saveScenario();
    }

    /**
     * Undoes a bubble scroll when the sheet is dismissed. A bar that restoreScrollPosition
     * collapsed is expanded again and the layout listener removed; if the placeholder is GONE the
     * page scrolls back by pendingScrollY, otherwise the placeholder is hidden instead.
     * pendingScrollY is then cleared.
     */
    public void resetAppBarState() {
        if (this.isAppBarExpanded != null && this.isAppBarExpanded.booleanValue()) {
            this.appBar.setExpanded(this.isAppBarExpanded.booleanValue());
            this.isAppBarExpanded = true;
        }
        this.placeHolderView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        if (this.placeHolderView.getVisibility() == 8) {
            this.scrollView.smoothScrollBy(0, -this.pendingScrollY);
        } else {
            this.placeHolderView.setVisibility(8);
        }
        this.pendingScrollY = 0;
    }

    /**
     * Deletes the scene by id on the server. An OK response posts message 1, which the handler
     * turns into reloading the mine page, jumping to scene page 0 and finishing; failures and
     * non-OK responses are only logged.
     */
    public final void deleteScenario(String str) {
        NetworkService.proxy().delete(str).enqueue(new ResultCallback<Void>() {
            @Override
            public void onFailure(Throwable th) {
                SceneDetailActivity.LOG.error("Delete scenario from cloud failed");
            }

            @Override
            public void onResponse(Response<Void> response) {
                if (response.isOK()) {
                    SceneDetailActivity.LOG.info("delete scenario successfully");
                    SceneDetailActivity.this.mHandler.sendEmptyMessage(1);
                    return;
                }
                ResponseLogger.logFailure(response, SceneDetailActivity.LOG, "delete scenario failed code={}");
            }
        });
    }

    /**
     * Result code 4995 carries the fragment's current detail as JSON under sceneJsonString.
     */
    public final void setDetailResult() {
        Intent intent = new Intent();
        intent.putExtra("sceneJsonString", GsonUtils.toJson(this.detailShowFragment.getScenarioDetail()));
        setResult(4995, intent);
    }

    /**
     * Settings is offered only for accounts that are not restricted; delete is offered always.
     */
    public void addMenuItems(PopupMenuWrapper.PopupMenuBuilder popupMenuBuilder) {
        if (!AccountUtils.isRestricted()) {
            popupMenuBuilder.addItem(R.string.hiscenario_settings, (view, i) -> onSettings(view, i));
        }
        popupMenuBuilder.addItem(R.string.hiscenario_delete_scenes, (view, i) -> onDeleteClick(view, i));
    }

    public void addVoiceControlItem(PopupMenuWrapper.PopupMenuBuilder popupMenuBuilder) {
        if (VoiceControlUtils.isSupported() && !SceneCacheHelper.isSharedScene(this.scenarioDetail)) {
            popupMenuBuilder.addItemAt(0, R.string.hiscenario_voice_control,
                (view, i) -> onVoiceControlClick((View) view, i));
        }
    }

    /**
     * True only when the app bar's bottom equals its height, that is its top sits at 0 and nothing
     * has scrolled off; scaleHeaderImages and restoreScrollPosition test the fully shown header
     * this way.
     */
    public boolean isAppBarCollapsed() {
        return this.appBar.getHeight() - this.appBar.getBottom() == 0;
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        this.btnOk.setEnabled(enabled);
    }

    /**
     * Stores the placeholder's current visibility in its tag, registers restoreScrollPosition for
     * the coming layouts and then makes the placeholder VISIBLE; that change causes the layout in
     * which tag and visibility differ. resetAppBarState removes the listener.
     */
    public void startScrollAnimation(int position) {
        View view = this.placeHolderView;
        view.setTag(Integer.valueOf(view.getVisibility()));
        this.layoutListener = () -> restoreScrollPosition(position);
        this.placeHolderView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.placeHolderView.setVisibility(0);
    }

    /**
     * The add button always calls onAddSceneClick; for the "faJump" source its label changes to
     * execute-and-add.
     */
    public final void marketAddScene() {
        findViewById(R.id.marketPageAddScene).setOnClickListener(this::onAddSceneClick);
        if ("faJump".equals(this.fromSource)) {
            ((HwButton) findViewById(R.id.marketPageAddScene)).setText(R.string.hiscenario_execute_and_add);
        }
    }

    /**
     * Templates use the right button for sharing, made INVISIBLE and disabled for restricted
     * accounts or card-share deep links. Own scenes use the second-to-last button, shown only for
     * unrestricted accounts with a parsed card, not from a deep link, and only when the card has a
     * template id or its settings report format support.
     */
    public final void initShareButton() {
        if (this.sceneAuthorType != null) {
            if (AccountUtils.isRestricted() || "fromCardShareDeepLink".equals(this.fromSource)) {
                this.titleView.getRightImageButton().setEnabled(false);
                this.titleView.getRightImageButton().setVisibility(4);
                return;
            }
            this.titleView.setRightDrawable(R.drawable.hiscenario_layer_drawable_share_white);
            this.titleView.getRightImageButton().setOnClickListener(view -> onTemplateShareClick(view));
        } else {
            if (AccountUtils.isRestricted()) {
                return;
            }
            if (this.scenarioDetail == null || this.scenarioDetail.getScenarioCard() == null) {
                return;
            }
            if ("fromCardShareDeepLink".equals(this.fromSource)) {
                return;
            }
            if (TextUtils.isEmpty(this.scenarioDetail.getScenarioCard().getTemplateId()) && !(Boolean) ValueChain.of(
                this.scenarioDetail.getScenarioCard().getSettings())
                .map((Function<ScenarioCardSetting, Boolean>) ScenarioCardSetting::isSupportFormat)
                .orElse(Boolean.valueOf(false))) {
                return;
            }
            this.titleView.getRightImageButtonSecondToLast().setVisibility(0);
            this.titleView.setRightSecondToLastDrawable(R.drawable.hiscenario_layer_drawable_share_white);
            this.titleView.getRightImageButtonSecondToLast().setOnClickListener(view -> onScenarioShareClick(view));
        }
    }

    /**
     * Dismisses the share sheet only when it is attached and currently visible.
     */
    public final void dismissShareFragment() {
        Fragment fragment = this.mShareFragment;
        if (fragment != null && fragment.isAdded() && !this.mShareFragment.isHidden()) {
            this.mShareFragment.dismiss();
        }
    }

    /**
     * Message codes: 1 reloads the mine page, jumps to scene page 0 and finishes; 6002 shows the
     * share sheet; 6004 shows a not-supported toast; other codes do nothing. Every message ends by
     * re-enabling both title-bar buttons that the share clicks disabled.
     */
    public class SceneDetailHandler extends SafeHandlerEx {
        public SceneDetailHandler() {
            super(SceneDetailActivity.this);
        }

        @Override
        @SuppressLint({"StringFormatInvalid"})
        public void handleMessageSafely(@NonNull Message message) {
            SceneDetailActivity scenarioDetailActivity = SceneDetailActivity.this;
            int i = message.what;
            if (i != 1) {
                if (i == 6002) {
                    SceneDetailActivity.triggerShare(scenarioDetailActivity);
                } else if (i == 6004) {
                    scenarioDetailActivity.getBaseContext();
                    ToastHelper.showToast(scenarioDetailActivity.getString(R.string.hiscenario_soft_ware_not_support));
                }
            } else {
                MineFragment.reloadInstance();
                ScenarioFragment.jumpToScenePage(0);
                scenarioDetailActivity.finish();
            }
            scenarioDetailActivity.titleView.getRightImageButtonSecondToLast().setEnabled(true);
            scenarioDetailActivity.titleView.getRightImageButton().setEnabled(true);
        }
    }

    /**
     * Runs on each app bar offset change and ignores a repeat of the last offset. The description
     * is VISIBLE only at offset 0 and GONE otherwise; any overscroll zoom is reset, then the
     * offset is stored and the blur view moved, e.g. headerOffset 571 and offset −200 give a top
     * margin of 371.
     */
    private void onAppBarChangedImpl(AppBarLayout appBarLayout, int i) {
        if (this.headerTranslationY == i) {
            return;
        }
        if (i == 0) {
            if (this.tvDesc.getVisibility() != 0) {
                this.tvDesc.setVisibility(0);
            }
        } else if (this.tvDesc.getVisibility() != 8) {
            this.tvDesc.setVisibility(8);
        }
        if (!CollectionUtils.isFloatEqual(1.0f, this.ivBackground.getScaleX())) {
            this.ivBackground.setScaleX(1.0f);
            this.ivBackground.setScaleY(1.0f);
            this.ivUpper.setScaleX(1.0f);
            this.ivUpper.setScaleY(1.0f);
            // The blur view first goes back to the previous offset; the new offset is applied just
            // below.
            updateHeaderPadding(this.headerTranslationY);
        }
        this.headerTranslationY = i;
        updateHeaderPadding(this.headerTranslationY);
    }

    /**
     * Any scroll of the content ends an overscroll zoom: images return to scale 1 and the blur
     * view to the current app bar offset.
     */
    private void onScrollChangedImpl(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        if (!CollectionUtils.isFloatEqual(1.0f, this.ivBackground.getScaleX())) {
            this.ivBackground.setScaleX(1.0f);
            this.ivBackground.setScaleY(1.0f);
            this.ivUpper.setScaleX(1.0f);
            this.ivUpper.setScaleY(1.0f);
            updateHeaderPadding(this.headerTranslationY);
        }
    }

    /**
     * Places the blur view at headerOffset plus the given offset and requests layout so the new
     * margin takes effect.
     */
    public final void updateHeaderPadding(int newPosition) {
        ViewGroup.LayoutParams layoutParams = this.blulView.getLayoutParams();
        FindBugs.cast(layoutParams);
        ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, this.headerOffset + newPosition, 0, 0);
        this.blulView.requestLayout();
    }

    public void detailToolbarBack(View view) {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.info("DEEP_LINK onResume");
        // A share sheet still open when the page resumes is closed.
        dismissShareFragment();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (!"fromCardShareDeepLink".equals(this.fromSource)) {
            return super.onKeyDown(i, keyEvent);
        }
        if (i == 4) {
            showAbandonDialog();
        }
        return false;
    }

    /**
     * Confirms giving up a received card: confirm opens the discover page and closes this one,
     * cancel only closes the dialog. The confirm button uses the blue colour resource.
     */
    public void showAbandonDialog() {
        String string = getString(R.string.hiscenario_card_abandon_receive);
        String string2 = getString(R.string.hiscenario_cancel);
        Integer num = R.color.hiscenario_blue;
        String string3 = getString(R.string.hiscenario_confirm_abandon_receive_scenario);
        TwoBtnDlg dlg = TwoBtnDlg.newInstance(new TwoBtnDlg.Params(string3, string, num, string2, null));
        dlg.setOnBtnClickListener(new BaseDialogListener() {
            @Override
            public void onCancel(DialogFragment dialogFragment) {
                super.onCancel((TwoBtnDlg) dialogFragment);
            }

            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                SceneDetailActivity.triggerDiscoverOpen(SceneDetailActivity.this);
                dialogFragment.dismiss();
            }
        });
        dlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
    }

    /**
     * Sends a VIEW intent for a fixed hilink URI that asks for login and the discover tab, then
     * finishes this page.
     */
    public final void openDiscover() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=discover"));
        SafeIntentUtils.safeStartActivity(this, intent);
        finish();
    }
}
