/*
 * Builds a term-list card entry from the card's JSON parameters. It reads the shared source info,
 * then takes the first object of the top-level "items" array and parses up to 21 terms from that
 * object's own "items" array. It then copies the card-level intent name, intendId, ability id and
 * event types onto every term. TermListCardTemplateCreator calls parseEntry, and parseTerms is the
 * per-term step it relies on.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.termlist;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.termlist.bean.TermListViewEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Term list parser
 */
public class TermListParser {
    /**
     * parse view entry param
     *
     * @param jsonObject source data
     * @return parsed entry param
     */
    public static TermListViewEntry parseEntry(JsonObject jsonObject) {
        // The view type 131 and name "encyclopedia-terms" match the id and name returned by
        // TermListCardTemplateCreator, so the entry pairs with that template.
        TermListViewEntry entry = new TermListViewEntry(
                131, "encyclopedia-terms");
        CommonParser.fillSourceInfo(entry, jsonObject);
        entry.setCardType("encyclopedia-terms");
        JsonArray itemsArray = JsonUtil.getJsonArray(jsonObject, "items");
        // With no items, the entry keeps its source info and card type but gets no click action,
        // and its item list stays null.
        if (itemsArray.size() == 0) {
            return entry;
        }
        // Only the first element of "items" is used. Its click action goes onto the whole entry,
        // and its own nested "items" array holds the terms.
        JsonObject item = JsonUtil.getJsonObjectAt(itemsArray, 0);
        CommonParser.applyClickAction(item, entry);
        entry.setItems(parseTerms(item));
        // The key "intendId" is read exactly as spelled. Values absent from the JSON are copied to
        // the terms as whatever JsonUtil returns.
        String intentName = JsonUtil.getString(jsonObject, "intentName");
        String intendId = JsonUtil.getString(jsonObject, "intendId");
        String abilityId = JsonUtil.getString(JsonUtil.getJsonObject(jsonObject, "ability"), "abilityId");
        JsonArray eventType = JsonUtil.getJsonArray(jsonObject, "type");
        if (entry.getItems() != null) {
            for (Term term : entry.getItems()) {
                term.setIntentName(intentName);
                term.setIntendId(intendId);
                term.setAbility(abilityId);
                term.setEventType(eventType);
                term.setType("encyclopedia-terms");
            }
        }
        return entry;
    }

    /**
     * parse at most 21 terms from the "items" array
     *
     * @param jsonObject source data
     * @return parsed terms
     */
    public static List<Term> parseTerms(JsonObject jsonObject) {
        JsonArray jsonTermArray = JsonUtil.getJsonArray(jsonObject, "items");
        List<Term> terms = new ArrayList<>();

        // Elements are counted by index, so at most 21 are examined. Skipped elements still use up
        // the cap: 25 elements whose third is a string yield at most 20 terms.
        for (int i = 0; i < jsonTermArray.size() && i < 21; i++) {
            JsonElement jsonElement = jsonTermArray.get(i);
            if (jsonElement == null || !jsonElement.isJsonObject()) {
                continue;
            }
            // Each term gets a click action built from its own JSON object before it is added.
            Term term = GsonUtils.fromJsonElement(jsonElement, Term.class);
            if (term != null) {
                CommonParser.applyClickAction(jsonElement.getAsJsonObject(), term);
            }
            if (term != null) {
                terms.add(term);
            }
        }
        return terms;
    }
}
