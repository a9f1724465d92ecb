/*
 * Builds the term card's TermViewEntry from a card's JSON parameters. Source info, intent name,
 * ability and type come from the top-level object. Title, story, the lists and the rest come from
 * the first element of "items" only. After the lists are parsed, every antonym and synonym Term is
 * given the same top-level intent, ability, event type and card type, so a tap on one of these
 * Terms carries the card's own context.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.term;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.MeanInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.Video;

import java.util.List;

public class TermParser {
    /**
     * Sets a field only when its key is present, so a missing key keeps whatever the entry already
     * held. The click action is applied in every case, even when no text field is found.
     */
    public static void parseBasicInfo(JsonObject terms, TermViewEntry termViewEntry) {
        if (terms.has("title")) {
            termViewEntry.setTitle(JsonUtil.getString(terms, "title"));
        }
        if (terms.has("voice")) {
            termViewEntry.setVoice(JsonUtil.getString(terms, "voice"));
        }
        if (terms.has("story")) {
            String strTemp = JsonUtil.getString(terms, "story");
            // The story is cut down by CommonParser.truncateText with a limit of 300. The Java
            // literal "\\n" is a backslash followed by n, not a newline; each such pair becomes
            // the platform line separator.
            String story = CommonParser.truncateText(strTemp, 300);
            termViewEntry.setStory(story.replace("\\n", System.lineSeparator()));
        }
        if (terms.has("source")) {
            termViewEntry.setSource(JsonUtil.getString(terms, "source"));
        }
        CommonParser.applyClickAction(terms, termViewEntry);
    }

    public static TermViewEntry parseTermEntry(JsonObject terms) {
        TermViewEntry termViewEntry = new TermViewEntry(129, "encyclopedia-term");
        // Source info is read from the top-level object, not from the item, so it is filled even
        // when "items" turns out empty.
        CommonParser.fillSourceInfo(termViewEntry, terms);
        termViewEntry.setCardType("encyclopedia-term");
        JsonArray itemJsonArrays = JsonUtil.getJsonArray(terms, "items");
        // With no items the entry keeps only its source info and card type; every list field stays
        // null, and the holder's null checks cope with that.
        if (itemJsonArrays.size() == 0) {
            return termViewEntry;
        }

        // Only index 0 is read; any further items are ignored.
        JsonObject itemJsonObjects = JsonUtil.getJsonObjectAt(itemJsonArrays, 0);
        parseBasicInfo(itemJsonObjects, termViewEntry);
        termViewEntry.setVideo(CommonParser.parseList(itemJsonObjects, "video", Video.class));
        termViewEntry.setPinyin(CommonParser.parseList(itemJsonObjects, "pinyin", Pinyin.class));
        termViewEntry.setMeans(CommonParser.parseList(itemJsonObjects, "means", MeanInfo.class));
        termViewEntry.setFontImages(CommonParser.parseList(itemJsonObjects, "fontImages", String.class));
        termViewEntry.setAntonym(CommonParser.parseList(itemJsonObjects, "antonym", Term.class));
        termViewEntry.setSynonym(CommonParser.parseList(itemJsonObjects, "synonym", Term.class));
        termViewEntry.setZaoju(CommonParser.parseList(itemJsonObjects, "zaoju", String.class));

        // These values are read from the top-level object, not the item, and are shared by every
        // related Term below.
        String intentName = JsonUtil.getString(terms, "intentName");
        String intendId = JsonUtil.getString(terms, "intendId");
        JsonObject ability = JsonUtil.getJsonObject(terms, "ability");
        String abilityId = JsonUtil.getString(ability, "abilityId");
        JsonArray type = JsonUtil.getJsonArray(terms, "type");

        List<Term> antonym = termViewEntry.getAntonym();
        if (antonym != null) {
            for (Term oneAntonym : antonym) {
                oneAntonym.setIntentName(intentName);
                oneAntonym.setIntendId(intendId);
                oneAntonym.setAbility(abilityId);
                oneAntonym.setEventType(type);
                oneAntonym.setType("encyclopedia-term");
            }
        }

        // Same copying as for antonyms, applied to each synonym Term.
        List<Term> synonym = termViewEntry.getSynonym();
        if (synonym != null) {
            for (Term oneSynonym : synonym) {
                oneSynonym.setIntentName(intentName);
                oneSynonym.setIntendId(intendId);
                oneSynonym.setAbility(abilityId);
                oneSynonym.setEventType(type);
                oneSynonym.setType("encyclopedia-term");
            }
        }
        return termViewEntry;
    }
}
