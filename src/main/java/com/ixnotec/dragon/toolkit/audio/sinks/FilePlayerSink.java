package com.ixnotec.dragon.toolkit.audio.sinks;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * "Plays" the audio of its source into a file: once started, every chunk is written as 16-bit
 * little-endian PCM; the file is closed when the source closes.
 */
public class FilePlayerSink extends AudioSink<AudioChunk> {
    private final AudioType audioType;

    private final String path;

    private final boolean append;

    private OutputStream out;

    /**
     * @param append whether to add to an existing file rather than replace it
     */
    public FilePlayerSink(AudioType audioType, String path, boolean append) {
        this.audioType = audioType;
        this.path = path;
        this.append = append;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public synchronized void startPlaying() {
        if (out != null) {
            return;
        }
        try {
            out = new BufferedOutputStream(new FileOutputStream(path, append));
        } catch (IOException e) {
            Logger.error(this, "Cannot open " + path, e);
            return;
        }
        AudioSource<AudioChunk> source = getConnectedSource();
        if (source != null) {
            chunksAvailable(source);
        }
    }

    public synchronized void stopPlaying() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Logger.error(this, "Cannot close " + path, e);
            }
            out = null;
        }
    }

    @Override
    public synchronized void chunksAvailable(AudioSource<AudioChunk> source) {
        if (out == null) {
            return;
        }
        AudioChunk chunk = source.getAudioChunkForSink(this);
        try {
            while (chunk != null) {
                byte[] bytes = new byte[chunk.audioShorts.length * 2];
                for (int i = 0; i < chunk.audioShorts.length; i++) {
                    bytes[2 * i] = (byte) chunk.audioShorts[i];
                    bytes[2 * i + 1] = (byte) (chunk.audioShorts[i] >> 8);
                }
                out.write(bytes);
                chunk = source.getAudioChunkForSink(this);
            }
        } catch (IOException e) {
            Logger.error(this, "Cannot write " + path, e);
            stopPlaying();
        }
    }

    @Override
    public void framesDropped(AudioSource<AudioChunk> source) {
    }

    @Override
    public void sourceClosed(AudioSource<AudioChunk> source) {
        stopPlaying();
    }
}
