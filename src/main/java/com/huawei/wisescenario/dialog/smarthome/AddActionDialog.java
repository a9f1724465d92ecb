/*
 * Binds the generic add-action dialog to a fresh ActionDialogData, passing the dialog params
 * through unchanged.
 */
package com.huawei.wisescenario.dialog.smarthome;

import com.huawei.hiscenario.ActionDialogData;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

public class AddActionDialog extends AddActionDialogBase<ActionDialogData> {

    public AddActionDialog(DialogParams dialogParams) {
        super(dialogParams, new ActionDialogData());
    }
}
