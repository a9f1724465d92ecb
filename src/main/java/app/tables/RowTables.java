/*
 * Gathers ten short arrays from sibling classes into one static array, making each table reachable
 * by an index from 0 to 9.
 */
package app.tables;

public final class RowTables {
    public static final short[][] tables = new short[][]{
        LookupTable.values,
        ShortLookupTable.values,
        ShortLookupTable2.values,
        SampleTable.samples,
        ShortTable.table,
        LookupTable3.entries,
        ShortTable2.table,
        ShortTable3.values,
        ShortTable4.values,
        LookupTable2.entries
    };
}
