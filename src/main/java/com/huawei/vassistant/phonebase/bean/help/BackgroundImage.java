package com.huawei.vassistant.phonebase.bean.help;

/**
 * 发现页的背景图对象
 * <br/>
 */
public class BackgroundImage {
    /**
     * Null when the message has no small image. getSmall() does not put a default in its place.
     */
    private Image small;

    /**
     * 背景小图
     *
     * @return 小图对象
     */
    public Image getSmall() {
        return small;
    }

    // <editor-fold desc="Set方法列表">
    public void setSmall(Image small) {
        this.small = small;
    }
    // </editor-fold>
}
