/*
 * Shows one scenario as an editable list of rows and saves it, subscribes to it or submits it as a
 * new scenario. onCreateView parses the scenario JSON from the arguments into scenarioDetail.
 * buildItems then flattens each flow into showDataList rows (expand, condition, trigger, action,
 * author), with a parallel actionPositions list that maps each row back to its flow and action
 * index. Dialog results and clicks change scenarioDetail first, rebuild the rows and post code 1
 * to SceneHandler, which rebinds the adapter. isScenarioChanged compares scenarioDetail with the
 * JSON baseline in sceneJsonString to tell whether there are unsaved edits.
 */
package com.huawei.wisescenario.fragment.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.FGCUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.BiReporter;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.PurchaseSupport;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ApiClient;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ScenarioActionAnalyzer;
import com.huawei.hiscenario.ScenarioCallback;
import com.huawei.hiscenario.ScenarioDetailDispatcher;
import com.huawei.hiscenario.SceneRepository;
import com.huawei.hiscenario.CardStatusRecorder;
import com.huawei.hiscenario.PopupHelper;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.PopupPosition;
import com.huawei.hiscenario.CountPopupWindow;
import com.huawei.hiscenario.ConfirmDialog;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.FinishListener;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.DelayTimeListener;
import com.huawei.hiscenario.EditDialogListener;
import com.huawei.hiscenario.DeployConfirmCallback;
import com.huawei.hiscenario.SubscribeCallback;
import com.huawei.hiscenario.CreateSceneCallback;
import com.huawei.hiscenario.UploadCallback;
import com.huawei.hiscenario.DeviceStatusTask;
import com.huawei.hiscenario.DeviceStatusListener;
import com.huawei.hiscenario.ActionAdapterListener;
import com.huawei.hiscenario.RhythmConfCallback;
import com.huawei.hiscenario.ActionDetailFiller;
import com.huawei.hiscenario.SceneCacheHelper;
import com.huawei.hiscenario.SceneNormalizer;
import com.huawei.hiscenario.ActivityResultHelper;
import com.huawei.hiscenario.DeviceInquiryHelper;
import com.huawei.hiscenario.detail.helper.DeviceSceneHelper;
import com.huawei.hiscenario.ActionTouchCallback;
import com.huawei.hiscenario.HostBarCallback;
import com.huawei.hiscenario.DetailHost;
import com.huawei.hiscenario.MusicLightSceneHelper;
import com.huawei.hiscenario.ActionDataUpdater;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.SetConverter;
import com.huawei.hiscenario.RecyclerTouchListener;
import com.huawei.hiscenario.UploadRequestFactory;
import com.huawei.hiscenario.ECAStatusResolver;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.bean.scene.SceneEventInfo;
import com.huawei.hiscenario.bean.scene.upload.UpLoadReq;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.Constants;
import com.huawei.hiscenario.ui.InquiryService;
import com.huawei.hiscenario.ui.adapter.SceneDetailDividerItemDecoration;
import com.huawei.hiscenario.ui.adapter.SpacesItemDecoration;
import com.huawei.hiscenario.ui.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.detail.bean.AuthorItem;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.create.bean.ConditionItem;
import com.huawei.hiscenario.create.bean.ECAStatus;
import com.huawei.hiscenario.ui.bean.recyclerview.ExpandItem;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.ui.bean.recyclerview.SceneAuthorInfo;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.TriggerItem;
import com.huawei.hiscenario.create.bean.ConditionInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.ui.fragment.BaseFragment;
import com.huawei.hiscenario.ui.fragment.discovery.ProjectBean;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.author.AuthorHomepageActivity;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.HomeComputerInfo;
import com.huawei.wisescenario.dialog.CustomTextBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.SortBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.application.AppDialog;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.detail.events.EventDetailActivity;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the app, dialog, delay-time, text and sort callbacks, so dialogs write their results
 * back here. Most of those callbacks follow one pattern: change scenarioDetail through
 * DiscoveryConfig, call buildItems, then post code 1 to the handler.
 */
public class DetailShowFragment extends BaseFragment
    implements AppSelectCallback, AppConfig2.DialogContextCallback, DelayTimeListener,
    CustomTextBottomSheetDialogFragment.ParamsListener, SortBottomSheetDialogFragment.SortResultListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(DetailShowFragment.class);

    /**
     * Briefs waiting to reach the mine page; dispatchBrief drains them in queue order. It is
     * static, so every instance shares it and it outlives any single fragment. It is bounded to
     * 100 entries.
     */
    public static final LinkedBlockingQueue<ScenarioBrief> pendingBriefs = new LinkedBlockingQueue<>(100);
    /**
     * Set in onCreate; onResume subtracts it from the current time to report how long the page
     * took to open.
     */
    public long createTime;
    /**
     * Latch so the open delay is reported once per instance instead of on every resume.
     */
    public boolean delayReported;
    /**
     * JSON baseline of scenarioDetail at the last load or successful save; isScenarioChanged
     * compares a fresh serialization against it. It must be refreshed (snapshotSceneJson, code 8
     * or code 203) whenever the stored state becomes the saved state, or the page keeps reporting
     * unsaved edits.
     */
    public String sceneJsonString;
    /**
     * Listener set by the host through setDataListener; onDestroy releases it.
     */
    public DialogStateListener dataListener;

    /**
     * Re-entry latch for create and subscribe. showRenameDialog and trimTitleAndCreate clear it
     * and return early while it is false. It is set back on rename cancel, on a refused privacy
     * check in createScenario, on permission result 111, and in handler codes 2 and 3, so a second
     * tap cannot send a second request while one is running.
     */
    public boolean saveEnabled = true;

    /**
     * Host callback used when the detail was opened from the author page
     */
    public interface FromAuthorListener {
        void onFromAuthorClick();
    }

    /**
     * Column metrics for the current screen, created in onCreateView and read in onViewCreated to
     * size the add button; it is null before the view is created.
     */
    public AutoScreenColumn screenColumn;

    /**
     * Set by buildItems when any trigger or action had its enabled flag switched to match its
     * support status. It accumulates over the whole build and is reset at the end unless a deploy
     * check starts.
     */
    public boolean statusChanged = false;

    /**
     * Set by buildItems when a disabled trigger or action is now supported; it is passed to the
     * deploy check together with statusChanged.
     */
    public boolean deployNeeded = false;

    /**
     * Dialog context stored by setDialogContext. Request 1011 in onActivityResult,
     * sendBubbleParams and permission result 113 read it, so those paths assume that a dialog
     * registered it first.
     */
    public DialogParams dialogParams;

    /**
     * Bubble that opened the current dialog; sendBubbleParams sends its description as showVal and
     * its name as bubbleId.
     */
    public BubbleBean bubbleBean;

    /**
     * Helper used to rebuild and show the dialog when the contacts request (113) ends without a
     * contacts denial.
     */
    public AppConfig2 dialogHelper;

    public void setDataListener(DialogStateListener dataListener) {
        this.dataListener = dataListener;
    }
    /**
     * Theme name argument, reported as theme_name in subscribe events.
     */
    public String nameId;

    /**
     * Takes a new baseline, so isScenarioChanged reports false until scenarioDetail is edited
     * again.
     */
    public void snapshotSceneJson() {
        sceneJsonString = GsonUtils.toJson(scenarioDetail);
    }

    /**
     * Passes the handler along with the scenario, so the dispatcher can post results back. On code
     * 203 the handler replaces scenarioDetail and the baseline with the saved copy.
     */
    public void saveScenario() {
        // 提交场景变更
        ScenarioDetailDispatcher.dispatchDetail(scenarioDetail, handler);
    }

    /**
     * Set by setFinishListener or showBackDialog. Code 203 calls onFinish on it after a save, and
     * onDestroy clears it.
     */
    public FinishListener finishListener;

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment
     * reachable. Each message code selects one reaction: 1 to 8 handle list refreshes, add
     * results, uploads and backfill; 202 and 203 handle the outcome of a save.
     */
    public static class SceneHandler extends Handler {
        public WeakReference<DetailShowFragment> fragmentRef;

        public SceneHandler(DetailShowFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DetailShowFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }
            // actionAdapter is null before onCreateView has built rows and after onDestroy. At
            // those times every code is dropped, including those that do not touch the list, such
            // as 2, 3 and 203.
            if (f.actionAdapter == null) {
                return;
            }
            switch (msg.what) {
                // Code 1, a full refresh after the data changed. The disabled state is recomputed
                // from scenarioDetail first, so rows render greyed when the whole scene is
                // disabled.
                case 1:
                    f.actionAdapter.setDisabled(SceneCacheHelper.isSceneDisabled(f.scenarioDetail));
                    f.actionAdapter.notifyDataSetChanged();
                    break;
                // Code 2, a scene was added; obj holds the new brief as JSON. The latch is cleared
                // before the isAdded check, so a detached fragment is not left locked.
                case 2:
                    DetailShowFragment.setSaveEnabled(f, true);
                    if (f.isAdded()) {
                        Object obj = msg.obj;
                        FindBugs.cast(obj);
                        String jsonString = (String) obj;
                        // Card-share deep links hand the brief over and finish the activity. Every
                        // other source goes through handleBriefAdd, which deploys and finishes for
                        // faJump or shows the added dialog.
                        if ("fromCardShareDeepLink".equals(f.source)) {
                            f.openCardShare(jsonString);
                        } else {
                            f.handleBriefAdd(jsonString);
                        }
                        // Runs after the branch above, so a ScenarioCallback host also gets
                        // onCardCreated and onBriefUpdated for the same brief.
                        handleSceneMessage(f, msg);
                    }
                    break;
                // Code 3, adding failed. arg1 is the server error code, and obj is the format
                // argument of the repeated-voice-command text.
                case 3:
                    int errCode = msg.arg1;
                    if (f.isAdded()) {
                        String addErrorStr = f.getString(R.string.hiscenario_add_scene_fail);
                        // Example: errCode 16 shows the maximum-created text formatted with 130,
                        // and 3006 the duplicate-name text. Any code not listed keeps the generic
                        // add-failure text.
                        if (errCode == 16) {
                            addErrorStr = f.getString(R.string.hiscenario_max_created_num, 130);
                        } else if (errCode == 3006) {
                            addErrorStr = f.getString(R.string.hiscenario_duplicate_scenario_name);
                        } else if (errCode == 2002 || errCode == 2003) {
                            addErrorStr = f.getString(R.string.hiscenario_voice_command_repeat,
                                msg.obj);
                        } else if (errCode == 91022) {
                            addErrorStr = f.getString(R.string.hiscenario_create_time_error);
                        } else {
                            FindBugs.nop();
                        }
                        ToastHelper.showToast(addErrorStr);
                    }
                    // Cleared even when detached, so a later attempt can run.
                    DetailShowFragment.setSaveEnabled(f, true);
                    break;
                // Code 4: obj is the card id that the pending files are uploaded to.
                case 4:
                    uploadPendingFiles(f, msg);
                    break;
                // Code 5: arg1 is the first position and arg2 the number of rows to rebind.
                case 5:
                    f.actionAdapter.notifyItemRangeChanged(msg.arg1, msg.arg2);
                    break;
                // Code 6: obj carries BackfillParams; applyBackfillParams ignores any other type.
                case 6:
                    DetailShowFragment.applyBackfillParams(f, msg);
                    break;
                // Code 7 rebinds one row; applyGenericParams runs this case synchronously through
                // handleMessage instead of queueing it.
                case 7:
                    int itemRemoveIndex = msg.arg1;
                    f.actionAdapter.notifyItemChanged(itemRemoveIndex);
                    break;
                // Code 8 takes a new baseline, so the current data counts as saved.
                case 8:
                    f.snapshotSceneJson();
                    break;
                // Code 202, a save was rejected; arg1 selects the toast, and the host bar is shown
                // again afterwards. The isAdded check means getContext is attached here.
                case 202:
                    if (f.isAdded()) {
                        Context context = f.getContext();
                        switch (msg.arg1) {
                            case 1000:
                                ToastHelper.showToast(R.string.hiscenario_retry_message);
                                break;
                            case 90132:
                                ToastHelper.showToast(R.string.hiscenario_current_version_not_support_share);
                                break;
                            case 90137:
                                ToastHelper.showToast(R.string.hiscenario_cyclic_nesting_tip);
                                break;
                            case 91022:
                                String addString = context.getString(R.string.hiscenario_create_time_error);
                                ToastHelper.showToast(addString, Toast.LENGTH_SHORT);
                                break;
                            case 2002:
                            case 2003:
                                String upDateString = context.getString(R.string.hiscenario_voice_command_repeat,
                                    msg.obj);
                                ToastHelper.showToast(upDateString, Toast.LENGTH_SHORT);
                                break;
                            // 90113 and 90413 share the action-count-limit message.
                            case 90113:
                            case 90413:
                                String upDateErrorStr = context.getString(R.string.hiscenario_create_action_count_limit);
                                ToastHelper.showToast(upDateErrorStr, Toast.LENGTH_SHORT);
                                break;
                            default:
                                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                                break;
                        }
                        DetailShowFragment.notifyHostVisibility(f, true);
                    }
                    break;
                // Code 203, a save succeeded. obj is a ScenarioUpdateResp JSON whose scenario
                // replaces both scenarioDetail and the baseline, so isScenarioChanged is false
                // right after.
                case 203:
                    Object resultObj = msg.obj;
                    FindBugs.cast(resultObj);
                    String result = (String) resultObj;
                    ScenarioUpdateResp resp;
                    try {
                        resp = GsonUtils.fromJson(result, ScenarioUpdateResp.class);
                        f.scenarioDetail = resp.getScenario();
                        f.sceneJsonString = GsonUtils.toJson(f.scenarioDetail);
                    } catch (JsonParseException2 exception) {
                        throw new IllegalStateException();
                    }
                    // The touch callback keeps its own references to the row list and the
                    // scenario. Without reassigning them, drag handling would keep editing the
                    // scenario object that was just replaced.
                    if (DetailShowFragment.getTouchCallback(f) != null && f.showDataList != null) {
                        ActionTouchCallback touchCallback = DetailShowFragment.getTouchCallback(f);
                        touchCallback.showList = f.showDataList;
                        touchCallback.detail = f.scenarioDetail;
                    }
                    if (DetailShowFragment.getFinishListener(f) != null) {
                        DetailShowFragment.getFinishListener(f).onFinish();
                    }
                    // Pending files are uploaded against the saved card id, which is carried in
                    // the obj of a fresh Message, as uploadPendingFiles expects.
                    Message variable = Message.obtain();
                    variable.obj = resp.getScenario().getScenarioCard().getScenarioCardId();
                    uploadPendingFiles(f, variable);
                    // A DetailHost refreshes itself; any other host gets a save-success toast
                    // instead.
                    if (f.getActivity() instanceof DetailHost) {
                        FragmentActivity activity = f.getActivity();
                        FindBugs.cast(activity);
                        ((DetailHost) activity).refreshHost();
                    } else {
                        ToastHelper.showToast(R.string.hiscenario_detail_save_success_toast_change);
                    }
                    f.notifyHostVisibility(false);
                    break;
                default:
                    break;
            }
        }

        /**
         * Reports a created card to a ScenarioCallback host. The first id is themeId when it is
         * set, otherwise the card id of the current scenario. If neither exists, onCardCreated is
         * skipped, but the brief update and the change-state reset still run.
         */
        public final void handleSceneMessage(DetailShowFragment f, Message msg) {
            if (!(f.getActivity() instanceof ScenarioCallback)) {
                return;
            }

            // obj is the brief JSON from code 2; a parse failure becomes IllegalStateException.
            String jsonString = (String) FindBugs.nonNullCast(msg.obj);
            ScenarioBrief scenarioBrief;
            try {
                scenarioBrief = GsonUtils.fromJson(jsonString, ScenarioBrief.class);
            } catch (JsonParseException2 exception) {
                throw new IllegalStateException();
            }

            String briefId = scenarioBrief.getScenarioCardId();

            FragmentActivity activity = f.requireActivity();
            FindBugs.cast(activity);
            ScenarioCallback callback = (ScenarioCallback) activity;
            if (f.themeId == null) {
                ValueChain.of(f.scenarioDetail)
                    .map(ScenarioDetail::getScenarioCard)
                    .map(ScenarioCard::getScenarioCardId)
                    .ifPresent(sceneId -> callback.onCardCreated(sceneId, briefId, 0));
            } else {
                callback.onCardCreated(f.themeId, briefId, 0);
            }
            callback.onBriefUpdated(scenarioBrief);
            // A scene that was just added has no unsaved edits, so the host's change flag is
            // cleared.
            callback.onChangeStateUpdated(false);
        }
    }

    /**
     * Working copy of the scenario. Every edit changes it in place, and buildItems derives the
     * rows from it. It is null before parsing, after a parse failure and after onDestroy.
     */
    public ScenarioDetail scenarioDetail;
    /**
     * Null on the user's own card pages and set on discover pages. It switches page ids, report
     * fields, the author row, and whether actions that cannot run are unchecked during buildItems.
     */
    public String sceneAuthorType;
    /**
     * Holds the scenario card id, not a template field; it is copied from the card when
     * sceneAuthorType is set.
     */
    public String templateId;
    public String templateName;

    /**
     * When set, handleSceneMessage reports it in place of the card id as the first argument of
     * onCardCreated.
     */
    public String themeId;

    /**
     * Adapter over showDataList; it is null until a scene is parsed and after onDestroy, which
     * notifyDataChanged and the handler check before notifying.
     */
    public ActionAdapter actionAdapter;

    /**
     * Rows shown in the list. The adapter, both decorations and the touch callback share this list
     * by reference, so buildItems clears and refills it in place and never assigns a new list.
     */
    public List<ShowData> showDataList;

    /**
     * Parallel to showDataList: entry i locates row i in scenarioDetail as a flow index
     * (scenarioPosition) and an action index (actionPosition). The author row is appended last
     * without an entry, which keeps the indexes of all other rows aligned.
     */
    public List<ActionPostion> actionPositions;

    // 编辑标识
    public boolean editMode;

    /**
     * Shared DataStore, read here for cached device and author info. onDestroy nulls it, so author
     * responses that arrive late return early.
     */
    public DataStore dataStore;

    /**
     * Host activity, set in onAttach only when it implements FromAuthorListener; onAuthorClick
     * uses it to go back instead of opening another author page.
     */
    public FromAuthorListener hostCallback;
    /**
     * Files chosen in dialogs. applyGenericParams queues them, and they are uploaded once a card
     * id exists (code 4 or code 203).
     */
    public List<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * True when the fromTheme argument is non-empty. It shows the add button, selects subscribe
     * type 2 and changes report page ids.
     */
    public boolean fromTheme;
    // 来源于列表
    public boolean fromThemeListCard;
    public String tabId;
    public String tabName;
    public String source;
    /**
     * shareType 2 hides the author row and, like the fromUgc source, makes creation submit a new
     * scenario instead of subscribing. shareType 1 loads author info on the user's own cards.
     */
    public int shareType;

    /**
     * Created in onCreateView before buildItems, which posts to it.
     */
    public SceneHandler handler;

    /**
     * Passed to DeviceInquiryHelper whenever a row's device inquiry fails; it is cleared at the
     * end of onCreateView.
     */
    public final AtomicReference<String> inquiryRef = new AtomicReference<>();

    /**
     * At most one hint popup is kept. dismissHintPopup closes the previous one before a new one
     * opens, and onDestroy closes any popup still showing.
     */
    public PopupWindow hintPopup;

    /**
     * Devices read from the DataStore when the view is created; the inquiries in buildItems filter
     * this list for each bubble. It stays null when the key is empty or parsing fails.
     */
    public List<DeviceInfo> deviceInfos;
    /**
     * Drag callback; its showList and detail are reassigned whenever the scenario object is
     * replaced or rows are rebuilt for the author row.
     */
    public ActionTouchCallback touchCallback;

    public ItemTouchHelperNestedScrollable touchHelper;
    /**
     * Added-scene dialog from handleBriefAdd; it closes after three seconds or in onDestroy.
     */
    public ConfirmDialog dialog = null;

    /**
     * Routes list clicks by row. UGC pages only animate the author head, author rows (type 3) open
     * or animate the author, and all other rows go to onItemAction, which also shows the host bar
     * again.
     */
    public ActionAdapter.OnItemClickListener2 itemClickListener = new ActionAdapter.OnItemClickListener2() {
        @Override
        public void onItemClick(View title, int pos) {
            // A click can report a position that a rebuild has since removed; such clicks are
            // ignored.
            if (pos < 0 || pos >= showDataList.size()) {
                return;
            }

            if (showDataList.get(pos).getActionItem() != null) {
                // Actions greyed and sunk by a failed device inquiry accept no clicks.
                if (showDataList.get(pos).getActionItem().isGrayAndSink()) {
                    return;
                }
            }
            if ("fromUgc".equals(DetailShowFragment.this.source)) {
                playAuthorHeadAnimation(DetailShowFragment.this, title);
            } else if (showDataList.get(pos).getItemType() == 3) {
                // On discover pages only the authorItem type opens the author page; other types
                // ignore the click.
                if (sceneAuthorType != null) {
                    if (sceneAuthorType.equals("authorItem")) {
                        onAuthorClick(title);
                    }
                } else {
                    // On the user's own cards, a card without a template id has no author page to
                    // open, so the head only animates.
                    if (scenarioDetail.getScenarioCard() == null
                            || scenarioDetail.getScenarioCard().getTemplateId() == null) {
                        playAuthorHeadAnimation(DetailShowFragment.this, title);
                    } else {
                        onAuthorClick(title);
                    }
                }
            } else {
                onItemAction(title, pos);
                notifyHostVisibility(true);
            }
        }
    };

    /**
     * Only an activity implementing FromAuthorListener becomes hostCallback; for other activities
     * it stays null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = requireActivity();
        if (activity instanceof DetailShowFragment.FromAuthorListener) {
            hostCallback = (FromAuthorListener) FindBugs.nonNullCast(activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start point for the open-delay report in onResume.
        createTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: created at 1000 ms and first resumed at 1350 ms reports 350; later resumes
        // report nothing.
        if (!delayReported) {
            AnalyticsReporter.reportDelay("hiscenario_open_create_detail_delay",
                System.currentTimeMillis() - createTime);
            delayReported = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add button is visible only for theme entry. Its width is half the usable modal
        // width, for example 540 for 1080. screenColumn comes from onCreateView, which runs before
        // this method.
        HwButton addView = view.findViewById(R.id.add_scene_theme);
        addView.setOnClickListener(clicked -> onAddSceneClick(clicked));
        addView.setVisibility(fromTheme ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = addView.getLayoutParams();
        layoutParams.width = screenColumn.getUsableWidthForModal() / 2;
    }

    /**
     * Default author row (type 3) with empty texts, used when no cached author info can be read.
     */
    public final ShowData createDefaultAuthorItem() {
        return new ShowData(3,
                AuthorItem.builder()
                        .tag(getString(R.string.hiscenario_empty))
                        .authorName(getString(R.string.hiscenario_empty))
                        .title(getString(R.string.hiscenario_empty))
                        .build());
    }

    /**
     * Actions between the nearest triggers around pos may be changed, the others may not
     */
    public void updateEnableChange(List<ShowData> showDataList, int pos) {
        // Walks backward, then forward, from pos. Action rows (type 2) get enableChange true until
        // a trigger row (type 1) is passed, and every action after that gets false. Example: types
        // [1,2,2,1,2] with pos 2 give rows 1 and 2 true and row 4 false. A trigger at pos makes
        // every action false. pos must be below the list size.
        if (pos < 0) {
            return;
        }
        int length = showDataList.size();
        // 往前判断
        boolean isPreviousCard = true;
        for (int i = pos; i >= 0; i--) {
            if (showDataList.get(i).getItemType() == 1) {
                isPreviousCard = false;
            }
            if (showDataList.get(i).getItemType() == 2) {
                showDataList.get(i).getActionItem().setEnableChange(isPreviousCard);
            }
        }

        // 往后判断
        boolean isNextCard = true;
        for (int i = pos; i < length; i++) {
            if (showDataList.get(i).getItemType() == 1) {
                isNextCard = false;
            }
            if (showDataList.get(i).getItemType() == 2) {
                showDataList.get(i).getActionItem().setEnableChange(isNextCard);
            }
        }
    }

    @Override
    public void applyGenericParams(GenericParams title) {
        // Condition rows (type 17) are only applied; they skip the binding, upload queue,
        // change-state and redraw steps below.
        if (showDataList.get(title.getPosition()).getItemType() == 17) {
            DiscoveryConfig.applyGenericParams(title, scenarioDetail, showDataList, actionPositions, requireContext());
            return;
        }
        DiscoveryConfig.bindGenericParams(title, scenarioDetail, showDataList, actionPositions);
        DiscoveryConfig.applyGenericParams(title, scenarioDetail, showDataList,
                actionPositions, getContext());
        // An uploaded file is only queued here; it is sent after a save, once a card id exists.
        if (title.getUploadFile() != null) {
            uploadFiles.add(title.getUploadFile());
        }
        // Lets a discover-page host update its unsaved-changes indicator before the row is
        // redrawn.
        notifyHostDataChanged();

        int itemPosition = title.getPosition();
        Message variable = new Message();
        variable.what = 7;
        variable.arg1 = itemPosition;
        // Calls handleMessage directly instead of sending the message, so the row at
        // title.getPosition() is rebound before this method returns.
        handler.handleMessage(variable);
    }

    @Override
    public void dismissRecommendDialogCallback() {
        // Shows the host bar again when a recommendation dialog closes.
        notifyHostVisibility(true);
    }

    @Override
    public String getPageName() {
        // The L-points source reports an empty page name. The user's own card pages report a JSON
        // object with scenario_id when one is known, or {} otherwise. Discover pages report the
        // tab and template fields; a JSONException there still returns the fields added so far.
        if ("SmartHome-LPoints".equals(source)) {
            return "";
        }
        if (TextUtils.isEmpty(sceneAuthorType)) {
            if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
                String scenarioId = AnalyticsReporter.getScenarioId(scenarioDetail.getScenarioCard().getScenarioCardId());
                JsonObject jsonObject = new JsonObject();
                if (!TextUtils.isEmpty(scenarioId)) {
                    jsonObject.addProperty("scenario_id", scenarioId);
                }
                return jsonObject.toString();
            }
            return "";
        } else {
            JSONObject object = new JSONObject();
            try {
                putTabParams(object);
            } catch (JSONException e) {
                LOGGER.error("JSONException");
            }
            return object.toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1011, 6, 1010 and 1012 are routed by request code and return. Anything else is
        // routed by result code 200, 205 or 201, and all other result codes are ignored.
        SafeIntent intent = new SafeIntent(data);
        if (requestCode == 1011) {
            // Without RESULT_OK the bubble report was not completed, so the rows are only redrawn.
            if (resultCode != Activity.RESULT_OK) {
                notifyDataChanged();
            } else {
                String briefReportResult = intent.getStringExtra("briefreport_result");
                // Writes the report into the first dialog input that has a content field, then
                // applies the stored dialog params; with no such input nothing is applied.
                ListStream.of(dialogParams.getInput())
                    .filter(o -> o.has("content")).first().forEach(mjsonObject -> sendBubbleParams(briefReportResult, mjsonObject));
            }
            return;
        }
        // App picker results are forwarded to every AppDialog child; this fragment itself changes
        // nothing.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof AppDialog) {
                    ((AppDialog) fragment).onActivityResult(requestCode, resultCode, intent);
                }
            }
            return;
        }
        if (requestCode == 1010) {
            // parseGenericParams returns null when there is nothing to apply, and then no refresh
            // happens.
            GenericParams resultParams = ActivityResultHelper.parseGenericParams(getContext(), intent, scenarioDetail,
                dialogParams, actionPositions);
            if (resultParams != null) {
                DiscoveryConfig.applyGenericParams(resultParams, scenarioDetail, showDataList, actionPositions,
                        getContext());
                notifyDataChanged();
            }
            return;
        }
        // For request 1012 only result 3002 carries GenericParams JSON; a parse failure is logged
        // and the rows stay as they were.
        if (requestCode == 1012 && resultCode == 3002) {
            String param = intent.getStringExtra("GenericParams");
            try {
                GenericParams pop = GsonUtils.fromJson(param, GenericParams.class);
                DiscoveryConfig.applyGenericParams(pop, scenarioDetail, showDataList,
                        actionPositions, getContext());
                notifyDataChanged();
            } catch (JsonParseException2 exception) {
                LOGGER.error("gson error");
            }
            return;
        }
        // Result 200 applies the intent's params to rows and scenario, then falls through to the
        // redraw at the end.
        if (resultCode == 200) {
            DiscoveryConfig.applyIntentParams(intent, showDataList, scenarioDetail, actionPositions);
        } else if (resultCode == 205) {
            // Result 205 carries recommendation params. An empty extra falls through to the redraw
            // at the end without applying anything.
            String actions = intent.getStringExtra("genericParams");
            if (!TextUtils.isEmpty(actions)) {
                GenericParams forRecommendParams;
                try {
                    forRecommendParams = GsonUtils.fromJson(actions, GenericParams.class);
                } catch (JsonParseException2 exception) {
                    throw new IllegalStateException();
                }
                // 找到动作
                for (ScenarioAction scenarioAction : scenarioDetail.getFlow().get(0).getActions()) {
                    if (Objects.equals(scenarioAction.getActionType(), "actions.huawei.device.playMusicAndLight")) {
                        forRecommendParams.setActions(scenarioAction.getActions());
                        break;
                    }
                }
                this.applyGenericParams(forRecommendParams);
                actionAdapter.notifyDataSetChanged();
                return;
            }
        } else if (resultCode != 201) {
            return;
        }
        actionAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the report text into the matched input's content field, then applies params built from
     * the stored bubble and dialog context, which must both be set.
     */
    private void sendBubbleParams(String briefReportResult, JsonObject mjsonObject) {
        mjsonObject.addProperty("content", briefReportResult);
        applyGenericParams(GenericParams.builder()
            .showVal(bubbleBean.getBubbleDescription())
            .bubbleId(bubbleBean.getBubbleName())
            .position(dialogParams.getPosition())
            .index(dialogParams.getIndex())
            .actions(dialogParams.getActions())
            .input(dialogParams.getInput())
            .build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Resets the static permission and bubble-click flags for the new page before any dialog
        // can read them.
        screenColumn = new AutoScreenColumn(getContext());
        AppConfig2.permissionFlag = false;
        BubbleTextView.setClickFlag(false);
        // The handler must exist before buildItems, which posts code 1 to it.
        handler = new SceneHandler(this);

        View mView = inflater.inflate(R.layout.hiscenario_fragment_action, null);
        dataStore = DataStore.getInstance();
        Bundle bundle = getArguments();
        SafeBundle safeBundle = new SafeBundle(bundle);
        // 主题卡片进入
        fromTheme = !safeBundle.getString("fromTheme", "").isEmpty();
        sceneJsonString = safeBundle.getString("sceneJsonString");
        sceneAuthorType = safeBundle.getString("sceneAuthorType");
        themeId = safeBundle.getString("themeId");
        nameId = safeBundle.getString("nameId");
        fromThemeListCard = !safeBundle.getString("fromThemeListCard", "").isEmpty();
        tabId = safeBundle.getString("hiscenario_discovery_tab_id");
        tabName = safeBundle.getString("hiscenario_discovery_tab_name");
        source = safeBundle.getString("from");
        shareType = safeBundle.getInt("shareType");

        // Device list stored in the DataStore under this key; it is read once each time the view
        // is created.
        String deviceInfoStr = dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_");
        if (!TextUtils.isEmpty(deviceInfoStr)) {
            try {
                Type listType = new TypeToken<List<DeviceInfo>>() {
                }.getType();
                deviceInfos = GsonUtils.fromJson(deviceInfoStr, listType);
            } catch (JsonParseException2 exception) {
                LOGGER.warn("DeviceInfo data type mismatch");
            }
        }
        // Without scene JSON no rows, adapter or touch helper are created, and the handler then
        // drops every message.
        if (!TextUtils.isEmpty(sceneJsonString)) {
            try {
                // Serializing again makes the baseline use the same Gson output as
                // isScenarioChanged, so formatting differences in the argument are not taken for
                // edits. The baseline is taken before normalize, so any change normalize makes
                // counts as unsaved.
                scenarioDetail = GsonUtils.fromJson(sceneJsonString, ScenarioDetail.class);
                sceneJsonString = GsonUtils.toJson(scenarioDetail);
                SceneNormalizer.normalize(scenarioDetail);
            } catch (JsonParseException2 exception) {
                LOGGER.error("Scene data type mismatch");
            }

            if (getActivity() instanceof DetailHost) {
                FragmentActivity activity = getActivity();
                FindBugs.cast(activity);
                ((DetailHost) activity).prepareHost();
            }

            // Fresh lists are created before the adapter, decorations and touch callback take
            // references to them.
            showDataList = new ArrayList<>();
            actionPositions = new ArrayList<>();
            buildItems();
            // 查询设备状态
            Set<String> productSet = SetConverter.toHashSet(Constants.productIds);
            ListStream.of(showDataList).forEach(item -> this.queryDeviceStatuses(productSet, item));

            // On discover pages the card id and title feed the template_id and template_name
            // report fields.
            if (!TextUtils.isEmpty(sceneAuthorType)) {
                if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
                    templateId = scenarioDetail.getScenarioCard().getScenarioCardId();
                    templateName = scenarioDetail.getScenarioCard().getTitle();
                }
            }
            HwRecyclerView rcv = mView.findViewById(R.id.rcv_action);
            // Side padding is added only on normal-width screens.
            if (screenColumn.isScreenNormal()) {
                rcv.setPadding(screenColumn.getCardLRMargin(), 0, screenColumn.getCardLRMargin(), 0);
            }
            rcv.setLayoutManager(new LinearLayoutManager(mView.getContext()));
            actionAdapter = new ActionAdapter(showDataList, this, new ActionAdapterListener(this));
            if (shareType == 2) {
                actionAdapter.setShowAuthor(false);
            } else {
                actionAdapter.setShowAuthor(true);
            }
            rcv.enableOverScroll(false);
            rcv.enablePhysicalFling(false);
            rcv.setAdapter(actionAdapter);
            RecyclerView.ItemAnimator itemAnimator = rcv.getItemAnimator();
            // Change animations are turned off, so the frequent notifyItemChanged calls redraw
            // rows without a cross-fade.
            FindBugs.cast(itemAnimator);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            rcv.addItemDecoration(new SpacesItemDecoration(sceneAuthorType, showDataList, scenarioDetail));
            rcv.addItemDecoration(new SceneDetailDividerItemDecoration(showDataList));
            touchCallback = new ActionTouchCallback(showDataList, scenarioDetail, actionAdapter, actionPositions, this);

            // Drags in the list are coordinated with the activity's nested scroll view, which the
            // activity layout must contain.
            NestedScrollView scrollView = getActivity().findViewById(R.id.nested_scroll_view);
            touchHelper = new ItemTouchHelperNestedScrollable(touchCallback, scrollView);
            touchHelper.attachTo(rcv);

            actionAdapter.setOnItemClickListener(itemClickListener);

            rcv.addOnItemTouchListener(new RecyclerTouchListener(this, rcv, rcv));
        }
        DeviceInquiryHelper.clearInquiry(inquiryRef);
        return mView;
    }

    public void setEditMode(boolean editMode) {
        // An adapter that does not exist yet is not told about this mode when it is created later.
        this.editMode = editMode;

        if (actionAdapter != null) {
            actionAdapter.setSelectMode(this.editMode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none run against a destroyed fragment, then releases
        // references. Author responses that arrive later check dataStore and scenarioDetail for
        // null to notice this.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (hintPopup != null) {
            if (hintPopup.isShowing()) {
                hintPopup.dismiss();
            }
            hintPopup = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        actionAdapter = null;
        hostCallback = null;
        finishListener = null;
        touchCallback = null;
        dataStore = null;
        scenarioDetail = null;
        dataListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        LOGGER.info("handle perm request result");
        // isAllGranted decides whether the action waiting on the request goes ahead.
        boolean isAllowed = ScenarioDetailDispatcher.isAllGranted(grantResults);
        switch (requestCode) {
            // 111: creation waited on permission. The latch is cleared either way, so the user can
            // try again after a denial.
            case 111:
                LOGGER.info("new perm request case");
                saveEnabled = true;
                if (isAllowed) {
                    createScenario();
                }
                break;
            // 112: saving waited on permission; a denial simply does not save.
            case 112:
                LOGGER.info("update perm request case");
                if (isAllowed) {
                    saveScenario();
                }
                break;
            // 113: the contacts permission for a dialog. If contacts was requested and the first
            // result is denied, the flags are reset and the list redrawn, and the settings page
            // opens when no rationale may be shown. Any other outcome shows the dialog rebuilt
            // from the stored bubble and params.
            case 113:
                LOGGER.info("refresh case");
                boolean contactFlag = false;
                for (String flag : permissions) {
                    if (Manifest.permission.READ_CONTACTS.equals(flag)) {
                        contactFlag = true;
                    }
                }
                if (contactFlag && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    BubbleTextView.setClickFlag(false);
                    AppConfig2.permissionFlag = false;
                    // Posted instead of called, so the redraw runs after this permission callback
                    // has returned.
                    handler.post(this::refreshList);
                    boolean isCanShowDeny = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0]);
                    if (!isCanShowDeny) {
                        ActivityResultHelper.openPermissionSettings(getContext());
                    }
                } else {
                    dialogHelper.showDialog(dialogHelper.buildDialog(bubbleBean, dialogParams));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LOGGER.info("perm request result default");
                break;
        }
    }

    /**
     * Asks whether to save before leaving: confirm saves through onBackConfirm, and discard
     * reports and finishes through onBackDiscard. The listener is also stored in the field, so
     * code 203 can call onFinish after the save.
     */
    public void showBackDialog(FinishListener finishListener) {
        this.finishListener = finishListener;
        View dialogView = View.inflate(getContext(), R.layout.hiscenario_dialog_detail_back, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(17);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.customView = dialogView;
        builder.contentParams = layoutParams;
        // Button texts are upper-cased with the English locale, so the result does not depend on
        // the device locale.
        String confirmWord =
            getResources().getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH);
        builder.confirmText = confirmWord;
        builder.confirmListener = (dialogInterface, position) -> onBackConfirm(finishListener, dialogInterface, position);
        String cancelWord =
            getResources().getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
        builder.cancelText = cancelWord;
        builder.cancelListener = (dialogInterface, position) -> onBackDiscard(finishListener, dialogInterface, position);
        builder.build().show();
    }

    public final void reportClickSubscribe(String sessionId, String cardId) {
        // Uses the source as page id and a fixed success status; no tab or theme fields are sent.
        AnalyticsReporter.reportEvent("click_subscribe_scenario",
            source, sessionId, "", "succ", "", cardId);
    }

    /**
     * Chooses the page id for the subscribe report from source. Tab, template and theme fields go
     * into the params JSON, except on search pages, which send empty params and the current
     * session id instead.
     */
    public final void reportSubscribeEvent(String sessionId, String phoneNum, String cardId) {
        JSONObject subScribeParams = new JSONObject();
        try {
            putTabParams(subScribeParams);
            if (!TextUtils.isEmpty(themeId)) {
                subScribeParams.put("theme_id", themeId);
            }
            if (!TextUtils.isEmpty(nameId)) {
                subScribeParams.put("theme_name", nameId);
            }
        } catch (JSONException e) {
            LOGGER.error("JSONException");
        }
        if ("faJump".equals(source)) {
            AnalyticsReporter.reportEvent("click_subscribe_scenario", "page_hongmeng_fa_scenario",
                AnalyticsReporter.getSessionId(), subScribeParams.toString(), sessionId, phoneNum, cardId);
        } else if ("SmartHome-LPoints".equals(source)) {
            AnalyticsReporter.reportEvent("click_subscribe_scenario", "page_smarthome_L_Points",
                AnalyticsReporter.getSessionId(), subScribeParams.toString(), sessionId, phoneNum, cardId);
            LOGGER.info("BI log update: BI_CLICK_SUBSCRIBE_SCENARIO");
        } else if ("blinkRing".equals(source)) {
            AnalyticsReporter.reportEvent("click_subscribe_scenario", "page_deeplink_blinkring_push_scenario",
                AnalyticsReporter.getSessionId(), subScribeParams.toString(), sessionId, phoneNum, cardId);
        } else if ("fromDeepLinkTemplateDetail".equals(source)) {
            AnalyticsReporter.reportEvent("click_subscribe_scenario",
                "page_deeplink_template_push_scenario",
                AnalyticsReporter.getSessionId(), subScribeParams.toString(), sessionId, phoneNum, cardId);
        } else if ("fromDeepLinkThemeDetail".equals(source)) {
            AnalyticsReporter.reportEvent("click_subscribe_scenario", "page_deeplink_theme_push_scenario",
                AnalyticsReporter.getSessionId(), subScribeParams.toString(), sessionId, phoneNum, cardId);
        } else if (source.startsWith("page_discovery_search_scenario")) {
            String searchSessionId = AnalyticsReporter.getSessionId();
            AnalyticsReporter.reportEvent("click_subscribe_scenario",
                source, searchSessionId, "",
                "succ", "", cardId);
        } else {
            // Theme entries, from a card or from the list, report as article pages; all others as
            // plain discover pages.
            AnalyticsReporter.reportEvent("click_subscribe_scenario",
                (fromTheme || fromThemeListCard) ? "page_discover_see_article_scenario" : "page_discover_see_scenario",
                AnalyticsReporter.getSessionId(), subScribeParams.toString(), sessionId, phoneNum, cardId);
        }
    }

    /**
     * While attached, a refused FGCUtils privacy check stops here without notifying or saving;
     * once detached the check is skipped.
     */
    private void onBackConfirm(FinishListener finishListener, DialogInterface dialog, int position) {
        dialog.dismiss();

        if (isAdded() && !FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext())) {
            return;
        }

        if (finishListener != null) {
            // onConfirm runs before the save is dispatched; the result of the save arrives later
            // through the handler.
            finishListener.onConfirm();
        }
        saveScenario();
    }

    /**
     * Without a listener the dialog only closes. With one, the discard is reported with the card
     * id and onFinish is called, so scenarioDetail must still hold a card.
     */
    private void onBackDiscard(FinishListener finishListener, DialogInterface dialog, int position) {
        dialog.dismiss();
        if (finishListener != null) {
            AnalyticsReporter.reportEvent("click_discard_scenario", "page_mine_carddetail_scenario",
                "", "", "succ", "",
                scenarioDetail.getScenarioCard().getScenarioCardId());
            finishListener.onFinish();
        }
    }

    /**
     * Runs once the name is settled: privacy gate, quick-menu flag, then either a direct request
     * or a rhythm configuration request first when the scenario plays music with lights.
     */
    public final void createScenario() {

        // The latch is restored on a privacy refusal, so the add button works again.
        if (isAdded() && !FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext())) {
            saveEnabled = true;
            return;
        }

        LOGGER.info("createScenario: start createScenario");
        if (scenarioDetail == null) {
            LOGGER.info("createScenario: create scenario，scenarioRespDtl is null");
            return;
        }
        int cardType = scenarioDetail.getScenarioCard().getType();
        // Card types 0 and 1 get quick menu 1 when their card already has settings.
        if (cardType == 0 || cardType == 1) {
            if (scenarioDetail.getScenarioCard() != null && scenarioDetail.getScenarioCard().getSettings() != null) {
                scenarioDetail.getScenarioCard().getSettings().setQuickMenu(1);
            }
        }
        // A null result means there is no music action, so the request is sent at once. A music
        // action whose parameters cannot be built is also sent directly.
        if (MusicLightSceneHelper.findPlayMusicAction(scenarioDetail) == null) {
            createScenarioRequest();
        } else {
            ScenarioAction action = MusicLightSceneHelper.findPlayMusicAction(scenarioDetail);
            JsonObject forRhythmConf = MusicLightSceneHelper.toLightMusicParams(action, null);
            if (forRhythmConf == null) {
                createScenarioRequest();
            } else {
                // The rhythm request is asynchronous; RhythmConfCallback receives this fragment
                // and the music action.
                MusicLightService.proxy().generateRhythmConf(forRhythmConf)
                    .enqueue(new RhythmConfCallback(this, action));
            }
        }
    }

    public final void createScenarioRequest() {
        if (scenarioDetail == null) {
            return;
        }
        // Two server paths. Share type 2 and the UGC source submit the scenario as a new one of
        // the user's own, and every other source subscribes to the card.
        if (shareType == 2 || "fromUgc".equals(source)) {
            Message shareMessage = Message.obtain();
            shareMessage.what = 3;
            // Every trigger event and each of its nested events gets a fresh random id, so the
            // submitted scenario does not carry the event ids of the scenario it was copied from.
            for (ScenarioInfo info : scenarioDetail.getFlow()) {
                Iterator<?> iterator = ResponseLogger.eventIterator(info);
                while (iterator.hasNext()) {
                    ScenarioTriggerEvent event = (ScenarioTriggerEvent) iterator.next();
                    event.setEventId(UUID.randomUUID().toString());
                    if (event.getEvents() != null && event.getEvents().size() > 0) {
                        for (ScenarioTriggerEvent manualEvent : event.getEvents()) {
                            manualEvent.setEventId(UUID.randomUUID().toString());
                        }
                    }
                }
            }
            int createCardType = scenarioDetail.getScenarioCard().getType();
            // For card types 0 and 1 the settings are replaced by a new object with quick menu 1,
            // so earlier settings values are dropped.
            if (createCardType == 0 || createCardType == 1) {
                ScenarioCardSetting scenarioCardSetting = new ScenarioCardSetting();
                scenarioDetail.getScenarioCard().setSettings(scenarioCardSetting);
                scenarioDetail.getScenarioCard().getSettings().setQuickMenu(1);
            }
            // The copy is marked as authored by self, enabled, first in order and supporting
            // format; the NFC source sets the show flag to "1".
            scenarioDetail.getScenarioCard().setAuthor("self");

            ScenarioCardSetting settings = scenarioDetail.getScenarioCard().getSettings();
            if (settings != null) {
                settings.setSupportFormat(true);
            }

            scenarioDetail.getScenarioCard().setEnabled(true);
            scenarioDetail.getScenarioCard().setOrder(1);
            scenarioDetail.getScenarioCard().setShowFlag("SmartHome-NFC".equals(source) ? "1" : "");

            ApiClient.scenarioEngine.submitScenario(scenarioDetail)
                .enqueue(new CreateSceneCallback(this, shareMessage));
        } else {
            // A subscribed card starts enabled only when the analyzer's status code is 0.
            int statusCode = ScenarioActionAnalyzer.getStatusCode(scenarioDetail);
            scenarioDetail.getScenarioCard().setEnabled(statusCode == 0);
            scenarioDetail.getScenarioCard().setTabId(tabId);
            scenarioDetail.getScenarioCard().setOrder(1);
            scenarioDetail.getScenarioCard().setShowFlag("SmartHome-NFC".equals(source) ? "1" : "");

            // Subscribe type 2 for theme entries, 1 otherwise; themeId and tabId go with the
            // request.
            String subscribeType = fromTheme ? "2" : "1";
            ApiClient.scenarioEngine.subscribeCard(scenarioDetail, scenarioDetail.getScenarioCard()
                .getScenarioCardId(), themeId, subscribeType, tabId)
                .enqueue(new SubscribeCallback(this));
        }
    }

    /**
     * Rename Dialog
     */
    public void showRenameDialog() {
        // A missing card or a save already running (saveEnabled false) ends here; otherwise the
        // latch is taken before any dialog appears.
        if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null) {
            return;
        }
        if (!saveEnabled) {
            return;
        }
        // Theme entries report the subscribe click before the name is confirmed.
        if (fromTheme) {
            reportSubscribeEvent("succ", "", scenarioDetail.getScenarioCard().getScenarioCardId());
        }

        saveEnabled = false;
        String title = scenarioDetail.getScenarioCard().getTitle();

        String trimmedName = DiscoveryConfig.trimTitle(title);
        // When trimTitle yields an empty string, the dialog is skipped and creation starts at once
        // with the current title.
        if (trimmedName.isEmpty()) {
            createScenario();
        } else {
            // The dialog is prefilled with the trimmed name and created with the limit argument
            // 20.
            EditDlg editDialog = ResponseLogger.createEditDialog(getString(R.string.hiscenario_rename_scenes),
                trimmedName, getString(R.string.hiscenario_input_scenes_name),
                getString(R.string.hiscenario_add_scene_rename_tip),
                20);
            editDialog.setOnBtnClickListener(new EditDialogListener() {
                @Override
                public void onConfirm() {
                    String tempName = editDialog.getInputText();

                    // When validateInputLimit fails, nothing happens and the dialog stays open.
                    boolean flag = editDialog.validateInputLimit(tempName, true);

                    if (flag) {
                        String trimmed = DiscoveryConfig.trimTitle(tempName);
                        // An empty trimTitle result takes the raw input as the title, closes the
                        // dialog and creates. A non-empty result is written back into the field,
                        // and the dialog stays open for another confirm.
                        if (trimmed.isEmpty()) {
                            scenarioDetail.getScenarioCard().setTitle(tempName);
                            editDialog.dismiss();
                            createScenario();
                        } else {
                            editDialog.setInputText(trimmed);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel releases the latch, so the add action can be used again.
                    editDialog.dismiss();
                    setSaveEnabled(DetailShowFragment.this, true);
                }
            });
            ResponseLogger.showEditDialog(editDialog, getChildFragmentManager());
        }
    }

    public void updateEditState(boolean isEdit) {
        // Leaving edit mode shows the host bar and refreshes the host's changed state before the
        // adapter leaves select mode.
        if (!isEdit) {
            notifyHostVisibility(true);
            notifyHostDataChanged();
        }
        setEditMode(isEdit);
    }

    /**
     * Whether the scenario differs from the last saved snapshot
     */
    public boolean isScenarioChanged() {
        // A null scenario counts as unchanged. Example: after snapshotSceneJson, unchecking an
        // action changes the Gson output and returns true; checking it again restores the same
        // JSON and returns false.
        if (scenarioDetail == null) {
            LOGGER.info("updateScenario: scenarioRespDtl is null");
        } else {
            String sceneJsonData = GsonUtils.toJson(scenarioDetail);
            if (!sceneJsonData.equals(sceneJsonString)) {
                return true;
            }
            LOGGER.info("updateScenario: scenarioRespDtl is not change");
        }
        return false;
    }

    @Override
    public String getLastPageId() {
        return AnalyticsReporter.getSourceOrDefault(source, "");
    }

    @Override
    public String getPageId() {
        // The user's own card pages have a fixed id. Discover pages use the see-scenario id, or an
        // empty id for theme entries.
        if (TextUtils.isEmpty(sceneAuthorType)) {
            return "page_mine_carddetail_scenario";
        } else {
            if (fromTheme) {
                return "";
            } else {
                return "page_discover_see_scenario";
            }
        }
    }

    public final void applyBackfillParams(Message msg) {
        Object messageObj = msg.obj;
        // Messages whose obj is not BackfillParams are ignored. ActionDataUpdater receives the
        // scenario, rows, positions and handler together.
        if (messageObj instanceof BackfillParams) {
            BackfillParams backfillParams = (BackfillParams) messageObj;
            ActionDataUpdater.applyBackfill(scenarioDetail, showDataList, actionPositions,
                handler, backfillParams);
        }
    }

    public final void putTabParams(JSONObject subScribeParams) throws JSONException {
        // Adds only non-empty tab and template fields, so a missing value leaves its key out
        // instead of writing an empty string.
        if (!TextUtils.isEmpty(tabId)) {
            subScribeParams.put("tab_id", tabId);
        }
        if (!TextUtils.isEmpty(tabName)) {
            subScribeParams.put("tab_name", tabName);
        }
        if (!TextUtils.isEmpty(templateId)) {
            subScribeParams.put("template_id", templateId);
        }
        if (!TextUtils.isEmpty(templateName)) {
            subScribeParams.put("template_name", templateName);
        }
    }

    public final boolean isManualEvent(ScenarioTriggerEvent event) {
        // True only for the manual event type; the event type must be non-null.
        return event.getEventType().equals("huawei.events.manualEvent");
    }

    public final void openCardShare(String jsonString) {
        // The mine page is reloaded even when the JSON is empty. An empty or unparsable brief
        // leaves the activity open; a parsed one goes to a ScenarioCallback host, and then the
        // activity finishes.
        MineFragment.reloadInstance();
        if (TextUtils.isEmpty(jsonString)) {
            LOGGER.error("scenarioBriefStr is empty");
            return;
        }
        ScenarioBrief scenarioBrief;
        try {
            scenarioBrief = GsonUtils.fromJson(jsonString, ScenarioBrief.class);
        } catch (JsonParseException2 exception) {
            LOGGER.error("parse scenarioBriefStr failed");
            scenarioBrief = null;
        }

        if (scenarioBrief == null) {
            LOGGER.error("scene data from cloud is error");
            return;
        }

        if (requireActivity() instanceof ScenarioCallback) {
            FragmentActivity activity = getActivity();
            FindBugs.cast(activity);
            ((ScenarioCallback) activity).onBriefAdded(scenarioBrief);
        }
        requireActivity().finish();
    }

    private void handleNfcTouchEvent(ScenarioTriggerEvent event, JsonElement nfcTag) {
        // Names the NFC trigger after the tag's device when parseDeviceInfo finds one; otherwise
        // it falls back to the deviceId's defaultValue~ field with the device-deleted label.
        DeviceInfo deviceInfo = DiscoveryConfig.parseDeviceInfo(nfcTag.toString());
        if (deviceInfo != null) {
            event.setTitle(getResources().getString(R.string.hiscenario_nfc_touch,
                    ResponseLogger.textBuilder(" ").append(deviceInfo.getDeviceName()).toString()));
        } else {
            ValueChain.of(event.getParams()).map(mparams -> mparams.getAsJsonObject("deviceId"))
                .map(mdeviceId -> mdeviceId.get("defaultValue~"))
                .ifPresent(mdefaultValue -> setNfcEventTitle(event, mdefaultValue));
        }
    }

    private void setNfcEventTitle(ScenarioTriggerEvent event, JsonElement mdefaultValue) {
        // The title argument is " <value>(<device-deleted text>)". The value comes from
        // JsonElement.toString, so a JSON string keeps its quotes.
        String device = ResponseLogger.textBuilder("(").append(AppContext.getContext().getString(
            R.string.hiscenario_device_delete)).append(")").toString();
        event.setTitle(getResources().getString(R.string.hiscenario_nfc_touch, " " + mdefaultValue + device));
    }

    public final void handleNfcTouchEvent(ScenarioTriggerEvent event) {
        // Only NFC touch events are retitled, and only when params.deviceId.defaultValue exists.
        if ("events.huawei.hilink.nfcTouchEvent".equals(event.getEventType())) {
            ValueChain.of(event.getParams())
                .map(params -> params.getAsJsonObject("deviceId"))
                .map(deviceId -> deviceId.get("defaultValue"))
                .ifPresent(nfcTag -> handleNfcTouchEvent(event, nfcTag));
        }
    }

    @Override
    public void notifyDataChanged() {
        // Does nothing before the adapter exists or after onDestroy.
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads each queued file once per resource id, and later files with the same id replace
     * earlier ones. Example: [r1, r2, r1'] sends r2 and r1' in map order. msg.obj must hold the
     * card id. The queue itself is not emptied here.
     */
    public static void uploadPendingFiles(DetailShowFragment dContext, Message msg) {
        if (dContext.uploadFiles.isEmpty()) {
            return;
        }
        String cardId = (String) FindBugs.nonNullCast(msg.obj);
        List<UploadFile> uploadFiles = dContext.uploadFiles;
        Map<String, UploadFile> fileMap = new HashMap<>();
        for (UploadFile file : uploadFiles) {
            fileMap.put(file.getResourceId(), file);
        }
        for (Map.Entry<String, UploadFile> entry : fileMap.entrySet()) {
            UploadFile mUploadFile = entry.getValue();
            UpLoadReq uploadReq = UploadRequestFactory.buildRequest(mUploadFile.getResourceId(),
                mUploadFile.getFile());
            InquiryService.proxy().upload(cardId, uploadReq).enqueue(new UploadCallback(dContext, mUploadFile));
        }
    }

    /**
     * For each action of a row, collects the device, capability and command parameters from its
     * inputs, then queries that device's current status. DeviceStatusTask receives this fragment,
     * the collected info and the row.
     */
    private void queryDeviceStatuses(Set<String> mProductSet, ShowData data) {
        if (data.getActionItem() == null) {
            return;
        }

        List<ScenarioAction> mActions = data.getActions();
        if (CollectionUtils.isEmpty(mActions) || CollectionUtils.isEmpty(mProductSet)) {
            return;
        }

        for (ScenarioAction mAction : mActions) {
            List<JsonObject> mInputsList = mAction.getInput();
            HomeComputerInfo mHomeComputerInfo = new HomeComputerInfo();
            for (JsonObject mInputs : mInputsList) {
                try {
                    // A filtered device returns from the whole method, so later actions of this
                    // row are not queried.
                    if (DeviceSceneHelper.isFilteredDevice(mProductSet, mHomeComputerInfo, mInputs)) {
                        return;
                    }
                    if (mInputs.has("commandParams")) {
                        mHomeComputerInfo.setCommandParams(GsonUtils.getJsonObject(mInputs, "commandParams"));
                    }
                } catch (JsonParseException2 e) {
                    LOGGER.error("get jsonObjectTargetEntity|deviceId failed in DeviceSceneHelper.");
                }
            }

            // Without a valid device the method returns, which also skips the remaining actions of
            // the row.
            if (!mHomeComputerInfo.isValidDevice()) {
                return;
            }

            mHomeComputerInfo.setTitle(DeviceSceneHelper.getCapabilityTitle(data, mHomeComputerInfo.getCapabilityId()));
            mHomeComputerInfo.generateSceneInfo();

            // 查询当前状态
            String deviceId = mHomeComputerInfo.getDeviceId();
            DeviceStatusTask task = new DeviceStatusTask(this, mHomeComputerInfo, data);
            NetworkService.proxy()
                .queryDeviceNowStatus(deviceId)
                .enqueue(new DeviceStatusListener(task));
        }
    }

    private void refreshList() {
        notifyDataChanged();
    }

    private void dismissDialog() {
        // The context check skips dismissal after detachment; handleBriefAdd sets dialog before it
        // posts this call.
        if (getContext() != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hands the queued briefs, or the given one when none are queued, to the mine page
     */
    public static void dispatchBrief(ScenarioBrief briefChanged) {
        // Without a live mine page, briefs are dropped. When the queue holds briefs, only those
        // are delivered, in queue order, and briefChanged is not; otherwise briefChanged alone is
        // delivered. Example: queue [a, b] with briefChanged c delivers a, then b.
        if (MineFragment.instance == null) {
            return;
        }

        if (pendingBriefs.isEmpty()) {
            MineFragment.instance.onScenarioBriefChanged(briefChanged);
        } else {
            while (pendingBriefs.peek() != null) {
                ScenarioBrief scenarioBrief = pendingBriefs.poll();
                Objects.requireNonNull(scenarioBrief);
                MineFragment.instance.onScenarioBriefChanged(scenarioBrief);
            }
        }
    }

    public final void notifyHostVisibility(boolean show) {
        // Only a HostBarCallback host has a bar to show or hide; with no activity or another host
        // type nothing happens.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof HostBarCallback) {
            ((HostBarCallback) getActivity()).setHostBarVisible(show);
        }
    }

    /**
     * Static bridge used by SceneHandler.
     */
    public static void notifyHostVisibility(DetailShowFragment fragment, boolean show) {
        fragment.notifyHostVisibility(show);
    }

    /**
     * Replaces the scenario and rebuilds the rows without taking a new baseline, so
     * isScenarioChanged still compares against the earlier one. Bad JSON throws
     * IllegalStateException.
     */
    public void reloadScenario(String response) {
        try {
            scenarioDetail = GsonUtils.fromJson(response, ScenarioDetail.class);
        } catch (JsonParseException2 exception) {
            throw new IllegalStateException();
        }

        buildItems();
        notifyDataChanged();
    }

    /**
     * Sets every action row's changed flag and rebinds action and trigger rows with the flag as
     * payload, so binding can do a partial update.
     */
    public void setItemsChanged(RecyclerView rcv, boolean changed) {
        if (rcv.getAdapter() instanceof ActionAdapter) {
            ActionAdapter adapter = (ActionAdapter) rcv.getAdapter();
            List<ShowData> items = adapter.getShowDataList();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemType() == 2) {
                    items.get(i).getActionItem().setChanged(changed);
                    adapter.notifyItemChanged(i, changed);
                }
                if (items.get(i).getItemType() == 1) {
                    adapter.notifyItemChanged(i, changed);
                }
            }
        }
    }

    /**
     * Dispatches on the id of the clicked view: the checkbox, the add button, expand, or the hint
     * icon.
     */
    public final void onItemAction(View title, int pos) {
        int i = title.getId();
        if (i == R.id.selected) {
            // The row's position entry locates the action in the flow, so checking the box enables
            // or disables that action in scenarioDetail as well as in the row.
            ActionPostion actPos = actionPositions.get(pos);
            int larger = actPos.getActionPosition();
            int smaller = actPos.getScenarioPosition();
            HwCheckBox checkBox = title.findViewById(R.id.selected);
            showDataList.get(pos).getActionItem().setChecked(checkBox.isChecked());
            scenarioDetail.getFlow().get(smaller).getActions().get(larger).setEnabled(checkBox.isChecked());

            notifyHostDataChanged();
        } else if (i == R.id.marketPageAddScene) {
            showRenameDialog();
        } else if (i == R.id.item_scenedetail_layout || i == R.id.iv_item_expand_icon) {
            // Expanding or collapsing a group is delegated, together with the handler for the row
            // updates.
            DiscoveryConfig.onItemExpand(pos, showDataList, handler);
        } else if (i == R.id.iv_action_hint) {
            // Any earlier hint popup is closed first, so at most one is open.
            dismissHintPopup();

            View inflate = LayoutInflater.from(getContext())
                .inflate(PopupHelper.instance.getLayoutId(), null);
            HwTextView popupContextTv = inflate.findViewById(R.id.hint);
            popupContextTv.setText(showDataList.get(pos).getHint());
            PopupPosition popupPosition = (PopupPosition) PopupHelper.instance.positionFor(title, inflate);
            // Offsets 0 and 1 are the x and y for showAtLocation; offsets 2 and 3 go to the
            // CountPopupWindow constructor.
            int[] offsets = popupPosition.getOffsets();

            TextView knownTv = inflate.findViewById(R.id.hiscenario_known);
            CharSequence str = knownTv.getText().toString().toUpperCase(Locale.ENGLISH);
            knownTv.setText(str);
            // The acknowledge button's text is upper-cased, but the button itself is hidden.
            knownTv.setVisibility(View.GONE);

            hintPopup = new CountPopupWindow(inflate, offsets[2], offsets[3], true);
            hintPopup.showAtLocation(title, Gravity.NO_GRAVITY, offsets[0], offsets[1]);
        } else {
            LOGGER.warn("no target hit");
        }
    }

    public final void dismissHintPopup() {
        if (hintPopup == null) {
            return;
        }
        if (hintPopup.isShowing()) {
            hintPopup.dismiss();
        }
        hintPopup = null;
    }

    /**
     * Author info cached in the DataStore under "<author>_authorInfo" decides the path. Without a
     * cache entry the head only animates. The fromAuthor source returns to the host. Any other
     * source opens the author page with request code 5005 after a page-visit report.
     */
    public final void onAuthorClick(View mView) {
        Intent intent = new Intent(getActivity(), AuthorHomepageActivity.class);
        String jsonString = dataStore.getString(scenarioDetail.getScenarioCard().getAuthor() + "_authorInfo");
        if (TextUtils.isEmpty(jsonString)) {
            View head = mView.findViewById(R.id.detail_authorHeadImage)
                .findViewById(R.id.detail_authorHeadImage);
            if (head != null) {
                head.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.hiscenario_author_anim));
            }
        } else {
            if ("fromAuthor".equals(source)) {
                if (hostCallback != null) {
                    hostCallback.onFromAuthorClick();
                }
            } else {
                LOGGER.debug("DetailShowFragment jump 2 authorHomePage");
                intent.putExtra("authorDetail", jsonString);
                ProjectBean.AuthorInfoBean authorInfo = null;
                try {
                    authorInfo = GsonUtils.fromJson(jsonString, ProjectBean.AuthorInfoBean.class);
                } catch (JsonParseException2 e) {
                    LOGGER.error("conversions author info fail ");
                }
                String output;
                if (authorInfo != null) {
                    output = AnalyticsReporter.buildAuthorPageParam(authorInfo.getAuthorId(),
                            authorInfo.getAuthorName());
                } else {
                    output = "";
                }

                // The from extra and the visit report use the own-card page id on the user's own
                // cards and the discover page id otherwise.
                String aiTabName = "page_discover_see_scenario";
                if (TextUtils.isEmpty(sceneAuthorType)) {
                    BiReporter.reportPageVisit("page_mine_carddetail_scenario", output);
                    aiTabName = "page_mine_carddetail_scenario";
                } else {
                    BiReporter.reportPageVisit("page_discover_see_scenario", output);
                }
                intent.putExtra("from", aiTabName);
                SafeIntentUtils.safeStartActivityForResult(this, intent, 5005);
            }
        }
    }

    public static void playAuthorHeadAnimation(DetailShowFragment f, View mView) {
        f.animateAuthorHead(mView);
    }

    public final void animateAuthorHead(View mView) {
        // Pulses the author head image when the clicked row contains one.
        View headView = mView.findViewById(R.id.detail_authorHeadImage);
        if (headView == null) {
            return;
        }
        headView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.hiscenario_author_anim));
    }

    public final void notifyHostDataChanged() {
        // Only discover pages (sceneAuthorType set) with a ScenarioCallback host get the change
        // flag, which is the result of isScenarioChanged.
        if (sceneAuthorType == null || getActivity() == null || !(getActivity() instanceof ScenarioCallback)) {
            return;
        }

        FragmentActivity activity = getActivity();
        FindBugs.cast(activity);
        ScenarioCallback callback = (ScenarioCallback) activity;
        callback.onChangeStateUpdated(isScenarioChanged());
    }

    private void onAddSceneClick(View title) {
        // Adding requires a signed-in account; otherwise a toast explains this and nothing else
        // happens.
        if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            ToastHelper.showToast(getString(R.string.hiscenario_not_login_toast), Toast.LENGTH_SHORT);
            return;
        }
        showRenameDialog();
    }

    public void trimTitleAndCreate() {
        // Uses the same latch as showRenameDialog but shows no dialog. A non-empty trimTitle
        // result replaces the title, an empty one keeps it, and creation starts either way.
        if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null) {
            return;
        }
        if (!saveEnabled) {
            return;
        }
        saveEnabled = false;

        String trimmed = DiscoveryConfig.trimTitle(scenarioDetail.getScenarioCard().getTitle());
        if (!trimmed.isEmpty()) {
            scenarioDetail.getScenarioCard().setTitle(trimmed);
        }
        createScenario();
    }

    public ScenarioDetail getScenarioDetail() {
        return scenarioDetail;
    }

    public boolean isFromTheme() {
        return fromTheme;
    }

    public boolean isFromThemeListCard() {
        return fromThemeListCard;
    }

    /**
     * Returns the live list, so changes made by callers affect what uploadPendingFiles sends.
     */
    public List<UploadFile> getUploadFiles() {
        return uploadFiles;
    }

    public void requestRefresh() {
        // Posts code 1 instead of notifying directly, so the refresh runs on the handler's thread
        // after the current call has finished.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void submitParams(GenericParams title) {
        // This and the following dialog callbacks follow one pattern: write the result into
        // scenarioDetail through DiscoveryConfig, rebuild every row, then post code 1 to redraw.
        DiscoveryConfig.applySubmitParams(scenarioDetail, actionPositions, title, showDataList);
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onParamsConfirmed(GenericParams title) {
        DiscoveryConfig.applyParamsConfirmed(scenarioDetail, actionPositions, title);
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onParamsConfirmed2(GenericParams title) {
        DiscoveryConfig.applyConfirmedParams(title, scenarioDetail, actionPositions);
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDelayTimeUpdated(GenericParams title) {
        DiscoveryConfig.applyBubbleParams(title, scenarioDetail, actionPositions);
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDelayTimeResult(DelayTimeResultParams title) {
        DiscoveryConfig.applyDelayTime(scenarioDetail, actionPositions, title, getContext());
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onGenericParamsUpdated(DelayTimeResultParams title) {
        DiscoveryConfig.updateDelayTime(scenarioDetail, actionPositions, title, getContext());
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onSceneCreateBubble(GenericParams title) {
        LOGGER.info("scene create fragment bubble onInputResult");
        DiscoveryConfig.applyCreateBubble(title, scenarioDetail, actionPositions);
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onBubbleResult(GenericParams title) {
        DiscoveryConfig.applyBubbleResult(title, scenarioDetail, actionPositions, getContext());
        buildItems();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void setDialogContext(AppConfig2 dialogHelper, BubbleBean bubbleBean, DialogParams dialogParams) {
        // Stores the dialog helper and params that request 1011, sendBubbleParams and permission
        // result 113 depend on later.
        this.dialogHelper = dialogHelper;
        this.bubbleBean = bubbleBean;
        this.dialogParams = dialogParams;
    }

    @Override
    public void openEventDetail(String fromTag, String id) {
        // Starts the event detail only while attached, because this fragment is the launcher.
        if (isAdded()) {
            EventDetailActivity.start(this, fromTag, id);
        }
    }

    public final boolean isFlowSupported(ScenarioInfo flow) {
        // A flow without global conditions counts as supported; otherwise the condition status
        // resolved with type 17 decides. A false result disables every trigger event of the flow
        // in buildItems.
        List<ScenarioTriggerCondition> conditions = flow.getTrigger().getConditions();
        if (!CollectionUtils.isEmpty(conditions)) {
            return ECAStatusResolver.resolveStatus(17, conditions).isSupport();
        }
        return true;
    }

    /**
     * Rebuilds all rows from scenarioDetail. For each flow, in order, it adds an optional expand
     * row, a condition row, one row per shown trigger event and one row per action with a name
     * bean, each with its own actionPositions entry. It then appends the author row, may start a
     * deploy check for changed enabled states, and passes the list to the host.
     */
    public final void buildItems() {
        // Cleared in place, because the adapter, decorations and touch callback hold these same
        // lists. A missing scenario or flow leaves both empty, with no author row.
        showDataList.clear();
        actionPositions.clear();
        if (scenarioDetail == null || scenarioDetail.getFlow() == null) {
            LOGGER.info("request scenarioRespDtl is null");
            return;
        }
        SceneRepository repository = SceneRepository.instance;
        // Current briefs feed buildActionText for every action below.
        repository.refresh();
        List<ScenarioBrief> mScenarioList = repository.getBriefs();
        // sceneNum is the flow index written into every row and position entry of that flow.
        int sceneNum = 0;
        for (ScenarioInfo mScenarioInfo : scenarioDetail.getFlow()) {
            boolean isHide = false;
            // A non-empty collapse text adds an expand row (type 7) at action position 0 and marks
            // every later row of this flow hidden.
            if (mScenarioInfo.getCollapse() != null && mScenarioInfo.getCollapse().length() != 0) {
                ShowData data = new ShowData(7,
                    new ExpandItem(mScenarioInfo.getCollapse(), false));
                showDataList.add(data);
                actionPositions.add(ActionPostion.builder()
                    .scenarioPosition(sceneNum)
                    .actionPosition(0)
                    .build());
                isHide = true;
            }
            List<ScenarioTriggerCondition> conditions = mScenarioInfo
                .getTrigger()
                .getConditions();
            if (!CollectionUtils.isEmpty(conditions)) {
                // throws when the fragment is no longer attached
                requireContext();
                // The condition row appears only when a name bean exists for the key built from
                // all conditions.
                String key = DiscoveryConfig.buildGlobalConditionKey(conditions);
                NameBean nameBean = AppConfig2.getNameBean(key);
                if (nameBean != null) {
                    for (ScenarioTriggerCondition item : conditions) {
                        DiscoveryConfig.fillConditionBean(nameBean, key, item);
                    }
                    NameBean globalConditionNameBean = DiscoveryConfig.buildGlobalConditionBean(conditions);
                    DiscoveryConfig.mergeBeans(globalConditionNameBean, nameBean);
                    ECAStatus status = ECAStatusResolver.resolveStatus(17, conditions);
                    ConditionItem conditionItem = ConditionItem.builder()
                        .nameDescription(nameBean.getNameDescription())
                        .bubbleBeans(nameBean.getBubbleBeans())
                        .ecaStatus(status)
                        .build();
                    ShowData data = new ShowData(17, conditionItem);
                    DiscoveryConfig.setConditionData(data, conditions);
                    data.setFlowIndex(sceneNum);
                    data.setHide(isHide);
                    data.setEffectiveConditions(conditions);
                    showDataList.add(data);
                    actionPositions.add(ActionPostion.builder()
                        .scenarioPosition(sceneNum)
                        .globalConditionNameBean(globalConditionNameBean)
                        .build());
                    // Device bubbles of visible rows get delete lists. IoT-ability bubbles get
                    // them from the stored key, and inquiry bubbles from the devices in
                    // deviceInfos that match.
                    if (!isHide && data.getConditionItem() != null) {
                        List<BubbleBean> beanList = data.getConditionItem().getBubbleBeans();
                        for (int i = 0; i < beanList.size(); i++) {
                            BubbleBean item = beanList.get(i);
                            if (ResponseLogger.isSelectIoTBubble(item, "ui.huawei.selectIoTAbilities")) {
                                item.setDeleteDeviceInfos(DiscoveryConfig.toDeleteDeviceInfos(
                                    DiscoveryConfig.buildDeviceKey(data, item.getBubbleName())));
                            } else if (AppConfig2.needsInquiry(item)) {
                                ConditionItem conditionItemTemp = data.getConditionItem();
                                List<DeviceInfo> filterDeviceInfoList =
                                    DeviceInquiryHelper.inquireDevices(item, deviceInfos, false);
                                // A match marks the row to fill bubble i. No match records the
                                // failure and shows a purchase guide only when the row has a
                                // promotion.
                                if (filterDeviceInfoList.size() > 0) {
                                    LOGGER.info("inquiry event devices success");
                                    data.setNeedFillDeviceBubble(true);
                                    data.setDeviceBubbleIndex(i);
                                    item.setNeedPurchaseGuide(false);
                                } else {
                                    LOGGER.error("inquiry event devices not success");
                                    DeviceInquiryHelper.recordInquiryFailure(data, inquiryRef);
                                    String dialogTitle = conditionItemTemp.getPromotion();
                                    if (dialogTitle != null && !dialogTitle.isEmpty()) {
                                        item.setNeedPurchaseGuide(true);
                                        LOGGER.debug("event devices purchase guide");
                                    } else {
                                        item.setNeedPurchaseGuide(false);
                                        LOGGER.error("can not inquiry event device and no promotion");
                                    }
                                }
                                data.setFilterDeviceInfoList(filterDeviceInfoList);
                                item.setDeleteDeviceInfos(DiscoveryConfig.buildDeleteDeviceInfos(DiscoveryConfig.buildDeviceKey(data, item.getBubbleName()),
                                    filterDeviceInfoList, getContext()));
                            }
                        }
                    }
                }
            }

            if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
                // Trigger rows are not built for the faJump and fromVoiceBriefing sources.
                if (!"faJump".equals(source) && !"fromVoiceBriefing".equals(source)) {
                    ScenarioTrigger trigger = mScenarioInfo.getTrigger();
                    int eventLen = DiscoveryConfig.countEvents(trigger.getEvents());
                    String eventLogic = DiscoveryConfig.getEventLogicText(trigger.getEventLogic(), getContext());
                    boolean isAlarm = false;
                    // isAlarm notes whether any event is manual; the first trigger row built
                    // afterwards carries the manual icon.
                    for (ScenarioTriggerEvent event : trigger.getEvents()) {
                        if (isManualEvent(event)) {
                            isAlarm = true;
                            break;
                        }
                    }
                    String deviceEventType = CollectionUtils.getDeviceEventType(scenarioDetail, sceneNum);

                    for (int i = 0; i < eventLen; i++) {
                        ScenarioTriggerEvent event = trigger.getEvents().get(i);
                        handleNfcTouchEvent(event);
                        // With more than one event, manual events get no row of their own; a lone
                        // manual event is still shown.
                        boolean hasManualEvent = (eventLen > 1 && isManualEvent(event));

                        if (!hasManualEvent) {
                            List<ScenarioTriggerCondition> listCondition = event.getConditions();
                            ConditionInfo conditionInfo = DiscoveryConfig.buildConditionInfo(listCondition);
                            String eventConditionKey = DiscoveryConfig.buildEventConditionKey(listCondition);
                            SceneEventInfo eventInfo = SceneEventInfo.builder()
                                .eventIndex(i)
                                .eventLen(eventLen)
                                .eventLogic(eventLogic)
                                .eventTitle(event.getTitle())
                                .build();
                            String eventKey = DiscoveryConfig.buildEventText(eventInfo, eventConditionKey, trigger, getContext());
                            NameBean nameBean = AppConfig2.getNameBean(eventKey);
                            if (nameBean != null) {
                                for (BubbleBean item : nameBean.getBubbleBeans()) {
                                    item.setEcaType("event");
                                }

                                DiscoveryConfig.bindEventConditionInfo(conditionInfo, nameBean);
                                DiscoveryConfig.fillEventBean(nameBean, eventKey, event, AppContext.getContext());

                                // The event stays enabled only if both its own status and the
                                // flow's conditions are supported. Example: an enabled event with
                                // an unsupported status is disabled and sets statusChanged. A
                                // disabled event that is now supported is enabled and also sets
                                // deployNeeded.
                                boolean actualEnabled = true;
                                boolean projectEnabled = isFlowSupported(mScenarioInfo);

                                ECAStatus status = ECAStatusResolver.resolveStatus(1,
                                    event, mScenarioInfo);
                                if (!status.isSupport() || !projectEnabled) {
                                    actualEnabled = false;
                                }
                                statusChanged = statusChanged || (event.isEnabled() != actualEnabled);
                                if (!event.isEnabled() && actualEnabled) {
                                    deployNeeded = true;
                                }
                                event.setEnabled(actualEnabled);
                                TriggerItem triggerItem = TriggerItem.builder()
                                    .nameDescription(nameBean.getNameDescription())
                                    .bubbleBeans(nameBean.getBubbleBeans())
                                    .promotion(event.getPromotion())
                                    .ecaStatus(status)
                                    .build();
                                ShowData data = new ShowData(1, triggerItem);
                                data.setDeviceEventType(deviceEventType);

                                // 如果有手动触发，加个icon
                                if (isAlarm) {
                                    data.getTriggerItem().setShowManualIcon(true);
                                    isAlarm = false;
                                }

                                data.setHide(isHide);
                                List<String> capabilities = DiscoveryConfig.getCapabilities(event);
                                data.setCapabilities(capabilities);

                                ActionPostion mPosition = DiscoveryConfig
                                    .buildEventPosition(data, sceneNum, mScenarioInfo, conditionInfo, i);
                                actionPositions.add(mPosition);
                                DiscoveryConfig.attachPosition(data, mScenarioInfo, mPosition);
                                showDataList.add(data);
                                // Hidden rows skip the device lookups; only visible rows get
                                // device lists.
                                if (!isHide) {
                                    int currentPosition = showDataList.size() - 1;
                                    // 查询设备列表
                                    if (data.getTriggerItem() == null) {
                                        continue;
                                    }

                                    List<BubbleBean> triggerBubbleBeans = data.getTriggerItem().getBubbleBeans();
                                    List<DeviceInfo> deviceListInfo = new ArrayList<>();
                                    ShowData item = this.showDataList.get(currentPosition);
                                    for (int j = 0; j < triggerBubbleBeans.size(); j++) {
                                        BubbleBean targetDeviceBubble = triggerBubbleBeans.get(j);
                                        if (ResponseLogger.isSelectIoTBubble(targetDeviceBubble,
                                            "ui.huawei.selectIoTAbilities")) {
                                            targetDeviceBubble.setDeleteDeviceInfos(DiscoveryConfig.toDeleteDeviceInfos(
                                                DiscoveryConfig.buildDeviceKey(item, targetDeviceBubble.getBubbleName())));
                                        } else if (AppConfig2.needsInquiry(targetDeviceBubble)) {
                                            TriggerItem triggerTemp = item.getTriggerItem();

                                            List<DeviceInfo> filterDeviceInfoList = DeviceInquiryHelper.inquireDevices(
                                                targetDeviceBubble, deviceInfos, false);
                                            if (filterDeviceInfoList.size() > 0) {
                                                LOGGER.info("inquiry event devices success");
                                                item.setNeedFillDeviceBubble(true);
                                                item.setDeviceBubbleIndex(j);
                                                targetDeviceBubble.setNeedPurchaseGuide(false);
                                            } else {
                                                LOGGER.error("inquiry event devices not success");
                                                DeviceInquiryHelper.recordInquiryFailure(item, inquiryRef);
                                                String dialogTitle = triggerTemp.getPromotion();
                                                if (dialogTitle != null && !dialogTitle.isEmpty()) {
                                                    targetDeviceBubble.setNeedPurchaseGuide(true);
                                                    LOGGER.debug("event devices purchase guide");
                                                } else {
                                                    targetDeviceBubble.setNeedPurchaseGuide(false);
                                                    LOGGER.error("can not inquiry event device and no promotion");
                                                }
                                            }
                                            deviceListInfo.addAll(filterDeviceInfoList);
                                            // The delete-list key is rebuilt from the condition
                                            // JSON when one exists for this bubble; otherwise the
                                            // row key is kept.
                                            String keyAddOn = DiscoveryConfig.buildDeviceKey(
                                                item, targetDeviceBubble.getBubbleName());
                                            JsonObject deviceJsonObject = DiscoveryConfig.buildDeviceJson(
                                                listCondition, targetDeviceBubble);
                                            keyAddOn = deviceJsonObject != null
                                                ? DiscoveryConfig.buildDeviceKeyFromJson(deviceJsonObject) : keyAddOn;

                                            targetDeviceBubble.setDeleteDeviceInfos(DiscoveryConfig
                                                .buildDeleteDeviceInfos(keyAddOn, filterDeviceInfoList, getContext()));
                                        }
                                    }
                                    // The matching devices of all the row's bubbles are stored
                                    // together on the row.
                                    item.setFilterDeviceInfoList(deviceListInfo);
                                }
                            }
                        }
                    }
                }
            }
            // actionNum counts every action in the flow, shown or not, so actionPosition equals
            // the action's index in getActions(). Example: for actions [A, B, C] where A has no
            // name bean, B gets 1 and C gets 2.
            int actionCount = DiscoveryConfig.countActions(mScenarioInfo.getActions());
            int actionNum = 0;
            for (ScenarioAction action : mScenarioInfo.getActions()) {
                NameBean isChangeNb;
                ConditionInfo conditionInfo = null;
                List<ScenarioTriggerCondition> listCondition = action.getConditions();
                String actionKey;
                // An action without conditions uses its own text as key. With conditions, the key
                // combines index, count, event logic and condition key, and the condition info is
                // bound to the bean.
                if (CollectionUtils.isEmpty(listCondition)) {
                    actionKey = DiscoveryConfig.buildActionText(action, mScenarioList, getContext());
                    isChangeNb = AppConfig2.buildNameBean(actionKey, action.getDialogTitle());
                } else {
                    String eventLogic = DiscoveryConfig.getEventLogicText(mScenarioInfo.getTrigger().getEventLogic(), getContext());
                    actionKey = DiscoveryConfig.buildActionText(action, mScenarioList, getContext());
                    conditionInfo = DiscoveryConfig.buildConditionInfo(listCondition);
                    String actionConditionKey = DiscoveryConfig.buildActionConditionKey(listCondition);
                    SceneEventInfo sceneEventInfo = SceneEventInfo.builder()
                        .eventIndex(mScenarioInfo.getActions().indexOf(action))
                        .eventLen(actionCount)
                        .eventLogic(eventLogic)
                        .eventTitle(actionKey)
                        .build();
                    String eventKey = DiscoveryConfig.buildEventKey(sceneEventInfo, actionConditionKey);

                    isChangeNb = AppConfig2.buildNameBean(eventKey, action.getDialogTitle());
                    if (isChangeNb != null) {
                        DiscoveryConfig.bindConditionInfo(conditionInfo, isChangeNb);
                    }
                }

                // No name bean means no row, but the counter still advances.
                if (isChangeNb == null) {
                    actionNum++;
                } else {
                    for (BubbleBean item : isChangeNb.getBubbleBeans()) {
                        item.setEcaType("action");
                    }
                    DiscoveryConfig.fillActionBean(isChangeNb, actionKey, action, AppContext.getContext());

                    ECAStatus ecaStatus = ECAStatusResolver.resolveStatus(2, action, mScenarioInfo);
                    // A disabled action that is now supported asks for a deploy. An enabled action
                    // is switched off when unsupported, which sets statusChanged. A disabled
                    // action is never switched on here.
                    if (!action.isEnabled() && ecaStatus.isSupport()) {
                        deployNeeded = true;
                    }
                    if (action.isEnabled()) {
                        statusChanged = statusChanged || !ecaStatus.isSupport();
                        action.setEnabled(ecaStatus.isSupport());
                    }

                    ActionItem actionItem = ActionItem.builder()
                        .actionId(action.getActionId())
                        .nameDescription(isChangeNb.getNameDescription())
                        .bubbleBeans(isChangeNb.getBubbleBeans())
                        .isChecked(action.isEnabled())
                        .isChanged(false)
                        .promotion(action.getPromotion())
                        .ecaStatus(ecaStatus)
                        .build();
                    ShowData data = new ShowData(2, actionItem);
                    data.setFlowIndex(sceneNum);

                    DiscoveryConfig.bindActionData(data, action);

                    ActionDetailFiller.fillActionDetail(data, action);

                    data.getActionItem().setEnableChange(true);
                    data.getActionItem().setConditions(listCondition);
                    data.setHide(isHide);
                    data.setAction(action);
                    data.setHint(action.getHint());
                    List<String> capabilities = DiscoveryConfig.getCapabilities(action);
                    data.setCapabilities(capabilities);
                    showDataList.add(data);
                    // Actions without conditions get a plain position, and actions with conditions
                    // a position built with their condition info; both use actionNum and then
                    // advance it.
                    if (CollectionUtils.isEmpty(listCondition)) {
                        actionPositions.add(ActionPostion.builder()
                            .scenarioPosition(sceneNum)
                            .actionPosition(actionNum++)
                            .build());
                    } else {
                        ActionPostion mPosition = DiscoveryConfig
                            .buildActionPosition(data, sceneNum, mScenarioInfo, conditionInfo, actionNum++);
                        actionPositions.add(mPosition);
                    }

                    if (!isHide) {
                        int currentPosition = showDataList.size() - 1;
                        if (data.getActionItem() != null) {
                            List<BubbleBean> listBean = data.getActionItem().getBubbleBeans();
                            for (int j = 0; j < listBean.size(); j++) {
                                BubbleBean targetDeviceBubble = listBean.get(j);
                                // A purchase bubble always records an inquiry failure. When
                                // purchase is not available, a guide is shown, and on discover
                                // pages the action is unchecked and disabled in the flow.
                                if (AppConfig2.isPurchaseBubble(targetDeviceBubble)) {
                                    DeviceInquiryHelper.recordInquiryFailure(data, inquiryRef);
                                    if (!PurchaseSupport.isPurchaseAvailable()) {
                                        targetDeviceBubble.setNeedPurchaseGuide(true);
                                        if (sceneAuthorType != null) {
                                            // currentPosition also indexes actionPositions,
                                            // because both lists grew together for this row.
                                            int idx = actionPositions.get(currentPosition).getScenarioPosition();
                                            int idx2 = actionPositions.get(currentPosition).getActionPosition();
                                            data.getActionItem().setChecked(false);
                                            scenarioDetail.getFlow().get(idx).getActions().get(idx2).setEnabled(false);
                                        }
                                    }
                                } else {
                                    ShowData item = this.showDataList.get(currentPosition);
                                    if (ResponseLogger.isSelectIoTBubble(targetDeviceBubble,
                                        "ui.huawei.selectIoTAbilities")) {
                                        targetDeviceBubble.setDeleteDeviceInfos(DiscoveryConfig.toDeleteDeviceInfos(
                                            targetDeviceBubble.isConditionFlag() ? DiscoveryConfig.buildDeviceKey(item,
                                                targetDeviceBubble.getConditionIndex())
                                                : DiscoveryConfig.buildDeviceKey(item)));
                                    } else if (AppConfig2.needsInquiry(targetDeviceBubble)) {
                                        ActionItem actionItemTemp = item.getActionItem();

                                        boolean isActionFromAuthor = false;

                                        List<DeviceInfo> filterDeviceInfoList = DeviceInquiryHelper.inquireDevices(
                                            targetDeviceBubble, deviceInfos, true);
                                        // No matching devices. On discover pages the action is
                                        // unchecked and disabled in the flow. With a promotion the
                                        // bubble offers purchase; without one, a discover-page
                                        // action is also greyed, sunk and hidden.
                                        if (filterDeviceInfoList.size() == 0) {
                                            LOGGER.error("inquiry action devices not success");

                                            String dialogTitle = actionItemTemp.getPromotion();
                                            DeviceInquiryHelper.recordInquiryFailure(item, inquiryRef);
                                            if (sceneAuthorType != null) {
                                                isActionFromAuthor = true;
                                                actionItemTemp.setChecked(false);
                                                int idx = actionPositions.get(currentPosition).getScenarioPosition();
                                                int idx2 = actionPositions.get(currentPosition).getActionPosition();
                                                scenarioDetail.getFlow().get(idx).getActions().get(idx2).setEnabled(false);
                                            }
                                            if (dialogTitle != null && !dialogTitle.isEmpty()) {
                                                targetDeviceBubble.setNeedPurchaseGuide(true);
                                            } else {
                                                targetDeviceBubble.setNeedPurchaseGuide(false);
                                                if (isActionFromAuthor) {
                                                    actionItemTemp.setGrayAndSink(true);
                                                    item.setHide(true);
                                                }
                                            }
                                        } else {
                                            LOGGER.info("inquiry action devices success");
                                            item.setNeedFillDeviceBubble(true);
                                            item.setDeviceBubbleIndex(j);
                                            targetDeviceBubble.setNeedPurchaseGuide(false);
                                        }
                                        // Condition bubbles keep their device list apart from the
                                        // devices of the action itself.
                                        if (targetDeviceBubble.isConditionFlag()) {
                                            data.setActionConditionFilterDeviceInfoList(filterDeviceInfoList);
                                        } else {
                                            data.setFilterDeviceInfoList(filterDeviceInfoList);
                                        }
                                        String tempKey = targetDeviceBubble.isConditionFlag()
                                            ? DiscoveryConfig.buildDeviceKey(item, targetDeviceBubble.getConditionIndex())
                                            : DiscoveryConfig.buildDeviceKey(item);
                                        targetDeviceBubble.setDeleteDeviceInfos(DiscoveryConfig
                                            .buildDeleteDeviceInfos(tempKey, filterDeviceInfoList, getContext()));
                                    }
                                }
                            }
                        }
                    }

                    DiscoveryConfig.refreshActionData(data, action);
                }
            }
            sceneNum++;
        }

        // On discover pages the actions are synced into the rows, and code 1 is posted, before the
        // sync for the page type.
        if (sceneAuthorType != null) {
            ActionDataUpdater.syncActions(scenarioDetail, showDataList, actionPositions);
            ActionDataUpdater.syncActionsAndNotify(scenarioDetail, showDataList, actionPositions, handler);
            handler.sendEmptyMessage(1);
        }

        ActionDataUpdater.syncActionsForType(scenarioDetail, showDataList, actionPositions, handler, sceneAuthorType);

        // The author row is skipped for voice briefing. Discover pages load it only for
        // authorItem. The user's own cards load it for share type 1 or cards with a template id,
        // and otherwise show the signed-in user or an empty author.
        if (!"fromVoiceBriefing".equals(source)) {
            if (sceneAuthorType != null) {
                if (sceneAuthorType.equals("authorItem")) {
                    loadAuthorInfo();
                }
            } else {
                if (shareType == 1 || (scenarioDetail.getScenarioCard() != null && scenarioDetail.getScenarioCard()
                    .getTemplateId() != null)) {
                    loadAuthorInfo();
                } else {
                    AuthorItem data;
                    // tryAccountLoggedIn decides whether the user's name and avatar from shared
                    // data are shown.
                    if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
                        String avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
                        data = AuthorItem.builder().authorName(
                                (String) HiScenario.INSTANCE.getSharedData().get("UserName"))
                            .title(getString(R.string.hiscenario_empty))
                            .authorLogo(avatarPath)
                            .build();
                    } else {
                        data = AuthorItem.builder().authorName(getString(R.string.hiscenario_empty))
                            .title(getString(R.string.hiscenario_empty))
                            .build();
                    }
                    showDataList.add(new ShowData(3, data));
                    if (touchCallback != null) {
                        touchCallback.showList = showDataList;
                        touchCallback.detail = scenarioDetail;
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        }
        // Redraw once every row exists; repeated code 1 posts only cause repeated full refreshes.
        handler.sendEmptyMessage(1);

        // A missing preference reads as true, which makes the deploy check run.
        boolean stopAlert = new PLSharedPreferences(AppContext.getContext(), "no_deploy_tip")
            .getBoolean("no_deploy_tip", true);
        // Only the mine-page card source acts on enabled-state changes: with the tip enabled it
        // asks through checkDeploy, otherwise it saves at once and clears both flags. Every other
        // case clears both flags.
        if (statusChanged && "cardInMinePage".equals(source)) {
            if (stopAlert) {
                ECAStatusResolver.checkDeploy(getContext(), scenarioDetail.getScenarioCard().getScenarioCardId(),
                        new DeployConfirmCallback(this), deployNeeded);
            } else {
                saveScenario();
                statusChanged = false;
                deployNeeded = false;
            }
        } else {
            statusChanged = false;
            deployNeeded = false;
        }
        // A DetailHost receives the same list reference twice: first stored, then notified.
        if (getActivity() instanceof DetailHost) {
            FragmentActivity activity = getActivity();
            FindBugs.cast(activity);
            DetailHost host = (DetailHost) activity;
            host.setHostData(showDataList);
            host.notifyHostData(showDataList);
        }
    }

    /**
     * Appends an author row built from the cached "<author>_authorInfo" JSON, or the default row,
     * then fetches fresh author info. A successful response replaces the last row and updates the
     * cache. The two branches differ only in the ugc query argument.
     */
    public final void loadAuthorInfo() {
        // 这里筛选本地记录
        String sceneAuthorInfoJsonString = dataStore.getString(scenarioDetail.getScenarioCard().getAuthor() + "_authorInfo");
        ShowData data;
        if (!TextUtils.isEmpty(sceneAuthorInfoJsonString)) {
            SceneAuthorInfo sceneAuthorInfo;
            try {
                sceneAuthorInfo = GsonUtils.fromJson(sceneAuthorInfoJsonString, SceneAuthorInfo.class);
            } catch (JsonParseException2 e) {
                LOGGER.error("parse sceneAuthorInfoJsonString failed");
                sceneAuthorInfo = null;
            }
            if (sceneAuthorInfo != null) {
                data = new ShowData(3, AuthorItem.builder()
                    .tag(sceneAuthorInfo.getTag())
                    .authorName(sceneAuthorInfo.getAuthorName())
                    .title(sceneAuthorInfo.getTitle())
                    .build());
            } else {
                data = createDefaultAuthorItem();
            }
        } else {
            data = createDefaultAuthorItem();
        }
        showDataList.add(data);
        if (touchCallback != null) {
            touchCallback.showList = showDataList;
            touchCallback.detail = scenarioDetail;
        }
        if ("fromUgc".equals(source)) {
            NetworkService.proxy().queryAuthorById(scenarioDetail.getScenarioCard().getAuthor(),
                "ugc").enqueue(new ResultCallback<SceneAuthorInfo>() {
                @Override
                public void onResponse(Response<SceneAuthorInfo> resp) {
                    // Returns once onDestroy has nulled either field.
                    if (dataStore == null || scenarioDetail == null) {
                        return;
                    }
                    if (resp.isOK()) {
                        LOGGER.info("Successfully get sceneAuthorInfo");
                        SceneAuthorInfo sceneAuthorInfo = resp.getBody();
                        ShowData data = new ShowData(3,
                            AuthorItem.builder()
                                .tag(sceneAuthorInfo.getTag())
                                .authorName(sceneAuthorInfo.getAuthorName())
                                .authorLogo(resolveAuthorLogo(sceneAuthorInfo, "fromUgc".equals(source)))
                                .title(sceneAuthorInfo.getTitle())
                                .build());
                        dataStore.putString(scenarioDetail.getScenarioCard().getAuthor() + "_authorInfo",
                            GsonUtils.toJson(sceneAuthorInfo));
                        // Replaces the last row, where the author row was appended, then redraws.
                        showDataList.set(showDataList.size() - 1, data);
                        handler.sendEmptyMessage(1);
                    } else {
                        ResponseLogger.logResponseError(resp, LOGGER, "getAuthorInfo failed, responseCode = {}");
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LOGGER.error("Failed to get sceneAuthorInfo.");
                }
            });
        } else {
            NetworkService.proxy().queryAuthorById(scenarioDetail.getScenarioCard().getAuthor(),
                null).enqueue(new ResultCallback<SceneAuthorInfo>() {
                @Override
                public void onResponse(Response<SceneAuthorInfo> resp) {
                    // Returns once onDestroy has nulled either field.
                    if (dataStore == null || scenarioDetail == null) {
                        return;
                    }
                    if (resp.isOK()) {
                        LOGGER.info("Successfully get sceneAuthorInfo");
                        SceneAuthorInfo sceneAuthorInfo = resp.getBody();
                        ShowData data = new ShowData(3,
                            AuthorItem.builder()
                                .tag(sceneAuthorInfo.getTag())
                                .authorName(sceneAuthorInfo.getAuthorName())
                                .authorLogo(resolveAuthorLogo(sceneAuthorInfo, "fromUgc".equals(source)))
                                .title(sceneAuthorInfo.getTitle())
                                .build());
                        dataStore.putString(scenarioDetail.getScenarioCard().getAuthor() + "_authorInfo",
                            GsonUtils.toJson(sceneAuthorInfo));
                        // Replaces the last row, where the author row was appended, then redraws.
                        showDataList.set(showDataList.size() - 1, data);
                        handler.sendEmptyMessage(1);
                    } else {
                        ResponseLogger.logResponseError(resp, LOGGER, "getAuthorInfo failed, responseCode = {}");
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LOGGER.error("Failed to get sceneAuthorInfo.");
                }
            });
        }
    }

    public String resolveAuthorLogo(SceneAuthorInfo sceneAuthorInfo, boolean isFromCloudPub) {
        // UGC authors get the default person image; other authors get their own logo.
        if (isFromCloudPub) {
            return getString(R.drawable.hiscenario_default_person_image);
        } else {
            return sceneAuthorInfo.getAuthorLogo();
        }
    }

    /**
     * These static setters return the value they store, so they can be used inside expressions.
     */
    public static boolean setSaveEnabled(DetailShowFragment fragment, boolean enabled) {
        fragment.saveEnabled = enabled;
        return enabled;
    }

    public static boolean setStatusChanged(DetailShowFragment fragment, boolean changed) {
        fragment.statusChanged = changed;
        return changed;
    }

    public static boolean setDeployNeeded(DetailShowFragment fragment, boolean needed) {
        fragment.deployNeeded = needed;
        return needed;
    }

    public static ActionTouchCallback getTouchCallback(DetailShowFragment fragment) {
        return fragment.touchCallback;
    }

    public static FinishListener getFinishListener(DetailShowFragment fragment) {
        return fragment.finishListener;
    }

    public static void applyBackfillParams(DetailShowFragment fragment, Message msg) {
        fragment.applyBackfillParams(msg);
    }

    /**
     * Look hands the brief to a ScenarioCallback host, then finishes the activity.
     */
    private void onLookClicked(ScenarioBrief scenarioBrief, DialogInterface dialog, int to) {
        dialog.dismiss();
        if (getActivity() instanceof ScenarioCallback) {
            FragmentActivity activity = getActivity();
            FindBugs.cast(activity);
            ((ScenarioCallback) activity).onBriefAdded(scenarioBrief);
        }
        requireActivity().finish();
    }

    /**
     * Runs after a successful add. faJump deploys and runs the new scenario, records it, shows a
     * toast, notifies the host and finishes. Other sources show a look/add dialog that closes by
     * itself.
     */
    public final void handleBriefAdd(String message) {
        MineFragment.reloadInstance();

        ScenarioBrief scenarioBrief;
        try {
            scenarioBrief = GsonUtils.fromJson(message, ScenarioBrief.class);
        } catch (JsonParseException2 exception) {
            throw new IllegalStateException();
        }

        if ("faJump".equals(source)) {
            // Legacy card versions use the deploy that takes only the id; newer ones pass
            // getVaIdAndVersions and getManualVaId and run as a manual execution.
            if (ApiClient.isLegacyVersion(scenarioBrief.getCardVersion())) {
                FGCUtils.INSTANCE.deployAndExecuteScenario(scenarioBrief.getScenarioCardId());
            } else {
                FGCUtils.INSTANCE.deployAndExecuteScenario(
                    scenarioBrief.getScenarioCardId(), scenarioBrief.getVaIdAndVersions(),
                    scenarioBrief.getManualVaId(), ExecType.MANUAL);
            }

            CardStatusRecorder.recordStatus(scenarioBrief.getScenarioCardId());

            Context context = AppContext.getContext();
            String addScene = context.getString(R.string.hiscenario_add_scene);
            ToastHelper.showToast(addScene);

            if (requireActivity() instanceof ScenarioCallback) {
                FragmentActivity activity = getActivity();
                FindBugs.cast(activity);
                ((ScenarioCallback) activity).onBriefAdded(scenarioBrief);
            }
            requireActivity().finish();
        } else {
            ConfirmDialog.ConfirmDialogBuilder builder =
                new ConfirmDialog.ConfirmDialogBuilder(getContext());
            builder.lookText = getString(R.string.hiscenario_add_scene_look);
            builder.lookListener = (dia, i) -> onLookClicked(scenarioBrief, dia, i);
            builder.addText = getString(R.string.hiscenario_add_scene);
            // The add button's listener does nothing.
            builder.addListener = (dialogInterface, t) -> {
            };
            dialog = builder.build();
            dialog.show();
            // The dialog is dismissed after 3000 ms unless the fragment has lost its context by
            // then.
            new Handler().postDelayed(this::dismissDialog, 3000L);
        }
    }

    /**
     * Static entry that sends the request directly, skipping createScenario's privacy gate and
     * music check.
     */
    public static void callCreateScenario(DetailShowFragment dContext) {
        dContext.createScenarioRequest();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public String getSceneAuthorType() {
        return sceneAuthorType;
    }

    /**
     * On discover pages this is the card id that onCreateView stored as templateId.
     */
    public String getTemplateId2() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getNameId() {
        return nameId;
    }
}
