/*
 * Runnable that drives a TranscriptionAnimator. Each run moves one queued character onto the
 * displayed text and shows that text in bold. It then reposts itself after TIME ms while running
 * is set.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import com.huawei.vassistant.base.util.VaLog;

/**
 * animation ticker
 *
 */
class AnimationTicker implements Runnable {
    public TranscriptionAnimator animator;

    @Override
    public void run() {
        if (!animator.pendingChars.isEmpty()) {
            animator.displayedText += animator.pendingChars.poll();
            VaLog.d("TranscriptionAnimator", "do animation");
            animator.textView.setText(animator.makeBold(animator.displayedText));
        }
        if (animator.running) {
            animator.handler.postDelayed(this, TranscriptionAnimator.TIME);
        }
    }
}
