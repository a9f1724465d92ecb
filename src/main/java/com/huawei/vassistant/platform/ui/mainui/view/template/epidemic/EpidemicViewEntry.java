/*
 * Carries the parsed EpidemicBean from the template creator to the view holder, next to the
 * template id and name kept by ViewEntry.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;

/**
 * Epidemic view entry
 *
 */
@Keep
public class EpidemicViewEntry extends ViewEntry {
    /**
     * Null until setEpidemicBean is called; the view holder skips drawing while it is null.
     */
    private EpidemicBean epidemicBean;

    public EpidemicViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public EpidemicBean getEpidemicBean() {
        return epidemicBean;
    }

    public void setEpidemicBean(EpidemicBean epidemicBean) {
        this.epidemicBean = epidemicBean;
    }
}
