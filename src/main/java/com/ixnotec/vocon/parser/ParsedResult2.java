/*
 * Holds one recognition candidate: its start rule name, overall confidence, utterance text and a
 * map from tag name to TagValue. VoconResultParser creates it with the rule name and fills it
 * through the package-private setters and putTag. Callers then read it only through IParsedResult.
 * Tag lookups return -1, or null for text, when the tag is absent, and setTagTextValue changes
 * only tags that are already present.
 */
package com.ixnotec.vocon.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public final class ParsedResult2 implements IParsedResult {
    private String ruleName;
    /**
     * Keyed by tag name, so a second putTag with the same name replaces the earlier value.
     */
    private HashMap<String, TagValue> tagMap;
    private int confidence;
    private String uttString;

    ParsedResult2(String startRule) {
        this.ruleName = startRule;
        tagMap = new HashMap<>();
    }

    private void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    final void setConfidence(int conf) {
        confidence = conf;
    }

    final void setUttString(String uttString) {
        this.uttString = uttString;
    }

    /**
     * VoconResultParser stores a nested tag before the tag that contains it, so if both share a
     * name, the outer tag's value is the one kept.
     */
    final void putTag(String tagName, TagValue value) {
        tagMap.put(tagName, value);
    }

    @Override
    public final int getConfidence() {
        return confidence;
    }

    @Override
    public final String getRuleName() {
        return ruleName;
    }

    @Override
    public final int getTagBeginTime(final String tagName) {
        // Checks containsKey first, so a missing tag yields -1 rather than dereferencing the null
        // that get would return.
        return tagMap.containsKey(tagName) ? tagMap.get(tagName).getBeginTime() : -1;
    }

    @Override
    public final int getTagConf(final String tagName) {
        return tagMap.containsKey(tagName) ? tagMap.get(tagName).getConf() : -1;
    }

    @Override
    public final int getTagEndTime(final String tagName) {
        return tagMap.containsKey(tagName) ? tagMap.get(tagName).getEndTime() : -1;
    }

    @Override
    public final int getTagIdValue(final String tagName) {
        return tagMap.containsKey(tagName) ? tagMap.get(tagName).getId() : -1;
    }

    @Override
    public final String getTagTextValue(final String tagName) {
        return tagMap.containsKey(tagName) ? tagMap.get(tagName).getText() : null;
    }

    @Override
    public final Set<String> getTags() {
        // Returns the map's live key view, so it reflects later putTag calls, and removing a name
        // from it removes that tag.
        return tagMap.keySet();
    }

    @Override
    public final String getUttString() {
        return uttString;
    }

    @Override
    public final boolean hasTag(final String tagName) {
        return tagMap.containsKey(tagName);
    }

    @Override
    public final void setTagTextValue(final String tagName, final String text) {
        // A name that is not in the map is ignored rather than added, because there is no TagValue
        // to carry its id, confidence or times.
        if (tagMap.containsKey(tagName)) {
            tagMap.get(tagName).setText(text);
        }
    }

    @Override
    public final String toString() {
        StringBuilder strBuilder = new StringBuilder(ruleName);
        strBuilder.append("\n uttString: ").append(uttString);
        Iterator<Entry<String, TagValue>> it = tagMap.entrySet().iterator();
        Entry<String, TagValue> entry;
        while (it.hasNext()) {
            entry = it.next();
            strBuilder.append("\n tag: ").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return strBuilder.toString();
    }

    /**
     * Holds one tag's data. id and conf are -1 when the recognizer gave none. The parser sets the
     * times, to -1 when its input lacks them, and they stay 0 if never set.
     */
    static final class TagValue {
        private int id;
        private int conf;
        private String text;
        private int beginTime;
        private int endTime;

        private TagValue(int id) {
            this(id, -1, null);
        }

        TagValue(int id, int conf, String tagText) {
            this.id = id;
            this.conf = conf;
            this.text = tagText;
        }

        private TagValue(String tagtext) {
            this(-1, -1, tagtext);
        }

        final int getId() {
            return id;
        }

        public final void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public final void setText(String text) {
            this.text = text;
        }

        final int getConf() {
            return conf;
        }

        public final void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        final String getText() {
            return text;
        }

        public final int getBeginTime() {
            return beginTime;
        }

        public final int getEndTime() {
            return endTime;
        }

        @Override
        public final String toString() {
            return "[id=" + id + ", conf=" + conf + ", text=" + text + ", beginTime=" + beginTime + "]";
        }

    }

}
