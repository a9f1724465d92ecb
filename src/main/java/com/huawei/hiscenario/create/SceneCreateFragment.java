/*
 * Runs the scene editing screen: the scene is a ScenarioDetail made of flows, each with trigger
 * events, global conditions and actions, and SceneCreateState turns it into the list rows
 * (showDataList) and a row-to-index map (actionPositions). Row taps arrive through LifeCycleBus
 * and open popups or picker activities, and their results are written back into the
 * ScenarioDetail. Most edits then follow one order: change the detail, call refreshShowData to
 * rebuild the rows and the map, post message 1 to MyHandler to redraw, and send the new JSON to
 * the host through SceneCreateCallback. Saving runs checkSceneNameAndSave, then saveScene, then
 * ScenarioCreator.create, and the outcome comes back as MyHandler messages.
 */
package com.huawei.hiscenario.create;

import com.huawei.hiscenario.CreateListener;
import com.huawei.hiscenario.SceneCreateReleasable;
import com.huawei.hiscenario.MultiCreateClickListener;
import com.huawei.hiscenario.SceneCreateState;
import com.huawei.hiscenario.SceneCreateCallback;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ComplainPopupMenu;
import com.huawei.hiscenario.DelayTimeResultListener;
import com.huawei.hiscenario.EcaDetectionView;
import com.huawei.hiscenario.EditDlgButtonListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.InquiryCallback;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.base.fragment.BaseFragment;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonProcessingDialog;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.CustomTextBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DelayTimeLengthDialog;
import com.huawei.hiscenario.common.dialog.SceneNameIconDialog;
import com.huawei.hiscenario.common.dialog.SortBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.LifeCycleStore;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.OnRecyclerItemClickListener;
import com.huawei.hiscenario.create.adapter.SceneCreateDecoration;
import com.huawei.hiscenario.create.adapter.createadapter.CreateAdapter;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.CreateViewModel;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.EcaMutualExclusionBean;
import com.huawei.hiscenario.create.bean.HwLocalMusicBean;
import com.huawei.hiscenario.create.bean.ItemClickBean;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.callback.SceneCreateMoveCallBack;
import com.huawei.hiscenario.create.helper.AddECAHelper;
import com.huawei.hiscenario.create.helper.ContactHelper;
import com.huawei.hiscenario.create.helper.DeviceBackfillHelper;
import com.huawei.hiscenario.create.helper.DevicePreQueryUtil;
import com.huawei.hiscenario.create.helper.EventActionPopHelper;
import com.huawei.hiscenario.create.helper.SceneDataBackfillHelper;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.create.page.category.MainAbilityActivity;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.wisescenario.fragment.detail.events.EventDetailActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.service.bean.SceneNameIconBean;
import com.huawei.hiscenario.service.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.AnimationGallery;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ReliabilityEnhanceHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SceneCreateFragment extends BaseFragment implements BubbleUtil.BubbleRefreshCallback, ResultCallback2,
    DelayTimeResultListener, CustomTextBottomSheetDialogFragment.ParamsConfirmListener,
    SortBottomSheetDialogFragment.SortSelectionListener {
    /**
     * Dispatches the numbered messages handled in MyHandler: 1 redraws the list, 2 and 3 are
     * create success and failure, 4 uploads files, 5 redraws a range, 6 backfills devices, 101 to
     * 106 track create and modify progress, and 202 and 203 are update results. Created in
     * onCreate, before any view exists.
     */
    public MyHandler handler;
    /**
     * The one popup menu on screen. Each show*Pop method first calls dismissPopupIfShowing and
     * returns if a popup was open, so a second tap closes the popup instead of stacking a new one.
     */
    public PopupWindow popupWindow;
    public HwRecyclerView recyclerView;
    /**
     * Holds the detail, the rows, the adapter and the trigger and action counts. It is built in
     * onCreateViewImpl and set to null in onDestroy, so any code that runs after onDestroy and
     * reads it fails.
     */
    public SceneCreateState createState;
    /**
     * Passed to every refreshShowData call together with cidHolder, so row rebuilding and item
     * decoration stay in step.
     */
    public SceneCreateDecoration decoration;
    public BubbleUtil bubbleUtil;
    /**
     * Files picked in bubble dialogs, keyed by resource id; a second file with the same id
     * replaces the first (see onResult). The values go to ScenarioCreator.create, and message 4
     * later drops entries whose key no longer appears in the serialized detail.
     */
    public HashMap<String, UploadFile> uploadFiles = new HashMap<>();
    /**
     * Last bubble context from refreshBubbleView; onRequestPermissionsResult reopens the bubble
     * dialog with it after a permission grant, and the activity-result handlers pass dialogParams
     * to the helpers.
     */
    public BubbleBean bubbleBean;
    public DialogParams dialogParams;
    /**
     * Set in onAttach only when the activity implements SceneCreateCallback, and cleared in
     * onDestroy. notifyHostLoading and the drag callback check it for null; the other callers use
     * it directly, so they need a host that implements the interface.
     */
    public SceneCreateCallback hostListener;
    public View rootView;
    public HwProgressBar progressBar;
    /**
     * Progress dialogs handed to ReliabilityEnhanceHelper for messages 101 to 106; onDestroy
     * dismisses them if visible and clears them.
     */
    public CommonProcessingDialog modifyingDialog;
    public CommonProcessingDialog addingDialog;
    /**
     * Set to "action" by the ADD_ACTION tap and to "else" by the else popup, just before the
     * add-action picker opens.
     */
    public String addType;
    /**
     * Target of the next added condition, recorded by startAddCondition before the picker opens
     * and read by addCondition when the result returns. The value 1 means an event condition and 2
     * means an action condition.
     */
    public int conditionType;
    public int itemIndex;
    public int flowIndex;

    // 缓存CID信息
    public final AtomicReference<String> cidHolder = new AtomicReference<>();
    /**
     * Set to the adapter position by the ACTION_IF_MORE and ACTION_ELSE_MORE taps, and to an
     * action index by the else popup.
     */
    public int pendingPosition;
    /**
     * Set true when a long press starts a drag. onItemShowPress only restarts a drag while this is
     * already true.
     */
    public boolean dragging;
    public LinearLayoutManager layoutManager;
    public HwButton multiCreateButton;
    /**
     * Replaced on every initListener call; the old helper is first detached from the list.
     */
    public ItemTouchHelper itemTouchHelper;
    private RecyclerView.OnItemTouchListener itemClickListener;
    /**
     * Right button of the activity's title view, enabled or disabled by the scene-name events. It
     * stays null when the activity has no such title view.
     */
    public ImageButton rightButton;
    /**
     * Created in onCreate with the handler and released first in onDestroy.
     */
    public SceneCreateReleasable releasable;

    /**
     * Starts the save for a scene built from scratch. The detection flag stored on the detail
     * comes from local and cloud settings before checkSceneNameAndSave runs.
     */
    public final void createSceneFromZero() {
        // needCheck is true only when the local detection-dialog flag is on and the cloud setting
        // "ecaCheckSwitch.switch" is the exact string "true"; any other value, including a missing
        // one, gives false.
        boolean needCheck = SpUtils.getDetectionDialog() && "true"
                .equals(CloudGeneralSettingsUtil.getInstance().getDataIntentKey("ecaCheckSwitch", "ecaCheckSwitch.switch"));
        // The save runs when the fragment is not added or when checkFgcPrivacyEnable returns true;
        // otherwise the call does nothing.
        if (!isAdded() || FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext())) {
            FastLogger.info("scene create fragment createSceneFromZeroStart");
            createState.getScenarioDetail().setNeedCheck(needCheck);
            // Applied to the detail right before the name check, so the saved detail includes
            // whatever onlyVoiceControlScene changes.
            SceneFragmentHelper.onlyVoiceControlScene(createState.getScenarioDetail());
            checkSceneNameAndSave();
        }
    }

    /**
     * The body is empty, so a bubble click notice changes nothing in this fragment.
     */
    @Override
    public final void clickNotify() {
    }

    /**
     * Shown by message 3 when creation fails with code 3008. Both buttons dismiss the dialog,
     * clear the stored flag if the checkbox is ticked, report a BI click with the template id and
     * re-enable the host save button. Only "keep on save" retries, through onDetectionSave.
     */
    public final void showDetectionDialog() {
        // Once the user has ticked the box, the stored flag is false and the dialog never shows
        // again; the failed save then ends with only the hidden progress.
        if (!SpUtils.getDetectionDialog()) {
            FastLogger.info("detection is false");
            return;
        }
        final EcaDetectionView ecaDetectionView = new EcaDetectionView(requireContext(), 0);
        JsonObject jsonobj = new JsonObject();
        // Read right after the view is built, so the reported delection_check value is the
        // starting state of the checkbox, not the user's later choice.
        boolean checkStatus = ecaDetectionView.getCheckStatus();
        jsonobj.addProperty("delection_check", checkStatus);
        jsonobj.addProperty("template_id", createState.getScenarioDetail().getScenarioCard().getTemplateId());
        new CommonTitleDialog.Builder(requireContext()).setContentView(ecaDetectionView)
                .setButtonPositive(getString(R.string.hiscenario_keep_on_save),
                        (dialog, which) -> onDetectionSave(ecaDetectionView, jsonobj, dialog, which))
                .setButtonNegative(getString(R.string.hiscenario_return_edit), (dialog, which) -> {
            FastLogger.info("ecaDetection dialog is edit");
            // Read at click time, so this honours whatever the user ticked.
            if (ecaDetectionView.getCheckStatus()) {
                SpUtils.saveDetectionDialog(false);
            }
            BiUtils.getHiScenarioClick("click_eca_dialog_edit", "page_mine_create_scenario", "",
                jsonobj.toString(), "", "", "");
            dialog.dismiss();
            // Gives the save button back, so the user can edit and save again.
            notifyHostLoading(true);
        }).setCancel(false).build().show();
    }

    /**
     * Retry from the detection dialog. It does the same as createSceneFromZero but forces
     * needCheck to false, so the retried request asks for no detection whatever the settings say.
     */
    public final void onDetectionSave(final EcaDetectionView ecaDetectionView, final JsonObject jsonobj,
        final DialogInterface dialog, final int which)
    {
        FastLogger.info("ecaDetection dialog is save");
        if (ecaDetectionView.getCheckStatus()) {
            SpUtils.saveDetectionDialog(false);
        }
        BiUtils.getHiScenarioClick("click_eca_dialog_save", "page_mine_create_scenario", "",
            jsonobj.toString(), "", "", "");
        dialog.dismiss();
        // The button is enabled here and checkSceneNameAndSave disables it again at once when the
        // save goes ahead; it stays enabled only when the privacy check stops the save.
        notifyHostLoading(true);
        if (!isAdded() || FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext())) {
            FastLogger.info("scene create fragment createSceneFromZeroStart");
            createState.getScenarioDetail().setNeedCheck(false);
            SceneFragmentHelper.onlyVoiceControlScene(createState.getScenarioDetail());
            checkSceneNameAndSave();
        }
    }

    /**
     * Handler for "bubble_color_change"; the payload is ignored and the whole list is redrawn if
     * an adapter exists.
     */
    public final void onNotifyRefresh(Object object)
    {
        RecyclerView.Adapter adapter = createState.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handler for "SCENE_NAME_IS_OK". The payload is cast to String, so any other type throws
     * ClassCastException. The confirm button is enabled only when the scene has at least one
     * trigger and one action; the title is written to the card either way.
     */
    public final void onSceneNameOk(Object title) {
        final String titleStr = (String) title;
        final SceneCreateState createRecyclerAdapter = createState;
        final View rightButton1 = rightButton;
        boolean showRightBtnToTrueCond = createRecyclerAdapter.triggerCount > 0
            && createRecyclerAdapter.actionCount > 0;
        if (showRightBtnToTrueCond && rightButton1 != null) {
            rightButton1.setEnabled(true);
            rightButton1.setBackgroundResource(R.drawable.hiscenario_state_list_drawable_confirm);
        }
        if (createRecyclerAdapter.getScenarioDetail() != null
            && createRecyclerAdapter.getScenarioDetail().getScenarioCard() != null) {
            createRecyclerAdapter.getScenarioDetail().getScenarioCard().setTitle(titleStr);
        }
    }

    /**
     * Handler for "SCENE_NAME_IS_NOT_OK": it disables the confirm button whatever the counts are,
     * and still stores the rejected title on the card.
     */
    public final void onSceneNameNotOk(Object title) {
        final String titleStr = (String) title;
        final SceneCreateState createRecyclerAdapter = createState;
        final View rightButton1 = rightButton;
        if (rightButton1 != null) {
            rightButton1.setEnabled(false);
            rightButton1.setBackgroundResource(R.drawable.hiscenario_layer_drawable_confirm_disabled);
        }
        if (createRecyclerAdapter.getScenarioDetail() != null
            && createRecyclerAdapter.getScenarioDetail().getScenarioCard() != null) {
            createRecyclerAdapter.getScenarioDetail().getScenarioCard().setTitle(titleStr);
        }
    }

    /**
     * A new ItemTouchHelper and click listener replace the previous ones on each call, from
     * onStart and whenever the fragment is shown again.
     */
    public final void initListener()
    {
        // The move callback is given the current lists here, and onItemLongPress assigns them
        // again before every drag, so a drag works on the lists current at press time even after
        // refreshShowData has run.
        final SceneCreateMoveCallBack resetCallBack = new SceneCreateMoveCallBack(createState.showDataList,
            createState.getScenarioDetail(), createState.adapter, createState.actionPositions, this);
        // After a drag reorders items, the host gets the new detail JSON.
        resetCallBack.setOnDataChangedListener(() -> {
            if (hostListener != null) {
                hostListener.onBubbleDataUpdated(GsonUtils.toJson(createState.getScenarioDetail()));
            }
        });
        // Detaching the old helper and removing the old listener keeps one helper and one listener
        // per list; without this a gesture would be handled twice after onStart or after the
        // fragment is shown again.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        if (itemClickListener != null) {
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        itemTouchHelper = new ItemTouchHelper(resetCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        itemClickListener = new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public final void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                resetCallBack.showDataList = createState.showDataList;
                resetCallBack.scenarioDetail = createState.getScenarioDetail();
                resetCallBack.actionPositions = createState.actionPositions;
                int position = viewHolder.getLayoutPosition();
                List<ShowData> items = createState.showDataList;
                // Only rows of item type 12 or 23 start a drag on long press, and only if no drag
                // is already running. The bounds check ignores positions outside the rows, such as
                // a stale one.
                boolean isChecked = position >= 0 && position < items.size()
                        && (items.get(position).getItemType() == 12
                        || items.get(position).getItemType() == 23);
                if (isChecked && !dragging) {
                    // The 200 ms vibration runs only if the service returned is a Vibrator.
                    Object object = AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (object instanceof Vibrator) {
                        ((Vibrator) AppContext.getContext()
                                .getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
                    }
                    dragging = true;
                    AnimationGallery.zoomAnimate(viewHolder, 1.05f, 1.0f, 200);
                    itemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public final void onItemShowPress(RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getLayoutPosition();
                List<ShowData> items = createState.showDataList;
                boolean isChecked = position >= 0 && position < items.size()
                        && items.get(position).getItemType() == 12;
                if (isChecked && dragging) {
                    AnimationGallery.zoomAnimate(viewHolder, 1.05f, 1.0f, 200);
                    itemTouchHelper.startDrag(viewHolder);
                }
            }
        };
        recyclerView.addOnItemTouchListener(itemClickListener);
    }

    /**
     * Subscribed with this fragment as owner; onCreateViewImpl calls it once per view. Payload
     * types matter: the name handlers cast to String and handleItemClick casts to ItemClickBean.
     */
    public final void subscribeLifeCycleEvents()
    {
        LifeCycleBus.getInstance().subscribe(this, "SCENE_CHANGED", this::refreshAdapter);
        LifeCycleBus.getInstance().subscribe(this, "bubble_color_change", this::onNotifyRefresh);
        LifeCycleBus.getInstance().subscribe(this, "SCENE_NAME_IS_OK", this::onSceneNameOk);
        LifeCycleBus.getInstance().subscribe(this, "SCENE_NAME_IS_NOT_OK", this::onSceneNameNotOk);
        LifeCycleBus.getInstance().subscribe(this, "CREATE_CLICK_FOR_ITEM_VIEW", this::handleItemClick);
    }

    /**
     * Handler for "SCENE_CHANGED": it rebuilds the rows from the current detail and redraws them
     * all; the payload is ignored.
     */
    public final void refreshAdapter(Object obj) {
        createState.refreshShowData(decoration, cidHolder);
        RecyclerView.Adapter adapter = createState.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to multi-flow editing. The multi-flow template from a raw resource becomes the view
     * model's detail, the rows are rebuilt and the list scrolls to the top. An empty template
     * leaves the detail as it was, and a template that fails to parse throws
     * IllegalStateException.
     */
    public static void enterMultiCreateMode(SceneCreateFragment fragment) {
        fragment.createState.multiCreate = true;
        fragment.multiCreateButton.setVisibility(View.GONE);
        final SceneCreateState state = fragment.createState;
        final SceneCreateDecoration staticDecoration = fragment.decoration;
        final AtomicReference<String> const2 = fragment.cidHolder;
        // 加载多流程模板
        String templateJson = ReflectionUtils.replaceResource(
            FileUtils.getRawResource(R.raw.hiscenario_template_multi_create_scene), state.fragment.getContext());
        if (!TextUtils.isEmpty(templateJson)) {
            try {
                ScenarioDetail detail = GsonUtils.fromJson(templateJson, ScenarioDetail.class);
                // The view model is looked up by the hosting activity; when none is stored the
                // template is parsed but not applied.
                CreateViewModel model = (CreateViewModel) FindBugs.cast(LifeCycleStore.getInstance()
                    .get(state.fragment.getActivity()));
                if (model != null) {
                    model.setScenarioDetail(detail);
                }
            }
            catch (GsonUtilException e) {
                throw new IllegalStateException();
            }
        }
        // The rows are rebuilt from whatever detail the state now returns, so the new template
        // shows only if it reached the model.
        state.refreshShowData(staticDecoration, const2);
        state.adapter.notifyDataSetChanged();
        state.recyclerView.scrollToPosition(0);
        // A second redraw is queued after the direct notifyDataSetChanged, so the list is drawn
        // again once the scroll has been requested.
        fragment.handler.sendEmptyMessage(1);
    }

    /**
     * Leaves multi-flow editing: it loads the single-flow template into the view model in the same
     * way as enterMultiCreateMode, with the same failure rules, but it does not scroll or post a
     * redraw message. The button comes back only where supportMultiCreate allows it.
     */
    public final void exitMultiCreateMode() {
        createState.multiCreate = false;
        if (createState.supportMultiCreate()) {
            multiCreateButton.setVisibility(View.VISIBLE);
        }
        final SceneCreateState state = createState;
        // 加载单流程模板
        String templateJson = ReflectionUtils.replaceResource(
            FileUtils.getRawResource(R.raw.hiscenario_template_create_scene), state.fragment.getContext());
        if (!TextUtils.isEmpty(templateJson)) {
            try {
                ScenarioDetail detail = GsonUtils.fromJson(templateJson, ScenarioDetail.class);
                CreateViewModel model = (CreateViewModel) FindBugs.cast(LifeCycleStore.getInstance()
                    .get(state.fragment.getActivity()));
                if (model != null) {
                    model.setScenarioDetail(detail);
                }
            }
            catch (GsonUtilException e) {
                throw new IllegalStateException();
            }
        }
        state.refreshShowData(decoration, cidHolder);
        createState.adapter.notifyDataSetChanged();
    }

    /**
     * The button is visible only when multi-create is supported, the screen is not already in
     * multi mode and canCreate() is false. For example, a supported scene that has a trigger but
     * no action, so canCreate() is false, shows the button; once it can be created the button
     * hides.
     */
    public final void updateMultiCreateVisibility() {
        if (createState.multiCreate) {
            multiCreateButton.setVisibility(View.GONE);
        }
        else if (createState.supportMultiCreate()) {
            if (!canCreate()) {
                multiCreateButton.setVisibility(View.VISIBLE);
            }
            else {
                multiCreateButton.setVisibility(View.GONE);
            }
        }
        else {
            multiCreateButton.setVisibility(View.GONE);
        }
    }

    /**
     * 1: 存在无事件的流程，2: 存在无动作的流程，3: 两者皆有，0: 都不存在
     */
    public final int getEmptyFlowState() {
        boolean hasEmptyEvents = false;
        boolean hasEmptyActions = false;
        // The loop runs over every flow instead of stopping early, so problems in different flows
        // add up. For example, flow 0 with no events and flow 1 with no actions gives 3. Each flow
        // must have a non-null trigger.
        for (ScenarioInfo info : createState.getScenarioDetail().getFlow()) {
            if (CollectionUtils.isEmpty(info.getTrigger().getEvents())) {
                hasEmptyEvents = true;
            }
            if (CollectionUtils.isEmpty(info.getActions())) {
                hasEmptyActions = true;
            }
        }
        if (hasEmptyEvents && hasEmptyActions) {
            return 3;
        }
        if (hasEmptyEvents) {
            return 1;
        }
        if (hasEmptyActions) {
            return 2;
        }
        return 0;
    }

    /**
     * Passes the flag to setSaveButtonEnabled: true gives back the host's save button and false
     * disables it while a save runs. Without a host it does nothing.
     */
    public final void notifyHostLoading(boolean show) {
        SceneCreateCallback listener = hostListener;
        if (listener != null) {
            listener.setSaveButtonEnabled(show);
        }
    }

    /**
     * The scene name comes from the first row's getSceneName, not from the card. An empty name
     * saves at once. A name over 64 characters or with special characters stops the save and gives
     * the button back. A name that TitleRenameUtil leaves as it is, or that the user already
     * confirmed, is written to the card and saved. Any other name opens a rename dialog.
     */
    public final void checkSceneNameAndSave() {
        notifyHostLoading(false);
        ScenarioDetail scenarioDetail = createState.getScenarioDetail();
        // Marks the template source on the card before any branch, so every save path sends it.
        scenarioDetail.getScenarioCard().setTlpSource(2);
        // An AtomicReference is used because the lambda cannot assign a local variable. The
        // empty-string default stays when the state has no rows.
        final AtomicReference<String> atomicTitle = new AtomicReference<>("");
        OptionalX.ofNullable(createState)
                .map(SceneCreateState::getShowDataList)
                .map(datas -> datas.size() > 0 ? datas.get(0) : null)
                .ifPresent(data -> atomicTitle.set(data.getSceneName()));
        final String title = atomicTitle.get();
        if (TextUtils.isEmpty(title)) {
            saveScene();
            return;
        }
        // For example, a 65-character title fails here and the method returns with no save and no
        // message.
        boolean titleIsValid = title.length() <= 64 && !StringUtils.isContainsSpecialCharacters(title);
        if (!titleIsValid) {
            FindBugs.nop();
            notifyHostLoading(true);
            return;
        }
        String validSceneName = TitleRenameUtil.getValidSceneName(title, createState.cardRoomId);
        // For example, a title that TitleRenameUtil changes for this card's room, and that differs
        // from createState.confirmedTitle, goes to the rename dialog.
        boolean showEditTitleConds = !title.equals(validSceneName)
            && !title.equals(createState.confirmedTitle);
        if (!showEditTitleConds) {
            scenarioDetail.getScenarioCard().setTitle(title);
            saveScene();
            return;
        }
        // The dialog is prefilled with the suggested name and limited to 64 characters. Later
        // checks override the tooltip, so the special-character message wins over the length
        // message.
        String onTop = getString(R.string.hiscenario_rename_scenes_va);
        String tooltip = getString(R.string.hiscenario_create_scene_rename_tip);
        boolean titleExceedLenLim = title.length() > 64;
        if (titleExceedLenLim) {
            tooltip = getString(R.string.hiscenario_rename_max_limit);
        }
        boolean containSpecialChar = StringUtils.isContainsSpecialCharacters(title);
        if (containSpecialChar) {
            tooltip = getString(R.string.hiscenario_cannot_contains_special_chars_va);
        }
        String hint = getString(R.string.hiscenario_input_scenes_name_va);
        EditDlg.EditParams clearCode = new EditDlg.EditParams(onTop, validSceneName, 64, hint, tooltip);
        EditDlg dlg = EditDlg.newInstance(clearCode);
        // The dialog buttons are handled by EditDlgButtonListener, which is bound to this fragment
        // and the dialog.
        dlg.setOnBtnClickListener(new EditDlgButtonListener(this, dlg));
        dlg.show(getChildFragmentManager(), dlg.getClass().getName());
    }

    /**
     * Adds a condition picked in the picker at the place that startAddCondition stored in
     * flowIndex, itemIndex and conditionType. A null condition, or a conditionType other than 1 or
     * 2, leaves the detail unchanged. The same detail object is returned, and each added condition
     * gets a fresh UUID as its condition id.
     */
    public final ScenarioDetail addCondition(ScenarioTriggerCondition eventCondition) {
        ScenarioDetail scenarioDetail = createState.getScenarioDetail();
        if (eventCondition == null) {
            return scenarioDetail;
        }
        ScenarioInfo flow = scenarioDetail.getFlow().get(flowIndex);
        int type = conditionType;
        if (type == 1) {
            ScenarioTriggerEvent event = flow.getTrigger().getEvents().get(itemIndex);
            List<ScenarioTriggerCondition> conditions = event.getConditions();
            // A missing list is created and set back on the event, so the first condition on an
            // event is stored too.
            if (conditions == null) {
                conditions = new ArrayList<>();
            }
            eventCondition.setConditionId(UUID.randomUUID().toString());
            conditions.add(eventCondition);
            event.setConditions(conditions);
        }
        else if (type == 2) {
            ScenarioAction action = flow.getActions().get(itemIndex);
            eventCondition.setConditionId(UUID.randomUUID().toString());
            // An ordinary action is wrapped in a new subflow action. For example, with actions [A]
            // and condition C at index 0, the result is [S], where S has conditions A's old
            // conditions plus C, then-actions [A with its conditions cleared], no else actions and
            // A's enabled state.
            if (!Objects.equals(action.getActionType(), "actions.huawei.subflow")) {
                // 为动作添加条件时，将该动作包装为子流程
                List<ScenarioTriggerCondition> conditions;
                if (action.getConditions() == null) {
                    conditions = new ArrayList<>();
                }
                else {
                    // A copy is taken before A's conditions are replaced with an empty list, so
                    // the wrapper keeps them.
                    conditions = new ArrayList<>(action.getConditions());
                }
                conditions.add(eventCondition);
                ScenarioAction subflowAction = new ScenarioAction();
                subflowAction.setTitle("\u6d41\u7a0b\u6a21\u5757");
                subflowAction.setActionType("actions.huawei.subflow");
                subflowAction.setActionId(UUID.randomUUID().toString());
                subflowAction.setConditions(conditions);
                subflowAction.setElseActions(new ArrayList<>());
                ArrayList<ScenarioAction> thenActions = new ArrayList<>();
                action.setConditions(new ArrayList<>());
                thenActions.add(action);
                subflowAction.setThenActions(thenActions);
                subflowAction.setEnabled(action.isEnabled());
                flow.getActions().set(itemIndex, subflowAction);
            }
            else {
                // An existing subflow gets the condition added in place, so its condition list
                // must be non-null.
                action.getConditions().add(eventCondition);
            }
        }
        return scenarioDetail;
    }

    /**
     * Only type 0 does anything; other types leave the fields and the screen as they are. With
     * notGlobal false the condition goes on the row's trigger event (conditionType 1); with
     * notGlobal true it goes on the row's action (conditionType 2).
     */
    public final void startAddCondition(int position, int type, boolean notGlobal) {
        if (type == 0) {
            List<ActionPostion> actionPositions = createState.actionPositions;
            // flowIndex is set before any range check, so it changes even when no picker is
            // started.
            flowIndex = actionPositions.get(position).getScenarioPosition();
            Intent intent = new Intent(getContext(), MainAbilityActivity.class);
            intent.putExtra("ecaType", AddModuleType.ADD_CONDITION.getType());
            if (!notGlobal) {
                itemIndex = actionPositions.get(position).getEventPosition();
                conditionType = 1;
                // Copied into final locals so the lambdas use this call's values.
                final int flowIndex1 = flowIndex;
                final int itemIndex2 = itemIndex;
                // The picker starts only if the flow and event indices are in range. It receives
                // the target event's type and run environment as EXIST_CAPABILITY, so that it can
                // apply its mutual-exclusion rules.
                OptionalX.ofNullable(createState.getScenarioDetail()).map(ScenarioDetail::getFlow)
                    .map(flows -> flowIndex1 < flows.size() && flowIndex1 >= 0
                        ? flows.get(flowIndex1) : null).map(ScenarioInfo::getTrigger)
                    .map(ScenarioTrigger::getEvents)
                    .map(events -> itemIndex2 < events.size() && itemIndex2 >= 0
                        ? events.get(itemIndex2) : null)
                    .ifPresent(event -> {
                        List<EcaMutualExclusionBean> existCapbilitys = new ArrayList<>();
                        EcaMutualExclusionBean mutualExclusionBean = new EcaMutualExclusionBean(
                            event.getEventType(), event.getRunTimeEnv(), AddModuleType.ADD_EVENT.getType());
                        existCapbilitys.add(mutualExclusionBean);
                        intent.putExtra("EXIST_CAPABILITY", GsonUtils.toJson(existCapbilitys));
                        intent.putExtra("conditionType", 1);
                        startActivity(intent);
                    });
            }
            else {
                itemIndex = actionPositions.get(position).getActionPosition();
                conditionType = 2;
                final int flowIndex1 = flowIndex;
                final int itemIndex2 = itemIndex;
                // The same as the event branch but for the action at itemIndex, whose capability
                // is tagged ADD_ACTION.
                OptionalX.ofNullable(createState.getScenarioDetail()).map(ScenarioDetail::getFlow)
                    .map(flows -> flowIndex1 < flows.size() && flowIndex1 >= 0
                        ? flows.get(flowIndex1) : null).map(ScenarioInfo::getActions)
                    .map(actions -> itemIndex2 < actions.size() && itemIndex2 >= 0
                        ? actions.get(itemIndex2) : null)
                    .ifPresent(action -> {
                        List<EcaMutualExclusionBean> existCapbilitys = new ArrayList<>();
                        EcaMutualExclusionBean mutualExclusionBean = new EcaMutualExclusionBean(
                            action.getActionType(), action.getRunTimeEnv(), AddModuleType.ADD_ACTION.getType());
                        existCapbilitys.add(mutualExclusionBean);
                        intent.putExtra("EXIST_CAPABILITY", GsonUtils.toJson(existCapbilitys));
                        intent.putExtra("conditionType", 2);
                        startActivity(intent);
                    });
            }
        }
    }

    /**
     * Opens the event picker for one flow. At 60 events it shows a toast and stops.
     */
    public final void startAddEvent(int flowIndex) {
        int eventCount = createState.getScenarioDetail().getFlow().get(flowIndex).getTrigger().getEvents().size();
        if (eventCount >= 60) {
            ToastHelper.showToast(
                    this.getString(R.string.hiscenario_create_event_count_limit_va), 0);
            return;
        }
        // Adding a second event switches the flow's event logic to "any" first and sends the
        // change to the host. For example, with one event, the logic becomes "any" and
        // intent_key_event_num is 1.
        if (eventCount == 1) {
            FastLogger.info("scene create fragment setEventLogic");
            ScenarioDetail scenarioDetailTemp = createState.getScenarioDetail();
            scenarioDetailTemp.getFlow().get(flowIndex).getTrigger().setEventLogic("any");
            hostListener.onBubbleDataUpdated(GsonUtils.toJson(scenarioDetailTemp));
        }
        hostListener.setFlowIndex(flowIndex);
        Intent intent = new Intent(getContext(), MainAbilityActivity.class);
        intent.putExtra("ecaType", AddModuleType.ADD_EVENT.getType());
        intent.putExtra("intent_key_event_num",
            createState.getScenarioDetail().getFlow().get(flowIndex).getTrigger().getEvents().size());
        // The flow's global conditions, with null entries skipped, go to the picker as
        // EXIST_CAPABILITY; the extra is left out when there are none. The picker opens only when
        // the trigger is present.
        OptionalX.ofNullable(createState.getScenarioDetail()).map(ScenarioDetail::getFlow)
            .map(flows -> flowIndex < flows.size() && flowIndex >= 0
                ? flows.get(flowIndex) : null).map(ScenarioInfo::getTrigger)
            .ifPresent(trigger -> {
                List<EcaMutualExclusionBean> conditionBeans = new ArrayList<>();
                List<ScenarioTriggerCondition> conditions = trigger.getConditions();
                if (CollectionUtils.isNotEmpty(conditions)) {
                    for (ScenarioTriggerCondition con : conditions) {
                        if (con == null) {
                            continue;
                        }
                        EcaMutualExclusionBean mutualExclusionBean = new EcaMutualExclusionBean(
                            con.getConditionType(), con.getRunTimeEnv(), AddModuleType.ADD_CONDITION.getType());
                        conditionBeans.add(mutualExclusionBean);
                    }
                    intent.putExtra("EXIST_CAPABILITY", GsonUtils.toJson(conditionBeans));
                }
                SafeIntentUtils.safeStartActivity(getContext(), intent);
            });
    }

    /**
     * Acts only for itemType 2, the value that onTriggerPopSelected works out for the delete item.
     * Mock-click scenarios are left as they are, and a row that EventActionPopHelper reports as
     * not clickable gets a notice toast instead of a deletion.
     */
    public final void deleteEvent(int position, ScenarioDetail scenarioDetail, List<ActionPostion> actionPositions,
        int itemType) {
        if (itemType == 2) {
            if (VoiceSceneHelper.isMockClickScenario(scenarioDetail)) {
                return;
            }
            int unClick = EventActionPopHelper.getUnClickablePosition(scenarioDetail, actionPositions, position);
            if (unClick != -1) {
                ToastHelper.showToast(R.string.hiscenario_manual_event_delete_notice_va);
                return;
            }
            int positionTem = actionPositions.get(position).getScenarioPosition();
            int eventPosition = actionPositions.get(position).getEventPosition();
            List<ScenarioInfo> flow = scenarioDetail.getFlow();
            List<ScenarioTriggerEvent> events = flow.get(positionTem).getTrigger().getEvents();
            ScenarioTriggerEvent eventBean = events.get(eventPosition);
            final String eventType = eventBean.getEventType();
            FindBugs.unused(eventType);
            // Deletion takes up to three steps on the same list: the event itself, then its
            // correlative event, then a manual event just before a voice-control event.
            events.remove(eventPosition);
            // 同时删除关联事件
            String correlativeId = eventBean.getCorrelativeEvent();
            if (!TextUtils.isEmpty(correlativeId)) {
                for (int i = 0; i < events.size(); i++) {
                    // The correlative value is compared with each event's type, and only the first
                    // match is removed.
                    if (events.get(i).getEventType().equals(correlativeId)) {
                        events.remove(i);
                        break;
                    }
                }
            }
            // 删除语音控制事件时，一并删除其前面的手动执行事件
            if (Objects.equals(eventType, "events.huawei.hivoice.voiceControl") && (eventPosition - 1) >= 0
                && (eventPosition - 1) < events.size() && Objects.equals(
                events.get(eventPosition - 1).getEventType(), "huawei.events.manualEvent")) {
                events.remove(eventPosition - 1);
            }
            flow.get(positionTem).getTrigger().setEvents(events);
            // Rows are rebuilt and flow types recomputed before the host learns the flow index and
            // the removed event type.
            createState.refreshShowData(decoration, cidHolder);
            SceneFragmentHelper.setFlowType(scenarioDetail.getFlow());
            hostListener.setFlowIndex(positionTem);
            hostListener.onActionEventDeleted(GsonUtils.toJson(scenarioDetail), eventType);
            updateMultiCreateVisibility();
        }
    }

    /**
     * Handles the single-item delete popup for a global-condition row; popPosition 0 is the only
     * item. The condition is removed from the trigger's conditions at the index recorded for that
     * row.
     */
    public final void deleteGlobalCondition(int position, PopupWindow popupWindow1, int popPosition) {
        popupWindow1.dismiss();
        if (popPosition == 0) {
            List<ActionPostion> actionPositions = createState.actionPositions;
            final int flowIndex = actionPositions.get(position).getScenarioPosition();
            final int globalConditionPosition = actionPositions.get(position).getGlobalConditionPosition();
            List<ScenarioInfo> flows = createState.getScenarioDetail().getFlow();
            flows.get(flowIndex).getTrigger().getConditions().remove(globalConditionPosition);
            createState.refreshShowData(decoration, cidHolder);
            handler.sendEmptyMessage(1);
            // This path hands the host the detail object through setScenarioDetail rather than a
            // JSON string.
            hostListener.setScenarioDetail(createState.getScenarioDetail());
        }
    }

    /**
     * Confirm from the custom-text bottom sheet. The target action is found with getTargetAction,
     * and the input of the bean's first nested action is copied into the target's first nested
     * action, so both must have at least one. The rows are rebuilt before the bubble text is
     * updated.
     */
    @Override
    public final void onParamsConfirmed(final GenericParams bean) {
        final int flowIndex = createState.showDataList.get(bean.getPosition()).getFlowIndex();
        final ScenarioDetail detail = createState.getScenarioDetail();
        List<ActionPostion> actionPositions = createState.actionPositions;
        ScenarioAction targetAction = getTargetAction(bean, detail, flowIndex,
            actionPositions.get(bean.getPosition()).getActionPosition());
        // 数据回填
        ScenarioAction updateAction = targetAction.getActions().get(0);
        updateAction.setInput(bean.getActions().get(0).getInput());
        createState.refreshShowData(decoration, cidHolder);
        SceneFragmentHelper.updateBubbleData(bean, detail, createState.showDataList, actionPositions, getContext());
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
        handler.sendEmptyMessage(1);
    }

    /**
     * Same input write-back as onParamsConfirmed, but without the
     * SceneFragmentHelper.updateBubbleData step.
     */
    @Override
    public final void onInputChanged(final GenericParams bean) {
        final int flowIndex = createState.showDataList.get(bean.getPosition()).getFlowIndex();
        final ScenarioDetail detail = createState.getScenarioDetail();
        ScenarioAction targetAction = getTargetAction(bean, detail, flowIndex,
            createState.actionPositions.get(bean.getPosition()).getActionPosition());
        // 数据回填
        ScenarioAction updateAction = targetAction.getActions().get(0);
        updateAction.setInput(bean.getActions().get(0).getInput());
        createState.refreshShowData(decoration, cidHolder);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
        handler.sendEmptyMessage(1);
    }

    /**
     * Returns true when it closed a popup. Callers then stop, so the tap only closes the popup;
     * onDestroy also calls it.
     */
    public final boolean dismissPopupIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Popup for a then-action row. The first item is "add condition" when the action has no
     * conditions and "add else" when it has some; the second item sets the delay. "add else" is
     * greyed out once else actions exist.
     */
    public final void showElsePop(int position, int childPosition, View view) {
        if (dismissPopupIfShowing()) {
            return;
        }
        List<ActionPostion> actionPositions = createState.actionPositions;
        final int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        final int actionPosition = actionPositions.get(position).getActionPosition();
        final ScenarioDetail detail = createState.getScenarioDetail();
        List<ScenarioInfo> flows = detail.getFlow();
        List<ScenarioAction> actions = flows.get(scenarioPosition).getActions();
        ScenarioAction action = actions.get(actionPosition);
        List<ScenarioTriggerCondition> conditions = action.getConditions();
        List<ScenarioAction> spareActions = action.getElseActions();
        ArrayList<String> actionElseList = new ArrayList<>();
        // The label decides what item 0 does: with no conditions it starts an action condition;
        // with conditions and no else actions it opens the add-action picker in "else" mode.
        if (CollectionUtils.isEmpty(conditions)) {
            actionElseList.add(getString(R.string.hiscenario_additional_conditions_status));
        }
        else {
            actionElseList.add(getString(R.string.hiscenario_action_add_else));
        }
        actionElseList.add(getString(R.string.hiscenario_create_item_action_pop_delayTime));
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), actionElseList, view);
        // conditions and spareActions are captured when the popup is built, so the choice uses the
        // state at that time.
        complainPopupMenu.onItemClickListener = (popupWindow, popPosition) -> {
            popupWindow.dismiss();
            if (VoiceSceneHelper.isMockClickScenario(detail)) {
                return;
            }
            if (popPosition == 0) {
                if (CollectionUtils.isEmpty(conditions)) {
                    if (conditions != null && conditions.size() >= 3) {
                        String msg = StringUtils.format(
                            getString(R.string.hiscenario_scene_action_condition_limit_new), 3);
                        ToastHelper.showToast(msg);
                    }
                    else {
                        startAddCondition(position, 0, true);
                    }
                }
                else if (!CollectionUtils.isNotEmpty(spareActions)) {
                    pendingPosition = actionPosition;
                    addType = "else";
                    startAddActionActivity(position);
                }
            }
            else if (popPosition == 1) {
                // The delay dialog gets the child position, so it can target the child inside a
                // grouped row.
                showDelayTimeDialog(actions, actionPosition, position, childPosition);
            }
            else {
                FindBugs.nop();
            }
        };
        // indexOf gives -1 when "add else" is not in the list, which leaves every item clickable.
        int clickUnClickableIndex = -1;
        if (CollectionUtils.isNotEmpty(spareActions)) {
            clickUnClickableIndex = actionElseList.indexOf(getString(R.string.hiscenario_action_add_else));
        }
        // The whole menu is disabled for a mock-click scenario, and the click handler also returns
        // early for one.
        popupWindow = complainPopupMenu.setUnClickablePosition(clickUnClickableIndex)
            .setDisabled(VoiceSceneHelper.isMockClickScenario(detail)).show();
    }

    /**
     * Popup for an action row. "try" is listed first only when EventActionPopHelper says the
     * action supports it, so the other items move by one. For example, with try the list is [try,
     * condition, delay]; without it, it is [condition, delay].
     */
    public final void showActionPop(int position, View view) {
        if (dismissPopupIfShowing()) {
            return;
        }
        List<ActionPostion> actionPositions = createState.actionPositions;
        final int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        final int actionPosition = actionPositions.get(position).getActionPosition();
        final ScenarioDetail detail = createState.getScenarioDetail();
        List<ScenarioInfo> flows = detail.getFlow();
        List<ScenarioAction> actions = flows.get(scenarioPosition).getActions();
        ScenarioAction action = actions.get(actionPosition);
        List<ScenarioTriggerCondition> conditions = action.getConditions();
        // Three or more conditions greys out the add-condition item, and a tap on it shows the
        // limit toast instead.
        boolean isFiltered = !CollectionUtils.isEmpty(conditions) && conditions.size() >= 3;
        List<ScenarioAction> actions2 = flows.get(scenarioPosition).getActions();
        boolean isSupposedTry = EventActionPopHelper.isActionSupportTry(actions2.get(actionPosition));
        ArrayList<String> actionList = new ArrayList<>();
        if (isSupposedTry) {
            actionList.add(getString(R.string.hiscenario_create_item_action_pop_try));
        }
        actionList.add(getString(R.string.hiscenario_additional_conditions_status));
        actionList.add(getString(R.string.hiscenario_create_item_action_pop_delayTime));
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), actionList, view);
        complainPopupMenu.onItemClickListener = (popupWindow, popPosition) ->
            onActionPopSelected(
                detail, isSupposedTry, position, isFiltered, actions2, actionPosition, popupWindow, popPosition
            );
        final int pos = isFiltered
            ? actionList.indexOf(getString(R.string.hiscenario_additional_conditions_status)) : -1;
        popupWindow = complainPopupMenu.setUnClickablePosition(pos)
            .setDisabled(VoiceSceneHelper.isMockClickScenario(detail)).show();
    }

    /**
     * Maps a tapped index to an operation, allowing for the optional "try" item. With try, 0 runs
     * the action, 1 adds a condition and 2 sets the delay; without it, 0 adds a condition and 1
     * sets the delay. The condition limit of 3 shows a toast instead of opening the picker.
     */
    public final void onActionPopSelected(final ScenarioDetail detail, boolean supposedTry,
        final int position, boolean isFiltered, List<ScenarioAction> actions2,
        final int actionPosition, PopupWindow popupWindow, int popPosition)
    {
        popupWindow.dismiss();
        if (VoiceSceneHelper.isMockClickScenario(detail)) {
            return;
        }
        if (supposedTry) {
            if (popPosition == 0) {
                // The confirmation dialog is skipped once the stored try tag is true.
                if (!SpUtils.getDetailTryTag(getContext())) {
                    showTryDialog(position);
                }
                else {
                    executeAction(position);
                }
            }
            else if (popPosition == 1) {
                if (isFiltered) {
                    String msg = StringUtils.format(
                        getString(R.string.hiscenario_scene_action_condition_limit_new), 3);
                    ToastHelper.showToast(msg);
                }
                else {
                    startAddCondition(position, 0, true);
                }
            }
            else if (popPosition == 2) {
                showDelayTimeDialog(actions2, actionPosition, position, -1);
            }
        }
        else {
            if (popPosition == 0) {
                if (isFiltered) {
                    String msg = StringUtils.format(
                        getString(R.string.hiscenario_scene_action_condition_limit_new), 3);
                    ToastHelper.showToast(msg);
                }
                else {
                    startAddCondition(position, 0, true);
                }
            }
            else if (popPosition == 1) {
                showDelayTimeDialog(actions2, actionPosition, position, -1);
            }
        }
    }

    /**
     * The stored tag decides whether the confirmation is skipped. The flag takes the checkbox's
     * state just before showing, so confirming without ticking it stores false and the
     * confirmation shows again. Cancel leaves the stored tag unchanged.
     */
    public final void showTryDialog(final int position) {
        View inflate = View.inflate(getContext(), R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox checkBox = inflate.findViewById(R.id.check_try);
        // Starts from the stored tag and follows the checkbox on each click, so confirm saves
        // exactly what the box shows.
        AtomicBoolean isDetailCheckBoxIsChecked = new AtomicBoolean(SpUtils.getDetailTryTag(getContext()));
        checkBox.setOnClickListener(
            v -> isDetailCheckBoxIsChecked.set(checkBox.isChecked())
        );
        Dialog dialog = new CommonTitleDialog.Builder(getContext())
            .setTitle(getString(R.string.hiscenario_create_item_action_pop_try))
            .setButtonNegative(getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH),
                (dialog1, which) -> dialog1.dismiss())
            .setButtonPositive(getString(R.string.hiscenario_confirm).toUpperCase(Locale.ENGLISH),
                (dialog12, which) -> {
                    SpUtils.saveDetailTryTag(getContext(), isDetailCheckBoxIsChecked.get());
                    dialog12.dismiss();
                    // The action runs only after the tag is saved and the dialog is closed.
                    executeAction(position);
            })
            .setContentView(inflate).build();
        // When the stored tag is already true there is no dialog and the action runs at once.
        if (!isDetailCheckBoxIsChecked.get()) {
            isDetailCheckBoxIsChecked.set(checkBox.isChecked());
            dialog.show();
        }
        else {
            executeAction(position);
        }
    }

    /**
     * Runs the nested actions of one action row right away through FGCUtils, without saving the
     * scene. An action with no nested actions does nothing.
     */
    public final void executeAction(final int position) {
        List<ActionPostion> actionPositions = createState.actionPositions;
        final int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        final int actionPosition = actionPositions.get(position).getActionPosition();
        ScenarioDetail scenarioDetail = createState.getScenarioDetail();
        List<ScenarioInfo> flows = scenarioDetail.getFlow();
        ScenarioAction scenarioAction = flows.get(scenarioPosition).getActions().get(actionPosition);
        List<ScenarioAction> actions = scenarioAction.getActions();
        if (CollectionUtils.isEmpty(actions)) {
            return;
        }
        List<ScenarioAction> payloadArray = new ArrayList<>();
        // Each nested action is cloned with myClone, and the clone's actionId is set to its
        // actionType before serializing, so the payload carries types in the id field.
        for (ScenarioAction action : actions) {
            ScenarioAction myClone = action.myClone();
            myClone.setActionId(myClone.getActionType());
            payloadArray.add(myClone);
        }
        FGCUtils.INSTANCE.executeAction(GsonUtils.toJson(payloadArray));
    }

    /**
     * Popup for a global-condition row with a single delete item, so popPosition 0 always means
     * delete.
     */
    public final void showDeleteConfirmPopup(final int position, final View view) {
        if (dismissPopupIfShowing()) {
            return;
        }
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add(getString(R.string.hiscenario_create_item_action_pop_delete));
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), actionList, view);
        complainPopupMenu.onItemClickListener = (popupWindow1, popPosition) ->
            deleteGlobalCondition(position, popupWindow1, popPosition);
        popupWindow = complainPopupMenu.show();
    }

    /**
     * Opens the delay dialog prefilled with the action's current delay time, or an empty string
     * when it has no delay. The dialog is given the row position, the child position (callers pass
     * -1 for a top-level row) and the action index.
     */
    public final void showDelayTimeDialog(List<ScenarioAction> actions, int actionPosition, int position,
        int childPosition) {
        ScenarioAction action = actions.get(actionPosition);
        String timeValue = action.getDelay() != null ? action.getDelay().getTime() : "";
        final String title = getString(R.string.hiscenario_create_item_action_delayTime_dialog_title);
        DelayTimeLengthDialog timeLengthDialog =
            new DelayTimeLengthDialog(position, childPosition, actionPosition, title, timeValue);
        timeLengthDialog.show(getChildFragmentManager());
    }

    /**
     * Event popup built from [add condition, clear conditions, delete]. EventActionPopHelper gives
     * up to two item indices to drop; -1 or an out-of-range index drops nothing. The second index
     * is worked out from the first and removed after it, so it applies to the shortened list.
     */
    public final void showEventPop(int position, View view) {
        if (dismissPopupIfShowing()) {
            return;
        }
        ArrayList<String> eventPopList = new ArrayList<>();
        eventPopList.add(getString(R.string.hiscenario_additional_conditions_status));
        eventPopList.add(getString(R.string.hiscenario_clear_all_additional_conditions));
        eventPopList.add(getString(R.string.hiscenario_create_item_action_pop_delete));
        List<ActionPostion> actionPositions = createState.actionPositions;
        ScenarioDetail detail = createState.getScenarioDetail();
        int onUnCheckablePos = EventActionPopHelper.getEventPopUnSelectPosForType(detail, actionPositions, position);
        int onUnSelectablePos = EventActionPopHelper.getEventPopUnSelectPosForNoCondition(
            onUnCheckablePos, detail, actionPositions, position);
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), eventPopList, view);
        complainPopupMenu.onItemClickListener =
            (pop, popPosition) -> onTriggerPopSelected(eventPopList, position, detail, actionPositions, pop, popPosition);
        if (complainPopupMenu.items.size() > 0 && onUnCheckablePos < complainPopupMenu.items.size()
            && onUnCheckablePos >= 0) {
            complainPopupMenu.items.remove(onUnCheckablePos);
        }
        if (complainPopupMenu.items.size() > 0 && onUnSelectablePos < complainPopupMenu.items.size()
            && onUnSelectablePos >= 0) {
            complainPopupMenu.items.remove(onUnSelectablePos);
        }
        // Any index the helper returns here is shown greyed out, and the menu is disabled for
        // mock-click scenarios.
        final int positionForTrigger =
            EventActionPopHelper.getUnClickablePosition(detail, actionPositions, position);
        popupWindow = complainPopupMenu.setUnClickablePosition(positionForTrigger)
            .setDisabled(VoiceSceneHelper.isMockClickScenario(detail)).show();
    }

    /**
     * The meaning of a tap depends on how many items survived. With one item, the delete item is
     * left and index 0 becomes itemType 2. With two items, index 0 adds a condition and index 1
     * becomes itemType 2 for delete. With three, 0 adds a condition, 1 clears the event's
     * conditions and 2 deletes.
     */
    public final void onTriggerPopSelected(final List<String> eventPopList, final int position,
            final ScenarioDetail detail, final List<ActionPostion> actionPositions,
            final PopupWindow pop, final int popPosition) {
        FastLogger.info("SceneCreateFragment showTriggerPop happens.");
        pop.dismiss();
        if (eventPopList.size() == 1) {
            deleteEvent(position, detail, actionPositions, popPosition + 2);
        }
        else if (eventPopList.size() == 2) {
            // Both calls run on every tap, but startAddCondition acts only on type 0 and
            // deleteEvent only on itemType 2, so only one of them has an effect.
            startAddCondition(position, popPosition, false);
            deleteEvent(position, detail, actionPositions, popPosition + 1);
        }
        else {
            startAddCondition(position, popPosition, false);
            if (popPosition == 1) {
                final int positionTem = actionPositions.get(position).getScenarioPosition();
                final int eventPosition = actionPositions.get(position).getEventPosition();
                final List<ScenarioInfo> scenarioInfos = detail.getFlow();
                List<ScenarioTriggerEvent> eventBeans = scenarioInfos.get(positionTem).getTrigger().getEvents();
                ScenarioTriggerEvent eventsBean = eventBeans.get(eventPosition);
                // Clears the conditions of this event only; the host gets the new detail before
                // the rows are rebuilt.
                eventsBean.setConditions(new ArrayList<>());
                hostListener.setFlowIndex(positionTem);
                hostListener.onScenarioRefreshed(GsonUtils.toJson(detail));
                createState.refreshShowData(decoration, cidHolder);
            }
            deleteEvent(position, detail, actionPositions, popPosition);
        }
    }

    /**
     * Popup for a condition row inside an action, with items add condition and clear conditions.
     * Three or more conditions greys out the add item.
     */
    public final void showConditionPop(int position, View view) {
        if (dismissPopupIfShowing()) {
            return;
        }
        List<ActionPostion> actionPositions = createState.actionPositions;
        final int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        final int actionPosition = actionPositions.get(position).getActionPosition();
        ArrayList<String> conditionPopList = new ArrayList<>();
        conditionPopList.add(getString(R.string.hiscenario_additional_conditions_status));
        conditionPopList.add(getString(R.string.hiscenario_clear_all_additional_conditions));
        final ScenarioDetail detail = createState.getScenarioDetail();
        List<ScenarioInfo> scenarioInfos = detail.getFlow();
        List<ScenarioAction> actions = scenarioInfos.get(scenarioPosition).getActions();
        List<ScenarioTriggerCondition> conditionBeans = actions.get(actionPosition).getConditions();
        boolean isLimit = !CollectionUtils.isEmpty(conditionBeans) && conditionBeans.size() >= 3;
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), conditionPopList, view);
        complainPopupMenu.onItemClickListener = (popupWindow1, popPosition) ->
            onConditionPopSelected(detail, isLimit, position, scenarioPosition, actionPosition, popupWindow1, popPosition);
        int pos = -1;
        if (isLimit) {
            pos = conditionPopList.indexOf(getString(R.string.hiscenario_additional_conditions_status));
        }
        popupWindow = complainPopupMenu.setUnClickablePosition(pos)
            .setDisabled(VoiceSceneHelper.isMockClickScenario(detail)).show();
    }

    /**
     * Item 0 adds another condition to the action unless the limit is reached. Item 1 unwraps a
     * subflow, dropping its conditions and else actions. A non-subflow action is left as it is,
     * but the host is still refreshed.
     */
    public final void onConditionPopSelected(final ScenarioDetail detail, boolean isLimit,
        final int position, final int scenarioPosition, final int actionPosition,
        PopupWindow popupWindow1, int popPosition) {
        popupWindow1.dismiss();
        if (VoiceSceneHelper.isMockClickScenario(detail)) {
            return;
        }
        if (popPosition == 0) {
            if (isLimit) {
                String msg = StringUtils.format(
                    getString(R.string.hiscenario_scene_action_condition_limit_new), 3);
                ToastHelper.showToast(msg);
            }
            else {
                startAddCondition(position, 0, true);
            }
        }
        else if (popPosition == 1) {
            OptionalX.ofNullable(detail).map(ScenarioDetail::getFlow)
                    .map(datas -> scenarioPosition < datas.size() && scenarioPosition >= 0
                        ? datas.get(scenarioPosition) : null)
                    .map(ScenarioInfo::getActions)
                    .ifPresent(actions -> {
                        if (actionPosition >= 0 && actionPosition < actions.size()) {
                            ScenarioAction action = actions.get(actionPosition);
                            if (Objects.equals(action.getActionType(), "actions.huawei.subflow")) {
                                // For example, actions [X, S] where S has then-actions [A, B, C],
                                // at actionPosition 1, become [X, A, B, C]. A subflow with no
                                // then-actions stays in place.
                                int delIndex = actionPosition;
                                for (ScenarioAction data : action.getThenActions()) {
                                    // 将子流程的第一个 action 覆盖此子流程，剩下的 actions 插入到子流程后面
                                    if (delIndex == actionPosition) {
                                        actions.set(delIndex, data);
                                    }
                                    else {
                                        actions.add(delIndex, data);
                                    }
                                    delIndex++;
                                }
                            }
                        }
                    });
            // The host is notified and the rows rebuilt for both outcomes of item 1, including
            // when the indices were out of range.
            hostListener.setFlowIndex(scenarioPosition);
            hostListener.onScenarioRefreshed(GsonUtils.toJson(detail));
            createState.refreshShowData(decoration, cidHolder);
        }
        else {
            FindBugs.nop();
        }
    }

    /**
     * Receives the results of network and helper work and turns each message code into list
     * redraws, toasts, activity results or navigation. It keeps only a weak reference to the
     * fragment for the fragment field.
     */
    public class MyHandler extends SafeHandlerEx {
        public final WeakReference<SceneCreateFragment> fragmentRef;

        public MyHandler(SceneCreateFragment fragment) {
            super(fragment);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            SceneCreateFragment fragment = fragmentRef.get();
            // A fragment that is already gone drops the message.
            if (fragment == null) {
                FastLogger.info("scene create fragment sceneCreateFragment is null");
                return;
            }
            switch (msg.what) {
                case 1: {
                    RecyclerView.Adapter adapter = fragment.createState.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 2: {
                    // Create success: the progress is hidden and the save button re-enabled before
                    // the attached check, so the host recovers even when the fragment is detached.
                    SceneCreateFragment.this.hideProgress();
                    SceneCreateFragment.this.notifyHostLoading(true);
                    if (!SceneCreateFragment.this.isAdded()) {
                        return;
                    }
                    String body = null;
                    // 获取创建时返回的scenarioBrief
                    if (msg.obj instanceof String) {
                        // A String payload is the scenarioBrief JSON, returned to the caller with
                        // result code 4996.
                        body = (String) FindBugs.nonNullCast(msg.obj);
                        Intent intent = new Intent();
                        intent.putExtra("scenarioBrief", body);
                        fragment.requireActivity().setResult(4996, intent);
                    }
                    if (AppUtils.isVassistant()) {
                        SceneCreateState state = SceneCreateFragment.this.createState;
                        // The && binds tighter than ||, so the main activity opens when
                        // startMainAfterCreate is set, or when a mock-click scenario returned a
                        // non-empty body.
                        if (state.startMainAfterCreate
                            || VoiceSceneHelper.isMockClickScenario(state.getScenarioDetail()) && !TextUtils.isEmpty(body)) {
                            try {
                                ScenarioBrief scenarioFormDetailDate = GsonUtils.fromJson(body, ScenarioBrief.class);
                                HiscenarioMainActivity.startActivityIfNotExist(
                                    SceneCreateFragment.this.requireContext(), scenarioFormDetailDate);
                            }
                            catch (GsonUtilException e) {
                                FastLogger.error("conversion failed");
                            }
                        }
                    }
                    // In the smart-home build a VIEW intent limited by setPackage to one app opens
                    // its scene list. In both builds the activity then finishes.
                    if (AppUtils.isSmarthome()) {
                        String url = "hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        SafeIntent safeIntent = new SafeIntent(intent);
                        safeIntent.setPackage("com.huawei.smarthome");
                        SafeIntentUtils.safeStartActivityWithAnim(SceneCreateFragment.this.requireActivity(), safeIntent);
                    }
                    if (AppUtils.isVassistant()) {
                        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1004);
                    }
                    SceneCreateFragment.this.requireActivity().finish();
                    break;
                }
                case 3:
                    // Code 3008 opens the detection dialog instead of a toast; other codes go to
                    // addSceneFailTips, with obj as the repeated voice command.
                    if (msg.arg1 == 3008) {
                        SceneCreateFragment.this.hideProgress();
                        fragment.showDetectionDialog();
                        break;
                    }
                    SceneCreateFragment.this.addSceneFailTips(msg.arg1, msg.obj);
                    break;
                case 4:
                    // Before upload, files whose resource id no longer appears anywhere in the
                    // detail JSON are dropped. For example, with files r1 and r2 and only r1 in
                    // the JSON, r2 is removed and r1 is uploaded with the scene id from obj. If
                    // none remain, nothing is uploaded.
                    if (!fragment.uploadFiles.isEmpty()) {
                        final ScenarioDetail scenarioDetail = fragment.createState.getScenarioDetail();
                        if (!fragment.uploadFiles.isEmpty()
                            && scenarioDetail != null && !CollectionUtils.isEmpty(scenarioDetail.getFlow())) {
                            // 剔除详情中已不再引用的上传文件
                            Iterator<Map.Entry<String, UploadFile>> iterator =
                                fragment.uploadFiles.entrySet().iterator();
                            final String jsonString = GsonUtils.toJson(scenarioDetail);
                            while (iterator.hasNext()) {
                                Map.Entry<String, UploadFile> entry = iterator.next();
                                final String key = entry.getKey();
                                // An empty JSON string skips the pruning, so then every file is
                                // kept.
                                if (!TextUtils.isEmpty(jsonString) && !jsonString.contains(key)) {
                                    iterator.remove();
                                }
                            }
                            if (fragment.uploadFiles.isEmpty()) {
                                break;
                            }
                            final String sceneId = (String) FindBugs.nonNullCast(msg.obj);
                            SceneCreateState.uploadResourceFiles(sceneId, fragment.uploadFiles);
                        }
                    }
                    break;
                case 5: {
                    // Partial redraw: arg1 is the first row and arg2 the number of rows.
                    final int start = msg.arg1;
                    final int count = msg.arg2;
                    fragment.createState.adapter.notifyItemRangeChanged(start, count);
                    break;
                }
                case 6:
                    // Any other payload type is ignored; the handler is passed along to the device
                    // backfill helper.
                    if (msg.obj instanceof BackfillParams) {
                        final BackfillParams backfillParams = (BackfillParams) msg.obj;
                        ScenarioDetail scenarioFormDetail = fragment.createState.getScenarioDetail();
                        DeviceBackfillHelper.setNoDeviceAndPurchase(scenarioFormDetail,
                                fragment.createState.showDataList, fragment.createState.actionPositions,
                                fragment.handler, backfillParams);
                    }
                    break;
                case 1001:
                    if (fragment.isAdded()) {
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                    }
                    break;
                case 203:
                    try {
                        // Update success: the scenario from the response becomes the view model's
                        // detail and the upload bundle is refreshed. A parse failure is only
                        // logged, and the two events are published and the progress hidden either
                        // way.
                        ScenarioUpdateResp resp = GsonUtils.fromJson((String) FindBugs.cast(msg.obj),
                                ScenarioUpdateResp.class);
                        SceneCreateState state = fragment.createState;
                        ScenarioDetail scenario = resp.getScenario();
                        CreateViewModel model = (CreateViewModel) FindBugs.cast(LifeCycleStore.getInstance()
                                .get(state.fragment.getActivity()));
                        if (model != null) {
                            model.setScenarioDetail(scenario);
                        }
                        fragment.refreshUploadBundle();
                    }
                    catch (GsonUtilException e) {
                        FastLogger.info("msg_save_detail_success json exception");
                    }
                    LifeCycleBus.getInstance().publish("SCENE_CREATE_ACTIVITY_UPDATE", 1014);
                    LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1004);
                    SceneCreateFragment.this.hideProgress();
                    break;
                case 202:
                    SceneCreateFragment.this.hideProgress();
                    // Update failure: code 3008 is handed to the activity as event 1013 instead of
                    // a toast.
                    if (msg.arg1 == 3008) {
                        LifeCycleBus.getInstance().publish("SCENE_CREATE_ACTIVITY_UPDATE", 1013);
                    }
                    else {
                        SceneCreateFragment.this.showUpdateFailToast(msg.arg1, msg.obj);
                    }
                    break;
                // Codes 101 to 103 track a modify (with modifyingDialog) and 104 to 106 a create
                // (with addingDialog); each goes to ReliabilityEnhanceHelper with the dialog,
                // progress bar and handler.
                case 101:
                    ReliabilityEnhanceHelper.onSceneModifySuccess(msg, SceneCreateFragment.this.modifyingDialog,
                            SceneCreateFragment.this.progressBar, SceneCreateFragment.this.handler);
                    break;
                case 102:
                    ReliabilityEnhanceHelper.onSceneModifying(msg, false,
                            SceneCreateFragment.this.getChildFragmentManager(), SceneCreateFragment.this.modifyingDialog,
                            SceneCreateFragment.this.handler, SceneCreateFragment.this.createState.getScenarioDetail());
                    break;
                case 103:
                    ReliabilityEnhanceHelper.onSceneModifyFailed(msg, SceneCreateFragment.this.modifyingDialog,
                            SceneCreateFragment.this.progressBar, SceneCreateFragment.this.handler);
                    break;
                case 104:
                    ReliabilityEnhanceHelper.onSceneCreateSuccess(msg, SceneCreateFragment.this.addingDialog,
                            SceneCreateFragment.this.progressBar, SceneCreateFragment.this.handler);
                    break;
                case 105:
                    ReliabilityEnhanceHelper.onSceneCreating(msg, false,
                            SceneCreateFragment.this.getChildFragmentManager(), SceneCreateFragment.this.addingDialog,
                            SceneCreateFragment.this.handler, SceneCreateFragment.this.createState.getScenarioDetail());
                    break;
                case 106:
                    ReliabilityEnhanceHelper.onSceneCreateFailed(msg, SceneCreateFragment.this.addingDialog,
                            SceneCreateFragment.this.progressBar, SceneCreateFragment.this.handler);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback that carries a single list position.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    /**
     * Checks run in this order and the first match wins: result 205 for the music and light
     * bubble, result 200 for event data, then request 1010 for contacts, request 1012 with result
     * 3002, and request 1001 with result 0 for local music. A result of 200 therefore wins over
     * any request code.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SafeIntent wraps the data, which may be null when the activity returned nothing.
        SafeIntent safeIntent = new SafeIntent(data);
        final ScenarioDetail detail = createState.getScenarioDetail();
        if (resultCode == 205) {
            String genericParamsJson = safeIntent.getStringExtra("genericParams");
            // With no params the rows are just redrawn; bad JSON throws IllegalStateException.
            if (TextUtils.isEmpty(genericParamsJson)) {
                createState.adapter.notifyDataSetChanged();
                return;
            }
            GenericParams result;
            try {
                result = GsonUtils.fromJson(genericParamsJson, GenericParams.class);
            }
            catch (GsonUtilException e) {
                throw new IllegalStateException();
            }
            // Only flow 0 is searched. The nested actions of its first play-music-and-light action
            // replace the result's actions before the bubble update.
            List<ScenarioAction> resultActions = detail.getFlow().get(0).getActions();
            for (ScenarioAction mAction : resultActions) {
                if (Objects.equals(mAction.getActionType(), "actions.huawei.device.playMusicAndLight")) {
                    result.setActions(mAction.getActions());
                    break;
                }
            }
            FastLogger.info("scene create fragment bubble onResult");
            final ScenarioDetail detail2 = createState.getScenarioDetail();
            SceneFragmentHelper.updateBubbleData(result, detail2, createState.showDataList,
                createState.actionPositions, getContext());
            hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail2));
            handler.sendEmptyMessage(1);
            return;
        }
        List<ActionPostion> actionPositions = createState.actionPositions;
        if (resultCode == 200) {
            SceneDataBackfillHelper.updateEventsData(data, createState.showDataList, detail, actionPositions);
            createState.adapter.notifyDataSetChanged();
        }
        else if (requestCode == 1010) {
            GenericParams info = ContactHelper.getEventGenericParams(
                getContext(), safeIntent, detail, dialogParams, actionPositions);
            // Without contact params nothing changes.
            if (info == null) {
                return;
            }
            SceneFragmentHelper.updateBubbleData(info, detail, createState.showDataList, actionPositions, getContext());
            hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
            notifyDataSetChanged();
        }
        else if (requestCode == 1012 && resultCode == 3002) {
            // This branch reads the key "GenericParams", while result 205 reads "genericParams";
            // the two keys differ only in case.
            String genericParamsJson = safeIntent.getStringExtra("GenericParams");
            try {
                GenericParams genericParams = GsonUtils.fromJson(genericParamsJson, GenericParams.class);
                SceneFragmentHelper.updateBubbleData(genericParams, detail, createState.showDataList,
                    actionPositions, getContext());
                hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
                notifyDataSetChanged();
            }
            catch (GsonUtilException e) {
                FastLogger.error("gson error");
            }
        }
        else if (resultCode == 0 && requestCode == 1001) {
            try {
                final String resultJson = safeIntent.getStringExtra("result_info");
                // The picker returns a JSON object whose name, local id and exec URI make up the
                // local music bean.
                JsonObject jsonObject = GsonUtils.fromJson(resultJson, JsonObject.class);
                String contentName = GsonUtils.getString(jsonObject,  "contentName");
                String contentLocalId = GsonUtils.getString(jsonObject,  "contentLocalId");
                String execUri = GsonUtils.getString(jsonObject,  "execUri");
                HwLocalMusicBean musicBean = new HwLocalMusicBean(contentLocalId, contentName, execUri);
                GenericParams info = SceneFragmentHelper.getLocalMusicParams(
                    actionPositions, detail, dialogParams, musicBean);
                SceneFragmentHelper.updateBubbleData(info, detail, createState.showDataList, actionPositions,
                    getContext());
                hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
                notifyDataSetChanged();
            }
            catch (GsonUtilException e) {
                FastLogger.error("gson parse error");
            }
        }
    }

    /**
     * hostListener stays null unless the activity implements SceneCreateCallback.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof SceneCreateCallback) {
            hostListener = (SceneCreateCallback) getActivity();
        }
    }

    /**
     * The handler and releasable exist before any view, so work started from onCreateViewImpl can
     * already post messages.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        releasable = new SceneCreateReleasable(this, handler);
    }

    /**
     * Builds the view in a set order: title button, reset of bubble flags, list and decoration,
     * state via createStateFor with restored state and host, CID pre-query, adapter, first row
     * build, data load, dialogs, button visibility and bus subscriptions. The adapter must exist
     * before refreshShowData and loadData run.
     */
    @Override
    @Nullable
    public final View onCreateViewImpl(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        FastLogger.info("scene create fragment onCreateView");
        super.onCreateViewImpl(inflater, container, savedInstanceState);
        GeneralTitleView titleView = getActivity().findViewById(R.id.baseGeneralTitleView);
        if (titleView != null) {
            rightButton = titleView.getRightImageButton();
        }
        // These bubble flags are static, so a fresh view clears any state left by an earlier
        // screen.
        BubbleUtil.setDialogAlreadyShown(false);
        BubbleTextView.setClickFlag(false);
        rootView = inflater.inflate(R.layout.hiscenario_fragment_create_scene, container, false);
        recyclerView = rootView.findViewById(R.id.rcv_create);
        progressBar = rootView.findViewById(R.id.progress_bar);
        decoration = new SceneCreateDecoration();
        recyclerView.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        multiCreateButton = rootView.findViewById(R.id.btn_multi_create);
        multiCreateButton.setOnClickListener(new MultiCreateClickListener(this));
        createState = createStateFor(this, recyclerView, handler);
        createState.restoreState(savedInstanceState);
        // hostListener was set in onAttach, which runs before this method, so the state gets the
        // same host.
        createState.hostListener = hostListener;
        // 提前预获取CID信息
        DevicePreQueryUtil.preSearchCid(cidHolder);
        CreateListener createListener = new CreateListener(createState);
        createState.adapter = new CreateAdapter(createState.showDataList, createState.getUploadBundle(),
            createState.fragment, createListener);
        createState.refreshShowData(decoration, cidHolder);
        createState.loadData();
        modifyingDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_modifying));
        addingDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_adding));
        updateMultiCreateVisibility();
        subscribeLifeCycleEvents();
        return rootView;
    }

    /**
     * The layout manager and adapter are attached here rather than in onCreateViewImpl, and the
     * rows are rebuilt on every start before the touch listeners are bound again.
     */
    @Override
    public final void onStartImpl() {
        super.onStartImpl();
        // 绑定RecyclerView的布局
        createState.refreshShowData(decoration, cidHolder);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(createState.adapter);
        initListener();
    }

    /**
     * Factory for the list state. The false argument is passed on to SceneCreateState
     * unchanged.
     */
    public SceneCreateState createStateFor(final SceneCreateFragment sceneCreateFragment,
        final HwRecyclerView recyclerView1, final Handler handler1)
    {
        return new SceneCreateState(sceneCreateFragment, recyclerView1, handler1, false);
    }

    /**
     * Delegates to the state; updateMultiCreateVisibility uses it to decide whether the
     * multi-create button shows.
     */
    public boolean canCreate()
    {
        return createState.canCreate();
    }

    /**
     * Toast for a failed update (message 202). Only codes 2002 and 2003 use repeatedCommand, which
     * is formatted into the message. Code 90413 joins three strings, and any code not listed falls
     * back to the network message. Nothing shows once the fragment is detached.
     */
    public final void showUpdateFailToast(int retCode, Object repeatedCommand) {
        FastLogger.error("showUpdateFailToast errorCode = {}", retCode);
        if (!isAdded()) {
            return;
        }
        switch (retCode) {
            case 1000:
                ToastHelper.showToast(R.string.hiscenario_retry_message);
                break;
            case 2002:
            case 2003:
                ToastHelper.showToast(getString(R.string.hiscenario_voice_command_repeat, repeatedCommand));
                break;
            case 2006:
                ToastHelper.showToast(getString(R.string.hiscenario_title_contains_voice_command));
                break;
            case 2008:
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_detail_scenario_is_delete_va));
                break;
            case 2010:
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_create_scenario_failure_va));
                break;
            case 3006:
                ToastHelper.showToast(R.string.hiscenario_duplicate_scenario_name_va);
                break;
            case 3007:
                ToastHelper.showToast(getString(R.string.hiscenario_title_ugly));
                break;
            case 3009:
                ToastHelper.showToast(getString(R.string.hiscenario_title_invalid));
                break;
            case 4001:
            case 4002:
                ToastHelper.showToast(getString(R.string.hiscenario_aihome_template_duplicate));
                break;
            case 4003:
            case 4004:
                ToastHelper.showToast(getString(R.string.hiscenario_aihome_plugins_install_fail));
                break;
            case 4006:
                ToastHelper.showToast(AppContext.getContext()
                    .getString(R.string.hiscenario_modify_central_device_offline));
                break;
            case 90128:
                ToastHelper.showToast(getString(R.string.hiscenario_create_event_count_limit));
                break;
            case 90132:
                ToastHelper.showToast(R.string.hiscenario_current_version_not_support_share);
                break;
            case 90137:
                ToastHelper.showToast(R.string.hiscenario_cyclic_nesting_tip_va);
                break;
            case 90413:
                ToastHelper.showToast(getString(R.string.hiscenario_create_event_count_limit_va)
                    + getString(R.string.hiscenario_scene_event_logic_any)
                    + getString(R.string.hiscenario_create_action_count_limit_va));
                break;
            case 91017:
                ToastHelper.showToast(getString(R.string.hiscenario_create_action_count_limit_va));
                break;
            case 91022:
                ToastHelper.showToast(getString(R.string.hiscenario_create_time_error));
                break;
            default:
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                break;
        }
    }

    /**
     * Toast for a failed create. The save button is re-enabled before the attached check, and the
     * progress is hidden. The generic add-failure text stays for unlisted codes. Unlike
     * showUpdateFailToast, this list has 3001, the create limit, and lacks 1000, 2008 and 2010.
     */
    public final void addSceneFailTips(int retCode, Object repeatedCommand) {
        notifyHostLoading(true);
        if (!isAdded()) {
            return;
        }
        FastLogger.info("addSceneFailTips errorCode = {}", retCode);
        hideProgress();
        String tips = getString(R.string.hiscenario_add_scene_fail);
        switch (retCode) {
            case 2002:
            case 2003:
                tips = getString(R.string.hiscenario_voice_command_repeat, repeatedCommand);
                break;
            case 2006:
                tips = getString(R.string.hiscenario_title_contains_voice_command);
                break;
            case 3001:
                tips = getString(R.string.hiscenario_create_scene_limit);
                break;
            case 3006:
                tips = getString(R.string.hiscenario_duplicate_scenario_name_va);
                break;
            case 3007:
                tips = getString(R.string.hiscenario_title_ugly);
                break;
            case 3009:
                tips = getString(R.string.hiscenario_title_invalid);
                break;
            case 4001:
            case 4002:
                tips = getString(R.string.hiscenario_aihome_template_duplicate);
                break;
            case 4003:
            case 4004:
                tips = getString(R.string.hiscenario_aihome_plugins_install_fail);
                break;
            case 4006:
                tips = getString(R.string.hiscenario_create_central_device_offline);
                break;
            case 90128:
                tips = getString(R.string.hiscenario_create_event_count_limit);
                break;
            case 90132:
                tips = getString(R.string.hiscenario_current_version_not_support_share);
                break;
            case 90137:
                tips = getString(R.string.hiscenario_cyclic_nesting_tip_va);
                break;
            case 90413:
                tips = getString(R.string.hiscenario_create_event_count_limit_va)
                    + getString(R.string.hiscenario_scene_event_logic_any)
                    + getString(R.string.hiscenario_create_action_count_limit_va);
                break;
            case 91017:
                tips = getString(R.string.hiscenario_create_action_count_limit_va);
                break;
            case 91022:
                tips = getString(R.string.hiscenario_create_time_error);
                break;
            default:
                FastLogger.error("tips not hit any target");
                break;
        }
        ToastHelper.showToast(tips);
    }

    /**
     * Only stores the bubble context; onRequestPermissionsResult reopens the dialog from it after
     * a grant.
     */
    @Override
    public final void refreshBubbleView(final BubbleUtil bubbleUtil1, final BubbleBean bubbleBean1,
        final DialogParams dialogParams1)
    {
        bubbleUtil = bubbleUtil1;
        bubbleBean = bubbleBean1;
        dialogParams = dialogParams1;
    }

    /**
     * Returns null after onDestroy.
     */
    public final SceneCreateState getCreateState() {
        return createState;
    }

    /**
     * Rebuilds the rows from the scene in the view model and redraws the list.
     */
    public final void refreshView() {
        createState.refreshShowData(decoration, cidHolder);
        updateMultiCreateVisibility();
    }

    /**
     * Redraws the list; the host's PositionObserver then re-checks what the flow still misses.
     */
    public final void onDataChanged() {
        RecyclerView.Adapter adapter = createState.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 0 when the flow has events and actions, 1 when events are missing, 2 when actions are
     * missing, 3 when both are.
     */
    public final int getMissingPartType() {
        // Bit flags: for example, triggerCount 0 and actionCount 2 gives 1, and both counts at 0
        // give 1 | 2 = 3.
        int type = 0;
        if (createState.triggerCount <= 0) {
            type |= 1;
        }
        if (createState.actionCount <= 0) {
            type |= 2;
        }
        return type;
    }

    /**
     * Scrolls to the first row of the given flow.
     */
    public final void selectFlow(int index) {
        // Scrolls to the first row whose flow position matches; an index with no rows leaves the
        // list where it is.
        List<ActionPostion> positions = createState.actionPositions;
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).getScenarioPosition() == index) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    /**
     * A save that could not be started: the progress goes away and the controls come back.
     */
    public final void onSaveFailed() {
        hideProgress();
        notifyHostLoading(true);
    }

    /**
     * Publishes a smart-home draft: it is saved as any new scene is.
     */
    public final void publishScene() {
        saveScene();
    }

    /**
     * Told whether the flow is complete (see getMissingPartType).
     */
    public interface CheckStateListener {
        void onCheckState(int state);
    }

    /**
     * For a group row (type 23) the children are listed as conditions, then-actions, then
     * else-actions, so the child index is shifted. For example, with 2 conditions and 3
     * then-actions, child 6 of type 24 is else action 6 - 2 - 3 = 1, and child 3 of type 25 is
     * then action 1. Other rows use the flow's action at actionPosition directly.
     */
    public final ScenarioAction getTargetAction(GenericParams bean, ScenarioDetail scenarioDetail,
        int flowIndex, int actionPosition)
    {
        ScenarioAction targetAction;
        ShowData showData = createState.showDataList.get(bean.getPosition());
        if (showData.getItemType() == 23) {
            List<ShowData> showDatas = showData.getGroupShowDataList();
            int childPosition = bean.getChildPosition();
            ShowData childShowData = showDatas.get(childPosition);
            List<ScenarioInfo> flows = scenarioDetail.getFlow();
            List<ScenarioAction> actions = flows.get(flowIndex).getActions();
            ScenarioAction action = actions.get(actionPosition);
            List<ScenarioTriggerCondition> conditions = action.getConditions();
            List<ScenarioAction> thenActions = action.getThenActions();
            if (childShowData.getItemType() == 25) {
                targetAction = thenActions.get(childPosition - conditions.size());
            }
            else if (childShowData.getItemType() == 24) {
                // Children of type 24 are else actions; any type other than 24 or 25 is treated as
                // a then-action. The action's conditions must be non-null.
                targetAction = action.getElseActions().get(childPosition - conditions.size() - thenActions.size());
            }
            else {
                targetAction = thenActions.get(childPosition - conditions.size());
            }
        }
        else {
            targetAction = scenarioDetail.getFlow().get(flowIndex)
                .getActions().get(actionPosition);
        }
        return targetAction;
    }

    /**
     * 刷新卡片数据
     */
    @Override
    public final void notifyDataSetChanged() {
        // Posts message 1 instead of redrawing at once, so the redraw runs later on the handler's
        // queue; with no adapter nothing is posted.
        if (createState.adapter != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults)
    {
        FastLogger.info("sceneCreateFragment handle perm request result");
        PermissionHelper.INSTANCE.onPermissionResult();
        // Only request codes 2 and 3 are handled here; any other code goes to the base class.
        if (requestCode != 2 && requestCode != 3) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            FastLogger.info("scene create fragment perm request result default");
            return;
        }
        boolean deniedContact = false;
        boolean deniedLocation = false;
        boolean deniedInstallApp = false;
        boolean deniedStorage = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // A grant result of -1 means denied. The index check skips permissions that have no
            // matching result.
            if ("android.permission.READ_CONTACTS".equals(permission) && i < grantResults.length
                    && grantResults[i] == -1) {
                deniedContact = true;
            }
            // The location and storage names are found by searching a comma-joined string, so
            // either of the two names counts.
            if ("android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION"
                    .contains(permission) && i < grantResults.length && grantResults[i] == -1) {
                deniedLocation = true;
            }
            if (TextUtils.equals(permission, "com.android.permission.GET_INSTALLED_APPS") && i < grantResults.length
                    && grantResults[i] == -1) {
                deniedInstallApp = true;
            }
            if ("android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE"
                    .contains(permission) && i < grantResults.length && grantResults[i] == -1) {
                deniedStorage = true;
            }
        }
        // 通讯录权限被拒绝时重置气泡状态并刷新
        if (deniedContact) {
            BubbleUtil.setDialogAlreadyShown(false);
            BubbleTextView.setClickFlag(false);
            handler.post(this::notifyDataSetChanged);
        }
        else {
            // On grant the bubble dialog is reopened from the stored context, so refreshBubbleView
            // must have run first.
            bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(bubbleBean, dialogParams));
        }
        // Only request code 3 explains denials, each in its own dialog posted 200 ms later on the
        // app's UI handler.
        if (requestCode == 3) {
            if (deniedContact) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showContactPermissionDeniedDialog(getActivity()),
                    200L);
            }
            if (deniedLocation) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showLocationPermissionDeniedDialog(getActivity()),
                    200L);
            }
            if (deniedInstallApp) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showCommonAPPsPermissionDeniedDialog(getActivity()),
                    200L);
            }
            if (deniedStorage) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(
                    () -> PermissionDenyDialogUtils.showStoragePermissionDeniedDialog(getActivity()),
                    200L);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values go into the bundle that onCreateViewImpl later passes to
        // createState.restoreState.
        outState.putString("from", createState.from);
        outState.putBoolean("detailFlag", createState.detailFlag);
        outState.putString("cardRoomId", createState.cardRoomId);
        outState.putBoolean("isDialogVisible", createState.iconDialog.isVisible());
    }

    @Override
    public final void onHiddenChangedImpl(final boolean hidden) {
        // Shown again: the rows are rebuilt, the button visibility updated and the list redrawn,
        // and the touch listeners are bound again when an adapter exists. Hidden: the first row's
        // scene name becomes the card title and is sent to the host, and the keyboard is closed.
        super.onHiddenChangedImpl(hidden);
        if (!hidden) {
            createState.refreshShowData(decoration, cidHolder);
            updateMultiCreateVisibility();
            // 刷新当前界面
            handler.sendEmptyMessage(1);
            if (createState.adapter != null) {
                initListener();
            }
        }
        else {
            ScenarioDetail detail = createState.getScenarioDetail();
            if (detail == null) {
                // With no detail, the title sync and the keyboard hiding are both skipped.
                return;
            }
            SceneCreateState createState1 = createState;
            if (createState1 != null && createState1.adapter != null) {
                final AtomicReference<String> atomicTitle = new AtomicReference<>("");
                OptionalX.ofNullable(createState)
                        .map(SceneCreateState::getShowDataList)
                        .map(datas -> datas.size() > 0 ? datas.get(0) : null)
                        .ifPresent(data -> atomicTitle.set(data.getSceneName()));
                // With no rows the card title is set to the empty string.
                detail.getScenarioCard().setTitle(atomicTitle.get());
                hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
            }
            if (rootView == null) {
                return;
            }
            if (rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) instanceof InputMethodManager) {
                InputMethodManager imm =
                    (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Event picker result: the event is written back, the rows rebuilt and redrawn, and the host
     * updated, in that order.
     */
    @Override
    public final void onEventResult(GenericParams bean) {
        FastLogger.info("scene create fragment device onEventResult");
        ScenarioDetail scenarioDetail = createState.getScenarioDetail();
        SceneDataBackfillHelper.updateEventData(bean, scenarioDetail, createState.actionPositions);
        createState.refreshShowData(decoration, cidHolder);
        handler.sendEmptyMessage(1);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(scenarioDetail));
    }

    /**
     * Same order as onEventResult, for a global condition.
     */
    @Override
    public final void onGlobalConditionResult(GenericParams bean) {
        FastLogger.info("scene create fragment device onGlobalConditionResult");
        ScenarioDetail scenarioDetail = createState.getScenarioDetail();
        SceneDataBackfillHelper.updateConditionData(bean, scenarioDetail, createState.actionPositions);
        createState.refreshShowData(decoration, cidHolder);
        handler.sendEmptyMessage(1);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(scenarioDetail));
    }

    /**
     * Same order again, for a device action; the helper also gets the rows and a context.
     */
    @Override
    public final void onActionResult(GenericParams bean) {
        FastLogger.info("scene create fragment device onActionResult");
        List<ShowData> showDatas = createState.showDataList;
        final ScenarioDetail detail = createState.getScenarioDetail();
        SceneDataBackfillHelper.updateDeviceActionData(bean, detail, createState.actionPositions, showDatas,
            getContext());
        createState.refreshShowData(decoration, cidHolder);
        handler.sendEmptyMessage(1);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
    }

    /**
     * Bubble result. An attached file is recorded under its resource id for upload. A type 16 row
     * gets only the bubble update and the host message, with no rebuild or redraw. A new
     * additional condition goes through addCondition, using the earlier stored target, and the
     * rows are rebuilt before the capability update so the helper sees the new rows.
     */
    @Override
    public final void onResult(GenericParams bean) {
        FastLogger.info("scene create fragment bubble onResult");
        UploadFile uploadFile = bean.getUploadFile();
        if (uploadFile != null && !TextUtils.isEmpty(uploadFile.getResourceId())) {
            uploadFiles.put(uploadFile.getResourceId(), uploadFile);
        }
        List<ActionPostion> actionPositions = createState.actionPositions;
        List<ShowData> showDatas = createState.showDataList;
        final ScenarioDetail detail = createState.getScenarioDetail();
        int itemType = showDatas.get(bean.getPosition()).getItemType();
        if (itemType == 16) {
            SceneFragmentHelper.updateBubbleData(bean, detail, showDatas, actionPositions, requireContext());
            hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
            return;
        }
        if (bean.isNewAdditionalConditionsFlag()) {
            addCondition(bean.getScenarioTriggerCondition());
            createState.refreshShowData(decoration, cidHolder);
            SceneDataBackfillHelper.updateAdditionalConditionsDeviceCapability(
                bean, detail, showDatas, actionPositions);
        }
        else {
            // For other results, the capability, the title and the bubble text are updated on the
            // existing rows, without a rebuild.
            SceneDataBackfillHelper.updateDeviceCapability(bean, detail, showDatas, actionPositions);
            SceneDataBackfillHelper.updateTitleWithSpecialBubbleId(bean, detail, showDatas, actionPositions);
            SceneFragmentHelper.updateBubbleData(bean, detail, showDatas, actionPositions, getContext());
        }
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
        handler.sendEmptyMessage(1);
    }

    /**
     * The actions of a row were put in the order picked in the sort sheet.
     */
    @Override
    public final void onSortSelected(GenericParams params) {
        final ScenarioDetail detail = createState.getScenarioDetail();
        SceneFragmentHelper.setActionSort(detail, createState.actionPositions, params, createState.showDataList);
        createState.refreshShowData(decoration, cidHolder);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
        handler.sendEmptyMessage(1);
    }

    /**
     * Text input result: the input and any special bubble title are written, then the rows are
     * rebuilt and the host updated.
     */
    @Override
    public final void onInputResult(GenericParams bean) {
        FastLogger.info("scene create fragment bubble onInputResult");
        final ScenarioDetail detail = createState.getScenarioDetail();
        SceneFragmentHelper.updateInputData(bean, detail, createState.actionPositions, createState.showDataList);
        SceneDataBackfillHelper.updateTitleWithSpecialBubbleId(bean, detail, createState.showDataList,
            createState.actionPositions);
        createState.refreshShowData(decoration, cidHolder);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(detail));
        handler.sendEmptyMessage(1);
    }

    /**
     * The result goes to SceneFragmentHelper.setActionVibrateTime, followed by the usual rebuild,
     * redraw and host update.
     */
    @Override
    public final void onDelayTimeResult(DelayTimeResultParams result) {
        final ScenarioDetail scenarioFormDetail = createState.getScenarioDetail();
        SceneFragmentHelper.setActionVibrateTime(
            scenarioFormDetail, createState.actionPositions, result, createState.showDataList, getContext());
        createState.refreshShowData(decoration, cidHolder);
        handler.sendEmptyMessage(1);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(scenarioFormDetail));
    }

    /**
     * The delay chosen in the delay dialog goes to setActionDelayTime, followed by the same
     * rebuild, redraw and host update.
     */
    @Override
    public final void onActionDelay(DelayTimeResultParams result) {
        FastLogger.info("scene create fragment bubble onActionDelay");
        final ScenarioDetail scenarioFormDetail = createState.getScenarioDetail();
        SceneFragmentHelper.setActionDelayTime(
            scenarioFormDetail, createState.showDataList, createState.actionPositions, result, getContext());
        createState.refreshShowData(decoration, cidHolder);
        handler.sendEmptyMessage(1);
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(scenarioFormDetail));
    }

    /**
     * 打开修改事件的页面
     * @param eventJson 弹窗用的参数
     * @param triggerArrayJson 事件数据
     */
    @Override
    public final void startEventsActivity(final String eventJson, String triggerArrayJson) {
        // Started for result with request code 100, and only while the fragment is added.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("dialogParamsJsonString", eventJson);
            intent.putExtra("sceneEventJsonString", triggerArrayJson);
            SafeIntentUtils.safeStartActivityForResult(this, intent, 100);
        }
    }

    /**
     * Opens the action picker for the flow of the given row. At 100 actions it shows a toast and
     * stops. EXIST_CAPABILITY lists every top-level action of every non-null flow, not only the
     * target flow and not nested actions.
     */
    public final void startAddActionActivity(int position) {
        List<ActionPostion> actionPositions = createState.actionPositions;
        int actionCount = actionPositions.get(position).getActionCount();
        if (actionCount >= 100) {
            ToastHelper.showToast(
                    this.getString(R.string.hiscenario_create_action_count_limit_va), 0);
            return;
        }
        hostListener.setFlowIndex(actionPositions.get(position).getScenarioPosition());
        Intent intent = new Intent(getContext(), MainAbilityActivity.class);
        intent.putExtra("ecaType", AddModuleType.ADD_ACTION.getType());
        intent.putExtra("isManual", createState.isManual);
        List<EcaMutualExclusionBean> existCapabilities = new ArrayList<>();
        if (createState.getScenarioDetail() != null) {
            for (ScenarioInfo flow : createState.getScenarioDetail().getFlow()) {
                if (flow == null) {
                    continue;
                }
                for (ScenarioAction action : flow.getActions()) {
                    EcaMutualExclusionBean mutualExclusionBean = new EcaMutualExclusionBean(
                        action.getActionType(), action.getRunTimeEnv(), AddModuleType.ADD_ACTION.getType());
                    existCapabilities.add(mutualExclusionBean);
                }
            }
        }
        intent.putExtra("EXIST_CAPABILITY", GsonUtils.toJson(existCapabilities));
        SafeIntentUtils.safeStartActivity(getContext(), intent);
    }

    /**
     * Mock-click scenarios are saved through VoiceSceneHelper with a SimulatedClickCallback,
     * without the progress event or the BI report. Other scenes show progress, publish
     * "sceneCreateProgress" 1 (hideProgress publishes 0), report the BI click and then call
     * ScenarioCreator.create with the caller source, the pending upload files and the handler.
     */
    public final void saveScene() {
        final ScenarioDetail scenarioDetail = createState.getScenarioDetail();
        if (VoiceSceneHelper.isMockClickScenario(scenarioDetail)) {
            progressBar.setVisibility(View.VISIBLE);
            ScenarioDetail tempScenarioDetail = createState.getScenarioDetail();
            VoiceSceneHelper.saveSimulatedClickScene(
                tempScenarioDetail, new SimulatedClickCallback(this, tempScenarioDetail));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        LifeCycleBus.getInstance().publish("sceneCreateProgress", 1);
        BiUtils.getHiScenarioClick("bi_succ_create_scene", "page_mine_create_scenario",
            "", BiUtils.getContentFromJson(BiUtils.getLastPageIdFromMap(createState.from, "")),
            "succ", "", "");
        // A new list is passed with the current upload files; MyHandler's cases 2 and 3 handle
        // creation success and failure.
        ScenarioCreator.create(scenarioDetail, SceneCreateInfoFromDisCover.builder().from(createState.from).build(),
            new ArrayList<>(uploadFiles.values()), handler);
    }

    /**
     * Does nothing before the view exists, when progressBar is still null.
     */
    public final void hideProgress() {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        LifeCycleBus.getInstance().publish("sceneCreateProgress", 0);
    }

    /**
     * Run after a successful update (message 203). The host gets the new detail, and one bundle
     * object is shared by all five adapter providers so they show the same upload data.
     */
    public final void refreshUploadBundle() {
        // 保存详情后，刷新一下创建端上传bundle
        hostListener.onBubbleDataUpdated(GsonUtils.toJson(createState.getScenarioDetail()));
        CreateAdapter adapter = createState.adapter;
        if (adapter != null) {
            UpLoadBundle uploadBundle = createState.getUploadBundle();
            adapter.headerProvider.uploadBundle = uploadBundle;
            adapter.eventProvider.uploadBundle = uploadBundle;
            adapter.conditionProvider.uploadBundle = uploadBundle;
            adapter.actionProvider.uploadBundle = uploadBundle;
            adapter.multiActionProvider.uploadBundle = uploadBundle;
            createState.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handler for "CREATE_CLICK_FOR_ITEM_VIEW". The payload must be an ItemClickBean; a position
     * outside the rows is logged and ignored, and unknown tags do nothing.
     */
    public final void handleItemClick(Object o) {
        ItemClickBean bean = (ItemClickBean) o;
        int position = bean.getPosition();
        if (position < 0 || position >= createState.showDataList.size()) {
            FastLogger.warn("position is out of bound");
            return;
        }
        String clickTag = bean.getClickTag();
        switch (clickTag) {
            case "ADD_FLOW": {
                // A scene holds at most 10 flows. Each new flow is parsed again from the template
                // so flows never share objects; an empty template adds nothing, and a parse
                // failure throws IllegalStateException.
                if (createState.getScenarioDetail().getFlow().size() >= 10) {
                    break;
                }
                SceneCreateState state = createState;
                String templateJson = ReflectionUtils.replaceResource(
                    FileUtils.getRawResource(R.raw.hiscenario_template_create_scene_flow), state.fragment.getContext());
                ScenarioInfo flowInfo;
                if (!TextUtils.isEmpty(templateJson)) {
                    try {
                        flowInfo = GsonUtils.fromJson(templateJson, ScenarioInfo.class);
                    }
                    catch (GsonUtilException e) {
                        throw new IllegalStateException();
                    }
                }
                else {
                    flowInfo = null;
                }
                if (flowInfo == null) {
                    break;
                }
                state.getScenarioDetail().getFlow().add(flowInfo);
                state.refreshShowData(decoration, cidHolder);
                state.adapter.notifyDataSetChanged();
                // 滚动到新增的流程
                state.recyclerView.scrollToPosition(state.showDataList.size() - 1);
                break;
            }
            case "DELETE_FLOW": {
                // The row's flow index comes from the row itself, not from actionPositions.
                int flowIndex = createState.showDataList.get(position).getFlowIndex();
                createState.deleteFlow(decoration, cidHolder, flowIndex);
                break;
            }
            case "ADD_ACTION":
                addType = "action";
                startAddActionActivity(position);
                createState.reportClick("click_add_action_scenario");
                break;
            case "ACTION_THEN_MORE": {
                View thenActionView = bean.getClickView();
                int childPosition = bean.getChildPosition();
                showElsePop(position, childPosition, thenActionView);
                break;
            }
            case "ACTION_IF_MORE": {
                pendingPosition = position;
                View conditionActionView = bean.getClickView();
                bean.getChildPosition();
                showConditionPop(position, conditionActionView);
                break;
            }
            case "ACTION_MORE":
                showActionPop(position, bean.getClickView());
                break;
            case "ACTION_ELSE_MORE": {
                pendingPosition = position;
                View moreElseActionView = bean.getClickView();
                int foreignChildPosition = bean.getChildPosition();
                showActionMorePop(position, foreignChildPosition, moreElseActionView);
                break;
            }
            case "ADD_EVENT": {
                FastLogger.info("scene create fragment handleAddEvent");
                final int itemFlowIndex = createState.showDataList.get(position).getFlowIndex();
                startAddEvent(itemFlowIndex);
                createState.reportClick("click_add_condition_scenario");
                break;
            }
            case "EVENT_MORE":
                showEventPop(position, bean.getClickView());
                break;
            case "DELETE_ACTION": {
                // Removes the top-level action at the recorded index, then reports the deletion
                // with an empty type string.
                List<ActionPostion> actionPositions = createState.actionPositions;
                int scenarioPosition = actionPositions.get(position).getScenarioPosition();
                int actionPosition = actionPositions.get(position).getActionPosition();
                List<ScenarioInfo> flows = createState.getScenarioDetail().getFlow();
                flows.get(scenarioPosition).getActions().remove(actionPosition);
                createState.refreshShowData(decoration, cidHolder);
                hostListener.setFlowIndex(scenarioPosition);
                hostListener.onActionEventDeleted(GsonUtils.toJson(createState.getScenarioDetail()), "");
                updateMultiCreateVisibility();
                break;
            }
            case "CREATE_ICON_CLICK": { // 图标点击事件
                SceneCreateState state = createState;
                if (CollectionUtils.isNotEmpty(state.iconList)) {
                    if (state.iconList != null) {
                        // Each icon gets a label from a string resource named after the file name
                        // in its URL, for example ".../home_light.png" gives "home_light"; with no
                        // such resource the default label is used. Only the icon matching the
                        // card's current logo is checked, so the logo must be non-null.
                        for (int i = 0; i < state.iconList.size(); i++) {
                            SceneNameIconBean iconBean = state.iconList.get(i);
                            String[] urlParts = iconBean.getUrl().split("/");
                            String iconName = urlParts[urlParts.length - 1].replace(".png", "");
                            int identifier = AppContext.getContext().getResources()
                                .getIdentifier(iconName, "string", AppContext.getContext().getPackageName());
                            if (identifier == 0) {
                                iconBean.setDescription(state.fragment.getString(R.string.default_logo));
                            }
                            else {
                                iconBean.setDescription(state.fragment.getString(identifier));
                            }
                            if (state.getScenarioDetail() != null
                                && state.getScenarioDetail().getScenarioCard() != null) {
                                iconBean.setCheck(
                                    state.getScenarioDetail().getScenarioCard().getLogo().equals(iconBean.getUrl()));
                            }
                            else {
                                iconBean.setCheck(false);
                            }
                        }
                    }
                    SceneNameIconDialog iconDialog = state.iconDialog;
                    iconDialog.iconBeans = state.iconList;
                    iconDialog.show(state.fragment.getChildFragmentManager());
                }
                else {
                    // With no cached icons, the list is requested over the network and
                    // InquiryCallback handles the reply. The click is reported in both cases.
                    InquirySlot slot = InquirySlot.builder().name("icon_list_v2").dataType("String").build();
                    ArrayList<InquirySlot> slots = new ArrayList<>();
                    slots.add(slot);
                    InquiryReq req = InquiryReq.builder().intent("icon-resource-list").slots(slots).build();
                    NetworkService.proxy().inquirySceneCreateIcon(req).enqueue(new InquiryCallback(state, true));
                }
                state.reportClick("click_logo_scenario");
                break;
            }
            case "CREATE_SCENE":
                createSceneFromZero();
                break;
            case "CONDITION_MORE":
                showDeleteConfirmPopup(position, bean.getClickView());
                break;
            default:
                FindBugs.nop();
                break;
        }
    }

    /**
     * Popup for an else-action row, with items delay and delete; no item is greyed out here.
     */
    public final void showActionMorePop(int position, int childPosition, View view) {
        if (dismissPopupIfShowing()) {
            return;
        }
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add(getString(R.string.hiscenario_create_item_action_pop_delayTime));
        actionList.add(getString(R.string.hiscenario_create_item_action_pop_delete));
        List<ActionPostion> actionPositions = createState.actionPositions;
        final int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        final int actionPosition = actionPositions.get(position).getActionPosition();
        final ScenarioDetail detail = createState.getScenarioDetail();
        List<ScenarioInfo> flows = detail.getFlow();
        List<ScenarioAction> actions = flows.get(scenarioPosition).getActions();
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), actionList, view);
        complainPopupMenu.onItemClickListener = (popupWindow, popPosition) ->
            onActionMoreSelected(detail, actions, actionPosition, position, childPosition, scenarioPosition,
                popupWindow, popPosition);
        popupWindow = complainPopupMenu.setDisabled(VoiceSceneHelper.isMockClickScenario(detail)).show();
    }

    /**
     * Item 0 sets the delay for the child row. Item 1 clears every else action of the parent
     * action, not only the tapped one, and then rebuilds the rows and notifies the host.
     */
    public final void onActionMoreSelected(final ScenarioDetail detail, final List<ScenarioAction> actions,
        final int actionPosition, final int position, final int childPosition,
        final int scenarioPosition, PopupWindow popupWindow1, int popPosition)
    {
        popupWindow1.dismiss();
        if (VoiceSceneHelper.isMockClickScenario(detail)) {
            return;
        }
        if (popPosition == 0) {
            showDelayTimeDialog(actions, actionPosition, position, childPosition);
        }
        else if (popPosition == 1) {
            List<ScenarioInfo> flows1 = createState.getScenarioDetail().getFlow();
            flows1.get(scenarioPosition).getActions().get(actionPosition).setElseActions(new ArrayList<>());
            createState.refreshShowData(decoration, cidHolder);
            hostListener.setFlowIndex(scenarioPosition);
            hostListener.onActionEventDeleted(GsonUtils.toJson(createState.getScenarioDetail()), "");
            updateMultiCreateVisibility();
        }
        else {
            FindBugs.nop();
        }
    }

    /**
     * releasable is released first, then visible dialogs are closed and the references cleared;
     * the popup is closed last. With createState null, any later handler message that reads it
     * fails.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        releasable.release();
        if (modifyingDialog != null && modifyingDialog.isVisible()) {
            modifyingDialog.dismiss();
        }
        if (addingDialog != null && addingDialog.isVisible()) {
            addingDialog.dismiss();
        }
        modifyingDialog = null;
        addingDialog = null;
        createState = null;
        hostListener = null;
        dismissPopupIfShowing();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown; AddECAHelper's cleanMemory is called each time.
        AddECAHelper.getInstance().cleanMemory();
    }
}
