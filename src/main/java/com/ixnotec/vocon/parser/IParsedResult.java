package com.ixnotec.vocon.parser;

import java.util.Set;

/**
 * This interface provides access to the detailed information of an ASR result,
 *  such as the confidence score, the tags and the associated values.
 */
public interface IParsedResult {
    /**
     * In results from VoconResultParser, rule and tag names are the text after the first "#" of
     * the recognizer's qualified name.
     */
    int getConfidence();

    String getRuleName();

    int getTagBeginTime(String tag);

    int getTagConf(String tag);

    int getTagEndTime(String tag);

    int getTagIdValue(String tag);

    String getTagTextValue(String tag);

    Set<String> getTags();

    String getUttString();

    boolean hasTag(String tag);

    void setTagTextValue(String tag, String text);
}
