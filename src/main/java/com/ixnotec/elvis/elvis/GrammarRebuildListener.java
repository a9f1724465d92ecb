/*
 * Delays blob creation until a grammar load finishes. ElvisApiImpl passes an instance to
 * loadGrammar that carries the phrases, model path, penalties and connection flag, and onComplete
 * hands them to createBlob with the owner's blobListener, which continues the commit chain there.
 */
package com.ixnotec.elvis.elvis;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.elvis.ElvisError;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.Grammar;

import java.util.List;

final class GrammarRebuildListener implements ElvisRecognizer.RebuildListener {
    private ElvisApiImpl owner;
    private List wakeupPhrases;
    private String blobPath;
    private List mxePenalties;
    private boolean connected;
    GrammarRebuildListener(ElvisApiImpl obj, List phrases, String blobPath, List pen, boolean conn){
        this.owner = obj;
        this.wakeupPhrases = phrases;
        this.blobPath = blobPath;
        this.mxePenalties = pen;
        this.connected = conn;
    }
    @Override
    public void onComplete(Grammar grammar, List<SkippedWord> list) {
        Logger.i("ElvisApiImpl", "Elvis Grammar loaded success.");
        // Reads owner.recognizer when the callback fires. blobPath fills the model-file argument.
        owner.recognizer.createBlob(owner.blobListener, wakeupPhrases, blobPath, wakeupPhrases.size(), mxePenalties, -1, 0, connected, -1);
    }

    @Override
    public void onError(ElvisError elvisError) {
        // A load error is only logged, so no blob is created and the enrollment listener receives
        // no further callback.
        Logger.i("ElvisApiImpl", "Elvis Grammar loaded fail.");
    }
}
