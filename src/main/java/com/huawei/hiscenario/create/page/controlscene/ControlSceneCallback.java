/*
 * Lets collaborators ask the host page for the scene brief chosen for enabling or disabling.
 */
package com.huawei.hiscenario.create.page.controlscene;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

public interface ControlSceneCallback {
    /**
     * 获取当前启用或关闭的scenarioBrief
     *
     * @return scenarioBrief
     */
    ScenarioBrief onGetScenarioBrief();
}
