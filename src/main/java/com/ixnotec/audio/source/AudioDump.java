package com.ixnotec.audio.source;

import com.ixnotec.common.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Dumps the recorded open-loop audio as raw 16-bit little-endian PCM into a file named after the
 * log token, in the temporary folder of the app.
 */
enum AudioDump {
    DUMP;

    private static final String TAG = "AudioDump";

    private OutputStream output;

    synchronized void open(String token) {
        close();
        File file = new File(System.getProperty("java.io.tmpdir"), (token == null ? "audio" : token) + ".pcm");
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            Logger.e(TAG, "open dump file failed");
        }
    }

    synchronized void write(short[] samples) {
        if (output == null || samples == null) {
            return;
        }
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        try {
            output.write(bytes);
        } catch (IOException e) {
            Logger.e(TAG, "write dump file failed");
            close();
        }
    }

    synchronized void close() {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException e) {
            Logger.e(TAG, "close dump file failed");
        }
        output = null;
    }
}
