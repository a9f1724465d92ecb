/*
 * Drives the voice side of an incoming call: a UI event announces the call, the model speaks a
 * caller tip, then reads the user's spoken reply as answer, reject or anything else. handleEvent
 * and handleRecognizerResult set currentActionStatus and send numbered commands to the UI through
 * sendDataToUi. notifyModuleTtsCompleted later reads that status to complete the session, tell the
 * UI to answer, or keep ringing. mSilenceRequired is shared by the start event, the stop event and
 * isNeedPlaySound. Each path goes through the ModuleController, which also supplies the Context
 * for strings and the audio service.
 */
package com.huawei.ziri.business.module.call;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.module.TelephonyProcessor;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.util.ZiriUtil;

import java.util.List;

/**
 * provide incoming call model process
 */
public class IncomingCallModel extends TelephonyProcessor implements BusinessModel {

    /**
     * constant for info type
     */
    public static final int MODEL_STATE = 5;

    /**
     * constant of TAG
     */
    private static final String TAG = "IncomingCallModel";

    /**
     * incoming call status: initial
     */
    public static final int INCOMING_CALL_STATUS_INITIAL = 0;

    /**
     * incoming call status: reject
     */
    public static final int INCOMING_CALL_STATUS_REJECT = 302;

    /**
     * incoming call status: ringing
     */
    public static final int INCOMING_CALL_STATUS_RINGING = 303;

    /**
     * incoming call status: error
     */
    public static final int INCOMING_CALL_STATUS_ERROR = 304;

    /**
     * incoming call status: answer
     */
    public static final int INCOMING_CALL_STATUS_ANSWER = 301;

    /**
     * current incoming call action status
     */
    private Integer currentActionStatus = INCOMING_CALL_STATUS_INITIAL;

    /**
     * model controller
     */
    private ModuleController mModuleController;

    /**
     * store application context
     */
    private Context mContext;

    /**
     * store current incoming call info
     */
    private Contact mContactInComingCall = null;

    /**
     * flag to mark if TTS play could be skipped
     */
    private boolean mSilenceRequired = false;

    /**
     * construct
     * 
     * @param othermModuleController ModuleController
     */
    public IncomingCallModel(ModuleController othermModuleController) {
        // The controller must be non-null, since the Context is read from it at once and the other
        // methods use both.
        this.mModuleController = othermModuleController;
        this.mContext = mModuleController.getContext();
    }

    @Override
    public void currentSessionPause() {
    }

    /**
     * Resuming does not continue the call session; it closes it, with the same effect as
     * currentSessionClose.
     */
    @Override
    public void currentSessionResume() {
        VALog.e(TAG, "-------[IncomingCall]:currentSessionResume()---------");
        this.currentSessionClose();
    }

    @Override
    public boolean isNeedSuspendCurrentSession() {
        return false;
    }

    /**
     * Completes the session, then clears controller and context only when getCallBroadcastState is
     * false, so an instance kept for a drive-mode call broadcast keeps both.
     */
    @Override
    public void currentSessionClose() {
        mModuleController.onCurrentSessionComplete(false);
        if (!mModuleController.getCallBroadcastState()) {
            this.mModuleController = null;
            this.mContext = null;
        }
    }

    @Override
    public void currentSessionError() {

    }

    /**
     * Only the first recognized phrase is used, compared exactly with the answer and reject
     * strings.
     */
    @Override
    public void handleRecognizerResult(VARecognizerResult recResult, int errorNum) {
        int useSayListSize = 0;
        String inputmsg = "";
        List<String> usesay = recResult.getUserSay();
        if (usesay != null) {
            useSayListSize = usesay.size();
        }
        if (useSayListSize > 0) {
            inputmsg = usesay.get(0);
        }
        // Error number 3, no phrase or an empty phrase counts as an error: status becomes ERROR,
        // command 202 goes to the UI, and the direct notifyModuleTtsCompleted call then completes
        // the session because ERROR is one of its completing states.
        if (errorNum == 3 || inputmsg == null || inputmsg.equals("")) {
            currentActionStatus = INCOMING_CALL_STATUS_ERROR;
            VALog.e(TAG, "-------[IncomingCall]:Notice phone start play specify music---------");
            sendDataToUi(202);
            this.notifyModuleTtsCompleted();
        } else {
            // Example: if the first phrase equals incomingcall_answer, status becomes ANSWER and
            // command 203 is sent; when TTS later completes, notifyModuleTtsCompleted posts
            // command 103 as UI event 2.
            if (inputmsg.equals(mContext.getString(R.string.incomingcall_answer))) {
                currentActionStatus = INCOMING_CALL_STATUS_ANSWER;
                VALog.e(TAG, "-------[IncomingCall]:Notice phone answer the call!----------");
                sendDataToUi(203);
                Reporter.c(mContext, 21);
            } else if (inputmsg.equals(mContext.getString(R.string.incomingcall_reject))) {
                // REJECT only sends command 204 here; the session is completed when
                // notifyModuleTtsCompleted runs for this status.
                currentActionStatus = INCOMING_CALL_STATUS_REJECT;
                VALog.e(TAG, "-------[IncomingCall]:Notice phone reject the call!---------");
                sendDataToUi(204);
                Reporter.c(mContext, 22);
            } else {
                // Any other text keeps the call RINGING and resends command 202 without completing
                // the session.
                currentActionStatus = INCOMING_CALL_STATUS_RINGING;
                VALog.e(TAG, "-------[IncomingCall]:Notice phone start play specify music---------");
                sendDataToUi(202);
            }
        }
    }

    @Override
    public void handleEvent(ParamsFromUi mParamsFromUi) {
        // Command 102 starts the call and its broadcast, 103 ends it, 104 marks it answered, 105
        // stops speaking, and 101 or any other value does nothing here.
        switch (mParamsFromUi.getCmdType()) {
            case 101:
                VALog.e(TAG,
                    "-------[IncomingCall]:handleUIEvent error : this case is processed in ModuleController---------");
                break;
            case 102:
                // incoming call start
                VALog.e(TAG, "-------[IncomingCall]:Incoming call start broadcast---------");
                // Only when drive mode, drive broadcast and drive recognition are all on and no
                // headset is connected, the running recognition is cancelled and the call
                // broadcast state is set, which also keeps controller and context alive in
                // currentSessionClose.
                if (mModuleController.getIsDriveMode() && mModuleController.getIsDriveBroadcast()
                    && mModuleController.getIsDriveRecognize()) {
                    if (!mModuleController.isConnectedHeadSet()) {
                        mModuleController.cancelRecognition();
                        mModuleController.setCallBroadcastState(true);
                    }
                }
                this.mContactInComingCall = mParamsFromUi.getContact();
                // Without a caller contact the event stops here: status stays as it was and
                // nothing is spoken.
                if (mContactInComingCall == null) {
                    VALog.e(TAG,
                        "[IncomingCall]:handleUiEvent error: mContactInComingCall is null From Car Model!");
                    break;
                }
                // Set before the tip is built so a TTS completion for this call resends command
                // 202 instead of completing the session.
                currentActionStatus = INCOMING_CALL_STATUS_RINGING;
                String mIncomingCallString = "";

                // first check ring tone, if ring tone mute there is no need of TTS
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // This flag is cleared at the start of each incoming call. It is set when the
                // ring stream is at zero, or after a stop command, and isNeedPlaySound then
                // returns false for this call.
                mSilenceRequired = false;
                // A missing AudioManager leaves speech allowed; only a ring stream at volume zero
                // sets silence here.
                if (null != am && am.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                    VALog.e(TAG, "skipping TTS because ring volume is zero");
                    mSilenceRequired = true;
                }

                // The tip is built only when speech is allowed; otherwise mIncomingCallString
                // keeps its initial value and the start calls below still receive it.
                if (!mSilenceRequired) {
                    String mName = mContactInComingCall.getName();
                    // Tip choice: a non-empty name gives the normal tip with the name; with no
                    // name, null location and mark become empty strings, the stranger tip is used
                    // when both are empty, else the with-mark tip. Example: name null, location
                    // set, mark null gives the with-mark tip with mark passed as an empty string.
                    if (mName == null || mName.equals("")) {
                        String location = mContactInComingCall.getNumLocation();
                        String markInfo = mContactInComingCall.getMarkInfo();
                        if (location == null) {
                            location = "";
                        }
                        if (markInfo == null) {
                            markInfo = "";
                        }
                        if (TextUtils.isEmpty(location) && TextUtils.isEmpty(markInfo)) {
                            mIncomingCallString = getIncommingCallStrangerBroadcastTips();
                        } else {
                            mIncomingCallString = getIncommingCallStrangerwithMarkBroadcastTips(location,
                                markInfo);
                        }
                    } else {
                        mIncomingCallString = getIncommingCallNormalBroadcastTips(mName);
                    }
                    VALog.sd(TAG, "-------[IncomingCall]:Incoming call start broadcast---------"
                        + mIncomingCallString
                        + "name = XXXXXX");
                }

                // In drive mode the tip is spoken only if drive broadcast is on, relayed into
                // recognition when drive recognition is also on; outside drive mode it is spoken
                // only when incoming-call broadcast is enabled and a headset is connected.
                if (mModuleController.getIsDriveMode()) {
                    if (mModuleController.getIsDriveBroadcast()) {
                        if (mModuleController.getIsDriveRecognize()) {
                            mModuleController.onRelayStartAitalk(mIncomingCallString);
                        } else {
                            mModuleController.onStartAitalk(mIncomingCallString);
                        }
                    }
                } else {
                    if (mModuleController.getIncomingCallBroadcastState() && mModuleController.isConnectedHeadSet()) {
                        mModuleController.onStartAitalk(mIncomingCallString);
                        Reporter.c(mContext, 36);
                    }
                }
                break;
            case 103:
                // incoming call end
                VALog.e(TAG, "-------[IncomingCall]:Incoming call end---------");
                // Ending the call completes the session directly, whatever the current status.
                mModuleController.onCurrentSessionComplete(false);
                break;
            case 104:
                // Marks the call answered without sending a UI command, so a later TTS completion
                // takes the ANSWER branch.
                currentActionStatus = INCOMING_CALL_STATUS_ANSWER;
                break;
            case 105:
                // stop the broadcast
                mSilenceRequired = true;
                // Setting the flag first also suppresses sound until the next incoming call starts.
                mModuleController.onStopAitalk();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after each TTS playback and also directly from the error path of
     * handleRecognizerResult. REJECT and ERROR complete the session, ANSWER posts command 103 as
     * UI event 2, RINGING resends command 202 and leaves the session open, and the remaining
     * INITIAL status completes the session.
     */
    @Override
    public void notifyModuleTtsCompleted() {
        if (currentActionStatus == INCOMING_CALL_STATUS_REJECT || currentActionStatus == INCOMING_CALL_STATUS_ERROR) {
            VALog.e(TAG,
                "-------[IncomingCall]:INCOMING_CALL_STATUS_REJECT will call onCompleteCurrentSession---------");
            if (mSilenceRequired) {
                boolean silent = true;
                VALog.sd(TAG, "silent=" + silent);
            }
            mModuleController.onCurrentSessionComplete(false);
        } else if (currentActionStatus == INCOMING_CALL_STATUS_ANSWER) {
            ParamsToUi mCallUserParamsToUi = new ParamsToUi(103, 0, 0, null, null);
            mModuleController.onOtherModuleNotifyUiEvent(2, mCallUserParamsToUi);
        } else if (currentActionStatus == INCOMING_CALL_STATUS_RINGING) {
            // These are the same broadcast conditions used to start speaking, except that drive
            // recognition is not checked here.
            if (mModuleController.getIsDriveMode()) {
                if (mModuleController.getIsDriveBroadcast()) {
                    sendDataToUi(202);
                }
            } else {
                if (mModuleController.getIncomingCallBroadcastState() && mModuleController.isConnectedHeadSet()) {
                    sendDataToUi(202);
                }
            }
            VALog.e(TAG, "-------[IncomingCall]:Ringing :onContinueCurrentSession---------");
        } else {
            VALog.e(TAG, "-------[IncomingCall]:Do nothing!!>---------");
            VALog.e(TAG, "-------[IncomingCall]: onCompleteCurrentSession---------");

            if (mSilenceRequired) {
                boolean silent = true;
                VALog.sd(TAG, "silent=" + silent);
            }
            mModuleController.onCurrentSessionComplete(false);
        }
    }

    /**
     * A fixed session type for this model, unlike the 0 that BaseModel returns.
     */
    @Override
    public int getSessionType() {
        return 2;
    }

    @Override
    public boolean isNeedPlaySound() {
        // Depends only on mSilenceRequired; currentActionStatus plays no part.
        return !mSilenceRequired;
    }

    @Override
    public void setServiceMode(int mode) {
    }

    @Override
    public boolean isHandlingMultiBusiness() {
        return false;
    }

    /**
     * get incomming call normal broadcast tips
     * 
     * @param name String
     * @return incomming call normal broadcast tips
     */
    private String getIncommingCallNormalBroadcastTips(String name) {
        String tips;
        // Picks the caller tip by language code; codes 7 and 8 share one resource, as do 9 and 10,
        // and any code not listed falls to the _en resource. The name is the only format argument.
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.output_incoming_call, name);
                break;
            case 4:
                tips = mContext.getString(R.string.output_incoming_call_fr, name);
                break;
            case 5:
                tips = mContext.getString(R.string.output_incoming_call_ge, name);
                break;
            case 6:
                tips = mContext.getString(R.string.output_incoming_call_it, name);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.output_incoming_call_sp, name);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.output_incoming_call_pt, name);
                break;
            case 11:
                tips = mContext.getString(R.string.output_incoming_call_ru, name);
                break;
            default:
                tips = mContext.getString(R.string.output_incoming_call_en, name);
                break;
        }
        return tips;
    }

    /**
     * get incomming call stranger call broadcast tips
     * 
     * @return incomming call stranger call broadcast tips
     */
    private String getIncommingCallStrangerBroadcastTips() {
        String tips;
        // Same language mapping as the normal tip, with no format arguments.
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.output_incoming_call_stranger);
                break;
            case 4:
                tips = mContext.getString(R.string.output_incoming_call_stranger_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.output_incoming_call_stranger_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.output_incoming_call_stranger_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.output_incoming_call_stranger_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.output_incoming_call_stranger_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.output_incoming_call_stranger_ru);
                break;
            default:
                tips = mContext.getString(R.string.output_incoming_call_stranger_en);
                break;
        }
        return tips;
    }

    /**
     * get incomming call stranger with mark broadcast tips
     * 
     * @param location String
     * @param mark String
     * @return incomming call stranger with mark broadcast tips
     */
    private String getIncommingCallStrangerwithMarkBroadcastTips(String location, String mark) {
        String tips;
        // Same language mapping; location then mark are the two format arguments, both non-null
        // because the caller replaces null with an empty string.
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark, location, mark);
                break;
            case 4:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_fr, location, mark);
                break;
            case 5:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_ge, location, mark);
                break;
            case 6:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_it, location, mark);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_sp, location, mark);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_pt, location, mark);
                break;
            case 11:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_ru, location, mark);
                break;
            default:
                tips = mContext.getString(R.string.output_incoming_call_stranger_with_mark_en, location, mark);
                break;
        }
        return tips;
    }

    /**
     * send incoming call info to ui
     * 
     * @param mCmdType int
     */
    public void sendDataToUi(int mCmdType) {
        // Each command carries MODEL_STATE as its info type and the caller contact's slot id as
        // display content.
        ParamsToUi mCallUserParamsToUi = new ParamsToUi(mCmdType, 0, MODEL_STATE, null, null);
        mCallUserParamsToUi.setCmdType(mCmdType);
        // The slot id stays "0" when no caller contact has been stored on this instance.
        String slotId = "0";
        if (mContactInComingCall != null) {
            slotId = String.valueOf(mContactInComingCall.getSlotId());
        }
        mCallUserParamsToUi.setDisplayContent(slotId);
        // Status commands from this model go out as UI event 4, while the answer notice in
        // notifyModuleTtsCompleted uses event 2.
        mModuleController.onOtherModuleNotifyUiEvent(4, mCallUserParamsToUi);
    }
}
