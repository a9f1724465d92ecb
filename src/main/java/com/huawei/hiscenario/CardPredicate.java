package com.huawei.hiscenario;

import java.util.function.Predicate;

/**
 * A test on the items of a list (cards, values) when it is filtered.
 */
@FunctionalInterface
public interface CardPredicate<T> extends Predicate<T> {
}
