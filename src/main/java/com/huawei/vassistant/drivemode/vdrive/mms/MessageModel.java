package com.huawei.vassistant.drivemode.vdrive.mms;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsToUi;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信的基本类
 */
public abstract class MessageModel {
    public static final String TAG = "MessageModel";

    /**
     * Send the error message of the recipient or content to the UI
     *
     * @param messageDealer the instance for sending message
     * @param contact the contacts including wrong recipient
     * @param phoneNumber the error recipient
     * @param content the error content
     */
    public void sendIncorrectRecipientOrContentToUi(MessageDealer messageDealer, Contact contact,
                                                    String phoneNumber, String content) {
        VaLog.info(TAG, "sendIncorrectRecipientOrContentToUi");
        // The content is dispatched first and the recipient second, both under the same dispatch
        // code 3.
        ParamsToUi contentParam = new ParamsToUi(0, 2, 0, content, null);
        messageDealer.notifyOtherModuleUiEvent(3, contentParam);
        // The single contact is wrapped in a one-element list, even when it is null.
        List<Contact> contactList = new ArrayList<>();
        contactList.add(contact);
        ParamsToUi paramsToUi = new ParamsToUi(0, 4, 0, phoneNumber, contactList);
        messageDealer.notifyOtherModuleUiEvent(3, paramsToUi);
    }
}
