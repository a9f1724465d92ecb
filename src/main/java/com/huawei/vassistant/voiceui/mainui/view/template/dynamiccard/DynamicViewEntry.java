/*
 * Carries what the card holder needs to load one dynamic card: the launch Bundle and bundle asset
 * name passed to RnBundle, the bundle id, and the instance name used to look up the RNSDK. It also
 * holds two values the holder writes back: the measured container height, where 0 means unknown
 * and causes a lookup of the saved heights, and a flag that, once set, stops further
 * scroll-to-bottom posts for this card.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.os.Bundle;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

public class DynamicViewEntry extends ViewEntry {
    private Bundle bundle;
    private String bundleId;
    private String instanceName;

    private String bundleAssetName;
    /**
     * Pixels; the holder writes measured values here and reads them again on the next bind.
     */
    private int containerHeight;
    private boolean isRenderSuccess;

    public DynamicViewEntry(int cardType, String templateId) {
        super(cardType, templateId);

    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleAssetName() {
        return bundleAssetName;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
    }

    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    public void setRenderSuccess(boolean renderSuccess) {
        isRenderSuccess = renderSuccess;
    }
}
