/*
 * Layout shadow node that, on each child insertion, forces the child's style width and height to
 * the size from ModalHostHelper.getModalHostSize.
 */
package com.huawei.rnsdk.reactpackage;

import android.graphics.Point;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ReactShadowNodeImpl;

class ModalHostShadowNode extends LayoutShadowNode {
    public ModalHostShadowNode() {
    }

    @Override
    public void addChildAt(ReactShadowNodeImpl child, int i) {
        super.addChildAt(child, i);

        // Size is looked up again on every insertion, after super has attached the child.
        Point modalSize = ModalHostHelper.getModalHostSize(getThemedContext());
        child.setStyleWidth((float)modalSize.x);
        child.setStyleHeight((float)modalSize.y);
    }
}
