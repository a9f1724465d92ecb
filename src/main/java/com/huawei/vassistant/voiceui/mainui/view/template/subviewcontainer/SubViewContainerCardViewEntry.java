/*
 * ViewEntry for the sub-view container card that also carries the TouchLayout the card's view was
 * placed in. The view holder sets it during binding, and readers get it through the getter;
 * disable only defers to ViewEntry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.subviewcontainer;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;

/**
 * 功能描述:
 * 卡片的viewEntry
 *
 */
public class SubViewContainerCardViewEntry extends ViewEntry {
    private TouchLayout subViewContainer;

    /**
     * 构造方法
     *
     * @param id 卡片模板id
     * @param name 卡片模板名称
     */
    public SubViewContainerCardViewEntry(int id, String name) {
        super(id, name);
    }

    @Override
    public void disable() {
        super.disable();
    }

    public TouchLayout getSubViewContainer() {
        return subViewContainer;
    }

    public void setSubViewContainer(TouchLayout subViewContainer) {
        this.subViewContainer = subViewContainer;
    }
}
