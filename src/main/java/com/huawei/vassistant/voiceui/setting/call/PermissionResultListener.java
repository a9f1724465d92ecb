package com.huawei.vassistant.voiceui.setting.call;

/**
 * 设置页把权限申请结果转给子页面
 */
public interface PermissionResultListener {
    /**
     * 权限申请结果
     *
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 授权结果
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
