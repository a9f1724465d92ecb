/*
 * When run, reports an error with code 2 to the owner's callback, but only while the task's
 * stopping flag is set.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class ErrorIfActiveTimeoutRunnable implements Runnable
{
    final StopErrorTask owner;

    ErrorIfActiveTimeoutRunnable(StopErrorTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.task.stopping) {
            owner.callback.onError(new VoconError(2));
        }
    }
}
