package com.huawei.vassistant.callassistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.ParcelableCall;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.record.CallRecordActivity;
import com.huawei.vassistant.callassistant.setting.recorddetail.CallRecordDetailActivity;
import com.huawei.vassistant.callassistant.ui.activity.CallActivity;
import com.huawei.vassistant.callassistant.ui.adapter.RecordDetailAdapter;
import com.huawei.vassistant.callassistant.ui.view.CallBottomLayout;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job: a call answered by the assistant. Telecom binds the app's InCallService and adds a ringing call, the
 * in-call screen starts the assistant; in manual mode CallActivity shows the call and the caller's words as the
 * recognizer hears them in the call's audio, the assistant's replies
 * (typed, quick reply) are spoken (TTS stand-in), in auto mode its answer greeting is; the call is recorded and
 * its record with its texts shows in the call records pages. Like a phone, the test phone's microphone delivers
 * audio in real time (40 ms buffers) and its AAC encoder takes the input size it is configured with (Robolectric's
 * does not); its key store is the set-up phone's. The call runs in a sandbox of its own (the service
 * package is in its instrumented list), so the speech SDK and voice window it starts do not carry into other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWhiteboxCipher.class, CallAssistantServiceTest.PhoneRecorder.class},
    instrumentedPackages = {"com.huawei.hiassistant.platform.base.util", "com.huawei.vassistant.callassistant.service"})
public class CallAssistantServiceTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private static final String CALLER = "Is Alice there?";

    private final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());

    private Application app;

    private IInCallService telecom;

    private ServiceController<CallAssistantService> service;

    private long connectTime;

    private static void run(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? Collections.emptyList() : shadowOf(tts).getSpokenTextList();
    }

    private static ParcelableCall call(int state, long connectTimeMillis) {
        Bundle extras = new Bundle();
        extras.putInt("call_direction", 2);
        return new ParcelableCall.ParcelableCallBuilder().setId("call1").setState(state)
            .setHandle(Uri.parse("tel:10086")).setConnectTimeMillis(connectTimeMillis).setCreationTimeMillis(1L)
            .setIntentExtras(extras).setCannedSmsResponses(Collections.emptyList())
            .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
            .createParcelableCall();
    }

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm",
            new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken",
            "--b1\r\nContent-Type: application/json\r\n\r\n{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"
                + "\r\n--b1--\r\n", MULTIPART);
        CallAssistantUtil.setCallAssistantSwitch(true);
        // The caller's words, as the recognizer's socket answers the call's audio stream (its opening frame).
        LocalCloud.put("/hivoice/v3/events#startRecognize", "{\"session\":{\"messageName\":\"startRecognize\"},"
            + "\"directives\":[{\"header\":{\"namespace\":\"UserInteraction\",\"name\":\"DisplayASR\"},"
            + "\"payload\":{\"text\":\"" + CALLER + "\",\"isFinish\":true}}]}", "application/json");
    }

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        // The speech SDK outlives the test's application: released, the next test's app starts its own.
        AppManager.SDK.releaseAll();
    }

    /** Telecom binds the service, adds the ringing call and the in-call screen starts the assistant in a mode. */
    private void ring(int startMode) throws Exception {
        Intent bind = new Intent("android.telecom.InCallService").setClass(app, CallAssistantService.class);
        service = Robolectric.buildService(CallAssistantService.class, bind).create();
        telecom = IInCallService.Stub.asInterface(service.get().onBind(bind));
        telecom.setInCallAdapter(new IInCallAdapter.Default() {
            @Override
            public void mute(boolean shouldMute) throws android.os.RemoteException {
                telecom.onCallAudioStateChanged(new CallAudioState(shouldMute, CallAudioState.ROUTE_EARPIECE,
                    CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
            }

            @Override
            public void disconnectCall(String callId) throws android.os.RemoteException {
                telecom.updateCall(call(Call.STATE_DISCONNECTED, connectTime));
            }
        });
        telecom.addCall(call(Call.STATE_RINGING, 0));
        shadowOf(Looper.getMainLooper()).idle();
        service.get().onStartCommand(new Intent().setClass(app, CallAssistantService.class)
            .putExtra("startMode", startMode).putExtra("name", "Alice"), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer() throws Exception {
        connectTime = System.currentTimeMillis();
        telecom.updateCall(call(Call.STATE_ACTIVE, connectTime));
        // The assistant works the answered call: recording (record state 2), the mic muted for its replies.
        waitFor(() -> CallAssistantUtil.getCallAssistantState() == 2 && CallStateManager.getInstance().isMicMute());
    }

    /** Ends the call and opens its record from the call records page; answers the texts of its detail page. */
    private List<String> hangUpAndOpenRecord() throws Exception {
        int before = CallRecordRepository.getInstance().getTotalCount();
        telecom.updateCall(call(Call.STATE_DISCONNECTED, connectTime));
        waitFor(() -> CallRecordRepository.getInstance().getTotalCount() > before);
        // The service stopped itself at the call's end, and Android destroys it.
        service.destroy();
        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        waitFor(() -> records.adapter.getItemCount() > 0);
        run(1100);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alice", ((TextView) row.findViewById(R.id.call_name)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        CallRecordDetailActivity page = Robolectric.buildActivity(CallRecordDetailActivity.class, detail).setup().get();
        List<String> texts = new ArrayList<>();
        RecyclerView lines = page.findViewById(R.id.recycler_view);
        run(200);
        // Every line laid out at once, as on a screen tall enough for the whole call.
        lines.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 720, 8000);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View item = lines.getChildAt(i);
            TextView text = item.findViewById(item.findViewById(R.id.tv_notice) != null ? R.id.tv_notice : R.id.tv_human_text);
            if (text != null && text.isShown() && text.getWidth() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void manualModeShowsTheCallSpeaksTheRepliesAndKeepsItsRecord() throws Exception {
        ring(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        run(1000);
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.call_time)).getText().toString().startsWith("00:"));

        answer();
        RecyclerView shown = screen.findViewById(R.id.recycler_view);
        RecordDetailAdapter lines = (RecordDetailAdapter) shown.getAdapter();
        waitFor(() -> lines.beans.stream().anyMatch(line -> CALLER.equals(line.getText())));
        CallBottomLayout bottom = screen.findViewById(R.id.call_bottom_layout);
        ((TextView) screen.findViewById(R.id.txt_input)).setText("I will call you back");
        Thread.sleep(400);
        screen.findViewById(R.id.rl_send_and_voice).performClick();
        waitFor(() -> spoken().contains("I will call you back"));
        Thread.sleep(400);
        bottom.handleItemClick(null, 0);
        String quickReply = CallAssistantUtil.getQuickResponses().get(0);
        waitFor(() -> spoken().contains(quickReply));
        waitFor(() -> shown.getAdapter().getItemCount() >= 3);

        // Mid-call the user taps the first chip: the assistant answers on its own, its tip in the chips' place.
        RecyclerView chips = screen.findViewById(R.id.call_assistant_ry);
        View autoChip = chips.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(autoChip.isShown() && autoChip.isEnabled() && autoChip.getWidth() > 0);
        TextView chipText = autoChip.findViewById(R.id.chips_text);
        assertEquals("Let Celia answer", chipText.getText().toString());
        Thread.sleep(400);
        autoChip.performClick();
        View tips = bottom.findViewById(R.id.auto_answer_tips_ll);
        waitFor(() -> tips.isShown() && tips.getWidth() > 0 && tips.getHeight() > 0 && !chips.isShown());
        assertTrue(VoiceSession.isCallAssistantAutoAnswer());
        // The chip, the tip and the line added to the screen say what the switch did, with the names filled in.
        assertEquals("Celia is answering", chipText.getText().toString());
        TextView tip = tips.findViewById(R.id.auto_answer_tips);
        assertTrue(tip.isShown() && tip.getText().toString().startsWith("Auto answer is on."));
        assertTrue(lines.beans.stream().anyMatch(line ->
            "Call assistant has switched to auto answer and is answering the call for you.".equals(line.getText())));

        List<String> texts = hangUpAndOpenRecord();
        assertTrue(texts.toString(), texts.contains("I will call you back") && texts.contains(quickReply));
        assertTrue(texts.toString(),
            texts.contains("Call assistant has switched to auto answer and is answering the call for you."));
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void hangUpOnTheOpenedCallPageEndsTheCall() throws Exception {
        ring(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        answer();
        Call call = CallStateManager.getInstance().getCall();
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        run(1000);
        View hangUp = screen.findViewById(R.id.expand_stop_call_iv);
        assertTrue(hangUp.isShown() && hangUp.isEnabled() && hangUp.getWidth() > 0 && hangUp.getHeight() > 0);
        hangUp.performClick();
        waitFor(() -> call.getState() == Call.STATE_DISCONNECTED);
    }

    @Test
    public void autoModeSpeaksTheAnswerGreetingAndKeepsTheRecord() throws Exception {
        ring(1);
        answer();
        String greeting = CallAssistantUtil.getXiaoyiAnswer(false);
        waitFor(() -> spoken().contains(greeting));

        assertTrue(hangUpAndOpenRecord().contains(greeting));
        assertEquals(Collections.emptyList(), thrown);
    }

    /**
     * The phone's microphone: its buffer is 40 ms (1280 bytes at 16 kHz mono, one Opus frame), where Robolectric's
     * is 250 ms; it delivers in real time.
     */
    @Implements(android.media.AudioRecord.class)
    public static class PhoneRecorder {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return sampleRate * channels * 2 / 25;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return 0;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    }
}

