/*
 * Gathers ten short arrays from other table classes into one jagged two-dimensional array; each
 * row holds a reference to the source array, not a copy.
 */
package app.data;

public final class SampleTables2d {
    /**
     * Row order follows the initializer, so index 0 is SampleTable.samples and index 9 is
     * CoefficientTable.coefficients.
     */
    public static final short[][] tables = {
        SampleTable.samples,
        ValueTables.shortValues,
        ShortTable.values,
        ShortSampleTable.samples,
        ShortTable2.table,
        ValueTable.values,
        CoefficientTable2.coefficients,
        ShortTable3.values,
        LookupTable.values,
        CoefficientTable.coefficients
    };
}
