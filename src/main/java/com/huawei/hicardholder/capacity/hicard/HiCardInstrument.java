/*
 * Turns a JSON array string into a list of HiCard objects. Each array element holds a packed
 * "property" string, an optional "card" body, an "update_time" and a "rule_level". parseHiCard
 * walks the array and, for each element, calls parseProperty. parseProperty pulls the fields out
 * of the property string by their PropertyData ordinal positions and converts the numeric ones
 * with ConvertUtils.
 */
package com.huawei.hicardholder.capacity.hicard;

import android.text.TextUtils;

import com.huawei.hicardholder.HiCard;
import com.huawei.hicardholder.util.ConvertUtils;
import com.huawei.propertycore.PropertyData;
import com.huawei.propertycore.PropertyProcess;
import com.huawei.propertycore.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiCardInstrument
 *
 */
public class HiCardInstrument {
    private static final String TAG = "HiCardInstrument";

    /**
     * Reads each field from the packed string by the ordinal of its PropertyData entry, so the
     * field order in that enum must match the layout of the string. Time fields become long values
     * and pin state and delete flag become int values.
     */
    private HiCard.Property parseProperty(String propertyString) {
        String id = PropertyProcess.parsePropertyParameters(propertyString,
                PropertyData.ID.ordinal());
        String type = PropertyProcess.parsePropertyParameters(propertyString,
                PropertyData.TYPE.ordinal());
        String path = PropertyProcess.parsePropertyParameters(propertyString,
                PropertyData.PATH.ordinal());
        long beginTime = ConvertUtils.stringToLong(
                PropertyProcess.parsePropertyParameters(propertyString, PropertyData.BEGIN_TIME.ordinal()));
        long endTime = ConvertUtils.stringToLong(
                PropertyProcess.parsePropertyParameters(propertyString, PropertyData.END_TIME.ordinal()));
        String place = PropertyProcess.parsePropertyParameters(propertyString,
                PropertyData.PLACE.ordinal());
        String extraMsg = PropertyProcess.parsePropertyParameters(propertyString,
                PropertyData.EXTRA_MSG.ordinal());
        long pinTime = ConvertUtils.stringToLong(
                PropertyProcess.parsePropertyParameters(propertyString, PropertyData.PIN_TIME.ordinal()));
        int pinState = ConvertUtils.stringToInt(
                PropertyProcess.parsePropertyParameters(propertyString, PropertyData.PIN_STATE.ordinal()));
        int deleteFlag = ConvertUtils.stringToInt(
                PropertyProcess.parsePropertyParameters(propertyString, PropertyData.DELETE_FLAG.ordinal()));
        HiCard.Property property = new HiCard.Property();
        property.setBeginTime(beginTime);
        property.setDeleteFlag(deleteFlag);
        property.setEndTime(endTime);
        property.setPath(path);
        property.setPinState(pinState);
        property.setPinTime(pinTime);
        property.setPlace(place);
        property.setType(type);
        // The field read at the ID position is stored as the card's serial.
        property.setSerial(id);
        property.setExtraMsg(extraMsg);
        return property;
    }

    /**
     * parseHiCard
     *
     * @param jsonRes HiCard string;
     * @return List<HiCard> card list.
     */
    public List<HiCard> parseHiCard(String jsonRes) {
        // Both empty and malformed input return a list rather than null, so callers can iterate
        // over the result without a null check.
        List<HiCard> cards = new ArrayList<>(15);
        if (TextUtils.isEmpty(jsonRes)) {
            LogUtil.e(TAG, "jsonRes is empty!");
            return cards;
        }
        // A JSONException ends the whole loop, not just the current element. Cards added before
        // the bad element are kept and later ones are lost. For example, with three elements where
        // the second lacks "update_time", the result holds only the first card.
        try {
            JSONArray restoreArray = new JSONArray(jsonRes);
            int len = restoreArray.length();
            for (int i = 0; i < len; i++) {
                HiCard hiCard = new HiCard();
                JSONObject cardTempJson = restoreArray.getJSONObject(i);
                // "property", "update_time" and "rule_level" are required and throw if absent.
                // "card" uses optString, so a missing body becomes an empty string.
                HiCard.Property cardProperty = parseProperty(cardTempJson.getString("property"));
                String cardFileContent = cardTempJson.optString("card");
                hiCard.setUpdateTime(cardTempJson.getLong("update_time"));
                hiCard.setRuleLevel(cardTempJson.getInt("rule_level"));
                hiCard.setProperty(cardProperty);
                hiCard.setContent(cardFileContent);
                cards.add(hiCard);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "HiCard parse error " + e.getMessage());

        }
        return cards;
    }

}
