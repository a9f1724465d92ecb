package com.huawei.hiscenario.common.kotlin;

/**
 * The one value of calls that give nothing back, as Kotlin's Unit.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
