/*
 * Stateless static helpers that turn smart-avatar server responses into SmartAvatarViewEntry
 * objects and copy their parts into a GreetingCardInfoBean. parseResponseToEntry and
 * parseToCpErrorInfoBean convert a JSONObject through Gson. parseEntry then fills image slots from
 * the entities and text fields from the queue-waiting info. applyUriMap attaches URIs by looking
 * up each image's preview path, which parseFileIdGroup sets, so it gives results only after that
 * step. getForbidType reduces a moderation duration to three levels.
 */
package com.huawei.vassistant.xiaoyiapp.ui.smartavater;

import android.net.Uri;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarCpErrorInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 智能数字形象
 *
 */
public class SmartAvatarParser {
    /**
     * 解析数字形象资料
     *
     */
    public static void parseEntry(SmartAvatarViewEntry smartAvatarViewEntry,
                                  GreetingCardInfoBean smartAvatarInfoBean) {
        // A null entry skips everything. A null entities list still lets waiting info be applied.
        if (smartAvatarViewEntry == null) {
            return;
        }

        // File ids are copied first, then waiting info; each step logs and returns on its own
        // missing data without stopping the other.
        parseFileIdGroup(smartAvatarViewEntry, smartAvatarInfoBean);

        parseWaitingInfo(smartAvatarViewEntry, smartAvatarInfoBean);
    }

    /**
     * 解析等待数据
     *
     */
    public static void parseWaitingInfo(SmartAvatarViewEntry smartAvatarViewEntry,
                                        GreetingCardInfoBean smartAvatarInfoBean) {
        // The entry must be non-null; only parseEntry checks that before calling here.
        SmartAvatarViewEntry.WaitingInfo waitingInfo = smartAvatarViewEntry.waitingInfo;

        if (waitingInfo == null) {
            VaLog.v("SmartAvatarParser", "parseWaitingInfo waitingInfo is null");
            return;
        }

        // All three values are required; if any one is null, the bean is left untouched.
        if (waitingInfo.queryRequestId == null || waitingInfo.queueLength == null
                || waitingInfo.estimateWaitingTime == null) {
            VaLog.v("SmartAvatarParser", "parseWaitingInfo waitingInfo is abnormal");
            return;
        }

        // Queue length goes to the headline, estimated wait to the greeting, and request id to the
        // signature, while the data field gets the plurals resource id.
        smartAvatarInfoBean.setHeadline(waitingInfo.queueLength);
        smartAvatarInfoBean.setGreeting(waitingInfo.estimateWaitingTime);
        smartAvatarInfoBean.setSignature(waitingInfo.queryRequestId);
        smartAvatarInfoBean.setData(R.plurals.smart_avatar_queue_template);
    }

    /**
     * 获取 fileid 组
     *
     */
    public static void parseFileIdGroup(SmartAvatarViewEntry smartAvatarViewEntry,
                                        GreetingCardInfoBean smartAvatarInfoBean) {
        List<SmartAvatarViewEntry.Entities> fileIdGroup = smartAvatarViewEntry.entities;
        if (fileIdGroup == null) {
            VaLog.v("SmartAvatarParser", "parseFileIdGroup fileIdGroup is null");
            return;
        }
        // Entity i fills image slot i, so the bean must hold at least as many images as there are
        // entities; for example, entities [A, null, C] fill slots 0 and 2 and leave slot 1 as it
        // was.
        for (int i = 0; i < fileIdGroup.size(); i++) {
            SmartAvatarViewEntry.Entities entity = fileIdGroup.get(i);
            if (entity == null) {
                continue;
            }
            VaLog.v("SmartAvatarParser", "avatar url is {}", entity.url);
            // The key becomes the thumbnail path and the URL becomes the preview path, which
            // applyUriMap later uses as its lookup key.
            smartAvatarInfoBean.getImages().get(i).setThumbnailPath(entity.key);
            smartAvatarInfoBean.getImages().get(i).setPreviewPath(entity.url);
        }
    }

    /**
     * 应用 uri map
     *
     */
    public static void applyUriMap(Map<String, Uri> uriMap, GreetingCardInfoBean smartAvatarInfoBean,
                                   int templateSize) {
        // A null or empty map changes nothing.
        if (uriMap == null || uriMap.size() == 0) {
            VaLog.i("SmartAvatarParser", "uriMap is abnormal");
            return;
        }

        VaLog.d("SmartAvatarParser", "uri map size is {}", uriMap.size());
        // The map size must equal templateSize exactly; for example, a template size of 4 with 3
        // URIs applies none of them.
        if (uriMap.size() != templateSize) {
            VaLog.i("SmartAvatarParser", "amount cannot match");
            return;
        }

        // An image whose preview path is not in the map keeps its previous URI.
        for (GreetingCardImageBean image : smartAvatarInfoBean.getImages()) {
            String fileId = image.getPreviewPath();
            if (uriMap.containsKey(fileId)) {
                image.setPreviewUri(uriMap.get(fileId));
            }
        }
    }

    /**
     * 解析响应为实体类
     *
     */
    public static SmartAvatarViewEntry parseResponseToEntry(JSONObject response) {
        if (response == null) {
            VaLog.v("SmartAvatarParser", "response is null");
            return null;
        }

        VaLog.v("SmartAvatarParser", "response is {}", response);
        // The JSON is turned back into a string and mapped by Gson onto the entry's fields.
        return GsonUtils.fromJsonSanitized(response.toString(), SmartAvatarViewEntry.class);
    }

    /**
     * 解析异常响应为异常bean
     *
     */
    public static SmartAvatarCpErrorInfoBean parseToCpErrorInfoBean(JSONObject response) {
        if (response == null) {
            VaLog.v("SmartAvatarParser", "parseToCpErrorInfoBean response is null");
            return null;
        }

        VaLog.v("SmartAvatarParser", "parseToCpErrorInfoBean response is {}", response);
        // Error responses take the same string-then-Gson path into the error bean.
        return GsonUtils.fromJsonSanitized(response.toString(), SmartAvatarCpErrorInfoBean.class);
    }

    /**
     * 获取禁用类型
     *
     * @return 0 未禁用，1 临时禁用，2 永久禁用
     */
    public static int getForbidType(SmartAvatarViewEntry entryObject) {
        // entryObject must be non-null, because there is no guard before this dereference.
        SmartAvatarViewEntry.UserModerationResult result = entryObject.userModerationResult;
        if (result == null) {
            VaLog.v("SmartAvatarParser", "UserModerationResult is null");
            return 0;
        }

        SmartAvatarViewEntry.ModerationData data = result.data;
        if (data == null) {
            VaLog.v("SmartAvatarParser", "ModerationData is null");
            return 0;
        }

        String duration = data.forbidDuration;
        // A missing result, missing data, or a null or empty duration all count as not forbidden.
        if (duration == null || "".equals(duration)) {
            VaLog.v("SmartAvatarParser", "null or empty duration");
            return 0;
        }
        // Thresholds: "0" or a negative value gives 0, "60000" gives 1 because it is below 300000,
        // and "300000" or more gives 2.
        int durationValue = NumberUtil.parseInt(duration);
        if (durationValue <= 0) {
            VaLog.v("SmartAvatarParser", "not forbid");
            return 0;
        } else if (durationValue < 300000) {
            VaLog.v("SmartAvatarParser", "forbid temporarily");
            return 1;
        } else {
            VaLog.v("SmartAvatarParser", "forbid permanently");
            return 2;
        }
    }
}
