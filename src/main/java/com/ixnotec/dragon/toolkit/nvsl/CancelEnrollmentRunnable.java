/*
 * Aborts the session, passing true, and only then reports error code 3. The error is therefore
 * delivered after the abort.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class CancelEnrollmentRunnable implements Runnable {
    final NVSLIdentifierBase.SessionImpl session;

    CancelEnrollmentRunnable(NVSLIdentifierBase.SessionImpl session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.abort(true);
        session.reportError(new NVSLError(3));
    }
}
