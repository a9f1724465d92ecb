package com.huawei.hwviewfetch.util;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.huawei.hwviewfetch.info.ViewNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewAttributesUtilTest {
    private static ViewNodeInfo node(String viewId, int[] order) {
        ViewNodeInfo node = new ViewNodeInfo((Parcel) null);
        node.setViewId(viewId);
        node.setViewText("text " + viewId);
        node.setOrder(order);
        return node;
    }

    @Test
    public void nodeWithoutOrderSurvivesRoundTrip() {
        // The writer leaves mOrder out for a node without an order path.
        String json = ViewAttributesUtil.list2JsonStr(
            Arrays.asList(node("first", null), node("second", new int[] {0, 1})));
        List<ViewNodeInfo> nodes = ViewAttributesUtil.jsonStr2List(json);
        assertEquals(2, nodes.size());
        assertEquals("first", nodes.get(0).getViewId());
        assertEquals("second", nodes.get(1).getViewId());
    }
}
