package com.ixnotec.dragon.toolkit.grammar;

/**
 * A word to add to (ADD) or remove from (REMOVE) a word list.
 */
public class WordAction {
    public static final byte REMOVE = 0;

    public static final byte ADD = 1;

    private final Word word;

    private final byte action;

    public WordAction(Word word, byte action) {
        this.word = word;
        this.action = action;
    }

    public Word getWord() {
        return word;
    }

    public byte getAction() {
        return action;
    }

    public boolean isAdd() {
        return action == ADD;
    }
}
