/*
 * Shows a paged list of system capability items and returns the one the user picks to whoever
 * listens on the lifecycle bus. All working data lives in a shared CreateState: the current item
 * list, the capability being edited, its detail info, a stack of visited pages and a handler.
 * onCreateImpl builds the views and restores that state. loadCapabilityDetail then queries the
 * detail with a callback that is given the state. ActivityHandler turns message 0 into the first
 * page and message 1 into onLoadFailed. Item clicks either select an item or open the next page.
 * onNextClicked serializes the matching event, action or condition from the top page, publishes it
 * and finishes.
 */
package com.huawei.hiscenario.create.systemcapability;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AdapterObserver;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityItemDecoration;
import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;
import com.huawei.hiscenario.ActionCenter;
import com.huawei.hiscenario.ActionDetailCallback;
import com.huawei.hiscenario.CreateState;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses decide what radio and "more" clicks do, how a page is drawn and how a failed load is
 * shown. This base class owns view wiring, saving and restoring state, and page navigation.
 */
public abstract class SystemBaseCapabilityActivity extends BaseCreateActivity {
    /**
     * Created in onCreateImpl over state.dataList. navigateToNext and the handler replace its
     * items when the page changes.
     */
    public SystemCapabilityAdapter adapter;

    /**
     * Holds everything written to the saved-instance bundle, plus the handler that receives load
     * results.
     */
    public CreateState state;

    public OnFinishListener finishListener;

    public HwButton nextButton;
    public HwRecyclerView recyclerView;
    public ImageButton backButton;
    public RelativeLayout tipsLayout;
    public TextView tipsTitle;
    public TextView tipsContent;
    public TextView tipsConfirm;
    public CustomDividerItemDecoration dividerDecoration;
    public SystemCapabilityItemDecoration itemDecoration;

    /**
     * Bound once, so the adapter always gets the same listener instance that routes into
     * handleItemClick.
     */
    public final SystemCapabilityAdapter.ItemClickListener itemClickListener = this::handleItemClick;

    /**
     * Runs two guards, tags the clicked view with analytics properties, then dispatches on the
     * view id. Each id matches at most one of the two branches.
     */
    public final void handleItemClick(View view, SystemCapabilityItemInfo itemInfo, int groupPos, int childPos) {
        // Ignores the click while a bubble dialog is flagged as showing, so only one capability
        // interaction runs at a time.
        if (BubbleUtil.hasDialogAlreadyShown()) {
            FastLogger.error("capability only can be click once at the same time");
            return;
        }
        // Only groupPos is checked against state.dataList here. childPos reaches the subclass
        // unchecked.
        if (groupPos < 0 || groupPos >= state.dataList.size()) {
            FastLogger.error("scene create system capability item position out of bounds");
            return;
        }
        // The ability id and name are attached to the clicked view before dispatch, so the
        // analytics record names the item.
        HashMap<String, String> businessTracking = new HashMap<>();
        businessTracking.put("abilityId", itemInfo.getId());
        businessTracking.put("abilityName", itemInfo.getName());
        BiUtils.addViewCustomProperties(view, businessTracking);

        int id = view.getId();
        // The row container and its radio button lead to the same selection.
        if (id == R.id.ll_radio || id == R.id.radioButton) {
            onRadioSelected(groupPos, childPos);
        }
        if (id == R.id.ll_more || id == R.id.ib_more) {
            onMoreSelected(itemInfo, groupPos, childPos);
        }
    }

    /**
     * Does nothing when the tips views were never found. A page with a tip shows the panel, and
     * its title line is hidden when the title is empty. A page without a tip hides the panel.
     */
    public final void updateTips(SystemMainPage systemMainPage) {
        if (tipsLayout == null) {
            return;
        }
        if (systemMainPage.getTip() != null) {
            tipsLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(systemMainPage.getTip().getTitle())) {
                tipsTitle.setVisibility(View.GONE);
            } else {
                tipsTitle.setVisibility(View.VISIBLE);
                tipsTitle.setText(systemMainPage.getTip().getTitle());
            }
            tipsConfirm.setText(systemMainPage.getTip().getOperation());
            tipsContent.setText(systemMainPage.getTip().getContent());
            // Confirming only hides the panel. Any later page that carries a tip shows it again.
            tipsConfirm.setOnClickListener(v -> tipsLayout.setVisibility(View.GONE));
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the detail's actions for one whose id equals the given id. A null id never matches,
     * and a missing instance or action list falls back to FindBugs.nullRef().
     */
    public final ScenarioAction findAction(String id) {
        SystemCapabilityDetailInfo.InstanceBean instance = getInstanceBean();
        if (instance == null || instance.getActions() == null) {
            return (ScenarioAction) FindBugs.nullRef();
        }
        for (ScenarioAction action : instance.getActions()) {
            if (id != null && id.equals(action.getActionId())) {
                return action;
            }
        }
        return (ScenarioAction) FindBugs.nullRef();
    }

    /**
     * Same search as findAction, but over the detail's trigger conditions, matched on the
     * condition id.
     */
    public final ScenarioTriggerCondition findCondition(String id) {
        SystemCapabilityDetailInfo.InstanceBean instance = getInstanceBean();
        if (instance == null || instance.getConditions() == null) {
            return (ScenarioTriggerCondition) FindBugs.nullRef();
        }
        for (ScenarioTriggerCondition condition : instance.getConditions()) {
            if (id != null && id.equals(condition.getConditionId())) {
                return condition;
            }
        }
        return (ScenarioTriggerCondition) FindBugs.nullRef();
    }

    /**
     * Needs backButton and nextButton to be assigned first, so onCreateImpl calls it only after
     * finding both views.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onUpClick);
        nextButton.setOnClickListener(this::onNextClicked);
    }

    public abstract void onRadioSelected(int groupPos, int childPos);

    public abstract void onMoreSelected(SystemCapabilityItemInfo itemInfo, int groupPos, int childPos);

    public abstract void showMainPage(SystemMainPage page);

    public abstract void onLoadFailed();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ScreenUtils.resetMap();

        setContentView(R.layout.hiscenario_activity_system_capability_list);

        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        recyclerView = findViewById(R.id.rcv_system_action_list);
        tipsLayout = findViewById(R.id.rl_tips_hint);
        tipsTitle = findViewById(R.id.tv_tips_title);
        tipsContent = findViewById(R.id.tv_tips_content);
        tipsConfirm = findViewById(R.id.tv_goto_confirm);
        nextButton = findViewById(R.id.nextStep);

        // The back drawable is set before the left button is read, so backButton is the button
        // that shows it.
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        backButton = mTitleView.getLeftImageButton();

        // create state
        state = new CreateState(this);

        // Each saved field is parsed on its own. A parse failure is logged and leaves only that
        // field as CreateState set it. The keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            state.groupPos = savedInstanceState.getInt("groupPos", 0);
            state.childPos = savedInstanceState.getInt("childPos", -1);
            String dataList = savedInstanceState.getString("dataList");
            try {
                state.dataList = GsonUtils.fromJson(dataList, TypeToken.getParameterized(
                        List.class, SystemCapabilityItemInfo.class).getType());
            } catch (GsonUtilException e) {
                FastLogger.error("parse dataList failed");
            }
            String detailInfo = savedInstanceState.getString("systemCapabilityDetailInfo");
            try {
                state.detailInfo = GsonUtils.fromJson(detailInfo, SystemCapabilityDetailInfo.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse systemCapabilityDetailInfo failed");
            }
            String capabilityInfo = savedInstanceState.getString("systemCapabilityInfo");
            try {
                state.capabilityInfo = GsonUtils.fromJson(capabilityInfo, SystemCapabilityInfo.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse systemCapabilityInfo failed");
            }
            String arrayStack = savedInstanceState.getString("arrayStack");
            try {
                state.pageStack = GsonUtils.fromJson(arrayStack, PageStack.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse ArrayStack failed");
            }
            // Blanks the stack entry in the incoming bundle once it has been read.
            savedInstanceState.putString("arrayStack", "");
        }

        // Covers a first start and a list that failed to parse. The adapter and item decoration
        // both need a non-null list.
        if (state.dataList == null) {
            state.dataList = new ArrayList<>();
        }

        bindClickListeners();

        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        // At this point the adapter and itemDecoration.items are given the same list object as
        // state.dataList.
        adapter = new SystemCapabilityAdapter(this, this.state.dataList);
        dividerDecoration = new CustomDividerItemDecoration(this);
        dividerDecoration.leftInset = 12;
        itemDecoration = new SystemCapabilityItemDecoration();

        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration.items = state.dataList;

        AdapterObserver observer = new AdapterObserver(this);
        adapter.registerAdapterDataObserver(observer);

        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        // Clears the dialog flag so the first click on this screen is not rejected by the guard in
        // handleItemClick.
        BubbleUtil.setDialogAlreadyShown(false);
    }

    @Override
    public void onDestroy() {
        // Empties both page lists in place, since the fields are final. It then drops any pending
        // handler messages so ActivityHandler has nothing left queued for this activity.
        super.onDestroy();
        // state is still null if the activity is destroyed before onCreateImpl assigned it.
        if (state == null) {
            return;
        }

        if (state.pageStack != null) {
            state.pageStack.pages.clear();
            state.pageStack.pageFlags.clear();
        }

        if (state.handler != null) {
            state.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * save
     *
     * @param outState save bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Positions are stored as ints. Each object is stored as JSON, or as an empty string when
        // null, and onCreateImpl reads them back under the same keys.
        outState.putInt("groupPos", state.groupPos);
        outState.putInt("childPos", state.childPos);
        outState.putString("dataList", (state.dataList == null) ? "" : GsonUtils.toJson(state.dataList));
        outState.putString("systemCapabilityDetailInfo", (state.detailInfo == null)
            ? "" : GsonUtils.toJson(state.detailInfo));
        outState.putString("systemCapabilityInfo", (state.capabilityInfo == null)
            ? "" : GsonUtils.toJson(state.capabilityInfo));
        outState.putString("arrayStack", (state.pageStack == null) ? "" : GsonUtils.toJson(state.pageStack));

        super.onSaveInstanceState(outState);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        finishListener = onFinishListener;
    }

    /**
     * Takes the top page of the stack and looks up its first item's id according to the capability
     * type. "0" looks up an event, "2" an action and "1" a condition. For example, type "2" with a
     * first item id "a1" serializes findAction("a1"), publishes it under
     * "COMMON_BACK_FILL_MESSAGE" and finishes. Any other type leaves pings null, so nothing is
     * published and the screen stays open.
     */
    public final void onNextClicked(View view) {
        // LinkedList.getLast throws NoSuchElementException on an empty list, so at least one page
        // must have been pushed before Next is usable.
        SystemMainPage systemMainPage = state.pageStack.pages.getLast();
        SystemCapabilityInfo system = state.capabilityInfo;
        String pings = null;
        CreateMessageBean eca = new CreateMessageBean();
        ScenarioTriggerEvent event;
        ScenarioAction action;
        ScenarioTriggerCondition condition;
        if (systemMainPage != null && systemMainPage.getList() != null && systemMainPage.getList().size() > 0) {
            for (int i = 0; i < systemMainPage.getList().size(); i++) {
                eca.setAbilityType(system.getType());
                if ("0".equals(system.getType())) {
                    event = findEvent(systemMainPage.getList().get(0).getId());
                    pings = GsonUtils.toJson(event);
                    break;
                } else if ("2".equals(system.getType())) {
                    action = findAction(systemMainPage.getList().get(0).getId());
                    pings = GsonUtils.toJson(action);
                    break;
                } else if ("1".equals(system.getType())) {
                    condition = findCondition(systemMainPage.getList().get(0).getId());
                    pings = GsonUtils.toJson(condition);
                }
            }
        }
        if (pings != null) {
            eca.setContent(pings);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", eca);
            finish();
        }
    }

    /**
     * Scans the detail's events for one whose event id equals the given id. A missing instance or
     * event list falls back to FindBugs.nullRef().
     */
    public final ScenarioTriggerEvent findEvent(String id) {
        SystemCapabilityDetailInfo.InstanceBean instance = getInstanceBean();
        if (instance == null || instance.getEvents() == null) {
            return (ScenarioTriggerEvent) FindBugs.nullRef();
        }
        for (ScenarioTriggerEvent event : instance.getEvents()) {
            if (event.getEventId().equals(id)) {
                return event;
            }
        }
        return (ScenarioTriggerEvent) FindBugs.nullRef();
    }

    /**
     * Yields null when either the detail info or its instance is absent, which lets the three find
     * methods share one null check.
     */
    public final SystemCapabilityDetailInfo.InstanceBean getInstanceBean() {
        return OptionalX.ofNullable(state.detailInfo).map(SystemCapabilityDetailInfo::getInstance).orElse(null);
    }

    /**
     * Stores the capability and titles the screen, then queries its detail. Integer.parseInt
     * throws NumberFormatException if the type is not numeric. A null id is sent as "". The
     * callback receives the shared state, not the activity.
     */
    public final void loadCapabilityDetail(SystemCapabilityInfo system) {
        if (system == null) {
            return;
        }
        mTitleView.setTitle(system.getLabel());
        state.capabilityInfo = system;
        int type = Integer.parseInt(system.getType());
        GetAbilityInfoReqBean req = GetAbilityInfoReqBean.builder()
            .subType(system.getSubType())
            .type(type)
            .prodId(system.getId() == null ? "" : system.getId())
            .pkgName(system.getPackageName())
            .appName(system.getLabel())
            .build();
        FgcModel.instance().queryActionDetail(req).enqueue(new ActionDetailCallback(state));
    }

    /**
     * The item's next value names a key in the state's JSON object, and that object is parsed as
     * the next page. The page becomes the current list and is pushed unless an equal page is
     * already on the stack. When no such object exists, message 1 is posted so onLoadFailed runs
     * on the handler.
     */
    public final void navigateToNext(SystemCapabilityItemInfo systemItemInfo) {
        JsonObject nextJson = GsonUtils.optJsonObject(state.getJsonObject(), systemItemInfo.getNext());
        if (nextJson != null) {
            SystemMainPage systemMainPage;
            try {
                systemMainPage = GsonUtils.fromJson(nextJson, SystemMainPage.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse systemMainPage failed");
                return;
            }
            state.dataList = systemMainPage.getList();
            adapter.updateItems(systemMainPage.getList());
            adapter.notifyDataSetChanged();
            PageStack pageStack = state.pageStack;
            if (!pageStack.pages.contains(systemMainPage)) {
                pageStack.pages.add(systemMainPage);
                // pageFlags grows in step with pages, one entry of 1 per pushed page.
                pageStack.pageFlags.add(1);
            }
            LinkedList<SystemMainPage> pages = state.pageStack.pages;
            // With only the main page, the size is 1 and the Next button and title are left alone.
            // After one navigation the size is 2, so Next becomes visible and the page title is
            // shown.
            if (pages != null && pages.size() > 1) {
                nextButton.setVisibility(View.VISIBLE);
                mTitleView.setTitle(systemMainPage.getTitleName());
            }
            showMainPage(systemMainPage);
            updateTips(systemMainPage);
        } else {
            Message message = new Message();
            message.what = 1;
            state.handler.sendMessage(message);
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive. A
     * cleared reference makes every message a no-op.
     */
    public static final class ActivityHandler extends SafeHandler {
        public final WeakReference<SystemBaseCapabilityActivity> activityRef;

        public ActivityHandler(SystemBaseCapabilityActivity stateActivity) {
            activityRef = new WeakReference<>(stateActivity);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            SystemBaseCapabilityActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 needs a "mainPage" object in the state's JSON. The whole JSON is
                    // first sent through the SIMPLIFY action delegate named by the capability's
                    // EName. Only then is the page parsed, and a parse failure becomes an
                    // IllegalStateException.
                    JsonObject jsonObject = activity.state.getJsonObject();
                    JsonObject mainPageJson = GsonUtils.optJsonObject(jsonObject, "mainPage");
                    if (mainPageJson != null) {
                        ActionCenter.of(ActionType.SIMPLIFY)
                            .withName(activity.state.capabilityInfo.getEName())
                            .delegate
                            .send(jsonObject);
                        SystemMainPage systemMainPage;
                        try {
                            systemMainPage = GsonUtils.fromJson(mainPageJson, SystemMainPage.class);
                        } catch (GsonUtilException e) {
                            throw new IllegalStateException();
                        }
                        activity.state.dataList = systemMainPage.getList();
                        PageStack pageStack = activity.state.pageStack;
                        if (!pageStack.pages.contains(systemMainPage)) {
                            pageStack.pages.add(systemMainPage);
                            pageStack.pageFlags.add(1);
                        }
                        // Pages whose title UI style is "map" skip the adapter refresh.
                        // showMainPage still runs, so the subclass draws them.
                        if (!systemMainPage.getTitleUIStyle().equals("map")) {
                            SystemCapabilityAdapter adapter = activity.adapter;
                            adapter.updateItems(systemMainPage.getList());
                            adapter.notifyDataSetChanged();
                        }
                        activity.updateTips(systemMainPage);
                        activity.showMainPage(systemMainPage);
                    } else {
                        // A JSON object with no main page is treated as a failed load and goes
                        // through the same message 1 path.
                        Message message = new Message();
                        message.what = 1;
                        activity.state.handler.sendMessage(message);
                    }
                    break;
                case 1:
                    activity.onLoadFailed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Serialized whole in onSaveInstanceState and restored in onCreateImpl. The last element of
     * pages is the current page that onNextClicked reads, and pageFlags runs parallel to pages.
     */
    public static final class PageStack {
        public final LinkedList<SystemMainPage> pages = new LinkedList<>();
        public final LinkedList<Integer> pageFlags = new LinkedList<>();
    }
}
