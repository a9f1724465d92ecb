package com.huawei.hiscenario;

/**
 * Host of a page made of fragments registered under keys: a fragment asks it to go from its page to
 * another one.
 */
public interface FragmentSwitcher {
    /**
     * Shows the fragment registered under {@code to} in place of the one under {@code from}.
     *
     * @param from key of the page that asks
     * @param to key of the page to show
     */
    void switchFragment(String from, String to);
}
