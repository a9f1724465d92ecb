package com.huawei.hiscenario;

/**
 * Host state of the add-event dialog; the first written action is the event handed back.
 */
public class AddEventHelper extends ActionDialogHost {
}
