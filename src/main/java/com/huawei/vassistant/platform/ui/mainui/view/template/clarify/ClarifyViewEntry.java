/*
 * Data entry filled by Gson from card params, holding the chips list and a display duration. The
 * constructor fixes the template id and name to match ClarifyCardCreator. Field names must match
 * the JSON keys.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.clarify;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * 猜你想问 ViewEntry
 *
 */
@Keep
public class ClarifyViewEntry extends ViewEntry {
    /**
     * 猜你想问内容集合
     */
    private List<ClarifyContent> chipsList;
    /**
     * Compared in the holder against millisecond differences from System.currentTimeMillis; 0 or
     * less means no auto removal.
     */
    private int duration;

    public ClarifyViewEntry() {
        super(222, "clarifyCard");
    }

    public List<ClarifyContent> getChipsList() {
        return chipsList;
    }

    /**
     * Returns the first chip's domain, or an empty string when there are no chips.
     */
    public String getDomain() {
        if (CollectionUtil.isEmpty(chipsList)) {
            return "";
        }
        return chipsList.get(0).getDomain();
    }

    public int getDuration() {
        return duration;
    }

    public void setChipsList(List<ClarifyContent> chipsList) {
        this.chipsList = chipsList;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
