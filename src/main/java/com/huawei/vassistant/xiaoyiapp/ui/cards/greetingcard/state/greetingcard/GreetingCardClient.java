/*
 * Drives one card through its image-generation states: it owns a single instance of every state, a
 * data model filled from the view entry, and the view holder that draws the card. The state
 * getters pick among these instances by card type: greeting card, grid-image card, or any other
 * type, which gets the festival states. handleAccordingToCurrentState reloads the model from the
 * entry. If the entry's first data item already records a load result, it jumps to the success or
 * failed state. Otherwise it resumes the state name saved under "greeting_card_state", which
 * updateCurrentState writes back through the view holder.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.CardTypeEnum;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardEditorActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardParser;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardViewHolder;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.BaseAIGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.FestivalCardAigcResultFetchingFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.InitializedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailDownloadSuccessState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlPassState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControlDownloadFailedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControlFailState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.displaycard.DisplayImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.displaycard.DisplayImageInitializedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard.FestivalCardAigcResultFetchingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard.FestivalCardDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard.FestivalCardInitializedState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard.FestivalCardRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GreetingCardClient extends
        BaseAIGenerateImageClient<ViewEntry, GreetingCardClientDataModel, GreetingCardViewHolder> {
    private static final String TAG = "GreetingCardClient";

    /**
     * Holds the parsed card type, image info bean and create time; handleAccordingToCurrentState
     * fills it again from the view entry each time it runs.
     */
    public GreetingCardClientDataModel dataModel;

    public ImageProcessPresenter imagePresenter;

    /**
     * Every state below is built once in the constructor, and the getters hand out these same
     * objects, so a state's fields, such as the festival retry count, outlive switches between
     * states.
     */
    public final InitializedState<ViewEntry> initializedState;

    public final FestivalCardInitializedState festivalCardInitializedState;

    public final FestivalCardDownloadingState festivalCardDownloadingState;


    public final FestivalCardRiskControllingState festivalCardRiskControllingState;


    public final FestivalCardAigcResultFetchingState festivalCardAigcResultFetchingState;

    public final FestivalCardAigcResultFetchingFailedState festivalCardAigcResultFetchingFailedState;

    public final DisplayImageInitializedState displayImageInitializedState;

    public final DisplayImageDownloadingState displayImageDownloadingState;
    public final GreetingCardThumbnailDownloadingState greetingCardThumbnailDownloadingState;

    public final ThumbnailDownloadSuccessState<ViewEntry> thumbnailDownloadSuccessState;

    public final ThumbnailDownloadFailedState<ViewEntry> thumbnailDownloadFailedState;

    public final GreetingCardThumbnailRiskControlQueueWaitingState greetingCardThumbnailRiskControlQueueWaitingState;

    /**
     * Declared with the base type but holds a GreetingCardThumbnailRiskControllingState.
     */
    public final ThumbnailRiskControllingState<ViewEntry> greetingCardThumbnailRiskControllingState;

    public final ThumbnailRiskControlPassState<ViewEntry> thumbnailRiskControlPassState;

    public final ThumbnailRiskControlFailedState<ViewEntry> thumbnailRiskControlFailedState;

    public final ThumbnailRiskControlDownloadFailedState<ViewEntry> thumbnailRiskControlDownloadFailedState;

    public final UploadImageRiskControlDownloadFailedState<ViewEntry> uploadImageRiskControlDownloadFailedState;

    public final UploadImageRiskControlFailState<ViewEntry> uploadImageRiskControlFailState;

    public final GreetingCardUploadImageRiskControllingState greetingCardUploadImageRiskControllingState;

    public final GreetingCardUploadImageRiskControlPassState greetingCardUploadImageRiskControlPassState;

    public GreetingCardClient(GreetingCardViewHolder viewHolder, Context context) {
        super(viewHolder, context);
        // Must come before the states are built: the festival risk-control state's constructor
        // reads the data model's info bean.
        dataModel = new GreetingCardClientDataModel();
        imagePresenter = new ImageProcessPresenterImpl(context);
        initializedState = new InitializedState<>(this);
        festivalCardInitializedState = new FestivalCardInitializedState(this);
        festivalCardDownloadingState = new FestivalCardDownloadingState(this);
        festivalCardRiskControllingState = new FestivalCardRiskControllingState(this);
        festivalCardAigcResultFetchingState = new FestivalCardAigcResultFetchingState(this);
        festivalCardAigcResultFetchingFailedState = new FestivalCardAigcResultFetchingFailedState<>(this);
        displayImageInitializedState = new DisplayImageInitializedState(this);
        displayImageDownloadingState = new DisplayImageDownloadingState(this);
        greetingCardThumbnailDownloadingState = new GreetingCardThumbnailDownloadingState(this);
        thumbnailDownloadSuccessState = new ThumbnailDownloadSuccessState<>(this);
        thumbnailDownloadFailedState = new ThumbnailDownloadFailedState<>(this);
        greetingCardThumbnailRiskControlQueueWaitingState =
                new GreetingCardThumbnailRiskControlQueueWaitingState(this);
        greetingCardThumbnailRiskControllingState = new GreetingCardThumbnailRiskControllingState(this);
        thumbnailRiskControlPassState = new ThumbnailRiskControlPassState<>(this);
        thumbnailRiskControlFailedState = new ThumbnailRiskControlFailedState<>(this);
        thumbnailRiskControlDownloadFailedState = new ThumbnailRiskControlDownloadFailedState<>(this);
        uploadImageRiskControlDownloadFailedState = new UploadImageRiskControlDownloadFailedState<>(this);
        uploadImageRiskControlFailState = new UploadImageRiskControlFailState<>(this);
        greetingCardUploadImageRiskControllingState = new GreetingCardUploadImageRiskControllingState(this);
        greetingCardUploadImageRiskControlPassState = new GreetingCardUploadImageRiskControlPassState(this);
        // Always starts in the greeting-card initial state; the type-specific initial state is
        // only reachable through getInitializedState once the card type has been parsed.
        setState(initializedState);
    }

    /**
     * Builds one history entry per image, keyed by the current view entry's card id, and inserts
     * them all in a single DAO call; viewEntry must already be set.
     */
    public void saveGreetingCardHistory() {
        ArrayList historyGreetingCardEntityArrayList = new ArrayList<>();
        dataModel.getGreetingCardInfoBean().getImages().forEach(i -> {
            addGreetingCardInfoHistory(historyGreetingCardEntityArrayList, i);
        });
        HistoryDatabase.getInstance().getHistoryGreetingCardDao().insert(historyGreetingCardEntityArrayList);
    }

    @Override
    public void showLoadingQueueDataView(String message) {
        viewHolder.showLoadingQueueDataView(message);
    }

    @Override
    public void showLoadingQueueExceptionView() {
        viewHolder.showLoadingQueueExceptionView();
    }

    @Override
    public void downloadSuccess(ViewEntry event) {
        // The bean is replaced with an empty one, filled from the entry, and only then redrawn;
        // the redraw reads the new bean, so this order has to hold.
        dataModel.resetInfoBean();
        exportInfoBeanToEntry(event);
        refreshThumbnailView();
    }

    @Override
    public GreetingCardClientDataModel getAIGenerateImageClientDataModel() {
        return this.dataModel;
    }

    public ImageProcessPresenter getImagePresenter() {
        return this.imagePresenter;
    }

    @Override
    public GreetingCardViewHolder getViewHolder() {
        return this.viewHolder;
    }

    /**
     * Greeting cards defer to the base count; every other type counts all its images as passed, so
     * a card with 4 images reports 4.
     */
    @Override
    public int getRiskControlPassGreetingCardAmount() {
        if (dataModel.getCardType() == CardTypeEnum.GREETING_CARD) {
            return super.getRiskControlPassGreetingCardAmount();
        } else {
            return dataModel.getGreetingCardInfoBean().getImages().size();
        }
    }

    @Override
    public AiGenerateImageState<ViewEntry> getAigcResultFetchingFailedState() {
        return festivalCardAigcResultFetchingFailedState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getAigcResultFetchingState() {
        return festivalCardAigcResultFetchingState;
    }

    /**
     * The == checks let any other type, null included, fall through to the festival initial state.
     */
    @Override
    public AiGenerateImageState<ViewEntry> getInitializedState() {
        VaLog.d(TAG, "getInitializedState: " + dataModel.getCardType());
        if (dataModel.getCardType() == CardTypeEnum.GREETING_CARD) {
            return initializedState;
        } else if (dataModel.getCardType() == CardTypeEnum.GRID_IMAGE_CARD) {
            return displayImageInitializedState;
        } else {
            return festivalCardInitializedState;
        }
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailDownloadFailedState() {
        return thumbnailDownloadFailedState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailDownloadSuccessState() {
        return thumbnailDownloadSuccessState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailDownloadingState() {
        if (dataModel.getCardType() == CardTypeEnum.GREETING_CARD) {
            return greetingCardThumbnailDownloadingState;
        } else if (dataModel.getCardType() == CardTypeEnum.GRID_IMAGE_CARD) {
            return displayImageDownloadingState;
        } else {
            return festivalCardDownloadingState;
        }
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailRiskControlDownloadFailedState() {
        return thumbnailRiskControlDownloadFailedState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailRiskControlFailedState() {
        return thumbnailRiskControlFailedState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailRiskControlPassState() {
        return thumbnailRiskControlPassState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailRiskControlQueueWaitingState() {
        return greetingCardThumbnailRiskControlQueueWaitingState;
    }

    /**
     * Only two outcomes here: greeting cards get their own state, and every other type, grid-image
     * cards included, shares the festival one.
     */
    @Override
    public AiGenerateImageState<ViewEntry> getThumbnailRiskControllingState() {
        if (dataModel.getCardType() == CardTypeEnum.GREETING_CARD) {
            return greetingCardThumbnailRiskControllingState;
        }
        return festivalCardRiskControllingState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getUploadImageRiskControlDownloadFailedState() {
        return uploadImageRiskControlDownloadFailedState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getUploadImageRiskControlFailState() {
        return uploadImageRiskControlFailState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getUploadImageRiskControlPassState() {
        return greetingCardUploadImageRiskControlPassState;
    }

    @Override
    public AiGenerateImageState<ViewEntry> getUploadImageRiskControllingState() {
        return greetingCardUploadImageRiskControllingState;
    }

    @Override
    public void handle(ViewEntry event) {
        VaLog.i(TAG, "client handle cardId: {}", event.getCardId());
        super.handle(event);
    }

    @Override
    public void handleAccordingToCurrentState() {
        VaLog.i(TAG, "enter handleAccordingToTemplateData");
        if (viewEntry.getCard().getTemplateData() == null) {
            VaLog.i(TAG, "card templateData is null");
            return;
        }
        parseViewEntryToDataModel(viewEntry);
        parseEntryIntoInfoBean(viewEntry);
        // TRUE means the entry had already finished loading and was dispatched to the success or
        // failed state, so restoring the saved state is skipped.
        Boolean isLoading = handleCompletedThumbnailProcess(viewEntry);
        if (isLoading) {
            return;
        }
        restoreStateFromTemplate(viewEntry);
    }

    public final void restoreStateFromTemplate(ViewEntry viewEntry) {
        Map<String, String> templateDataMap = viewEntry.getCard().getTemplateData().getDataMap();
        VaLog.i(TAG, "state is {}", templateDataMap.get("greeting_card_state"));
        String state = templateDataMap.get("greeting_card_state");
        // A missing saved state falls back to "initialized_state" for non-greeting cards only; a
        // greeting card passes null on to setStateAccordingToCurrentState.
        if (state == null) {
            if (getAIGenerateImageClientDataModel().getCardType() != CardTypeEnum.GREETING_CARD) {
                state = "initialized_state";
            }
        }
        setStateAccordingToCurrentState(state);
        handle(viewEntry);
    }

    public final Boolean handleCompletedThumbnailProcess(ViewEntry viewEntry) {
        List<Map<String, String>> viewEntryList = viewEntry.getTemplateData().getDataList();
        // For example, a data list whose first item maps "is_load_success" to "success" goes
        // straight to the download-success state and handles the entry there.
        if (isFirstItemValueEqual(viewEntryList, "is_load_success", "success")) {
            VaLog.i(TAG, "this viewEntry has already finished thumbnail process");
            setState(thumbnailDownloadSuccessState);
            handle(viewEntry);
            return Boolean.TRUE;
        }
        if (isFirstItemValueEqual(viewEntryList, "is_load_success", "fail")) {
            VaLog.i(TAG, "this viewEntry has failed thumbnail process");
            setState(thumbnailDownloadFailedState);
            handle(viewEntry);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public boolean judgeIsLoadingViewVisible() {
        return viewHolder.isLoadingVisible();
    }

    /**
     * Checks only the first item; a null or empty list gives false, and Objects.equals treats a
     * missing key (null) as not equal to the expected value.
     */
    public final Boolean isFirstItemValueEqual(List<Map<String, String>> viewEntryList,
            String greetingCardIsLoadSuccess, String resultSuccess) {
        return viewEntryList != null
                && viewEntryList.size() != 0
                && Objects.equals(viewEntryList.get(0).get(greetingCardIsLoadSuccess), resultSuccess);
    }

    /**
     * Sends the exit-half-screen event, records the chosen position in the info bean before
     * putting the bean into the intent so the editor opens at that image, and passes the card id
     * and type name alongside it.
     */
    public void openGreetingCardEditor(int selectedImagePosition) {
        VaMessageBus.sendEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        Intent intent = new Intent(context, GreetingCardEditorActivity.class);
        VaLog.i(TAG, "selectedImagePosition is {}", selectedImagePosition);
        VaLog.i(TAG, "getGreetingCardImageBean is {}", dataModel.getGreetingCardInfoBean());
        dataModel.getGreetingCardInfoBean().setIndex(selectedImagePosition);
        intent.putExtra("greetingCardInfoBeanKey", dataModel.getGreetingCardInfoBean());
        intent.putExtra("greetingCardViewEntryCardId", viewEntry.getCardId());
        intent.putExtra("cardTypeFlag", dataModel.getCardType().getTypeName());
        // Adds FLAG_ACTIVITY_NEW_TASK only while a voice session is running; otherwise the
        // activity is started from context as is.
        if (BaseFloatWindowManager.getInstance().isVoiceSessionRunning()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        int page = 19;
        ReportUtil.reportPageStart(6, page);
    }

    /**
     * Uses the raw list type so the entries from GreetingCardParser.buildHistoryEntry can be added
     * without a type check.
     */
    public final void addGreetingCardInfoHistory(ArrayList historyGreetingCardEntityArrayList,
            GreetingCardImageBean greetingCardImageBean) {
        VaLog.i(TAG, "buildGreetingCardInfoHistory isRiskControlPass is {}", greetingCardImageBean.isSelected());
        historyGreetingCardEntityArrayList.add(
                GreetingCardParser.buildHistoryEntry(viewEntry.getCardId(), greetingCardImageBean));
    }

    public void parseEntryIntoInfoBean(ViewEntry event) {
        dataModel.parseEntryIntoInfoBean(event);
    }

    public void exportInfoBeanToEntry(ViewEntry event) {
        dataModel.exportInfoBeanToEntry(event);
    }

    @Override
    public void parseViewEntryToDataModel(ViewEntry viewEntry) {
        dataModel.loadEntry(viewEntry);
    }

    @Override
    public void updateCurrentState(ViewEntry event, String state) {
        updateViewEntryState(event, "greeting_card_state", state);
    }

    public void updateViewEntryState(ViewEntry viewEntry, String key, String value) {
        viewHolder.updateViewEntry(key, value);
    }

    public void refreshThumbnailView() {
        VaLog.i(TAG, "viewholder is {}", viewHolder);
        // Row capacity comes from the model: 1 for QA cards, 2 for every other type.
        viewHolder.getThumbnailContainer().setCardRowCapacity(dataModel.getRowCapacity());
        if (dataModel.getCardType() == CardTypeEnum.GREETING_CARD) {
            GreetingCardBitmapUtil.loadThumbnails(context,
                    viewHolder.getThumbnailContainer(), dataModel.getGreetingCardInfoBean()
            );
            viewHolder.showThumbnailContainerView();
        } else {
            // Non-greeting cards get a 2 dp gap between images and are drawn with renderCardImages
            // instead of loadThumbnails.
            viewHolder.getThumbnailContainer().setThumbnailGap(VaUtils.dp2px(context, 2.0f));
            GreetingCardBitmapUtil.renderCardImages(context,
                    viewHolder.getThumbnailContainer(), dataModel.getGreetingCardInfoBean()
            );
            viewHolder.showThumbnailContainerView();
        }
    }
}
