/*
 * Runs one voice-service command off the main thread: the constructor fixes the event code and the
 * VAssistantServiceManager, the setters attach any payload, and doInBackground switches on the
 * code to call exactly one manager method. The payload setters must be called before execute,
 * because doInBackground reads the fields from the worker thread. As an AsyncTask an instance
 * executes once, so each command needs a new task. The String parameters given to execute are
 * ignored and the result is always null.
 */
package com.huawei.vassistant.logic;

import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.ziri.params.Contact;

/**
 * 子线程异步事件执行类
 */
public class VAAsyncTask extends AsyncTask<String, Integer, String> {

    // 单段式点击事件----------------------------------
    /**
     * 语音广播开关设置
     * <br>
     */
    public static final int PROCESS_BROADCAST_CONFIG_EVENT = 18;


    // 非单段式点击事件  -----------------------------------
    /**
     * 初始化服务
     * <br>
     */
    public static final int PROCESS_DO_SERVICE_INIT = 10;

    /**
     * Handled by startVoiceService with the value set through setArg1.
     */
    public static final int PROCESS_START_SERVICE_EVENT = 13;

    /**
     * Handled by startNewSession with the value set through setArg1.
     */
    public static final int PROCESS_START_SESSION_EVENT = 15;

    // 选择事件 --------------------------------------
    /**
     * 联系人多项选择
     * <br>
     */
    public static final int PROCESS_CONTACT_SELECTION = 1;
    // -----------------------------------------


    // 监听服务event----------------------------------
    /**
     * 启动监听服务
     * <br>
     */
    public static final int PROCESS_START_LISTEN_SERVICE_EVENT = 14;

    /**
     * 停止监听服务
     * <br>
     */
    public static final int PROCESS_STOP_LISTEN_EVENT = 20;
    // ----------------------------------------

    /**
     * 选择事件
     * <br>
     */
    public static final int PROCESS_SELECTION_SELECTED = 19;
    /**
     * 语音点击(开始/结束)- 语音打断操作
     * <br>
     */
    public static final int PROCESS_VOICE_BUTTON_CLICK = 2;
    /**
     * 语音点击-停止TTS - 语音打断操作
     * <br>
     */
    public static final int PROCESS_VOICE_BUTTON_DOWN = 29;
    /**
     * 语音点击-录音功能开始 - 语音打断操作
     * <br>
     */
    public static final int PROCESS_VOICE_BUTTON_LONG_CLICK = 30;
    /**
     * 语音点击-录音功能结束 - 语音打断操作
     * <br>
     */
    public static final int PROCESS_VOICE_BUTTON_LONG_CLICK_UP = 31;
    /**
     * 取消发短信事件
     * <br>
     */
    public static final int PROCESS_SMS_CANCEL_EVENT = 6;
    /**
     * 短信编辑打断事件
     * <br>
     */
    public static final int PROCESS_SMS_EDIT_INTERRUPT = 7;
    /**
     * 发送短信事件
     * <br>
     */
    public static final int PROCESS_SMS_SEND_EVENT = 5;
    /**
     * 短信回复取消事件
     * <br>
     */
    public static final int PROCESS_INTERRUPT_RENEW_CANCEL = 3;

    /**
     * Bundle key of the "param_enable" flag, 需要boolean值
     */
    public static final String PARAM_ENABLE = "param_enable";

    /**
     * 短信回复继续事件
     */
    public static final int PROCESS_INTERRUPT_RENEW_CONTINUE = 4;

    /**
     * 用户配置功能开关事件
     * <br>
     */
    public static final int PROCESS_NOTIFY_CONFIG_EVENT = 12;

    // 切换角色事件----------------------------------

    /**
     * 设置TTS播报角色的名字
     * <br>
     */
    public static final int PROCESS_SET_SPEECH_ROLE_EVENT = 9;
    /**
     * 设置当前使用的主题
     * <br>
     */
    public static final int SET_CURRENT_USED_THEME_TOPIC = 24;
    /**
     * 通知成功修改主题和皮肤
     * <br>
     */
    public static final int PROCESS_SET_THEME_NOTIFICATION_EVENT = 25;
    /**
     * 播放文字TTS
     * <br>
     */
    public static final int PROCESS_TEXT_TO_SPEECH_EVENT = 27;
    // 取消操作-----------------------------------------
    /**
     * 取消TTS
     * <br>
     */
    public static final int PROCESS_TTS_BROADCAST_CANCEL = 23;

    /**
     * 升级事件
     * <br>
     */
    public static final int PROCESS_UPGRADE_ONLINE_EVENT = 16;

    /**
     * 直接根据内容进行识别
     * <br>
     */
    public static final int PROCESS_RECOGNIZE_FROM_TEXT = 32;

    // 业务配置功能开关事件---------------------------
    /**
     * 设置自动发语音事件
     * <br>
     */
    public static final int PROCESS_WAKEUP_SET_EVENT = 21;



    // 角色设置参数---------------------------
    /**
     * 角色名称
     * <p>
     */
    public static final String SPEECH_ROLE = "speech_role";
    /**
     * TTS播报开关, 需要boolean值
     * <p>
     */
    public static final String SPEECH_READ = "speech_read";

    /**
     * Bundle key of the current theme flag.
     */
    public static final String PARAM_CURRENT_THEME_TOPIC_FLAG = "current_theme_flag";

    // 日志的打开和关闭
    public static final int PROCESS_LOG_ENABLED_EVENT = 100;

    // 待识别文本的参数名
    public static final String PARAM_RECOGNIZE_FROM_TEXT = "inputString";

    // 语音引擎业务管理实例
    private VAssistantServiceManager mVASManager = null;
    // 事件参数
    private Bundle mBundle = null;
    // 事件类型
    private int mProcessType = 0;
    // 事件参数1
    private int mFiled1 = -1;
    // 发送短信的内容
    private String mSmsBody = "";
    // 联系人信息
    private Contact mContact = null;

    /**
     * 不可能默认创建VAAsyncTask
     */
    public VAAsyncTask(int processType, VAssistantServiceManager smManager) {
        // No default constructor exists, so every task is tied to one event code and manager; a
        // null manager makes doInBackground do nothing.
        super();
        mProcessType = processType;
        mVASManager = smManager;
    }

    /**
     * The bundle'test data.
     *
     * @param mBundle will be assigned to the global variable of mBundle.
     * @see #mBundle
     */
    public void setmBundle(Bundle mBundle) {
        // Read by the config, wakeup, log, broadcast, text-to-speech and recognize-from-text
        // events; the speech role and theme events check it for null and then do nothing.
        this.mBundle = mBundle;
    }

    /**
     * set sms body.
     *
     * @param smsBody the message text sent by the send-SMS event.
     */
    public void setSmsBody(String smsBody) {
        // Used only by the SMS send event, together with the contact from setContact.
        this.mSmsBody = smsBody;
    }

    /**
     * set contact.
     *
     * @param contact set it to global contact.
     */
    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    /**
     * first parameter of service.
     *
     * @param arg1 is be used to be assigned value to the first parameter.
     */
    public void setArg1(int arg1) {
        // Used by the service init, start service, start session, contact selection and selection
        // events; if never set, those calls receive -1.
        this.mFiled1 = arg1;
    }

    /**
     * Nothing is prepared on the main thread before the background step.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // With no manager the task finishes without side effects.
        if (null != mVASManager) {
            // Each code triggers one manager call; an unknown code reaches default and does
            // nothing.
            switch (mProcessType) {
                // 初始化服务
                case PROCESS_DO_SERVICE_INIT:
                    mVASManager.doServiceInit(mFiled1);
                    break;
                case PROCESS_START_SERVICE_EVENT:
                    mVASManager.startVoiceService(mFiled1);
                    break;
                case PROCESS_START_LISTEN_SERVICE_EVENT:
                    mVASManager.startListenService();
                    break;
                case PROCESS_START_SESSION_EVENT:
                    mVASManager.startNewSession(mFiled1);
                    break;
                case PROCESS_VOICE_BUTTON_CLICK:
                    // The four voice button events differ only in the fixed code passed to
                    // buttonPressType; the codes go through unchanged.
                    mVASManager.buttonPressType(3);
                    break;
                case PROCESS_VOICE_BUTTON_DOWN:
                    mVASManager.buttonPressType(210);
                    break;
                case PROCESS_VOICE_BUTTON_LONG_CLICK:
                    mVASManager.buttonPressType(208);
                    break;
                case PROCESS_VOICE_BUTTON_LONG_CLICK_UP:
                    mVASManager.buttonPressType(209);
                    break;
                case PROCESS_TTS_BROADCAST_CANCEL:
                    // The cancel events for TTS, SMS and interrupt-renew carry no payload and call
                    // the manager directly.
                    mVASManager.cancelTts();
                    break;
                case PROCESS_SMS_CANCEL_EVENT:
                    mVASManager.cancelSmsSending();
                    break;
                case PROCESS_SMS_EDIT_INTERRUPT:
                    mVASManager.onEditInterrupt();
                    break;
                case PROCESS_CONTACT_SELECTION:
                    // Both selection events forward only the setArg1 value.
                    mVASManager.processContactSelection(mFiled1);
                    break;
                case PROCESS_SELECTION_SELECTED:
                    mVASManager.processSelectionSelected(mFiled1);
                    break;
                case PROCESS_SMS_SEND_EVENT:
                    mVASManager.startSmsSending(mSmsBody, mContact);
                    break;
                case PROCESS_INTERRUPT_RENEW_CANCEL:
                    mVASManager.doInterruptRenewCancel();
                    break;
                case PROCESS_INTERRUPT_RENEW_CONTINUE:
                    mVASManager.doInterruptRenewContinue();
                    break;
                case PROCESS_NOTIFY_CONFIG_EVENT:
                    // getBoolean yields false when PARAM_ENABLE is absent, so a bundle without the
                    // key disables the setting; the wakeup, log and broadcast events read the same
                    // key.
                    mVASManager.setSessionNotifyEnabled(mBundle.getBoolean(PARAM_ENABLE));
                    break;
                case PROCESS_WAKEUP_SET_EVENT:
                    mVASManager.setAutoStartVoiceConversationEnabled(mBundle.getBoolean(PARAM_ENABLE));
                    break;
                case PROCESS_UPGRADE_ONLINE_EVENT:
                    mVASManager.upgrade();
                    break;
                case PROCESS_TEXT_TO_SPEECH_EVENT:
                    // Reads the literal keys text and role, not the SPEECH_ROLE key used by the
                    // role event.
                    mVASManager.textToSpeech(mBundle.getString("text"),
                        mBundle.getString("role"));
                    break;
                case PROCESS_SET_SPEECH_ROLE_EVENT:
                    if (null != mBundle) {
                        // A missing SPEECH_READ key reads as false.
                        mVASManager.setSpeechRole(mBundle.getString(SPEECH_ROLE),
                                                  mBundle.getBoolean(SPEECH_READ));
                    }
                    break;
                case SET_CURRENT_USED_THEME_TOPIC:
                    if (null != mBundle) {
                        // Passes the PARAM_CURRENT_THEME_TOPIC_FLAG boolean, false when the key is
                        // absent.
                        mVASManager.setCurrentThemeTopic(mBundle
                                .getBoolean(PARAM_CURRENT_THEME_TOPIC_FLAG));
                    }
                    break;
                case PROCESS_SET_THEME_NOTIFICATION_EVENT:
                    // Unlike the theme topic event, this one needs no bundle.
                    mVASManager.notifySetThemeSucceed();
                    break;
                case PROCESS_LOG_ENABLED_EVENT:
                    mVASManager.setLogSwitch(mBundle.getBoolean(PARAM_ENABLE));
                    break;
                case PROCESS_BROADCAST_CONFIG_EVENT:
                    mVASManager.setVoiceBroadcastEnabled(mBundle.getBoolean(PARAM_ENABLE));
                    break;
                case PROCESS_RECOGNIZE_FROM_TEXT:
                    // The two-argument getString returns the given default instead of null when
                    // the key is missing.
                    String inputString = mBundle.getString(PARAM_RECOGNIZE_FROM_TEXT, "");
                    mVASManager.startRecognizeFromText(inputString);
                    break;
                case PROCESS_STOP_LISTEN_EVENT:
                    // Counterpart of PROCESS_START_LISTEN_SERVICE_EVENT; neither listen event
                    // reads any payload.
                    mVASManager.stopListenService();
                    break;
                default:
                    break;
            }
        }
        // Results travel only through the manager calls above; the returned value carries nothing.
        return null;
    }

}
