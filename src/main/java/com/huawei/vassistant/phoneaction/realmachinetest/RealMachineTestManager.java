/*
 * Switches the assistant into or out of real machine test mode and reports the outcome through the
 * action group. startRealMachineTest picks enter or exit from params; each path hands
 * RealMachineTestUtil a callback whose onSuccess renews the session and then finishes the switch,
 * and whose onFail releases the SDK, recreates the adapter and reports failure. Entering starts
 * the shared RealMachineCountDown timer and registers an HMS account listener; a login change or
 * the timer finishing both trigger exit. The countDownFinished flag, set by onFinish, makes the
 * next dispatchResponses use result code 3 and is then cleared.
 */
package com.huawei.vassistant.phoneaction.realmachinetest;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.phoneaction.payload.skilllearn.Param;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineCountDown;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineSwitchListener;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import java.util.List;

/**
 * 真机内测管理类
 *
 */
public class RealMachineTestManager implements RealMachineCountDown.CountDownFinishListener {

    /**
     * Request parameters supplying the fallback domain name, the enter or exit choice and the
     * response list used by every dispatch.
     */
    public final Param params;

    /**
     * Target for display text and TTS; when null, dispatchResponses logs a warning and outputs
     * nothing.
     */
    public final BaseActionGroup actionGroup;

    /**
     * Set only by onFinish and cleared only at the end of a dispatchResponses call that gets past
     * its null and screen checks; early returns leave it set.
     */
    public boolean countDownFinished = false;

    public RealMachineTestManager(Param params, BaseActionGroup actionGroup) {
        this.params = params;
        this.actionGroup = actionGroup;
    }

    /**
     * A domain name already stored by RealMachineTestUtil wins; params supplies one only when the
     * stored name is empty, and the chosen name is stored back before entering.
     */
    public final void enterRealMachineTest() {
        String domainName = RealMachineTestUtil.getDomainName();
        if (TextUtils.isEmpty(domainName)) {
            domainName = this.params.getDomainName();
        }
        RealMachineTestUtil.setDomainName(domainName);
        RealMachineTestUtil.enterRealMachineTestMode(domainName, new RealMachineEnterCallBack());
        VaLog.i("RealMachineTestManager",
            "enterRealMachineTest domainName={}", domainName);
    }

    /**
     * Reached from RealMachineEnterCallBack.onSuccess after the session is renewed. It starts the
     * countdown, marks the device as in test mode, reports success with code 0, and registers
     * accountListener so a later login change forces an exit.
     */
    public final void enterRealMachineTestSuccess() {
        VaLog.d("RealMachineTestManager", "enterRealMachineTestSuccess");
        // 开始倒计时
        RealMachineCountDown.getInstance().startTimer();
        RealMachineCountDown.getInstance().setFinishListener(this);
        // 进入内测后更新真机标签
        RealMachineTestUtil.setInRealMachineMode(true);
        this.onSwitchSuccess(true, this.params.getResponse());
        VoiceRouter.get(HmsService.class).registerAccountListener(accountListener);
    }

    /**
     * The teardown steps run after exitRealMachineTestMode returns rather than inside the
     * callback, so the timer, mode flag, default VoiceKit and account listener are all reset
     * whether the exit callback reports success or failure.
     */
    public final void exitRealMachineTest() {
        VaLog.i("RealMachineTestManager", "exitRealMachineTest");
        RealMachineTestUtil.exitRealMachineTestMode(new RealMachineExitCallBack());
        // 停止倒计时
        RealMachineCountDown.getInstance().cancelTimer();
        // 退出内测后更新真机标签
        RealMachineTestUtil.setInRealMachineMode(false);
        AppAdapter.getInstance().releaseVoiceKitDefault();
        VoiceRouter.get(HmsService.class).unregisterAccountListener(accountListener);
    }

    /**
     * Reached from RealMachineExitCallBack.onSuccess; reports code 0, or 3 when the countdown has
     * run out.
     */
    public final void exitRealMachineTestSuccess() {
        VaLog.d("RealMachineTestManager", "exitRealMachineTestSuccess");
        onSwitchSuccess(false, this.params.getResponse());
    }

    /**
     * HMS账号登录注销监听，退出真机内测场景
     */
    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isSuccess) {
            exitRealMachineTest();
        }
    };

    /**
     * Renews the SDK session with a null argument, then uploads the profile ids again only when
     * ProfileUtil reports them available.
     */
    public final void refreshSession() {
        AppManager.SDK.renewSession(null);
        // 更新session后上传一次ids
        if (ProfileUtil.isIdsAvailable()) {
            uploadProfileIds();
        }
    }

    /**
     * Uploads three profile values in fixed order: parking, home address, company address. A
     * missing address is sent as null rather than skipped, so each of the three keys is always
     * sent.
     */
    public final void uploadProfileIds() {
        VaLog.d("RealMachineTestManager", "idsUpload");
        // 上传停车场ids
        ProfileUtil.updateCloudIdsData("key_profile_user_parking",
            ProfileUtil.getParking());
        // 上传家庭地址ids
        ProfileAddress home = ProfileUtil.getHomeAddress();
        if (home != null) {
            ProfileUtil.updateCloudIdsData("key_profile_home_address",
                home.getDetailAddress());
        } else {
            ProfileUtil.updateCloudIdsData("key_profile_home_address", null);
        }
        // 上传公司地址ids
        ProfileAddress company = ProfileUtil.getCompanyAddress();
        if (company != null) {
            ProfileUtil.updateCloudIdsData("key_profile_company_address",
                company.getDetailAddress());
        } else {
            ProfileUtil.updateCloudIdsData("key_profile_company_address", null);
        }
    }

    /**
     * 真机内测/非内测切换监听类
     */
    public class RealMachineEnterCallBack implements RealMachineSwitchListener {
        @Override
        public void onSuccess() {
            refreshSession();
            enterRealMachineTestSuccess();
        }

        @Override
        public void onFail() {
            AppManager.SDK.releaseAll();
            AppAdapter.getInstance().onCreate();
            onSwitchFail(params.getResponse());
        }
    }

    /**
     * 真机内测/非内测切换监听类
     */
    public class RealMachineExitCallBack implements RealMachineSwitchListener {
        @Override
        public void onSuccess() {
            refreshSession();
            exitRealMachineTestSuccess();
        }

        @Override
        public void onFail() {
            AppManager.SDK.releaseAll();
            AppAdapter.getInstance().onCreate();
            onSwitchFail(params.getResponse());
        }
    }

    /**
     * Reports code 2, which dispatchResponses turns into 3 if the countdown has finished.
     */
    public final void onSwitchFail(List<AppResponse> response) {
        VaLog.i("RealMachineTestManager", "onSwitchFail");
        dispatchResponses(2, response);
    }

    /**
     * Responses go out with code 0 before the test event is sent; the event is still sent when
     * dispatchResponses returns early.
     */
    public final void onSwitchSuccess(boolean switchToRealTest, List<AppResponse> response) {
        VaLog.i("RealMachineTestManager", "onSwitchSuccess isRealMachine={}", switchToRealTest);
        dispatchResponses(0, response);
        RealMachineTestUtil.sendRealMachineTestEvent(switchToRealTest);
    }

    /**
     * Shows and speaks the first response whose string result code equals resultCode, and nothing
     * if none match. Example: when the timer ends, onFinish sets the flag and exits; on exit
     * success resultCode 0 becomes 3, so the response with code "3" is used.
     */
    public final void dispatchResponses(int resultCode, List<AppResponse> responses) {
        if (responses == null || actionGroup == null) {
            VaLog.w("RealMachineTestManager", "responses or baseActionGroup is null");
            return;
        }
        // 在非主界面上不进行tts交互
        if (!VoiceSession.isHalfScreenActive() && !DmVaUtils.isHiVoiceMainProcessTop()) {
            return;
        }
        // A finished countdown overrides whichever code was passed in.
        if (countDownFinished) {
            resultCode = 3;
        }
        String codeStr = String.valueOf(resultCode);
        for (AppResponse response : responses) {
            if (TextUtils.equals(response.getResultCode(), codeStr)) {
                VaLog.i("RealMachineTestManager", "resultcode matched {}", resultCode);
                actionGroup.sendRobotContentToUi(response.getDisplayText());
                actionGroup.sendTextToSpeak(response.getTtsText());
                break;
            }
        }
        // Cleared so only one dispatch after a timeout uses code 3.
        countDownFinished = false;
    }

    /**
     * 切换真机内测语音引导
     */
    public void startRealMachineTest() {
        if (params == null) {
            VaLog.w("RealMachineTestManager", "params is empty");
            return;
        }
        VaLog.d("RealMachineTestManager", "startRealMachineTest isRealMachine={}",
            params.isRealMachine());
        if (params.isRealMachine()) {
            enterRealMachineTest();
        } else {
            exitRealMachineTest();
        }
    }

    @Override
    public void onFinish() {
        countDownFinished = true;
        exitRealMachineTest();
        VaLog.i("RealMachineTestManager", "count down over");
    }
}
