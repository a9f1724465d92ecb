/*
 * Drives a smart-avatar card through the image-generation state machine that it inherits from
 * BaseAIGenerateImageClient. The constructor builds one state object per phase, each bound to this
 * client, and then enters the initialized state. The base class moves between phases by calling
 * the get...State methods; two of those phases have no state here and return null. The current
 * state name and the parsed entry both live in SmartAvatarClientDataModel: updateCurrentState
 * records the name, and handleAccordingToCurrentState restores that state and runs it. Display
 * requests go to SmartAvatarView for the thumbnail and queue views.
 */
package com.huawei.vassistant.xiaoyiapp.ui.smartavater;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.BaseAIGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.InitializedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailDownloadSuccessState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlPassState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControlDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControlFailState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar.SmartAvatarThumbnailDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar.SmartAvatarThumbnailRiskControlQueueWaitingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar.SmartAvatarThumbnailRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar.SmartAvatarUploadImageRiskControlPassState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar.SmartAvatarUploadImageRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.model.SmartAvatarClientDataModel;

/**
 * Smart Avatar Client
 *
 */
public class SmartAvatarClient extends
    BaseAIGenerateImageClient<SmartAvatarViewEntry, SmartAvatarClientDataModel, SmartAvatarView> {
    /**
     * The same holder object passed to the base constructor; the thumbnail and queue-exception
     * calls go through it.
     */
    public final SmartAvatarView view;
    /**
     * One per client; it holds the state name as content, the task id as card text, the applied
     * entry, and the GreetingCardInfoBean that is shown as the thumbnail.
     */
    public final SmartAvatarClientDataModel dataModel = new SmartAvatarClientDataModel();
    /**
     * Every state is built once in the constructor, so changing state switches between these fixed
     * instances rather than creating new ones.
     */
    public final InitializedState<SmartAvatarViewEntry> initializedState;
    /**
     * The downloading, queue-waiting, thumbnail risk-controlling and both upload-image
     * risk-control phases use smart-avatar subclasses; the rest are generic states typed with
     * SmartAvatarViewEntry.
     */
    public final SmartAvatarThumbnailDownloadingState thumbnailDownloadingState;
    public final ThumbnailDownloadSuccessState<SmartAvatarViewEntry> thumbnailDownloadSuccessState;
    public final ThumbnailDownloadFailedState<SmartAvatarViewEntry> thumbnailDownloadFailedState;
    public final SmartAvatarThumbnailRiskControlQueueWaitingState riskControlQueueWaitingState;
    /**
     * Declared with the generic type, but the constructor stores a
     * SmartAvatarThumbnailRiskControllingState in it.
     */
    public final ThumbnailRiskControllingState<SmartAvatarViewEntry> thumbnailRiskControllingState;
    public final ThumbnailRiskControlPassState<SmartAvatarViewEntry> thumbnailRiskControlPassState;
    public final ThumbnailRiskControlFailedState<SmartAvatarViewEntry> thumbnailRiskControlFailedState;
    public final ThumbnailRiskControlDownloadFailedState<SmartAvatarViewEntry> thumbnailRiskControlDownloadFailedState;
    public final UploadImageRiskControlDownloadFailedState<SmartAvatarViewEntry> uploadImageRiskControlDownloadFailedState;
    public final UploadImageRiskControlFailState<SmartAvatarViewEntry> uploadImageRiskControlFailState;
    public final SmartAvatarUploadImageRiskControllingState uploadImageRiskControllingState;
    public final SmartAvatarUploadImageRiskControlPassState uploadImageRiskControlPassState;

    public SmartAvatarClient(SmartAvatarView holder, Context context) {
        super(holder, context);
        view = holder;
        this.context = context;
        // Each state receives this client while the constructor is still running, so at that point
        // only the fields assigned before it are set.
        this.initializedState = new InitializedState<>(this);
        this.thumbnailDownloadingState = new SmartAvatarThumbnailDownloadingState(this);
        this.thumbnailDownloadSuccessState = new ThumbnailDownloadSuccessState<>(this);
        this.thumbnailDownloadFailedState = new ThumbnailDownloadFailedState<>(this);
        this.riskControlQueueWaitingState = new SmartAvatarThumbnailRiskControlQueueWaitingState(this);
        this.thumbnailRiskControllingState = new SmartAvatarThumbnailRiskControllingState(this);
        this.thumbnailRiskControlPassState = new ThumbnailRiskControlPassState<>(this);
        this.thumbnailRiskControlFailedState = new ThumbnailRiskControlFailedState<>(this);
        this.thumbnailRiskControlDownloadFailedState =
            new ThumbnailRiskControlDownloadFailedState<>(this);
        this.uploadImageRiskControlDownloadFailedState =
            new UploadImageRiskControlDownloadFailedState<>(this);
        this.uploadImageRiskControlFailState = new UploadImageRiskControlFailState<>(this);
        this.uploadImageRiskControllingState = new SmartAvatarUploadImageRiskControllingState(this);
        this.uploadImageRiskControlPassState = new SmartAvatarUploadImageRiskControlPassState(this);
        // setState runs last, after every state field is assigned, so the initial state object is
        // never null here.
        setState(initializedState);
    }

    @Override
    public void updateCurrentState(SmartAvatarViewEntry viewEntry, String currentState) {
        // Only the state name string goes into the data model's content;
        // handleAccordingToCurrentState reads it back from there.
        dataModel.setContent(currentState);
    }

    @Override
    public void handleAccordingToCurrentState() {
        // The state is resolved from the stored name first, so handle then runs on the restored
        // state with the inherited viewEntry field.
        super.setStateAccordingToCurrentState(dataModel.getContent());
        handle(viewEntry);
    }

    @Override
    public void parseViewEntryToDataModel(SmartAvatarViewEntry e) {
        // All entry parsing is left to the data model's applyEntry.
        dataModel.applyEntry(e);
    }

    @Override
    public SmartAvatarView getViewHolder() {
        // Returns the inherited viewHolder field, not the view field declared in this class.
        return viewHolder;
    }

    @Override
    public SmartAvatarClientDataModel getAIGenerateImageClientDataModel() {
        return dataModel;
    }

    @Override
    public boolean judgeIsLoadingViewVisible() {
        // This client always reports the loading view as hidden.
        return false;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getInitializedState() {
        return initializedState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getAigcResultFetchingFailedState() {
        // This client has no state for either AIGC result-fetching phase, so both getters return
        // null to the base class.
        return null;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailDownloadingState() {
        // Each remaining getter returns the matching instance built in the constructor, so
        // repeated lookups yield the same object.
        return thumbnailDownloadingState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getAigcResultFetchingState() {
        return null;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailRiskControlQueueWaitingState() {
        return riskControlQueueWaitingState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailDownloadSuccessState() {
        return thumbnailDownloadSuccessState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailDownloadFailedState() {
        return thumbnailDownloadFailedState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailRiskControllingState() {
        return thumbnailRiskControllingState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailRiskControlPassState() {
        return thumbnailRiskControlPassState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailRiskControlFailedState() {
        return thumbnailRiskControlFailedState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getThumbnailRiskControlDownloadFailedState() {
        return thumbnailRiskControlDownloadFailedState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getUploadImageRiskControlDownloadFailedState() {
        return uploadImageRiskControlDownloadFailedState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getUploadImageRiskControlFailState() {
        return uploadImageRiskControlFailState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getUploadImageRiskControllingState() {
        return uploadImageRiskControllingState;
    }

    @Override
    public AiGenerateImageState<SmartAvatarViewEntry> getUploadImageRiskControlPassState() {
        return uploadImageRiskControlPassState;
    }

    @Override
    public void downloadSuccess(SmartAvatarViewEntry data) {
        // The thumbnail comes from the data model's GreetingCardInfoBean, not from the entry
        // passed in.
        showThumbnail();
    }

    @Override
    public void showLoadingQueueDataView(String message) {
        // The queue data view goes through the inherited viewHolder, while the exception view
        // below uses the view field.
        viewHolder.showLoadingQueueDataView(message);
    }

    @Override
    public void showLoadingQueueExceptionView() {
        view.showLoadingQueueExceptionView();
    }

    public void showThumbnail() {
        VaLog.d("SmartAvatarClient", "showThumbnailBitmap");
        // Shows whatever GreetingCardInfoBean the data model holds at the moment of the call.
        view.showThumbnailView(dataModel.getGreetingCardInfoBean());
    }

    public void setTaskId(String taskId) {
        // The task id is stored in the data model's card-text slot.
        dataModel.setCardText(taskId);
    }
}
