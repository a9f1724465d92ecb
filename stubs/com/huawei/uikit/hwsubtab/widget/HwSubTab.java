/* Stand-in for the phone maker's UI kit item HwSubTab (com.huawei.uikit.hwsubtab.widget); no registry serves it. One tab of an HwSubTabWidget: its text, position and listener. */
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget widget;
    private CharSequence text;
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
