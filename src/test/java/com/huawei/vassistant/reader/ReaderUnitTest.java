package com.huawei.vassistant.reader;

import static org.junit.Assert.assertFalse;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderUnitTest {
    @Test
    public void exitMessageEndsReadingSession() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VoiceSession.setReading(true);
        new ReaderUnit().process(new VaMessage(ReaderEvent.READER_EXIT));
        assertFalse(VoiceSession.isReading());
    }
}
