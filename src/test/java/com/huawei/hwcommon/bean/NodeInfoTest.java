package com.huawei.hwcommon.bean;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodeInfoTest {
    @Test
    public void gsonRoundTripKeepsTextAndBounds() {
        NodeInfo node = new NodeInfo(null);
        node.setText("设置");
        node.setBounds(new Rect(10, 20, 110, 60));

        Gson gson = new Gson();
        NodeInfo copy = gson.fromJson(gson.toJson(node), NodeInfo.class);

        assertEquals("设置", copy.getText());
        assertEquals(new Rect(10, 20, 110, 60), copy.getBounds());
    }
}
