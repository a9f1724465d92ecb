package com.ixnotec.dragon.toolkit.grammar;

import java.util.Iterator;
import java.util.List;

/**
 * The words of a dynamic slot: the full current list, and the changes (additions and removals)
 * since the list last saved by its content manager.
 */
public class WordList {
    /**
     * Walks a list of word actions and tells how many it holds.
     */
    public static final class WordIterator implements Iterator<WordAction> {
        private final List<WordAction> actions;

        private int position;

        WordIterator(List<WordAction> actions) {
            this.actions = actions;
        }

        public int getCount() {
            return actions.size();
        }

        @Override
        public boolean hasNext() {
            return position < actions.size();
        }

        @Override
        public WordAction next() {
            return actions.get(position++);
        }
    }

    private final List<WordAction> fullList;

    private final List<WordAction> modifiedList;

    public WordList(List<WordAction> fullList, List<WordAction> modifiedList) {
        this.fullList = fullList;
        this.modifiedList = modifiedList;
    }

    /**
     * Every current word, each as an ADD action.
     */
    public WordIterator getFullIterator() {
        return new WordIterator(fullList);
    }

    public WordIterator getModifiedIterator() {
        return new WordIterator(modifiedList);
    }
}
