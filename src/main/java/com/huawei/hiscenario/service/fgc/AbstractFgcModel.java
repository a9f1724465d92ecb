/*
 * Supplies the tag() shared by the fgc models, which is the runtime simple class name, such as
 * ScenarioModel.
 */
package com.huawei.hiscenario.service.fgc;

abstract class AbstractFgcModel implements IFgcModel {
    @Override
    public String tag() {
        return getClass().getSimpleName();
    }
}
