/*
 * Handles a failed audio check by deleting the recorded file and then reporting an error through
 * the session. If the session has a positive errorCode, that code is logged with its reason and
 * reported. Otherwise the fixed code 8 is reported.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

final class AudioCheckErrorRunnable implements Runnable {
    final AudioCheckFailedTask outer;

    AudioCheckErrorRunnable(AudioCheckFailedTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        // The recording is deleted before either branch reports an error.
        session.outer.fileManager.delete(outer.outer.fileName);
        // A positive errorCode is wrapped and reported as is; a zero or negative value falls
        // through to the generic start failure.
        if (outer.outer.session.errorCode > 0) {
            NVSLError nVSLError = new NVSLError(outer.outer.session.errorCode);
            Logger.error(this, "audio check error: " + nVSLError.getReason());
            session.reportError(nVSLError);
            return;
        }
        Logger.error(this, "Unable to start audio check.");
        session.reportError(new NVSLError(8));
    }
}
