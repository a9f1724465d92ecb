/*
 * Turns a speech recognizer's NBEST result, a JSON list of scored hypotheses, into IParsedResult
 * objects. getParsedResult is the entry point. getBestHypothesis picks the hypotheses to keep by
 * confidence and out-of-grammar status, and getParsedNBestResult walks each kept hypothesis's
 * items to build its utterance text and tag values. Rule and tag names are the text after the
 * first '#' of a fully qualified name. JSON or number errors are caught and printed, so callers
 * get the results built before the failure instead of an exception.
 */
package com.ixnotec.parser;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioParser {

    /**
     * Upper bound on in-grammar hypotheses getBestHypothesis returns.
     */
    private static final int MAX_DISAMBIGUATION_NUM = 6;
    private static final String DELIMITER = "#";
    private static final String OUT_OF_GRAMMAR_RULE_NAME = "OutOfGrammar";
    private static final String TYPE_TAG = "tag";
    private static final String TYPE_TERMINAL = "terminal";
    private static final String ITEMS_LIST = "_items";
    private static final String RULE_NAME = "_startRule";
    private static final String ITEM_NAME = "_name";
    private static final String ITEM_ORTHO = "_orthography";
    private static final String ITEM_TYPE = "_type";
    private static final String ITEM_ID = "_userID.lo32";
    private static final String CONF = "_conf";
    private static final String TAG_PHONENUMBER = "PHONENUMBER_TAG";
    /**
     * Confidences are integers parsed from the "_conf" strings. 3000 is the floor a parsed
     * hypothesis must reach. 300 is the gap to the top hypothesis within which a weaker one is
     * still kept. 400 is the lead an out-of-grammar first hypothesis needs to be returned alone.
     */
    private static final int CONFIDENCE_THRESHOLD = 3000;
    private static final int CONFIDENCE_DIFF_FILTER_THRESHOLD = 300;
    private static final int CONFIDENCE_DIFF_THRESHOLD = 400;

    /**
     * Description: Get nbest audio result parsing
     */
    private static List<IParsedResult> getParsedNBestResult(VoconResult result) {
        // Shared across hypotheses and emptied after each one, so each result gets only its own
        // words.
        StringBuilder uttString = new StringBuilder();
        List<IParsedResult> listParsedResult = new ArrayList<IParsedResult>();
        try {
            //step 1. Get hypothesis list.
            JSONArray hypotheses = result.getChoiceList();
            // A null or empty choice list gives an empty list, never null.
            if (hypotheses == null || hypotheses.length() == 0) {
                return listParsedResult;
            }

            //step 2. Get best hypothesis list.这里有选择性
            List<JSONObject> hypothesisList = getBestHypothesis(hypotheses);

            //step 3. Parse each best hypothesis.
            for (JSONObject hypothesis : hypothesisList) {

                JSONArray items = hypothesis.getJSONArray(ITEMS_LIST); //获得items之后
                String ruleName = getRuleName(hypothesis);
                ParsedResult parsedResult = new ParsedResult(ruleName);//每一个best hypothesis都会被设置一个rule
                // Hypotheses are processed in list order. The first one below 3000 ends parsing,
                // and the results built so far are returned.
                int conf = Integer.parseInt(getConfidence(hypothesis));
                if (conf < CONFIDENCE_THRESHOLD) {
                    return listParsedResult;
                }
                parsedResult.setConfidence(conf);
                for (int itemIdx = 0; itemIdx < items.length(); ++itemIdx) {
                    StringBuilder tagText = new StringBuilder();
                    // Reset for each item, so a tag lacking _userID.lo32 or _conf keeps -1.
                    int id = -1;
                    int tagConf = -1;

                    JSONObject item = items.getJSONObject(itemIdx); //从items里面获得item后
                    String type = item.getString(ITEM_TYPE);

                    if (TYPE_TAG.equals(type)) {

                        String tagName = getTagName(item);//从里面找出tag并添加
                        JSONArray tagItems = item.getJSONArray(ITEMS_LIST);//tag里面也有items
                        // Only the tag's first sub-item supplies the id, confidence and begin
                        // time. An empty sub-item list throws here, and the outer catch ends
                        // parsing.
                        item = tagItems.getJSONObject(0);
                        JSONObject firstTagItem = item;
                        if (item.has(ITEM_ID)) {
                            id = item.getInt(ITEM_ID);
                        }
                        if (item.has(CONF)) {
                            tagConf = item.getInt(CONF);
                        }

                        // Phone-number digits are joined with no separator. For example, sub-items
                        // "5", "5", "1" give "551", while any other tag gives "5 5 1".
                        boolean useSpace = true;//使用空格作为分隔符
                        if (TAG_PHONENUMBER.equals(tagName)) {
                            useSpace = false;
                        }
                        String text = item.getString(ITEM_ORTHO);//语音与文本的对应
                        tagText.append(text);
                        uttString.append(text);

                        // Separators go before each later sub-item, so there is no leading or
                        // trailing space inside a tag's text.
                        for (int tagItemIdx = 1; tagItemIdx < tagItems.length(); ++tagItemIdx) {
                            item = tagItems.getJSONObject(tagItemIdx);
                            text = item.getString(ITEM_ORTHO);
                            if (useSpace) {
                                tagText.append(' ');
                                uttString.append(' ');
                            }
                            tagText.append(text);
                            uttString.append(text);
                        }

                        ParsedResult.TagValue sv = new ParsedResult.TagValue(id, tagConf, tagText.toString());
                        // The begin time comes from the first item of the tag.
                        if (firstTagItem.has("_beginTimeMs")) {//tag里面的items有begintime
                            // When "_beginTimeMs" is absent, the tag's begin time stays at the int
                            // default of 0.
                            int beginTime = firstTagItem.getInt("_beginTimeMs");
                            sv.setBeginTime(beginTime);
                        }
                        // A second tag with the same name in one hypothesis replaces the first in
                        // the map.
                        parsedResult.addTag(tagName, sv);

                        uttString.append(' ');
                    } else if (TYPE_TERMINAL.equals(type)) {
                        String text = item.getString(ITEM_ORTHO);
                        uttString.append(text).append(' ');
                    }
                }

                // Trimming removes the trailing space added after the last tag or terminal.
                String text = uttString.toString().trim();
                parsedResult.setUttText(text);
                uttString.delete(0, uttString.length());
                listParsedResult.add(parsedResult);
            }
        } catch (Exception e) {
            // Any exception, such as a missing key or a non-numeric confidence, stops the loop.
            // The list returned below still holds the hypotheses already added.
            e.printStackTrace();
        }

        return listParsedResult;
    }

    /**
     * Description: Get the corresponding resolution results based on the
     * difference between the recognized result type and the NBEST value.
     *
     * @param result
     * @return if result type is NBEST Return a list of parsedresult.
     * if result type is not NBEST return empty list.
     */
    public static List<IParsedResult> getParsedResult(VoconResult result) {
        List<IParsedResult> parsedNBestResult = new ArrayList<IParsedResult>();
        // Any other result type yields an empty list, so callers never get null.
        if (result.getResultType() == VoconResult.ResultType.NBEST ) {
            parsedNBestResult = getParsedNBestResult(result);
        }
        return parsedNBestResult;
    }

    /**
     * Description: Get best hypothesis list of the result list.
     * Not ONLY return disambiguation values but also return the best result.
     *
     * @param hypotheses
     * @return best hypothesis list.
     * <p/>
     * 如果第一个是oog，第二个不是，且然后第一个比第二个高超过CONFIDENCE_DIFF_THRESHOLD，那只取第一个
     * 对于其他的，只要conf大于阈值，就放到结果list里面,最多6个
     * 根据conf确定哪一个最好
     */
    private static List<JSONObject> getBestHypothesis(JSONArray hypotheses) {
        List<JSONObject> nBesthypotheses = new ArrayList<JSONObject>();

        try {
            // This shortcut needs at least two hypotheses. If the first is out of grammar, the
            // second is not, and conf0 - conf1 >= 400 (for example 5000 and 4500), only the
            // out-of-grammar hypothesis is returned.
            if (hypotheses.length() > 1) {
                JSONObject hypothesis0 = hypotheses.getJSONObject(0);
                JSONObject hypothesis1 = hypotheses.getJSONObject(1);
                int conf0 = Integer.parseInt(getConfidence(hypothesis0));
                int conf1 = Integer.parseInt(getConfidence(hypothesis1));
                boolean isOutOfGrammar0 = isHypothesisOutOfGrammar(hypothesis0);
                boolean isOutOfGrammar1 = isHypothesisOutOfGrammar(hypothesis1);

                if (isOutOfGrammar0 && !isOutOfGrammar1
                        && (conf0 - conf1) >= CONFIDENCE_DIFF_THRESHOLD) {
                    nBesthypotheses.add(hypothesis0);
                    return nBesthypotheses;
                }
            }

        } catch (Exception e) {
            // A failure in the shortcut check is only printed, and selection falls through to the
            // general loop below.
            e.printStackTrace();
        }

        int currentConf;
        int topConfidence = -1;

        try {
            for (int i = 0; i < hypotheses.length(); ++i) {
                JSONObject hypothese = hypotheses.getJSONObject(i);
                currentConf = Integer.parseInt(getConfidence(hypothese));
                // The first hypothesis sets the reference confidence even if it is out of grammar
                // and is not added.
                if (i == 0) {
                    topConfidence = currentConf;
                } else if (!judgeNbestResultByConf(currentConf, topConfidence)) {
                    return nBesthypotheses;
                }

                // Out-of-grammar hypotheses still count toward the confidence test but are never
                // added here.
                if (!isHypothesisOutOfGrammar(hypothese)) {
                    nBesthypotheses.add(hypothese);

                    if (nBesthypotheses.size() >= MAX_DISAMBIGUATION_NUM) {
                        return nBesthypotheses;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nBesthypotheses;
    }

    /**
     * Description: Compare the conf of the result with the topconf value to
     * determine whether it is within the desired range.
     *
     * @param conf          The confidence value to be compared
     * @param topConfidence Best confidence value
     * @return 是否保留该nbest结果
     */
    private static boolean judgeNbestResultByConf(int conf, int topConfidence) {
        // Keeps a hypothesis within 300 of the top or above 3000. With a top of 5000: 4800 is kept
        // (4800 + 300 >= 5000), 3500 is kept (above 3000), and 2600 is rejected.
        return ((conf + CONFIDENCE_DIFF_FILTER_THRESHOLD) >= topConfidence || conf > CONFIDENCE_THRESHOLD);
    }

    /*
     * Return the confidence value.
     * If there is no such thing, an exception is thrown.
     */
    private static String getConfidence(JSONObject hypothesis) throws Exception {
        return hypothesis.getString(CONF);
    }

    private static String getRuleName(JSONObject hypothesis) throws Exception {
        return getNameFromFQN(hypothesis, RULE_NAME);
    }

    private static String getTagName(JSONObject item) throws Exception {
        return getNameFromFQN(item, ITEM_NAME);
    }

    private static String getNameFromFQN(JSONObject item, String nameKey) throws Exception {
        // A value that is not a string throws, and callers treat that like any other parse
        // failure.
        String fqnItemName = item.getString(nameKey);// e.g. <prefix>#PHONENUMBER_TAG
        int idx = fqnItemName.indexOf(DELIMITER);
        // Throws when there is no '#' or it is the last character, so the returned name is never
        // empty.
        if (idx <= -1 || idx >= (fqnItemName.length() - 1)) {
            throw new Exception("Unable to get item name! fqnItemName: " + fqnItemName);
        }

        // Splits at the first '#', so "a#b#c" yields "b#c".
        return fqnItemName.substring(idx + DELIMITER.length());
    }

    private static boolean isHypothesisOutOfGrammar(JSONObject hypothesis) throws Exception {
        // Case-insensitive, so "outofgrammar" also counts as out of grammar.
        return getRuleName(hypothesis).equalsIgnoreCase(OUT_OF_GRAMMAR_RULE_NAME);
    }

}
