/*
 * Backs the "my skills" screen, a grid of user-created voice skills that merges locally learned
 * instructions with skills fetched from the cloud account. A main-looper handler runs the work as
 * numbered messages: 7 obtains the service and storage and starts a sync, 5 loads local skills, 3
 * syncs learned instructions, 2 fetches cloud skills, and 4 and 8 re-render. The three skill lists
 * are shared state that the handler, the cloud callback and subclass rendering read and replace.
 * Subclasses must call initActivityOnCreate from onCreate so the layout, list and refresh listener
 * exist before onResume posts the first sync.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivityCompact;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.MySkillAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkillReceiveDialog;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkillReceiveErrorDialog;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.PersonalPayloadBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.util.LearningSkillSyncManager;
import com.huawei.vassistant.voiceui.setting.instruction.listener.ListenerController;
import com.huawei.vassistant.voiceui.setting.instruction.listener.MySkillClickListener;
import com.huawei.vassistant.voiceui.setting.instruction.storage.InstructionStorage;
import com.huawei.vassistant.voiceui.setting.instruction.storage.VaAiConstants;
import com.huawei.vassistant.voiceui.setting.instruction.util.SkillInstorage;
import com.huawei.vassistant.voiceui.setting.instruction.widget.SkillCardSize;
import com.huawei.vassistant.voiceui.setting.instruction.widget.SkillCardSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Subclasses supply the layout and the rendering. This class handles lifecycle, the create and
 * edit launches, conflict resolution between local and cloud skills, and receiving a shared skill
 * from the startup intent.
 */
public abstract class BaseMySkillActivity extends BaseActivityCompact implements MySkillClickListener,
        SkillReceiveDialog.OnSkillReceiveListener, ListenerController.RefreshListener {
    public static final String EXT_FROM = "key-from";

    /**
     * createSkill refuses to open the editor once totalSkills holds this many entries and shows
     * the limit dialog instead.
     */
    public static final int MAX_SKILLS = 30;

    private static final String TAG = "BaseMySkillActivity";

    /**
     * Divisor that splits the width left over beside the card grid into equal left and right
     * margins.
     */
    private static final int DOUBLE = 2;

    /**
     * Returned by the sort comparator when the first skill must come before the second.
     */
    private static final int CMP_RESULT_LESS = -1;

    protected SkillCardPopup popupMenu;

    protected MySkillAdapter mySkillAdapter;

    protected View noRecordLayout;

    protected SkillReceiveDialog skillReceiveDialog;

    /**
     * The adapter is built over this exact list instance, so it is cleared and sorted in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    protected List<MySkillBean> totalSkills = new ArrayList<>(0);

    /**
     * Replaced with a fresh list by message 5 and by onRefresh, and read by processSkillConflict.
     */
    protected List<MySkillBean> localSkills = new ArrayList<>(0);

    /**
     * Replaced by the payload's skill list after a successful fetch, and cleared when the fetch
     * succeeds without a payload.
     */
    protected List<MySkillBean> cloudSkills = new ArrayList<>(0);

    private GridLayoutManager gridLayoutManager;

    private HiSkillService hiSkillService;

    private View statusBarPlaceholder;

    private RecyclerView.ItemDecoration itemDecoration;

    private Intent startupIntent;

    /**
     * Makes jdugeShowShareDialog handle each startup intent's extras at most once across repeated
     * resumes; onNewIntent resets it.
     */
    private boolean isHasReceived = false;

    private AlertDialog maxSizeAlertDialog = null;

    /**
     * Only the first cloud fetch passes the activity to requestWithActivity; every later fetch
     * passes null.
     */
    private boolean isChecked = false;

    private InstructionStorage instructionUtils;

    /**
     * A launched editor that finishes with result code 2 triggers notifyRefresh, which calls
     * onRefresh on every registered listener, including this activity. Any other code is only
     * logged.
     */
    private ActivityResultLauncher<Intent> idEditLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                if (result.getResultCode() == 2) {
                    VaLog.d(TAG, "StartActivityForResult callback");
                    ListenerController.getInstance().notifyRefresh();
                } else {
                    VaLog.d(TAG, "unknown result");
                }
            });

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // 拉取云端技能
                    hiSkillService.requestWithActivity(new CommonSkillCallback(), 0,
                            isChecked ? null : BaseMySkillActivity.this);
                    isChecked = true;
                    break;
                case 3:
                    // 同步本地已学会的指令
                    LearningSkillSyncManager.getInstance().syncLearningSkills();
                    break;
                case 5:
                    // 加载本地已有技能
                    localSkills = LearningSkillSyncManager.getInstance().loadLearningSkills();
                    break;
                case 4:
                    // 提示信息并刷新
                    if (msg.obj != null) {
                        ToastUtil.showToastText(BaseMySkillActivity.this, msg.obj.toString(), 0);
                    }
                    refreshSkillView();
                    break;
                case 7:
                    // 初始化并同步技能列表
                    if (hiSkillService == null) {
                        hiSkillService = LearningSkillSyncManager.getInstance().getHiSkillService();
                    }
                    if (instructionUtils == null) {
                        instructionUtils = new InstructionStorage(getApplicationContext());
                    }
                    syncSkillList();
                    break;
                case 8:
                    // 刷新技能列表
                    refreshSkillView();
                    break;
                default:
                    break;
            }
            VaLog.debug(TAG, "handle message what = {}", msg.what);
        }
    };

    private void initStatusBar() {
        ActivityUtil.setFullScreenWindow(this);
    }

    /**
     * Must run after setContentView because it looks up the placeholder. It sizes the placeholder
     * to the status bar height and hides it, and initRecyclerView later decides whether to show
     * it.
     */
    public void initAppbar() {
        statusBarPlaceholder = findViewById(R.id.statusBarSpace);
        ViewGroup.LayoutParams layoutParam = statusBarPlaceholder.getLayoutParams();
        layoutParam.height = ScreenSizeUtil.getStatusBarHeight(this);
        statusBarPlaceholder.setLayoutParams(layoutParam);
        statusBarPlaceholder.setVisibility(View.GONE);
    }

    /**
     * 初始化列表宽，根据不同显示模式设置不同的显示
     */
    public void initRecyclerView() {
        // Closes any open card menu before the list is rebuilt for the current screen mode.
        if (popupMenu != null) {
            popupMenu.dismissMenu();
        }
        createRecyclerView();
        if (ScreenSizeUtil.isNotFullScreen(this)) {
            statusBarPlaceholder.setVisibility(View.VISIBLE);
        } else {
            statusBarPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * 横竖变换时，监听配置变更，刷新页面
     *
     * @param newConfig 配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        VaLog.debug(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // recyclerView的屏幕适配
        initRecyclerView();
        // The empty-state layout is only re-adapted while it is visible.
        if (noRecordLayout != null && noRecordLayout.getVisibility() == View.VISIBLE) {
            adaptEmptyView();
        }
        if (popupMenu != null && SuperFontSizeUtil.isSuperFontSizeSupported()) {
            // 适配超大字体
            popupMenu.refreshShareDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        if (popupMenu != null) {
            popupMenu.dismissAll();
        }
        // Dialogs still showing are closed here so none stays attached to the destroyed window.
        if (skillReceiveDialog != null && skillReceiveDialog.isDialogShowing()) {
            skillReceiveDialog.dismissDialog();
        }
        if (maxSizeAlertDialog != null && maxSizeAlertDialog.isShowing()) {
            maxSizeAlertDialog.dismiss();
        }

        // The error dialog is obtained through a static accessor, so it may belong to another
        // activity; it is only dismissed when its owner is a MySkillActivity.
        Dialog receiveErrorDialog = SkillReceiveErrorDialog.getDialog();
        if (receiveErrorDialog != null) {
            if (receiveErrorDialog.isShowing()) {
                if (receiveErrorDialog.getOwnerActivity() instanceof MySkillActivity) {
                    receiveErrorDialog.dismiss();
                }
            }
        }
        // Unregistering stops later notifyRefresh calls from reaching this destroyed activity.
        ListenerController.getInstance().removeListener(this);
    }

    @Override
    public void onItemClickMySkill(int position, MySkillBean mySkillBean) {
        VaLog.debug(TAG, "onItemClickMySkill: {}", mySkillBean.getHiSkillId());
        // Opens the editor in "LOCAL" mode with the tapped skill; the editor's result comes back
        // through idEditLauncher.
        Intent createSkillIntent = new Intent(this, CreateSkillActivity.class);
        createSkillIntent.putExtra("mySkillBean", mySkillBean);
        createSkillIntent.putExtra("type", "LOCAL");
        launchActivity(createSkillIntent);
    }

    /**
     * 点击技能卡片更多图标时，show对应的popMenuItem
     *
     * @param view      更多图标
     * @param position  位置
     * @param mySkillBean 技能
     */
    @Override
    public void onItemMoreClick(View view, int position, MySkillBean mySkillBean) {
        VaLog.debug(TAG, "onItemMoreClick position: {}", position);
        // The popup is created once and reused. Its callback notifies every refresh listener and
        // then starts a full sync with message 7.
        if (popupMenu == null) {
            popupMenu = new SkillCardPopup(BaseMySkillActivity.this, () -> {
                ListenerController.getInstance().notifyRefresh();
                handler.sendEmptyMessage(7);
            });
        }
        popupMenu.showMoreMenu(view, mySkillBean);
    }

    /**
     * 分享技能接收逻辑
     *
     * @param intent 新的启动Intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.debug(TAG, "onNewIntent");
        // onResume follows onNewIntent, so storing the intent and clearing the flag lets the next
        // resume process the new share extras.
        this.startupIntent = intent;
        isHasReceived = false;
    }

    @Override
    public void onRefresh() {
        VaLog.debug(TAG, "onRefresh");
        // Local skills are reloaded synchronously here; only the re-render is posted to the
        // handler.
        localSkills = LearningSkillSyncManager.getInstance().loadLearningSkills();
        handler.sendEmptyMessage(8);
    }

    @Override
    public void onResume() {
        VaLog.debug(TAG, "onResume");
        super.onResume();
        // The share check runs before the sync message is posted, so a pending share is handled on
        // every resume that follows a new intent.
        jdugeShowShareDialog();
        handler.sendEmptyMessage(7);
    }

    @Override
    public void saveSkillSuccess() {
        VaLog.debug(TAG, "save skill success");
        // Called after a received skill is saved; it fetches the cloud list again with message 2.
        handler.sendEmptyMessage(2);
    }

    /**
     * Subclass hooks. createRecyclerView runs on create and on each configuration change through
     * initRecyclerView, and refreshSkillView is driven by messages 4 and 8.
     */
    public abstract int getViewId();

    public abstract void createRecyclerView();

    public abstract void initView();

    public abstract void refreshSkillView();

    /**
     * 获取最新的完整的我的技能列表
     */
    private void syncSkillList() {
        // The following messages are queued in the order 5, 3 and then 2 or 8, so local loading
        // and instruction sync finish before the cloud fetch or the re-render.
        totalSkills.clear();
        localSkills.clear();
        // 1、加载本地已有技能
        handler.sendEmptyMessage(5);
        // 2、同步本地已学会的AS指令
        handler.sendEmptyMessage(3);
        // 3、拉取新的云端数据
        cloudSkills.clear();
        // Only a logged-in account fetches cloud skills; otherwise the view is re-rendered from
        // local data alone.
        if (InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(8);
        }
    }

    public final void handleContentWrapperOnGlobalLayout(RecyclerView skillListView,
        final int screenWidth) {
        // Nothing happens until a list view exists.
        if (skillListView == null) {
            return;
        }
        // 算出边距距离
        SkillCardSize skillCardSize = SkillCardSize.getInstance();
        skillCardSize.updateCardSize(this);
        // 根据屏幕宽度重新设置左右两边间距
        final ViewGroup.LayoutParams layoutParams = skillListView.getLayoutParams();
        // Each side receives half of what the card content leaves free. For example, a screen
        // width of 1080 and a content width of 1000 give margins of 40 each. The division is
        // integer, so a leftover of 81 also gives 40 each.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =
                    (screenWidth - skillCardSize.getContentWidth())
                            / DOUBLE;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin =
                    (screenWidth - skillCardSize.getContentWidth())
                            / DOUBLE;
            skillListView.setLayoutParams(layoutParams);
        }
        // The layout manager is created and attached once; later calls only update the span count
        // for the new card size.
        if (gridLayoutManager == null) {
            gridLayoutManager =
                    new GridLayoutManager(this, skillCardSize.getSpanCount(),
                            RecyclerView.VERTICAL, false);
            skillListView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(skillCardSize.getSpanCount());
        }
        // 设置分隔线
        if (null == itemDecoration) {
            itemDecoration = new SkillCardSpaceItemDecoration(this);
        }
        // Removing before adding keeps repeated calls from stacking the same decoration and
        // multiplying the spacing.
        skillListView.removeItemDecoration(itemDecoration);
        skillListView.addItemDecoration(itemDecoration);
        // 绑定适配器
        if (mySkillAdapter == null) {
            mySkillAdapter = new MySkillAdapter(this, totalSkills, this);
            skillListView.setAdapter(mySkillAdapter);
        }
    }

    @Override
    public void finish() {
        super.finish();
        new HwAnimationReflection(this).overrideTransition(2);
    }

    public final void createSkill() {
        // Clicks that come too quickly after the previous one are ignored.
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        // Without login, the account login flow is started; a toast is shown only when that call
        // returns false. Either way, no editor opens.
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(this)) {
            if (!DmVaUtils.hwAccountLogin(this, this)) {
                ToastUtil.showToastByResId(this, R.string.skill_network_unavailable, 0);
            }
            return;
        }
        // With 30 skills the limit dialog is shown and a tip is reported; with 29 the check moves
        // on to network availability.
        if (totalSkills.size() >= MAX_SKILLS) {
            maxSizeAlertDialog = createMaxSizeDialog();
            // The dialog is kept in the field even when it is not shown, so onDestroy can close
            // it.
            if (!isFinishing()) {
                maxSizeAlertDialog.show();
            }
            SkillReportUtils.reportSkillTips("2", "1");
            VaLog.debug(TAG, "more than max size");
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastByResId(this,
                    R.string.skill_network_unavailable, 0);
            VaLog.debug(TAG, "network is not available");
        } else {
            Intent intent = new Intent(this, CreateSkillActivity.class);
            intent.putExtra("type", "NEW");
            launchActivity(intent);
        }
    }

    public final void adaptEmptyView() {
        // The empty layout is looked up once and cached for later calls.
        if (noRecordLayout == null) {
            noRecordLayout = findViewById(R.id.my_skill_no_record_layout);
        }
        ViewUtil.setupEmptyView(noRecordLayout,
                findViewById(R.id.my_skill_no_record_layout_child),
                findViewById(R.id.iv_no_record));
    }

    public final void initActivityOnCreate() {
        // If privacy or permission checks fail, the activity finishes and no view, list or
        // listener is set up.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // Order matters: the content view must exist before initAppbar and initView look up views,
        // and initRecyclerView uses the placeholder that initAppbar stores.
        initStatusBar();
        setContentView(getViewId());
        initAppbar();
        initView();
        initRecyclerView();
        // Kept so that the first onResume can check it for a shared skill.
        startupIntent = getIntent();
        ListenerController.getInstance().addListener(this);
    }

    public final void sortTotalSkill() {
        if (skillReceiveDialog != null) {
            // The receive dialog gets the current skill count before sorting.
            skillReceiveDialog.setSkillCount(totalSkills.size());
        }
        VaLog.debug(TAG, "todo: skillReciveDialog");
        // Sorts newest first by update time, using only the sign of the long difference so nothing
        // is truncated to int. For times 100 and 200, the difference 200 − 100 is positive, so 1
        // is returned and the skill at 200 comes first.
        totalSkills.sort((skillInfo1, skillInfo2) -> {
            long skillTimeSubtraction =
                    skillInfo2.getSkillUpdateTime() - skillInfo1.getSkillUpdateTime();
            if (skillTimeSubtraction == 0) {
                return 0;
            }
            return skillTimeSubtraction > 0 ? 1 : CMP_RESULT_LESS;
        });

        if (mySkillAdapter != null) {
            mySkillAdapter.notifyDataSetChanged();
        }
        if (noRecordLayout != null) {
            noRecordLayout.setVisibility(View.GONE);
        }
    }

    private AlertDialog createMaxSizeDialog() {
        // The dialog cannot be cancelled by back or an outside touch; only the confirm button
        // closes it.
        AlertDialog alertDialog = new AlertDialogBuilder(this).setMessage(R.string.skill_exceed_max)
                .setCancelable(false)
                .setPositiveButton(R.string.skill_dialog_confirm,
                        (DialogInterface dialog, int which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                .create();
        return alertDialog;
    }

    /**
     * 触发语和云端技能触发语有冲突，用时间来决定修改哪个
     *
     * @param totalSkill 云端技能列表
     */
    public final void processSkillConflict(List<MySkillBean> totalSkill) {
        VaLog.debug(TAG, "processSkillConflict");
        // A null or empty list on either side means there is nothing to compare.
        if (localSkills == null || totalSkill == null || localSkills.isEmpty()
                || totalSkill.isEmpty()) {
            return;
        }

        Iterator<MySkillBean> iterator = localSkills.iterator();
        while (iterator.hasNext()) {
            MySkillBean localSkillBean = iterator.next();
            long localSkillTime = localSkillBean.getSkillUpdateTime();
            VaLog.debug(TAG, "localSkillTime is {}", localSkillTime);
            // Only the first trigger phrase of each local skill is compared; skills with a null
            // phrase list are skipped.
            List<String> stringInvokes = localSkillBean.getSkillInvoke();
            if (stringInvokes == null) {
                VaLog.debug(TAG, "stringInvokes null");
                continue;
            }

            String invoke = stringInvokes.get(0);
            VaLog.debug(TAG, "invoke is {}", invoke);

            // Finds the first skill in totalSkill that has any trigger phrase equal to this one.
            Optional<MySkillBean> compareCloudSkill = getConflictSkill(totalSkill, invoke);
            if (compareCloudSkill.isPresent()) {
                MySkillBean cloudSkillBean = compareCloudSkill.get();
                long cloudSkillTime = cloudSkillBean.getSkillUpdateTime();
                VaLog.debug(TAG, "Conflict cloudSkillTime is {}", cloudSkillTime);
                // 冲突，用updatetime比，大的优先
                if (localSkillTime < cloudSkillTime) {
                    // Both removals act on totalSkills only; the localSkills list being iterated
                    // is not modified, so the iterator stays valid.
                    totalSkills.remove(localSkillBean);
                    AppConfig.getAppContext().getContentResolver()
                            .delete(VaAiConstants.INSTRUCTIONS_URI, "command=?",
                                    new String[]{invoke});
                } else {
                    SkillInstorage skillInstorage = new SkillInstorage(getApplicationContext());
                    skillInstorage.removeSkillCorpus(cloudSkillBean);
                    totalSkills.remove(cloudSkillBean);
                }
            }
        }
    }

    private Optional<MySkillBean> getConflictSkill(List<MySkillBean> totalSkill, String invoke) {
        // Scans in list order and returns the first match. TextUtils.equals also treats two null
        // phrases as equal. Skills with no phrases are skipped.
        for (MySkillBean mySkillBean : totalSkill) {
            List<String> cloudInvokes = mySkillBean.getSkillInvoke();
            if (cloudInvokes == null || cloudInvokes.size() == 0) {
                continue;
            }
            for (String cloudInvoke : cloudInvokes) {
                if (TextUtils.equals(cloudInvoke, invoke)) {
                    return Optional.of(mySkillBean);
                }
            }
        }
        return Optional.empty();
    }

    private void jdugeShowShareDialog() {
        // 分享技能接收逻辑
        if (startupIntent == null) {
            return;
        }
        // Setting the flag before reading extras means an intent without a skillId is still
        // treated as handled.
        if (isHasReceived) {
            return;
        }
        isHasReceived = true;
        Bundle bundle = startupIntent.getExtras();
        if (bundle != null) {
            String skillId = SecureIntentUtil.safeGetStringWithDefault(bundle, "skillId", "");
            if (TextUtils.isEmpty(skillId)) {
                return;
            }
            // The dialog is created whenever a skillId is present. A "true" needPassword value
            // shows it, unless the activity is finishing, and passes the flag; "false" only sets
            // the share info; any other value does neither.
            skillReceiveDialog = new SkillReceiveDialog(this, hiSkillService);
            skillReceiveDialog.setReceiveListener(this);
            String needPassword =
                    SecureIntentUtil.safeGetStringWithDefault(bundle, "needPassword", "");
            if ("true".equals(needPassword) && !isFinishing()) {
                skillReceiveDialog.showDialog();
                skillReceiveDialog.setShareInfo(skillId, true);
            }
            if ("false".equals(needPassword)) {
                skillReceiveDialog.setShareInfo(skillId, false);
            }
        }
    }

    private void launchActivity(Intent intent) {
        // Launch failures are logged and swallowed, so a tap that cannot open the editor does
        // nothing visible.
        try {
            idEditLauncher.launch(intent);
        } catch (ActivityNotFoundException | SecurityException exception) {
            VaLog.error(TAG, "launchActivity exception: {}", exception);
        }
    }

    /**
     * 技能列表Callback
     */
    public class CommonSkillCallback implements HiSkillCallback {
        /**
         * Results are handed back to the handler as messages. Error code 0 counts as success: the
         * payload's corpus is saved and its skill list replaces cloudSkills, or cloudSkills is
         * cleared when there is no payload, and message 8 re-renders. Any other code posts message
         * 4 with the server-error text.
         */
        @Override
        public void onSuccess(int requestTyep, JSONObject response) {
            VaLog.d(TAG, "sync success, requestType={}", requestTyep);
            if (response == null) {
                return;
            }
            if (handler == null) {
                return;
            }
            BaseBean bean = new BaseBean(response);
            VaLog.d(TAG, "ErrorCode={}", bean.getErrorCode());
            if (NumberUtil.parseInt(bean.getErrorCode()) == 0) {
                if (bean.getPayLoad() != null) {
                    PersonalPayloadBean payloadBean = new PersonalPayloadBean(bean.getPayLoad());
                    SkillInstorage skillInstorage = new SkillInstorage(getApplicationContext());
                    skillInstorage.saveSkillCorpus(payloadBean.getVersionId(),
                            payloadBean.getSkillCorpusList());
                    cloudSkills = payloadBean.getSkillList();
                } else {
                    cloudSkills.clear();
                }
                handler.sendEmptyMessage(8);
            } else {
                Message message = handler.obtainMessage();
                message.obj = getString(R.string.skill_edit_bad_server);
                message.what = 4;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(int error, String message) {
            VaLog.error(TAG, String.format(Locale.ENGLISH, "sync error, code=%d", error));
            if (handler == null) {
                return;
            }
            Message errorMessage = handler.obtainMessage();
            // 无网络错误码
            if (error == 801009) {
                errorMessage.obj = getString(R.string.skill_network_unavailable);
            } else {
                VaLog.error(TAG, "unknown errorCode={}", error);
                errorMessage.obj = getString(R.string.skill_edit_bad_server);
            }
            errorMessage.what = 4;
            handler.sendMessage(errorMessage);
        }
    }
}
