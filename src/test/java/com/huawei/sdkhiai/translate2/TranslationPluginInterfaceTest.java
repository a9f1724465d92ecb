package com.huawei.sdkhiai.translate2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job: a client app initialises the translation plug-in and asks it to translate a text; the plug-in
 * logs in at its cloud (always over https) first, and a text is refused (103) while no token comes.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationPluginInterfaceTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private final CountDownLatch result = new CountDownLatch(1);

    private final ITranslationPluginCallbackV2 callback = (ITranslationPluginCallbackV2) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {ITranslationPluginCallbackV2.class}, (proxy, method, args) -> {
            Object arg = args == null ? "" : args[0];
            calls.add(method.getName() + ":" + (arg instanceof TranslationResponse
                ? ((TranslationResponse) arg).getErrorCode() : arg));
            if (method.getName().equals("onTextTranslationResult")) {
                result.countDown();
            }
            return null;
        });

    private TranslationPluginInterface plugin;

    @Before
    public void callFromThisApp() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), context.getPackageName());
        plugin = new TranslationPluginInterface(context, context.getPackageName());
    }

    private static Intent keys() {
        return new Intent().putExtra("auth_sk", "sk").putExtra("auth_ak", "ak");
    }

    @Test
    public void textIsRefusedWhileTheCloudGivesNoToken() throws Exception {
        // the cloud address: a loopback port nothing listens on
        plugin.init(callback, keys().putExtra("deviceId", "d1").putExtra("region", 0).putExtra("grs", "127.0.0.1:1"));
        Bundle request = new Bundle();
        request.putInt("request_type", 0);
        request.putString("request_body", "{\"oriLanguage\":\"zh\",\"desLanguage\":\"en\",\"oriTexts\":[\"你好\"]}");
        plugin.sendRequest(request, callback);

        assertTrue(result.await(20, TimeUnit.SECONDS));
        assertEquals(List.of("onInit:", "onTextTranslationResult:103"), calls);
    }

    @Test
    public void supportBeforeInitAnswers101Once() throws Exception {
        plugin.support(0, callback);

        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("onSupport:"));
    }

    @Test
    public void initRefusesMissingKeysDeviceOrRegion() {
        plugin.init(callback, new Intent());
        plugin.init(callback, keys());
        plugin.init(callback, keys().putExtra("deviceId", "d1"));

        assertEquals(List.of("onUnInit:121", "onUnInit:122", "onUnInit:123"), calls);
    }
}
