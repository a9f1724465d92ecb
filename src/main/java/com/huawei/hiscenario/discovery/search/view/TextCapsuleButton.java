package com.huawei.hiscenario.discovery.search.view;

import android.content.Context;

import com.huawei.hiscenario.CapsuleButtonView;

/**
 * A hot word of the search page as a text capsule; position is its index in the word list.
 */
public class TextCapsuleButton extends CapsuleButtonView {
    public int position;

    public TextCapsuleButton(Context context, int index, int style) {
        super(context, index);
        position = index;
    }
}
