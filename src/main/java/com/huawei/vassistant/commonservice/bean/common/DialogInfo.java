/*
 * Collects the title, message, two button labels, text size, focus and emphasis flags and a
 * callback for a dialog. It is a mutable bean with no validation, so any text or the callback may
 * be null. User actions are reported through the nested callback interface, one method per
 * outcome.
 */
package com.huawei.vassistant.commonservice.bean.common;

/**
 * DialogInfo
 *
 */
public class DialogInfo {

    private String title;
    private String contentMessage;
    private String positiveContent;
    private String negativeContent;
    private DialogCallBack dialogCallBack;
    /**
     * Holds 0 until set, and no default size is chosen here.
     */
    private float contentTextSize;
    /**
     * All three focus and emphasis flags start false until their setters are called.
     */
    private boolean isPositiveRequestFocus;
    private boolean isNegativeRequestFocus;
    private boolean isPositiveEmphasize;

    public String getContentMessage() {
        return contentMessage;
    }

    public float getContentTextSize() {
        return contentTextSize;
    }

    public DialogCallBack getDialogCallBack() {
        return dialogCallBack;
    }

    public String getNegativeContent() {
        return negativeContent;
    }

    public String getPositiveContent() {
        return positiveContent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNegativeRequestFocus() {
        return isNegativeRequestFocus;
    }

    public boolean isPositiveEmphasize() {
        return isPositiveEmphasize;
    }

    public boolean isPositiveRequestFocus() {
        return isPositiveRequestFocus;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public void setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    public void setNegativeContent(String negativeContent) {
        this.negativeContent = negativeContent;
    }

    public void setNegativeRequestFocus(boolean negativeRequestFocus) {
        isNegativeRequestFocus = negativeRequestFocus;
    }

    public void setPositiveContent(String positiveContent) {
        this.positiveContent = positiveContent;
    }

    public void setPositiveEmphasize(boolean positiveEmphasize) {
        isPositiveEmphasize = positiveEmphasize;
    }

    public void setPositiveRequestFocus(boolean positiveRequestFocus) {
        isPositiveRequestFocus = positiveRequestFocus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists the title, message, button texts and callback, but leaves out the text size and
        // the three flags. The labels use an m prefix that the field names lack.
        return "DialogInfo{" +
                "mTitle='" + title + '\'' + ", mContentMessage='" + contentMessage + '\'' +
                ", mPositiveContent='" + positiveContent + '\'' + ", mNegativeContent='" +
                negativeContent + '\'' + ", mDialogCallBack=" + dialogCallBack + '}';
    }

    /**
     * Interface CallBack
     *
     */
    public interface DialogCallBack {

        /**
         * An implementation must supply all three outcomes: back, negative button and positive
         * button.
         */
        void onBack();

        void onNegativeClick();

        void onPositiveClick();
    }
}
