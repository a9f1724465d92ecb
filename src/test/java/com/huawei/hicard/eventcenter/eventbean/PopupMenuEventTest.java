package com.huawei.hicard.eventcenter.eventbean;

import static org.junit.Assert.assertEquals;

import com.huawei.hicard.eventcenter.EventFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a card's popup menu event is parsed into the menu items the holder shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuEventTest {
    @Test
    public void entriesThatAreNotObjectsAreSkipped() throws Exception {
        JSONObject json = new JSONObject("{\"eventType\":\"popupmenu\",\"menuItems\":"
            + "[\"divider\",{\"itemId\":2,\"title\":\"Delete\"}]}");

        PopupMenuEvent event = (PopupMenuEvent) EventFactory.getEventObject(json);

        assertEquals(1, event.getMenuItems().size());
        assertEquals(2, event.getMenuItems().get(0).getItemId());
        assertEquals("Delete", event.getMenuItems().get(0).getTitle());
    }
}
