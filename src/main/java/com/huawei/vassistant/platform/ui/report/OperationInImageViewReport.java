/*
 * Reports an operation on an image under event id 73542. Each report carries the account's uid
 * hash, the page, the voice session status from OperationPageReportUtils, and the image id, action
 * and type. Numeric arguments are sent as decimal strings through ReportUtils.reportWithMap.
 */
package com.huawei.vassistant.platform.ui.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

public class OperationInImageViewReport {
    /**
     * 图片操作上报
     * @param imageId imageId
     * @param action action
     * @param type type
     * @param cardId cardId
     * @param pageName pageName
     */
    public static void reportImageOperation(String imageId, int action, String type, String cardId, int pageName) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("pageName", String.valueOf(pageName));
        map.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        map.put("imageId", imageId);
        map.put("action", String.valueOf(action));
        map.put("type", type);
        // card_id is left out entirely when the card id is null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(cardId)) {
            map.put("card_id", cardId);
        }
        ReportUtils.reportWithMap(73542, map);
    }

    /**
     * Same payload and event id as reportImageOperation, with the mediaType field added.
     */
    public static void reportImageOperationWithMedia(String imageId, int action,
        String type, String cardId, int pageName, int mediaType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("pageName", String.valueOf(pageName));
        map.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        map.put("imageId", imageId);
        map.put("action", String.valueOf(action));
        map.put("type", type);
        if (!TextUtils.isEmpty(cardId)) {
            map.put("card_id", cardId);
        }
        map.put("mediaType", String.valueOf(mediaType));
        ReportUtils.reportWithMap(73542, map);
    }
}
