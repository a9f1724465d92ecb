/*
 * Condition picker built on AddActionDialogBase with AddConditionData. initDialogData prepares the
 * data before the base sets up the helper. showDlg first offers the request to the presenter.
 * Otherwise, when always is set, events are enabled and the action array is non-empty, the first
 * action's JSON is sent to the parent listener as the chosen condition along with position, index
 * and two bubble flags. The dialog is then dismissed unless that first entry could not be read.
 */
package com.huawei.wisescenario.dialog.smarthome;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AddConditionData;
import com.huawei.hiscenario.DialogDataHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddConditionDialog extends AddActionDialogBase<AddConditionData> {
    public static final Logger logger = LoggerFactory.getLogger(AddConditionDialog.class);

    public AddConditionDialog(DialogParams dialogParams) {
        super(dialogParams, new AddConditionData());
    }

    @Override
    public void initDialogData(JsonObject data, DialogParams dialogParams, String onChanged) {
        // prepare must come first because the base reads dataInfo's action type, data object and
        // action array.
        dataInfo.prepare();
        super.initDialogData(data, dialogParams, onChanged);
    }

    @Override
    public DialogDataHelper createHelper() {
        return new DialogDataHelper();
    }

    @Override
    public void showDlg(UIDlg uiDlg, boolean visible, boolean always) {
        // When the presenter handles the request, the dialog stays open and nothing is selected.
        if (presenter.handleShowDlg(uiDlg, visible, always, dataInfo.extraData)) return;
        if (always) {
            if (dataInfo.eventEnabled && dataInfo.actionArray.size() > 0) {
                JsonObject event = null;
                try {
                    event = GsonUtils.getJsonObject(dataInfo.actionArray, 0);
                } catch (JsonParseException2 e) {
                    logger.error("get event failed");
                }
                // A failed parse is only logged; the method then returns without dismissing, so
                // the dialog remains open.
                if (event == null) {
                    return;
                }
                BubbleBean bubbleBean = itemInfo.getBubbleBean();
                // A missing bubble bean counts as false for both the additional-conditions flag
                // and the action-condition flag.
                boolean additionalConditionsFlag = bubbleBean != null && bubbleBean.isConditionFlag();
                // The value shown is the whole first action serialized as JSON text, not a display
                // label.
                String showVal = event.toString();
                GenericParams params = new GenericParams();
                params.setPosition(itemInfo.getPosition());
                params.setIndex(itemInfo.getIndex());
                params.setShowVal(showVal);
                params.setAdditionalConditionsFlag(additionalConditionsFlag);
                params.setActionCondition(itemInfo.getBubbleBean() != null
                    && itemInfo.getBubbleBean().isActionCondition());
                if (parentListener != null) {
                    parentListener.onConditionSelected(params);
                }
            }
        }
        // Also reached when always is false or no event is available, which closes the dialog
        // without a selection.
        this.dismiss();
    }
}
