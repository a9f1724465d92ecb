/*
 * Implements the Binder interface that UI clients use to control the assistant. Almost every
 * method forwards directly to the ModuleController passed in at construction, so behaviour,
 * threading and validation depend on that controller. The calls arrive on Binder threads of this
 * process. Only handleUiEvent filters its input; every other argument is passed on unchanged.
 */
package com.huawei.ziri.service;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;

public class UIInterfaceAdapter extends IUIInterfaceAdapter.Stub {
    private static final String TAG = "UIInterfaceAdapter";
    private ModuleController mModuleController;

    public UIInterfaceAdapter(ModuleController moduleController) {
        mModuleController = moduleController;
    }

    @Override
    public void handleUiEvent(ParamsFromUi mParamsFromUi) throws RemoteException {
        VALog.d(TAG, "handleUiEvent receive from remote");
        // A null event from the client is ignored instead of forwarded.
        if (mParamsFromUi != null) {
            VALog.d(TAG, "handleUiEvent mParamsFromUi.getCmdType : " + mParamsFromUi.getCmdType());
            mModuleController.doHandleUiEvent(mParamsFromUi);
        }
    }

    @Override
    public void setAutoStartVoiceConversationEnabled(boolean enabled) throws RemoteException {
        mModuleController.setAutoStartVoiceConversationEnabled(enabled);
    }

    @Override
    public boolean isAutoStartVoiceConversationEnabled() throws RemoteException {
        return mModuleController.isAutoStartVoiceConversationEnabled();
    }

    @Override
    public void setssionNotifyEnabled(boolean vcEnabled) throws RemoteException {

    }

    @Override
    public boolean isSessionNotifyEnabled() throws RemoteException {
        return mModuleController.isSessionNotifyEnabled();
    }

    @Override
    public void setSpeechRole(String role, boolean readable) throws RemoteException {
        mModuleController.setSpeechRole(role, readable);
    }

    @Override
    public boolean isIncomingCallNotifyEnabled() throws RemoteException {
        return mModuleController.isIncomingCallNotifyEnabled();
    }

    @Override
    public String getSpeechRole() throws RemoteException {
        return mModuleController.getSpeechRole();
    }

    @Override
    public void setVoiceBroadcastEnabled(boolean enabled) throws RemoteException {
        mModuleController.setVoiceBroadcastEnabled(enabled);
    }

    @Override
    public void setVoiceBroadcastMode(int vBroadcastMode) throws RemoteException {
        mModuleController.setVoiceBroadcastMode(vBroadcastMode);
    }

    @Override
    public boolean isVoiceBroadcastEnabled() throws RemoteException {
        return mModuleController.isVoiceBroadcastEnabled();
    }

    @Override
    public void doModuleControllerInitial(int server_mode) throws RemoteException {
        mModuleController.doModuleControllerInitial(server_mode);
    }

    @Override
    public void pauseModuleController() throws RemoteException {
        VALog.d(TAG, "pauseModuleController");
        // Always pauses with argument 0; clients cannot choose another value.
        mModuleController.pauseModuleController(0);
    }

    @Override
    public void resumeModuleController() throws RemoteException {
        VALog.d(TAG, "resumeModuleController");
        mModuleController.resumeModuleController();
    }

    @Override
    public void doServiceInitial(int mode) throws RemoteException {
        // Logs through android.util.Log directly, unlike the VALog calls in the other methods.
        Log.d(TAG, "doServiceInitial() called with: startMode = [" + mode + "]");
        mModuleController.doServiceInitial(mode);
    }

    @Override
    public void setSavePcmLog(boolean enable) throws RemoteException {
        mModuleController.setSavePcmLog(enable);
    }

    @Override
    public void upgrade() throws RemoteException {
        mModuleController.upgradeOnline();
    }

    @Override
    public int getCurrentSessionType() throws RemoteException {
        return mModuleController.getCurrentSessionType();
    }

    @Override
    public void setCurrentUsedTopic(boolean flag) throws RemoteException {
        mModuleController.setCurrentUsedTopic(flag);
    }

    @Override
    public void notifySetThemeSucceed() {
        mModuleController.notifySetThemeSucceed();
    }

    @Override
    public void doFinishThemeSetting() throws RemoteException {
        mModuleController.doFinishThemeSetting();
    }

    @Override
    public void textToSpeech(String text, String role) throws RemoteException {
        mModuleController.onStartAitalk(text);
    }

    @Override
    public boolean isVARunTop() throws RemoteException {
        return mModuleController.isVARunTop();
    }

    @Override
    public void requestStartLocByEAssistant() throws RemoteException {
    }

    @Override
    public int getBTConnectedStatus() throws RemoteException {
        // Maps the SCO connection state to 1 when connected and 0 otherwise.
        return mModuleController.isScoConnected() ? 1 : 0;
    }

    @Override
    public boolean hasCriticalPermissions() throws RemoteException {
        // Returns the state that ModelService stored when the client bound or rebound.
        return mModuleController.getCriticalPermissionsState();
    }

    @Override
    public void resetVDriveModeToNormal() throws RemoteException {

    }

    @Override
    public int getCurrentServiceMode() throws RemoteException {
        // Returns the controller's service mode as reported for VD, which may differ from
        // getServiceMode.
        return mModuleController.getServiceModeToVD();
    }

    /**
     * Not part of the Binder interface; other modules in this process call it to push an event
     * toward the UI through the controller.
     */
    public void sendEventToUi(ParamsToUi paramsToUi) {
        mModuleController.onOtherModuleNotifyUiEvent(paramsToUi);
    }
}
