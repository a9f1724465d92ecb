/*
 * Wraps a single Android AudioRecord that captures 16-bit PCM audio and hands it out as raw byte
 * buffers. init or startRecording builds or reuses the record through createAudioRecord and
 * setAudioRecord. init also obtains the AudioManager that startRecording and stopRecord use for
 * audio focus. Reads go through readData for one mono-sized buffer or through readDataInList for
 * per-channel splits, and release frees the record. The audioRecord field is the state every
 * method shares.
 */
package com.huawei.vassistant.commonservice.impl.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.AudioFocusUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.record.SimpleAudioRecordService;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Common AudioRecord service
 *
 */
@Router(target = SimpleAudioRecordService.class)
public class SimpleAudioRecordImpl implements SimpleAudioRecordService {
    private static final String TAG = "CommonAudioRecordImpl";

    /**
     * Set by startRecording and later used in stopRecord to abandon focus; it stays null until the
     * first start.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Only init assigns this, so stopRecord abandons focus only after init has run.
     */
    public AudioManager audioManager;
    public AudioRecord audioRecord;

    @Override
    public void init(int audioSource, int channelConfig, int sampleRateInHz) {
        setAudioRecord(createAudioRecord(audioSource, channelConfig, sampleRateInHz).orElse(null));
        Object audioService = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioService instanceof AudioManager) {
            audioManager = (AudioManager) AppConfig.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public Optional<byte[]> readData() {
        // Empty when no record exists; otherwise the result of one read sized to the minimum mono
        // buffer.
        return Optional.ofNullable(audioRecord).map(this::readAudioBuffer);
    }

    @Override
    public boolean startRecording(int audioSource, int channelConfig, int sampleRateInHz) {
        // The current record is kept when its sample rate already matches; otherwise a new one
        // replaces it and the old one is released.
        setAudioRecord(createAudioRecord(audioSource, channelConfig, sampleRateInHz).orElse(null));
        focusListener = SimpleAudioRecordImpl::handleAudioFocusChange;
        VaLog.info(TAG, "start record");
        try {
            if (audioRecord == null) {
                VaLog.i(TAG, "startRecord still null");
                // Creation failed in createAudioRecord, so nothing is started and no focus is
                // requested.
                return false;
            }
            AudioFocusUtil.requestAudioFocus(audioManager, focusListener);
            audioRecord.startRecording();
        } catch (IllegalStateException ex) {
            VaLog.error(TAG, "Error occurred while starting recording {}",
                    ex.getClass());
            return false;
        }
        // startRecording can return without throwing and still not be recording, so success is
        // judged by the reported state.
        int state = audioRecord.getRecordingState();
        return state == AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    public void stopRecord() {
        if (audioRecord == null) {
            return;
        }
        VaLog.info(TAG, "stop record");
        if (audioManager != null && focusListener != null) {
            AudioFocusUtil.abandonAudioFocus2(audioManager, focusListener);
        }
        try {
            audioRecord.stop();
        } catch (IllegalStateException ex) {
            VaLog.error(TAG, "Error occurred while stopping recording {}",
                    ex.getClass());
        }
    }

    @Override
    public void release() {
        VaLog.info(TAG, "release");
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public List<byte[]> readDataInList(boolean isStereo) {
        List<byte[]> lists = new ArrayList<>();
        if (audioRecord == null) {
            return lists;
        }
        // getMinBufferSize returns bytes for mono 16-bit input, and dividing by 2 turns that into
        // a count of shorts, doubled for stereo. Example: a 1280-byte minimum gives 640 shorts for
        // mono or 1280 for stereo.
        int size = (isStereo ? 2 : 1)
                * AudioRecord.getMinBufferSize(audioRecord.getSampleRate(),
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) / 2;
        short[] audioData = new short[size];
        int readSize = audioRecord.read(audioData, 0, size);

        // A negative read is an error code; in that case the caller gets a list holding one empty
        // array, not an empty list.
        if (readSize < 0) {
            lists.add(new byte[0]);
            return lists;
        }

        // Interleaved stereo samples alternate left and right, so step 2 from offset 0 and from
        // offset 1 separates the two channels.
        if (isStereo) {
            // left channel, right channel, then all samples
            lists.add(shortsToBytes(audioData, 0, 2));
            lists.add(shortsToBytes(audioData, 1, 2));
            lists.add(shortsToBytes(audioData, 0, 1));
        } else {
            lists.add(shortsToBytes(audioData, 0, 1));
        }

        return lists;
    }

    public static void handleAudioFocusChange(int focusChange) {
        VaLog.info(TAG, "onAudioFocusChange:{}", focusChange);
    }

    private void setAudioRecord(AudioRecord newRecord) {
        // createAudioRecord may return the current instance, so the old record is released only
        // when it is actually being replaced.
        if (audioRecord != null && audioRecord != newRecord) {
            audioRecord.release();
        }
        audioRecord = newRecord;
    }

    public final Optional<AudioRecord> createAudioRecord(int audioSource, int channelConfig,
                                                    int sampleRateInHz) {
        // Only the sample rate is compared, so a reused record keeps the source and channel config
        // it was created with.
        if ((audioRecord == null) || (audioRecord.getSampleRate() != sampleRateInHz)) {
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            try {
                AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
                return Optional.of(audioRecord);
            } catch (IllegalArgumentException exception) {
                VaLog.error(TAG, "createAudioRecord error");
                return Optional.empty();
            }
        } else {
            return Optional.of(audioRecord);
        }
    }

    /**
     * The buffer size comes from the stored field's sample rate in mono 16-bit format, while the
     * read goes to the passed record. The whole buffer is returned and the read's return value is
     * not inspected.
     */
    public final byte[] readAudioBuffer(AudioRecord audioRecord) {
        int bufferSize = AudioRecord.getMinBufferSize(this.audioRecord.getSampleRate(),
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] buffer = new byte[bufferSize];
        audioRecord.read(buffer, 0, bufferSize);
        return buffer;
    }

    /**
     * Packs every step-th short, starting at offset, into little-endian bytes with the low byte
     * first. The sample count rounds up: length 5, offset 0 and step 2 give 3 samples (indices 0,
     * 2, 4) and 6 bytes. The value 0x1234 becomes 0x34 followed by 0x12.
     */
    public final byte[] shortsToBytes(short[] data, int offset, int step) {
        final int lo = 0xff;
        int shortArraySize = data.length;
        int sampleCount = (shortArraySize - offset) / step;
        if ((shortArraySize - offset) % step != 0) {
            sampleCount++;
        }
        byte[] byteArray = new byte[2 * sampleCount];
        for (int i = offset, j = 0; i < shortArraySize; i += step) {
            byte lowByte = (byte) (data[i] & lo);
            byte highByte = (byte) ((data[i] >> 8) & lo);
            byteArray[j++] = lowByte;
            byteArray[j++] = highByte;
        }
        return byteArray;
    }
}
