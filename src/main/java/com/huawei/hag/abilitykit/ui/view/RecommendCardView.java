/*
 * Card view whose getters expose recommendation identifiers and sources read from the inherited
 * faDetails, and whose fetchFormInfos does nothing. Each getter first throws
 * MethodNotSupportException when DeviceTypeUtils reports the device type "car", then falls back to
 * an empty value when faDetails is null.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.content.Context;

import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;
import com.huawei.hag.abilitykit.entities.CallerInfo;
import com.huawei.hag.abilitykit.proguard.DeviceTypeUtils;
import com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException;

import java.util.ArrayList;
import java.util.List;

/**
 * Card view for recommended abilities.
 *
 */
public class RecommendCardView extends AbilityKitCardView {
    public RecommendCardView(Context context, AbilityBasicInfo abilityBasicInfo,
        CallerInfo callerInfo) {
        super(context, abilityBasicInfo, callerInfo);
    }

    /**
     * get recId
     *
     * @return the recId of card
     */
    public String getRecId() throws MethodNotSupportException {
        // The device check runs before faDetails is read, so on a car device the exception is
        // thrown even when details are present.
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        }
        // An empty string is returned only when faDetails is null; otherwise the value from
        // faDetails is returned as is.
        String recId = "";
        if (faDetails != null) {
            recId = faDetails.getRecId();
        }
        return recId;
    }

    /**
     * get recSources
     *
     * @return the recSources of card
     */
    public List<String> getRecSources() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        }
        // The zero-capacity list is only the fallback for null faDetails; when details exist, the
        // list from getSources() is returned directly, with no copy made here.
        List<String> sources = new ArrayList<>(0);
        if (faDetails != null) {
            sources = faDetails.getSources();
        }
        return sources;
    }

    /**
     * get requestRecId
     *
     * @return the requestRecid of card
     */
    public String getRequestRecId() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        }
        String requestRecId = "";
        if (faDetails != null) {
            requestRecId = faDetails.getRequestRecId();
        }
        return requestRecId;
    }

    /**
     * fetch form infos
     */
    @Override
    public void fetchFormInfos() {
        // recommend card does not need to fetch form info
    }
}
