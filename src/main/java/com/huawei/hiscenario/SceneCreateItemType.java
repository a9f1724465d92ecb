package com.huawei.hiscenario;

import java.util.HashMap;
import java.util.Map;

/**
 * One row type of SceneCreateListAdapter: its layout, what a tap does and how a row is bound.
 * Row types register themselves in types under their view type.
 */
public abstract class SceneCreateItemType {
    public static final Map<Integer, SceneCreateItemType> types = new HashMap<>();

    public abstract int getLayoutId();

    public void onClick() {
    }

    public void onBind() {
    }
}
