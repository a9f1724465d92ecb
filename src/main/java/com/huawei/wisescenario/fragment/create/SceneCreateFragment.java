/*
 * Runs the scene-creation screen: a header holds the name field and logo, and a RecyclerView below
 * it lists a scenario's flows as rows of conditions, events and actions. The scenario lives in
 * scenarioDetail. refreshShowData flattens it into showDataList and actionPositions, two lists
 * kept index-aligned so that a row's index leads to its flow, event, action or condition in the
 * model. Edits arrive from menus, dialogs, bubble callbacks and activity results, and each handler
 * mutates scenarioDetail, rebuilds the rows, posts message 1 to MyHandler to redraw, and pushes
 * the scenario JSON to the host through hostCallback. Saving goes through createSceneFromZero,
 * which checks the name and sends the scenario to the server, and MyHandler turns the reply into a
 * toast or a finished activity.
 */
package com.huawei.wisescenario.fragment.create;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.ActionShowDataHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ActivityResultHelper;
import com.huawei.hiscenario.AiLifeHomeSceneHelper;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.ApiClient;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.BackfillHelper;
import com.huawei.hiscenario.CachedSceneSaveCallback;
import com.huawei.hiscenario.CapabilityRepository;
import com.huawei.hiscenario.CardStatusRecorder;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.CreateScrollListener;
import com.huawei.hiscenario.DelayTimeListener;
import com.huawei.hiscenario.DeviceFilterHelper;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.EcaStatusHelper;
import com.huawei.hiscenario.FGCUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LanguageProvider;
import com.huawei.hiscenario.LengthLimitFilter;
import com.huawei.hiscenario.LogoUrlHelper;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.RenameDialogListener;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SceneCacheHelper;
import com.huawei.hiscenario.SceneChangeObserver;
import com.huawei.hiscenario.ScenePopupMenu;
import com.huawei.hiscenario.SceneRepository;
import com.huawei.hiscenario.ServiceChecker;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.TaskNotify;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.UploadFileCallback;
import com.huawei.hiscenario.UploadReqFactory;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.bean.scene.ErrInfo;
import com.huawei.hiscenario.service.bean.scene.ErrorBody;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.SceneEventInfo;
import com.huawei.hiscenario.bean.scene.upload.UpLoadReq;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.InquiryService;
import com.huawei.hiscenario.ui.adapter.OnRecyclerItemClickListener;
import com.huawei.hiscenario.ui.adapter.SceneCreateDividerItemDecoration;
import com.huawei.hiscenario.ui.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.create.bean.ConditionItem;
import com.huawei.hiscenario.ui.bean.recyclerview.ExpandItem;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.TriggerItem;
import com.huawei.hiscenario.create.bean.ConditionInfo;
import com.huawei.hiscenario.create.bean.DeleteDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.ui.fragment.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.utils.AnimationGallery;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.wisescenario.bean.SceneCreateIconImgBean;
import com.huawei.wisescenario.bean.SceneNameIconBean;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.wisescenario.dialog.BaseBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.CustomTextBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.DelayTimeLengthDialog;
import com.huawei.wisescenario.dialog.SceneNameIconDialog;
import com.huawei.wisescenario.dialog.SortBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.detail.ActionAdapter;
import com.huawei.wisescenario.fragment.detail.events.EventDetailActivity;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The listener interfaces let bubble dialogs, app selection, delay pickers, text-parameter and
 * sort dialogs report back into this fragment. Most of their result handlers below end in the same
 * apply, rebuild, redraw, push sequence.
 */
public class SceneCreateFragment extends Fragment implements AppConfig2.BubbleHelperListener, AppSelectCallback,
    DelayTimeListener,
    CustomTextBottomSheetDialogFragment.ParamsListener,
    SortBottomSheetDialogFragment.SortResultListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(SceneCreateFragment.class);

    /**
     * Holds files picked in bubble dialogs, which onBubbleResult adds. After a successful create,
     * message 7 uploads each one against the new scenario card id. setUploadFiles replaces the
     * whole list.
     */
    public List<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Guards against a double submit. createSceneFromZero returns early while this is false and
     * clears it before sending. Handler message 2, through setCanCreate, and message 3, through
     * showCreateTips, set it back to true.
     */
    public boolean canCreate = true;

    public HwImageView errorLineView;

    public TextView errorTipView;

    public RoundCornerImageView iconView;

    public View rootView;

    public HwRecyclerView rcv;

    public SceneNameIconDialog iconDialog;

    public View headerView;

    public HwEditText nameEditText;

    /**
     * Set in onCreateView to '#' plus six upper-case hex digits of the default icon colour. It is
     * used whenever an icon or card supplies no colour of its own.
     */
    public String defaultBackgroundColor;

    /**
     * Index into defaultIconList that applyCardIcon picks at random on its first run and reuses on
     * every later run.
     */
    public int defaultIconIndex;

    public RoundCornerImageView iconBackgroundView;

    /**
     * Taken from the arguments, or from saved state when the fragment is recreated, with -1 when
     * absent. onSaveInstanceState stores it again.
     */
    public int preSelectType;

    public RelativeLayout iconLayout;

    public PopupWindow popupWindow;

    /**
     * Becomes true when a long press on an action row starts the first drag. While it is true, a
     * show-press on an action row starts a drag at once. setDragMode also switches the adapter's
     * select mode.
     */
    public boolean dragMode;

    public LinearLayoutManager layoutManager;

    /**
     * The scenario being edited. Every edit mutates this object in place and then pushes its JSON
     * to the host, so the host's copy follows each change.
     */
    public ScenarioDetail scenarioDetail;

    /**
     * Rows shown by the adapter. refreshShowData clears and refills this list in place instead of
     * replacing it, and after each rebuild index i here matches index i in actionPositions.
     */
    public List<ShowData> showDataList;

    public List<DeviceInfo> deviceInfoList;

    public DataStore dataStore;

    public ActionAdapter actionAdapter;

    public ItemTouchHelper itemTouchHelper;

    private OnRecyclerItemClickListener itemClickTouchListener;

    private CreateScrollListener createScrollListener;

    public SceneCreateDividerItemDecoration dividerDecoration;

    /**
     * Per-row coordinates into scenarioDetail: the flow index, the event, action or
     * global-condition index, and the section counts. Entries line up one-to-one with
     * showDataList.
     */
    public List<ActionPostion> actionPositions;

    /**
     * Icons offered by the logo picker, filled from the cached or freshly downloaded icon
     * response. Check marks on its entries follow the card's current logo.
     */
    public List<SceneNameIconBean> iconList;

    /**
     * Pool from which applyCardIcon takes a random default logo when the card has none.
     */
    public List<SceneNameIconBean> defaultIconList;

    /**
     * Numbers of condition, event and action rows that refreshShowData built. All three are reset
     * at the start of every flow, so after a rebuild they describe the last flow only.
     * isCreateEnabled and onNameTextChanged read eventCount and actionCount.
     */
    public int globalConditionCount;

    public int eventCount;

    public int actionCount;

    /**
     * setBubbleHelper sets these three fields together. onRequestPermissionsResult reopens the
     * bubble dialog from them once the contacts request returns.
     */
    public AppConfig2 bubbleHelper;

    /**
     * Default condition JSON template. onBubbleResult parses a fresh condition from it for the two
     * time-range bubbles.
     */
    public String conditionJson;

    public BubbleBean bubbleBean;

    /**
     * Last adapter position that was tapped. refreshShowData scrolls back to it after each
     * rebuild, so the list does not jump to the top.
     */
    public int selectedPosition = 0;

    public MyHandler handler;

    public ImageButton rightButton;

    /**
     * Scenario JSON as first loaded. isScenarioUpdated compares the current JSON against it.
     */
    public String originalSceneJson;

    public DialogParams dialogParams;

    public SceneChangeObserver sceneObserver;

    /**
     * Stays true until applyCardIcon has drawn its one random default-icon index.
     */
    public boolean iconRandomPending = true;

    public String sceneTag;

    /**
     * Taken from the arguments, with -1 when absent. The value 0 hides the icon background and
     * lets isScenarioUpdated report edits. Any value other than -1 turns off isCreateEnabled for
     * non-cached scenes and is passed as true in the brief-page bundle.
     */
    public int detailFlag;

    /**
     * Launch source, read from the 'from' argument. The value 'SmartHome-NFC' changes the adapter
     * item mode, the card's show flag and shortcut saving after a create.
     */
    public String fromSource;

    public HwProgressBar progressBar;

    /**
     * Read from the 'jump2Mine' argument. When it is set and AccountUtils reports the main entry,
     * a successful create also opens the main activity.
     */
    public boolean jumpToMine;

    /**
     * Filled by DeviceFilterHelper.queryDevices in onCreateView. refreshShowData reads it while
     * building device bubbles for rows that have no matching device.
     */
    public final AtomicReference<String> inquiryResult = new AtomicReference<>();

    public HwTextView actionTitleView;

    public ConstraintLayout hoverLayout;

    /**
     * Host activity, set in onAttach only when the activity implements DeviceSelectCallback. Most
     * handlers below call it with no null check, so they assume such a host.
     */
    public DeviceSelectCallback hostCallback;

    /**
     * Adapter click handler. It stores the raw adapter position for the scroll restore, converts
     * it to a data index that skips the header, and dispatches on the clicked view id.
     */
    public ActionAdapter.OnItemClickListener2 itemClickListener = new ActionAdapter.OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int position) {
            int id = view.getId();
            selectedPosition = position;
            int dataIndex = toDataIndex(position);
            handleItemClick(view, id, dataIndex);
        }
    };

    /**
     * Runs UI work that network callbacks and other handlers post. It holds the fragment weakly
     * and drops messages once the fragment is gone. Message codes: 1 redraws all rows, 2 means the
     * create succeeded, 3 means it failed, 5 redraws a range, 6 backfills values, 7 uploads files,
     * and 1001 shows a network-not-ready toast.
     */
    public class MyHandler extends SafeHandlerEx {
        public WeakReference<SceneCreateFragment> fragmentRef;

        public MyHandler(SceneCreateFragment fragment) {
            super(fragment);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            SceneCreateFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                LOGGER.info("scene create fragment sceneCreateFragment is null");
                return;
            }
            switch (msg.what) {
                case 6: {
                    handleBackfill(fragment, msg);
                    break;
                }
                case 1: {
                    if (fragment.actionAdapter != null) {
                        fragment.actionAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 3: {
                    showCreateTipsStatic(fragment, fragment, msg);
                    break;
                }
                case 2: {
                    // Create succeeded, and msg.obj carries the new ScenarioBrief as JSON. The
                    // progress bar and canCreate are reset before the isAdded check, so they
                    // recover even when the fragment has been detached.
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                    setCanCreate(fragment, true);
                    String str = null;
                    // From here on this case reads the enclosing instance through
                    // SceneCreateFragment.this instead of the weakly held fragment.
                    if (!SceneCreateFragment.this.isAdded()) {
                        return;
                    }
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        str = (String) FindBugs.nonNullCast(obj);
                        Intent intent = new Intent();
                        intent.putExtra("scenarioBrief", str);
                        // Result code 4996 hands the brief JSON back to the activity that started
                        // this screen.
                        fragment.requireActivity().setResult(4996, intent);
                    }

                    SceneCreateFragment current = SceneCreateFragment.this;
                    if (current.jumpToMine && AccountUtils.isMainEntry()) {
                        Intent intent1 = new Intent(current.getActivity(), HiscenarioMainActivity.class);
                        SafeIntentUtils.safeStartActivity(current.requireActivity(), intent1);
                    }

                    // A cached scenario created from the main entry has its brief parsed back and
                    // opened in the main activity. A parse failure is only logged, and the
                    // activity still finishes.
                    if (AccountUtils.isMainEntry() && SceneCacheHelper.isCachedScene(current.scenarioDetail)
                        && !TextUtils.isEmpty(str)) {
                        try {
                            ScenarioBrief scenario = GsonUtils.fromJson(str, ScenarioBrief.class);
                            HiscenarioMainActivity.start(current.requireContext(), scenario);
                        } catch (JsonParseException2 e) {
                            LOGGER.error("conversion failed");
                        }
                    }

                    // The smart-home entry sends a VIEW intent on a fixed deep link before the
                    // activity closes.
                    if (AccountUtils.isSmartHomeEntry()) {
                        Uri uri1 = Uri.parse(
                            "hilink://app.example?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora");
                        Intent intent1 = new Intent("android.intent.action.VIEW", uri1);
                        current.startActivity(intent1);
                    }
                    current.requireActivity().finish();
                    break;
                }
                case 5: {
                    // arg1 is the first changed position and arg2 the number of items, as set by
                    // the sender.
                    fragment.actionAdapter.notifyItemRangeChanged(msg.arg1, msg.arg2);
                    break;
                }
                case 7: {
                    // msg.obj is the new scenario card id. One upload request is built and
                    // enqueued per file, each with its own callback that receives the fragment and
                    // the file.
                    if (!fragment.uploadFiles.isEmpty()) {
                        String id = (String) FindBugs.nonNullCast(msg.obj);
                        for (UploadFile uploadFile1 : fragment.uploadFiles) {
                            UpLoadReq uploadReq = UploadReqFactory.build(uploadFile1.getResourceId(),
                                uploadFile1.getFile());
                            InquiryService.proxy().upload(id, uploadReq)
                                .enqueue(new UploadFileCallback(fragment, uploadFile1));
                        }
                    }
                    break;
                }
                case 1001: {
                    // The toast needs a string resource, so it is skipped once the fragment is
                    // detached.
                    if (fragment.isAdded()) {
                        AppContext.getContext();
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Receives getHintState's value each time the adapter reports a full data-set change.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int emptyState);
    }

    /**
     * onAttach
     *
     * @param context context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is made only when the activity implements the interface. Handlers further down
        // then use hostCallback directly.
        if (getActivity() instanceof DeviceSelectCallback) {
            hostCallback = (DeviceSelectCallback) getActivity();
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and the scene observer are created before the view exists, so that callbacks
        // registered during view creation can post to the handler.
        handler = new MyHandler(this);
        sceneObserver = new SceneChangeObserver(this, handler);
    }

    /**
     * onCreateView
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return 页面
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LOGGER.info("scene create fragment onCreateView");
        // Takes the confirm button from the host's title bar. When the host has no such view,
        // rightButton stays null and the name checks skip it.
        GeneralTitleView generalTitleView = (GeneralTitleView) getActivity().findViewById(R.id.baseGeneralTitleView);
        if (generalTitleView != null) {
            rightButton = generalTitleView.getRightImageButton();
        }

        // Clears the shared bubble click flags on entry. Dialog dismissal and contact-permission
        // denial clear the same flags.
        AppConfig2.clickFlag = false;
        BubbleTextView.setClickFlag(false);

        rootView = inflater.inflate(R.layout.hiscenario_fragment_create_scene, container, false);

        // Uses the larger header layout when AppUtils reports a large font scale. The header is
        // inflated with no parent, so explicit layout params are set right after.
        headerView = inflater.inflate(AppUtils.isFontScaleL()
            ? R.layout.hiscenario_fragment_create_scene_header_big
            : R.layout.hiscenario_fragment_create_scene_header, null, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);

        hoverLayout = rootView.findViewById(R.id.layout_hover);
        actionTitleView = hoverLayout.findViewById(R.id.htv_create_action_title);

        rcv = rootView.findViewById(R.id.rcv_create);

        iconLayout = (RelativeLayout) headerView.findViewById(R.id.rl_create_scene_icon);
        iconView = headerView.findViewById(R.id.create_scene_icon);
        iconBackgroundView = headerView.findViewById(R.id.create_scene_icon_bg);

        errorTipView = headerView.findViewById(R.id.edit_error_tip);
        errorLineView = headerView.findViewById(R.id.image_error_line);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // Passes 1 and 20 as format arguments to the name hint. 20 is also the limit given to
        // LengthLimitFilter and the createSceneFromZero check.
        String strText = getString(R.string.hiscenario_scene_name_input, 1, 20);
        errorTipView.setText(strText);

        dividerDecoration = new SceneCreateDividerItemDecoration(rootView.getContext());
        rcv.addItemDecoration(dividerDecoration);

        nameEditText = headerView.findViewById(R.id.create_scene_name);
        dataStore = DataStore.getInstance();
        showDataList = new ArrayList<>();
        actionPositions = new ArrayList<>();
        iconList = new Vector<>();
        defaultIconList = new Vector<>();
        conditionJson = DiscoveryConfig.getDefaultConditionJson();
        layoutManager = new LinearLayoutManager(rootView.getContext());
        iconDialog = new SceneNameIconDialog();
        // Arguments are wrapped in SafeBundle. On recreation, the saved scene JSON and
        // preSelectType replace the argument values, while 'from' and 'jump2Mine' always come from
        // the arguments.
        SafeBundle bundle = new SafeBundle(getArguments());
        String sceneJson = bundle.getString("sceneJson");
        fromSource = bundle.getString("from");
        if (savedInstanceState != null) {
            preSelectType = savedInstanceState.getInt("preSelectType", -1);
            sceneJson = savedInstanceState.getString("sceneJson");
        } else {
            preSelectType = bundle.getInt("preSelectType", -1);
        }
        jumpToMine = bundle.getBoolean("jump2Mine", false);

        // Chooses the name-field background from the language string: tokens HK or TW are checked
        // first, then ZH, and anything else gets the generic image.
        if (LanguageProvider.getLanguage().contains("HK") || LanguageProvider.getLanguage().contains("TW")) {
            iconBackgroundView.setImageResource(R.drawable.hiscenario_scene_create_name_edit_hant);
        } else if (LanguageProvider.getLanguage().contains("ZH")) {
            iconBackgroundView.setImageResource(R.drawable.hiscenario_scene_create_name_edit_default);
        } else {
            iconBackgroundView.setImageResource(R.drawable.hiscenario_scene_create_name_edit_other);
        }

        detailFlag = bundle.getInt("detailFlag", -1);
        if (detailFlag == 0) {
            iconBackgroundView.setVisibility(View.GONE);
        } else {
            iconBackgroundView.setVisibility(View.VISIBLE);
        }

        // Must run after nameEditText and errorTipView are found, because it writes the title into
        // them and attaches listeners to them.
        restoreScenarioState(bundle, sceneJson);

        // Starts the device inquiry whose result refreshShowData later puts on rows without
        // matching devices.
        DeviceFilterHelper.queryDevices(inquiryResult);
        // Drops the first two hex digits of the colour int, the alpha byte, and prefixes '#'. A
        // colour printed as ff336699 becomes #336699.
        defaultBackgroundColor = SafeString.substring(
            Integer.toHexString(getResources().getColor(R.color.hiscenario_icon_defcolor)), 2);
        defaultBackgroundColor = "#" + defaultBackgroundColor.toUpperCase(Locale.ROOT);

        // Order of work: apply the icon cache and draw the logo, then start a fresh icon download,
        // then prefetch the three capability lists in the background without opening any page.
        loadIconCache();

        requestIcons(false);

        loadCapabilityList(0, false);
        loadCapabilityList(1, false);
        loadCapabilityList(2, false);
        return rootView;
    }

    /**
     * Stores the incoming JSON as the baseline for isScenarioUpdated, parses it into
     * scenarioDetail and fills the name field, then attaches the length filter, the text watcher
     * and the focus listener. A parse failure becomes IllegalStateException. With empty JSON,
     * scenarioDetail keeps whatever value it already had.
     */
    public final void restoreScenarioState(SafeBundle bundle, String sceneJson) {
        originalSceneJson = sceneJson;
        detailFlag = bundle.getInt("detailFlag", -1);

        if (!TextUtils.isEmpty(sceneJson)) {
            try {
                scenarioDetail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }
            if (scenarioDetail.getScenarioCard() != null) {
                String name = scenarioDetail.getScenarioCard().getTitle();
                // The title is set before the filter and watcher are attached, so the loaded title
                // is not passed through them.
                nameEditText.setText(name);
            }
        }
        // Past 20, the filter calls onOverLimit, which shows the error tip only if it is not
        // already visible. Back within the limit, onWithinLimit clears the error and hides the
        // tip.
        LengthLimitFilter filter = new LengthLimitFilter(20, new LengthLimitFilter.LengthFilterListener() {
                @Override
                public void onWithinLimit() {
                    showNameErrorStatic(SceneCreateFragment.this, null);
                    errorTipView.setVisibility(View.GONE);
                }

                @Override
                public void onOverLimit() {
                    if (errorTipView.getVisibility() != View.VISIBLE) {
                        showNameError(getString(R.string.hiscenario_scene_name_input, 1, 20));
                    }
                }
            });
        nameEditText.setFilters(new InputFilter[]{filter});

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onNameTextChangedStatic(SceneCreateFragment.this, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // While the field has focus, its hint is parked in the view tag; see handleMenuDelay.
        nameEditText.setOnFocusChangeListener((view, hasFocus) -> handleMenuDelay(view, hasFocus));
    }

    /**
     * Each call adds one more observer, and only full data-set changes trigger it. Before onStart
     * the adapter is null, so a call then registers nothing.
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                listener.onStateChanged(getHintState());
            }
        };
        if (null != actionAdapter) {
            actionAdapter.registerAdapterDataObserver(observer);
        }
    }

    /**
     * Returns 1 when an event section is empty, 2 when an action section is empty, otherwise 0.
     *
     * @return empty state
     */
    public int getHintState() {
        // The sizes must match for the index pairing to hold, otherwise the result is 0. The first
        // qualifying row wins: a flow whose type-9 row records eventCount 0 returns 1 even if a
        // later type-10 row records actionCount 0.
        if (showDataList != null && actionPositions != null) {
            if (showDataList.size() != actionPositions.size()) {
                return 0;
            }
            for (int i = 0; i < showDataList.size(); i++) {
                if (showDataList.get(i).getItemType() == 9 && actionPositions.get(i).getEventCount() == 0) {
                    return 1;
                }
                if (showDataList.get(i).getItemType() == 10 && actionPositions.get(i).getActionCount() == 0) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Static forwarder that MyHandler calls for message 3.
     */
    public static void showCreateTipsStatic(SceneCreateFragment fragment, SceneCreateFragment target,
        Message msg) {
        fragment.showCreateTips(target, msg);
    }

    /**
     * Handles message 3, where msg.arg1 is the server error code and msg.obj the detail. canCreate
     * is reset before the isAdded check. Codes not listed, including 0 and -1 from createScene's
     * failure paths, keep the network-not-ready text. Codes 2002 and 2003 format msg.obj into the
     * repeat text, and 3001 passes 130 as its format argument.
     */
    public final void showCreateTips(SceneCreateFragment fragment, Message msg) {
        int errorCode = msg.arg1;
        canCreate = true;
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        String tips = fragment.getString(R.string.hiscenario_network_not_ready);
        switch (errorCode) {
            case 2002:
            case 2003:
                tips = fragment.getString(R.string.hiscenario_voice_command_repeat, msg.obj);
                break;
            case 3001:
                tips = fragment.getString(R.string.hiscenario_max_created_num, 130);
                break;
            case 3006:
                tips = fragment.getString(R.string.hiscenario_duplicate_scenario_name);
                break;
            case 90113:
            case 90413:
                tips = fragment.getString(R.string.hiscenario_create_action_count_limit);
                break;
            case 90132:
                tips = fragment.getString(R.string.hiscenario_current_version_not_support_share);
                break;
            case 91022:
                tips = fragment.getString(R.string.hiscenario_create_time_error);
                break;
            default:
                LOGGER.error("tips not hit any target");
                break;
        }
        AppContext.getContext();
        ToastHelper.showToast(tips);
    }

    public static void handleBackfill(SceneCreateFragment fragment, Message msg) {
        fragment.applyBackfill(msg);
    }

    /**
     * Only BackfillParams payloads are applied. BackfillHelper writes them into scenarioDetail and
     * the two row lists, and it is given the handler as well.
     */
    public final void applyBackfill(Message msg) {
        Object object = msg.obj;
        if (object instanceof BackfillParams) {
            BackfillParams params = (BackfillParams) object;
            BackfillHelper.backfill(scenarioDetail, showDataList, actionPositions, handler, params);
        }
    }

    /**
     * position is a data index, already shifted past the header. Out-of-range indexes are ignored.
     * Only the add-trigger and add-action clicks fall through to the analytics report at the end;
     * every other branch returns first.
     */
    public final void handleItemClick(View view, int id, int position) {
        if (position < 0 || position >= showDataList.size()) {
            return;
        }
        String actionName;
        if (id == R.id.ll_create_add_trigger_item || id == R.id.rl_create_trigger_item) {
            addEvent(position);
            actionName = "click_add_condition_scenario";
        } else if (id == R.id.ll_create_add_action_item || id == R.id.rl_create_action_item) {
            // At 100 actions a toast is shown instead of the picker. Below that, the host is told
            // the flow index, and the action brief list is refreshed before its page opens.
            if (actionPositions.get(position).getActionCount() >= 100) {
                AppContext.getContext();
                ToastHelper.showToast(getString(R.string.hiscenario_create_action_count_limit), 0);
            } else {
                hostCallback.setScenarioPosition(actionPositions.get(position).getScenarioPosition());
                openBriefFragment(2, "capability_action_brief", true);
            }
            actionName = "click_add_action_scenario";
        } else if (id == R.id.btn_create_scene_done) {
            createSceneFromZero();
            return;
        } else if (id == R.id.item_scenedetail_layout || id == R.id.iv_item_expand_icon) {
            // Expand or collapse the items that belong to this card
            if (showDataList.get(position).itemType != 7) {
                return;
            }
            // Rows after a type-7 header are hidden using the old expand value: if it was expanded
            // (true) they are hidden, if collapsed they are shown. The walk stops at the first row
            // whose type is not 1, 2, 11, 12, 9 or 10.
            boolean isExpand = showDataList.get(position).getExpandItem().isExpand();
            showDataList.get(position).getExpandItem().setExpand(!isExpand);
            for (int i = position + 1; i < showDataList.size(); i++) {
                int viewType = showDataList.get(i).getItemType();
                if (viewType == 1 || viewType == 2 || viewType == 11 || viewType == 12 || viewType == 9
                    || viewType == 10) {
                    showDataList.get(i).setHide(isExpand);
                } else {
                    break;
                }
            }
            onRefresh();
            return;
        } else if (id == R.id.rl_create_add_tigger_more) {
            showTriggerMenu(view, position);
            return;
        } else if (id == R.id.rl_create_add_action_more) {
            showActionMenu(view, position);
            return;
        } else if (id == R.id.rl_create_add_condition_more) {
            showConditionDeleteMenu(view, position);
            return;
        } else {
            FindBugs.nop();
            return;
        }
        reportPage(actionName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        LOGGER.info("scene create fragment handle perm request result");
        // 113 is the request code checked for the contacts request; any other code goes to the
        // default handling.
        if (requestCode == 113) {
            boolean isContainContact = false;
            for (String permission : permissions) {
                if ("android.permission.READ_CONTACTS".equals(permission)) {
                    isContainContact = true;
                }
            }
            // Only the first grant result is checked. On denial, the bubble click flags are
            // cleared and a redraw is posted, and if the system will no longer show a rationale
            // the user is sent to the permission settings guide. Otherwise the bubble dialog saved
            // by setBubbleHelper is opened, so setBubbleHelper must have run before the request.
            if (isContainContact && grantResults[0] == -1) {
                AppConfig2.clickFlag = false;
                BubbleTextView.setClickFlag(false);
                handler.post(() -> refreshList());

                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    ActivityResultHelper.showPermissionSettingsGuide(getContext());
                }
            } else {
                bubbleHelper.showBubbleDialog(bubbleHelper.createBubbleDialog(bubbleBean, dialogParams));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LOGGER.info("scene create fragment perm request result default");
        }
    }

    private void refreshList() {
        onRefresh();
    }

    /**
     * Gaining focus moves the hint into the tag, clears it and reports a naming click. Losing
     * focus restores the hint from the tag. If focus is lost before it was ever gained, the tag is
     * null and the hint ends up cleared.
     */
    private void handleMenuDelay(View view, boolean hasFocus) {
        if (hasFocus) {
            String hint = nameEditText.getHint().toString();
            nameEditText.setTag(hint);
            nameEditText.setHint("");

            reportPage("click_naming_scenario");
        } else {
            Object tag = nameEditText.getTag();
            FindBugs.cast(tag);
            String hint = (String) tag;
            nameEditText.setHint(hint);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On dialog dismiss, the click flags are cleared and the redraw is posted to the handler
        // instead of running inline.
        DialogStateListener listener = new DialogStateListener() {
            @Override
            public void onDialogDismiss(Fragment dialogFragment) {
                AppConfig2.clickFlag = false;
                BubbleTextView.setClickFlag(false);
                handler.post(() -> refresh());
            }

            private void refresh() {
                onRefresh();
            }

            @Override
            public void onBottomSheetDismiss(BaseBottomSheetDialogFragment dialogFragment) {
            }
        };

        // A new adapter is built on every onStart and bound to showDataList. In NFC mode it uses
        // item mode 0.
        actionAdapter = new ActionAdapter(showDataList, this, listener);
        actionAdapter.setCreateFragment(true);
        if ("SmartHome-NFC".equals(fromSource)) {
            actionAdapter.setItemMode(0);
        }

        // Reads the device list cached under CREATE_SCENE_DEVICE_INFO_KEY_. On a parse failure the
        // field keeps its previous value, and device filtering then works with that.
        try {
            deviceInfoList = GsonUtils.fromJson(dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_"),
                new TypeToken<List<DeviceInfo>>() {
                }.getType());
        } catch (JsonParseException2 e) {
            LOGGER.error("parse deviceDataList failed");
        }

        // Rows are rebuilt before the adapter is attached, so the first layout already sees them.
        refreshShowData();
        rcv.setLayoutManager(layoutManager);
        rcv.enableOverScroll(false);
        rcv.enablePhysicalFling(false);
        rcv.setAdapter(actionAdapter);
        // The header makes every adapter position one larger than its data index. The divider
        // decoration is told about it here, and toDataIndex corrects for it.
        actionAdapter.setHeaderView(headerView);
        dividerDecoration.setHasHeader(actionAdapter.getHeaderView() != null);
        actionAdapter.setOnItemClickListener(itemClickListener);

        setupItemTouch();

        // Removes the listener left by an earlier onStart, so that only one scroll listener stays
        // attached.
        if (createScrollListener != null) {
            rcv.removeOnScrollListener(createScrollListener);
        }
        createScrollListener = new CreateScrollListener(this);
        rcv.addOnScrollListener(createScrollListener);
    }

    /**
     * Converts an adapter position to an index in the data list, skipping the header view.
     *
     * @param position adapter position
     * @return data index
     */
    public final int toDataIndex(int position) {
        // Returns 0 before onStart creates the adapter. With the header present, adapter position
        // 3 maps to data index 2, and position 0 (the header itself) maps to -1, which the callers
        // reject as out of range.
        if (actionAdapter == null) {
            return 0;
        }
        return actionAdapter.getHeaderView() != null ? position - 1 : position;
    }

    /**
     * onHiddenChanged
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, rows are rebuilt from scenarioDetail, which assignScenarioDetail may
        // have replaced while the fragment was hidden. The adapter then redraws, and drag handling
        // is re-attached with a callback bound to the new state.
        if (!hidden) {
            refreshShowData();
            handler.sendEmptyMessage(1);
            if (actionAdapter != null) {
                setupItemTouch();
            }
        } else {
            // When hidden, the typed name is saved into the card and the JSON pushed to the host,
            // then the soft keyboard is closed. This branch reads scenarioDetail's card without a
            // null check.
            if (null != nameEditText) {
                String name = nameEditText.getText().toString();
                scenarioDetail.getScenarioCard().setTitle(name);
                hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
            }
            if (null == rootView) {
                return;
            }
            Object inputMethod = rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethod instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) inputMethod;
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Opens the event picker for the flow of the clicked row. A flow holds at most 10 events, and
     * at 10 a toast is shown instead. The shared CapabilityRepository is primed with the scenario
     * and positions so the picker knows where to add, with addingEvent true and fromCondition
     * false.
     */
    public final void addEvent(int position) {
        LOGGER.info("scene create fragment handleAddEvent");
        ActionPostion actionPostion = actionPositions.get(position);
        int scenarioPosition = actionPostion.getScenarioPosition();
        int flowPosition = actionPostion.getScenarioPosition();
        int eventPosition = actionPostion.getEventPosition();
        int eventSize = scenarioDetail.getFlow().get(scenarioPosition).getTrigger().getEvents().size();
        if (eventSize >= 10) {
            AppContext.getContext();
            ToastHelper.showToast(getString(R.string.hiscenario_create_event_count_limit), 0);
            return;
        }
        String eventLogic = scenarioDetail.getFlow().get(scenarioPosition).getTrigger().getEventLogic();
        CapabilityRepository repository = CapabilityRepository.getInstance();
        repository.addingEvent = true;
        repository.scenarioDetail = scenarioDetail;
        repository.flowPosition = flowPosition;
        repository.eventPosition = eventPosition;
        repository.itemPosition = position;
        repository.fromCondition = false;

        // When exactly one event exists and the flow has no event logic yet, or DiscoveryConfig
        // finds a condition event in the next row, the logic is set to 'any' and saved before the
        // picker opens. Both branches then open the same event page.
        if (eventSize == 1 && (eventLogic == null || eventLogic.isEmpty()
            || DiscoveryConfig.hasConditionEvent(scenarioDetail, actionPositions, position + 1))) {
            LOGGER.info("scene create fragment relation select");
            LOGGER.info("scene create fragment setEventLogic");
            scenarioDetail.getFlow().get(scenarioPosition).getTrigger().setEventLogic("any");
            hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));

            hostCallback.setScenarioPosition(scenarioPosition);
            openBriefFragment(0, "capability_event_brief", true);
        } else {
            hostCallback.setScenarioPosition(scenarioPosition);
            openBriefFragment(0, "capability_event_brief", true);
        }
    }

    @Override
    public void onDelayResult(DelayTimeResultParams params) {
        // Every result handler here follows the same order: apply the result to scenarioDetail,
        // rebuild the rows, post message 1 so the adapter redraws, and push the JSON to the host.
        DiscoveryConfig.applyDelay(scenarioDetail, actionPositions, params, getContext());
        this.refreshShowData();
        handler.sendEmptyMessage(1);
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
    }

    @Override
    public void onActionDelayResult(DelayTimeResultParams params) {
        LOGGER.info("scene create fragment bubble onActionDelay");
        DiscoveryConfig.applyActionDelay(scenarioDetail, actionPositions, params, getContext());
        this.refreshShowData();
        handler.sendEmptyMessage(1);
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
    }

    @Override
    public void onParamsConfirmed(GenericParams params) {
        // params.getPosition() is a data row index. The row gives the flow, the position record
        // gives the action index, and the first sub-action of that action receives the new input.
        int scenarioPosition = showDataList.get(params.getPosition()).getFlowIndex();
        ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(scenarioPosition);
        int parentPosition = actionPositions.get(params.getPosition()).getActionPosition();
        scenarioInfo.getActions().get(parentPosition).getActions().get(0).setInput(
            params.getActions().get(0).getInput());
        refreshShowData();
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        handler.sendEmptyMessage(1);
    }

    @Override
    public void submitParams(GenericParams params) {
        int scenarioPosition = showDataList.get(params.getPosition()).getFlowIndex();
        ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(scenarioPosition);
        int parentPosition = actionPositions.get(params.getPosition()).getActionPosition();
        scenarioInfo.getActions().get(parentPosition).getActions().get(0).setInput(
            params.getActions().get(0).getInput());
        refreshShowData();
        // Differs from onParamsConfirmed by also running the bubble-result update after the
        // rebuild.
        DiscoveryConfig.applyBubbleResult(params, scenarioDetail, showDataList, actionPositions, getContext());
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onInputResult(GenericParams params) {
        LOGGER.info("scene create fragment bubble onInputResult");
        DiscoveryConfig.applyInputResult(params, scenarioDetail, actionPositions);
        refreshShowData();
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        handler.sendEmptyMessage(1);
    }

    /**
     * Draws the logo only when scenarioDetail and its card are both non-null; otherwise nothing
     * happens.
     */
    public final void bindScenarioLogo() {
        ValueChain.of(scenarioDetail)
            .map((Function<ScenarioDetail, ScenarioCard>) ScenarioDetail::getScenarioCard)
            .ifPresent(card -> applyCardIcon(card));
    }

    /**
     * A null message clears the tip and restores the normal underline. Any other text shows the
     * tip with a red underline.
     */
    public final void showNameError(String errorMsg) {
        if (errorMsg != null) {
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(errorMsg);
            errorLineView.setBackgroundColor(getResources().getColor(R.color.emui_badge_red));
        } else {
            errorTipView.setText("");
            errorTipView.setVisibility(View.GONE);
            errorLineView.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_33000000));
        }
    }

    public static void showNameErrorStatic(SceneCreateFragment fragment, String errorMsg) {
        fragment.showNameError(errorMsg);
    }

    public static void onNameTextChangedStatic(SceneCreateFragment fragment, CharSequence sequence) {
        fragment.onNameTextChanged(sequence);
    }

    /**
     * Special characters disable the title-bar confirm button and show an error. Otherwise the
     * error is cleared, and when a scenario is loaded the button is enabled and the card title and
     * adapter name follow the text. With a scenario loaded the button is enabled whatever the
     * counts, and the counts only decide whether the enabled style is applied.
     */
    public final void onNameTextChanged(CharSequence sequence) {
        if (StringUtils.isContainsSpecialCharacters(sequence.toString())) {
            if (rightButton != null) {
                rightButton.setEnabled(false);
                rightButton.setBackgroundResource(R.drawable.hiscenario_layer_drawable_confirm_disabled);
            }
            showNameError(getString(R.string.hiscenario_can_not_contains_special_characters));
        } else {
            showNameError(null);

            if (eventCount > 0 && actionCount > 0 && rightButton != null) {
                rightButton.setEnabled(true);
                rightButton.setBackgroundResource(R.drawable.hiscenario_state_list_drawable_confirm);
            }
            if (null != scenarioDetail) {
                if (rightButton != null) {
                    rightButton.setEnabled(true);
                }
                scenarioDetail.getScenarioCard().setTitle(sequence.toString());

                actionAdapter.setScenarioName(sequence.toString());
            }
        }
    }

    /**
     * Confirm handler of the try dialog. It stores the checkbox state, so later tries skip the
     * dialog when that state is true, then closes the dialog and runs the action.
     */
    private void saveTryPreference(AtomicBoolean yourAllowNextFlag, int position,
        DialogInterface dialog, int which) {
        Context context = getContext();
        boolean allowNext = yourAllowNextFlag.get();

        PLSharedPreferences sharedPreferences = new PLSharedPreferences(context, "hiscenario_data");
        sharedPreferences.putBoolean("isAllowNextForActionTry", allowNext);

        dialog.dismiss();

        executeActionCapabilities(position);
    }

    /**
     * Chooses and draws the card logo. A card with a logo keeps it, gets the default colour if it
     * has none, and has its colour synced from iconList. A card without a logo takes the chosen
     * default icon's URL, dark logo and foregroundImg value as its background colour. The result
     * is pushed to the host.
     */
    private void applyCardIcon(ScenarioCard scenarioCard) {
        int iconIndex;
        if (iconRandomPending) {
            iconRandomPending = false;
            // The random index lies in [0, size), where size is defaultIconList.size() but at
            // least 1. With 5 default icons it falls between 0 and 4.
            int size = defaultIconList.size() > 1 ? defaultIconList.size() : 1;
            SecureRandom random = EncryptUtil.genSecureRandom();
            // Without a SecureRandom, the index falls back to 1.
            iconIndex = (null != random) ? Math.abs(random.nextInt(size)) : 1;
            defaultIconIndex = iconIndex;
        } else {
            iconIndex = defaultIconIndex;
        }
        if (scenarioCard != null) {
            if (!TextUtils.isEmpty(scenarioCard.getLogo())) {
                if (TextUtils.isEmpty(scenarioCard.getBackgroundColor())) {
                    scenarioCard.setBackgroundColor(defaultBackgroundColor);
                }
                // pickLogo chooses between the light and dark logo URLs before loading.
                String logo = LogoUrlHelper.pickLogo(scenarioCard.getLogo(), scenarioCard.getLogoDark());
                ImageLoader2.load(logo, iconView, R.drawable.hiscenario_scene_create_name_default_icon);
                applyCardBackground(scenarioCard);
            } else {
                String logo;
                if (defaultIconList.size() > 0) {
                    scenarioCard.setLogo(defaultIconList.get(iconIndex).getUrl());
                    scenarioCard.setLogoDark(defaultIconList.get(iconIndex).getLogoDark());
                    String backgroundColor = defaultIconList.get(iconIndex).getForegroundImg();
                    if (TextUtils.isEmpty(backgroundColor)) {
                        backgroundColor = defaultBackgroundColor;
                    }
                    scenarioCard.setBackgroundColor(backgroundColor);
                    logo = LogoUrlHelper.pickLogo(
                        defaultIconList.get(iconIndex).getUrl(),
                        defaultIconList.get(iconIndex).getLogoDark());
                } else {
                    logo = LogoUrlHelper.pickLogo(scenarioCard.getLogo(), scenarioCard.getLogoDark());
                }
                ImageLoader2.load(logo, iconView, R.drawable.hiscenario_scene_create_name_default_icon);
            }
            hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        }
    }

    /**
     * For every icon whose URL equals the card's logo, copies its foregroundImg, or the default
     * colour, into the card's background colour. This is skipped when iconList is empty, when the
     * colour is already an https URL, or when the card has a template id.
     */
    public void applyCardBackground(ScenarioCard card) {
        if (iconList.size() > 0 && !UrlUtil.isHttpsUrl(card.getBackgroundColor())) {
            for (int i = 0; i < iconList.size(); i++) {
                if (iconList.get(i).getUrl().equals(card.getLogo())) {
                    String backgroundColor = iconList.get(i).getForegroundImg();
                    if (card.getTemplateId() == null) {
                        if (TextUtils.isEmpty(backgroundColor)) {
                            backgroundColor = defaultBackgroundColor;
                        }
                        card.setBackgroundColor(backgroundColor);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds drag support. The old ItemTouchHelper and touch listener are detached first,
     * because this runs on every onStart and on unhiding and would otherwise stack handlers. Moves
     * go through SceneCreateMoveCallBack, which calls saveScenarioDraft after each data change.
     */
    public final void setupItemTouch() {
        ActionAdapter adapter = actionAdapter;
        boolean header = adapter.getHeaderView() != null;
        SceneCreateMoveCallBack moveCallBack =
            new SceneCreateMoveCallBack(showDataList, scenarioDetail,
                adapter, actionPositions, this, header);
        moveCallBack.setOnDataChangedListener(this::saveScenarioDraft);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        if (itemClickTouchListener != null) {
            rcv.removeOnItemTouchListener(itemClickTouchListener);
        }
        itemTouchHelper = new ItemTouchHelper(moveCallBack);
        itemTouchHelper.attachToRecyclerView(rcv);
        // A long press enters drag mode, and a show-press starts a drag only once drag mode is
        // already on.
        itemClickTouchListener = new OnRecyclerItemClickListener(rcv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                startDragIfEnabled(SceneCreateFragment.this, vh);
            }

            @Override
            public void onItemShowPress(RecyclerView.ViewHolder vh) {
                startDragFromHolder(SceneCreateFragment.this, vh);
            }
        };
        rcv.addOnItemTouchListener(itemClickTouchListener);
    }

    public static void startDragFromHolder(SceneCreateFragment fragment, RecyclerView.ViewHolder vh) {
        fragment.startDragIfDragMode(vh);
    }

    /**
     * Only action rows (type 12) can be dragged, and only while dragMode is set. The row is scaled
     * from 1.05 back to 1.0 over 200 ms as it is picked up.
     */
    public final void startDragIfDragMode(RecyclerView.ViewHolder vh) {
        int dataPosition = toDataIndex(vh.getLayoutPosition());
        if (dataPosition < 0 || dataPosition >= showDataList.size()) {
            return;
        }
        int dataItemViewType = showDataList.get(dataPosition).getItemType();
        if (dataItemViewType != 12) {
            return;
        }
        if (!dragMode) {
            return;
        }
        AnimationGallery.animateScale(vh, 1.05f, 1.0f, 200);
        itemTouchHelper.startDrag(vh);
    }

    public static void startDragIfEnabled(SceneCreateFragment fragment, RecyclerView.ViewHolder vh) {
        fragment.onHolderStartDrag(vh);
    }

    /**
     * First long press on an action row: it vibrates for 200 ms when a Vibrator is available,
     * switches on drag mode and starts the drag. Once drag mode is on, long presses do nothing
     * here and drags come from the show-press path.
     */
    public final void onHolderStartDrag(RecyclerView.ViewHolder vh) {
        int dataPosition = toDataIndex(vh.getLayoutPosition());
        if (dataPosition < 0 || dataPosition >= showDataList.size()) {
            return;
        }
        int dataItemViewType = showDataList.get(dataPosition).getItemType();
        if (dataItemViewType != 12) {
            return;
        }
        if (!dragMode) {
            if (AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
                Vibrator vibrator = (Vibrator) AppContext
                    .getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200L);
            }
            setDragMode(true);
            AnimationGallery.animateScale(vh, 1.05f, 1.0f, 200);
            itemTouchHelper.startDrag(vh);
        }
    }

    /**
     * subPosition is the index in actions and branchPosition is the flow index. The flow's action
     * list is replaced and the rows are rebuilt, then the host receives the JSON through its
     * delete path with an empty event type.
     */
    public final void deleteAction(List<ScenarioAction> actions, int subPosition, int branchPosition) {
        LOGGER.info("scene create fragment action delete");
        actions.remove(subPosition);
        scenarioDetail.getFlow().get(branchPosition).setActions(actions);
        refreshShowData();
        hostCallback.setScenarioPosition(branchPosition);
        hostCallback.updateScenarioAfterDelete(GsonUtils.toJson(scenarioDetail), "");
    }

    /**
     * Applies the cached icon response when one exists, draws the card logo from it, then loads
     * the picker list and click handler. requestIcons runs this again on the UI thread after each
     * successful download.
     */
    public final void loadIconCache() {
        String imgBeanStr = dataStore.getString("icon-resource-list-cache");
        if (!TextUtils.isEmpty(imgBeanStr)) {

            SceneCreateIconImgBean imgBean = null;
            try {
                imgBean = GsonUtils.fromJson(imgBeanStr, SceneCreateIconImgBean.class);
            } catch (JsonParseException2 e) {
                LOGGER.error("parse imgBean failed");
            }
            if (imgBean != null) {
                applyIconBeanList(imgBean);
            }
        }

        bindScenarioLogo();

        loadIconList();
    }

    /**
     * Parses the same cache again, and only a non-empty icon list replaces iconList. The picker
     * listener and logo click handler are attached even when there is no cache, unless the cached
     * JSON fails to parse.
     */
    public final void loadIconList() {
        String imgBeanStr = dataStore.getString("icon-resource-list-cache");
        if (!TextUtils.isEmpty(imgBeanStr)) {
            SceneCreateIconImgBean sceneCreateIconImgBean = null;
            try {
                sceneCreateIconImgBean = GsonUtils.fromJson(imgBeanStr, SceneCreateIconImgBean.class);
            } catch (JsonParseException2 e) {
                LOGGER.error("parse imgBean failed");
            }
            if (sceneCreateIconImgBean == null) {
                return;
            }
            List<SceneNameIconBean> tmpList = sceneCreateIconImgBean.getIconList();
            if (tmpList != null) {
                if (tmpList.size() > 0) {
                    iconList.clear();
                    iconList.addAll(tmpList);
                }
            }
        }

        setupIconDialog();
        iconLayout.setOnClickListener(view -> showLogoPicker(view));
    }

    public final void setupIconDialog() {
        // Tapping an icon in the picker calls selectIcon.
        iconDialog.setOnIconClickListener(bean -> selectIcon(bean));
    }

    /**
     * Does nothing until a scenario is loaded. Without cached icons it downloads them and shows
     * the picker when they arrive. With a cache, it checks only the icon whose URL equals the
     * card's logo and shows the picker at once. Both paths report a logo click.
     */
    private void showLogoPicker(View view) {
        if (scenarioDetail == null) {
            return;
        }
        String iconIndex = dataStore.getString("icon-resource-list-cache");
        if (TextUtils.isEmpty(iconIndex)) {
            requestIcons(true);
        } else {
            if (iconList != null) {
                for (int i = 0; i < iconList.size(); i++) {
                    if (scenarioDetail.getScenarioCard().getLogo().equals(iconList.get(i).getUrl())) {
                        iconList.get(i).setCheck(true);
                    } else {
                        iconList.get(i).setCheck(false);
                    }
                }
            }
            iconDialog.setIconList(iconList);
            iconDialog.show(getChildFragmentManager());
        }
        reportPage("click_logo_scenario");
    }

    /**
     * 请求下载图标.
     *
     * @param showFlag whether to show the icon dialog once the icons are loaded
     */
    public final void requestIcons(final boolean showFlag) {
        // Asks for one string slot named icon_list_v2 under the icon-resource-list intent.
        final InquirySlot slot = InquirySlot.builder().name("icon_list_v2").dataType("String")
            .build();
        List<InquirySlot> slotList = new ArrayList<>();
        slotList.add(slot);
        final InquiryReq inquiryReq = InquiryReq.builder()
            .intent("icon-resource-list").slots(slotList)
            .build();
        NetworkService.proxy().inquirySceneCreateIcon(inquiryReq).enqueue(new ResultCallback<SceneCreateIconImgBean>() {
            @Override
            public void onFailure(Throwable throwable) {
                // A failure reaches the user as a toast (message 1001) only when the picker was
                // asked for; otherwise it is just logged.
                if (showFlag) {
                    handler.sendEmptyMessage(1001);
                }
                LOGGER.error("Querying deeplink urls failed.");
            }

            @Override
            public void onResponse(Response<SceneCreateIconImgBean> response) {
                if (!response.isOK()) {
                    if (showFlag) {
                        handler.sendEmptyMessage(1001);
                    }
                    LOGGER.error("Querying deeplink urls failed, responseCode = " + response.getCode());
                    return;
                }
                LOGGER.info("Successfully queried deeplink urls.");
                // A successful body replaces the icon lists and is cached as JSON for later
                // starts. When asked for, the picker is filled and shown. The cache is then
                // reapplied on the UI thread while an activity is attached.
                final SceneCreateIconImgBean imgBean = response.getBody();
                applyIconBeanList(imgBean);
                dataStore.putString("icon-resource-list-cache", GsonUtils.toJson(imgBean));
                if (showFlag) {
                    iconDialog.setIconList(iconList);
                    iconDialog.show(getChildFragmentManager());
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::reloadCacheIcons);
                }
            }

            private void reloadCacheIcons() {
                reloadIconCache(SceneCreateFragment.this);
            }
        });
    }

    public static void reloadIconCache(SceneCreateFragment fragment) {
        fragment.loadIconCache();
    }

    private void dismissIconDialog() {
        iconDialog.dismiss();
    }

    /**
     * Applies the tapped icon to the card, then closes the picker after 100 ms.
     */
    private void selectIcon(SceneNameIconBean cachedMatchIcon) {
        ValueChain.of(scenarioDetail)
            .map((Function<ScenarioDetail, ScenarioCard>) ScenarioDetail::getScenarioCard)
            .ifPresent(scenarioCard -> applyIconBean(cachedMatchIcon, scenarioCard));
        new Handler().postDelayed(this::dismissIconDialog, 100L);
        reportPage("click_select_logo_scenario");
    }

    /**
     * Hides the icon background view and writes the icon into the card. Its foregroundImg becomes
     * the background colour only when the card has no template id, while an icon without one
     * resets the colour to the default even on template cards. Check marks follow the card logo,
     * the picker list is refreshed, and the JSON is pushed.
     */
    private void applyIconBean(SceneNameIconBean matchIcon, ScenarioCard card) {
        iconBackgroundView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(matchIcon.getUrl())) {
            card.setLogo(matchIcon.getUrl());
        }
        String backgroundColor;
        if (!TextUtils.isEmpty(matchIcon.getForegroundImg())) {
            if (card.getTemplateId() == null) {
                backgroundColor = matchIcon.getForegroundImg();
                card.setBackgroundColor(backgroundColor);
            }
        } else {
            backgroundColor = defaultBackgroundColor;
            card.setBackgroundColor(backgroundColor);
        }
        if (iconList != null) {
            for (int i = 0; i < iconList.size(); i++) {
                if (iconList.get(i).getUrl().equals(card.getLogo())) {
                    iconList.get(i).setCheck(true);
                } else {
                    iconList.get(i).setCheck(false);
                }
            }
            iconDialog.refreshAdapter();
            String checkedUrl = LogoUrlHelper.pickLogo(matchIcon.getUrl(), matchIcon.getLogoDark());
            ImageLoader2.load(checkedUrl, iconView, R.drawable.hiscenario_scene_create_name_default_icon);
            hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        }
    }

    /**
     * Static forwarder used from the capability callback.
     */
    public static void cacheCapabilities(SceneCreateFragment fragment, List<SystemCapabilityInfo> capabilityList) {
        fragment.cacheCapabilityIcons(capabilityList);
    }

    /**
     * Maps 0, 1 and 2 to the event, condition and action brief keys; any other value is logged and
     * ignored. On success the list is cached as JSON under that key in DataStore and its icons are
     * prefetched. With showFlag, the matching page is opened on the UI thread.
     */
    public final void loadCapabilityList(int capability, final boolean showFlag) {
        String targetName;
        switch (capability) {
            case 0:
                targetName = "capability_event_brief";
                break;
            case 1:
                targetName = "capability_condition_brief";
                break;
            case 2:
                targetName = "capability_action_brief";
                break;
            default:
                LOGGER.error("query type not hit any target");
                return;
        }
        final String fTargetName = targetName;
        CapabilityRepository.getInstance().queryCapabilities(capability,
            new CapabilityRepository.CapabilityCallback() {
                @Override
                public void onFailure() {
                    LOGGER.error("Scene Create get eca list failed");
                }

                private void openBrief(int type, String name) {
                    openBriefFragment(type, name, false);
                }

                @Override
                public void onSuccess(List<SystemCapabilityInfo> capabilityList) {
                    String capabilityListStr = GsonUtils.toJson(capabilityList);
                    DataStore.getInstance().putString(fTargetName, capabilityListStr);

                    cacheCapabilities(SceneCreateFragment.this, capabilityList);
                    if (showFlag && getActivity() != null) {
                        getActivity().runOnUiThread(() -> openBrief(capability, fTargetName));
                    }
                }
            });
    }

    /**
     * With supportSemantic, the capability list is refreshed first, and its success path calls
     * this method back with false, which switches the page. If that refresh fails, no page opens.
     * The action key opens addActionFragment, and every other key opens addEventFragment.
     */
    public void openBriefFragment(int capability, String fTargetName, boolean supportSemantic) {
        if (supportSemantic) {
            loadCapabilityList(capability, true);
        } else {
            Bundle bundle = new Bundle();
            // Tells the next page whether this screen was opened with any detailFlag.
            bundle.putBoolean("detailFlag", detailFlag != -1);
            if ("capability_action_brief".equals(fTargetName)) {
                hostCallback.switchFragment("sceneCreateFragment", "addActionFragment", bundle);
            } else {
                hostCallback.switchFragment("sceneCreateFragment", "addEventFragment", bundle);
            }
        }
    }

    /**
     * Prefetches each capability's icon and recurses into nested capability lists. Null or empty
     * lists end the recursion.
     */
    public final void cacheCapabilityIcons(List<SystemCapabilityInfo> capabilityList) {
        if (!CollectionUtils.isEmpty(capabilityList)) {
            for (SystemCapabilityInfo capability : capabilityList) {
                ImageLoader2.with(capability.getIconUrl()).prefetch();
                if (!CollectionUtils.isEmpty(capability.getBean())) {
                    cacheCapabilityIcons(capability.getBean());
                }
            }
        }
    }

    /**
     * Each list is replaced only when the response carries a non-empty one, so an empty response
     * keeps the previous icons.
     */
    public final void applyIconBeanList(SceneCreateIconImgBean imgBean) {
        List<SceneNameIconBean> tmpList = imgBean.getIconList();
        if (!CollectionUtils.isEmpty(tmpList)) {
            iconList.clear();
            iconList.addAll(tmpList);
        }
        List<SceneNameIconBean> defaultTmpList = imgBean.getDefaultIconList();
        if (!CollectionUtils.isEmpty(defaultTmpList)) {
            defaultIconList.clear();
            defaultIconList.addAll(defaultTmpList);
        }
    }

    /**
     * createSceneFromNull
     */
    public void createSceneFromZero() {
        // While attached, stops silently unless FGCUtils reports the privacy setting as enabled.
        if (isAdded() && !FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext())) {
            return;
        }
        LOGGER.info("scene create fragment createSceneFromZeroStart");
        // Card types 0 and 1 get quick menu 1. These settings and prepareForCreate are applied
        // before the canCreate check, so they also run on a repeated tap.
        int scenarioCardType = scenarioDetail.getScenarioCard().getType();
        if (scenarioCardType == 0 || scenarioCardType == 1) {
            scenarioDetail.getScenarioCard().getSettings().setQuickMenu(1);
        }
        scenarioDetail.getScenarioCard().getSettings().setSupportFormat(true);
        DiscoveryConfig.prepareForCreate(scenarioDetail);
        if (!canCreate) {
            return;
        }
        // From here on, later taps are ignored until a handler message or setCanCreate sets
        // canCreate back to true.
        canCreate = false;

        scenarioDetail.getScenarioCard().setTlpSource(2);

        // Name check: each character counted by countWideChars adds one more to the length, and
        // the sum must be at most 20 with no special characters. An 11-character title with 8
        // counted characters gives 19 and passes, then is checked for a conflict. Any problem
        // opens a rename dialog with a tip for the failed rule and stops here. An empty title
        // skips the check and keeps the card's title.
        String title = nameEditText.getText().toString().trim();
        if (!title.isEmpty()) {
            boolean isValidTitle = RecommendBannerPrefs.countWideChars(title) + title.length() <= 20
                && !StringUtils.isContainsSpecialCharacters(title);
            String str;
            if (isValidTitle) {
                str = DiscoveryConfig.checkTitleConflict(title);
            } else {
                FindBugs.nop();
                str = "";
            }
            if (!isValidTitle || !str.isEmpty()) {
                String scenarioName = getString(R.string.hiscenario_rename_scenes);
                String scenarioTitle = getString(R.string.hiscenario_create_scene_rename_tip);
                if (RecommendBannerPrefs.countWideChars(title) + title.length() > 20) {
                    scenarioTitle = getString(R.string.hiscenario_rename_max_limit);
                }
                if (StringUtils.isContainsSpecialCharacters(title)) {
                    scenarioTitle = getString(R.string.hiscenario_cannot_contains_special_chars);
                }

                EditDlg editDlg = ResponseLogger.createEditDialog(scenarioName, str,
                    getString(R.string.hiscenario_input_scenes_name), scenarioTitle, 20);
                editDlg.setOnBtnClickListener(new RenameDialogListener(this, editDlg));
                ResponseLogger.showDialog(editDlg, getChildFragmentManager());
                return;
            }
            scenarioDetail.getScenarioCard().setTitle(title);
        }
        createScene();
    }

    /**
     * Cached scenarios are saved through SceneCacheHelper. Others get fresh random ids on every
     * event and nested event plus the NFC show flag, and are then sent to the server. One Message
     * starts as what=3 (failure) and is switched to 2 on success, so each reply path posts one
     * result message.
     */
    public final void createScene() {
        if (SceneCacheHelper.isCachedScene(scenarioDetail)) {
            progressBar.setVisibility(View.VISIBLE);
            SceneCacheHelper.saveCachedScene(scenarioDetail, new CachedSceneSaveCallback(this));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            final Message msg = Message.obtain();
            msg.what = 3;

            for (ScenarioInfo scenarioInfo : scenarioDetail.getFlow()) {
                Iterator it = ResponseLogger.eventIterator(scenarioInfo);
                while (it.hasNext()) {
                    ScenarioTriggerEvent scenarioTriggerEvent = (ScenarioTriggerEvent) it.next();
                    scenarioTriggerEvent.setEventId(UUID.randomUUID().toString());
                    List<ScenarioTriggerEvent> scenarioTriggerEvents = scenarioTriggerEvent.getEvents();
                    if (scenarioTriggerEvents != null && scenarioTriggerEvents.size() > 0) {
                        for (ScenarioTriggerEvent scenarioTriggerEvent1 : scenarioTriggerEvents) {
                            scenarioTriggerEvent1.setEventId(UUID.randomUUID().toString());
                        }
                    }
                }
            }

            scenarioDetail.getScenarioCard().setShowFlag("SmartHome-NFC".equals(fromSource) ? "1" : "");
            ApiClient.INSTANCE.createScenario(scenarioDetail).enqueue(new ResultCallback<ScenarioCreateResp>() {
                @Override
                public void onFailure(Throwable throwable) {
                    // Network failure: arg1 stays 0, so the tip falls back to the
                    // network-not-ready text.
                    reportSaveScenario(SceneCreateFragment.this, "fail", String.valueOf(-1), "");
                    handler.sendMessage(msg);
                    LOGGER.error("scene create fragment : onFailure");
                }

                @Override
                public void onResponse(Response<ScenarioCreateResp> response) {
                    int code = -1;
                    String message = "";
                    if (response.isOK()) {
                        LOGGER.info("scene create fragment : response OK");
                        ErrInfo errInfo = response.getBody().getErrInfo();
                        LOGGER.info("scene create fragment : error code {} error msg {}", errInfo.getErrorCode(),
                            errInfo.getErrorMsg());
                        // Error code 0 in the body means the scenario was created. Uploads are
                        // queued first (message 7 with the card id), the brief is saved and
                        // recorded, and message 2 finishes the screen. The detail is then synced
                        // and cached under the card id plus '_card', and home views are told to
                        // refresh.
                        if (errInfo.getIntErrorCode() == 0) {
                            ScenarioBrief scenario = response.getBody().getScenario();
                            ScenarioDetail scenarioDetailResp = response.getBody().getScenarioDetail();
                            if (!uploadFiles.isEmpty()) {
                                Message msg1 = Message.obtain();
                                msg1.what = 7;
                                msg1.obj = scenario.getScenarioCardId();
                                handler.sendMessage(msg1);
                            }
                            DiscoveryConfig.saveScenarioBrief(scenario);

                            CardStatusRecorder.record(scenario.getScenarioCardId());

                            msg.what = 2;
                            msg.obj = GsonUtils.toJson(scenario);
                            handler.sendMessage(msg);

                            LOGGER.info("scene create fragment : start syncScenarios");

                            DiscoveryConfig.syncScenarioDetail(scenarioDetailResp);
                            dataStore.putString(scenario.getScenarioCardId() + "_card",
                                GsonUtils.toJson(scenarioDetailResp));
                            AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh(null, false);
                            AiLifeHomeSceneHelper.notifyAiLifeHomeRefreshNumber();
                            MineFragment.reloadInstance();

                            TaskNotify taskNotify = HiScenario.INSTANCE.getTaskNotify();
                            if (taskNotify != null) {
                                LOGGER.info("L-Points notify: scene created");
                                taskNotify.onSceneCreated();
                            }

                            if ("SmartHome-NFC".equals(fromSource)) {
                                DiscoveryConfig.saveShortcutScenario(scenarioDetailResp);
                            }

                            reportSaveScenario(SceneCreateFragment.this, "succ",
                                String.valueOf(response.getCode()), scenario.getScenarioCardId());

                        } else {
                            reportSaveScenario(SceneCreateFragment.this, "fail",
                                errInfo.getErrorCode(),
                                "");
                            // Business error: the code and message travel in message 3 to choose
                            // the tip.
                            code = errInfo.getIntErrorCode();
                            msg.arg1 = code;
                            msg.obj = errInfo.getErrorMsg();

                            handler.sendMessage(msg);
                        }
                    } else {
                        reportSaveScenario(SceneCreateFragment.this, "fail",
                            String.valueOf(response.getCode()),
                            "");
                        LOGGER.error("scene create fragment : response code {} response msg {}",
                            response.getCode(), response.getMessage());
                        // HTTP error: the error body, decoded as UTF-8, may carry an errcode and a
                        // message, and without a body the code stays -1. For 2002 and 2003 the
                        // detail becomes the scene-name label plus the title, which the tip
                        // formats in.
                        String strBody = new String(response.getErrorBody(), StandardCharsets.UTF_8);
                        if (!TextUtils.isEmpty(strBody)) {
                            ErrorBody body;
                            try {
                                body = GsonUtils.fromJson(strBody, ErrorBody.class);
                            } catch (JsonParseException2 e) {
                                throw new IllegalStateException();
                            }
                            code = body.getErrcode();
                            message = body.getMessage();
                            LOGGER.error("scene create fragment : errorCode {}", code);
                        }
                        msg.arg1 = code;
                        if (2002 != code && 2003 != code) {
                            msg.obj = message;
                        } else {
                            msg.obj = getString(R.string.hiscenario_scene_name)
                                + scenarioDetail.getScenarioCard().getTitle();
                        }
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * value1 is succ or fail, value2 the status or error code, and value3 the new card id or
     * empty. The source is derived from fromSource, with empty when it is null.
     */
    public static void reportSaveScenario(SceneCreateFragment fragment, String value1, String value2,
        String value3) {
        String sendFromWay = AnalyticsReporter.resolveFromWay(
            AnalyticsReporter.valueOrDefault(fragment.fromSource, ""));
        AnalyticsReporter.report("click_save_scenario", "page_mine_create_scenario",
            AnalyticsReporter.getReportSource(), sendFromWay, value1, value2, value3);
    }

    /**
     * Reports a successful UI click on the create page, with no source or values.
     */
    public final void reportPage(String actionName) {
        String page = "page_mine_create_scenario";
        AnalyticsReporter.report(actionName, page, "", "", "succ", "", "");
    }

    @Override
    public void onGlobalConditionResult(GenericParams params) {
        LOGGER.info("scene create fragment device onGlobalConditionResult");
        DiscoveryConfig.applyGlobalConditionResult(params, scenarioDetail, actionPositions);
        this.refreshShowData();
        handler.sendEmptyMessage(1);
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
    }

    @Override
    public void onBubbleResult(GenericParams params) {
        LOGGER.info("scene create fragment bubble onResult");
        // Files picked in a bubble are kept for upload after a successful create.
        if (params.getUploadFile() != null) {
            uploadFiles.add(params.getUploadFile());
        }
        // Global condition rows (type 16) only run the bubble update, so the JSON push and redraw
        // at the end are skipped for them.
        if (showDataList.get(params.getPosition()).getItemType() == 16) {
            DiscoveryConfig.applyBubbleResult(params, scenarioDetail, showDataList, actionPositions,
                requireContext());
            return;
        }
        // New additional-condition flow. For the two time-range bubbles, the condition is built
        // from the template, with the text between the first '=' and the first '}' of its title
        // replaced by the shown value. A title {x=old} gives begin 3 and subLength 3 and becomes
        // {x=new}; anything after that first '}' is dropped.
        if (params.isNewAdditionalConditionsFlag()) {
            String bubbleId = params.getBubbleId();
            if (bubbleId.equals("ui.huawei.selectNormalizedTimeRange")
                || bubbleId.equals("ui.huawei.selectNormalizedTimeRangeHoliday")) {
                ScenarioTriggerCondition scenarioTriggerCondition1;
                try {
                    scenarioTriggerCondition1 = GsonUtils.fromJson(conditionJson,
                        ScenarioTriggerCondition.class);
                } catch (JsonParseException2 e) {
                    throw new IllegalStateException();
                }
                String strTitle = scenarioTriggerCondition1.getTitle();
                String conditionTextShouldBe = params.getShowVal();

                int begin = strTitle.indexOf("=") + 1;
                int subLength = strTitle.indexOf("}") - begin;

                scenarioTriggerCondition1.setTitle(
                    SafeString.substring(strTitle, 0, begin) + conditionTextShouldBe
                        + SafeString.substring(strTitle, begin + subLength,
                        strTitle.indexOf("}") + 1));
                params.setScenarioTriggerCondition(scenarioTriggerCondition1);
            }

            // The condition gets the bubble params and a random id. It is appended to the event's
            // conditions when the row is an event row, otherwise to the action's conditions, and a
            // missing list is created first.
            ScenarioTriggerCondition scenarioTriggerCondition1 = params.getScenarioTriggerCondition();
            if (scenarioTriggerCondition1 != null) {
                int position = params.getPosition();
                boolean slotType = showDataList.get(position).isEventType();
                int scenarioPosition = showDataList.get(position).getFlowIndex();
                ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(scenarioPosition);

                ActionPostion actionPostion = actionPositions.get(position);
                int eventPosition = actionPostion.getEventPosition();
                int parentPosition = actionPostion.getActionPosition();
                if (slotType) {
                    ScenarioTriggerEvent scenarioEvent = scenarioInfo.getTrigger()
                        .getEvents().get(eventPosition);
                    List<ScenarioTriggerCondition> previousConditions = scenarioEvent.getConditions();
                    if (previousConditions == null) {
                        previousConditions = new ArrayList<>();
                    }
                    scenarioTriggerCondition1.setParams(params.getParams());
                    scenarioTriggerCondition1.setConditionId(UUID.randomUUID().toString());
                    previousConditions.add(scenarioTriggerCondition1);
                    scenarioEvent.setConditions(previousConditions);
                } else {
                    ScenarioAction scenarioAction = scenarioInfo.getActions()
                        .get(parentPosition);
                    List<ScenarioTriggerCondition> scenarioTriggerConditions = scenarioAction.getConditions();
                    if (scenarioTriggerConditions == null) {
                        scenarioTriggerConditions = new ArrayList<>();
                    }
                    scenarioTriggerCondition1.setParams(params.getParams());
                    scenarioTriggerCondition1.setConditionId(UUID.randomUUID().toString());
                    scenarioTriggerConditions.add(scenarioTriggerCondition1);
                    scenarioAction.setConditions(scenarioTriggerConditions);
                }
                refreshShowData();
            }
            DiscoveryConfig.applyConditionResult(params, scenarioDetail, showDataList, actionPositions);
        } else {
            // Plain bubble edit: the stored params are updated first, then the result is applied.
            DiscoveryConfig.updateBubbleParams(params, scenarioDetail, showDataList, actionPositions);
            DiscoveryConfig.applyBubbleResult(params, scenarioDetail, showDataList, actionPositions,
                getContext());
        }

        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDeviceResult(GenericParams params) {
        LOGGER.info("scene create fragment device onEventResult");
        DiscoveryConfig.applyEventResult(params, scenarioDetail, actionPositions);
        refreshShowData();
        handler.sendEmptyMessage(1);
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onActionResult(GenericParams params) {
        LOGGER.info("scene create fragment device  onActionResult");
        DiscoveryConfig.applyActionResult(params, scenarioDetail, actionPositions, getContext());
        this.refreshShowData();
        handler.sendEmptyMessage(1);
        hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
    }

    @Override
    public void openEventDetail(String scenarioCardId, String tcid) {
        // Opens the event details only while the fragment is attached.
        if (isAdded()) {
            EventDetailActivity.start(this, scenarioCardId, tcid);
        }
    }

    /**
     * The menu has one entry, delete (0). It removes the global condition at the row's index in
     * its flow, rebuilds, redraws and hands the scenario object, not its JSON, to the host.
     */
    private void handleConditionDelete(final int position, PopupWindow popupWindowTmp, int which) {
        popupWindowTmp.dismiss();
        if (which == 0) {
            int scenarioPosition = actionPositions.get(position).getScenarioPosition();
            int conditionPosition = actionPositions.get(position).getGlobalConditionPosition();
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(scenarioPosition);
            scenarioInfo.getTrigger().getConditions().remove(conditionPosition);
            refreshShowData();
            handler.sendEmptyMessage(1);
            hostCallback.updateScenario(scenarioDetail);
        }
    }

    /**
     * Menu slots: 0 is additional conditions and 1 is delete; when the shown list is shorter than
     * built, which moves up by one. Slot 0 opens the event picker through onEventMenuSelected.
     * Delete is refused for cached scenarios and for the manual event (with a toast). It removes
     * the event and then the first remaining event whose type equals the removed event's
     * correlative type, rebuilds, resets flow tags and reports the removed type to the host.
     */
    private void handleEventDelete(final List contentList, final int contentSize, final int position,
        PopupWindow popupWindowTmp, int which) {
        LOGGER.info("scene create fragment event delete");
        popupWindowTmp.dismiss();
        if (contentList.size() < contentSize) {
            which += 1;
        }
        onEventMenuSelected(position, which, false);
        if (which == 1) {
            if (SceneCacheHelper.isCachedScene(scenarioDetail)) {
                return;
            }

            int error = CollectionUtils.getManualEventIndex(scenarioDetail, actionPositions, position);
            if (error != -1) {
                ToastHelper.showToast(R.string.hiscenario_manual_event_delete_notice);
                return;
            }

            int scenarioPosition = actionPositions.get(position).getScenarioPosition();
            int eventPosition = actionPositions.get(position).getEventPosition();

            List<ScenarioTriggerEvent> events = scenarioDetail.getFlow()
                .get(scenarioPosition)
                .getTrigger()
                .getEvents();
            ScenarioTriggerEvent event = events.get(eventPosition);
            String currentEventType = event.getEventType();
            FindBugs.unused(currentEventType);
            events.remove(eventPosition);

            // Remove the event that is linked to the deleted one as well
            String correlativeEvent = event.getCorrelativeEvent();
            if (!TextUtils.isEmpty(correlativeEvent)) {
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i).getEventType().equals(correlativeEvent)) {
                        events.remove(i);
                        break;
                    }
                }
            }

            scenarioDetail.getFlow().get(scenarioPosition).getTrigger().setEvents(events);
            refreshShowData();
            DiscoveryConfig.resetFlowTags(scenarioDetail.getFlow());
            hostCallback.setScenarioPosition(scenarioPosition);
            hostCallback.updateScenarioAfterDelete(GsonUtils.toJson(scenarioDetail), currentEventType);
        }
    }

    /**
     * Static forwarder used by the action menu's click lambda.
     */
    public static void handleActionChoice(SceneCreateFragment fragment, List contentList, int contentSize, int state,
        int position, boolean isConditionCountMax, List subList, int parentPosition, int subPosition,
        PopupWindow popupWindowTmp, int which) {
        fragment.handleActionChoice(contentList, contentSize, state, position,
            isConditionCountMax, subList, parentPosition, subPosition, popupWindowTmp, which);
    }

    /**
     * Slot layout with action conditions supported: 0 try, 1 add condition, 2 delay, 3 delete;
     * without support: 0 try, 1 delay, 2 delete. which is shifted by however many entries the
     * shown list lacks. Cached scenarios ignore every choice. isConditionCountMax carries
     * showActionMenu's hasCondition, so an action that already has conditions gets a toast
     * instead.
     */
    private void handleActionChoice(final List contentList, final int contentSize, final int state,
        final int position, final boolean isConditionCountMax, final List subList, final int parentPosition,
        final int subPosition, PopupWindow popupWindowTmp, int which) {
        popupWindowTmp.dismiss();
        if (SceneCacheHelper.isCachedScene(scenarioDetail)) {
            return;
        }

        if (contentList.size() < contentSize) {
            which += contentSize - contentList.size();
        }

        if (!FGCUtils.INSTANCE.supportActionCondition()) {
            if (which == 0) {
                runActionTry(state, position);
            } else if (which == 1) {
                showDelayDialog(subList, parentPosition, position);
            } else if (which == 2) {
                deleteAction(subList, parentPosition, subPosition);
            } else {
                FindBugs.nop();
            }
        } else {
            if (which == 0) {
                runActionTry(state, position);
            } else if (which == 1) {
                if (isConditionCountMax) {
                    ToastHelper.showToast(R.string.hiscenario_scene_action_condition_limit);
                } else {
                    onEventMenuSelected(position, 0, true);
                }
            } else if (which == 2) {
                showDelayDialog(subList, parentPosition, position);
            } else if (which == 3) {
                deleteAction(subList, parentPosition, subPosition);
            } else {
                FindBugs.nop();
            }
        }
    }

    /**
     * Returns the value it just stored.
     */
    public static boolean setCanCreate(SceneCreateFragment fragment, boolean canCreate) {
        fragment.canCreate = canCreate;
        return canCreate;
    }

    /**
     * Runs the action's sub-actions now, first asking through the try dialog unless the
     * isAllowNextForActionTry preference is set.
     */
    public final void runActionTry(final int state, final int position) {
        // A device used by the action is offline
        if (state > -1) {
            getContext();
            ToastHelper.showToast(getContext().getString(R.string.hiscenario_device_had_offline_notice));
            return;
        }
        Context context = getContext();
        PLSharedPreferences sp = new PLSharedPreferences(context, "hiscenario_data");
        boolean allowNext = sp.getBoolean("isAllowNextForActionTry", false);

        if (!allowNext) {
            showTryDialog(position);
        } else {
            executeActionCapabilities(position);
        }
    }

    /**
     * Builds a dialog with a checkbox whose state lives in an AtomicBoolean that the lambdas
     * share. Cancel only dismisses, and confirm saves the flag and runs the action. When the
     * stored flag is already true, no dialog appears and the action runs directly.
     */
    public final void showTryDialog(final int position) {
        View view = View.inflate(getContext(), R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox checkBox = view.findViewById(R.id.check_try);

        Context context = getContext();
        boolean isAllowNext = new PLSharedPreferences(context, "hiscenario_data")
            .getBoolean("isAllowNextForActionTry", false);
        AtomicBoolean yourAllowNextFlag = new AtomicBoolean(isAllowNext);
        checkBox.setOnClickListener(view1 -> yourAllowNextFlag.set(checkBox.isChecked()));

        Context context1 = getContext();
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context1);
        builder.title = getString(R.string.hiscenario_create_item_action_pop_try);
        String textNegative = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        DialogInterface.OnClickListener clickNegative = (dialog, i) -> dialog.dismiss();
        builder.negativeText = textNegative;
        builder.negativeListener = clickNegative;
        String textPositive = getString(R.string.hiscenario_confirm).toUpperCase(Locale.ENGLISH);
        DialogInterface.OnClickListener clickPositive = (dialog, i) ->
            saveTryPreference(yourAllowNextFlag, position, dialog, i);
        builder.positiveText = textPositive;
        builder.positiveListener = clickPositive;
        builder.contentView = view;
        Dialog mDialog = builder.create();

        if (!yourAllowNextFlag.get()) {
            yourAllowNextFlag.set(checkBox.isChecked());
            mDialog.show();
        } else {
            executeActionCapabilities(position);
        }
    }

    /**
     * Runs each sub-action of the row's action through FGCUtils as a JSON list of clones whose
     * actionId is set to their actionType, so the actionId of the scenario's own actions is left
     * as it was. An action without sub-actions does nothing.
     */
    public final void executeActionCapabilities(int position) {
        int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        int actionPosition = actionPositions.get(position).getActionPosition();
        ScenarioAction scenarioAction = scenarioDetail.getFlow().get(scenarioPosition).getActions().get(actionPosition);
        if (CollectionUtils.isEmpty(scenarioAction.getActions())) {
            return;
        }
        List<ScenarioAction> usableActionList = new ArrayList<>();

        for (ScenarioAction action : scenarioAction.getActions()) {
            ScenarioAction clonedAction = action.myClone();
            clonedAction.setActionId(clonedAction.getActionType());
            usableActionList.add(clonedAction);
        }

        FGCUtils.INSTANCE.executeAction(GsonUtils.toJson(usableActionList));
    }

    /**
     * Opens the delay picker prefilled with the action's current delay time, or empty when it has
     * none. position is the row index that the delay result handlers resolve.
     */
    public final void showDelayDialog(List<ScenarioAction> subList, int subPosition, int position) {
        ScenarioAction scenarioAction = subList.get(subPosition);
        String time = scenarioAction.getDelay() != null ? scenarioAction.getDelay().getTime() : "";
        new DelayTimeLengthDialog(position, -1,
            getString(R.string.hiscenario_create_item_action_delayTime_dialog_title), time)
            .show(getChildFragmentManager());
    }

    /**
     * Also switches the adapter's select mode, so it needs the adapter created in onStart.
     */
    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        actionAdapter.setSelectMode(dragMode);
    }

    /**
     * Replaces the edited scenario and redraws, without rebuilding showDataList; the rows are
     * rebuilt when the fragment is shown again.
     */
    public void assignScenarioDetail(ScenarioDetail scenarioDetail) {
        this.scenarioDetail = scenarioDetail;
        if (null != actionAdapter) {
            actionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onSaveInstanceState
     *
     * @param outState Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The scenario JSON saved here is read back in onCreateView in place of the argument JSON.
        super.onSaveInstanceState(outState);

        outState.putInt("preSelectType", preSelectType);
        outState.putString("from", fromSource);
        outState.putString("sceneJson", GsonUtils.toJson(scenarioDetail));
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent intent = new SafeIntent(data);
        // Result codes are checked before request codes, so 205 and 200 are handled whatever
        // request produced them.
        if (resultCode == 205) {
            // 205 carries bubble params JSON, and empty means nothing changed, so only a redraw
            // happens. Otherwise the sub-actions of the first playMusicAndLight action in flow 0
            // are copied into the params before they are applied.
            String genericStringParams = intent.getStringExtra("genericParams");
            if (TextUtils.isEmpty(genericStringParams)) {
                actionAdapter.notifyDataSetChanged();
                return;
            }

            GenericParams params;
            try {
                params = GsonUtils.fromJson(genericStringParams, GenericParams.class);
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }

            ScenarioInfo curScenarioInfo = scenarioDetail.getFlow().get(0);
            for (ScenarioAction curAction : curScenarioInfo.getActions()) {
                if (Objects.equals(curAction.getActionType(), "actions.huawei.device.playMusicAndLight")) {
                    params.setActions(curAction.getActions());
                    break;
                }
            }

            LOGGER.info("scene create fragment bubble onResult");
            DiscoveryConfig.applyBubbleResult(params, scenarioDetail, showDataList,
                actionPositions, getContext());
            hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
            handler.sendEmptyMessage(1);
            return;
        } else if (resultCode == 200) {
            // 200 applies a condition slot result directly from the intent, then redraws.
            DiscoveryConfig.applyConditionSlotResult(data, showDataList, scenarioDetail,
                actionPositions);
            actionAdapter.notifyDataSetChanged();
            return;
        }
        if (requestCode == 1010) {
            // For 1010, ActivityResultHelper builds the params from the intent and dialogParams,
            // and a null result stops here.
            GenericParams params = ActivityResultHelper.parseGenericParams(getContext(), intent, scenarioDetail,
                dialogParams, actionPositions);
            if (params == null) {
                return;
            }
            DiscoveryConfig.applyBubbleResult(params, scenarioDetail, showDataList, actionPositions,
                getContext());
            hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
            this.onRefresh();
            return;
        }
        if (requestCode == 1012 && resultCode == 3002) {
            // For 1012 with 3002, the params are read from the GenericParams extra. A parse
            // failure is only logged and falls through to the module handling below.
            String genericStringParams = intent.getStringExtra("GenericParams");
            try {
                GenericParams params = GsonUtils.fromJson(genericStringParams, GenericParams.class);
                DiscoveryConfig.applyBubbleResult(params, scenarioDetail, showDataList, actionPositions,
                    getContext());
                hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
                this.onRefresh();
                return;
            } catch (JsonParseException2 e) {
                LOGGER.error("gson error");
            }
        }

        // The remaining cases need a module extra. Both open device selection, for events on 1002
        // or for actions on 1000, and only on result 3001.
        String actionEventModule = intent.getStringExtraReturnNotNull("module");
        if (TextUtils.isEmpty(actionEventModule)) {
            LOGGER.error("the actionEventModule is empty");
            return;
        }
        if (requestCode == 1002 && resultCode == 3001) {
            hostCallback.openDeviceSelect("deviceSelectFragment", actionEventModule, "event");
        }
        if (requestCode == 1000 && resultCode == 3001) {
            hostCallback.openDeviceSelect("deviceSelectFragment", actionEventModule, "action");
        }
    }

    /**
     * A tap while a menu is open only closes that menu. Entries: additional conditions, then
     * delete. The current event's type index is marked, the manual event's entry is disabled, and
     * cached scenarios get a read-only menu.
     */
    public final void showTriggerMenu(View v, final int position) {
        if (showPopupWindow()) {
            return;
        }

        final List contentList = new ArrayList();
        contentList.add(getString(R.string.hiscenario_additional_conditions));
        contentList.add(getString(R.string.hiscenario_create_item_action_pop_delete));
        final int contentSize = contentList.size();

        ScenePopupMenu popupMenu = new ScenePopupMenu(getContext(), contentList, v);
        popupMenu.onItemClickListener = (popupWindowTmp, which) -> handleEventDelete(contentList,
            contentSize, position, popupWindowTmp, which);
        int eventTypeIndex = -1;
        if (scenarioDetail != null && position >= 0) {
            int scenarioIndex = actionPositions.get(position).getScenarioPosition();
            int eventPosition = actionPositions.get(position).getEventPosition();
            eventTypeIndex = DiscoveryConfig.getEventTypeIndex(scenarioDetail.getFlow()
                .get(scenarioIndex)
                .getTrigger()
                .getEvents()
                .get(eventPosition)
                .getEventType());
        }
        popupWindow = popupMenu.setMarkedIndex(eventTypeIndex)
            .setDisabledIndex(CollectionUtils.getManualEventIndex(scenarioDetail, actionPositions, position))
            .setReadOnly(SceneCacheHelper.isCachedScene(scenarioDetail))
            .show();
    }

    /**
     * Builds try, an optional add-condition entry, delay and delete, matching handleActionChoice's
     * slots. state and execPosition come from CollectionUtils.getMenuSubscript. An action that
     * already has conditions disables the add-condition entry, and when execPosition is -1 or
     * less, setDisabledIndex is also called with state.
     */
    public final void showActionMenu(View v, final int position) {
        if (showPopupWindow()) {
            return;
        }

        List contentList = new ArrayList();
        contentList.add(getString(R.string.hiscenario_create_item_action_pop_try));
        if (FGCUtils.INSTANCE.supportActionCondition()) {
            contentList.add(getString(R.string.hiscenario_additional_conditions));
        }
        contentList.add(getString(R.string.hiscenario_create_item_action_pop_delayTime));
        contentList.add(getString(R.string.hiscenario_create_item_action_pop_delete));
        final int contentSize = contentList.size();
        int scenarioPosition = actionPositions.get(position).getScenarioPosition();
        int actionPosition = actionPositions.get(position).getActionPosition();
        boolean hasCondition = !CollectionUtils.isEmpty(scenarioDetail.getFlow().get(scenarioPosition).getActions()
            .get(actionPosition).getConditions());
        List<ScenarioAction> actions = scenarioDetail.getFlow().get(scenarioPosition).getActions();

        int state = CollectionUtils.getMenuSubscript(position, actionPositions, scenarioDetail, true);
        int execPosition = CollectionUtils.getMenuSubscript(position, actionPositions, scenarioDetail, false);

        ScenePopupMenu popupMenu = new ScenePopupMenu(getContext(), contentList, v);
        popupMenu.onItemClickListener = (popupWindowTmp, which) -> handleActionChoice(this, contentList,
            contentSize, state, position, hasCondition, actions, actionPosition, scenarioPosition,
            popupWindowTmp, which);

        ScenePopupMenu configuredMenu = popupMenu.setMarkedIndex(execPosition).setDisabledIndex(
                hasCondition ? contentList.indexOf(getString(R.string.hiscenario_additional_conditions)) : -1)
            .setReadOnly(SceneCacheHelper.isCachedScene(scenarioDetail));
        popupWindow = (execPosition <= -1 ? configuredMenu.setDisabledIndex(state) : configuredMenu).show();
    }

    /**
     * A single delete entry, handled by handleConditionDelete; an open menu is closed instead.
     */
    public final void showConditionDeleteMenu(View v, final int position) {
        if (showPopupWindow()) {
            return;
        }

        final List<String> contentList = new ArrayList<>();
        contentList.add(getString(R.string.hiscenario_create_item_action_pop_delete));

        ScenePopupMenu popupMenu = new ScenePopupMenu(getContext(), contentList, v);
        popupMenu.onItemClickListener = (popupWindowTmp, which) ->
            handleConditionDelete(position, popupWindowTmp, which);
        popupWindow = popupMenu.show();
    }

    /**
     * Only type 0 acts. It primes CapabilityRepository to edit rather than add around the row's
     * event, where isFromCondition is true when called from the action menu and false from the
     * trigger menu, then opens the event picker.
     */
    public final void onEventMenuSelected(int position, int type, boolean isFromCondition) {
        if (type == 0) {
            int scenarioPosition = actionPositions.get(position).getScenarioPosition();
            int eventPosition = actionPositions.get(position).getEventPosition();

            hostCallback.setScenarioPosition(scenarioPosition);
            CapabilityRepository repository = CapabilityRepository.getInstance();
            repository.addingEvent = false;
            repository.scenarioDetail = scenarioDetail;
            repository.flowPosition = scenarioPosition;
            repository.eventPosition = eventPosition;
            repository.itemPosition = position;
            repository.fromCondition = isFromCondition;
            openBriefFragment(0, "capability_event_brief", true);
        }
    }

    /**
     * Flattens scenarioDetail into rows. Per flow, in order, it adds an optional collapse header
     * (7), global conditions (16), events (11) and actions (12), each paired with an
     * ActionPostion, and skips any whose text cannot be parsed. Section rows are then spliced in
     * by counting back from the end. Both lists are cleared first, so with no scenario or flow the
     * screen is empty.
     */
    public final void refreshShowData() {
        showDataList.clear();
        actionPositions.clear();
        if (scenarioDetail == null || scenarioDetail.getFlow() == null) {
            LOGGER.info("scene create fragment scenarioDetail is null");
            return;
        }

        SceneRepository sceneRepository = SceneRepository.INSTANCE;
        // Loads the cached scenario list that buildActionTitle receives for every action.
        sceneRepository.loadCache();
        List<ScenarioBrief> tmpSceneLists = sceneRepository.getScenarioList();
        int conditionCount = 0;
        int branchPosition = 0;

        for (ScenarioInfo info : scenarioDetail.getFlow()) {
            // Row counts restart for each flow; conditionCount is reset at the end of the loop.
            eventCount = 0;
            actionCount = 0;
            globalConditionCount = 0;

            boolean isCollapsed = false;

            // A non-empty collapse label adds a type-7 header built with false, and every other
            // row of this flow is hidden.
            if (info.getCollapse() != null
                && info.getCollapse().length() != 0) {
                ExpandItem expandItem = new ExpandItem(info.getCollapse(), false);
                ShowData showData = new ShowData(7, expandItem);
                showDataList.add(showData);

                actionPositions.add(ActionPostion.builder()
                    .scenarioPosition(branchPosition).actionPosition(0).build());
                isCollapsed = true;
            }

            List<ScenarioTriggerCondition> conditions = info.getTrigger().getConditions();
            if (!CollectionUtils.isEmpty(conditions)) {
                // conditionCount is the model count from countConditions, while
                // globalConditionCount counts only the rows actually built; both feed the type-9
                // divider test.
                conditionCount = DiscoveryConfig.countConditions(conditions);
                int conditionPosition = 0;
                for (ScenarioTriggerCondition condition : conditions) {

                    String bubbleContent = DiscoveryConfig.buildConditionContent(condition,
                        this.globalConditionCount);
                    NameBean nameBean = AppConfig2.parseNameBean(bubbleContent);
                    if (nameBean == null) {
                        // A condition whose content cannot be parsed is skipped, but its index
                        // still advances so later rows keep their model index.
                        conditionPosition++;
                        continue;
                    }

                    this.globalConditionCount++;

                    DiscoveryConfig.fillConditionNameBean(nameBean, condition.getTitle(), condition);

                    List<BubbleBean> bubbleBeans = nameBean.getBubbleBeans();
                    ConditionItem conditionItem = ConditionItem.builder()
                        .bubbleBeans(bubbleBeans)
                        .nameDescription(nameBean.getNameDescription())
                        .ecaStatus(EcaStatusHelper.getStatus(16, condition, info))
                        .build();

                    ShowData showData = new ShowData(16, conditionItem);

                    showData.setHide(isCollapsed);

                    DiscoveryConfig.fillConditionShowData(showData, condition, bubbleBeans);

                    showData.setFlowIndex(branchPosition);
                    showData.setEffectiveCondition(condition);

                    showDataList.add(showData);

                    NameBean conditionBean = DiscoveryConfig.parseConditionNameBean(condition.getTitle(),
                        condition);
                    actionPositions.add(
                        ActionPostion.builder()
                            .globalConditionPosition(conditionPosition++)
                            .scenarioPosition(branchPosition)
                            .globalConditionNameBean(conditionBean)
                            .build());

                    // Device bubbles of visible rows are resolved. IoT-ability bubbles take their
                    // delete info from their params. Other device bubbles filter deviceInfoList: a
                    // match marks the bubble for filling, and no match fills the inquiry result
                    // and shows a purchase guide only when the row has a promotion.
                    if (!isCollapsed && showData.getConditionItem() != null) {
                        List<BubbleBean> itemBubbles = showData.getConditionItem().getBubbleBeans();
                        for (int i = 0; i < itemBubbles.size(); i++) {
                            BubbleBean bubbleBean = itemBubbles.get(i);
                            if (ResponseLogger.isBubbleOfType(bubbleBean, "ui.huawei.selectIoTAbilities")) {
                                String deleteDesc = DiscoveryConfig.getBubbleParams(showData,
                                    bubbleBean.getBubbleName());
                                bubbleBean.setDeleteDeviceInfos(DiscoveryConfig.parseIotDeleteInfos(deleteDesc));
                            } else if (AppConfig2.isDeviceBubble(bubbleBean)) {
                                List<DeviceInfo> filterDeviceInfoList =
                                    DeviceFilterHelper.filterDevices(bubbleBean, deviceInfoList, false);
                                ConditionItem item = showData.getConditionItem();
                                if (filterDeviceInfoList.size() > 0) {
                                    showData.setNeedFillDeviceBubble(true);
                                    showData.setDeviceBubbleIndex(i);
                                    bubbleBean.setNeedPurchaseGuide(false);
                                    LOGGER.info("inquiry event devices success");
                                } else {
                                    LOGGER.error("inquiry event devices not success");

                                    DeviceFilterHelper.fillInquiryResult(showData, inquiryResult);
                                    String promotion = item.getPromotion();
                                    boolean promotionHas;
                                    if (promotion != null && !promotion.isEmpty()) {
                                        LOGGER.debug("event devices purchase guide");
                                        promotionHas = true;
                                    } else {
                                        LOGGER.error("can not inquiry event device and no promotion");
                                        promotionHas = false;
                                    }
                                    bubbleBean.setNeedPurchaseGuide(promotionHas);
                                }

                                showData.setFilterDeviceInfoList(filterDeviceInfoList);
                                String deleteDesc = DiscoveryConfig.getBubbleParams(showData,
                                    bubbleBean.getBubbleName());
                                bubbleBean.setDeleteDeviceInfos(DiscoveryConfig.buildDeleteDeviceInfos(deleteDesc,
                                    filterDeviceInfoList, getContext()));
                            }
                        }
                    }
                }
            }

            ScenarioTrigger trigger = info.getTrigger();
            String eventLogic = DiscoveryConfig.getEventLogicText(trigger.getEventLogic(), getContext());

            // eventTotal and totalEvents hold the same count; totalEvents feeds the divider test.
            int eventTotal = DiscoveryConfig.countEvents(trigger.getEvents());
            int totalEvents = DiscoveryConfig.countEvents(trigger.getEvents());

            String currentEventType = CollectionUtils.getDeviceEventType(scenarioDetail, branchPosition);
            FindBugs.unused(currentEventType);
            // Event rows carry index j, the flow's event count and its logic text into their
            // content. Unparseable ones are skipped without counting.
            for (int j = 0; j < eventTotal; j++) {
                ScenarioTriggerEvent event = trigger.getEvents().get(j);
                List<ScenarioTriggerCondition> eventConditions = event.getConditions();

                ConditionInfo conditionInfo = DiscoveryConfig.getConditionInfo(eventConditions);
                String actionTitle = DiscoveryConfig.getEventConditionTitle(eventConditions);
                SceneEventInfo sceneEventInfo = SceneEventInfo.builder()
                    .eventIndex(j)
                    .eventLen(eventTotal)
                    .eventLogic(eventLogic)
                    .eventTitle(event.getTitle())
                    .build();
                String messageContent = DiscoveryConfig.buildEventContent(sceneEventInfo, actionTitle,
                    getContext());
                NameBean nameBean = AppConfig2.parseNameBean(messageContent);
                if (nameBean == null) {
                    continue;
                }

                DiscoveryConfig.applyEventConditionInfo(conditionInfo, nameBean);
                DiscoveryConfig.fillEventNameBean(nameBean, messageContent, event, AppContext.getContext());

                eventCount++;
                TriggerItem triggerItem = TriggerItem.builder()
                    .nameDescription(nameBean.getNameDescription())
                    .bubbleBeans(nameBean.getBubbleBeans())
                    .promotion(event.getPromotion())
                    .ecaStatus(EcaStatusHelper.getStatus(11, event, info))
                    .build();

                ShowData showData = new ShowData(11, triggerItem);
                showData.setDeviceEventType(currentEventType);

                showData.setHide(isCollapsed);

                showData.setEventType(true);

                showData.setCapabilities(DiscoveryConfig.getEventCapabilities(event));
                ActionPostion actionPosition = DiscoveryConfig.buildEventPosition(showData,
                    branchPosition, info, conditionInfo, j);
                actionPositions.add(actionPosition);

                DiscoveryConfig.fillEventShowData(showData, info, actionPosition);
                showDataList.add(showData);

                // Same device-bubble handling as for conditions, except that the delete
                // description comes from the event's matching device condition when
                // findDeviceCondition returns one, and matched devices from all bubbles go into
                // one list for the row.
                if (!isCollapsed && showData.getTriggerItem() != null) {
                    List<BubbleBean> bubbleBeans = showData.getTriggerItem().getBubbleBeans();
                    List filterDeviceInfoList = new ArrayList<>();
                    for (int i = 0; i < bubbleBeans.size(); i++) {
                        BubbleBean bubbleBean = bubbleBeans.get(i);
                        if (ResponseLogger.isBubbleOfType(bubbleBean, "ui.huawei.selectIoTAbilities")) {
                            bubbleBean.setDeleteDeviceInfos(DiscoveryConfig.parseIotDeleteInfos(
                                DiscoveryConfig.getBubbleParams(showData, bubbleBean.getBubbleName())));
                        } else if (AppConfig2.isDeviceBubble(bubbleBean)) {
                            TriggerItem item = showData.getTriggerItem();
                            List<DeviceInfo> deviceInfos =
                                DeviceFilterHelper.filterDevices(bubbleBean, deviceInfoList, false);
                            if (deviceInfos.size() > 0) {
                                LOGGER.info("inquiry event devices success");

                                showData.setNeedFillDeviceBubble(true);
                                showData.setDeviceBubbleIndex(i);
                                bubbleBean.setNeedPurchaseGuide(false);
                            } else {
                                LOGGER.error("inquiry event devices not success");

                                DeviceFilterHelper.fillInquiryResult(showData, inquiryResult);
                                String promotion = item.getPromotion();
                                if (promotion != null && !promotion.isEmpty()) {
                                    bubbleBean.setNeedPurchaseGuide(true);
                                    LOGGER.debug("event devices purchase guide");
                                } else {
                                    bubbleBean.setNeedPurchaseGuide(false);
                                    LOGGER.error("can not inquiry event device and no promotion");
                                }
                            }
                            filterDeviceInfoList.addAll(deviceInfos);
                            String deleteDesc = DiscoveryConfig.getBubbleParams(showData,
                                bubbleBean.getBubbleName());
                            JsonObject deleteDeviceJson = DiscoveryConfig.findDeviceCondition(
                                eventConditions, bubbleBean);
                            if (deleteDeviceJson != null) {
                                deleteDesc = DiscoveryConfig.toParamsString(deleteDeviceJson);
                            }
                            bubbleBean.setDeleteDeviceInfos(DiscoveryConfig.buildDeleteDeviceInfos(deleteDesc,
                                deviceInfos, getContext()));
                        }
                    }
                    showData.setFilterDeviceInfoList(filterDeviceInfoList);
                }
            }

            // Actions with conditions get content built from their conditions and the flow's event
            // logic, and plain actions use their title. actionItemPosition advances for every
            // action, skipped or not, so it keeps matching the model index.
            int totalActions = DiscoveryConfig.countActions(info.getActions());
            int actionItemPosition = 0;
            for (ScenarioAction scenarioAction : info.getActions()) {
                List<ScenarioTriggerCondition> conditions1 = scenarioAction.getConditions();
                String actionTitle = DiscoveryConfig.buildActionTitle(scenarioAction, tmpSceneLists, getContext());
                ConditionInfo conditionInfo;
                NameBean nameBean;
                if (CollectionUtils.isEmpty(conditions1)) {
                    nameBean = AppConfig2.parseNameBeanWithTitle(actionTitle, scenarioAction.getDialogTitle());
                    conditionInfo = null;
                } else {
                    String actionEventLogic = DiscoveryConfig.getEventLogicText(info.getTrigger()
                        .getEventLogic(), getContext());

                    conditionInfo = DiscoveryConfig.getConditionInfo(conditions1);
                    String actionTitle1 = DiscoveryConfig.getActionConditionTitle(conditions1);
                    SceneEventInfo sceneEventInfo = SceneEventInfo.builder()
                        .eventIndex(info.getActions().indexOf(scenarioAction))
                        .eventLen(totalActions)
                        .eventLogic(actionEventLogic)
                        .eventTitle(actionTitle)
                        .build();
                    nameBean = AppConfig2.parseNameBeanWithTitle(
                        DiscoveryConfig.buildActionContent(sceneEventInfo, actionTitle1),
                        scenarioAction.getDialogTitle());
                    if (nameBean != null) {
                        DiscoveryConfig.applyActionConditionInfo(conditionInfo, nameBean);
                    }
                }
                if (nameBean == null) {
                    actionItemPosition++;
                    continue;
                }
                DiscoveryConfig.fillActionNameBean(nameBean, actionTitle, scenarioAction, AppContext.getContext());

                actionCount++;
                ActionItem actionItem = ActionItem
                    .builder()
                    .actionId(scenarioAction.getActionId())
                    .nameDescription(nameBean.getNameDescription())
                    .bubbleBeans(nameBean.getBubbleBeans())
                    .promotion(scenarioAction.getPromotion())
                    .conditions(conditions1)
                    .ecaStatus(EcaStatusHelper.getStatus(12, scenarioAction, null))
                    .isChanged(false)
                    .build();
                ShowData showData = new ShowData(12, actionItem);

                showData.setFlowIndex(branchPosition);

                DiscoveryConfig.fillActionShowData(showData, scenarioAction);
                ActionShowDataHelper.fillActionData(showData, scenarioAction);
                showData.setCapabilities(DiscoveryConfig.getActionCapabilities(scenarioAction));

                showData.setHide(isCollapsed);

                showData.setAction(scenarioAction);
                showDataList.add(showData);
                if (CollectionUtils.isEmpty(conditions1)) {
                    actionPositions.add(
                        ActionPostion.builder()
                            .scenarioPosition(branchPosition)
                            .actionPosition(actionItemPosition++)
                            .build());
                } else {
                    ActionPostion actionPosition = DiscoveryConfig.buildActionPosition(showData,
                        branchPosition, info, conditionInfo, actionItemPosition);
                    actionPositions.add(actionPosition);
                    actionItemPosition++;
                }

                DiscoveryConfig.applyActionExtras(showData, scenarioAction);

                // For visible rows: service bubbles show a purchase guide when ServiceChecker
                // reports the service unavailable. IoT-ability bubbles use the condition or action
                // params. Device bubbles filter devices into the condition list or the action list
                // according to isConditionFlag. Any other bubble is left alone.
                if (!isCollapsed && showData.getActionItem() != null) {
                    List<BubbleBean> bubbleBeans = showData.getActionItem().getBubbleBeans();
                    showData.setFilterDeviceInfoList(new ArrayList<>());
                    showData.setActionConditionFilterDeviceInfoList(new ArrayList<>());
                    for (int i = 0; i < bubbleBeans.size(); i++) {
                        BubbleBean bubbleBean = bubbleBeans.get(i);

                        if (AppConfig2.isServiceBubble(bubbleBean)) {
                            DeviceFilterHelper.fillInquiryResult(showData, inquiryResult);
                            if (!ServiceChecker.isAvailable()) {
                                bubbleBean.setNeedPurchaseGuide(true);
                                if (actionAdapter != null) {
                                    actionAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            List<DeleteDeviceInfo> deleteDeviceInfos;
                            if (ResponseLogger.isBubbleOfType(bubbleBean, "ui.huawei.selectIoTAbilities")) {
                                deleteDeviceInfos = DiscoveryConfig.parseIotDeleteInfos(bubbleBean.isConditionFlag()
                                    ? DiscoveryConfig.getConditionParams(showData, bubbleBean.getConditionIndex())
                                    : DiscoveryConfig.getActionParams(showData));
                            } else {
                                if (!AppConfig2.isDeviceBubble(bubbleBean)) {
                                    continue;
                                }
                                ActionItem item = showData.getActionItem();
                                List<DeviceInfo> deviceInfos =
                                    DeviceFilterHelper.filterDevices(bubbleBean, deviceInfoList, true);
                                boolean purchaseGuideFlag;
                                if (deviceInfos.size() > 0) {
                                    LOGGER.info("inquiry action device success");
                                    showData.setNeedFillDeviceBubble(true);
                                    showData.setDeviceBubbleIndex(i);
                                    purchaseGuideFlag = false;
                                } else {
                                    LOGGER.error("inquiry action device not success");
                                    String promotion = item.getPromotion();

                                    DeviceFilterHelper.fillInquiryResult(showData, inquiryResult);
                                    purchaseGuideFlag = promotion != null && !promotion.isEmpty();
                                }
                                bubbleBean.setNeedPurchaseGuide(purchaseGuideFlag);
                                if (bubbleBean.isConditionFlag()) {
                                    if (showData.getActionConditionFilterDeviceInfoList() != null) {
                                        showData.getActionConditionFilterDeviceInfoList().addAll(deviceInfos);
                                    } else {
                                        showData.setActionConditionFilterDeviceInfoList(deviceInfos);
                                    }
                                } else if (showData.getFilterDeviceInfoList() != null) {
                                    showData.getFilterDeviceInfoList().addAll(deviceInfos);
                                } else {
                                    showData.setFilterDeviceInfoList(deviceInfos);
                                }

                                deleteDeviceInfos = DiscoveryConfig.buildDeleteDeviceInfos(bubbleBean.isConditionFlag()
                                    ? DiscoveryConfig.getConditionParams(showData, bubbleBean.getConditionIndex())
                                    : DiscoveryConfig.getActionParams(showData), deviceInfos, getContext());
                            }
                            bubbleBean.setDeleteDeviceInfos(deleteDeviceInfos);
                        }
                    }
                }
            }

            // Event section divider, skipped only when no event and no condition could be shown
            if (eventCount != 0 || totalEvents <= 0 || this.globalConditionCount != 0 || conditionCount <= 0) {
                ShowData showData = new ShowData(9);
                showData.setHide(isCollapsed);
                // Inserted just before this flow's action rows by counting actionCount back from
                // the end, with its ActionPostion at the same index so both lists stay aligned.
                // Rows C,E,E,A,A,A (size 6, 3 actions) get the divider at index 3.
                showDataList.add(showDataList.size() - actionCount, showData);
                actionPositions.add(actionPositions.size() - actionCount,
                    ActionPostion.builder().scenarioPosition(branchPosition)
                        .actionPosition(0)
                        .eventCount(eventCount)
                        .actionCount(actionCount)
                        .globalConditionCount(this.globalConditionCount)
                        .build());
            }

            // Action section divider, skipped only when no action could be shown
            if (actionCount != 0 || totalActions <= 0) {
                ShowData showData = new ShowData(10);
                showData.setHide(isCollapsed);
                // Appended after the flow's action rows, with its record appended to match.
                showDataList.add(showData);
                actionPositions.add(
                    ActionPostion.builder().scenarioPosition(branchPosition)
                        .actionPosition(0)
                        .eventCount(eventCount)
                        .actionCount(actionCount)
                        .globalConditionCount(this.globalConditionCount)
                        .build());
            }

            // When anything was shown, a type-14 row goes before the flow's rows. The count back
            // from the end covers condition, event and action rows plus the 9 and 10 rows just
            // added. Continuing the example, size 8 minus (1+2+3+2) gives index 0, producing
            // 14,C,E,E,9,A,A,A,10. The type-15 row then goes actionCount+1 from the end, right
            // after the 9 row.
            if (eventCount != 0 || actionCount != 0
                || this.globalConditionCount != 0) {
                ShowData showData = new ShowData(14);
                showData.setHide(isCollapsed);
                showDataList.add(showDataList.size() - (eventCount + actionCount
                    + this.globalConditionCount + 2), showData);
                actionPositions.add(actionPositions.size() - (eventCount + actionCount
                        + this.globalConditionCount + 2),
                    ActionPostion.builder().scenarioPosition(branchPosition)
                        .actionPosition(0)
                        .eventCount(eventCount)
                        .actionCount(actionCount)
                        .globalConditionCount(this.globalConditionCount)
                        .build());

                showData = new ShowData(15);
                showData.setHide(isCollapsed);
                showDataList.add(showDataList.size() - actionCount - 1, showData);
                actionPositions.add(actionPositions.size() - actionCount - 1,
                    ActionPostion.builder().scenarioPosition(branchPosition)
                        .actionPosition(0)
                        .eventCount(eventCount)
                        .actionCount(actionCount)
                        .globalConditionCount(this.globalConditionCount)
                        .build());
            }

            branchPosition++;
            conditionCount = 0;
        }

        // After all flows: backfill from sceneTag, hand the new rows to the divider decoration,
        // scroll back to the last tapped position, and disable the adapter for cached scenarios.
        BackfillHelper.fillData(scenarioDetail, showDataList, actionPositions, handler, sceneTag);
        dividerDecoration.setItems(showDataList);
        rcv.scrollToPosition(selectedPosition);
        if (null != actionAdapter) {
            actionAdapter.setDisabled(SceneCacheHelper.isCachedScene(scenarioDetail));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setBubbleHelper(AppConfig2 helper, BubbleBean bubbleBean,
        DialogParams dialogParams) {
        this.bubbleHelper = helper;
        this.bubbleBean = bubbleBean;
        this.dialogParams = dialogParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also closes any popup menu that is still open.
        sceneObserver.unregister();
        showPopupWindow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared capability lists when the view goes, because the repository is a
        // singleton that outlives this fragment.
        CapabilityRepository repository = CapabilityRepository.getInstance();
        repository.eventList.clear();
        repository.conditionList.clear();
        repository.actionList.clear();
        repository.deviceList.clear();
    }

    @Override
    public void onRefresh() {
        // Redraw only; this does not rebuild the rows.
        if (actionAdapter != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Dismisses the popup menu if it is showing.
     *
     * @return true if a popup menu was dismissed
     */
    public final boolean showPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public boolean isCreateEnabled() {
        // Cached scenarios need a non-empty cache key that is also valid. Others need a new
        // scenario (detailFlag -1) and at least one event row and one action row in the last flow
        // built.
        if (SceneCacheHelper.isCachedScene(scenarioDetail)) {
            return !TextUtils.isEmpty(SceneCacheHelper.getCacheKey(scenarioDetail))
                && SceneCacheHelper.isCacheValid(scenarioDetail);
        }
        return detailFlag == -1 && eventCount > 0 && actionCount > 0;
    }

    /**
     * True only in edit mode (detailFlag 0) when the scenario's JSON differs from the JSON first
     * loaded.
     */
    public boolean isScenarioUpdated() {
        if (scenarioDetail == null) {
            LOGGER.info("updateScenario: scenarioRespDtl is null");
            return false;
        }
        if (!GsonUtils.toJson(scenarioDetail).equals(originalSceneJson)) {
            return detailFlag == 0;
        }
        LOGGER.info("updateScenario: scenarioRespDtl is not change");
        return false;
    }

    public HwEditText getNameEditText() {
        return nameEditText;
    }

    public ScenarioDetail getScenarioDetail2() {
        return scenarioDetail;
    }

    public void setUploadFiles(List<UploadFile> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public List<UploadFile> getUploadFiles() {
        return uploadFiles;
    }

    public List<ActionPostion> getActionPositions() {
        return actionPositions;
    }

    /**
     * Called by the move callback after a reorder, so that the new order reaches the host.
     */
    private void saveScenarioDraft() {
        if (hostCallback != null) {
            hostCallback.updateScenarioJson(GsonUtils.toJson(scenarioDetail));
        }
    }
}
