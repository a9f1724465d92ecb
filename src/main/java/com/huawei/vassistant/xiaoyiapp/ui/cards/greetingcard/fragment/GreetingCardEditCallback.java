package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

/**
 * 编辑页回调接口
 *
 */

public interface GreetingCardEditCallback {
    /**
     * 完成编辑页的回调， true为修改保存，false为退出编辑未保存
     * @param isSaved 是否保存了
     */
    void finishEdit(boolean isSaved);
}
