package com.ixnotec.dragon.toolkit.grammar;

import java.util.Objects;

/**
 * A word of a word list: its id, its text and an optional tag that travels with it (a changed tag
 * makes the word, and so the list, differ from the saved one).
 */
public class Word {
    private final int id;

    private final String text;

    private final String tag;

    public Word(int id, String text, String tag) {
        this.id = id;
        this.text = text == null ? "" : text;
        this.tag = tag;
    }

    /**
     * A word whose id is its text's hash.
     */
    public Word(String text, String tag) {
        this(text == null ? 0 : text.hashCode(), text, tag);
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Word)) {
            return false;
        }
        Word other = (Word) obj;
        return id == other.id && text.equals(other.text) && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, tag);
    }

    @Override
    public String toString() {
        return text;
    }
}
