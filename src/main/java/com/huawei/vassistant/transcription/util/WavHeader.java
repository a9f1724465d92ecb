package com.huawei.vassistant.transcription.util;

import java.nio.charset.StandardCharsets;

/**
 * Builds the 44-byte header of a PCM WAV file.
 */
public class WavHeader {
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;

    /**
     * Constructor for WavHeader.
     *
     * @param sampleRate The sample rate in Hz (e.g., 44100).
     * @param channels The number of channels (e.g., 1 for mono, 2 for stereo).
     * @param bitsPerSample The number of bits per sample (e.g., 8, 16).
     */
    public WavHeader(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * Builds a standard WAV header byte array.
     *
     * @param dataSize The size of the audio data in bytes.
     * @return A byte array containing the WAV header.
     */
    public byte[] buildHeader(long dataSize) {
        // The RIFF size counts everything after its first 8 bytes: the remaining 36 header bytes
        // plus the data.
        long fileSize = dataSize + 36; // Total file size minus 8 bytes for RIFF chunk
        // Computed in int before widening, e.g. 16000 Hz × 1 channel × 16 bits / 8 = 32000 bytes
        // per second.
        long byteRate = sampleRate * channels * bitsPerSample / 8;

        byte[] header = new byte[44];

        // RIFF chunk
        System.arraycopy("RIFF".getBytes(StandardCharsets.UTF_8), 0, header, 0, 4);
        writeIntLittleEndian(header, 4, fileSize);
        System.arraycopy("WAVE".getBytes(StandardCharsets.UTF_8), 0, header, 8, 4);

        // fmt subchunk
        System.arraycopy("fmt ".getBytes(StandardCharsets.UTF_8), 0, header, 12, 4);
        writeIntLittleEndian(header, 16, 16L); // Subchunk1Size for PCM
        writeShortLittleEndian(header, 20, (short) 1); // AudioFormat for PCM
        writeShortLittleEndian(header, 22, (short) channels);
        writeIntLittleEndian(header, 24, sampleRate);
        writeIntLittleEndian(header, 28, byteRate);
        // Bytes per sample frame, e.g. 2 channels × 16 bits / 8 = 4.
        writeShortLittleEndian(header, 32, (short) (channels * bitsPerSample / 8)); // Block align
        writeShortLittleEndian(header, 34, (short) bitsPerSample);

        // data subchunk
        System.arraycopy("data".getBytes(StandardCharsets.UTF_8), 0, header, 36, 4);
        // Sizes are stored in 32 bits, so any higher bits of dataSize are dropped.
        writeIntLittleEndian(header, 40, dataSize);

        return header;
    }

    /**
     * Writes a 32-bit integer to the header in little-endian format.
     *
     * @param header The header byte array.
     * @param offset The starting offset in the array.
     * @param value The integer value to write.
     */
    public void writeIntLittleEndian(byte[] header, int offset, long value) {
        // The low byte goes first, as the RIFF format is little-endian.
        header[offset] = (byte) (value & 0xFF);
        header[offset + 1] = (byte) ((value >> 8) & 0xFF);
        header[offset + 2] = (byte) ((value >> 16) & 0xFF);
        header[offset + 3] = (byte) ((value >> 24) & 0xFF);
    }

    /**
     * Writes a 16-bit short to the header in little-endian format.
     *
     * @param header The header byte array.
     * @param offset The starting offset in the array.
     * @param value The short value to write.
     */
    public void writeShortLittleEndian(byte[] header, int offset, short value) {
        header[offset] = (byte) (value & 0xFF);
        header[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }
}
