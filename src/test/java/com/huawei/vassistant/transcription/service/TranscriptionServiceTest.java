package com.huawei.vassistant.transcription.service;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.transcription.ITranscriptionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A recorder app binds the transcription service and gets its interface; without the user's privacy agreement
 * it refuses, commands are ignored, and a destroyed service keeps refusing.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionServiceTest {
    @Test
    public void aBoundRecorderIsRefusedWithoutPrivacyAgreement() throws Exception {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        ServiceController<TranscriptionService> controller = Robolectric.buildService(TranscriptionService.class);
        TranscriptionService service = controller.create().get();
        ITranscriptionService binder = (ITranscriptionService) service.onBind(new Intent());

        assertFalse(binder.canPrivacyAndPermissionPass("session"));
        binder.onCommand("start", "session");

        controller.destroy();
        assertFalse(binder.canPrivacyAndPermissionPass("session"));
    }
}
