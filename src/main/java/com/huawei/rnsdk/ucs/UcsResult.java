package com.huawei.rnsdk.ucs;

/**
 * Ucs result
 *
 */
public class UcsResult {
    /**
     * Plain holder for a signing result. UcsManager fills only ak, signatureBase64 and
     * packageName. A failed signing returns a fresh instance, so the strings are null, resultCode
     * is 0 and ucsSdkCostTime is 0. Callers can test signatureBase64 for null to tell failure
     * apart.
     */
    private String ak;

    private String packageName;

    /**
     * Never set by UcsManager.
     */
    private String content2Sign;

    /**
     * Never set by UcsManager, so it stays 0 on both success and failure.
     */
    private int resultCode;

    private String resultMessage;

    private long ucsSdkCostTime;

    private String signatureBase64;

    /**
     * 获取ak
     *
     * @return ak
     */
    public String getAk() {
        return ak;
    }

    /**
     * 获取content2Sign
     *
     * @return content2Sign
     */
    public String getContent2Sign() {
        return content2Sign;
    }

    /**
     * 获取packageName
     *
     * @return packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取resultCode
     *
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获取resultMessage
     *
     * @return resultMessage
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * 获取 signatureBase64
     *
     * @return signatureBase64
     */
    public String getSignatureBase64() {
        return signatureBase64;
    }

    /**
     * 获取ucsSdkCostTime
     *
     * @return ucsSdkCostTime
     */
    public long getUcsSdkCostTime() {
        return ucsSdkCostTime;
    }

    /**
     * 设置ak
     *
     * @param ak ak
     */
    public void setAk(String ak) {
        this.ak = ak;
    }

    /**
     * 设置content2Sign
     *
     * @param content2Sign content2Sign
     */
    public void setContent2Sign(String content2Sign) {
        this.content2Sign = content2Sign;
    }

    /**
     * 设置packageName
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置resultCode
     *
     * @param resultCode resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 设置resultMessage
     *
     * @param resultMessage resultMessage
     */
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * 设置signatureBase64
     *
     * @param signatureBase64 signatureBase64
     */
    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    /**
     * 设置ucsSdkCostTime
     *
     * @param ucsSdkCostTime ucsSdkCostTime
     */
    public void setUcsSdkCostTime(long ucsSdkCostTime) {
        this.ucsSdkCostTime = ucsSdkCostTime;
    }
}
