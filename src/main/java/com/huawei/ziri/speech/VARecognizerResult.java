/*
 * Carries one recognition outcome: the recognized text, the userSay and contact name lists, an NLP
 * result, a model type, an error type, a confidence and the session's options. The constructors
 * set the text, the lists, the model type and optionally the NLP result. The error type,
 * confidence and SessionParams are set afterwards through setters, so until then they keep their
 * defaults of 0, 0.0 and null. The SESSION_ and MSG_ constants are plain codes that this class
 * itself never reads.
 */
package com.huawei.ziri.speech;

import com.huawei.ziri.speech.nlp.entity.NlpResult;

import java.util.List;

public class VARecognizerResult {
    /**
     * Session codes between 0 and 43 are each used at most once; 17, 19, 21, 22, 27, 28, 31, 32
     * and 34 are unassigned, and the declaration order does not follow value order.
     */
    public static final int NO_NEW_SESSION = 0; // 该session的处理将不会涉及到新的Activity

    public static final int SESSION_OUTGOING_CALL = 1; // 触发了去电行为

    public static final int SESSION_INCOMING_CALL = 2; // 触发了来电行为

    public static final int SESSION_SEND_MESSAGE = 3; // 触发了发（短）信息的行为。

    public static final int SESSION_RECEIVE_MESSAGE = 4; // 进入了读短信模式(所谓的读短信就是指Voice
                                                          // mail)

    public static final int SESSION_HELP = 5; // 触发了帮助引导的行为

    public static final int SESSION_CONTEXTMODEL = 6;// 上下文模型

    public static final int SESSION_WEATHER = 7;//询问天气情况

    public static final int SESSION_STOCK = 8; //询问股票情况
    
    public static final int SESSION_WEBSITE = 9; //询问网站情况
    
    public static final int SESSION_SEARCH = 10;// 触发了搜索行为(本地搜索或者网络搜索)

    public static final int SESSION_LOCATION = 11;

    public static final int SESSION_WAKEUP = 12;// 唤醒功能

    public static final int SESSION_DIALOG = 13;

    public static final int SESSION_APP = 14;// 通用APP语音控制

    public static final int SESSION_MUSIC = 15;// 音乐

    public static final int SESSION_RESTAURANT = 16;// 餐厅助手

    public static final int SESSION_TRANSLATION = 18;// 翻译助手

    public static final int SESSION_WEBVIEW = 23;// 对话式浏览器

    public static final int SESSION_CANCEL_CALL = 24;

    public static final int SESSION_SCHEDULE = 25;

    public static final int SESSION_MEMO = 26;

    public static final int SESSION_FINDCAR = 41;//寻车模块

    public static final int SESSION_FINDPHONE = 36;

    public static final int SESSION_OPEN_API = 37;

    public static final int SESSION_WEIBO = 35;

    public static final int SESSION_HW_WEB_VIEW = 43;
    public static final int SESSION_PUBLICBUS = 39;
    public static final int SESSION_VPLAYER = 40;

    public static final int SESSION_TRAFFIC = 38;

    public static final int SESSION_QUICK_CALL = 30;

    public static final int SESSION_CONTACT_SEARCH = 29;

    public static final int SESSION_HW_BUSINESS = 42;

    public static final int SESSION_TAXI = 33;//打车模块

    public static final int SESSION_SHARE_LOCATION = 20;//共享位置

    /**
     * Message codes run from 0 to 6 without gaps.
     */
    public static final int MSG_RESULT_OK = 0;

    public static final int MSG_NO_INPUT = 1;

    public static final int MSG_NOT_MATCH = 2;

    public static final int MSG_UNKNOWN_ACTION = 3;

    public static final int MSG_UNRELIABLE_CONTACT = 4;

    public static final int MSG_NO_NLP_RESULT = 5;

    public static final int MSG_UNRELIABLE_RECOGNIZATION = 6;

    private String mAsrContent = null;
    /**
     * This value can only be set through setConfident and is read only by toString; it stays 0.0
     * unless set.
     */
    private float confident;
    private List<String> userSay = null;

    private List<String> contactNameList = null;

    /**
     * -1 marks "no model type"; every SESSION_ code is 0 or more, so it cannot collide with one.
     */
    private int mModelType = -1;

    /**
     * Defaults to 0, the same value as MSG_RESULT_OK.
     */
    private int mErrorType = 0;

    private NlpResult mNlpResult = null;

    /**
     * Stays null until setSessionParams is called, since no constructor sets it.
     */
    private SessionParams mSessionParams = null;

    public VARecognizerResult() {
        this.userSay = null;
        this.contactNameList = null;
        this.mModelType = -1;
        this.mAsrContent = null;
    }

    /**
     * Leaves the NLP result null; setNlpResult can supply it later.
     */
    public VARecognizerResult(List<String> userSay, String asrContent, List<String> contactNameList, int modelType) {
        this(userSay, asrContent, contactNameList, null, modelType);
    }

    public VARecognizerResult(List<String> usersay, String asrContent, List<String> contactNameList,
            NlpResult nlpResult, int modelType) {
        // The lists are stored by reference, so later changes the caller makes to them show
        // through getUserSay and getContactNameList.
        this.userSay = usersay;
        this.contactNameList = contactNameList;
        this.mModelType = modelType;
        this.mAsrContent = asrContent;
        mNlpResult = nlpResult;

    }

    public int getModelType() {
        return mModelType;
    }

    public List<String> getUserSay() {
        return userSay;
    }

    public List<String> getContactNameList() {
        return contactNameList;
    }

    public String getAsrContent() {
        return mAsrContent;
    }

    public void setAsrContent(String asrContent) {
        this.mAsrContent = asrContent;
    }

    public void setModelType(int modelType) {
        this.mModelType = modelType;
    }

    public void setErrorType(int errorType) {
        this.mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public NlpResult getNlpResult() {
        return mNlpResult;
    }

    public void setNlpResult(NlpResult nlpResult) {
        this.mNlpResult = nlpResult;
    }

    public SessionParams getSessionParams() {
        return mSessionParams;
    }

    public void setSessionParams(SessionParams sessionParams) {
        this.mSessionParams = sessionParams;
    }

    public void setConfident(float confident) {
        this.confident = confident;
    }

    @Override
    public String toString() {
        // Contact names are replaced by a fixed placeholder, so the list's contents never reach
        // the string; a null field, such as a missing NlpResult, prints as "null" through string
        // concatenation.
        return "VARecognizerResult [userSay=" + userSay + ", mAsrContent="
                + mAsrContent + ", contactNameList="
                + "XXXXXX" + ", modelType=" + mModelType + ", errorType="
                + mErrorType + ", mNlpResult=" + mNlpResult
                + ", confident =" + confident + "]";
    }

}
