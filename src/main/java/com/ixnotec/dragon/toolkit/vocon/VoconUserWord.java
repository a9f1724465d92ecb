package com.ixnotec.dragon.toolkit.vocon;

import java.util.List;

/**
 * A user word slot of a context: its id and the trained user word (USW) files it holds.
 */
public class VoconUserWord {
    private final String id;

    private final List<String> userWords;

    public VoconUserWord(String id, List<String> userWords) {
        this.id = id;
        this.userWords = userWords;
    }

    public String getId() {
        return id;
    }

    public List<String> getUserWords() {
        return userWords;
    }
}
