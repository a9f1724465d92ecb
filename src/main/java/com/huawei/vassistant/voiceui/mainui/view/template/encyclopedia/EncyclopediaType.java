/*
 * Integer view-type constants, kept only in source, that EncyclopediaAdapter uses to choose each
 * row's layout and binding.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EncyclopediaType {
    int GRAPHIC = 0;

    int TEXT = 1;

    int LIST = 2;

    int MULTI_GRAPH = 3;
}
