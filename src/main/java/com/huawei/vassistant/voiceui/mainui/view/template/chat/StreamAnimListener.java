/*
 * Callback contract for stream updates, stream id lookup and scroll-to-bottom requests.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

public interface StreamAnimListener {
    void onUpdate(boolean needScroll, String id);

    String getViewHolderStreamId();

    void sendScrollToBottomMsg();
}
