/*
 * Holds the state of a greeting card editor and share screen: a list of per-image LiveData beans
 * with a parallel list of loading flags, and boolean LiveData toggles that the UI observes. A map
 * from the selected edit element to a setter writes edited text into the matching bean field.
 * initImages rebuilds both lists from the dialog bean. Typed text after a cloud moderation check
 * (checkRiskControl) and AI-generated text (requestAiGreeting) both reach updateEditContent, which
 * posts an updated bean. shareImage either hands the image path to the share bean or uploads it,
 * asks for a share link through a cross-component call, and clears riskChecking when the reply or
 * failure arrives.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingUpdatePayload;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.ChatShareManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingRiskControlBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.ShareLinkRsp;
import com.huawei.vassistant.xiaoyiapp.listener.OnAiGreetingListener;
import com.huawei.vassistant.xiaoyiapp.models.ImageUploader;
import com.huawei.vassistant.xiaoyiapp.models.ImageUploaderToSearchGateObs;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.CardTypeEnum;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardRequestCloudUtil;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardTimeOutProcessor;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.GreetingCardEditCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.EditElementIndex;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.PageIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;

public class GreetingCardViewModel extends ViewModel {
    private static final String TAG = "GreetingCardViewModel";
    /**
     * Keeps the saved file path as the title, the card text, the last bitmap, and the start
     * timestamp and visible time that getElapsedTime combines.
     */
    public final GreetingCardModel cardModel = new GreetingCardModel();
    /**
     * Null until setCardType is called. isCardEditable, isEditableTemplate and checkRiskControl
     * dereference it, so it must be set before any of them runs.
     */
    public CardTypeEnum cardType;
    /**
     * Written by checkRiskControl before the moderation request is sent.
     */
    public String editText;
    public PageIndex pageIndex;
    public final MutableLiveData<Boolean> editEnabled = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> shareVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> saveEnabled = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> busy = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> maskVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> inputEnabled = new MutableLiveData<>(true);
    /**
     * Has no initial value, so observers see null until the first set. shareImage sets it while
     * the share link is being fetched.
     */
    public final MutableLiveData<Boolean> riskChecking = new MutableLiveData<>();
    /**
     * Starts at 0. initImages sets it directly, and setCurrentPosition posts it.
     */
    public final MutableLiveData<Integer> currentPosition = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> confirmState = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> editingFlag = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> refreshLayout = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> templateAdded = new MutableLiveData<>(false);
    public EditElementIndex editElement;
    public String keyword;
    /**
     * Copied from the dialog bean in initImages. It is not updated when the user swipes;
     * currentPosition tracks that.
     */
    public int imageIndex = 0;
    public boolean portrait;
    /**
     * Kept in step with loadingStateList: addImageLiveData appends to both together, so entry i of
     * one belongs to entry i of the other.
     */
    public final List<MutableLiveData<GreetingCardImageBean>> imageLiveDataList = new ArrayList<>();
    public final List<MutableLiveData<Boolean>> loadingStateList = new ArrayList<>();
    /**
     * Each handler mutates the given bean in place and returns the same instance, which
     * applyEditToImage then posts.
     */
    public final HashMap<EditElementIndex, BiFunction<GreetingCardImageBean, String, GreetingCardImageBean>>
        editHandlers = new HashMap<>();

    /**
     * Starts with nothing selected. The NONE handler returns the bean untouched, so an edit
     * applied with no element selected only reposts the current bean.
     */
    public GreetingCardViewModel() {
        editElement = EditElementIndex.NONE;
        editHandlers.put(EditElementIndex.SALUTATION,
            //greetingBean标签
            (greetingBean, content) -> {
                greetingBean.setTag(content);
                return greetingBean;
            });
        editHandlers.put(EditElementIndex.CONTENT,
            (greetingBean, content) -> {
                greetingBean.setTitle(content);
                return greetingBean;
            });
        editHandlers.put(EditElementIndex.SIGNATURE,
            (greetingBean, content) -> {
                greetingBean.setSubtitle(content);
                return greetingBean;
            });
        editHandlers.put(EditElementIndex.NONE,
            (greetingBean, content) -> greetingBean);
    }

    /**
     * Tests only the upper bound: with 2 items, index 1 is in range and index 2 is not.
     */
    public static boolean isIndexInRange(int index, List<MutableLiveData<GreetingCardImageBean>> dataList) {
        return index < dataList.size();
    }

    /**
     * May return null if the LiveData was never set. In updateEditContent, Optional.map turns that
     * null into an empty result, so no edit is applied.
     */
    public static GreetingCardImageBean liveDataValueAt(int index, List<MutableLiveData<GreetingCardImageBean>> dataList) {
        return dataList.get(index).getValue();
    }

    /**
     * 获取BusyLiveData属性
     *
     * @return 是否忙
     */
    public MutableLiveData<Boolean> getBusy() {
        return busy;
    }

    /**
     * 获取InputEnabledLiveData属性
     *
     * @return 是否可输入
     */
    public MutableLiveData<Boolean> getInputEnabled() {
        return inputEnabled;
    }

    /**
     * 获取MaskVisibleLiveData属性
     *
     * @return 是否遮罩可见
     */
    public MutableLiveData<Boolean> getMaskVisible() {
        return maskVisible;
    }

    /**
     * 获取RiskCheckingLiveData属性
     *
     * @return 加载状态
     */
    public MutableLiveData<Boolean> getRiskChecking() {
        return riskChecking;
    }

    /**
     * 获取ShareVisibleLiveData属性
     *
     * @return 分享是否可见
     */
    public LiveData<Boolean> getShareVisible() {
        return shareVisible;
    }

    /**
     * Whether the edited text has been confirmed; any new edit resets it to false.
     */
    public MutableLiveData<Boolean> getConfirmState() {
        return confirmState;
    }

    public MutableLiveData<Boolean> getEditingFlag() {
        return editingFlag;
    }

    /**
     * Observed by the card pages to lay their texts out again; they reset it when done. Only a
     * change is passed on, so the reset does not start another pass.
     */
    public LiveData<Boolean> getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(boolean refresh) {
        if (!Boolean.valueOf(refresh).equals(refreshLayout.getValue())) {
            refreshLayout.setValue(refresh);
        }
    }

    public int getImageIndexValue() {
        return this.imageIndex;
    }

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * 判断卡片是否可编辑
     *
     * @return true：可以编辑；否则：不可以编辑
     */
    public boolean isCardEditable() {
        return cardType.isEditable();
    }

    public boolean isEditableTemplate() {
        return cardType.isEditable() && cardType.isHasTemplate();
    }

    /**
     * A greeting card allows 20 characters; every other card type allows 14, including when
     * cardType is still null.
     */
    public int getMaxLength() {
        return cardType == CardTypeEnum.GREETING_CARD ?
            20 : 14;
    }

    /**
     * Lines of the edit box: a greeting card's 20 characters may wrap once, other cards keep one line.
     */
    public int getInputMaxLine() {
        return cardType == CardTypeEnum.GREETING_CARD ? 2 : 1;
    }

    /**
     * Whether the template is on the card: the editor's template button adds or removes it.
     */
    public LiveData<Boolean> getTemplateAdded() {
        return templateAdded;
    }

    /**
     * A greeting card has two pages and every other type has one, matching the 2 versus 1 split of
     * getInputMaxLine.
     */
    public int getMaxPages() {
        return cardType == CardTypeEnum.GREETING_CARD ?
            2 : 1;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public PageIndex getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(PageIndex pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setEditElement(EditElementIndex editElement) {
        this.editElement = editElement;
    }

    public void setShareVisible(boolean visible) {
        this.shareVisible.setValue(visible);
    }

    public CardTypeEnum getCardType() {
        return this.cardType;
    }

    public void setCardType(CardTypeEnum cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return this.cardModel.getTitle();
    }

    public String getCardText() {
        return this.cardModel.getText();
    }

    public Bitmap getCardBitmap() {
        return this.cardModel.getImage();
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * postValue delivers on the main thread later, so this can be called from any thread. If
     * several posts arrive before dispatch, only the last one is kept, and getValue may still
     * return the old position right after the call.
     */
    public void setCurrentPosition(int position) {
        currentPosition.postValue(position);
    }

    /**
     * When the position is null or past the end, this returns a fresh LiveData that nothing
     * observes. Callers never receive null, but values set on that fallback are lost.
     */
    public MutableLiveData<GreetingCardImageBean> getCurrentImageData() {
        if (currentPosition.getValue() != null &&
            currentPosition.getValue() < imageLiveDataList.size()) {
            return imageLiveDataList.get(currentPosition.getValue());
        } else {
            return new MutableLiveData<>();
        }
    }

    public MutableLiveData<Boolean> getEditEnabled() {
        return this.editEnabled;
    }

    public EditElementIndex getEditElement() {
        return this.editElement;
    }

    /**
     * The model's duration holds a start timestamp, not a length. For example, a start of 1000,
     * now at 6000 and a visible time of 0 give 5000 ms.
     */
    public double getElapsedTime() {
        return System.currentTimeMillis() - this.cardModel.getDuration() - this.cardModel.getVisibleTime();
    }

    /**
     * Records the current time as the new start and zeroes the amount that getElapsedTime
     * subtracts.
     */
    public void resetElapsedTime() {
        this.cardModel.setDuration(System.currentTimeMillis());
        this.cardModel.setVisibleTime(0.0);
    }

    public void setCardText(String text) {
        this.cardModel.setText(text);
    }

    /**
     * 保存bitmap图片到文件
     *
     * @param cardBitmap 卡片Bitmap
     * @param isTempSave false:保存到新文件；否则：不保存到文件
     */
    public void saveCardBitmap(Bitmap cardBitmap, boolean isTempSave) {
        // The bitmap is stored in both cases. Only a non-temporary save also writes a file, and
        // the title becomes that file's path, or "" if compression failed.
        this.cardModel.setImage(cardBitmap);
        if (isTempSave) {
            VaLog.debug(TAG, "temp save");
            return;
        }
        String cardName = saveBitmapToFile(cardBitmap);
        this.cardModel.setTitle(cardName);
    }

    public final String saveBitmapToFile(Bitmap bitmap) {
        // Each call writes a new file with a random UUID name, so earlier saves are never
        // overwritten.
        String dirPath = ChatConstants.DIALOG_FILES_DIR_PATH + File.separator + "greetingConfirm";
        BitmapUtil.prepareDirectory(dirPath, true);
        File file = new File(dirPath, UUID.randomUUID() + ".jpeg");
        if (BitmapUtil.compressBitmapToFile(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            return file.getPath();
        }
        // An empty string signals that the JPEG could not be written; callers receive it as the
        // card title.
        return "";
    }

    /**
     * 首张图片是否为竖图
     *
     * @return 首张图片是否为竖图
     */
    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Measures only the first image. A null bean or an empty image list leaves portrait at its
     * previous value.
     */
    public void loadFirstImageSize(GreetingCardInfoBean dialogBean, Context context) {
        Optional.ofNullable(dialogBean)
            .filter(card -> CollectionUtil.isNotEmpty(card.getImages()))
            .map(GreetingCardInfoBean::getImages)
            .map(images -> images.get(0))
            .ifPresent(firstImgInfo -> updatePortraitFlag(context, firstImgInfo));
    }

    /**
     * The index comes from the bean, and currentPosition is set with setValue, so this must run on
     * the main thread. Both lists are cleared even when the bean is null, so a null bean leaves no
     * images.
     */
    public void initImages(GreetingCardInfoBean dialogBean, Context context) {
        if (dialogBean != null) {
            imageIndex = dialogBean.getIndex();
            currentPosition.setValue(imageIndex);
        }
        imageLiveDataList.clear();
        loadingStateList.clear();
        Optional.ofNullable(dialogBean)
            .filter(card -> CollectionUtil.isNotEmpty(card.getImages()))
            .map(GreetingCardInfoBean::getImages)
            .ifPresent(this::addAllImages);
    }
    public final void updatePortraitFlag(Context context, GreetingCardImageBean firstImgInfo) {
        // The size is read from the preview URI. A square image counts as landscape, because
        // height must be strictly greater than width.
        Size imageSize = BitmapUtil.getImageSize(context, firstImgInfo.getPreviewUri());
        //高度大于宽度
        portrait = imageSize.getHeight() > imageSize.getWidth();
    }

    public final void addAllImages(ArrayList<GreetingCardImageBean> images) {
        images.forEach(this::addImageLiveData);
    }

    /**
     * Images without a preview URI are skipped. The list index can therefore differ from the
     * bean's own image order: for images [a without URI, b], b ends up at index 0.
     */
    public final void addImageLiveData(GreetingCardImageBean image) {
        VaLog.debug(TAG, "init greeting card live data");
        if (image.getPreviewUri() != null) {
            VaLog.debug(TAG, "HdImageUri is not null");
            MutableLiveData<GreetingCardImageBean> imgItemLiveData = new MutableLiveData<>();
            imgItemLiveData.setValue(image);
            imageLiveDataList.add(imgItemLiveData);
            MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();
            // The flag is posted rather than set, so it stays null until the main thread
            // dispatches false.
            loadingLive.postValue(false);
            loadingStateList.add(loadingLive);
        } else {
            VaLog.debug(TAG, "HdImageUri is null");
        }
    }

    public static void showNoResponseToast(Context context) {
        // Debounced, so repeated timeouts in quick succession do not stack toasts.
        ToastUtil.showToastDebounced(context, context.getResources().getString(R.string.config_greeting_no_response));
    }

    public final void showShareLoading() {
        // setRiskChecking uses setValue, which is why shareImage posts this call to the main
        // handler instead of calling it directly.
        this.setRiskChecking(true);
    }

    /**
     * 提交编辑内容
     *
     * @param imgIndex 图片索引
     * @param content 编辑的内容
     */
    public void updateEditContent(int imgIndex, String content) {
        // If the index is out of range or the bean is null, nothing happens, and no error is
        // reported.
        VaLog.debug(TAG, "updateEditContent index is {} ,element is {}", imgIndex,
            editElement.toString());
        Optional.of(imageLiveDataList)
            .filter(array -> isIndexInRange(imgIndex, array))
            .map(array -> liveDataValueAt(imgIndex, array))
            .ifPresent(dataItem -> applyEditToImage(imgIndex, content, dataItem));
    }

    public final void applyEditToImage(int imgIndex, String content, GreetingCardImageBean dataItem) {
        // The handler is looked up from editElement when the edit is applied, not when the request
        // was started. If the selection changes while a cloud call is pending, the text goes into
        // the newly selected field.
        BiFunction<GreetingCardImageBean, String, GreetingCardImageBean> func = editHandlers.get(editElement);
        if (func != null) {
            VaLog.debug(TAG, "updateEditContent index is {} success", imgIndex);
            // Null or empty content becomes "", and anything else is trimmed, so "  Hi " becomes
            // "Hi". postValue lets network callbacks reach this from any thread.
            imageLiveDataList.get(imgIndex).postValue(func.apply(dataItem, TextUtils.isEmpty(content) ?
                "" : content.trim()));
        }
    }

    /**
     * 分享图片
     *
     * @param shareBean 分享信息bean{@link BaseShareBean}
     * @param fileUri 图片路径
     */
    public void shareImage(BaseShareBean shareBean, String fileUri) {
        // A null share bean does nothing. A bean that needs no link gets the local file path and
        // returns before any upload.
        if (shareBean == null) {
            return;
        }
        Uri imageUri = Uri.fromFile(new File(fileUri));
        if (!shareBean.isNeedShareLink()) {
            shareBean.process(fileUri);
            return;
        }
        // The loading indicator is shown before the upload starts, and both onComplete and
        // onFailed clear it.
        AppExecutors.getMainHandler().post(this::showShareLoading);
        new ImageUploaderToSearchGateObs().decodeFileAndUpload(AppConfig.getAppContext(), imageUri,
            new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(UploadCardInfoBean info) {
                    // Builds the cross-component request from the uploaded URL, a fixed card type
                    // string and the share bean's query.
                    Intent shareIntent = ChatShareManager.createGreetingCardIntent(info.getUploadUrl(),
                        "SingleGreetingCard", shareBean.query);
                    VaLog.debug(TAG, "processShare shareH5Params {}", GsonUtils.toJson(shareIntent));
                    AppManager.SDK.postCrossComponent(shareIntent,
                            (response) -> onShareLink(shareBean, response));
                }

                public final void onShareLink(BaseShareBean shareBean, VoicekitCallbackInfo voiceKitCallbackInfo) {
                    VaLog.debug(TAG, "processShare getShareLink {}", GsonUtils.toJson(voiceKitCallbackInfo));
                    // Loading is cleared before the reply is inspected, so the indicator goes away
                    // on every outcome, including a null reply.
                    AppExecutors.getMainHandler().post(this::onComplete);
                    if ((voiceKitCallbackInfo == null) || (voiceKitCallbackInfo.getContent() == null)) {
                        VaLog.error(TAG, "processShare voiceKitCallbackInfo fail:content is null");
                        return;
                    }
                    // The link reply is carried as a JSON string under the "operationResponse" key
                    // of the callback bundle.
                    ShareLinkRsp shareLinkRsp = GsonUtils.fromJsonSanitized(SecureIntentUtil.safeGetStringFromBundle(
                        voiceKitCallbackInfo.getContent(), "operationResponse"), ShareLinkRsp.class);
                    VaLog.d(TAG, "processShare end {}, {}", shareLinkRsp.getErrCode(),
                        shareLinkRsp.getErrorMsg());
                    // An empty share URL is treated like no response: the user sees a toast and
                    // nothing is shared.
                    if (TextUtils.isEmpty(shareLinkRsp.getShareUrl())) {
                        ToastUtils.showToastRes(R.string.config_greeting_no_response);
                        return;
                    }
                    // If the share bean does not handle the URL itself, the fallback message is
                    // built from the URL and the query, with "" for an empty query, and shared as
                    // plain text.
                    if (!shareBean.process(shareLinkRsp.getShareUrl())) {
                        String shareMessage = String.format(
                            AppConfig.getAppContext().getString(R.string.share_link_content_greeting),
                            shareLinkRsp.getShareUrl(),
                            TextUtils.isEmpty(shareBean.query) ? "" : shareBean.query);
                        ViewHolderUtil.shareLink(AppConfig.getAppContext(),
                            shareMessage);
                    }
                }

                @Override
                public void onFailed() {
                    VaLog.error(TAG, "processShare error");
                    // The toast is shown at once, while clearing the loading state is posted to
                    // the main thread because setRiskChecking uses setValue.
                    ToastUtils.showToastRes(R.string.config_greeting_no_response);
                    AppExecutors.getMainHandler().post(this::onCancel);
                }

                public final void onComplete() {
                    setRiskChecking(false);
                }

                public final void onCancel() {
                    setRiskChecking(false);
                }
            });
    }

    /**
     * 请求AI生成贺词
     *
     * @param position 贺卡在列表中的位置
     */
    public void requestAiGreeting(int position) {
        // Without a network the request is not sent and the loading flag is left untouched.
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.debug(TAG, "network is unavailable");
            ToastUtil.showEmuiToastByResId(R.string.config_greeting_no_response, Toast.LENGTH_SHORT);
            return;
        }
        VaLog.debug(TAG, "Request ai generate greeting content");
        // setValue requires the main thread. Position must also be a valid index into
        // loadingStateList, which initImages fills one entry per shown image.
        loadingStateList.get(position).setValue(true);
        // The empty string is passed as the request text, so the cloud generates text without any
        // user input.
        GreetingCardRequestCloudUtil.requestGreeting("",
            new OnAiGreetingListener() {
                @Override
                public void onResultGreeting(final GreetingUpdatePayload greetingUpdatePayload) {
                    // Loading is cleared before the payload is checked, so a null payload still
                    // stops the spinner.
                    loadingStateList.get(position).setValue(false);
                    if (greetingUpdatePayload != null) {
                        // A non-empty toast means the generated text was withheld. The message is
                        // shown on the main thread and no text is applied.
                        if (!TextUtils.isEmpty(greetingUpdatePayload.getToast())) {
                            VaLog.debug(TAG,
                                "isModerationForbidden toast: {}", greetingUpdatePayload.getToast());
                            AppExecutors.getMainHandler().post(
                                () -> showModerationToast(greetingUpdatePayload));
                            return;
                        }
                        // The generated text goes to the same position and into whichever field
                        // editElement selects when the reply arrives.
                        updateEditContent(position,
                            greetingUpdatePayload.getGreetings().text);
                    }
                }

                @Override
                public void onResultRiskControl(final GreetingRiskControlBean greetingRiskControlBean) {
                }
            });
    }

    private void showModerationToast(GreetingUpdatePayload greetingUpdatePayload) {
        ToastUtil.showToastDebounced(AppConfig.getAppContext(), greetingUpdatePayload.getToast());
    }

    public List<MutableLiveData<GreetingCardImageBean>> getImageLiveDataList() {
        return this.imageLiveDataList;
    }

    public List<MutableLiveData<Boolean>> getLoadingStateList() {
        return this.loadingStateList;
    }

    /**
     * 用户确认用户编辑的问候语接口
     *
     * @param context 上下文
     * @param imageIndex 图片索引
     * @param riskText 风控文本
     * @param callback 用户编辑回调
     */
    public void checkRiskControl(Context context, int imageIndex, String riskText,
        GreetingCardEditCallback callback) {
        // The field keeps the latest text. The result callback applies riskText, the text it
        // checked.
        editText = riskText;
        GreetingRiskControlBean riskControlParam = new GreetingRiskControlBean();
        GreetingCardTimeOutProcessor greetingCardTimeOutProcessor = new GreetingCardTimeOutProcessor();
        // The checked text travels in a different request field for each element: content in
        // reason, salutation in token, signature in sessionId. With NONE no field is filled, but
        // the request is still sent.
        switch (editElement) {
            case CONTENT:
                riskControlParam.setReason(riskText);
                break;
            case SALUTATION:
                riskControlParam.setToken(riskText);
                break;
            case SIGNATURE:
                riskControlParam.setSessionId(riskText);
                break;
            default:
                VaLog.debug(TAG, "match failed");
                break;
        }
        // If no reply arrives before the timeout, the user sees the no-response toast.
        greetingCardTimeOutProcessor.startTimeout(() -> showNoResponseToast(context));
        GreetingCardRequestCloudUtil.submitGreetingText(cardType.getRiskControlName(),
            riskControlParam, new OnAiGreetingListener() {
                @Override
                public void onResultGreeting(GreetingUpdatePayload greetingUpdatePayload) {
                }

                @Override
                public void onResultRiskControl(final GreetingRiskControlBean greetingRiskControlBean) {
                    // A reply is acted on only while a timeout is pending. Clearing the flag next
                    // makes any further reply for this request return early.
                    if (!greetingCardTimeOutProcessor.isTimeoutPending()) {
                        return;
                    }
                    greetingCardTimeOutProcessor.setTimeoutPending(false);
                    // Blocked, verified and warned all count as risky. Editing stays enabled, the
                    // server message is shown (or the default tip if it is empty), and the editor
                    // is told the edit failed.
                    if (greetingRiskControlBean.isBlocked()
                        || greetingRiskControlBean.isVerified()
                        || greetingRiskControlBean.isWarned()) {
                        VaLog.debug(TAG, "isRisky");
                        editEnabled.setValue(true);
                        String riskMessage = TextUtils.isEmpty(greetingRiskControlBean.getMessage()) ?
                            context.getResources().getString(R.string.config_greeting_risk_control_tip) :
                            greetingRiskControlBean.getMessage();
                        ToastUtils.showOverlayToast(riskMessage);
                        callback.finishEdit(false);
                    } else {
                        VaLog.debug(TAG, "risk control pass");
                        // On a pass the checked text is applied to the given image index, editing
                        // is disabled, and the editor is told the edit succeeded.
                        updateEditContent(imageIndex, riskText);
                        editEnabled.setValue(false);
                        callback.finishEdit(true);
                    }
                }
            });
    }

    public void setRiskChecking(boolean isRiskChecking) {
        // Uses setValue, so callers must be on the main thread; shareImage's callbacks post to the
        // main handler for this reason.
        this.riskChecking.setValue(isRiskChecking);
    }

    public void setBusy(boolean busy) {
        this.busy.setValue(busy);
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled.setValue(inputEnabled);
    }

    public void toggleShareVisible() {
        // Turns false into true and true into false. A null value also becomes false, because
        // Boolean.FALSE.equals(null) is false.
        this.shareVisible.setValue(Boolean.FALSE.equals(this.shareVisible.getValue()));
    }

    public void toggleTemplateAdded() {
        // Same flip as toggleShareVisible: the editor's template button adds or removes the
        // template, and the initial false becomes true on the first press.
        this.templateAdded.setValue(Boolean.FALSE.equals(this.templateAdded.getValue()));
    }

    public void toggleMaskVisible() {
        // Same flip rule: the mask starts hidden, so the first call shows it.
        this.maskVisible.setValue(Boolean.FALSE.equals(this.maskVisible.getValue()));
    }
}
