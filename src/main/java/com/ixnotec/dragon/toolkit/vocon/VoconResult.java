package com.ixnotec.dragon.toolkit.vocon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Vocon recognition result: the engine's JSON result and its type. The JSON holds the hypotheses
 * ("_hypotheses"), each with its confidence ("_conf") and its items.
 */
public class VoconResult {
    /** Kinds of Vocon results. */
    public enum ResultType {
        /** A list of the best hypotheses. */
        NBEST
    }

    private final ResultType resultType;
    private final JSONObject rawResult;

    public VoconResult(ResultType resultType, JSONObject rawResult) {
        this.resultType = resultType;
        this.rawResult = rawResult;
    }

    public ResultType getResultType() {
        return resultType;
    }

    /** The engine's JSON result as it came. */
    public JSONObject getRawResult() {
        return rawResult;
    }

    /** The hypotheses, best first; null when the result has none. */
    public JSONArray getChoiceList() {
        return rawResult == null ? null : rawResult.optJSONArray("_hypotheses");
    }

    /** The confidence of the best hypothesis; 0 when the result has none. */
    public int getConfidence() {
        JSONArray choices = getChoiceList();
        JSONObject best = choices == null ? null : choices.optJSONObject(0);
        return best == null ? 0 : best.optInt("_conf");
    }

    /**
     * The words of the best hypothesis (its terminals' orthography, joined by spaces as
     * AudioParser joins them); null when the result has none.
     */
    public String getRecognizedWakeupPhrase() {
        JSONArray choices = getChoiceList();
        JSONObject best = choices == null ? null : choices.optJSONObject(0);
        if (best == null) {
            return null;
        }
        StringBuilder phrase = new StringBuilder();
        appendTerminals(best, phrase);
        return phrase.length() == 0 ? null : phrase.toString().trim();
    }

    private static void appendTerminals(JSONObject node, StringBuilder phrase) {
        if ("terminal".equals(node.optString("_type"))) {
            phrase.append(node.optString("_orthography")).append(' ');
            return;
        }
        JSONArray items = node.optJSONArray("_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                appendTerminals(item, phrase);
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(rawResult);
    }
}
