/*
 * Declares an empty public class with no fields, methods or constants.
 */
package com.huawei.vassistant.articlepolish.model.access;

public class ArticleErrorCode {}
