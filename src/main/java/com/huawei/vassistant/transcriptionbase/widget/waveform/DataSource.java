package com.huawei.vassistant.transcriptionbase.widget.waveform;

import android.util.Pair;

import java.util.List;
import java.util.function.Consumer;

/**
 * DataSource
 *
 */
public interface DataSource {
    /**
     * 无效值
     */
    int INVALID_DATA = -1;

    /**
     * EMPTY
     */
    DataSource EMPTY = new DataSource() {
    };

    /**
     * default
     *
     * @param index index
     * @return double
     */
    default double get(int index) {
        // EMPTY reports -1 for every index. Its length is 0, so no index is in range.
        return INVALID_DATA;
    }

    /**
     * length
     *
     * @return int
     */
    default int length() {
        return 0;
    }

    /**
     * Peek mute sections call back.
     * The first parameter of the method is the start time of the stopped section
     * The second parameter is the end time point of the stopped area.
     *
     * @param threshold 静音检测阈值
     * @param consumer  回调方法
     */
    default void peekMuteSections(int threshold, Consumer<List<Pair<Integer, Integer>>> consumer) {
    }

    /**
     * 转换成数组
     *
     * @return double[]
     */
    default double[] toArray() {
        // Copies value by value through get. For EMPTY this gives an empty array, and for
        // AtomicArrayDataSource each value is read separately, not as one snapshot.
        final int size = length();
        double[] m = new double[size];
        for (int i = 0; i < size; i++) {
            m[i] = get(i);
        }
        return m;
    }
}
