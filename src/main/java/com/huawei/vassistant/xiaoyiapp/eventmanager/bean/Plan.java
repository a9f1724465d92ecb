/*
 * Gson model of a plan card, filled from the "directives" list of plan items and the optional
 * "isSave" flag. Each instance gets a random id in its constructor. The plan builds a report
 * string of item types and a report name ending in "_save" or "_edit". It decides whether it is
 * enabled by looking up its history record under the current account's uid hash and checking the
 * dialog session. exposed is a runtime-only flag kept out of serialization.
 */
package com.huawei.vassistant.xiaoyiapp.eventmanager.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.xiaoyiapp.util.DialogUtil;

import java.util.List;
import java.util.UUID;

/**
 * 小艺规划数据对象定义
 *
 */
@Keep
public class Plan extends ViewEntry {
    private static final String TAG = "PlanViewEntry";

    /**
     * 小艺规划错误对象
     */
    public static final Plan ERROR = new Plan();

    /**
     * This may be null after deserialization; getReportContent treats null and empty the same way.
     */
    @SerializedName("directives")
    private List<PlanItem> directives;

    /**
     * Boxed so that an absent JSON field stays null; isSave() maps null to false.
     */
    @SerializedName("isSave")
    private Boolean isSave;

    /**
     * transient keeps this UI state out of Gson output and input.
     */
    private transient boolean exposed = false;

    private final String carId;

    /**
     * 默认构造函数
     */
    public Plan() {
        super(211, "event_manage");
        // A fresh random UUID is assigned each time an instance is constructed.
        carId = UUID.randomUUID().toString();
    }

    public String getCarId() {
        return carId;
    }

    public List<PlanItem> getDirectives() {
        return directives;
    }

    /**
     * 获取日程上报所需内容
     *
     * @return 日程上报内容
     */
    public String getReportContent() {
        if (CollectionUtil.isEmpty(directives)) {
            return "";
        }
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append('{');
        for (int i = 0; i < directives.size(); i++) {
            PlanItem planItem = directives.get(i);
            // A saved plan reports every item's type. Otherwise unchecked items report "-1". For
            // example, types 1, 2 and 3 with the second unchecked on an unsaved plan give
            // "{1,-1,3}".
            if (isSave() || planItem.isChecked()) {
                contentBuilder.append(directives.get(i).getType());
            } else {
                contentBuilder.append("-1");
            }
            // A comma is added after every entry except the last, so no trailing separator
            // appears.
            if (i != directives.size() - 1) {
                contentBuilder.append(',');
            }
        }
        contentBuilder.append('}');
        return contentBuilder.toString();
    }

    /**
     * 获取日程上报枚举值
     *
     * @return 日程上报枚举值
     */
    public String getReportName() {
        // For example, a saved plan yields "event_manage_save" and an unsaved one
        // "event_manage_edit".
        return "event_manage" + (isSave() ? "_save" : "_edit");
    }

    @Override
    public boolean isEnabled() {
        HistoryCardEntry historyCardEntry = HistoryDatabase.getInstance().getHistoryRecordDao().queryById(getCardId(),
            VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // With no history record or dialog id, the plan is disabled even when it is saved.
        if (historyCardEntry == null || TextUtils.isEmpty(historyCardEntry.getDialogId())) {
            VaLog.warn(TAG, "invalid historyCardEntry or dialogId");
            return false;
        }
        // A saved plan is enabled whenever its record exists. An unsaved plan needs its dialog to
        // be in the current session and also to be the latest dialog.
        return (DialogUtil.isDialogInCurrentSession(historyCardEntry.getDialogId()) && isLatestDialog())
            || isSave();
    }

    public boolean isExposed() {
        return exposed;
    }

    public boolean isSave() {
        return Boolean.TRUE.equals(isSave);
    }

    public void setDirectives(List<PlanItem> directives) {
        this.directives = directives;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }
}
