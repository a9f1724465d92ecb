/*
 * Adds no members, so it behaves exactly like HwTextView.
 */
package com.huawei.support.widget;

public class HwButton extends HwTextView {
}
