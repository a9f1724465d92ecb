/*
 * Loads the skill home page for display, either from a message-bus reply or from a key-value
 * cache, and hands it to a pending callback as SkillData. createVoiceEvent adds a
 * System/SkillHomePage payload carrying the user-characteristics switch, and registerListener
 * subscribes handleDisplayMessage on the UI unit. That handler unsubscribes on the first
 * DISPLAY_SKILL_HOMEPAGE event, checks the first page, caches it and posts handler message 100.
 * Empty or invalid replies fall back to the page cached under "SkillHomePage", and message 101
 * with the given result code is posted only when no cache exists. The pageData field is shared by
 * these paths and by resultCallBack.
 */
package com.huawei.vassistant.platform.ui.help.model;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.bean.help.CardSet;
import com.huawei.vassistant.phonebase.bean.help.PageData;
import com.huawei.vassistant.phonebase.bean.help.PageSet;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.help.data.SkillHomePageCardData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 主页卡片数据请求模型
 */
public class SkillHomePageDataModel extends SkillBaseDataModel {

    /**
     * Page last accepted from a reply or from the cache. requestSkillData and release reset it to
     * null, and resultCallBack only reports while it is non-null.
     */
    public PageData pageData; // 页面数据
    /**
     * Held in a final field so the same listener instance is passed to both registerListener and
     * unregisterListener.
     */
    public final VaEventListener messageListener = this::handleDisplayMessage;

    public static boolean isNotInList(List<String> list, String item) {
        return !list.contains(item);
    }

    /**
     * Skips card sets whose column id is null or empty, so getColumnIds only collects usable
     * cache-key parts.
     */
    public static void addColumnId(List<String> columnIds, CardSet cardSet) {
        if (!TextUtils.isEmpty(cardSet.getColumnId())) {
            columnIds.add(cardSet.getColumnId());
        }
    }

    private void handleDisplayMessage(VaMessage message) {
        // Other event types on the UI unit are ignored, and the listener stays registered for
        // them.
        if (PhoneEvent.findEvent(message.getEvent().type()) != PhoneEvent.DISPLAY_SKILL_HOMEPAGE) {
            return;
        }
        // Unregistering first means only the first matching reply is handled. Pending handler
        // messages 103 are then removed so they are not delivered after this reply.
        unregisterListener();
        handler.removeMessages(103);
        PageSet pageSet = message.findPayload(PageSet.class).orElse(null);
        // The debug guard avoids serializing the whole page set to JSON unless verbose logging is
        // on.
        if (VaLog.isDebug()) {
            VaLog.verbose("SkillHomePageDataModel", "doDisplaySkillHomePage: {}", GsonUtils.toJson(pageSet));
        }
        // A missing or empty page list falls back to the cache. RESULT_CODE_NO_DATA_FOUND is only
        // sent on when no cached page exists.
        if (pageSet == null || pageSet.getPages() == null || pageSet.getPages().isEmpty()) {
            VaLog.error("SkillHomePageDataModel", "pageSet is empty");
            requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
            return;
        }
        // Only the first page of the set is used; any further pages are ignored.
        PageData pData = pageSet.getPages().get(0);
        if (!isValidPage(pData)) {
            VaLog.error("SkillHomePageDataModel", "page data error: {}, pageId: {}", pData.getPageType(),
                    pData.getPageId());
            requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
            return;
        }
        // cachePageData reads the previously stored page before overwriting it, so stale column
        // caches are deleted before the new page replaces the old one.
        cachePageData(pData);
        pageData = pData;
        handler.sendEmptyMessage(100);
    }

    // 过滤空内容卡片
    public final boolean hasNoCardContent(CardSet cardSet) {
        return getCardContentList(cardSet).isEmpty();
    }

    public final void clearOperateListPage(String pageId, String columnId) {
        // 清空详情页面缓存
        String skillOperatePageKey = getOperateListPageKey(pageId, columnId);
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete(skillOperatePageKey);
    }

    public final void removeOperateListPage(String oldPageId, String oldColumnId) {
        // 移除已删除卡片缓存
        String skillOperatePageKey = getOperateListPageKey(oldPageId, oldColumnId);
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete(skillOperatePageKey);
    }

    public final void setPageData(PageData pageData) {
        this.pageData = pageData;
    }

    // 缓存为空时返回空
    public final Optional<PageData> loadCachedPageData() {
        // The result is empty both when nothing is stored and when parsing the stored JSON yields
        // null.
        String cardSetStr = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString("SkillHomePage");
        if (TextUtils.isEmpty(cardSetStr)) {
            VaLog.i("SkillHomePageDataModel", "cardSetStr is empty");
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.fromJsonSanitized(cardSetStr, PageData.class));
    }

    public final void removeEmptyCardSets(PageData pageData) {
        // Calls removeIf on the list from getCardSetList; buildSkillData runs this before it
        // iterates the same list.
        getCardSetList(pageData).removeIf(this::hasNoCardContent);
    }

    /**
     * Example: a cached page P with columns [a, b] and a new page P with [b, c] deletes only the
     * key for (P, a). A new page Q instead deletes the keys for (P, a) and (P, b). With no cache,
     * the old id is "" and the old list is empty, so nothing is deleted.
     */
    public final void updateCachedColumns(PageData newPageData) {
        List<String> newColumnIds = getColumnIds(newPageData);
        Optional<PageData> cachedPageData = loadCachedPageData();
        String oldPageId = cachedPageData.map(PageData::getPageId).orElse("");
        List<String> oldColumnIds = cachedPageData.map(this::getColumnIds).orElse(new ArrayList<>(0));
        if (!oldPageId.equals(newPageData.getPageId())) {
            List<String> cachedPageColumnIds = oldColumnIds;
            cachedPageColumnIds.forEach(columnId -> clearOperateListPage(oldPageId, columnId));
        } else {
            oldColumnIds.stream().filter(oldColumnId -> isNotInList(newColumnIds, oldColumnId))
                    .forEach(columnId -> removeOperateListPage(oldPageId, columnId));
        }
    }

    public final void cachePageData(PageData pageData) {
        // A null page is ignored, so neither the column caches nor the stored page change.
        if (pageData == null) {
            return;
        }
        // 更新column卡片缓存
        updateCachedColumns(pageData);
        // Stored as JSON under the same key that loadCachedPageData reads.
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set("SkillHomePage", GsonUtils.toJson(pageData));
    }

    @Override
    public VoiceEvent createVoiceEvent() {
        VoiceEvent voiceEvent = super.createVoiceEvent();
        // Appends the home-page payload after whatever events the base request already carries.
        voiceEvent.getEvents().add(createHomePagePayload());
        return voiceEvent;
    }

    @Override
    public String getSkillPageType() {
        return "SkillHomePage";
    }

    public final boolean hasPendingCallback() {
        return pageData != null && requestDataCallback != null;
    }

    @Override
    public void registerListener() {
        VaMessageBus.registerListener(VaUnitName.UI, messageListener);
    }

    @Override
    public void release() {
        super.release();
        pageData = null;
    }

    @Override
    public void requestDataFromLocal(RequestResultCode requestResultCode) {
        // A cached page overwrites pageData only when one is present. Otherwise any earlier
        // pageData is kept, and message 100 is still posted for it.
        loadCachedPageData().ifPresent(this::setPageData);
        if (pageData != null) {
            handler.sendEmptyMessage(100);
        } else {
            Message msg = handler.obtainMessage(101, requestResultCode);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void requestSkillData(String pageId, String columnId, RequestDataCallback callback) {
        // Clearing the page first keeps resultCallBack from answering this request with data from
        // an earlier one.
        pageData = null;
        super.requestSkillData(pageId, columnId, callback);
    }

    @Override
    public void resultCallBack() {
        // Both a page and an unanswered callback are needed. Nulling the callback afterwards means
        // each request is answered at most once.
        if (hasPendingCallback()) {
            requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_SUCCESS, buildSkillData(pageData));
            requestDataCallback = null;
        }
    }

    /**
     * A page is valid only when at least one card set has content and the page type is exactly
     * SKILLHOMEPAGE; both conditions must hold.
     */
    public final boolean isValidPage(PageData pageData) {
        List<CardSet> cardSetList = getCardSetList(pageData).stream()
                .filter(this::hasCardContent)
                .collect(Collectors.toList());
        return !cardSetList.isEmpty() && "SKILLHOMEPAGE".equals(pageData.getPageType());
    }

    public final HeaderPayload createHomePagePayload() {
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("SkillHomePage");
        headerPayload.setHeader(header);
        JsonObject skillHomePage = new JsonObject();
        // 用户特征开关状态
        skillHomePage.addProperty("userCharacteristics", MasterSwitchesUtil.isUserCharacteristicsEnabled());
        Payload payload = new Payload();
        payload.getJsonObject().add("skillHomePage", skillHomePage);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    public final SkillData buildSkillData(PageData pageData) {
        // Empty card sets are dropped first, so each entry in the raw-typed list is built by
        // getSubListCardData from a set with content, in card-set order.
        removeEmptyCardSets(pageData);
        List subListCardDataList = new ArrayList<>();
        getCardSetList(pageData).forEach(cardSet -> this.addCardData(subListCardDataList, cardSet));
        // 构建skillData实例
        SkillHomePageCardData skillData = new SkillHomePageCardData();
        skillData.setCardSetList(subListCardDataList);
        skillData.setPageId(pageData.getPageId());
        return skillData;
    }

    @Override
    public void unregisterListener() {
        VaMessageBus.unregisterListener(VaUnitName.UI, messageListener);
    }

    /**
     * Collects ids from getColumns in order, skipping null or empty ones and keeping duplicates.
     * These ids form the per-column cache keys that updateCachedColumns deletes.
     */
    public final List<String> getColumnIds(PageData pageData) {
        List<String> columnIds = new ArrayList<>();
        pageData.getColumns().forEach(cardSet -> addColumnId(columnIds, cardSet));
        return columnIds;
    }

    public final boolean hasCardContent(CardSet cardSet) {
        return !getCardContentList(cardSet).isEmpty();
    }

    public final void addCardData(List subListCardDataList, CardSet cardSet) {
        subListCardDataList.add(getSubListCardData(cardSet));
    }

    @Override
    public Optional<SkillData> requestDataFromLocal(String pageId, String columnId) {
        // Builds SkillData straight from the cache without touching pageData or the handler. The
        // result is empty when no page is cached.
        return loadCachedPageData().map(this::buildSkillData);
    }
}
