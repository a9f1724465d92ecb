/*
 * Identifier whose worker thread is a single WorkerThread kept in static fields, shared by all
 * instances and counted by users. Each obtainHandler call creates and starts the thread if none
 * exists and adds one user. Releasing an instance built without a handler subtracts one user. The
 * thread stops and is cleared once the count reaches zero.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

final class NVSLIdentifierImpl extends NVSLIdentifierBase {
    /**
     * Both static fields are read and written only while holding the NVSLIdentifierImpl class
     * lock.
     */
    private static int workerThreadUsers = 0;
    private static WorkerThread workerThread = null;
    private final boolean ownsWorkerThread;
    private boolean released;

    public NVSLIdentifierImpl(FileManager fileManager) {
        this(fileManager, null);
    }

    public NVSLIdentifierImpl(FileManager fileManager, Handler handler) {
        super(fileManager, handler);
        ArgumentChecks.checkNotNull("fileManager", fileManager);
        // Only an instance given no handler counts as an owner of the shared thread in release.
        this.ownsWorkerThread = handler == null;
    }

    @Override
    protected final Handler obtainHandler() {
        synchronized (NVSLIdentifierImpl.class) {
            if (workerThread == null) {
                WorkerThread newWorkerThread = new WorkerThread(NVSLIdentifierImpl.class.getName());
                newWorkerThread.start();
                workerThread = newWorkerThread;
            }
            // The count rises on every call, including the one that just created the thread, so
            // the first user makes it 1.
            workerThreadUsers++;
            return workerThread.getHandler();
        }
    }

    @Override
    public final void release() {
        // The released flag makes a second release do nothing, so the shared count drops at most
        // once per instance.
        if (!this.released) {
            this.released = true;
            super.release();
            if (this.ownsWorkerThread) {
                synchronized (NVSLIdentifierImpl.class) {
                    workerThreadUsers--;
                    // For example, with two owners the first release drops the count to 1 and
                    // keeps the thread. The second drops it to 0, stops the thread and clears the
                    // field, so the next obtainHandler creates a fresh one.
                    if (workerThreadUsers == 0) {
                        workerThread.stop();
                        workerThread = null;
                    }
                }
            }
        }
    }
}
