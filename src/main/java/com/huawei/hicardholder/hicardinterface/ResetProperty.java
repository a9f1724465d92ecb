package com.huawei.hicardholder.hicardinterface;

import org.json.JSONObject;

/**
 * Restore deleted property interfaces
 *
 */
public interface ResetProperty {
    /**
     * Temporarily intercepts the card component.
     * If the creator needs to reset the property, override the method and add/modify the cardBlob of hiCard.
     *
     * @param cardBlob hiCard data (insertjson).
     * @return the jsonBlob to be loaded.
     */
    JSONObject resetProperty(JSONObject cardBlob);
}
