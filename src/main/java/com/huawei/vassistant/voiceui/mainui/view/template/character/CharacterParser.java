/*
 * Builds the entry for an "encyclopedia-character" card from a JSON object. It takes source info
 * and the click action through CommonParser. It then reads only the first element of "items" for
 * the character's own fields and its lists of readings, meanings, terms and idioms. Finally it
 * stamps each term and idiom with the intent name, intent id, ability id and event type array from
 * the outer object, so each one can report its own click.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.MeanInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;

public class CharacterParser {
    /**
     * Each key is copied only when present, so an absent key leaves the field as it was, which is
     * null on a fresh entry.
     */
    public static void fillViewEntry(JsonObject jsonObject, CharacterViewEntry characterViewEntry) {
        if (jsonObject.has("title")) {
            characterViewEntry.setTitle(JsonUtil.getString(jsonObject, "title"));
        }
        if (jsonObject.has("fontGif")) {
            characterViewEntry.setFontGifImage(JsonUtil.getString(jsonObject, "fontGif"));
        }
        if (jsonObject.has("fontImage")) {
            characterViewEntry.setFontImage(JsonUtil.getString(jsonObject, "fontImage"));
        }
        if (jsonObject.has("radicals")) {
            characterViewEntry.setRadicals(JsonUtil.getString(jsonObject, "radicals"));
        }
        if (jsonObject.has("strokeCount")) {
            characterViewEntry.setStrokeCount(JsonUtil.getString(jsonObject, "strokeCount"));
        }
        CommonParser.applyClickAction(jsonObject, characterViewEntry);
    }

    public static CharacterViewEntry parseCharacterEntry(JsonObject jsonObject) {
        CharacterViewEntry characterViewEntry = new CharacterViewEntry(128, "encyclopedia-character");
        CommonParser.fillSourceInfo(characterViewEntry, jsonObject);
        characterViewEntry.setCardType("encyclopedia-character");
        JsonArray jsonArray = JsonUtil.getJsonArray(jsonObject, "items");
        // With no items, the entry carries only source info and card type, and its lists stay
        // null.
        if (jsonArray.size() == 0) {
            return characterViewEntry;
        }
        // Only the first item is used; any later items are ignored.
        JsonObject jsonObjectAt = JsonUtil.getJsonObjectAt(jsonArray, 0);
        fillViewEntry(jsonObjectAt, characterViewEntry);
        characterViewEntry.setPinyin(CommonParser.parseList(jsonObjectAt, "pinyin", Pinyin.class));
        characterViewEntry.setMeans(CommonParser.parseList(jsonObjectAt, "means", MeanInfo.class));
        characterViewEntry.setTerms(CommonParser.parseList(jsonObjectAt, "terms", Term.class));
        characterViewEntry.setIdioms(CommonParser.parseList(jsonObjectAt, "idioms", Term.class));
        String string = JsonUtil.getString(jsonObject, "intentName");
        // The key is "intendId" exactly as written here.
        String string2 = JsonUtil.getString(jsonObject, "intendId");
        // The ability id comes from the nested "ability" object, not from the top level.
        String string3 = JsonUtil.getString(JsonUtil.getJsonObject(jsonObject, "ability"), "abilityId");
        JsonArray jsonArray2 = JsonUtil.getJsonArray(jsonObject, "type");
        // A null list skips its loop, leaving the entry's list null.
        if (characterViewEntry.getTerms() != null) {
            for (Term term : characterViewEntry.getTerms()) {
                term.setIntentName(string);
                term.setIntendId(string2);
                term.setAbility(string3);
                // All terms and idioms get the same JsonArray instance, not a copy each.
                term.setEventType(jsonArray2);
                term.setType("encyclopedia-character");
            }
        }
        if (characterViewEntry.getIdioms() != null) {
            for (Term term2 : characterViewEntry.getIdioms()) {
                term2.setIntentName(string);
                term2.setIntendId(string2);
                term2.setAbility(string3);
                term2.setEventType(jsonArray2);
                term2.setType("encyclopedia-character");
            }
        }
        return characterViewEntry;
    }
}
