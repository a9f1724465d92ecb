package com.huawei.ziri.business.module;

import android.content.Context;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.base.SemanticProcessResult;
import com.huawei.ziri.business.base.SemanticProcessor;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.params.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * common NLU for call and msg
 */
public abstract class TelephonyProcessor implements SemanticProcessor {

    /**
     * constant of TAG
     */
    private static final String TAG = "BaseModel";

    /**
     * call action present and contacts returned
     */
    public static final int SEMA_CALL_ACTION_AND_CONTACT_PRESENT = 102;

    /**
     * call action present without contacts
     */
    public static final int SEMA_CALL_ACTION_PRESENT = 101;

    /**
     * recall action present
     */
    public static final int SEMA_RECALL_ACTION_PRESENT = 103;

    /**
     * preprocess VARecognizerResult,fill it's members like mStepResult and mListContacts
     * 
     * @param usesay List<String>
     * @param contactName List<String>
     * @param mContext Context
     * @param mModeType int
     * @return SemanticProcessResult
     */
    @Override
    public SemanticProcessResult getProcessStep(List<String> usesay, List<String> contactName,
        Context mContext, int mModeType) {
        // The (0, null) placeholders are always overwritten below, so callers never see a null
        // contact list.
        SemanticProcessResult mSemanticProcessResult = new SemanticProcessResult(0, null);

        int mstepResult = getStepResult(usesay, contactName, mContext, mModeType);
        mSemanticProcessResult.setStepResult(mstepResult);
        // Contacts are looked up from contactName alone. usesay only influences the step result.
        List<Contact> mPhoneNoForUserSelected = ContactManager.getOneShotContacts(contactName, mContext);

        // Null from the lookup becomes an empty list, so callers can iterate without a null check.
        if (mPhoneNoForUserSelected == null) {
            mPhoneNoForUserSelected = new ArrayList<Contact>();
        }

        VALog.sd(TAG, "get process step");
        mSemanticProcessResult.setSemanticProcessListContacts(mPhoneNoForUserSelected);

        return mSemanticProcessResult;
    }

    /**
     * get contact list
     * 
     * @param usesay List<String>
     * @param contactName List<String>
     * @param mContext Context
     * @return contact list
     */
    public List<Contact> getProcessListContacts(List<String> usesay, List<String> contactName, Context mContext) {
        List<Contact> mPhoneNoForUserSelected = ContactManager.getOneShotContacts(contactName, mContext);
        if (mPhoneNoForUserSelected == null) {
            mPhoneNoForUserSelected = new ArrayList<Contact>();
        }
        return mPhoneNoForUserSelected;
    }

    /**
     * get contact info of number
     * 
     * @param number String
     * @param mContext Context
     * @return contact list
     */
    public List<Contact> getContactInfoOfNumber(String number, Context mContext) {
        // The new list is replaced by the lookup result, so the return value is exactly what
        // ContactManager.getInfoOfNumber gives.
        List<Contact> mContactInfo = new ArrayList<Contact>();
        mContactInfo.clear();
        mContactInfo = ContactManager.getInfoOfNumber(number, mContext);
        return mContactInfo;
    }

    /**
     * calculate the step result
     * 
     * @param usesay List<String>
     * @param contactName List<String>
     * @param mContext Context
     * @param mModeType int
     * @return int
     */
    private int getStepResult(List<String> usesay, List<String> contactName, Context mContext,
        int mModeType) {
        int mStepResult = 0;
        String inputmsg = "";

        // Only the first utterance is compared. It stays "" when usesay is null or empty.
        if (usesay != null && usesay.size() > 0) {
            inputmsg = usesay.get(0);
        }

        int mcontactNameListSize = 0;
        // Contact names count only when usesay is also non-null. A null usesay therefore leads to
        // the no-contact branch.
        if ((usesay != null) && (contactName != null)) {
            mcontactNameListSize = contactName.size();
        }

        // mode 1 is the call mode
        if (mModeType == 1) {
            // Any name at all yields 102. Otherwise, 103 is returned when the utterance equals the
            // recall string exactly, and 101 in every other case.
            if (mcontactNameListSize > 0) {
                mStepResult = SEMA_CALL_ACTION_AND_CONTACT_PRESENT;
            } else if (mcontactNameListSize == 0) {
                if (inputmsg.equals(mContext.getString(R.string.output_recall))) {
                    mStepResult = SEMA_RECALL_ACTION_PRESENT;
                } else {
                    mStepResult = SEMA_CALL_ACTION_PRESENT;
                }
            }
        } else {
            // For any mode other than 1 the result stays 0.
            VALog.e(TAG, "getStepResult() error not belong to msg and call");
        }
        VALog.sd(TAG, "getStepResult()end " + "mStepResult = " + mStepResult);
        return mStepResult;
    }
}
