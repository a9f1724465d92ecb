package com.huawei.vassistant.transcription;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's callback, reached over its binder as the service reaches it, gets the queried result.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionCallbackBinderTest {
    @Test
    public void queriedResultReachesTheRecorderOverItsBinder() throws Exception {
        List<String> results = new ArrayList<>();
        INonRealtimeTranscriptionCallback.Stub recorder = new INonRealtimeTranscriptionCallback.Stub() {
            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onQueryResult(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onTranscriptionStart(String taskId) {
            }

            @Override
            public void onTranscriptionSubmited(String audioPath) {
            }
        };

        INonRealtimeTranscriptionCallback.Stub.asInterface(recorder).onQueryResult(200, "Good morning.");

        assertEquals(List.of("200 Good morning."), results);
    }
}
