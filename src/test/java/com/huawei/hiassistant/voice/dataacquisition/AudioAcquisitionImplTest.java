package com.huawei.hiassistant.voice.dataacquisition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job: the SDK starts voice recognition and data acquisition opens the microphone; without the
 * record permission the framework hears error 4 instead; releasing it while recording reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAcquisitionImplTest {
    @Test
    public void startOpensMicrophoneOnlyWithRecordPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        AudioAcquisitionImpl acquisition = new AudioAcquisitionImpl("test");
        acquisition.init((DataAcquisitionInterface.CallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {DataAcquisitionInterface.CallBack.class}, (proxy, method, args) -> {
                if (method.getName().equals("onError")) {
                    heard.add("onError " + ((ErrorInfo) args[2]).getErrorCode());
                } else if (method.getName().startsWith("onRecord")) {
                    heard.add(method.getName());
                }
                return null;
            }));
        Intent intent = new Intent().putExtra("loginStatus", false);
        acquisition.start(AssistantMessage.builder(intent, new Session()).build());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        acquisition.start(AssistantMessage.builder(intent, new Session()).build());
        acquisition.release();
        // The read loop may still be in a read when the recorder goes: it ends with no late error 3.
        Thread.sleep(200L);

        assertEquals(List.of("onError 4", "onRecordStart"), heard);
    }
}
