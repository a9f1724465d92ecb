/*
 * Lists the article business types; INVALID gets no fragment and no model.
 */
package com.huawei.vassistant.articlepolish;

public enum ArticleBusinessType {
    INVALID,
    SUMMARY,
    TYPESET,
    REVISE
}
