package com.ixnotec.dragon.toolkit.language;

/**
 * Base of the toolkit's recognizers, objects that work in one Language.
 */
public abstract class LanguageEvent {
}
