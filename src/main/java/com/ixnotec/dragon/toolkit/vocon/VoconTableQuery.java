package com.ixnotec.dragon.toolkit.vocon;

/**
 * A table query of a context: the slot filled from a column of a fuzzy match table.
 */
public class VoconTableQuery {
    final String slot;

    final int column;

    public VoconTableQuery(String slot, int column) {
        this.slot = slot;
        this.column = column;
    }
}
