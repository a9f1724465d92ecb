/*
 * Runs a two-pane simultaneous-translation screen: a source list and a target list, each backed by
 * a SimulcastAdapter. Text arrives through TranslationViewModel LiveData. Partial text replaces
 * the trailing notice row, and final text is appended to the history lists. The start button
 * toggles listening through SimultaneousService. Listening also stops on a posted close timer or
 * when the network is lost. The top container's height moves between a collapsed height and a full
 * height measured after the first layout, and history can be saved to SimultaneousRepository
 * through dialogs or carried across recreation in the saved instance state.
 */
package com.huawei.vassistant.simultaneous.ui.start;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.ShortcutDisplayHelper;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.ShortcutManagementUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.common.widget.BannerTipsView;
import com.huawei.vassistant.simultaneous.dao.SimultaneousRepository;
import com.huawei.vassistant.simultaneous.dao.SingleItem;
import com.huawei.vassistant.simultaneous.service.SimultaneousService;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.view.FloatBallAnimationView;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 同传模式界面
 */
public class SimultaneousActivity extends ToolBarBaseActivity implements SimulcastAdapter.ItemListener,
        SimultaneousService.VolumeChangeInterface, View.OnLongClickListener {
    private static final String TAG = "SimultaneousActivity";

    /**
     * Bundle keys for the source and target history lists; onSaveInstanceState writes them and
     * initArray reads them back.
     */
    private static final String ORI_TEXT_LIST = "origin_list";

    private static final String DES_TEXT_LIST = "destination_list";

    /**
     * Handler message codes; TIPS_MESSAGE is sent on network loss and only stops listening if it
     * is still active, while CLOSE_MESSAGE always stops it.
     */
    private static final int TIPS_MESSAGE = 1;

    private static final int CLOSE_MESSAGE = 2;

    /**
     * 18,000,000 ms is 5 hours; startListen posts CLOSE_MESSAGE with this delay, so a session that
     * is never paused is closed after that time.
     */
    private static final long CLOSE_DELAY_MILLI_SEC = 18000000L;

    /**
     * Halves the range between collapsed and full height in moveDragViewByClick to decide the
     * click direction.
     */
    private static final int DENOMINATOR = 2;

    /**
     * Report codes passed to reportResult, reportType and reportEnd; the same string can mean
     * different things depending on which report call receives it.
     */
    private static final String REPORT_STATE_1 = "1";

    private static final String REPORT_STATE_2 = "2";

    private static final String REPORT_STATE_3 = "3";

    private static final String REPORT_STATE_4 = "4";

    private static final String REPORT_STATE_5 = "5";

    /**
     * Singleton repository; setDialogTitle stores the paired transcript here with saveItems.
     */
    public final SimultaneousRepository mModel = SimultaneousRepository.getInstance();

    /**
     * Stays null until initSimultaneousService runs with the network available; every start, stop
     * and destroy call checks it for null first.
     */
    public SimultaneousService mSimultaneousService;

    /**
     * History lists of the two adapters are paired by index, entry i of the source with entry i of
     * the target; getSimultaneousData depends on them having equal size.
     */
    public SimulcastAdapter mOriTextAdapter;

    public SimulcastAdapter mDesTextAdapter;

    /**
     * Container of the voice animation; its bottom margin is set while listening and reset to 0
     * when listening stops.
     */
    public RelativeLayout mRLMicAnimation;

    /**
     * Container whose explicit height is changed by dragging, clicking the handle and the reset
     * animation, within mShouldHeight and mRootHeight.
     */
    public RelativeLayout mTopContainer;

    public RelativeLayout mBottomContainer;

    public RecyclerView mOriTextRecycler;

    public RecyclerView mDesTextRecycler;

    /**
     * Both dialogs are kept in fields so their button callbacks can dismiss them and onStop can
     * dismiss and drop them.
     */
    public AlertDialog mOperationDialog = null;

    public AlertDialog mSaveDialog = null;

    public FrameLayout mDragBar;

    public DragImageView mDragView;

    public HwButton mStartTranslationBtn;

    public HwTextView mOriHints;

    public HwTextView mDesHints;

    public BannerTipsView mTipsView;

    public FloatBallAnimationView mAnimationView;

    public SimultaneousBar mSimultaneousBar;

    /**
     * Activity-scoped view model whose four LiveData streams are wired up in initData.
     */
    public TranslationViewModel mModel2;

    /**
     * True only between changeListenState and resetListenState; it drives the button text, the
     * hint wording and whether the title bar is clickable.
     */
    public boolean mIsListen = false;

    /**
     * Collapsed height of the top container, computed once after the first layout by
     * getSimultaneousTextHeight; 0 if the source list had no items then.
     */
    public int mShouldHeight = 0;

    /**
     * Top container height at the first layout, taken as the fully expanded height.
     */
    public int mRootHeight = 0;

    /**
     * Start time of the most recent listen; closeListen reports the time elapsed since it, or 0 if
     * listening never started.
     */
    public long mRecordStartTimeMilliSec = 0;

    /**
     * Set only by the toolbar back icon and cleared in onResume and when the save dialog is
     * dismissed; onStop picks its end-report code from it.
     */
    public boolean mIsBackClick = false;

    /**
     * Runs on the main looper, so both messages stop listening on the UI thread; onStop removes
     * every pending message.
     */
    public final Handler translationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.d(TAG, "handleMessage {}", msg.what);
            if (msg.what == TIPS_MESSAGE && mIsListen) {
                closeListenAndRefreshBar();
            }
            if (msg.what == CLOSE_MESSAGE) {
                closeListenAndRefreshBar();
            }
        }
    };

    /**
     * Held as one instance so registerNetwork and unRegisterNetwork pass the same object to
     * VaNetWorkUtil.
     */
    public final Consumer<Boolean> mNetworkConsumer = this::networkConsumer;

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes before setContentView when privacy or permissions are not passed, so none of
        // the views or adapters are created.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // Order matters: adapters must exist before initView binds them, views before initListener
        // and initData, and the layout before adaptLayout.
        setContentView(R.layout.simultaneous_activity);
        initArray(savedInstanceState);
        initView();
        initListener();
        initLayoutSize();
        initData();
        adaptLayout();
        initSimultaneousService();
    }

    /**
     * Restores both histories after recreation; a missing key yields null from the read, which is
     * replaced by an empty list, and on a fresh start both lists are empty.
     */
    public final void initArray(Bundle savedInstanceState) {
        ArrayList<String> arrayDataOri = new ArrayList<>();
        ArrayList<String> arrayDataDes = new ArrayList<>();
        if (savedInstanceState != null) {
            arrayDataOri = SecureIntentUtil.safeGetStringArrayList(savedInstanceState, ORI_TEXT_LIST);
            arrayDataDes = SecureIntentUtil.safeGetStringArrayList(savedInstanceState, DES_TEXT_LIST);
            if (arrayDataOri == null) {
                arrayDataOri = new ArrayList<>();
            }
            if (arrayDataDes == null) {
                arrayDataDes = new ArrayList<>();
            }
        }
        // The source adapter is built with false and the target adapter with true; both report
        // long presses back through longClick.
        mOriTextAdapter = new SimulcastAdapter(this, false, arrayDataOri);
        mOriTextAdapter.setItemListener(this);
        mDesTextAdapter = new SimulcastAdapter(this, true, arrayDataDes);
        mDesTextAdapter.setItemListener(this);
    }

    private void initView() {
        View view = findViewById(R.id.content_view);
        ActivityUtil.applyRingDeviceFitToView(view);
        ActivityUtil.applyInsetsListener(view, this);
        TranslationUtils.removeMarginBelowTenOne(this);
        initTipsBar();
        initToolbar();
        TranslationUtils.adapterCardColumnLayout(findViewById(R.id.column_layout));
        mOriHints = findViewById(R.id.ori_hints);
        mDesHints = findViewById(R.id.des_hints);
        mStartTranslationBtn = findViewById(R.id.start_translation);
        mRLMicAnimation = findViewById(R.id.rl_mic_animation);
        mTopContainer = findViewById(R.id.top_container);
        mBottomContainer = findViewById(R.id.bottom_container);
        mOriTextRecycler = findViewById(R.id.ori_text_recycler);
        mOriTextRecycler.setLayoutManager(new LinearLayoutManager(this));
        mOriTextRecycler.setAdapter(mOriTextAdapter);
        mOriTextRecycler.setFocusableInTouchMode(false);
        mDesTextRecycler = findViewById(R.id.des_text_recycler);
        mDesTextRecycler.setLayoutManager(new LinearLayoutManager(this));
        mDesTextRecycler.setAdapter(mDesTextAdapter);
        mDesTextRecycler.setFocusableInTouchMode(false);
        mDragView = findViewById(R.id.drag_view);
        mDragBar = findViewById(R.id.drag_bar);
        mAnimationView = findViewById(R.id.float_voice_animation_view);
        // Runs last so the hint views and adapters exist; setTextByLanguage leaves the hints alone
        // when history is already present.
        setTextByLanguage();
    }

    public final void initTipsBar() {
        mTipsView = findViewById(R.id.shortcut_tips_view);
        // Both buttons hide the bar and set the keep flag, which makes updateShortcutTTip keep it
        // hidden on later resumes.
        mTipsView.setTitle(getString(R.string.xiaoyi_translation_shortcut_tips))
                .setNegativeText(getString(R.string.button_cancel))
                .setNegativeVisible(true)
                .setNegativeClickListener(view -> handleTipsCancelClick())
                .setPositiveText(getString(R.string.ai_subtitle_quick_reply_add))
                .setPositiveVisible(true)
                .setPositiveClickListener(view -> handleTipsConfirmClick());
        TranslationUtils.adapterCardColumnLayout(mTipsView);
    }

    private void initToolbar() {
        // Without an action bar or toolbar mSimultaneousBar stays null, and every later use of it
        // is null-checked.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        // The plain title is cleared because the custom SimultaneousBar is set as the title view
        // below.
        actionBar.setTitle(0);
        mSimultaneousBar = new SimultaneousBar(this);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The back icon goes through onBackButtonPressed so the back flag is set before the usual
        // back handling.
        ActionBarUtil.setActionBarStartIcon2(this, toolbar, true,
                R.drawable.translation_ic_back, view -> onBackButtonPressed());
        ActionBarUtil.setActionBarEndIcon2(this, toolbar, false,
                R.drawable.translation_ic_btn_down, null);
        ActionBarEx.setCustomTitle(actionBar, toolbar, mSimultaneousBar);
    }

    public final void handleTipsConfirmClick() {
        VaLog.d(TAG, "handleTipsConfirmClick");
        // Adds the desktop shortcut, then records the popup report with type "76".
        DesktopShortcutUtil.createTranslationShortcut();
        mTipsView.setVisibility(View.GONE);
        ShortcutDisplayHelper.getInstance().setKeepShortcut(true);
        PopUpWindowReportUtil.reportType("76");
    }

    public final void handleTipsCancelClick() {
        VaLog.d(TAG, "handleTipsCancelClick");
        mTipsView.setVisibility(View.GONE);
        ShortcutDisplayHelper.getInstance().setKeepShortcut(true);
    }

    private void initData() {
        // Observers are attached only when both adapters and recyclers exist, because each
        // observer writes into them.
        if (mOriTextAdapter == null) {
            return;
        }
        if (mOriTextRecycler == null) {
            return;
        }
        if (mDesTextAdapter == null) {
            return;
        }
        if (mDesTextRecycler == null) {
            return;
        }
        mModel2 = new ViewModelProvider(this).get(TranslationViewModel.class);
        // Partial text streams go to updateSimulcastText and final text streams go to
        // setScrollViewBottom, one pair for each side.
        mModel2.getSourcePartialText().observe(this, this::oriTextobserver);
        mModel2.getSourceText().observe(this, this::oriFinalTextobserver);
        mModel2.getTargetPartialText().observe(this, this::desTextobserver);
        mModel2.getTargetText().observe(this, this::desFinalTextobserver);
    }

    private void oriTextobserver(String newString) {
        updateSimulcastText(mOriTextAdapter, newString);
    }

    private void oriFinalTextobserver(String newString) {
        setScrollViewBottom(mOriTextAdapter, mOriTextRecycler, newString);
    }

    private void desTextobserver(String newString) {
        updateSimulcastText(mDesTextAdapter, newString);
    }

    private void desFinalTextobserver(String newString) {
        setScrollViewBottom(mDesTextAdapter, mDesTextRecycler, newString);
    }

    private void initListener() {
        mStartTranslationBtn.setOnClickListener(this::clickStartTranslation);
        // The drag view reports a vertical delta while dragging and a release without a drag as a
        // click.
        mDragView.setOperationListener(new DragImageView.OperationListener() {
            @Override
            public void onDrag(int moveY) {
                moveSeekBar(moveY);
            }

            @Override
            public void onClickUp() {
                moveDragViewByClick();
            }
        });
        mTopContainer.setOnLongClickListener(this);
        mBottomContainer.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // Either pane opens the save/clear dialog; returning false means the long click is not
        // reported as consumed.
        if (view.getId() == R.id.top_container || view.getId() == R.id.bottom_container) {
            showOperationDialog();
        }
        return false;
    }

    public final void initLayoutSize() {
        View view = mOriTextRecycler;
        if (view == null) {
            return;
        }
        // Posted so the heights are read after the first layout pass, when getHeight no longer
        // returns 0.
        view.post(this::setHeightOfView);
    }

    private void setHeightOfView() {
        mShouldHeight = getSimultaneousTextHeight();
        mRootHeight = mTopContainer.getHeight();
    }

    /**
     * Builds save items by pairing history entries by index. Example: 3 source and 2 target
     * entries log an error and return an empty list, so nothing is saved.
     */
    public final List<SingleItem> getSimultaneousData() {
        List<SingleItem> simulcastItemList = new ArrayList<>();
        if (mOriTextAdapter == null || mDesTextAdapter == null) {
            return simulcastItemList;
        }
        int size = mOriTextAdapter.getHistoryTexts().size();
        int desSize = mDesTextAdapter.getHistoryTexts().size();
        if (size != desSize) {
            VaLog.error(TAG, "simultaneous data is error");
            return simulcastItemList;
        }
        List<String> oriList = mOriTextAdapter.getHistoryTexts();
        List<String> desList = mDesTextAdapter.getHistoryTexts();
        for (int i = 0; i < size; i++) {
            SingleItem simulcastItem = new SingleItem();
            simulcastItem.setOriText(oriList.get(i));
            simulcastItem.setDesText(desList.get(i));
            simulcastItemList.add(simulcastItem);
        }
        return simulcastItemList;
    }

    /**
     * closeListen clears mIsListen, so the bar becomes clickable again.
     */
    public final void closeListenAndRefreshBar() {
        closeListen();
        if (mSimultaneousBar != null) {
            mSimultaneousBar.setIsClickable(!mIsListen);
        }
    }

    private void closeListen() {
        // Removes the pending 5-hour close so it cannot fire after a manual stop.
        translationHandler.removeMessages(CLOSE_MESSAGE);
        updateMicPadding(0);
        if (mSimultaneousService != null) {
            mSimultaneousService.stopTranslation();
        }
        resetListenState();
        // Example: start at 10,000 ms and stop at 25,000 ms reports "15000"; the code depends on
        // whether any source history exists.
        long pauseDurationMilliSec = 0;
        if (mRecordStartTimeMilliSec > 0) {
            pauseDurationMilliSec = System.currentTimeMillis() - mRecordStartTimeMilliSec;
        }
        if (mOriTextAdapter.getHistoryTexts().size() > 0) {
            TranslationReportUtils.reportResult(REPORT_STATE_1, String.valueOf(pauseDurationMilliSec));
        } else {
            TranslationReportUtils.reportResult(REPORT_STATE_2, String.valueOf(pauseDurationMilliSec));
            // With no history the hints are shown again with their idle wording.
            updateHints();
        }
    }

    /**
     * Restores the idle UI after listening stops and expands the top container if it was collapsed.
     */
    private void resetListenState() {
        // Checked before mIsListen is cleared, so the button switches to "continue" only when a
        // session was actually running.
        if (mStartTranslationBtn != null && mIsListen) {
            mStartTranslationBtn.setText(R.string.translation_click_continue);
        }
        mIsListen = false;
        if (mAnimationView != null) {
            mAnimationView.restartAnimation();
            mAnimationView.setVisibility(View.GONE);
        }
        // Passes true to both adapters, the opposite of changeListenState, and scrolls both lists
        // to the end.
        changeSimultaneousBar(true);
        int height = mTopContainer.getHeight();
        // Expands only when the container sits exactly at the collapsed height; any other height
        // is left as it is.
        if (height == mShouldHeight) {
            setAnimationByButtonClick(mShouldHeight, mRootHeight);
            mDragView.setImageDrawable(getDrawable(R.drawable.translation_ic_btn_middle));
        }
        // Undoes the keep-screen-on flag that changeListenState adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Counterpart of Updata: both hints are shown together when the source hint is hidden, and
     * then their text is refreshed.
     */
    public final void updateHints() {
        if (mOriHints == null || mDesHints == null) {
            return;
        }
        if (mOriHints.getVisibility() == View.GONE) {
            mOriHints.setVisibility(View.VISIBLE);
            mDesHints.setVisibility(View.VISIBLE);
        }
        setTextByLanguage();
    }

    public final void showOperationDialog() {
        // With no source history there is nothing to save or clear, so no dialog opens.
        if (mOriTextAdapter.getHistoryTexts().size() <= 0) {
            return;
        }
        VaLog.d(TAG, "show operation dialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.tranlation_name_text_title, null);
        if (!(dialogView instanceof RelativeLayout)) {
            return;
        }
        dialogBuilder.setView((RelativeLayout) dialogView);
        // Save closes this dialog and opens the non-exit save dialog; Clear empties both panes.
        dialogBuilder.setPositiveButton(R.string.translation_save,
                (dialog, which) -> {
                    showSaveDialog(false);
                    mOperationDialog.dismiss();
                });
        dialogBuilder.setNegativeButton(R.string.translation_clear,
                (dialog, which) -> {
                    clear();
                });
        mOperationDialog = dialogBuilder.create();
        mOperationDialog.setCanceledOnTouchOutside(false);
        mOperationDialog.show();
        // The negative button is read after show(), when the dialog's buttons exist.
        mOperationDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getColor(R.color.emui_badge_red));
    }

    /**
     * isExit is true only from onBackPressed; then both buttons end by finishing the activity.
     * Dismissal always clears the back flag.
     */
    public final void showSaveDialog(boolean isExit) {
        VaLog.d(TAG, "show save dialog");
        LayoutInflater inflater = getLayoutInflater();
        View inflate = inflater.inflate(R.layout.tranlation_name_text_edit, null);
        if (!(inflate instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout view = (RelativeLayout) inflate;
        EditText name = view.findViewById(R.id.edit_text);
        AlertDialog.Builder saveBuilder = new AlertDialogBuilder(this);
        saveBuilder.setView(view);
        setDialogTitle(name, saveBuilder, isExit);
        mSaveDialog = saveBuilder.create();
        mSaveDialog.setOnDismissListener(dialog -> mIsBackClick = false);
        mSaveDialog.setCanceledOnTouchOutside(false);
        mSaveDialog.show();
        mSaveDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getColor(R.color.emui_badge_red));
    }

    public final void setDialogTitle(EditText name, AlertDialog.Builder saveBuilder, boolean isExit) {
        saveBuilder.setTitle(R.string.translation_save_content_tip);
        // The name is the trimmed input, or the first pair's target text when left blank. Example:
        // "  Meeting " saves as "Meeting". An empty transcript saves nothing but is still
        // reported.
        saveBuilder.setPositiveButton(R.string.translation_save, (dialog, which) -> {
            Editable nameEditable = name.getText();
            String titleName = "";
            if (nameEditable != null && !TextUtils.isEmpty(nameEditable.toString())) {
                titleName = nameEditable.toString().trim();
            }
            List<SingleItem> simultaneousList = getSimultaneousData();
            if (simultaneousList.size() > 0) {
                titleName = TextUtils.isEmpty(titleName)
                        ? simultaneousList.get(0).getDesText() : titleName;
                mModel.saveItems(simultaneousList, titleName);
            }
            if (isExit) {
                TranslationReportUtils.reportType(REPORT_STATE_2);
            } else {
                TranslationReportUtils.reportType(REPORT_STATE_1);
            }
            // Dismissed before finish so the dialog is closed before the activity ends; finish
            // happens only in the exit flow.
            mSaveDialog.dismiss();
            if (isExit) {
                finish();
            }
        });
        saveBuilder.setNegativeButton(R.string.translation_do_not_save,
                (dialog, which) -> {
                    mSaveDialog.dismiss();
                    if (isExit) {
                        TranslationReportUtils.reportType(REPORT_STATE_4);
                        finish();
                    } else {
                        TranslationReportUtils.reportType(REPORT_STATE_5);
                    }
                });
    }

    /**
     * Empties both history lists and their in-progress notice rows, then rebinds everything and
     * brings the idle hints back.
     */
    private void clear() {
        TranslationReportUtils.reportType(REPORT_STATE_3);
        mOriTextAdapter.getHistoryTexts().clear();
        mDesTextAdapter.getHistoryTexts().clear();
        mOriTextAdapter.setNoticeText("");
        mDesTextAdapter.setNoticeText("");
        mOriTextAdapter.notifyDataSetChanged();
        mDesTextAdapter.notifyDataSetChanged();
        updateHints();
    }

    @Override
    public void longClick() {
        showOperationDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Network callbacks stop while the activity is not visible; onStart registers them again.
        unRegisterNetwork();
        // All pending messages are dropped, including the close timer; if still listening,
        // closeListen below stops the session directly.
        translationHandler.removeCallbacksAndMessages(null);
        if (mIsBackClick) {
            TranslationReportUtils.reportEnd("同声传译", REPORT_STATE_1);
        } else {
            TranslationReportUtils.reportEnd("同声传译", REPORT_STATE_4);
        }
        // Dialogs are closed and dropped on stop, so a later resume starts without them.
        if (mOperationDialog != null) {
            mOperationDialog.dismiss();
            mOperationDialog = null;
        }
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
            mSaveDialog = null;
        }
        if (mIsListen) {
            closeListen();
        }
        // A stop caused by the screen turning off records that time for shortcut handling.
        if (!IaUtils.isScreenInteractive()) {
            VaLog.debug(TAG, "off screen when onPause");
            ShortcutManagementUtil.setLastScreenOffTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onNotifyVolumeChange(int volumeRatio) {
        if (mAnimationView != null) {
            // Forwards the service's volume ratio to the voice animation.
            mAnimationView.setSoundVolume(volumeRatio);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the back flag so only a back press made after this resume affects the end report.
        mIsBackClick = false;
        if (mSimultaneousBar != null) {
            mSimultaneousBar.setIsClickable(!mIsListen);
        }
        // Refreshes the shortcut state before deciding whether the tips bar shows.
        ShortcutDisplayHelper.getInstance().refreshShortcut();
        updateShortcutTTip();
        TranslationReportUtils.startSession("同声传译");
        TranslationReportUtils.reportStart("同声传译", "2");
        // Registered here and unregistered in onPause, so it is active only while the activity is
        // in the foreground.
        DmVaUtils.registerVassistantInCalling();
    }

    @Override
    public void onPause() {
        super.onPause();
        DmVaUtils.unregisterVassistantInCalling();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mModel2 != null) {
            // Resets the view model before saving; the history lists below carry the transcript
            // into the next instance.
            mModel2.reset();
        }
        // Only non-empty histories are written; copies are stored because putStringArrayList takes
        // an ArrayList.
        if (mOriTextAdapter.getHistoryTexts() != null && mOriTextAdapter.getHistoryTexts().size() > 0) {
            outState.putStringArrayList(ORI_TEXT_LIST, new ArrayList<>(mOriTextAdapter.getHistoryTexts()));
        }
        if (mDesTextAdapter.getHistoryTexts() != null && mDesTextAdapter.getHistoryTexts().size() > 0) {
            outState.putStringArrayList(DES_TEXT_LIST, new ArrayList<>(mDesTextAdapter.getHistoryTexts()));
        }
    }

    /**
     * Collapses the top container when it is close to its minimum height, otherwise expands it.
     */
    public final void moveDragViewByClick() {
        if (mTopContainer == null) {
            return;
        }
        if (mDragView == null) {
            return;
        }
        // Example with mShouldHeight 200 and mRootHeight 1000 (half range 400): height 500
        // collapses (300 < 400), height 800 expands, height 1000 collapses, height 200 expands.
        int height = mTopContainer.getHeight();
        if (height != mShouldHeight
                && ((height - mShouldHeight) < (mRootHeight - mShouldHeight) / DENOMINATOR
                || height == mRootHeight)) {
            setAnimationByButtonClick(height, mShouldHeight);
            mDragView.setImageDrawable(getDrawable(R.drawable.translation_ic_btn_down));
            return;
        }
        setAnimationByButtonClick(height, mRootHeight);
        mDragView.setImageDrawable(getDrawable(R.drawable.translation_ic_btn_middle));
    }

    public final void setAnimationByButtonClick(int startHeight, int endHeight) {
        RelativeLayout.LayoutParams layoutParamsTop = getRelativeLayoutParams(mTopContainer);
        if (layoutParamsTop == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParamsDragBar = getRelativeLayoutParams(mDragBar);
        if (layoutParamsDragBar == null) {
            return;
        }
        // Drops the rule that stretches the top container above the drag bar and hangs the bar
        // below it, so the explicit height set below takes effect.
        layoutParamsTop.removeRule(RelativeLayout.ABOVE);
        layoutParamsDragBar.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParamsDragBar.addRule(RelativeLayout.BELOW, R.id.top_container);
        // Animates the height over 450 ms; every frame applies the height and keeps both lists
        // scrolled to their last item.
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            layoutParamsTop.height = currentValue;
            mTopContainer.setLayoutParams(layoutParamsTop);
            mOriTextRecycler.scrollToPosition(mOriTextAdapter.getItemCount() - 1);
            mDesTextRecycler.scrollToPosition(mDesTextAdapter.getItemCount() - 1);
            // Stops the animator and removes its listeners once the target height is reached.
            if (currentValue == endHeight) {
                animator.cancel();
                animator.removeAllUpdateListeners();
            }
        });
        animator.setDuration(450).start();
    }

    public final void moveSeekBar(int moveY) {
        RelativeLayout.LayoutParams layoutParamsTop = getRelativeLayoutParams(mTopContainer);
        if (layoutParamsTop == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParamsDragBar = getRelativeLayoutParams(mDragBar);
        if (layoutParamsDragBar == null) {
            return;
        }
        // moveY is a delta added to the current height. Results outside mShouldHeight to
        // mRootHeight are ignored rather than clamped; example: height 250 with moveY -80 gives
        // 170 < 200, so nothing moves.
        int height = mTopContainer.getHeight() + moveY;
        if (height < mShouldHeight) {
            return;
        }
        if (height > mRootHeight) {
            return;
        }
        layoutParamsTop.removeRule(RelativeLayout.ABOVE);
        layoutParamsDragBar.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParamsDragBar.addRule(RelativeLayout.BELOW, R.id.top_container);
        layoutParamsTop.height = height;
        mTopContainer.setLayoutParams(layoutParamsTop);
        // Jumps both lists to the end without animation, which suits frequent drag updates.
        scrollBottom();
    }

    public final void updateSimulcastText(SimulcastAdapter adapter, String textById) {
        // Any incoming text hides the idle hints; the partial text then fills the adapter's last
        // row, which is rebound alone.
        Updata();
        adapter.setNoticeText(textById);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    public final void setTextByLanguage() {
        // No-op without a saved model, without the hint views, or once history exists, so hints
        // never overwrite a transcript.
        TranslationModel translationModel = TranslationPrefs.getSimultaneousModel();
        if (translationModel == null) {
            return;
        }
        if (mOriHints == null || mDesHints == null) {
            return;
        }
        if (mOriTextAdapter.getHistoryTexts().size() > 0) {
            return;
        }
        // Listening shows the localized "listening" phrase with each language's display name; idle
        // shows each language's native name.
        if (mIsListen) {
            mOriHints.setText(TranslationUtils.getStringByLocale(this,
                    R.string.translation_listening, TranslationLanguage.getLocaleDisplayName(translationModel.oriIndex)));
            mDesHints.setText(TranslationUtils.getStringByLocale(this,
                    R.string.translation_listening, TranslationLanguage.getLocaleDisplayName(translationModel.desIndex)));
        } else {
            mOriHints.setText(TranslationLanguage.getLocaleNativeName(translationModel.oriIndex));
            mDesHints.setText(TranslationLanguage.getLocaleNativeName(translationModel.desIndex));
        }
    }

    private void clickStartTranslation(View view) {
        // Clicks within 200 ms are dropped, and an active call or missing network stops the click
        // before listening is toggled.
        if (IaUtils.isFastClick(200)) {
            VaLog.i(TAG, "isFastClick");
            return;
        }
        if (DmVaUtils.closeVassistantInCalling()) {
            return;
        }
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            VaLog.i(TAG, "network is not available");
            ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, 0);
            return;
        }
        startListen();
    }

    public final void startListen() {
        TranslationReportUtils.reportActivity("btn_进入同传", "同声传译");
        // The same button both starts and stops listening; it starts when idle and otherwise calls
        // closeListen.
        if (!mIsListen) {
            translationHandler.sendEmptyMessageDelayed(CLOSE_MESSAGE, CLOSE_DELAY_MILLI_SEC);
            updateMicPadding(getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_vertical_middle));
            RelativeLayout.LayoutParams defaultParams
                    = getRelativeLayoutParams(mOriHints);
            if (defaultParams != null) {
                defaultParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                defaultParams.topMargin = 0;
                defaultParams.addRule(RelativeLayout.BELOW, R.id.rl_mic_animation);
                mOriHints.setLayoutParams(defaultParams);
            }
            mRecordStartTimeMilliSec = System.currentTimeMillis();
            if (mSimultaneousService != null) {
                // Starts the service with the current language model read from prefs; a null
                // service is skipped here.
                mSimultaneousService.startTranslation(TranslationPrefs.getSimultaneousModel());
            }
            // Must run before setTextByLanguage so the hints get the listening wording.
            changeListenState();
            setTextByLanguage();
        } else {
            closeListen();
        }
        // The title bar is disabled while listening and enabled again once idle.
        if (mSimultaneousBar != null) {
            mSimultaneousBar.setIsClickable(!mIsListen);
        }
    }

    private void changeListenState() {
        mIsListen = true;
        if (mAnimationView != null) {
            mAnimationView.setVisibility(View.VISIBLE);
            mAnimationView.stopAnimation();
        }
        if (mStartTranslationBtn != null) {
            mStartTranslationBtn.setText(R.string.translation_click_pause);
        }
        changeSimultaneousBar(false);
        // Keeps the screen awake for the whole session; resetListenState clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void changeSimultaneousBar(boolean isEnable) {
        if (mOriTextAdapter == null || mDesTextAdapter == null) {
            return;
        }
        if (mOriTextRecycler == null || mDesTextRecycler == null) {
            return;
        }
        mOriTextAdapter.setListening(isEnable);
        mDesTextAdapter.setListening(isEnable);
        mOriTextRecycler.scrollToPosition(mOriTextAdapter.getItemCount() - 1);
        mDesTextRecycler.scrollToPosition(mDesTextAdapter.getItemCount() - 1);
    }

    public final void updateMicPadding(int padding) {
        RelativeLayout.LayoutParams layoutParams = getRelativeLayoutParams(mRLMicAnimation);
        if (layoutParams != null) {
            layoutParams.bottomMargin = padding;
            mRLMicAnimation.setLayoutParams(layoutParams);
        }
    }

    public final RelativeLayout.LayoutParams getRelativeLayoutParams(View view) {
        // Returns null when the view's params are not RelativeLayout params; callers then skip
        // their changes.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = null;
        if (params instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) params;
        }
        return layoutParams;
    }

    public final void initSimultaneousService() {
        // Safe to call repeatedly: once a service exists nothing happens, and without network it
        // stays null until networkConsumer calls this again on reconnect.
        if (mSimultaneousService != null) {
            return;
        }
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            return;
        }
        mSimultaneousService = new SimultaneousService(this);
        mSimultaneousService.setVolumeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSimultaneousService != null) {
            // Releases the translation service and drops the reference so no later call reaches
            // it.
            mSimultaneousService.destroyTranslation();
            mSimultaneousService = null;
        }
        TranslationReportUtils.clearSession("同声传译");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Re-applies the orientation and column layouts and the tips bar columns after a
        // configuration change.
        super.onConfigurationChanged(newConfig);
        adaptLayout();
        TranslationUtils.adapterCardColumnLayout(findViewById(R.id.column_layout));
        TranslationUtils.adapterCardColumnLayout(mTipsView);
    }

    @Override
    public void onBackPressed() {
        if (mOriTextAdapter == null) {
            super.onBackPressed();
            return;
        }
        // With history, back opens the exit save dialog, whose buttons finish the activity;
        // otherwise back behaves as usual.
        if (mOriTextAdapter.getHistoryTexts().size() > 0) {
            showSaveDialog(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerNetwork();
    }

    public void changeTranslationMode() {
        VaLog.d(TAG, "changeTranslationMode");
        setTextByLanguage();
    }

    private void onBackButtonPressed() {
        // Set before onBackPressed so a stop that follows reports the back-button end code.
        mIsBackClick = true;
        onBackPressed();
    }

    public void updateShortcutTTip() {
        // Once the user has acted on the tips bar it stays hidden; otherwise the helper decides
        // whether it shows.
        boolean isTipShowed = ShortcutDisplayHelper.getInstance().isKeepShortcut();
        if (isTipShowed) {
            mTipsView.setVisibility(View.GONE);
            return;
        }
        mTipsView.setVisibility(ShortcutDisplayHelper.getInstance().isShortcutShown() ? View.VISIBLE : View.GONE);
    }

    public final void registerNetwork() {
        // Paired with onStop, so callbacks arrive only while the activity is started.
        VaNetWorkUtil.registerListener(mNetworkConsumer);
    }

    public final void unRegisterNetwork() {
        VaNetWorkUtil.unregisterListener(mNetworkConsumer);
    }

    public final void setScrollViewBottom(SimulcastAdapter adapter, RecyclerView recyclerView, String textById) {
        // Skips the update when mModel2.isTextEmpty() is true. In that case the partial text stays as it is.
        if (mModel2.isTextEmpty()) {
            VaLog.i(TAG, "empty final content");
            return;
        }
        // A final result hides the hints, appends to history, clears the in-progress row and
        // scrolls only when the text is not empty.
        Updata();
        adapter.addHistoryText(textById);
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        // When adapter.isListening() is false, the position before the last is also reported as inserted.
        if (!adapter.isListening()) {
            adapter.notifyItemInserted(adapter.getItemCount() - 2);
        }
        updateSimulcastText(adapter, "");
        if (!TextUtils.isEmpty(textById)) {
            scrollBottom(adapter, recyclerView);
        }
    }

    /**
     * Instant scroll of both lists to their last item, guarded for missing adapters or recyclers.
     */
    public final void scrollBottom() {
        if (mOriTextAdapter == null || mDesTextAdapter == null) {
            return;
        }
        if (mOriTextRecycler == null || mDesTextRecycler == null) {
            return;
        }
        mOriTextRecycler.scrollToPosition(mOriTextAdapter.getItemCount() - 1);
        mDesTextRecycler.scrollToPosition(mDesTextAdapter.getItemCount() - 1);
    }

    public final void updateOrientation(RelativeLayout.LayoutParams topLayoutParam,
                                        RelativeLayout.LayoutParams bottomLayoutParam) {
        // A side-by-side layout is used in landscape with 12 columns, or with 8 columns when
        // IaUtils.isLargeScreenDevice() is true. In that layout the drag handle is hidden. Every other case uses
        // the stacked layout.
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Column count comes from HwColumnSystem for the current window.
            HwColumnSystem system = new HwColumnSystem(this);
            int columnCount = system.getTotalColumnCount();
            if ((IaUtils.isLargeScreenDevice() && columnCount == 8) || columnCount == 12) {
                changCenterLayoutRule(topLayoutParam, bottomLayoutParam);
                mDragView.setImageDrawable(getDrawable(R.drawable.translation_ic_btn_middle));
                mDragView.setVisibility(View.GONE);
                return;
            }
        }
        layoutPortrait(topLayoutParam, bottomLayoutParam);
    }

    private void layoutPortrait(RelativeLayout.LayoutParams topLayoutParam,
                                RelativeLayout.LayoutParams bottomLayoutParam) {
        // Stacked layout: the drag bar spans the width at card-middle height, with the top pane
        // above it and the bottom pane below it.
        updateViewLayoutParams(mDragBar, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_middle));
        updateViewLayoutParams(mTopContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        updateViewLayoutParams(mBottomContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        updateLayoutMargin(mDesTextRecycler,
                getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_vertical_middle));
        updateLayoutMargin(mDesHints, getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_vertical_middle));
        // Rules from the side-by-side layout are removed first so the two layouts' rules do not
        // combine.
        bottomLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topLayoutParam.addRule(RelativeLayout.ABOVE, R.id.drag_bar);
        topLayoutParam.removeRule(RelativeLayout.START_OF);
        mTopContainer.setLayoutParams(topLayoutParam);
        bottomLayoutParam.removeRule(RelativeLayout.BELOW);
        bottomLayoutParam.addRule(RelativeLayout.BELOW, R.id.drag_bar);
        bottomLayoutParam.removeRule(RelativeLayout.END_OF);
        mBottomContainer.setLayoutParams(bottomLayoutParam);
        // The drag handle is shown again in this layout; the side-by-side layout hides it.
        mDragView.setVisibility(View.VISIBLE);
    }

    /**
     * Centers the drag bar, applies the layout for the current orientation and scrolls both lists to the end.
     */
    public final void adaptLayout() {
        // Layout is left untouched on near-square screens.
        if (IaUtils.isPortraitAspectRatio()) {
            return;
        }
        if (mDragView == null || mTopContainer == null || mBottomContainer == null || mDragBar == null) {
            return;
        }
        RelativeLayout.LayoutParams topLayoutParam = getRelativeLayoutParams(mTopContainer);
        if (topLayoutParam == null) {
            return;
        }
        RelativeLayout.LayoutParams drapBarLayoutParam = getRelativeLayoutParams(mDragBar);
        if (drapBarLayoutParam == null) {
            return;
        }
        RelativeLayout.LayoutParams toLayoutParam = getRelativeLayoutParams(mBottomContainer);
        if (toLayoutParam == null) {
            return;
        }
        // The drag bar is centered before either layout is applied, so both start from the same
        // anchor.
        drapBarLayoutParam.removeRule(RelativeLayout.BELOW);
        drapBarLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        updateOrientation(topLayoutParam, toLayoutParam);
        // Both lists smooth-scroll to their last item after the layout change.
        scrollBottom(mOriTextAdapter, mOriTextRecycler);
        scrollBottom(mDesTextAdapter, mDesTextRecycler);
    }

    public final void changCenterLayoutRule(RelativeLayout.LayoutParams topLayoutParam,
                                            RelativeLayout.LayoutParams bottomLayoutParam) {
        // Returns early if any params are null, leaving the current layout in place.
        boolean isParamsInvalid =
                topLayoutParam == null || bottomLayoutParam == null;
        if (mDragBar == null || mTopContainer == null || mBottomContainer == null || isParamsInvalid) {
            return;
        }
        // Side-by-side layout: the drag bar becomes a full-height strip one card-middle wide, and
        // both panes fill the height.
        updateViewLayoutParams(mDragBar,
                getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_middle),
                ViewGroup.LayoutParams.MATCH_PARENT);
        updateViewLayoutParams(mTopContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        updateViewLayoutParams(mBottomContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The target pane and its hint get a larger top margin here than in the stacked layout.
        updateLayoutMargin(mDesTextRecycler, getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_vertical_large));
        updateLayoutMargin(mDesHints, getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_vertical_large));
        // The top pane is pinned to the start side before the bar and the bottom pane to the end
        // side after it.
        topLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topLayoutParam.addRule(RelativeLayout.START_OF, R.id.drag_bar);
        topLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        mTopContainer.setLayoutParams(topLayoutParam);
        bottomLayoutParam.removeRule(RelativeLayout.BELOW);
        bottomLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomLayoutParam.addRule(RelativeLayout.END_OF, R.id.drag_bar);
        bottomLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        mBottomContainer.setLayoutParams(bottomLayoutParam);
    }

    /**
     * Smooth-scrolls so the last item lines up with the bottom edge; skips empty adapters and
     * layout managers that are not linear.
     */
    public final void scrollBottom(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        int totalSize = adapter.getItemCount();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            if (totalSize > 0) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
                    @Override
                    public int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_END;
                    }
                };
                smoothScroller.setTargetPosition(totalSize - 1);
                linearLayoutManager.startSmoothScroll(smoothScroller);
            }
        }
    }

    /**
     * Collapsed height = last child's height + mic area height + its top and bottom margins + the
     * source list's bottom margin. Example: 120 + 96 + 8 + 16 + 12 = 252.
     */
    public final int getSimultaneousTextHeight() {
        if (mOriTextAdapter == null) {
            return 0;
        }
        if (mOriTextAdapter.getItemCount() <= 0) {
            return 0;
        }
        int height = 0;
        RelativeLayout.LayoutParams mRLMicAnimationLayoutParams = getRelativeLayoutParams(mRLMicAnimation);
        RelativeLayout.LayoutParams oriLayoutParams = getRelativeLayoutParams(mOriTextRecycler);
        if (mRLMicAnimationLayoutParams == null || oriLayoutParams == null) {
            return height;
        }
        // Uses the child at index itemCount-1; if no child is at that index its height counts as
        // 0.
        View view = mOriTextRecycler.getChildAt(mOriTextAdapter.getItemCount() - 1);
        if (view != null) {
            height = view.getHeight();
        }
        int totalHeight = height
                + mRLMicAnimation.getHeight() + mRLMicAnimationLayoutParams.topMargin
                + mRLMicAnimationLayoutParams.bottomMargin + oriLayoutParams.bottomMargin;
        return totalHeight;
    }

    private void networkConsumer(Boolean isConnection) {
        VaLog.debug(TAG, "networkConsumer {}", isConnection);
        // On connect it waits through IaUtils.waitForCondition, polling isAvailable with 200 ms
        // and 20, before creating the service.
        if (isConnection) {
            IaUtils.waitForCondition(this::isAvailable, 200L, 20);
            VaLog.d(TAG, "onAvailable{}", NetworkUtil.isNetworkAvailable(this));
            initSimultaneousService();
        } else {
            VaLog.d(TAG, "on Network onLost");
            // On loss it posts TIPS_MESSAGE, which stops the session only if listening is still
            // active when handled.
            translationHandler.sendEmptyMessage(TIPS_MESSAGE);
        }
    }

    private Boolean isAvailable() {
        return NetworkUtil.isNetworkAvailable(this);
    }

    /**
     * Counterpart of updateHints: hides both hints together when the source hint is visible.
     */
    public final void Updata() {
        if (mOriHints == null || mDesHints == null) {
            return;
        }
        if (mOriHints.getVisibility() == View.VISIBLE) {
            mOriHints.setVisibility(View.GONE);
            mDesHints.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the view already has layout params; width and height are both replaced.
     */
    public final void updateViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Changes only the top margin, and only for views with RelativeLayout params.
     */
    public final void updateLayoutMargin(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = getRelativeLayoutParams(view);
        if (layoutParams != null) {
            layoutParams.topMargin = margin;
            view.setLayoutParams(layoutParams);
        }
    }
}
