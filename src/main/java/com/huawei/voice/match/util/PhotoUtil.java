/*
 * Packs bitmaps into one direct float buffer in native byte order, scaling each to dims[2] by
 * dims[3] and writing four normalized channels per pixel.
 */
package com.huawei.voice.match.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Optional;

/**
 * PhotoUtil class
 * Photo to Buffer
 *
 */
public class PhotoUtil {
    /**
     * Convert bitmap List to byte buffer
     *
     * @param bitmaps bitmap List
     * @param dims dim param
     * @return Optional byte buffer
     */
    public static Optional<ByteBuffer> bitmapsToFloatBuffer(List<Bitmap> bitmaps, int[] dims) {
        if (bitmaps == null || bitmaps.size() == 0 || dims == null || dims.length < 4) {
            return Optional.empty();
        }

        // Capacity is the product of the four dims, in 4-byte floats; each bitmap writes
        // dims[2]*dims[3]*4 floats, so dims {1,4,2,2} gives 64 bytes, exactly one 2x2 bitmap.
        ByteBuffer buff =
            ByteBuffer.allocateDirect(dims[0] * dims[1] * dims[2] * dims[3] * 4);
        buff.order(ByteOrder.nativeOrder());
        for (int z = 0; z < bitmaps.size(); z++) {
            int[] intValues = new int[dims[2] * dims[3]];
            Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmaps.get(z), dims[2], dims[3], false);
            int pixel = 0;
            tempBitmap.getPixels(intValues, 0, tempBitmap.getWidth(), 0, 0, dims[2], dims[3]);
            for (int i = 0; i < dims[2]; ++i) {
                for (int j = 0; j < dims[3]; ++j) {
                    final int val = intValues[pixel++];
                    // Channels go out in B, G, R, A order from the ARGB int, each divided by 255;
                    // 0xFF102030 gives 0x30/255, 0x20/255, 0x10/255, 1.0.
                    buff.putFloat((val & 0xFF) / 255.0f);
                    buff.putFloat((val >> 8 & 0xFF) / 255.0f);
                    buff.putFloat((val >> 16 & 0xFF) / 255.0f);
                    buff.putFloat((val >> 24 & 0xFF) / 255.0f);
                }
            }
            // createScaledBitmap may return the source itself when the size already matches, so
            // only a new copy is recycled.
            if (tempBitmap != bitmaps.get(z) && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
        }
        // The position is left after the last float, so readers must rewind first.
        return Optional.of(buff);
    }
}
