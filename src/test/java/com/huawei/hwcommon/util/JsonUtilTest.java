package com.huawei.hwcommon.util;

import static org.junit.Assert.assertEquals;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
    private static ParseResultBean bean(String... texts) {
        ParseResultBean bean = new ParseResultBean();
        for (String text : texts) {
            NodeInfo node = new NodeInfo(null);
            node.setText(text);
            bean.addTextViewNode(node);
            bean.addTotalViewNodeCount();
        }
        return bean;
    }

    @Test
    public void hotwordCountsCoverEveryBean() throws JSONException {
        String json = JsonUtil.buildHotwordsFullInfoJson(Arrays.asList(bean("设置", "返回"), bean("播放"))).get();

        JSONObject result = new JSONObject(json).getJSONObject("result");
        assertEquals(3, result.getJSONArray("hotwords").length());
        assertEquals(3, result.getInt("totalControlCount"));
        assertEquals(3, result.getInt("nameControlCount"));
        assertEquals(3, result.getInt("visibleControlCount"));
    }
}
