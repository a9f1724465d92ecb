/*
 * Hosts the main card page for one agent, whose id comes from the launch intent's agentId extra
 * and otherwise defaults to AGENT_ID_XYAI. onCreate and onNewIntent read the intent's extras for
 * query, share, skill command, dialog and flags, and pass the work to MainPageManager, which owns
 * the cards, title bar and add-more area. The activity itself keeps the page flags those calls
 * read: slide-up, keyboard, landscape, multi-window and share mode. Lifecycle callbacks move the
 * agent between SDK foreground and background, record enter and leave times for reports, and
 * restore the document-QA label on resume. A new intent with a different agent id recreates the
 * activity, so every setup step runs again for that agent.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiscenario.va.dialog.VaAIGCDialog;
import com.huawei.vassistant.base.bean.agent.AgentExtend;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.BackgroundImage;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.storage.ApplicationCache;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.BaseVaHotStart;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.DocConstants;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.OperationRequestUtil;
import com.huawei.vassistant.platform.ui.agent.AgentUtil;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.duola.HiScenarioService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.huawei.vassistant.voiceui.mainui.floatmic.RefQaModeViewManager;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.ProgressManager;
import com.huawei.vassistant.webview.manager.WebViewManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.summary.util.SummaryEventUtil;
import com.huawei.vassistant.xiaoyiapp.ui.action.greeting.NoLoginGreeting;
import com.huawei.vassistant.xiaoyiapp.ui.manager.BroadCastManager;
import com.huawei.vassistant.xiaoyiapp.ui.manager.MainPageManager;
import com.huawei.vassistant.xiaoyiapp.ui.manager.MainPageModeBgManager;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.FusionSearchUtil;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.fetcher.VoiceKitDataFetcher;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.ToolBoxViewModel;
import com.huawei.vassistant.xiaoyiapp.util.CommonResultHandler;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.GalleryUtil;
import com.huawei.vassistant.xiaoyiapp.util.MeeTimeManage;
import com.huawei.vassistant.xiaoyiapp.util.PermissionAdapter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.ShareReceiverUtil;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;
import com.huawei.vassistant.xiaoyiapp.util.WindowUtil;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;

/**
 * [小艺大卡]页面
 */
public class XiaoYiAppMainActivity extends AbstractLockBaseActivity implements MainActivityInterface {
    /**
     * Document-QA mode value meaning no QA mode is active; saveRefQaLeaveTime stores nothing while
     * the session is in it, and handleResumeRefQaStatus resets the label to it.
     */
    public static final int DEFAULT_MODE = 0;
    private static final String TAG = "XiaoYiAppMainActivity";
    /**
     * Default agent id. Only this agent gets the document-QA view manager, agent-mode observation,
     * the chat page window background and, outside share mode, the guide command request.
     */
    private static final String AGENT_ID_XYAI = "1";
    /**
     * Created in onCreate only after the privacy check passes. restoreStartParam,
     * setMultiWindowMode and setMainPageStatus check it for null; the other callers use it
     * directly.
     */
    public MainPageManager mainPageManager;
    /**
     * Filled from the query extra by processShareIntent and placed in the bottom bar on the next
     * window focus while hasPendingQuery is set, then set to the empty string.
     */
    public String queryText;
    public String agentId;
    /**
     * Filled from the cmdQuery extra by processSkillIntent; a non-empty value sets hasPendingQuery
     * so onWindowFocusChanged places it in the bottom bar.
     */
    public String cmdQuery;
    /**
     * Set by processShareIntent or processSkillIntent and cleared by onWindowFocusChanged once the
     * pending text is in the bottom bar.
     */
    public boolean hasPendingQuery;
    public boolean mainPageVisible = true;
    /**
     * Holds only the newest dialog from showPermissionDialog; onDestroy dismisses it if it is
     * still showing.
     */
    public AlertDialog permissionDialog;
    public ImageProcessPresenter imagePresenter;
    public MainPageModeBgManager modeBgManager;
    public BackgroundImage modeBackgroundImage;
    public CommonResultHandler resultHandler;
    public String fromPage;
    /**
     * Result of ShareReceiverUtil.processIntent in onCreate. The ON_START observer reads it to
     * decide whether to request the guide for any agent, then clears it.
     */
    public boolean shareMode = false;
    /**
     * Set by onCloseDialog and read once by handleLaunchSource, which reports the entry as
     * multiTask and then clears it.
     */
    public boolean returnedFromDialog = false;
    /**
     * True between enterSlideUp and exitSlideUpWithShare. Back press, handleEnterType and
     * setKeyboardVisible behave differently while it is set.
     */
    public boolean slideUpMode = false;
    public RefQaModeViewManager refQaModeViewManager;
    /**
     * Last keyboard state passed to setKeyboardVisible; repeated equal values are ignored, and
     * each title bar setup call passes it on.
     */
    public boolean keyboardVisible = false;
    /**
     * Orientation derived from window size by refreshLandscapeState; it selects the background
     * image URL and makes getBackgroundImage return null.
     */
    public boolean isLandscape = false;
    /**
     * Set in onStart; onStop subtracts it from the current time to report how long the page stayed
     * visible.
     */
    public long startTimeMillis;
    public VaAIGCDialog aigcDialog;
    public boolean multiWindowMode = false;

    /**
     * Registers a one-shot observer. On the first ON_START it removes itself, applies the intent's
     * showMore and IsNeedRequestAgentInfo flags, and then either shows the logged-out greeting or
     * requests the guide command set. In share mode the guide is requested for any agent; outside
     * it only for AGENT_ID_XYAI. Other agents return early, which skips the shareMode reset, but
     * shareMode is already false on that branch. ON_DESTROY removes the observer when ON_START
     * never arrived.
     */
    public final void addLifecycleObserver() {
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Removed first so later starts after a stop do not show the greeting or
                    // request the guide again.
                    getLifecycle().removeObserver(this);
                    handleExtraFlags(getIntent());
                    if (!VoiceRouter.createService(HmsService.class).isLogin()) {
                        new NoLoginGreeting().showGreetings();
                    } else {
                        if (!shareMode) {
                            if (!AGENT_ID_XYAI.equals(agentId)) {
                                // 仅小艺支持该能力
                                VaLog.d(TAG, "Agent {} no need requestGuide", agentId);
                                return;
                            }
                            // 请求新手引导命令集
                            mainPageManager.requestGuide();
                        } else {
                            // 分享态时也请求新手引导命令集
                            mainPageManager.requestGuide();
                        }
                    }
                    // 清除分享态
                    shareMode = false;
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    getLifecycle().removeObserver(this);
                } else {
                    VaLog.info(TAG, "not handle event:{}", event);
                }
            }
        });
    }

    /**
     * 修改文档问答模式的标签
     *
     * @param refQaModeBean 问答模式信息
     */
    public void updateDocModeState(@NonNull RefQaModeBean refQaModeBean) {
        if (refQaModeViewManager != null) {
            refQaModeViewManager.handleRefQaModeState(refQaModeBean);
        } else {
            VaLog.error(TAG, "handleDocModeState refQaModeViewManager is null ");
        }
    }

    /**
     * 保存问答态退出时的时间
     */
    public final void saveRefQaLeaveTime() {
        if (VoiceSession.getRefQaMode() == DEFAULT_MODE) {
            return;
        }
        long currentTimeMs = System.currentTimeMillis();
        VaLog.info(TAG, "handleRefQaLeaveTime leaveTime {} ", currentTimeMs);
        AppManager.BaseStorage.appShareKvSecondary.set("refQaModeLeaveTime", currentTimeMs);
    }

    /**
     * 退出文档问答-提示
     */
    public void exitRefQaModeTip() {
        if (refQaModeViewManager == null) {
            VaLog.error(TAG, "exitRefQaModeTip refQaModeViewManager is null ");
            return;
        }
        refQaModeViewManager.showExitTip();
    }

    /**
     * 获取来源页面
     */
    public String getFromPage() {
        return fromPage;
    }

    /**
     * 处理恢复之后问答标签的逻辑
     */
    public final void handleResumeRefQaStatus() {
        int refQaModeStatus = VoiceSession.getRefQaMode();
        VaLog.info(TAG, "handleResumeRefQaStatus refQaModeStatus1 {} ", refQaModeStatus);
        if (IaUtils.handleRefQaStatusChange(refQaModeStatus, false)) {
            updateDocModeState(new RefQaModeBean(DEFAULT_MODE));
            exitRefQaModeTip();
        } else {
            // Read again instead of reusing the first value, so the label follows whatever mode is
            // stored after handleRefQaStatusChange returns.
            refQaModeStatus = VoiceSession.getRefQaMode();
            VaLog.info(TAG, "handleResumeRefQaStatus refQaModeStatus2 {} ", refQaModeStatus);
            if (refQaModeStatus == 1) {
                updateDocModeState(new RefQaModeBean(1));
            }
        }
    }

    /**
     * 按进入方式退出上滑态
     */
    public final void handleEnterType() {
        String enterType = MemoryCache.get("enterType", "");
        if (("slideUp".equals(enterType) || "plus".equals(enterType)) && slideUpMode) {
            exitSlideUp(false);
        }
    }

    /**
     * 恢复主页面唤醒参数
     */
    public final void restoreStartParam() {
        StartAssistantParam startAssistantParam = ApplicationCache.getCached(
            "top_start_xiaoyi_param", StartAssistantParam.class, null);
        if (startAssistantParam != null && mainPageManager != null) {
            mainPageManager.startAssistant(startAssistantParam);
        }
    }

    /**
     * 隐藏主页面元素
     */
    public void hideMainPageElements() {
        mainPageManager.setCardAreaEnabled(false);
    }

    /**
     * 显示权限提示弹窗
     *
     * @param messageId 消息
     */
    public final void showPermissionDialog(int messageId) {
        View view = LayoutInflater.from(this).inflate(R.layout.save_permission, null, false);
        TextView message = view.findViewById(R.id.permissionMessage);
        message.setText(messageId);
        permissionDialog = new AlertDialogBuilder(this)
            .setView(view)
            .setCancelable(true)
            .setNegativeButton(R.string.alert_dialog_cancel,
                (dialog, which) -> dialog.dismiss())
            .setPositiveButton(R.string.permission_about_answer_call_configure,
                (dialog, which) -> openPermissionSettings(dialog, which))
            .create();
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
    }

    public boolean isSlideUp() {
        return slideUpMode;
    }

    /**
     * While the page still holds content shared in from another app, a checked card does not
     * also check its neighbour.
     */
    public boolean isShareExpandDisabled() {
        return shareMode;
    }

    public boolean isAddMoreShowing() {
        return mainPageManager.isAddMoreAreaShowing();
    }

    private void openPermissionSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(this);
    }

    /**
     * 智能体mode状态更新后，更新ui显示
     *
     * @param agentInfoBooleanPair 智能体的mode信息，first为智能体信息
     */
    private void onAgentModeChanged(Pair<AgentInfo, Boolean> agentInfoBooleanPair) {
        AgentUtil.handleAgentData(agentInfoBooleanPair.first, agentInfoBooleanPair.second,
                this.getWindow().getDecorView());
    }

    /**
     * Callback for VoiceKitDataFetcher. A null array, or columns that parse to null or empty,
     * leaves the toolbox search donation unchanged.
     */
    private void updateToolBoxColumns(JSONArray columnArray) {
        if (columnArray == null) {
            return;
        }
        List<ToolBoxColumn> columns = ToolBoxViewModel.parseColumns(columnArray);
        if (columns != null && !columns.isEmpty()) {
            FusionSearchUtil.donateToolBoxColumns(columns);
        }
    }

    /**
     * Runs on every onResume: first requests operation config, then fetches toolbox columns, which
     * arrive through updateToolBoxColumns.
     */
    public final void fetchToolBoxData() {
        OperationRequestUtil.requestConfig();
        VoiceKitDataFetcher fetcher = new VoiceKitDataFetcher();
        fetcher.fetchData(this::updateToolBoxColumns);
    }

    private void updateMainPageAgent(AgentInfo agentInfo) {
        mainPageManager.updateAgentInfo(agentInfo);
    }

    /**
     * 在主线程刷新智能体信息
     */
    private void refreshVerState(AgentInfo agentInfo) {
        if (agentInfo == null) {
            return;
        }
        VaLog.d(TAG, "refresh VerState");
        AppExecutors.getMainHandler().post(() -> updateMainPageAgent(agentInfo));
    }

    /**
     * 根据智能体信息设置背景
     *
     * @param agent 智能体信息
     */
    public final void applyBackgroundByAgent(AgentInfo agent) {
        if (agent == null || agent.getExtendInfo() == null) {
            return;
        }
        try {
            AgentExtend extend = GsonUtils.fromJson(agent.getExtendInfo(), AgentExtend.class);
            if (extend == null || extend.getModeBackgroundImage() == null) {
                return;
            }
            ViewGroup rootView = findViewById(R.id.root_layout);
            if (rootView == null || modeBgManager == null) {
                return;
            }
            // Saved before the orientation check, so getBackgroundImage reflects this agent even
            // when no image is loaded for the current orientation.
            modeBackgroundImage = extend.getModeBackgroundImage();
            if (!isLandscape && !TextUtils.isEmpty(extend.getModeBackgroundImage().getPortraitImageUrl())) {
                modeBgManager.loadAgentBackground(rootView, agent, extend, true);
            } else if (isLandscape && !TextUtils.isEmpty(extend.getModeBackgroundImage().getLandscapeImageUrl())) {
                modeBgManager.loadAgentBackground(rootView, agent, extend, false);
            }
        } catch (Exception e) {
            VaLog.error(TAG, "setBackgroundByAgentInfo parseObject error:" + e.getMessage());
        }
    }

    /**
     * Landscape pages report no mode background image, even when one was stored for this agent.
     */
    public BackgroundImage getBackgroundImage() {
        return isLandscape ? null : modeBackgroundImage;
    }

    /**
     * Leaves the current root background unchanged when the manager or its drawable is missing;
     * applySecondaryBackground does the same with the blurred drawable.
     */
    public void applyPrimaryBackground() {
        if (modeBgManager != null && modeBgManager.getBackgroundDrawable() != null) {
            findViewById(R.id.root_layout).setBackground(modeBgManager.getBackgroundDrawable());
        }
    }

    public void applySecondaryBackground() {
        if (modeBgManager != null && modeBgManager.getBlurredBackgroundDrawable() != null) {
            findViewById(R.id.root_layout).setBackground(modeBgManager.getBlurredBackgroundDrawable());
        }
    }

    /**
     * Compares window height to width. For example, 2400 x 1080 gives landscape. The background is
     * reloaded only when the orientation flips or forceRefresh is set. Equal width and height
     * count as portrait.
     */
    public final void refreshLandscapeState(boolean forceRefresh) {
        int windowWidth = WindowUtil.getWindowWidth(this);
        int windowHeight = WindowUtil.getWindowHeight(this);
        if (windowHeight < windowWidth) {
            if (!isLandscape || forceRefresh) {
                isLandscape = true;
                applyBackgroundByAgent(VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId));
            }
        } else if (isLandscape || forceRefresh) {
            isLandscape = false;
            applyBackgroundByAgent(VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId));
        }
    }

    /**
     * Used as a main looper IdleHandler. Returning false removes it after its first run, so the
     * web view is released once when the queue first goes idle after onCreate.
     */
    private boolean releaseWebView() {
        WebViewManager.getInstance().release();
        return false;
    }

    /**
     * Only the shortcut action sets the start type; other actions leave it untouched.
     */
    private static void reportShortcutEntry(Intent intent) {
        if (TextUtils.equals("com.huawei.vassistant.action.shortcut", intent.getAction())) {
            CommonOperationReport.setStartType("34");
        }
    }

    public final void handleShortcutIntent() {
        Optional.ofNullable(getIntent()).ifPresent(XiaoYiAppMainActivity::reportShortcutEntry);
    }

    @Override
    public void directScrollToBottom() {
        mainPageManager.scrollCardToBottom();
    }

    /**
     * The state is read before toggling, so the announcement describes the change. For example, an
     * area that was showing is hidden and announced as collapsed. Only a view that has
     * accessibility focus announces.
     */
    @Override
    public void toggleAddMoreArea(View sourceView) {
        boolean isAdd = mainPageManager.isAddMoreAreaShowing();
        if (isAdd) {
            hideAddMoreArea();
        } else {
            showAddMoreArea(true);
        }
        if (sourceView != null && sourceView.isAccessibilityFocused()) {
            sourceView.announceForAccessibility(isAdd ? getString(R.string.add_more_collapse) :
                getString(R.string.add_more_expand));
        }
    }

    /**
     * Every ACTION_DOWN outside the card content resets the card area. Any event outside a visible
     * suggested screenshot hides the suggestion and is consumed, so the views underneath do not
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouchOutsideCard(ev);
        }

        View suggestImage = findViewById(R.id.suggest_screenshot_container);
        if (suggestImage != null && imagePresenter.isTouchedOutsideView(suggestImage, ev)) {
            VaLog.info(TAG, "touch outside suggest screenshot view");
            mainPageManager.hideSuggestedScreenshot();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resets the card area whenever the touch falls outside card_content_fl.
     */
    public final void handleTouchOutsideCard(MotionEvent ev) {
        if (!ViewUtil.isTouchInsideView(ev, findViewById(R.id.card_content_fl))) {
            mainPageManager.resetCardArea();
        }
    }

    /**
     * Ignores repeated values. In slide-up the stored value changes but the title bar is not
     * rebuilt, because enterSlideUp and exitSlideUpWithShare pass keyboardVisible when they set it
     * up.
     */
    public void setKeyboardVisible(boolean visible) {
        if (keyboardVisible == visible) {
            return;
        }
        keyboardVisible = visible;
        if (!slideUpMode) {
            mainPageManager.setupTitleBar(false, visible, multiWindowMode);
        }
    }

    /**
     * The order matters. The privacy check must pass before anything is built. mainPageManager
     * must exist before restoreStartParam. modeBgManager must exist before
     * refreshLandscapeState(true), because applyBackgroundByAgent returns early without it.
     * imagePresenter must exist before the share intent is processed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent receivedIntent = getIntent();
        // Stays AGENT_ID_XYAI unless the intent carries an agentId extra; onNewIntent relies on
        // this when it recreates with a new intent.
        agentId = AGENT_ID_XYAI;
        if (SecureIntentUtil.hasExtra(receivedIntent, "agentId")) {
            agentId = SecureIntentUtil.getStringExtra(receivedIntent, "agentId");
        }
        if (SecureIntentUtil.hasExtra(receivedIntent, "fromPage")) {
            fromPage = SecureIntentUtil.getStringExtra(receivedIntent, "fromPage");
        }
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, TextUtils.equals(agentId,
            AGENT_ID_XYAI) ? R.drawable.chat_page_bg : R.drawable.main_default_bg));
        VaLog.d(TAG, "onCreate agentId: {}", agentId);
        // On failure the activity finishes before any manager, presenter or observer is created,
        // and the rest of onCreate is skipped.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 36, null)) {
            VaLog.info(TAG, "[onCreate]  isPassPrivacyAndPermissions == false, finish");
            finish();
            return;
        }
        AgentInfo info = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        BusinessSession.setFrontAgent(info);
        if (!AGENT_ID_XYAI.equals(agentId)) {
            // AGENT_ID_XYAI needs no explicit registration with the SDK; any other id is added
            // before onStart moves it to the foreground.
            AppManager.SDK.addAgent(agentId);
        }
        VoiceRouter.createService(HmsService.class).refreshAccount();
        ActivityUtil.initWindowAttributes(this);
        AppManager.RECOGNIZE.setSoftInputShow(false);
        setContentView(R.layout.xiaoyi_app_main_page);
        MarkdownUtil.requestLatexWebView(getWindow().getDecorView(), TAG);
        // A query extra and its create_time are removed once read, so a later recreate from the
        // same intent builds the page without the query. create_time defaults to 0.
        String query = SecureIntentUtil.getStringExtraWithDefault(receivedIntent, "query", "");
        if (TextUtils.isEmpty(query)) {
            mainPageManager = new MainPageManager(this, info);
        } else {
            SecureIntentUtil.removeExtra(receivedIntent, "query");
            long queryTime = SecureIntentUtil.getLongExtra(receivedIntent, "create_time", 0L);
            SecureIntentUtil.removeExtra(receivedIntent, "create_time");
            mainPageManager = new MainPageManager(this, info, queryTime, query);
        }
        restoreStartParam();
        modeBgManager = new MainPageModeBgManager(this);
        ImageProcessPresenterImpl presenterImpl = new ImageProcessPresenterImpl(this);
        imagePresenter = presenterImpl;
        resultHandler = new CommonResultHandler(this, presenterImpl);
        VoiceRouter.createService(HiScenarioService.class).init();
        overridePendingTransition(0, 0);
        addLifecycleObserver();
        // The share result is kept only here; the onNewIntent and permission paths call
        // processIntent again without storing it.
        shareMode = ShareReceiverUtil.processIntent(this, getIntent(), imagePresenter, agentId);
        handleShortcutIntent();
        if (AGENT_ID_XYAI.equals(agentId)) {
            refQaModeViewManager = new RefQaModeViewManager(getWindow().getDecorView(), false);
            VoiceRouter.createService(AgentService.class)
                .observerAgentMode(this, this::onAgentModeChanged);
        }
        showAigcDialogIfNeeded();
        processShareIntent();
        processSkillIntent();
        MarkdownUtil.setBackgroundDark2(false);
        // Forced so the agent background is applied once at creation, whatever the current
        // orientation.
        refreshLandscapeState(true);
        // Compares against AgentInfo.XIAOYI_AGENT's id rather than AGENT_ID_XYAI. Any other agent
        // gets a cloud refresh whose result reaches the card manager through refreshVerState.
        if (!TextUtils.equals(agentId, AgentInfo.XIAOYI_AGENT.getId())) {
            VoiceRouter.createService(AgentCloudService.class).refreshAgentInfo(agentId)
                    .thenAccept(this::refreshVerState);
        }
        getMainLooper().getQueue().addIdleHandler(this::releaseWebView);
        if (!FastSDKEngine.isInitialized()) {
            VaLog.d(TAG, "initFastEngine");
            BaseVaHotStart.getInstance().doTaskAfterViewStart();
        }
    }

    /**
     * 处理传递的意图信息
     *
     * @param intent intent信息
     */
    public final void handleExtraFlags(Intent intent) {
        if (SecureIntentUtil.getBooleanExtra(intent, "showMore", false)) {
            showAddMoreArea(false);
        }
        if (SecureIntentUtil.getBooleanExtra(intent, "IsNeedRequestAgentInfo", false)) {
            VoiceRouter.createService(AgentService.class).handleNewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String agent = SecureIntentUtil.getStringExtra(intent, "agentId");
        VaLog.d(TAG, "onNewIntent:{}", agent);
        String query = SecureIntentUtil.getStringExtraWithDefault(intent, "query", "");
        // The query branch does not return, so the shared steps below also run after the card
        // content is updated.
        if (!TextUtils.isEmpty(query)) {
            long time = SecureIntentUtil.getLongExtra(intent, "create_time", 0L);
            mainPageManager.updateCardContent(time, query);
        } else if (!TextUtils.equals(agentId, agent)) {
            // The old agent goes to the SDK background and speech is cancelled before agentId
            // changes, so these calls still target the agent that is leaving.
            AppManager.SDK.agentToBackground(agentId);
            AppManager.SDK.cancelTts();
            VaLog.d(TAG, "different id, recreate");
            agentId = agent;
            // Stored before recreate, which relaunches with getIntent(), so the new instance's
            // restoreStartParam, processShareIntent and processSkillIntent read this intent.
            setIntent(intent);
            mainPageManager.detachFragments();

            // In multi-window the ENTER_AGENT event is posted with the new id before recreate.
            if (ActivityUtil.isActivityMultiWindow(this)) {
                VaBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(PhoneEvent.ENTER_AGENT, agent));
            }
            recreate();
            return;
        }
        // These steps run on every new intent except the branch that has just called recreate,
        // whose new instance runs them in onCreate.
        restoreStartParam();
        showAigcDialogIfNeeded();
        // The return value is not stored here, so shareMode keeps its value on this path.
        ShareReceiverUtil.processIntent(this, intent, imagePresenter, agent);
        handleExtraFlags(intent);
        processShareIntent();
        processSkillIntent();
    }

    /**
     * 检查Intent， 处理发送的消息
     */
    public final void processShareIntent() {
        queryText = SecureIntentUtil.getStringExtra(getIntent(), "query");
        String from = SecureIntentUtil.getStringExtra(getIntent(), "from");
        VaLog.d(TAG, "processShareIntent query {} from {}", queryText, from);
        // 小艺大卡,只有指定from的才显示query文字
        if (TextUtils.equals(from, "shareH5")
            || TextUtils.equals(from, "pushH5")
            || TextUtils.equals(from, "marketing")) {
            hasPendingQuery = true;
        }
        // This local, not the field, is what updateRecommendToContactor receives; the field is
        // left unchanged.
        boolean shareMode = SecureIntentUtil.getBooleanExtra(getIntent(), "shareMode", false);
        String cardId = SecureIntentUtil.getStringExtraWithDefault(getIntent(), "shareCardId", "");
        mainPageManager.updateRecommendToContactor(shareMode, cardId);
    }

    /**
     * 检查是否有技能分享过来的大卡显示
     */
    public final void processSkillIntent() {
        cmdQuery = SecureIntentUtil.getStringExtra(getIntent(), "cmdQuery");
        SecureIntentUtil.removeExtra(getIntent(), "cmdQuery");
        VaLog.d(TAG, "processSkillIntent query {}", cmdQuery);
        if (cmdQuery != null && !cmdQuery.isEmpty()) {
            hasPendingQuery = true;
        }
    }

    @Override
    public void onCloseDialog() {
        super.onCloseDialog();
        returnedFromDialog = true;
        BroadCastManager.stopStreamSpeak(agentId);
    }

    /**
     * 退出上滑态
     *
     * @param shareChecked 是否进行分享
     */
    public void exitSlideUp(boolean shareChecked) {
        exitSlideUpWithShare(shareChecked, null);
    }

    /**
     * Clears the flag before the title bar setup, so the bar is rebuilt for normal mode with the
     * current keyboard and multi-window state. The menu is then invalidated, the share card
     * updated and voice mode turned off.
     */
    public void exitSlideUpWithShare(boolean shareChecked, BaseShareBean shareBean) {
        slideUpMode = false;
        mainPageManager.setupTitleBar(false, keyboardVisible, multiWindowMode);
        // 触发重新绘制菜单
        invalidateOptionsMenu();
        mainPageManager.updateShareCard(shareChecked, shareBean);
        mainPageManager.onVoiceModeChanged(false);
    }

    /**
     * Mirror of exitSlideUpWithShare: the flag is set, the title bar is rebuilt for slide-up, the
     * menu is invalidated and voice mode is turned on.
     */
    public void enterSlideUp() {
        slideUpMode = true;
        mainPageManager.setupTitleBar(true, keyboardVisible, multiWindowMode);
        // 触发重新绘制菜单
        invalidateOptionsMenu();
        mainPageManager.onVoiceModeChanged(true);
    }

    @Override
    public void onScreenUnLock() {
        super.onScreenUnLock();
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                && VoiceSession.isNeedShowFloatWindow()) {
            BaseFloatWindowManager.getInstance().showFloatContentView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DmVaUtils.unregisterVassistantInCalling();
        // 记录退出文档问答态的时间
        saveRefQaLeaveTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        MarkdownUtil.requestLatexWebView(getWindow().getDecorView(), TAG);
        DmVaUtils.registerVassistantInCalling(false);
        MemoryCache.put("isInMultiWindowMode", isInMultiWindowMode());
        // resume_action_executor is one-shot: the extra is removed before the intention is
        // submitted, so later resumes with the same intent do not submit it again.
        if (SecureIntentUtil.getBooleanExtra(getIntent(), "resume_action_executor", false)) {
            SecureIntentUtil.removeExtra(getIntent(), "resume_action_executor");
            AppManager.SDK.submitIntentionAction(new IntentionActionContent("resumeActionExecute", "HiAssistant", new Payload()));
        }
        handleResumeRefQaStatus();
        handleEnterType();
        Intent intent = getIntent();
        if (intent != null) {
            handleLaunchSource(intent);
        }
        // 请求工具箱数据
        fetchToolBoxData();
    }

    /**
     * 按启动来源上报进入方式
     *
     * @param intent 启动的intent
     */
    public final void handleLaunchSource(@NonNull Intent intent) {
        String enterType = MemoryCache.get("enterType", "");
        // For example, flags containing FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY give a non-zero mask
        // and report multiTask. The flag is then removed, so the next resume of the same intent
        // falls to the later rules.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intent.removeFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            HalfScreenReportUtil.reportEnterType("multiTask");
        } else if ((TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN) && intent.hasCategory(Intent.CATEGORY_LAUNCHER))
                || TextUtils.equals(intent.getAction(), "com.huawei.vassistant.action.shortcut")) {
            // The action is cleared so a later resume with this intent is not reported as a desk
            // icon entry again.
            intent.setAction("");
            // 从桌面图标或快捷方式进入大卡时
            BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
            // -1 means no value was ever stored. A stored 0 puts true into isInputViewVisible and
            // any other stored value puts false; the stored value is used only after an earlier
            // desk or shortcut entry.
            int isInputViewVisible = kv.getInt("isInputViewVisible", -1);
            boolean isFirstFromShortCut = kv.getBoolean("isFirstFromShortCut", false);
            if (isFirstFromShortCut && isInputViewVisible != -1) {
                MemoryCache.put("isInputViewVisible", isInputViewVisible == 0);
                VaLog.d(TAG, "firstEnter,isPhoneBusy={} isRecordingInVoip={}",
                    VoiceRouter.createService(PhoneStateService.class).isPhoneBusy(), HiVoiceAudioManager.getInstance().isVoipRecording());
            } else {
                // 默认文字窗口可见
                MemoryCache.put("isInputViewVisible", true);
            }
            // Marks that a desk or shortcut entry has happened, so the next one uses the stored
            // input view value.
            kv.set("isFirstFromShortCut", true);
            HalfScreenReportUtil.reportEnterType("deskIcon");
        } else if (returnedFromDialog) {
            HalfScreenReportUtil.reportEnterType("multiTask");
        } else {
            // After one report the cached enterType becomes multiTask, so later plain resumes
            // report multiTask.
            if (!TextUtils.isEmpty(enterType)) {
                HalfScreenReportUtil.reportEnterType(enterType);
                // 上报后将enterType置为多任务
                MemoryCache.put("enterType", "multiTask");
            } else {
                VaLog.info(TAG, "do nothing");
            }
        }
        returnedFromDialog = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.d(TAG, "onActivityResult requestCode:{}, resultCode:{}", requestCode, resultCode);
        PhoneAiProvider sdk = AppManager.SDK;
        if (!sdk.isSdkReady()) {
            // 若sdk未初始化，则重置更新sessionId标志位
            VaLog.info(TAG, "sdk is not ready");
            MemoryCache.put("isNeedUpdateSessionId", Boolean.FALSE);
        }
        switch (requestCode) {
            case 30000:
                // fall through
            case 30001:
                String sessionId = ApplicationCache.getCachedAny("tempSessionId", "");
                // renewSession makes a new session for an empty id.
                sdk.renewSession(sessionId);
                resultHandler.onGalleryResult(resultCode, data, agentId);
                // A successful pick closes the add-more area; a cancel is reported as a scene
                // motion; other result codes do neither.
                if (resultCode == Activity.RESULT_OK) {
                    hideAddMoreArea();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ReportUtil.reportSceneMotion(1, 2, 2, -2);
                }
                break;
            // A null intent, a missing URI or a result other than OK does nothing. The report
            // session starts once OK arrives with data, even if the MIME type is later rejected.
            case 30002:
                // The file is processed only when the result is OK, the data has a URI and the MIME
                // type is in the white list.
                if (data != null && data.getData() != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        String mimeType = getContentResolver().getType(data.getData());
                        SummaryReportUtils.startReportSession(2, ""); // 选择完文件，上报操作
                        // 仅支持有限格式
                        if (DocConstants.MimeType.MIME_TYPE_WHITE_LIST.contains(mimeType)) {
                            VoiceRouter.createService(DocSummaryService.class)
                                .processUri(mimeType, data.getData(), agentId);
                            hideAddMoreArea();
                        } else {
                            VaLog.d(TAG, "onActivityResult ignore invalid mimeType:{}", mimeType);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        HwColumnSystemHelper.setAdaptiveWidth(findViewById(R.id.cl_xiaoyi_app_agent_mode));
        refreshLandscapeState(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppManager.SDK.agentToForeground(agentId);
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        BusinessSession.setFrontAgent(agentInfo);
        // 记录进入大卡的时间
        startTimeMillis = System.currentTimeMillis();
        // 大卡拉起后结束当前超时任务
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        // 智能体拉起，记录进入智能体会话起点
        AgentReportUtils.reportTabEvent(
            "1", fromPage,
            "2",
            null, agentId, agentInfo == null ? "" : agentInfo.getName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && hasPendingQuery) {
            if (queryText != null) {
                mainPageManager.resetBottomState();
                mainPageManager.updateBottomText(queryText);
                hasPendingQuery = false;
                String supportList = AppManager.BaseStorage.appShareKvSecondary.getString("supportTextList",
                    "[\"春节贺卡\", \"春节写真\"]");
                VaLog.info(TAG, "isWhiteList {}", supportList);
                List<String> whiteList = JsonUtil.parseList(supportList, String.class);
                if (!CollectionUtil.isEmpty(whiteList) && whiteList.contains(queryText)) {
                    mainPageManager.resetBottomFragment();
                }
                queryText = "";
            }
            if (cmdQuery != null) {
                VaLog.info(TAG, "before setQuery: {} {}", hasPendingQuery, cmdQuery);
                mainPageManager.resetBottomState();
                mainPageManager.updateBottomText(cmdQuery);
                cmdQuery = "";
                hasPendingQuery = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        leaveAgent();
        SummaryEventUtil.abortUpload(agentId);
        ProgressManager.getInstance().clearAll();
        // 上报在大卡停留的时长
        ReportUtil.reportPageEnd(9, 23, startTimeMillis);
        // 记录离开智能体会话
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        AgentReportUtils.reportDurationEvent(
            "1", fromPage,
            "2",
            null, System.currentTimeMillis() - startTimeMillis, agentId, agentInfo == null ? null : agentInfo.getName());
    }

    @Override
    public void onDestroy() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        AppManager.RECOGNIZE.setSoftInputShow(false);
        super.onDestroy();
        leaveAgent();
        MeeTimeManage.getInstance(getApplicationContext()).release();
        ApplicationCache.removeCache("top_start_xiaoyi_param");
        WebViewManager.getInstance().release();
    }

    /**
     * 将当前智能体退到后台
     */
    public final void leaveAgent() {
        if ((!VaUtils.isDriveModeActivityRunTop(null)
                && !BaseFloatWindowManager.getInstance().isDriveModeFloatWindowShowing())
                || !AgentInfo.XIAOYI_AGENT.getId().equals(agentId)) {
            AppManager.SDK.agentToBackground(agentId);
            BusinessSession.setFrontAgent(AgentInfo.EMPTY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VaLog.d(TAG, "onRequestPermissionsResult requestCode: {}", requestCode);
        if (requestCode == 25000) {
            if (PermissionAdapter.hasAllPermissions(permissions, this)) {
                imagePresenter.startDetectLatestBitmapJob(this);
                GalleryUtil.startPickImage(this, 1);
            } else {
                VaLog.d(TAG, "invalid gallery permission request.");
                showPermissionDialog(R.string.request_write_permission_message);
            }
        } else if (requestCode == 24000) {
            if (PermissionAdapter.hasAllPermissions(permissions, this)) {
                DocAccessUtil.openDocumentPicker(this);
            } else {
                VaLog.d(TAG, "invalid storage permission request.");
                // 提示用户开启授权
                showPermissionDialog(R.string.voice_permission_storage_desc_app);
            }
        } else if (requestCode == 26000) {
            if (PermissionAdapter.hasAllPermissions(permissions, this)) {
                ShareReceiverUtil.processIntent(this, getIntent(), imagePresenter, agentId);
            } else {
                VaLog.d(TAG, "invalid share permission request.");
                // 提示用户开启授权
                showPermissionDialog(R.string.voice_permission_storage_desc_app);
            }
        } else if (requestCode == 27000) {
            if (!PermissionAdapter.hasAllPermissions(permissions, this)) {
                VaLog.d(TAG, "invalid drag permission request.");
                // 提示用户开启授权
                showPermissionDialog(R.string.voice_permission_storage_desc_app);
            }
        } else {
            VaLog.info(TAG, "ignore request");
        }
    }

    @Override
    public boolean isActivityShowOnKeyguard() {
        return AmsUtil.isTopActivityInList(Collections.singletonList(XiaoYiAppMainActivity.class.getName()), true)
            && KeyguardUtil.isKeyguardLocked();
    }

    @Override
    public void onScreenOff() {
        AppAdapter.getInstance().releaseVoiceBusiness(true);
    }

    @Override
    public void showAddMoreArea(boolean showKeyboard) {
        mainPageManager.showAddMoreAreaDefault();
        imagePresenter.startDetectLatestBitmapJob(this);
        ReportUtil.reportActionElement("plus", showKeyboard);
    }

    @Override
    public void hideAddMoreArea() {
        mainPageManager.hideAddMoreArea();
    }

    @Override
    public void showScreenshotSuggestionArea(Uri imagePreviewUri) {
        mainPageManager.showSuggestedScreenshot(imagePreviewUri);
    }

    @Override
    public void onBackPressed() {
        if (!mainPageManager.isAddMoreAreaShowing()) {
            if (slideUpMode) {
                exitSlideUp(false);
            } else {
                mainPageManager.handleBackPress();
                super.onBackPressed();
            }
        } else {
            mainPageManager.hideAddMoreArea();
        }
    }

    public void setMainPageVisible(boolean visible) {
        mainPageVisible = visible;
    }

    /**
     * Stores the flag even before mainPageManager exists; the title bar and fragments are updated
     * only when it does.
     */
    public void setMultiWindowMode(final boolean isMultiWindowMode) {
        multiWindowMode = isMultiWindowMode;
        if (mainPageManager != null) {
            mainPageManager.setupTitleBar(slideUpMode, keyboardVisible, multiWindowMode);
            mainPageManager.setFragmentsEnabled(isMultiWindowMode);
        }
    }

    public void setMainPageStatus(boolean status) {
        if (mainPageManager != null) {
            mainPageManager.setCardAreaEnabled(status);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        MemoryCache.put("isInMultiWindowMode", isInMultiWindowMode);
    }

    /**
     * Shows the dialog only when the IsNeedShowAigcDialog extra is true. The extra is removed
     * first, so each intent shows it at most once. The dialog instance is created once and reused.
     * The SDK business is stopped before it is shown.
     */
    public final void showAigcDialogIfNeeded() {
        // 是否需要弹出AIGC弹窗
        boolean isNeedShowAigcDialog = SecureIntentUtil.getBooleanExtra(getIntent(),
            "IsNeedShowAigcDialog", false);
        SecureIntentUtil.removeExtra(getIntent(), "IsNeedShowAigcDialog");
        if (!isNeedShowAigcDialog) {
            return;
        }
        if (aigcDialog == null) {
            aigcDialog = new VaAIGCDialog();
        }
        // 弹窗前打断当前播报
        VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(
            PhoneEvent.ON_STOP_STREAM_CLICKED));
        AppManager.SDK.stopBusiness(new Intent());
        aigcDialog.show(getSupportFragmentManager());
    }
}
