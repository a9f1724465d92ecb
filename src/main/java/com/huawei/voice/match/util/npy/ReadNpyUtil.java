/*
 * Supports nearest-template matching. It reads a float matrix through NumpyReader, parses an
 * integer-to-label map from text, and computes squared Euclidean distances from a query vector to
 * each matrix row. findMinimum then turns those distances into the row index of the closest
 * template. Both readers close the stream they are given, and they log I/O failures instead of
 * throwing.
 */
package com.huawei.voice.match.util.npy;

import com.huawei.voice.match.util.TwoTuple;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * ReadNpyUtil class
 *
 */
public class ReadNpyUtil {
    private static final String TAG = "ReadNpyUtil";

    /**
     * Compute distances function
     *
     * @param vector1 first vector
     * @param vector2 second vector
     * @return float array
     */
    public static float[] computeDistances(float[] vector1, float[][] vector2) {
        // Distances are squared, with no root, which keeps their order for findMinimum; if the
        // vector length differs from the row length, every distance stays 0.
        return Edistance.computeSquaredDistances(vector1, vector2);
    }

    /**
     * Get label map
     *
     * @param inputStream input stream
     * @return map
     */
    public static Map<Integer, String> readLabelMap(InputStream inputStream) {
        Map<Integer, String> map = new HashMap<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader =
                new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String lineStr;
            while ((lineStr = bufferedReader.readLine()) != null) {
                // Braces are dropped, pairs split on commas and colons, and all quotes and spaces
                // removed, so {"0": "cat", "1": "hot dog"} gives 0=cat and 1=hotdog. A later
                // duplicate key replaces the earlier value.
                String lineChange = lineStr.replace("{", "")
                    .replace("}", "");
                String[] lineArr = lineChange.split(",");
                for (String item : lineArr) {
                    int key =
                        Integer.parseInt(item.split(":")[0].replaceAll("\"", "").replaceAll(" ", ""));
                    String value = item.split(":")[1].replaceAll("\"", "").replaceAll(" ", "");
                    map.put(key, value);
                }
            }
        } catch (IOException | NumberFormatException e) {
            VoiceLogUtil.logError(TAG, "getLabelMap: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    VoiceLogUtil.logError(TAG, "getLabelMap1: " + e.getMessage());
                }
            }
        }
        return map;
    }

    /**
     * Find min value and index
     *
     * @param floatTemplates float templates
     * @return two tuple references
     */
    public static TwoTuple<Integer, Float> findMinimum(float[] floatTemplates) {
        float min = Float.MAX_VALUE;
        int idx = -1;
        // Strict less-than keeps the first index on ties; an empty array returns index -1 with
        // Float.MAX_VALUE.
        for (int i = 0; i < floatTemplates.length; i++) {
            if (floatTemplates[i] < min) {
                min = floatTemplates[i];
                idx = i;
            }
        }
        return new TwoTuple<>(idx, min);
    }

    /**
     * Get float array
     *
     * @param inputStream input stream
     * @return float references
     */
    public static float[][] readFloatArray(InputStream inputStream) {
        float[][] arr = new float[0][0];
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            Optional<Object> result = NumpyReader.readArray(dataInputStream);
            if (result.isPresent()) {
                // The array stays 0 by 0 when the reader returns nothing or throws IOException;
                // the cast requires its result to be a float[][].
                arr = (float[][]) (result.get());
            }
        } catch (IOException e) {
            VoiceLogUtil.logError(TAG, "readFloatArrayFromNp IOException: " + e.getMessage());
        } finally {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                VoiceLogUtil.logError(TAG, "dataInputStream close " + e.toString());
            }
        }
        return arr;
    }
}
