package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

public class VoiceTranslationResult extends TranslationResult {

    @SerializedName("finish")
    private boolean isFinish;

    /**
     * 获取是否接收数据完成标识.
     *
     * @return true:finish, false:not finish.
     */
    public boolean getFinish() {
        return isFinish;
    }

    /**
     * 设置是否接收数据完成标识.
     *
     * @param finish true:finish, false:not finish.
     */
    public void setFinish(Boolean finish) {
        // finish is unboxed on assignment, so it must not be null. A missing "finish" key leaves
        // the flag false.
        isFinish = finish;
    }
}
