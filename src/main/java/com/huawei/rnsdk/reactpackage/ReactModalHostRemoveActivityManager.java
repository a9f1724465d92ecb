package com.huawei.rnsdk.reactpackage;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.views.modal.ReactModalHostManager;

/**
 * The stock modal manager with its content sized from the context's display rather than from an
 * activity (see ModalHostShadowNode).
 */
public class ReactModalHostRemoveActivityManager extends ReactModalHostManager {
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new ModalHostShadowNode();
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return ModalHostShadowNode.class;
    }
}
