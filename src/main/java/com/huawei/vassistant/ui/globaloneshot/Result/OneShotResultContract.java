/*
 * Pairs the one-shot result view with its presenter: the view shows a no-result, multi-contact,
 * no-number or calling message, or hides them all, and the presenter adds only a hide-all request.
 */
package com.huawei.vassistant.ui.globaloneshot.Result;

import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.ziri.params.Contact;

import java.util.List;

public interface OneShotResultContract {
    interface View extends BaseView<Presenter> {
        void showNoResult();

        void showMultiContacts(List<Contact> contacts, VAssistantServiceManager serviceManager);

        void showContactNoNumber();

        void hideAllResult();

        void showCallingStatusResult(String displayText);
    }

    interface Presenter extends BasePresenter {
        void handleHideAllResult();
    }
}
