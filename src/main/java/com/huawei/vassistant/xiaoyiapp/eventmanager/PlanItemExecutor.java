package com.huawei.vassistant.xiaoyiapp.eventmanager;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.PlanItem;

import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

/**
 * Executes one directive of a plan: creates the event and fills the item's display content.
 *
 * @param <T> payload bean of the directive
 */
public interface PlanItemExecutor<T> {
    /**
     * Time format of the directive slots, such as "20191230T103000".
     */
    DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");

    /**
     * Time format shown on the plan card.
     */
    DateTimeFormatter SHOW_FORMATTER = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    void createPlanItem(T payload, Consumer<String> callback);

    void fillDisplayContentWithSlot(T payload, PlanItem typedItem);

    void fillDisplayContentWithReply(String reply, PlanItem typedItem);

    void jumpToDetailPage(PlanItem typedItem);

    Class<T> getTargetClass();

    /**
     * Parses the directive payload into the executor's payload bean.
     *
     * @param item directive
     * @return payload bean, or null when the payload does not parse
     */
    default T convertToBean(PlanItem item) {
        return GsonUtils.fromJsonElement(item.getPayload(), getTargetClass());
    }
}
