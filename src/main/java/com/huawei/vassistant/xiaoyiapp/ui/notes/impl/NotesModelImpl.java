/*
 * Serves note queries, deletions, delete-all and content changes for the signed-in account by
 * sending cross-component Intents to the memory component and reporting the outcome to
 * caller-supplied callbacks. Each public entry point hands the work to a priority executor. The
 * worker fills common extras, which may block while it waits for the account, then checks the uid
 * and token again, puts a JSON request under "OperationMsg" and posts the Intent. Each response
 * handler reads "operationResponse", parses it only for result code 802000, and reports the result
 * together with the account's uid hash. accountCondition is the state shared between
 * waitForAccount and the account listener.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes.impl;

import android.content.Intent;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.ModifyNote;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryDeleteRequest;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryDeleteResponse;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryModifyRequest;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryQueryRequest;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryQueryResponse;
import com.huawei.vassistant.memory.databean.notes.NotesSessionInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

/**
 * 记事记录model的impl
 */
@Router(target = XiaoyiNotesInterface.Model.class)
public class NotesModelImpl implements XiaoyiNotesInterface.Model {
    private static final String TAG = "NotesModelImpl";

    /**
     * Upper bound, in milliseconds, on how long waitForAccount blocks on accountCondition.
     */
    private static final long WAIT_ACCOUNT_TIMEOUT = 5000L;
    private final List<NotesSessionInfo> sessionInfos = new ArrayList<>();
    /**
     * Closed before a wait and opened by accountListener, so block returns early as soon as the
     * account becomes usable.
     */
    private final ConditionVariable accountCondition = new ConditionVariable();

    private final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean account) {
            // Opens the condition only when hasUidAndAccessToken passes; a refresh that still
            // lacks a field leaves the waiting thread blocked until the timeout.
            if (hasUidAndAccessToken()) {
                VaLog.d(TAG, "onAccountRefresh uid and at not null");
                accountCondition.open();
            }
        }
    };

    /**
     * Returns true at once if the account is already usable; otherwise it registers the listener,
     * blocks for at most 5000 ms and returns the result of a final check.
     */
    private boolean waitForAccount() {
        if (hasUidAndAccessToken()) {
            return true;
        }
        VaLog.d(TAG, "waitForGetUidAndAccessToken [{}] in {} ms,", Thread.currentThread(),
                WAIT_ACCOUNT_TIMEOUT);
        // Closing before registering stops an open left over from an earlier wait from letting
        // block return at once; a refresh that arrives after registration opens it again.
        accountCondition.close();
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
        final long startTime = System.currentTimeMillis();
        // Checks again after registering to cover an account that became ready between the first
        // check and the registration, which skips the block.
        if (!hasUidAndAccessToken()) {
            accountCondition.block(WAIT_ACCOUNT_TIMEOUT);
        }
        VaLog.d(TAG, "waitForGetUidAndAccessToken end, [{}] cost {} ms",
                Thread.currentThread(), System.currentTimeMillis() - startTime);
        return hasUidAndAccessToken();
    }

    private boolean hasUidAndAccessToken() {
        // With a network, both the uid and the access token must be non-empty; offline, a
        // non-empty uid alone is enough. For example, offline with uid "u1" and an empty token,
        // the result is true.
        if (VaNetWorkUtil.queryNetworkAvailable()) {
            return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class)
                    .getAccount().getUid()) && !TextUtils.isEmpty(
                    VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        }
        return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class)
                .getAccount().getUid());
    }

    private void queryNotes(String session, XiaoyiNotesInterface.Callback callback) {
        doQuery(session, callback);
    }

    @Override
    public void startQuery(String xiaoyiNotes, XiaoyiNotesInterface.Callback callback) {
        VaLog.verbose(TAG, "startQuery:{}", xiaoyiNotes);
        // Runs off the caller's thread because fillIntentExtras can block for up to 5 seconds
        // while it waits for the account.
        AppExecutors.executePriority2(
                (Runnable) () -> queryNotes(xiaoyiNotes, callback), TAG);
    }

    @Override
    public void deleteNotes(List<String> ids, XiaoyiNotesInterface.Callback callback) {
        // With a null or empty list nothing is scheduled and the callback is never called.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        VaLog.verbose(TAG, "deleteNotes:{}", ids.size());

        AppExecutors.executePriority2((Runnable) () -> doDeleteNotes(ids, callback), TAG);
    }

    @Override
    public void deleteAll(XiaoyiNotesInterface.Callback callback) {
        AppExecutors.executePriority2((Runnable) () -> doDeleteAll(callback), TAG);
    }

    @Override
    public void modifyNotes(List<ModifyNote> modifyNotes,
            XiaoyiNotesInterface.ModifyCallback callback) {
        // With a null or empty list no request is sent and the callback is never called.
        if (modifyNotes == null || modifyNotes.isEmpty()) {
            return;
        }
        VaLog.verbose(TAG, "modifyNotes:{}", modifyNotes.size());
        AppExecutors.executePriority2((Runnable) () -> doModifyNotes(modifyNotes, callback), TAG);
    }

    private void doDeleteNotes(List<String> ids, XiaoyiNotesInterface.Callback callback) {
        doDelete(false, ids, callback);
    }

    private void doDeleteAll(XiaoyiNotesInterface.Callback callback) {
        // Passes an empty list because the delete-all request carries only the flag, with no ids.
        doDelete(true, Collections.emptyList(), callback);
    }

    private void doQuery(String session, XiaoyiNotesInterface.Callback callback) {
        // A null or empty session sets the clearNotes flag, which is passed through to
        // onQueryResult with the result.
        final boolean clearNotes = TextUtils.isEmpty(session);
        Intent intent = new Intent();
        fillIntentExtras(intent, "memoryNotesQuery");
        // Reports failure with the fixed code 999999 and posts nothing; the extras filled above
        // are discarded.
        if (!hasUidAndAccessToken()) {
            VaLog.i(TAG, "doQuery uid or at is empty");
            callback.onQueryFailed(999999);
            return;
        }
        NotesMemoryQueryRequest notesQueryRequest = new NotesMemoryQueryRequest(session);
        intent.putExtra("OperationMsg", GsonUtils.toJson(notesQueryRequest));
        AppManager.SDK.postCrossComponent(intent, info -> onQueryCallback(callback, clearNotes,
                info));
    }

    private void doModifyNotes(List<ModifyNote> modifyNotes,
            XiaoyiNotesInterface.ModifyCallback callback) {
        // Only the first element of the list is sent in a request; later elements are not used
        // here.
        doSingleModify(modifyNotes.get(0), callback);
    }

    private void doSingleModify(ModifyNote modifyItem,
            XiaoyiNotesInterface.ModifyCallback callback) {
        Intent intent = new Intent();
        fillIntentExtras(intent, "memoryNotesModify");
        if (!hasUidAndAccessToken()) {
            VaLog.i(TAG, "doSingleNoteModify uid or at is empty");
            // Reports the fixed code 999999 as a string, together with the current uid hash.
            callback.onModifyFailed(String.valueOf(999999), VoiceRouter.createService(
                    HmsService.class).getAccount().getUidHash());
            return;
        }
        NotesMemoryModifyRequest notesMemoryModifyRequest = buildModifyRequest();
        notesMemoryModifyRequest.setContent(modifyItem.getNewContent());
        notesMemoryModifyRequest.setUtteranceId(modifyItem.getOriginalContent());
        intent.putExtra("OperationMsg", GsonUtils.toJson(notesMemoryModifyRequest));
        AppManager.SDK.postCrossComponent(intent,
                info -> onModifyCallback(callback, info));
    }

    /**
     * The home and roaming country are set to "CN". Device id, type, app version, system version
     * and device feature come from platform helpers. The voice language comes from the region
     * config, the accent from shared storage with "mandarin" as default, and the time zone is the
     * short standard-time name of the default zone, ignoring daylight saving.
     */
    private NotesMemoryModifyRequest buildModifyRequest() {
        NotesMemoryModifyRequest.VoiceEndPointInfo.UserInfo userInfo =
                new NotesMemoryModifyRequest.VoiceEndPointInfo.UserInfo();
        userInfo.setHomeCountry("CN");
        userInfo.setRoamingCountry("CN");
        NotesMemoryModifyRequest.VoiceEndPointInfo.VoiceDeviceInfo deviceInfo =
                new NotesMemoryModifyRequest.VoiceEndPointInfo.VoiceDeviceInfo();
        deviceInfo.setDeviceId(VoiceRouter.createService(EmuiService.class)
                .getUdidCompatible());
        deviceInfo.setDeviceType(IaUtils.getDeviceTypeName());
        deviceInfo.setApkVersion(
                PackageUtil.getAppVersionName(AppConfig.getAppContext(), "com.huawei.vassistant"));
        deviceInfo.setSysVersion(IaUtils.getRomVersionName());
        deviceInfo.setDeviceFeature(DeviceUtil.getDevF(AppConfig.getAppContext()));
        NotesMemoryModifyRequest.VoiceEndPointInfo voiceEndPointInfo =
                new NotesMemoryModifyRequest.VoiceEndPointInfo();
        voiceEndPointInfo.setDeviceInfo(deviceInfo);
        voiceEndPointInfo.setUserInfo(userInfo);
        voiceEndPointInfo.setLanguageCode(RegionVassistantConfig.getCurrentVoiceLang());
        // With Locale.ROOT the timestamp is written the same way whatever the device locale is, in
        // local time, for example "2000-01-31 13:05:09".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        voiceEndPointInfo.setTimestamp(formatter.format(new Date()));
        voiceEndPointInfo.setSpeechAccent(AppManager.BaseStorage.appShareKvPrimary.getString(
                "speechAccent", "mandarin"));
        voiceEndPointInfo.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

        NotesMemoryModifyRequest notesMemoryModifyRequest = new NotesMemoryModifyRequest();
        notesMemoryModifyRequest.setVoiceEndPointInfo(voiceEndPointInfo);
        return notesMemoryModifyRequest;
    }

    // 构造删除所用Intent并发送
    private void doDelete(boolean isDeleteAll, final List<String> ids,
            XiaoyiNotesInterface.Callback callback) {
        // Works on a copy so that handleDeleteResponse can clear targetIds without changing the
        // caller's list.
        final List<String> targetIds = new ArrayList<>(ids);

        Intent intent = new Intent();
        fillIntentExtras(intent, "memoryNotesDelete");
        if (!hasUidAndAccessToken()) {
            VaLog.i(TAG, "doDelete uid or at is empty");
            // This early failure returns the requested ids with success false, while later
            // failures return an empty list.
            notifyDeleteResult(callback, isDeleteAll, false,
                    VoiceRouter.createService(HmsService.class).getAccount().getUidHash(), targetIds);
            return;
        }
        NotesMemoryDeleteRequest notesDeleteRequest = new NotesMemoryDeleteRequest();
        // Delete-all sends only the flag; a targeted delete sends the ids and sets the flag to
        // false.
        if (isDeleteAll) {
            notesDeleteRequest.setDeleteAll(true);
        } else {
            notesDeleteRequest.setUtteranceIds(targetIds);
            notesDeleteRequest.setDeleteAll(false);
        }
        notesDeleteRequest.setUdid(
                VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        intent.putExtra("OperationMsg", GsonUtils.toJson(notesDeleteRequest));
        AppManager.SDK.postCrossComponent(intent, info -> onDeleteCallback(targetIds, callback,
                isDeleteAll, info));
    }

    // 处理删除回调结果
    private void onDeleteCallback(final List<String> targetIds, XiaoyiNotesInterface.Callback callback,
            boolean isDeleteAll, VoicekitCallbackInfo info) {
        int resultCode = info.getResultCode();
        String operationResponse = SecureIntentUtil.safeGetStringWithDefault(info.getContent(),
                "operationResponse", "");
        VaLog.verbose(TAG, "doDelete resultCode:{},operationResponse:{}", resultCode, operationResponse);
        String uidHash = VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
        // Only result code 802000 leads to parsing; if parsing yields null, the Optional is empty
        // and no callback is called.
        if (resultCode == 802000) {
            Optional.ofNullable(GsonUtils.fromJsonSanitized(operationResponse,
                            NotesMemoryDeleteResponse.class))
                    .ifPresent(deleteResponse -> handleDeleteResponse(targetIds, callback, isDeleteAll,
                            uidHash, deleteResponse));
        } else {
            VaLog.error(TAG, "doDelete error resultCode:{}", resultCode);
            // Any other result code is reported as failure with an empty id list, whether or not
            // this was a delete-all.
            notifyDeleteResult(callback, isDeleteAll, false,
                    uidHash, Collections.emptyList());
        }
    }

    private void handleDeleteResponse(List<String> targetIds, XiaoyiNotesInterface.Callback callback,
            boolean isDeleteAll, String uidHash, NotesMemoryDeleteResponse deleteResponse) {
        VaLog.d(TAG, "doDelete responseCode:{}, isSuccess:{}", deleteResponse.getCode(),
                deleteResponse.isSuccess());
        // On failure the ids are cleared, so onDeleteResult receives an empty list; on success it
        // receives every requested id.
        if (!deleteResponse.isSuccess()) {
            targetIds.clear();
        }
        notifyDeleteResult(callback, isDeleteAll, deleteResponse.isSuccess(), uidHash, targetIds);
    }

    private void notifyDeleteResult(XiaoyiNotesInterface.Callback callback, boolean isDeleteAll,
            boolean success, String uidHash, final List<String> targetIds) {
        // The isDeleteAll flag chosen at request time decides which callback method reports the
        // result.
        if (isDeleteAll) {
            callback.onDeleteAllResult(success, uidHash);
        } else {
            callback.onDeleteResult(success, uidHash, targetIds);
        }
    }

    private void onModifyCallback(XiaoyiNotesInterface.ModifyCallback modifyCallback,
            VoicekitCallbackInfo info) {
        int resultCode = info.getResultCode();
        String operationResponse = SecureIntentUtil.safeGetStringWithDefault(info.getContent(),
                "operationResponse", "");
        VaLog.verbose(TAG, "doSingleNoteModify resultCode:{},operationResponse:{}",
                resultCode, operationResponse);
        String uidHash = VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
        if (resultCode == 802000) {
            // The modify reply is parsed as NotesMemoryDeleteResponse, and only its code and
            // success flag are used.
            Optional.ofNullable(GsonUtils.fromJsonSanitized(operationResponse,
                            NotesMemoryDeleteResponse.class))
                    .ifPresent(deleteResponse -> handleModifyResponse(modifyCallback, uidHash,
                            deleteResponse));
        } else {
            VaLog.error(TAG, "doSingleNoteModify error resultCode:{}", resultCode);
            // Passes the transport result code as a string, so the caller cannot tell it apart
            // from a server code given in handleModifyResponse.
            modifyCallback.onModifyFailed(String.valueOf(resultCode), uidHash);
        }
    }

    private void handleModifyResponse(XiaoyiNotesInterface.ModifyCallback modifyCallback,
            String uidHash, NotesMemoryDeleteResponse deleteResponse) {
        VaLog.d(TAG, "doSingleNoteModify responseCode:{}, isSuccess:{}", deleteResponse.getCode(),
                deleteResponse.isSuccess());
        if (!deleteResponse.isSuccess()) {
            // On failure the code from the parsed reply is passed on, not the transport result
            // code.
            modifyCallback.onModifyFailed(deleteResponse.getCode(), uidHash);
        } else {
            modifyCallback.onModifySuccess(uidHash);
        }
    }

    /**
     * Waits for the account first so the uid and token read below are current; the wait's result
     * is ignored, so the extras may be empty, and every caller checks hasUidAndAccessToken again
     * afterwards.
     */
    private void fillIntentExtras(Intent intent, String messageName) {
        waitForAccount();
        intent.putExtra("messageName", messageName);
        intent.putExtra("uid", VoiceRouter.createService(
                HmsService.class).getAccount().getUid());
        intent.putExtra("huaweiAT", VoiceRouter.createService(
                HmsService.class).getAccount().getAccessToken());
        intent.putExtra("sender",
                "hiVoiceApp");
        intent.putExtra("receiver",
                "MEMORY");
    }

    private void handleQueryResponse(int resultCode, XiaoyiNotesInterface.Callback callback,
            boolean clearNotes, NotesMemoryQueryResponse notesMemoryQueryResponse) {
        VaLog.d(TAG, "doQuery success resultCode:{},responseCode:{}",
                resultCode, notesMemoryQueryResponse.getCode());
        // When the reply has no notes info, failure is reported with the transport result code,
        // which here is always 802000, and not with the code from the reply.
        if (notesMemoryQueryResponse.getNotesMemoryInfo() != null) {
            callback.onQueryResult(VoiceRouter.createService(
                            HmsService.class).getAccount().getUidHash(),
                    clearNotes, notesMemoryQueryResponse.getNotesMemoryInfo());
        } else {
            callback.onQueryFailed(resultCode);
        }
    }

    private void onQueryCallback(XiaoyiNotesInterface.Callback callback,
            boolean clearNotes, VoicekitCallbackInfo info) {
        int resultCode = info.getResultCode();
        String operationResponse = SecureIntentUtil.safeGetStringWithDefault(info.getContent(),
                "operationResponse", "");
        VaLog.verbose(TAG, "doQuery resultCode:{},operationResponse:{}", resultCode, operationResponse);
        // Same rule as for deletion: only 802000 is parsed, and a reply that parses to null
        // produces no callback.
        if (resultCode == 802000) {
            Optional.ofNullable(GsonUtils.fromJsonSanitized(operationResponse,
                            NotesMemoryQueryResponse.class))
                    .ifPresent(queryResponse -> handleQueryResponse(resultCode, callback, clearNotes,
                            queryResponse));
        } else {
            VaLog.error(TAG, "doQuery error resultCode:{}", resultCode);
            // Reports the transport result code as the failure code.
            callback.onQueryFailed(resultCode);
        }
    }
}
