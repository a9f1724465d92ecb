/*
 * Turns the asynchronous HiPlay SDK into blocking calls that act on the "ACTIVE_DEVICE" target.
 * Each public operation first runs initHiPlay, which waits up to 3000 ms for the init callback. It
 * then sends one request and waits up to another 3000 ms on a one-count latch for onSuccess or
 * onFailed. After that it calls release() to destroy the shared SDK singleton and returns the
 * recorded code. The codes are 0 for success, the SDK's own failure code, or -1 when init fails or
 * no answer arrives in time, so every call pays a full init and teardown.
 */
package com.huawei.vassistant.phoneservice.impl.hiplay;

import android.util.Pair;

import com.huawei.hiplaysdk.HiPlayCompatibleApi;
import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hiplay.HiPlayService;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@Router(target = HiPlayService.class)
public class HiPlayServiceImpl implements HiPlayService {
    private static final String TAG = "HiPlayServiceImpl";

    /**
     * Each operation calls this after its request has answered or timed out. It is not called when
     * initHiPlay returns false.
     */
    public final void release() {
        HiPlayCompatibleApi.getInstance().destroy();
    }

    /**
     * Blocks the calling thread for up to 3000 ms. The result depends only on which InitState the
     * callback reported, not on whether it arrived before the timeout.
     */
    public final boolean initHiPlay() {
        // A count of 1 lets the single onState callback release the waiting thread.
        CountDownLatch initCountDownLatch = new CountDownLatch(1);
        AtomicReference<IInitStateCallback.InitState> initSdkStateAtomicReference = new AtomicReference<>();
        VaLog.d(TAG, "initSdk");
        HiPlayCompatibleApi.getInstance().initSdk(AppConfig.getAppContext(), "ACTION_HW_VASSISTANT",
            new IInitStateCallback() {
                @Override
                public void onState(InitState hiPlayInitState) {
                    VaLog.d(TAG, "hiPlay init state is " + hiPlayInitState);
                    initSdkStateAtomicReference.set(hiPlayInitState);
                    initCountDownLatch.countDown();
                }
            }
        );
        try {
            // The boolean that signals a timeout is ignored; if onState never fires, the reference
            // stays null and the check below fails. An interrupt is only logged, and the method
            // carries on with whatever state was recorded.
            initCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.i(TAG, "InterruptedException");
        }
        // Only BLUETOOTH, NONE and ICONNECT count as a usable SDK; any other state, or null after
        // a timeout, yields false.
        if (initSdkStateAtomicReference.get() == IInitStateCallback.InitState.BLUETOOTH
            || initSdkStateAtomicReference.get() == IInitStateCallback.InitState.NONE
            || initSdkStateAtomicReference.get() == IInitStateCallback.InitState.ICONNECT) {
            VaLog.d(TAG, "init success");
            return true;
        }
        return false;
    }

    @Override
    public Pair<Integer, List<String>> checkAudioConnection() {
        VaLog.d(TAG, "checkAudioConnection");
        // 1.init connection status
        if (initHiPlay()) {
            //2.计数器 最大为1 每一个线程await一次countDown一次
            CountDownLatch hiPlayRequestCountDownLatch = new CountDownLatch(1);
            AtomicReference<List<String>> audioConnectionCenterAtomicReference = new AtomicReference<>();
            // Starts at -1, so a request that gets no callback within the timeout reports -1.
            AtomicInteger audioConnectionCenterReturnCode = new AtomicInteger(-1);
            com.huawei.hiplaysdk.HiPlayCompatibleApi.getInstance().getAudioConnectionCenter("ACTIVE_DEVICE",
                new IRspListener<List<String>>() {
                    @Override
                    public void onSuccess(List<String> audioConnectionReturn) {
                        VaLog.d(TAG, "checkAudioConnection onSuccess" + audioConnectionReturn);
                        // The list is stored only on success; on failure or timeout the reference
                        // stays null.
                        audioConnectionCenterAtomicReference.set(audioConnectionReturn);
                        audioConnectionCenterReturnCode.set(0);
                        hiPlayRequestCountDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(int i) {
                        VaLog.d(TAG, "checkAudioConnection onSuccess" + i);
                        audioConnectionCenterReturnCode.set(i);
                        hiPlayRequestCountDownLatch.countDown();
                    }
                });
            try {
                hiPlayRequestCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                VaLog.i(TAG, "InterruptedException");
            }

            // The SDK is destroyed before the result is built; the values already sit in the
            // atomics, so a late callback cannot change them.
            release();
            // For example, a failure with code 5 returns (5, null), a timeout returns (-1, null),
            // and success returns (0, list).
            return new Pair<>(audioConnectionCenterReturnCode.get(), audioConnectionCenterAtomicReference.get());
        }

        // When init fails, the list is empty rather than null, unlike the failure and timeout
        // cases above.
        return new Pair<>(-1, new ArrayList<>());
    }

    @Override
    public Pair<Integer, int[]> checkBatteryPower() {
        VaLog.d(TAG, "checkBatteryPower");
        // 1.init connection status
        if (initHiPlay()) {
            // Same one-shot latch pattern as checkAudioConnection, here guarding the battery
            // request.
            CountDownLatch initCountDownLatch = new CountDownLatch(1);
            AtomicReference<int[]> batteryPercentAtomicReference = new AtomicReference<>();
            AtomicInteger getBatteryLevelReturnCode = new AtomicInteger(-1);
            HiPlayCompatibleApi.getInstance().getBatteryLevel("ACTIVE_DEVICE",
                new IRspListener<BatteryPercent>() {
                    @Override
                    public void onSuccess(BatteryPercent batteryPercent) {
                        VaLog.d(TAG, "checkBatteryPower onSuccess");
                        getBatteryLevelReturnCode.set(0);
                        // The SDK's array is stored as is; it is set only on success, so failure
                        // and timeout leave it null.
                        batteryPercentAtomicReference.set(batteryPercent.getArrayBattery());
                        initCountDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(int i) {
                        VaLog.d(TAG, "checkBatteryPower onFailed");
                        getBatteryLevelReturnCode.set(i);
                        initCountDownLatch.countDown();
                    }
                });
            try {
                initCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                VaLog.i(TAG, "InterruptedException");
            }

            release();
            // For example, a timeout gives (-1, null), while the init-failure path below gives
            // (-1, an empty array).
            return new Pair<>(getBatteryLevelReturnCode.get(), batteryPercentAtomicReference.get());
        }

        VaLog.i(TAG, "init sdk failed");
        return new Pair<>(-1, new int[0]);
    }

    @Override
    public int setNoiseCtrlState(int state) {
        VaLog.d(TAG, "setNoiseCtrlState");
        // The requested state is passed to the SDK unchanged; this method does not validate it.
        if (initHiPlay()) {
            //3.异步变同步，countDownLatch
            CountDownLatch initCountDownLatch = new CountDownLatch(1);
            AtomicInteger setNoiseCtrlStateCode = new AtomicInteger(-1);

            HiPlayCompatibleApi.getInstance().setNoiseCtrlState("ACTIVE_DEVICE", state,
                new IRspListener<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        VaLog.d(TAG, "setNoiseCtrlState onSuccess " + integer);
                        // Success always maps to 0; the Integer the SDK reports is only logged.
                        setNoiseCtrlStateCode.set(0);
                        initCountDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(int i) {
                        VaLog.d(TAG, "setNoiseCtrlState onFailed " + i);
                        setNoiseCtrlStateCode.set(i);
                        initCountDownLatch.countDown();
                    }
                });
            try {
                initCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                VaLog.i(TAG, "InterruptedException");
            }

            release();
            // Returns 0, the SDK's failure code, or -1 when no callback arrived within 3000 ms.
            return setNoiseCtrlStateCode.get();
        }
        // -1 here means init failed, which callers cannot tell apart from a timeout.
        return -1;
    }

    @Override
    public int setSpatialAudioSwitch(int state) {
        VaLog.d(TAG, "setSpatialAudioSwitch");
        // 1.init connection status
        if (initHiPlay()) {
            CountDownLatch initCountDownLatch = new CountDownLatch(1);
            AtomicInteger setSpatialAudioSwitchCode = new AtomicInteger(-1);

            HiPlayCompatibleApi.getInstance().setSpatialAudioSwitch("ACTIVE_DEVICE", state,
                new IRspListener<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        VaLog.d(TAG, "setSpatialAudioSwitch onSuccess " + integer);
                        // As in setNoiseCtrlState, the value passed to onSuccess is discarded and
                        // 0 is recorded.
                        setSpatialAudioSwitchCode.set(0);
                        initCountDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(int i) {
                        VaLog.d(TAG, "setSpatialAudioSwitch onFailed " + i);
                        setSpatialAudioSwitchCode.set(i);
                        initCountDownLatch.countDown();
                    }
                });
            try {
                initCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                VaLog.i(TAG, "InterruptedException");
            }

            release();
            return setSpatialAudioSwitchCode.get();
        }

        // Init failure shares -1 with the timeout case.
        return -1;
    }

}
