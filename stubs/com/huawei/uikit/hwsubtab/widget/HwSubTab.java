/* Stand-in for the phone maker's UI kit item HwSubTab (com.huawei.uikit.hwsubtab.widget); no registry serves it. One tab of an HwSubTabWidget: its text, position and listener. */
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget widget;
    private CharSequence text;
    private CharSequence subText;
    private HwSubTabListener listener;
    int position = -1;

    public HwSubTab(HwSubTabWidget widget) {
        this(widget, null);
    }

    public HwSubTab(HwSubTabWidget widget, CharSequence text) {
        this.widget = widget;
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public HwSubTab setText(CharSequence text) {
        this.text = text;
        widget.updateSubTab(this);
        return this;
    }

    /** The title with a second, smaller label beside it (a count); the tab shows "text subText". */
    public HwSubTab setText(CharSequence text, CharSequence subText) {
        this.subText = subText;
        return setText(text);
    }

    CharSequence getDisplayText() {
        if (subText == null || subText.length() == 0) {
            return text;
        }
        return text == null ? subText : text + " " + subText;
    }

    public int getPosition() {
        return position;
    }

    public HwSubTab setSubTabListener(HwSubTabListener listener) {
        this.listener = listener;
        return this;
    }

    public HwSubTabListener getSubTabListener() {
        return listener;
    }
}
