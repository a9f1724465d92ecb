/*
 * Carries a command from the UI side as an int code, with an optional selection index, SMS body,
 * contact and several text fields, and sends it over a Parcel. Only the command code, selection
 * index, SMS body and contact cross a parcel. The search field, translation text and mode, TTS
 * text, play role and recognition text are set and read on the local object only. The contact is
 * nested by writing a presence flag and then calling Contact.writeToParcel. The Parcel constructor
 * mirrors this by checking the flag and reading through Contact.CREATOR, so the layout depends on
 * both classes' field order.
 */
package com.huawei.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The integer constants below are the values callers store as the command code; every one of them
 * is distinct, so a switch on getCmdType can tell each apart.
 */
public class ParamsFromUi implements android.os.Parcelable {

    /**
     * Codes are not contiguous: most lie below 50, with further groups in the 100s, 200s, 300s,
     * 400s and 700s.
     */
    public static final int COMMAND_CANCEL_RECOGNITION = 40;

    public static final int COMMAND_CANCEL_SEND_MESSAGE = 5;

    public static final int COMMAND_CHECK_TRANSLATION = 39;

    public static final int COMMAND_INTERRUPT_RENEW_CANCEL = 7;

    public static final int COMMAND_INTERRUPT_RENEW_CONTINUE = 6;

    public static final int COMMAND_SET_SEARCH_FIELD = 401;

    public static final int COMMAND_SMART_KEY_UP = 34;

    public static final int COMMAND_START_BUTTON_LONG_PRESS = 208;

    public static final int COMMAND_START_BUTTON_LONG_PRESS_UP = 209;

    public static final int COMMAND_START_BUTTON_PRESS = 3;

    public static final int COMMAND_START_BUTTON_PRESS_DOWN = 210;

    public static final int COMMAND_START_SPEEK_ENGLISH = 37;

    public static final int COMMAND_START_TEXT_TRANSLATION = 36;

    public static final int COMMAND_TYPE_ACTIVITY_PAUSED = 212;

    public static final int COMMAND_TYPE_ACTIVITY_RESUMED = 213;

    public static final int COMMAND_TYPE_CALL = 11;

    public static final int COMMAND_TYPE_CALL_NOW_BY_CLICK = 35;

    public static final int COMMAND_TYPE_CANCEL = 9;

    public static final int COMMAND_TYPE_CANCEL_CALL = 25;

    public static final int COMMAND_TYPE_CANCEL_TTS = 1;

    public static final int COMMAND_TYPE_CHANGE_TO_EDIT_STATE = 42;

    public static final int COMMAND_TYPE_CHANGE_TO_INITIAL_VOICE_STATE = 44;

    public static final int COMMAND_TYPE_CHANGE_TO_LISTENING_VOICE_STATE = 43;

    public static final int COMMAND_TYPE_CHOOSE_SELECTION_ITEM = 16;

    public static final int COMMAND_TYPE_CHOOSE_SELECT_ITEM = 2;

    public static final int COMMAND_TYPE_COOK = 24;

    public static final int COMMAND_TYPE_DEVICE_CONTROL = 22;

    public static final int COMMAND_TYPE_DOWNLOAD_ML_MAP_VD = 701;

    public static final int COMMAND_TYPE_EDIT = 8;

    public static final int COMMAND_TYPE_END_SESSION = 303;

    public static final int COMMAND_TYPE_INCOMING_CALL_ANSWERED = 104;

    public static final int COMMAND_TYPE_INCOMING_CALL_BROADCAST = 102;

    public static final int COMMAND_TYPE_INCOMING_CALL_END = 103;

    public static final int COMMAND_TYPE_INCOMING_CALL_FIRST_START = 101;

    public static final int COMMAND_TYPE_INCOMING_CALL_SILENCE_REQUIRED = 105;

    public static final int COMMAND_TYPE_MEMO = 27;

    public static final int COMMAND_TYPE_MUSIC = 19;

    public static final int COMMAND_TYPE_NEW_SESSION_CALL = 201;

    public static final int COMMAND_TYPE_NEW_SESSION_FIND_PHONE = 207;

    public static final int COMMAND_TYPE_NEW_SESSION_ONE_SHOT = 204;

    public static final int COMMAND_TYPE_NEW_SESSION_QUICK_CALL = 203;

    public static final int COMMAND_TYPE_NEW_SESSION_SMARTKEY_CALL = 205;

    public static final int COMMAND_TYPE_NEW_SESSION_SMS = 202;

    public static final int COMMAND_TYPE_NO_INPUT_NEVER_SHOW_CURRENT_OPEN = 45;

    public static final int COMMAND_TYPE_OPEN_SYS_LOCATION_VD = 702;

    public static final int COMMAND_TYPE_OS_CANCEL = 31;

    public static final int COMMAND_TYPE_OS_CONFIRM = 32;

    public static final int COMMAND_TYPE_OS_FIND_MY_PHONE = 33;

    public static final int COMMAND_TYPE_READ = 13;

    public static final int COMMAND_TYPE_READ_AGAIN = 12;

    public static final int COMMAND_TYPE_RECOGNIZE_FROM_TEXT = 41;

    public static final int COMMAND_TYPE_REPLY = 10;

    public static final int COMMAND_TYPE_RESTAURANT = 20;

    public static final int COMMAND_TYPE_SCHEDULE = 26;

    public static final int COMMAND_TYPE_SELECT_APP = 18;

    public static final int COMMAND_TYPE_SEND_MESSAGE = 4;

    public static final int COMMAND_TYPE_SHARE_LOCATION = 23;

    public static final int COMMAND_TYPE_START_BLUETOOTH = 15;

    public static final int COMMAND_TYPE_START_TTS = 14;

    public static final int COMMAND_TYPE_STOP_BLUETOOTH = 17;

    public static final int COMMAND_TYPE_STOP_MIC_WITHOUT_RECOGNIZE = 211;

    public static final int COMMAND_TYPE_STOP_TTS = 302;

    public static final int COMMAND_TYPE_TRANSLATION = 21;

    /**
     * Rebuilds an instance through the Parcel constructor, which expects the layout produced by
     * writeToParcel.
     */
    public static final Parcelable.Creator<ParamsFromUi> CREATOR = new Parcelable.Creator<ParamsFromUi>() {
        @Override
        public ParamsFromUi createFromParcel(Parcel source) {
            return new ParamsFromUi(source);
        }

        @Override
        public ParamsFromUi[] newArray(int size) {
            return new ParamsFromUi[size];
        }
    };

    /**
     * Expected to hold one of the COMMAND_ constants; it is the first int in the parcel.
     */
    private int mCmdType;

    /**
     * May be null; when present it travels inline in the parcel right after its presence flag.
     */
    private Contact mContact;

    /**
     * This field, together with the search field, translation mode and origin, recognition text
     * and TTS text, is never written to the parcel, so all six are null on an instance read from
     * one.
     */
    private String mPlayRole;

    private String mRecognizeTextOrigin;

    private String mSearchField;

    private String mSmsBody;

    /**
     * Stays 0 unless set, since the single-argument constructor never assigns it.
     */
    private int mSelectItemIndex;

    private String mTranslationMode;

    // business: translation request text
    private String mTranslationOrigin;

    private String mTtsText;

    /**
     * The contact may be null; writeToParcel then writes only a zero flag for it.
     */
    public ParamsFromUi(int type, int selectNum, Contact contact, String smsBody) {
        mCmdType = type;
        mSelectItemIndex = selectNum;
        mSmsBody = smsBody;
        mContact = contact;
    }

    /**
     * Leaves the selection index at 0 and the contact, SMS body and every text field null; the
     * contact then parcels as the zero flag alone.
     */
    public ParamsFromUi(int type) {
        mCmdType = type;
    }

    /**
     * Read order must match writeToParcel: command, selection index, body, a contact presence
     * flag, then the contact's own fields inline when the flag is set.
     */
    public ParamsFromUi(Parcel source) {
        mCmdType = source.readInt();
        mSelectItemIndex = source.readInt();
        mSmsBody = source.readString();
        if (source.readInt() != 0) {
            // Contact's own Parcel constructor then consumes its eight fields from this same
            // parcel position, so nothing may be read between the flag and the contact.
            mContact = Contact.CREATOR.createFromParcel(source);
        }
    }

    public String getSearchField() {
        return mSearchField;
    }

    public void setSearchField(String searchField) {
        mSearchField = searchField;
    }

    /**
     * get the text to translate
     *
     * @return text
     */
    public String getTranslationOrigin() {
        return mTranslationOrigin;
    }

    /**
     * set text of translation.
     *
     * @param translationOrigin text
     */
    public void setTranslationOrigin(String translationOrigin) {
        mTranslationOrigin = translationOrigin;
    }

    /**
     * Get translate mode.
     *
     * @return mode
     */
    public String getTranslationMode() {
        return mTranslationMode;
    }

    /**
     * set translation mode.
     *
     * @param translationMode mode.
     */
    public void setTranslationMode(String translationMode) {
        mTranslationMode = translationMode;
    }

    /**
     * get the text to tts.
     *
     * @return tts text.
     */
    public String getTtsText() {
        return mTtsText;
    }

    /**
     * set tts text.
     *
     * @param ttsText text
     */
    public void setTtsText(String ttsText) {
        this.mTtsText = ttsText;
    }

    public String getPlayRole() {
        return mPlayRole;
    }

    public void setPlayRole(String role) {
        mPlayRole = role;
    }

    public String getRecognizeTextOrigin() {
        return mRecognizeTextOrigin;
    }

    public void setRecognizeTextOrigin(String recognizeTextOrigin) {
        this.mRecognizeTextOrigin = recognizeTextOrigin;
    }

    public int describeContents() {
        return 0;
    }

    public int getCmdType() {
        return mCmdType;
    }

    public void setCmdType(int cmdType) {
        this.mCmdType = cmdType;
    }

    /**
     * Returns the index stored by the four-argument constructor or by setSelectItemIndex.
     */
    public int getmSelectItemIndex() {
        return mSelectItemIndex;
    }

    public void setSelectItemIndex(int selectItemIndex) {
        this.mSelectItemIndex = selectItemIndex;
    }

    public Contact getContact() {
        return mContact;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to that contact are carried
     * by the next writeToParcel.
     */
    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public String getSmsBody() {
        return mSmsBody;
    }

    public void setSmsBody(String smsBody) {
        this.mSmsBody = smsBody;
    }

    /**
     * Writes command, index and body, then a presence flag and, when set, the contact's fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // These three writes must keep the order int, int, string that the Parcel constructor
        // reads.
        dest.writeInt(mCmdType);
        dest.writeInt(mSelectItemIndex);
        dest.writeString(mSmsBody);
        // With a null contact, only the zero flag follows the SMS body.
        dest.writeInt(mContact != null ? 1 : 0);
        if (mContact != null) {
            // Passes flags 0 regardless of the flags this call received; Contact's writer does not
            // look at the value.
            mContact.writeToParcel(dest, 0);
        }
    }
}
