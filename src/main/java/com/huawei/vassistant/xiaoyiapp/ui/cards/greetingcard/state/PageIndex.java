package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * 编辑贺卡页面索引 编辑页/确认页
 */
public enum PageIndex {
    /**
     * Edit page and confirm page of the greeting card editor.
     */
    EDIT,
    CONFIRM
}
