/*
 * Builds dynamic slot names from a grammar name, then "#", then tag parts joined by "_", for the
 * wake-up and user-word slots of the gated and ungated phrase-spotter grammars.
 */
package com.ixnotec.vocon.content;

/**
 * Constants used to identify the dynamic slots.
 */
public class SlotId {
    /**
     * VoconResultParser splits fully qualified names at this same "#" and keeps only the part
     * after it, so "phrasespotter_grammar#wuw_usd" is parsed as "wuw_usd".
     */
    public static final String GRAMMAR_DELI = "#";
    public static final String TAG_DELI = "_";

    public static final String TAG_WUW = "wuw";
    public static final String TAG_USER_DEFINED = "usd";
    public static final String TAG_ANTI_WUW = "anti_wuw";
    public static final String TAG_USW_WUW = "usw_wuw";

    public static final String WORDLIST_SLOT_SUFFIX = GRAMMAR_DELI + TAG_WUW + TAG_DELI + TAG_USER_DEFINED; // "#wuw_usd"
    public static final String USERWORD_SLOT_SUFFIX = GRAMMAR_DELI + TAG_USW_WUW + TAG_DELI + TAG_USER_DEFINED; // "#usw_wuw_usd"

    public static final String NO_GATE_GRAMMAR_NAME = "phrasespotter_grammar";
    public static final String GATE_GRAMMAR_NAME = "phrasespotter_oneshot_grammar";

    public static final String SLOT_NAME_WAKEUP_NO_GATE = NO_GATE_GRAMMAR_NAME + WORDLIST_SLOT_SUFFIX;// "phrasespotter_grammar#wuw_usd"
    public static final String SLOT_NAME_WAKEUP_GATE = GATE_GRAMMAR_NAME + WORDLIST_SLOT_SUFFIX;// "phrasespotter_oneshot_grammar#wuw_usd"

    /**
     * Yields "phrasespotter_grammar#usw_wuw_usd"; the gated form on the next line differs only in
     * its grammar name.
     */
    public static final String SLOT_NAME_USW_WAKEUP_NO_GATE = NO_GATE_GRAMMAR_NAME + USERWORD_SLOT_SUFFIX;
    public static final String SLOT_NAME_USW_WAKEUP_GATE = GATE_GRAMMAR_NAME + USERWORD_SLOT_SUFFIX;

}
