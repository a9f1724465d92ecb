/*
 * Base for the skill settings screens, holding one lazily created loading dialog and a listener
 * that records an account logout. showProgressDialog creates the dialog on first use and reuses it
 * afterwards, and dismissProgressDialog hides it. The listener reaches the account service only
 * through registerAccountListener and unregisterAccountListener, which both pass the same listener
 * instance.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.ProgressDialog;

public class SkillBaseActivity extends ToolBarBaseActivity {

    public static final String TAG = SkillBaseActivity.class.getSimpleName();

    /**
     * Set true on the first logout notice and never reset in this class; read through
     * isAccountRemoved.
     */
    public boolean accountRemoved;
    public ProgressDialog progressDialog;

    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean hasLogin) {
            if (!hasLogin) {
                VaLog.d(TAG, "account REMOVE");
                accountRemoved = true;
            }
        }
    };

    /**
     * Does nothing if no dialog has been shown yet; the dialog is hidden, not dropped, so a later
     * show reuses it.
     */
    public void dismissProgressDialog() {
        VaLog.debug(TAG, "dismissProgressDialog");
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    public boolean isAccountRemoved() {
        return accountRemoved;
    }

    public void registerAccountListener() {
        VaLog.debug(TAG, "registerRealMachineEventListener");
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    /**
     * Creates the dialog only on the first call; later calls show the same instance again.
     */
    public void showProgressDialog(boolean isDismissOthers) {
        VaLog.debug(TAG, "showProgressDialog cover = {}", isDismissOthers);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }
        progressDialog.showLoading(this, isDismissOthers);
    }

    public void unregisterAccountListener() {
        VaLog.debug(TAG, "unRegisterRealMachineEventListener");
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
