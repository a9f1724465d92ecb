/*
 * An immutable message that carries a command type from ParamsToUi and optional display content.
 */
package com.huawei.vassistant.platform.ui.common.entity.params;

import com.huawei.vassistant.commonbean.common.UiDisplayParams;

/**
 * 要同步到 UI 的消息
 *
 */
public class ParamsToUiMsg<T extends UiDisplayParams> {
    /**
     * 用途类型： {@link ParamsToUi}
     */
    private int type;

    /**
     * 需要展示的内容，如果有，可能为空
     */
    private T displayContent;

    /**
     * Uses a null displayContent, so readers of getDisplayContent must handle null.
     */
    public ParamsToUiMsg(int type) {
        this(type, null);
    }

    public ParamsToUiMsg(int type, T displayContent) {
        this.type = type;
        this.displayContent = displayContent;
    }

    public T getDisplayContent() {
        return displayContent;
    }

    public int getType() {
        return type;
    }
}
