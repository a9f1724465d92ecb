/*
 * Shows a quick-call voice screen launched from a widget, including over the lock screen, and
 * reacts to recognition results from the voice service. onCreate builds the views and registers a
 * model listener, then binds the service after 100 ms; when loading succeeds the voice service is
 * started. Listener callbacks become Messages handled by VAHandler, so all view changes run on the
 * main thread. A no-result or multiple-contact screen schedules a close message that hides the
 * views, finishes and puts the device to sleep. Pausing while such a screen is up stops the
 * services and finishes instead.
 */
package com.huawei.vassistant.ui.quickcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.vassistant.R;
import com.huawei.vassistant.logic.AppLoadingListener;
import com.huawei.vassistant.logic.BaseModelEventListener;
import com.huawei.vassistant.logic.ModelEventListener;
import com.huawei.vassistant.logic.VAAsyncTask;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.ui.VAOrientationControlSetting;
import com.huawei.vassistant.ui.VAServiceBind;
import com.huawei.vassistant.ui.VAStringConvertUtil;
import com.huawei.vassistant.ui.adapter.WidgetQuickCallMultiContactsAdapter;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.util.ZiriUtil;

import java.util.List;

/**
 * The HANDLER_MSG constants name the Message.what codes, but the code below sends and compares
 * their literal values, so changing a constant alone changes no behaviour.
 */
public class VAssistantWidgetQuickCallActivity extends BaseActivity {
    private static final int BIND_RECOGNITION_SERVICE_DELAY_IN_MILLIS = 100;
    private static final int HANDLER_MSG_LOAD_COMPLETED = 11;
    private static final int HANDLER_MSG_PROCESS_MULTI_CONTACTS = 17;
    private static final int HANDLER_MSG_PROCESS_NO_RESULT = 18;
    private static final int HANDLER_MSG_SERVICE_DISCONNECTED = 9;
    private static final int HANDLER_MSG_SESSION_END = 5;
    private static final int HANDLER_MSG_UPATE_STATE = 1;
    private static final int HANDLER_MSG_VOLUME_CHANGED = 16;
    private static final int HANLDE_MSG_CLOSE_CURRENT_SESSION = 19;
    private static final int SHOWN_DISPLAY_LAST_IN_MILLIS_5000MS = 5000;
    private static final int SHOWN_DISPLAY_LAST_IN_MILLIS_7000MS = 7000;
    private static final String TAG = "VAssistantWidgetQuickCallActivity";
    private ModelEventListener mModelEventListener = null;
    private VAssistantServiceManager mVAServiceManager = null;
    private VAHandler mHandler = null;
    private VAServiceBind mVAServiceBind = null;
    /**
     * Set once the first successful load is handled; guarded by mLoadLock so the voice service is
     * started at most once even if load completion is reported again.
     */
    private boolean mServiceLoaded = false;
    private Object mLoadLock = new Object();
    private TextView mHandleRecognize = null;
    private TextView mNoResultTitle = null;
    private TextView mNoResultSummary = null;
    private TextView mMoreResultTitle = null;
    private ListView mMoreResultListView = null;
    /**
     * True while a no-result or contact-list screen is shown; onPause uses it to stop the services
     * and finish, and a press on the list clears it so a later pause leaves the activity alone.
     */
    private boolean mScreenDisplayed = false;
    /**
     * Forwards the bind result to the main thread as message 11 with the boolean boxed in obj,
     * where the handler reads it back for processLoadCompletedEvent.
     */
    private AppLoadingListener mAppLoadingListener = new AppLoadingListener() {
        @Override
        public void onLoadCompleted(boolean loadResult) {
            VALog.sd(VAssistantWidgetQuickCallActivity.TAG, "onLoadCompleted");
            Message msg = new Message();
            msg.what = 11;
            msg.obj = Boolean.valueOf(loadResult);
            VAssistantWidgetQuickCallActivity.this.mHandler.sendMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VALog.i(TAG, "onCreate ...... ");
        VAOrientationControlSetting.setOrientation(this);
        // Lets this screen appear over the keyguard and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Window win = getWindow();
        // Integer.MIN_VALUE sets bit 0x80000000, the value of FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
        // which the navigation-bar colour set next needs in order to take effect; -16777216 is
        // 0xFF000000, opaque black.
        win.addFlags(Integer.MIN_VALUE);
        win.setNavigationBarColor(-16777216);
        initScreen(this);
        // Created on the main thread, so the handler runs on the main looper; it must exist before
        // initVoiceService registers the listener, whose callbacks post to it.
        this.mHandler = new VAHandler();
        loadMainView();
        initVoiceService();
        // Binding waits 100 ms and reads mVAServiceManager, so initVoiceService must already have
        // run; completion comes back through mAppLoadingListener as message 11.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VAssistantWidgetQuickCallActivity vAssistantWidgetQuickCallActivity = VAssistantWidgetQuickCallActivity.this;
                vAssistantWidgetQuickCallActivity.mVAServiceBind = new VAServiceBind(vAssistantWidgetQuickCallActivity, vAssistantWidgetQuickCallActivity.mVAServiceManager, VAssistantWidgetQuickCallActivity.this.mHandler);
                VAssistantWidgetQuickCallActivity.this.mVAServiceBind.setAppLoadingListener(VAssistantWidgetQuickCallActivity.this.mAppLoadingListener);
                VAssistantWidgetQuickCallActivity.this.mVAServiceBind.startServiceBind(2);
            }
        }, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ListView listView = this.mMoreResultListView;
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            // A press on the list clears mScreenDisplayed, so a following onPause no longer stops
            // the services and finishes.
            if (this.mMoreResultListView.isPressed()) {
                VALog.d(TAG, "listView is pressed");
                this.mScreenDisplayed = false;
            }
            // Cancel the pending auto-close while the user interacts with the list
            this.mHandler.removeMessages(19);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides all five views, including the recognize prompt that loadMainView leaves visible,
     * before the activity closes.
     */
    private void hideScreen() {
        this.mHandleRecognize.setVisibility(View.GONE);
        this.mNoResultTitle.setVisibility(View.GONE);
        this.mNoResultSummary.setVisibility(View.GONE);
        this.mMoreResultTitle.setVisibility(View.GONE);
        this.mMoreResultListView.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout and caches the five views; only the recognize prompt stays visible until
     * a result message arrives.
     */
    private void loadMainView() {
        VALog.d(TAG, "loadMainView() ...... ");
        setContentView(R.layout.va_qc_widget_activity);
        this.mHandleRecognize = (TextView) findViewById(R.id.qc_recognize);
        this.mNoResultTitle = (TextView) findViewById(R.id.qc_noresult_title);
        this.mNoResultSummary = (TextView) findViewById(R.id.qc_noresult_summary);
        this.mMoreResultTitle = (TextView) findViewById(R.id.qc_more_result_header);
        this.mMoreResultListView = (ListView) findViewById(R.id.qc_contact_list);
        this.mNoResultSummary.setText(VAStringConvertUtil.stringConvert("qc_no_result_summary"));
        this.mNoResultTitle.setVisibility(View.GONE);
        this.mNoResultSummary.setVisibility(View.GONE);
        this.mMoreResultTitle.setVisibility(View.GONE);
        this.mMoreResultListView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        VALog.d(TAG, "onResume() ");
        super.onResume();
        ZiriUtil.stopFMRadioPlay(this);
    }

    @Override
    public void onPause() {
        VALog.d(TAG, "onPause() ");
        super.onPause();
        // Cancels the auto-close so it cannot fire after the activity leaves the screen; if a
        // result screen was up, the services are stopped and the activity finishes rather than
        // staying behind.
        this.mHandler.removeMessages(19);
        if (this.mScreenDisplayed) {
            this.mScreenDisplayed = false;
            exitActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VALog.d(TAG, "onDestroy() ");
        // Unregisters the listener added in initVoiceService so the manager stops posting to this
        // activity's handler.
        VAssistantServiceManager vAssistantServiceManager = this.mVAServiceManager;
        if (vAssistantServiceManager != null) {
            vAssistantServiceManager.removeVoiceStateChangedListener(this.mModelEventListener);
        }
    }

    private void initVoiceService() {
        VALog.d(TAG, "initVoiceService()...");
        // The listener is registered at once; the voice service itself starts only after binding
        // completes in processLoadCompletedEvent.
        this.mVAServiceManager = new VAssistantServiceManager(this);
        this.mModelEventListener = new VAssistantModelEventListener();
        this.mVAServiceManager.addVoiceStateChangedListener(this.mModelEventListener);
    }

    /**
     * Turns each model callback into a Message for VAHandler, which applies the matching view
     * change on the main thread.
     */
    private class VAssistantModelEventListener extends BaseModelEventListener {
        @Override
        public void onVoiceStateChanged(int state) {
            VALog.d(VAssistantWidgetQuickCallActivity.TAG, "onVoiceStateChanged...");
            Message msg = new Message();
            msg.arg1 = state;
            msg.what = 1;
            VAssistantWidgetQuickCallActivity.this.mHandler.sendMessage(msg);
            VALog.d(VAssistantWidgetQuickCallActivity.TAG, "onVoiceStateChanged() state:" + state);
        }

        @Override
        public void onRobotContentReceived(String displayText) {
            // The received text is ignored; any robot content leads to the no-result screen.
            VAssistantWidgetQuickCallActivity.this.mHandler.sendEmptyMessage(18);
        }

        @Override
        public void onProccessMultiContacts(List<Contact> contactList) {
            VALog.d(VAssistantWidgetQuickCallActivity.TAG, "onProccessMultiContacts");
            Message msg = new Message();
            msg.what = 17;
            // The list travels in msg.obj and is cast back to a List of Contact by the handler.
            msg.obj = contactList;
            VAssistantWidgetQuickCallActivity.this.mHandler.sendMessage(msg);
        }

        @Override
        public void onSessionEnd() {
            VALog.sd(VAssistantWidgetQuickCallActivity.TAG, "onSessionEnd");
            Message msg = new Message();
            msg.what = 5;
            VAssistantWidgetQuickCallActivity.this.mHandler.sendMessage(msg);
            VALog.sd(VAssistantWidgetQuickCallActivity.TAG, "onSessionEnd end");
        }

        @Override
        public void onNotifyVolumeChange(int soundLevel) {
            Message msg = new Message();
            msg.arg1 = soundLevel;
            msg.what = 16;
            VAssistantWidgetQuickCallActivity.this.mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from started activities are only logged.
        VALog.sd(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
    }

    private void displayServiceDisconnectedInfo() {
        VAUtils.displayServiceExceptionDialog(this, R.string.service_connected_exception);
    }

    /**
     * Dispatches on message codes: 5 hides the views and finishes, 9 shows the service error
     * dialog, 11 handles load completion, 17 shows the contact list, 18 the no-result text, and 19
     * hides the views, finishes and sleeps the device.
     */
    private class VAHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what != 5) {
                if (what != 9) {
                    if (what == 11) {
                        VALog.d(VAssistantWidgetQuickCallActivity.TAG, "HANDLER_MSG_LOAD_COMPLETED");
                        // msg.obj is the Boolean from mAppLoadingListener; toString followed by
                        // parseBoolean turns it back into a primitive.
                        VAssistantWidgetQuickCallActivity.this.processLoadCompletedEvent(Boolean.parseBoolean(msg.obj.toString()));
                    } else if (what == 17) {
                        Object obj = msg.obj;
                        VAssistantWidgetQuickCallActivity.this.handleShowMultiContacts(VAUtils.castObjToList(obj, Contact.class));
                    } else if (what == 18) {
                        VAssistantWidgetQuickCallActivity.this.handleShowNoResult();
                    } else if (what == 19) {
                        VAssistantWidgetQuickCallActivity.this.hideScreen();
                        VAssistantWidgetQuickCallActivity.this.handleClose();
                    }
                } else {
                    VAssistantWidgetQuickCallActivity.this.displayServiceDisconnectedInfo();
                }
            } else {
                VALog.d(VAssistantWidgetQuickCallActivity.TAG, "HANDLER_MSG_SESSION_END");
                VAssistantWidgetQuickCallActivity.this.hideScreen();
                VAssistantWidgetQuickCallActivity.this.finish();
            }
        }
    }

    /**
     * Drops the bind helper and loading listener, then under mLoadLock starts the voice service
     * with argument 2, the same value given to startServiceBind, on the first successful load; a
     * failed load is only logged and leaves mServiceLoaded false, and reports after a success are
     * ignored.
     */
    private void processLoadCompletedEvent(boolean loadResult) {
        this.mVAServiceBind = null;
        this.mAppLoadingListener = null;
        synchronized (this.mLoadLock) {
            if (!this.mServiceLoaded) {
                if (loadResult) {
                    this.mServiceLoaded = true;
                    if (this.mVAServiceManager != null) {
                        this.mVAServiceManager.startVoiceService(2);
                    }
                } else {
                    VALog.e(TAG, "failed to bind service");
                }
            }
        }
    }

    /**
     * Stops listening and the voice service only when the manager reports a connection, then
     * finishes in either case.
     */
    private void exitActivity() {
        VALog.d(TAG, "exitActivity");
        VAssistantServiceManager vAssistantServiceManager = this.mVAServiceManager;
        if (vAssistantServiceManager != null && vAssistantServiceManager.isServiceConnected()) {
            this.mVAServiceManager.stopListenService();
            this.mVAServiceManager.stopVoiceService();
        }
        finish();
    }

    private void initScreen(Context context) {
    }

    /**
     * Switches to the no-result text and restarts the close timer; removing message 19 first
     * leaves a single pending close, which fires 5000 ms later.
     */
    private void handleShowNoResult() {
        this.mHandleRecognize.setVisibility(View.GONE);
        this.mMoreResultTitle.setVisibility(View.GONE);
        this.mMoreResultListView.setVisibility(View.GONE);
        this.mNoResultTitle.setVisibility(View.VISIBLE);
        this.mNoResultSummary.setVisibility(View.VISIBLE);
        this.mScreenDisplayed = true;
        this.mHandler.removeMessages(19);
        this.mHandler.sendEmptyMessageDelayed(19, 5000);
    }

    /**
     * Finishes, then puts the device to sleep, so an auto-close also turns the screen off.
     */
    private void handleClose() {
        finish();
        lockScreen();
    }

    private void lockScreen() {
        VALog.d(TAG, "gotosleep");
        // "power" is the value of Context.POWER_SERVICE; the current uptime is passed as the sleep
        // event time.
        PowerManager powerManager = (PowerManager) getSystemService("power");
        PowerManagerEx.goToSleep(powerManager, SystemClock.uptimeMillis(), 0, 0);
    }

    /**
     * Shows the header and contact list and restarts the close timer at 7000 ms, longer than the
     * 5000 ms of the no-result screen; a touch while the list is visible cancels that timer
     * through onTouchEvent.
     */
    private void handleShowMultiContacts(List<Contact> contacts) {
        VALog.d(TAG, "handleShowMultiContacts");
        this.mHandleRecognize.setVisibility(View.GONE);
        this.mNoResultTitle.setVisibility(View.GONE);
        this.mNoResultSummary.setVisibility(View.GONE);
        this.mMoreResultTitle.setVisibility(View.VISIBLE);
        this.mMoreResultListView.setVisibility(View.VISIBLE);
        this.mMoreResultListView.setAdapter(new WidgetQuickCallMultiContactsAdapter(getApplicationContext(), contacts));
        this.mMoreResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap starts a new VAAsyncTask of type 1 against mVAServiceManager.
                VAAsyncTask vAsyTask = new VAAsyncTask(1, VAssistantWidgetQuickCallActivity.this.mVAServiceManager);
                // List positions are zero-based but the task gets a one-based index: tapping the
                // first contact passes 1, the third passes 3.
                vAsyTask.setArg1(position + 1);
                vAsyTask.execute(new String[0]);
            }
        });
        this.mScreenDisplayed = true;
        this.mHandler.removeMessages(19);
        this.mHandler.sendEmptyMessageDelayed(19, 7000);
    }
}
