/*
 * Concrete content-area processor: inherits all message handling and adds only a name, given at
 * construction and returned by getName.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

/**
 * 内容区UI消息处理器实现
 *
 */
public class ContentUiMsgProcessorImpl extends AbstractContentUiMsgProcessor {

    public String name;

    public ContentUiMsgProcessorImpl(String name, ContentContract.Presenter presenter,
            CardTemplateFactory factory) {
        super(presenter, factory);
        // The name is stored exactly as passed, with no null or empty check.
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
