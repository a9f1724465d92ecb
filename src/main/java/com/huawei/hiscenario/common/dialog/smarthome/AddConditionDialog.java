/*
 * Adds a condition to a scenario through the shared add-action flow, with a ConditionDialogHost as
 * host. When the page controller does not handle a show request and the dialog is recreated after
 * the user confirmed, the first result goes to the parent fragment as a global condition, and the
 * dialog is dismissed. The condition is tagged with whether its bubble is an event or action
 * condition.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDataHelper;
import com.huawei.hiscenario.ConditionDialogHost;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.service.bean.params.GenericParams;

public class AddConditionDialog extends AddActionDialogBase<ConditionDialogHost> {

    public AddConditionDialog(final DialogParams params) {
        super(params, new ConditionDialogHost());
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
        // Without a confirmed recreate, or with an empty results list, the dialog is simply
        // dismissed.
        if(isRecreate && state.confirmed) {
            if (state.results.size() > 0) {
                JsonObject jsonEventObject = null;
                try{
                    jsonEventObject = GsonUtils.getJsonObject(state.results, 0);
                }catch (GsonUtilException e){
                    FastLogger.error("get event failed");
                }
                // If the first result cannot be read as an object, the method returns without
                // dismissing the dialog.
                if(jsonEventObject == null){
                    return;
                }
                boolean isAdditionalConds = false;
                BubbleBean bean = dialogParams.getBubbleBean();
                if(bean != null && (bean.isEventCondition() || bean.isActionCondition())){
                    isAdditionalConds = true;
                }
                String result = jsonEventObject.toString();
                GenericParams genericParams = new GenericParams();
                genericParams.setPosition(dialogParams.getPosition());
                genericParams.setIndex(dialogParams.getIndex());
                // The shown value is the whole first result serialized as a JSON string.
                genericParams.setShowVal(result);
                genericParams.setAdditionalConditionsFlag(isAdditionalConds);
                genericParams.setActionCondition(dialogParams.getBubbleBean() != null ? dialogParams.getBubbleBean().isActionCondition() : false);
                if(parentListener != null) {
                    parentListener.onGlobalConditionResult(genericParams);
                }
            }
        }
        dismiss();
    }

    @Override
    public final void initDialogData(JsonObject data, DialogParams dialogParams, String initData)
        throws GsonUtilException {
        state.prepare();
        // state.prepare must run before the base setup, which reads the gateway id, dataInfo and
        // results from state; the dialog params and initial data are not passed on.
        super.initDialogData(data, null, null);
    }

}
