/*
 * Holds a gallery command string together with fixed defaults: message id "1", error code "0" and
 * message "OK". Only cmd can be changed.
 */
package com.huawei.vassistant.phoneaction.gallery;

/**
 * 反馈结果
 *
 **/

public class HivoiceToGalleryResult {
    private String cmd;

    private String deviceId = "";

    private String hwSessionId = "";

    private String hwMsgId = "1";

    private String errorCode = "0";

    private String errorMsg = "OK";

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        // Only cmd is printed; for example, cmd "open" gives HivoiceToGalleryResult{, cmd='open'}.
        return "HivoiceToGalleryResult{" +
                ", cmd='" + this.cmd + '\'' +
                '}';
    }
}
