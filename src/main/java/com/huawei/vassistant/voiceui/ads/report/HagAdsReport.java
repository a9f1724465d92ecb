/*
 * Tracks how long and how much of a floating banner is on screen and posts a receipt for it to
 * another component. startExposure must run first: it stores the card, start time, view and a
 * fresh Rect in the shared calculateData, and until it does, every other entry point sees a null
 * card and returns. updateExposureArea samples the visible percentage. reportClick and
 * reportExposure set the duration and action type, then flushReceipt sends a single receipt. That
 * receipt is wrapped with a device endpoint into an operation message and posted as an Intent
 * extra to the "hag" receiver.
 */
package com.huawei.vassistant.voiceui.ads.report;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.hag.EndPoint;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.report.hag.chips.Receipt;
import com.huawei.vassistant.phonebase.report.hag.chips.ReceiptPayload;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 广告位回执上报
 */
public class HagAdsReport {
    private static final String SENDER = "hiVoiceApp";

    private static final String RECEIVER_NAME = "hag";

    private static final String LINK_TYPE_DEEPLINK = "DEEPLINK";

    private static final String RECEIPT_TYPE = "BANNER_PROMOTION";

    private static final String ACTION_TYPE_USE = "USE";

    private static final String ACTION_TYPE_EXPOSURE = "EXPOSURE";

    private static final String TAG = "HagAdsReport";

    /**
     * Single state object shared by every method, so one instance tracks one banner at a time; a
     * new startExposure overwrites the previous one.
     */
    public FloatHagAdsCalculateData calculateData = new FloatHagAdsCalculateData();

    private static final String OPERATION = "operation";

    private static final String ACTION_TYPE = "receipt";

    public HagAdsReport() {
    }

    /**
     * Copies the trace id carried by the card command onto the receipt.
     */
    public static void applyPromotionTraceId(Receipt receipt, FloatBannerCard.CardCommand cardCommand) {
        receipt.setPromotionTraceId(cardCommand.getPromotionTraceId());
    }

    /**
     * 创建请求数据
     *
     * @param receipt 广告位计算数据
     * @return 前后端info字段数据模板
     */
    public final JsonElement buildReceiptPayload(FloatHagAdsCalculateData receipt) {
        List<Receipt> receiptList = new ArrayList<>();
        receiptList.add(buildReceipt(receipt));
        // The endpoint device type is "2" on tablets and "0" otherwise.
        EndPoint endpoint = HagReportUtil.buildEndPoint();
        endpoint.getDevice().setDeviceType(IaUtils.isTabletDevice() ? "2" : "0");
        ReceiptPayload receiptPayload = new ReceiptPayload();
        receiptPayload.setEndpoint(endpoint);
        receiptPayload.setReceiptList(receiptList);
        return GsonUtils.toJsonElement(receiptPayload);
    }

    /**
     * Rounds half up to two places through BigDecimal, e.g. 0.12345 becomes 0.12 and 0.125 (exact
     * in binary) becomes 0.13.
     */
    public final float roundToTwoDecimals(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        // 四舍五入，保留两位小数
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * 根据广告位大小，计算曝光面积
     */
    public final float calculateVisibleArea() {
        // Returns the visible fraction of the banner view from 0 to 1, or 0 when nothing is
        // tracked or the view has no size.
        View view = calculateData.getView();
        Rect localVisibleRect = calculateData.getRect();
        int[] location = new int[2];
        if (view == null || localVisibleRect == null) {
            return 0;
        }
        // Overwrites the stored Rect with the view's visible part in global coordinates; the
        // boolean result is not used.
        view.getGlobalVisibleRect(localVisibleRect);
        //获取view的左上角的坐标（x,y）
        view.getLocationOnScreen(location);
        // Total pixel area of the view; a view not yet laid out has 0 width or height and yields 0
        // instead of dividing by zero.
        double totalArea = view.getWidth() * view.getHeight();
        if (totalArea == 0) {
            return 0;
        }
        // Example: a 200x100 view with a visible rect of 200x50 gives 10000 / 20000 = 0.5.
        float areaPercent = roundToTwoDecimals(localVisibleRect.width() * localVisibleRect.height() / totalArea);
        // Fully visible counts only when the visible top matches the view's screen top. A partial
        // value is dropped whenever the view's top lies above the visible top, e.g. top 250
        // against visible top 300 gives 0, while equal tops of 300 keep 0.5.
        if (areaPercent == 1) {
            return localVisibleRect.top == location[1] ? areaPercent : 0;
        }
        return location[1] > localVisibleRect.top ? 0 : areaPercent;
    }

    /**
     * 开始曝光
     *
     * @param view floatBannerCard的根布局
     * @param floatBannerCard 广告位卡片
     */
    public void startExposure(View view, FloatBannerCard floatBannerCard) {
        // Cards that need no receipt leave any earlier tracking state as it was.
        if (floatBannerCard == null || !floatBannerCard.isNeedReceipt()) {
            return;
        }
        calculateData.setFloatBannerCard(floatBannerCard);
        calculateData.setLastTime(System.currentTimeMillis());
        calculateData.setExposureDuration(0);
        calculateData.setView(view);
        // Gives calculateVisibleArea a non-null buffer; without it the area would stay 0.
        calculateData.setRect(new Rect());
    }

    /**
     * 更新广告位数据并且计算曝光面积
     */
    public void updateExposureArea() {
        if (calculateData.getFloatBannerCard() == null) {
            return;
        }
        // Stores the sample as a percentage, e.g. 0.5 becomes 50.
        calculateData.setExposureArea(calculateVisibleArea() * 100);
    }

    /**
     * 用户点击广告位的反馈
     */
    public void reportClick() {
        if (calculateData.getFloatBannerCard() == null) {
            return;
        }
        VaLog.debug(TAG, "clickReport");
        calculateData.setActionType(ACTION_TYPE_USE);
        // lastTime is not reset, so the duration always counts from startExposure, and a click
        // always reports the full area of 100.
        long exposureDuration = System.currentTimeMillis() - calculateData.getLastTime();
        calculateData.setExposureDuration(exposureDuration);
        calculateData.setExposureArea(100);
        flushReceipt();
    }

    /**
     * 上报曝光反馈
     */
    public void reportExposure() {
        if (calculateData.getFloatBannerCard() == null) {
            return;
        }
        VaLog.debug(TAG, "exposureReport");
        // 设置曝光时长
        calculateData.setExposureDuration(System.currentTimeMillis() - calculateData.getLastTime());
        // 设置事件类型
        calculateData.setActionType(ACTION_TYPE_EXPOSURE);
        flushReceipt();
    }

    /**
     * 上报回执并重置曝光时长
     */
    public final void flushReceipt() {
        sendReceipt(calculateData);
        // Only the duration is cleared; the action type, area and start time stay for the next
        // report.
        calculateData.setExposureDuration(0);
    }

    public final Receipt buildReceipt(FloatHagAdsCalculateData agsCalculateData) {
        Receipt receipt = new Receipt();
        receipt.setActivityId(agsCalculateData.getFloatBannerCard().getActivityId());
        receipt.setReceiptType(RECEIPT_TYPE);
        receipt.setActionType(agsCalculateData.getActionType());
        receipt.setLinkType(LINK_TYPE_DEEPLINK);
        // The promotion trace id is added only when the card carries a command.
        Optional.ofNullable(agsCalculateData.getFloatBannerCard()).map(FloatBannerCard::getCardCommand)
            .ifPresent(cardCommand -> applyPromotionTraceId(receipt, cardCommand));
        // The timestamp is the moment the receipt is built, not the exposure start.
        receipt.setTs(System.currentTimeMillis());
        receipt.setExposureArea(agsCalculateData.getExposureArea());
        receipt.setExposureDuration(agsCalculateData.getExposureDuration());
        return receipt;
    }

    public final void sendReceipt(FloatHagAdsCalculateData receipt) {
        // Wraps the single-receipt payload in operation info keyed by the "receipt" and
        // "operation" constants.
        String operationMsg =
            HagReportUtil.buildOperationInfo(ACTION_TYPE, OPERATION, buildReceiptPayload(receipt)).toString();
        // Delivered to the "hag" receiver under the message name "putActivityReceipt".
        sendIntentMessage(operationMsg, RECEIVER_NAME, "putActivityReceipt");
    }

    public final void sendIntentMessage(String operationMsg, String receiverName, String messageName) {
        // Carries message name, sender, receiver and the serialized operation as extras, then
        // posts it with the same receiver and message name.
        Intent intent = new Intent();
        intent.putExtra("messageName", messageName);
        intent.putExtra("sender", SENDER);
        intent.putExtra("receiver", receiverName);
        intent.putExtra("OperationMsg", operationMsg);
        DauReportUtil.postCrossComponentWithInit(intent, receiverName, messageName);
    }
}
