package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.os.TraceEx;

import java.util.List;

/**
 * 卡片接口
 */
public class AbilityFormUtils {
    /**
     * Form id 参数key, 对应的value是long型
     */
    @Deprecated
    public static String formIdKey = "ohos.extra.param.key.form_id";

    /**
     * 申请获取一个卡片
     *
     * @param context  - 上下文
     * @param params   - 相关参数
     * @param callback - 回调
     * @return 是否操作成功
     * @throws FormException - 调用异常
     */
    public static boolean acquireForm(Context context, Intent params, FormCallback callback) throws FormException {
        // traceEnd sits in finally, so the trace section closes even when acquireForm throws
        // FormException.
        try {
            TraceEx.traceBegin(TraceEx.getTraceTagView(), "acquireForm");
            return AbilityFormProxy.getInstance().acquireForm(context, params, callback);
        } finally {
            TraceEx.traceEnd(TraceEx.getTraceTagView());
        }
    }

    /**
     * 通过formId释放一个卡片资源
     *
     * @param formId - 卡片Id
     * @return 是否操作成功
     * @throws FormException - 调用异常
     */
    public static boolean releaseForm(long formId) throws FormException {
        // Delegates unchanged; a FormException from the proxy propagates to the caller.
        return AbilityFormProxy.getInstance().releaseForm(formId);
    }

    /**
     * 查询卡片信息
     *
     * @param bundleName bundle名
     * @param moduleName moudle名
     * @return List 卡片信息列表
     * @throws FormException - 调用异常
     */
    public static List<FormInfo> getFormInfos(String bundleName, String moduleName) throws FormException {
        // The list comes straight from the proxy, and any FormException propagates.
        return AbilityFormProxy.getInstance().queryFormInfos(bundleName, moduleName);
    }
}
