package com.huawei.hiscenario.va.dialog;

/**
 * Exposes VaAIGCDialogImpl under this name, adding no members or behavior.
 */
public class VaAIGCDialog extends VaAIGCDialogImpl {}
