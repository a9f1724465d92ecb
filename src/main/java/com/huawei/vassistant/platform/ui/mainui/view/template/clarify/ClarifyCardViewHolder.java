/*
 * Holds a vertical RecyclerView of suggestion chips for a ClarifyViewEntry. Each updateCardData
 * call sets visibility from the entry's enabled flag, may schedule card removal after the entry's
 * duration, and then installs a fresh ClarifyAdapter. Tapping a chip hides the list through
 * hideCard. Exposure reports list every chip in the entry, including any trimmed from display.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.clarify;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 猜你想问卡片holder
 *
 */
public class ClarifyCardViewHolder extends BaseViewHolder {

    public final RecyclerView recyclerView;
    /**
     * Starts at -1, so the first update always passes the 100 ms scheduling throttle.
     */
    public long lastUpdateTime = -1;

    public ClarifyCardViewHolder(@NonNull RecyclerView itemView, int layoutStyle) {
        super(itemView, layoutStyle);
        recyclerView = itemView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public void buildExposureCardInfo(Map<String, Object> params) {
        if (cardEntry instanceof ClarifyViewEntry) {
            ClarifyViewEntry clarifyViewEntry = (ClarifyViewEntry) cardEntry;
            if (CollectionUtil.isEmpty(clarifyViewEntry.getChipsList())) {
                return;
            }
            JsonObject contentJson = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            // Iterates the full chips list, not the trimmed display list.
            for (ClarifyContent clarifyContent : clarifyViewEntry.getChipsList()) {
                JsonObject json = new JsonObject();
                json.addProperty("content", clarifyContent.getContent());
                json.addProperty("domain", clarifyContent.getDomain());
                jsonArray.add(json);
            }
            contentJson.add("chipsList", jsonArray);

            params.put("extraInfo", contentJson);
        }
    }

    @Override
    public String getCardLabel() {
        return "OutsideCard";
    }

    /**
     * Passed to the adapter as its click callback, so the whole list disappears after a chip is
     * tapped.
     */
    public final void hideCard() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof ClarifyViewEntry)) {
            VaLog.e("ClarifyCardViewHolder", "not ClarifyViewEntry");
            return;
        }
        // Visibility is applied before the chips check, so a disabled entry is hidden even when it
        // has chips.
        recyclerView.setVisibility(viewEntry.isEnabled() ? View.VISIBLE : View.GONE);

        ClarifyViewEntry clarifyViewEntry = (ClarifyViewEntry) viewEntry;
        // A duration of 0 or less disables auto removal; removal is not scheduled again within 100
        // ms of the last update that reached the end.
        if (clarifyViewEntry.getDuration() > 0 && System.currentTimeMillis() - lastUpdateTime > 100) {
            if (System.currentTimeMillis() - clarifyViewEntry.getCreateTime()
                > clarifyViewEntry.getDuration()) {
                // The card's lifetime has already passed, so its removal is posted at once.
                VaBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(PhoneEvent.REMOVE_CARD, viewEntry.getCardId()));
            } else {
                // For example, with a duration of 5000 and a card created 1200 ms ago,
                // leftDuration is 3800 and removal is posted after 3800 ms.
                int leftDuration = clarifyViewEntry.getDuration()
                    - (int) (System.currentTimeMillis() - clarifyViewEntry.getCreateTime());
                VaLog.d("ClarifyCardViewHolder", "leftDuration: {}", leftDuration);
                // Math.max keeps the delay non-negative, because the clock is read again after the
                // elapsed-time check.
                VaBus.postDelayed(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(PhoneEvent.REMOVE_CARD, viewEntry.getCardId()),
                    Math.max(0, leftDuration));
            }
        }

        List<ClarifyContent> chipsList = clarifyViewEntry.getChipsList();
        if (CollectionUtil.isEmpty(chipsList)) {
            VaLog.e("ClarifyCardViewHolder", "clarifyViewEntry list is empty");
            return;
        }
        List<ClarifyContent> clarifyContents = chipsList;
        // At most three chips are shown unless the first chip's domain is celiaImageGeneration;
        // subList is a view, but setData copies it into the adapter.
        if (chipsList.size() > 3 && !Objects.equals(chipsList.get(0).getDomain(), "celiaImageGeneration")) {
            clarifyContents = chipsList.subList(0, 3);
        }
        // Style 2 makes click reports use the "OutsideCard" label.
        ClarifyAdapter clarifyAdapter = new ClarifyAdapter(2);
        clarifyAdapter.setClickCallback(this::hideCard);
        clarifyAdapter.setViewEntry(viewEntry);
        recyclerView.setAdapter(clarifyAdapter);
        clarifyAdapter.setData(clarifyContents);
        // Not updated when the chips list is empty, because of the early return above.
        lastUpdateTime = System.currentTimeMillis();
    }
}
