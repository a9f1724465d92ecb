/*
 * Adds a triggering event to a scenario through the shared add-action flow, with an AddEventHelper
 * as dialog host. On a confirmed recreate that the page controller did not handle, the first entry
 * of the results is serialized and sent to the parent fragment's onEventResult with the dialog's
 * position and index. The dialog is then dismissed.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDataHelper;
import com.huawei.hiscenario.AddEventHelper;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.bean.params.GenericParams;

public class AddEventDialog extends AddActionDialogBase<AddEventHelper> {

    public AddEventDialog(final DialogParams params) {
        super(params, new AddEventHelper());
    }

    @Override
    public final ActionDataHelper createHelper() {
        return new ActionDataHelper();
    }

    @Override
    public final void showDlg(final UIDlg dlg, final boolean show, final boolean isRecreate) {
        boolean handled = pageController.showDialog(dlg, show, isRecreate, state.titleBar);
        if(handled){
            return;
        }
        if(isRecreate && state.confirmed) {
            if (state.results.size() > 0) {
                JsonObject jsonEventObject = null;
                try{
                    // Unlike the condition dialog, a first result that cannot be read as an object
                    // ends in an IllegalStateException, not a silent return.
                    jsonEventObject = GsonUtils.getJsonObject(state.results, 0);
                }catch (GsonUtilException e){
                    throw new IllegalStateException();
                }
                String result = jsonEventObject.toString();
                GenericParams genericParams = new GenericParams();
                genericParams.setPosition(dialogParams.getPosition());
                genericParams.setIndex(dialogParams.getIndex());
                genericParams.setShowVal(result);

                if(parentListener != null) {
                    parentListener.onEventResult(genericParams);
                }
            }
        }
        dismiss();
    }

    @Override
    public final void initDialogData(JsonObject data, DialogParams dialogParams, String initData)
        throws GsonUtilException {
        // Prepares state first because the base initDialogData seeds its helper from state.
        state.prepare();
        super.initDialogData(data, null, null);
    }
}
