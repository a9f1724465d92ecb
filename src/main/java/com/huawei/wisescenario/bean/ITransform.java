package com.huawei.wisescenario.bean;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;

import java.util.List;

/**
 * A dialog's display style: how its items are laid out and when a selection may be confirmed.
 */
public interface ITransform {
    void prepare(List<UIDlgItem> items, UIDlg uiDlg);

    boolean canBeConfirmed(UIRadioGroup radioGroup);

    boolean canBeConfirmed(UIConflictGroup conflictGroup);
}
