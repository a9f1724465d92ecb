/*
 * Turns a VoconResult's N-best choice list of JSON candidates into IParsedResult objects, one
 * ParsedResult2 per candidate in choice-list order. parseNBest reads each candidate's start rule
 * and confidence, then walks its item tree with appendItem. appendItem records each tag's text,
 * confidence, times and user id, and builds the whole utterance string in a buffer reused across
 * candidates. Any parse error stops the walk, and the candidates already finished are still
 * returned.
 */
package com.ixnotec.vocon.parser;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoconResultParser {

    private static final String CONF_KEY = "_conf";
    private static final String BEGIN_TIME_KEY = "_beginTimeMs";
    private static final String END_TIME_KEY = "_endTimeMs";
    private static final String START_RULE_KEY = "_startRule";
    private static final String ITEMS_KEY = "_items";
    private static final String TYPE_KEY = "_type";
    private static final String TAG_TYPE = "tag";
    private static final String TERMINAL_TYPE = "terminal";
    private static final String NAME_KEY = "_name";
    private static final String ORTHOGRAPHY_KEY = "_orthography";
    private static final String USER_ID_KEY = "_userID.lo32";
    private static final String PHONE_NUMBER_TAG = "PHONENUMBER_TAG";
    private static final String DELIMITER = "#";

    private static String getConfString(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(CONF_KEY);
    }

    /**
     * Keeps the text after the first "#": "grammar#rule" gives "rule" and "a#b#c" gives "b#c". A
     * name with no "#", or one that ends in it, throws.
     */
    private static String getItemName(JSONObject jsonObject, String itemNameKey) throws Exception {
        String fqnItemName = jsonObject.getString(itemNameKey);
        int indexOfDelimiter = fqnItemName.indexOf(DELIMITER);
        if (indexOfDelimiter < 0 || indexOfDelimiter + 1 >= fqnItemName.length()) {
            throw new Exception("Unable to get item name! fqnItemName: " + fqnItemName);
        }
        return fqnItemName.substring(indexOfDelimiter + 1);
    }

    public static List<IParsedResult> parseResults(final VoconResult voconResult) {
        List<IParsedResult> parsedResultList = new ArrayList<>();

        // Only NBEST results are parsed; any other result type returns an empty list.
        if (voconResult.getResultType() == VoconResult.ResultType.NBEST) {
            parsedResultList = parseNBest(voconResult);
        }
        return parsedResultList;
    }

    /**
     * Recursively walk and parse child items.
     *
     * @param item        the current parent item being parsed.
     * @param ruleTextBuf a StringBuilder for the text of the enclosing tag, or
     *                    null at the top level.
     * @param parentText  a StringBuilder for the text represented by the parent tag.
     * @param parsedItem  the current parsed item being built.
     * @throws Exception if an expected field is missing or malformed.
     */
    private static void appendItem(JSONObject item, StringBuilder ruleTextBuf, StringBuilder parentText, ParsedResult2 parsedItem) throws Exception {
        String type = item.getString(TYPE_KEY);
        if (TAG_TYPE.equals(type)) {
            StringBuilder tagText = new StringBuilder();
            String tagName = getTagName(item);
            int conf = -1;
            int beginTime = -1;
            int endTime = -1;
            int id = -1;

            // Terminals under PHONENUMBER_TAG are joined without spaces, so orthographies "5", "5"
            // and "1" give the tag text "551". They also add no spaces to the utterance or to the
            // enclosing tag.
            boolean isSpaceDelin = true;
            if (PHONE_NUMBER_TAG.equals(tagName))
                isSpaceDelin = false;

            if (item.has(CONF_KEY)) {
                conf = item.getInt(CONF_KEY);
            }

            if (item.has(BEGIN_TIME_KEY)) {
                beginTime = item.getInt(BEGIN_TIME_KEY);
            }

            if (item.has(END_TIME_KEY)) {
                endTime = item.getInt(END_TIME_KEY);
            }

            // Unlike the optional fields above, _items is required for a tag, and if it is missing
            // the exception ends the whole parse.
            JSONArray childArray = item.getJSONArray(ITEMS_KEY);
            for (int idx = 0; idx < childArray.length(); idx++) {
                JSONObject childItem = childArray.getJSONObject(idx);
                String childType = childItem.getString(TYPE_KEY);
                if (TERMINAL_TYPE.equals(childType)) {
                    // When several terminals carry a user id, the last one read sets the tag's id.
                    if (childItem.has(USER_ID_KEY)) {
                        id = childItem.getInt(USER_ID_KEY);
                    }
                    String orth = childItem.getString(ORTHOGRAPHY_KEY);
                    // ruleTextBuf is null only for a top-level tag. For a nested tag it is the
                    // enclosing tag's text, so a parent tag's text includes its children's words.
                    if (null != ruleTextBuf) {
                        ruleTextBuf.append(orth);
                    }
                    tagText.append(orth);
                    parentText.append(orth);
                    if (isSpaceDelin) {
                        if (null != ruleTextBuf) {
                            ruleTextBuf.append(' ');
                        }
                        tagText.append(' ');
                        parentText.append(' ');
                    }
                } else if (TAG_TYPE.equals(childType)) {
                    // The child gets this tag's text as its ruleTextBuf but the same parentText,
                    // so every terminal at any depth reaches the utterance buffer exactly once.
                    appendItem(childItem, tagText, parentText, parsedItem);
                }
            }

            // Trimming removes the trailing space left by the last terminal.
            ParsedResult2.TagValue tag = new ParsedResult2.TagValue(id, conf, tagText.toString().trim());
            tag.setBeginTime(beginTime);
            tag.setEndTime(endTime);
            parsedItem.putTag(tagName, tag);
        } else if (TERMINAL_TYPE.equals(type)) {
            parentText.append(item.getString(ORTHOGRAPHY_KEY)).append(' ');
        }
    }

    private static String getStartRule(JSONObject jsonObject) throws Exception {
        return getItemName(jsonObject, START_RULE_KEY);
    }

    private static List<IParsedResult> parseNBest(final VoconResult voconResult) {
        List<IParsedResult> parsedResultList = new ArrayList<>();
        try {
            JSONArray candidateArray = voconResult.getChoiceList();
            if (null == candidateArray || candidateArray.length() == 0) {
                return parsedResultList;
            }
            StringBuilder ruleTextBuf = new StringBuilder();

            for (int idx = 0; idx < candidateArray.length(); idx++) {
                JSONObject jsonCandidate = candidateArray.getJSONObject(idx);
                JSONArray dataArray = jsonCandidate.getJSONArray(ITEMS_KEY);
                String ruleName = getItemName(jsonCandidate, START_RULE_KEY);
                ParsedResult2 parsedResult = new ParsedResult2(ruleName);
                // Confidence arrives as a string; a non-numeric value throws
                // NumberFormatException, which is caught below like any other error.
                parsedResult.setConfidence(Integer.parseInt(getConfString(jsonCandidate)));
                for (int dataIdx = 0; dataIdx < dataArray.length(); dataIdx++) {
                    appendItem(dataArray.getJSONObject(dataIdx), null, ruleTextBuf, parsedResult);
                }

                parsedResult.setUttString(ruleTextBuf.toString().trim());
                // Clearing the buffer after each candidate keeps one candidate's words out of the
                // next one's utterance string.
                ruleTextBuf.delete(0, ruleTextBuf.length());
                // A candidate is added only after all its items parse, so one that fails midway is
                // dropped, along with every candidate after it.
                parsedResultList.add(parsedResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsedResultList;
    }

    private static String getTagName(JSONObject jsonObject) throws Exception {
        return getItemName(jsonObject, NAME_KEY);
    }
}
