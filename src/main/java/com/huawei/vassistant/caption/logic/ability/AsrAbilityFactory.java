/*
 * Builds the speech recognition ability for a caption session. createAbility replaces a null
 * callback with one that only logs, and picks a cloud implementation when the network is up or a
 * stub that always fails when it is not. It calls init on the result before returning it, so the
 * callback may already have fired by then. The stub and the logging callback are also public for
 * reuse.
 */
package com.huawei.vassistant.caption.logic.ability;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.logic.CaptionParams;
import com.huawei.vassistant.caption.logic.ability.cloud.WssAsrAbility;
import com.huawei.vassistant.caption.logic.ability.cloud.hiai.HiaiAsrTransBundleAbility;

import java.util.Optional;

/**
 * 创建识别能力
 */
public class AsrAbilityFactory {
    /**
     * Example of the choice: with network, srcLang "en_US" and translateChineseSwitchOff 1 give
     * HiaiAsrTransBundleAbility, while "zh_CN" with any switch value, or "en_US" with 0, gives
     * WssAsrAbility. Without network the stub is used whatever the params are. On the network path
     * param must not be null, since getSrcLang is called on it.
     */
    public static AsrAbilityInterface createAbility(CaptionParams param, AsrAbilityCallback callback) {
        // A non-null callback from the caller is used as is. The same resolved callback goes to
        // both the stub and init, so errors always have a receiver.
        AsrAbilityCallback cloudAsrCallback = Optional.ofNullable(callback).orElseGet(() -> {
            VaLog.i("AsrAbilityFactory", "encounter null AsrAbilityCallback, will use default pseudo instead");
            // 创建一个默认的，对识别结果无任何反应
            AsrAbilityCallback pseudoCallback = createPseudoCallback();
            return pseudoCallback;
        });

        AsrAbilityInterface asrAbility;
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            // 如果除中文外有其他翻译语言则使用HiaiAsrTransBundle,否则使用WssAsrAbility
            if (!TextUtils.equals(param.getSrcLang(), "zh_CN") && param.getTranslateChineseSwitchOff() != 0) {
                VaLog.d("AsrAbilityFactory", "Create HiaiAsrTransBundleAbility");
                asrAbility = new HiaiAsrTransBundleAbility();
            } else {
                VaLog.d("AsrAbilityFactory", "Create wssAsrAbility");
                asrAbility = new WssAsrAbility();
            }
        } else {
            VaLog.i("AsrAbilityFactory", "network is unavailable, will use local hiai asr ability,"
                + " which only supports chinese language recognition");
            // The stub's init reports the failure, so with no network the onError call happens
            // inside createAbility, at the init call below.
            asrAbility = createUnavailableAbility(cloudAsrCallback);
        }
        asrAbility.init(param, cloudAsrCallback);
        return asrAbility;
    }

    /**
     * Every method only logs an error, which marks that events reached a callback nobody supplied.
     */
    public static AsrAbilityCallback createPseudoCallback() {
        return new AsrAbilityCallback() {
            @Override
            public void onInit() {
                VaLog.error("AsrAbilityFactory", "unexpected method call onInit");
            }

            @Override
            public void onResult(CaptionAsrResultBean captionAsrResultBean) {
                VaLog.error("AsrAbilityFactory", "unexpected method call onResult");
            }

            @Override
            public void onPartialResult(CaptionAsrResultBean captionAsrResultBean) {
                VaLog.error("AsrAbilityFactory", "unexpected method call onPartialResult");
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                VaLog.error("AsrAbilityFactory", "unexpected method call onError");
            }
        };
    }

    /**
     * init ignores its callback argument and reports ENGINE_INIT_FAILED to errorCallback instead.
     * All other methods only log, so audio passed to recognize is discarded.
     */
    public static AsrAbilityInterface createUnavailableAbility(AsrAbilityCallback errorCallback) {
        return new AsrAbilityInterface() {
            @Override
            public void destroy() {
                VaLog.i("AsrAbilityFactory", "unexpected method call destroy");
            }

            @Override
            public void init(CaptionParams params, AsrAbilityCallback callback) {
                errorCallback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED, "network is unavailable");
            }

            @Override
            public void notifyConfigChange(String change) {
                VaLog.i("AsrAbilityFactory", "unexpected method call notifyConfigChange");
            }

            @Override
            public void prepareRecognize(Intent intent) {
                VaLog.i("AsrAbilityFactory", "unexpected method call prepareRecognize");
            }

            @Override
            public void cancelRecognize() {
                VaLog.i("AsrAbilityFactory", "unexpected method call cancelRecognize");
            }

            @Override
            public void recognize(byte[] audioPcm) {
                VaLog.i("AsrAbilityFactory", "unexpected method call recognize");
            }
        };
    }
}
