/*
 * Receives native identification results and converts each into an NVSLResult, using the
 * identifier's configSetName. Each result is posted to the callback handler, so delivery runs on
 * that handler's thread.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class IdentificationResultListener implements NativeNVSL.NVSLResultListener {
    final IdentificationStartRunnable outer;

    IdentificationResultListener(IdentificationStartRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onIdentificationResult(ResultJni resultJni) {
        NVSLResult result = resultJni.createNVSLResult(outer.session.outer.configSetName);
        outer.session.outer.callbackHandler.post(new IdentificationResultRunnable(this, result));
    }
}
