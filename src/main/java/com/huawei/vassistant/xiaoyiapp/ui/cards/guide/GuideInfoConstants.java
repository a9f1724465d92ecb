/*
 * Declares an empty class in the guide card package.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

public class GuideInfoConstants {
}
