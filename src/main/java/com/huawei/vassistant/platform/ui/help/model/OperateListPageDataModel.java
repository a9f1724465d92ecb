/*
 * Fetches and caches the card set for an operate-list help page identified by pageId and columnId.
 * Outgoing voice events get a System/OperateListPage header carrying both ids, and the reply
 * arrives as a DISPLAY_OPERATE_LISTPAGE message on the UI message bus. requestSkillData records
 * the ids and clears cardSet before the base class starts the request. handleDisplayMessage stops
 * listening, removes pending handler message 103, and either saves the matching card set and posts
 * message 100, or falls back to requestDataFromLocal, which posts 100 if a cached set loads and
 * 101 with the result code if not. resultCallBack hands the data over once both cardSet and the
 * callback exist.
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
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.help.data.OperateListPageCardData;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.Optional;

/**
 * OperateListPage data model
 *
 */
public class OperateListPageDataModel extends SkillBaseDataModel {
    private static final String TAG = "OperateListPageDataModel";

    /**
     * Empty until requestSkillData gets non-empty ids; while either id is empty, saveCardSet and
     * loadCardSet do nothing.
     */
    public String pageId = "";
    public String columnId = "";
    public CardSet cardSet;
    /**
     * Kept as one instance so the same reference reaches both registerListener and
     * unregisterListener.
     */
    public VaEventListener messageListener;

    public OperateListPageDataModel() {
        messageListener = message -> handleDisplayMessage(message);
    }

    @Override
    public VoiceEvent createVoiceEvent() {
        VoiceEvent voiceEvent = super.createVoiceEvent();
        voiceEvent.getEvents().add(buildHeaderPayload());
        return voiceEvent;
    }

    @Override
    public String getSkillPageType() {
        return "OperateListPage";
    }

    public final boolean isDataReady() {
        return cardSet != null && requestDataCallback != null;
    }

    public final boolean isMatchingCardSet(CardSet cardSet) {
        // Fails when the content list is empty or the column ids differ, e.g. requested columnId
        // "a" against a card set with column "b".
        return !getCardContentList(cardSet).isEmpty() && TextUtils.equals(columnId, cardSet.getColumnId());
    }

    public final HeaderPayload buildHeaderPayload() {
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("OperateListPage");
        headerPayload.setHeader(header);

        JsonObject operateListPage = new JsonObject();
        // Reflects the user's current switch setting at the moment the event is built.
        operateListPage.addProperty("userCharacteristics", MasterSwitchesUtil.isUserCharacteristicsEnabled());
        operateListPage.addProperty("skillList", true);
        operateListPage.addProperty("pageId", pageId);
        operateListPage.addProperty("columnId", columnId);
        Payload payload = new Payload();
        payload.getJsonObject().add("operateListPage", operateListPage);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    public final SkillData buildSkillData(CardSet cardSet) {
        OperateListPageCardData cardData = new OperateListPageCardData();
        // Only the sub-list from getSubListCardData is wrapped, not the whole card set.
        cardData.setCardSet(getSubListCardData(cardSet));
        return cardData;
    }

    public final void handleDisplayMessage(VaMessage vaMessage) {
        // Other event types are ignored and leave the listener registered.
        if (PhoneEvent.findEvent(vaMessage.getEvent().type()) == PhoneEvent.DISPLAY_OPERATE_LISTPAGE) {
            // One reply is handled per request; later display messages no longer reach this model.
            unregisterListener();
            handler.removeMessages(103);
            // A message with no CardSet payload becomes null here.
            CardSet cardSet = vaMessage.findPayload(CardSet.class).orElse(null);
            if (VaLog.isDebug()) {
                VaLog.verbose(TAG, "doDisplayOperateListPage:{} ", GsonUtils.toJson(cardSet));
            }
            if (cardSet == null) {
                VaLog.warn(TAG, "cardSet is empty");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            if (isMatchingCardSet(cardSet)) {
                // Saved before posting 100, so a later local request for the same page and column
                // finds this set.
                saveCardSet(cardSet);
                setCardSet(cardSet);
                handler.sendEmptyMessage(100);
            } else {
                VaLog.warn(TAG, "card data error: {}, columnId: {}", cardSet.getType(), cardSet.getColumnId());
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
            }
        }
    }

    public final void setCardSet(CardSet cardSet) {
        this.cardSet = cardSet;
    }

    /**
     * Takes ids as arguments rather than the fields, so any page's cached set can be read. Returns
     * empty when an id is empty, nothing is stored, or the stored JSON parses to null.
     */
    public final Optional<CardSet> loadCardSet(String pageId, String columnId) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(columnId)) {
            VaLog.i(TAG, "id is empty");
            return Optional.empty();
        }

        String cardSetStr = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(getOperateListPageKey(pageId, columnId));
        if (TextUtils.isEmpty(cardSetStr)) {
            VaLog.i(TAG, "cardSetStr is empty");
            return Optional.empty();
        }

        return Optional.ofNullable(GsonUtils.fromJsonSanitized(cardSetStr, CardSet.class));
    }

    public final void saveCardSet(CardSet cardSet) {
        if (cardSet == null) {
            VaLog.i(TAG, "cardSet is null");
            return;
        }

        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(columnId)) {
            VaLog.i(TAG, "id is empty");
            return;
        }

        // Overwrites any earlier entry under the same page and column key.
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(getOperateListPageKey(pageId, columnId), GsonUtils.toJson(cardSet));
    }

    @Override
    public void registerListener() {
        VaMessageBus.registerListener(VaUnitName.UI, messageListener);
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the base release so isDataReady is false afterwards.
        cardSet = null;
    }

    @Override
    public void requestDataFromLocal(RequestResultCode resultCode) {
        // A missing cache entry leaves cardSet unchanged; after requestSkillData has cleared it,
        // it stays null and message 101 is sent instead.
        loadCardSet(pageId, columnId).ifPresent(this::setCardSet);
        if (cardSet != null) {
            handler.sendEmptyMessage(100);
        } else {
            Message msg = handler.obtainMessage(101, resultCode);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void requestSkillData(String pageId, String columnId, RequestDataCallback callback) {
        // Empty arguments keep the earlier ids, so a repeat call with empty ids still targets the
        // last page and column.
        if (!TextUtils.isEmpty(pageId)) {
            this.pageId = pageId;
        }
        if (!TextUtils.isEmpty(columnId)) {
            this.columnId = columnId;
        }
        VaLog.d(TAG, "pageId: {} columnId: {}", pageId, columnId);
        // Forces isDataReady to false until a fresh or cached set arrives.
        this.cardSet = null;
        super.requestSkillData(pageId, columnId, callback);
    }

    @Override
    public void resultCallBack() {
        if (isDataReady()) {
            requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_SUCCESS, buildSkillData(cardSet));
            // Dropping the callback makes each request answer at most once; later calls see
            // isDataReady as false.
            requestDataCallback = null;
        }
    }

    @Override
    public void unregisterListener() {
        VaMessageBus.unregisterListener(VaUnitName.UI, messageListener);
    }

    @Override
    public Optional<SkillData> requestDataFromLocal(String pageId, String columnId) {
        // Synchronous lookup that leaves cardSet and the handler untouched.
        return loadCardSet(pageId, columnId).map(this::buildSkillData);
    }
}
