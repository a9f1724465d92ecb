/*
 * Nests five two-dimensional short tables into one three-dimensional array, indexed by group, then
 * table, then element; the first group is SampleTables2d.tables, which is initialized when this
 * initializer reads it.
 */
package app.data3d;

import app.data.SampleTables2d;
import app.data2.FilterTables;
import app.tables.RowTables;
import app.tables2.ColumnTables;
import app.wave.BandTables;

public final class SampleTables3d {
    public static final short[][][] tables = {
        SampleTables2d.tables,
        RowTables.tables,
        ColumnTables.tables,
        BandTables.tables,
        FilterTables.tables
    };
}
