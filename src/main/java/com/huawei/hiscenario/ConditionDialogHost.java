package com.huawei.hiscenario;

/**
 * Host state of the add-condition page and dialog; the written actions are the conditions handed
 * back.
 */
public class ConditionDialogHost extends ActionDialogHost {
}
