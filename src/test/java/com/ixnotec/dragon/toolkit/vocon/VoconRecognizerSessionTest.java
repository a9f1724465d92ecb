package com.ixnotec.dragon.toolkit.vocon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.file.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A recognition session of the Vocon recognizer, as the app's VoconApiImpl drives it: a session
 * canceled before its posted start has run tells its listener nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoconRecognizerSessionTest {
    @Test
    public void recognitionCanceledRightAfterItsStartTellsTheListenerNothing() {
        VoconRecognizer recognizer = VoconRecognizer.createVoconRecognizer(
            new FileManager(RuntimeEnvironment.getApplication(), "grammar"),
            new Handler(Looper.getMainLooper()));
        final List<Object> heard = new ArrayList<>();
        VoconRecognizer.ResultListener listener = new VoconRecognizer.ResultListener() {
            @Override
            public void onResult(VoconResult result) {
                heard.add(result);
            }

            @Override
            public void onError(VoconError issue) {
                heard.add(issue);
            }
        };

        recognizer.startRecognition(new DuplicatorPipe<AudioChunk>(), null,
            Collections.singletonList(new VoconContext("dial_grammar")), null, null, listener);
        recognizer.cancelRecognition();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.emptyList(), heard);
    }
}
