/*
 * Holds a language's name and description; equality and JSON use only the name, so createFromJSON
 * maps a stored name back to the matching instance in FileNameParser.ALL_LANGUAGES.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for supported VOCON languages.
 * 
 */

public class VoconLanguage implements JSONCompliant {
    /** Contains the language name */
    public final String name;

    /** Contains the description of that language */
    public final String description;

    VoconLanguage(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }

    @Override
    public boolean equals(final Object o) {
        // The description is ignored, so two instances with the same name are equal.
        return (o != null) && (o instanceof VoconLanguage) && (((VoconLanguage) o).name.equals(this.name));
    }

    @Override
    public int hashCode() {
        // With assertions enabled this throws AssertionError; otherwise every instance hashes to
        // -1.
        assert (false) : "hashCode not designed";
        return -1;
    }

    // serialization
    @Override
    public JSONObject toJSON() {
        JSONBuilder ret = new JSONBuilder();
        ret.putValue("name", name);
        return ret;
    }

    public static VoconLanguage createFromJSON(JSONObject json) throws JSONException {
        String lang = json.getString("name");
        // Returns the shared listed instance, so its description comes from that list; an
        // unmatched name falls through to the exception.
        for (VoconLanguage l : FileNameParser.ALL_LANGUAGES) {
            if (l.name.equals(lang))
                return l;
        }
        throw new JSONException("Invalid language name: " + lang);
    }
}
