/*
 * One callback object for a dialog's positive button, negative button and cancel. Only the
 * positive click must be implemented; by default a negative click is logged and a cancel does
 * nothing.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.content.DialogInterface;

import com.huawei.vassistant.base.util.VaLog;

/**
 * dialog按钮点击的监听
 */
public interface OnButtonClickListener extends DialogInterface.OnCancelListener {

    /**
     * 点击确认按钮的回调
     */
    void onPositiveButtonClick();

    /**
     * 点击取消按钮的回调
     */
    default void onNegativeButtonClick() {
        VaLog.log("OnButtonClickListener", "onNegativeButtonClick");
    }

    @Override
    default void onCancel(DialogInterface dialog) {
    }
}
