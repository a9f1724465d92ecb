/*
 * Holds the string names of the recognition grammars used across the speech flow, and owns a
 * Handler through which teardown is routed. Calling destroy posts an unload message instead of
 * acting directly, so the unload step runs later on the Handler's thread, where it currently only
 * logs. The Handler is built at field initialization with the no-argument constructor, so an
 * instance must be created on a thread that has a Looper.
 */
package com.huawei.ziri.speech.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.vassistant.util.VALog;

public final class GrammarManager {

    public static final String GRAMMAR_FILE_INIT = "init";
    public static final String GRAMMAR_FILE_ALL = "all";
    public static final String GRAMMAR_FILE_NUMBER = "number";
    public static final String GRAMMAR_FILE_CONTACTLIST = "conList";
    public static final String GRAMMAR_FILE_CONTACTLIST_INIT = "conLisI";
    public static final String GRAMMAR_FILE_EACTRLDEVICE = "eaCtrlDevice";
    public static final String GRAMMAR_QUICK_CALL_INIT = "qcinit";
    public static final String GRAMMAR_QUICK_CALL_ALL = "qcall";
    public static final String GRAMMAR_ONE_SHOT_INIT = "osinit";
    public static final String GRAMMAR_ONE_SHOT_ALL = "osall";
    public static final String GRAMMAR_CONTACT_SEARCH_INIT = "csinit";
    public static final String GRAMMAR_CONTACT_SEARCH_ALL = "csall";
    public static final String GRAMMAR_SUBSCRIPTION_SELECT = "subCard";
    public static final String GRAMMAR_CALL_HANGUP = "callHng";
    public static final String GRAMMAR_CALL_CONTINUE = "callCon";
    public static final String GRAMMAR_CALL_RECEIVE = "callRec";
    public static final String GRAMMAR_MEMO_CONFIRM = "memoConfirm";
    // SMS grammars
    public static final String GRAMMAR_MESSAGE_CONTENT = "sms.irf";
    public static final String GRAMMAR_MESSAGE_SEND = "msgSend";
    public static final String GRAMMAR_MESSAGE_READ = "msgRead";
    public static final String GRAMMAR_MESSAGE_CONTINUE_SEND = "msgConS";
    public static final String GRAMMAR_MESSAGE_CONTINUE_RECEIVE = "msgConR";
    public static final String GRAMMAR_MESSAGE_REPLY = "msgPly";

    /**
     * Key under which a grammar name is passed as an extra; its value is the same text as the
     * constant's own name.
     */
    public static final String KEY_EXTRA_GRAMMAR_NAME = "KEY_EXTRA_GRAMMAR_NAME";
    private static final String TAG = "GrammarBuilder";
    /**
     * Message code the Handler switches on; any other code falls to the default branch and is
     * ignored.
     */
    private static final int MSG_UNLOAD_SMSIRF = 2;
    private Context mContext;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so handleMessage
     * always runs on that thread rather than the caller of destroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNLOAD_SMSIRF:
                    handleUnloadSmsirf();
                    break;
                default:
                    break;
            }
        }
    };

    public GrammarManager(Context context) {
        mContext = context;
    }

    /**
     * Returns as soon as the message is queued; the unload work happens asynchronously, after any
     * messages already waiting on the same Looper.
     */
    public void destroy() {
        unloadSmsirf();
    }

    private void handleUnloadSmsirf() {
        VALog.i(TAG, "handleUnloadSmsirf");
    }

    private void unloadSmsirf() {
        Message msg = mHandler.obtainMessage(MSG_UNLOAD_SMSIRF);
        mHandler.sendMessage(msg);
    }
}
