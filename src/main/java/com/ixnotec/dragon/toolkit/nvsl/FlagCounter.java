/*
 * Holds an enabled flag and a count that are set once in the constructor and afterwards only read
 * through its two getters, since the class has no setters.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class FlagCounter 
{
    private boolean enabled;
    private int count;

    FlagCounter(boolean enabled, int count)
    {
        this.enabled = enabled;
        this.count = count;
    }

    final boolean isEnabled()
    {
        return enabled;
    }

    final int getCount()
    {
        return count;
    }
}
