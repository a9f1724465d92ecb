package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;

/**
 * 流式文本卡片的播报监听：最近活跃的卡片在播报结束、出错或取消时恢复播放按钮
 */
public class StreamTextEventListener implements VaEventListener {
    private static final String TAG = "StreamTextEventListener";

    private static volatile String ttsText = "";

    private static volatile StreamTextEventListener activeListener;

    private StreamTextCardViewHolder holder;

    private String cardId;

    /**
     * 记录当前播报的流式文本，清空即播报已结束
     *
     * @param text 播报文本
     */
    public static void setTtsText(String text) {
        ttsText = text == null ? "" : text;
        StreamTextEventListener listener = activeListener;
        if (TextUtils.isEmpty(ttsText) && listener != null) {
            listener.onPlaybackEnd();
        }
    }

    /**
     * 绑定卡片并监听播报事件
     *
     * @param holder 卡片
     * @param stream 卡片数据
     */
    public void register(StreamTextCardViewHolder holder, StreamTextViewEntry stream) {
        this.holder = holder;
        if (stream != null) {
            cardId = stream.getCardId();
        }
        VaMessageBus.registerListener(VaUnitName.ACTION, this);
    }

    /**
     * 本卡片成为最近活跃的卡片
     */
    public void notifyActive() {
        activeListener = this;
    }

    /**
     * 卡片销毁时取消监听
     *
     * @param cardId 卡片id
     */
    public void unregister(String cardId) {
        if (this.cardId != null && !TextUtils.equals(this.cardId, cardId)) {
            return;
        }
        VaMessageBus.unregisterListener(VaUnitName.ACTION, this);
        if (activeListener == this) {
            activeListener = null;
        }
        holder = null;
    }

    @Override
    public void onReceive(VaMessage message) {
        VaEvent event = VaEvent.findEvent(message.getEvent().type());
        switch (event) {
            case ON_TTS_COMPLETE:
            case ON_TTS_ERROR:
            case ON_TTS_CANCELED:
            case ON_RECOGNIZER_CANCEL:
                if (activeListener == this) {
                    onPlaybackEnd();
                }
                break;
            default:
        }
    }

    private void onPlaybackEnd() {
        StreamTextCardViewHolder cardHolder = holder;
        if (cardHolder == null) {
            return;
        }
        VaLog.d(TAG, "playback end:{}", cardId);
        cardHolder.itemView.post(() -> cardHolder.updatePlaybackState(false));
    }
}
