package com.huawei.voice.match.util.npy;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one array of a .npy file (numpy's own format): 4-byte floats, C order, one or two dimensions
 * (float[] or float[][]). Any other file gives an empty result.
 */
final class NumpyReader {
    private static final byte[] MAGIC = {(byte) 0x93, 'N', 'U', 'M', 'P', 'Y'};
    private static final Pattern DESCR = Pattern.compile("'descr':\\s*'([<>|=]?)f4'");
    private static final Pattern SHAPE = Pattern.compile("'shape':\\s*\\(([^)]*)\\)");

    private NumpyReader() {
    }

    static Optional<Object> readArray(DataInputStream in) throws IOException {
        byte[] magic = new byte[MAGIC.length];
        in.readFully(magic);
        for (int i = 0; i < MAGIC.length; i++) {
            if (magic[i] != MAGIC[i]) {
                return Optional.empty();
            }
        }
        int major = in.readUnsignedByte();
        in.readUnsignedByte();
        byte[] len = new byte[8];
        in.readFully(len, 0, major == 1 ? 2 : 4);
        int headerLen = (int) ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getLong();
        byte[] header = new byte[headerLen];
        in.readFully(header);
        String dict = new String(header, StandardCharsets.ISO_8859_1);
        Matcher descr = DESCR.matcher(dict);
        Matcher shape = SHAPE.matcher(dict);
        if (!descr.find() || !shape.find() || dict.contains("'fortran_order': True")) {
            return Optional.empty();
        }
        ByteOrder order = ">".equals(descr.group(1)) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        String[] dims = shape.group(1).split(",");
        if (dims[0].trim().isEmpty() || (dims.length > 2 && !dims[2].trim().isEmpty())) {
            return Optional.empty();
        }
        int rows = Integer.parseInt(dims[0].trim());
        int cols = dims.length > 1 && !dims[1].trim().isEmpty() ? Integer.parseInt(dims[1].trim()) : -1;
        if (cols < 0) {
            return Optional.of(readFloats(in, rows, order));
        }
        float[][] arr = new float[rows][];
        for (int i = 0; i < rows; i++) {
            arr[i] = readFloats(in, cols, order);
        }
        return Optional.of(arr);
    }

    private static float[] readFloats(DataInputStream in, int count, ByteOrder order) throws IOException {
        byte[] bytes = new byte[count * 4];
        in.readFully(bytes);
        float[] out = new float[count];
        ByteBuffer.wrap(bytes).order(order).asFloatBuffer().get(out);
        return out;
    }
}
