package com.huawei.vassistant.xiaoyiapp.ui.smartavater;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.xiaoyiapp.ui.smartavater.model.SmartAvatarClientDataModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * While the avatar is still queued the response has no images yet, only the queue position and the
 * expected wait, which the card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAvatarParserTest {
    @Test
    public void queuedResponseShowsQueueLengthAndWait() throws Exception {
        SmartAvatarClientDataModel model = new SmartAvatarClientDataModel();
        model.applyEntry(SmartAvatarParser.parseResponseToEntry(new JSONObject("{\"waitingInfo\":"
            + "{\"queryRequestId\":\"r1\",\"queueLength\":\"3\",\"estimateWaitingTime\":\"60\"}}")));

        assertEquals("3", model.getGreetingCardInfoBean().getHeadline());
        assertEquals("60", model.getGreetingCardInfoBean().getGreeting());
    }
}
