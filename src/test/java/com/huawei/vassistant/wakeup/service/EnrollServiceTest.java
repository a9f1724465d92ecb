package com.huawei.vassistant.wakeup.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.enroll.service.IEnroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EnrollServiceTest {
    @Test
    public void customWakeupWordIsNotEvaluatedWithoutTheDeviceEngine() throws Exception {
        ServiceController<EnrollService> controller = Robolectric.buildService(EnrollService.class).create();
        IEnroll enroll = IEnroll.Stub.asInterface(controller.get().onBind(new Intent()));
        // The evaluator's init fails (ShadowWakeupWordEvaluator in robolectric.properties: no native engine),
        // so every phrase gets 1000: "cannot evaluate".
        controller.get().initEvaluatorWithConstants();
        assertEquals(1000, enroll.getSupportWakeupWordEval("xiao yi xiao yi"));
        controller.destroy();
    }
}
