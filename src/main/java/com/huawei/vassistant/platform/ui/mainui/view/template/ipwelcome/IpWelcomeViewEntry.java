/*
 * Carries the IpWelcomeBean parsed by IpWelcomeCardCreator together with the template id and name
 * passed to ViewEntry; the bean stays null when the card had no parameters.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.ipwelcome;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * IpWelcomeViewEntry
 *
 */
public class IpWelcomeViewEntry extends ViewEntry {

    private IpWelcomeBean ipWelcomeBean;

    public IpWelcomeViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public IpWelcomeBean getIpWelcomeBean() {
        return ipWelcomeBean;
    }

    public void setIpWelcomeBean(IpWelcomeBean ipWelcomeBean) {
        this.ipWelcomeBean = ipWelcomeBean;
    }
}
