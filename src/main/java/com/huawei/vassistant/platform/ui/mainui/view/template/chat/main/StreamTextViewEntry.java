/*
 * A chat card entry for streamed model text that keeps most of its state as string key/value pairs
 * in the card's template data and the rest in plain fields. When a refreshed entry replaces this
 * one, copyOldToNewEntry carries that state onto the new entry, which then survives.
 * isLastStreamCard, isGeneratingCard and getGeneratingIndex ask AgentManagerService for the
 * agent's StreamingLabel and compare its stream id with this card's id. Boolean getters read
 * template strings with Boolean.parseBoolean, so a missing key reads as false.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chat.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.phonebase.bean.stream.OnlineAnalysis;
import com.huawei.vassistant.phonebase.bean.stream.RetInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.clarify.ClarifyContent;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItem;
import com.huawei.vassistant.service.api.agent.AgentManagerService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流式的viewentry
 *
 */
public class StreamTextViewEntry extends ViewEntry {
    private static final String TAG = "StreamTextViewEntry";

    @NonNull
    private final StreamShowController streamShowController;
    /**
     * Held in a field, not in template data, so copyOldToNewEntry never carries it over; a new
     * entry starts at false until setStartConsumed is called.
     */
    private boolean isStartConsumed = false;
    /**
     * Starts at -1 and changes only through setIsExpanded; like the other plain fields below, it
     * is not copied to a replacing entry.
     */
    private int isExpanded = -1;
    private RetInfo retInfo;
    private OnlineAnalysis onlineAnalysis;
    private List<ReferenceItem> referenceItemList;
    private List<ClarifyContent> clarifyList;
    private boolean isOnlineAnalysisExposed = false;

    /**
     * Maps an ask timestamp to a selected page; getPageSelected returns 0 for any timestamp never
     * saved.
     */
    private final Map<Long, Integer> pageSelectedMap = new HashMap<>();

    /**
     * 新建viewEntry
     */
    public StreamTextViewEntry() {
        // Passes the fixed template id and name that identify this card type to the base entry.
        super(208, "StreamTextCard");
        streamShowController = new StreamShowController(this);
    }

    @Override
    public ViewEntry copyOldToNewEntry(ViewEntry viewEntry) {
        // If the replacement is some other entry type, nothing is copied and this old entry is
        // returned instead.
        if (!(viewEntry instanceof StreamTextViewEntry)) {
            return this;
        }
        StreamTextViewEntry newEntry = (StreamTextViewEntry) viewEntry;
        // Uses OR, so a stream already final stays final: old "true" with new "false" writes
        // "true".
        newEntry.updateTemplateData("isFinal", String.valueOf(isFinal() || newEntry.isFinal()));
        newEntry.updateTemplateData("disclaimerText", getDisclaimerText());
        newEntry.updateTemplateData("disclaimerClickText", getDisclaimerClickText());
        newEntry.updateTemplateData("averageTokenLatency", String.valueOf(getAverageTokenLatency()));
        newEntry.updateTemplateData("reasoningText", getReasoningText());
        // The old start flag is copied only when the new entry has already consumed its start;
        // otherwise the new entry keeps its own isStart value.
        if (newEntry.isStartConsumed) {
            newEntry.updateTemplateData("isStart", String.valueOf(isStart()));
        } else {
            VaLog.d(TAG, "not consumed");
        }
        newEntry.updateTemplateData("alarmText", getAlarmText());
        newEntry.updateTemplateData("referText", getReferText());
        // Reference, retInfo and clarifyList are copied only when the old value is non-empty, so
        // an empty old value never wipes a value the new entry already holds.
        if (!TextUtils.isEmpty(getTemplateValue("reference"))) {
            newEntry.updateTemplateData("reference", getTemplateValue("reference"));
        }
        if (!TextUtils.isEmpty(getTemplateValue("retInfo"))) {
            newEntry.updateTemplateData("retInfo", getTemplateValue("retInfo"));
        }
        newEntry.updateTemplateData("onlineAnalysis", getTemplateValue("onlineAnalysis"));
        if (!TextUtils.isEmpty(getTemplateValue("clarifyList"))) {
            newEntry.updateTemplateData("clarifyList", getTemplateValue("clarifyList"));
        }
        newEntry.updateTemplateData("isNeedFresh", getTemplateValue("isNeedFresh"));
        // The old text overwrites the new entry's text unless the new entry was stopped by the
        // user and the old one has no RetInfo; in that case the new entry keeps its own text.
        if (!newEntry.isStopByUser() || getRetInfo() != null) {
            newEntry.updateTemplateData("streamingText", getStreamText());
        }
        newEntry.updateTemplateData("stepInfo", getStepInfo());
        newEntry.updateTemplateData("exceptionType", getExceptionType());
        newEntry.updateTemplateData("llmLabel", getTemplateValue("llmLabel"));
        newEntry.updateTemplateData("isRegenerated", getTemplateValue("isRegenerated"));
        newEntry.updateTemplateData("isReferenceExpand", getTemplateValue("isReferenceExpand"));
        newEntry.updateTemplateData("referenceDisplayCount", getTemplateValue("referenceDisplayCount"));
        // These setters store the old entry's objects by reference on the new entry, so both
        // entries then point at the same RetInfo, analysis, lists and label.
        newEntry.setRetInfo(getRetInfo());
        newEntry.setOnlineAnalysis(getOnlineAnalysis());
        newEntry.setReference(getReference());
        newEntry.setClarifyList(getClarifyList());
        newEntry.setSpeakingLabel(getSpeakingLabel());
        newEntry.updateTemplateData("isAuthorityMark", String.valueOf(isAuthorityMark()));
        // 云侧回填的卡片：取消历史状态并启用
        if (Boolean.parseBoolean(getTemplateValue("DATA_FROM_CLOUD"))) {
            newEntry.setHistory(false);
            newEntry.setEnabled(true);
        }
        return newEntry;
    }

    /**
     * 更新template
     * @param key the key
     * @param value the value
     */
    public void updateTemplateData(String key, String value) {
        // Returns without writing when there is no card or template data, so copyOldToNewEntry can
        // call it on any entry; the getters below use getTemplateData() directly.
        if (getCard() == null || getCard().getTemplateData() == null) {
            return;
        }
        getCard().getTemplateData().setKeyValue(key, value);
    }

    /**
     * 获取streamShowController
     *
     * @return streamShowController
     */
    public @NonNull
    StreamShowController getStreamShowController() {
        return streamShowController;
    }

    /**
     * 流是否结束
     *
     * @return true/false
     */
    public boolean isFinal() {
        // Boolean.parseBoolean gives true only for "true", ignoring case; a missing key or any
        // other text gives false.
        return Boolean.parseBoolean(getTemplateData().getValue("isFinal"));
    }

    /**
     * 获取当前流式结果
     *
     * @return 流式结果
     */
    public String getStreamText() {
        String value = getTemplateData().getValue("streamingText");
        // Turns a missing or empty value into "", so callers never get null.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 是否开始流
     *
     * @return true/false
     */
    public boolean isStart() {
        return Boolean.parseBoolean(getTemplateData().getValue("isStart"));
    }

    /**
     * 开始状态是否已被消费
     *
     * @return true/false
     */
    public boolean isStartConsumed() {
        return isStartConsumed;
    }

    /**
     * 设置isStartConsumed
     *
     * @param isStartConsumed isStartConsumed
     */
    public void setStartConsumed(boolean isStartConsumed) {
        this.isStartConsumed = isStartConsumed;
    }

    /**
     * 获取stream 高度
     *
     * @return 返回stream 高度
     */
    public int getStreamCardHeight() {
        return NumberUtil.parseInt(getTemplateData().getValue("stream_card_height"));
    }

    /**
     * 是否是最后一个流式卡
     *
     * @return true/false
     */
    public boolean isLastStreamCard() {
        // True when the stream id the agent's streaming label currently holds equals this card's
        // id.
        return TextUtils.equals(VoiceRouter.createService(AgentManagerService.class).getLlmLabel(getAgentId()).getStreamId(),
                getCardId());
    }

    /**
     * 是否正在生成流式卡
     *
     * @return true/false
     */
    public boolean isGeneratingCard() {
        StreamingLabel streamingLabel = VoiceRouter.createService(AgentManagerService.class).getLlmLabel(getAgentId());
        // Needs both: the label must report generating and its stream id must be this card's id.
        return streamingLabel.isGenerating()
                && TextUtils.equals(streamingLabel.getStreamId(), getCardId());
    }

    /**
     * 获取当前正在生成的索引
     *
     * @return 当前生成索引
     */
    public int getGeneratingIndex() {
        StreamingLabel streamingLabel = VoiceRouter.createService(AgentManagerService.class).getLlmLabel(getAgentId());
        // Returns the label's current index; when that index is 0 the result is also 0.
        if (streamingLabel.getCurrentIndex() != 0) {
            return streamingLabel.getCurrentIndex();
        }
        return 0;
    }

    /**
     * 获取文本
     *
     * @return 文本
     */
    @Override
    public String getText() {
        // The text of this card is the streamed text, so it is "" rather than null when nothing
        // has arrived.
        return getStreamText();
    }

    /**
     * 异常情况
     *
     * @return 异常情况
     */
    public String getExceptionType() {
        return getTemplateData().getValue("exceptionType");
    }

    /**
     * 获取告警文本
     *
     * @return 告警文本
     */
    public String getAlarmText() {
        return getTemplateData().getValue("alarmText");
    }

    /**
     * 获取平均延时
     *
     * @return 返回平均时延
     */
    public float getAverageTokenLatency() {
        // Reads the stored latency string as a float, passing 0.0f as the default value and a tag
        // naming this getter.
        return NumberUtil.parseFloatWithTag(getTemplateData().getValue("averageTokenLatency"), 0.0f, "getAverageTokenLatency");
    }

    /**
     * 获取引用的String
     *
     * @return 返回引用字符串
     */
    public String getReferText() {
        return getTemplateData().getValue("referText");
    }

    /**
     * 获取步骤
     *
     * @return 步骤
     */
    public String getStepInfo() {
        return getTemplateData().getValue("stepInfo");
    }

    /**
     * 设置声音的logo
     *
     * @param speakingLabel speakingLabel
     */
    public void setSpeakingLabel(String speakingLabel) {
        // Kept in template data, so copyOldToNewEntry passes it on through getSpeakingLabel and
        // setSpeakingLabel.
        getTemplateData().setKeyValue("SPEAKING_LABEL", speakingLabel);
    }

    /**
     * 获取声音的logo
     *
     * @return 声音的logo
     */
    public String getSpeakingLabel() {
        return getTemplateData().getValue("SPEAKING_LABEL");
    }

    public String getDisclaimerText() {
        return getTemplateData().getValue("disclaimerText");
    }

    public String getDisclaimerClickText() {
        return getTemplateData().getValue("disclaimerClickText");
    }

    /**
     * 是否需要刷新
     */
    public boolean isNeedFresh() {
        return Boolean.parseBoolean(getTemplateData().getValue("isNeedFresh"));
    }

    /**
     * 获取RetInfo
     *
     * @return retInfo
     */
    @Nullable
    public RetInfo getRetInfo() {
        return retInfo;
    }

    /**
     * 设置RetInfo
     *
     * @param retInfo retInfo
     */
    public void setRetInfo(RetInfo retInfo) {
        this.retInfo = retInfo;
    }

    /**
     * 获取 OnlineAnalysis
     *
     * @return onlineAnalysis
     */
    public OnlineAnalysis getOnlineAnalysis() {
        return onlineAnalysis;
    }

    /**
     * 设置 OnlineAnalysis
     *
     * @param onlineAnalysis onlineAnalysis
     */
    public void setOnlineAnalysis(OnlineAnalysis onlineAnalysis) {
        this.onlineAnalysis = onlineAnalysis;
    }

    /**
     * 获取引用信息
     *
     * @return 引用列表
     */
    @NonNull
    public List<ReferenceItem> getReference() {
        // Never returns null: with no list set it returns an empty immutable list, so callers must
        // not add to the result.
        return referenceItemList == null ? Collections.emptyList() : referenceItemList;
    }

    /**
     * 设置引用信息
     *
     * @param referenceItemList 引用列表
     */
    public void setReference(List<ReferenceItem> referenceItemList) {
        this.referenceItemList = referenceItemList;
    }

    /**
     * 获取 ClarifyList
     *
     * @return ClarifyList
     */
    public List<ClarifyContent> getClarifyList() {
        // Unlike getReference, this may return null when no list has been set.
        return clarifyList;
    }

    /**
     * 设置 ClarifyList
     *
     * @param clarifyList ClarifyList
     */
    public void setClarifyList(List<ClarifyContent> clarifyList) {
        this.clarifyList = clarifyList;
    }

    /**
     * 设置是否需要刷新
     *
     * @param needFresh 是否需要刷新
     */
    public void setNeedFresh(boolean needFresh) {
        // Stored as "true"/"false" in template data, so copyOldToNewEntry carries it over as a raw
        // string.
        getTemplateData().setKeyValue("isNeedFresh", String.valueOf(needFresh));
    }

    /**
     * 获取模型标识
     *
     * @return 模型标识
     */
    public String getLlmLabel() {
        return getTemplateData().getValue("llmLabel");
    }

    /**
     * 是否被用户停止
     *
     * @return 是否被用户停止
     */
    public boolean isStopByUser() {
        // The stop flag decides in copyOldToNewEntry whether the old streamed text may replace the
        // new entry's text.
        return Boolean.parseBoolean(getTemplateData().getValue("stopByUser"));
    }

    /**
     * 获取引用显示更多按钮
     *
     * @return 引用显示更多按钮的展开情况
     */
    public int getIsExpanded() {
        return isExpanded;
    }

    /**
     * 设置引用更多信息的展开情况
     *
     * @param isExpanded 是否展开的情况
     */
    public void setIsExpanded(int isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isOnlineAnalysisExposed() {
        return isOnlineAnalysisExposed;
    }

    public void setOnlineAnalysisExposed(boolean onlineAnalysisExposed) {
        isOnlineAnalysisExposed = onlineAnalysisExposed;
    }

    public String getReasoningText() {
        return getTemplateData().getValue("reasoningText");
    }

    public boolean isAuthorityMark() {
        return Boolean.parseBoolean(getTemplateData().getValue("isAuthorityMark"));
    }

    public boolean isRegenerated() {
        return Boolean.parseBoolean(getTemplateData().getValue("isRegenerated"));
    }

    /**
     * 保存消息卡选中的页数
     *
     * @param askTimestamp 消息卡的时间戳
     * @param targetPage 目标页面
     */
    public void savePageSelected(Long askTimestamp, Integer targetPage) {
        // A later save for the same timestamp replaces the earlier page.
        pageSelectedMap.put(askTimestamp, targetPage);
    }

    /**
     * 获取上次页面
     *
     * @param askTimestamp 消息卡的时间戳
     * @return int 返回页数
     */
    public int getPageSelected(Long askTimestamp) {
        Integer page = pageSelectedMap.get(askTimestamp);
        // Unboxes the saved page; for a timestamp never saved it returns 0, the first page.
        return page == null ? 0 : page;
    }

    /**
     * 是否展开引用卡片
     *
     * @return 是否展开引用卡片
     */
    public boolean isReferenceExpand() {
        return Boolean.parseBoolean(getTemplateData().getValue("isReferenceExpand"));
    }

    public void setReferenceExpand(boolean referenceDisplayExpand) {
        // Written as "true"/"false" in template data, which copyOldToNewEntry copies to any
        // replacing entry.
        getTemplateData().setKeyValue("isReferenceExpand", String.valueOf(referenceDisplayExpand));
    }

    public void setReferenceDisplayCount(int displayCount) {
        getTemplateData().setKeyValue("referenceDisplayCount", String.valueOf(displayCount));
    }

    public int getReferenceDisplayCount() {
        // Parsed with NumberUtil.parseInt from the string stored by setReferenceDisplayCount.
        return NumberUtil.parseInt(getTemplateData().getValue("referenceDisplayCount"));
    }
}
