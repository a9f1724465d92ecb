/*
 * Shows the child events of one scenario trigger event as a checkable list and writes the user's
 * edits back into the parsed event. onCreateView reads the event JSON from the arguments and
 * builds one ShowData per child event, with bubble parameters and device lookup results. It then
 * attaches an ActionAdapter whose clicks and parameter results change both the ShowData entry and
 * the ScenarioTriggerEvent at the same index. Every list refresh goes through FragmentHandler
 * message 1. Message 6 carries BackfillParams for the device backfill helper.
 */
package com.huawei.hiscenario.detail.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.helper.DeviceBackfillHelper;
import com.huawei.hiscenario.create.helper.DevicePreQueryUtil;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.detail.adapter.ActionAdapter;
import com.huawei.hiscenario.detail.adapter.SceneDetailDividerItemDecoration;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.service.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class EventDetailShowFragment extends Fragment implements BubbleUtil.BubbleRefreshCallback, ResultCallback2 {
    public static final int ZERO = 0;

    public View rootView;

    public ActionAdapter actionAdapter;

    public HwRecyclerView recyclerView;

    /**
     * Raw list of ShowData, one entry per child event, added in the same order as
     * sceneTriggerEvent.getEvents(). The click listener and onResult depend on this, because they
     * use one position to index both lists.
     */
    public ArrayList showDataList;

    public String sceneEventJson;

    /**
     * Parsed from sceneEventJson. Its events list is edited in place by checkbox clicks and
     * onResult, so it always holds the user's current choices.
     */
    public ScenarioTriggerEvent sceneTriggerEvent;

    public FragmentHandler uiHandler;

    public List<DeviceInfo> deviceInfoList;

    /**
     * Passed to DevicePreQueryUtil.searchCid for each device bubble that finds no device, and to
     * preSearchCid once the view is built, so both calls work on the same holder.
     */
    public final AtomicReference<String> pendingCid = new AtomicReference<>();

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Created before the list is built because the build loop and the backfill helper post
        // messages to it during onCreateView.
        uiHandler = new FragmentHandler(this);
        rootView = inflater.inflate(R.layout.hiscenario_fragment_action, null);
        Bundle bundle = this.getArguments();
        SafeBundle safeBundle = new SafeBundle(bundle);
        sceneEventJson = safeBundle.getString("sceneEventJsonString");
        deviceInfoList = SceneFragmentHelper.getDataDeviceList();
        // With an empty or missing argument, no list, adapter or RecyclerView setup happens;
        // preSearchCid still runs and the bare root view is returned.
        if (!TextUtils.isEmpty(sceneEventJson)) {
            try {
                sceneTriggerEvent = GsonUtils.fromJson(sceneEventJson, ScenarioTriggerEvent.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse originSceneEventJsonString failed");
                // Parsing failure finishes the host activity, but the method goes on, and the null
                // sceneTriggerEvent leads to the "is null" branch.
                getActivity().finish();
            }
            showDataList = new ArrayList();
            if (sceneTriggerEvent != null && sceneTriggerEvent.getEvents() != null) {
                for (ScenarioTriggerEvent event  : sceneTriggerEvent.getEvents()) {
                    NameBean nameBean = BubbleUtil.getNameBean(event.getTitle());

                    ActionItem item = ActionItem.builder()
                            .actionId(event.getEventId())
                            .nameDescription(nameBean.getNameDescription())
                            .promotion(event.getPromotionWord())
                            .bubbleBeans(nameBean.getBubbleBeans())
                            .isChecked(event.isEnabled())
                            .isEnableChange(true)
                            .isChanged(false)
                            .build();
                    ShowData data = new ShowData(2, item);
                    applyEventParams(data, event);
                    data.setCapabilities(SceneFragmentHelper.getCapabilitiesForEvent(event));
                    data.setEventType(true);
                    showDataList.add(data);
                    // Index of the entry just added, so the lookup below returns this same data
                    // object.
                    int showDataIndex = showDataList.size() - 1;

                    if (data.getActionItem() != null) {
                        List<BubbleBean> bubbleBeans = data.getActionItem().getBubbleBeans();
                        // 气泡6删除标识设置
                        for (int j = 0; j < bubbleBeans.size(); ++j) {
                            BubbleBean bubbleBean = bubbleBeans.get(j);
                            // The IoT-abilities bubble gets delete markers from the create-flow
                            // helper; every other device bubble goes through the device pre-query
                            // below.
                            if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatusForSceneCreate(
                                    SceneFragmentHelper.getSelectDeviceIdsForAction(data)));
                            } else if (BubbleUtil.isDeviceBubble(bubbleBean)) {
                                ShowData showData = (ShowData) showDataList.get(showDataIndex);
                                ActionItem actionItem = showData.getActionItem();
                                List<DeviceInfo> devices = DevicePreQueryUtil.getDeviceInfo(bubbleBean, deviceInfoList, true);
                                // A match marks the entry for device backfill and records which
                                // bubble to fill; a purchase guide is never shown when a device
                                // exists.
                                if (devices.size() > 0) {
                                    FastLogger.info("inquiry event devices success");
                                    showData.setNeedFillDeviceBubble(true);
                                    showData.setDeviceBubbleIndex(j);
                                    bubbleBean.setNeedPurchaseGuide(false);
                                } else {
                                    FastLogger.error("inquiry event devices not success");
                                    // No device matched: the cid search is started and a purchase
                                    // guide is shown only when the event has a non-empty promotion
                                    // word.
                                    DevicePreQueryUtil.searchCid(showData, pendingCid);
                                    String promotion = actionItem.getPromotion();
                                    if (promotion == null || promotion.isEmpty()) {
                                        bubbleBean.setNeedPurchaseGuide(false);
                                        FastLogger.error(
                                            "can not inquiry event device and no promotion");
                                    } else {
                                        bubbleBean.setNeedPurchaseGuide(true);
                                        FastLogger.debug("event devices purchase guide");
                                    }
                                }
                                // The filtered list is stored even when empty, so later steps can
                                // tell that no device matched.
                                showData.setFilterDeviceInfoList(devices);
                                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatus(
                                    SceneFragmentHelper.getSelectDeviceIdsForEvent(showData, bubbleBean.getBubbleName()),
                                    devices, getContext()));
                            }
                        }
                    }
                    // One refresh is posted per event. The messages run after onCreateView returns
                    // on this thread, and by then actionAdapter has been assigned.
                    uiHandler.sendEmptyMessage(1);
                }
                // Runs only after every event has been added, so the backfill helper sees the
                // complete list together with the handler.
                DeviceBackfillHelper.backfillDeviceBubble(null, showDataList,
                    null, uiHandler,
                    null);
            } else {
                FastLogger.info("request scenarioTriggerEvent is null");
            }

            // 设置事件列表
            recyclerView = rootView.findViewById(R.id.rcv_action);

            Context context = rootView.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // 设置适配器
            actionAdapter = new ActionAdapter(showDataList, this, new ActionCallback(this));
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(actionAdapter);
            recyclerView.addItemDecoration(
                new SceneDetailDividerItemDecoration(showDataList));
            actionAdapter.setOnItemClickListener(itemClickListener);
        }
        DevicePreQueryUtil.preSearchCid(pendingCid);
        return rootView;
    }

    /**
     * Copies the event's params into the ShowData as default parameters and marks the bubbles that
     * take event parameters. Bubbles with the condition flag or an empty paramsKey are skipped.
     * Each remaining bubble gets type "events", and it is colored blue when isBubblerNeedSet holds
     * for its key against the event serialized as JSON. When params are null, nothing changes.
     */
    public static void applyEventParams(ShowData data, ScenarioTriggerEvent event) {
        if (event.getParams() == null) {
            return;
        }
        data.setDefaultParam(event.getParams());
        int size = data.getActionItem().getBubbleBeans().size();
        for (int i = 0; i < size; i++) {
            BubbleBean bubble = data.getActionItem().getBubbleBeans().get(i);
            if (bubble.isConditionFlag()) {
                continue;
            }
            String paramsKey = bubble.getParamsKey();
            if (!TextUtils.isEmpty(paramsKey)) {
                bubble.setBubbleType("events");
                // The event is converted to a JSON tree again for each matching bubble.
                if (SceneFragmentHelper.isBubblerNeedSet(paramsKey, GsonUtils.toJsonTree(event).getAsJsonObject())) {
                    bubble.setBubbleColorInt(ScreenUtils.getColorInt("#007DFF"));
                }
            }
        }
    }

    /**
     * Reacts only to clicks on the checkbox view; positions outside showDataList are ignored.
     */
    public final ActionAdapter.OnItemClickListener itemClickListener = (view, position) -> {
        if (position < ZERO || position >= showDataList.size()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.selected) {
            HwCheckBox selectedCheckBox = view.findViewById(R.id.selected);
            ((ShowData) showDataList.get(position)).getActionItem().setChecked(selectedCheckBox.isChecked());
            ((ScenarioTriggerEvent) sceneTriggerEvent.getEvents().get(position)).setEnabled(selectedCheckBox.isChecked());
        }
    };

    @Override
    public final void notifyDataSetChanged() {
        // Routed through the handler instead of calling the adapter directly, so the refresh
        // happens on the handler's thread.
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public final void onResult(GenericParams params) {
        // Stores the dialog's new parameters on the event at params.getPosition() before its title
        // is rebuilt.
        sceneTriggerEvent.getEvents().get(params.getPosition()).setParams(params.getParams());
        String newType = params.getShowVal();
        int bubbleIndex = params.getIndex();
        int position = params.getPosition();
        // The edited bubble is read before setBubbleBeans swaps in new beans, because
        // TitleParamUtil needs the old bubble to rebuild the title.
        BubbleBean bubbleBean =
                ((ShowData) showDataList.get(position)).getActionItem().getBubbleBeans().get(bubbleIndex);
        ScenarioTriggerEvent event = sceneTriggerEvent.getEvents().get(position);
        // The new title is parsed again into a description and bubbles, so the displayed text and
        // bubble ranges stay consistent with the stored title.
        String title = TitleParamUtil.getNewTitle(event.getTitle(), newType, bubbleBean);
        NameBean nameBean = BubbleUtil.getNameBean(title);
        ((ShowData) showDataList.get(position)).getActionItem().setNameDescription(nameBean.getNameDescription());
        ((ShowData) showDataList.get(position)).getActionItem().setBubbleBeans(nameBean.getBubbleBeans());
        event.setTitle(title);
        // Runs again because the bubble beans were replaced, so the new beans get their event type
        // and color.
        applyEventParams((ShowData) showDataList.get(position), event);
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * The remaining callback methods are left empty, so those callbacks have no effect on this
     * screen.
     */
    @Override
    public final void onActionResult(GenericParams params) {

    }

    @Override
    public final void clickNotify() {

    }

    @Override
    public final void onGlobalConditionResult(GenericParams params) {

    }

    @Override
    public final void onEventResult(GenericParams params) {

    }

    @Override
    public final void onActionDelay(DelayTimeResultParams delayTime) {

    }

    @Override
    public final void startEventsActivity(String eventId, String tag) {

    }

    @Override
    public final void refreshBubbleView(BubbleUtil util, BubbleBean bubbleBean, DialogParams params) {

    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages neither keep the
     * fragment alive nor touch it after it has been collected.
     */
    public static final class FragmentHandler extends Handler {
        public final WeakReference<EventDetailShowFragment> fragmentRef;

        public FragmentHandler(EventDetailShowFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            EventDetailShowFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The adapter can still be null when the JSON argument was empty, in which
                    // case the refresh is skipped.
                    if (fragment.actionAdapter != null) {
                        fragment.actionAdapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    // Messages with what 6 and any other payload type are ignored.
                    if (msg.obj instanceof BackfillParams) {
                        BackfillParams param = (BackfillParams) msg.obj;
                        DeviceBackfillHelper.setNoDeviceAndPurchase(null, fragment.showDataList,
                                null, fragment.uiHandler, param);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
