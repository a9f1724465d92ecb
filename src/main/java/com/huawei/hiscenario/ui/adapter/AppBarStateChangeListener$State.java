/*
 * Three states, EXPANDED, COLLAPSED and IDLE, with no fields or behaviour.
 */
package com.huawei.hiscenario.ui.adapter;

public enum AppBarStateChangeListener$State {
    EXPANDED,
    COLLAPSED,
    IDLE;

    AppBarStateChangeListener$State() {}
}
