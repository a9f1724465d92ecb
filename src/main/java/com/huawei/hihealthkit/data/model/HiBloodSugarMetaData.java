package com.huawei.hihealthkit.data.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiHealth Blood Sugar MetaData
 */
public class HiBloodSugarMetaData {
    public boolean mIsConfirmed = false;

    /**
     * to String method
     *
     * @return JSON string of this metadata
     */
    @Override
    public String toString() {
        // With mIsConfirmed true this yields {"mIsConfirmed":true}.
        JSONObject extendJO = new JSONObject();
        try {
            extendJO.put("mIsConfirmed", mIsConfirmed);
        } catch (JSONException e) {
            // If put fails, the method still returns the JSON text of an empty object.
            Log.e("HiBloodSugarMetaData", "HiBloodSugarMetaData toString JSONException");
        }
        return extendJO.toString();
    }
}
