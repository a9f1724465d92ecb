package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A slot of a grammar filled at run time: its id ("grammar#slot"), the grammar slot its words go
 * to, the word domain given to the engine, and the word list attached to it. Only id, slot name
 * and domain are saved; the words live in the engine's saved word classes.
 */
public class DynamicSlot implements JSONCompliant {
    private static final String DEFAULT_DOMAIN = "normal";

    private final String id;

    private final String slotName;

    private final String domain;

    private WordList wordList;

    public DynamicSlot(String id, String domain) {
        this(id, id, domain);
    }

    /**
     * A slot of the given id filling the grammar slot slotName; the int is the word type the
     * caller gives (only type 1, plain words in the default domain, is made by this app).
     */
    public DynamicSlot(String id, String slotName, int wordType) {
        this(id, slotName, DEFAULT_DOMAIN);
    }

    private DynamicSlot(String id, String slotName, String domain) {
        ArgumentChecks.checkNotEmpty("id", id);
        this.id = id;
        this.slotName = slotName;
        this.domain = domain == null ? DEFAULT_DOMAIN : domain;
    }

    public String getId() {
        return id;
    }

    public String getSlotName() {
        return slotName;
    }

    public String getDomain() {
        return domain;
    }

    public WordList getWordList() {
        return wordList;
    }

    public void attachWordList(WordList list) {
        wordList = list;
    }

    public DynamicSlot copy() {
        DynamicSlot slot = new DynamicSlot(id, slotName, domain);
        slot.wordList = wordList;
        return slot;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DynamicSlot)) {
            return false;
        }
        DynamicSlot other = (DynamicSlot) obj;
        return id.equals(other.id) && Objects.equals(slotName, other.slotName) && domain.equals(other.domain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, slotName, domain);
    }

    @Override
    public JSONObject toJSON() {
        JSONBuilder json = new JSONBuilder();
        json.putValue("id", id);
        json.putValue("slot", slotName);
        json.putValue("domain", domain);
        return json;
    }

    public static DynamicSlot createFromJSON(JSONObject json) throws JSONException {
        return new DynamicSlot(json.getString("id"), json.optString("slot", json.getString("id")),
            json.optString("domain", DEFAULT_DOMAIN));
    }
}
