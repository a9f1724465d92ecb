/*
 * Defines the two sides of the chat content screen. The View renders ViewEntry items through an
 * IaRecyclerViewAdapter and handles ASR text, the message editor, soft input, the greeting and
 * chips. The Presenter receives dialog item add, update and replace events, voice state, JS card
 * callbacks and lifecycle calls. The View is typed to this Presenter through BaseView. Several
 * operations, such as setAsrText, clearAsrText, hideSoftInput, voiceStateChanged, showLastItem and
 * getMainActivity, are declared on both sides under the same name.
 */
package com.huawei.vassistant.platform.ui.mainui.presenter.content;

import android.app.Activity;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.platform.ui.common.util.TranslationPlayBean;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.GreetingAnimator;
import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;

import java.util.List;
import java.util.Optional;

public interface ContentContract {
    /**
     * Implementations get their presenter through BaseView, whose type argument ties them to
     * ContentContract.Presenter rather than any BasePresenter.
     */
    interface View extends BaseView<ContentContract.Presenter> {
        void updateUi(ViewEntry viewEntry, boolean isNewSession);

        void onSoftStatusChange(boolean softShown);

        IaRecyclerViewAdapter getIaListAdapter();

        void onNewSession();

        void setOnVaTouchListener();

        void setAsrText(DisplayAsrPayload displayAsrPayload);

        void setMessageEditText(ViewEntry viewEntry, String editMessage);

        void hideEditMessageSoftInput(boolean isSend);

        void doShowChips(HelpTipsEntry helpTipsEntry);

        int getEditVisible();

        Activity getMainActivity();

        void removeGreeting(GreetingAnimator.AnimateListener animateListener);

        void cancelGreeting();

        void reLayoutContentView(boolean onOrientationChanged);

        void voiceStateChanged(int voiceState);

        void hideSoftInput();

        void clearAsrText();

        List<ViewEntry> getViewEntryItems();

        void refreshNewContentList(boolean newSession, boolean isNeedRefresh);

        void setCurrentEnabledViewEntry(ViewEntry viewEntry);

        ViewEntry getCurrentEnabledViewEntry();

        int getCurrentSessionHeight();

        void showDialog();

        ViewEntry getLastAddedItem();

        void showLastItem();

        void refreshFooter(boolean isScrollBottom);

        void updateItem(ViewEntry viewEntry, ViewEntry viewEntry2);

        /**
         * Returns an empty Optional unless an implementation overrides it, so by default no
         * conversation card maps to a template entry.
         */
        default Optional<ViewEntry> getTemplateViewEntry(UiConversationCard uiConversationCard) {
            return Optional.empty();
        }
    }

    public interface Presenter extends BasePresenter {
        void setUserSpeakFlag(int flag);

        int getUserSpeakFlag();

        /**
         * destroy, pause and stop are separate teardown calls; this interface fixes no order among
         * them.
         */
        void destroy();

        void clearAsrText();

        void setAsrText(DisplayAsrPayload displayAsrPayload);

        void pause();

        /**
         * Takes a boxed Boolean, unlike the View's refreshFooter, which takes a primitive boolean.
         */
        void refreshFooter(Boolean showTips);

        void showLastItem();

        boolean processDialogItemAddEvent(ViewEntry viewEntry);

        void onNewDisplay();

        void onNewSession();

        void onListViewChanged();

        void resetCurrentError();

        void processReplaceEvent(ViewEntry viewEntry);

        void reLayoutContent(boolean isFromStrobeLightView);

        void showSkillEntry();

        void doShowChips(List<OperateChips> list);

        void hideSoftInput();

        void showHelpTips(boolean isTouchHelp);

        void voiceStateChanged(int voiceState);

        void setMessageEditText(ViewEntry viewEntry, String text);

        void setWaitingForEnd(boolean isWaiting);

        IaRecyclerViewAdapter getVaListAdapter();

        Activity getMainActivity();

        int getEditVisible();

        void stop();

        boolean checkNeedConfirm();

        boolean checkNeedAppConfirm();

        /**
         * Takes the entry being replaced first and its replacement second, the same order as the
         * adapter's replaceEntry.
         */
        void processDialogItemUpdateEvent(ViewEntry oldViewEntry, ViewEntry newViewEntry);

        void onJsViewRenderSuccess(boolean hasValidHeight);

        void onJsViewCardPlay(TranslationPlayBean translationPlayBean);

        /**
         * The click arrives as a raw JSON string and is left to the presenter to parse.
         */
        void onJsViewCardClicked(String json);

        void onEntryRemove(ViewEntry viewEntry);

        HwBusinessViewEntry getCurrentHwBusinessViewEntry();

        void setCurrentHwBusinessViewEntry(HwBusinessViewEntry hwBusinessViewEntry);
    }
}
