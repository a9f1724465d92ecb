package com.huawei.vassistant.platform.ui.markdown;

/**
 * Markdown引用式图片定义：如"[01]:http://example.com/01.jpg"中的"[01]"和地址
 */
public class MarkDownImage {
    private final String id;

    private final String destination;

    public MarkDownImage(String id, String destination) {
        this.id = id;
        this.destination = destination;
    }

    /**
     * 带方括号的图片编号
     *
     * @return 如"[01]"
     */
    public String getId() {
        return id;
    }

    public String getDestination() {
        return destination;
    }
}
