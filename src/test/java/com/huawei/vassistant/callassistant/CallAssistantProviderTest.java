package com.huawei.vassistant.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.db.CallRecordDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantProviderTest {
    private static final String AUTHORITY = "com.huawei.vassistant.callassistant.provider";
    private static final Uri URI = Uri.parse("content://" + AUTHORITY);

    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(CallAssistantProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        CallRecordDataBase.closeDataBase();
    }

    private Bundle call(String method, long callId) {
        Bundle extras = new Bundle();
        extras.putLong("callId", callId);
        return resolver.call(URI, method, null, extras);
    }

    @Test
    public void anotherAppReadsTheAudioPathOfAStoredCall() {
        CallRecordBean bean = new CallRecordBean();
        bean.setCallId(42);
        bean.setAudioPath("/records/42.aac");
        CallRecordDataBase.getInstance().getCallRecordDao().insert(bean);

        Bundle found = call("getRecordById", 42);
        assertTrue(found.getBoolean("result"));
        assertEquals("/records/42.aac", found.getString("audioPath"));
        assertFalse(call("getRecordById", 7).getBoolean("result"));
    }

    @Test
    public void refusesMissingIdsUnknownMethodsAndAudioThatIsNotThere() {
        assertFalse(call("getRecordById", 0).getBoolean("result"));
        assertFalse(resolver.call(URI, "getRecordById", null, new Bundle()).getBoolean("result"));
        assertFalse(call("noSuchMethod", 42).getBoolean("result"));
        assertFalse(call("getAudio", 42).getBoolean("result"));
    }
}
