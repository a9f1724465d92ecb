package com.huawei.vassistant.drivemode.vdrive.mms;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.ziri.params.ParamsFromUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiveMessageModelTest {
    private MessageDealer messageDealer;

    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        messageDealer = new MessageDealer();
    }

    @After
    public void tearDown() {
        messageDealer.handlerThread.quit();
    }

    @Test
    public void uiEventAfterCloseIsIgnored() {
        ReceiveMessageModel model = new ReceiveMessageModel(messageDealer);
        model.close();
        // A late UI event must not reach the cleared message dealer.
        model.handleEvent(new ParamsFromUi(1));
    }
}
