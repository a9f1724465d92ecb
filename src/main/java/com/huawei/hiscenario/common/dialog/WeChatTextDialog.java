package com.huawei.hiscenario.common.dialog;

import com.huawei.hiscenario.common.dialog.smarthome.SelectAppTextDlg;
import com.huawei.hiscenario.common.dialog.smarthome.SoundTextExtDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.core.R;

/**
 * A text dialog built like its SelectAppTextDlg parent, whose title text is replaced with a string
 * resource after the parent sets up its views; fromParams creates it through
 * SoundTextExtDlg.newInstance.
 */
public class WeChatTextDialog extends SelectAppTextDlg {
    public static WeChatTextDialog fromParams(DialogParams params) {
        return SoundTextExtDlg.newInstance(params, WeChatTextDialog::new, 70);
    }

    @Override
    public final void initViews(){
       super.initViews();
       String contect = getResources().getString(R.string.hiscenario_app_wechat_contect);
       titleView.setText(contect);
    }
}
