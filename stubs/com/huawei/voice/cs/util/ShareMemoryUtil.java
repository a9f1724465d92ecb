// Stand-in for the maker's voice component SDK ShareMemoryUtil: hands an image to another process
// through a file descriptor. writeToMemory compresses the bitmap and feeds the bytes into a pipe
// (on a background thread), returning the pipe's read end; readFromMemory reads all bytes from such
// a descriptor. Either side answers empty when it fails.
package com.huawei.voice.cs.util;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Optional;

public class ShareMemoryUtil {
    private static final String TAG = "ShareMemoryUtil";

    public static Optional<ParcelFileDescriptor> writeToMemory(String name, Bitmap.CompressFormat format,
        Bitmap bitmap) {
        if (bitmap == null || format == null) {
            return Optional.empty();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (!bitmap.compress(format, 100, bytes)) {
            return Optional.empty();
        }
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            byte[] data = bytes.toByteArray();
            new Thread(() -> {
                try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                    out.write(data);
                } catch (IOException e) {
                    Log.w(TAG, "write " + name + " failed");
                }
            }, "ShareMemory-" + name).start();
            return Optional.of(pipe[0]);
        } catch (IOException e) {
            Log.w(TAG, "createPipe failed");
            return Optional.empty();
        }
    }

    public static Optional<byte[]> readFromMemory(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return Optional.empty();
        }
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return Optional.of(out.toByteArray());
        } catch (IOException e) {
            Log.w(TAG, "read failed");
            return Optional.empty();
        }
    }
}
