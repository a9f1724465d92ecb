package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.ziri.params.ParamsFromUi;

/**
 * Binder interface of the assistant model service through which UI clients drive the ModuleController
 * (implemented by UIInterfaceAdapter).
 */
public interface IUIInterfaceAdapter extends IInterface {
    void handleUiEvent(ParamsFromUi mParamsFromUi) throws RemoteException;

    void setAutoStartVoiceConversationEnabled(boolean enabled) throws RemoteException;

    boolean isAutoStartVoiceConversationEnabled() throws RemoteException;

    void setssionNotifyEnabled(boolean vcEnabled) throws RemoteException;

    boolean isSessionNotifyEnabled() throws RemoteException;

    void setSpeechRole(String role, boolean readable) throws RemoteException;

    boolean isIncomingCallNotifyEnabled() throws RemoteException;

    String getSpeechRole() throws RemoteException;

    void setVoiceBroadcastEnabled(boolean enabled) throws RemoteException;

    void setVoiceBroadcastMode(int vBroadcastMode) throws RemoteException;

    boolean isVoiceBroadcastEnabled() throws RemoteException;

    void doModuleControllerInitial(int server_mode) throws RemoteException;

    void pauseModuleController() throws RemoteException;

    void resumeModuleController() throws RemoteException;

    void doServiceInitial(int mode) throws RemoteException;

    void setSavePcmLog(boolean enable) throws RemoteException;

    void upgrade() throws RemoteException;

    int getCurrentSessionType() throws RemoteException;

    void setCurrentUsedTopic(boolean flag) throws RemoteException;

    void notifySetThemeSucceed() throws RemoteException;

    void doFinishThemeSetting() throws RemoteException;

    void textToSpeech(String text, String role) throws RemoteException;

    boolean isVARunTop() throws RemoteException;

    void requestStartLocByEAssistant() throws RemoteException;

    int getBTConnectedStatus() throws RemoteException;

    boolean hasCriticalPermissions() throws RemoteException;

    void resetVDriveModeToNormal() throws RemoteException;

    int getCurrentServiceMode() throws RemoteException;

    abstract class Stub extends Binder implements IUIInterfaceAdapter {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IUIInterfaceAdapter";

        static final int TRANSACTION_handleUiEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setAutoStartVoiceConversationEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isAutoStartVoiceConversationEnabled = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setssionNotifyEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isSessionNotifyEnabled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setSpeechRole = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isIncomingCallNotifyEnabled = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getSpeechRole = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setVoiceBroadcastEnabled = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setVoiceBroadcastMode = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isVoiceBroadcastEnabled = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_doModuleControllerInitial = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_pauseModuleController = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_resumeModuleController = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_doServiceInitial = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setSavePcmLog = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_upgrade = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getCurrentSessionType = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setCurrentUsedTopic = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_notifySetThemeSucceed = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_doFinishThemeSetting = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_textToSpeech = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isVARunTop = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_requestStartLocByEAssistant = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getBTConnectedStatus = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_hasCriticalPermissions = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_resetVDriveModeToNormal = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getCurrentServiceMode = IBinder.FIRST_CALL_TRANSACTION + 27;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUIInterfaceAdapter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUIInterfaceAdapter) {
                return (IUIInterfaceAdapter) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_handleUiEvent || code > TRANSACTION_getCurrentServiceMode) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_handleUiEvent:
                    handleUiEvent(data.readInt() != 0 ? ParamsFromUi.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setAutoStartVoiceConversationEnabled:
                    setAutoStartVoiceConversationEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isAutoStartVoiceConversationEnabled:
                    {
                        boolean result = isAutoStartVoiceConversationEnabled();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_setssionNotifyEnabled:
                    setssionNotifyEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isSessionNotifyEnabled:
                    {
                        boolean result = isSessionNotifyEnabled();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_setSpeechRole:
                    setSpeechRole(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isIncomingCallNotifyEnabled:
                    {
                        boolean result = isIncomingCallNotifyEnabled();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_getSpeechRole:
                    {
                        String result = getSpeechRole();
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    return true;
                case TRANSACTION_setVoiceBroadcastEnabled:
                    setVoiceBroadcastEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVoiceBroadcastMode:
                    setVoiceBroadcastMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isVoiceBroadcastEnabled:
                    {
                        boolean result = isVoiceBroadcastEnabled();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_doModuleControllerInitial:
                    doModuleControllerInitial(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pauseModuleController:
                    pauseModuleController();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resumeModuleController:
                    resumeModuleController();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_doServiceInitial:
                    doServiceInitial(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setSavePcmLog:
                    setSavePcmLog(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_upgrade:
                    upgrade();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentSessionType:
                    {
                        int result = getCurrentSessionType();
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    return true;
                case TRANSACTION_setCurrentUsedTopic:
                    setCurrentUsedTopic(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifySetThemeSucceed:
                    notifySetThemeSucceed();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_doFinishThemeSetting:
                    doFinishThemeSetting();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_textToSpeech:
                    textToSpeech(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isVARunTop:
                    {
                        boolean result = isVARunTop();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_requestStartLocByEAssistant:
                    requestStartLocByEAssistant();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getBTConnectedStatus:
                    {
                        int result = getBTConnectedStatus();
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    return true;
                case TRANSACTION_hasCriticalPermissions:
                    {
                        boolean result = hasCriticalPermissions();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                    }
                    return true;
                case TRANSACTION_resetVDriveModeToNormal:
                    resetVDriveModeToNormal();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentServiceMode:
                    {
                        int result = getCurrentServiceMode();
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Reads the reply of a call.
         */
        private interface ReplyReader<T> {
            T read(Parcel reply);
        }

        private static class Proxy implements IUIInterfaceAdapter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends the call and returns what the reader takes from the reply (null without one).
             */
            private <T> T finish(int code, Parcel data, ReplyReader<T> reader) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reader == null ? null : reader.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void handleUiEvent(ParamsFromUi mParamsFromUi) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, mParamsFromUi);
                finish(TRANSACTION_handleUiEvent, data, null);
            }

            @Override
            public void setAutoStartVoiceConversationEnabled(boolean enabled) throws RemoteException {
                Parcel data = start();
                data.writeInt(enabled ? 1 : 0);
                finish(TRANSACTION_setAutoStartVoiceConversationEnabled, data, null);
            }

            @Override
            public boolean isAutoStartVoiceConversationEnabled() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_isAutoStartVoiceConversationEnabled, data, reply -> reply.readInt() != 0);
            }

            @Override
            public void setssionNotifyEnabled(boolean vcEnabled) throws RemoteException {
                Parcel data = start();
                data.writeInt(vcEnabled ? 1 : 0);
                finish(TRANSACTION_setssionNotifyEnabled, data, null);
            }

            @Override
            public boolean isSessionNotifyEnabled() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_isSessionNotifyEnabled, data, reply -> reply.readInt() != 0);
            }

            @Override
            public void setSpeechRole(String role, boolean readable) throws RemoteException {
                Parcel data = start();
                data.writeString(role);
                data.writeInt(readable ? 1 : 0);
                finish(TRANSACTION_setSpeechRole, data, null);
            }

            @Override
            public boolean isIncomingCallNotifyEnabled() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_isIncomingCallNotifyEnabled, data, reply -> reply.readInt() != 0);
            }

            @Override
            public String getSpeechRole() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_getSpeechRole, data, Parcel::readString);
            }

            @Override
            public void setVoiceBroadcastEnabled(boolean enabled) throws RemoteException {
                Parcel data = start();
                data.writeInt(enabled ? 1 : 0);
                finish(TRANSACTION_setVoiceBroadcastEnabled, data, null);
            }

            @Override
            public void setVoiceBroadcastMode(int vBroadcastMode) throws RemoteException {
                Parcel data = start();
                data.writeInt(vBroadcastMode);
                finish(TRANSACTION_setVoiceBroadcastMode, data, null);
            }

            @Override
            public boolean isVoiceBroadcastEnabled() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_isVoiceBroadcastEnabled, data, reply -> reply.readInt() != 0);
            }

            @Override
            public void doModuleControllerInitial(int server_mode) throws RemoteException {
                Parcel data = start();
                data.writeInt(server_mode);
                finish(TRANSACTION_doModuleControllerInitial, data, null);
            }

            @Override
            public void pauseModuleController() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_pauseModuleController, data, null);
            }

            @Override
            public void resumeModuleController() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_resumeModuleController, data, null);
            }

            @Override
            public void doServiceInitial(int mode) throws RemoteException {
                Parcel data = start();
                data.writeInt(mode);
                finish(TRANSACTION_doServiceInitial, data, null);
            }

            @Override
            public void setSavePcmLog(boolean enable) throws RemoteException {
                Parcel data = start();
                data.writeInt(enable ? 1 : 0);
                finish(TRANSACTION_setSavePcmLog, data, null);
            }

            @Override
            public void upgrade() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_upgrade, data, null);
            }

            @Override
            public int getCurrentSessionType() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_getCurrentSessionType, data, Parcel::readInt);
            }

            @Override
            public void setCurrentUsedTopic(boolean flag) throws RemoteException {
                Parcel data = start();
                data.writeInt(flag ? 1 : 0);
                finish(TRANSACTION_setCurrentUsedTopic, data, null);
            }

            @Override
            public void notifySetThemeSucceed() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_notifySetThemeSucceed, data, null);
            }

            @Override
            public void doFinishThemeSetting() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_doFinishThemeSetting, data, null);
            }

            @Override
            public void textToSpeech(String text, String role) throws RemoteException {
                Parcel data = start();
                data.writeString(text);
                data.writeString(role);
                finish(TRANSACTION_textToSpeech, data, null);
            }

            @Override
            public boolean isVARunTop() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_isVARunTop, data, reply -> reply.readInt() != 0);
            }

            @Override
            public void requestStartLocByEAssistant() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_requestStartLocByEAssistant, data, null);
            }

            @Override
            public int getBTConnectedStatus() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_getBTConnectedStatus, data, Parcel::readInt);
            }

            @Override
            public boolean hasCriticalPermissions() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_hasCriticalPermissions, data, reply -> reply.readInt() != 0);
            }

            @Override
            public void resetVDriveModeToNormal() throws RemoteException {
                Parcel data = start();
                finish(TRANSACTION_resetVDriveModeToNormal, data, null);
            }

            @Override
            public int getCurrentServiceMode() throws RemoteException {
                Parcel data = start();
                return finish(TRANSACTION_getCurrentServiceMode, data, Parcel::readInt);
            }
        }
    }
}
