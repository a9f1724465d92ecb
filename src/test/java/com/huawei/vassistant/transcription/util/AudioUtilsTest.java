package com.huawei.vassistant.transcription.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {
    private static final Uri RECORDING = Uri.parse("content://media/external/audio/media/7");

    private static File chunk(Context context, String name, byte[] pcm) throws IOException {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), pcm);
        return file;
    }

    @Test
    public void recordedChunksAreSavedAsOneWavFile() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        byte[] first = new byte[3200];
        byte[] second = new byte[1600];
        first[0] = 1;
        second[1599] = 2;
        // what writePcmToWav does for a new recording, then for one that holds audio already
        File wav = new File(context.getFilesDir(), "record.wav");
        try (FileChannel channel = new FileOutputStream(wav).getChannel()) {
            AudioUtils.writePcmAsWav(chunk(context, "a.pcm", first), channel);
        }
        shadowOf(resolver).registerInputStream(RECORDING, new ByteArrayInputStream(Files.readAllBytes(wav.toPath())));
        ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(RECORDING, rewritten);
        AudioUtils.appendPcmToWav(resolver, RECORDING, chunk(context, "b.pcm", second));

        byte[] saved = rewritten.toByteArray();
        assertEquals(44 + 4800, saved.length);
        assertEquals(4800 + 36, AudioUtils.readInt(saved, 4));
        assertEquals(32000, AudioUtils.readInt(saved, 28)); // 16 kHz, mono, 16 bit
        assertEquals(4800, AudioUtils.readInt(saved, 40));
        shadowOf(resolver).registerInputStream(RECORDING, new ByteArrayInputStream(saved));
        byte[] pcm = AudioUtils.extractPcmFromWav(resolver, RECORDING);
        assertEquals(4800, pcm.length);
        assertEquals(1, pcm[0]);
        assertEquals(2, pcm[4799]);
        assertEquals(150, AudioUtils.bufferSizeToMillis(pcm));
    }

    @Test
    public void aFileThatIsNoWavGivesNoAudio() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).registerInputStream(RECORDING, new ByteArrayInputStream(new byte[100]));
        assertArrayEquals(new byte[0], AudioUtils.extractPcmFromWav(resolver, RECORDING));
    }
}
