package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of the NVSL (voiceprint) engine, identified by its reason code. The engine's own
 * texts for the codes are not known here, so the description only names the code.
 */
public class NVSLError implements JSONCompliant {
    private final int reasonCode;

    public NVSLError(int code) {
        this.reasonCode = code;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReason() {
        return "NVSL error " + reasonCode;
    }

    @Override
    public JSONObject toJSON() {
        JSONBuilder json = new JSONBuilder();
        json.putValue("code", Integer.valueOf(reasonCode));
        return json;
    }

    public static NVSLError createFromJSON(JSONObject json) throws JSONException {
        return new NVSLError(json.getInt("code"));
    }

    @Override
    public String toString() {
        return getReason();
    }
}
