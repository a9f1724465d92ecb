package com.huawei.vassistant.rn.constant;

/**
 * 消息上报，key传的是这个常量。
 *
 */
public class ReportConstant {
    /**
     * 语音呼出
     */
    public static final long VOICE_ENTER = 991645000;

    /**
     * 卡片等元素的曝光
     */
    public static final long CARD_EXPOSURE = 991645004;
    /**
     * 卡片等元素的点击
     */
    public static final long CLICK_EVENT = 991645006;

    /**
     * 维护类型的事件，需要cp侧自己带其他的埋点参数上来，数值需要大于所有前面数值
     */
    public static final long MAINTAIN_EVENT = 991648000;


}
