package com.ixnotec.vocon.content;

import com.ixnotec.dragon.toolkit.grammar.WordList;

/**
 * Serves the word list of one named dynamic slot content and controls its refresh and release.
 */
public abstract class ContentManagerControl {
    private final String name;

    protected ContentManagerControl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract WordList getWordList(boolean reset);

    public abstract void forceRefresh2();

    public abstract void deleteFile();

    public abstract void release2();

    public abstract boolean isReady();
}
