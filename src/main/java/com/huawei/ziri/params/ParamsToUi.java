/*
 * Carries a result from the assistant back to the UI over a Parcel. It holds a command code, a
 * display type, a model state and display text, plus an optional contact list, selection list and
 * NLP result. writeToParcel emits the three ints and the text, then each list as a count followed
 * by its elements inline, then a flag and the NLP result. The Parcel constructor reads the same
 * sequence through Contact.CREATOR, Selection.CREATOR and NlpResult.CREATOR. DISPLAY_TYPE_ and
 * COMMAND_TYPE_ codes sit in separate fields, so values shared by the two sets, such as 1 or 2, do
 * not clash.
 */
package com.huawei.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.ziri.speech.nlp.entity.NlpResult;

import java.util.ArrayList;
import java.util.List;

public class ParamsToUi implements android.os.Parcelable {
    /**
     * display type: ask for the issue
     */
    public static final int DISPLAY_TYPE_HUMAN_CONTENT = 1;

    /**
     * display type: reply result
     */
    public static final int DISPLAY_TYPE_ROBOT_CONTENT = 2;

    /**
     * display type: contact selection
     */
    public static final int DISPLAY_TYPE_MUTI_CONTACTS = 3;

    /**
     * display type: editor content
     */
    public static final int DISPLAY_TYPE_EDITABLE_CONTENT = 4;

    /**
     * display type: interrupted robot anwser and prepare to display human
     * content
     */
    public static final int DISPLAY_TYPE_INTERRUPT_RENEW = 5;

    public static final int DISPLAY_TYPE_SMS_READ_CONTENT = 6;

    public static final int DISPLAY_TYPE_SMS_CONTENT = 7;

    /**
     * SMS TTS over, no priority program to complete the reply
     */
    public static final int DISPLAY_TYPE_SMS_CONTENT_NO_REPLY = 8;

    public static final int DISPLAY_TYPE_SMS_CONTENT_NO_CALLING = 9;

    public static final int DISPLAY_TYPE_INTERRUPT_ANSWERED = 10;

    public static final int DISPLAY_TYPE_HELP_TIPS = 12;

    public static final int DISPLAY_TYPE_CONTACTS_SELECTED_INDEX = 14;

    public static final int DISPLAY_TYPE_SELECTION_SELECTED_INDEX = 15;

    public static final int DISPLAY_TYPE_HELP_ONLY_TIPS = 16;

    public static final int DISPLAY_TYPE_SEND_ERROR = 17;

    public static final int DISPLAY_TYPE_CANCEL_CALL = 18;

    /**
     * Zero is the invalid value for both the display type and the command type.
     */
    public static final int DISPLAY_TYPE_INVALID = 0;

    public static final int DISPLAY_TYPE_REFRESH_CONTACT_NAME = 23;

    public static final int DISPLAY_TYPE_SET_START_TRANSLATION = 25;

    public static final int DISPLAY_TYPE_TTS_COMPLETED = 27;

    public static final int DISPLAY_TYPE_ROBOT_WAITING = 28;

    public static final int DISPLAY_TYPE_ROBOT_WAITING_INTERRUPT = 29;

    /**
     * close soft keyboard ,such as after speech complete.
     */
    public static final int DISPLAY_TYPE_HIDE_KEYBOARD = 30;

    public static final int DISPLAY_TYPE_REFRESH_SMS_VIEW_TO_UN_ENABLE = 31;

    public static final int DISPLAY_TYPE_CLEAR_MEMO_OR_SCHEDULE_CREATE_VIEW = 32;

    public static final int COMMAND_TYPE_BLUETOOTH_STATE_CHANGE = 117;

    /**
     * current session had end just as local or web session end.
     */
    public static final int COMMAND_TYPE_CURRENT_SESSION_END = 103;

    public static final Parcelable.Creator<ParamsToUi> CREATOR = new Parcelable.Creator<ParamsToUi>() {
        @Override
        public ParamsToUi createFromParcel(Parcel source) {
            return new ParamsToUi(source);
        }

        @Override
        public ParamsToUi[] newArray(int size) {
            return new ParamsToUi[size];
        }
    };

    public static final int COMMAND_TYPE_INVALID = 0;

    // call model
    public static final int COMMAND_TYPE_MODEL_CALL = 1;

    // sms model
    public static final int COMMAND_TYPE_MODEL_MESSAGE = 2;

    public static final int COMMAND_TYPE_MODEL_HELP = 3;

    public static final int COMMAND_TYPE_MODEL_INCOMING_CALL = 4;

    public static final int COMMAND_TYPE_SERVICE_INITIALIZED = 5;

    public static final int COMMAND_TYPE_NOTIFY_STATE_CHANGE = 102;

    public static final int COMMAND_TYPE_STOP_TTS = 104;

    public static final int COMMAND_TYPE_INCOMING_PREPARED_OK = 201;

    public static final int COMMAND_TYPE_INCOMING_CALL_BROADCAST_END = 202;

    public static final int COMMAND_TYPE_INCOMING_CALL_ANSWER = 203;

    public static final int COMMAND_TYPE_INCOMING_CALL_HANGUP = 204;

    public static final int COMMAND_TYPE_INCOMING_ASSISTANT_CANCEL = 205;
    /**
     * 需要VA手动操作，推送指令给手机助手
     */
    public static final int COMMAND_TYPE_NEED_MANUAL_OPERATION = 311;

    /**
     * Compared against the COMMAND_TYPE_ constants; it is the first int in the parcel.
     */
    private int mCmdType;

    private String mDisplayContent;

    private int mDisplayType;

    /**
     * Null and empty are both written as count 0, and the reader leaves the list null for 0, so an
     * empty list comes back as null after a round trip.
     */
    private List<Contact> mContactList;

    /**
     * Neither constructor nor any setter assigns this; it is filled only when a parcel's selection
     * count is above zero.
     */
    private List<Selection> mSelectionList;

    /**
     * Only the first constructor sets this and there is no setter, so instances from the second
     * constructor parcel with the zero flag.
     */
    private NlpResult mNlpResult;

    private int mModelState;

    /**
     * Leaves the display text and both lists null, so they parcel as a null string and two zero
     * counts.
     */
    public ParamsToUi(int cmdType, int dispalyType, int modelState,
            NlpResult nlpResult) {
        mCmdType = cmdType;
        mDisplayType = dispalyType;
        mModelState = modelState;
        mNlpResult = nlpResult;
    }

    /**
     * Leaves the NLP result null and stores the list reference as given.
     */
    public ParamsToUi(int cmdType, int dispalyType, int modelState,
            String displayContent, List<Contact> contactList) {
        mCmdType = cmdType;
        mDisplayType = dispalyType;
        mModelState = modelState;
        mDisplayContent = displayContent;
        mContactList = contactList;
    }

    public ParamsToUi(Parcel source) {
        mCmdType = source.readInt();
        mDisplayType = source.readInt();
        mModelState = source.readInt();
        mDisplayContent = source.readString();
        // A count of zero or less leaves the list null. For example, a count of 2 reads two
        // contacts back to back, each consuming eight fields.
        int size = source.readInt();
        if (size > 0) {
            mContactList = new ArrayList<Contact>(size);
            for (int i = 0; i < size; i++) {
                mContactList.add(Contact.CREATOR.createFromParcel(source));
            }
        }

        // Reuses the same variable for the selection count, which can only be read after every
        // contact has been consumed.
        size = source.readInt();
        if (size > 0) {
            mSelectionList = new ArrayList<Selection>(size);
            for (int i = 0; i < size; i++) {
                mSelectionList.add(Selection.CREATOR.createFromParcel(source));
            }
        }
        // A flag after the two lists marks whether an NLP result follows.
        if (source.readInt() != 0) {
            mNlpResult = NlpResult.CREATOR.createFromParcel(source);
        }
    }

    public int getCmdType() {
        return mCmdType;
    }

    public void setCmdType(int cmdType) {
        this.mCmdType = cmdType;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(int displayType) {
        this.mDisplayType = displayType;
    }

    /**
     * Get model call back state. such as COMMAND_TYPE_MODEL_CALL or other.
     *
     * @return model call back state
     */
    public int getModelState() {
        return mModelState;
    }

    /**
     * get displaying text
     *
     * @return text
     */
    public String getDisplayContent() {
        return mDisplayContent;
    }

    /**
     * set displaying text
     *
     * @param displayContent text
     */
    public void setDisplayContent(String displayContent) {
        this.mDisplayContent = displayContent;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in a later
     * writeToParcel.
     */
    public List<Contact> getContactList() {
        return mContactList;
    }

    public void setContactList(List<Contact> contactList) {
        this.mContactList = contactList;
    }

    public NlpResult getNlpResult() {
        return mNlpResult;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here must match the Parcel constructor read for read: three ints, the
     * text, contact count and contacts, selection count and selections, then the NLP flag.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCmdType);
        dest.writeInt(mDisplayType);
        dest.writeInt(mModelState);
        dest.writeString(mDisplayContent);
        if (null != mContactList) {
            dest.writeInt(mContactList.size());
            // The size is cached in N before the loop. Every element must be non-null, since
            // writeToParcel is called on it directly.
            for (int i = 0, N = mContactList.size(); i < N; ++i) {
                mContactList.get(i).writeToParcel(dest, 0);
            }
        } else {
            dest.writeInt(0);
        }

        if (null != mSelectionList) {
            dest.writeInt(mSelectionList.size());
            for (int i = 0, N = mSelectionList.size(); i < N; ++i) {
                mSelectionList.get(i).writeToParcel(dest, 0);
            }
        } else {
            dest.writeInt(0);
        }

        // A flag after the selection list marks whether an NLP result follows.
        if (null != mNlpResult) {
            dest.writeInt(1);
            mNlpResult.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
    }
}
