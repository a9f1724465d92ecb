package com.huawei.hwviewfetch.accessibility.custom;

import static org.junit.Assert.assertEquals;

import com.huawei.hwcommon.bean.NodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreParameterHelperTest {
    @Test
    public void noTextRuleWithoutIdTextGivesEmptyLabel() throws Exception {
        PreParameterHelper helper = PreParameterHelper.getInstance();
        helper.setPreParameters("{\"action\":\"set_no_text_node_item\",\"id\":\"no_label_btn\",\"enable\":1}");
        String text = null;
        for (NodeInfo node : helper.getDefaultNodeDesc()) {
            if ("no_label_btn".equals(node.getViewId())) {
                text = node.getText();
            }
        }
        assertEquals("", text);
    }

    @Test
    public void labelOfLongerSiblingIdIsNotReturned() throws Exception {
        PreParameterHelper helper = PreParameterHelper.getInstance();
        helper.setPreParameters("{\"action\":\"set_no_text_node_item\",\"activity\":\"a.Main\","
            + "\"id\":\"play_btn_next\",\"idText\":\"Next\",\"enable\":1}");
        helper.setPreParameters("{\"action\":\"set_no_text_node_item\",\"activity\":\"a.Main\","
            + "\"id\":\"play_btn\",\"idText\":\"Play\",\"enable\":1}");
        assertEquals("Play", helper.getNodeDesc("a.Main", "play_btn"));
    }
}
