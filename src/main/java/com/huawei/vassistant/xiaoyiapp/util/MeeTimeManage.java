/*
 * Holds one shared share-service session. initShareKit gets a HwCaasShareManager from n and
 * registers shareCallBack with it through o. When initSuccess delivers a non-null handler, the
 * callback stores it and sets the ready flag. sendShareMsgInfo passes a message to the handler
 * only when a context exists, the flag is set and a handler is stored. initFail and releaseSuccess
 * clear both the handler and the flag, so sending stops until a later initSuccess.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.caas.messageservice.HwCaasShareCallBack;
import com.huawei.caas.messageservice.HwCaasShareHandler;
import com.huawei.caas.messageservice.HwCaasShareManager;
import com.huawei.caas.messageservice.HwShareMsgInfo;
import com.huawei.caas.messageservice.HwShareUtils;
import com.huawei.vassistant.base.util.VaLog;

/**
 * MeeTimeManage
 *
 */
public class MeeTimeManage {
    private static final String TAG = "MeeTimeManage";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    @Nullable
    public static volatile MeeTimeManage instance;

    @Nullable
    public Context context;

    // 分享管理器
    public HwCaasShareManager shareManager;

    // 分享句柄
    @Nullable
    public HwCaasShareHandler shareHandler;

    // 分享是否初始化成功
    public boolean isInitSuccess;

    public HwCaasShareCallBack shareCallBack = new HwCaasShareCallBack() {
        @Override
        public void initSuccess(HwCaasShareHandler hwCaasShareHandler) {
            // A null handler counts as a failed init, so this callback never sets the flag without
            // storing a handler.
            if (hwCaasShareHandler == null) {
                VaLog.error(TAG, "initSuccess error");
                setInitSuccess(false);
                return;
            }
            shareHandler = hwCaasShareHandler;
            setInitSuccess(true);
            VaLog.info(TAG, "initSuccess");
        }

        @Override
        public void initFail(int i) {
            VaLog.error(TAG, "initFail retCode: " + i);
            shareHandler = null;
            setInitSuccess(false);
        }

        @Override
        public void releaseSuccess() {
            VaLog.info(TAG, "releaseSuccess");
            shareHandler = null;
            setInitSuccess(false);
        }

        @Override
        public void sendResult(HwShareUtils.SendResultEnum sendResultEnum) {
            // Results are only logged; no state changes.
            switch (sendResultEnum) {
                case SEND_SUCCESS:
                    VaLog.info(TAG, "SEND_SUCCESS");
                    break;
                case SEND_FAIL:
                    VaLog.info(TAG, "SEND_FAIL");
                    break;
                case SEND_CANCEL:
                    VaLog.info(TAG, "SEND_CANCEL");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * MeeTimeManage
     *
     * @param context context
     */
    public MeeTimeManage(@Nullable Context context) {
        this.context = context;
    }

    /**
     * getInstance
     *
     * @param context context
     * @return MeeTimeManage
     */
    public static MeeTimeManage getInstance(@Nullable Context context) {
        // Only the first call's context is kept and later arguments are ignored, so if the first
        // call passed null, initShareKit and sendShareMsgInfo always return early.
        if (instance == null) {
            synchronized (MeeTimeManage.class) {
                if (instance == null) {
                    instance = new MeeTimeManage(context);
                }
            }
        }
        return instance;
    }

    /**
     * 释放分享
     */
    public void release() {
        VaLog.info(TAG, "release");
        // Calls p only if initShareKit has created a manager; this method does not itself clear
        // isInitSuccess or shareHandler.
        if (shareManager != null) {
            VaLog.info(TAG, "release start");
            shareManager.p();
        }
    }

    /**
     * 分享的具体实现
     *
     * @param shareType 分享类型
     * @param shareMsgInfo 封装分享数据的类
     */
    public void sendShareMsgInfo(int shareType, @NonNull HwShareMsgInfo shareMsgInfo) {
        if (context == null) {
            return;
        }
        VaLog.info(TAG, "sendShareMsgInfo");
        // The handler is checked separately because setInitSuccess is public and can set the flag
        // without storing a handler.
        if (!isInitSuccess) {
            VaLog.error(TAG, "sendShareMsgInfo isInitSuccess is false return");
            return;
        }
        if (shareHandler == null) {
            VaLog.error(TAG, "sendShareMsgInfo shareHandler is null return");
            return;
        }
        VaLog.info(TAG, "sendShareMsgInfo start");
        shareHandler.b(shareType, shareMsgInfo);
    }

    /**
     * setInitSuccess
     *
     * @param initSuccess 是否初始化完成
     */
    public void setInitSuccess(boolean initSuccess) {
        isInitSuccess = initSuccess;
    }

    /**
     * 初始化分享能力
     */
    public void initShareKit() {
        if (context == null) {
            return;
        }
        // Skips setup once the flag is true; until a callback sets it, each call gets a manager
        // from n again and registers the callback again.
        if (isInitSuccess) {
            VaLog.info(TAG, "shareKitInit had init");
            return;
        }
        VaLog.info(TAG, "shareKitInit start");
        shareManager = HwCaasShareManager.n();
        shareManager.o(context, shareCallBack);
        VaLog.info(TAG, "shareKitInit end");
    }
}
