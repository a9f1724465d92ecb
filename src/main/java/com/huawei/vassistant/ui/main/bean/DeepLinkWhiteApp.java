/*
 * Holds the deep-link allow-list as parsed from JSON: a result code, a description and a list of
 * package and signature pairs. DeepLinkWhiteListUtil copies these pairs into a map for the trust
 * check. It compares two lists by mutual containAll, which relies on SignatureBean.equals.
 */
package com.huawei.vassistant.ui.main.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 深链接应用白名单
 *
 */
public class DeepLinkWhiteApp {
    private String code;

    private String desc;

    private List<SignatureBean> operationResult;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<SignatureBean> getOperationResult() {
        return operationResult;
    }

    /**
     * Valid only when code is exactly "0" and a list is present; an empty list still counts as
     * valid.
     */
    public boolean isValid() {
        return TextUtils.equals(code, "0") && operationResult != null;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOperationResult(List<SignatureBean> operationResult) {
        this.operationResult = operationResult;
    }

    public static class SignatureBean {
        private String packageName;

        private String signature;

        /**
         * Equal when both package name and signature match, with TextUtils.equals treating two
         * nulls as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SignatureBean)) {
                return false;
            }
            SignatureBean radio = (SignatureBean) obj;
            return TextUtils.equals(packageName, radio.getPackageName())
                    && TextUtils.equals(signature, radio.getSignature());
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSignature() {
            return signature;
        }

        /**
         * Hashes the package name alone, which stays consistent with equals because equal beans
         * share that name.
         */
        @Override
        public int hashCode() {
            return packageName.hashCode();
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

}
