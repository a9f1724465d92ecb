/*
 * Identifies which EditText on the page is meant, or NONE.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * 当前页面EditText 所在位置
 */
public enum EditElementIndex {
    NONE,
    SALUTATION,
    CONTENT,
    SIGNATURE
}
