/*
 * Bundles ten short arrays from sibling classes into one array by reference, so edits through
 * either path show in both; index 0 to 9 picks a table.
 */
package app.tables2;

public final class ColumnTables {
    public static final short[][] tables = new short[][]{
        ShortTable.values,
        ShortLookupTable.lookupTable,
        CoefficientTable.coefficients,
        SampleTable.samples,
        ShortTable2.values,
        LookupTable2.valueTable,
        LookupTable3.values,
        DeltaTable.values,
        SampleTable2.sampleTable,
        LookupTable.values
    };
}
