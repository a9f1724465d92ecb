/*
 * Shows a poem list card and reads poems aloud on request. updateCardData stores the entry and
 * either reuses the adapter when its data equals the new items or builds a new adapter with this
 * holder as its click listener. Taps reach onItemClick, which switches the tapped poem between
 * speaking through the SDK and cancelling speech, and records report events. Each PoemInfo's
 * observable isPlay flag is the shared play state: starting a poem first clears every flag through
 * resetPlayState, and bus events for speech completion, speech error or recognizer cancel clear
 * them too. The bus listener is registered when the card becomes visible and removed in onDestroy.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poemlist.card;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.databinding.PoemListCardLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry;

import java.util.Objects;

/**
 * 诗词列表卡片视图
 *
 */
public class PoemListViewHolder extends BaseViewHolder implements PoemListAdapter.ItemClick {
    private static final String TAG = "PoemListViewHolder";

    public final PoemListCardLayoutBinding binding;

    /**
     * Held in a field so that registerListener and unregisterListener receive the same object;
     * evaluating this::onMessage again would create a different one.
     */
    public final VaEventListener eventListener = this::onMessage;

    public PoemListViewEntry entry;
    public PoemListAdapter adapter;

    public PoemListViewHolder(PoemListCardLayoutBinding binding, int windowType) {
        super(binding.getRoot(), windowType);
        this.binding = binding;
        ViewUtil.applyCardBackground(binding.getRoot());
    }

    @Override
    public String getCardLabel() {
        return "PoetryList";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaMessageBus.unregisterListener(VaUnitName.ACTION, eventListener);
    }

    @Override
    public void onItemClick(PoemInfo poemInfo) {
        // Drops rapid repeat taps before any state changes, so a quick double tap does not start
        // and then immediately stop playback.
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        if (poemInfo == null) {
            return;
        }
        // 当前诗词状态正在播放，点击后停止播放
        if (Boolean.TRUE.equals(poemInfo.isPlay.get())) {
            // Cancels the current speech and clears only this poem's flag, since starting a poem
            // always clears the others first.
            AppManager.SDK.cancelSpeak();
            poemInfo.isPlay.set(false);
            // 设置埋点类型为诗词的类型
            CommonOperationReport.setRecordType("encyclopedia-poems");
            // 埋点操作结果卡片停播点击事件
            CommonOperationReport.reportVoiceRecordEvent("2",
                    "2",
                    "pause_click", "");
        } else {
            // Clears every poem's flag first so that at most one poem shows as playing, then marks
            // this one. For the window type it checks, resetPlayState also starts the removal
            // countdown.
            resetPlayState();
            poemInfo.isPlay.set(true);
            // 设置埋点类型为诗词的类型
            CommonOperationReport.setRecordType("encyclopedia-poems");
            // 埋点操作结果卡片开始播放点击事件
            CommonOperationReport.reportVoiceRecordEvent("2",
                    "2",
                    "play_click", "");
            // Speaks the poem body. The flag is cleared later when ON_TTS_COMPLETE or ON_TTS_ERROR
            // arrives through onMessage.
            AppManager.SDK.textToSpeak(poemInfo.getBody(), null);
        }
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // Registers only when the card becomes visible. Hiding the card does not unregister the
        // listener; that happens only in onDestroy.
        if (isVisible) {
            VaMessageBus.registerListener(VaUnitName.ACTION, eventListener);
        }
    }

    public final void onMessage(VaMessage message) {
        VaEvent event = VaEvent.findEvent(message.getEvent().type());
        // Any of these three events means speech ended or was abandoned, so all play indicators
        // are cleared. Other events are ignored.
        switch (event) {
            case ON_TTS_COMPLETE:
            case ON_RECOGNIZER_CANCEL:
            case ON_TTS_ERROR:
                resetPlayState();
                break;
            default:
        }
    }

    public final void resetPlayState() {
        // 悬浮窗口中启动移除倒计时
        if (parentWindowType == 1) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG);
        }
        // The countdown above has already started by the time a null item list returns early.
        if (entry.getItems() == null) {
            return;
        }
        for (PoemInfo info : entry.getItems()) {
            info.isPlay.set(false);
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof PoemListViewEntry)) {
            return;
        }
        CommonOperationReport.setRecordType("encyclopedia-poems");
        entry = (PoemListViewEntry) viewEntry;
        binding.setInfo(entry);
        // When the adapter's data equals the new items, a refresh only updates the enabled state
        // and keeps the existing rows and play flags. Different items get a new layout manager and
        // a new adapter wired to this holder.
        if (adapter != null && Objects.equals(adapter.getData(), entry.getItems())) {
            adapter.setEnabled(viewEntry.isEnabled());
        } else {
            binding.poemList.setLayoutManager(new LinearLayoutManager(context));
            adapter = new PoemListAdapter(entry.getItems(), viewEntry.isEnabled());
            adapter.setItemClickListener(this);
            binding.poemList.setAdapter(adapter);
            binding.executePendingBindings();
        }
    }
}
