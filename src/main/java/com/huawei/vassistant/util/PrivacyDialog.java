/*
 * Declares the callback interface through which privacy dialogs report a reject or an agree click.
 */
package com.huawei.vassistant.util;

/**
 * PrivacyDialog
 */

public class PrivacyDialog {
    private static final String TAG = "PrivacyDialog";

    /**
     * DialogClickCallBack
     */
    public interface DialogClickCallBack {
        void cancelClick();

        void positiveClick(boolean isNetworkConnected);
    }
}
