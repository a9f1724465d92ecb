package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.DetailPresenter;
import com.huawei.hiscenario.EditStateListener;
import android.os.Handler;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.detail.adapter.DetailAdapter;
import com.huawei.hiscenario.detail.bean.DetailViewModel;
import com.huawei.hiscenario.detail.bean.SceneDeployInfo;
import com.huawei.hiscenario.detail.helper.ScenarioDataUtil;
import com.huawei.hiscenario.detail.logic.util.SceneDataParseUtil;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The logic behind DetailShowFragment: the scene shown (from the activity's DetailViewModel), the
 * rows built from it (showDataList, with each row's indexes in the scene in showDataListCopy), the
 * list adapter, edit and save state, and the adding, saving and deploying of the scene. Results
 * of saves and adds arrive as messages on the fragment's handler.
 */
public class DetailLogic implements DetailCallback {
    public DetailShowFragment fragment;

    public final HwRecyclerView recyclerView;

    public final HwTextView titleView;

    public Handler handler;

    public ScenarioDetail scenarioDetail;

    public String sceneJson;

    /**
     * The scene JSON when loaded or last saved; changes are measured against it.
     */
    public String originalDetailJson;

    public final ArrayList<ShowData> showDataList = new ArrayList<>();

    public final ArrayList<ActionPostion> showDataListCopy = new ArrayList<>();

    public ArrayList<ScenarioAction> actionItems = new ArrayList<>();

    public ActionListHolder actionListHolder = new ActionListHolder();

    public DetailAdapter adapter;

    public DetailPresenter presenter = new DetailPresenter();

    public PopupWindow hintPopup;

    public DetailCallback itemListener;

    public DialogFragmentStateListener dialogStateListener;

    public EditStateListener editCallback;

    public DetailShowFragment.OnAuthorSelectedListener authorListener;

    public final Map<String, UploadFile> uploadRecords = new HashMap<>();

    public final Map<String, UploadFile> waitingUploadFiles = new HashMap<>();

    public final AtomicReference<String> cid = new AtomicReference<>();

    public boolean conditionChanged;

    public boolean editing;

    public boolean canShowAddSceneDialog = true;

    public boolean isDataChanged;

    public boolean showAddSceneArea;

    public boolean returnedToEdit;

    public boolean processing;

    public String jumpFrom;

    public String startFrom;

    public String discoveryId;

    private String sceneAuthorType;

    public String themeId;

    public String themeName;

    public String templateId;

    public String templateName;

    public boolean isFromDiscoveryTheme;

    public boolean fromDiscoveryThemeListCard;

    /**
     * Where a discovery scene was opened from, for reports; null for the user's own scenes.
     */
    public Map<String, String> discoveryInfo;

    public String tabId;

    private String tabName;

    public DetailLogic(DetailShowFragment fragment, HwRecyclerView recyclerView, HwTextView titleView,
        Handler handler) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.handler = handler;
        this.itemListener = this;
    }

    public void setOnAuthorSelectedListener(DetailShowFragment.OnAuthorSelectedListener listener) {
        this.authorListener = listener;
    }

    /**
     * Reads where the page came from, takes the scene from the activity's view model, builds the
     * rows and sets up the list.
     */
    public void init() {
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            sceneAuthorType = arguments.getString("sceneAuthorType");
            jumpFrom = arguments.getString("from");
            themeId = arguments.getString("themeId");
            discoveryId = arguments.getString("nameId");
            tabId = arguments.getString("hiscenario_discovery_tab_id");
            tabName = arguments.getString("hiscenario_discovery_tab_name");
            fromDiscoveryThemeListCard = Boolean.parseBoolean(arguments.getString("fromThemeListCard"));
        }
        isFromDiscoveryTheme = !TextUtils.isEmpty(themeId);
        startFrom = jumpFrom;
        showAddSceneArea = sceneAuthorType != null;
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            sceneJson = new ViewModelProvider(activity).get(DetailViewModel.class).getSceneJsonString();
            scenarioDetail = ScenarioDataUtil.mergeVoiceEvent(sceneJson);
        }
        originalDetailJson = scenarioDetail == null ? null : GsonUtils.toJson(scenarioDetail);
        if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
            templateId = scenarioDetail.getScenarioCard().getTemplateId();
            templateName = scenarioDetail.getScenarioCard().getTitle();
        }
        if (!TextUtils.isEmpty(discoveryId)) {
            discoveryInfo = new LinkedHashMap<>();
            discoveryInfo.put("discovery_id", discoveryId);
            discoveryInfo.put("theme_id", themeId);
            discoveryInfo.put("tab_id", tabId);
            discoveryInfo.put("tab_name", tabName);
        }
        adapter = new DetailAdapter(showDataList, getUploadBundle(), fragment, this);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    /**
     * Rebuilds the rows from the scene and redraws the list.
     */
    public void refreshData() {
        SceneDataParseUtil parser = new SceneDataParseUtil(fragment, SceneFragmentHelper.getDataDeviceList(), cid,
            SceneCreateInfoFromDisCover.builder().from(jumpFrom).sceneAuthorType(sceneAuthorType).build(),
            new SceneDeployInfo());
        parser.generateAdapterItemData(showDataList, showDataListCopy, scenarioDetail);
        refreshActions();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the actions of all flows for the action list holder.
     */
    public void refreshActions() {
        actionItems = new ArrayList<>();
        if (scenarioDetail != null && scenarioDetail.getFlow() != null) {
            for (ScenarioInfo flow : scenarioDetail.getFlow()) {
                if (flow.getActions() != null) {
                    actionItems.addAll(flow.getActions());
                }
            }
        }
        actionListHolder.actions = actionItems;
        actionListHolder.scenarioDetail = scenarioDetail;
    }

    public boolean hasChanges() {
        return conditionChanged || isDetailChanged();
    }

    public boolean isDetailChanged() {
        return scenarioDetail != null && !GsonUtils.toJson(scenarioDetail).equals(originalDetailJson);
    }

    public void setEditMode(boolean editMode) {
        editing = editMode;
        if (!editMode) {
            editCallback = null;
        } else if (fragment != null && fragment.getActivity() instanceof EditStateListener) {
            editCallback = (EditStateListener) fragment.getActivity();
        }
    }

    /**
     * Tells the host page whether the save button may be used: its confirm button saves, or is put back.
     */
    public void notifySaveEnable(boolean enable) {
        if (fragment != null && fragment.getActivity() instanceof SceneDetailCallback) {
            SceneDetailCallback host = (SceneDetailCallback) fragment.getActivity();
            if (enable) {
                host.setConfirmEnabled(true);
            } else {
                host.resetConfirmButton(true);
            }
        }
    }

    public void setSaveEnable(boolean enable) {
        isDataChanged = enable;
        notifySaveEnable(enable);
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * The scene was saved under a new id: the page continues with that id.
     */
    public void refreshScenarioId(String scenarioId) {
        if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null && !TextUtils.isEmpty(scenarioId)) {
            scenarioDetail.getScenarioCard().setScenarioCardId(scenarioId);
            DataStore.getInstance().putString("current_scenarioId", scenarioId);
        }
    }

    /**
     * The card of the scene changed: the mine page reloads it.
     */
    public void refreshCard(String scenarioId) {
        FastLogger.info("refresh card after save, has id {}", !TextUtils.isEmpty(scenarioId));
        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1004);
    }

    /**
     * Saves the edited scene to the cloud; the result arrives as message 202 or 203.
     */
    public void saveScene(boolean needCheck) {
        if (scenarioDetail == null) {
            return;
        }
        scenarioDetail.setNeedCheck(needCheck);
        if (!CardRepository.updateScenarioByDtl(scenarioDetail, handler, true)) {
            FastLogger.error("detail save not started");
        }
    }

    /**
     * Adds the shown (market or shared) scene to the user's scenes; the result arrives as message 2
     * or 3. A second add is refused until the first has answered.
     */
    public void addScene(boolean needCheck) {
        if (scenarioDetail == null || !canShowAddSceneDialog) {
            return;
        }
        canShowAddSceneDialog = false;
        scenarioDetail.setNeedCheck(needCheck);
        ScenarioCreator.create(scenarioDetail,
            SceneCreateInfoFromDisCover.builder().from(jumpFrom).sceneAuthorType(sceneAuthorType).build(),
            new ArrayList<>(waitingUploadFiles.values()), handler);
    }

    /**
     * Receives a scene shared by link: it is added unless the user abandons it.
     */
    public void receiveScenario(boolean needCheck) {
        addScene(needCheck);
    }

    /**
     * Deploys the scene to the scenario engine (FGC), after a save or with the save itself.
     */
    public void updateScenarioToFgc(boolean isNewSave) {
        if (scenarioDetail == null) {
            return;
        }
        if (isNewSave) {
            saveScene(false);
        }
        SceneFragmentHelper.deployScenario(scenarioDetail);
    }

    @Override
    public void onItemChecked(int position, View clickView) {
        if (position < 0 || position >= showDataList.size()) {
            return;
        }
        ShowData row = showDataList.get(position);
        ActionPostion index = showDataListCopy.get(position);
        if (row.getActionItem() != null && scenarioDetail != null) {
            boolean checked = !row.getActionItem().isChecked();
            row.getActionItem().setChecked(checked);
            ScenarioInfo flow = scenarioDetail.getFlow().get(index.getScenarioPosition());
            if (flow.getActions() != null && index.getActionPosition() < flow.getActions().size()) {
                flow.getActions().get(index.getActionPosition()).setEnabled(checked);
            }
            conditionChanged = true;
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Where a discovery scene was opened from, for reports.
     */
    public Map<String, String> getDiscoveryInfo() {
        return discoveryInfo == null ? new LinkedHashMap<>() : discoveryInfo;
    }

    public UpLoadBundle getUploadBundle() {
        UpLoadBundle bundle = new UpLoadBundle();
        ScenarioCard card = scenarioDetail == null ? null : scenarioDetail.getScenarioCard();
        if (card != null) {
            bundle.setScenarioId(card.getScenarioCardId());
            bundle.setScenarioName(card.getTitle());
            bundle.setScenarioType(card.getType() == null ? 0 : card.getType());
            bundle.setTemplateId(card.getTemplateId());
        }
        bundle.setThemeId(themeId);
        bundle.setFromDiscovery(!TextUtils.isEmpty(discoveryId));
        return bundle;
    }
}
