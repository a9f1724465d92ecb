/*
 * Declares the presenter contract behind the conversation card list. It covers adding, updating
 * and removing cards by name, type or content, and scrolling or auto-scrolling to the bottom. It
 * also covers paging through history by session id or time, share, link and document modes, and
 * reacting to voice, session, account and voice-ball changes.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.service.chathistory.HistoryEntrys;
import com.huawei.vassistant.xiaoyiapp.bean.share.ShareLinkRsp;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;

import java.util.List;
import java.util.function.Consumer;

public interface CardAreaPresenter {
    void startAutoScrollBottom();

    void stopAutoScrollBottom();

    void agentInit();

    void queryHistory(boolean isKeepState);

    void queryHistoryByTime(long sessionId);

    void queryLaterHistory(long sessionId);

    void removeCard(String cardName);

    void updateCard(ViewEntry viewEntry);

    void scrollToBottom(ViewEntry viewEntry);

    void scrollToLastItemBottom(ViewEntry viewEntry);

    void voiceStateChanged(int state);

    boolean processDialogItemAddEvent(ViewEntry viewEntry);

    int getSlideDownCount();

    int getSlideUpCount();

    /**
     * cleanContent takes a session id as a String and returns an int, while the history queries
     * take session ids as long.
     */
    int cleanContent(String sessionId);

    void onNewDisplay(VaMessage.Header header);

    void removeCardByType(int resultWhiteList);

    void doPendingTaskWhenVisible(Runnable runnable);

    boolean ignoreDismissMenu();

    void removeCardByContent(List<String> cardNameList);

    void onNewSession();

    /**
     * The share link result comes back through the consumer rather than as a return value, so
     * callers handle it in the callback.
     */
    void requestShareLink(List<BitmapInfo> bitmapInfos, Consumer<ShareLinkRsp> consumer);

    XiaoYiAppMainActivity getMainActivity();

    void onAccountRefresh();

    void refreshToBottomState();

    void displayHistory(HistoryEntrys historyEntrys, long headTime, boolean isClearCard);

    void handleSendLinkState(int state);

    void handleShareMode(BaseItemCheckedInfo baseItemCheckedInfo);

    void handleDocModeState(RefQaModeBean refQaModeBean);

    void handleCancelRecognize();

    void handleVoiceBallRemove();
}
