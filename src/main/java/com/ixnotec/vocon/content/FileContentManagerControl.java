/*
 * Wraps a ContentManager so that one grammar's word list is built lazily from the file named
 * appName + "1.lst" ("demo" gives "demo1.lst") and is rebuilt after a refresh request. getWordList
 * caches the list and rebuilds it when no list exists yet or when forceRefresh2 has set
 * refreshPending. isReady is true only while a list is cached and no refresh is waiting. release2
 * detaches the update listener and releases the ContentManager once, and after that forceRefresh2
 * does nothing.
 */
package com.ixnotec.vocon.content;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;

public final class FileContentManagerControl extends ContentManagerControl {
    private final ContentManager contentManager;
    private final String wordListFileName;
    private final FileManager fileManager;
    private WordList wordList;
    private static final String LOG_TAG = "ContentManagerControl";
    /**
     * Set by forceRefresh2 and cleared only by getWordList after it rebuilds the list, so isReady
     * stays false between those two calls.
     */
    private boolean refreshPending = false;
    private boolean initialized = false;

    protected FileContentManagerControl(String appName, FileManager fileManager, ContentManager contentManager, String name) {
        super(name);
        Logger.d(LOG_TAG, "Create FileContentManagerControl for "+name);
        this.contentManager = contentManager;
        this.fileManager = fileManager;
        this.wordListFileName = appName + "1.lst";
        this.initialized = true;
    }

    @Override
    public final WordList getWordList(boolean reset){
        if(null==wordList || refreshPending){
            Logger.d(LOG_TAG, "createWordList() reset = false for "+getName()+". Create new word list");
            // Passing refreshPending tells the ContentManager whether this build follows a refresh
            // request, so the flag must be read here before it is cleared on the next line.
            wordList = contentManager.createWordList(fileManager, wordListFileName, refreshPending);
            refreshPending = false;
        }else{
            Logger.d(LOG_TAG, "createWordList() reset = false for "+getName()+". Return existing word list");
        }
        return wordList;
    }

    @Override
    public final void forceRefresh2() {
        if(initialized) {
            Logger.d(LOG_TAG, "forceRefresh() for "+getName());
            refreshPending = true;
            contentManager.forceRefresh();
        }else{
            Logger.d(LOG_TAG, "Skip forceRefresh() for "+getName()+" because FileContentManagerControl not initialized yet");
        }
    }

    @Override
    public final void deleteFile() {
        fileManager.delete(wordListFileName);
    }

    @Override
    public final void release2() {
        if(initialized) {
            Logger.d(LOG_TAG, "release() for "+getName());
            initialized = false;
            contentManager.setUpdateListener(null);
            contentManager.release();
        }
    }
    
    @Override
    public final boolean isReady(){
        return initialized && null!=wordList && !refreshPending;
    }
}
