/*
 * Holds the model behind one conversation card: its template id and name, the UiConversationCard
 * payload, and the UI flags for history, selection, share mode, expand state and recycling. The
 * lifecycle calls resume, pause, destroy and disable each build a key from templateName, cardLabel
 * and the state name. Only when that key is in a fixed set do they submit an
 * EntryStateChangeResponse through the SDK, adding the card's "hashCode" template value when there
 * is one. disable sends its notice before it clears isEnabled, so later lifecycle calls send
 * nothing. Equality and hashing use cardId, templateId and templateName once cardId is non-empty,
 * and object identity otherwise.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaConstants;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ViewEntry {
    private static final String TAG = "ViewEntry";

    /**
     * Empty ViewEntry
     */
    public static final ViewEntry EMPTY_VIEW_ENTRY = new ViewEntry(-1, "");

    /**
     * EMPTY_DATA
     */
    public static final UiConversationCard.TemplateData EMPTY_DATA = new UiConversationCard.TemplateData();

    /**
     * TemplateAttrs
     */
    public static final UiConversationCard.TemplateAttrs EMPTY_ATTRS = new UiConversationCard.TemplateAttrs();

    /**
     * need notify entry state
     */
    private static final HashSet<String> NEED_NOTIFY_ENTRY_STATE_SET = new HashSet<String>() {
        {
            // Each key has the form templateName_cardLabel_STATE, as built in
            // notifyEntryStateChange. A combination that is absent sends nothing; for example, a
            // TimerCard with label timerdisplay notifies only on RESUME.
            add("MusicCard_musicdisplay_RESUME");
            add("MusicCard_musicdisplay_DISABLE");
            add("MusicCard_musicdisplay_DESTROY");
            add("TimerCard_timerdisplay_RESUME");
            add("SwitchListCard_clockdisplay_RESUME");
            add("SwitchListCard_clockdisplay_DESTROY");
            add("SwitchListCard_CommonSetting_RESUME");
            add("SwitchListCard_switchsetting_RESUME");
            add("SwitchListCard_switchsetting_PAUSE");
            add("SwitchListCard_switchsetting_DESTROY");
            add("PlayAudioCard_audiodisplay_DESTROY");
            add("appAgdCard_appAgdCard_DESTROY");
            add("appAgdCard_appAgdCard_DISABLE");
        }
    };

    /**
     * card avatarType.
     */
    private CardViewHolder.AvatarType avatarType = CardViewHolder.AvatarType.LEFT_AVATAR;
    /**
     * Gates every lifecycle notification. disable clears it, and only setEnabled sets it back.
     */
    private boolean isEnabled = true;

    /**
     * 是否是历史记录
     */
    private boolean isHistory = false;

    /**
     * 卡片唯一ID
     */
    private String cardId;

    /**
     * 卡片的某个属性
     */
    private String cardLabel;


    /**
     * 卡片创建时间
     */
    private long createTime;

    /**
     * 模板ID
     */
    private int templateId;

    /**
     * 模板名称
     */
    private String templateName;

    /**
     * 模板具体的数据
     */
    private UiConversationCard card;

    /**
     * 卡片用户输入的query
     */
    private String query;

    /**
     * 控件的属性
     */
    private Map<String,String> entryPropertyMap;

    /**
     * 视图高度
     */
    private int viewHeight;

    /**
     * 卡片动画状态信息
     */
    private AnimateStatusInfo animateStatusInfo = new AnimateStatusInfo();

    /**
     * 从recycler中回收的ViewHolder过来的View
     */
    private boolean isFromRecycler = false;

    /**
     * 卡片是否可复用
     */
    private boolean isCanReUsed = true;

    /**
     * 展开收起状态
     */
    private CardViewHolder.ExpandState expandState = CardViewHolder.ExpandState.NON_EXPANDABLE;

    private boolean checked = false;

    private boolean showCheckBox = false;

    private boolean isInShareMode = false;

    /**
     * Starts true; callers lower it when a newer dialog takes over.
     */
    private boolean isLatestDialog = true;

    private String dialogId;

    private boolean isShowHight = false;

    private String agentId;

    /**
     * ViewEntry
     *
     * @param templateId    viewType
     * @param templateName  模板名称
     */
    public ViewEntry(int templateId, String templateName) {
        // card, cardId and cardLabel start null. The template getters below fall back to the
        // shared empty objects until setCard is called.
        this.templateId = templateId;
        this.templateName = templateName;
    }

    /**
     * For example, templateName "MusicCard", cardLabel "musicdisplay" and PAUSE give
     * "MusicCard_musicdisplay_PAUSE", which is not in the set, so nothing is sent, while RESUME
     * matches. A null cardLabel becomes the text "null" and matches no key.
     */
    private void notifyEntryStateChange(IaConstants.EntryState entryState) {
        String stateName = entryState.toString();
        String entryNameAndState = this.templateName + "_" + this.cardLabel + "_" + stateName;
        if (NEED_NOTIFY_ENTRY_STATE_SET.contains(entryNameAndState)) {
            VaLog.info(TAG, "name: {}", entryNameAndState);
            EntryStateChangeResponse response = new EntryStateChangeResponse(entryNameAndState);
            // The hashCode must be in the payload before submission, because the response is
            // handed off immediately afterwards.
            setHashCode(response);
            AppManager.SDK.submitIntentionAction(response);
        }
    }

    /**
     *  设置hashCode
     *
     * @param response EntryStateChangeResponse
     */
    private void setHashCode(EntryStateChangeResponse response) {
        // Without a card or template data, the response is still submitted, just without a
        // hashCode property.
        if (this.card == null) {
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            return;
        }
        String hashCodeValue = templateData.getValue("hashCode");
        VaLog.info(TAG, "[setHashCode]hashCode = {}", hashCodeValue);
        response.addPayloadProperty("hashCode", hashCodeValue);
    }

    /**
     * 复用
     * @param oldCard 旧的ViewEntry
     * @return 当前ViewEntry
     */
    public ViewEntry copyOldToNewEntry(ViewEntry oldCard) {
        // The base version ignores oldCard and returns this entry unchanged.
        return this;
    }

    /**
     * Shared data
     *
     * @return JsonObject
     */
    public JsonObject getShareData() {
        // Returns a new empty JsonObject on each call.
        return new JsonObject();
    }

    /**
     * 创建ViewEntry对应的资源
     */
    public void create() {
    }

    /**
     * Entry's do resume method.
     */
    public void resume() {
        // Notifies only while enabled, so a disabled entry stays silent.
        if (this.isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.RESUME);
        }
    }

    /**
     * Entry's stop method.
     */
    public void stop() {
    }

    /**
     * Entry's do pause method.
     */
    public void pause() {
        if (this.isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.PAUSE);
        }
    }

    /**
     * Entry's do destroy.
     */
    public void destroy() {
        if (this.isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.DESTROY);
        }
    }

    /**
     * Disables this ViewEntry.
     */
    public void disable() {
        // Notifies before clearing the flag. Swapping these steps would suppress the DISABLE
        // notice, and a second call sends nothing.
        if (this.isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.DISABLE);
        }
        this.isEnabled = false;
    }

    /**
     * Same value as the template id, so setTemplateId also changes the view type.
     */
    public int getViewType() {
        return templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    public UiConversationCard.TemplateAttrs getTemplateAttrs() {
        // With no card, returns the shared EMPTY_ATTRS instance rather than null.
        return card != null ? card.getTemplateAttrs() : EMPTY_ATTRS;
    }

    public UiConversationCard.TemplateData getTemplateData() {
        // With no card, returns the shared EMPTY_DATA, so getTemplateValue then reads from that
        // empty data.
        return card != null ? card.getTemplateData() : EMPTY_DATA;
    }

    public String getTemplateValue(String key) {
        return getTemplateData().getValue(key);
    }

    public String getText() {
        // Returns "" when the card, its template data or its text is null.
        return Optional.ofNullable(getCard()).map(UiConversationCard::getTemplateData).map(UiConversationCard.TemplateData::getText).orElse("");
    }

    /**
     * 设置是否可用
     * @param isEnabled  是否可用
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }


    /**
     * 当前的item是否可用，默认可用。
     * @return true  可用
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * 卡片ID设置
     * @param cardId 卡片的ID
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * 卡片标签设置
     * @param cardLabel 卡片的标签
     */
    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    /**
     * 卡片的ID
     * @return 卡片的ID
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * 卡片的标签
     * @return 卡片的标签
     */
    public String getCardLabel() {
        return cardLabel;
    }

    public CardViewHolder.AvatarType getAvatarType() {
        // The stored avatarType takes effect only when FeatureCustUtil.isXiaoyiApp is true.
        // Otherwise NONE_AVATAR is returned whatever was set.
        return FeatureCustUtil.isXiaoyiApp ? avatarType : CardViewHolder.AvatarType.NONE_AVATAR;
    }

    public void setAvatarType(CardViewHolder.AvatarType avatarType) {
        this.avatarType = avatarType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means an entry is never equal to an instance of a different
        // subclass.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Without a cardId, equality falls back to identity, so two entries with the same template
        // but no id stay distinct.
        if (TextUtils.isEmpty(this.cardId)) {
            return super.equals(obj);
        }
        ViewEntry viewEntry = (ViewEntry) obj;
        return this.templateId == viewEntry.templateId && TextUtils.equals(this.cardId, viewEntry.cardId) && this.templateName.equals(viewEntry.templateName);
    }

    @Override
    public int hashCode() {
        // Mirrors equals. Changing cardId, templateId or templateName while the entry sits in a
        // hash-based collection changes its hash there.
        if (TextUtils.isEmpty(this.cardId)) {
            return super.hashCode();
        }
        return Objects.hash(this.cardId, this.templateId, this.templateName);
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Get entries is support search.
     *
     * @return If the entry is support search.
     */
    public boolean isSupportSearch() {
        // The base entry reports no search support.
        return false;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentId() {
        return agentId;
    }

    @Override
    public String toString() {
        // Includes only id, creation time, template name and the enabled flag.
        return "ViewEntry{"
                + "cardId='" + cardId + '\''
                + ", createTime='" + createTime
                + ", templateName='" + templateName + '\''
                + ", isEnabled=" + isEnabled + '}';
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public AnimateStatusInfo getAnimateStatusInfo() {
        return animateStatusInfo;
    }

    public void setAnimateStatusInfo(AnimateStatusInfo animateStatusInfo) {
        this.animateStatusInfo = animateStatusInfo;
    }

    public boolean isFromRecycler() {
        return isFromRecycler;
    }

    public void resetFromRecycler() {
        isFromRecycler = false;
    }

    public void setFromRecycler(boolean fromRecycler) {
        this.isFromRecycler = fromRecycler;
    }

    public boolean isCanReUsed() {
        return isCanReUsed;
    }

    public void setCanReUsed(boolean canUsed) {
        this.isCanReUsed = canUsed;
    }

    public void setExpandState(CardViewHolder.ExpandState state) {
        this.expandState = state;
    }

    public CardViewHolder.ExpandState getExpandState() {
        return expandState;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setShowCheckBox(boolean isShow) {
        this.showCheckBox = isShow;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public boolean isInShareMode() {
        return isInShareMode;
    }

    public void setInShareMode(boolean show) {
        this.isInShareMode = show;
    }


    public boolean isLatestDialog() {
        return isLatestDialog;
    }

    public void setLatestDialog(boolean latestDialog) {
        this.isLatestDialog = latestDialog;
    }

    public String getDialogId() {
        return this.dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setShowHight(boolean showHight) {
        this.isShowHight = showHight;
    }

    public boolean isShowHight() {
        return isShowHight;
    }

    public Map<String, String> getEntryPropertyMap() {
        return entryPropertyMap;
    }

    public void setEntryPropertyMap(Map<String, String> entryPropertyMap) {
        this.entryPropertyMap = entryPropertyMap;
    }

    /**
     * 获取本地文件
     * @return 文件列表
     */
    @NonNull
    public List<HistoryFileEntry> getHistoryEntryList() {
        // Reads the "fileList" string from the template data map and parses it as a JSON list on
        // every call. A missing card, data or key, or a null parse result, yields the immutable
        // empty list.
        return Optional.ofNullable(getCard()).map(UiConversationCard::getTemplateData)
                .map(d -> d.getDataMap().get("fileList"))
                .map(v -> (List<HistoryFileEntry>) GsonUtils.fromJsonSanitizedWithType(v, new TypeToken<List<HistoryFileEntry>>() {}.getType()))
                .orElse(Collections.emptyList());
    }

    /**
     * 文件类型
     * @return 文件类别的条目
     */
    @NonNull
    public List<HistoryFileEntry> getHistoryFileList() {
        // Keeps entries of type 1, the file kind; each call parses the JSON again.
        return getHistoryEntryList().stream().filter(it -> it.getType() == 1).collect(Collectors.toList());
    }

    /**
     * 图片类型
     * @return 图片类别的条目
     */
    @NonNull
    public List<HistoryFileEntry> getHistoryImageList() {
        // Keeps entries of type 0, the image kind.
        return getHistoryEntryList().stream().filter(it -> it.getType() == 0).collect(Collectors.toList());
    }
}
