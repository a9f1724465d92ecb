/*
 * Runs the screen where the user creates or edits a custom voice skill: a list of phrases to say
 * (the speak list) and a list of responses (the intent list). Both lists are held by
 * CreateSkillPresenter. The activity builds the two RecyclerView adapters on top of them, takes
 * edits back through the adapter listener callbacks, and re-renders after each change. Saving goes
 * through handleSaveClick to the presenter, and results come back through the CreateSkillCallback
 * methods and the main-thread handler. Setup order in onCreate matters: views come first, then the
 * presenter and intent data, then the recyclers that read the presenter's lists. The scroll-view
 * height is recomputed whenever the keyboard, the action bar or the button bar changes size.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.ChineseUtil;
import com.huawei.vassistant.base.util.PermissionUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.fragment.SoftInputChangeManager;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.NewSkillMyResponseAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.NewSkillMySpeakAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySpeakBean;
import com.huawei.vassistant.voiceui.setting.instruction.listener.MyItemTouchHelperCallback;
import com.huawei.vassistant.voiceui.setting.instruction.presenter.CreateSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.presenter.CreateSkillPresenter;
import com.huawei.vassistant.voiceui.setting.instruction.util.SoftInputUtil;
import com.huawei.vassistant.voiceui.setting.instruction.widget.MySkillRecycleView;
import com.huawei.vassistant.voiceui.skilllearn.SkillLearnUtils;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The speak and response adapters report item edits, deletes and drag starts through the listener
 * interfaces. The presenter reports save outcomes through CreateSkillCallback.
 * SoftInputChangeManager reports keyboard changes through softStatusChange.
 */
public class CreateSkillActivity extends SkillBaseActivity implements NewSkillMySpeakAdapter.AddShowListener,
    NewSkillMyResponseAdapter.StartDragListener, CreateSkillCallback, SoftInputChangeManager.SoftInputListener {
    private static final String TAG = "CreateSkillActivity";

    /**
     * Static, so it is shared by every instance. onResume sets it, onStop clears it, and other
     * classes read it through isForeground().
     */
    private static boolean isInForeground = false;

    private MySkillRecycleView responseRecycler;
    private NewSkillMyResponseAdapter responseAdapter;
    private RecyclerView speakRecycler;
    private NewSkillMySpeakAdapter speakAdapter;
    private ItemTouchHelper itemTouchHelper;
    private HwTextView addSpeakButton;
    private HwTextView responseRangeText;
    /**
     * Each of the three response-type buttons (text, quick function, click-to-teach) exists as an
     * "In" copy and an "Out" copy. setButtonsEnabled and setButtonsAlpha always apply the same
     * state to both, so the copy that updateLayoutByOrientation shows is current.
     */
    private LinearLayout textLayoutIn, quickFunctionLayoutIn, clickTeachLayoutIn;
    private LinearLayout textLayoutOut, quickFunctionLayoutOut, clickTeachLayoutOut;
    private ImageView textImageIn, quickFunctionImageIn, clickTeachImageIn, textImageOut, quickFunctionImageOut,
        clickTeachImageOut;
    private TextView textTextIn, quickFunctionTextIn, clickTeachTextIn;
    private TextView textTextOut, quickFunctionTextOut, clickTeachTextOut;
    /**
     * Toggled by the range label. When true the label shows the "range over" text and the adapter
     * gets resetData(1); when false it gets resetData(4).
     */
    private boolean isRangeOver = false;
    private ActionBar actionBar;
    /**
     * Set only by softStatusChange. updateScrollViewLayout uses it to decide whether
     * softInputHeight is subtracted from the scroll height.
     */
    private boolean isKeyboardVisible = false;
    private int softInputHeight;
    private SoftInputChangeManager softInputManager;
    private CreateSkillPresenter presenter;
    private ScrollView scrollView;
    private RelativeLayout scrollLayout;
    /**
     * This is the scrollView's own params object, cast once in initView. The height methods
     * overwrite its height and set it back on the view. It is assigned only when the params are
     * FrameLayout.LayoutParams.
     */
    private FrameLayout.LayoutParams scrollLayoutParams;
    private HwAdvancedCardView buttonCardIn;
    private LinearLayout threeButtonLayout;
    private RelativeLayout buttonLayoutOut;
    private TextView threeButtonTopShadow;
    private TextView speakTipsText;
    /**
     * Computed once in observeButtonLayout from ActivityUtil.isNavigationBarMinimized. When true,
     * the height formulas subtract bottomBarHeight (portrait, no keyboard) or use it in place of
     * the keyboard height (landscape, keyboard hidden).
     */
    private boolean isFoldScreen = false;

    private AlertDialog duplicateDialog;
    private AlertDialog exitDialog;
    private AlertDialog smartSortDialog;
    private AlertDialog clickTeachDialog;

    /**
     * These cached pixel sizes feed the scroll-height formulas. Screen, bar and status sizes are
     * read once in initView. topBarHeight is re-read on configuration change. buttonLayoutHeight
     * and actionBarHeight come from one-shot layout listeners.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int bottomBarHeight;
    private int topBarHeight;
    private int buttonLayoutHeight;
    private int actionBarHeight;

    /**
     * Holds the phone slot that started the contact picker, so processContactResult knows which
     * slot receives the chosen contact.
     */
    private MySkillBean.SlotsBean pendingPhoneSlot;

    /**
     * Both launchers are registered as field initializers. The activity-result API requires
     * registration before the activity reaches STARTED, and this placement meets that.
     */
    private ActivityResultLauncher<Intent> appListLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> processAppListResult(result.getResultCode(), result.getData()));

    private ActivityResultLauncher<Intent> contactLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> processContactResult(result.getData()));

    /**
     * Runs on the main looper, so presenter messages are handled on the UI thread. Message 0
     * passes obj as the utterance and arg1 to presenter.onSendSuccess. Message 4 shows obj as a
     * toast. Message 10409 carries a list of speak texts to flag as repeated. Any other code only
     * reaches the debug log.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    if (message.obj instanceof String) {
                        String utterance = (String) message.obj;
                        presenter.onSendSuccess(utterance, message.arg1);
                    }
                    break;
                case 4:
                    if (message.obj != null) {
                        showToast(message.obj.toString());
                    }
                    break;
                case 10409:
                    // The empty default lets markRepeatedSpeak run even when obj is not a List. In
                    // that case nothing is flagged, but the duplicate dialog is still shown.
                    List<String> repeatedSpeaks = new ArrayList<>(0);
                    if (message.obj instanceof List) {
                        // This is an unchecked cast: the elements are taken to be Strings.
                        repeatedSpeaks = (List<String>) message.obj;
                    }
                    markRepeatedSpeak(repeatedSpeaks);
                    break;
                default:
                    break;
            }
            VaLog.debug(TAG, "handle message what = {}", message.what);
        }
    };

    /**
     * Notifications are delivered through the handler, so updateButtonStates runs on the main
     * thread. The observer is registered against the hw_fold_display_mode secure setting.
     */
    private ContentObserver displayModeObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateButtonStates();
        }
    };

    /**
     * Guards against double registration and double unregistration of displayModeObserver.
     */
    private boolean isObserverRegistered = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreate");
        // The window flags are changed before super.onCreate. Clearing the translucent-bar flags
        // and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status and
        // navigation bar backgrounds itself.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        // If the privacy and permission check fails, the activity finishes and returns before any
        // layout, presenter or listener is created.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // The split and non-split layouts are both inflated from here. initView looks up the same
        // view ids in either one.
        boolean isSplitMode = VaUtils.isSplitMode(this);
        if (isSplitMode) {
            setContentView(R.layout.activity_create_skill);
        } else {
            setContentView(R.layout.activity_create_skill_no_split);
        }
        softInputManager = new SoftInputChangeManager();
        // Keyboard show and hide events arrive later at softStatusChange. stopListen in onDestroy
        // ends them.
        softInputManager.startListenForActivity(this, this);
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBarEx.setStartContentDescription(toolbar, getString(R.string.create_skill_back_btn));
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.create_skill_save_btn));
        View contentLayout = findViewById(R.id.content_layout);
        // Turns off the framework's saved-state handling for the content layout view.
        contentLayout.setSaveEnabled(false);
        ActivityUtil.applyInsetsListener(contentLayout, this);
        // initView must run first, because the adapters, listeners and button-state code below
        // dereference the views it looks up.
        initView();
        observeActionBarHeight(toolbar);
        // The presenter is created after the views and before parseIntentData, which writes the
        // incoming skill and entry type into it. The handler is passed in so the presenter can
        // post the messages handled above.
        presenter = new CreateSkillPresenter(this, this, handler);
        Intent intent = getIntent();
        if (intent != null) {
            parseIntentData(intent);
        }
        // Storage and the speak/response lists must be ready before the two recyclers are built,
        // because each adapter is constructed from presenter.getSpeakList() or
        // presenter.getIntentList().
        presenter.initInstructionStorage();
        presenter.initSpeakAndResponse();
        initSpeakRecycler();
        initResponseRecycler();
        registerDisplayModeObserver();
        updateLayoutByOrientation();
        // updateButtonStates dereferences presenter without a null check, so it can only run after
        // the presenter exists.
        updateButtonStates();
        registerAccountListener();
    }

    @Override
    public int getTitleId() {
        return R.string.my_skill_add;
    }

    /**
     * Looks up every view used later, caches the screen and bar sizes used by the height formulas,
     * and starts the one-shot button-bar measurement. In right-to-left layouts it swaps the
     * text-response icon for its mirrored drawable.
     */
    private void initView() {
        responseRangeText = findViewById(R.id.create_skill_my_response_range_tv);
        textLayoutIn = findViewById(R.id.create_skill_text_layout_in);
        quickFunctionLayoutIn = findViewById(R.id.create_skill_quick_function_in);
        clickTeachLayoutIn = findViewById(R.id.create_skill_click_teach_in);
        textLayoutOut = findViewById(R.id.create_skill_text_layout_out);
        quickFunctionLayoutOut = findViewById(R.id.create_skill_quick_function_out);
        clickTeachLayoutOut = findViewById(R.id.create_skill_click_teach_out);
        textImageIn = findViewById(R.id.create_skill_text_image_in);
        quickFunctionImageIn = findViewById(R.id.create_skill_quick_function_image_in);
        clickTeachImageIn = findViewById(R.id.create_skill_click_teach_image_in);
        textImageOut = findViewById(R.id.create_skill_text_image_out);
        quickFunctionImageOut = findViewById(R.id.create_skill_quick_function_image_out);
        clickTeachImageOut = findViewById(R.id.create_skill_click_teach_image_out);
        textTextIn = findViewById(R.id.create_skill_text_text_in);
        setAccessibilityButton(textTextIn);
        quickFunctionTextIn = findViewById(R.id.create_skill_quick_function_text_in);
        setAccessibilityButton(quickFunctionTextIn);
        clickTeachTextIn = findViewById(R.id.create_skill_click_teach_text_in);
        setAccessibilityButton(clickTeachTextIn);
        textTextOut = findViewById(R.id.create_skill_text_text_out);
        quickFunctionTextOut = findViewById(R.id.create_skill_quick_function_text_out);
        clickTeachTextOut = findViewById(R.id.create_skill_click_teach_text_out);
        scrollView = findViewById(R.id.create_skill_scroll_view);
        if (scrollView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            scrollLayoutParams = (FrameLayout.LayoutParams) (scrollView.getLayoutParams());
        }
        scrollLayout = findViewById(R.id.create_skill_scroll_view_layout);
        speakTipsText = findViewById(R.id.create_skill_speak_click_teack_tips);
        // The screen sizes are read only here. Later height calculations take the longer side for
        // portrait and the shorter side for landscape, so they stay valid across rotation.
        screenWidth = ScreenSizeUtil.getRealScreenWidth(this);
        screenHeight = ScreenSizeUtil.getRealScreenHeight(this);
        bottomBarHeight = ScreenSizeUtil.getNavigationBarHeight();
        statusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);
        topBarHeight = ScreenSizeUtil.getActionBarHeight(this);
        buttonCardIn = findViewById(R.id.create_skill_button_layout_in);
        threeButtonLayout = findViewById(R.id.create_skill_3_button_layout);
        buttonLayoutOut = findViewById(R.id.create_skill_button_layout_out);
        threeButtonTopShadow = findViewById(R.id.create_skill_3_button_layout_top_shadow);
        observeButtonLayout();
        if (IaUtils.isRtlLayout()) {
            textImageIn.setImageResource(R.drawable.img_skill_learning_reply_mirror);
        } else {
            textImageIn.setImageResource(R.drawable.img_skill_learning_reply);
        }
    }

    /**
     * Portrait shows threeButtonLayout and hides buttonLayoutOut and its top shadow; landscape
     * does the reverse. This is called again after each response add or delete and after rotation.
     */
    private void updateLayoutByOrientation() {
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏设置
            threeButtonLayout.setVisibility(View.VISIBLE);
            threeButtonTopShadow.setVisibility(View.GONE);
            buttonLayoutOut.setVisibility(View.GONE);
        } else {
            // 横屏设置
            threeButtonLayout.setVisibility(View.GONE);
            buttonLayoutOut.setVisibility(View.VISIBLE);
            threeButtonTopShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the TextView as an android.widget.Button to accessibility services, so screen
     * readers announce it as a button. Only the In text views receive this delegate.
     */
    private void setAccessibilityButton(View view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Nested scrolling is off and the item animator is null because the list scrolls inside the
     * outer ScrollView. Later code changes presenter.getSpeakList() first and then passes that
     * same list to the adapter's setters.
     */
    private void initSpeakRecycler() {
        speakRecycler = findViewById(R.id.recycler_view);
        speakRecycler.setLayoutManager(new LinearLayoutManager(this));
        speakRecycler.setItemAnimator(null);
        speakRecycler.setNestedScrollingEnabled(false);
        speakAdapter = new NewSkillMySpeakAdapter(this, presenter.getSpeakList(), this);
        speakAdapter.setHasStableIds(true);
        speakRecycler.setAdapter(speakAdapter);
        addSpeakButton = findViewById(R.id.create_skill_add);
        // updateAddButtonVisibility runs right away, so the plus button starts in the correct
        // state for the loaded speak list.
        addSpeakButton.setOnClickListener(this::onAddSpeakClick);
        updateAddButtonVisibility();
    }

    /**
     * Responses can be reordered by drag: MyItemTouchHelperCallback drives the ItemTouchHelper,
     * and onMyResponseStartDrag starts the drag from an item's handle. The last argument is passed
     * to the adapter as given.
     */
    private void initResponseRecycler() {
        responseRecycler = findViewById(R.id.create_skill_my_response_recycler);
        responseRecycler.setOverScrollLayout((HwOverScrollLayout) findViewById(R.id.over_scroll_view));
        responseAdapter = new NewSkillMyResponseAdapter(presenter.getIntentList(),
            this, this, presenter.isLearning(), 2);
        responseRecycler.setNestedScrollingEnabled(false);
        responseRecycler.setLayoutManager(new LinearLayoutManager(this));
        responseRecycler.setItemAnimator(new DefaultItemAnimator());
        responseRecycler.setAdapter(responseAdapter);
        MyItemTouchHelperCallback itemTouchHelperCallback = new MyItemTouchHelperCallback(responseAdapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(responseRecycler);
        responseRangeText.setOnClickListener(this::onResponseRangeClick);
    }

    /**
     * Any click marks the list as ranked in the presenter, then flips between the two ordering
     * modes 1 and 4. onConfigurationChanged restores these same two modes.
     */
    private void onResponseRangeClick(View view) {
        presenter.setRanked(true);
        isRangeOver = !isRangeOver;
        if (isRangeOver) {
            responseRangeText.setText(getResources().getString(R.string.skill_create_my_response_range_over));
            responseAdapter.resetData(1);
        } else {
            responseRangeText.setText(getResources().getString(R.string.skill_create_my_response_range));
            responseAdapter.resetData(4);
        }
    }

    /**
     * The guard stops a new blank phrase from being added while the last one is still empty or the
     * list is empty. Each new row is mirrored into the skill bean's skillInvoke list, which keeps
     * the two lists aligned by index. The delete and update handlers depend on that alignment,
     * because they use the same position on both lists.
     */
    private void onAddSpeakClick(View view) {
        List<MySpeakBean> list = presenter.getSpeakList();
        if (list == null || list.size() == 0 || TextUtils.isEmpty(list.get(list.size() - 1).getMySpeak())) {
            // 防止说法为空时，再次点击加号
            return;
        }
        presenter.getSpeakList().add(new MySpeakBean("", false, false, true));
        speakAdapter.setMySpeakDataWithPosition(presenter.getSpeakList(), 1);
        updateAddButtonVisibility();
        if (presenter.getSkillBean() != null) {
            // Some List implementations, such as fixed-size or unmodifiable views, throw
            // UnsupportedOperationException on add. The catch copies the list into an ArrayList,
            // appends there, and stores the copy back on the bean.
            try {
                presenter.getSkillBean().getSkillInvoke().add("");
            } catch (UnsupportedOperationException exception) {
                // 列表不可修改时复制一份再添加
                List<String> skillList = new ArrayList<>(presenter.getSkillBean().getSkillInvoke());
                skillList.add("");
                presenter.getSkillBean().setSkillInvoke(skillList);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        responseRangeText.setFocusable(true);
        responseRangeText.setFocusableInTouchMode(true);
        responseRangeText.requestFocus();
        topBarHeight = ScreenSizeUtil.getActionBarHeight(this);
        SoftInputUtil.hideSoftInput(this);
        VaLog.debug(TAG, "onConfigurationChanged");
        responseAdapter.updateWidthAndReset(getResources().getDisplayMetrics().widthPixels, 8);
        observeActionBarHeight(toolbar);
        updateLayoutByOrientation();
        buttonLayoutOut.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (buttonLayoutOut == null || buttonCardIn == null) {
                    return;
                }
                buttonLayoutOut.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Unlike the first measurement in observeButtonLayout, on devices that are not
                // large screens the button bar height is treated as 0 after a configuration
                // change.
                buttonLayoutHeight = IaUtils.isLargeScreenDevice() ? buttonLayoutOut.getMeasuredHeight() : 0;
                VaLog.debug(TAG, "mButtonLayoutHeight: {}", buttonLayoutHeight);
                updateScrollViewLayout();
            }
        });
        updateButtonStates();
        // 恢复当前排序模式
        int mode = responseAdapter.getResponseMode();
        if (mode == 1) {
            responseAdapter.resetData(1);
        } else if (mode == 4) {
            responseAdapter.resetData(4);
        } else {
            VaLog.d(TAG, "current tag is not sort");
        }
    }

    /**
     * A one-shot listener: after the first layout pass in which both views exist, it removes
     * itself, records the bar's measured height and recomputes the scroll height. Without the
     * removal it would fire on every layout pass.
     */
    private void observeButtonLayout() {
        buttonLayoutOut.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 满足条件需要响应该监听，反之不响应
                if (buttonLayoutOut == null || buttonCardIn == null) {
                    return;
                }
                buttonLayoutOut.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                buttonLayoutHeight = buttonLayoutOut.getMeasuredHeight();
                updateScrollViewLayout();
            }
        });
        isFoldScreen = ActivityUtil.isNavigationBarMinimized(this);
    }

    /**
     * Also one-shot. After the first layout pass it stores the toolbar height and recomputes the
     * scroll height. A null view means nothing is observed.
     */
    private void observeActionBarHeight(final View actionBarView) {
        if (actionBarView == null) {
            return;
        }
        actionBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (actionBarView == null) {
                    return;
                }
                actionBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                actionBarHeight = actionBarView.getHeight();
                VaLog.debug(TAG, "mActionBarHeight: {}", actionBarHeight);
                updateScrollViewLayout();
            }
        });
    }

    /**
     * Copies the incoming skill (when editing), its learning flag and its id into the presenter,
     * along with the entry type and edit source. If a ClassCastException occurs, extras read
     * before it stay set and the rest keep their defaults.
     */
    private void parseIntentData(Intent intent) {
        try {
            MySkillBean mySkillBean = SecureIntentUtil.safeGetSerializableExtra(intent,
                "mySkillBean", MySkillBean.class);
            if (mySkillBean != null) {
                presenter.setSkillBean(mySkillBean);
                presenter.setNeedsSync(mySkillBean.isLearning());
                presenter.setHiSkillId(mySkillBean.getHiSkillId());
            }
            String type = SecureIntentUtil.safeGetStringExtraOrNull(intent, "type");
            presenter.setEntryType(type);
            String editType = SecureIntentUtil.safeGetStringExtraOrNull(intent, "editType");
            presenter.setSource(editType);
        } catch (ClassCastException exception) {
            VaLog.debug(TAG, "get setting cast error");
        }
    }

    /**
     * The save tick is active, with a click listener, only when both the speak list and the slot
     * inputs pass the presenter's checks. Otherwise the dimmed icon is installed with a null
     * listener, so tapping it does nothing.
     */
    private void updateActionBarState() {
        if (presenter == null) {
            return;
        }
        if (presenter.isSpeakListValid() && presenter.isSlotInputValid()) {
            ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok,
                this::onActionBarClick);
        } else {
            ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok_alpha, null);
        }
    }

    private void onActionBarClick(View view) {
        handleSaveClick();
    }

    /**
     * Order matters: fast taps and empty content are rejected first. Empty phrases are then
     * removed and slot inputs trimmed, so shouldQuitWithoutSave compares normalized data; with no
     * real change the activity closes without saving. Local repeats stop here and show the
     * duplicate dialog, and publicStatus 4 stops with no action. A non-empty taught instruction
     * goes to saveOrSendSkill in mode 2 and to deleteSkillData otherwise. Without an instruction,
     * the user must be logged in (login is requested with request code 1003), and phrases that
     * repeat a response block the send. Outcomes return through the CreateSkillCallback methods.
     */
    private void handleSaveClick() {
        if (IaUtils.isFastClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        if (presenter == null) {
            return;
        }
        if (isContentEmpty()) {
            return;
        }
        presenter.hideSoftInput();
        presenter.removeEmptySpeaks();
        presenter.trimSlotInputs();
        if (shouldQuitWithoutSave()) {
            VaLog.debug(TAG, "quit without modify");
            finish();
            return;
        }
        if (checkCorpusRepeat()) {
            return;
        }
        if (presenter.getSkillBean() != null && presenter.getSkillBean().getPublicStatus() == 4) {
            VaLog.debug(TAG, "handle by publish");
            return;
        }
        String instruction = presenter.getInstructions();
        if (!TextUtils.isEmpty(instruction)) {
            if (presenter.getSkillMode() == 2) {
                presenter.saveOrSendSkill(false);
            } else {
                // The last flag is true only in skill mode 0.
                presenter.deleteSkillData(true, true,
                    presenter.getSkillMode() == 0);
            }
        } else {
            boolean loginStatus = InternalHmsDelegateUtil.getInstance().getLoginStatus(this);
            VaLog.debug(TAG, "onConcernClick: loginStatus = {}", loginStatus);
            if (!loginStatus) {
                InternalHmsDelegateUtil.getInstance().requestLogin(this, 1003);
            } else {
                // findRepeatedSpeaks is evaluated before the refresh, and its flags are what the
                // rebound speak list shows.
                if (!presenter.findRepeatedSpeaks().isEmpty()) {
                    showToast(getResources().getString(R.string.skill_repeated_from_respond));
                    refreshSpeakList();
                    return;
                }
                presenter.sendSkillCreate();
            }
        }
    }

    /**
     * Rebinds every speak row so new repeat flags are drawn, then re-checks whether saving is
     * allowed.
     */
    private void refreshSpeakList() {
        speakAdapter.notifyDataSetChanged();
        updateActionBarState();
    }

    /**
     * Presenter callback after a skill is loaded. Shared skills arrive with the save tick disabled
     * and the duplicate statement shown; other actions get an active tick. The title switches to
     * the edit title, and a null skill only disables the tick.
     */
    @Override
    public void setActionBarIcon(MySkillBean skillBean, String action) {
        VaLog.debug(TAG, "setActionBarIcon");
        if (skillBean != null) {
            updateResponseRangeVisibility();
            if ("SHARE".equals(action)) {
                ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok_alpha, null);
                if (!isFinishing()) {
                    getDuplicateDialog().show();
                }
            } else {
                ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok,
                    this::onActionBarClick);
            }
            actionBar.setTitle(R.string.eit_instruction);
            updateButtonStates();
        } else {
            ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok_alpha, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
        // Outside skill mode 2, a removed account ends the screen with result code 4 and an empty
        // result intent.
        if (presenter.getSkillMode() != 2 && isAccountRemoved()) {
            setResult(4, new Intent());
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.debug(TAG, "onStop");
        isInForeground = false;
        presenter.hideSoftInput();
    }

    public static boolean isForeground() {
        return isInForeground;
    }

    /**
     * Created lazily on first use and reused after that. It cannot be cancelled by back or outside
     * touch, so only its button closes it.
     */
    private AlertDialog getDuplicateDialog() {
        if (duplicateDialog == null) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            duplicateDialog = alertDialogBuilder.setMessage(R.string.skill_duplicate_statement)
                .setCancelable(false)
                .setNegativeButton(R.string.skill_got_it, this::onDuplicateGotItClick)
                .create();
        }
        return duplicateDialog;
    }

    private AlertDialog getSmartSortDialog() {
        if (smartSortDialog == null) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            smartSortDialog = alertDialogBuilder.setMessage(R.string.skill_smart_sort_hint)
                .setCancelable(false)
                .setNegativeButton(R.string.skill_smart_sort_hint_ok, this::onSmartSortOkClick)
                .create();
        }
        return smartSortDialog;
    }

    /**
     * Unlike the other dialogs, this one can be cancelled by back or an outside touch. Cancel and
     * confirm each send their own button report.
     */
    private AlertDialog getClickTeachDialog() {
        if (clickTeachDialog == null) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            clickTeachDialog = alertDialogBuilder.setMessage(R.string.create_skill_click_teach_dialog_title)
                .setCancelable(true)
                .setNegativeButton(R.string.skill_dialog_cancel, this::onClickTeachCancelClick)
                .setPositiveButton(R.string.create_skill_click_teach_dialog_btn, this::onClickTeachConfirmClick)
                .create();
        }
        return clickTeachDialog;
    }

    /**
     * The result was already set in onSendAddSuccess before this dialog was shown, so finishing
     * here returns that result to the caller.
     */
    private void onSmartSortOkClick(DialogInterface dialog, int which) {
        if (smartSortDialog != null && smartSortDialog.isShowing()) {
            smartSortDialog.dismiss();
        }
        finish();
    }

    private void onDuplicateGotItClick(DialogInterface dialog, int which) {
        if (duplicateDialog != null && duplicateDialog.isShowing()) {
            duplicateDialog.dismiss();
        }
    }

    private void onClickTeachCancelClick(DialogInterface dialog, int which) {
        if (clickTeachDialog != null && clickTeachDialog.isShowing()) {
            clickTeachDialog.dismiss();
        }
        PopUpWindowReportUtil.reportButtonResult("16", "3", "1");
    }

    /**
     * Skill learning starts only if the dialog was still showing when the button was pressed, with
     * an empty command and isFromSkillGroup set. The report calls run either way.
     */
    private void onClickTeachConfirmClick(DialogInterface dialog, int which) {
        if (clickTeachDialog != null && clickTeachDialog.isShowing()) {
            clickTeachDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("command", "");
            intent.putExtra("isFromSkillGroup", true);
            SkillLearnUtils.startSkillLearn(intent);
            updateButtonStates();
        }
        PopUpWindowReportUtil.reportButtonResult("17", "3", "1");
        SkillReportUtils.reportSkillTips("2", "7");
    }

    /**
     * Scrolls to the end of the content. For example, content 1800 px tall in a 1200 px viewport
     * gives 600. Content shorter than the viewport gives a negative value, which is clamped to 0.
     */
    private void scrollToBottom() {
        int bottom = scrollLayout.getMeasuredHeight() - scrollView.getHeight();
        if (bottom < 0) {
            bottom = 0;
        }
        scrollView.smoothScrollTo(0, bottom);
    }

    /**
     * Posted to the view queue so the scroll runs after the pending layout, when item heights are
     * known.
     */
    private void scrollToFocus() {
        VaLog.debug(TAG, "scrollToFocus");
        scrollView.post(this::scrollToFocusedItem);
    }

    /**
     * Dismissing showing dialogs before the window goes away avoids a leaked-window error.
     * Clearing the handler drops queued presenter messages that would otherwise reach a destroyed
     * activity. The keyboard listener, the settings observer and the account listener are released
     * here too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        if (duplicateDialog != null && duplicateDialog.isShowing()) {
            duplicateDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (smartSortDialog != null && smartSortDialog.isShowing()) {
            smartSortDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (clickTeachDialog != null && clickTeachDialog.isShowing()) {
            clickTeachDialog.dismiss();
        }
        if (softInputManager != null) {
            softInputManager.stopListen();
        }
        unregisterDisplayModeObserver();
        unregisterAccountListener();
    }

    @Override
    public void onBackPressed() {
        VaLog.debug(TAG, "onBackPressed");
        if (hasUnsavedChanges()) {
            // show() must come before getButton, because an AlertDialog creates its buttons only
            // when it is first shown. The discard button is then tinted red.
            getExitDialog().show();
            exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                getColor(R.color.emui_functional_red));
            PopUpWindowReportUtil.reportOptionResult("4", "1");
            // The report sends "1" for NEW entries, "2" for LOCAL entries and "3" for any other
            // entry type, including null.
            if ("NEW".equals(presenter.getEntryType())) {
                SkillReportUtils.reportSkillType("1");
            } else if ("LOCAL".equals(presenter.getEntryType())) {
                SkillReportUtils.reportSkillType("2");
            } else {
                SkillReportUtils.reportSkillType("3");
            }
        } else {
            finish();
        }
    }

    /**
     * When editing, any difference between the original and current skill beans counts as a
     * change. On a new skill (both null), a non-empty first phrase or at least one response counts
     * as a change. Any mixed null case reports no change, so back closes immediately.
     */
    private boolean hasUnsavedChanges() {
        if (presenter == null) {
            return false;
        }
        MySkillBean original = presenter.getOriginalSkillBean();
        MySkillBean current = presenter.getSkillBean();
        if (current != null && original != null && !original.equals(current)) {
            return true;
        } else if (current == null && original == null) {
            return (!presenter.getSpeakList().isEmpty()
                && !TextUtils.isEmpty(presenter.getSpeakList().get(0).getMySpeak()))
                || presenter.getIntentList().size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Closing without saving requires an original skill equal to the current one. Shared entries
     * and edits opened from the skill center detail always go on to the save path, even when
     * nothing changed.
     */
    private boolean shouldQuitWithoutSave() {
        MySkillBean originalSkillBean = presenter.getOriginalSkillBean();
        if (originalSkillBean == null) {
            return false;
        }
        if (!originalSkillBean.equals(presenter.getSkillBean())) {
            return false;
        }
        if ("SHARE".equals(presenter.getEntryType())) {
            return false;
        }
        if ("fromSkillCenterDetail".equals(presenter.getSource())) {
            return false;
        }
        return true;
    }

    /**
     * With no presenter, this counts as editable. Otherwise only skill modes 0 to 3 count.
     */
    private boolean isEditableType() {
        if (presenter == null) {
            return true;
        }
        int mode = presenter.getSkillMode();
        return mode == 0
            || mode == 1
            || mode == 3
            || mode == 2;
    }

    /**
     * Saving needs at least one phrase and at least one response. A null or empty list on either
     * side stops handleSaveClick silently.
     */
    private boolean isContentEmpty() {
        return presenter.getSpeakList() == null || presenter.getSpeakList().isEmpty()
            || presenter.getIntentList() == null || presenter.getIntentList().isEmpty();
    }

    /**
     * markStorageRepeats flags phrases that clash with stored skills. The speak list is redrawn to
     * show the flags, and the duplicate dialog opens unless the activity is finishing.
     */
    private boolean checkCorpusRepeat() {
        if (isEditableType() && presenter.markStorageRepeats()) {
            speakAdapter.notifyDataSetChanged();
            if (!isFinishing()) {
                getDuplicateDialog().show();
            }
            VaLog.debug(TAG, "corpus repeat");
            return true;
        }
        return false;
    }

    /**
     * Cancel closes only the dialog; discard closes the dialog and then finishes without saving.
     * The dialog cannot be cancelled by back, so the user must pick one.
     */
    private AlertDialog getExitDialog() {
        if (exitDialog == null) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            exitDialog = alertDialogBuilder.setMessage(R.string.skill_edit_ask)
                .setCancelable(false)
                .setNegativeButton(R.string.skill_dialog_cancel, this::onExitCancelClick)
                .setPositiveButton(R.string.skill_edit_ask_discard, this::onExitDiscardClick)
                .create();
        }
        return exitDialog;
    }

    private void onExitCancelClick(DialogInterface dialog, int which) {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            PopUpWindowReportUtil.reportButtonResult("2", "3", "1");
        }
    }

    private void onExitDiscardClick(DialogInterface dialog, int which) {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            PopUpWindowReportUtil.reportButtonResult("3", "3", "1");
        }
        finish();
    }

    /**
     * The last remaining phrase is never removed; with one row the call only logs. Removal uses
     * the same index in skillInvoke to keep both lists aligned. After the list drops from 10 to 9
     * the plus button is shown, and updateAddButtonVisibility then sets the final state. Local
     * repeat flags are recomputed because removing a phrase can clear a clash.
     */
    @Override
    public void onMySpeakItemDelete(int position) {
        if (presenter == null) {
            return;
        }
        if (position < 0 || position > presenter.getSpeakList().size() - 1) {
            VaLog.debug(TAG, "speak item delete position error");
            return;
        }
        if (presenter.getSpeakList().size() > 1) {
            VaLog.debug(TAG, "speak item delete");
            presenter.getSpeakList().remove(position);
            if (presenter.getSkillBean() != null) {
                presenter.getSkillBean().getSkillInvoke().remove(position);
            }
            updateActionBarState();
            if (presenter.getSpeakList().size() == 9) {
                addSpeakButton.setVisibility(View.VISIBLE);
            }
            presenter.markLocalRepeats();
            updateAddButtonVisibility();
            speakAdapter.setMySpeakDataWithTextFixed(presenter.getSpeakList(), false);
            updateScrollViewLayout();
        } else {
            VaLog.debug(TAG, "speak item delete position error");
        }
    }

    /**
     * All flags are set before setMySpeak, because the repeat checks compare the new text with the
     * old text. For example, 20 characters keeps the twenty-words flag true, and 21 clears it. The
     * hanzi flag stays true only when the text is empty or unchanged by
     * ChineseUtil.retainChineseAndDigits.
     */
    @Override
    public void updateMySpeakData(int position, String data, MySpeakBean mySpeakBean) {
        if (presenter == null) {
            return;
        }
        if (position < 0 || position > presenter.getSpeakList().size() - 1) {
            VaLog.debug(TAG, "update speak data position error");
            return;
        }
        VaLog.debug(TAG, "update speak data");
        String hanzi = ChineseUtil.retainChineseAndDigits(data);
        if (TextUtils.isEmpty(data) || data.length() <= 20) {
            mySpeakBean.setTwentyWords(true);
        } else {
            mySpeakBean.setTwentyWords(false);
        }
        if (!TextUtils.isEmpty(data) && !data.equals(hanzi)) {
            mySpeakBean.setHanzi(false);
        } else {
            mySpeakBean.setHanzi(true);
        }
        // Only the first matching branch runs. A server or local repeat flag clears only when the
        // text actually changed, while a repeat-from-response flag clears on any update.
        if (mySpeakBean.isRepeatedFromServer() && !data.equals(mySpeakBean.getMySpeak())) {
            mySpeakBean.setRepeatedFromServer(false);
        } else if (mySpeakBean.isRepeatedFromLocal() && !data.equals(mySpeakBean.getMySpeak())) {
            mySpeakBean.setRepeatedFromLocal(false);
        } else if (mySpeakBean.isRepeatedFromRespond()) {
            mySpeakBean.setRepeatedFromRespond(false);
        } else {
            VaLog.debug(TAG, "update repeated ");
        }
        mySpeakBean.setMySpeak(data);
        presenter.getSpeakList().set(position, mySpeakBean);
        if (presenter.getSkillBean() != null) {
            // Keeps skillInvoke aligned with the speak list at the same index.
            presenter.getSkillBean().getSkillInvoke().set(position, data);
        }
        presenter.markLocalRepeats();
        // RecyclerView throws if adapter data is changed while it is computing a layout. The
        // rebind is therefore skipped during scrolling or layout, and the data is still updated in
        // the presenter.
        if (speakRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !speakRecycler.isComputingLayout()) {
            speakAdapter.setMySpeakDataWithMode(presenter.getSpeakList(), 2, position, true);
        }
        updateActionBarState();
        updateAddButtonVisibility();
    }

    @Override
    public void onMyResponseDialogSelected(int position, String showText, MySkillBean.SlotsBean slotsBean) {
        VaLog.debug(TAG, "my response dialog selected");
        // Writes the chosen option text straight into the slot. Unlike the edit callbacks, it does
        // not re-check the save tick.
        slotsBean.setUserInput(showText);
    }

    @Override
    public void onMyResponseSlotEditUpdateData(String data, MySkillBean.SlotsBean slotsBean) {
        VaLog.debug(TAG, "my response slot edit update data");
        slotsBean.setUserInput(data);
        updateActionBarState();
    }

    /**
     * Text responses carry exactly one slot (see addTextResponse), so the first slot gets the raw
     * text. The sentence stores the trimmed text; for example, "  hi " is saved as the sentence
     * "hi".
     */
    @Override
    public void onMyResponseEditUpdateData(int position, String data, MySkillBean.IntentListBean intentListBean) {
        VaLog.debug(TAG, "my response edit update data");
        intentListBean.getSlots().get(0).setUserInput(data);
        if (!TextUtils.isEmpty(data)) {
            intentListBean.setSentence(data.trim());
        } else {
            intentListBean.setSentence("");
        }
        updateActionBarState();
    }

    /**
     * Remembers the slot, then opens the contact picker limited to the contacts package. If no
     * picker can be started, the error is logged and the slot keeps its old input.
     */
    @Override
    public void onMyResponsePhoneUpdateData(MySkillBean.SlotsBean slotsBean) {
        VaLog.debug(TAG, "my response phone edit update data");
        pendingPhoneSlot = slotsBean;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setPackage(PackageNameConst.CONTACTS_PACKAGE);
        try {
            contactLauncher.launch(intent);
        } catch (ActivityNotFoundException | SecurityException exception) {
            VaLog.error(TAG, "phoneLauncher exception: {}", exception);
        }
    }

    /**
     * Focus moves to the range label so no response edit field keeps focus while its row goes
     * away. Deleting any response cancels a taught instruction and its simulate mode. The removed
     * bean is checked against the phrases, and the speak list is redrawn if a repeat flag changed.
     * All layout and button state that depends on the response count is then refreshed.
     */
    @Override
    public void onMyResponseItemDelete(int position) {
        if (presenter == null) {
            return;
        }
        if (position < 0 || position > presenter.getIntentList().size() - 1) {
            VaLog.debug(TAG, "response item delete position error");
            return;
        }
        responseRangeText.setFocusable(true);
        responseRangeText.setFocusableInTouchMode(true);
        responseRangeText.requestFocus();
        if (!TextUtils.isEmpty(presenter.getInstructions())) {
            presenter.setInstructions(null);
            if (presenter.getSkillBean() != null) {
                presenter.getSkillBean().setInstructions(null);
            }
            responseAdapter.setSimulateMode(false);
        }
        if (presenter.isSpeakRepeatedInIntent(presenter.getIntentList().remove(position))) {
            refreshSpeakList();
        }
        presenter.setSkillIntentList(presenter.getIntentList());
        responseAdapter.resetData(5);
        VaLog.debug(TAG, "onMyResponseItemDelete");
        updateResponseRangeVisibility();
        updateActionBarState();
        updateButtonStates();
        updateAddButtonVisibility();
        updateLayoutByOrientation();
        updateScrollViewLayout();
    }

    /**
     * Focus is moved off the item's edit field before the ItemTouchHelper takes over the drag. The
     * list is then written back to the skill bean.
     */
    @Override
    public void onMyResponseStartDrag(RecyclerView.ViewHolder viewHolder) {
        VaLog.debug(TAG, "my response start drag");
        responseRangeText.setFocusable(true);
        responseRangeText.setFocusableInTouchMode(true);
        responseRangeText.requestFocus();
        itemTouchHelper.startDrag(viewHolder);
        presenter.setSkillIntentList(presenter.getIntentList());
    }

    /**
     * Ignored once finishing. When the keyboard opens, the height is recomputed and the focused
     * response edit is scrolled into view; when it closes, only the height is recomputed.
     */
    @Override
    public void softStatusChange(boolean isVisible, int softKeyboardHeight) {
        if (isFinishing()) {
            VaLog.error(TAG, "the activity is finish");
            return;
        }
        softInputHeight = softKeyboardHeight;
        if (isVisible) {
            isKeyboardVisible = true;
            updateScrollViewLayout();
            scrollToFocus();
        } else {
            isKeyboardVisible = false;
            updateScrollViewLayout();
        }
    }

    /**
     * The result is set first so that either exit path returns it. When the presenter reports
     * repeats, the smart-sort notice is shown and its OK button finishes the activity.
     */
    @Override
    public void onSendAddSuccess(int code, Intent resultIntent, boolean repeated) {
        VaLog.debug(TAG, "send data success");
        setResult(code, resultIntent);
        if (repeated && !isFinishing()) {
            getSmartSortDialog().show();
        } else {
            finish();
        }
    }

    /**
     * Error code 801009 shows the network-unavailable text, and every other code shows the
     * server-error text. The toast is posted to a main-looper Handler, so it is shown from the
     * main thread whichever thread calls this.
     */
    @Override
    public void onSendAddRequestFail(int errCode) {
        VaLog.debug(TAG, "send data fail");
        String message = errCode == 801009
            ? getString(R.string.skill_network_unavailable)
            : getString(R.string.skill_edit_bad_server);
        new Handler(Looper.getMainLooper()).post(() -> showToast(message));
    }

    @Override
    public void onClickTeachSaveSuccessCallback(int code, Intent resultIntent) {
        VaLog.debug(TAG, "save customize instruction success call back");
        setResult(code, resultIntent);
        finish();
    }

    @Override
    public void onClickTeachSaveFailCallback() {
        VaLog.debug(TAG, "save customize instruction fail call back");
        ToastUtil.showToastById(R.string.skill_learning_save_failer, 0);
    }

    private void showRepeatedDialog() {
        refreshSpeakList();
        if (!isFinishing()) {
            getDuplicateDialog().show();
        }
    }

    /**
     * Each branch accepts the id of either the In or the Out copy of a button. The type string is
     * used only for the log line.
     */
    public void myResponseClick(View view) {
        String type = "error";
        int id = view.getId();
        if (id == R.id.create_skill_text_layout_out || id == R.id.create_skill_text_layout_in) {
            addTextResponse();
            updateButtonStates();
            type = "text";
        } else if (id == R.id.create_skill_quick_function_out || id == R.id.create_skill_quick_function_in) {
            Intent intent = new Intent(CreateSkillActivity.this, ShotCutSettingsActivity.class);
            appListLauncher.launch(intent);
            updateButtonStates();
            type = "apps";
        } else if (id == R.id.create_skill_click_teach_out || id == R.id.create_skill_click_teach_in) {
            if (!isFinishing()) {
                getClickTeachDialog().show();
            }
            PopUpWindowReportUtil.reportOptionResult("3", "1");
            type = "customize learning";
        }
        VaLog.d(TAG, "add skill type ={}", type);
    }

    /**
     * A null intent is ignored. Any other return flips isRangeOver and resets the label text, but
     * only result code 2 adds the chosen quick function. Slots of type 1 are prefilled with their
     * tips text as the user input. The new response is appended, the list is scrolled to the
     * bottom, and count-dependent UI is refreshed.
     */
    private void processAppListResult(int resultCode, @Nullable Intent data) {
        if (data == null) {
            VaLog.debug(TAG, "onActivityResult no data");
            return;
        }
        VaLog.debug(TAG, "onActivityResult");
        isRangeOver = !isRangeOver;
        responseRangeText.setText(getResources().getString(R.string.skill_create_my_response_range));
        if (resultCode != 2) {
            return;
        }
        VaLog.debug(TAG, "onActivityResult from App List");
        try {
            MySkillBean.IntentListBean intentListBean = SecureIntentUtil
                .safeGetSerializableExtra(data, "intentListBean",
                MySkillBean.IntentListBean.class);
            if (intentListBean != null && intentListBean.getSlots() != null) {
                int size = intentListBean.getSlots().size();
                for (int i = 0; i < size; i++) {
                    MySkillBean.SlotsBean slotsBean = intentListBean.getSlots().get(i);
                    if (slotsBean != null && slotsBean.getSlotType() == 1) {
                        slotsBean.setUserInput(slotsBean.getTips());
                    }
                }
            }
            presenter.getIntentList().add(intentListBean);
            presenter.setSkillIntentList(presenter.getIntentList());
            updateResponseRangeVisibility();
            updateActionBarState();
            responseAdapter.resetData(7);
            postScrollToBottom();
            updateButtonStates();
            updateLayoutByOrientation();
            updateScrollViewLayout();
        } catch (ClassCastException exception) {
            VaLog.debug(TAG, "get setting cast error");
        }
    }

    /**
     * Accepts only URIs that contain the Contacts content URI. The first string from readContact
     * becomes the pending slot's input; an empty result leaves the slot unchanged.
     */
    private void processContactResult(Intent data) {
        if (data == null) {
            VaLog.debug(TAG, "processPhoneResult no data");
            return;
        }
        VaLog.debug(TAG, "processPhoneResult from Contact List");
        Uri contactData = data.getData();
        if (contactData != null
            && contactData.toString().contains(ContactsContract.Contacts.CONTENT_URI.toString())) {
            if (!PermissionUtils.hasPermissions(this,
                new String[] {Manifest.permission.READ_CONTACTS})) {
                VaLog.d(TAG, "no READ_CONTACTS");
                requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 0);
            }
            if (presenter != null) {
                String[] contacts = presenter.readContact(contactData);
                if (pendingPhoneSlot != null && contacts.length > 0) {
                    pendingPhoneSlot.setUserInput(contacts[0]);
                }
            }
            updateActionBarState();
            responseAdapter.resetData(3);
        }
    }

    /**
     * Compares a sentence with the responses whose domain code is not "00000". addTextResponse
     * gives that code to text responses, so typed text responses never count here.
     */
    private boolean isRepeatedSentence(String sentence) {
        if (presenter == null) {
            return false;
        }
        for (MySkillBean.IntentListBean bean : presenter.getIntentList()) {
            if (!"00000".equals(bean.getDomainCode())
                && sentence.equals(bean.getSentence())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a text response: one slot of type 3 with a single empty option, the hint text as
     * tips, an empty user input and isChoose "1". It is added under domain code "00000". The save
     * tick is dimmed because the new slot is empty; updateActionBarState re-enables it once input
     * makes the slots valid.
     */
    private void addTextResponse() {
        isRangeOver = !isRangeOver;
        responseRangeText.setText(getResources().getString(R.string.skill_create_my_response_range));
        List<String> options = new ArrayList<>(0);
        options.add("");
        MySkillBean.SlotsBean slotsBean = new MySkillBean.SlotsBean(null);
        slotsBean.setSlotName("");
        slotsBean.setOptions(options);
        slotsBean.setSlotType(3);
        slotsBean.setTips(getResources().getString(R.string.skill_create_my_response_slot_tips));
        slotsBean.setUserInput("");
        slotsBean.setIsChoose("1");
        List<MySkillBean.SlotsBean> slotsBeans = new ArrayList<>(0);
        slotsBeans.add(slotsBean);

        MySkillBean.IntentListBean intentListBean = new MySkillBean.IntentListBean();
        intentListBean.setIntentName("");
        intentListBean.setSlots(slotsBeans);
        intentListBean.setDomainCode("00000");
        if (presenter != null) {
            presenter.getIntentList().add(intentListBean);
            presenter.setSkillIntentList(presenter.getIntentList());
        }
        updateResponseRangeVisibility();
        responseAdapter.resetData(6);
        postScrollToBottom();
        ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_tranning_ok_alpha, null);
        updateButtonStates();
        updateLayoutByOrientation();
        updateScrollViewLayout();
    }

    private void postScrollToBottom() {
        scrollView.post(this::scrollToBottom);
    }

    private void showToast(String content) {
        ToastUtil.showToast(content, 0);
    }

    /**
     * Only intents with a from-learning extra are handled. The learning flag is copied to the
     * presenter, the skill bean and the adapter's simulate mode. When learning returns a non-empty
     * instruction, a learning response entry is appended, and the add-phrase button is hidden by
     * updateAddButtonVisibility.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            VaLog.debug(TAG, "on new intent no intent");
            return;
        }
        if (presenter == null) {
            return;
        }
        VaLog.debug(TAG, "on new intent");
        if (!SecureIntentUtil.safeHasExtra(intent, "from-learning")) {
            return;
        }
        boolean fromLearning = SecureIntentUtil.safeGetBooleanExtraWithDefault(
            intent, "from-learning", false);
        presenter.setLearning(fromLearning);
        if (presenter.getSkillBean() != null) {
            presenter.getSkillBean().setLearning(fromLearning);
        }
        responseAdapter.setSimulateMode(fromLearning);
        VaLog.debug(TAG, "on new intent from learning = {}", fromLearning);
        if (fromLearning) {
            String instructions = SecureIntentUtil.safeGetStringExtraOrNull(intent, "learning-instructions");
            presenter.setInstructions(instructions);
            if (!TextUtils.isEmpty(instructions)) {
                MySkillBean.IntentListBean intentListBean = MySkillBean.IntentListBean
                    .getInstanceFromLearning(getString(R.string.skill_create_btn_learning));
                presenter.getIntentList().add(intentListBean);
                presenter.setSkillIntentList(presenter.getIntentList());
                updateButtonStates();
                updateLayoutByOrientation();
                updateScrollViewLayout();
            }
            updateResponseRangeVisibility();
            responseAdapter.resetData(3);
            if (presenter.getSpeakList().size() > 0) {
                speakAdapter.notifyDataSetChanged();
            }
            updateActionBarState();
            updateAddButtonVisibility();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow goes through onBackPressed, so it gets the same unsaved-changes
        // prompt as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each non-empty repeated string flags the server-repeat bit on phrases whose text equals it.
     * A bean is also flagged whenever the string equals a non-text response sentence. The
     * duplicate dialog is then shown even when no phrase was flagged.
     */
    private void markRepeatedSpeak(List<String> repeatedSpeaks) {
        for (String repeatedSpeak : repeatedSpeaks) {
            for (int i = 0, size = presenter.getSpeakList().size(); i < size; i++) {
                MySpeakBean bean = presenter.getSpeakList().get(i);
                if (!TextUtils.isEmpty(repeatedSpeak) && bean != null) {
                    if (repeatedSpeak.equals(bean.getMySpeak()) || isRepeatedSentence(repeatedSpeak)) {
                        bean.setRepeatedFromServer(true);
                    }
                }
            }
        }
        showRepeatedDialog();
    }

    /**
     * The range label appears only with two or more responses. Otherwise it is INVISIBLE rather
     * than GONE, so it keeps its space in the layout.
     */
    public void updateResponseRangeVisibility() {
        if (presenter == null) {
            return;
        }
        List<MySkillBean.IntentListBean> list = presenter.getIntentList();
        if (list != null && list.size() >= 2) {
            responseRangeText.setVisibility(View.VISIBLE);
        } else {
            responseRangeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While a taught instruction exists, the plus button is hidden, and the click-teach tips show
     * only when there is more than one phrase. Otherwise the button hides whenever
     * isSpeakListEmpty is true.
     */
    public void updateAddButtonVisibility() {
        if (presenter == null) {
            return;
        }
        List<MySpeakBean> speakList = presenter.getSpeakList();
        // 进入教学态变化
        if (!TextUtils.isEmpty(presenter.getInstructions())) {
            addSpeakButton.setVisibility(View.GONE);
            if (speakList.size() > 1) {
                speakTipsText.setVisibility(View.VISIBLE);
            } else {
                speakTipsText.setVisibility(View.GONE);
            }
        } else if (isSpeakListEmpty(speakList)) {
            addSpeakButton.setVisibility(View.GONE);
        } else {
            addSpeakButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True at the 10-phrase limit, or when the list holds a single empty phrase. For example, with
     * 9 filled phrases it returns false and the plus button shows.
     */
    private boolean isSpeakListEmpty(List<MySpeakBean> speakList) {
        if (speakList.size() == 10) {
            return true;
        }
        if (speakList.size() == 1) {
            return speakList.get(0) != null
                && TextUtils.isEmpty(speakList.get(0).getMySpeak());
        }
        return false;
    }

    /**
     * By default, text and quick-function are on at alpha 1.0 and click-teach is off at 0.3. When
     * the limit state is not 3 and ContentSensor is installed, all three follow the limit state.
     * State 1 turns them all on at 1.0, state 2 turns them off at 0.3, and any other value turns
     * them off at alpha 0.0.
     */
    public void updateButtonStates() {
        // 默认文本和快捷功能可用，点击教学不可用
        boolean isTextEnable = true;
        boolean isQuickEnable = true;
        boolean isClickEnable = false;
        float textAlpha = 1.0f;
        float quickAlpha = 1.0f;
        float clickAlpha = 0.3f;
        boolean isLimitEnable = false;
        float limitAlpha = 0.0f;
        if (presenter.getIntentLimitState() == 1) {
            isLimitEnable = true;
            limitAlpha = 1.0f;
        }
        if (presenter.getIntentLimitState() == 2) {
            isLimitEnable = false;
            limitAlpha = 0.3f;
        }
        if (presenter.getIntentLimitState() != 3 && AppUtil.isContentSensorInstalled()) {
            isTextEnable = isLimitEnable;
            isQuickEnable = isLimitEnable;
            isClickEnable = isLimitEnable;
            textAlpha = limitAlpha;
            quickAlpha = limitAlpha;
            clickAlpha = limitAlpha;
        }
        setButtonsAlpha(textAlpha, quickAlpha, clickAlpha);
        setButtonsEnabled(isTextEnable, isQuickEnable, isClickEnable);
    }

    private void setButtonsEnabled(boolean isTextEnable, boolean isQuickEnable, boolean isClickEnable) {

        textLayoutIn.setEnabled(isTextEnable);
        quickFunctionLayoutIn.setEnabled(isQuickEnable);
        clickTeachLayoutIn.setEnabled(isClickEnable);

        textLayoutOut.setEnabled(isTextEnable);
        quickFunctionLayoutOut.setEnabled(isQuickEnable);
        clickTeachLayoutOut.setEnabled(isClickEnable);
    }

    private void setButtonsAlpha(float textAlpha, float quickAlpha, float clickAlpha) {
        textImageIn.setAlpha(textAlpha);
        quickFunctionImageIn.setAlpha(quickAlpha);
        clickTeachImageIn.setAlpha(clickAlpha);
        textTextIn.setAlpha(textAlpha);
        quickFunctionTextIn.setAlpha(quickAlpha);
        clickTeachTextIn.setAlpha(clickAlpha);
        textImageOut.setAlpha(textAlpha);
        quickFunctionImageOut.setAlpha(quickAlpha);
        clickTeachImageOut.setAlpha(clickAlpha);
        textTextOut.setAlpha(textAlpha);
        quickFunctionTextOut.setAlpha(quickAlpha);
        clickTeachTextOut.setAlpha(clickAlpha);
    }

    /**
     * Walks the response rows from last to first, adding the height of each laid-out row that has
     * an edit view, up to and including the focused one. For example, three 200 px rows with focus
     * on the middle one give 400. In a 1500 px content layout this scrolls to 1100. Rows that are
     * not laid out are skipped, and a sum of 0 means no scroll.
     */
    private void scrollToFocusedItem() {
        if (getCurrentFocus() == null) {
            return;
        }
        RecyclerView.LayoutManager tempLayoutManager = responseRecycler.getLayoutManager();
        if (!(tempLayoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) tempLayoutManager;
        int count = responseAdapter.getItemCount();
        if (count <= 0) {
            return;
        }
        int scrollHeight = 0;
        for (int i = count - 1; i >= 0; i--) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            View ivEdit = itemView.findViewById(R.id.item_layout_my_response_edit);
            if (ivEdit != null) {
                scrollHeight += itemView.getHeight();
                if (ivEdit.isFocused()) {
                    VaLog.debug(TAG, "scrollToFocus find focus pos {}", i);
                    break;
                }
            }
        }
        VaLog.debug(TAG, "scrollToFocus scrollHeight {}", scrollHeight);
        if (scrollHeight != 0) {
            int bottom = scrollLayout.getHeight() - scrollHeight;
            VaLog.debug(TAG, "scrollToFocus scrollHeight actual {}", bottom);
            scrollView.smoothScrollTo(0, bottom);
        }
    }

    /**
     * Uses the shorter screen side as the landscape height. For example, a 1080 px side minus top
     * bar 168, button bar 200, status bar 96 and a hidden keyboard (0) gives 616. On fold screens
     * a hidden keyboard is replaced by the navigation bar height. In multi-window mode only the
     * top bar and button bar are subtracted.
     */
    private void updateScrollViewLayoutLandscape() {
        int minWidth = Math.min(screenHeight, screenWidth);
        if (!ActivityUtil.isActivityMultiWindow(this)) {
            if (isFoldScreen) {
                int softHeight = isKeyboardVisible ? softInputHeight : bottomBarHeight;
                scrollLayoutParams.height = minWidth - topBarHeight - softHeight - buttonLayoutHeight - statusBarHeight;
                scrollView.setLayoutParams(scrollLayoutParams);
            } else {
                scrollLayoutParams.height = minWidth - topBarHeight - softInputHeight - buttonLayoutHeight -
                    statusBarHeight;
                scrollView.setLayoutParams(scrollLayoutParams);
            }
        } else {
            // Split状态不考虑软键盘
            scrollLayoutParams.height = minWidth - topBarHeight - buttonLayoutHeight;
            scrollView.setLayoutParams(scrollLayoutParams);
        }
    }

    /**
     * Uses the longer screen side as the portrait height. For example, 2340 minus status bar 96
     * and top bar 168 gives 2076; with at least one response the 200 px button bar is also
     * subtracted, giving 1876. With the keyboard open, the keyboard height replaces the status bar
     * (and fold) terms.
     */
    private void updateScrollViewLayout() {
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            int maxWidth = Math.max(screenHeight, screenWidth);
            if (presenter == null) {
                return;
            }
            List<MySkillBean.IntentListBean> list = presenter.getIntentList();
            if (isKeyboardVisible) {
                if (list != null && list.size() > 0) {
                    scrollLayoutParams.height = maxWidth - topBarHeight - softInputHeight -
                        buttonLayoutHeight;
                } else {
                    scrollLayoutParams.height = maxWidth - topBarHeight - softInputHeight;
                }
            } else {
                if (isFoldScreen) {
                    scrollLayoutParams.height = maxWidth - statusBarHeight - topBarHeight - bottomBarHeight;
                } else {
                    scrollLayoutParams.height = maxWidth - statusBarHeight - topBarHeight;
                }
                if (list != null && list.size() > 0) {
                    scrollLayoutParams.height = scrollLayoutParams.height - buttonLayoutHeight;
                }
            }
            scrollView.setLayoutParams(scrollLayoutParams);
        } else {
            updateScrollViewLayoutLandscape();
        }
    }

    /**
     * Watches only the exact hw_fold_display_mode URI, since notifyForDescendants is false.
     * Registration failures are logged and leave the flag false, so unregister later does nothing.
     */
    private void registerDisplayModeObserver() {
        VaLog.debug(TAG, "registerDisplayModeObserver");
        if (displayModeObserver == null || isObserverRegistered) {
            return;
        }
        try {
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                "hw_fold_display_mode"), false, displayModeObserver);
            isObserverRegistered = true;
        } catch (SecurityException | IllegalArgumentException exception) {
            VaLog.error(TAG, "registerDisplayModeObserver Exception");
        }
        VaLog.debug(TAG, "registerDisplayModeObserver sucess");
    }

    /**
     * Called from onDestroy. The flag makes a second call a no-op.
     */
    private void unregisterDisplayModeObserver() {
        VaLog.debug(TAG, "registerDisplayModeObserver");
        if (displayModeObserver == null || !isObserverRegistered) {
            return;
        }
        try {
            getContentResolver().unregisterContentObserver(displayModeObserver);
            isObserverRegistered = false;
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "unRegisterDisplayModeObserver Exception");
        }
    }
}
