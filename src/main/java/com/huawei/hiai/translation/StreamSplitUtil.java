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
        List<byte[]> parts = new ArrayList<>();
        if (src == null) {
            return parts;
        }

        int size = src.length / partSize;
        for (int i = 0; i < size; i++) {
            byte[] part = new byte[partSize];
            for (int j = 0; j < partSize; j++) {
                part[j] = src[i * partSize + j];
            }

            parts.add(part);
        }

        if (size * partSize < src.length) {
            byte[] part = new byte[src.length - size * partSize];
            for (int i = 0; i < part.length; i++) {
                part[i] = src[size * partSize + i];
            }

            parts.add(part);
        }

        return parts;
    }
}
