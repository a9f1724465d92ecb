package com.huawei.wisescenario.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.wisescenario.aidl.inf.Strategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The client binds the scenario service and sends each command over it once connected.
 */
@RunWith(RobolectricTestRunner.class)
public class HiscenarioClientTest {
    private final List<Intent> received = new ArrayList<>();

    private final List<Boolean> connectedWhenTold = new ArrayList<>();

    private final HiscenarioClient client = new HiscenarioClient();

    private void bind(Runnable onConnected) {
        Application app = RuntimeEnvironment.getApplication();
        IHiscenarioService.Stub service = new IHiscenarioService.Stub() {
            @Override
            public Intent handleEvent(Intent intent, IHiscenarioServiceCallback callback) {
                received.add(intent);
                return null;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.huawei.smarthome",
            HiscenarioConstants.ServiceConfig.HISCENARIO_SERVICE_CLASS_NAME), service);
        client.bindService(app, new Strategy.OnServiceConnectListener() {
            @Override
            public void onServiceConnected() {
                onConnected.run();
            }

            @Override
            public void onServiceDisconnected() {
                connectedWhenTold.add(client.isServiceConnected());
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theConnectCallbackCanQueryAtOnce() {
        bind(() -> client.queryScenario("{\"scenarioId\":\"client-test-1\"}", null));
        assertEquals(1, received.size());
        assertEquals("queryScenario", received.get(0).getStringExtra("command"));
        assertEquals("{\"scenarioId\":\"client-test-1\"}", received.get(0).getStringExtra("args"));
    }

    @Test
    public void theDisconnectCallbackSeesTheClientDisconnected() {
        bind(() -> { });
        client.mServiceConnection.onServiceDisconnected(new ComponentName("com.huawei.smarthome",
            HiscenarioConstants.ServiceConfig.HISCENARIO_SERVICE_CLASS_NAME));
        assertEquals(1, connectedWhenTold.size());
        assertFalse(connectedWhenTold.get(0));
    }
}
