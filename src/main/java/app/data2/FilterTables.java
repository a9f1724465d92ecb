/*
 * Collects ten short arrays from sibling table classes into one array, so a table is picked by its
 * index, 0 to 9.
 */
package app.data2;

public final class FilterTables {
    public static final short[][] tables = new short[][]{
        ShortTable.values,
        ValueTable.dataTable,
        SampleTable.samples,
        SampleTable2.values,
        ShortTable3.values,
        DataTable.values,
        ShortLookupTable.values,
        LookupTable.values,
        ShortTable4.values,
        ShortTable2.values
    };
}
