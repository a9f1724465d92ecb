// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.constants.ParamsVerify:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.constants;

public class ParamsVerify {
    public static <R> R verifyCloudInitParams(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyStartRecordDetect(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyLoadModelParams(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyQueryModelParams(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyInviteModelParams(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyCommitEnhanceTask(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyCommitTaskParams(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyCreateTaskParams(android.content.Intent p0) {
        return null;
    }

    public static <R> R verifyUpdateModelParams(android.content.Intent p0) {
        return null;
    }
}
