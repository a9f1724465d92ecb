/*
 * Callback a drag helper calls to move a list item from one adapter position to another.
 */
package com.huawei.vassistant.voiceui.setting.instruction.listener;

public interface ItemTouchMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
}
