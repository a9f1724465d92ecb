package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

/**
 * Monitor fragment changes
 */
public interface GreetingCardFragmentChangeListener {
    /**
     * set greeting confirm fragment
     *
     * @param imageFilePath iamge file saved path
     */
    void switchToConfirmFragment(String imageFilePath);

    /**
     * set greeting edit fragment
     */
    void switchToEditFragment();
}
