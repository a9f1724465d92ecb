/*
 * Hosts a list screen for browsing one system capability's pages and choosing a trigger condition,
 * event or action to return to the caller. The capability JSON held in CapabilityState supplies
 * pages: CapabilityHandler loads the "mainPage" entry, openNextPage follows an item's "next" key,
 * and popPage steps back through PageStack. Each page change refreshes the adapter, the tips
 * banner and the subclass hook onPageLoaded, in that order. Item clicks are routed to abstract
 * subclass handlers, which open dialogs or NoticeRemindActivity for the item looked up by id in
 * the detail info. onNextStepClick serializes the first item's event or action into the result
 * intent and finishes.
 */
package com.huawei.wisescenario.fragment.create.systemcapability;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.CapabilityDataObserver;
import com.huawei.hiscenario.CapabilityDialogManager;
import com.huawei.hiscenario.CapabilityState;
import com.huawei.hiscenario.CapabilityUtils;
import com.huawei.hiscenario.DialogCallback;
import com.huawei.hiscenario.GsonParseException;
import com.huawei.hiscenario.I18nUtils;
import com.huawei.hiscenario.NoticeToneHelper;
import com.huawei.hiscenario.OptionalValue;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.WindowStyleHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.wisescenario.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.create.notifyremind.NoticeRemindActivity;
import com.huawei.wisescenario.fragment.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.wisescenario.fragment.create.systemcapability.adapter.SystemCapabilityItemDecoration;
import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SystemBaseCapabilityActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(SystemBaseCapabilityActivity.class);

    public SystemCapabilityAdapter adapter;

    public HwRecyclerView recyclerView;

    public RelativeLayout tipsLayout;

    public TextView tipsTitleView;

    public TextView tipsContentView;

    public TextView tipsConfirmView;

    public HwButton nextStepButton;

    public CustomDividerItemDecoration dividerDecoration;

    public SystemCapabilityItemDecoration itemDecoration;

    public ImageButton backButton;

    public CapabilityState capabilityState;

    public OnFinishListener onFinishListener;

    public NoticeToneHelper scenarioHelper = new NoticeToneHelper();

    /**
     * Forwards adapter clicks to onItemViewClick so that the dialog-showing and bounds checks run
     * before any subclass handler.
     */
    public SystemCapabilityAdapter.OnItemClickListener2 itemClickListener =
            (view, groupPosition, position) -> onItemViewClick(view, groupPosition, position);

    public SystemBaseCapabilityActivity() {
        super();
    }

    /**
     * Order matters here: views must be found before bindClickListeners, and
     * capabilityState.dataList must be non-null before the adapter and item decoration are built
     * on it. If the saved list JSON fails to parse, the method returns before listeners, the
     * adapter and initViews are set up.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        WindowStyleHelper.prepare();
        setContentView(R.layout.hiscenario_activity_system_capability_list);

        int bkAttr = ContextCompat.getColor(this, R.color.hiscenario_color_sub_background);
        WindowStyleHelper.getInstance().setBackgroundColor(bkAttr, this);

        recyclerView = findViewById(R.id.rcv_system_action_list);
        tipsLayout = findViewById(R.id.rl_tips_hint);
        tipsTitleView = findViewById(R.id.tv_tips_title);
        tipsContentView = findViewById(R.id.tv_tips_content);
        tipsConfirmView = findViewById(R.id.tv_goto_confirm);
        nextStepButton = findViewById(R.id.nextStep);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        backButton = titleView.getLeftImageButton();

        // A fresh state each time; only groupPos, childPos and dataList are restored from the
        // bundle, with defaults 0 and -1 for the positions.
        capabilityState = new CapabilityState(this);

        if (savedInstanceState != null) {
            capabilityState.groupPos = savedInstanceState.getInt("groupPos", 0);
            capabilityState.childPos = savedInstanceState.getInt("childPos", -1);
            String dataListJsonStr = savedInstanceState.getString("dataList");
            try {
                capabilityState.dataList = GsonUtils.fromJson(dataListJsonStr,
                        TypeToken.getParameterized(List.class, SystemCapabilityItemInfo.class).getType());
            } catch (GsonParseException jsonParseException) {
                LOGGER.error("parse jsonActions failed");
                return;
            }
        }

        // Covers a first launch and a restored value that parses to null, so the adapter and
        // decoration always receive a list.
        if (capabilityState.dataList == null) {
            capabilityState.dataList = new ArrayList<>();
        }

        bindClickListeners();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter, the item decoration and capabilityState all start from the same dataList
        // reference.
        adapter = new SystemCapabilityAdapter(this, capabilityState.dataList);
        dividerDecoration = new CustomDividerItemDecoration(this);
        dividerDecoration.setLeftInsetOverride(12);
        itemDecoration = new SystemCapabilityItemDecoration();
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration.setItems(capabilityState.dataList);

        // The observer is registered before setAdapter, so it sees every later data change from
        // this adapter.
        CapabilityDataObserver observer = new CapabilityDataObserver(this);
        adapter.registerAdapterDataObserver(observer);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        titleView.getRightImageButton().setVisibility(View.GONE);
        initViews();
        // The flag is static and shared across instances, so it is reset here; otherwise a value
        // left set by an earlier screen would block every item click in onItemViewClick.
        CapabilityDialogManager.isDialogShowing = false;
    }

    /**
     * Clears the page stack and drops all pending handler callbacks and messages (null matches
     * every token), so queued load or refresh messages do not reach this activity after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (capabilityState == null) {
            return;
        }
        if (capabilityState.pageStack != null) {
            capabilityState.pageStack.pages.clear();
            capabilityState.pageStack.pageTypes.clear();
        }
        Handler handler = capabilityState.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Saves only positions and the current list as JSON; an absent list is written as an empty
     * string, and onCreateImpl falls back to an empty list when the restored value is null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("groupPos", capabilityState.groupPos);
        outState.putInt("childPos", capabilityState.childPos);
        List<SystemCapabilityItemInfo> dataList = capabilityState.dataList;
        outState.putString("dataList", dataList == null ? "" : GsonUtils.toJson(dataList));
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the instance of the current detail info, or null when no detail info has been
     * loaded; findAction, findCondition and findEvent all search this instance.
     */
    public final SystemCapabilityDetailInfo.InstanceBean getInstanceBean() {
        return (SystemCapabilityDetailInfo.InstanceBean) OptionalValue.ofNullable(capabilityState.detailInfo)
                .map(SystemCapabilityDetailInfo::getInstance).orElse(null);
    }

    public SystemCapabilityDetailInfo getCapabilityDetail() {
        return capabilityState.detailInfo;
    }

    /**
     * 出栈当前页面，栈为空时退出本页面，否则载入上一页
     */
    public void popPage() {
        PageStack pageStack = capabilityState.pageStack;
        if (pageStack.pages.size() != 0 && pageStack.pageTypes.size() != 0) {
            pageStack.pages.removeLast();
            pageStack.pageTypes.removeLast();
        }
        if (capabilityState.pageStack.getDepth() == 0) {
            finish();
        } else {
            // The page now on top becomes the shown page; dataList is replaced before the adapter
            // update so that click bounds checks use the new list.
            SystemMainPage systemMainPage = capabilityState.pageStack.pages.getLast();
            capabilityState.dataList = systemMainPage.getList();
            adapter.updateFromPage(systemMainPage);
            onPageLoaded(systemMainPage);
            updateTips(systemMainPage);
            // 设置layout显示
            if (capabilityState.pageStack.getDepth() == 1) {
                nextStepButton.setVisibility(View.GONE);
                titleView.setTitle(capabilityState.capabilityInfo.getLabel());
            }
        }
    }

    /**
     * Uses only the first item of the top page: the loop always breaks on its first pass once type
     * is 0 or 2. Type 0 serializes the matching trigger event, type 2 the matching action; for any
     * other type, or an empty page, jsonString stays null and nothing happens.
     */
    public final void onNextStepClick(View nextStep) {
        SystemMainPage page = capabilityState.pageStack.pages.getLast();
        String jsonString = null;
        if (page != null && page.getList() != null && page.getList().size() > 0) {
            for (int i = 0; i < page.getList().size(); i++) {
                if (capabilityState.type == 0) {
                    ScenarioTriggerEvent event = findEvent(page.getList().get(0).getId());
                    jsonString = GsonUtils.toJson(event);
                    break;
                } else if (capabilityState.type == 2) {
                    ScenarioAction action = findAction(page.getList().get(0).getId());
                    jsonString = GsonUtils.toJson(action);
                    break;
                }
            }
        }
        if (jsonString != null) {
            Intent intent = new Intent();
            intent.putExtra("MessageNoticeContent", jsonString);
            // Result code 2 is returned for type 0 and 3 for every other type that produced JSON.
            int returnType = 2;
            if (capabilityState.type != 0) {
                returnType = 3;
            }
            setResult(returnType, intent);
            finish();
        }
    }

    /**
     * 应用能力
     *
     * @param info info
     */
    public void applyCapability(SystemCapabilityInfo info) {
        // A null info is ignored. The label, object and id are stored before loadCapability so
        // that later handler messages and popPage can read capabilityId and capabilityInfo.
        if (info != null) {
            titleView.setTitle(info.getLabel());
            capabilityState.capabilityInfo = info;
            capabilityState.capabilityId = info.getId();
            capabilityState.loadCapability(info);
        }
    }

    /**
     * 打开下一页
     *
     * @param actionInfo actionInfo
     * @param needRecord needRecord，是否记录翻页的动作以返回上一页
     */
    public void openNextPage(SystemCapabilityItemInfo actionInfo, boolean needRecord) {
        JsonObject nextPageJson = GsonUtils.optJsonObject(capabilityState.capabilityJson, actionInfo.getNext());
        if (nextPageJson != null) {
            SystemMainPage systemMainPage;
            try {
                systemMainPage = GsonUtils.fromJson(nextPageJson, SystemMainPage.class);
            } catch (GsonParseException jsonParseException) {
                LOGGER.error("parse systemMainPage failed");
                return;
            }
            capabilityState.dataList = systemMainPage.getList();
            adapter.updateFromPage(systemMainPage);
            if (needRecord) {
                // push ignores a page already equal to one on the stack, so depth does not change
                // for a revisited page.
                capabilityState.pageStack.push(systemMainPage);
                // Depth greater than 1 means a sub-page is shown: the next-step button appears and
                // the title switches to the page's own title name; at depth 1 both stay as set for
                // the root page.
                if (capabilityState.pageStack.getDepth() > 1) {
                    nextStepButton.setVisibility(View.VISIBLE);
                    titleView.setTitle(systemMainPage.getTitleName());
                }
            }
            onPageLoaded(systemMainPage);
            updateTips(systemMainPage);
        } else {
            capabilityState.handleLoadError();
        }
    }

    /**
     * 显示能力对应的弹窗
     *
     * @param items    items
     * @param pos      pos
     * @param childPos childPos
     * @param type     type
     */
    public void showOperationDialog(List<SystemCapabilityItemInfo> items, int pos, int childPos, int type) {
        CapabilityDialogManager manager =
                new CapabilityDialogManager(getSupportFragmentManager(), "SystemCapability", this,
                        new DialogCallback() {
                            @Override
                            public void onDismiss(Fragment fragment) {
                                // Dismissal clears the static click lock and then notifies the
                                // listener, if one is set.
                                CapabilityDialogManager.isDialogShowing = false;
                                if (onFinishListener != null) {
                                    onFinishListener.onFinish();
                                }
                            }

                            @Override
                            public void onDialogShow(BaseBottomSheetDialogFragment fragment) {
                            }
                        });
        DialogParams dialogParams;
        FragmentManager fm;
        SystemCapabilityItemInfo item;
        String title;
        switch (type) {
            case 1:
                item = items.get(pos);
                ScenarioTriggerCondition condition = findCondition(item.getId());
                if (condition == null) {
                    return;
                }
                CapabilityUtils.showConditionDialog(manager, condition, childPos, getSupportFragmentManager());
                break;
            case 2:
                item = items.get(pos);
                ScenarioTriggerEvent event = findEvent(item.getId());
                if (event == null) {
                    return;
                }
                CapabilityUtils.showEventDialog(manager, event, childPos, getSupportFragmentManager());
                break;
            case 3:
                item = items.get(pos);
                ScenarioAction action = findAction(item.getId());
                if (action == null) {
                    return;
                }
                Intent intent;
                int requestCode;
                // Random TTS-speak actions open NoticeRemindActivity with request code 1012; the
                // dialog params use childPos + 1 here, unlike the other branches, and the default
                // tone and tone list from scenarioHelper are passed along.
                if (TextUtils.equals(action.getActionType(),
                        "custom.action.randomNotificationTtsSpeakAction")) {
                    title = extractDialogTitle(action, action.getTitle());
                    dialogParams = CapabilityUtils.buildDialogParams(action, childPos + 1);
                    intent = new Intent(this, NoticeRemindActivity.class);
                    intent.putExtra("notice_remind_title", title);
                    intent.putExtra("notice_remind_scenario_action", GsonUtils.toJson(action));
                    intent.putExtra("notice_remind_dialog_params", GsonUtils.toJson(dialogParams));
                    intent.putExtra("defaultTone", String.valueOf(scenarioHelper.defaultTone));
                    intent.putExtra("toneList", scenarioHelper.toneList);
                    intent.putExtra("notice_remind_flag", 1);
                    requestCode = 1012;
                } else if (TextUtils.equals(action.getActionType(),
                        "custom.action.randomNotificationPushNoticeAction")) {
                    title = extractDialogTitle(action,
                            I18nUtils.translate(action.getTitle(), getApplicationContext()));
                    dialogParams = CapabilityUtils.buildDialogParams(action, childPos);
                    intent = new Intent(this, NoticeRemindActivity.class);
                    intent.putExtra("notice_remind_title", title);
                    intent.putExtra("notice_remind_scenario_action",
                            I18nUtils.translate(GsonUtils.toJson(action), getApplicationContext()));
                    intent.putExtra("notice_remind_dialog_params", GsonUtils.toJson(dialogParams));
                    requestCode = 1013;
                } else {
                    // Every other action type is shown in place as a bubble bottom sheet and
                    // returns, so no activity is started for it.
                    fm = getSupportFragmentManager();
                    dialogParams = CapabilityUtils.buildDialogParams(action, childPos);
                    BaseBottomSheetDialogFragment dialog1 =
                            manager.createBubbleDialog(dialogParams.getBubbleBean(), dialogParams);
                    manager.showDialog(dialog1, fm, dialogParams);
                    return;
                }
                SafeIntentUtils.safeStartActivityForResult(this, intent, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * 按tag显示能力对应的弹窗
     *
     * @param items    items
     * @param pos      pos
     * @param childPos childPos
     * @param type     type
     * @param tag      tag
     */
    public void showOperationDialogByTag(List<SystemCapabilityItemInfo> items, int pos, int childPos, int type,
                                         String tag) {
        CapabilityDialogManager manager =
                new CapabilityDialogManager(getSupportFragmentManager(), "SystemCapability", this,
                        new DialogCallback() {
                            @Override
                            public void onDismiss(Fragment fragment) {
                                CapabilityDialogManager.isDialogShowing = false;
                                if (onFinishListener != null) {
                                    onFinishListener.onFinish();
                                }
                            }

                            @Override
                            public void onDialogShow(BaseBottomSheetDialogFragment fragment) {
                            }
                        });
        FragmentManager fm;
        DialogParams dialogParams;
        switch (type) {
            case 1:
                SystemCapabilityItemInfo item = items.get(pos);
                ScenarioTriggerCondition condition = findCondition(item.getId());
                if (condition == null) {
                    return;
                }
                CapabilityUtils.showConditionDialog(manager, condition, childPos, getSupportFragmentManager());
                break;
            case 2:
                SystemCapabilityItemInfo item1 = items.get(pos);
                ScenarioTriggerEvent event = findEvent(item1.getId());
                if (event == null) {
                    return;
                }
                CapabilityUtils.showEventDialog(manager, event, childPos, getSupportFragmentManager());
                break;
            case 3:
                SystemCapabilityItemInfo item2 = items.get(pos);
                ScenarioAction action = findAction(item2.getId());
                if (action == null) {
                    return;
                }
                fm = getSupportFragmentManager();
                dialogParams = CapabilityUtils.buildDialogParams(action, childPos);
                BaseBottomSheetDialogFragment dialog;
                switch (tag) {
                    case "recordDialog":
                        dialog = CapabilityDialogManager.createDialog(dialogParams);
                        break;
                    default:
                        dialog = manager.createBubbleDialog(dialogParams.getBubbleBean(), dialogParams);
                        break;
                }
                manager.showDialog(dialog, fm, dialogParams);
                break;
            default:
                break;
        }
    }

    /**
     * Called once at the end of onCreateImpl, after the list, adapter and click listeners are set
     * up.
     */
    public abstract void initViews();

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Only one capability dialog may be open at a time. position is checked against the current
     * dataList before the subclass handlers run. Radio views call onItemSecondaryAction and more
     * views call onItemAction; a click on any other view is dropped.
     */
    private void onItemViewClick(View item, int position, int childPosition) {
        if (CapabilityDialogManager.isDialogShowing) {
            LOGGER.error("capability only can be click once at the same time");
            return;
        }
        if (position < 0 || position >= capabilityState.dataList.size()) {
            LOGGER.error("scene create system capability item position out of bounds");
            return;
        }
        int id = item.getId();
        if (id == R.id.ll_radio || id == R.id.radioButton) {
            onItemSecondaryAction(position, childPosition);
        }
        if (id == R.id.ll_more || id == R.id.ib_more) {
            onItemAction(position, childPosition);
        }
    }

    private void hideTips(View view) {
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * 切换页面后方法
     *
     * @param page page
     */
    public abstract void onPageLoaded(SystemMainPage page);

    /**
     * 被动刷新后给子类回调
     */
    public abstract void onRefreshRequested();

    /**
     * 点击更多按钮的响应
     *
     * @param position      位置
     * @param childPosition 子位置
     */
    public abstract void onItemAction(int position, int childPosition);

    /**
     * 点击单选按钮的响应
     *
     * @param position      位置
     * @param childPosition 子位置
     */
    public abstract void onItemSecondaryAction(int position, int childPosition);

    /**
     * Hides the banner when the page or its tip is null. Otherwise it shows the banner, hides the
     * title row when the tip title is empty, fills the content and operation text, and makes the
     * operation text close the banner when clicked.
     */
    public final void updateTips(SystemMainPage mainInfo) {
        if (this.tipsLayout == null) {
            return;
        }
        if (mainInfo == null || mainInfo.getTip() == null) {
            this.tipsLayout.setVisibility(View.GONE);
        } else {
            this.tipsLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mainInfo.getTip().getTitle())) {
                this.tipsTitleView.setVisibility(View.GONE);
            } else {
                this.tipsTitleView.setVisibility(View.VISIBLE);
                this.tipsTitleView.setText(mainInfo.getTip().getTitle());
            }
            this.tipsConfirmView.setText(mainInfo.getTip().getOperation());
            this.tipsContentView.setText(mainInfo.getTip().getContent());
            this.tipsConfirmView.setOnClickListener(this::hideTips);
        }
    }

    /**
     * 从能力详情json数据里获得ACTION数据
     *
     * @param id ACTION ID
     * @return 返回ACTION
     */
    public ScenarioAction findAction(String id) {
        // A null id never matches. When there is no instance, no action list or no match, the
        // FindBugs.nullRef() value is returned; callers in this class treat null as not found.
        SystemCapabilityDetailInfo.InstanceBean instance = getInstanceBean();
        if (instance != null && instance.getActions() != null) {
            for (ScenarioAction action : instance.getActions()) {
                if (id != null && id.equals(action.getActionId())) {
                    return action;
                }
            }
        }
        return (ScenarioAction) FindBugs.nullRef();
    }

    /**
     * 从能力详情json数据里获得CONDITION数据
     *
     * @param id CONDITION ID
     * @return 返回CONDITION
     */
    public ScenarioTriggerCondition findCondition(String id) {
        // Same lookup as findAction, matched on the condition id; a null id never matches.
        SystemCapabilityDetailInfo.InstanceBean instance = getInstanceBean();
        if (instance != null && instance.getConditions() != null) {
            for (ScenarioTriggerCondition condition : instance.getConditions()) {
                if (id != null && id.equals(condition.getConditionId())) {
                    return condition;
                }
            }
        }
        return (ScenarioTriggerCondition) FindBugs.nullRef();
    }

    /**
     * 从能力详情json数据里获得EVENT数据
     *
     * @param id EVENT ID
     * @return 返回EVENT
     */
    public ScenarioTriggerEvent findEvent(String id) {
        // Matches by calling equals on the event's own id, so a null id argument simply matches
        // nothing.
        SystemCapabilityDetailInfo.InstanceBean instance = getInstanceBean();
        if (instance != null && instance.getEvents() != null) {
            for (ScenarioTriggerEvent event : instance.getEvents()) {
                if (event.getEventId().equals(id)) {
                    return event;
                }
            }
        }
        return (ScenarioTriggerEvent) FindBugs.nullRef();
    }

    /**
     * 记录已打开页面的栈
     */
    public static class PageStack {
        public LinkedList<SystemMainPage> pages = new LinkedList<>();

        public LinkedList<Integer> pageTypes = new LinkedList<>();

        public int getDepth() {
            return pages == null ? 0 : pages.size();
        }

        /**
         * Duplicates are found through contains, which uses SystemMainPage.equals; a repeated page
         * adds nothing to either list.
         */
        public void push(SystemMainPage mainPage) {
            if (!pages.contains(mainPage)) {
                pages.add(mainPage);
                pageTypes.add(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /**
     * 弹窗消失监听
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message neither keeps it alive nor
     * runs once it has been collected. Message 0 loads the root page, 1 asks the subclass to
     * refresh, and any other value is ignored.
     */
    public static class CapabilityHandler extends SafeHandler {
        public WeakReference<SystemBaseCapabilityActivity> activityRef;

        public CapabilityHandler(SystemBaseCapabilityActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            SystemBaseCapabilityActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                // Message 0 reads the "mainPage" object from the loaded capability JSON. The full
                // JSON is handed to the simplify action factory's action for this capability id,
                // then the root page is parsed and pushed. A parse failure here throws
                // IllegalStateException instead of just logging.
                JsonObject data = activity.capabilityState.capabilityJson;
                JsonObject mainPageJson = GsonUtils.optJsonObject(data, "mainPage");
                if (mainPageJson != null) {
                    CapabilityUtils.getActionFactory(ActionType.SIMPLIFY)
                            .getAction(activity.capabilityState.capabilityId).dataHolder.setData(data);
                    SystemMainPage systemMainPage;
                    try {
                        systemMainPage = GsonUtils.fromJson(mainPageJson, SystemMainPage.class);
                    } catch (GsonParseException jsonParseException) {
                        throw new IllegalStateException();
                    }
                    activity.capabilityState.dataList = systemMainPage.getList();
                    activity.capabilityState.pageStack.push(systemMainPage);
                    // Pages whose title UI style is "map" are not pushed into the adapter, but
                    // tips and onPageLoaded still run for them.
                    if (!systemMainPage.getTitleUIStyle().equals("map")) {
                        activity.adapter.updateFromPage(systemMainPage);
                    }
                    activity.updateTips(systemMainPage);
                    activity.onPageLoaded(systemMainPage);
                } else {
                    activity.capabilityState.handleLoadError();
                }
            } else {
                if (msg.what == 1) {
                    activity.onRefreshRequested();
                }
            }
        }
    }

    /**
     * Looks up the NameBean for the localized title among the action's dialog titles and keeps the
     * text before the first double space. Example: "Remind  me" gives "Remind". With no match the
     * title stays empty and "".split returns [""], so "" is returned. A null pointer or index
     * error also gives "".
     */
    public final String extractDialogTitle(ScenarioAction action, String localizedTitle) {
        try {
            NameBean actionName = CapabilityDialogManager.findNameBean(localizedTitle, action.getDialogTitle());
            String title = "";
            if (actionName != null) {
                title = actionName.getNameDescription();
            }
            return title.split("  ")[0];
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            LOGGER.error("parse title error");
            return "";
        }
    }

    /**
     * Must run after onCreateImpl has found backButton and nextStepButton, since both are
     * dereferenced here.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        nextStepButton.setOnClickListener(this::onNextStepClick);
    }
}
