package com.huawei.vassistant.phonebase.bean.help;

import com.huawei.vassistant.commonservice.bean.common.DeepLink;

/**
 * Deeplink指令的对象
 * <br/>
 */
public class DeeplinkAction {
    private DeepLink deeplink;

    /**
     * 获取{@link #deeplink}
     *
     * @return {@link #deeplink}
     */
    public DeepLink getDeeplink() {
        // Returns null when no deeplink was set. No empty DeepLink is put in its place.
        return deeplink;
    }

    // <editor-fold desc="Set方法列表">
    public void setDeeplink(DeepLink deeplink) {
        this.deeplink = deeplink;
    }
    // </editor-fold>
}
