/*
 * Holds the text of one user message as a view entry of adapter type 1, stored and returned
 * unchanged.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

public class HumanMessageViewEntry extends ViewEntry {
    public static final int VIEW_TYPE = 1;
    private String mText;

    public HumanMessageViewEntry() {
        super(VIEW_TYPE);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
