/*
 * Converts a 16-bit little-endian stereo PCM file into an AAC file made of ADTS frames. encodeFile
 * opens the output, sets up a MediaCodec AAC-LC encoder for 16 kHz mono at 64 kbit/s, and reads
 * the input in 2048-byte chunks. Each chunk is mixed down to mono and fed to the encoder, and each
 * encoded frame is written with a 7-byte ADTS header in front. At the end it sends end-of-stream,
 * drains the encoder and releases it. The encoder and outputStream fields are shared by these
 * steps during one call and are set back to null at the end.
 */
package com.huawei.vassistant.callassistant.audioencode;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音频编码相关类
 */
public class AudioEncodeManager {
    private static final String TAG = "AudioEncodeManager";
    private static final String ENCODE_TYPE = "audio/mp4a-latm";
    private static final int CHANNEL_CONFIG = 1;
    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 64000;
    private static final int AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private static final int MAX_INPUT_SIZE = 2048;
    private static final int NO_WAIT = 0;
    private static final int ADTS_LENGTH = 7;
    private static final int MIN_LEN_7 = 7;
    private static final int OFFSET_LOWER_5_BIT = 31;
    private static final int OFFSET_UPPER_3_BIT = 0x7ff;
    private static final int OFFSET_LOWER_8_BIT = 0xFF;
    private static final int OFFSET_LOW_3_BIT = 0x07;
    private static final int OFFSET_HIGH_8_BIT_SD =8;
    private static final int ADTS_INDEX_0 = 0;
    private static final int ADTS_INDEX_1 = 1;
    private static final int ADTS_INDEX_2 = 2;
    private static final int ADTS_INDEX_3 = 3;
    private static final int ADTS_INDEX_4 = 4;
    private static final int ADTS_INDEX_5 = 5;
    private static final int ADTS_INDEX_6 = 6;

    private static final int ADTS_VALUE_1 = 0xFF;
    private static final int ADTS_VALUE_2 = 0xF9;
    private static final int ADTS_VALUE_3 = 0x60;
    private static final int ADTS_VALUE_4 = 0x40;
    private static final int ADTS_VALUE_5 = 0xFC;

    public MediaCodec encoder;

    public BufferedOutputStream outputStream;

    /**
     * downmixToMono
     *
     * @param stereoBytes input stereo bytes
     * @return byte[] Mono bytes
     */
    public static byte[] downmixToMono(byte[] stereoBytes) {
        List<Byte> byteList = new ArrayList<>();
        ShortBuffer shortBuffer = ByteBuffer.wrap(stereoBytes).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer();
        // Shorts alternate between the two channels, so each step takes one pair. A lone trailing
        // short is dropped by the break, and a trailing odd byte never enters the ShortBuffer. For
        // example, 8 bytes give 4 shorts, 2 pairs and 4 mono bytes.
        for (int i = 0; i < shortBuffer.capacity(); i += 2) { // 2: one sample per channel
            if (i + 1 >= shortBuffer.capacity()) {
                break;
            }
            short firstByteValue = shortBuffer.get(i);
            short sndByteValue = shortBuffer.get(i + 1);
            // Each channel is halved before adding so the sum stays in short range: 30000 and
            // 30000 give 15000 + 15000 = 30000, while adding first would pass 32767. Division
            // truncates toward zero, so 3 and 3 give 1 + 1 = 2.
            short monoValue = (short) (firstByteValue / 2 + sndByteValue / 2); // 2: average of both channels
            // Low byte first, keeping the little-endian order of the input.
            byteList.add((byte) (monoValue & OFFSET_LOWER_8_BIT));
            byteList.add((byte) ((monoValue >> OFFSET_HIGH_8_BIT_SD) & OFFSET_LOWER_8_BIT));
        }
        int sz = byteList.size();
        byte[] monoBytes = new byte[sz];
        for (int i = 0; i < sz; i++) {
            monoBytes[i] = byteList.get(i);
        }
        return monoBytes;
    }

    /**
     * packetLen counts header plus payload and is split over three bytes: bits 11 and up are added
     * into byte 3, bits 3 to 10 fill byte 4, and the low 3 bits sit at the top of byte 5 above the
     * value 31. Example: 207 gives byte 3 = 0x40, byte 4 = 207 >> 3 = 25, byte 5 = (7 << 5) + 31 =
     * 255. Arrays shorter than 7 bytes are left untouched.
     */
    public final void addAdtsHeader(byte[] packet, int packetLen) {
        if (packet.length < MIN_LEN_7) {
            return;
        }
        // ADTS header for AAC LC, 16000Hz, mono
        packet[ADTS_INDEX_0] = (byte) ADTS_VALUE_1;
        packet[ADTS_INDEX_1] = (byte) ADTS_VALUE_2;
        packet[ADTS_INDEX_2] = (byte) ADTS_VALUE_3;
        packet[ADTS_INDEX_3] = (byte) (ADTS_VALUE_4 + (packetLen >> 11));
        packet[ADTS_INDEX_4] = (byte) ((packetLen & OFFSET_UPPER_3_BIT) >> 3);
        packet[ADTS_INDEX_5] = (byte) (((packetLen & OFFSET_LOW_3_BIT) << 5)
                + OFFSET_LOWER_5_BIT);
        packet[ADTS_INDEX_6] = (byte) ADTS_VALUE_5;
    }

    /**
     * encodeFile
     *
     * @param inputPath input pcm path
     * @param outputPath output aac path
     */
    public void encodeFile(String inputPath, String outputPath) {
        // Any existing file at the output path is deleted first; a failed delete is not fatal
        // because the stream below opens in overwrite mode.
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            VaLog.info(TAG, "pcm file exist, delete it.");
            if (outputFile.delete()) {
                VaLog.info(TAG, "delete pcm file success");
            }
        }
        // Creates missing parent directories, and returns before any encoder is created if that
        // fails.
        if (outputFile.getParentFile() != null && (!outputFile.getParentFile().exists()
                && !outputFile.getParentFile().mkdirs())) {
            VaLog.error(TAG, "create aac file error");
            return;
        }
        try {
            boolean appendFlag = false;
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(outputFile, appendFlag));
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "BufferedOutputStream error");
            return;
        }
        // The order matters: the encoder must be started before feeding, and finishEncoding must
        // run last to flush the remaining frames, release the codec and close the file.
        initEncoder();
        readInputFile(new File(inputPath));
        finishEncoding();
    }

    private void finishEncoding() {
        try {
            if (encoder != null) {
                // Waits in 1 ms sleeps until the codec frees an input buffer, then queues an empty
                // buffer flagged end-of-stream.
                int inputBufIndex = encoder.dequeueInputBuffer(NO_WAIT);
                while (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    SystemClock.sleep(1);
                    inputBufIndex = encoder.dequeueInputBuffer(NO_WAIT);
                }
                encoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Drains until a buffer carrying end-of-stream arrives; format-change and other
                // negative indexes are passed over, and writeOutputBuffer skips the empty
                // end-of-stream buffer.
                while ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    int outputBufIndex = encoder.dequeueOutputBuffer(bufferInfo, NO_WAIT);
                    if (outputBufIndex >= 0) {
                        writeOutputBuffer(outputBufIndex, bufferInfo);
                    } else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        SystemClock.sleep(1);
                    }
                }
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "drain encoder error");
        } finally {
            // Runs even after a codec error: a failed stop is logged, then the codec is released
            // and both fields are reset so a later encodeFile starts fresh.
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException e) {
                    VaLog.error(TAG, "stop encoder error");
                }
                encoder.release();
                encoder = null;
            }
            try {
                // outputStream is non-null here because encodeFile returns before this point when
                // the stream cannot be opened.
                outputStream.close();
            } catch (IOException e) {
                VaLog.error(TAG, "close error");
            }
            outputStream = null;
        }
    }

    private void writeOutputBuffer(int outputBufIndex, MediaCodec.BufferInfo bufferInfo) {
        // Codec-config data and an empty end-of-stream buffer carry no audio frame.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
            int size = bufferInfo.size;
            // Example: a 200-byte AAC frame becomes a 207-byte packet, with the header in bytes 0
            // to 6 and the payload copied from offset 7.
            int packetLength = size + ADTS_LENGTH;
            ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufIndex);
            // Position and limit select exactly the frame bytes within the codec's buffer.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + size);
            byte[] outData = new byte[packetLength];
            addAdtsHeader(outData, packetLength);
            outputBuffer.get(outData, ADTS_LENGTH, size);
            try {
                outputStream.write(outData, 0, outData.length);
                outputStream.flush();
            } catch (IOException e) {
                VaLog.error(TAG, "write error");
            }
            outputBuffer.position(bufferInfo.offset);
        }
        // Every dequeued output buffer is given back, codec-config ones included, so the codec can
        // reuse it.
        encoder.releaseOutputBuffer(outputBufIndex, false);
    }

    public final void feedEncoder(byte[] streamBytes) {
        // Does nothing if the encoder or the output stream could not be set up, so the chunk is
        // dropped without notice.
        if (encoder == null || outputStream == null) {
            return;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Retries in 1 ms sleeps until an input buffer is free. Each chunk is queued with
        // presentation time 0 and no flags, and any output that is already ready is written
        // without waiting.
        while (true) {
            int inputBufIndex = encoder.dequeueInputBuffer(NO_WAIT);
            if (inputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufIndex);
                inputBuffer.clear();
                inputBuffer.limit(streamBytes.length);
                inputBuffer.put(streamBytes);
                encoder.queueInputBuffer(inputBufIndex, 0, streamBytes.length, 0, 0);
                int outputBufIndex = encoder.dequeueOutputBuffer(bufferInfo, NO_WAIT);
                // The drain stops at the first negative index, such as try-again-later or a format
                // change, so frames not ready yet are written by the next call or by
                // finishEncoding.
                while (outputBufIndex >= 0) {
                    writeOutputBuffer(outputBufIndex, bufferInfo);
                    outputBufIndex = encoder.dequeueOutputBuffer(bufferInfo, NO_WAIT);
                }
            } else {
                SystemClock.sleep(1);
            }
            if (inputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
        }
    }

    public final void initEncoder() {
        try {
            MediaFormat format =
                    MediaFormat.createAudioFormat(ENCODE_TYPE, SAMPLE_RATE, CHANNEL_CONFIG);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, AAC_PROFILE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
            int channelMask = AudioFormat.CHANNEL_IN_MONO;
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
            // If creation or configuration throws, the error is only logged, and the codec is
            // started only when the field is non-null.
            encoder = MediaCodec.createEncoderByType(ENCODE_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | NullPointerException | IllegalArgumentException
                 | IllegalStateException e) {
            VaLog.error(TAG, "createEncoderByType error");
        }
        if (encoder == null) {
            return;
        }
        encoder.start();
    }

    public final void readInputFile(File inputFile) {
        try (InputStream inputStream = new FileInputStream(inputFile)) {
            // Each read of up to 2048 stereo bytes becomes at most 1024 mono bytes. copyOf trims
            // to readLength so bytes left over from a longer earlier read are not fed again.
            byte[] streamBytes = new byte[MAX_INPUT_SIZE];
            int readLength;
            while ((readLength = inputStream.read(streamBytes)) != -1) {
                byte[] monoBytes = downmixToMono(Arrays.copyOf(streamBytes, readLength));
                feedEncoder(monoBytes);
            }
        } catch (IOException | NullPointerException | IllegalStateException  e) {
            // A read error ends feeding early; encodeFile still calls finishEncoding afterwards.
            VaLog.error(TAG, "readInputStream error");
        }
    }

}
