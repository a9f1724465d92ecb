/*
 * Plain value holder for three integer indices, with getters and a toString that prints all three
 * for logs; the no-argument constructor leaves each index at 0, and the public fields can also be
 * written directly.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import androidx.annotation.NonNull;

public class OperationClickInfo {
    public int cardSetIndex;

    public int position;

    public int index;

    public OperationClickInfo() {
    }

    public OperationClickInfo(int cardSetIndex, int position, int index) {
        this.cardSetIndex = cardSetIndex;
        this.position = position;
        this.index = index;
    }

    public int getCardSetIndex() {
        return cardSetIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    @Override
    public String toString() {
        return "OperationClickInfo{" +
            "cardSetIndex=" + cardSetIndex +
            ", position=" + position +
            ", index=" + index +
            '}';
    }
}
