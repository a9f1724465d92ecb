/*
 * Drives one avatar generation from a picked photo. It checks the network, scales the photo with a
 * limit of 1500 and writes it to a unique upload file. It then asks the cloud for an upload
 * address, uploads the file, requests generation and routes the reply by its code. Each step runs
 * from the callback of the one before, and a null reply at any step shows the cloud-error view. A
 * successful result goes to SmartAvatarClient, whose terminated flag cancel and restart work on.
 * The fragment is cleared by onDestroy, so each view helper checks it for null first.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.SmartAvatarTimeLimitDialogActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitDataCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarClient;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarParser;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarCpErrorInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Avatar process presenter class
 *
 */
class AvatarGenerationPresenter implements AvatarGenerationContract.Presenter {
    private static final String TAG = "AvatarGenerationPresenter";

    public final SmartAvatarClient avatarClient;

    public AvatarGenerationFragment fragment;

    /**
     * Source picture for the upload, set from the launch bundle by setOriginBitmapUri and read by
     * startGeneration.
     */
    public Uri originBitmapUri;

    /**
     * Set once a generation reply reaches handleGenerationResult; restartGeneration uses it to
     * choose between a full restart and resuming the client.
     */
    public boolean generationStarted = false;

    /**
     *
     * Avatar process presenter class constructor
     */
    public AvatarGenerationPresenter(AvatarGenerationFragment fragment) {
        this.fragment = fragment;
        avatarClient = new SmartAvatarClient(fragment, AppConfig.getAppContext());
    }

    @Override
    public void cancelGeneration() {
        VaLog.debug(TAG, "cancelGeneration");
        // Drops pending main-thread callbacks and messages posted with the
        // "SmartAvatarLoopRequest" token, then flags the client terminated so restartGeneration
        // can resume it later.
        AppExecutors.getMainHandler().removeCallbacksAndMessages("SmartAvatarLoopRequest");
        avatarClient.setTerminated(true);
    }

    /**
     *
     * start avatar generation process
     *
     */
    @Override
    public void startGeneration() {
        VaLog.info(TAG, "startGeneration");
        // Without a network only the network-failure view is shown; nothing is scaled, saved or
        // recorded.
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.info(TAG, "network is not available");
            showNetworkFailView();
            return;
        }
        showLoadingView();

        Bitmap bitmap = BitmapUtil.scaleBitmap(BitmapUtil.getBitmapFromUri(AppConfig.getAppContext(), originBitmapUri), 1500);

        // A unique file under the avatar directory holds the bytes; if it cannot be created, or
        // the write leaves it missing or empty, the upload-failed view is shown instead.
        Optional<String> path = BitmapUtil.createUniqueTextFile(SmartAvatarFileUtil.smartAvatarDir, "uploadImage", true);
        if (!path.isPresent()) {
            showUploadRiskFailedView();
            return;
        }
        String imageFilePath = path.orElse(null);
        BitmapUtil.saveBitmapBytes(bitmap, imageFilePath);
        // Task id is the current millisecond time followed by the device id; the same id keys the
        // upload address request and the later generation request.
        String imageFileName = System.currentTimeMillis() + DeviceUtil.getCompatUdid();
        File file = new File(imageFilePath);
        // 文件保存失败时显示上传失败界面
        if (!file.exists() || file.length() == 0) {
            showUploadRiskFailedView();
            return;
        }
        // State 1 is recorded only once the file is known to be saved, just before the upload
        // chain starts.
        SmartAvatarStateRecorder.getInstance().setState(1);
        uploadImageFile(file, imageFileName, imageFilePath);
    }

    /**
     * onDestroy
     *
     */
    @Override
    public void onDestroy() {
        VaLog.debug(TAG, "onDestroy");
        // Clears the client's view holder and drops the fragment, after which every view helper
        // below does nothing.
        avatarClient.clearViewHolder();
        fragment = null;
    }

    public final void showUploadRiskFailedView() {
        Optional.ofNullable(fragment).ifPresent(AvatarGenerationFragment::showUploadImageRiskControlFailedView);
    }

    public final void showNetworkFailView() {
        Optional.ofNullable(fragment).ifPresent(AvatarGenerationFragment::showNetworkFail);
    }

    public final void showLoadingView() {
        Optional.ofNullable(fragment).ifPresent(AvatarGenerationFragment::showLoading);
    }

    public final void showCloudError() {
        Optional.ofNullable(fragment).ifPresent(AvatarGenerationFragment::showCloudException);
    }

    public final void attachLifeObserver() {
        Optional.ofNullable(fragment).ifPresent(AvatarGenerationFragment::addLifeObserver);
    }

    /**
     *
     * get origin picture uri
     *
     */
    @Override
    public Uri getOriginBitmapUri() {
        return originBitmapUri;
    }

    /**
     *
     * set origin picture uri
     *
     */
    @Override
    public void setOriginBitmapUri(Bundle bundle) {
        originBitmapUri = SmartAvatarWatchThemeInteractionUtil.getOriginalAiAvatar(bundle);
    }

    public final void uploadImageFile(File file, String taskId, String smartAvatarFilePath) {
        // The reply carries the upload url and its headers, the latter as a JSON string parsed
        // into a map; a null reply shows the cloud error and stops the chain.
        AiGenerateImageVoiceKitDataCallback callback = new AiGenerateImageVoiceKitDataCallback() {
            @Override
            public void onVoiceKitDataObtained(JSONObject jsonObject) {
                VaLog.debug(TAG, "jsonObject upload obsUrl is {}", jsonObject);
                if (jsonObject == null) {
                    VaLog.info(TAG, "requestForUploadImageObsUrl is null");
                    showCloudError();
                    return;
                }
                Map<String, String> header = GsonUtils.fromJson(jsonObject.optString("headers"),
                        HashMap.class);
                String uploadImageUrl = jsonObject.optString("url");
                uploadImageToUrl(uploadImageUrl, header, smartAvatarFilePath, taskId);
            }
        };
        VaLog.debug(TAG, "file size is {}", file.length());
        // The address request is sized by the saved file's length and keyed by the task id.
        AiGenerateImageVoiceKitRequestSender.requestObsUrl(file.length(), taskId, callback);
    }

    public final void uploadImageToUrl(String uploadUrl, Map<String, String> header, String filePath, String taskId) {
        // Uploads the saved file to the url with the given headers; any non-null reply counts as
        // success and leads to the generation request for the same task id.
        AiGenerateImageVoiceKitRequestSender.uploadDataWithResult(uploadUrl, header, filePath, new AiGenerateImageVoiceKitDataCallback() {
            @Override
            public void onVoiceKitDataObtained(JSONObject jsonObject) {
                VaLog.debug(TAG, "upload result is {}", jsonObject);
                if (jsonObject == null) {
                    VaLog.info(TAG, "uploadImageToUrl is null");
                    showCloudError();
                    return;
                }
                generateAiImage(taskId);
            }
        });
    }

    public final void generateAiImage(String taskId) {
        AiGenerateImageVoiceKitDataCallback callback = new AiGenerateImageVoiceKitDataCallback() {
            @Override
            public void onVoiceKitDataObtained(JSONObject jsonObject) {
                VaLog.debug(TAG, "generate image result is {}", jsonObject);
                if (jsonObject == null || !jsonObject.has("code")) {
                    VaLog.info(TAG, "generateAiImage is null");
                    showCloudError();
                    return;
                }
                try {
                    dispatchResponse(jsonObject, taskId);
                } catch (JSONException exception) {
                    VaLog.warn(TAG, "generateAiImage exception happen");
                    showCloudError();
                }
            }
        };
        // Generation is requested for the task id and the account uid from HmsService. A reply
        // without "code" shows the cloud error. A malformed "result" or "cpErrorInfo" string
        // raises JSONException, which is caught below and also ends in the cloud error.
        String uid = VoiceRouter.createService(HmsService.class).getAccount().getUid();
        AiGenerateImageVoiceKitRequestSender.requestGenerateImage(taskId, uid, callback);
    }

    public final void dispatchResponse(JSONObject jsonObject, String taskId) throws JSONException {
        // Codes not matched by a case below, including "code" values of other forms, fall to the
        // default branch and show the network-failure view.
        String code = jsonObject.optString("code");
        switch (code) {
            case "0000000033":
                VaLog.info(TAG, "platform exception");
                handlePlatformError(jsonObject);
                break;
            case "0000000004":
                VaLog.info(TAG, "cv exception");
                handleCvError(jsonObject);
                break;
            case "0000000000":
                VaLog.info(TAG, "success case");
                if (!jsonObject.has("result") || jsonObject.optString("result").isEmpty()) {
                    showCloudError();
                    return;
                }
                // The result field is itself a JSON string and is parsed a second time here before
                // handling.
                handleGenerationResult(new JSONObject(jsonObject.optString("result")), taskId);
                break;
            case "0000000014":
                VaLog.info(TAG, "meet time limit");
                // With the fragment destroyed there is no context for the dialog, so this case
                // then does nothing.
                if (fragment == null) {
                    break;
                }
                startTimeLimitDialog();
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            default:
                VaLog.info(TAG, "default case");
                showNetworkFailView();
                break;
        }
    }

    public final void startTimeLimitDialog() {
        // Needs a live fragment, which the only caller checks first; NEW_TASK with CLEAR_TASK
        // starts the dialog in a task cleared of its earlier activities.
        Context context = fragment.getContext();
        Intent intent = new Intent(context, SmartAvatarTimeLimitDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AmsUtil.startActivitySafely(context, intent);
    }

    public final void handlePlatformError(JSONObject jsonObject) {
        String desc = jsonObject.optString("desc");
        // Only a description containing "forbidDuration" gets the temporary-ban toast; every other
        // platform error shows the cloud error.
        if (desc.contains("forbidDuration")) {
            showSpecificToast(R.string.smart_avatar_user_account_forbid_temporarily);
        } else {
            showCloudError();
        }
    }

    public final void handleCvError(JSONObject json) throws JSONException {
        // Without cpErrorInfo each code is looked for as a substring of desc in the order below,
        // so the first match wins. For example, a desc holding both "0000000024" and "0000000020"
        // gets the queue-time message. An unmatched desc falls back to the no-face message.
        if (!json.has("cpErrorInfo")) {
            String oriErrorInfo = json.optString("desc");
            if (oriErrorInfo.contains("0000000024")) {
                showSpecificToast(R.string.smart_avatar_queue_time_error_message);
            } else if (oriErrorInfo.contains("0000000020")) {
                showSpecificToast(R.string.smart_avatar_image_size_error_message);
            } else if (oriErrorInfo.contains("0000000023")) {
                showSpecificToast(R.string.image_not_have_face_message);
            } else if (oriErrorInfo.contains("0000000034")) {
                showSpecificToast(R.string.image_not_have_face_message);
            } else if (oriErrorInfo.contains("0000000033")) {
                showSpecificToast(R.string.image_not_have_face_message);
            } else if (oriErrorInfo.contains("0000000035")) {
                showSpecificToast(R.string.smart_avatar_face_has_hand_error_message);
            } else if (oriErrorInfo.contains("0000000025")) {
                showSpecificToast(R.string.smart_avatar_face_pixel_too_low_error_message);
            } else {
                showSpecificToast(R.string.image_not_have_face_message);
            }
            return;
        }
        String errorInfo = json.optString("cpErrorInfo");
        // With cpErrorInfo the same codes are matched exactly against the parsed status code; a
        // null bean is matched as "" and so falls to the no-face message.
        SmartAvatarCpErrorInfoBean errorInfoBean = SmartAvatarParser.parseToCpErrorInfoBean(new JSONObject(errorInfo));
        switch (errorInfoBean == null ? "" : errorInfoBean.statusCode) {
            case "0000000024":
                showSpecificToast(R.string.smart_avatar_queue_time_error_message);
                break;
            case "0000000020":
                showSpecificToast(R.string.smart_avatar_image_size_error_message);
                break;
            case "0000000023":
                showSpecificToast(R.string.image_not_have_face_message);
                break;
            case "0000000034":
                showSpecificToast(R.string.image_not_have_face_message);
                break;
            case "0000000025":
                showSpecificToast(R.string.smart_avatar_face_pixel_too_low_error_message);
                break;
            case "0000000033":
                showSpecificToast(R.string.image_not_have_face_message);
                break;
            case "0000000035":
                showSpecificToast(R.string.smart_avatar_face_has_hand_error_message);
                break;
            default:
                showSpecificToast(R.string.image_not_have_face_message);
                break;
        }
    }

    public final void handleGenerationResult(JSONObject json, String taskId) {
        // Marked before the fragment check, so even a reply that arrives after onDestroy makes a
        // later restart resume the client rather than upload again.
        generationStarted = true;
        if (fragment == null) {
            VaLog.info(TAG, "the fragment has been destroyed");
            return;
        }
        // The lifecycle observer is added only once a result is in hand and the fragment is still
        // present.
        attachLifeObserver();
        SmartAvatarViewEntry smartAvatarViewEntry = SmartAvatarParser.parseResponseToEntry(json);
        int forbidType = SmartAvatarParser.getForbidType(smartAvatarViewEntry);
        switch (forbidType) {
            case 0: // account ok
                // The client gets the entry, task id and parsed data model, and its terminated
                // flag is cleared, undoing any earlier cancel, before handle starts it.
                avatarClient.setViewEntry(smartAvatarViewEntry);
                avatarClient.setTaskId(taskId);
                avatarClient.parseViewEntryToDataModel(smartAvatarViewEntry);
                avatarClient.setTerminated(false);
                avatarClient.handle(smartAvatarViewEntry);
                break;
            case 1: // account forbidden temporarily
                showSpecificToast(R.string.smart_avatar_user_account_forbid_temporarily);
                break;
            case 2: // account forbidden permanently
                showSpecificToast(R.string.smart_avatar_user_account_forbid_permanently);
                break;
            default:
                VaLog.info(TAG, "account forbid default case");
                showNetworkFailView();
                break;
        }
    }

    public final void showSpecificToast(int resIdMsgId) {
        // Does nothing once the fragment is gone; otherwise the fragment shows the message and
        // finishes its activity.
        Optional.ofNullable(fragment).ifPresent(it -> showToastAndFinishFragment(resIdMsgId, it));
    }

    public static void showToastAndFinishFragment(int resIdMsgId, AvatarGenerationFragment fragment) {
        fragment.showSpecificToastAndFinishActivity(resIdMsgId);
    }

    /**
     * restart generation process
     *
     */
    @Override
    public void restartGeneration(String source) {
        VaLog.debug(TAG, "restartGeneration");
        // A restart from "source_state_change" is ignored while the client is not terminated;
        // restarts from any other source always go ahead.
        if (Objects.equals(source, "source_state_change") && !avatarClient.isTerminated()) {
            VaLog.debug(TAG, "not terminate");
            return;
        }
        // Before any result has arrived, the whole chain runs again from the start, network check
        // included.
        if (!generationStarted) {
            // generate anyway if not yet started.
            startGeneration();
            return;
        }
        // After a result, only the client is resumed from its current state, and nothing is
        // uploaded again.
        avatarClient.setTerminated(false);
        avatarClient.handleAccordingToCurrentState();
    }
}
