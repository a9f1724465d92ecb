/*
 * Yields the current value of an optional Wiggle for a time delta in milliseconds, or 0 when no
 * Wiggle has been set.
 */
package com.huawei.gfxEngine.effect;

import com.huawei.gfxEngine.effect.expressions.Wiggle;

/**
 * Aep 属性表达式
 */
public class Expression<E> {

    private Wiggle mWiggle;

    public float current(float deltaMs){
        float result = 0;
        if(mWiggle != null) {
            result = mWiggle.current(deltaMs);
        }
        return result;
    }

    public void setWiggle(Wiggle wiggle){
        mWiggle = wiggle;
    }
}
