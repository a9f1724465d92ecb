/*
 * An InjectPath whose create ignores its arguments and returns whatever object is held in the
 * public instance field, or null until it is set.
 */
package com.huawei.vassistant.base.router;

import java.util.List;

/**
 * 赋值有对象的接口注册
 */
class VoiceRouter$1 extends InjectPath {
    public Object instance;

    @Override
    public Object create(List<?> argumentList) {
        return this.instance;
    }

    protected VoiceRouter$1() {
        super
            (null);
    }
}
