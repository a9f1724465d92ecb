/*
 * Runs Vocon recognition on either a caller-given Handler or the Handler of one worker thread
 * shared across instances. obtainHandler creates and starts that thread on its first call and
 * counts each call; release lowers the count and stops the thread at zero, both under the class
 * lock.
 */
package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

/**
 * Provides an implementation of the voice recognition based on using Vocon.
 */
final class VoconRecognizerImpl extends AbstractVoconRecognizer {

    private static WorkerThread workerThread;
    /**
     * Count of obtainHandler calls still outstanding; release stops the shared thread when it
     * drops to zero.
     */
    private static int instanceCount;
    private final boolean ownsWorkerThread;
    private boolean released;

    public VoconRecognizerImpl(FileManager fileManager) {
        this(fileManager, null);
    }

    public VoconRecognizerImpl(FileManager fileManager, Handler handler) {
        super(new NativeVoconImpl(fileManager), handler);
        ArgumentChecks.checkNotNull("fileManager", fileManager);
        // Only instances built without a Handler decrement the shared count on release.
        this.ownsWorkerThread = handler == null;
    }

    @Override
    protected Handler obtainHandler() {
        synchronized (VoconRecognizerImpl.class) {
            if (workerThread == null) {
                WorkerThread thread = new WorkerThread("com.ixnotec.dragon.toolkit.vocon.VoconRecognizerImpl");
                thread.start();
                workerThread = thread;
            }
            ++instanceCount;
            return workerThread.getHandler();
        }
    }

    @Override
    public void release() {
        // The released flag turns repeated release calls into no-ops, so each instance lowers the
        // count at most once.
        if (!released) {
            released = true;
            super.release();
            synchronized (VoconRecognizerImpl.class) {
                if (ownsWorkerThread && --instanceCount == 0) {
                    workerThread.stop();
                    workerThread = null;
                }
            }
        }
    }

}
