/*
 * Keeps a binding to a remote model service and acts as the client's single gateway to it.
 * startVoiceService or bindService binds through one shared Intent. When the connection arrives,
 * the service's UI adapter is stored and a callback stub is registered with it. Every outgoing
 * request is either a direct adapter call or a ParamsFromUi command sent through
 * handleUIEventWithParams, and each is dropped quietly while the adapter is null. Incoming
 * ParamsToUi messages and sound data come back through the stub, are routed by command and display
 * type, and go out to registered listeners. stopVoiceService undoes the binding and clears the
 * listener lists.
 */
package com.huawei.vassistant.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.service.IModelService;
import com.huawei.ziri.service.IUIInterfaceAdapter;
import com.huawei.ziri.service.IUIInterfaceAdapterCallback;
import com.huawei.ziri.speech.nlp.entity.TelephoneResult;

import java.util.ArrayList;
import java.util.List;

/**
 * mLock guards the adapter, the model service and the connected-listener list, while the
 * model-event list is locked on its own monitor, so all three kinds of state can be read from
 * binder and caller threads.
 */
public final class VAssistantServiceManager {
    private static final String TAG = "VAssistantServiceManager";

    private static final String HWVASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    private static final String HWVASSISTANT_SERVICE_CLASS = "com.huawei.ziri.service.ModelService";

    /**
     * One static Intent is shared by every instance of this class, and bindService overwrites its
     * component and start-mode extra on each call, so it always carries the start mode of the
     * latest bind.
     */
    private static final Intent MODEL_SERVICE_INTENT = new Intent("com.huawei.ziri.model.MODELSERVICE");

    private Context mContext;

    /**
     * Set in onServiceConnected and set back to null in stopVoiceService, both while holding
     * mLock.
     */
    private IModelService mModelService;

    /**
     * A null value here means the service is not usable, and each forwarding method checks it
     * under mLock and does nothing if it is null.
     */
    private IUIInterfaceAdapter mUIInterfaceAdapter;

    private final ServiceConnection mModelServiceConn = new ModelServiceConnection();

    /**
     * Registered with the model service on connect and removed on stop; stopVoiceService replaces
     * it with a new instance afterwards.
     */
    private IUIInterfaceAdapterCallback mUIInterfaceAdapterCallback = new MyIUIInterfaceAdapterCallback();

    /**
     * Add, remove and clear lock on this list itself, and dispatch walks a copy made by
     * snapshotModelEventListeners.
     */
    private ArrayList<ModelEventListener> mModelEventListeners;

    /**
     * Read and changed under mLock, which notifyConn also holds while it calls each listener.
     */
    private ArrayList<ServiceConnectedListener> mServiceConnectedListeners;

    /**
     * Add, remove and dispatch use this list with no lock.
     */
    private ArrayList<ServiceInitListener> mServiceInitListeners;

    private boolean mInit = false;

    /**
     * Set true in onServiceConnected and reset only by stopVoiceService, because
     * onServiceDisconnected leaves it unchanged.
     */
    private boolean isServiceConnected = false;

    private final Object mLock = new Object();

    /**
     * Reads the flag without taking mLock.
     */
    public boolean isServiceConnected() {
        return isServiceConnected;
    }

    /**
     * VAssistantServiceManager
     *
     * @param context context
     */
    public VAssistantServiceManager(final Context context) {
        this.mContext = context;
        // Each list starts with capacity 0 and grows only when listeners register.
        mModelEventListeners = new ArrayList<ModelEventListener>(0);
        mServiceConnectedListeners = new ArrayList<ServiceConnectedListener>(0);
        mServiceInitListeners = new ArrayList<ServiceInitListener>(0);
    }

    /**
     * startVoiceService
     *
     * @param startMode int
     */
    public void startVoiceService(final int startMode) {
        VALog.d(TAG, "startVoiceService startMode : " + startMode + " mContext : " + mContext);
        synchronized (mLock) {
            // Binds again when there is no adapter yet, or when wakeup V2 is on and the start mode
            // is 4, even if already connected. For example, with an adapter present, mode 2 calls
            // doModuleControllerInitial(2) on the existing connection, while mode 4 under wakeup
            // V2 goes through bindService(4).
            if (mUIInterfaceAdapter == null
                || (VAssistantConfig.isWakeupV2() && startMode == 4)) {
                VALog.d(TAG, "startVoiceService() bindService ... ");
                mInit = true;
                // bindService runs while mLock is held and takes mLock again inside it, which
                // works because Java monitors are reentrant.
                bindService(startMode);
            } else {
                try {
                    mUIInterfaceAdapter.doModuleControllerInitial(startMode);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "startVoiceService RemoteException.");
                }
            }
        }
    }

    /**
     * stopVoiceService
     */
    public void stopVoiceService() {
        VALog.d(TAG, "stopVoiceService() mContext : " + mContext);
        synchronized (mLock) {
            // Callback removal runs only when a connection was made; the unbind and the clearing of
            // the listener lists always run.
            if (isServiceConnected && null != mModelService) {
                VALog.d(TAG, "stopVoiceService() isServiceConnected true mModelService: "
                    + mModelService);
                try {
                    mModelService.removeUIInterfaceAdapterCallback(mUIInterfaceAdapterCallback);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "stopVoiceService RemoteException");
                }
                mModelService = null;
                mUIInterfaceAdapter = null;
                isServiceConnected = false;
                mUIInterfaceAdapterCallback = new MyIUIInterfaceAdapterCallback();
            }
            try {
                // Android's unbindService throws IllegalArgumentException for a connection that is
                // not registered. Catching it lets stop run before any bind or twice in a row.
                mContext.unbindService(mModelServiceConn);
            } catch (IllegalArgumentException iae) {
                VALog.w(TAG, "stopVoiceService Exception:" + iae.getMessage());
            }
            // Uses the list's own monitor, the same one that add and remove use.
            synchronized (mModelEventListeners) {
                mModelEventListeners.clear();
            }
            synchronized (mLock) {
                // The service-init listener list is left as it is here, so those listeners stay
                // registered across a stop.
                mServiceConnectedListeners.clear();
            }
        }
    }

    /**
     * startListenService
     */
    public void startListenService() {
        synchronized (mLock) {
            // Resuming is done through a direct adapter call rather than a command object, and it
            // is skipped with no error when not connected.
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.resumeModuleController();
                } catch (RemoteException ex) {
                    VALog.e(TAG, "startListenService Exception");
                }
            }
        }
    }

    /**
     * stopListenService
     */
    public void stopListenService() {
        VALog.i(TAG, "stopListenService");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.pauseModuleController();
                } catch (RemoteException ex) {
                    VALog.e(TAG, "stopListenService RemoteException");
                }
            }
        }
    }

    /**
     * stopRecognition
     */
    public void stopRecognition() {
        // Like the other fixed-code wrappers, sends a ParamsFromUi with this command code, index 0
        // and no contact or text, and it reaches the service only while the adapter is bound.
        handleUIEventWithCmdType(34);
    }

    /**
     * cancelRecognition
     */
    public void cancelRecognition() {
        handleUIEventWithCmdType(40);
    }

    /**
     * changeToInputState
     */
    public void changeToInputState() {
        handleUIEventWithCmdType(42);
    }

    /**
     * changeToListeningVoiceState
     */
    public void changeToListeningVoiceState() {
        handleUIEventWithCmdType(43);
    }

    /**
     * changeToInitialVoiceState
     */
    public void changeToInitialVoiceState() {
        handleUIEventWithCmdType(44);
    }

    /**
     * setNoInputCardNeverShowCurrentOpen
     */
    public void setNoInputCardNeverShowCurrentOpen() {
        handleUIEventWithCmdType(45);
    }

    private void handleUIEventWithCmdType(int cmdType) {
        // The arguments are command code, index, contact and text, in the order
        // processContactSelection and startSmsSending use them to carry an index, a recipient and
        // a body.
        ParamsFromUi paramsFromUi = new ParamsFromUi(cmdType, 0, null, null);
        handleUIEventWithParams(paramsFromUi);
    }

    /**
     * addVoiceStateChangedListener
     *
     * @param vscListener ModelEventListener
     */
    public void addVoiceStateChangedListener(final ModelEventListener vscListener) {
        synchronized (mModelEventListeners) {
            // The contains check keeps a listener from being added twice, so it is called once per
            // event.
            if (!mModelEventListeners.contains(vscListener)) {
                mModelEventListeners.add(vscListener);
            }
        }
    }

    /**
     * removeVoiceStateChangedListener
     *
     * @param vscListener ModelEventListener
     */
    public void removeVoiceStateChangedListener(final ModelEventListener vscListener) {
        synchronized (mModelEventListeners) {
            // Removing a listener that was never added leaves the list unchanged.
            mModelEventListeners.remove(vscListener);
        }
    }

    /**
     * buttonPressType
     *
     * @param type int
     */
    public void buttonPressType(int type) {
        VALog.d(TAG, "buttonPressType type : " + type);
        // The given type is sent as the command code as it is, with no range check.
        handleUIEventWithCmdType(type);
    }

    public void setSearchField(String searchField) {
        // Built with the one-argument constructor, and the search field is attached afterwards
        // through a setter.
        ParamsFromUi paramsFromUi = new ParamsFromUi(401);
        paramsFromUi.setSearchField(searchField);
        handleUIEventWithParams(paramsFromUi);
    }

    /**
     * start text translation
     */
    public void startTextTranslationConversation(String text, String mode) {
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(36, 0, null, null);
        // The source text and the mode travel in setters on command 36, not in the constructor's
        // text argument.
        mParamsFromUi.setTranslationOrigin(text);
        mParamsFromUi.setTranslationMode(mode);
        handleUIEventWithParams(mParamsFromUi);
    }

    public void speakEnglish(String ttsText, String ttsRole) {
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(37, 0, null, null);
        // The text and the play role are set on command 37 before it is forwarded.
        mParamsFromUi.setTtsText(ttsText);
        mParamsFromUi.setPlayRole(ttsRole);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * setCheckTranslationInOrOut
     */
    public void setCheckTranslationInOrOut() {
        handleUIEventWithCmdType(39);
    }

    /**
     * processContactSelection
     *
     * @param contactIndex int
     */
    public void processContactSelection(int contactIndex) {
        VALog.d(TAG, "processContactSelection");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(2, contactIndex,
            null, null);
        VALog.sd(TAG, "index=" + contactIndex);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * processSelectionSelected
     *
     * @param selectionIndex int
     */
    public void processSelectionSelected(int selectionIndex) {
        VALog.d(TAG, "processSelectionSelected");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(16,
            selectionIndex, null, null);
        VALog.e(TAG, "index=" + selectionIndex);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * startSmsSending
     *
     * @param smsBody String
     * @param recipient Contact
     */
    public void startSmsSending(final String smsBody, final Contact recipient) {
        VALog.d(TAG, "startSmsSending");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(4, 0, recipient, smsBody);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * onEditInterrupt
     */
    public void onEditInterrupt() {
        VALog.d(TAG, "onEditInterrupt");
        handleUIEventWithCmdType(8);
    }

    /**
     * cancelSmsSending
     */
    public void cancelSmsSending() {
        VALog.d(TAG, "cancelSmsSending");
        handleUIEventWithCmdType(5);
    }

    /**
     * setAutoStartVoiceConversationEnabled
     *
     * @param autoEnabled boolean
     */
    public void setAutoStartVoiceConversationEnabled(final boolean autoEnabled) {
        VALog.d(TAG, "setAutoStartVoiceConversationEnabled");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    // Setting changes like this one call an adapter method directly rather than
                    // going through handleUiEvent, and like the commands they are ignored when not
                    // connected.
                    mUIInterfaceAdapter.setAutoStartVoiceConversationEnabled(autoEnabled);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "setAutoStartVoiceConversationEnabled RemoteException");
                }
            }
        }
    }

    /**
     * setSessionNotifyEnabled
     *
     * @param autoEnabled boolean
     */
    public void setSessionNotifyEnabled(final boolean autoEnabled) {
        VALog.d(TAG, "setSessionNotifyEnabled");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.setssionNotifyEnabled(autoEnabled);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "setSessionNotifyEnabled RemoteException");
                }
            }
        }
    }

    /**
     * setSpeechRole
     *
     * @param role String
     * @param readable boolean
     */
    public void setSpeechRole(final String role, final boolean readable) {
        VALog.d(TAG, "setSpeechRole");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.setSpeechRole(role, readable);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "setSpeechRole RemoteException");
                }
            }
        }
    }

    /**
     * textToSpeech
     *
     * @param text String
     * @param role String
     */
    public void textToSpeech(final String text, final String role) {
        VALog.d(TAG, "textToSpeech");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.textToSpeech(text, role);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "textToSpeech RemoteException");
                }
            }
        }
    }

    /**
     * setCurrentThemeTopic
     *
     * @param currentFlag boolean
     */
    public void setCurrentThemeTopic(final boolean currentFlag) {
        VALog.d(TAG, "setCurrentUsedTopic");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.setCurrentUsedTopic(currentFlag);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "setCurrentUsedTopic RemoteException");
                }
            }
        }
    }

    /**
     * upgrade
     */
    public void upgrade() {
        VALog.d(TAG, "upgrade");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                VALog.i(TAG, "upgrade----mUIInterfaceAdapter is not null");
                try {
                    // Forwarded only when connected, and a RemoteException is logged and not
                    // rethrown.
                    mUIInterfaceAdapter.upgrade();
                } catch (RemoteException ex) {
                    VALog.e(TAG, "update RemoteException");
                }
            }
        }
    }

    /**
     * setVoiceBroadcastEnabled
     *
     * @param enabled boolean
     */
    public void setVoiceBroadcastEnabled(final boolean enabled) {
        VALog.i(TAG, "setVoiceBroadcastEnabled");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.setVoiceBroadcastEnabled(enabled);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "setVoiceBroadcastEnabled RemoteException");
                }
            }
        }
    }

    /**
     * startHelpBroadcast
     */
    public void startHelpBroadcast() {
        VALog.d(TAG, "startHelpBroadcast .");
        handleUIEventWithCmdType(14);
    }

    /**
     * bindService
     *
     * @param startMode SERVICE_START_MODE
     */
    public void bindService(int startMode) {
        VALog.e(TAG, "bindService start ... :" + startMode + " mContext : " + mContext);
        // Naming the package and class makes the Intent explicit, so it resolves to that one
        // service whatever the action string matches.
        MODEL_SERVICE_INTENT.setComponent(new ComponentName(HWVASSISTANT_PACKAGE_NAME,
            HWVASSISTANT_SERVICE_CLASS));
        MODEL_SERVICE_INTENT.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        // BIND_AUTO_CREATE makes the system create the service if it is not running. A false
        // result means the bind was refused and no connection callback will come.
        boolean bindResult = mContext.bindService(MODEL_SERVICE_INTENT, mModelServiceConn,
            Context.BIND_AUTO_CREATE);
        VALog.e(TAG, "bindService result: " + bindResult);
        // When already connected, the mode is one that needNotifyMode accepts and the bind
        // succeeds, listeners are told true here directly, for example mode 4 with a non-null
        // adapter. A failed bind notifies false in any mode. A successful bind in any other case
        // leaves notification to onServiceConnected.
        if ((needNotifyMode(startMode)) && isServiceConnected && bindResult) {
            synchronized (mLock) { // when modelservice is connected.
                if (mUIInterfaceAdapter != null) {
                    notifyConn(true);
                }
            }
        } else {
            if (!bindResult) {
                notifyConn(false);
            }
        }
    }

    private boolean needNotifyMode(int mode) {
        // Returns true for modes 2, 3, 4, 5 and 8 and false for all others, such as 0, 1 or 6.
        return mode == 2
                    || mode == 3
                    || mode == 4
                    || mode == 5
                    || mode == 8;
    }
    private void notifyConn(boolean pConn) {
        if (mServiceConnectedListeners != null) {
            // Listeners run with mLock held, so a listener that calls another method of this
            // manager from the same thread re-enters the lock without blocking.
            synchronized (mLock) {
                for (ServiceConnectedListener listener : mServiceConnectedListeners) {
                    listener.onServiceConnected(pConn);
                }
            }
        }
    }

    private class ModelServiceConnection implements ServiceConnection {
        /**
         * onServiceConnected
         *
         * @param name ComponentName
         * @param service IBinder
         */
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            VALog.d(TAG, "onServiceConnected ...... mInit: " + mInit + " mContext : "
                + String.valueOf(mContext));
            // The flag is set before the lock is taken, so it is true even if the remote calls
            // below then fail.
            isServiceConnected = true;
            synchronized (mLock) {
                // asInterface turns the raw binder into an IModelService proxy that the calls
                // below go through.
                mModelService = IModelService.Stub.asInterface(service);
                try {
                    // The order is: fetch the adapter, register the callback, then notify. If
                    // either remote call throws, the steps after it are skipped, so listeners get
                    // no notification even though the flag is already true.
                    mUIInterfaceAdapter = mModelService.getUIInterfaceAdapter();
                    mModelService.addUIInterfaceAdapterCallback(mUIInterfaceAdapterCallback);
                    notifyConn(isServiceConnected);
                } catch (RemoteException ex) {
                    VALog.sd(TAG, "onServiceConnected:" + ex.getMessage());
                }
            }
        }

        /**
         * onServiceDisconnected
         *
         * @param name ComponentName
         */
        public void onServiceDisconnected(final ComponentName name) {
            // Only logs, so the adapter and the connected flag keep their values until
            // stopVoiceService clears them.
            VALog.d(TAG, "onServiceDisconnected mContext : " + String.valueOf(mContext));
        }
    }

    private void dispatchBusinessEvent(final ParamsToUi params) {
        VALog.sd(TAG, "dispatchBusinessEvent params.getCmdType(): " + params.getCmdType());
        // Command types 0 to 2 go to display handling by display type, and 5, 102, 103, 104 and
        // 311 each go to a single handler. Any other type is ignored.
        switch (params.getCmdType()) {
            case 0:
            case 1:
            case 2: {
                handleDisplayContentEvent(params);
                break;
            }
            case 5: {
                handleServiceInitializedEvent();
                break;
            }
            case 102: {
                handleVoiceStateChangedEvent(params.getModelState());
                break;
            }
            case 103: {
                handleSessionEndEvent();
                break;
            }
            case 104: {
                handleStopTtsEvent();
                break;
            }
            case 311: {
                handleNotifyUiNeedManualOperation();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Copying under the list's lock lets listeners add or remove themselves during dispatch
     * without a ConcurrentModificationException on the loop.
     */
    private List<ModelEventListener> snapshotModelEventListeners() {
        synchronized (mModelEventListeners) {
            return new ArrayList<ModelEventListener>(mModelEventListeners);
        }
    }

    private void handleNotifyUiNeedManualOperation() {
        // The size check reads the live list without its lock, while the loop walks the copy.
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                listener.onNotifyUiNeedManualOperation();
            }
        }
    }

    private void handleSessionEndEvent() {
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                listener.onSessionEnd();
            }
        }
    }

    private void handleStopTtsEvent() {
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                listener.onStopTts();
            }
        }
    }

    private void handleServiceInitializedEvent() {
        // Walks the live list registered through addServiceInitListener, with no copy or lock.
        if (mModelEventListeners != null && mServiceInitListeners.size() > 0) {
            for (ServiceInitListener listener : mServiceInitListeners) {
                listener.onServiceInitialized();
            }
        }
    }

    private void handleDisplayContentEvent(final ParamsToUi params) {
        // The display type is read once for each listener. Because it is the same for every
        // listener, the return in the default case just means that no listener is called for an
        // unlisted type, and type 0 does nothing either.
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                VALog.d(TAG, "DisplayType:" + params.getDisplayType());
                switch (params.getDisplayType()) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        listener.onHumanContentReceived(params.getDisplayContent());
                        break;
                    }
                    case 2: {
                        listener.onRobotContentReceived(params.getDisplayContent());
                        break;
                    }
                    case 3: {
                        listener.onProccessMultiContacts(params.getContactList());
                        break;
                    }
                    case 4: {
                        // Cases 4, 7 and 8 take element 0 of the contact list without a check, so
                        // the service has to send at least one contact. Case 9 goes through
                        // handleOnSmsContentNoCalling, which accepts a null or empty list.
                        listener.onProccessEditableContent(params.getContactList().get(0),
                            params.getDisplayContent());
                        break;
                    }
                    case 5: {
                        listener.onInterruptRenew(params.getDisplayContent());
                        break;
                    }
                    case 6: {
                        listener.onReceivedSmsReadCofirm(params.getDisplayContent());
                        break;
                    }
                    case 7: {
                        // The two flags mark the variants: type 7 passes true and true, type 8
                        // passes false and true, and type 9 passes false and false.
                        listener.onReceivedSmsReading(
                            params.getContactList().get(0),
                            params.getDisplayContent(), true, true);
                        break;
                    }
                    case 8: {
                        listener.onReceivedSmsReading(
                            params.getContactList().get(0),
                            params.getDisplayContent(), false, true);
                        break;
                    }
                    case 9: {
                        handleOnSmsContentNoCalling(params, listener);
                        break;
                    }
                    case 10: {
                        listener.onInterruptAnswered(params.getDisplayContent());
                        break;
                    }
                    case 14: {
                        listener.onContactSelectedIndexReceived(params.getDisplayContent());
                        break;
                    }
                    case 15: {
                        listener.onSelectionIndexReceived(params.getDisplayContent());
                        break;
                    }
                    case 17: {
                        handleOnSendError(params, listener);
                        break;
                    }
                    case 18: {
                        // Type 18 needs the NLP result to be a TelephoneResult, because the cast
                        // fails for any other type.
                        listener.onCancelCall(params.getContactList(),
                            (TelephoneResult)params.getNlpResult());
                        break;
                    }
                    case 23: {
                        listener.onDisplayContactReceived(params.getContactList());
                        break;
                    }
                    case 25: {
                        listener.setStartTranslation();
                        break;
                    }
                    case 27: {
                        listener.onTtsCompleted();
                        break;
                    }
                    case 28: {
                        listener.onRobotWaitingReceived(params.getDisplayContent());
                        break;
                    }
                    case 29: {
                        listener.onRobotWaitingInterrupt();
                        break;
                    }
                    case 30: {
                        listener.onHideKeyboardWhenOneShot();
                        break;
                    }
                    case 31: {
                        listener.refreshSmsViewToUnEnable();
                        break;
                    }
                    case 32: {
                        listener.clearScheduleOrMemoViewWhenSessionEnd();
                        break;
                    }
                    default:
                        return;
                }
            }
        }
    }

    private void handleOnSendError(final ParamsToUi params, final ModelEventListener listener) {
        String strError = params.getDisplayContent();
        // Non-digit or empty content falls back to error code 0. For example, "3" gives 3, while
        // "", "12a" and "-1" all give 0, because isDigitsOnly rejects the minus sign.
        if (TextUtils.isEmpty(strError) || !TextUtils.isDigitsOnly(strError)) {
            strError = "0";
        }
        listener.onRecognitionError(Integer.parseInt(strError));
    }

    private void handleOnSmsContentNoCalling(final ParamsToUi params,
        final ModelEventListener listener) {
        List<Contact> contacts = params.getContactList();
        Contact contact = null;
        // When the list is null or empty, the reading callback gets a null contact instead of
        // failing.
        if (contacts != null && contacts.size() > 0) {
            contact = contacts.get(0);
        }
        listener.onReceivedSmsReading(contact, params.getDisplayContent(), false, false);
    }

    private void handleVoiceStateChangedEvent(final int value) {
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                listener.onVoiceStateChanged(value);
            }
        }
    }

    /**
     * Fed from the callback stub's sound notification, and the sample array is passed on to each
     * listener as received.
     */
    private void handleReceivedSoundData(final int maxSoundValue,
        final int minSoundValue,
        final int[] soundData) {
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                listener.onSoundDataReceived(maxSoundValue,
                    minSoundValue, soundData);
            }
        }
    }

    private void handleNotifyVolumeChange(final int soundLevel) {
        if (mModelEventListeners != null && mModelEventListeners.size() > 0) {
            // Volume changes arrive through a separate stub method, not as a ParamsToUi command,
            // so they skip dispatchBusinessEvent.
            for (ModelEventListener listener : snapshotModelEventListeners()) {
                listener.onNotifyVolumeChange(soundLevel);
            }
        }
    }

    /**
     * addServiceConnectedListener
     *
     * @param tServiceConnectedListener ServiceConnectedListener
     */
    public void addServiceConnectedListener(ServiceConnectedListener tServiceConnectedListener) {
        // The duplicate check runs outside mLock and only the add runs inside it.
        if (!mServiceConnectedListeners.contains(tServiceConnectedListener)) {
            synchronized (mLock) {
                mServiceConnectedListeners.add(tServiceConnectedListener);
            }
        }
    }

    /**
     * removeServiceConnectedListener
     *
     * @param tServiceConnectedListener ServiceConnectedListener
     */
    public void removeServiceConnectedListener(ServiceConnectedListener tServiceConnectedListener) {
        if (mServiceConnectedListeners != null) {
            synchronized (mLock) {
                mServiceConnectedListeners.remove(tServiceConnectedListener);
            }
        }
    }

    /**
     * addServiceInitListener
     *
     * @param pServiceInitListener ServiceInitListener
     */
    public void addServiceInitListener(ServiceInitListener pServiceInitListener) {
        // Unlike the other two lists, this one is changed with no lock and no duplicate-safe
        // locking.
        if (!mServiceInitListeners.contains(pServiceInitListener)) {
            mServiceInitListeners.add(pServiceInitListener);
        }
    }

    /**
     * removeServiceInitListener
     *
     * @param pServiceInitListener ServiceInitListener
     */
    public void removeServiceInitListener(ServiceInitListener pServiceInitListener) {
        if (mServiceInitListeners != null) {
            mServiceInitListeners.remove(pServiceInitListener);
        }
    }

    /**
     * doServiceInit
     *
     * @param startMode int
     */
    public void doServiceInit(final int startMode) {
        VALog.d(TAG, "doServiceInit ... ");
        synchronized (mLock) {
            try {
                // Forwards the start mode only when the adapter is present, and otherwise the call
                // is a no-op.
                if (mUIInterfaceAdapter != null) {
                    mUIInterfaceAdapter.doServiceInitial(startMode);
                }
            } catch (RemoteException ex) {
                VALog.e(TAG, "doServiceInit RemoteException");
            }
        }
    }

    /**
     * doInterruptRenewCancel
     */
    public void doInterruptRenewCancel() {
        VALog.d(TAG, "doInterruptRenewCancel");
        // Continue and cancel use codes 6 and 7 in the same command slot, with no further
        // arguments.
        handleUIEventWithCmdType(7);
    }

    /**
     * doInterruptRenewContinue
     */
    public void doInterruptRenewContinue() {
        VALog.d(TAG, "doInterruptRenewContinue");
        handleUIEventWithCmdType(6);
    }

    /**
     * cancelReceivedSMSReadConfirm
     */
    public void cancelReceivedSMSReadConfirm() {
        VALog.i(TAG, "cancelReceivedSMSReadConfirm");
        handleUIEventWithCmdType(9);
    }

    /**
     * startReceivedSMSReading
     */
    public void startReceivedSMSReading() {
        VALog.d(TAG, "startReceivedSMSReading");
        handleUIEventWithCmdType(13);
    }

    /**
     * replyReceivedSMS
     */
    public void replyReceivedSMS() {
        VALog.d(TAG, "replyReceivedSMS");
        handleUIEventWithCmdType(10);
    }

    /**
     * clickCancelCall
     *
     * @param index int
     */
    public void clickCancelCall(int index) {
        VALog.d(TAG, "selectShareLocation, index = " + index);
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(25, index, null, null);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * clickQuickCall
     *
     * @param index int
     */
    public void clickQuickCall(int index) {
        VALog.d(TAG, "selectShareLocation, index = " + index);
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(35, index, null, null);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * createReminder
     *
     * @param index int
     */
    public void createReminder(int index) {
        VALog.d(TAG, "createReminder, index = " + index);
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(26, index, null, null);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * createMemo
     *
     * @param index int
     */
    public void createMemo(int index) {
        VALog.d(TAG, "createMemo, index = " + index);
        // Sends two events in order: first code 12 with no index, the same code
        // startRebroadcastReceivedSMS sends, then code 27 carrying the index.
        handleUIEventWithCmdType(12);
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(27, index, null, null);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * All ParamsFromUi commands go through this method. It holds mLock for the remote call, drops
     * the event when not connected, and logs any RemoteException without rethrowing it.
     */
    private void handleUIEventWithParams(ParamsFromUi mParamsFromUi) {
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.handleUiEvent(mParamsFromUi);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "createReminder RemoteException");
                }
            }
        }
    }

    /**
     * startRebroadcastReceivedSMS
     */
    public void startRebroadcastReceivedSMS() {
        VALog.d(TAG, "startRebroadcastReceivedSMS");
        handleUIEventWithCmdType(12);
    }

    /**
     * cancelReceivedSMSReading
     */
    public void cancelReceivedSMSReading() {
        VALog.d(TAG, "cancelReceivedSMSReading");
        // Sends the same code 9 as cancelReceivedSMSReadConfirm, so the service cannot tell the
        // two calls apart.
        handleUIEventWithCmdType(9);
    }

    /**
     * startOutgoingCallByReceivedSMS
     */
    public void startOutgoingCallByReceivedSMS() {
        VALog.d(TAG, "startOutgoingCallByReceivedSMS");
        handleUIEventWithCmdType(11);
    }

    /**
     * ServiceConnectedListener
     */
    public interface ServiceConnectedListener {
        /**
         * onServiceConnected
         *
         * @param pConn boolean
         */
        void onServiceConnected(boolean pConn);
    }

    /**
     * ServiceInitListener
     */
    public interface ServiceInitListener {
        /**
         * onServiceInitialized
         */
        void onServiceInitialized();
    }

    /**
     * The remote service calls these Stub methods on binder threads. Each one forwards to a
     * handler in the outer class, and a null message is only logged.
     */
    private class MyIUIInterfaceAdapterCallback extends IUIInterfaceAdapterCallback.Stub {
        @Override
        public void onNotifyUIMessage(ParamsToUi mParamsToUi) throws RemoteException {
            if (null == mParamsToUi) {
                VALog.d(TAG, "onNotifyUIMessage mParamsToUi == null");
            } else {
                VALog.d(TAG, "onNotifyUIMessage mParamsToUi ==");
                dispatchBusinessEvent(mParamsToUi);
            }
        }

        @Override
        public void onNotifySoundReceived(final int maxSoundValue,
            final int minSoundValue,
            final int[] soundData)
            throws RemoteException {
            // Sound data goes straight to listeners, without the command-type routing used for UI
            // messages.
            handleReceivedSoundData(maxSoundValue, minSoundValue, soundData);
        }

        @Override
        public void onNotifyVolumeChange(final int soundLevel) {
            handleNotifyVolumeChange(soundLevel);
        }
    }

    /**
     * setLogSwitch
     *
     * @param isLogAble boolean
     */
    public void setLogSwitch(boolean isLogAble) {
        VALog.d(TAG, "setLogSwitcher isLogAble: " + isLogAble);
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    mUIInterfaceAdapter.setSavePcmLog(isLogAble);
                } catch (RemoteException ex) {
                    VALog.e(TAG, "setLogSwitcher RemoteException");
                }
            }
        }
    }

    /**
     * startNewSession
     *
     * @param sessionType int
     */
    public void startNewSession(int sessionType) {
        VALog.d(TAG, "startNewSession sessionType: " + sessionType);
        // The session type is sent as the command code itself, with index 0.
        handleUIEventWithCmdType(sessionType);
    }

    /**
     * cancelTts
     */
    public void cancelTts() {
        // Cancel, stop and end use codes 1, 302 and 303, each sent with no arguments.
        handleUIEventWithCmdType(1);
    }

    /**
     * stopTts
     */
    public void stopTts() {
        handleUIEventWithCmdType(302);
    }

    /**
     * endSession
     */
    public void endSession() {
        handleUIEventWithCmdType(303);
    }

    /**
     * isOutgoingCall
     */
    public boolean isOutgoingCall() {
        VALog.d(TAG, "isOutgoingCall ... ");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    // Returns true only when the service reports session type 1. Any other type, a
                    // missing adapter or a RemoteException gives false.
                    int session = mUIInterfaceAdapter.getCurrentSessionType();
                    VALog.d(TAG, "isOutgoingCall currentSessionType: " + session);
                    if (session == 1) {
                        VALog.d(TAG, "isOutgoingCall return true ");
                        return true;
                    }
                } catch (RemoteException ex) {
                    VALog.e(TAG, "isOutgoingCall RemoteException");
                }
            }
        }
        VALog.d(TAG, "isOutgoingCall return false ");
        return false;
    }

    /**
     * notifySetThemeSucceed
     */
    public void notifySetThemeSucceed() {
        VALog.d(TAG, "notifySetThemeSucceed ... ");
        synchronized (mLock) {
            if (mUIInterfaceAdapter != null) {
                try {
                    // Forwarded only when connected, and failures are logged and not rethrown.
                    mUIInterfaceAdapter.doFinishThemeSetting();
                } catch (RemoteException ex) {
                    VALog.e(TAG, "isOutgoingCall RemoteException");
                }
            }
        }
    }

    /**
     * startRecognizeFromText
     *
     * @param text String
     */
    public void startRecognizeFromText(String text) {
        VALog.d(TAG, "startRecognizeFromText");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(41);
        mParamsFromUi.setRecognizeTextOrigin(text);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * stopMicToInitStateWithoutRecognize
     */
    public void stopMicToInitStateWithoutRecognize() {
        VALog.d(TAG, "stopMicToInitStateDirectly");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(211);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * pauseMainActivity
     */
    public void pauseMainActivity() {
        VALog.d(TAG, "pauseMainActivty");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(212);
        handleUIEventWithParams(mParamsFromUi);
    }

    /**
     * resumeMainActivity
     */
    public void resumeMainActivity() {
        VALog.d(TAG, "resumeMainActivity");
        ParamsFromUi mParamsFromUi
            = new ParamsFromUi(213);
        handleUIEventWithParams(mParamsFromUi);
    }
}
