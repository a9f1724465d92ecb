package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.phoneaction.payload.common.AppPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * "Uninstall Notes" done silently: the installer answers through the PendingIntent it is handed,
 * and its status decides what the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> ui = new ArrayList<>();

    @Test
    public void failedSilentUninstallIsToldAsFailure() throws Exception {
        AppActionGroup group = new AppActionGroup();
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
        AppPayload payload = new Gson().fromJson("{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\","
                + "\"responses\":[{\"resultCode\":\"0\",\"displayText\":\"Notes uninstalled\"},"
                + "{\"resultCode\":\"2\",\"displayText\":\"Notes cannot be uninstalled\"}]}", AppPayload.class);

        group.uninstallPackageSilent(payload, "com.example.notes");

        Intent request = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.android.packageinstaller.intent.action.DELETE_PACKAGES_SILENT"
                        .equals(sent.getAction()))
                .findFirst().get();
        PendingIntent result = request.getParcelableExtra(
                "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PENDINGTENT");
        // The installer reports a failure status (1) in the extras it fills in.
        result.send(app, 0, new Intent().putExtra("android.content.pm.extra.STATUS", 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Notes cannot be uninstalled"), ui);
    }
}
