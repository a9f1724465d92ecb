/*
 * Handles trip-plan intents by turning each plan directive into a card, first as an editable
 * confirmation and then as a saved result. A plan whose save flag is off goes to showConfirmCard.
 * That method fills display text per directive and stores the plan in sharedDataMap under
 * "trip_plan", where item clicks later toggle its directives. A plan whose save flag is on goes to
 * createPlan, which reads the stored plan back, runs the executor of every checked directive and
 * waits for their replies before sending the saved card. Executors are chosen per directive by the
 * key namespace_name.
 */
package com.huawei.vassistant.xiaoyiapp.actiongroup;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiai.tts.utils.GsonUtil;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.eventmanager.AlarmEvent;
import com.huawei.vassistant.xiaoyiapp.eventmanager.PlanItemExecutor;
import com.huawei.vassistant.xiaoyiapp.eventmanager.ScheduleNotesEvent;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.Plan;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.PlanItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 事件管理 action group
 *
 */
public class TripPlanActionGroup extends BaseActionGroup {
    private static final String TAG = "EventManagerActionGroup";
    private static final String TRIP_PLAN = "trip_plan";
    /**
     * Executors keyed by the directive header's namespace and name joined with an underscore, e.g.
     * namespace "Reminder" and name "AlarmCreate" give "Reminder_AlarmCreate"; any other key has
     * no executor and lookups return null.
     */
    private final HashMap<String, PlanItemExecutor> hashMap = new HashMap<String, PlanItemExecutor>() {
        {
            put("Reminder_AlarmCreate", new AlarmEvent());
            put("Command_Messenger", new ScheduleNotesEvent());
        }
    };

    private UiConversationCard buildCard(Plan plan) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("event_manage");
        card.setTemplateData(new UiConversationCard.TemplateData());
        card.getTemplateData().setKeyValue(TRIP_PLAN, GsonUtil.toJson(plan));
        card.setTemplateAttrs(new UiConversationCard.TemplateAttrs());
        // Title id is "event_manage_save" for a saved plan and "event_manage_edit" otherwise, so
        // the save flag must be set before this is called.
        card.getTemplateAttrs().setCardTitleId("event_manage" + (plan.isSave() ?"_save" : "_edit"));
        card.setId(plan.getCarId());
        return card;
    }

    private PlanItemExecutor findEventInterface(PlanItem directive) {
        String key = directive.getHeader().getNamespace() + "_" + directive.getHeader().getName();
        VaLog.info(TAG, "findEventInterface {}", key);
        return hashMap.get(key);
    }
    private void showConfirmCard(Plan plan) {
        if (CollectionUtil.isEmpty(plan.getDirectives())) {
            return;
        }
        // Each directive is filled on its own; an exception from one, including a directive with
        // no registered executor, is logged and the remaining directives are still filled.
        plan.getDirectives().forEach(directive-> {
            try {
                PlanItemExecutor event = findEventInterface(directive);
                event.fillDisplayContentWithSlot(event.convertToBean(directive), directive);
            } catch (Exception exp) {
                VaLog.error(TAG, "Exception");
            }
        });
        // The flag is cleared before building so the card gets the edit title, and the plan is
        // stored so createPlan and item clicks can read it later in the dialog.
        plan.setSave(false);
        UiConversationCard card = buildCard(plan);
        sharedDataMap.put(TRIP_PLAN, plan);
        sendCardMsgToUi(card);
    }

    /**
     * 保存行程
     *
     */
    public int createPlan() {
        // Reads the plan stored by showConfirmCard; Plan.ERROR means none was stored, and then 2
        // is returned without sending a card, as it is for a plan with no directives.
        Plan plan = getSharedDataInDialog(TRIP_PLAN, Plan.class, Plan.ERROR);
        if (plan == Plan.ERROR) {
            return 2;
        }
        plan.setSave(true);
        Collection<PlanItem> directives = plan.getDirectives();
        if (CollectionUtil.isEmpty(directives)) {
            return 2;
        }
        // Only checked directives run. The latch counts one per checked item and is counted down
        // either in the executor's reply callback or at once when no executor matches, so
        // unmatched items never hold up the wait.
        List<PlanItem> enableEvent = directives.stream().filter(PlanItem::isChecked).collect(Collectors.toList());
        CountDownLatch latch = new CountDownLatch(enableEvent.size());
        long start = System.currentTimeMillis();
        for (int index = 0; index < enableEvent.size(); index++) { // 使用传统的 for 循环
            PlanItem directive = enableEvent.get(index);
            PlanItemExecutor<Object> event = findEventInterface(directive);
            if (event != null) {
                event.createPlanItem(event.convertToBean(directive), (JSType)->{
                    directive.setJumpInfo(JSType);
                    event.fillDisplayContentWithReply(JSType, directive); // 填充完
                    latch.countDown();
                });
            } else {
                VaLog.warn(TAG, "No such event");
                latch.countDown();
            }
        }
        try {
            // Waits at most 5000 ms; on timeout or interrupt the card is still sent with only the
            // replies that arrived, e.g. 3 checked items with 2 replies in time give one item
            // without jump info.
            boolean status = latch.await(5000, TimeUnit.MILLISECONDS);
            VaLog.info(TAG, "await:{} costTime:{} eventSize:{}", status, System.currentTimeMillis() - start, enableEvent.size());
        } catch (InterruptedException exp) {
            VaLog.error(TAG, "InterruptedException");
        }
        // Unchecked directives are dropped from the plan, and the saved card gets a random id
        // instead of the plan's own.
        plan.setDirectives(enableEvent);
        UiConversationCard card = buildCard(plan);
        card.setId(UUID.randomUUID().toString());
        sendCardMsgToUi(card);
        return 0;
    }

    /**
     * 处理tip select list card click
     *
     */
    @Action(name = "event_manage_itemClick", nameSpace = "UiOperator")
    public int processTextSelectListCard(JsonObject cardActionData) {
        // Reads the clicked row index, its new checked state and the click kind, then updates that
        // row in the stored plan before acting on the kind.
        String entryClickValue = JsonUtil.getString(cardActionData, "entryClickValue");
        int index = JsonUtil.getInt(cardActionData, "index");
        boolean clickResult = JsonUtil.getBoolean(cardActionData, "clickResult");
        Plan plan = getSharedDataInDialog(TRIP_PLAN, Plan.class, Plan.ERROR);
        if (plan == Plan.ERROR) {
            return 2;
        }
        List<PlanItem> directives = plan.getDirectives();
        PlanItem event = null;
        // The checked state is written for every click kind; an index outside 0..size-1 leaves the
        // plan untouched and returns 2.
        if (index >= 0 && index < directives.size()) {
            event = directives.get(index);
            event.setChecked(clickResult);
        }
        if ( event == null) {
            return 2;
        }
        // A "jump" click opens the item's detail page through its executor when one is registered,
        // and the card is not rebuilt.
        if (TextUtils.equals(entryClickValue, "jump")) {
            PlanItemExecutor eventInterface = findEventInterface(event);
            if (eventInterface != null) {
                eventInterface.jumpToDetailPage(event);
            }
            return 2;
        }
        // A "check" click rebuilds the card from the updated plan and posts it to the app unit as
        // an UPDATE_HISTORY message; any other value only changes the checked state.
        if (TextUtils.equals(entryClickValue, "check")) { // check开关按钮
            UiConversationCard card = buildCard(plan);
            DisplayCardPayload cardPayload = new DisplayCardPayload();
            cardPayload.setCard(card);
            VaBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(XiaoYiAppEvent.UPDATE_HISTORY, cardPayload));
        }
        return 2;
    }

    /**
     * Entry point for the Trip/Plan action: the save flag picks between saving now, returning
     * createPlan's result, and showing the confirmation card, which returns 0.
     */
    @Action(name = "Plan", nameSpace = "Trip")
    public int tripPlan(Plan plan) {
        if (plan.isSave()) {
            return createPlan();
        } else {
            showConfirmCard(plan);
            return 0;
        }
    }
}
