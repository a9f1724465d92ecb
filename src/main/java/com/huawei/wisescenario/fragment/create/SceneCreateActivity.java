/*
 * Hosts the screen for building or editing a scenario. It keeps one ScenarioDetail, with a JSON
 * copy in sceneJson, and swaps child fragments in one container for adding trigger events,
 * conditions and actions. Child pages report back through the DeviceSelectCallback methods: the
 * JSON they send is parsed, given fresh random ids, inserted into the flow at flowIndex,
 * re-serialized, mirrored into ScenarioSessionCache, and the view then switches back to the scene
 * fragment. Per-flow event counts in eventInfos set the scenario card's type and quick-menu flag.
 * The confirm button validates the flows, then saves through a rename check to a dispatcher or a
 * result intent. On recreation the fragments are found again by their class-name tags and the
 * editing state is restored from the saved bundle.
 */
package com.huawei.wisescenario.fragment.create;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.ActionListType;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ConditionListType;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.DeviceUtils;
import com.huawei.hiscenario.EditDlgListener;
import com.huawei.hiscenario.EventInfoListType;
import com.huawei.hiscenario.EventListType;
import com.huawei.hiscenario.FGCUtils;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.GsonParseException;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.LocationCache;
import com.huawei.hiscenario.ScenarioDetailDispatcher;
import com.huawei.hiscenario.ScenarioEvents;
import com.huawei.hiscenario.ScenarioSessionCache;
import com.huawei.hiscenario.SceneCacheHelper;
import com.huawei.hiscenario.SceneEditHelper;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.TemplateLoader;
import com.huawei.hiscenario.TextLengthUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.bean.recyclerview.create.EventInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.ui.fragment.BaseFragment;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.wisescenario.fragment.create.deviceselect.DeviceMultiSelectFragment;
import com.huawei.wisescenario.fragment.create.deviceselect.DeviceSelectFragment;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.wisescenario.fragment.detail.SceneDetailActivity;
import com.huawei.wisescenario.fragment.selectapp.SelectAppFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DeviceSelectCallback methods below are how child fragments report results. The ones that add
 * or delete items edit scenarioDetail in place or replace it, then write it back into sceneJson
 * before the scene fragment is shown again, so the two copies stay in step.
 */
public class SceneCreateActivity extends AutoResizeToolbarActivity implements DeviceSelectCallback {

    public static final Logger LOGGER = LoggerFactory.getLogger(SceneCreateActivity.class);

    /**
     * Set in onCreateImpl before any fragment transaction; switchFragment does no work once this
     * manager is destroyed.
     */
    public FragmentManager fragmentManager;

    public SceneCreateFragment sceneCreateFragment;

    public AddEventFragment addEventFragment;

    public AddActionFragment addActionFragment;

    public DeviceMultiSelectFragment deviceMultiSelectFragment;

    public SkillYiFragment skillYiFragment;

    public SelectAppFragment selectAppFragment;

    /**
     * Fragment now shown in the container. switchFragment and showSceneCreateFragment update it,
     * and onBackPressed and onRightButtonClick branch on its class. onSaveInstanceState stores its
     * class name, so it must be non-null by then.
     */
    public Fragment currentFragment;

    /**
     * Page shown before the last switch; back navigation from the multi-select, app-select and
     * skill pages returns to it.
     */
    public Fragment lastFragment;

    /**
     * JSON form of scenarioDetail, passed to fragments as the sceneJson argument; code that edits
     * scenarioDetail rewrites it with GsonUtils.toJson before the scene fragment is shown.
     */
    public String sceneJson;

    /**
     * Source page taken from the intent. 'scenarioDetail' selects the detail-edit analytics page
     * id; 'SmartHome-NFC' opens the action brief at start and changes how an empty name is handled
     * when saving.
     */
    public String from;

    public ScenarioDetail scenarioDetail;

    /**
     * One EventInfo per flow, read at the same flowIndex as the flow list. Event adds and deletes
     * adjust the counts in place rather than recounting them from the detail.
     */
    public List<EventInfo> eventInfos = new ArrayList<>();

    /**
     * Index of the flow being edited. Every add and delete path reads both eventInfos and the flow
     * list at this index, so it must stay below the number of flows.
     */
    public int flowIndex;

    /**
     * Title for the current page; switchFragment sets it for each target and refreshTitle puts it
     * back after a switch.
     */
    public String createSceneTitle;

    /**
     * -1 when no sceneJson came in and the bundled template was used, else 0. A non-zero value
     * sends the confirm button to createSceneFromZero instead of the rename-and-save path.
     */
    public int detailFlag;

    /**
     * Scenario title as loaded; validateAndSaveName saves without a dialog when the entered name
     * equals it.
     */
    public String sceneTitle;

    /**
     * Guards against a second rename dialog. validateAndSaveName clears it on entry, and it is set
     * again when a save goes through or the dialog is confirmed or cancelled.
     */
    public boolean canShowRenameDlg = true;

    /**
     * True when the intent carries a module to add at start; preSelectType says which kind it is.
     */
    public boolean isPreSelected;

    /**
     * Compared with the AddModuleType event and action types; -1 when absent, which skips the
     * pre-selected add.
     */
    public int preSelectType;

    /**
     * Created only when FeatureFlags enables location, and bound to the shared LocationCache;
     * onDestroy unbinds it.
     */
    public AMapLocationClient locationClient;

    /**
     * Read from the intent only when the scene data is valid, then passed to the scene fragment as
     * the jump2Mine argument.
     */
    public boolean jump2Mine;

    public ImageButton leftButton;

    public HwTextView titleTextView;

    public ImageButton rightButton;

    public DataStore dataStore;

    /**
     * Keys are the resource names that fragments pass back in callbacks; the key 'addAppFragment'
     * maps to the app-select fragment.
     */
    public Map<String, Fragment> fragmentMap;

    public DeviceSelectFragment deviceSelectFragment;

    public VoiceSkillsFragment voiceSkillsFragment;

    /**
     * Latest text from setVoiceSkillText; the confirm button on the skill page submits it and does
     * nothing while it is empty.
     */
    public String voiceSkillText;

    /**
     * Static entry that takes a Map with a Context under 'context' and a String under 'type'. Only
     * type 'origin' starts this activity; any other value is logged. The casts throw
     * ClassCastException if the map holds other types. The callback is never used and the return
     * value is always FindBugs.UNUSED.
     */
    public static Object openSceneCreatePage(Object obj, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        FindBugs.cast(obj);
        Map map = (Map) obj;
        Object context = map.get("context");
        FindBugs.cast(context);
        Context context2 = (Context) context;
        Object type = map.get("type");
        FindBugs.cast(type);
        String str = (String) type;
        if ("origin".equals(str)) {
            CollectionUtils.startIntent(context2, "Vassistant",
                new Intent(context2, SceneCreateActivity.class), false);
        } else {
            LOGGER.error("wrong type,fail to open custom scene create page!");
        }
        return FindBugs.UNUSED;
    }

    /**
     * Finishes the activity when the detail, its card or a non-empty flow list is missing.
     * finish() does not return early, so the caller's code after this check still runs.
     */
    public final boolean isSceneDataValid() {
        if (this.scenarioDetail == null || this.scenarioDetail.getScenarioCard() == null || this.scenarioDetail.getFlow() == null || this.scenarioDetail.getFlow().size() == 0) {
            LOGGER.error("sceneData is invalid");
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        LOGGER.info("scene create onCreate");
        super.onCreateImpl(bundle);
        // Stops before any view is set up when both the account check and the device check report
        // unsupported.
        if (AccountUtils.isUnsupported(this) && DeviceUtils.isRestricted()) {
            ToastHelper.showToast(R.string.hiscenario_hard_ware_not_support);
            finish();
            return;
        }
        ThemeManager.init();
        setContentView(R.layout.hiscenario_activity_create_scene);
        // The cancel drawable marks the left button on the scene page; switchFragment swaps it for
        // a back arrow on the other pages.
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        this.leftButton = titleView.getLeftImageButton();
        this.titleTextView = titleView.getTitleTextView();
        this.rightButton = titleView.getRightImageButton();
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.dataStore = DataStore.getInstance();
        this.flowIndex = 0;
        this.detailFlag = 0;
        SafeIntent safeIntent = new SafeIntent(getIntent());
        this.sceneJson = safeIntent.getStringExtra("sceneJson");
        this.from = safeIntent.getStringExtra("from");
        // Confirm starts with the enabled look for a passed-in scene. It is turned off below for a
        // template scene until refreshRightButton or the display callback updates it.
        setConfirmButtonState(true);
        // No JSON in the intent means a new scene: the raw template is read, filled in by
        // TemplateLoader, and the page title is set to the create title.
        if (TextUtils.isEmpty(this.sceneJson)) {
            this.detailFlag = -1;
            SceneEditHelper.setInitializing(false);
            setConfirmButtonState(false);
            this.sceneJson = FileUtils.readInputStream(getResources()
                .openRawResource(R.raw.hiscenario_template_create_scene));
            this.sceneJson = TemplateLoader.loadTemplate(this.sceneJson, this);
            this.createSceneTitle = getString(R.string.hiscenario_create_title_createScene);
        }
        try {
            // A parse failure here is only logged and scenarioDetail is left unset, so the later
            // isSceneDataValid call finishes the activity.
            this.scenarioDetail = GsonUtils.fromJson(this.sceneJson, ScenarioDetail.class);
            if (isSceneDataValid()) {
                this.sceneTitle = this.scenarioDetail.getScenarioCard().getTitle();
                this.isPreSelected = safeIntent.getBooleanExtra("isPreSelected", false);
                // eventInfos must exist before the pre-selected add below, because that add
                // updates the counts at flowIndex.
                buildEventInfos();
                if (this.isPreSelected) {
                    SceneEditHelper.setInitializing(false);
                    String stringExtra = safeIntent.getStringExtra("preSelectResult");
                    this.preSelectType = safeIntent.getIntExtra("preSelectType", -1);
                    if (this.preSelectType >= 0) {
                        // Maps preSelectType to a module type: the action type gives 'action', the
                        // event type gives 'event', and anything else gives an empty string, for
                        // which handleAddSuccess does nothing.
                        String moduleType = this.preSelectType == AddModuleType.ADD_EVENT.getType() ? "event" : "";
                        handleAddSuccess(stringExtra, this.preSelectType == AddModuleType.ADD_ACTION.getType() ? "action" : moduleType);
                    }
                    // A manualClick request adds the bundled manual-event template as an event;
                    // insertTriggerEvent drops it if some flow already has a manual event.
                    if (safeIntent.getBooleanExtra("manualClick", false)) {
                        handleAddSuccess(TemplateLoader.loadTemplate(FileUtils
                            .readInputStream(getResources().openRawResource(
                                R.raw.hiscenario_template_create_event_manual)), this), "event");
                    }
                }
                this.jump2Mine = safeIntent.getBooleanExtra("jump2Mine", false);
            }
        } catch (GsonParseException e) {
            LOGGER.error("Failed to init data");
        }
        SceneEditHelper.reset();
        bindClickListeners();
        this.fragmentManager = getSupportFragmentManager();
        // A null bundle is a fresh start: all eight child fragments are created, and only the
        // scene fragment is added and shown.
        if (bundle == null) {
            this.sceneCreateFragment = new SceneCreateFragment();
            this.addEventFragment = new AddEventFragment();
            this.addActionFragment = new AddActionFragment();
            this.deviceSelectFragment = new DeviceSelectFragment();
            this.deviceMultiSelectFragment = new DeviceMultiSelectFragment();
            this.skillYiFragment = new SkillYiFragment();
            this.selectAppFragment = new SelectAppFragment();
            this.voiceSkillsFragment = new VoiceSkillsFragment();
            showSceneCreateFragment(this.isPreSelected);
        } else {
            // On recreation the fragment manager has already restored the added fragments. Each
            // one is found by the class-name tag it was added with, and a new instance is made
            // only for one that was never added.
            if (this.fragmentManager.findFragmentByTag(SceneCreateFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(SceneCreateFragment.class.getName());
                FindBugs.cast(fragment);
                this.sceneCreateFragment = (SceneCreateFragment) fragment;
            } else {
                this.sceneCreateFragment = new SceneCreateFragment();
            }
            if (this.fragmentManager.findFragmentByTag(AddEventFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(AddEventFragment.class.getName());
                FindBugs.cast(fragment);
                this.addEventFragment = (AddEventFragment) fragment;
            } else {
                this.addEventFragment = new AddEventFragment();
            }
            if (this.fragmentManager.findFragmentByTag(AddActionFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(AddActionFragment.class.getName());
                FindBugs.cast(fragment);
                this.addActionFragment = (AddActionFragment) fragment;
            } else {
                this.addActionFragment = new AddActionFragment();
            }
            if (this.fragmentManager.findFragmentByTag(DeviceSelectFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(DeviceSelectFragment.class.getName());
                FindBugs.cast(fragment);
                this.deviceSelectFragment = (DeviceSelectFragment) fragment;
            } else {
                this.deviceSelectFragment = new DeviceSelectFragment();
            }
            if (this.fragmentManager.findFragmentByTag(DeviceMultiSelectFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(DeviceMultiSelectFragment.class.getName());
                FindBugs.cast(fragment);
                this.deviceMultiSelectFragment = (DeviceMultiSelectFragment) fragment;
            } else {
                this.deviceMultiSelectFragment = new DeviceMultiSelectFragment();
            }
            if (this.fragmentManager.findFragmentByTag(SkillYiFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(SkillYiFragment.class.getName());
                FindBugs.cast(fragment);
                this.skillYiFragment = (SkillYiFragment) fragment;
            } else {
                this.skillYiFragment = new SkillYiFragment();
            }
            if (this.fragmentManager.findFragmentByTag(SelectAppFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(SelectAppFragment.class.getName());
                FindBugs.cast(fragment);
                this.selectAppFragment = (SelectAppFragment) fragment;
            } else {
                this.selectAppFragment = new SelectAppFragment();
            }
            if (this.fragmentManager.findFragmentByTag(VoiceSkillsFragment.class.getName()) != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(VoiceSkillsFragment.class.getName());
                FindBugs.cast(fragment);
                this.voiceSkillsFragment = (VoiceSkillsFragment) fragment;
            } else {
                this.voiceSkillsFragment = new VoiceSkillsFragment();
            }
            // currentFragment stays null if the saved tag finds no fragment; the show call below
            // then falls back to the scene fragment.
            this.currentFragment = this.fragmentManager.findFragmentByTag(bundle.getString("currentFragment"));
            if (bundle.getString("lastFragment") != null) {
                this.lastFragment = this.fragmentManager.findFragmentByTag(bundle.getString("lastFragment"));
            }
            // Every restored fragment is hidden first so only one is visible after the commit. The
            // scene fragment is added if missing so it can serve as that fallback.
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            if (!this.sceneCreateFragment.isAdded()) {
                beginTransaction.add(R.id.flt_scene_create, this.sceneCreateFragment,
                    this.sceneCreateFragment.getClass().getName());
            }
            beginTransaction.hide(this.sceneCreateFragment);
            if (this.addEventFragment.isAdded()) {
                beginTransaction.hide(this.addEventFragment);
            }
            if (this.addActionFragment.isAdded()) {
                beginTransaction.hide(this.addActionFragment);
            }
            if (this.deviceSelectFragment.isAdded()) {
                beginTransaction.hide(this.deviceSelectFragment);
            }
            if (this.deviceMultiSelectFragment.isAdded()) {
                beginTransaction.hide(this.deviceMultiSelectFragment);
            }
            if (this.skillYiFragment.isAdded()) {
                beginTransaction.hide(this.skillYiFragment);
            }
            if (this.voiceSkillsFragment.isAdded()) {
                beginTransaction.hide(this.voiceSkillsFragment);
            }
            if (!(this.currentFragment instanceof SceneCreateFragment)) {
                // Only the scene page keeps the confirm button visible; 4 is View.INVISIBLE.
                this.rightButton.setVisibility(4);
            }
            beginTransaction.show(this.currentFragment == null ? this.sceneCreateFragment : this.currentFragment).commit();
        }
        // Built after the fragments exist in either branch; openFragmentWithArgs, showFragment and
        // onParamsResult look fragments up here by key.
        this.fragmentMap = new HashMap<>();
        this.fragmentMap.put("sceneCreateFragment", this.sceneCreateFragment);
        this.fragmentMap.put("addEventFragment", this.addEventFragment);
        this.fragmentMap.put("addActionFragment", this.addActionFragment);
        this.fragmentMap.put("deviceSelectFragment", this.deviceSelectFragment);
        this.fragmentMap.put("deviceMultiSelectFragment", this.deviceMultiSelectFragment);
        this.fragmentMap.put("skillYiFragment", this.skillYiFragment);
        this.fragmentMap.put("addAppFragment", this.selectAppFragment);
        this.fragmentMap.put("voiceSkillsFragment", this.voiceSkillsFragment);
        // Saved state wins over the intent: these values replace what was read above, including
        // scenarioDetail and the eventInfos just built.
        if (bundle != null) {
            this.sceneJson = bundle.getString("sceneJsonString");
            this.isPreSelected = bundle.getBoolean("isPreSelected", false);
            this.preSelectType = bundle.getInt("preSelectType", -1);
            this.from = bundle.getString("from");
            this.flowIndex = bundle.getInt("flowIndex");
            this.createSceneTitle = bundle.getString("createSceneTitle");
            this.detailFlag = bundle.getInt("flag");
            this.sceneTitle = bundle.getString("sceneTitle");
            this.canShowRenameDlg = bundle.getBoolean("canShowRenameDlg");
            try {
                String stringExtra2 = bundle.getString("scenarioDetail");
                if (stringExtra2 != null) {
                    this.scenarioDetail = GsonUtils.fromJson(stringExtra2, ScenarioDetail.class);
                }
                String stringExtra3 = bundle.getString("eventInfoList");
                if (stringExtra3 != null) {
                    // Counts are restored as saved rather than rebuilt from the detail.
                    this.eventInfos = (List) GsonUtils.fromJson(stringExtra3, new EventInfoListType(this).getType());
                }
                String stringExtra4 = bundle.getString("conditionList");
                String stringExtra5 = bundle.getString("actionList");
                String stringExtra6 = bundle.getString("eventList");
                // Session lists go back under the same keys onSaveInstanceState read them from: 1
                // for conditions, 2 for actions, 0 for events.
                if (!TextUtils.isEmpty(stringExtra4)) {
                    ScenarioSessionCache.getInstance().put((List) GsonUtils
                        .fromJson(stringExtra4, new ConditionListType(this).getType()), 1);
                }
                if (!TextUtils.isEmpty(stringExtra5)) {
                    ScenarioSessionCache.getInstance().put((List) GsonUtils
                        .fromJson(stringExtra5, new ActionListType(this).getType()), 2);
                }
                if (!TextUtils.isEmpty(stringExtra6)) {
                    ScenarioSessionCache.getInstance().put((List) GsonUtils
                        .fromJson(stringExtra6, new EventListType(this).getType()), 0);
                }
            } catch (GsonParseException e) {
                // Unlike the intent parse above, a bad saved string here is thrown as
                // IllegalStateException rather than logged.
                throw new IllegalStateException();
            }
            if (TextUtils.isEmpty(this.createSceneTitle)) {
                this.createSceneTitle = getString(R.string.hiscenario_create_title_createScene);
            }
            this.titleTextView.setText(this.createSceneTitle);
        }
        // Runs on both start paths, so a detail that is still missing finishes the activity.
        isSceneDataValid();
        if (FeatureFlags.isLocationEnabled(false)) {
            this.locationClient = new AMapLocationClient(this);
            LocationCache.INSTANCE.bindClient(this.locationClient, null);
        }
        // An NFC launch that did not come from the detail page opens the action brief right away.
        if ("SmartHome-NFC".equals(this.from) && (getCallingActivity() == null
            || !getCallingActivity().getClassName().endsWith("SceneDetailActivity"))) {
            this.sceneCreateFragment.openBriefFragment(2, "capability_action_brief", true);
        }
    }

    @Override
    public void onDestroy() {
        // Location state is cleared under the same flag check that created it in onCreateImpl.
        if (FeatureFlags.isLocationEnabled(false)) {
            LocationCache.INSTANCE.unbindClient(this.locationClient);
            LocationCache locationCache = LocationCache.INSTANCE;
            locationCache.started = false;
            locationCache.client = null;
            locationCache.listener = null;
            this.locationClient = null;
        }
        // Fragment and data references are dropped here; any later callback that reads these
        // fields gets null.
        this.addEventFragment = null;
        this.addActionFragment = null;
        this.deviceSelectFragment = null;
        this.deviceMultiSelectFragment = null;
        this.skillYiFragment = null;
        this.selectAppFragment = null;
        this.currentFragment = null;
        this.lastFragment = null;
        this.scenarioDetail = null;
        this.eventInfos = null;
        this.sceneCreateFragment = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LOGGER.info("scene create onSaveInstanceState");
        // Needs a non-null currentFragment. Its class name is the tag onCreateImpl uses to find it
        // again.
        bundle.putString("currentFragment", this.currentFragment.getClass().getName());
        bundle.putString("sceneJsonString", this.sceneJson);
        bundle.putBoolean("isPreSelected", this.isPreSelected);
        bundle.putInt("preSelectType", this.preSelectType);
        bundle.putString("from", this.from);
        bundle.putInt("flowIndex", this.flowIndex);
        bundle.putString("createSceneTitle", this.createSceneTitle);
        bundle.putInt("flag", this.detailFlag);
        bundle.putString("sceneTitle", this.sceneTitle);
        bundle.putBoolean("canShowRenameDlg", this.canShowRenameDlg);
        // Session lists are saved only when non-empty, which matches the isEmpty checks on
        // restore.
        String str = ScenarioSessionCache.getInstance().get(1);
        if (!TextUtils.isEmpty(str)) {
            bundle.putString("conditionList", str);
        }
        String str2 = ScenarioSessionCache.Holder.INSTANCE.get(0);
        if (!TextUtils.isEmpty(str2)) {
            bundle.putString("eventList", str2);
        }
        String str3 = ScenarioSessionCache.Holder.INSTANCE.get(2);
        if (!TextUtils.isEmpty(str3)) {
            bundle.putString("actionList", str3);
        }
        if (this.lastFragment != null) {
            bundle.putString("lastFragment", this.lastFragment.getClass().getName());
        }
        if (this.scenarioDetail != null) {
            // The full detail and the per-flow counts are stored as JSON and parsed back on
            // restore, so edits survive recreation.
            bundle.putString("scenarioDetail", GsonUtils.toJson(this.scenarioDetail));
        }
        if (this.eventInfos != null) {
            bundle.putString("eventInfoList", GsonUtils.toJson(this.eventInfos));
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Gives the scene fragment the current JSON, detailFlag, from and jump2Mine, plus the
     * pre-select request when asked, then shows it and makes it current. Arguments are merged into
     * existing ones while the fragment is being removed. They are skipped with a log when its
     * state is already saved, because setArguments then throws. Otherwise they are replaced. A
     * fragment that is already added is hidden and shown again in one transaction; otherwise it is
     * added with its class-name tag.
     */
    public final void showSceneCreateFragment(boolean isPreSelected) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneJson", this.sceneJson);
        bundle.putInt("detailFlag", this.detailFlag);
        bundle.putString("from", this.from);
        bundle.putBoolean("jump2Mine", this.jump2Mine);
        if (isPreSelected) {
            bundle.putString("resource", "addEventMessage");
            bundle.putInt("preSelectType", this.preSelectType);
        }
        if (this.sceneCreateFragment.isRemoving()) {
            if (this.sceneCreateFragment.getArguments() != null) {
                this.sceneCreateFragment.getArguments().putAll(bundle);
            }
        } else if (this.sceneCreateFragment.isStateSaved()) {
            LOGGER.error("Cause sceneCreateFragment already added and state has been saved,So ignore");
            return;
        } else {
            this.sceneCreateFragment.setArguments(bundle);
        }
        (this.sceneCreateFragment.isAdded() ? this.fragmentManager.beginTransaction().hide(this.sceneCreateFragment)
            .show(this.sceneCreateFragment) : this.fragmentManager.beginTransaction()
            .add(R.id.flt_scene_create, this.sceneCreateFragment, this.sceneCreateFragment.getClass().getName()))
            .commitAllowingStateLoss();
        // Set right away even though commitAllowingStateLoss only schedules the transaction.
        this.currentFragment = this.sceneCreateFragment;
    }

    /**
     * Adds one EventInfo per flow, in flow order, so eventInfos is read with the same flowIndex as
     * the flow list. A flow whose trigger has a null event list adds an entry with zero counts. Only events with a
     * non-empty title are counted. For example, titled events of types "x.manualEvent" and
     * "x.timer" plus one untitled event give manual 1, auto 1, total 2.
     */
    public final void buildEventInfos() {
        for (ScenarioInfo scenarioInfo : this.scenarioDetail.getFlow()) {
            ScenarioTrigger trigger = scenarioInfo.getTrigger();
            List<ScenarioTriggerEvent> events = trigger.getEvents();
            if (events == null) {
                events = new ArrayList<>();
            }
            int i = 0;
            int i2 = 0;
            int i3 = 0;
            for (ScenarioTriggerEvent scenarioTriggerEvent : events) {
                if (!(scenarioTriggerEvent.getTitle() == null || scenarioTriggerEvent.getTitle().isEmpty())) {
                    i3++;
                    if (scenarioTriggerEvent.getEventType().contains("manualEvent")) {
                        i2++;
                    } else {
                        i++;
                    }
                }
            }
            EventInfo build = EventInfo.builder().autoEventCount(i).manualEventCount(i2).eventCount(i3).build();
            this.eventInfos.add(build);
        }
    }

    /**
     * Checks the scenario before saving and tells the user what is missing; a null detail or flow
     * list returns false with no message. A scenario with a condition flow is judged as a whole by
     * SceneCacheHelper: a non-empty missing-trigger message fails first, then a missing action
     * condition. Otherwise each flow needs an event with a non-empty title and at least one
     * action, and the first failing flow stops the check. For example, a flow whose only event has
     * an empty title fails with the no-trigger prompt even though its event list is not empty.
     */
    public final boolean isSceneValid() {
        boolean z = false;
        if (this.scenarioDetail != null && this.scenarioDetail.getFlow() != null) {
            if (SceneCacheHelper.hasConditionFlow(this.scenarioDetail)) {
                if (!TextUtils.isEmpty(SceneCacheHelper.getMissingTriggerMessage(this.scenarioDetail))) {
                    ToastHelper.showToast(getResources().getString(R.string.hiscenario_please_add_trigger_condition),
                        0);
                } else if (!SceneCacheHelper.hasActionCondition(this.scenarioDetail)) {
                    ToastHelper.showToast(getResources().getString(R.string.hiscenario_please_add_action_condition),
                        0);
                } else {
                    z = true;
                }
                return z;
            }
            List<ScenarioInfo> flow = this.scenarioDetail.getFlow();
            for (int i = 0; i < flow.size(); i++) {
                ScenarioInfo scenarioInfo = flow.get(i);
                ScenarioTrigger trigger = scenarioInfo.getTrigger();
                List<ScenarioTriggerEvent> events = trigger.getEvents();
                // Computed before the checks so the no-trigger prompt can choose between a toast
                // and a dialog.
                boolean noConditions = CollectionUtils.isEmpty(trigger.getConditions());
                if (CollectionUtils.isEmpty(events)) {
                    showNoTriggerDialog(noConditions);
                    return false;
                }
                List arrayList = new ArrayList();
                for (ScenarioTriggerEvent scenarioTriggerEvent : events) {
                    String title = scenarioTriggerEvent.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        arrayList.add(title);
                    }
                }
                if (CollectionUtils.isEmpty(arrayList)) {
                    showNoTriggerDialog(noConditions);
                    return false;
                } else if (scenarioInfo.getActions().isEmpty()) {
                    ToastHelper.showToast(getResources().getString(R.string.hiscenario_please_add_action_condition),
                        0);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With no conditions as well, a toast asks for a trigger. When conditions exist but no titled
     * event does, a dialog opens: its positive button goes to the event brief on the first flow,
     * and its negative button only dismisses.
     */
    public final void showNoTriggerDialog(boolean noConditions) {
        if (noConditions) {
            ToastHelper.showToast(getResources().getString(R.string.hiscenario_please_add_trigger_condition),
                0);
            return;
        }
        // The inflated layout's root must be a TextView for the cast below to work.
        View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_dialog_download_health_app, null);
        FindBugs.cast(view);
        TextView textView = (TextView) view;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(17);
        textView.setText(R.string.hiscenario_no_add_trigger_condition_content);
        textView.setGravity(8388611);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.title = getString(R.string.hiscenario_no_add_trigger_condition_title);
        builder.contentView = textView;
        // Labels are upper-cased with the English locale, so the result does not depend on the
        // device locale.
        builder.positiveText = getString(R.string.hiscenario_go_add).toUpperCase(Locale.ENGLISH);
        builder.positiveListener = (dialog, which) -> onAddTriggerClick(dialog, which);
        builder.negativeText = getString(R.string.hisenario_author_dialog_back).toUpperCase(Locale.ENGLISH);
        builder.negativeListener = (dialog, which) -> dialog.dismiss();
        builder.create().show();
    }

    /**
     * Needs the title-bar buttons that onCreateImpl fetches beforehand.
     */
    public final void bindClickListeners() {
        this.leftButton.setOnClickListener(view -> onLeftButtonClick(view));
        this.rightButton.setOnClickListener(view -> onRightButtonClick(view));
    }

    /**
     * Resets flowIndex to 0 before opening the event brief, so later adds target the first flow
     * rather than the one that failed the check.
     */
    private void onAddTriggerClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        setFlowIndex(0);
        this.sceneCreateFragment.openBriefFragment(0, "capability_event_brief", true);
    }

    /**
     * The left button behaves like the back key, including its exit dialogs.
     */
    private void onLeftButtonClick(View view) {
        onBackPressed();
    }

    /**
     * On the skill page, confirm submits voiceSkillText and does nothing while it is empty.
     * Elsewhere isSceneValid runs first. A template scene (detailFlag non-zero) or a condition
     * flow then goes to createSceneFromZero. Otherwise a non-empty button tag, set by
     * updateRightButtonTag, is shown as a toast instead of saving. With no tag, the trimmed name
     * field becomes the card title and goes through validateAndSaveName.
     */
    private void onRightButtonClick(View view) {
        if (this.currentFragment instanceof SkillYiFragment) {
            if (TextUtils.isEmpty(this.voiceSkillText)) {
                return;
            }
            this.skillYiFragment.submitSkill(this.voiceSkillText);
        } else {
            if (!isSceneValid()) {
                return;
            }
            if (this.detailFlag != 0 || SceneCacheHelper.hasConditionFlow(this.scenarioDetail)) {
                this.sceneCreateFragment.createSceneFromZero();
                return;
            }
            // Casting a null tag to String succeeds, so the null check after the cast still works.
            Object tag = this.rightButton.getTag();
            FindBugs.cast(tag);
            String str = (String) tag;
            if (this.rightButton.getTag() == null || TextUtils.isEmpty(str)) {
                String str2 = "";
                // If the scene fragment is not added, the name stays empty and validateAndSaveName
                // treats it as a missing name.
                if (this.sceneCreateFragment.isAdded()) {
                    str2 = this.sceneCreateFragment.getNameEditText().getText().toString().trim();
                    if (!(this.scenarioDetail == null || this.scenarioDetail.getScenarioCard() == null)) {
                        this.scenarioDetail.getScenarioCard().setTitle(str2);
                    }
                }
                validateAndSaveName(str2);
                return;
            }
            ToastHelper.showToast(str, 0);
        }
    }

    /**
     * Static setter for the dialog listener below; returns the value it stored.
     */
    public static boolean setCanShowRenameDlg(SceneCreateActivity sceneCreateActivity, boolean z) {
        sceneCreateActivity.canShowRenameDlg = z;
        return z;
    }

    /**
     * Opens an edit dialog with the given title, tip and prefilled text, and 20 as its last
     * parameter, the same number validateAndSaveName uses as its length cap. Confirm keeps the
     * dialog open until the input passes validateInputLimit and SceneEditHelper.validateName
     * returns an empty string; then it sets the title, reopens the rename guard and saves. A
     * non-empty validation result is written into the input. Cancel only dismisses the dialog and
     * reopens the guard.
     */
    public final void showRenameDialog(String title, String savelessTip, String defaultStr) {
        EditDlg editDlg = EditDlg.newInstance(new EditDlg.Params2(title, defaultStr,
            getString(R.string.hiscenario_input_scenes_name), savelessTip, 20));
        editDlg.setOnBtnClickListener(new EditDlgListener() {
            @Override
            public void onConfirm() {
                String inputText = editDlg.getInputText();
                if (editDlg.validateInputLimit(inputText, true)) {
                    String validateName = SceneEditHelper.validateName(inputText);
                    if (validateName.isEmpty()) {
                        scenarioDetail.getScenarioCard().setTitle(inputText);
                        editDlg.dismiss();
                        setCanShowRenameDlg(SceneCreateActivity.this, true);
                        saveForDetailEdit();
                        return;
                    }
                    editDlg.setInputText(validateName);
                }
            }

            @Override
            public void onCancel() {
                editDlg.dismiss();
                setCanShowRenameDlg(SceneCreateActivity.this, true);
            }
        });
        editDlg.show(getSupportFragmentManager(), EditDlg.class.getName());
    }

    /**
     * Does nothing, not even finish, unless the FGC privacy check passes. It then records
     * analytics params. When the caller is not the detail page, the detail goes to
     * ScenarioDetailDispatcher. When it is, the detail JSON, a from of 'scenarioDetail' and the
     * upload records go back in a result intent with result code 4000. The activity finishes in
     * both cases.
     */
    public final void saveForDetailEdit() {
        if (FGCUtils.INSTANCE.checkFgcPrivacyEnable(this)) {
            AnalyticsReporter.reportParams.put("page_mine_carddetail_editmore_scenario",
                "page_mine_carddetail_editmore_scenario");
            AnalyticsReporter.reportParams.put("from", AnalyticsReporter
                .resolveFrom(this.from, ""));
            LOGGER.info("scene create saveForDetailEdit");
            if (getCallingActivity() == null || !getCallingActivity().getClassName().endsWith("SceneDetailActivity")) {
                ScenarioDetailDispatcher.dispatch(this.scenarioDetail, null);
            } else {
                Intent intent = new Intent(this, SceneDetailActivity.class);
                intent.putExtra("sceneJson", GsonUtils.toJson(this.scenarioDetail));
                intent.putExtra("from", "scenarioDetail");
                intent.putExtra("extra_upload_record",
                    GsonUtils.toJson(this.sceneCreateFragment.getUploadFiles()));
                setResult(4000, intent);
            }
            finish();
        }
    }

    /**
     * Reports the discard under the page id that matches from, with an empty card id, then closes
     * without saving.
     */
    private void onDiscardClick(DialogInterface dialogInterface, int i) {
        String str;
        if ("scenarioDetail".equals(this.from)) {
            str = "page_mine_carddetail_editmore_scenario";
        } else {
            str = "page_mine_create_scenario";
        }
        reportClickEvent("click_discard_scenario", str, "");
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Dismisses the dialog and hands control to the scene fragment's createSceneFromZero.
     */
    private void onKeepEditingClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.sceneCreateFragment.createSceneFromZero();
    }

    /**
     * Reports the discard with the scenario card id, so the card must be present; closes without
     * saving.
     */
    private void onDiscardDetailClick(DialogInterface dialogInterface, int i) {
        reportClickEvent("click_discard_scenario", "page_mine_carddetail_editmore_scenario", this.scenarioDetail.getScenarioCard().getScenarioCardId());
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Save path from the detail exit dialog. If the button tag holds a message the scene is
     * incomplete, and the activity finishes without saving. Otherwise the name field goes through
     * validateAndSaveName as in onRightButtonClick, which may keep the activity open for a rename
     * dialog.
     */
    private void onSaveConfirmClick(DialogInterface dialogInterface, int i) {
        AnalyticsReporter.reportParams.put("page_mine_carddetail_editmore_scenario",
            "page_mine_carddetail_editmore_scenario");
        AnalyticsReporter.reportParams.put("from", AnalyticsReporter
            .resolveFrom(this.from, ""));

        dialogInterface.dismiss();
        Object tag = this.rightButton.getTag();
        FindBugs.cast(tag);
        String str = (String) tag;
        if (this.rightButton.getTag() == null || TextUtils.isEmpty(str)) {
            String str2 = "";
            if (this.sceneCreateFragment.isAdded()) {
                str2 = this.sceneCreateFragment.getNameEditText().getText().toString().trim();
                this.scenarioDetail.getScenarioCard().setTitle(str2);
            }
            validateAndSaveName(str2);
            return;
        }
        finish();
    }

    /**
     * Saves directly when the guard is open and the name passes every check: non-empty, length
     * plus TextLengthUtils.countUnits at most 20, no special characters, and an empty
     * SceneEditHelper.validateName result. Otherwise an unchanged name (equal to sceneTitle) still
     * saves, and any other name opens the rename dialog. For example, if countUnits gives 3 for a
     * 9-character name, 9 + 3 = 12 passes; if it gives 6 for a 15-character name, 15 + 6 = 21
     * fails and the dialog shows the max-limit tip.
     */
    public final void validateAndSaveName(String name) {
        String validateName = "";
        // A closed guard means a rename dialog is already open, so the call does nothing.
        if (this.canShowRenameDlg) {
            this.canShowRenameDlg = false;
            if (!name.isEmpty()) {
                int length = name.length();
                if (length + TextLengthUtils.countUnits(name) <= 20 && !StringUtils.isContainsSpecialCharacters(name)) {
                    // validateName is set only when the length and character checks pass, and it
                    // becomes the dialog's prefilled text; otherwise the dialog opens with an
                    // empty field.
                    validateName = SceneEditHelper.validateName(name);
                    if (validateName.isEmpty()) {
                        this.scenarioDetail.getScenarioCard().setTitle(name);
                        this.canShowRenameDlg = true;
                        saveForDetailEdit();
                        return;
                    }
                }
            }
            // An empty name from an NFC launch always asks for a name, even when the original
            // title was empty too.
            if (name.isEmpty() && "SmartHome-NFC".equals(this.from)) {
                showRenameDialog(getString(R.string.hiscenario_create_name_scenes),
                    getString(R.string.hiscenario_create_scene_no_name_tip), validateName);
            } else if (this.sceneTitle.equals(name)) {
                this.canShowRenameDlg = true;
                saveForDetailEdit();
            } else {
                String string = getString(R.string.hiscenario_rename_scenes);
                String string2 = getString(R.string.hiscenario_add_scene_rename_tip);
                if (name.isEmpty()) {
                    string = getString(R.string.hiscenario_create_name_scenes);
                    string2 = getString(R.string.hiscenario_create_scene_no_name_tip);
                }
                // Tip precedence: the special-character message beats the length message, which
                // beats the empty-name and rename tips, because each later assignment overwrites
                // the earlier one.
                int length2 = name.length();
                if (length2 + TextLengthUtils.countUnits(name) > 20) {
                    string2 = getString(R.string.hiscenario_rename_max_limit);
                }
                if (StringUtils.isContainsSpecialCharacters(name)) {
                    string2 = getString(R.string.hiscenario_cannot_contains_special_chars);
                }
                showRenameDialog(string, string2, validateName);
            }
        }
    }

    @Override
    public void onActionDeleted(String sceneJson, String str) {
        List<ScenarioTriggerEvent> events;
        LOGGER.info("scene create deleteActionEventSuccess");
        int manualEventCount = this.eventInfos.get(this.flowIndex).getManualEventCount();
        int autoEventCount = this.eventInfos.get(this.flowIndex).getAutoEventCount();
        if (str.contains("manualEvent")) {
            manualEventCount--;
            this.eventInfos.get(this.flowIndex).setManualEventCount(manualEventCount);
        } else if (str.length() != 0) {
            autoEventCount--;
            this.eventInfos.get(this.flowIndex).setAutoEventCount(autoEventCount);
        }
        this.sceneJson = sceneJson;
        try {
            this.scenarioDetail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
        } catch (GsonParseException e) {
            throw new IllegalStateException();
        }
        updateScenarioCardType(this.eventInfos);
        if (manualEventCount == 0) {
            events = this.scenarioDetail.getFlow().get(this.flowIndex).getTrigger().getEvents();
            // An empty event list counts as having no manual first event.
            boolean z = events.size() > 0 ? !SceneEditHelper.isManualEventType(events.get(0).getEventType()) : true;
            if (autoEventCount <= 1 && z) {
                this.scenarioDetail.getFlow().get(this.flowIndex).getTrigger().setEventLogic("");
            }
        }
        if (!TextUtils.isEmpty(str)) {
            this.eventInfos.get(this.flowIndex).setEventCount(this.eventInfos.get(this.flowIndex).getEventCount() - 1);
        }
        // The edited detail is written back to JSON and pushed to the scene fragment and the
        // session cache; then the scene page, confirm look and title are refreshed.
        this.sceneJson = GsonUtils.toJson(this.scenarioDetail);
        this.sceneCreateFragment.assignScenarioDetail(this.scenarioDetail);
        updateEventLogic();
        showSceneCreateFragment(false);
        refreshRightButton();
        refreshTitle();
    }

    /**
     * Gives confirm the enabled look only when there is at least one flow and every flow has at
     * least one event and one action; a null detail or flow list leaves the button as it is.
     * Events are counted here whether they have a title or not. For example, two flows where the
     * second has no actions give the disabled look.
     */
    public final void refreshRightButton() {
        if (this.scenarioDetail != null) {
            List<ScenarioInfo> flow = this.scenarioDetail.getFlow();
            if (flow != null) {
                setConfirmButtonState(!(flow.isEmpty() || ListStream.of(flow).anyMatch(info -> {
                    return info.getTrigger().getEvents().size() == 0 || info.getActions()
                        .size() == 0;
                })));
            }
        }
    }

    @Override
    public void openFragment(String resource, String from) {
        openFragmentWithArgs(resource, from, new Bundle());
    }

    @Override
    public void openFragmentWithArgs(String resource, String from, Bundle bundle) {
        Fragment fragment = this.fragmentMap.get(from);
        if (bundle == null) {
            return;
        }
        if ((fragment instanceof AddEventFragment) || (fragment instanceof AddActionFragment)) {
            bundle.putString("sceneJson", this.sceneJson);
        }
        bundle.putString("resource", resource);
        // The key is the exact string 'deviceEventType;', semicolon included, so a fragment
        // reading it must use the same string.
        bundle.putString("deviceEventType;", CollectionUtils.describeDevice(this.scenarioDetail, this.flowIndex));
        if (fragment == null) {
            LOGGER.error("Target fragment not hit or has been destroyed.");
            return;
        }
        if (fragment.isRemoving()) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putAll(bundle);
            }
        } else if (fragment.isStateSaved()) {
            LOGGER.error("Cause fragment already added and state has been saved,So ignore");
            return;
        } else {
            fragment.setArguments(bundle);
        }
        switchFragment(this.fragmentMap.get(resource), fragment, false);
    }

    @Override
    public void setScenarioDetail(ScenarioDetail scenarioDetail) {
        this.scenarioDetail = scenarioDetail;
    }

    @Override
    public void setFlowIndex(int flowIndex) {
        this.flowIndex = flowIndex;
    }

    @Override
    public void setTitleText(String text) {
        // Ignored until onCreateImpl has fetched the title view.
        if (this.titleTextView != null) {
            this.titleTextView.setText(text);
        }
    }

    @Override
    public void onParamsResult(String resource, GenericParams params) {
        Fragment fragment = this.fragmentMap.get("sceneCreateFragment");
        switchFragment(this.fragmentMap.get(resource), fragment, false);
        refreshTitle();
        this.sceneCreateFragment.onSelectResult(params);
    }

    @Override
    public void setVoiceSkillText(String text) {
        setConfirmButtonState(!TextUtils.isEmpty(text));
        this.voiceSkillText = text;
    }

    @Override
    public void onUploadResult(String resource, String json) {
        Type parameterized = TypeToken.getParameterized(List.class, UploadFile.class).getType();
        try {
            List list = (List) GsonUtils.fromJson(json, parameterized);
            this.sceneCreateFragment.setUploadFiles(list);
        } catch (GsonParseException e) {
            LOGGER.error("uploadFile failed");
        }
    }

    /**
     * Common return path after an add. The detail is serialized into sceneJson and given to the
     * scene fragment and the session cache. It is set as the fragment's sceneJson argument, and
     * the view switches from the page named by resource back to the scene fragment. If the
     * fragment's state is already saved, it logs and returns before switching or refreshing the
     * title.
     */
    public final void showFragment(String resource) {
        this.sceneJson = GsonUtils.toJson(this.scenarioDetail);
        this.sceneCreateFragment.assignScenarioDetail(this.scenarioDetail);
        updateEventLogic();
        Bundle bundle = new Bundle();
        bundle.putString("sceneJson", this.sceneJson);
        Fragment fragment = this.fragmentMap.get("sceneCreateFragment");
        if (fragment.isRemoving()) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putAll(bundle);
            }
        } else if (fragment.isStateSaved()) {
            LOGGER.error("Cause fragment already added and state has been saved,So ignore");
            return;
        } else {
            fragment.setArguments(bundle);
        }
        switchFragment(this.fragmentMap.get(resource), fragment, false);
        refreshTitle();
    }

    @Override
    public void updateBubbleData(String sceneJson) {
        LOGGER.info("scene create updateBubbleData");
        this.sceneJson = sceneJson;
        try {
            this.scenarioDetail = GsonUtils.fromJson(this.sceneJson, ScenarioDetail.class);
        } catch (GsonParseException e) {
            throw new IllegalStateException();
        }
        updateEventLogic();
    }

    /**
     * Publishes the current detail and flowIndex to the ScenarioSessionCache singleton. The cache
     * holds the same object reference, so later in-place edits are visible there until the detail
     * is replaced; the paths that replace it call this again.
     */
    public final void updateEventLogic() {
        LOGGER.info("scene create updateEventLogic");
        ScenarioSessionCache instance = ScenarioSessionCache.getInstance();
        instance.scenarioDetail = this.scenarioDetail;
        instance.flowIndex = this.flowIndex;
    }

    @Override
    public void onDeviceAdded(String resource, String actionEventModule, String moduleType) {
        if (resource.equals("deviceSelectFragment")) {
            handleAddSuccess(actionEventModule, moduleType);
            showFragment(resource);
            refreshRightButton();
        }
    }

    @Override
    public void onActionsSelected(String resource, List<ScenarioAction> actions, String moduleType) {
        if (resource.equals("deviceSelectFragment")) {
            if (CollectionUtils.isEmpty(actions)) {
                return;
            }
            for (int i = 0; i < actions.size(); i++) {
                actions.get(i).setEnabled(true);
                ScenarioAction scenarioAction = actions.get(i);
                assignActionIds(scenarioAction);
                this.scenarioDetail.getFlow().get(this.flowIndex).getActions().add(scenarioAction);
            }
            this.sceneJson = GsonUtils.toJson(this.scenarioDetail);
            showFragment(resource);
            refreshRightButton();
        }
    }

    @Override
    public void onTriggerAdded(String resource, String triggerEventModule) {
        if (resource.equals("addEventFragment")) {
            addCondition(parseCondition(triggerEventModule));
        }
        this.sceneJson = GsonUtils.toJson(this.scenarioDetail);
        showFragment(resource);
    }

    /**
     * Gives the condition a new random id, creates the flow's condition list if it is null, and
     * inserts at the index that SceneEditHelper.nextConditionIndex picks from the current list.
     */
    public final void addCondition(ScenarioTriggerCondition condition) {
        condition.setConditionId(UUID.randomUUID().toString());
        ScenarioTrigger trigger = this.scenarioDetail.getFlow().get(this.flowIndex).getTrigger();
        List<ScenarioTriggerCondition> conditions = trigger.getConditions();
        if (conditions == null) {
            conditions = new ArrayList<>();
            trigger.setConditions(conditions);
        }
        conditions.add(SceneEditHelper.nextConditionIndex(conditions), condition);
    }

    @Override
    public void onFragmentResult(String resource, String json) {
        char c;
        // Maps the name to a case number by comparing its hash and then the exact string; 65535
        // marks no match and falls to the default branch.
        switch (resource.hashCode()) {
            case -72674684:
                if (resource.equals("voiceSkillsFragment")) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case 672728041:
                if (resource.equals("addEventFragment")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 772949415:
                if (resource.equals("addActionFragment")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 1245865450:
                if (resource.equals("addConditionFragment")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                ScenarioTriggerEvent eventModule;
                try {
                    eventModule = GsonUtils.fromJson(json, ScenarioTriggerEvent.class);
                } catch (GsonParseException e) {
                    throw new IllegalStateException();
                }
                // A dropped duplicate manual event skips the counting but still returns to the
                // scene page below.
                if (!insertTriggerEvent(eventModule)) {
                    break;
                }
                // Adding a manual event sets the flow's event logic to 'any'.
                if (SceneEditHelper.isManualEventType(eventModule.getEventType())) {
                    this.scenarioDetail.getFlow().get(this.flowIndex).getTrigger().setEventLogic("any");
                }
                // Counts are raised in place: a type containing 'manualEvent' adds to manual and
                // any other adds to auto. For example, manual 0 and auto 2 become manual 0 and
                // auto 3 after a non-manual event.
                int manualEventCount = this.eventInfos.get(this.flowIndex).getManualEventCount();
                int autoEventCount = this.eventInfos.get(this.flowIndex).getAutoEventCount();
                if (eventModule.getEventType().contains("manualEvent")) {
                    this.eventInfos.get(this.flowIndex).setManualEventCount(manualEventCount + 1);
                } else {
                    this.eventInfos.get(this.flowIndex).setAutoEventCount(autoEventCount + 1);
                }
                // The card type reads only the manual and auto counts, so raising eventCount after
                // this call gives the same result.
                updateScenarioCardType(this.eventInfos);
                this.eventInfos.get(this.flowIndex).setEventCount(this.eventInfos.get(this.flowIndex).getEventCount() + 1);
                SceneEditHelper.updateFlowLogic(this.scenarioDetail.getFlow());
                break;
            case 1:
                addActionFromJson(json);
                break;
            case 2:
                addCondition(parseCondition(json));
                resource = "addEventFragment";
                break;
            case 3:
                try {
                    this.scenarioDetail = GsonUtils.fromJson(json, ScenarioDetail.class);
                } catch (GsonParseException e) {
                    throw new IllegalStateException();
                }
                resource = "addActionFragment";
                break;
            default:
                break;
        }
        this.sceneJson = GsonUtils.toJson(this.scenarioDetail);
        showFragment(resource);
        refreshRightButton();
    }

    /**
     * Parses one action, gives it and its direct sub-actions fresh ids, binds its callback to this
     * activity and appends it to the action list of the flow at flowIndex. Bad JSON throws
     * IllegalStateException.
     */
    public final void addActionFromJson(String json) {
        ScenarioAction action;
        try {
            action = GsonUtils.fromJson(json, ScenarioAction.class);
        } catch (GsonParseException e) {
            throw new IllegalStateException();
        }
        assignActionIds(action);
        SceneEditHelper.bindActionCallback(action, this);
        ValueChain.of(this.scenarioDetail).map(ScenarioDetail::getFlow).map(list -> {
            return getCurrentFlowInfo(list);
        }).map(ScenarioInfo::getActions).forEach(list2 -> {
            list2.add(action);
        });
    }

    /**
     * Picks the current flow for the ValueChain in addActionFromJson; flowIndex must be inside the
     * list.
     */
    private ScenarioInfo getCurrentFlowInfo(List list) {
        return (ScenarioInfo) list.get(this.flowIndex);
    }

    /**
     * The insertion index is taken before any change to the event list. Every event gets a new
     * random id, even when a duplicate manual event is then dropped. Returns false when it is
     * dropped.
     */
    public final boolean insertTriggerEvent(ScenarioTriggerEvent eventModuleEntity) {
        int insertionIndex = SceneEditHelper.insertionIndex(this.scenarioDetail.getFlow().get(this.flowIndex).getTrigger().getEvents());
        eventModuleEntity.setEventId(UUID.randomUUID().toString());
        // Only the exact type 'huawei.events.manualEvent' triggers the duplicate check, while the
        // counting code elsewhere matches any type containing 'manualEvent'.
        if (eventModuleEntity.getEventType().equals("huawei.events.manualEvent")) {
            // A manual event is added only if no flow has one yet.
            for (ScenarioInfo scenarioInfo : this.scenarioDetail.getFlow()) {
                Iterator iterator = ScenarioEvents.iterate(scenarioInfo);
                while (iterator.hasNext()) {
                    if (((ScenarioTriggerEvent) iterator.next()).getEventType().equals("huawei.events.manualEvent")) {
                        return false;
                    }
                }
            }
        }
        this.scenarioDetail.getFlow().get(this.flowIndex).getTrigger().getEvents().add(insertionIndex, eventModuleEntity);
        return true;
    }

    /**
     * Adds one parsed module to the current flow. 'event' inserts a trigger event and raises the
     * counts, 'action' appends an enabled action with fresh ids, and 'condition' inserts a
     * condition; any other type adds nothing. An empty JSON or type does nothing at all. An event
     * or action parse failure is logged and returns, while a condition parse failure throws
     * through parseCondition. sceneJson is rewritten only when the add path did not return early.
     */
    public final void handleAddSuccess(String json, String moduleType) {
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(moduleType)) {
            ScenarioTriggerEvent eventModuleEntity = null;
            if (moduleType.equals("event")) {
                LOGGER.info("scene create addDeviceEventSuccess");
                if (TextUtils.isEmpty(json)) {
                    LOGGER.error("actionEventModule is empty");
                    return;
                }
                try {
                    eventModuleEntity = GsonUtils.fromJson(json, ScenarioTriggerEvent.class);
                } catch (GsonParseException e) {
                    LOGGER.error("parse actionEventModule failed");
                }
                if (eventModuleEntity == null) {
                    return;
                }
                // A duplicate manual event returns before the counts or sceneJson change.
                if (!insertTriggerEvent(eventModuleEntity)) {
                    return;
                }
                int manualEventCount = this.eventInfos.get(this.flowIndex).getManualEventCount();
                int autoEventCount = this.eventInfos.get(this.flowIndex).getAutoEventCount();
                if (eventModuleEntity.getEventType().contains("manualEvent")) {
                    eventInfos.get(flowIndex).setManualEventCount(manualEventCount + 1);
                } else {
                    eventInfos.get(flowIndex).setAutoEventCount(autoEventCount + 1);
                }
                this.eventInfos.get(this.flowIndex).setEventCount(this.eventInfos.get(this.flowIndex).getEventCount() + 1);
                updateScenarioCardType(this.eventInfos);
                SceneEditHelper.updateFlowLogic(this.scenarioDetail.getFlow());
            }
            if (moduleType.equals("action")) {
                ScenarioAction scenarioAction = null;
                LOGGER.info("scene create addDeviceActionSuccess");
                if (TextUtils.isEmpty(json)) {
                    LOGGER.error("ecaModule is empty");
                    return;
                }
                try {
                    scenarioAction = GsonUtils.fromJson(json, ScenarioAction.class);
                } catch (GsonParseException e) {
                    LOGGER.error("parse actionEventModule failed");
                }
                if (scenarioAction == null) {
                    return;
                }
                scenarioAction.setEnabled(true);
                assignActionIds(scenarioAction);
                this.scenarioDetail.getFlow().get(this.flowIndex).getActions().add(scenarioAction);
            }
            if (moduleType.equals("condition")) {
                LOGGER.info("scene create addDeviceConditionSuccess");
                ScenarioTriggerCondition parseCondition = parseCondition(json);
                if (parseCondition == null) {
                    return;
                }
                addCondition(parseCondition);
            }
            this.sceneJson = GsonUtils.toJson(this.scenarioDetail);
        }
    }

    /**
     * Turns a parse failure into IllegalStateException, so callers get either the parsed result or
     * an exception.
     */
    public final ScenarioTriggerCondition parseCondition(String conditionJson) {
        try {
            return GsonUtils.fromJson(conditionJson, ScenarioTriggerCondition.class);
        } catch (GsonParseException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * Does nothing when either fragment is null or the manager is destroyed, and then leaves
     * currentFragment and lastFragment as they were. Otherwise it sets the left button, title and
     * confirm visibility for the target. It hides every fragment the manager holds and shows or
     * adds the target in one transaction. z selects the slide-left animations, which back
     * navigation uses, instead of slide-right.
     */
    public void switchFragment(Fragment from, Fragment to, boolean z) {
        if (from != null && to != null && !this.fragmentManager.isDestroyed()) {
            // Back arrow by default; only the scene page gets the cancel drawable below.
            this.leftButton.setBackgroundResource(R.drawable.hiscenario_state_list_drawable_back);
            if (to instanceof SceneCreateFragment) {
                this.leftButton.setBackgroundResource(R.drawable.hiscenario_state_list_drawable_cancel);
                // The scene fragment gets the current sceneJson and detailFlag on every switch to
                // it, so it redraws from the latest state.
                Bundle bundle = new Bundle();
                bundle.putString("sceneJson", this.sceneJson);
                bundle.putInt("detailFlag", this.detailFlag);
                if (to.isRemoving()) {
                    if (to.getArguments() != null) {
                        to.getArguments().putAll(bundle);
                    }
                } else {
                    to.setArguments(bundle);
                }
                // Every switch to the scene page resets the title to the create title and shows
                // the confirm button.
                this.createSceneTitle = getString(R.string.hiscenario_create_title_createScene);
                this.titleTextView.setText(this.createSceneTitle);
                this.rightButton.setVisibility(0);
            } else if (to instanceof AddEventFragment) {
                this.createSceneTitle = getString(R.string.hiscenario_create_title_addTrigger);
                this.titleTextView.setText(getString(R.string.hiscenario_create_title_addTrigger));
                this.rightButton.setVisibility(4);
            } else if (to instanceof AddActionFragment) {
                // The add-action page gets from, merged into its existing arguments when it has
                // any.
                if (to.getArguments() != null) {
                    to.getArguments().putString("from", this.from);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("from", this.from);
                    to.setArguments(bundle2);
                }
                this.createSceneTitle = getString(R.string.hiscenario_create_title_addAction);
                this.titleTextView.setText(getString(R.string.hiscenario_create_title_addAction));
                this.rightButton.setVisibility(4);
            } else if (to instanceof DeviceSelectFragment) {
                // The device page is reset to position 0 and keeps the previous title.
                this.deviceSelectFragment.setPosition(0);
                this.rightButton.setVisibility(4);
            } else if (to instanceof SkillYiFragment) {
                this.createSceneTitle = AccountUtils.formatTitle(getString(R.string.hiscenario_voice_skills));
                this.titleTextView.setText(AccountUtils.formatTitle(getString(R.string.hiscenario_voice_skills)));
                this.rightButton.setVisibility(0);
            } else if (to instanceof SelectAppFragment) {
                this.createSceneTitle = getString(R.string.hiscenario_select_app);
                this.titleTextView.setText(getString(R.string.hiscenario_select_app));
                this.rightButton.setVisibility(4);
            } else if (to instanceof VoiceSkillsFragment) {
                this.createSceneTitle = getString(R.string.hiscenario_custom_skills);
                this.titleTextView.setText(getString(R.string.hiscenario_custom_skills));
                this.rightButton.setVisibility(4);
            } else {
                FindBugs.nop();
            }
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            if (z) {
                beginTransaction.setCustomAnimations(R.anim.hiscenario_fragment_slide_left_in,
                    R.anim.hiscenario_fragment_slide_left_out);
            } else {
                beginTransaction.setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in,
                    R.anim.hiscenario_fragment_slide_right_out);
            }
            Iterator it = this.fragmentManager.getFragments().iterator();
            while (it.hasNext()) {
                beginTransaction.hide((Fragment) it.next());
            }
            // Runs earlier commits first so isAdded below is current, and a fragment added by a
            // still-pending transaction is shown rather than added a second time.
            this.fragmentManager.executePendingTransactions();
            if (to.isAdded()) {
                beginTransaction.show(to);
            } else {
                beginTransaction.add(R.id.flt_scene_create, to, to.getClass().getName());
            }
            beginTransaction.commitAllowingStateLoss();
            // Recorded once the commit is queued; back navigation uses lastFragment as the return
            // page.
            this.lastFragment = from;
            this.currentFragment = to;
        }
    }

    /**
     * Display-change callback from the scene fragment, acting only while confirm is visible. 0
     * gives the enabled look and clears the tag. 1 gives the disabled look with the add-trigger
     * message as the tag, and any other value the add-action message. onRightButtonClick toasts a
     * non-empty tag instead of saving, and onBackPressed then finishes without the detail exit
     * dialog.
     */
    private void updateRightButtonTag(int i) {
        if (rightButton.getVisibility() == View.VISIBLE) {
            String str = null;
            boolean z = i == 0;
            setConfirmButtonState(z);
            ImageButton imageButton = rightButton;
            if (!z) {
                if (i == 1) {
                    str = imageButton.getResources().getString(R.string.hiscenario_please_add_trigger_condition);
                } else {
                    str = imageButton.getResources().getString(R.string.hiscenario_please_add_action_condition);
                }
            }
            imageButton.setTag(str);
        }
    }

    /**
     * Changes only the background drawable; the button stays clickable, which is why
     * onRightButtonClick runs its own checks.
     */
    public final void setConfirmButtonState(boolean enabled) {
        this.rightButton.setBackgroundResource(
            enabled ? R.drawable.hiscenario_state_list_drawable_confirm : R.drawable.hiscenario_layer_drawable_confirm_disabled);
    }

    public final void refreshTitle() {
        // An empty createSceneTitle leaves the current title text as it is.
        if (!TextUtils.isEmpty(this.createSceneTitle)) {
            setTitleText(this.createSceneTitle);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.currentFragment instanceof SceneCreateFragment) {
            if (this.sceneCreateFragment != null && this.sceneCreateFragment.isSavable()) {
                showCreateExitDialog();
            } else {
                if (this.sceneCreateFragment != null && this.sceneCreateFragment.isScenarioChanged()) {
                    if (this.rightButton.getTag() == null) {
                        showDetailExitDialog();
                        return;
                    }
                    Object tag = this.rightButton.getTag();
                    FindBugs.cast(tag);
                    if (TextUtils.isEmpty((CharSequence) tag)) {
                        showDetailExitDialog();
                        return;
                    }
                }
                finish();
            }
            return;
        }
        if ((this.currentFragment instanceof AddEventFragment) || (this.currentFragment instanceof AddActionFragment)) {
            switchFragment(this.currentFragment, this.sceneCreateFragment, true);
            return;
        }
        // Each check below sees the fragment left by the previous switch.
        if (this.currentFragment instanceof DeviceSelectFragment) {
            // A title equal to 'addActionFragment' returns to the add-action page; any other title
            // returns to the add-event page.
            BaseFragment switchTo = ((DeviceSelectFragment) this.currentFragment).getTitle().equals("addActionFragment")
                ? this.addActionFragment : this.addEventFragment;
            switchFragment(this.currentFragment, switchTo, true);
        }
        if (this.currentFragment instanceof DeviceMultiSelectFragment) {
            switchFragment(this.currentFragment, this.lastFragment, true);
        }
        if (this.currentFragment instanceof SelectAppFragment) {
            switchFragment(this.currentFragment, this.lastFragment, true);
        }
        if (this.currentFragment instanceof VoiceSkillsFragment) {
            switchFragment(this.currentFragment, this.addActionFragment, true);
        } else if (this.currentFragment instanceof SkillYiFragment) {
            switchFragment(this.currentFragment, this.lastFragment, true);
        }
    }

    /**
     * The negative button reports the discard and finishes. The positive button dismisses and
     * calls createSceneFromZero on the scene fragment.
     */
    public void showCreateExitDialog() {
        View inflate = View.inflate(this, R.layout.hiscenario_dialog_view_add_ask, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(17);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.negativeText = getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
        builder.negativeListener = (dialog, which) -> onDiscardClick(dialog, which);
        builder.positiveText = getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH);
        builder.positiveListener = (dialog, which) -> onKeepEditingClick(dialog, which);
        builder.contentView = inflate;
        builder.layoutParams = layoutParams;
        builder.create().show();
    }

    /**
     * The negative button reports a discard with the card id and finishes. The positive button
     * runs onSaveConfirmClick, which saves through validateAndSaveName, or finishes when the tag
     * shows the scene is incomplete.
     */
    public void showDetailExitDialog() {
        View inflate = View.inflate(this, R.layout.hiscenario_dialog_view_add_ask, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(17);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.negativeText = getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
        builder.negativeListener = (dialog, which) -> onDiscardDetailClick(dialog, which);
        builder.positiveText = getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH);
        builder.positiveListener = (dialog, which) -> onSaveConfirmClick(dialog, which);
        builder.contentView = inflate;
        builder.layoutParams = layoutParams;
        builder.create().show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        recreate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.sceneCreateFragment != null) {
            // Registered on every resume so the confirm tag follows the scene fragment's display
            // state.
            this.sceneCreateFragment.setOnDisplayChanged(num -> updateRightButtonTag(num));
        }
    }

    /**
     * New random ids for the action and its direct sub-actions only, so two adds of the same JSON
     * get different ids; deeper nesting keeps its ids.
     */
    public final void assignActionIds(ScenarioAction action) {
        action.setActionId(UUID.randomUUID().toString());
        if (action.getActions() != null) {
            for (ScenarioAction subAction : action.getActions()) {
                subAction.setActionId(UUID.randomUUID().toString());
            }
        }
    }

    @Override
    public String getPageId() {
        if ("scenarioDetail".equals(this.from)) {
            return "page_mine_carddetail_editmore_scenario";
        }
        return "page_mine_create_scenario";
    }

    @Override
    public String getLastPageId() {
        return AnalyticsReporter.resolveFrom(this.from, "");
    }

    @Override
    public String getContent() {
        if ("scenarioDetail".equals(this.from)) {
            return AnalyticsReporter.resolveContent(this.scenarioDetail.getScenarioCard().getScenarioCardId());
        }
        return "";
    }

    /**
     * Sends a 'succ' click event with the encoded source page and the given card id.
     */
    public final void reportClickEvent(String event, String pageId, String cardId) {
        AnalyticsReporter.report(event, pageId, "",
            AnalyticsReporter.encodeFrom(AnalyticsReporter.resolveFrom(this.from, "")), "succ", "",
            cardId);
    }

    /**
     * Sums the manual and auto counts over all flows and sets the card type. Both present gives
     * type 0, manual only gives 1, and no manual gives 3. Quick menu is 1 unless there is no
     * manual event, in which case it is 0. For example, flows with manual 1, auto 0 and manual 0,
     * auto 2 sum to 1 and 2, giving type 0 and quick menu 1; removing the manual event gives type
     * 3 and quick menu 0.
     */
    public final void updateScenarioCardType(List<EventInfo> eventInfos) {
        int size = eventInfos.size();
        int i = 0;
        int i2 = 0;
        for (int i3 = 0; i3 < size; i3++) {
            i += eventInfos.get(i3).getManualEventCount();
            i2 += eventInfos.get(i3).getAutoEventCount();
        }
        if (i <= 0 || i2 <= 0) {
            if (i <= 0) {
                this.scenarioDetail.getScenarioCard().setType(3);
                this.scenarioDetail.getScenarioCard().getSettings().setQuickMenu(0);
                return;
            }
            this.scenarioDetail.getScenarioCard().setType(1);
        } else {
            this.scenarioDetail.getScenarioCard().setType(0);
        }
        this.scenarioDetail.getScenarioCard().getSettings().setQuickMenu(1);
    }
}
