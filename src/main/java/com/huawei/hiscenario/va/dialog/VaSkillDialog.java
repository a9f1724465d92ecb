/*
 * Adds no members of its own and only inherits from VaSkillDialogImpl.
 */
package com.huawei.hiscenario.va.dialog;

public class VaSkillDialog extends VaSkillDialogImpl {
}
