package com.huawei.voicerhythm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Job: the voice rhythm animation follows the assistant's state and voice level; a repeated state is not
 * sent again and the level is kept within 0..100.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceStateMangerTest {
    private final List<String> seen = new ArrayList<>();

    private final VoiceStateManger.StateChangeListener listener = new VoiceStateManger.StateChangeListener() {
        @Override
        public void onStateChanged(VoiceStateManger.State from, VoiceStateManger.State to) {
            seen.add(from.name() + ">" + to.name());
        }

        @Override
        public void rhythmFeqUpdated(int value) {
            seen.add(String.valueOf(value));
        }
    };

    @Test
    public void listenerFollowsStatesAndClampedLevels() {
        VoiceStateManger manager = VoiceStateManger.getInstance();
        manager.resetState();
        manager.reportRhythmFeq(20);
        WeakReference<VoiceStateManger.StateChangeListener> ref = new WeakReference<>(listener);
        manager.registerStateChangeListener(ref);
        manager.transferTo(VoiceStateManger.State.Inputing);
        manager.transferTo(VoiceStateManger.State.Inputing);
        manager.reportRhythmFeq(150);
        manager.reportRhythmFeq(-5);
        manager.unRegisterStateChangeListener(ref);
        manager.transferTo(VoiceStateManger.State.Thinking);

        assertEquals(List.of("None>None", "20", "None>Inputing", "100", "0"), seen);
    }
}
