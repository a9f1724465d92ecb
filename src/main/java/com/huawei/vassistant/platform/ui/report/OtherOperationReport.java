/*
 * Sends small one-off analytics events, mostly built as string maps and passed to
 * ReportUtils.reportWithMap under fixed event ids, most with a debug log of the inputs. The
 * covered events are state changes, state with source, option choices and settings switch changes.
 * reportRecordEvent reports the earliest chat record time, and only when the first loaded entry is
 * a date card. No state is kept between calls.
 */
package com.huawei.vassistant.platform.ui.report;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Map;

/**
 * 部分其它上报
 *
 */
public class OtherOperationReport {
    private static final String TAG = "OtherOperationReport";
    /**
     * Map keys shared by the state and switch events.
     */
    private static final String TYPE_KEY = "type";
    private static final String FROM_KEY = "from";
    private static final String STATE_KEY = "state";
    private static final String FLAG_KEY = "flag";
    private static final String PAGE_ID_KEY = "pageId";
    private static final String PAGE_TITLE_KEY = "pageTitle";
    private static final String SWITCH_TYPE_KEY = "switchType";

    /**
     * 上报状态变化
     *
     * @param from 状态来源
     * @param type 打开/关闭
     * @param statetype 实际状态
     */
    public static void reportStateChange(String from, String type, String statetype) {
        // Delegates with isFlag false, so the flag field is sent as "0".
        reportStateChangeWithFlag(from, type, statetype, false);
    }

    /**
     * 上报状态变化
     *
     * @param from 状态来源
     * @param type 打开/关闭
     * @param statetype 实际状态
     * @param isFlag flag false/true "0"/"1"
     */
    public static void reportStateChangeWithFlag(String from, String type, String statetype, boolean isFlag) {
        VaLog.d(TAG, "from: {} type: {} state: {}, isFlag: {}", from, type, statetype, isFlag);
        Map<String, String> map = new ArrayMap<>();
        map.put(TYPE_KEY, type);
        map.put(FROM_KEY, from);
        map.put(STATE_KEY, statetype);
        // The boolean is sent as text: true gives "1" and false gives "0".
        map.put(FLAG_KEY, isFlag? "1" : "0");
        ReportUtils.reportWithMap(65968, map);
    }

    /**
     * 上报状态及来源
     *
     * @param from 状态来源
     * @param state 状态
     */
    public static void reportFromState(String from, String state) {
        VaLog.d(TAG, "from: {} state: {}", from, state);
        Map<String, String> map = new ArrayMap<>();
        // Uses the same state and from keys as reportStateChangeWithFlag, but under a different
        // event id and without type or flag.
        map.put(STATE_KEY, state);
        map.put(FROM_KEY, from);
        ReportUtils.reportWithMap(66111, map);
    }

    /**
     * 上报选项
     *
     * @param option 选项
     * @param point 打点位置
     */
    public static void reportOption(String option, String point) {
        // Both values are logged and then sent unchanged under event 65888.
        VaLog.d(TAG, "option: {} point: {}", option, point);
        Map<String, String> map = new ArrayMap<>();
        map.put("option", option);
        map.put("point", point);
        ReportUtils.reportWithMap(65888, map);
    }

    /**
     * 上报设置开关变化
     *
     * @param pageId pageId
     * @param pageTitle pageTitle
     * @param switchType type
     * @param switchName name
     * @param switchValue value
     */
    public static void reportSwitchChange(String pageId, String pageTitle, String switchType, String switchName,
        String switchValue) {
        VaLog.d(TAG, "pageId:{} pageTitle:{} switchType:{} switchName:{} switchValue:{}",
            pageId, pageTitle, switchType, switchName, switchValue);
        Map<String, String> map = new ArrayMap<>();
        // Page id, title and switch type use the shared key constants. The switch name and value
        // use inline keys.
        map.put(PAGE_ID_KEY, pageId);
        map.put(PAGE_TITLE_KEY, pageTitle);
        map.put(SWITCH_TYPE_KEY, switchType);
        map.put("switchName", switchName);
        map.put("switchValue", switchValue);
        ReportUtils.reportWithMap(66198, map);
    }

    /**
     * 上报聊天记录
     *
     * @param viewEntries viewEntries
     */
    public static void reportRecordEvent(LoadEntrys viewEntries) {
        // Returns early when the loaded batch is null or holds no entries.
        if (viewEntries == null || viewEntries.getEntries() == null || viewEntries.getEntries().isEmpty()) {
            VaLog.i(TAG, "reportRecordEvent viewEntries null return");
            return;
        }
        // Only the first entry is examined, and its template name must be exactly
        // "ChatRecordDateMsgCard", otherwise nothing is reported.
        ViewEntry viewEntry = viewEntries.getEntries().get(0);
        if (viewEntry == null || !"ChatRecordDateMsgCard".equals(viewEntry.getTemplateName())) {
            VaLog.i(TAG, "reportRecordEvent viewEntry null or not dateEntry return");
            return;
        }
        UiConversationCard dateCard = viewEntry.getCard();
        // A date card without a card or template data is only logged and nothing is sent.
        if (dateCard == null || dateCard.getTemplateData() == null) {
            VaLog.i(TAG, "reportRecordEvent dateEntry card invalid");
        } else {
            Map<String, String> reportData = new ArrayMap<>();
            // The template text of the date card is sent unchanged as earliestTime.
            reportData.put("earliestTime", dateCard.getTemplateData().getText());
            ReportUtils.reportWithMap(65969, reportData);
        }
    }
}
