package com.huawei.hiai.translation;

import java.util.ArrayList;
import java.util.List;

public class StreamSplitUtil {
    /**
     * divide a array of byte[] to smaller group of byte[]
     *
     * @param src      source bytes
     * @param partSize size of each part
     * @return list of parts, the last one holding the remainder
     */
    public static synchronized List<byte[]> getListByteArray(byte[] src, int partSize) {
        // Splits src into consecutive chunks of partSize bytes, with the leftover bytes in a final
        // shorter chunk. For example, 10 bytes with partSize 4 give 4, 4 and 2. A null or empty
        // src gives an empty list. partSize must be positive, and 0 throws ArithmeticException.
        List<byte[]> arrayList = new ArrayList<>();
        if (src == null) {
            return arrayList;
        }

        int size = src.length / partSize;
        for (int i = 0; i < size; i++) {
            byte[] str = new byte[partSize];
            for (int j = 0; j < partSize; j++) {
                str[j] = src[i * partSize + j];
            }

            arrayList.add(str);
        }

        if (size * partSize < src.length) {
            byte[] str = new byte[src.length - size * partSize];
            for (int i = 0; i < str.length; i++) {
                str[i] = src[size * partSize + i];
            }

            arrayList.add(str);
        }

        return arrayList;
    }
}
