/*
 * Builds analytics events for the operation page and for conversation and page clicks, and sends
 * them through ReportUtils and AssistantReportUtils under fixed numeric event ids. Three static
 * collections carry state between calls, and each is filled by one method and emptied by another.
 * cacheDisplayedCard fills the per-module cache that reportCachedContents sends and clears.
 * addDisplayedCardId fills the id list that reportDisplayedCards sends and clears. cacheShownCard
 * opens a timed exposure record that finishCardShowReport closes, reports and removes. The
 * view-ratio helpers measure how much of a view is on screen, and joinContents flattens id lists
 * into comma-separated strings.
 */
package com.huawei.vassistant.platform.ui.report;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.common.bean.ClickReportData;
import com.huawei.vassistant.phonebase.report.common.bean.ShowReportData;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Action;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DeeplinkAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DetailPageAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.H5Action;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Report util
 *
 */
public class OperationPageReportUtils {

    private static final String TAG = "OperationPageReportUtils";

    /**
     * Key under which the current fragment session from FusionReportUtils is attached to most
     * events built here.
     */
    private static final String REPORT_SESSION = "reportSession";

    // 卡片内容缓存
    public static Map<String, Map<String, String>> cachedCardContents = new ArrayMap<>();

    // 已展现的卡片id
    public static List<String> displayedCardIds = new ArrayList<>();

    // 卡片展现上报实例
    public static Map<String, ShowReportData> shownCardReports = new HashMap<>();

    public static class XiaoyiApp {
    }

    /**
     * 缓存曝光卡片信息，以模块为单位
     *
     * @param module 模块名
     * @param index 卡片位置
     * @param cardTitle 卡片标题 可为null
     * @param contentIds 包含的内容ID
     */
    public static void cacheDisplayedCard(String module, int index, String cardTitle, List<String> contentIds) {
        // Rejects a missing module, a negative index or an empty id list, so nothing is cached and
        // no key with a number of zero or below can be built.
        if (TextUtils.isEmpty(module) || index < 0 || contentIds == null || contentIds.isEmpty()) {
            VaLog.logError(TAG, "cacheDisplayedCard data error");
            return;
        }
        // Gets or creates the module's map, so all cards of one module end up in a single event
        // when reportCachedContents runs.
        Map<String, String> cachedModule;
        if (cachedCardContents.containsKey(module)) {
            cachedModule = cachedCardContents.get(module);
        } else {
            cachedModule = new ArrayMap<>();
            cachedCardContents.put(module, cachedModule);
        }
        // Keys are 1-based, so index 0 gives "content1" and index 2 gives "content3".
        String contentKey = "content" + (index + 1);
        // The first cache of a slot wins. A later call for the same module and index changes
        // neither its contents nor its title until the cache is cleared.
        if (cachedModule.containsKey(contentKey)) {
            VaLog.logDebug(TAG, "cached already");
            return;
        }
        // The ids are stored as one comma-joined string, so ["a", "b"] becomes "a,b".
        cachedModule.put(contentKey, joinContents(contentIds));
        // The title key uses the same 1-based number, e.g. "card1", and is written only when a
        // title is given.
        if (!TextUtils.isEmpty(cardTitle)) {
            cachedModule.put("card" + (index + 1), cardTitle);
        }
    }

    /**
     * 上报缓存的曝光卡片数据
     */
    public static void reportCachedContents() {
        // Each module becomes one 66098 event. The cache is cleared after the loop finishes, so
        // the same slots are not reported twice and can be cached again.
        cachedCardContents.forEach((module, contents) -> reportModuleEvent(66098, module, contents));
        cachedCardContents.clear();
    }

    /**
     * 上报模块事件
     *
     * @param reportId reportId
     * @param module module
     * @param contents contents
     */
    public static void reportModuleEvent(int reportId, String module, Map<String, String> contents) {
        // Module and session are passed through reportCustom under the same id before the content
        // map goes out through reportWithMap.
        ReportUtils.reportCustom(reportId, "module", module);
        ReportUtils.reportCustom(reportId, REPORT_SESSION, FusionReportUtils.getCurrentFragmentSession());
        ReportUtils.reportWithMap(reportId, contents);
    }

    /**
     * 缓存已展现的卡片id集合
     *
     * @param contentId 卡片id
     */
    public static void addDisplayedCardId(String contentId) {
        // Keeps each id once, in the order it was first added. The contains check is a linear scan
        // of the list.
        if (displayedCardIds.contains(contentId)) {
            return;
        }
        displayedCardIds.add(contentId);
    }

    /**
     * 上报已展示的卡片
     */
    public static void reportDisplayedCards() {
        // An empty list is sent as an empty content string. The list is cleared afterwards, so
        // each id is sent once per reporting cycle.
        ReportUtils.reportCustom(66099, "content", joinContents(displayedCardIds));
        ReportUtils.reportCustom(66099, REPORT_SESSION, FusionReportUtils.getCurrentFragmentSession());
        ReportUtils.reportByType(66099);
        displayedCardIds.clear();
    }

    /**
     * 上报页面结束类型
     *
     * @param endType 结束类型
     */
    public static void reportPageEnd(String endType) {
        // endType is passed through unchanged. This event carries no session field.
        ReportUtils.reportCustom(66100, "endType", endType);
        ReportUtils.reportByType(66100);
    }

    /**
     * 上报模块中曝光的卡片
     *
     * @param module module
     * @param index index
     * @param card card
     * @param contentIds contentIds
     */
    public static void reportDisplayedCard(String module, int index, String card, List<String> contentIds) {
        // Applies the same input checks as cacheDisplayedCard, but sends the card at once instead
        // of caching it.
        if (TextUtils.isEmpty(module) || index < 0 || contentIds == null || contentIds.isEmpty()) {
            VaLog.logError(TAG, "cacheDisplayedCard data error");
            return;
        }
        ReportUtils.reportCustom(66096, "module", module);
        ReportUtils.reportCustom(66096, "card", card);
        // Sends the raw 0-based index, so the first card gives "0", whereas the keys built by
        // cacheDisplayedCard start at 1.
        ReportUtils.reportCustom(66096, "cardNumber", "" + index);
        ReportUtils.reportCustom(66096, "content", joinContents(contentIds));
        ReportUtils.reportCustom(66096, REPORT_SESSION, FusionReportUtils.getCurrentFragmentSession());
        ReportUtils.reportByType(66096);
    }

    /**
     * 主页卡片点击事件
     *
     * @param clickEventReportBean bean
     */
    public static void reportOperationClickEvent(OperationClickEventReportBean clickEventReportBean) {
        // The bean must not be null, because its getters are called directly.
        ReportUtils.reportCustom(66097, "page", clickEventReportBean.getPage());
        ReportUtils.reportCustom(66097, "module", clickEventReportBean.getModule());
        // The card field is omitted when the bean has no card name.
        if (!TextUtils.isEmpty(clickEventReportBean.getCard())) {
            ReportUtils.reportCustom(66097, "card", clickEventReportBean.getCard());
        }
        ReportUtils.reportCustom(66097, "motion", clickEventReportBean.getMotion());
        ReportUtils.reportCustom(66097, "option", clickEventReportBean.getOption());
        ReportUtils.reportCustom(66097, "type", clickEventReportBean.getType());
        ReportUtils.reportCustom(66097, REPORT_SESSION, FusionReportUtils.getCurrentFragmentSession());
        // Converts the 0-based index to a 1-based number. An index of -1 (or lower) gives 0 or
        // less, and the cardNumber field is then left out. Index 0 is sent as "1".
        int cardNumber = clickEventReportBean.getCardIndex() + 1;
        if (cardNumber > 0) {
            ReportUtils.reportCustom(66097, "cardNumber", String.valueOf(cardNumber));
        }
        ReportUtils.reportByType(66097);
    }

    /**
     * 上报请求结果
     *
     * @param requestCode 请求结果码
     */
    public static void reportRequestResult(RequestResultCode requestCode) {
        String result;
        // Switching on a null enum throws a NullPointerException. Success maps to "1",
        // network-required to "2" and every other code except NETWORK_ACTIVE to "3".
        switch (requestCode) {
            case RESULT_CODE_SUCCESS:
                result = "1";
                break;
            case RESULT_CODE_NETWORK_REQUIRED:
                result = "2";
                break;
            case RESULT_CODE_NETWORK_ACTIVE:
                // NETWORK_ACTIVE returns without reporting anything.
                return;
            default:
                result = "3";
                break;
        }
        // Reuses any data already held for event 66095. Only when none exists does it start a new
        // map with a default FullScreen value of "7".
        Map<String, Object> reportData = ReportUtils.getReportData(66095);
        if (reportData == null) {
            reportData = new HashMap<>();
            reportData.put("FullScreen", "7");
        }
        reportData.put("result", result);
        reportData.put(REPORT_SESSION, FusionReportUtils.getCurrentFragmentSession());
        ReportUtils.reportWithMap(66095, reportData);
        // 无网络场景补充上报 FullScreen
        if (requestCode == RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            // String.valueOf turns a missing FullScreen entry into the text "null" rather than
            // throwing.
            ReportUtils.reportCustom(66095, "FullScreen", String.valueOf(reportData.get("FullScreen")));
        }
    }

    /**
     * 上报卡片展现
     *
     * @param cardList cardList
     */
    public static void reportCommandCardShow(List<OperationItemData> cardList) {
        // A null or empty list reports nothing.
        if (cardList != null && cardList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                OperationItemData card = cardList.get(i);
                CommonClickAndShowReportBean commandShowReport = new CommonClickAndShowReportBean(card.getCardTitle(),
                        card.getContentId(), card.getCommandKey(), "OperationFragment", "COMMAND");
                // Positions are 0-based strings in list order, so the third card gets "2".
                commandShowReport.setPosition(String.valueOf(i));
                AssistantReportUtils.reportShowEvent(commandShowReport);
            }
        }
    }

    /**
     * 上报卡片点击
     *
     * @param card card
     */
    public static void reportCardClick(String card) {
        // An empty context means setContextInfo is never called for this click.
        reportCardClickWithContext(card, "");
    }

    public static void reportCardClickWithContext(String card, String context) {
        // The page title comes from the app context string resource, so AppConfig's context must
        // already be set.
        ClickReportData reportData = new ClickReportData("", card, "OperationFragment",
            AppConfig.getAppContext().getString(R.string.title_home_operation_page));
        // Every click built here uses click type "1" and the current wall-clock time as its
        // timestamp.
        reportData.setClickType("1");
        reportData.setTs(String.valueOf(System.currentTimeMillis()));
        reportData.setReportSession(FusionReportUtils.getCurrentFragmentSession());
        if (!TextUtils.isEmpty(context)) {
            reportData.setContextInfo(context);
        }
        AssistantReportUtils.reportClick(reportData);
    }

    /**
     * 结束卡片展现上报
     *
     * @param card 卡片名称
     */
    public static void finishCardShowReport(String card) {
        // Only cards opened by cacheShownCard are finished. The end time is stamped, the exposure
        // is reported and the entry is removed, so the next cacheShownCard for that card starts a
        // new record with a new start time.
        if (shownCardReports.containsKey(card)) {
            ShowReportData reportData = shownCardReports.get(card);
            reportData.setEndTs(System.currentTimeMillis());
            VaLog.logDebug(TAG, "reportOperationCardShown: {}", card);
            AssistantReportUtils.reportShowExposure(reportData);
            shownCardReports.remove(card);
        }
    }

    /**
     * 开始卡片展现上报
     *
     * @param card 卡片名称
     * @param cardType 上报类型取值
     */
    public static void cacheShownCardDefault(String card, String cardType) {
        // Uses 100 as the default maximum exposure value.
        cacheShownCardWithMax(card, cardType, 100);
    }

    public static void cacheShownCardWithMax(String card, String cardType, int maxExposures) {
        // Passes an empty context, so no context info is set on a new record.
        cacheShownCard(card, cardType, maxExposures, "");
    }

    public static void cacheShownCardWithContext(String card, String cardType, String contextInfo) {
        cacheShownCard(card, cardType, 100, contextInfo);
    }

    public static void cacheShownCard(String card, String cardType, int maxExposures, String contextInfo) {
        // The first call for a card creates its record and fixes its start time and session. Later
        // calls before finishCardShowReport keep that start time.
        if (!shownCardReports.containsKey(card)) {
            VaLog.logDebug(TAG, "cacheShownCard: {}", card);
            shownCardReports.put(card, createShowReportData(cardType, maxExposures, contextInfo));
            return;
        }
        ShowReportData reportData = shownCardReports.get(card);
        // Covers a card key that is present but mapped to null, which containsKey alone does not
        // rule out.
        if (reportData == null) {
            return;
        }
        // The stored maximum is only ever raised. With 50 stored, a call with 80 sets 80, and a
        // call with 30 leaves 50.
        if (maxExposures > reportData.getMaxExposures()) {
            VaLog.logDebug(TAG, "refresh  {}, maxExposures: {}", card, maxExposures);
            reportData.setMaxExposures(maxExposures);
        }
    }

    /**
     * 上报页面点击
     *
     * @param pageName 页面名称
     * @param clickType 点击类型
     * @param viewName 控件
     * @param isFullText 是否全文
     * @param reportContents reportContents
     */
    public static void reportPageClickEvent(String pageName, int clickType, int viewName, int isFullText,
        Map<String, String> reportContents) {
        // The default fields are filled first and the caller's reportContents are added last, so a
        // caller entry with the same key, such as "status", replaces the default.
        Map<String, String> contents = new ArrayMap<>();
        contents.put("pageName", pageName);
        // The uid is the hashed uid of the account returned by HmsService, resolved through
        // VoiceRouter on each call.
        contents.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        contents.put("clickType", String.valueOf(clickType));
        contents.put("status", getVoiceSessionStatus());
        contents.put("viewName", String.valueOf(viewName));
        contents.put("isfulltext", String.valueOf(isFullText));
        if (reportContents != null) {
            contents.putAll(reportContents);
        }
        ReportUtils.reportWithMap(73539, contents);
    }

    /**
     * 上报会话消息点击
     *
     * @param sessionId sessionId 会话id
     * @param expandStatus expandStatus 交互模式
     * @param type type 消息点击类型
     * @param cardType cardType
     * @param reportContents reportContents
     */
    public static void reportConversationEventWithType(String sessionId, int expandStatus, int type, String cardType,
        Map<String, String> reportContents) {
        // Converts the numeric type to text and delegates, so both overloads send the same 73540
        // event.
        reportConversationEvent(sessionId, expandStatus, String.valueOf(type), cardType, reportContents);
    }

    /**
     * 上报会话消息点击
     *
     * @param sessionId sessionId 会话id
     * @param expandStatus expandStatus 交互模式
     * @param type type 消息点击类型
     * @param cardType cardType
     * @param reportContents reportContents
     */
    public static void reportConversationEvent(String sessionId, int expandStatus, String type, String cardType,
        Map<String, String> reportContents) {
        // Uses a fixed page name. As in reportPageClickEvent, caller entries are merged last and
        // override the defaults, and card_type is added only when given.
        Map<String, String> contents = new ArrayMap<>();
        contents.put("voiceSession", sessionId);
        contents.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        contents.put("pageName", "XIAOYI_CONVERSATION_INTERFACE");
        contents.put("status", getVoiceSessionStatus());
        contents.put("interactiveModel", String.valueOf(expandStatus));
        contents.put("action", String.valueOf(type));
        contents.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(cardType)) {
            contents.put("card_type", cardType);
        }
        if (reportContents != null) {
            contents.putAll(reportContents);
        }
        ReportUtils.reportWithMap(73540, contents);
    }

    /**
     * Checks the floating ball before half screen, so when both are active the result is "1". Half
     * screen gives "2", and anything else gives "3".
     */
    public static String getVoiceSessionStatus() {
        return String.valueOf(
            VoiceSession.isFloatBallActive() ? 1
                : (VoiceSession.isHalfScreenActive() ? 2 : 3));
    }

    /**
     * Returns "2" when the optional is empty or the action bean is absent. Otherwise the type
     * comes from getActionType.
     */
    public static String getSkillClickType(Optional<SkillClickAction> actionOptional) {
        if (actionOptional.isPresent()) {
            return actionOptional.get()
                .getActionBean()
                .map(action -> getActionType(action))
                .orElse("2");
        }
        return "2";
    }

    /**
     * Maps action subclasses to codes: H5 "5", command "3", deeplink "4", detail page "1". Any
     * other action, including null (instanceof is false for null), gives "2".
     */
    public static String getActionType(Action action) {
        if (action instanceof H5Action) {
            return "5";
        } else if (action instanceof CommandAction) {
            return "3";
        } else if (action instanceof DeeplinkAction) {
            return "4";
        } else if (action instanceof DetailPageAction) {
            return "1";
        }
        return "2";
    }

    /**
     * 上报卡片类型
     *
     * @param cardType 卡片类型
     */
    public static void reportCardTypeEvent(int cardType) {
        // pageStatus uses the same float and half-screen precedence as getVoiceSessionStatus, but
        // as words.
        Map<String, String> content = new ArrayMap<>();
        content.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        content.put("pageStatus", getPageStatus());
        content.put("cardType", String.valueOf(cardType));
        ReportUtils.reportWithMap(73548, content);
    }

    /**
     * Floating ball wins over half screen, and "full" is the fallback when neither is active.
     */
    public static String getPageStatus() {
        return VoiceSession.isFloatBallActive() ? "float"
            : (VoiceSession.isHalfScreenActive() ? "partial" : "full");
    }

    /**
     * 上报分享选择信息
     */
    public static void reportShareSelect(String selectNum, int mediaType, int gestureType) {
        Map<String, String> content = new ArrayMap<>();
        content.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // gestureType is sent under the key "shareType".
        content.put("select_num", selectNum);
        content.put("mediaType", String.valueOf(mediaType));
        content.put("shareType", String.valueOf(gestureType));
        ReportUtils.reportWithMap(73571, content);
    }

    /**
     * 曝光上报
     *
     * @param context 上下文
     * @param startTime 开始时间
     * @param cardSource 卡片类型
     * @param type 长度
     * @param result 卡片名称
     */
    public static void reportCardExposureResult(Context context, long startTime, String cardSource, int type,
        String result) {
        Map<String, String> content = new ArrayMap<>();
        // startTime serves both as the event timestamp and as the base of exp_time.
        content.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        content.put("device_model", PropertyUtil.PRODUCT_MODEL);
        content.put("timestamp", String.valueOf(startTime));
        content.put("os_ver", IaUtils.getRomVersionName());
        // The package name and app version are read from the given context, so it must not be
        // null.
        content.put("package_name", context.getPackageName());
        content.put("app_ver", PackageUtil.getAppVersionName(context, context.getPackageName()));
        content.put("intent", BusinessSession.getIntentName());
        content.put("page_name", String.valueOf(1));
        content.put("page_status", getPageStatus());
        // The value passed as type is sent as "len".
        content.put("len", String.valueOf(type));
        content.put("len_type", String.valueOf(0));
        content.put("card_type", cardSource);
        content.put("card_name", result);
        content.put("exp_area", "100");
        // Exposure time is elapsed milliseconds, so a start of 1000 and a current time of 3500
        // give "2500".
        content.put("exp_time", String.valueOf(System.currentTimeMillis() - startTime));
        content.put("source", "AI");
        content.put("result", "succ");
        ReportUtils.reportWithMap(73552, content);
    }

    /**
     * 创建卡片曝光上报bean
     *
     * @param cardType 卡片类型
     * @param maxExposures 最大曝光比例
     * @param contextInfo 上下文信息
     * @return ShowReportData
     */
    public static ShowReportData createShowReportData(String cardType, int maxExposures, String contextInfo) {
        // The record captures the start time and the fragment session at creation.
        // finishCardShowReport later sets only the end time.
        ShowReportData reportData = new ShowReportData("", cardType, "OperationFragment",
            AppConfig.getAppContext().getString(R.string.title_home_operation_page));
        reportData.setStartTs(System.currentTimeMillis());
        reportData.setMaxExposures(maxExposures);
        reportData.setReportSession(FusionReportUtils.getCurrentFragmentSession());
        if (!TextUtils.isEmpty(contextInfo)) {
            reportData.setContextInfo(contextInfo);
        }
        return reportData;
    }

    /**
     * 计算view在展示页面中的可见比例
     *
     * @param view target
     * @return 0-100
     */
    public static int getViewVisibleRatio(View view) {
        // A null view counts as 0% visible.
        if (view == null) {
            return 0;
        }
        Rect visibleRect = new Rect();
        // getLocalVisibleRect returns false when the view is fully clipped, and isShown is false
        // if the view or an ancestor is not visible.
        boolean isVisible = view.isShown() && view.getLocalVisibleRect(visibleRect);
        int viewArea = view.getWidth() * view.getHeight();
        // A zero-size view returns 0 before the division, which avoids dividing by zero.
        if (!isVisible || viewArea <= 0) {
            return 0;
        }
        int visibleArea = visibleRect.width() * visibleRect.height();
        // Integer division truncates the percentage. A 100x200 view with 100x150 visible gives
        // 15000*100/20000 = 75.
        return visibleArea * 100 / viewArea;
    }

    /**
     * Same visibility test as getViewVisibleRatio, with a fixed threshold instead of a ratio.
     */
    public static boolean isViewShowing(View target) {
        if (target == null) {
            VaLog.i(TAG, "isViewShowing view is null");
            return false;
        }
        Rect visibleRect = new Rect();
        boolean isVisible = target.isShown() && target.getLocalVisibleRect(visibleRect);
        int viewArea = target.getWidth() * target.getHeight();
        VaLog.logDebug(TAG, "isViewShowing isVisible: {}, viewArea: {}", isVisible, viewArea);
        // 可见面积不少于一半才算展示
        return isVisible && viewArea > 0
            && visibleRect.width() * visibleRect.height() >= (int) (viewArea * 0.5F);
    }

    /**
     * Null or empty input gives "". Null elements are appended as the text "null" by
     * StringBuilder.
     */
    public static String joinContents(List<String> contents) {
        if (contents == null || contents.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        contents.forEach(content -> appendWithComma(builder, content));
        int length = builder.length();
        // Drops the trailing comma that appendWithComma leaves after the last item, so "a,b,"
        // becomes "a,b".
        builder.setLength(length - 1);
        return builder.toString();
    }

    /**
     * Adds the item followed by a comma. joinContents removes the final one.
     */
    public static void appendWithComma(StringBuilder builder, String content) {
        builder.append(content).append(",");
    }
}
