/*
 * Text dialog that reuses SelectAppTextDlg's behaviour and only changes the app text shown,
 * setting it to a fixed string resource after the inherited params are applied.
 */
package com.huawei.wisescenario.dialog;

import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.smarthome.SelectAppTextDlg;
import com.huawei.wisescenario.dialog.smarthome.SoundTextDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

public class WeChatTextDialog extends SelectAppTextDlg {
    public static WeChatTextDialog create(DialogParams dialogParams) {
        // Passes this class's constructor as the factory, so the shared creation path builds the
        // subclass; the result is then cast back to it.
        return (WeChatTextDialog) SoundTextDlg.createWithFactory(dialogParams, WeChatTextDialog::new);
    }

    @Override
    public void applyParams() {
        super.applyParams();
        // Runs after super.applyParams, so this label replaces any app text set during the
        // parent's setup.
        setAppText(getResources().getString(R.string.hiscenario_app_wechat_contect));
    }
}
