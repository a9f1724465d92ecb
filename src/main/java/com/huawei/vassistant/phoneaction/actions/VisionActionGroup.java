/*
 * Handles greeting-card and image-recognition actions sent by the assistant platform. Greeting
 * update and text-moderation payloads are passed unchanged over the message bus to the app unit.
 * The report action sends the account's uid hash together with the payload's feature and
 * moderation result. The upload action asks the app unit whether the image upload finished, then
 * speaks and shows the summary text. The image pretest action reads the most recently uploaded
 * image and runs a local pretest on it, then pushes the resulting box back to the platform as
 * voice context.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.greeting.FileUploadPayload;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingCardPretestResult;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingModerationPayload;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingUpdatePayload;
import com.huawei.vassistant.phonebase.bean.greeting.ImagePretestCloudPayload;
import com.huawei.vassistant.phonebase.bean.greeting.PretestResult;
import com.huawei.vassistant.phonebase.bean.greeting.ReportInfoPayload;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.GreetingCardPretestUtil;
import com.huawei.vassistant.service.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Intelligent recognition action group
 *
 */
public class VisionActionGroup extends PhoneBaseActionGroup {

    private static final String TAG = "VisionActionGroup";

    /**
     * Reads the file at the uri into bytes, decodes them into a bitmap and runs the singleton
     * pretest utility on it. The utility is released after every pretest, before the result is
     * returned.
     */
    private GreetingCardPretestResult doImagePretest(String uri) {
        VaLog.d(TAG, "enter doImagePretest");
        byte[] data = FileUtil.readFileBytes(uri);
        Bitmap photo = BitmapUtil.decodeBitmapFromBytes(data);
        GreetingCardPretestUtil pretestUtil = GreetingCardPretestUtil.getInstance();
        GreetingCardPretestResult result = pretestUtil.getPretestResult(photo);
        pretestUtil.release();
        return result;
    }

    /**
     * 通知手机端祝福语上屏结果
     */
    @Action(name = "CardTextGreeting", nameSpace = "UserInteraction")
    public int receiveGreetingCardResult(GreetingUpdatePayload payload) {
        VaLog.d(TAG, "receive Greeting Update");
        // A null payload returns 4 and posts nothing; otherwise the payload is posted unchanged
        // and 0 is returned.
        if (payload == null) {
            VaLog.warn(TAG, "receiveGreetingCardResult payload is null");
            return 4;
        }

        VaMessage message = new VaMessage(PhoneEvent.GREETING_CARD_VA_EVENT, payload);
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, message);
        return 0;
    }

    /**
     * 告知VA祝福语风控结果
     */
    @Action(name = "CardTextModeration", nameSpace = "UserInteraction")
    public int receiveGreetingRiskControlResult(GreetingModerationPayload payload) {
        VaLog.d(TAG, "receive Greeting Risk Control");
        if (payload == null) {
            VaLog.warn(TAG, "receiveGreetingCardResult payload is null");
            return 4;
        }

        // Uses the text risk-control event rather than the greeting-card event, so the app unit
        // receives moderation results separately from greeting updates.
        VaMessage message = new VaMessage(PhoneEvent.GREETING_CARD_TEXT_RISK_CONTROL, payload);
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, message);
        return 0;
    }

    /**
     * 上报用户数据
     */
    @Action(name = "report", nameSpace = "Command")
    public int reportRiskControl(ReportInfoPayload payload) {
        VaLog.d(TAG, "reportRiskControl");
        Map<String, String> dataMap = new ArrayMap<>();
        // The uid entry holds getUidHash of the account obtained from the HmsService created
        // through VoiceRouter.
        dataMap.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        dataMap.put("feature", payload.getFeature());
        dataMap.put("moderationResult", payload.getModerationResult());
        // All three entries go out in one map-based report under id 73564, and the method returns
        // 0 in every case.
        ReportUtils.reportWithMap(73564, dataMap);
        return 0;
    }

    @Action(name = "FileInfo", nameSpace = "UploadFile")
    public int uploadImage(FileUploadPayload payload) {
        VaLog.d(TAG, "uploadImage");
        // 告知app图片已经上传
        VaMessage message = new VaMessage(PhoneEvent.UPLOAD_IMAGE_FOR_VISION_DETECT, payload);
        // ask returns the app unit's reply, read as a Boolean; a missing payload counts as false.
        boolean isFinished = VaMessageBus.ask(PhoneUnitName.XIAO_YI_APP, message)
                .getPayloadOrDefault(Boolean.class, false);
        // Only a finished upload produces output, and then the same text is both spoken and shown;
        // 0 is returned either way.
        if (isFinished) {
            // resuming tts for summary
            sendTextToSpeak(payload.getText());

            // show text
            sendRobotContentToUi(payload.getText());
        }

        return 0;
    }

    @Action(name = "ImagePretest", nameSpace = "UserInteraction")
    public int uploadImagePretest(ImagePretestCloudPayload payload) {
        VaLog.d(TAG, "uploadImagePretest");

        // A null or empty file id returns 4 before any image is read.
        if (payload.getFileId() == null || payload.getFileId().isEmpty()) {
            VaLog.warn(TAG, "uploadImagePretest payload is null");
            return 4;
        }

        // The image comes from the uri stored under mostRecentUploadImageUri, not from the
        // payload; if no uri is stored there, the action returns 4.
        String uriStr = AppManager.BaseStorage.appSharePrefsKv.getString("mostRecentUploadImageUri");
        if (uriStr == null || uriStr.isEmpty()) {
            VaLog.d(TAG, "image uri is illegal");
            return 4;
        }

        GreetingCardPretestResult cardPretestResult = doImagePretest(uriStr);
        JsonObject cardPretestResultJson = new JsonObject();
        cardPretestResultJson.addProperty("fileId", payload.getFileId());
        PretestResult pretestResult = new PretestResult();
        // A null result or a left value of -1 counts as a failed pretest, which sets
        // isPretestFailed to true and leaves the box string empty.
        if (cardPretestResult == null || cardPretestResult.getLeft() == -1) {
            cardPretestResultJson.addProperty("isPretestFailed", true);
            pretestResult.setBox("");
            pretestResult.setBoxList(new ArrayList<>());
        } else {
            cardPretestResultJson.addProperty("isPretestFailed", false);
            // The box is "left,top,right,bottom", where right is left plus width and bottom is top
            // plus height. For example, left 10, top 20, width 100 and height 50 give
            // "10,20,110,70". The box list is empty in both branches.
            pretestResult.setBox(cardPretestResult.getLeft() + "," + cardPretestResult.getTop() + ","
                    + (cardPretestResult.getLeft() + cardPretestResult.getRectWidth()) + ","
                    + (cardPretestResult.getTop() + cardPretestResult.getRectHeight()));
            pretestResult.setBoxList(new ArrayList<>());
        }
        // The JSON holds fileId, isPretestFailed and pretestResult, and is sent to the platform as
        // File/FileInfo voice context instead of being returned.
        cardPretestResultJson.add("pretestResult", GsonUtils.toJsonElement(pretestResult));
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("File", "FileInfo", cardPretestResultJson));
        return 0;
    }
}
