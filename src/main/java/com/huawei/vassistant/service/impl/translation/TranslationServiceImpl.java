/*
 * Exposes a translation engine as a routed TranslationService by forwarding each call to one
 * TranslationRemoteService, which is created from the application context when the instance is
 * built. buildInitIntent packs a fixed access key pair and the caller's device, app and plan
 * values into an Intent, which callers can pass to initEngine with a callback. The start, write
 * and stop calls and destroy then act on that same remote service.
 */
package com.huawei.vassistant.service.impl.translation;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.translation.TranslationService;

@Router(target = TranslationService.class)
public class TranslationServiceImpl implements TranslationService {
    private static final String TAG = "TranslationServiceImpl";
    /**
     * Both keys are decrypted once, when the class is initialised, and the same static strings go
     * into every init Intent.
     */
    public static final String authAccessKey = WhiteboxCipher.decrypt4Aes("AJwL6LrhsREFPXkRR3Ig8J==8S11_HgRfNLHhACxSdmeDwkleakRXEA6hCgD18JXslfh1Mp0PeHIDE_c8wNS00AC");
    public static final String authSecretKey = WhiteboxCipher.decrypt4Aes("CrKEsJVX37-1BTDLyzyY5G==6IVse-5E5hFTirLfH-m2UWkoQQnzPrpoXyC-eNXrUnLmT4bs8rnEL2PF-Kio5V1d");
    public final TranslationRemoteService remoteService = new TranslationRemoteService(AppConfig.getAppContext());

    @Override
    public Intent buildInitIntent(String deviceId, String appId, boolean isExperiencePlan) {
        Intent intent = new Intent();
        // The region is fixed at 0; the other extras copy the arguments as given, null strings
        // included.
        intent.putExtra("region", 0);
        intent.putExtra("auth_ak", authAccessKey);
        intent.putExtra("auth_sk", authSecretKey);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("appId", appId);
        intent.putExtra("isExperiencePlan", isExperiencePlan);
        return intent;
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        // Every remote call catches IllegalArgumentException and IllegalStateException and logs a
        // fixed message. Only init tells its caller, through onUnInit; the exception detail is not
        // logged.
        try {
            this.remoteService.destroy();
        } catch (IllegalArgumentException | IllegalStateException e) {
            VaLog.error(TAG, "translationEngineStub destroy error");
        }
    }

    @Override
    public TranslationRemoteService getTranslationRemoteService() {
        // Returns the same instance the other methods use; calls made on it directly get none of
        // the exception handling here.
        return this.remoteService;
    }

    @Override
    public void initEngine(InitCallback initCallback, Intent intent) {
        VaLog.d(TAG, "initEngine");
        try {
            // initCallback must not be null, because the failure path calls onUnInit(-1) on it.
            this.remoteService.init(initCallback, intent);
        } catch (IllegalArgumentException | IllegalStateException e) {
            VaLog.error(TAG, "init error");
            initCallback.onUnInit(-1);
        }
    }

    @Override
    public void startTranslation(SpeechTranslationRequest speechTransRequest) {
        VaLog.d(TAG, "startTranslation");
        try {
            this.remoteService.startTranslation(speechTransRequest);
        } catch (IllegalStateException | IllegalArgumentException e) {
            VaLog.error(TAG, "startTranslation error");
        }
    }

    @Override
    public void stopTranslation() {
        VaLog.d(TAG, "stopTranslation");
        try {
            this.remoteService.stopTranslation();
        } catch (IllegalStateException | IllegalArgumentException e) {
            VaLog.error(TAG, "stopTranslation error");
        }
    }

    @Override
    public void writeSpeechData(byte[] speechData) {
        try {
            // Speech chunks are forwarded unchanged, and unlike the other calls nothing is logged
            // on entry.
            this.remoteService.writeSpeechData(speechData);
        } catch (IllegalStateException | IllegalArgumentException e) {
            VaLog.error(TAG, "writeSpeechData error");
        }
    }

    @Override
    public void writeTextData(String textData) {
        VaLog.d(TAG, "writeTextData");
        try {
            this.remoteService.writeTextData(textData);
        } catch (IllegalStateException | IllegalArgumentException e) {
            VaLog.error(TAG, "writeTextData error");
        }
    }
}
