/*
 * Registers card template 211, named "event_manage", which builds a card for a plan. It parses the
 * card's "trip_plan" JSON into a Plan entry and inflates the event manager layout into an
 * EventsManagerViewHolder. It also decides from the number of directives whether the card starts
 * collapsed.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.eventmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.Plan;

/**
 * 日历事件创建器
 *
 */
public class EventManagerCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 211;
    }

    @Override
    public String getTemplateName() {
        return "event_manage";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EventsManagerViewHolder(LayoutInflater.from(context).inflate(
            R.layout.event_manager_layout, parent, false), viewType);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        // The JSON string under "trip_plan" is parsed with the sanitized Gson helper. The
        // resulting Plan is the entry later handed to getExpandState and to the view holder's
        // updateCardData.
        return GsonUtils.fromJsonSanitized(uiCard.getTemplateData().getValue("trip_plan"), Plan.class);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry viewEntry) {
        if (viewEntry instanceof Plan) {
            Plan plan = (Plan) viewEntry;
            // 根据卡片是否保存，更新默认可见的item个数
            int defaultItemCount = plan.isSave() ? 4 : 3;
            return CollectionUtil.size(plan.getDirectives()) > defaultItemCount ? CardViewHolder.ExpandState.COLLAPSED
                : CardViewHolder.ExpandState.NON_EXPANDABLE;
        }
        // Any entry that is not a Plan is treated as never expandable.
        return CardViewHolder.ExpandState.NON_EXPANDABLE;
    }
}
