/*
 * Turns a greeting card's template JSON, risk-check JSON and saved history rows into fields on a
 * GreetingCardInfoBean and its image beans, and turns image beans back into history rows.
 * parseCardParams is the entry point: it reads the "jsParameters" string and deserializes it,
 * passes the group count to fillImages, then lets parseTemplateByType fill images by card type,
 * pairing group i with image i. The thumbnail path set from each group's key is the lookup key in
 * risk-check JSON and the item id in history rows. History restore copies database rows back onto
 * images by position or by item id, and toRiskControlBean serves GreetingCardRequestCloudUtil.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingContent;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingModerationPayload;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.chathistory.HistoryGreetingCardEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean.CardParams;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean.CardParams.FileInfo;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean.CardParams.FileResource;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean.CardParams.TemplateAttrsDataMap;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingRiskControlBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贺卡json数据解析
 */
public class GreetingCardParser {
    private static final String TAG = "GreetingCardParser";
    /**
     * Hands the number of fileIdGroups entries to cardInfo.fillImages before any parser indexes
     * images by group position; with no group list the card is left as it is.
     */
    public static void setImageCount(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo)  {
        List<FileInfo> fileIdGroup = result.fileIdGroups;
        if (fileIdGroup == null) {
            VaLog.debug(TAG, "parseSpringFestivalImageGroup fileIdGroup is null");
            return;
        }
        int size = fileIdGroup.size();
        cardInfo.fillImages(size);
    }
    /**
     * Pairs group i with image i, storing the result key as the image path and the result url as
     * the image name; a null group or a group without a result is skipped and leaves that image's
     * fields as they were.
     */
    public static void parseFileIdGroup(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        List<FileInfo> fileIdGroup = result.fileIdGroups;
        if (fileIdGroup == null) {
            VaLog.debug(TAG, "parseFileIdGroup fileIdGroup is null");
            return;
        }
        for (int i = 0; i < fileIdGroup.size(); i++) {
            FileInfo fileInfo = fileIdGroup.get(i);
            if (fileInfo == null) {
                continue;
            }
            FileResource result1 = fileInfo.result;
            if (result1 == null) {
                continue;
            }
            String imageUrl1 = fileInfo.result.url;
            VaLog.debug(TAG, "result url is {}", imageUrl1);
            // This fills imagePath and imageName, while parseFestivalImageGroup fills thumbnail
            // and preview paths from the same two values.
            cardInfo.getImages().get(i).setImagePath(fileInfo.result.key);
            cardInfo.getImages().get(i).setImageName(fileInfo.result.url);
        }
    }
    /**
     * Gives each image a title from the spring_festival_greetings array, stopping at the shorter
     * of the image list and the group list. Picks are reused in turn through i modulo their count:
     * with four picks, images 0 to 3 get distinct greetings and image 4 reuses the pick of image
     * 0.
     */
    public static void parseGreetings(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        ArrayList<GreetingCardImageBean> images = cardInfo.getImages();
        // The image list is read before this check, so cardInfo must be non-null even when result
        // is null.
        if (result == null) {
            return;
        }
        List<FileInfo> fileIdGroup = result.fileIdGroups;
        if (fileIdGroup == null) {
            VaLog.debug(TAG, "parseGreetings fileIdGroup is null");
            return;
        }
        String[] greetings = AppConfig.getAppContext().getResources().getStringArray(R.array.spring_festival_greetings);
        // The picked indices are distinct, so no two of the first four images share the same greeting.
        List<Integer> randomIndices = pickRandomIndices(greetings.length);
        for (int i = 0; i < images.size() && i < fileIdGroup.size(); i++) {
            FileInfo fileInfo = fileIdGroup.get(i);
            int randomIdx = randomIndices.get(i % randomIndices.size());
            images.get(i).setTitle(greetings[randomIdx]);
            // The key is only derived for the debug log; a null group or result logs null instead
            // of throwing.
            String fileId = fileInfo == null || fileInfo.result == null ? null : fileInfo.result.key;
            VaLog.debug(TAG, "file id is {}", fileId);
        }
    }
    /**
     * Used for GREETING_CARD, where images get a path and name rather than thumbnail and preview
     * paths.
     */
    public static void parseImageInfo(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        parseNoOpSectionTwo(result, cardInfo);
        // 获取贺卡的图片数据
        parseFileIdGroup(result, cardInfo);
    }
    /**
     * Stores each group's result key as the image's thumbnail path and its url as the preview
     * path, by position. That thumbnail path is later the key read from risk-check JSON and the
     * item id of saved history rows, so it has to be non-empty.
     */
    public static void parseFestivalImageGroup(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        List<FileInfo> fileIdGroup = result.fileIdGroups;

        if (fileIdGroup == null) {
            VaLog.debug(TAG, "parseSpringFestivalImageGroup fileIdGroup is null");
            return;
        }

        for (int i = 0; i < fileIdGroup.size(); i++) {
            FileInfo fileInfo = fileIdGroup.get(i);
            if (fileInfo == null || fileInfo.result == null) {
                continue;
            }
            String greetingId = fileInfo.result.key;
            String imageUrl = fileInfo.result.url;
            VaLog.debug(TAG, "greetingId: {}, imageUrl: {}", greetingId, imageUrl);
            // An empty fileId is replaced by the current time in milliseconds plus the image index,
            // so the image still gets a non-empty key.
            if (TextUtils.isEmpty(fileInfo.result.key)) {
                // The index suffix keeps replacement keys distinct when several empty keys are
                // replaced within the same millisecond.
                greetingId = String.valueOf(System.currentTimeMillis()) + "_" + i;
            } else {
                greetingId = fileInfo.result.key;
            }
            cardInfo.getImages().get(i).setThumbnailPath(greetingId);
            cardInfo.getImages().get(i).setPreviewPath(fileInfo.result.url);
        }
    }
    /**
     * Draws random positions in [0, length) into a set until it holds four distinct ones; repeated
     * draws are discarded by the set. The list comes back in the set's iteration order, not in
     * draw order.
     */
    public static List<Integer> pickRandomIndices(int length) {
        Random random = new Random();
        Set<Integer> indices = new HashSet<>();
        while (indices.size() < 4) {
            indices.add(random.nextInt(length));
        }
        return new ArrayList<>(indices);
    }
    public static void parseNoOpSectionOne(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        return;
    }
    public static void parseNoOpSectionTwo(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        return;
    }
    public static void parseNoOpSectionThree(TemplateAttrsDataMap result, GreetingCardInfoBean cardInfo) {
        return;
    }
    /**
     * cardType must be non-null, since a switch on null throws. FESTIVAL_CARD sets thumbnail,
     * preview and titles; GREETING_CARD sets image path, name and titles; GRID_IMAGE_CARD and
     * QA_CARD set only thumbnail and preview; any other type leaves the images untouched.
     */
    public static void parseTemplateByType(TemplateAttrsDataMap dataMap, GreetingCardInfoBean cardInfo,
        CardTypeEnum cardType) {
        switch (cardType) {
            case FESTIVAL_CARD:
                parseFestivalImageGroup(dataMap, cardInfo);
                parseGreetings(dataMap, cardInfo);
                break;
            case GREETING_CARD:
                parseImageInfo(dataMap, cardInfo);
                parseNoOpSectionOne(dataMap, cardInfo);
                parseNoOpSectionThree(dataMap, cardInfo);
                parseGreetings(dataMap, cardInfo);
                break;
            case GRID_IMAGE_CARD:
            case QA_CARD:
                parseFestivalImageGroup(dataMap, cardInfo);
                break;
            default:
                break;
        }
    }
    /**
     * 解析卡片参数
     *
     * @param gsonObj 数据
     */
    public static void parseCardParams(UiConversationCard gsonObj, GreetingCardInfoBean mCardInfo,
        CardTypeEnum cardType) {
        // A missing "jsParameters" entry logs an error and returns before fillImages, so the
        // card's image list is left unchanged.
        String jsonParams = gsonObj.getTemplateData().getDataMap().get("jsParameters");
        if (jsonParams == null) {
            VaLog.error(TAG, "jsParameters parse error");
            return;
        }
        VaLog.debug(TAG, "params is {}", jsonParams);
        GreetingCardParamsBean params = GsonUtils.fromJsonSanitized(jsonParams, GreetingCardParamsBean.class);
        // A missing layer anywhere on the path cardParams, templateAttrs, dataMap ends parsing
        // without a log entry, and no image count is set.
        if (params == null
            || params.cardParams == null
            || params.cardParams.templateAttrs == null
            || params.cardParams.templateAttrs.dataMap == null) {
            return;
        }
        CardParams.TemplateAttrsDataMap result = params.cardParams.templateAttrs.dataMap;
        setImageCount(result, mCardInfo);
        parseTemplateByType(result,mCardInfo,cardType);
    }
    /**
     * 解析排队信息
     *
     * @param gsonObj 数据
     */
    public static void parseWaitingInfo(JSONObject gsonObj, GreetingCardInfoBean cardInfo) {
        // Both keys are required, since getString throws when one is missing. The headline is set
        // only after both reads succeed, so a missing estimateWaitingTime leaves the card
        // untouched. The queue length becomes the headline and the waiting time becomes the
        // greeting text.
        try {
            String headline = gsonObj.getString("queueLength");
            String content = gsonObj.getString("estimateWaitingTime");
            VaLog.info(TAG, "waiting time is {}", content);
            cardInfo.setHeadline(headline);
            cardInfo.setGreeting(content);
        } catch (JSONException e) {
            VaLog.error(TAG, "parseWaitingInfoFromVoiceKit error: JSONException");
        }
    }
    /**
     * 解析多图风控信息
     *
     * @param gsonObj 数据
     */
    public static void parseRiskControlResults(JSONObject gsonObj, GreetingCardInfoBean cardInfo) {
        // optString returns an empty string for an absent key, so an image is selected only when
        // its value is exactly "ACCEPT". For example, {"k1":"ACCEPT","k2":"REJECT"} selects the
        // image keyed k1 and deselects both the image keyed k2 and any image with no entry.
        for (GreetingCardImageBean image : cardInfo.getImages()) {
            String imageUrl = image.getThumbnailPath();
            String riskControlResult = gsonObj.optString(imageUrl);
            VaLog.debug(TAG, "risk control result is {}", riskControlResult);
            image.setSelected("ACCEPT".equals(riskControlResult));
        }
    }
    /**
     * 解析上传风控信息
     *
     * @param gsonObj 数据
     */
    public static void parseUploadRiskControlResult(JSONObject gsonObj, GreetingCardInfoBean cardInfo) {
        // The uploaded image's result is keyed by the card's name, and the card becomes editable
        // only on "ACCEPT".
        String imageUrl = cardInfo.getName();
        String riskControlResult = gsonObj.optString(imageUrl);
        VaLog.debug(TAG, "UploadImageRiskControlResult is {}", riskControlResult);
        cardInfo.setEditable("ACCEPT".equals(riskControlResult));
    }
    /**
     * 检测是否都返回风控结果
     *
     * @param gsonObj 数据
     */
    public static Boolean allRiskControlPassed(JSONObject gsonObj, GreetingCardInfoBean cardInfo) {
        // Returns true when every image's thumbnail path has a non-empty entry, whatever its
        // value. An image with "REJECT" still counts as answered, and a card with no images gives
        // true.
        Boolean result = true;
        for (GreetingCardImageBean image : cardInfo.getImages()) {
            String imageUrl = image.getThumbnailPath();
            String riskControlResult = gsonObj.optString(imageUrl);
            VaLog.debug(TAG, "risk control result is {}", riskControlResult);
            if (riskControlResult.isEmpty()) {
                result = false;
            }
        }
        return result;
    }
    /**
     * 恢复历史数据
     */
    public static void restoreHistoryByCardId(ViewEntry cardInfo, GreetingCardInfoBean cardData) {
        // Copies saved rows onto images by position, but only when the row count equals the image
        // count. A null list or any mismatch, including no saved rows, leaves the images
        // unchanged. Row order from the query decides which image gets which row.
        String cardId = cardInfo.getCardId();
        HistoryDatabase db = HistoryDatabase.getInstance();
        List<HistoryGreetingCardEntry> historyGreetingCardEntryList = db.getHistoryGreetingCardDao().queryHistoryByCardId(cardId);

        if(historyGreetingCardEntryList == null) {
            VaLog.debug(TAG,"history list from database is null");
            return;
        }
        if(historyGreetingCardEntryList.size() != cardData.getImages().size()){
            VaLog.debug(TAG, "no greeting card history");
            return;
        }
        for (int i = 0; i < cardData.getImages().size(); i++) {
            transferHistoryEntryToImageBean(cardData.getImages().get(i), historyGreetingCardEntryList.get(i));
        }
    }
    /**
     * Mirrors buildHistoryEntry. The keys, title and subtitle are copied even when null. The urls,
     * local file paths and risk result overwrite only when non-null, so a row without a risk
     * result keeps the image's current selection. Local files become file Uris for the image and
     * preview.
     */
    public static void transferHistoryEntryToImageBean(GreetingCardImageBean imageBean, HistoryGreetingCardEntry historyGreetingCardEntry) {
        if (historyGreetingCardEntry == null) {
            VaLog.warn(TAG, "transferHistoryEntryToImageBean entry is null");
            return;
        }
        imageBean.setImagePath(historyGreetingCardEntry.getThumbnailKey());
        if (historyGreetingCardEntry.getThumbnailUrl() != null) {
            imageBean.setImageName(historyGreetingCardEntry.getThumbnailUrl());
        }
        if (historyGreetingCardEntry.getThumbnail() != null) {
            imageBean.setImageUri(Uri.fromFile(new File(historyGreetingCardEntry.getThumbnail())));
        }
        imageBean.setThumbnailPath(historyGreetingCardEntry.getHdImgKey());
        if (historyGreetingCardEntry.getHdImgUrl() != null) {
            imageBean.setPreviewPath(historyGreetingCardEntry.getHdImgUrl());
        }
        if (historyGreetingCardEntry.getHdImg() != null) {
            imageBean.setPreviewUri(Uri.fromFile(new File(historyGreetingCardEntry.getHdImg())));
        }
        imageBean.setTitle(historyGreetingCardEntry.getGreetings());
        imageBean.setSubtitle(historyGreetingCardEntry.getSignature());
        if (historyGreetingCardEntry.getRiskControlResult() != null) {
            imageBean.setSelected(historyGreetingCardEntry.getRiskControlResult().equals("ACCEPT"));
        }
    }
    /**
     * The thumbnail path is stored both as the item id, which parseHistoryEntry queries by, and as
     * the HD key, which transferHistoryEntryToImageBean restores into the thumbnail path. The
     * short title is saved as the greetings text.
     */
    public static HistoryGreetingCardEntry buildHistoryEntry(String mCardId, GreetingCardImageBean imageBean) {
        HistoryGreetingCardEntry greetingCardEntry = new HistoryGreetingCardEntry();
        greetingCardEntry.setCardId(mCardId);
        greetingCardEntry.setItemId(imageBean.getThumbnailPath());
        greetingCardEntry.setThumbnailKey(imageBean.getImagePath());
        greetingCardEntry.setThumbnailUrl(imageBean.getImageName());
        greetingCardEntry.setHdImgKey(imageBean.getThumbnailPath());
        greetingCardEntry.setHdImgUrl(imageBean.getPreviewPath());
        greetingCardEntry.setGreetings(imageBean.getShortTitle());
        greetingCardEntry.setSignature(imageBean.getSubtitle());
        // 图片风控检测结果记为riskControlResult
        greetingCardEntry.setRiskControlResult(imageBean.isSelected() ? "ACCEPT" : "REJECT");
        return greetingCardEntry;
    }
    /**
     * 解析历史消息，从数据库恢复每张图片的数据
     *
     * @param gsonObj 历史消息
     * @param cardData 卡片数据
     */
    public static void parseHistoryEntry(ViewEntry gsonObj, GreetingCardInfoBean cardData) {
        VaLog.debug(TAG, "parseHistoryEntry");
        // historyEntryList must be non-null, since its size is logged before any check. Entries
        // are paired with images by position up to the shorter list, and each row is fetched by
        // item id. A null entry or a null item id skips that image, and a missing row is only
        // logged by transferHistoryEntryToImageBean.
        List<HistoryFileEntry> historyEntryList = gsonObj.getHistoryImageList();
        VaLog.debug(TAG, "historyEntryList size is {}", historyEntryList.size());
        for (int i = 0; i < historyEntryList.size() && i < cardData.getImages().size(); i++) {
            HistoryFileEntry historyFileEntry = historyEntryList.get(i);
            VaLog.debug(TAG, "historyFileEntry is {}", historyFileEntry);
            GreetingCardImageBean greetingCardImageBean = cardData.getImages().get(i);
            if (historyFileEntry == null) {
                continue;
            }
            String itemId = historyFileEntry.getItemId();
            VaLog.debug(TAG, "itemId is {}", historyFileEntry.getItemId());
            if (itemId == null) {
                continue;
            }
            HistoryGreetingCardEntry dbEntry = HistoryDatabase.getInstance().getHistoryGreetingCardDao().queryHistoryByItemId(itemId);
            transferHistoryEntryToImageBean(greetingCardImageBean, dbEntry);
        }
        //解析完成后reset
        cardData.reset();
    }
    /**
     * 将审核结果转换为风控数据
     */
    public static GreetingRiskControlBean toRiskControlBean(GreetingModerationPayload payload) {
        // A null payload yields an empty bean. Otherwise each missing section becomes an empty
        // GreetingContent so its fields can be read without null checks. The salutation text
        // becomes the token, the greetings and signature texts go to the constructor, and the
        // isModeration flags of salutation, greetings and signature set blocked, verified and
        // warned in that order.
        if (payload == null) {
            VaLog.debug(TAG, "invalid params");
            return new GreetingRiskControlBean();
        }
        GreetingContent salutation = payload.salutation == null ? new GreetingContent() : payload.salutation;
        GreetingContent greetings = payload.greetings == null ? new GreetingContent() : payload.greetings;
        GreetingContent signature = payload.signature == null ? new GreetingContent() : payload.signature;

        GreetingRiskControlBean riskControlBean = new GreetingRiskControlBean(greetings.text, signature.text);
        riskControlBean.setToken(salutation.text);
        riskControlBean.setMessage(payload.toast);
        riskControlBean.setBlocked(salutation.isModeration);
        riskControlBean.setVerified(greetings.isModeration);
        riskControlBean.setWarned(signature.isModeration);

        return riskControlBean;
    }
}
