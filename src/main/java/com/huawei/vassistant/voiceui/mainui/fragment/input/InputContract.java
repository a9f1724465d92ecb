package com.huawei.vassistant.voiceui.mainui.fragment.input;

/**
 * Contract of the bottom text input page (InputFragment is its view).
 */
public interface InputContract {
    /**
     * The input view: shows and hides the soft keyboard of its text field.
     */
    interface View {
        void showSoftInput();

        void hideSoftInput();
    }
}
