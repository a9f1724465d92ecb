/*
 * A scene detail page. It shows a scene in a list, collects edits from bubble editors, child
 * dialogs, started activities and permission prompts, and reacts to save, add and try-run
 * outcomes. Each edit is written by a helper into the ScenarioDetail and into DetailLogic's
 * showDataList and showDataListCopy, then refreshData rebuilds the rows and message 1 redraws
 * them. Background work reports back as Message codes to DetailHandler, which shows toasts and
 * dialogs and updates the host activity through the callback interfaces it implements.
 * onCreateViewImpl must run before any callback, because it creates safeHandler and detailLogic. A
 * static queue holds scene briefs until the mine page takes them.
 */
package com.huawei.hiscenario.detail;

import com.huawei.hiscenario.DiscoveryBiHelper;
import com.huawei.hiscenario.DetailLogic;
import com.huawei.hiscenario.DetailPresenter;
import com.huawei.hiscenario.TryExecuteCallback;
import com.huawei.hiscenario.DetailBackCallback;
import com.huawei.hiscenario.SaveSuccessCallback;
import com.huawei.hiscenario.SceneUpdateCallback;
import com.huawei.hiscenario.DetailHostCallback;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.BottomActionDialog;
import com.huawei.hiscenario.DelayTimeResultListener;
import com.huawei.hiscenario.EcaDetectionView;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.base.fragment.BaseFragment;
import com.huawei.hiscenario.bean.scene.DiscoveryTryMsg;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonProcessingDialog;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.CustomTextBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.SortBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.basecapability.selectapp.AppDialog;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.HwLocalMusicBean;
import com.huawei.hiscenario.create.bean.ItemClickBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.helper.ContactHelper;
import com.huawei.hiscenario.create.helper.DeviceBackfillHelper;
import com.huawei.hiscenario.create.helper.SceneDataBackfillHelper;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.detail.adapter.DetailAdapter;
import com.huawei.wisescenario.fragment.detail.events.EventDetailActivity;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.service.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ReliabilityEnhanceHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.TryExecuteUtils;
import com.huawei.hiscenario.util.bubble.BubblePopupWindow;
import com.huawei.hiscenario.util.bubble.BubbleShadowPolicy;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the result interfaces of the bubble, delay, custom text and sort editors, so those
 * editors can hand their GenericParams or DelayTimeResultParams straight back to this fragment.
 */
public class DetailShowFragment extends BaseFragment implements ResultCallback2, BubbleUtil.BubbleRefreshCallback,
    DelayTimeResultListener, CustomTextBottomSheetDialogFragment.ParamsConfirmListener,
    SortBottomSheetDialogFragment.SortSelectionListener {
    /**
     * Set by showBackDialog. Called with onFinish after a successful update (message 203) and
     * after a discard. Cleared in onDestroy.
     */
    public DetailBackCallback finishCallback;
    /**
     * Created in onCreateViewImpl. Owns the adapter, presenter, show lists and the ScenarioDetail
     * that most methods here read. onDestroy nulls many of its fields but keeps the object.
     */
    public DetailLogic detailLogic;
    /**
     * A DetailHandler built in onCreateViewImpl and given to DetailLogic and to the helpers, so
     * their async results come back to DetailHandler.handleMessageSafely as what codes.
     */
    public SafeHandlerEx safeHandler;
    /**
     * Brief of a newly added scene, stored by handleScenarioBrief on the non-faJump path.
     * showAddSceneDialog does nothing while this is null, and its positive button opens this brief
     * in the host.
     */
    public ScenarioBrief pendingBrief;


    /**
     * Set in onResult when a result carries an upload file with a non-empty resource id. Cleared
     * by upload status 10 or 12. While true, handleScenarioBrief skips the add dialog and a
     * successful update shows no save toast.
     */
    public boolean uploadPending;
    /**
     * The action view inside rootView. setProcessing toggles its clickable state to block taps
     * while work runs.
     */
    public View fragmentView;

    /**
     * Only used in onCreateViewImpl, to pad the list on a normal screen.
     */
    public AutoScreenColumn screenColumn;
    /**
     * The host activity, captured in onAttach when it implements OnAuthorSelectedListener, and
     * passed to DetailLogic when the view is built.
     */
    public OnAuthorSelectedListener authorListener;
    /**
     * Copied into detailLogic.dialogStateListener during onCreateViewImpl. A value set after that
     * point does not reach DetailLogic.
     */
    public DialogFragmentStateListener stateListener;

    /**
     * Set in onCreate. onResumeImpl subtracts it from the current time to report how long the page
     * took to open.
     */
    public long createTime;
    /**
     * Makes the open delay report happen once per instance, on the first resume only.
     */
    public boolean openReported;
    /**
     * The last dialog built by showAddSceneDialog, kept so that onDestroy can dismiss it.
     */
    public BottomActionDialog dialog = null;
    /**
     * A progress dialog for modifying a scene, shown and hidden by ReliabilityEnhanceHelper
     * through messages 101 to 103.
     */
    public CommonProcessingDialog modifyingDialog;
    /**
     * A progress dialog for adding a scene, driven by messages 104 to 106 in the same way as
     * modifyingDialog.
     */
    public CommonProcessingDialog creatingDialog;
    /**
     * The inflated page root. The try-execute helpers look up their buttons and toasts under it.
     */
    public View rootView;

    /**
     * Bubble state handed over by refreshBubbleView.
     */
    public BubbleUtil bubbleUtil;
    /**
     * Stays null until refreshBubbleView runs. The 1011 activity result and the permission result
     * both read this field and dialogParams, so they depend on a bubble having been tapped first.
     */
    public BubbleBean bubbleBean;
    public DialogParams dialogParams;

    /**
     * Every subscription uses this fragment as owner. It is called once, at the end of
     * onCreateViewImpl, because the handlers use detailLogic, safeHandler and rootView.
     */
    public final void registerLifeCycleEvents() {
        // handle logic when SCENE_CHANGED
        LifeCycleBus.getInstance().subscribe(this, "SCENE_CHANGED", this::onSceneChanged);
        // The published object is cast to an Integer result code. The status is shown 2000 ms
        // later by a Handler bound to the subscribing thread's looper, then routed through
        // showUploadStatus.
        LifeCycleBus.getInstance().subscribe(this, "scenario_detail_up_record_result", (obj) -> {
            int resultCode = (Integer) FindBugs.cast(obj);
            int delay2Seconds = 2000;
            new Handler().postDelayed(() -> {
                showUploadStatus(resultCode);
            }, delay2Seconds);
        });
        // handle bubble color change when bubble_color_change
        LifeCycleBus.getInstance().subscribe(this, "bubble_color_change", (obj) -> {
            // Goes through this class's notifyDataSetChanged, so the providers get a fresh upload
            // bundle before the rows are redrawn.
            this.notifyDataSetChanged();
        });
        // handle logic when TRY_EXECUTE_DISCOVERY
        LifeCycleBus.getInstance().subscribe(this, "TRY_EXECUTE_DISCOVERY", (obj) -> { TryExecuteUtils.handleDiscoveryTryMsg((DiscoveryTryMsg) obj, safeHandler, rootView); });

        // Clicks reported by the adapter rows arrive here as ItemClickBean objects and are routed
        // by their click tag in onItemClick.
        LifeCycleBus.getInstance().subscribe(this, "DETAIL_CLICK_FOR_ITEM_VIEW", this::onItemClick);
    }

    /**
     * Turns message codes from DetailLogic, the helpers and this fragment into UI work. It holds
     * the fragment weakly, so a queued message does not keep a destroyed page alive.
     */
    public class DetailHandler extends SafeHandlerEx {
        public final WeakReference<DetailShowFragment> fragmentRef;

        public DetailHandler(DetailShowFragment fragment) {
            super(fragment);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            // A cleared reference means the fragment is gone, so the message is dropped.
            DetailShowFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            DetailLogic detailLogic = fragment.detailLogic;
            // onDestroy nulls the adapter, so from then on every code is ignored here, including
            // codes that never touch the adapter.
            if (detailLogic.adapter == null) {
                return;
            }
            // Each code has a source. 1 and 7 come from this class's edit callbacks, 2/3 are add
            // results, 202/203 are update results, 101 to 106 are progress-dialog results, and
            // 6007 to 6010 are try-run results.
            switch (msg.what) {
                case 1:
                    // A full redraw, sent by every edit callback after refreshData.
                    detailLogic.adapter.notifyDataSetChanged();
                    break;
                // Add succeeded, and msg.obj holds a ScenarioBrief as JSON. The flag is reset
                // before the isAdded check, so another add is allowed even if the page has
                // detached.
                case 2: {
                    detailLogic.canShowAddSceneDialog = true;
                    if (!fragment.isAdded()) {
                        return;
                    }
                    String scenarioBriefStr = (String) msg.obj;
                    // For a page opened from a card share deep link, the new scene is opened in
                    // the host and this activity finishes. An empty or unparseable brief is only
                    // logged, and the page stays open.
                    if ("fromCardShareDeepLink".equals(detailLogic.jumpFrom)) {
                        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                        if (TextUtils.isEmpty(scenarioBriefStr)) {
                            FastLogger.error("scenarioBriefStr is empty");
                        } else {
                            ScenarioBrief scenarioBrief = null;
                            try {
                                scenarioBrief = GsonUtils.fromJson(scenarioBriefStr, ScenarioBrief.class);
                            } catch (GsonUtilException exception) {
                                FastLogger.error("parse scenarioBriefStr failed");
                            }
                            if (scenarioBrief == null) {
                                FastLogger.error("scene data from cloud is error");
                            } else {
                                if (fragment.requireActivity() instanceof DetailHostCallback) {
                                    DetailHostCallback fragmentCallback =
                                        (DetailHostCallback) FindBugs.cast(fragment.getActivity());
                                    fragmentCallback.openScenario(scenarioBrief);
                                }
                                // The activity finishes even when the host is not a
                                // DetailHostCallback, as long as the brief parsed.
                                fragment.requireActivity().finish();
                            }
                        }
                    } else {
                        // All other entry points go through handleScenarioBrief, which either
                        // deploys and runs the scene or offers the add dialog.
                        DetailShowFragment.handleScenarioBrief(fragment, scenarioBriefStr);
                    }
                    // Runs on both paths. It parses msg.obj again and throws IllegalStateException
                    // if that fails, then tells the host the new card id.
                    updateHostAfterAdd(msg, fragment);
                    break;
                }
                case 3: {
                    // arg1 carries the error code.
                    int errorCode = msg.arg1;
                    // Code 3008 opens the detection dialog with type 3 and breaks out before
                    // canShowAddSceneDialog is reset. onDetectionSave and onDetectionEdit set that
                    // flag later.
                    if (errorCode == 3008) {
                        fragment.showDetectionDialog(3);
                        break;
                    }
                    FastLogger.error("addSceneFailTips errorCode = {}", errorCode);
                    if (fragment.isAdded()) {
                        // Starts with the generic add-failure text and lets the switch replace it.
                        // For example, code 3006 shows the duplicate-name text, and 2002 or 2003
                        // format msg.obj into the repeated-voice-command text.
                        String failMessage = fragment.getString(R.string.hiscenario_add_scene_fail);
                        switch (errorCode) {
                            case 3007:
                                failMessage = fragment.getString(R.string.hiscenario_title_ugly);
                                break;
                            case 3006:
                                failMessage = fragment.getString(R.string.hiscenario_duplicate_scenario_name_va);
                                break;
                            case 3009:
                                failMessage = fragment.getString(R.string.hiscenario_title_invalid);
                                break;
                            case 2002:
                            case 2003:
                                failMessage = fragment.getString(R.string.hiscenario_voice_command_repeat, msg.obj);
                                break;
                            case 2006:
                                failMessage = fragment.getString(R.string.hiscenario_title_contains_voice_command);
                                break;
                            case 3001:
                                failMessage = fragment.getString(R.string.hiscenario_create_scene_limit);
                                break;
                            case 4001:
                            case 4002:
                                failMessage = fragment.getString(R.string.hiscenario_aihome_template_duplicate);
                                break;
                            case 4003:
                            case 4004:
                                failMessage = fragment.getString(R.string.hiscenario_aihome_plugins_install_fail);
                                break;
                            case 4006:
                                failMessage = fragment.getString(R.string.hiscenario_create_central_device_offline);
                                break;
                            case 90413:
                                // Three strings are joined with no separator.
                                failMessage = fragment.getString(R.string.hiscenario_create_event_count_limit_va)
                                    + fragment.getString(R.string.hiscenario_scene_event_logic_any)
                                    + fragment.getString(R.string.hiscenario_create_action_count_limit_va);
                                break;
                            case 91017:
                                failMessage = fragment.getString(R.string.hiscenario_create_action_count_limit_va);
                                break;
                            case 90128:
                                failMessage = fragment.getString(R.string.hiscenario_create_event_count_limit);
                                break;
                            case 91022:
                                failMessage = fragment.getString(R.string.hiscenario_create_time_error);
                                break;
                            case 90137:
                                failMessage = fragment.getString(R.string.hiscenario_cyclic_nesting_tip_va);
                                break;
                            case 90132:
                                failMessage = fragment.getString(R.string.hiscenario_current_version_not_support_share);
                                break;
                            // An unknown code keeps the generic text and logs the miss.
                            default:
                                FastLogger.error("tips not hit any target");
                                break;
                        }
                        ToastHelper.showToast(failMessage);
                    }
                    // Any handled failure re-allows the add dialog, whether or not a toast was
                    // shown.
                    DetailLogic detailController = fragment.detailLogic;
                    if (detailController == null) {
                        FastLogger.error("setCanShowAddSceneDialog exception: detailLogic is null");
                    } else {
                        detailController.canShowAddSceneDialog = true;
                    }
                    break;
                }
                // An update failed. 3008 opens the detection dialog with type 202; any other code
                // goes to showUpdateFailToast.
                case 202:
                    if (msg.arg1 == 3008) {
                        fragment.showDetectionDialog(202);
                    } else {
                        showUpdateFailToast(msg, fragment);
                    }
                    break;
                // An update succeeded. The bus resets the save button and refreshes the mine page
                // before the response is parsed, and the changed flag is cleared.
                case 203: {
                    LifeCycleBus.getInstance().publish("SCENE_SAVE_BUTTON_RESET", 1026);
                    LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1004);
                    fragment.detailLogic.isDataChanged = false;
                    String resultJson = (String) msg.obj;
                    ScenarioUpdateResp scenarioResponse;
                    try {
                        // msg.obj is a ScenarioUpdateResp as JSON. Its scenario replaces the one
                        // held by detailLogic before the host is told of the update.
                        scenarioResponse = GsonUtils.fromJson(resultJson, ScenarioUpdateResp.class);
                        detailLogic.scenarioDetail = scenarioResponse.getScenario();
                        Fragment ownerFragment = detailLogic.fragment;
                        if (ownerFragment != null) {
                            FragmentActivity activity = ownerFragment.getActivity();
                            if (activity != null && activity instanceof SceneUpdateCallback) {
                                SceneUpdateCallback host = (SceneUpdateCallback)
                                    activity;
                                host.onSceneUpdated();
                            }
                        }
                        // The saved detail is serialized again as the new originalDetailJson, the
                        // same baseline that message 8 rewrites.
                        String scenarioResponseStr = GsonUtils.toJson(fragment.getScenarioDetail());
                        detailLogic.originalDetailJson = scenarioResponseStr;
                    } catch (GsonUtilException exception) {
                        // An unparseable response is thrown as IllegalStateException, so the steps
                        // below never run with a null response.
                        throw new IllegalStateException();
                    }
                    ArrayList<ShowData> showDataList = detailLogic.showDataList;
                    DetailPresenter presenter = detailLogic.presenter;
                    // Points the presenter at the current list and the newly saved detail so that
                    // both read the same data.
                    if (presenter != null && showDataList != null) {
                        ScenarioDetail detail = fragment.getScenarioDetail();
                        presenter.showDataList = showDataList;
                        presenter.scenarioDetail = detail;
                    }
                    if (fragment.finishCallback != null) {
                        fragment.finishCallback.onFinish();
                    }
                    // The Message is used only to carry the new card id into refreshScenarioId.
                    Message msgTemp = Message.obtain();
                    msgTemp.obj = scenarioResponse.getScenario().getScenarioCard().getScenarioCardId();
                    fragment.detailLogic.refreshScenarioId((String) FindBugs.nonNullCast(msgTemp.obj));
                    // A host that implements SaveSuccessCallback handles the feedback itself.
                    // Otherwise a toast appears, unless an upload is pending.
                    if (fragment.getActivity() instanceof SaveSuccessCallback) {
                        SaveSuccessCallback host = (SaveSuccessCallback) FindBugs.cast(fragment.getActivity());
                        host.onSaveSuccess();
                    } else if (!fragment.uploadPending) {
                        ToastHelper.showToast(R.string.hiscenario_detail_save_success_toast_change);
                    } else {
                        FindBugs.nop();
                    }
                    {
                        DetailLogic detailController = fragment.detailLogic;
                        if (detailController == null) {
                            FastLogger.error("notifySceneDetailSaveEnable exception: detailLogic is null");
                        } else {
                            // Save is disabled after a successful save until the next edit or
                            // click enables it again.
                            detailController.setSaveEnable(false);
                        }
                    }
                    break;
                }
                case 4:
                    // msg.obj is the new scenario id. nonNullCast does not accept a null here.
                    detailLogic.refreshScenarioId((String) FindBugs.nonNullCast(msg.obj));
                    break;
                case 5:
                    // arg1 is the first changed position and arg2 the number of rows, as
                    // RecyclerView's notifyItemRangeChanged expects.
                    detailLogic.adapter.notifyItemRangeChanged(msg.arg1, msg.arg2);
                    break;
                case 6: {
                    Object object = msg.obj;
                    // Only a BackfillParams payload is acted on. Any other obj is ignored.
                    if (object instanceof BackfillParams) {
                        BackfillParams backfillParams = (BackfillParams) object;
                        DeviceBackfillHelper.setNoDeviceAndPurchase(fragment.getScenarioDetail(),
                            detailLogic.showDataList, detailLogic.showDataListCopy, fragment.safeHandler,
                            backfillParams);
                    }
                    break;
                }
                case 8:
                    // Takes a fresh JSON snapshot of the current detail as the baseline.
                    detailLogic.originalDetailJson = GsonUtils.toJson(fragment.getScenarioDetail());
                    break;
                case 7:
                    // Redraws the one row at arg1. onResult sends this code after changing that
                    // row.
                    detailLogic.adapter.notifyItemChanged(msg.arg1);
                    break;
                // The modify and create progress codes go to ReliabilityEnhanceHelper. These use
                // the enclosing fragment's child fragment manager, dialogs and detail, not the
                // weakly held one.
                case 102:
                    ReliabilityEnhanceHelper.onSceneModifying(msg, true,
                        getChildFragmentManager(), modifyingDialog, safeHandler, getScenarioDetail());
                    break;
                case 105:
                    ReliabilityEnhanceHelper.onSceneCreating(msg, true,
                        getChildFragmentManager(), creatingDialog, safeHandler, getScenarioDetail());
                    break;
                case 103:
                    ReliabilityEnhanceHelper.onSceneModifyFailed(msg,
                        modifyingDialog, null, safeHandler);
                    break;
                case 101:
                    ReliabilityEnhanceHelper.onSceneModifySuccess(msg,
                        modifyingDialog, null, safeHandler);
                    break;
                case 106:
                    ReliabilityEnhanceHelper.onSceneCreateFailed(msg,
                        creatingDialog, null, safeHandler);
                    break;
                case 104:
                    ReliabilityEnhanceHelper.onSceneCreateSuccess(msg,
                        creatingDialog, null, safeHandler);
                    break;
                // msg.obj is a string payload for tryExecuteDiscovery. 6008 to 6010 stop the
                // running try UI or update its result toast.
                case 6007:
                    TryExecuteUtils.tryExecuteDiscovery(DetailShowFragment.this,
                        rootView, (String) msg.obj);
                    break;
                case 6008:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_discovery_try_action_invalids));
                    TryExecuteUtils.stopTryExecuteUi(rootView, DetailShowFragment.this);
                    break;
                case 6009:
                    TryExecuteUtils.stopTryExecuteUi(rootView, DetailShowFragment.this);
                    break;
                case 6010:
                    TryExecuteUtils.updateExecuteResultToast(rootView,
                        DetailShowFragment.this, msg);
                    break;
                default:
                    break;
            }
        }

        /**
         * Does nothing if the page is detached. Otherwise it maps arg1 to a toast, with a
         * network-not-ready text for unknown codes, and after 5000 ms enables save again. For
         * example, arg1 2008 shows the scenario-deleted text, and five seconds later
         * setSaveEnable(true) runs.
         */
        public static void showUpdateFailToast(@NonNull Message msg, DetailShowFragment fragment) {
            if (!fragment.isAdded()) {
                return;
            }
            FastLogger.error("showUpdateFailToast errorCode = {}", msg.arg1);
            switch (msg.arg1) {
                case 3006:
                    ToastHelper.showToast(R.string.hiscenario_duplicate_scenario_name_va);
                    break;
                case 3007:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_title_ugly));
                    break;
                case 1000:
                    ToastHelper.showToast(R.string.hiscenario_retry_message);
                    break;
                case 2002:
                case 2003:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_voice_command_repeat, msg.obj));
                    break;
                case 2006:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_title_contains_voice_command));
                    break;
                case 4003:
                case 4004:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_aihome_plugins_install_fail));
                    break;
                case 4001:
                case 4002:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_aihome_template_duplicate));
                    break;
                case 2012:
                    // This branch and a few others read the text from the app context instead of
                    // the fragment.
                    ToastHelper.showToast(AppContext.getContext()
                        .getString(R.string.hiscenario_soft_ware_not_support));
                    break;
                case 90128:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_create_event_count_limit));
                    break;
                case 90413:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_create_event_count_limit_va)
                        + fragment.getString(R.string.hiscenario_scene_event_logic_any)
                        + fragment.getString(R.string.hiscenario_create_action_count_limit_va));
                    break;
                case 91017:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_create_action_count_limit_va));
                    break;
                case 91022:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_create_time_error));
                    break;
                case 2017:
                    ToastHelper.showToast(AppContext.getContext()
                        .getString(R.string.hiscenario_scene_not_support_edit));
                    break;
                case 90137:
                    ToastHelper.showToast(R.string.hiscenario_cyclic_nesting_tip_va);
                    break;
                case 3009:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_title_invalid));
                    break;
                case 2008:
                    ToastHelper.showToast(AppContext.getContext()
                        .getString(R.string.hiscenario_detail_scenario_is_delete_va));
                    break;
                case 4006:
                    ToastHelper.showToast(AppContext.getContext()
                        .getString(R.string.hiscenario_modify_central_device_offline));
                    break;
                case 90132:
                    ToastHelper.showToast(R.string.hiscenario_current_version_not_support_share);
                    break;
                case 2010:
                    ToastHelper.showToast(AppContext.getContext()
                        .getString(R.string.hiscenario_modify_scenario_failure_va));
                    break;
                default:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
            }

            // The Handler is bound to the calling thread's looper. The delay keeps the save button
            // off for a while after the toast.
            new Handler().postDelayed(() -> notifySaveEnable(fragment), 5000L);
        }

        /**
         * Enables save if detailLogic exists; otherwise it only logs.
         */
        public static void notifySaveEnable(DetailShowFragment fragment) {
            DetailLogic detailController = fragment.detailLogic;
            if (detailController == null) {
                FastLogger.error("notifySceneDetailSaveEnable exception: detailLogic is null");
            } else {
                detailController.setSaveEnable(true);
            }
        }

        /**
         * Only runs when the host implements DetailHostCallback. The id to replace is startFrom
         * when set; otherwise it is the current detail's card id, and no replace happens if the
         * detail or card is missing. For example, with startFrom "a" and a new brief id "b", the
         * host gets replaceScenarioId("a", "b").
         */
        public static void updateHostAfterAdd(Message msg, DetailShowFragment fragment) {
            if (!(fragment.getActivity() instanceof DetailHostCallback)) {
                return;
            }
            // msg.obj must be a non-null JSON brief. A parse error is thrown as
            // IllegalStateException.
            String scenarioBriefStr = (String) FindBugs.nonNullCast(msg.obj);
            ScenarioBrief scenarioBrief;
            try {
                scenarioBrief = GsonUtils.fromJson(scenarioBriefStr, ScenarioBrief.class);
            } catch (GsonUtilException exception) {
                throw new IllegalStateException();
            }
            String scenarioCardId = scenarioBrief.getScenarioCardId();
            DetailHostCallback fragmentCallback = (DetailHostCallback) FindBugs.cast(fragment.requireActivity());
            String startFrom = fragment.detailLogic.startFrom;
            if (startFrom == null) {
                OptionalX.ofNullable(fragment.getScenarioDetail())
                    .map(ScenarioDetail::getScenarioCard)
                    .map(ScenarioCard::getScenarioCardId).ifPresent(scenarioId -> {
                        fragmentCallback.replaceScenarioId(scenarioId, scenarioCardId);
                    });
            } else {
                fragmentCallback.replaceScenarioId(startFrom, scenarioCardId);
            }
            // The host first gets the updated brief, then its changed flag is cleared, so it no
            // longer treats the page as edited.
            fragmentCallback.updateScenarioBrief(scenarioBrief);
            fragmentCallback.setDetailChanged(false);
        }
    }

    /**
     * The event must be an ItemClickBean. Its position is checked against showDataList before any
     * tag is handled.
     */
    public void onItemClick(Object event) {
        ItemClickBean itemClickBean = (ItemClickBean) event;
        int position = itemClickBean.getPosition();
        ArrayList<ShowData> list = detailLogic.showDataList;
        if (position >= 0 && position < list.size()) {
            switch (itemClickBean.getClickTag()) {
                case "DETAIL_CHECKED":
                    detailLogic.onItemChecked(position, itemClickBean.getClickView());
                    break;
                // Closes any earlier hint popup before opening a new one, so at most one hint is
                // open.
                case "DETAIL_ACTION_HINT_CLICK": {
                    DetailLogic logic = this.detailLogic;
                    View clickView = itemClickBean.getClickView();
                    PopupWindow hintPopup = logic.hintPopup;
                    if (hintPopup != null) {
                        if (hintPopup.isShowing()) {
                            logic.hintPopup.dismiss();
                        }
                        logic.hintPopup = null;
                    }
                    // Inflates the guidance bubble with the row's hint text. This requires
                    // detailLogic.fragment to be set, and onDestroy clears it.
                    View bubbleView = LayoutInflater.from(logic.fragment.getContext())
                        .inflate(new BubbleShadowPolicy().getGuidanceBubbleLayout(), null);
                    ((HwTextView) bubbleView.findViewById(R.id.hint))
                        .setText(((ShowData) logic.showDataList.get(position)).getHint());
                    // Indexes 0 and 1 of the computed array are the x and y passed to
                    // showAtLocation. Indexes 2 and 3 go to BubblePopupWindow's constructor.
                    int[] bubblePosition = new BubbleShadowPolicy()
                        .newCalcGuidanceBubblePosition(clickView, bubbleView).apply();
                    HwTextView knownView = (HwTextView) bubbleView.findViewById(R.id.hiscenario_known);
                    // The "known" label is upper-cased and then hidden, so this hint bubble shows
                    // no acknowledge button.
                    knownView.setText(knownView.getText().toString().toUpperCase(Locale.ENGLISH));
                    knownView.setVisibility(View.GONE);
                    logic.hintPopup = new BubblePopupWindow(bubbleView, bubblePosition[2], bubblePosition[3], true);
                    logic.hintPopup.showAtLocation(clickView, Gravity.NO_GRAVITY, bubblePosition[0],
                        bubblePosition[1]);
                    break;
                }
                case "DETAIL_MARKET_ADD":
                    detailLogic.addScene(false);
                    break;
                default:
                    break;
            }
        } else {
            FastLogger.warn("position out of bounds");
        }
        // Runs after every click, even an out-of-bounds one, so any row click enables save.
        detailLogic.setSaveEnable(true);
    }

    @Override
    public void clickNotify() {
        DetailLogic detailController = this.detailLogic;
        if (detailController == null) {
            FastLogger.error("notifySceneDetailSaveEnable exception: detailLogic is null");
        } else {
            detailController.setSaveEnable(true);
        }
    }

    @Override
    public String getContent() {
        if (TextUtils.equals(detailLogic.jumpFrom, "SmartHome-LPoints")) {
            return "";
        }
        if (TextUtils.isEmpty(detailLogic.discoveryId)) {
            ScenarioDetail scenarioDetail = getScenarioDetail();
            if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
                return BiUtils.getContentJson(BiUtils.getHmacScenarioId(scenarioDetail.getScenarioCard()
                    .getScenarioCardId()));
            }
        } else {
            JSONObject jsonObjectDiscovery = new JSONObject();
            try {
                DiscoveryBiHelper.fillContent(jsonObjectDiscovery, detailLogic.getDiscoveryInfo());
            } catch (JSONException e) {
                FastLogger.error("JSONException");
            }
            return jsonObjectDiscovery.toString();
        }

        return "";
    }

    @Override
    public String getPageId() {
        if (TextUtils.isEmpty(detailLogic.discoveryId)) {
            return "page_mine_carddetail_scenario";
        } else {
            if (detailLogic.showAddSceneArea) {
                return "";
            } else {
                return "page_discover_see_scenario";
            }
        }
    }

    @Override
    public String getLastPageId() {
        // Looks up the previous page from the entry source, with empty text as the fallback.
        return BiUtils.getLastPageIdFromMap(detailLogic.jumpFrom, "");
    }

    @Override
    public void notifyDataSetChanged() {
        DetailAdapter adapter = detailLogic.adapter;
        if (adapter != null) {
            UpLoadBundle uploadBundle = detailLogic.getUploadBundle();
            adapter.cardProvider.uploadBundle = uploadBundle;
            adapter.conditionProvider.uploadBundle = uploadBundle;
            adapter.actionProvider.uploadBundle = uploadBundle;
            adapter.delayProvider.uploadBundle = uploadBundle;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wraps the possibly null result intent so that its extras can be read without a null
        // check.
        SafeIntent safeIntent = new SafeIntent(data);
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            String briefreport = safeIntent.getStringExtra("briefreport_result");
            // Writes the returned report into the first input entry that has a "content" key. It
            // then rebuilds the bubble result from the stored bubbleBean and dialogParams and runs
            // it through onResult. If no input has that key, nothing happens.
            StreamX.stream(dialogParams.getInput())
                .filter(input -> input.has("content"))
                .findFirst()
                .ifPresent(content -> {
                    content.addProperty("content", briefreport);
                    GenericParams result = GenericParams.builder()
                        .showVal(bubbleBean.getBubbleDescription())
                        .bubbleId(bubbleBean.getBubbleName())
                        .position(dialogParams.getPosition())
                        .childPosition(dialogParams.getChildPosition())
                        .index(dialogParams.getIndex())
                        .actions(dialogParams.getActions())
                        .input(dialogParams.getInput())
                        .build();
                    onResult(result);
                });
        } else if (requestCode == 1011) {
            // Request 1011 without RESULT_OK only redraws, discarding nothing.
            notifyDataSetChanged();
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // Forwards the result to every child AppDialog, which owns request code 6.
            List<Fragment> list = getChildFragmentManager().getFragments();
            for (Fragment f : list) {
                if (f instanceof AppDialog) {
                    ((AppDialog) f).onActivityResult(requestCode, resultCode, safeIntent);
                }
            }
        } else if (requestCode == 1010) {
            // Turns the picked contact into bubble params. A null result means nothing usable came
            // back, and the page is left untouched.
            GenericParams params = ContactHelper.getEventGenericParams(getContext(), safeIntent, getScenarioDetail(),
                dialogParams, detailLogic.showDataListCopy);
            if (params == null) {
                return;
            }
            SceneFragmentHelper.updateBubbleData(params, getScenarioDetail(), detailLogic.showDataList,
                detailLogic.showDataListCopy, getContext());
            notifyDataSetChanged();
        } else if (requestCode == 1012 && resultCode == 3002) {
            String jsonData = safeIntent.getStringExtra("GenericParams");
            GenericParams params;
            try {
                // A result JSON that is not valid is logged and dropped, not thrown.
                params = GsonUtils.fromJson(jsonData, GenericParams.class);
            } catch (GsonUtilException exception) {
                FastLogger.error("gson error");
                return;
            }
            SceneFragmentHelper.updateBubbleData(params, getScenarioDetail(), detailLogic.showDataList,
                detailLogic.showDataListCopy, getContext());
            notifyDataSetChanged();
        } else if (resultCode == 201) {
            // resultCode 201 redraws without changing the data.
            detailLogic.adapter.notifyDataSetChanged();
        } else if (resultCode == 200) {
            // notify detail page which data has been modified
            SceneDataBackfillHelper.updateEventsData(safeIntent, detailLogic.showDataList, getScenarioDetail(),
                detailLogic.showDataListCopy);
            detailLogic.adapter.notifyDataSetChanged();
        } else if (resultCode == 205) {
            String jsonString = safeIntent.getStringExtra("genericParams");
            if (TextUtils.isEmpty(jsonString)) {
                detailLogic.adapter.notifyDataSetChanged();
                return;
            }
            GenericParams params;
            try {
                params = GsonUtils.fromJson(jsonString, GenericParams.class);
            } catch (GsonUtilException e) {
                throw new IllegalStateException();
            }
            // Reads the actions of the first flow entry and copies the nested actions of the first
            // playMusicAndLight action into params before onResult applies them.
            List<ScenarioAction> actions = ((ScenarioInfo) getScenarioDetail().getFlow().get(0)).getActions();
            for (ScenarioAction scenarioActionTemp : actions) {
                if (Objects.equals(scenarioActionTemp.getActionType(),
                    "actions.huawei.device.playMusicAndLight")) {
                    params.setActions(scenarioActionTemp.getActions());
                    break;
                }
            }
            onResult(params);
            detailLogic.adapter.notifyDataSetChanged();
        }

        // Only a canceled 1001 result is read. result_info is a JSON object with contentName,
        // contentLocalId and execUri, which become a local music bubble value. Parse errors are
        // logged.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 1001) {
            try {
                JsonObject objTemp;
                String resultInfo = safeIntent.getStringExtra("result_info");
                objTemp = GsonUtils.fromJson(resultInfo, JsonObject.class);
                String tempName = GsonUtils.getString(objTemp, "contentName");
                String localId = GsonUtils.getString(objTemp, "contentLocalId");
                String uri = GsonUtils.getString(objTemp, "execUri");
                // create backfill params
                GenericParams params = SceneFragmentHelper.getLocalMusicParams(detailLogic.showDataListCopy,
                    getScenarioDetail(), dialogParams, new HwLocalMusicBean(localId, tempName, uri));
                SceneFragmentHelper.updateBubbleData(params, getScenarioDetail(), detailLogic.showDataList,
                    detailLogic.showDataListCopy, getContext());
                notifyDataSetChanged();
            } catch (GsonUtilException exception) {
                FastLogger.error("gson parse error");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        FastLogger.info("DetailShowFragment handle perm request result");
        PermissionHelper.INSTANCE.onRequestFinished();
        if (requestCode != 2 && requestCode != 3) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            FastLogger.info("perm request result default");
            return;
        }
        boolean contactDenied = false;
        boolean locationDenied = false;
        boolean appsDenied = false;
        boolean storageDenied = false;
        // Each permission is matched to the grant result at the same index. The index guard keeps
        // a shorter grantResults array from throwing.
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            if ("android.permission.READ_CONTACTS".equals(permission) && index < grantResults.length
                && grantResults[index] == PackageManager.PERMISSION_DENIED) {
                contactDenied = true;
            }
            // Each name is checked with contains against a comma-joined list, so either location
            // permission, or either storage permission, sets the same flag.
            if ("android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION"
                .contains(permission) && index < grantResults.length
                && grantResults[index] == PackageManager.PERMISSION_DENIED) {
                locationDenied = true;
            }
            if (TextUtils.equals(permission, "com.android.permission.GET_INSTALLED_APPS")
                && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_DENIED) {
                appsDenied = true;
            }
            if ("android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE"
                .contains(permission) && index < grantResults.length
                && grantResults[index] == PackageManager.PERMISSION_DENIED) {
                storageDenied = true;
            }
        }
        // If contacts were denied, the bubble click flags are reset and the list is redrawn on the
        // handler. Otherwise the stored bubble's dialog opens again, so refreshBubbleView must
        // have run first.
        if (contactDenied) {
            BubbleTextView.setClickFlag(false);
            BubbleUtil.setDialogAlreadyShown(false);
            safeHandler.post(() -> notifyDataSetChanged());
        } else {
            bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(bubbleBean, dialogParams));
        }
        // Only request code 3 explains denials. Each denied group gets its own dialog, posted 200
        // ms later on the app UI handler.
        if (requestCode == 3) {
            if (contactDenied) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showContactPermissionDeniedDialog(getActivity()), 200L);
            }
            if (locationDenied) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showLocationPermissionDeniedDialog(getActivity()), 200L);
            }
            if (appsDenied) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showCommonAPPsPermissionDeniedDialog(getActivity()), 200L);
            }
            if (storageDenied) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showStoragePermissionDeniedDialog(getActivity()), 200L);
            }
        }
    }

    @Override
    public void onResult(GenericParams params) {
        ArrayList<ShowData> dataList = detailLogic.showDataList;
        ScenarioDetail scenarioDetail = getScenarioDetail();
        ArrayList<ActionPostion> dataListCopy = detailLogic.showDataListCopy;
        // the result data maybe invalid in some case
        int position = params.getPosition();
        if (position >= 0 && position < dataListCopy.size() && position < dataList.size()) {
            // A row of item type 17 only gets its bubble data updated. Other rows also get device
            // capability and special-title updates, upload tracking and a host update.
            if (dataList.get(params.getPosition()).getItemType() == 17) {
                SceneFragmentHelper.updateBubbleData(params, scenarioDetail, dataList, dataListCopy, requireContext());
            } else {
                SceneDataBackfillHelper.updateDeviceCapability(params, scenarioDetail, dataList, dataListCopy);
                SceneDataBackfillHelper.updateTitleWithSpecialBubbleId(params, scenarioDetail, dataList, dataListCopy);
                SceneFragmentHelper.updateBubbleData(params, scenarioDetail, dataList, dataListCopy, getContext());
                // The upload file is queued by resource id in waitingUploadFiles, and
                // uploadPending is set. An empty resource id does neither.
                if (params.getUploadFile() != null) {
                    UploadFile uploadFile = params.getUploadFile();
                    if (!TextUtils.isEmpty(uploadFile.getResourceId())) {
                        detailLogic.waitingUploadFiles.put(uploadFile.getResourceId(), uploadFile);
                    }
                    if (!TextUtils.isEmpty(params.getUploadFile().getResourceId())) {
                        uploadPending = true;
                    }
                }
                // For discovery pages, the host's changed flag follows DetailLogic's own change
                // check.
                if (detailLogic.discoveryId != null && getActivity() != null) {
                    if (getActivity() instanceof DetailHostCallback) {
                        DetailHostCallback fragmentCallback = (DetailHostCallback) FindBugs.cast(getActivity());
                        fragmentCallback.setDetailChanged(detailLogic.isDetailChanged());
                    }
                }
                // Runs message 7 through handleMessage directly rather than queueing it, so the
                // changed row is redrawn before onResult returns.
                int positionTemp = params.getPosition();
                Message msgTemp = new Message();
                msgTemp.what = 7;
                msgTemp.arg1 = positionTemp;
                safeHandler.handleMessage(msgTemp);
            }
        }
    }

    @Override
    public void onGlobalConditionResult(GenericParams params) {
        SceneDataBackfillHelper.updateDetailConditionData(params, getScenarioDetail(), detailLogic.showDataListCopy);
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onEventResult(GenericParams params) {
        // Event edits update the event data in the detail and the copy list before the rows are
        // rebuilt.
        SceneDataBackfillHelper.updateEventData(params, getScenarioDetail(), detailLogic.showDataListCopy);
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onActionResult(GenericParams params) {
        // Device action edits also take the row list and a context, because the helper updates
        // both lists.
        ArrayList<ShowData> dataList = detailLogic.showDataList;
        SceneDataBackfillHelper.updateDeviceActionData(params, getScenarioDetail(), detailLogic.showDataListCopy,
            dataList, getContext());
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onActionDelay(DelayTimeResultParams params) {
        // The delay picked for an action is written through setActionDelayTime.
        ScenarioDetail scenarioDetail = getScenarioDetail();
        SceneFragmentHelper.setActionDelayTime(scenarioDetail, detailLogic.showDataList,
            detailLogic.showDataListCopy, params, getContext());
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDelayTimeResult(DelayTimeResultParams params) {
        // This result is written as a vibrate time, not as a delay.
        ScenarioDetail scenarioDetail = getScenarioDetail();
        SceneFragmentHelper.setActionVibrateTime(scenarioDetail, detailLogic.showDataListCopy, params,
            detailLogic.showDataList, getContext());
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onParamsConfirmed(GenericParams params) {
        // Custom text confirmed in the bottom sheet is written into the action.
        ScenarioDetail scenarioDetail = getScenarioDetail();
        SceneFragmentHelper.setActionCustomText(scenarioDetail, detailLogic.showDataListCopy,
            params, detailLogic.showDataList);
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSortSelected(GenericParams params) {
        // The selected sort option is written into the action.
        ScenarioDetail scenarioDetail = getScenarioDetail();
        SceneFragmentHelper.setActionSort(scenarioDetail, detailLogic.showDataListCopy, params,
            detailLogic.showDataList);
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void onInputResult(GenericParams params) {
        FastLogger.info("scene create fragment bubble onInputResult");
        // Free text input can also change the title through the special bubble id, so both helpers
        // run before the rebuild.
        ScenarioDetail scenarioDetail = getScenarioDetail();
        SceneFragmentHelper.updateInputData(params, scenarioDetail, detailLogic.showDataListCopy,
            detailLogic.showDataList);
        SceneDataBackfillHelper.updateTitleWithSpecialBubbleId(params, getScenarioDetail(), detailLogic.showDataList,
            detailLogic.showDataListCopy);
        detailLogic.refreshData();
        safeHandler.sendEmptyMessage(1);
    }

    @Override
    public void refreshBubbleView(BubbleUtil bubbleUtil, BubbleBean bubbleBean, DialogParams dialogParams) {
        this.bubbleUtil = bubbleUtil;
        this.bubbleBean = bubbleBean;
        this.dialogParams = dialogParams;
    }

    @Override
    public void startEventsActivity(String dialogParamsJson, String sceneEventJson) {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("dialogParamsJsonString", dialogParamsJson);
            intent.putExtra("sceneEventJsonString", sceneEventJson);
            SafeIntentUtils.safeStartActivityForResult(this, intent, 100);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = requireActivity();
        if (activity instanceof OnAuthorSelectedListener) {
            authorListener = (OnAuthorSelectedListener) FindBugs.nonNullCast(activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateViewImpl(inflater, container, savedInstanceState);
        screenColumn = new AutoScreenColumn(getContext());
        BubbleUtil.setDialogAlreadyShown(false);
        BubbleTextView.setClickFlag(false);
        safeHandler = new DetailHandler(this);
        rootView = inflater.inflate(R.layout.hiscenario_fragment_action, null);
        fragmentView = rootView.findViewById(R.id.hiscenario_fragment_action_view);
        HwRecyclerView recyclerView = rootView.findViewById(R.id.rcv_action);
        HwTextView titleView = rootView.findViewById(R.id.tv_action_title);
        if (screenColumn.isScreenNormal()) {
            recyclerView.setPadding(screenColumn.getCardLRMargin(), 0, screenColumn.getCardLRMargin(), 0);
        }
        modifyingDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_modifying));
        creatingDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_adding));
        recyclerView.setLayoutManager(new LinearLayoutManager((rootView.getContext())));
        detailLogic = new DetailLogic(this, recyclerView, titleView,
            safeHandler);
        detailLogic.dialogStateListener = stateListener;
        detailLogic.setOnAuthorSelectedListener(authorListener);
        detailLogic.init();
        registerLifeCycleEvents();
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The add area is shown only when DetailLogic decided during init that it should be.
        LinearLayout addSceneLayout = view.findViewById(R.id.add_scene_area);
        int visibility = detailLogic.showAddSceneArea ? View.VISIBLE : View.GONE;
        addSceneLayout.setVisibility(visibility);
        bindActionButtons(view);
    }


    /**
     * Wires the add and try buttons. A null view leaves them unbound.
     */
    public void bindActionButtons(View view) {
        if (view == null) {
            return;
        }
        view.findViewById(R.id.marketPageAddScene).setOnClickListener(this::onMarketAddClick);
        HwButton tryExecute = view.findViewById(R.id.market_page_try);
        tryExecute.setOnClickListener(contextView -> onTryExecuteClick(tryExecute, view, contextView));
    }

    public void onMarketAddClick(View v) {
        // Adding requires a logged-in account. Otherwise only a toast is shown.
        if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            ToastHelper.showToast(getString(R.string.hiscenario_not_login_toast));
            return;
        }
        detailLogic.addScene(false);
    }

    public void onTryExecuteClick(HwButton tryExecute, View view, View contextView) {
        // The button's tag marks a running try. Tapping while it runs stops both the UI and the
        // card execution.
        if ("marketTryRunning".equals(tryExecute.getTag())) {
            TryExecuteUtils.stopTryExecuteUi(view, this);
            TryExecuteUtils.stopExecuteCard();
            return;
        }

        // A try needs a loaded detail. The result comes back through TryExecuteCallback to
        // safeHandler as codes 6007 to 6010.
        if (detailLogic.scenarioDetail == null) {
            return;
        }
        ToastHelper.showToast(R.string.hiscenario_execute_ing);
        ScenarioDetail scenarioDetail = detailLogic.scenarioDetail;
        String source = detailLogic.startFrom;
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        FgcModel.instance().tryExecuteDiscovery(scenarioDetail, scenarioCardId, source)
            .enqueue(new TryExecuteCallback(safeHandler));
        TryExecuteUtils.tryExecuteUi(view, this);
    }

    /**
     * Rebuilds the rows from the current detail, then redraws with a fresh upload bundle.
     */
    public void onSceneChanged(Object obj) {
        detailLogic.refreshData();
        notifyDataSetChanged();
    }

    public void showBackDialog(DetailBackCallback finishCallback) {
        // Stored so that a later successful update (message 203) can call onFinish on it.
        this.finishCallback = finishCallback;
        View view = View.inflate(getContext(), R.layout.hiscenario_dialog_detail_back, null);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(17);
        new CommonTitleDialog.Builder(getContext()).setContentView(view).setContentLayoutParams(layoutparams).setButtonPositive(
            getResources().getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH),
            (dialog, which) -> onSaveDialogConfirmed(finishCallback, dialog, which)).setButtonNegative(
            getResources().getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH),
            (dialog, which) -> onDiscardConfirmed(finishCallback, dialog, which)).build().show();
    }

    /**
     * The dialog closes first. If the page is added and the FGC privacy check fails, nothing more
     * happens. Otherwise the callback is told and the scene is saved, with the outcome coming back
     * as message 202 or 203.
     */
    public void onSaveDialogConfirmed(DetailBackCallback finishCallback, DialogInterface dialog,
        int which) {
        dialog.dismiss();
        if (isAdded() && !FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext())) {
            return;
        }
        if (finishCallback != null) {
            finishCallback.onSave();
        }
        detailLogic.saveScene(false);
    }

    /**
     * Without a callback, only the dialog closes. With one, the discard is reported with the
     * template id when known, and then onFinish runs. A missing detail or card stops before both.
     */
    public void onDiscardConfirmed(DetailBackCallback finishCallback,
        DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finishCallback != null) {
            if (getScenarioDetail() == null
                || getScenarioDetail().getScenarioCard() == null) {
                return;
            }
            JsonObject expandObj = new JsonObject();
            if (detailLogic != null
                && detailLogic.scenarioDetail != null && detailLogic.scenarioDetail.getScenarioCard() != null) {
                GsonUtils.put(expandObj, "template_id", detailLogic.scenarioDetail.getScenarioCard().getTemplateId());
            }
            BiUtils.getHiScenarioClick("click_discard_scenario", "page_mine_carddetail_scenario",
                "", GsonUtils.toJson(expandObj), "succ", "",
                getScenarioDetail().getScenarioCard().getScenarioCardId());
            finishCallback.onFinish();
        }
    }

    /**
     * msg.obj of message 2 arrives here as JSON. A parse error is thrown as IllegalStateException.
     */
    public static void handleScenarioBrief(DetailShowFragment fragment, String scenarioBriefStr) {
        // refresh mine data
        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
        ScenarioBrief scenarioBrief;
        try {
            scenarioBrief = GsonUtils.fromJson(scenarioBriefStr, ScenarioBrief.class);
        } catch (GsonUtilException exception) {
            throw new IllegalStateException();
        }
        // Opened through an FA jump: deploy and run the scenario right away.
        if (Objects.equals(fragment.detailLogic.jumpFrom, "faJump")) {
            if (FgcModel.isScenarioModel(scenarioBrief.getCardVersion())) {
                FGCUtils.INSTANCE.deployAndExecuteScenario(scenarioBrief.getScenarioCardId());
            } else {
                FGCUtils.INSTANCE.deployAndExecuteScenario(scenarioBrief.getScenarioCardId(),
                    scenarioBrief.getManualVaId(), ExecType.MANUAL);
            }
            CardNewTipUtil.deleteScenarioCardTips(scenarioBrief.getScenarioCardId());
            ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_add_scene_va));
            if (fragment.requireActivity() instanceof DetailHostCallback) {
                DetailHostCallback fragmentCallback = (DetailHostCallback) FindBugs.cast(fragment.getActivity());
                fragmentCallback.openScenario(scenarioBrief);
            }
            fragment.requireActivity().finish();
        } else {
            // The brief is kept for the add dialog. While an upload is pending, the dialog is left
            // to showUploadStatus, which shows it when the upload reports 0 or 1.
            fragment.pendingBrief = scenarioBrief;
            if (!fragment.uploadPending) {
                fragment.showAddSceneDialog(fragment.getString(R.string.hiscenario_add_scene_va));
            }
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!openReported) {
            BiUtils.getHiScenarioOpenDelay("hiscenario_open_create_detail_delay",
                System.currentTimeMillis() - createTime);
            openReported = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (detailLogic != null) {
            Handler logicHandler = detailLogic.handler;
            if (logicHandler != null) {
                logicHandler.removeCallbacksAndMessages(null);
            }
            detailLogic.fragment = null;
            PopupWindow hintPopup = detailLogic.hintPopup;
            if (hintPopup != null) {
                if (hintPopup.isShowing()) {
                    detailLogic.hintPopup.dismiss();
                }
                detailLogic.hintPopup = null;
            }
            detailLogic.adapter = null;
            detailLogic.presenter = null;
            detailLogic.itemListener = null;
            detailLogic.scenarioDetail = null;
            detailLogic.dialogStateListener = null;
        }
        if (modifyingDialog != null && modifyingDialog.isVisible()) {
            modifyingDialog.dismiss();
        }
        if (creatingDialog != null && creatingDialog.isVisible()) {
            creatingDialog.dismiss();
        }
        modifyingDialog = null;
        creatingDialog = null;
        finishCallback = null;
        fragmentView = null;
        screenColumn = null;
        authorListener = null;
        stateListener = null;
    }

    /**
     * Returns null, with a log entry, before onCreateViewImpl has run. Callers that dereference
     * the result rely on the view having been created.
     */
    public final ScenarioDetail getScenarioDetail() {
        if (detailLogic == null) {
            FastLogger.error("getScenarioDetail exception: detailLogic is null");
            return null;
        }
        return this.detailLogic.scenarioDetail;
    }

    public void setProcessing(boolean processing) {
        // Passes the flag to DetailLogic and makes the action view unclickable while work runs.
        if (detailLogic != null) {
            detailLogic.setProcessing(processing);
        }
        if (fragmentView != null) {
            fragmentView.setClickable(!processing);
        }
    }

    /**
     * show up upload-recording-file status to user
     *
     * @param resultCode result code
     */
    public void showUploadStatus(int resultCode) {
        if (!isAdded()) {
            return;
        }
        switch (resultCode) {
            case 10:
                uploadPending = false;
                ToastHelper.showToast(R.string.hiscenario_upload_recording_file_status_upload_success);
                break;
            case 12:
                uploadPending = false;
                break;
            case 1:
                showAddSceneDialog(AppContext.getContext().getString(R.string.hiscenario_upload_recording_file_status_upload_fail));
                break;
            case 0:
                showAddSceneDialog(AppContext.getContext().getString(R.string.hiscenario_add_scene_va));
                break;
            case 11:
                ToastHelper.showToast(R.string.hiscenario_upload_recording_file_status_upload_fail);
                break;
            default:
                ToastHelper.showToast(R.string.hiscenario_save_success);
        }
    }

    /**
     * Skipped when the stored detection preference is off. type is the message code that led here:
     * 3 for add and 202 for update. The positive label reads "keep on add" on discovery pages and
     * "keep on save" otherwise.
     */
    public void showDetectionDialog(int type) {
        if (!SpUtils.getDetectionDialog()) {
            FastLogger.info("detection is false");
            return;
        }
        String positiveText = TextUtils.isEmpty(detailLogic.discoveryId)
            ? getString(R.string.hiscenario_keep_on_save).toUpperCase(Locale.ENGLISH)
            : getString(R.string.hiscenario_keep_on_add).toUpperCase(Locale.ENGLISH);
        EcaDetectionView detectionView = new EcaDetectionView(requireContext(), 0);
        JsonObject expandObj = new JsonObject();
        // The check state is read once while the dialog is built, so the analytics carry the box's
        // initial state, not the user's choice.
        GsonUtils.put(expandObj, "delection_check", detectionView.getCheckStatus());
        if (detailLogic != null
            && detailLogic.scenarioDetail != null && detailLogic.scenarioDetail.getScenarioCard() != null) {
            GsonUtils.put(expandObj, "template_id", detailLogic.scenarioDetail.getScenarioCard().getTemplateId());
        }
        new CommonTitleDialog.Builder(requireContext()).setContentView(detectionView)
            .setButtonPositive(positiveText,
                (dialogInterface, which) -> onDetectionSave(expandObj, detectionView, type, dialogInterface, which))
            .setButtonNegative(getString(R.string.hiscenario_return_edit).toUpperCase(Locale.ENGLISH),
                (dialogInterface, which) -> onDetectionEdit(expandObj, type, detectionView, dialogInterface, which))
            .setCancel(false).build().show();
    }

    /**
     * An unchecked box stores true, so the dialog keeps appearing; a checked box stores false, so
     * later calls return early. The interrupted add or save is then started again.
     */
    public void onDetectionSave(JsonObject expandObj, EcaDetectionView detectionView, int type,
        DialogInterface dialogInterface, int which) {
        FastLogger.info("ecaDetection dialog is save");
        BiUtils.getHiScenarioClick("click_eca_dialog_save", "page_mine_carddetail_scenario", "",
            GsonUtils.toJson(expandObj), "", "", "");
        if (!detectionView.getCheckStatus()) {
            SpUtils.saveDetectionDialog(true);
        } else {
            SpUtils.saveDetectionDialog(false);
        }
        detailLogic.canShowAddSceneDialog = true;
        detailLogic.returnedToEdit = false;
        dialogInterface.dismiss();
        if (type == 202) {
            detailLogic.saveScene(false);
        } else if (type == 3) {
            detailLogic.addScene(false);
        }
    }

    /**
     * Re-enables the matching action (save for 202, add for 3) and marks that the user went back
     * to editing. The same preference rule as onDetectionSave applies.
     */
    public void onDetectionEdit(JsonObject expandObj, int type, EcaDetectionView detectionView,
        DialogInterface dialogInterface, int which) {
        FastLogger.info("ecaDetection dialog is edit");
        BiUtils.getHiScenarioClick("click_eca_dialog_edit", "page_mine_carddetail_scenario", "",
            GsonUtils.toJson(expandObj), "", "", "");
        if (isAdded()) {
            if (type == 202) {
                DetailLogic detailController = this.detailLogic;
                if (detailController == null) {
                    FastLogger.error("notifySceneDetailSaveEnable exception: detailLogic is null");
                } else {
                    detailController.setSaveEnable(true);
                }
            } else if (type == 3) {
                detailLogic.canShowAddSceneDialog = true;
            }
        }
        if (!detectionView.getCheckStatus()) {
            SpUtils.saveDetectionDialog(true);
        } else {
            SpUtils.saveDetectionDialog(false);
        }
        detailLogic.canShowAddSceneDialog = true;
        detailLogic.returnedToEdit = true;
        dialogInterface.dismiss();
    }

    /**
     * Needs pendingBrief. The positive button opens that brief in the host and finishes the
     * activity, and the negative button, labelled with content, only closes the dialog. It closes
     * itself after 3000 ms if the fragment still has a context.
     */
    public void showAddSceneDialog(String content) {
        if (pendingBrief == null) {
            return;
        }
        BottomActionDialog.BottomActionDialogBuilder builder = new BottomActionDialog
            .BottomActionDialogBuilder(getContext());
        String okCaption = getString(R.string.hiscenario_add_scene_look);
        builder.positiveText = okCaption;
        builder.positiveListener = (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (getActivity() instanceof DetailHostCallback) {
                DetailHostCallback fragmentCallback = (DetailHostCallback) FindBugs.cast(getActivity());
                fragmentCallback.openScenario(pendingBrief);
            }
            requireActivity().finish();
        };
        builder.negativeText = content;
        builder.negativeListener = (dialogInterface, which) -> {
            // do nothing
        };
        dialog = builder.build();
        dialog.show();
        new Handler().postDelayed(() -> {
            if (getContext() != null) {
                dialog.dismiss();
            }
        }, 3000L);
    }

    /**
     * Has no methods. onAttach only checks whether the host implements it.
     */
    public interface OnAuthorSelectedListener {
    }

    /**
     * Briefs of scenes added or changed on the detail page, waiting for the list pages. Shared by
     * all instances and bounded to 100 briefs.
     */
    public static final LinkedBlockingQueue<ScenarioBrief> pendingBriefs = new LinkedBlockingQueue<>(100);

    /**
     * A host opened from the author page, told when the author is tapped.
     */
    public interface FromAuthorListener {
        /**
         * Has no caller in this class.
         */
        void onFromAuthorClick();
    }

    /**
     * Hands the queued briefs, or the given one when none is queued, to the live mine page. Without
     * a live mine page nothing is delivered and the queue is left as is.
     */
    public static void dispatchBrief(ScenarioBrief briefChanged) {
        if (MineFragment.instance == null) {
            return;
        }
        // When the queue is empty, the given brief is delivered. Otherwise the given brief is not
        // delivered, and the queued ones are drained in order. For example, with two queued briefs
        // and a third passed in, the mine page receives the two queued ones.
        if (pendingBriefs.isEmpty()) {
            MineFragment.instance.onScenarioBriefChanged(briefChanged);
            return;
        }
        ScenarioBrief scenarioBrief;
        // poll returns null once the queue is empty, which ends the loop.
        while ((scenarioBrief = pendingBriefs.poll()) != null) {
            MineFragment.instance.onScenarioBriefChanged(scenarioBrief);
        }
    }
}
