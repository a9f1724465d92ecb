package com.ixnotec.vocon.content;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;

import java.util.Iterator;
import java.util.List;

/**
 * A ContentManager whose content is the fixed list of WordAction objects given at construction. It
 * never watches for updates.
 */
public final class ListContentManager extends ContentManager {
    /**
     * An iterator over WordAction objects, used to iterate over a provided
     * list of word actions.
     */
    static final class WordActionIterator implements PlatformFullIterator {

        private Iterator<WordAction> iterator;
        private int size;


        /**
         * words must be non-null. Its size is captured here and reported by getSize.
         */
        public WordActionIterator(List<WordAction> words) {
            this.iterator = words.iterator();
            this.size = words.size();
        }

        /**
         * A convenience method that returns the next element.
         */
        private WordAction nextWordAction() {
            return this.iterator.next();
        }

        @Override
        public final int getSize() {
            return size;
        }

        @Override
        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        @Override
        public final Object next() {
            return (WordAction) this.iterator.next();
        }

        /**
         * Does nothing, so the backing list is never changed through this iterator.
         */
        @Override
        public final void remove() {
        }
    }

    private PlatformFullIterator platformIterator = null;

    /**
     * A constructor for the ListContentManager.
     *
     * @param tag      The name tag passed on to the ContentManager.
     * @param context  The Android application context.
     * @param fileManager The common Toolkit object for controlling file access
     * @param createContentFile Ignored; the ContentManager is always created with false.
     * @param strings  A list of word actions to use when creating a word list.
     * @param listener Ignored; no update listener is set.
     */
    public ListContentManager(final String tag, final FileManager fileManager, final boolean createContentFile,
                              final Context context, final List<WordAction> strings,
                              ContentManager.SyncListener listener) {

        // createContentFile is not forwarded; the base is always created with false.
        super(tag,fileManager,false,context);

        // The listener argument is not used; no update listener is installed.
        setUpdateListener(null);
        // Assigned before initialize(false) so getPlatformFullIterator never returns null once
        // initialization starts.
        platformIterator = new WordActionIterator(strings);

        initialize(false);
    }

    @Override
    protected final void stopWatchingForContentUpdates(Context context) {
        // The word list does not change.
        return;
    }

    @Override
    protected final void watchForContentUpdates(Context context) {
        // The word list does not change.
        return;
    }

    /**
     * Every call returns the same single-pass iterator, so the list can be walked in full only
     * once.
     */
    @Override
    protected final PlatformFullIterator getPlatformFullIterator() {
        return platformIterator;
    }
}
