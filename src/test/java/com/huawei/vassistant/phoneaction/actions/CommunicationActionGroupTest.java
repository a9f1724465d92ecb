package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.commonservice.bean.common.VoiceCall;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.common.CallHistory;
import com.huawei.vassistant.phoneaction.payload.common.VoiceSms;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone actions of the communication domain, run as the executor hands them their directive: a
 * voice call dials the number, the call history opens in Contacts, a message without text is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> ui = new ArrayList<>();

    private CommunicationActionGroup group() {
        CommunicationActionGroup group = new CommunicationActionGroup();
        group.init(new IntentionExecutorInterface.CallBack() {
            @Override
            public <T> void onExecutorResult(IntentionExecutorInterface.ExecutorCode result, T arg1) {
            }

            @Override
            public <T> void onUiProcess(T arg1) {
                for (HeaderPayload directive : ((VoiceKitMessage) arg1).getDirectives()) {
                    if (directive.getPayload() instanceof DisplayCardPayload) {
                        ui.add(((DisplayCardPayload) directive.getPayload()).getCard().getTemplateData().getText());
                    }
                }
            }

            @Override
            public <T> void onCommanderProcess(IntentionExecutorInterface.CommanderCode code, T arg1) {
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode error, String errMsg) {
            }
        });
        return group;
    }

    @Test
    public void voiceCallDialsTheNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        VoiceCall call = new VoiceCall();
        call.setPhoneNumber("10086");

        assertEquals(0, group().voiceCallDial(call));

        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        assertEquals("tel:10086", shadowOf(telecom).getOnlyOutgoingCall().address.toString());
    }

    @Test
    public void emergencyCountdownDoesNotDialAfterTheDialogIsCleared() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        VoiceCall call = new VoiceCall();
        call.setPhoneNumber("112");
        call.setEmergency(true);
        CommunicationActionGroup group = group();

        group.voiceCallDial(call);
        group.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        assertEquals(0, shadowOf(telecom).getAllOutgoingCalls().size());
    }

    @Test
    public void callHistoryOpensTheContactsDialer() {
        CallHistory history = new CallHistory();
        history.setType("all");

        assertEquals(0, group().displayHistory(history));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.contacts.activities.DialtactsActivity", started.getComponent().getClassName());
    }

    @Test
    public void messageWithoutConfirmedTextIsNotSent() {
        CommunicationActionGroup group = group();
        // No SmsConfirm card before: nothing to send.
        assertEquals(4, group.sendSms(null));

        VoiceSms sms = new VoiceSms();
        sms.setPhoneNumber("10086");
        assertEquals(0, group.showSmsConfirmCard(sms));
        assertEquals(1, group.sendSms(null));
        String refusal = VassistantConfig.getContext().getString(R.string.robot_sms_sent_fail_null_body);
        assertTrue(ui.toString(), ui.contains(refusal));
    }
}
