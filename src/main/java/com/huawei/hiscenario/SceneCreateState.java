package com.huawei.hiscenario;

import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.SceneCreateCallback;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hiscenario.common.dialog.SceneNameIconDialog;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.create.adapter.SceneCreateDecoration;
import com.huawei.hiscenario.create.adapter.createadapter.CreateAdapter;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.CreateViewModel;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.detail.bean.SceneDeployInfo;
import com.huawei.hiscenario.detail.logic.util.SceneDataParseUtil;
import com.huawei.hiscenario.service.bean.SceneNameIconBean;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.RecordUpLoadUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The list state of SceneCreateFragment: the rows built from the scene (showDataList, with the
 * flow and action index of each row in actionPositions), their adapter, where the page was opened
 * from, and the counts that decide whether the scene can be saved. The scene itself lives in the
 * activity's CreateViewModel.
 */
public class SceneCreateState {
    public final SceneCreateFragment fragment;

    public final HwRecyclerView recyclerView;

    public final Handler handler;

    public final boolean isManual;

    public final ArrayList<ShowData> showDataList = new ArrayList<>();

    public final ArrayList<ActionPostion> actionPositions = new ArrayList<>();

    public CreateAdapter adapter;

    public SceneCreateCallback hostListener;

    public SceneNameIconDialog iconDialog = new SceneNameIconDialog();

    public List<SceneNameIconBean> iconList;

    public boolean multiCreate;

    public String from;

    public boolean detailFlag;

    public boolean startMainAfterCreate;

    public String cardRoomId;

    /**
     * The title the user last confirmed; a save asks for a name again only when it differs.
     */
    public String confirmedTitle;

    /**
     * The scene JSON when the page was loaded, to tell whether it was changed.
     */
    public String originalDetailJson;

    /**
     * True when an existing scene (one with a card id) is edited rather than a new one created.
     */
    public boolean isEditMode;

    /**
     * Smart-home drafts are published when the page is left.
     */
    public boolean needPublish;

    public int triggerCount;

    public int actionCount;

    public SceneCreateState(SceneCreateFragment fragment, HwRecyclerView recyclerView, Handler handler,
        boolean isManual) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.handler = handler;
        this.isManual = isManual;
    }

    public ScenarioDetail getScenarioDetail() {
        if (fragment.getActivity() == null) {
            return null;
        }
        return new ViewModelProvider(fragment.requireActivity()).get(CreateViewModel.class).getScenarioDetail();
    }

    public List<ShowData> getShowDataList() {
        return showDataList;
    }

    /**
     * Reads the entry arguments the activity set, then the values saved by onSaveInstanceState.
     */
    public void restoreState(Bundle savedInstanceState) {
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            from = arguments.getString("from");
            detailFlag = arguments.getBoolean("detailFlag");
            startMainAfterCreate = arguments.getBoolean("jump2Mine");
            cardRoomId = arguments.getString("cardRoomId");
        }
        if (savedInstanceState != null) {
            from = savedInstanceState.getString("from", from);
            detailFlag = savedInstanceState.getBoolean("detailFlag", detailFlag);
            cardRoomId = savedInstanceState.getString("cardRoomId", cardRoomId);
        }
    }

    /**
     * Takes the snapshot of the loaded scene the page compares against when it is left.
     */
    public void loadData() {
        ScenarioDetail detail = getScenarioDetail();
        if (detail == null) {
            return;
        }
        originalDetailJson = GsonUtils.toJson(detail);
        ScenarioCard card = detail.getScenarioCard();
        if (card != null) {
            confirmedTitle = card.getTitle();
            isEditMode = !TextUtils.isEmpty(card.getScenarioCardId());
        }
        needPublish = "SmartHome".equals(from) && !isEditMode;
    }

    /**
     * Rebuilds the rows from the scene and recounts its triggers and actions.
     */
    public void refreshShowData(SceneCreateDecoration decoration, AtomicReference<String> cid) {
        ScenarioDetail detail = getScenarioDetail();
        SceneDataParseUtil parser = new SceneDataParseUtil(fragment, SceneFragmentHelper.getDataDeviceList(), cid,
            SceneCreateInfoFromDisCover.builder().from(from).build(), new SceneDeployInfo());
        parser.generateAdapterItemData(showDataList, actionPositions, detail);
        // The parser writes the detail page's row types; this page's providers, drag rules and decorations read the
        // create ones.
        for (ShowData row : showDataList) {
            row.itemType = toCreateType(row.itemType);
        }
        // The first row carries the scene's name, which the page checks and asks for when it saves.
        if (!showDataList.isEmpty() && detail.getScenarioCard() != null) {
            showDataList.get(0).setSceneName(Objects.toString(detail.getScenarioCard().getTitle(), ""));
        }
        if (decoration != null) {
            decoration.items = showDataList;
        }
        triggerCount = 0;
        actionCount = 0;
        if (detail == null || detail.getFlow() == null) {
            return;
        }
        for (ScenarioInfo info : detail.getFlow()) {
            if (info.getTrigger() != null && info.getTrigger().getEvents() != null) {
                triggerCount += info.getTrigger().getEvents().size();
            }
            if (info.getActions() != null) {
                actionCount += info.getActions().size();
            }
        }
    }

    private static int toCreateType(int type) {
        switch (type) {
            case ShowData.TYPE_TRIGGER:
                return ShowData.TYPE_CREATE_TRIGGER;
            case ShowData.TYPE_ACTION:
            case ShowData.TYPE_PROCESS:
            case ShowData.TYPE_SHOW:
                return ShowData.TYPE_CREATE_ACTION;
            case ShowData.TYPE_DETAIL_GLOBAL_CONDITION:
                return ShowData.TYPE_CREATE_GLOBAL_CONDITION;
            default:
                return type;
        }
    }

    /**
     * Several flows can be created at once only for a new scene that is not a mock-click one.
     */
    public boolean supportMultiCreate() {
        return !isEditMode && !VoiceSceneHelper.isMockClickScenario(getScenarioDetail());
    }

    public boolean canCreate() {
        return triggerCount > 0 && actionCount > 0;
    }

    public boolean isTemplateModified() {
        ScenarioDetail detail = getScenarioDetail();
        return originalDetailJson != null && detail != null && !originalDetailJson.equals(GsonUtils.toJson(detail));
    }

    /**
     * Removes one flow of a multi-flow scene and redraws the list; the last flow is kept.
     */
    public void deleteFlow(SceneCreateDecoration decoration, AtomicReference<String> cid, int flowIndex) {
        ScenarioDetail detail = getScenarioDetail();
        if (detail == null || CollectionUtils.isEmpty(detail.getFlow()) || detail.getFlow().size() <= 1
            || flowIndex < 0 || flowIndex >= detail.getFlow().size()) {
            return;
        }
        detail.getFlow().remove(flowIndex);
        refreshShowData(decoration, cid);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (hostListener != null) {
            hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
        }
    }

    public void reportClick(String eventName) {
        BiUtils.getHiScenarioClick(eventName, "page_mine_create_scenario", "",
            BiUtils.getContentFromJson(BiUtils.getLastPageIdFromMap(from, "")), "", "", "");
    }

    /**
     * Where the scene being edited came from, sent with its uploads.
     */
    public UpLoadBundle getUploadBundle() {
        UpLoadBundle bundle = new UpLoadBundle();
        ScenarioDetail detail = getScenarioDetail();
        ScenarioCard card = detail == null ? null : detail.getScenarioCard();
        if (card != null) {
            bundle.setScenarioId(card.getScenarioCardId());
            bundle.setScenarioName(card.getTitle());
            bundle.setScenarioType(card.getType() == null ? 0 : card.getType());
            bundle.setTemplateId(card.getTemplateId());
            bundle.setSceneCreateFromZero(TextUtils.isEmpty(card.getTemplateId()));
        }
        bundle.setFromDiscovery("discovery".equals(from));
        return bundle;
    }

    /**
     * Uploads the recordings the saved scene refers to, now that it has an id.
     */
    public static void uploadResourceFiles(String scenarioId, Map<String, UploadFile> uploadFiles) {
        RecordUpLoadUtils.uploadFileList(scenarioId, new ArrayList<>(uploadFiles.values()), null);
    }
}
