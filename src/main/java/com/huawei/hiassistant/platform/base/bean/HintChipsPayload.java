package com.huawei.hiassistant.platform.base.bean;

import java.util.List;

/**
 * UserInteraction.Hint指令内容：提示芯片列表
 */
public class HintChipsPayload {
    private List<HintChipsData> hints;

    public List<HintChipsData> getHints() {
        return hints;
    }

    /**
     * 一条提示
     */
    public static class HintChipsData {
        private String text;

        public String getText() {
            return text;
        }
    }
}
