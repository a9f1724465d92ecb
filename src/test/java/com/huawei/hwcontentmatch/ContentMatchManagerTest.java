package com.huawei.hwcontentmatch;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Parcel;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentMatchManagerTest {
    @Before
    public void setUp() {
        DataManager.getInstance().clear();
    }

    private static NodeInfo node(String text, String viewId) {
        NodeInfo node = new NodeInfo((Parcel) null);
        node.setText(text);
        node.setViewId(viewId);
        node.setVisible(true);
        node.setAlpha(1f);
        node.setClickable(true);
        node.setBounds(new Rect(0, 0, 100, 50));
        node.setScreenBounds(new Rect(0, 0, 100, 50));
        return node;
    }

    @Test
    public void matchesSpokenTextToOnScreenItem() {
        List<NodeInfo> nodes = new ArrayList<>();
        nodes.add(node("音乐", "music_id"));
        nodes.add(node("设置", "settings_id"));
        DataManager.getInstance().addTextViewNodes(nodes);
        String result = ContentMatchManager.getInstance().matchVisibleIntent("打开设置");
        // "打开" is a statement word; the rest matches the item's text exactly, so it is clicked.
        assertTrue(result, result.contains("\"focusId\":\"settings_id\""));
        assertTrue(result, result.contains("\"action\":\"click\""));
    }

    @Test
    public void emptySpeechReportsFailure() {
        String result = ContentMatchManager.getInstance().matchVisibleIntent("");
        assertTrue(result, result.contains("asr is empty"));
    }
}
