/*
 * Binds the shared add-action dialog flow to an ActionDialogHost that is created fresh for each
 * dialog instance.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import com.huawei.hiscenario.ActionDialogHost;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

public class AddActionDialog extends AddActionDialogBase<ActionDialogHost> {

    public AddActionDialog(final DialogParams params) {
        super(params, new ActionDialogHost());
    }
}
