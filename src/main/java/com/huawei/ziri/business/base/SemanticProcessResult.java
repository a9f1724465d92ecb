package com.huawei.ziri.business.base;

import com.huawei.ziri.params.Contact;

import java.util.List;

/**
 * get SemanticProcess Result
 * 
 */
public class SemanticProcessResult
{
    /**
     * store step result
     */
    private int mStepResult;

    /**
     * store contact info
     */
    private List<Contact> mListContacts;

    /**
     * initialize semantic process result
     * 
     * @param stepResult int
     * @param listContacts List<Contact>
     */
    public SemanticProcessResult(int stepResult, List<Contact> listContacts)
    {
        // Either argument may be null. TelephonyProcessor starts with (0, null) and fills both
        // fields afterwards.
        mStepResult = stepResult;
        mListContacts = listContacts;
    }

    /**
     * set semantic process listContacts
     * 
     * @param listContacts List<Contact>
     */
    public void setSemanticProcessListContacts(List<Contact> listContacts)
    {
        // Stores the list reference as given, so later changes by the caller show through the
        // getter.
        mListContacts = listContacts;
    }

    /**
     * set step result
     * 
     * @param stepResult int
     */
    public void setStepResult(int stepResult)
    {
        this.mStepResult = stepResult;
    }

    /**
     * get process result
     */
    public int getStepResult()
    {
        return mStepResult;
    }

    /**
     * get listContacts
     */
    public List<Contact> getSemanticProcessContacts()
    {
        // Null only if a null list was supplied. Results built by TelephonyProcessor always carry
        // a non-null list.
        return mListContacts;
    }
}
