/*
 * Lists ten short sample arrays from sibling wave classes in a fixed order, each reachable by
 * index 0 to 9.
 */
package app.wave;

public final class BandTables {
    public static final short[][] tables = new short[][]{
        WaveTable.samples,
        WaveformData.samples,
        WaveTable3.samples,
        WaveTable4.samples,
        SampleTable.samples,
        ValueTable.values,
        WaveformTable.samples,
        WaveTable5.samples,
        SampleTable2.samples,
        WaveTable2.samples
    };
}
