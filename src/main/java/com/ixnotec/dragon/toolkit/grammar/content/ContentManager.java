package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The source of a dynamic slot's words. A subclass offers the platform's current content through
 * getPlatformFullIterator (objects that are WordActions or Words) and may watch it for changes.
 * createWordList compares that content with the list saved in a word list file, saves the new one
 * and returns both the full list and the changes.
 */
public abstract class ContentManager {
    /**
     * The platform content of a content manager, with its size.
     */
    public interface PlatformFullIterator extends java.util.Iterator<Object> {
        int getSize();
    }

    /**
     * Told when the content of a manager changed.
     */
    public interface SyncListener {
        void onContentChanged(ContentManager manager);
    }

    private static final String KEY_WORDS = "words";

    private final String tag;

    private final Context context;

    private SyncListener updateListener;

    private List<Word> content;

    private boolean watching;

    protected ContentManager(String tag, FileManager fileManager, boolean createContentFile, Context context) {
        this.tag = tag;
        this.context = context;
    }

    public String getTag() {
        return tag;
    }

    public void setUpdateListener(SyncListener listener) {
        updateListener = listener;
    }

    /**
     * Reads the platform content; with watchForUpdates, also starts watching it for changes.
     */
    protected void initialize(boolean watchForUpdates) {
        content = readPlatformContent();
        if (watchForUpdates && !watching) {
            watching = true;
            watchForContentUpdates(context);
        }
    }

    private List<Word> readPlatformContent() {
        Set<Word> words = new LinkedHashSet<>();
        PlatformFullIterator iterator = getPlatformFullIterator();
        while (iterator != null && iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof WordAction) {
                WordAction action = (WordAction) item;
                if (action.getWord() != null) {
                    if (action.isAdd()) {
                        words.add(action.getWord());
                    } else {
                        words.remove(action.getWord());
                    }
                }
            } else if (item instanceof Word) {
                words.add((Word) item);
            }
        }
        return new ArrayList<>(words);
    }

    /**
     * Reads the platform content again and tells the listener.
     */
    public void forceRefresh() {
        content = readPlatformContent();
        if (updateListener != null) {
            updateListener.onContentChanged(this);
        }
    }

    public void release() {
        if (watching) {
            watching = false;
            stopWatchingForContentUpdates(context);
        }
        content = null;
    }

    /**
     * The current words and their changes since the list saved in fileName (all additions when
     * reset or when nothing was saved); the current words are then saved there.
     */
    public WordList createWordList(FileManager fileManager, String fileName, boolean reset) {
        if (content == null) {
            content = readPlatformContent();
        }
        List<Word> saved = reset ? new ArrayList<>() : loadWords(fileManager, fileName);
        List<WordAction> full = new ArrayList<>(content.size());
        List<WordAction> modified = new ArrayList<>();
        for (Word word : content) {
            full.add(new WordAction(word, WordAction.ADD));
            if (!saved.remove(word)) {
                modified.add(new WordAction(word, WordAction.ADD));
            }
        }
        for (Word word : saved) {
            modified.add(new WordAction(word, WordAction.REMOVE));
        }
        saveWords(fileManager, fileName, content);
        return new WordList(full, modified);
    }

    private List<Word> loadWords(FileManager fileManager, String fileName) {
        List<Word> words = new ArrayList<>();
        try (FileInputStream in = fileManager.openFileForReading(fileName)) {
            if (in == null) {
                return words;
            }
            JSONArray array = JSONUtils.readFromStream(in).getJSONArray(KEY_WORDS);
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                words.add(new Word(item.getInt(0), item.getString(1), item.isNull(2) ? null : item.getString(2)));
            }
        } catch (IOException | JSONException e) {
            Logger.warn(this, "Cannot read word list " + fileName);
        }
        return words;
    }

    private void saveWords(FileManager fileManager, String fileName, List<Word> words) {
        JSONArray array = new JSONArray();
        for (Word word : words) {
            array.put(new JSONArray().put(word.getId()).put(word.getText()).put(word.getTag() == null ? JSONObject.NULL : word.getTag()));
        }
        try (FileOutputStream out = fileManager.openFileForWriting(fileName)) {
            if (out != null) {
                JSONUtils.saveToStream(new JSONObject().put(KEY_WORDS, array), out);
            }
        } catch (IOException | JSONException e) {
            Logger.warn(this, "Cannot save word list " + fileName);
        }
    }

    protected abstract void watchForContentUpdates(Context context);

    protected abstract void stopWatchingForContentUpdates(Context context);

    protected abstract PlatformFullIterator getPlatformFullIterator();
}
