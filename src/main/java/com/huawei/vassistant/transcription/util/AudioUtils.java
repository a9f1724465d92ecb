package com.huawei.vassistant.transcription.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.vassistant.base.util.VaLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * util class of PCM/WAV audio
 *
 */
public class AudioUtils {
    private static final String TAG = "AudioUtils";

    /**
     * WAV header size
     */
    private static final int WAV_HEADER_SIZE = 44;

    // sample rate of the PCM audio
    private static final long SAMPLE_RATE = 16000;

    // 16bits = 2bytes
    private static final long CPIO_AUDIO_BITRATE_PER_BYTE = 16 / Byte.SIZE;

    private static final long MILS_IN_SECOND = 1000;

    // Duration in milliseconds of 16-bit mono PCM data
    public static long bufferSizeToMillis(byte[] pcmChunk) {
        // Multiplying first keeps precision in integer division. Example: 32000 bytes gives 1000 *
        // 32000 / 16000 / 2 = 1000 ms.
        return MILS_IN_SECOND * pcmChunk.length / SAMPLE_RATE / CPIO_AUDIO_BITRATE_PER_BYTE;
    }

    // Reads a little-endian int at the given offset.
    public static int readInt(byte[] wavHeader, int offset) {
        // Needs offset + 3 within the array. Example: bytes 0x10, 0x27, 0, 0 read as 10000.
        return (wavHeader[offset] & 0XFF) | ((wavHeader[offset + 1] & 0XFF) << 8)
            | ((wavHeader[offset + 2] & 0XFF) << 16) | ((wavHeader[offset + 3] & 0XFF) << 24);
    }

    /**
     * Least significant byte first, the inverse of readInt.
     */
    public static void writeInt(byte[] wavHeader, int offset, int value) {
        wavHeader[offset] = (byte) (value & 0XFF);
        wavHeader[offset + 1] = (byte) (value >> 8 & 0XFF);
        wavHeader[offset + 2] = (byte) (value >> 16 & 0XFF);
        wavHeader[offset + 3] = (byte) (value >> 24 & 0XFF);
    }

    // The received chunk is raw pcm, append it to the existing wav data.
    // (1) read already written pcm
    // (2) append current pcm chunk
    // (3) modify header and add it together.
    public static void appendPcmToWav(ContentResolver contentResolver, Uri fileUri, File pcmChunkTempFile)
        throws IOException {
        byte[] wavHeader = new byte[WAV_HEADER_SIZE];
        byte[] pcmHistory = null;
        byte[] pcmChunk = null;
        int historyPcmSize = 0;
        int chunkSize = 0;

        try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
            if (inputStream == null) {
                throw new IOException("Unable to open WAV file URI.");
            }
            // A single read is relied on to fill all 44 header bytes.
            inputStream.read(wavHeader);
            // In the 44-byte WAV layout, the data chunk size is at offset 40 and the RIFF size is
            // at offset 4.
            historyPcmSize = readInt(wavHeader, WAV_HEADER_SIZE - 4);
            if (historyPcmSize < 0) {
                throw new IOException("Invalid WAV data size.");
            }
            pcmHistory = readUpTo(inputStream, historyPcmSize);
            // Uses the bytes actually read, so a truncated file does not inflate the new size.
            historyPcmSize = pcmHistory.length;
        }

        try (FileInputStream fis = new FileInputStream(pcmChunkTempFile)) {
            // The chunk length is cast to int and read with a single call.
            chunkSize = (int) pcmChunkTempFile.length();
            pcmChunk = new byte[chunkSize];
            fis.read(pcmChunk);
        }

        // Example: history 32000 plus chunk 3200 gives data 35200 and RIFF size 35200 + 44 - 8 =
        // 35236.
        int updatePcmSize = historyPcmSize + chunkSize;
        writeInt(wavHeader, WAV_HEADER_SIZE - 4, updatePcmSize);
        writeInt(wavHeader, 4, updatePcmSize + WAV_HEADER_SIZE - 8);
        // The whole file is rewritten from memory: header, all earlier PCM, then the new chunk.
        try (OutputStream os = contentResolver.openOutputStream(fileUri)) {
            if (os == null) {
                throw new IOException("Unable to open output stream for WAV file URI.");
            }
            os.write(wavHeader);
            os.write(pcmHistory);
            os.write(pcmChunk);
        }
    }

    private static byte[] readUpTo(InputStream inputStream, int maxLength) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int remaining = maxLength;
            int n;
            // Stops at maxLength or end of stream, so the result may be shorter than maxLength.
            while (remaining > 0
                && (n = inputStream.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                out.write(buffer, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }
    }

    /**
     * Extract PCM data from WAV file, the input parameter is a Uri.
     *
     * @param contentResolver The ContentResolver associated with the Android application context.
     * @param fileUri         URI for the WAV file.
     * @return The PCM data portion of the WAV file.
     */
    public static byte[] extractPcmFromWav(ContentResolver contentResolver, Uri fileUri) {
        // Open the WAV file
        try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
            if (inputStream == null) {
                return new byte[0];
            }

            // Read WAV information
            byte[] wavHeader = new byte[WAV_HEADER_SIZE];
            // Files shorter than the header yield an empty array.
            int bytesRead = inputStream.read(wavHeader);
            if (bytesRead != WAV_HEADER_SIZE) {
                // The WAV file does not match the expected format.
                return new byte[0];
            }

            // Verify "RIFF" flag
            if (wavHeader[0] != 'R' || wavHeader[1] != 'I' || wavHeader[2] != 'F') {
                // The WAV file does not match the expected format.
                return new byte[0];
            }

            // Verify "WAVE" flag
            if (wavHeader[3] != 'F' || wavHeader[8] != 'W' || wavHeader[9] != 'A'
                || wavHeader[10] != 'V' || wavHeader[11] != 'E') {
                // The WAV file does not match the expected format.
                return new byte[0];
            }

            // Read PCM data until the end of the file is reached
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                // Everything after byte 44 is returned as PCM.
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, n);
                }

                return byteArrayOutputStream.toByteArray();
            }
        } catch (IOException e) {
            VaLog.e("AudioUtils", "Error converting WAV to PCM");
            return new byte[0];
        }
    }

    /**
     * Writes PCM data from a temporary file to a WAV file.
     *
     * @param contentResolver   The ContentResolver associated with the Android application context.
     * @param wavUri            URI for the WAV file.
     * @param pcmChunkTempFile  Temporary file containing PCM data to be appended.
     */
    public static void writePcmToWav(ContentResolver contentResolver, Uri wavUri,
        File pcmChunkTempFile) {
        // The file is opened "rw" so its size shows whether it is new. An empty file gets a header
        // plus data. Otherwise appendPcmToWav reopens the URI through streams. IOExceptions are
        // logged, not thrown.
        try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(wavUri, "rw");
             FileChannel channel = new FileOutputStream(pfd.getFileDescriptor()).getChannel()) {

            if (channel.size() == 0) {
                // write header and pcm data both.
                VaLog.d(TAG, "writePcmToWav empty file");
                writePcmAsWav(pcmChunkTempFile, channel);
            } else {
                // append to the existing WAV data.
                appendPcmToWav(contentResolver, wavUri, pcmChunkTempFile);
            }
        } catch (IOException e) {
            VaLog.e(TAG, "writePcmToWav exception");
        }
    }

    /**
     * Write PCM to WAV
     *
     * @param pcmFile The PCM file to be written.
     * @param channel FileChannel for the WAV file.
     */
    public static void writePcmAsWav(File pcmFile, FileChannel channel) throws IOException {
        // The header size comes from the PCM file length, for mono 16-bit audio at 16000 Hz.
        long audioLength = pcmFile.length();
        int channelCount = 1;
        int bitsPerSample = (int) (CPIO_AUDIO_BITRATE_PER_BYTE * Byte.SIZE);
        WavHeader wavHeader = new WavHeader((int) SAMPLE_RATE, channelCount, bitsPerSample);
        byte[] header = wavHeader.buildHeader(audioLength);

        // write header
        channel.write(ByteBuffer.wrap(header));

        // write PCM data
        try (FileInputStream fis = new FileInputStream(pcmFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                channel.write(ByteBuffer.wrap(buffer, 0, bytesRead));
            }
        } catch (IOException e) {
            // Copy errors are logged and not rethrown after the header has been written.
            VaLog.e(TAG, "writePcmAsWav exception:");
        }
    }
}
