/*
 * Queries and changes the cloud's per-device memory settings through cross-component messages to
 * the "MEMORY" receiver, and caches the device list per account. Public entry points hand work to
 * AppExecutors because fillRequestExtras calls waitForAccount, which can block for up to 5 s on
 * uidTokenLock until accountListener reports the uid and access token. A query first answers the
 * callback from the local cache with needUpload false, then, if a token exists, posts QUERY and
 * answers again with needUpload true, caching successful replies. If that network reply lacks this
 * device, filterAndDispatchDevices uploads the default current-device info through
 * updateDeviceInfo, whose outcome arrives via onModifyResult.
 */
package com.huawei.vassistant.xiaoyiapp.service;

import android.content.Intent;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.memory.AccountLocalCacheService;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;
import com.huawei.vassistant.service.bean.ResponseCacheBean;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.MemoryDeviceRequest;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.MemoryDeviceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@Router(target = MemoryManagerService.Model.class)
public class MemoryManageServiceImpl implements MemoryManagerService.Model {

    private static final String TAG = "MemoryManageServiceImpl";

    /**
     * Shared by every waitForAccount call: closed before waiting and opened by accountListener
     * once the account is ready.
     */
    public final ConditionVariable uidTokenLock = new ConditionVariable();

    /**
     * Registered in waitForAccount; it opens the lock only when isAccountReady holds, so refreshes
     * that leave the uid or token missing keep waiters blocked.
     */
    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean account) {
            if (isAccountReady()) {
                VaLog.d(TAG, "onAccountRefresh uid and at not null");
                uidTokenLock.open();
            }
        }
    };

    /**
     * 获取云侧记忆能力信息.
     *
     * @param back   回调
     * @param udid   udid
     */
    @Override
    public void getAccountDevice(MemoryManagerService.DeviceOperationCallBack back, String udid) {
        // Runs on the executor because the query can block for up to 5 s in waitForAccount.
        AppExecutors.execute(() -> queryAccountDevice(back, udid), "getAccountDevice");
    }

    /**
     * 批量获取云侧记忆能力信息.
     *
     * @param back back
     * @param isCurrent isCurrent
     */
    @Override
    public void getAccountDeviceList(MemoryManagerService.DeviceOperationCallBack back, boolean isCurrent) {
        // Also executor-based for the same blocking wait.
        AppExecutors.execute(() -> queryDeviceList(back, isCurrent), "getAccountDeviceList");
    }

    /**
     * 按照uidAT查询
     *
     * @param back      回调
     * @param isCurrent 是否是本机
     */
    public final void queryDeviceInfo(MemoryManagerService.DeviceOperationCallBack back, boolean isCurrent) {
        Intent intent = new Intent();
        // This waits for the account before the cache is read, so even the cached answer can be
        // delayed for up to 5 s; the cache key's uid is read after the wait.
        fillRequestExtras(intent, "memoryDeviceQuery");
        // The cached list is dispatched with needUpload false, so a cached list without this
        // device never triggers an upload; a second callback follows if the network query runs.
        getCachedDeviceList().ifPresent(cache -> handleCachedDevices(isCurrent, back, cache));
        String at = VoiceRouter.createService(HmsService.class).getAccount().getAccessToken();
        // With no token the method returns after the cache step; if there was no cache either, the
        // callback is never called.
        if (TextUtils.isEmpty(at)) {
            VaLog.i(TAG, "queryDeviceInfo at is empty");
            return;
        }
        MemoryDeviceRequest memoryDeviceRequest = new MemoryDeviceRequest();
        memoryDeviceRequest.setOperation("QUERY");
        intent.putExtra("OperationMsg", GsonUtils.toJson(memoryDeviceRequest));
        AppManager.SDK.postCrossComponent(intent,
            (VoicekitCallbackInfo voicekitCallbackInfo) -> handleQueryResponse(isCurrent, back, voicekitCallbackInfo));
    }

    /**
     * The lookup uses the account uid plus a fixed key, so each account reads only its own cached
     * list, under the same key that cacheDeviceResponse writes.
     */
    public final Optional<ResponseCacheBean> getCachedDeviceList() {
        ResponseCacheBean cache = new ResponseCacheBean();
        cache.setUid(VoiceRouter.createService(HmsService.class).getAccount().getUid());
        cache.setKey("cache_memory_device_list");
        return VoiceRouter.createService(AccountLocalCacheService.class).getCachedResponse(cache);
    }

    /**
     * Online, both uid and access token are required; offline, a uid alone counts as ready, which
     * is enough for the uid-keyed cache read.
     */
    public final boolean isAccountReady() {
        boolean isConnected = VaNetWorkUtil.queryNetworkAvailable();
        if (isConnected) {
            return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid())
                && !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        }
        return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid());
    }

    public final void handleCachedDevices(
        boolean isCurrent,
        MemoryManagerService.DeviceOperationCallBack back,
        ResponseCacheBean cache
    ) {
        // A cached payload that fails to parse or reports failure is dispatched as an empty list.
        MemoryDeviceResponse cacheBean = parseDeviceResponse(cache.getResponse());
        dispatchDeviceResponse(cacheBean, isCurrent, false, back);
    }

    public final void handleQueryResponse(
        boolean isCurrent,
        MemoryManagerService.DeviceOperationCallBack back,
        VoicekitCallbackInfo callbackInfo
    ) {
        int resultCode = callbackInfo.getResultCode();
        String operationResponse = callbackInfo.getContent().getString("operationResponse");
        VaLog.debug(TAG, "buildDeviceQueryIntent resultCode:{},operationResponse:{}", resultCode, operationResponse);
        // Any code other than 802000 yields an empty list with needUpload true, and returns before
        // filterAndDispatchDevices, so no device upload happens.
        if (resultCode != 802000) {
            back.onQueryResult(new ArrayList<>(), true);
            return;
        }

        MemoryDeviceResponse memoryDeviceInfoReq = parseDeviceResponse(operationResponse);
        // The reply is dispatched before caching, and only a parsed, successful reply is cached,
        // so a failed query leaves the previous cache in place.
        dispatchDeviceResponse(memoryDeviceInfoReq, isCurrent, true, back);
        if (memoryDeviceInfoReq == null || !memoryDeviceInfoReq.isSuccess()) {
            return;
        }
        cacheDeviceResponse(operationResponse);
    }

    public final void queryAccountDevice(MemoryManagerService.DeviceOperationCallBack back, String udid) {
        String currentDeviceId = VoiceRouter.createService(EmuiService.class).getUdidCompatible();
        // isCurrent is true only when udid equals this device's udid; any other udid makes the
        // query return every device except this one, not just the device with that udid.
        boolean isCurrent = TextUtils.equals(currentDeviceId, udid);
        queryDeviceInfo(back, isCurrent);
    }

    public final void queryDeviceList(MemoryManagerService.DeviceOperationCallBack back, boolean isCurrent) {
        queryDeviceInfo(back, isCurrent);
    }

    public static boolean matchesDevice(boolean isCurrent, MemoryDeviceBean bean) {
        String currentDeviceId = VoiceRouter.createService(EmuiService.class).getUdidCompatible();
        boolean isSelfInfo = TextUtils.equals(currentDeviceId, bean.getUdid());
        VaLog.debug(TAG,"bean.udid:{},isEnable:{} || isSelfInfo:{},isCurrent:{},",
                bean.getUdid(), bean.isMemoryEnable(), isSelfInfo, isCurrent);
        // With isCurrent true only this device's entry passes; with false every other entry
        // passes. isMemoryEnable is only logged and does not affect the filter.
        return isCurrent ? isSelfInfo : !isSelfInfo;
    }

    public final void filterAndDispatchDevices(
        List<MemoryDeviceBean> memoryDeviceList,
        boolean isCurrent,
        boolean needUpload,
        MemoryManagerService.DeviceOperationCallBack back
    ) {
        // A null or empty list yields an empty result list.
        List<MemoryDeviceBean> result = new ArrayList<>();
        if (memoryDeviceList != null && !memoryDeviceList.isEmpty()) {
            result = memoryDeviceList.stream()
                .filter(bean -> matchesDevice(isCurrent, bean))
                .collect(Collectors.toList());
        }
        back.onQueryResult(result, needUpload);
        // The upload runs only for a network reply, a current-device query and an empty filtered
        // result, and starts after the callback has already received the empty list.
        if (needUpload && isCurrent && result.isEmpty()) {
            VaLog.d(TAG, "current info not found in cloud, start to upload");
            updateDeviceInfo(back, Optional.of(PropertyUtil.getCurrentDeviceInfoByDefault()));
        }
    }

    /**
     * 设置云侧记忆状态（关闭、开启）.
     *
     * @param back      回调
     * @param memBean   云侧记忆状态
     */
    @Override
    public void updateDeviceInfo(MemoryManagerService.DeviceOperationCallBack back, Optional<MemoryDeviceBean> memBean) {
        // An empty Optional is only logged; the callback gets no onModifyResult.
        if (!memBean.isPresent()) {
            VaLog.d(TAG, "updateDeviceSwitch is null");
            return;
        }
        AppExecutors.execute(() -> modifyDeviceInfo(back, memBean), "updateDeviceInfo");
    }

    public static void onDeviceSwitchResult(MemoryManagerService.DeviceOperationCallBack back, Optional memBean,
        VoicekitCallbackInfo voicekitCallbackInfo) {
        // The raw Optional is passed back to the callback unchanged, so the caller can match the
        // result to its request.
        int resultCode = voicekitCallbackInfo.getResultCode();
        String modifyOperationResponse = voicekitCallbackInfo.getContent().getString("operationResponse");
        VaLog.debug(TAG, "updateDeviceSwitch resultCode:{},operationResponse:{}", resultCode, modifyOperationResponse);
        // The callback receives true only when the cloud answers with result code 802000.
        back.onModifyResult(resultCode == 802000, memBean);
    }

    public final void modifyDeviceInfo(MemoryManagerService.DeviceOperationCallBack back, Optional memBean) {
        Intent intent = new Intent();
        // Blocks for the account; a missing token then reports failure through
        // onModifyResult(false) instead of posting.
        fillRequestExtras(intent, "memoryDeviceOperate");
        if (TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getAccessToken())) {
            VaLog.i(TAG, "updateDeviceInfo at is empty");
            back.onModifyResult(false, memBean);
            return;
        }
        MemoryDeviceRequest memoryDeviceRequest = new MemoryDeviceRequest();
        memoryDeviceRequest.setOperation("MODIFY");
        List<MemoryDeviceBean> bean = new ArrayList<>();
        // get() relies on updateDeviceInfo having checked presence; the MODIFY request always
        // carries exactly one device.
        bean.add((MemoryDeviceBean) memBean.get());
        memoryDeviceRequest.setMemoryDeviceList(bean);
        VaLog.debug(TAG, "updateDeviceInfo:{}", GsonUtils.toJson(memoryDeviceRequest));
        intent.putExtra("OperationMsg", GsonUtils.toJson(memoryDeviceRequest));
        AppManager.SDK.postCrossComponent(intent,
            (VoicekitCallbackInfo voicekitCallbackInfo) -> onDeviceSwitchResult(back, memBean, voicekitCallbackInfo));
    }

    public final void dispatchDeviceResponse(
        MemoryDeviceResponse response,
        boolean isCurrent,
        boolean needUpload,
        MemoryManagerService.DeviceOperationCallBack back
    ) {
        // A null or unsuccessful response becomes an empty list, keeping the caller's needUpload
        // flag.
        if (response == null || !response.isSuccess()) {
            back.onQueryResult(new ArrayList<>(), needUpload);
            return;
        }
        filterAndDispatchDevices(response.getMemoryDeviceInfo(), isCurrent, needUpload, back);
    }

    /**
     * Callers treat a null return as failure through dispatchDeviceResponse's null check.
     */
    public final MemoryDeviceResponse parseDeviceResponse(String payload) {
        return GsonUtils.fromJsonSanitized(payload, MemoryDeviceResponse.class);
    }

    public final void fillRequestExtras(Intent intent, String messageName) {
        intent.putExtra("messageName", messageName);
        // The return value is not checked: after a timeout the uid and token extras may be empty,
        // and the callers test the token themselves.
        waitForAccount();
        intent.putExtra("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        intent.putExtra("huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "MEMORY");
    }

    public final void cacheDeviceResponse(String payload) {
        // Same uid and key as getCachedDeviceList, so the next query reads this payload first.
        ResponseCacheBean cance = new ResponseCacheBean();
        cance.setUid(VoiceRouter.createService(HmsService.class).getAccount().getUid());
        cance.setKey("cache_memory_device_list");
        cance.setResponse(payload);
        VoiceRouter.createService(AccountLocalCacheService.class).cacheResponse(cance);
    }

    /**
     * Returns at once if ready; otherwise it registers the listener, closes the lock, checks again
     * and blocks, and finally returns the readiness as it stands then.
     */
    public final boolean waitForAccount() {
        VaLog.d(TAG, "waitForGetUidAndAccessToken enter: {}", Thread.currentThread());
        if (isAccountReady()) {
            return true;
        }
        VaLog.d(TAG, "waitForGetUidAndAccessToken in {} ms", 5000L);
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
        // Closing after registration could discard an open that fired in between; the re-check
        // right after close catches that case, so the wait is not needlessly spent.
        uidTokenLock.close();
        if (isAccountReady()) {
            return true;
        }
        long start = System.currentTimeMillis();
        // Blocks for at most 5000 ms and returns early when accountListener opens the lock.
        uidTokenLock.block(5000L);
        VaLog.d(TAG, "waitForGetUidAndAccessToken end: {} cost {} ms", Thread.currentThread(),
            (System.currentTimeMillis() - start));
        return isAccountReady();
    }
}
