/*
 * Shows the events of a scenario trigger as a checkable list and keeps the parsed trigger in step
 * with the user's edits. onCreateView reads the trigger JSON from the fragment arguments and
 * cached device info from DataStore, builds one ShowData per event, binds its bubbles through
 * bindEventBubbles and hands the list to an ActionAdapter. List refreshes go through
 * FragmentHandler message 1, and backfill results arrive as message 6 and are forwarded to
 * handleBackfill. Checkbox clicks and onParamsUpdated write into both shownItems and
 * triggerEvent.getEvents() by the same index, so the two lists must keep the same length and
 * order.
 */
package com.huawei.wisescenario.fragment.detail.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.BubbleBackfillHelper;
import com.huawei.hiscenario.DeviceBubbleHelper;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.EventDetailListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.SceneDetailDividerItemDecoration;
import com.huawei.hiscenario.ui.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.DeleteDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.detail.ActionAdapter;
import com.huawei.wisescenario.fragment.detail.DetailShowFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDetailShowFragment extends Fragment implements AppConfig2.Listener, AppSelectCallback {
    public static final Logger logger = LoggerFactory.getLogger(DetailShowFragment.class);
    /**
     * Shared with DeviceBubbleHelper.a, both for each event whose device lookup comes back empty
     * and once at the end of onCreateView.
     */
    public final AtomicReference<String> queryState = new AtomicReference<>();
    public ActionAdapter adapter;
    public DataStore dataStore;
    public DialogStateListener listener;
    public View rootView;
    /**
     * One entry per trigger event, where entry i belongs to triggerEvent.getEvents() entry i;
     * stays null when the arguments carry no event JSON.
     */
    public List<ShowData> shownItems;
    public HwRecyclerView recyclerView;
    public String eventJson;
    /**
     * Reacts only to clicks on the checkbox view, copying its checked state into both the shown
     * item and the trigger event at the same position, so getTriggerEvent returns the user's
     * enable choices.
     */
    public ActionAdapter.OnItemClickListener2 itemClickListener = new ActionAdapter.OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int position) {
            // Guards against positions outside the list, which would otherwise throw before either
            // list is touched.
            if (position < 0 || position >= shownItems.size()) {
                return;
            }
            if (view.getId() == R.id.selected) {
                CheckBox enabled = (HwCheckBox) view.findViewById(R.id.selected);
                shownItems.get(position).getActionItem().setChecked(enabled.isChecked());
                triggerEvent.getEvents().get(position).setEnabled(enabled.isChecked());
            }
        }
    };
    public ScenarioTriggerEvent triggerEvent;
    public FragmentHandler handler;
    /**
     * Parsed from the DataStore entry in onCreateView and replaced by an empty list when parsing
     * fails, so later lookups can iterate it.
     */
    public List<DeviceInfo> deviceInfos;

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class FragmentHandler extends Handler {

        public WeakReference<EventDetailShowFragment> fragmentRef;

        public FragmentHandler(EventDetailShowFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        // 1: refresh the list, 6: apply backfilled parameters
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            EventDetailShowFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The adapter is only created when the event JSON argument is present, so a
                    // refresh without it must not touch a null adapter.
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    EventDetailShowFragment.dispatchMessage(fragment, msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers the event's params in the item's default params under every comma-separated id in
     * the event's uiid string, then marks each bubble whose name occurs in that string. For
     * eventUiid "a,b" the params are added under "a" and under "b". The check uses contains on the
     * whole string, so it is a substring match: a bubble named "a" also matches "ab,c". Bubbles
     * with an empty params key are skipped and keep their type and color.
     */
    public final void bindEventBubbles(ShowData event, ScenarioTriggerEvent scenarioEvent) {
        // Without params or ids there is nothing to register, so the bubbles are left unchanged.
        if (scenarioEvent.getParams() == null || scenarioEvent.getEventUiid() == null) {
            return;
        }

        String[] eventUuids = scenarioEvent.getEventUiid().split(",");
        for (String eventUuid : eventUuids) {
            event.getDefaultParam().add(eventUuid, scenarioEvent.getParams());
        }

        for (int j = 0, size = event.getActionItem().getBubbleBeans().size(); j < size; ++j) {
            if (!scenarioEvent.getEventUiid().contains(event.getActionItem().getBubbleBeans().get(j).getBubbleName())) {
                continue;
            }

            String uuid = event.getActionItem().getBubbleBeans().get(j).getParamsKey();
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }
            event.getActionItem().getBubbleBeans().get(j).setBubbleType("events");
            // The whole event is converted to a JsonObject again for every matching bubble; only
            // when DiscoveryConfig.a returns true does the bubble get the fixed color.
            if (DiscoveryConfig.a(uuid, GsonUtils.toJsonTree(scenarioEvent).getAsJsonObject(), null)) {
                event.getActionItem().getBubbleBeans().get(j).setBubbleColorInt(ThemeManager.getColorInt("#007DFF"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        handler = new FragmentHandler(this);
        rootView = inflater.inflate(R.layout.hiscenario_fragment_action, null);
        Bundle args = getArguments();
        eventJson = new SafeBundle(args).getString("sceneEventJsonString");
        dataStore = DataStore.getInstance();

        try {
            deviceInfos = GsonUtils.fromJson(dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_"), new DeviceInfoListType().getType());
        } catch (JsonParseException2 e) {
            deviceInfos = new ArrayList<>();
            logger.error("parse deviceDataList failed");
        }

        // With no event JSON argument the list and adapter are never set up, and the bare inflated
        // layout is returned.
        if (!TextUtils.isEmpty(eventJson)) {
            try {
                triggerEvent = GsonUtils.fromJson(eventJson, ScenarioTriggerEvent.class);
            } catch (JsonParseException2 e) {
                logger.error("parse originSceneEventJsonString failed");
                // The method does not return after finishing the activity: triggerEvent stays
                // null, so the else branch below logs and an empty list is still bound to the
                // view.
                getActivity().finish();
            }
            shownItems = new ArrayList<>();
            if (triggerEvent != null && triggerEvent.getEvents() != null) {
                for (ScenarioTriggerEvent event : triggerEvent.getEvents()) {
                    // The event title is passed to AppConfig2.b, and the resulting description
                    // text and bubble list seed the new item.
                    NameBean name = AppConfig2.b(event.getTitle());
                    ActionItem item = ActionItem.builder()
                            .actionId(event.getEventId())
                            .nameDescription(name.getNameDescription())
                            .promotion(event.getPromotion())
                            .bubbleBeans(name.getBubbleBeans())
                            .isChecked(event.isEnabled())
                            .isEnableChange(true)
                            .isChanged(false)
                            .build();
                    ShowData eventBean = new ShowData(2, item);
                    bindEventBubbles(eventBean, event);
                    eventBean.setCapabilities(DiscoveryConfig.a(event));
                    eventBean.setEventType(true);
                    shownItems.add(eventBean);
                    // Index of the item just added, so shownItems.get(shownItemIndex) below is
                    // eventBean itself.
                    int shownItemIndex = shownItems.size() - 1;

                    if (eventBean.getActionItem() != null) {
                        List<BubbleBean> eventBubbles = eventBean.getActionItem().getBubbleBeans();
                        for (int i = 0; i < eventBubbles.size(); i++) {
                            BubbleBean eventBubble = eventBubbles.get(i);
                            List<DeleteDeviceInfo> deleteDeviceInfos;

                            // Bubbles of the selectIoTAbilities kind and bubbles for which
                            // AppConfig2.a returns true get delete info computed; any other bubble
                            // is skipped and keeps what it already had.
                            if (ResponseLogger.a(eventBubble, "ui.huawei.selectIoTAbilities")) {
                                deleteDeviceInfos = DiscoveryConfig.d(DiscoveryConfig.a(eventBean));
                            } else if (AppConfig2.a(eventBubble)) {

                                ShowData shownItem = shownItems.get(shownItemIndex);
                                ActionItem actionItem = shownItem.getActionItem();
                                List<DeviceInfo> eventDevices = DeviceBubbleHelper.a(eventBubble, deviceInfos, true);

                                // When matching devices exist the item is flagged for device
                                // backfill at this bubble's index; with several such bubbles the
                                // last one sets the index.
                                if (eventDevices.size() > 0) {
                                    logger.info("inquiry event devices success");
                                    shownItem.setNeedFillDeviceBubble(true);
                                    shownItem.setDeviceBubbleIndex(i);
                                    eventBubble.setNeedPurchaseGuide(false);
                                } else {
                                    logger.error("inquiry event devices not success");
                                    DeviceBubbleHelper.a(shownItem, queryState);
                                    String promotion = actionItem.getPromotion();
                                    // A purchase guide is only shown when the action item carries
                                    // a non-empty promotion.
                                    if (promotion == null || promotion.isEmpty()) {
                                        eventBubble.setNeedPurchaseGuide(false);
                                        logger.error("can not inquiry event device and no promotion");
                                    } else {
                                        eventBubble.setNeedPurchaseGuide(true);
                                        logger.debug("event devices purchase guide");
                                    }
                                }

                                // The filtered device list is stored on the item even when it is
                                // empty.
                                eventBean.setFilterDeviceInfoList(eventDevices);
                                deleteDeviceInfos = DiscoveryConfig.a(DiscoveryConfig
                                        .a(shownItem, eventBubble.getBubbleName()), eventDevices, getContext());
                            } else {
                                continue;
                            }
                            eventBubble.setDeleteDeviceInfos(deleteDeviceInfos);
                        }
                    }
                    // Queues one refresh per event; the handler runs them after onCreateView
                    // returns, by which time the adapter exists.
                    handler.sendEmptyMessage(1);
                }
                // Backfill runs once, after every event has been turned into an item.
                BubbleBackfillHelper.a(null, shownItems, null, handler, (String) null);
            } else {
                logger.info("request scenarioTriggerEvent is null");
            }
            recyclerView = rootView.findViewById(R.id.rcv_action);
            Context context = rootView.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ActionAdapter(shownItems, this, new EventDetailListener(this));
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(adapter);
            // The divider decoration receives the same list object as the adapter, so both see
            // later changes to it.
            recyclerView.addItemDecoration(new SceneDetailDividerItemDecoration(shownItems));
            adapter.setOnItemClickListener(itemClickListener);
        }
        // Runs whether or not the event JSON was present.
        DeviceBubbleHelper.a(this.queryState);
        return rootView;
    }

    /**
     * Static bridge through which FragmentHandler forwards message 6 to the fragment.
     */
    public static void dispatchMessage(EventDetailShowFragment fragment, @NonNull Message msg) {
        fragment.handleBackfill(msg);
    }

    @Override
    public void refresh() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Messages whose obj is not a BackfillParams are ignored.
     */
    public final void handleBackfill(@NonNull Message msg) {
        if (msg.obj instanceof BackfillParams) {
            BackfillParams backfillParams = (BackfillParams) msg.obj;
            BubbleBackfillHelper.a(
                    null, shownItems, null, handler, backfillParams);
        }
    }

    /**
     * The dialog, cancel and value callbacks below do nothing here; only refresh and
     * onParamsUpdated change state.
     */
    @Override
    public void onBubbleDialogResult(AppConfig2 type, BubbleBean bubbleBean, DialogParams params) {
    }

    @Override
    public void onGenericResult(GenericParams params) {

    }

    @Override
    public void onDelayTimeResult(DelayTimeResultParams params) {

    }

    @Override
    public void onValuesChanged(String action, String newValues) {

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onGenericCancel(GenericParams params) {
    }

    /**
     * Returns the live trigger object, including checkbox and parameter edits made in this
     * fragment.
     */
    public ScenarioTriggerEvent getTriggerEvent() {
        return triggerEvent;
    }

    public void notifyDataChanged() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Subclassing TypeToken keeps the List<DeviceInfo> element type so Gson can build DeviceInfo
     * objects.
     */
    public static class DeviceInfoListType extends TypeToken<List<DeviceInfo>> {
    }

    @Override
    public void onGenericDismiss(GenericParams params) {
    }

    @Override
    public void onParamsUpdated(GenericParams params) {

        // The new params are stored first, so that bindEventBubbles at the end of this method
        // registers them under the event's ids.
        triggerEvent.getEvents().get(params.getPosition()).setParams(params.getParams());
        String value = params.getShowVal();
        // getIndex is the bubble within the item and getPosition is the item within the list.
        int position = params.getIndex();
        int itemPositionInGroup = params.getPosition();
        BubbleBean bubble = shownItems.get(itemPositionInGroup).getActionItem().getBubbleBeans().get(position);
        ScenarioTriggerEvent event = triggerEvent.getEvents().get(itemPositionInGroup);
        String nameDesc = event.getTitle();

        // Rebuilds the title by splicing the new value over the bubble's text range. For the title
        // "Turn on at 08:00 daily" with a bubble spanning 11 to 16 and value "09:30", the prefix
        // is "Turn on at ", the suffix is " daily", and the result is "Turn on at 09:30 daily".
        String startStr = SafeString.substring(nameDesc, 0, bubble.getDescStartIndex());
        String endStr = SafeString.substring(nameDesc, bubble.getDescEndIndex());
        String newDesc = startStr + value + endStr;
        // The new title is parsed again so the bubble offsets match the new text before the next
        // edit uses them.
        NameBean nameBean = AppConfig2.b(newDesc);
        shownItems.get(itemPositionInGroup).getActionItem().setNameDescription(nameBean.getNameDescription());
        shownItems.get(itemPositionInGroup).getActionItem().setBubbleBeans(nameBean.getBubbleBeans());
        // Saving the new title keeps later edits and getTriggerEvent in step with what is shown.
        event.setTitle(newDesc);
        bindEventBubbles(shownItems.get(itemPositionInGroup), event);
        handler.sendEmptyMessage(1);
    }
}
