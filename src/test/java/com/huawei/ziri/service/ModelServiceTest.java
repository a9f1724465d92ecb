package com.huawei.ziri.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A UI client binds the recognition model service and gets its interface; after the last unbind the service stops
 * itself once the grace period has passed, unless the client binds again within it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelServiceTest {
    @Test
    public void boundClientsGetTheModelInterfaceAndTheServiceStopsAfterTheGracePeriod() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(ModelService.ACTION_HUAWEI_VASSISTANT_SERVICE);
        ModelService service = Robolectric.buildService(ModelService.class, intent).create().get();

        assertTrue(service.onBind(intent) instanceof IModelService);
        service.onUnbind(intent);
        service.onRebind(intent);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());

        service.onUnbind(intent);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
