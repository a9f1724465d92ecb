/*
 * Turns the stored percent into a fraction, 75 into 0.75f, and hands it to the task listener,
 * which must be non-null.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class NotifyResultUpdateRunnable implements Runnable {
    
    final ResultTask handler;
    final int percent;
    
    NotifyResultUpdateRunnable(ResultTask handler, int percent) {
        this.handler = handler;
        this.percent = percent;
    }
    
    @Override
    public void run() {
        handler.owner.task.listener.onUpdate(percent / 100f);
    }
}
