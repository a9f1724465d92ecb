/*
 * Runs the scene editing screen. It loads a ScenarioDetail into a CreateViewModel from the intent,
 * a cached template or a bundled raw template, then attaches a SceneCreateFragment that renders
 * and edits it. Results from picker screens arrive as LifeCycleBus messages carrying JSON. Each is
 * added as an event, condition or action to the flow at flowIndex, and then the per-flow event
 * counts, card type and confirm button are recomputed. Confirm validates and then either saves
 * through the fragment or renames first. Back chooses between abandon, discard and plain exit from
 * the entry source and edit state.
 */
package com.huawei.hiscenario.create;

import com.huawei.hiscenario.SceneCreateState;
import com.huawei.hiscenario.SceneCreateCallback;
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AbandonTemplateListener;
import com.huawei.hiscenario.EcaDetectionView;
import com.huawei.hiscenario.EventInfoListToken;
import com.huawei.hiscenario.RenameDlgListener;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.LifeCycleStore;
import com.huawei.hiscenario.common.util.ScenarioCacheUtil;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.CreateViewModel;
import com.huawei.hiscenario.create.bean.DeviceSelectListBean;
import com.huawei.hiscenario.create.bean.EventInfo;
import com.huawei.hiscenario.create.helper.MusicHostService;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.HotLineServiceHelper;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements SceneCreateCallback so the fragment can push a new detail, deletions, the selected
 * flow index and save-button state back into the activity.
 */
public class SceneCreateActivity extends AutoResizeToolbarActivity implements SceneCreateCallback {
    public static final int INITIAL_VALUE = 0;
    /**
     * Holds one EventInfo per flow, rebuilt by refreshEventInfos; flows whose event list is null
     * get no entry. updateCardType sums the list and onActionEventDeleted indexes it by flowIndex.
     */
    public List<EventInfo> eventInfos;
    public ImageButton leftButton;
    /**
     * Index in getFlow() of the flow that new events, conditions and actions are added to. The
     * fragment sets it through setFlowIndex, and onGoAddClick resets it to 0.
     */
    public int flowIndex;
    /**
     * While true, a confirmed scene goes through renameScene before saving. getSceneJsonFromIntent
     * clears it when the scene comes from the template cache or the raw template.
     */
    public boolean detailFlag;
    public boolean preSelected;
    /**
     * Entry source from the "from" extra; it selects page ids, the SmartHome template-cache path
     * and the NFC naming case in renameScene.
     */
    public String fromSource;
    public boolean jumpToMine;
    public String cardRoomId;
    public int preSelectType;
    public SceneCreateFragment sceneFragment;
    /**
     * Holds the ScenarioDetail shared with the fragment; most methods here read it and change it
     * in place.
     */
    public CreateViewModel viewModel;
    /**
     * Cleared when the user ticks the checkbox in the save detection dialog; while it is false,
     * saveForDetailEdit exits at once instead of sending the checked update.
     */
    public boolean createSaveUpdate;
    public boolean fromSearch;
    /**
     * Keeps renameScene from opening a second dialog; it is set back to true only when a name is
     * accepted without a dialog.
     */
    public boolean canShowRenameDialog;
    /**
     * Title at load time; renameScene accepts a new name as it is when it equals this value.
     */
    public String oldTitle;
    public ImageButton rightButton;
    /**
     * This field and the next remember the observer and the adapter it is attached to, so
     * onResumeImpl can detach the old observer before attaching a new one.
     */
    private PositionObserver positionObserver;
    private RecyclerView.Adapter observedAdapter;

    {
        // Defaults in place before onCreateImpl runs; restored instance state may overwrite any of
        // them.
        this.eventInfos = new ArrayList();
        this.detailFlag = true;
        this.canShowRenameDialog = true;
        this.createSaveUpdate = true;
        this.fromSearch = false;
        this.cardRoomId = null;
        this.oldTitle = null;
    }

    /**
     * Parses one action and gives it fresh ids. It lets SceneFragmentHelper adjust its title text,
     * then appends it either to the else-actions of the action at the fragment's pendingPosition
     * or to the current flow's action list. Invalid JSON is logged and ignored.
     */
    public final void addActionFromJson(String actionJson) {
        ScenarioAction scenarioActionData;
        try {
            scenarioActionData = GsonUtils.fromJson(actionJson, ScenarioAction.class);
        } catch (GsonUtilException e) {
            FastLogger.error("addOneAction action gson error");
            scenarioActionData = null;
        }
        if (null == scenarioActionData) {
            return;
        }
        initActionIds(scenarioActionData);
        SceneFragmentHelper.title2InputString(scenarioActionData, this);
        // An effectively final copy, because the lambdas below must capture it and
        // scenarioActionData is reassigned in the catch.
        ScenarioAction actionToAdd = scenarioActionData;
        // addType "else" targets the else branch of an existing action rather than the flow's own
        // list.
        if (Objects.equals(sceneFragment.addType, "else")) {
            int index = sceneFragment.pendingPosition;
            // The lambdas return null for an out-of-range index, so with flowIndex 2 and two
            // flows, or a pendingPosition past the list end, the chain ends and nothing is added.
            OptionalX.ofNullable(viewModel.getScenarioDetail())
                .map(ScenarioDetail::getFlow)
                .map(scenarioInfos ->
                    this.flowIndex < scenarioInfos.size() && this.flowIndex >= 0 ? scenarioInfos.get(this.flowIndex) : null)
                .map(ScenarioInfo::getActions)
                .map(scenarioActionList -> index < scenarioActionList.size() && index >= 0 ? scenarioActionList.get(index) : null)
                .map(ScenarioAction::getElseActions)
                .ifPresent(scenarioActionList -> scenarioActionList.add(actionToAdd));
        } else {
            OptionalX.ofNullable(viewModel.getScenarioDetail())
                .map(ScenarioDetail::getFlow)
                .map(scenarioInfos ->
                    this.flowIndex < scenarioInfos.size() && this.flowIndex >= 0 ? scenarioInfos.get(this.flowIndex) : null)
                .map(ScenarioInfo::getActions)
                .ifPresent(scenarioActions -> scenarioActions.add(actionToAdd));
        }
    }

    /**
     * Handles COMMON_BACK_FILL_MESSAGE. It first stores any uploaded files, then dispatches on
     * ability type: "0" is a trigger event, "1" a condition, "2" an action. Finally it refreshes
     * the fragment and the confirm button. A null message, or an event or condition that fails to
     * parse, returns before the refresh.
     */
    public final void handleBackFillMessage(Object data) {
        ScenarioTriggerEvent scenarioEventData;
        ScenarioTriggerCondition scenarioConditionData;
        if (null == data) {
            return;
        }
        CreateMessageBean createMessageBean = (CreateMessageBean) FindBugs.cast(data);
        // A failure to parse the upload list is only logged; the ability content is still
        // processed afterwards.
        if (!TextUtils.isEmpty(createMessageBean.getUploadFile())) {
            Type typeOfT = TypeToken.getParameterized(List.class, UploadFile.class).getType();
            try {
                List<UploadFile> uploadFile = (List) GsonUtils.fromJson(createMessageBean.getUploadFile(), typeOfT);
                if (!CollectionUtils.isEmpty(uploadFile)) {
                    // index the uploaded files by their resource id
                    HashMap<String, UploadFile> uploadFileMap = new HashMap<>();
                    // Files without a resource id are dropped, and a later file with the same id
                    // replaces an earlier one.
                    for (UploadFile file : uploadFile) {
                        if (!TextUtils.isEmpty(file.getResourceId())) {
                            uploadFileMap.put(file.getResourceId(), file);
                        }
                    }
                    // Replaces the fragment's map instead of merging into it, so only the files
                    // from the latest non-empty message remain.
                    this.sceneFragment.uploadFiles = uploadFileMap;
                }
                FastLogger.info("uploadFile succeed");
            } catch (GsonUtilException e) {
                FastLogger.error("uploadFile failed");
            }
        }
        // 65535 is the char value of -1 and matches no case in the second switch, so an unknown
        // ability type goes straight to the refresh.
        char c = 65535;
        // Switches on String.hashCode, where "0", "1" and "2" hash to 48, 49 and 50; equals() then
        // rules out other strings with the same hash.
        switch (createMessageBean.getAbilityType().hashCode()) {
            case 48:
                if (createMessageBean.getAbilityType().equals("0")) {
                    c = 0;
                    break;
                }
                break;
            case 49:
                if (createMessageBean.getAbilityType().equals("1")) {
                    c = 1;
                    break;
                }
                break;
            case 50:
                if (createMessageBean.getAbilityType().equals("2")) {
                    c = 2;
                    break;
                }
                break;
            default:
        }
        switch (c) {
            case 0:
                try {
                    scenarioEventData = GsonUtils.fromJson(createMessageBean.getContent(), ScenarioTriggerEvent.class);
                } catch (GsonUtilException e2) {
                    scenarioEventData = null;
                    FastLogger.error("LifeCycleBus receive event parse error");
                }
                if (null == scenarioEventData) {
                    return;
                }
                addTriggerEvent(scenarioEventData);
                break;
            case 1:
                try {
                    scenarioConditionData = GsonUtils.fromJson(createMessageBean.getContent(), ScenarioTriggerCondition.class);
                } catch (GsonUtilException e3) {
                    scenarioConditionData = null;
                    FastLogger.error("lifecycle bus condition parse error");
                }
                if (null == scenarioConditionData) {
                    return;
                } else {
                    // addCondition returns the updated detail, which is stored back in the view
                    // model before message 1 is posted to the fragment's handler.
                    ScenarioDetail scenarioDetail = this.sceneFragment.addCondition(scenarioConditionData);
                    this.viewModel.setScenarioDetail(scenarioDetail);
                    this.sceneFragment.handler.sendEmptyMessage(1);
                    break;
                }
            case 2:
                // For actions the content is already a JSON string and goes through
                // addActionFromJson, so the else target is respected.
                String commondActionData = (String) FindBugs.cast(createMessageBean.getContent());
                addActionFromJson(commondActionData);
                break;
            default:
                break;
        }
        // Reached for every type that did not return early, unknown types included.
        this.sceneFragment.refreshView();
        this.sceneFragment.onDataChanged();
        updateSaveButtonState();
    }

    @Override
    public final String getContent() {
        // Only the detail-edit entry sends content, built by BiUtils from the card id; every other
        // source reports an empty string.
        if ("scenarioDetail".equals(this.fromSource)) {
            return BiUtils.getContentJson(BiUtils.getHmacScenarioId(this.viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId()));
        }
        return "";
    }

    @Override
    public final String getLastPageId() {
        return BiUtils.getLastPageIdFromMap(this.fromSource, "");
    }

    @Override
    public final String getPageId() {
        // Same page choice as trackConfirmClick, so analytics from this screen agree on the page
        // id.
        if ("scenarioDetail".equals(this.fromSource)) {
            return "page_mine_carddetail_editmore_scenario";
        }
        return "page_mine_create_scenario";
    }

    public final void initClickListener() {
        // Needs leftButton and rightButton, which onCreateImpl takes from the title view before
        // calling this.
        this.leftButton.setOnClickListener(this::onLegacyBackClick);
        this.rightButton.setOnClickListener(this::onConfirmClick);
    }

    public final void handleUpdateMessage(Object data) {
        // Code 1013 opens the save confirmation dialog and 1014 exits with isSaved false; any
        // other code is ignored.
        int messageCode = (Integer) FindBugs.cast(data);
        if (messageCode != 1013) {
            if (messageCode == 1014) {
                exitWithResult(false);
                return;
            }
            return;
        }
        showSaveConfirmDialog();
    }

    /**
     * Reads the entry extras and binds the view model. Unless the view model already holds a
     * detail, it loads one from JSON. A detail without a card or flows finishes the activity. For
     * preselected entries it inserts the chosen module, and optionally a manual event, before the
     * fragment exists.
     */
    public void initSceneData() {
        this.flowIndex = 0;
        SafeIntent safeIntent = new SafeIntent(getIntent());
        this.fromSearch = safeIntent.getBooleanExtra("fromMineSearch", false);
        this.fromSource = safeIntent.getStringExtra("from");
        this.cardRoomId = safeIntent.getStringExtra("cardRoomId");
        // Enabled by default; getSceneJsonFromIntent disables it again when it falls back to the
        // raw template.
        setConfirmButtonState(true);
        this.viewModel = new ViewModelProvider(this).get(CreateViewModel.class);
        LifeCycleStore.getInstance().put(this, this.viewModel);
        try {
            // The ViewModelProvider keeps the detail across recreation, so the intent is parsed
            // only when no detail is held yet.
            if (this.viewModel.getScenarioDetail() == null) {
                String sceneJson = getSceneJsonFromIntent(safeIntent);
                this.viewModel.setScenarioDetail(GsonUtils.fromJson(sceneJson, ScenarioDetail.class));
            }
            if (this.viewModel.getScenarioDetail() == null || this.viewModel.getScenarioDetail().getScenarioCard() == null || this.viewModel.getScenarioDetail().getFlow() == null || this.viewModel.getScenarioDetail().getFlow().size() == 0) {
                FastLogger.error("sceneData is invalid");
                finish();
                return;
            }
            refreshEventInfos();
            // Published for other components while this scenario is being edited; onDestroy resets
            // it to empty.
            DataStore.getInstance().putString("current_scenarioId", this.viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId());
            this.oldTitle = this.viewModel.getScenarioDetail().getScenarioCard().getTitle();
            this.preSelected = safeIntent.getBooleanExtra("isPreSelected", false);
            if (this.preSelected) {
                SceneFragmentHelper.setCanShowDeviceDeleteTip(false);
                String preSelectResult = safeIntent.getStringExtra("preSelectResult");
                this.preSelectType = safeIntent.getIntExtra("preSelectType", -1);
                int i = this.preSelectType;
                if (i >= 0) {
                    // Turns preSelectType into a module type: ADD_ACTION gives "action", ADD_EVENT
                    // gives "event", anything else gives an empty string, which
                    // addBackFilledModule ignores.
                    String eventType = i == AddModuleType.ADD_EVENT.getType() ? "event" : "";
                    addBackFilledModule(preSelectResult, this.preSelectType == AddModuleType.ADD_ACTION.getType() ? "action" : eventType);
                }
                // manualClick also inserts a generated manual event; insertTriggerEvent skips it
                // if the scenario already has a manual event.
                if (safeIntent.getBooleanExtra("manualClick", false)) {
                    addBackFilledModule(ScenarioUtil.generateManualEvent(this), "event");
                }
            }
            this.jumpToMine = safeIntent.getBooleanExtra("jump2Mine", false);
        } catch (GsonUtilException e) {
            // A parse failure leaves the view model unchanged; onCreateImpl checks the detail
            // again afterwards and finishes if it is unusable.
            FastLogger.error("Failed to init data");
        }
    }

    /**
     * Every subscription is tied to this activity as lifecycle owner, so it ends with the
     * activity.
     */
    public final void registerUiSubscribers() {
        registerBackFillSubscribers();
        LifeCycleBus.getInstance().subscribe(this, "SCENE_CREATE_ACTIVITY_UPDATE", this::handleUpdateMessage);
        LifeCycleBus.getInstance().subscribe(this, "sceneCreateProgress", obj -> {
            // saveForDetailEdit publishes 1 while a save runs, which disables clicks and shows the
            // disabled look; 0 restores both.
            int progress = ((Integer) FindBugs.cast(obj)).intValue();
            if (progress == 0) {
                this.rightButton.setClickable(true);
                setConfirmButtonState(true);
            } else {
                this.rightButton.setClickable(false);
                setConfirmButtonState(false);
            }
        });
        LifeCycleBus.getInstance().subscribe(this, "HOTLINE_CODE", obj -> {
            int messageCode = (Integer) FindBugs.cast(obj);
            // Dialogs are shown only while the activity is at least STARTED, so no fragment
            // transaction is attempted after the state has been saved.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            HotLineServiceHelper.showHotLineDialog(this, messageCode, getSupportFragmentManager());
        });
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // Only request code 10000 is handled here; MusicHostService gets the result together with
        // the fragment, which it fills in.
        if (requestCode == 10000) {
            MusicHostService.getInstance().backFillResultData(resultCode, data, this.sceneFragment);
        }
    }

    /**
     * Back has two paths. For entries counted by isCreateFromSmartHome, a modified template asks
     * whether to save or abandon; otherwise the template cache is cleared and the scene is
     * published or the activity finishes with 5010. For other entries, a complete new scene
     * prompts the abandon dialog, and an edited, changed scene with no missing-part tag prompts
     * the discard dialog. Every other case finishes with 5010.
     */
    @Override
    public final void onBackPressed() {
        boolean canSave;
        // Before the fragment exists the back press is swallowed.
        if (this.sceneFragment == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        GsonUtils.put(jsonObject, "template_id", this.viewModel.getScenarioDetail().getScenarioCard().getTemplateId());
        // The discard click is logged before any dialog opens, so it is recorded even if the user
        // then chooses to save.
        BiUtils.getHiScenarioClick("click_discard_scenario", "page_mine_carddetail_scenario", "", GsonUtils.toJson(jsonObject), "succ", "", this.viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId());
        if (isCreateFromSmartHome()) {
            SceneCreateState sceneCreateState = this.sceneFragment.createState;
            if (sceneCreateState != null) {
                // needPublish decides whether leaving publishes the scene instead of finishing
                // directly.
                boolean publish = sceneCreateState.needPublish;
                if (sceneCreateState.isTemplateModified()) {
                    TwoBtnDlg twoBtnDlg = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(getString(R.string.music_light_if_abandon_template), getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH), R.color.hiscenario_blue, getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH)));
                    twoBtnDlg.setOnBtnClickListener(new AbandonTemplateListener(this, twoBtnDlg, publish));
                    twoBtnDlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
                    return;
                }
                trackConfirmClick("", "cancel_button", getAbandonReason());
                if (this.sceneFragment != null) {
                    // Clearing both keys stops getSceneJsonFromIntent from restoring this template
                    // the next time the screen opens.
                    DataStore.getInstance().putString(getTemplateCacheKey(), "");
                    DataStore.getInstance().putString(getTemplateVersionKey(), "");
                }
                if (publish) {
                    this.sceneFragment.publishScene();
                    return;
                } else {
                    setResult(5010, new Intent());
                    finish();
                    return;
                }
            } else {
                return;
            }
        } else {
            ScenarioDetail scenarioDetail = this.sceneFragment.createState.getScenarioDetail();
            if (VoiceSceneHelper.isMockClickScenario(scenarioDetail)) {
                // A simulated-click scenario counts as worth saving only when it has both a voice
                // command and a simulated-click action.
                String voiceCmd = VoiceSceneHelper.findSimulatedClickVoiceCommands(scenarioDetail);
                canSave = !TextUtils.isEmpty(voiceCmd) && VoiceSceneHelper.findSimulatedClickAction(scenarioDetail);
            } else {
                SceneCreateState createState = this.sceneFragment.createState;
                // A normal scene prompts only while creating rather than editing, and only with at
                // least one trigger and one action, e.g. triggerCount 1 and actionCount 0 leaves
                // without asking.
                canSave = !createState.isEditMode && createState.triggerCount > 0 && createState.actionCount > 0;
            }
            if (canSave) {
                showAbandonDialog();
                return;
            }
            ScenarioDetail originalDetail = this.sceneFragment.createState.getScenarioDetail();
            boolean canProcessSave = true;
            if (originalDetail == null) {
                FastLogger.info("updateScenario: scenarioRespDtl is null");
                canProcessSave = false;
            } else if (GsonUtils.toJson(originalDetail).equals(this.sceneFragment.createState.originalDetailJson)) {
                FastLogger.info("updateScenario: scenarioRespDtl is not change");
                canProcessSave = false;
            }
            // A non-empty tag on the confirm button is the missing-part message set in
            // onResumeImpl, so an incomplete edit leaves without the discard dialog.
            if (canProcessSave && this.sceneFragment.createState.isEditMode && (this.rightButton.getTag() == null || TextUtils.isEmpty((CharSequence) FindBugs.cast(this.rightButton.getTag())))) {
                showDiscardDialog();
                return;
            }
        }
        trackConfirmClick("", "cancel_button", "");
        setResult(5010, new Intent());
        finish();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreates on every configuration change, so the orientation and layout rules in
        // onCreateImpl run again; the view model detail and the DataStore snapshot carry over.
        recreate();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        FastLogger.info("scene create onCreate");
        super.onCreateImpl(savedInstanceState);
        // When both the AppUtils and DeviceInfoUtils checks hold, the screen shows a not-supported
        // toast and closes before any layout is set.
        if (AppUtils.isVassistant(this) && DeviceInfoUtils.isManufacturedByHonor()) {
            ToastHelper.showToast(R.string.hiscenario_hard_ware_not_support);
            finish();
            return;
        }
        if (!(DensityUtils.activityInOverLayMode(this) || DeviceInfoUtils.isPadEx() || ScreenUtils.getInstance().isSquareScreen(this))) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; portrait is forced except in overlay
            // mode, on pad devices or on square screens.
            setRequestedOrientation(1);
        }
        ScreenUtils.resetMap();
        setContentView(R.layout.hiscenario_activity_create_scene);
        this.mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        this.mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        this.leftButton = this.mTitleView.getLeftImageButton();
        this.leftButton.setContentDescription(getString(R.string.hiscenario_cancel));
        this.rightButton = this.mTitleView.getRightImageButton();
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initSceneData();
        SceneFragmentHelper.initDeviceInfo();
        initClickListener();
        if (savedInstanceState != null) {
            // The bundle holds only the DataStore key; the snapshot itself is the JSON map written
            // in onSaveInstanceState.
            String savedData = DataStore.getInstance().getString(savedInstanceState.getString("saveDataKey"));
            if (!TextUtils.isEmpty(savedData)) {
                try {
                    // Every value was stored as a string, so booleans and ints are parsed back
                    // here; a missing boolean key parses as false.
                    Map<String, String> restoreData = (Map) GsonUtils.fromJson(savedData, HashMap.class);
                    this.preSelected = Boolean.parseBoolean(restoreData.get("isPreSelected"));
                    this.preSelectType = Integer.parseInt(restoreData.get("preSelectType"));
                    this.fromSource = restoreData.get("from");
                    this.flowIndex = Integer.parseInt(restoreData.get("flowIndex"));
                    this.detailFlag = Boolean.parseBoolean(restoreData.get("flag"));
                    this.canShowRenameDialog = Boolean.parseBoolean(restoreData.get("canShowRenameDlg"));
                    this.jumpToMine = Boolean.parseBoolean(restoreData.get("jumpIfSuccess"));
                    this.createSaveUpdate = Boolean.parseBoolean(restoreData.get("createSaveUpdateFlag"));
                    this.fromSearch = Boolean.parseBoolean(restoreData.get("isFromSearch"));
                    this.cardRoomId = restoreData.get("roomId");
                    this.oldTitle = restoreData.get("oldTitle");
                    // Counts are rebuilt from the current detail first and then replaced by the
                    // saved list when one exists.
                    refreshEventInfos();
                    String saveEventInfos = restoreData.get("eventInfoList");
                    if (saveEventInfos != null) {
                        this.eventInfos = (List) GsonUtils.fromJson(saveEventInfos, new EventInfoListToken().getType());
                    }
                } catch (GsonUtilException e) {
                    FastLogger.error("recovery data GsonUtilException");
                }
                // The snapshot is removed once it has been read, so a later fresh start cannot
                // pick it up.
                DataStore.getInstance().removeString(savedInstanceState.getString("saveDataKey"));
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // A fresh start builds the fragment with its arguments; a preselected entry also tells
            // it that it was opened from an add-event message, along with the selected type.
            SceneCreateFragment sceneCreateFragment = this.sceneFragment = createSceneFragment();
            boolean isPreSelected = this.preSelected;
            Bundle arguments = new Bundle();
            arguments.putBoolean("detailFlag", this.detailFlag);
            arguments.putString("from", this.fromSource);
            arguments.putBoolean("jump2Mine", this.jumpToMine);
            arguments.putString("cardRoomId", this.cardRoomId);
            if (isPreSelected) {
                arguments.putString("resource", "addEventMessage");
                arguments.putInt("preSelectType", this.preSelectType);
            }
            sceneCreateFragment.setArguments(arguments);
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.flt_scene_create, this.sceneFragment, "sceneCreateFragment").commitAllowingStateLoss();
        } else {
            // After recreation the FragmentManager normally restores the fragment under its tag,
            // and it is reused so its state is kept; a new one is created and added only when none
            // is found.
            Fragment oldSceneFragment = fragmentManager.findFragmentByTag("sceneCreateFragment");
            SceneCreateFragment restoredFragment = null;
            if (oldSceneFragment != null) {
                restoredFragment = (SceneCreateFragment) FindBugs.cast(oldSceneFragment);
            }
            this.sceneFragment = restoredFragment;
            if (this.sceneFragment == null) {
                this.sceneFragment = createSceneFragment();
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (!this.sceneFragment.isAdded()) {
                fragmentTransaction.add(R.id.flt_scene_create, this.sceneFragment, "sceneCreateFragment");
            }
            fragmentTransaction.show(this.sceneFragment).commit();
        }
        // Checked again after the fragment step; finish() here does not return, so the subscribers
        // below are still registered.
        if (this.viewModel.getScenarioDetail() == null || this.viewModel.getScenarioDetail().getScenarioCard() == null || this.viewModel.getScenarioDetail().getFlow() == null || this.viewModel.getScenarioDetail().getFlow().size() == 0) {
            FastLogger.error("sceneData is invalid");
            finish();
        }
        registerUiSubscribers();
    }

    @Override
    public final void onDestroy() {
        // Drops the fragment and event list references and clears the scenario id published in
        // initSceneData.
        this.sceneFragment = null;
        DataStore.getInstance().putString("current_scenarioId", "");
        this.eventInfos = null;
        super.onDestroy();
    }

    @Override
    public final void onResumeImpl() {
        // On each resume the confirm button is linked to the fragment's adapter. A
        // PositionObserver reports a check state whenever the list changes, and the listener
        // updates the button's look and its missing-part tag.
        super.onResumeImpl();
        SceneCreateFragment fragment = this.sceneFragment;
        if (fragment != null) {
            // 0 means the flow is complete, 2 means an action is missing, anything else a trigger
            SceneCreateFragment.CheckStateListener checkStateListener = state -> {
                // Only a visible confirm button is updated; a hidden one is left as it is.
                if (this.rightButton.getVisibility() == View.VISIBLE) {
                    boolean isComplete = state == 0;
                    setConfirmButtonState(isComplete);
                    View confirmButton = this.rightButton;
                    // A null tag means complete. For example, state 2 stores the add-action
                    // message, which updateSceneTitle later shows as a toast and which makes
                    // onBackPressed skip the discard dialog.
                    confirmButton.setTag(isComplete ? null
                        : state == 2 ? confirmButton.getResources().getString(R.string.hiscenario_please_add_action_condition)
                        : confirmButton.getResources().getString(R.string.hiscenario_please_add_trigger_condition));
                }
            };
            // The previous observer is detached first, so repeated resumes do not stack observers
            // on the same adapter.
            if (this.observedAdapter != null && this.positionObserver != null) {
                this.observedAdapter.unregisterAdapterDataObserver(this.positionObserver);
                this.observedAdapter = null;
            }
            PositionObserver positionObserver = new PositionObserver(fragment, checkStateListener);
            RecyclerView.Adapter adapter = fragment.createState.adapter;
            // If the fragment has no adapter yet, nothing is observed on this resume.
            if (adapter != null) {
                adapter.registerAdapterDataObserver(positionObserver);
                this.positionObserver = positionObserver;
                this.observedAdapter = adapter;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        FastLogger.info("scene create onSaveInstanceState");
        String saveDataKey = "revocery_scene_create_save_data";
        outState.putString("saveDataKey", saveDataKey);
        Map<String, String> saveData = new HashMap<>();
        saveData.put("isPreSelected", String.valueOf(this.preSelected));
        saveData.put("preSelectType", String.valueOf(this.preSelectType));
        saveData.put("from", this.fromSource);
        saveData.put("flowIndex", String.valueOf(this.flowIndex));
        saveData.put("flag", String.valueOf(this.detailFlag));
        saveData.put("canShowRenameDlg", String.valueOf(this.canShowRenameDialog));
        saveData.put("jumpIfSuccess", String.valueOf(this.jumpToMine));
        saveData.put("createSaveUpdateFlag", String.valueOf(this.createSaveUpdate));
        saveData.put("isFromSearch", String.valueOf(this.fromSearch));
        saveData.put("roomId", this.cardRoomId);
        saveData.put("oldTitle", this.oldTitle);
        List<EventInfo> list = this.eventInfos;
        // eventInfos is null after onDestroy, so the list is only written when present.
        if (list != null) {
            saveData.put("eventInfoList", GsonUtils.toJson(list));
        }
        DataStore.getInstance().putString(saveDataKey, GsonUtils.toJson(saveData));
        super.onSaveInstanceState(outState);
        FastLogger.info("scene create onSaveInstanceState finish");
    }

    @Override
    public final void onStartImpl() {
        // The voice kit is started here and released in onStopImpl, so it is active only while the
        // screen is visible.
        super.onStartImpl();
        ScenarioCommonUtil.initVoiceKitInVa();
    }

    @Override
    public final void onStopImpl() {
        super.onStopImpl();
        ScenarioCommonUtil.releaseVoiceKitInVa();
    }

    /**
     * Rebuilds the per-flow counts of titled automatic, manual and total trigger events.
     */
    public final void refreshEventInfos() {
        // Only events with a non-empty title count, and an event whose type contains manualEvent
        // counts as manual, otherwise as automatic. Example: titled events of types manualEvent
        // and another type plus one untitled event give eventCount 2, manual 1, auto 1.
        List<ScenarioInfo> flowList = this.viewModel.getScenarioDetail().getFlow();
        this.eventInfos.clear();
        for (ScenarioInfo itemSingle : flowList) {
            List<ScenarioTriggerEvent> eventList = itemSingle.getTrigger().getEvents();
            // A flow without an event list adds no entry, which shifts later flows' entries down
            // by one.
            if (eventList == null) {
                continue;
            }
            int autoEventCount = 0;
            int manualEventCount = 0;
            int eventCount = 0;
            for (ScenarioTriggerEvent itemData : eventList) {
                if (itemData.getTitle() != null && !itemData.getTitle().isEmpty()) {
                    eventCount++;
                    if (itemData.getEventType().contains("manualEvent")) {
                        manualEventCount++;
                        continue;
                    }
                    autoEventCount++;
                }
            }
            EventInfo eventInfo = EventInfo.builder().autoEventCount(autoEventCount).manualEventCount(manualEventCount).eventCount(eventCount).build();
            this.eventInfos.add(eventInfo);
        }
    }

    public final boolean isCreateFromSmartHome() {
        // These three sources share the template-cache path in getSceneJsonFromIntent,
        // onBackPressed and validateAndSave.
        return "SmartHome-create".equals(this.fromSource) || "createSceneInScenarioPage".equals(this.fromSource) || "fromDiscovery".equals(this.fromSource);
    }

    public final void saveForDetailEdit() {
        // Does nothing unless FGCUtils reports privacy enabled. It adds analytics context, then
        // either exits as saved at once or marks the detail for checking, shows progress, disables
        // confirm through the bus and asks CardRepository for an update. A false return is
        // reported to the fragment as a failed save.
        if (FGCUtils.INSTANCE.checkFgcPrivacyEnable(this)) {
            BiUtils.addToDottingContent("page_mine_carddetail_editmore_scenario", "page_mine_carddetail_editmore_scenario");
            BiUtils.addToDottingContent("from", BiUtils.getLastPageIdFromMap(this.fromSource, ""));
            BiUtils.addToDottingContent("from_search", String.valueOf(this.fromSearch));
            if (!TextUtils.isEmpty(this.viewModel.getScenarioDetail().getScenarioCard().getTemplateId())) {
                BiUtils.addToDottingContent("template_id", this.viewModel.getScenarioDetail().getScenarioCard().getTemplateId());
            }
            FastLogger.info("scene create saveForDetailEdit");
            SceneFragmentHelper.onlyVoiceControlScene(this.viewModel.getScenarioDetail());
            // With the detection dialog off or the user opted out, no checked update is sent and
            // exitWithResult handles the save.
            if (!this.createSaveUpdate || !SpUtils.getDetectionDialog()) {
                exitWithResult(true);
            } else {
                SceneCreateFragment fragment = this.sceneFragment;
                ScenarioDetail scenarioDetail = this.viewModel.getScenarioDetail();
                scenarioDetail.setNeedCheck(true);
                fragment.progressBar.setVisibility(View.VISIBLE);
                LifeCycleBus.getInstance().publish("sceneCreateProgress", 1);
                if (!CardRepository.updateScenarioByDtl(scenarioDetail, fragment.handler, true)) {
                    fragment.onSaveFailed();
                }
            }
        }
    }

    public final void updateSceneTitle() {
        // A null tag casts to a null string, which the condition below treats as empty.
        String check = (String) FindBugs.cast(this.rightButton.getTag());
        if (this.rightButton.getTag() == null || TextUtils.isEmpty(check)) {
            AtomicReference<String> title = new AtomicReference<>("");
            // When the fragment is not added, the title stays empty and renameScene opens the
            // naming dialog.
            if (this.sceneFragment.isAdded()) {
                OptionalX.ofNullable(this.sceneFragment)
                    .map(SceneCreateFragment::getCreateState)
                    .map(SceneCreateState::getShowDataList)
                    .map(eventItemDataBeans -> eventItemDataBeans.size() > 0 ? eventItemDataBeans.get(0) : null)
                    .ifPresent(eventItemDataBean -> title.set(eventItemDataBean.getSceneName()));
                this.viewModel.getScenarioDetail().getScenarioCard().setTitle(title.get());
            }
            renameScene(title.get());
            return;
        }
        ToastHelper.showToast(check);
    }

    public final void cacheCreateData() {
        // Snapshots the current detail, titled from the first show-list item, under the template
        // cache key together with the current service version. getSceneJsonFromIntent restores it
        // only for SmartHome-type entries with a matching version.
        if (this.sceneFragment == null) {
            return;
        }
        AtomicReference<String> title = new AtomicReference<>("");
        OptionalX.ofNullable(this.sceneFragment)
            .map(SceneCreateFragment::getCreateState)
            .map(SceneCreateState::getShowDataList)
            .map(eventItemDataBeans -> eventItemDataBeans.size() > 0 ? eventItemDataBeans.get(0) : null)
            .ifPresent(eventItemDataBean -> title.set(eventItemDataBean.getSceneName()));
        this.sceneFragment.createState.getScenarioDetail().getScenarioCard().setTitle(title.get());
        String cache = GsonUtils.toJson(this.sceneFragment.createState.getScenarioDetail());
        String version = String.valueOf(FGCUtils.INSTANCE.getServiceVersion());
        DataStore.getInstance().putString(getTemplateCacheKey(), cache);
        DataStore.getInstance().putString(getTemplateVersionKey(), version);
    }

    public final void showSaveConfirmDialog() {
        // With the detection dialog switched off, the screen exits as saved without asking.
        if (!SpUtils.getDetectionDialog()) {
            exitWithResult(true);
            return;
        }
        EcaDetectionView dialogView = new EcaDetectionView(this, 0);
        JsonObject jsonObject = new JsonObject();
        // Records the initial check state; each button overwrites it with the value at click time
        // before logging.
        jsonObject.addProperty("delection_check", Boolean.valueOf(dialogView.getCheckStatus()));
        jsonObject.addProperty("template_id", this.viewModel.getScenarioDetail().getScenarioCard().getTemplateId());
        new CommonTitleDialog.Builder(this).setContentView(dialogView).setButtonPositive(getString(R.string.hiscenario_keep_on_save), (dialog, which) -> {
            // Both buttons save the checkbox as "don't ask again", but only the positive one
            // exits; the negative one returns to editing.
            if (dialogView.getCheckStatus()) {
                this.createSaveUpdate = false;
                SpUtils.saveDetectionDialog(false);
            }
            jsonObject.addProperty("delection_check", Boolean.valueOf(dialogView.getCheckStatus()));
            BiUtils.getHiScenarioClick("click_eca_dialog_save", "page_mine_create_scenario", "", jsonObject.toString(), "", "", "");
            dialog.dismiss();
            exitWithResult(true);
        }).setButtonNegative(getString(R.string.hiscenario_return_edit), (dialog, which) -> {
            if (dialogView.getCheckStatus()) {
                this.createSaveUpdate = false;
                SpUtils.saveDetectionDialog(false);
            }
            jsonObject.addProperty("delection_check", Boolean.valueOf(dialogView.getCheckStatus()));
            BiUtils.getHiScenarioClick("click_eca_dialog_edit", "page_mine_create_scenario", "", jsonObject.toString(), "", "", "");
            dialog.dismiss();
        }).build().show();
    }

    public final void updateSaveButtonState() {
        // Enables confirm only when every flow has at least one event and one action; e.g. flows
        // with (2 events, 1 action) and (1 event, 0 actions) disable it. A missing detail or flow
        // list leaves the button unchanged.
        if (!(this.viewModel.getScenarioDetail() == null || this.viewModel.getScenarioDetail().getFlow() == null)) {
            List<ScenarioInfo> flow = this.viewModel.getScenarioDetail().getFlow();
            setConfirmButtonState((flow == null || flow.isEmpty() || StreamX.stream(flow).anyMatch(item -> item.getTrigger().getEvents().size() == 0 || item.getActions().size() == 0)) ? false : true);
        }
    }

    public final void onConfirmClick(View view) {
        // For card type 1 the enableConfirm setting is set to 0 before validation.
        if (this.viewModel.getScenarioDetail().getScenarioCard().getType().intValue() == 1) {
            this.viewModel.getScenarioDetail().getScenarioCard().getSettings().setEnableConfirm(0);
        }
        validateAndSave();
    }

    /**
     * Parses one module by type. "event" goes into the current flow's trigger and then updates
     * card type and flow type. "action" is enabled, given ids and appended to the flow's actions.
     * "condition" gets a UUID and is inserted at the position from getConditionLen. Empty input
     * and unknown types are ignored; parse failures are logged.
     */
    public final void addBackFilledModule(String actionEventModule, String moduleType) {
        if (!TextUtils.isEmpty(actionEventModule) && !TextUtils.isEmpty(moduleType)) {
            if (moduleType.equals("event")) {
                FastLogger.info("scene create addDeviceEventSuccess");
                String eventString = actionEventModule;
                if (TextUtils.isEmpty(actionEventModule)) {
                    FastLogger.error("actionEventModule is empty");
                    return;
                }
                ScenarioTriggerEvent scenarioEventData = null;
                try {
                    scenarioEventData = GsonUtils.fromJson(eventString, ScenarioTriggerEvent.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("parse actionEventModule failed");
                }
                if (null == scenarioEventData) {
                    return;
                }
                insertTriggerEvent(scenarioEventData);
                List<EventInfo> list = this.eventInfos;
                // insertTriggerEvent has already refreshed eventInfos, so the card type reflects
                // the new event.
                updateCardType(list);
                SceneFragmentHelper.setFlowType(this.viewModel.getScenarioDetail().getFlow());
            }
            if (moduleType.equals("action")) {
                FastLogger.info("scene create addDeviceActionSuccess");
                String actionString = actionEventModule;
                if (TextUtils.isEmpty(actionEventModule)) {
                    FastLogger.error("ecaModule is empty");
                    return;
                }
                ScenarioAction scenarioActionData = null;
                try {
                    scenarioActionData = GsonUtils.fromJson(actionString, ScenarioAction.class);
                } catch (GsonUtilException e2) {
                    FastLogger.error("parse actionEventModule failed");
                }
                if (null == scenarioActionData) {
                    return;
                }
                scenarioActionData.setEnabled(true);
                initActionIds(scenarioActionData);
                // This path always uses the flow's main action list and indexes the flow directly,
                // without the else target used by addActionFromJson.
                this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getActions().add(scenarioActionData);
            }
            if (moduleType.equals("condition")) {
                FastLogger.info("scene create addDeviceConditionSuccess");
                try {
                    ScenarioTriggerCondition scenarioConditionData = GsonUtils.fromJson(actionEventModule, ScenarioTriggerCondition.class);
                    if (null == scenarioConditionData) {
                        return;
                    }
                    scenarioConditionData.setConditionId(UUID.randomUUID().toString());
                    ScenarioTrigger scenarioTrigger = this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getTrigger();
                    List<ScenarioTriggerCondition> conditions = scenarioTrigger.getConditions();
                    ScenarioTriggerCondition scenarioTriggerCondition = scenarioConditionData;
                    // A trigger without a list gets a new one attached, so the insert lands in the
                    // trigger itself.
                    if (conditions == null) {
                        conditions = new ArrayList<>();
                        scenarioTrigger.setConditions(conditions);
                    }
                    // The insert position comes from getConditionLen instead of simply appending.
                    int conditionLength = SceneFragmentHelper.getConditionLen(conditions);
                    conditions.add(conditionLength, scenarioTriggerCondition);
                    // Refreshed so the counts match the detail after the condition is added.
                    refreshEventInfos();
                } catch (GsonUtilException e3) {
                    FastLogger.error("convertedConditionData gson error");
                }
            }
        }
    }

    public final String getAbandonReason() {
        // Turns the fragment's missing-part type into an analytics reason: 3 means both are
        // missing, 1 the trigger, 2 the action, any other value nothing; without a fragment the
        // reason is empty.
        SceneCreateFragment fragment = this.sceneFragment;
        if (fragment == null) {
            return "";
        }
        int flowType = fragment.getMissingPartType();
        if (flowType == 3) {
            return "please_add_trigger_and_action";
        }
        if (flowType == 1) {
            return "please_add_trigger";
        }
        if (flowType == 2) {
            return "please_add_action";
        }
        return "has_added_trigger_and_action";
    }

    public final void registerBackFillSubscribers() {
        // Each handler below changes the view model's detail and then refreshes the fragment; all
        // of them assume sceneFragment is set.
        LifeCycleBus.getInstance().subscribe(this, "COMMON_BACK_FILL_MESSAGE", this::handleBackFillMessage);
        LifeCycleBus.getInstance().subscribe(this, "DEVICE_BACK_FILL_MESSAGE", data -> {
            // Device results use the ability type directly as module type ("event", "action",
            // "condition"), unlike the numeric codes on the common channel.
            CreateMessageBean createMessageBean = (CreateMessageBean) FindBugs.cast(data);
            String type = createMessageBean.getAbilityType();
            String behaviorData = (String) FindBugs.cast(createMessageBean.getContent());
            addBackFilledModule(behaviorData, type);
            this.sceneFragment.refreshView();
            this.sceneFragment.onDataChanged();
            updateSaveButtonState();
        });
        LifeCycleBus.getInstance().subscribe(this, "DEVICE_RESULT_BACK_FILL_MESSAGE", data -> {
            // Parameter results are handed to the fragment, which applies them itself; no
            // save-button update follows.
            String result = (String) FindBugs.cast(((CreateMessageBean) FindBugs.cast(data)).getContent());
            try {
                GenericParams genericParams = GsonUtils.fromJson(result, GenericParams.class);
                this.sceneFragment.onResult(genericParams);
                this.sceneFragment.onDataChanged();
            } catch (GsonUtilException e) {
                FastLogger.error("conversion genericParams error");
            }
        });
        LifeCycleBus.getInstance().subscribe(this, "DEVICE_ACTION_LIST_BACK_FILL_MESSAGE", obj -> {
            String jsonStr = (String) FindBugs.cast(((CreateMessageBean) FindBugs.cast(obj)).getContent());
            try {
                // Two-step parse: the content is a DeviceSelectListBean, and its result is parsed
                // as a list of actions with ScenarioActionListToken.
                List<ScenarioAction> deviceActionsBeans = (List) GsonUtils.fromJson(GsonUtils.fromJson(jsonStr, DeviceSelectListBean.class).getResult(), new ScenarioActionListToken().getType());
                if (!CollectionUtils.isEmpty(deviceActionsBeans)) {
                    addActionsToFlow(deviceActionsBeans);
                    this.sceneFragment.refreshView();
                    this.sceneFragment.onDataChanged();
                    updateSaveButtonState();
                }
            } catch (GsonUtilException e) {
                FastLogger.error("parse actionEventModule|actionList failed");
            }
        });
        LifeCycleBus.getInstance().subscribe(this, "SIMULATED_CLICK_BACK_FILL_MESSAGE", obj -> {
            ScenarioDetail cardDetailBean;
            // The whole detail is replaced, so counts are rebuilt before the fragment refreshes.
            String detailJson = (String) FindBugs.cast(obj);
            try {
                cardDetailBean = GsonUtils.fromJson(detailJson, ScenarioDetail.class);
            } catch (GsonUtilException e) {
                FastLogger.error("SIMULATED_CLICK_BACK_FILL_MESSAGE gson error");
                cardDetailBean = null;
            }
            if (null != cardDetailBean) {
                this.viewModel.setScenarioDetail(cardDetailBean);
                refreshEventInfos();
                this.sceneFragment.refreshView();
                this.sceneFragment.onDataChanged();
                updateSaveButtonState();
            }
        });
        LifeCycleBus.getInstance().subscribe(this, "SCHEDULE_CONDITION_MESSAGE", obj -> {
            String json = (String) FindBugs.cast(obj);
            try {
                GenericParams genericParams = GsonUtils.fromJson(json, GenericParams.class);
                this.sceneFragment.onResult(genericParams);
                this.sceneFragment.onDataChanged();
            } catch (GsonUtilException e) {
                FastLogger.error("lifecycle bus schedule time parse error");
            }
        });
        LifeCycleBus.getInstance().subscribe(this, "SPECIFIC_TIME_FINAL_DATA_MESSAGE", obj -> {
            // The payload is already a list of events, not JSON; each one goes through
            // addTriggerEvent, so event logic and card type are updated per event.
            List<ScenarioTriggerEvent> triggerEventList = (List) FindBugs.cast(obj);
            for (ScenarioTriggerEvent scenarioTriggerEvent : triggerEventList) {
                addTriggerEvent(scenarioTriggerEvent);
            }
            this.sceneFragment.refreshView();
            this.sceneFragment.onDataChanged();
            updateSaveButtonState();
        });
    }

    /**
     * Hook called with a name accepted without a dialog; it does nothing here, and subclasses may
     * override it.
     */
    public void onRenameResult(String name) {
        FindBugs.nop();
    }

    /**
     * Opens at most one rename dialog at a time. A name of 1 to 64 characters without special
     * characters is accepted directly when getValidSceneName returns it unchanged or it equals the
     * old title, and then saveForDetailEdit runs. Otherwise an EditDlg opens, prefilled with the
     * suggested name (empty for invalid input), with a tooltip that suits the input.
     */
    public final void renameScene(String name) {
        String checkingName;
        if (this.canShowRenameDialog) {
            this.canShowRenameDialog = false;
            String title = getString(R.string.hiscenario_rename_scenes_va);
            String tooltip = getString(R.string.hiscenario_create_scene_rename_tip);
            String hint = getString(R.string.hiscenario_input_scenes_name_va);
            if (!name.isEmpty() && name.length() <= 64 && !StringUtils.isContainsSpecialCharacters(name)) {
                // If getValidSceneName returns a different string for this room, the dialog opens
                // prefilled with that string instead of saving.
                checkingName = TitleRenameUtil.getValidSceneName(name, this.cardRoomId);
                if (Objects.equals(checkingName, name) || Objects.equals(this.oldTitle, name)) {
                    onRenameResult(name);
                    this.viewModel.getScenarioDetail().getScenarioCard().setTitle(name);
                    // Re-armed here because no dialog was opened on this path.
                    this.canShowRenameDialog = true;
                    saveForDetailEdit();
                    return;
                }
            } else {
                checkingName = "";
            }
            if (name.isEmpty()) {
                // An empty name switches the dialog to its create-name title and no-name tooltip.
                title = getString(R.string.hiscenario_create_name_scenes_va);
                tooltip = getString(R.string.hiscenario_create_scene_no_name_tip);
            }
            // For the NFC entry an empty name opens the dialog at once with the no-name texts.
            if (name.isEmpty() && "SmartHome-NFC".equals(this.fromSource)) {
                EditDlg editDlg = EditDlg.newInstance(new EditDlg.EditParams(title, checkingName, 64, hint, tooltip));
                editDlg.setOnBtnClickListener(new RenameDlgListener(this, editDlg));
                editDlg.show(getSupportFragmentManager(), EditDlg.class.getName());
                return;
            }
            if (name.length() > 64) {
                tooltip = getString(R.string.hiscenario_rename_max_limit);
            }
            // Checked last, so the special-character tooltip wins over the too-long one when both
            // apply.
            if (StringUtils.isContainsSpecialCharacters(name)) {
                tooltip = getString(R.string.hiscenario_cannot_contains_special_chars_va);
            }
            EditDlg renameDlg = EditDlg.newInstance(new EditDlg.EditParams(title, checkingName, 64, hint, tooltip));
            renameDlg.setOnBtnClickListener(new RenameDlgListener(this, renameDlg));
            renameDlg.show(getSupportFragmentManager(), EditDlg.class.getName());
        }
    }

    public int getTemplateRawRes() {
        // Overridable raw resource used as the blank template when no scene JSON is available.
        return R.raw.hiscenario_template_create_scene;
    }

    public final String getSceneJsonFromIntent(SafeIntent intent) {
        // Order of sources: the create-detail cache by sceneJson_id, else the inline sceneJson
        // extra. For SmartHome-type entries, a template cache whose stored version equals the
        // current service version overrides these. If the result is still empty, the raw template
        // with resources filled in is used. Both fallbacks clear detailFlag, so confirm saves
        // without the rename step.
        String sceneJsonId = intent.getStringExtra("sceneJson_id");
        String sceneJson = TextUtils.isEmpty(sceneJsonId) ? intent.getStringExtra("sceneJson") : ScenarioCacheUtil.getCreateDetailByCache(sceneJsonId);
        String cacheScene = DataStore.getInstance().getString(getTemplateCacheKey());
        String cacheSceneVersion = DataStore.getInstance().getString(getTemplateVersionKey());
        if (isCreateFromSmartHome() && !TextUtils.isEmpty(cacheScene) && String.valueOf(FGCUtils.INSTANCE.getServiceVersion()).equals(cacheSceneVersion)) {
            this.detailFlag = false;
            sceneJson = cacheScene;
        }
        if (TextUtils.isEmpty(sceneJson)) {
            this.detailFlag = false;
            SceneFragmentHelper.setCanShowDeviceDeleteTip(false);
            setConfirmButtonState(false);
            sceneJson = ReflectionUtils.replaceResource(FileUtils.getRawResource(getTemplateRawRes()), this);
        }
        return sceneJson;
    }

    public final void exitWithResult(boolean isSaved) {
        // getCallingActivity is null unless the screen was started for a result, so those launches
        // also take the CardRepository update path with no handler.
        if (getCallingActivity() == null || !getCallingActivity().getClassName().endsWith("SceneDetailActivity")) {
            CardRepository.updateScenarioByDtl(this.viewModel.getScenarioDetail(), null, false);
        } else {
            // When called from SceneDetailActivity, the detail, save flag and upload map are
            // published on the bus for the detail screen instead of being updated here.
            Intent backIntent = new Intent(this, SceneDetailActivity.class);
            backIntent.putExtra("sceneJson", GsonUtils.toJson(this.viewModel.getScenarioDetail()));
            backIntent.putExtra("from", "scenarioDetail");
            backIntent.putExtra("from_scenedetail_result_save", isSaved);
            backIntent.putExtra("extra_upload_record", GsonUtils.toJson(this.sceneFragment.uploadFiles));
            LifeCycleBus.getInstance().publish("hiscenario_scene_create_back", backIntent);
        }
        finish();
    }

    public final void addActionsToFlow(List<ScenarioAction> scenarioActionsList) {
        // Same targets as addActionFromJson but for several actions, each enabled and given fresh
        // ids; in the non-else case the flow at flowIndex is indexed directly.
        for (int i = 0; i < scenarioActionsList.size(); i++) {
            scenarioActionsList.get(i).setEnabled(true);
            ScenarioAction scenarioActionData = scenarioActionsList.get(i);
            initActionIds(scenarioActionData);
            if (Objects.equals(this.sceneFragment.addType, "else")) {
                int index = this.sceneFragment.pendingPosition;
                OptionalX.ofNullable(this.viewModel.getScenarioDetail())
                    .map(ScenarioDetail::getFlow)
                    .map(scenarioInfos ->
                        this.flowIndex < scenarioInfos.size() && this.flowIndex >= 0 ? scenarioInfos.get(this.flowIndex) : null)
                    .map(ScenarioInfo::getActions)
                    .map(scenarioActionList -> index < scenarioActionList.size() && index >= 0 ? scenarioActionList.get(index) : null)
                    .map(ScenarioAction::getElseActions)
                    .ifPresent(scenarioActionList -> scenarioActionList.add(scenarioActionData));
            } else {
                this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getActions().add(scenarioActionData);
            }
        }
    }

    /**
     * Factory that subclasses can override; used on a fresh start and when no tagged fragment is
     * restored.
     */
    public SceneCreateFragment createSceneFragment() {
        return new SceneCreateFragment();
    }

    /**
     * Sums the manual and automatic counts over all flows. Both above 0 gives AUTO_AND_MANUAL with
     * the quick menu shown, only manual gives MANUAL shown, and otherwise (including 0 and 0) AUTO
     * hidden. Example: flows with (1 manual, 0 auto) and (0, 2) sum to 1 and 2, so
     * AUTO_AND_MANUAL.
     */
    public final void updateCardType(List<EventInfo> infoList) {
        int manualEventCount = 0;
        int autoEventCount = 0;
        int size = infoList.size();
        for (int i = 0; i < size; i++) {
            manualEventCount += infoList.get(i).getManualEventCount();
            autoEventCount += infoList.get(i).getAutoEventCount();
        }
        ScenarioCard scenarioCard = this.viewModel.getScenarioDetail().getScenarioCard();
        if (manualEventCount <= 0 || autoEventCount <= 0) {
            if (manualEventCount > 0) {
                scenarioCard.setType(ScenarioCard.CardType.MANUAL.value());
                scenarioCard.getSettings().setQuickMenu(ScenarioCardSetting.DisplayInQuickMenu.SHOW.value());
                return;
            }
            scenarioCard.setType(ScenarioCard.CardType.AUTO.value());
            scenarioCard.getSettings().setQuickMenu(ScenarioCardSetting.DisplayInQuickMenu.HIDE.value());
            return;
        }
        scenarioCard.setType(ScenarioCard.CardType.AUTO_AND_MANUAL.value());
        scenarioCard.getSettings().setQuickMenu(ScenarioCardSetting.DisplayInQuickMenu.SHOW.value());
    }

    /**
     * Inserts the event and switches the current flow's eventLogic to "any" when
     * SceneFragmentHelper says its type needs that, even if the insert was refused. It then
     * updates the card type and flow type.
     */
    public final void addTriggerEvent(ScenarioTriggerEvent scenarioEventData) {
        insertTriggerEvent(scenarioEventData);
        if (SceneFragmentHelper.isAnyLogic(scenarioEventData.getEventType())) {
            this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getTrigger().setEventLogic("any");
        }
        List<EventInfo> list = this.eventInfos;
        updateCardType(list);
        List<ScenarioInfo> flowList = this.viewModel.getScenarioDetail().getFlow();
        SceneFragmentHelper.setFlowType(flowList);
    }

    public final void showAbandonDialog() {
        // Abandon logs the reason and finishes without setting a result; save hands off to the
        // fragment's saveScene.
        View view = View.inflate(this, R.layout.hiscenario_dialog_view_add_ask, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(17);
        new CommonTitleDialog.Builder(this)
            .setButtonNegative(getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                trackConfirmClick("", "give_up_button", getAbandonReason());
                dialog.dismiss();
                finish();
            })
            .setButtonPositive(getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                dialog.dismiss();
                trackConfirmClick("", "save_button", "succ");
                this.sceneFragment.saveScene();
            })
            .setContentView(view)
            .setContentLayoutParams(layoutParams)
            .build()
            .show();
    }

    /**
     * Inserts at the position from getEventLen with a fresh UUID. A manual event is refused when
     * the scenario already has one, and eventInfos are refreshed only when the event was inserted.
     */
    public final void insertTriggerEvent(ScenarioTriggerEvent scenarioEventData) {
        int eventLength = SceneFragmentHelper.getEventLen(this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getTrigger().getEvents());
        scenarioEventData.setEventId(UUID.randomUUID().toString());
        if (!ScenarioOperUtil.isManualEvent(scenarioEventData) || !ScenarioOperUtil.hasManualEvent(this.viewModel.getScenarioDetail())) {
            this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getTrigger().getEvents().add(eventLength, scenarioEventData);
            refreshEventInfos();
        }
    }

    public final void onGoAddClick(DialogInterface dialog, int which) {
        // Positive button of the no-trigger tip: it returns the user to the first flow to add a
        // trigger.
        dialog.dismiss();
        this.flowIndex = 0;
        this.sceneFragment.selectFlow(0);
    }

    /**
     * Checks every flow in order and stops at the first problem: no titled event shows the
     * no-trigger tip, and no action shows a toast. Simulated-click scenarios need a voice command
     * and an action instead. After that, a valid template cache or a new or simulated-click scene
     * saves directly and clears the cache keys, while a detail-edit scene goes through
     * renameScene.
     */
    public final void validateAndSave() {
        if (this.sceneFragment.isAdded()) {
            // Counts are rebuilt first, so later steps work on the current detail.
            refreshEventInfos();
            if (!(this.viewModel.getScenarioDetail() == null || this.viewModel.getScenarioDetail().getFlow() == null)) {
                if (!VoiceSceneHelper.isMockClickScenario(this.viewModel.getScenarioDetail())) {
                    List<ScenarioInfo> flows = this.viewModel.getScenarioDetail().getFlow();
                    int i = 0;
                    while (i < flows.size()) {
                        ScenarioInfo flowItem = flows.get(i);
                        ScenarioTrigger trigger = flowItem.getTrigger();
                        List<ScenarioTriggerEvent> eventList = trigger.getEvents();
                        boolean conditionsEmpty = CollectionUtils.isEmpty(trigger.getConditions());
                        if (CollectionUtils.isEmpty(eventList)) {
                            showNoTriggerTip(conditionsEmpty);
                            return;
                        }
                        List<String> eventDesc = new ArrayList<>();
                        for (ScenarioTriggerEvent scenarioTriggerEvent : eventList) {
                            String singleEvent = scenarioTriggerEvent.getTitle();
                            if (!TextUtils.isEmpty(singleEvent)) {
                                eventDesc.add(singleEvent);
                            }
                        }
                        // Untitled events do not count, matching refreshEventInfos; e.g. a flow
                        // whose only event has an empty title counts as having no trigger.
                        if (CollectionUtils.isEmpty(eventDesc)) {
                            showNoTriggerTip(conditionsEmpty);
                            return;
                        } else if (flowItem.getActions().isEmpty()) {
                            ToastHelper.showToast(getResources().getString(R.string.hiscenario_flow_event_action_not_all));
                            trackConfirmClick("", "comfirm_button", "please_add_action_condition");
                            return;
                        } else {
                            i++;
                        }
                    }
                } else {
                    String voiceCmd = VoiceSceneHelper.findSimulatedClickVoiceCommands(this.viewModel.getScenarioDetail());
                    if (TextUtils.isEmpty(voiceCmd)) {
                        ToastHelper.showToast(getResources().getString(R.string.hiscenario_please_add_trigger_condition));
                        return;
                    } else if (!VoiceSceneHelper.findSimulatedClickAction(this.viewModel.getScenarioDetail())) {
                        ToastHelper.showToast(getResources().getString(R.string.hiscenario_please_add_action_condition));
                        return;
                    }
                }
                // The template cache counts as valid only for SmartHome-type entries with a
                // non-empty cache and the current service version stored.
                if (!isCreateFromSmartHome() || "".equals(DataStore.getInstance().getString(getTemplateCacheKey())) || !String.valueOf(FGCUtils.INSTANCE.getServiceVersion()).equals(DataStore.getInstance().getString(getTemplateVersionKey()))) {
                    // A detail-edit scene that is not simulated-click falls through to the rename
                    // step below instead of saving here.
                    if (!this.detailFlag || VoiceSceneHelper.isMockClickScenario(this.viewModel.getScenarioDetail())) {
                        trackConfirmClick("", "comfirm_button", "succ");
                        this.sceneFragment.saveScene();
                        if (this.sceneFragment != null) {
                            DataStore.getInstance().putString(getTemplateCacheKey(), "");
                            DataStore.getInstance().putString(getTemplateVersionKey(), "");
                            return;
                        }
                        return;
                    }
                    AtomicReference<String> title = new AtomicReference<>("");
                    OptionalX.ofNullable(this.sceneFragment).map(SceneCreateFragment::getCreateState).map(SceneCreateState::getShowDataList).map(eventItemDataBeans -> eventItemDataBeans.size() > 0 ? eventItemDataBeans.get(0) : null).ifPresent(eventItemDataBean -> title.set(eventItemDataBean.getSceneName()));
                    if (this.viewModel.getScenarioDetail() != null && this.viewModel.getScenarioDetail().getScenarioCard() != null) {
                        this.viewModel.getScenarioDetail().getScenarioCard().setTitle(title.get());
                    }
                    renameScene(title.get());
                    return;
                }
                this.sceneFragment.saveScene();
                if (this.sceneFragment != null) {
                    DataStore.getInstance().putString(getTemplateCacheKey(), "");
                    DataStore.getInstance().putString(getTemplateVersionKey(), "");
                }
            }
        }
    }

    public final void showNoTriggerTip(boolean conditionsEmpty) {
        // Without conditions as well only a toast is shown; with conditions present, a dialog
        // explains that triggers are missing and offers to go add one.
        if (conditionsEmpty) {
            ToastHelper.showToast(getResources().getString(R.string.hiscenario_flow_event_action_not_all));
            trackConfirmClick("", "comfirm_button", "please_add_trigger_condition");
            return;
        }
        TextView noTriggerTip = (TextView) FindBugs.cast(LayoutInflater.from(this).inflate(R.layout.hiscenario_dialog_show_tips, null));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(17);
        noTriggerTip.setText(R.string.hiscenario_no_add_trigger_condition_content_va);
        // 8388611 is Gravity.START.
        noTriggerTip.setGravity(8388611);
        new CommonTitleDialog.Builder(this).setTitle(getString(R.string.hiscenario_no_add_trigger_condition_title)).setContentView(noTriggerTip).setButtonPositive(getString(R.string.hiscenario_go_add).toUpperCase(Locale.ENGLISH), this::onGoAddClick).setButtonNegative(getString(R.string.hisenario_author_dialog_back).toUpperCase(Locale.ENGLISH), (dialog, which) -> dialog.dismiss()).build().show();
    }

    @Override
    public final void setSaveButtonEnabled(boolean enable) {
        // rightButton may not exist yet when this is called, hence OptionalX; only the enabled
        // state changes, not the drawable.
        OptionalX.ofNullable(this.rightButton).ifPresent(button -> button.setEnabled(enable));
    }

    @Override
    public final void onBubbleDataUpdated(String deleteEventDetail) {
        FastLogger.info("scene create updateBubbleData");
        try {
            this.viewModel.setScenarioDetail(GsonUtils.fromJson(deleteEventDetail, ScenarioDetail.class));
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public final void onActionEventDeleted(String scenarioDetail, String actionId) {
        FastLogger.info("scene create deleteActionEventSuccess");
        try {
            this.viewModel.setScenarioDetail(GsonUtils.fromJson(scenarioDetail, ScenarioDetail.class));
            refreshEventInfos();
            // Needs an eventInfos entry at flowIndex.
            int manualEventCount = this.eventInfos.get(this.flowIndex).getManualEventCount();
            int autoEventCount = this.eventInfos.get(this.flowIndex).getAutoEventCount();
            List<EventInfo> list = this.eventInfos;
            updateCardType(list);
            if (manualEventCount == 0) {
                List<ScenarioTriggerEvent> events = this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getTrigger().getEvents();
                boolean isAnyLogic = true;
                if (events.size() > 0) {
                    isAnyLogic = !SceneFragmentHelper.isAnyLogic(events.get(0).getEventType());
                }
                if (autoEventCount <= 1 && isAnyLogic) {
                    this.viewModel.getScenarioDetail().getFlow().get(this.flowIndex).getTrigger().setEventLogic("");
                }
            }
            if (!TextUtils.isEmpty(actionId)) {
                this.eventInfos.get(this.flowIndex).setEventCount(this.eventInfos.get(this.flowIndex).getEventCount() - 1);
            }
            this.sceneFragment.refreshView();
            updateSaveButtonState();
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public final void onScenarioRefreshed(String scenarioDetail) {
        // Replaces the detail and redraws, without rebuilding counts or updating the save button.
        try {
            this.viewModel.setScenarioDetail(GsonUtils.fromJson(scenarioDetail, ScenarioDetail.class));
            this.sceneFragment.refreshView();
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    public final void showDiscardDialog() {
        // Abandon logs with the card id and finishes; save goes through updateSceneTitle, which
        // either renames and saves or shows the missing-part toast.
        View view = View.inflate(this, R.layout.hiscenario_dialog_view_add_ask, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(17);
        new CommonTitleDialog.Builder(this)
            .setButtonNegative(getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                trackConfirmClick(this.viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId(), "give_up_button", getAbandonReason());
                dialog.dismiss();
                finish();
            })
            .setButtonPositive(getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                trackConfirmClick("", "save_button", "succ");
                dialog.dismiss();
                updateSceneTitle();
            })
            .setContentView(view)
            .setContentLayoutParams(layoutParams)
            .build()
            .show();
    }

    @Override
    public final void setFlowIndex(int index) {
        this.flowIndex = index;
    }

    /**
     * Changes only the drawable and title style; clickability and enabled state are set elsewhere.
     */
    public final void setConfirmButtonState(boolean enable) {
        if (enable) {
            this.rightButton.setBackgroundResource(R.drawable.hiscenario_state_list_drawable_confirm);
            this.mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CHECKON);
            return;
        }
        this.rightButton.setBackgroundResource(R.drawable.hiscenario_layer_drawable_confirm_disabled);
        this.mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_DISABLED);
    }

    /**
     * Gives new UUIDs to the action and its direct sub-actions, so an action added twice gets
     * distinct ids; deeper nested actions keep their own.
     */
    public static void initActionIds(ScenarioAction scenarioActionData) {
        String randomActionId = UUID.randomUUID().toString();
        scenarioActionData.setActionId(randomActionId);
        if (scenarioActionData.getActions() != null) {
            for (ScenarioAction subAction : scenarioActionData.getActions()) {
                subAction.setActionId(UUID.randomUUID().toString());
            }
        }
    }

    /**
     * This key and the version key below can be overridden so a subclass keeps its own template
     * cache.
     */
    public String getTemplateCacheKey() {
        return "scenario_from_zero_template";
    }

    public String getTemplateVersionKey() {
        return "scenario_from_zero_template_version";
    }

    /**
     * Builds the click payload and omits empty "from", button type and result fields; the page id
     * follows the same rule as getPageId.
     */
    public final void trackConfirmClick(String scenarioCardId, String buttonType, String saveResult) {
        String pageId = "scenarioDetail".equals(this.fromSource) ? "page_mine_carddetail_editmore_scenario" : "page_mine_create_scenario";
        String lastPageId = BiUtils.getLastPageIdFromMap(this.fromSource, "");
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(lastPageId)) {
            jsonObject.addProperty("from", lastPageId);
        }
        if (!TextUtils.isEmpty(buttonType)) {
            jsonObject.addProperty("button_type", buttonType);
        }
        if (!TextUtils.isEmpty(saveResult)) {
            jsonObject.addProperty("sava_error_msg", saveResult);
        }
        BiUtils.getHiScenarioClick("click_confirm_or_cancel_scenario", pageId, "", jsonObject.toString(), "succ", "", scenarioCardId);
    }

    @Override
    public final void setScenarioDetail(ScenarioDetail detail) {
        this.viewModel.setScenarioDetail(detail);
    }
}
