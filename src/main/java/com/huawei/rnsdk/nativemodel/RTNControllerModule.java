/*
 * Each JavaScript call on this React Native module is forwarded to the INativeModule that
 * RNSDKManager holds at the moment of the call. When none is set, the call logs a warning and
 * returns without effect; getNativeValue returns an empty string in that case. jump hands its
 * JumpParam result back to JavaScript as a JSON string through a callback. saveAppStorageValue
 * picks one of three storage overloads from the runtime type of the JS value. updateStates is the
 * one method that does not go to the native module: it decodes a JSON array of three flags and
 * passes them to ScrollStateListenerManager.
 */
package com.huawei.rnsdk.nativemodel;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableType;
import com.huawei.rnsdk.RNSDKManager;
import com.huawei.rnsdk.module.listener.ScrollStateListenerManager;
import com.huawei.rnsdk.nativemodel.model.JumpParam;
import com.huawei.rnsdk.util.JsonUtil;
import com.huawei.rnsdk.util.Logger;

import java.util.List;

/**
 * 需求中如果需要暴露到JS中使用，则定义这些方法
 */
public class RTNControllerModule extends ReactContextBaseJavaModule {
    /**
     * 模块名
     */
    public static final String MODULE_NAME = "RTNController";
    /**
     * Log tag shared by all methods here, so every bridge message can be filtered under one name.
     */
    private static final String TAG = "RTNControllerModule";

    /**
     * RTNControllerModule类 构造函数
     *
     * @param reactContext  ReactApplicationContext对象
     */
    public RTNControllerModule(ReactApplicationContext reactContext) {
        // The base class keeps the application context; this module holds no other state, so all
        // behaviour depends on the RNSDKManager singleton.
        super(reactContext);
    }

    /**
     * 重写getName方法
     *
     * @return String 模块名
     */
    @Override
    @NonNull
    public String getName() {
        // The bridge exposes the module to JavaScript under this returned name, so changing
        // MODULE_NAME breaks every JS caller that looks it up.
        return MODULE_NAME;
    }

    /**
     * 点击卡
     */
    @ReactMethod
    public void cardClick(int type, String id, String bundleId) {
        // The native module is looked up on every call rather than cached, so one set or replaced
        // after this module was created is used from the next call on.
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "cardClick end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "cardClick start");
        nativeModule.cardClick(type, id, bundleId);
    }

    /**
     * 复制
     */
    @ReactMethod
    public void copyText(String text) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "copyText end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "copyText start");
        nativeModule.copyText(text);
    }

    /**
     * 获取原生值
     *
     * @param key 键
     * @return String 原生值
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getNativeValue(String key) {
        // Because the method is blocking-synchronous, the JS thread waits for this return value,
        // so the host implementation should answer quickly.
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "getNativeValue end, mNativeModule is null");
            // An empty string rather than null keeps the synchronous JS caller receiving a string
            // even when no native module is set.
            return "";
        }
        Logger.i(TAG, "getNativeValue start");
        return nativeModule.getNativeValue(key);
    }

    /**
     * 跳转
     */
    @ReactMethod
    public void jump(int jumpIntent, String pageUrl, Callback callback) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        // If the native module is missing, the callback is never invoked, so JS code waiting on it
        // gets no answer.
        if (nativeModule == null) {
            Logger.w(TAG, "jump end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "jump start");
        JumpParam paramsInfo = nativeModule.jump(jumpIntent, pageUrl);
        if (callback != null) {
            // The JumpParam from the host is serialized to JSON so the callback carries a single
            // string argument.
            String paramsInfoString = JsonUtil.toJSONString(paramsInfo);
            callback.invoke(paramsInfoString);
        }
    }

    /**
     * 播放语音
     */
    @ReactMethod
    public void playVoice(int callBackNum, String status, String voiceUrl, String voiceId) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "playVoice end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "playVoice start");
        nativeModule.playVoice(callBackNum, status, voiceUrl, voiceId);
    }

    /**
     * 弹出
     */
    @ReactMethod
    public void pop(String parameters, boolean pageUrl) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "pop end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "pop start");
        nativeModule.pop(parameters, pageUrl);
    }

    /**
     * 汇报
     *
     * @param type        类型
     * @param infoIdArray 资讯id数组
     */
    @ReactMethod
    public void report(int type, String infoIdArray) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "report end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "report start");
        nativeModule.report(type, infoIdArray);
    }

    /**
     * 汇报卡内容
     */
    @ReactMethod
    public void reportCardContent(String instanceName, String url) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "reportCardContent end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "reportCardContent start");
        nativeModule.reportCardContent(instanceName, url);
    }

    /**
     * 保存APP键值
     *
     * @param key        键
     * @param parameters 参数
     */
    @ReactMethod
    public void saveAppStorageValue(String key, Dynamic parameters) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "saveAppStorageValue end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "saveAppStorageValue start");
        // The JS value is untyped, so its runtime type decides which of the three
        // saveAppStorageValue overloads receives it.
        ReadableType parmType = parameters.getType();
        if (parmType == ReadableType.Boolean) {
            boolean content = parameters.asBoolean();
            nativeModule.saveAppStorageValue(key, content);
        } else if (parmType == ReadableType.Number) {
            // JS numbers arrive as doubles and are read with asInt, so a fractional value reaches
            // the int overload without its fraction.
            int content = parameters.asInt();
            nativeModule.saveAppStorageValue(key, content);
        } else if (parmType == ReadableType.String) {
            String content = parameters.asString();
            nativeModule.saveAppStorageValue(key, content);
        } else {
            // Null, map and array values are only logged, and nothing is stored for them.
            Logger.e(TAG, "saveAppStorageValue error, not support type: %s", parmType);
        }
    }

    /**
     * 共享应用程序
     *
     * @param parameters 参数
     */
    @ReactMethod
    public void share(String parameters) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "share end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "share start");
        nativeModule.share(parameters);
    }

    /**
     * 开始能力
     *
     * @param parameters 参数
     */
    @ReactMethod
    public void startAbility(String parameters) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "startAbility end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "startAbility start");
        nativeModule.startAbility(parameters);
    }

    /**
     * 开始套件模式
     *
     * @param parameters 参数
     */
    @ReactMethod
    public void startKitModel(String parameters) {
        INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
        if (nativeModule == null) {
            Logger.w(TAG, "startKitModel end, mNativeModule is null");
            return;
        }
        Logger.i(TAG, "startKitModel start");
        nativeModule.startKitModel(parameters);
    }

    /**
     * 更新状态
     *
     * @param eventType    the event type
     * @param currentTopic the current topic id
     * @param args         the args info list
     */
    @ReactMethod
    public void updateStates(int eventType, String currentTopic, String args) {
        // only event type 0 (scroll state) is handled
        if (eventType != 0) {
            Logger.w(TAG, "the event type is invalid, eventType:  " + eventType);
            return;
        }
        try {
            List<String> paramList = JsonUtil.parseArray(args, String.class);
            // args must be a JSON array with at least three entries; any entries after the third
            // are ignored.
            if (paramList == null || paramList.size() < 3) {
                Logger.w(TAG, "the vertical scroll state args is invalid!");
                return;
            }
            // Boolean.parseBoolean yields true only for "true" in any letter case. For example,
            // ["true","FALSE","yes"] gives up=true, down=false and vertical=false.
            boolean upValue = Boolean.parseBoolean(paramList.get(0));
            boolean downValue = Boolean.parseBoolean(paramList.get(1));
            boolean verticalValue = Boolean.parseBoolean(paramList.get(2));
            Logger.i(TAG, "updateScrollStates start");
            // The three flags are forwarded in up, down, vertical order together with the topic
            // id, so the JS side must send them in that order.
            ScrollStateListenerManager.getInstance()
                    .updateScrollStates(currentTopic, upValue, downValue, verticalValue);
        } catch (Exception e) {
            // Any exception from parsing or from the listener update is logged and swallowed, so a
            // bad payload does not propagate back to the JS bridge.
            Logger.e(TAG, "parse args error");
        }
    }
}
