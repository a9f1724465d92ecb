// Stand-in for the maker's HiSilicon wake-up SDK FileSource: plays a PCM file to the listener in 20 ms
// buffers (640 bytes) on a worker thread; the last buffer is marked, then onStop.
package com.huawei.hisi.wakeup.audiosource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileSource implements AudioSource {
    private static final int BUFFER_SIZE = 640;

    private final String filePath;
    private volatile AudioSourceListener listener;
    private volatile boolean running;

    public FileSource(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void setListener(AudioSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        running = true;
        new Thread(this::play, "FileSource").start();
    }

    private void play() {
        AudioSourceListener current = listener;
        if (current == null) {
            return;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            current.onStart();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = in.read(buffer);
            while (running && read > 0) {
                byte[] chunk = Arrays.copyOf(buffer, read);
                read = in.read(buffer);
                current.onBuffer(chunk, read <= 0);
            }
            current.onStop();
        } catch (FileNotFoundException e) {
            current.onError(-3);
        } catch (IOException e) {
            current.onError(-4);
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void release() {
        running = false;
        listener = null;
    }
}
