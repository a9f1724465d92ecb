/*
 * Holds a result code and a list of contacts as one mutable value. Both are set in the constructor
 * and can be replaced through the setters, and the list is kept as the reference passed in.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import com.huawei.vassistant.commonbean.call.Contact;

import java.util.List;

/**
 * discription 语义处理结果
 */
public class SemanticProcessResult {
    private int resultCode;
    private List<Contact> contacts;

    public SemanticProcessResult(int resultCode, List<Contact> contacts) {
        this.resultCode = resultCode;
        this.contacts = contacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
