/*
 * Handles the voice assistant's memo actions for saved home, company and parking locations, each
 * one picked by its @Action name and namespace. Write, delete and check actions read or change the
 * stored addresses through ProfileUtil and RegionProfileUtil. Status and lookup actions push JSON
 * into the voice context through AppManager.SDK.updateVoiceContext, keyed by the VoiceMemo or
 * GeoInformation namespace. DisplayValueCard fills sharedDataMap and sends a TextBfCard whose
 * title id comes back as the TextBfCard_Profile UiOperator action, which opens the profile
 * settings. Incoming place coordinates are turned into a {longitude, latitude} pair by
 * convertLocalPoi before they are saved or compared.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.util.TransformPoiUtil;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.TextBfCard;
import com.huawei.vassistant.phoneaction.payload.common.UploadMemoInfo;
import com.huawei.vassistant.phoneaction.payload.profile.ProfileText;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 写入记忆动作组
 *
 */
public class ProfileActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ProfileActionGroup";

    /**
     * Serves as both the card template name and the only card type that showCard accepts.
     */
    private static final String CARD_SINGLE = "TextBfCard";

    /**
     * Returned by getTips for an empty or unknown key. Callers compare against it to reject a
     * request before any work is done.
     */
    private static final String TIPS_ERROR = "keyError";

    private static final String TEXTVIEW_1 = "textView1";

    private static final String TEXTVIEW_2 = "textView2";

    /**
     * Set as the card title id in showCard. The action name on jumpToProfileSetting is built from
     * it, so a click on that card is routed back to this class.
     */
    private static final String ADDRESSSELECT_CARD_ID = "Profile";

    /**
     * Sent as errorCode to the dialog manager when the checked value matches what is already
     * stored; NOT_EXIST_VALUE is sent when it does not.
     */
    private static final int EXIST_VALUE = 1;

    private static final int NOT_EXIST_VALUE = 0;

    /**
     * Shared by the GetMemoInfo action namespace and the voice context that setMemoPositionJson
     * builds, so the reply lands in the same namespace as the request.
     */
    private static final String GEO_INFORMATION = "GeoInformation";

    /**
     * Optional memory model that clear() releases and resets to null. The shown code never assigns
     * it.
     */
    private IMemoryInterface.Model model;

    /**
     * exit half screen
     *
     * @param payload payload
     * @return int
     */
    @Action(name = "JumpToNotePage", nameSpace = "VoiceMemo")
    public int jumpToNotePage(Payload payload) {
        VaLog.d(TAG, "JumpToNotePage");
        // Returns 16 if the notes display cannot be started, and in that case leaves the half
        // screen open.
        if (!ProfileUtil.startNotesDisplay(AppConfig.getAppContext())) {
            return 16;
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 0;
    }

    /**
     * jump to setting UI
     *
     * @param payload payload
     * @return int
     */
    @Action(name = "JumpToSetting", nameSpace = "VoiceMemo")
    public int jumpToSettings(Payload payload) {
        VaLog.d(TAG, "jumpToProfileSetting: while find no address");
        ProfileUtil.startProfileSettingUI(AppConfig.getAppContext());
        return 0;
    }

    @Override
    public void init(IntentionExecutorInterface.CallBack callBack) {
        super.init(callBack);
    }

    /**
     * GetMemoInfo
     *
     * @param memoInfo the memo info
     * @return result code
     */
    @Action(name = "GetMemoInfo", nameSpace = GEO_INFORMATION)
    public int getMemoInfo(UploadMemoInfo memoInfo) {
        // Only the home and company keys get a reply. Any other key is only logged, no voice
        // context is sent, and the method still returns 0.
        if (TextUtils.equals(memoInfo.getKey(), "homeAddress")) {
            VaLog.d(TAG, "query homeAddress");
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            setMemoPositionJson(homeAddress);
        } else if (TextUtils.equals(memoInfo.getKey(), "companyAddress")) {
            VaLog.d(TAG, "query companyAddress");
            ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
            setMemoPositionJson(companyAddress);
        } else {
            VaLog.d(TAG, "taxiMemoInfo key:{}", memoInfo.getKey());
        }
        return 0;
    }

    /**
     * CheckStatus
     *
     * @param payload the payload
     * @return result code
     */
    @Action(name = "CheckStatus", nameSpace = "VoiceMemo")
    public int checkMemoState(Payload payload) {
        VaLog.d(TAG, "need to send memo status to cloud");
        boolean isHomeSaved;
        // A cached value of "1" means saved, and any other cached value means not saved. The
        // stored address is read only when the cache has no entry, and an address counts as saved
        // only if its detail address is non-empty.
        if (MemoryCache.contains("homeAddress")) {
            VaLog.d(TAG, "use home cache");
            isHomeSaved = "1".equals(MemoryCache.get("homeAddress", ""));
        } else {
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            isHomeSaved = homeAddress != null && !TextUtils.isEmpty(homeAddress.getDetailAddress());
        }

        boolean isCompanySaved;
        if (MemoryCache.contains("companyAddress")) {
            isCompanySaved = "1".equals(MemoryCache.get("companyAddress", ""));
        } else {
            ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
            isCompanySaved =  companyAddress != null && !TextUtils.isEmpty(companyAddress.getDetailAddress());
        }

        boolean isParkingSaved;
        if (MemoryCache.contains("parkingAddress")) {
            isParkingSaved = "1".equals(MemoryCache.get("parkingAddress", ""));
        } else {
            // Parking is saved as plain text, so a non-empty string is the only test when the
            // cache has no entry.
            isParkingSaved = !TextUtils.isEmpty(ProfileUtil.getParking());
        }
        JsonObject memoStatusJson = new JsonObject();
        memoStatusJson.addProperty("isHomeAddressSaved", isHomeSaved);
        memoStatusJson.addProperty("isCompanyAddressSaved", isCompanySaved);
        memoStatusJson.addProperty("isParkingPositionSaved", isParkingSaved);

        // All three flags go out together as one ClientMemoInfo context, so the cloud receives the
        // home, company and parking state in a single update.
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("VoiceMemo", "ClientMemoInfo", memoStatusJson));
        return 0;
    }

    /**
     * WriteValue
     *
     * @param profileText profileText
     * @return error code
     */
    @Action(name = "WriteValue", nameSpace = "VoiceMemo")
    public int writeValue(ProfileText profileText) {
        ProfileAddress profileAddress = null;
        PoiInfoBean poiInfoBean = profileText.getPlace();
        // A request carrying a place, other than for parking, skips checkInputValue and goes
        // straight to addressSave, which acts only on the home and company keys and logs any other key.
        if (poiInfoBean != null && !"parkingAddress".equals(profileText.getKey())) {
            VaLog.d(TAG, "poiInfoBean not null");
            profileAddress = new ProfileAddress();
            profileAddress.setName(poiInfoBean.getName());
            profileAddress.setDetailAddress(poiInfoBean.getDetailAddress());
            profileAddress.setDistance(poiInfoBean.getDistance());
            // The converted pair holds longitude at index 0 and latitude at index 1, which is why
            // the setters below read the indices in that order.
            double[] lanAndLon =
                    convertLocalPoi(
                            poiInfoBean.getLocationSystem(),
                            poiInfoBean.getLatitude(),
                            poiInfoBean.getLongitude());
            profileAddress.setLongitude(lanAndLon[0]);
            profileAddress.setLatitude(lanAndLon[1]);
            addressSave(profileText.getKey(), profileAddress);
            return 0;
        }
        // Without a place, the key must be one that getTips recognises and the value must be
        // non-null; otherwise 3 is returned and nothing is stored.
        if (!checkInputValue(profileText)) {
            return 3;
        }
        if ("parkingAddress".equals(profileText.getKey())) {
            // The parking value is saved as the raw spoken text; no POI lookup or coordinate
            // conversion is done for it.
            RegionProfileUtil.saveParkingAddress(profileText.getValue());
            ProfileUtil.reportAddressInfo("parkingAddress", "1", "1");
            return 0;
        } else {
            // Home and company values are matched against the POI list in sharedDataMap. An
            // unmatched name still saves an empty ProfileAddress.
            profileAddress = getProfileAddressByName(profileText.getValue());
        }
        addressSave(profileText.getKey(), profileAddress);
        return 0;
    }

    /**
     * Clears a stored location by saving an empty ProfileAddress, or an empty parking string, and
     * reports the change with "2" as the third argument, while saves report "1". Unknown keys are
     * only logged.
     */
    private void addressDelete(String key) {
        VaLog.d(TAG, "addressDelete ");
        switch (key) {
            case "homeAddress":
                ProfileAddress emptyAddress = new ProfileAddress();
                RegionProfileUtil.saveHomeAddress(emptyAddress);
                ProfileUtil.reportAddressInfo("homeAddress", "1", "2");
                break;
            case "companyAddress":
                RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
                ProfileUtil.reportAddressInfo("companyAddress", "1", "2");
                break;
            case "parkingAddress":
                RegionProfileUtil.saveParkingAddress("");
                ProfileUtil.reportAddressInfo("parkingAddress", "1", "2");
                break;
            default:
                VaLog.error(TAG, "addressDelete key error {}", key);
                break;
        }
    }

    /**
     * Handles only the home and company keys. Parking is saved directly in writeValue, so here it
     * falls to the default branch and is only logged.
     */
    private void addressSave(String key, ProfileAddress profileAddress) {
        VaLog.d(TAG, "addressSave ");
        switch (key) {
            case "homeAddress":
                RegionProfileUtil.saveHomeAddress(profileAddress);
                ProfileUtil.reportAddressInfo("homeAddress", "1", "1");
                break;
            case "companyAddress":
                RegionProfileUtil.saveCompanyAddress(profileAddress);
                ProfileUtil.reportAddressInfo("companyAddress", "1", "1");
                break;
            default:
                VaLog.error(TAG, "addressSave key error {}", key);
                break;
        }
    }

    /**
     * Returns {longitude, latitude}. Unparsable or null strings become 0.0. A missing or unknown
     * location system returns the parsed values unchanged: "GCJ02" with latitude "39.9" and
     * longitude "116.4" gives {116.4, 39.9}.
     */
    private double[] convertLocalPoi(String locationType, String latitude, String longitude) {
        double lat = NumberUtil.parseDoubleOrDefault(latitude, 0.0);
        double lon = NumberUtil.parseDoubleOrDefault(longitude, 0.0);
        VaLog.d(TAG, "locationSystem : {}", locationType);
        if (TextUtils.equals(locationType, "BD09LL")) {
            // This branch passes the original strings, longitude first, to TransformPoiUtil rather
            // than the parsed doubles.
            return TransformPoiUtil.bd09ToGcj02(longitude, latitude);
        } else if (TextUtils.equals(locationType, "WGS84")) {
            return TransformPoiUtil.wgsToGcj02(lon, lat);
        } else {
            return new double[] {lon, lat};
        }
    }

    /**
     * checkValue
     *
     * @param profileText profileText
     * @return error code
     */
    @Action(name = "CheckValue", nameSpace = "VoiceMemo")
    public int checkValue(ProfileText profileText) {
        // Without a match value there is nothing to compare, so 3 is returned and no status is
        // sent to the dialog manager.
        if (profileText.getMatchValue() == null) {
            VaLog.d(TAG, "not get placename");
            return 3;
        }
        boolean isExist;
        ProfileAddress profileAddress = null;
        String address = "";
        // Any key other than parking or company is treated as home. For company and home, the
        // stored detail address is compared only when a name is stored; otherwise the comparison
        // is against "".
        if ("parkingAddress".equals(profileText.getKey())) {
            address = ProfileUtil.getParking();
            isExist = TextUtils.equals(profileText.getMatchValue(), address);
        } else if ("companyAddress".equals(profileText.getKey())) {
            profileAddress = ProfileUtil.getCompanyAddress();
            if (profileAddress != null && profileAddress.getName() != null) {
                address = profileAddress.getDetailAddress();
            }
            isExist = TextUtils.equals(profileText.getMatchValue(), address);
        } else {
            profileAddress = ProfileUtil.getHomeAddress();
            if (profileAddress != null && profileAddress.getName() != null) {
                address = profileAddress.getDetailAddress();
            }
            isExist = TextUtils.equals(profileText.getMatchValue(), address);
        }

        PoiInfoBean poiInfoBean = profileText.getPlace();
        int isRepeated = isExist ? EXIST_VALUE : NOT_EXIST_VALUE;
        // For parking, profileAddress stays null, so parking is always judged by text alone. For
        // home and company with a place attached, the coordinate test below replaces the text
        // result entirely.
        if (poiInfoBean != null && profileAddress != null) {
            VaLog.d(TAG, "CheckValue with coordinate");
            double[] lanAndLon =
                    convertLocalPoi(
                            poiInfoBean.getLocationSystem(),
                            poiInfoBean.getLatitude(),
                            poiInfoBean.getLongitude());
            VaLog.info(TAG, "checkPois longitude {}, latitude{}", lanAndLon[0], lanAndLon[1]);

            // doubleToLongBits compares exact bit patterns, so a stored value differing in the
            // last digit counts as not repeated, and 0.0 and -0.0 count as different.
            isRepeated =
                    Double.doubleToLongBits(lanAndLon[0])
                                    == Double.doubleToLongBits(profileAddress.getLongitude())
                            && Double.doubleToLongBits(lanAndLon[1])
                                    == Double.doubleToLongBits(profileAddress.getLatitude())
                            ? EXIST_VALUE
                            : NOT_EXIST_VALUE;
        } else {
            VaLog.d(TAG, "CheckValue with MatchValue");
        }
        sendSaveStatusToDm(isRepeated);
        return 0;
    }

    /**
     * displayValueCard card
     *
     * @param profileText profileText
     * @return error code
     */
    @Action(name = "DisplayValueCard", nameSpace = "VoiceMemo")
    public int displayValueCard(ProfileText profileText) {
        // getTips is used here as a key check; an unknown or empty key returns 3 before any card
        // is built.
        if (TIPS_ERROR.equals(getTips(profileText))) {
            return 3;
        }

        String positionName = "";
        if ("parkingAddress".equals(profileText.getKey())) {
            positionName = ProfileUtil.getParking();
        } else {
            // When FeatureCustUtil.isXiaoyiApp is set, the name comes from the request's place
            // rather than from storage, and it becomes "" if the place or its name is null.
            if (FeatureCustUtil.isXiaoyiApp) {
                positionName =
                        Optional.of(profileText)
                                .map(ProfileText::getPlace)
                                .map(PoiInfoBean::getName)
                                .orElse("");
            } else if ("companyAddress".equals(profileText.getKey())) {
                ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
                if (companyAddress != null && companyAddress.getName() != null) {
                    positionName = companyAddress.getName();
                }
            } else {
                ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
                if (homeAddress != null && homeAddress.getName() != null) {
                    positionName = homeAddress.getName();
                }
            }
        }

        // An empty name logs an error but still returns 0, with no card and no change to
        // sharedDataMap.
        if (!TextUtils.isEmpty(positionName)) {
            profileText.setValue(positionName);
            // The name is stored in sharedDataMap under placeHolderValues as a one-element list,
            // and is also written back into profileText so showCard puts it in textView1.
            sharedDataMap.put(
                    "placeHolderValues", Collections.singletonList(positionName));
            showCard(profileText, CARD_SINGLE);
        } else {
            VaLog.error(TAG, "placeName is empty!");
        }
        return 0;
    }

    /**
     * deleteData
     *
     * @param profileText profileText
     * @return int
     */
    @Action(name = "DeleteValue", nameSpace = "VoiceMemo")
    public int deleteData(ProfileText profileText) {
        if (profileText == null || profileText.getKey().isEmpty()) {
            return 3;
        }
        addressDelete(profileText.getKey());
        return 0;
    }

    /**
     * Reached when the user taps the card built by showCard, whose title id is
     * ADDRESSSELECT_CARD_ID. The method returns 2 both for a null card and after opening settings.
     */
    @Action(name = "TextBfCard_" + ADDRESSSELECT_CARD_ID, nameSpace = "UiOperator")
    public int jumpToProfileSetting(TextBfCard textBfCard) {
        if (textBfCard == null) {
            return 2;
        }
        VaLog.d(TAG, "jumpToProfileSetting:begin TextBfCardTitleId {}", textBfCard.getTitleId());
        // Reports the tap as a "skip"/"more" voice record event before leaving the half screen for
        // the settings page.
        CommonOperationReport.reportVoiceRecordEvent(
                "2", "skip", "more", "");
        ProfileUtil.startProfileSettingUI(AppConfig.getAppContext());
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 2;
    }

    /**
     * Release memory model resources
     *
     */
    @Override
    public void clear() {
        super.clear();
        // Releases the memory model only when one is present, then drops the reference so a second
        // clear() does nothing.
        Optional.ofNullable(model).ifPresent(IMemoryInterface.Model::doRelease);
        model = null;
    }
    /**
     * Each of the three callbacks posts the same UPDATE_PROFILE_DATA message to the voice UI,
     * whatever the memory type or success flag, so the UI refreshes after any query, update or
     * delete.
     */
    private IMemoryInterface.OnDataCallbackListener onDataCallbackListener =
            new IMemoryInterface.OnDataCallbackListener() {
                @Override
                public void onQueryResult(BaseMemoryData baseMemoryData) {
                    VaMessageBus.post(
                            PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_PROFILE_DATA));
                }

                @Override
                public void onUpdateResult(
                        MemoryType memoryType, boolean isSuccess, String xmlData) {
                    VaMessageBus.post(
                            PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_PROFILE_DATA));
                }

                @Override
                public void onDeleteResult(MemoryType memoryType, boolean isSuccess) {
                    VaMessageBus.post(
                            PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_PROFILE_DATA));
                }
            };

    /**
     * Returns the localized hint for the key, which is shown as textView2 on the card. It also
     * acts as the key check for displayValueCard and checkInputValue, which reject the TIPS_ERROR
     * result.
     */
    private String getTips(ProfileText profileText) {
        if (TextUtils.isEmpty(profileText.getKey())) {
            return TIPS_ERROR;
        }
        switch (profileText.getKey()) {
            case "homeAddress":
                return AppConfig.getAppContext().getString(R.string.profile_tips_home);
            case "companyAddress":
                return AppConfig.getAppContext().getString(R.string.profile_tips_company);
            case "parkingAddress":
                return AppConfig
                        .getAppContext()
                        .getString(R.string.profile_tips_parking_new_xiaoyi);
            default:
                VaLog.error(TAG, "key is not right, key = {}", profileText.getKey());
                return TIPS_ERROR;
        }
    }

    /**
     * show profile card
     *
     * @param profileText profileText
     * @param cardType cardType
     */
    public void showCard(ProfileText profileText, String cardType) {
        // Only CARD_SINGLE builds a card; any other type is logged and nothing is sent.
        switch (cardType) {
            case CARD_SINGLE:
                DisplayCardPayload tcardPayload =
                        DisplayCardBuilder.builder()
                                .setTemplateName(CARD_SINGLE)
                                .setCardTitle(
                                        AppConfig.getAppContext()
                                                .getString(R.string.settings_smart_assistant))
                                .setCardTitleId(ADDRESSSELECT_CARD_ID)
                                .setCardTitleImg("ic_memory_location")
                                .setEntryClickValue(
                                        AppConfig.getAppContext()
                                                .getString(R.string.profile_confirm))
                                .addAttrMapper(TEXTVIEW_1, TEXTVIEW_1)
                                .addAttrMapper(TEXTVIEW_2, TEXTVIEW_2)
                                .addAttrMapper("textView3", "isCanClickManyTimes")
                                .addDataMapper(TEXTVIEW_1, profileText.getValue())
                                .addDataMapper(TEXTVIEW_2, getTips(profileText))
                                .addDataMapper("isCanClickManyTimes", "true")
                                .build();
                sendCardMsgToUi(UiMessageType.CARD_DISPLAY, tcardPayload);
                break;
            default:
                VaLog.error(TAG, "card type is not right, cardType = {}", cardType);
                break;
        }
    }

    private void sendSaveStatusToDm(int isRepeated) {
        VaLog.d(TAG, "sendSaveStatusToDm isRepeated -> {}", isRepeated);
        JsonObject saveJsonData = new JsonObject();
        // Carries EXIST_VALUE or NOT_EXIST_VALUE as errorCode in a ConfirmModifyCheck context,
        // letting the dialog manager decide whether to ask before overwriting.
        saveJsonData.addProperty("errorCode", isRepeated);
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("VoiceMemo", "ConfirmModifyCheck", saveJsonData));
    }

    /**
     * Requires a recognised key and a non-null value. An empty string value still passes, and only
     * null is rejected.
     */
    private boolean checkInputValue(ProfileText profileText) {
        if (getTips(profileText).equals(TIPS_ERROR)) {
            return false;
        }
        if (profileText.getValue() == null) {
            VaLog.error(TAG, "not get detail address");
            return false;
        }
        return true;
    }

    /**
     * Set json info for memo search place UI display.
     *
     * @param profileAddress profile address
     */
    private void setMemoPositionJson(ProfileAddress profileAddress) {
        // A null address still sends the MemoInfo context, but with an empty object and no place
        // entry.
        JsonObject data = new JsonObject();
        if (profileAddress != null) {
            PoiInfoBean poiInfoBean = new PoiInfoBean();
            poiInfoBean.setName(profileAddress.getName());
            poiInfoBean.setDetailAddress(profileAddress.getDetailAddress());
            poiInfoBean.setLatitude(String.valueOf(profileAddress.getLatitude()));
            poiInfoBean.setLongitude(String.valueOf(profileAddress.getLongitude()));
            poiInfoBean.setDistance(profileAddress.getDistance());
            // Always tags the place as GCJ02, on the assumption that stored coordinates are
            // already in that system; writeValue converts incoming places with convertLocalPoi
            // before saving.
            poiInfoBean.setLocationSystem("GCJ02");
            data.add("place", GsonUtils.toJsonElement(poiInfoBean));
        }
        VaLog.d(TAG, "upload profileAddress");
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext(GEO_INFORMATION, "MemoInfo", data));
    }

    /**
     * Takes the first POI in the shared list whose detail address equals the name. With no match,
     * or an empty list, the result is a new ProfileAddress with no fields set.
     */
    private ProfileAddress getProfileAddressByName(String name) {
        ProfileAddress profileAddress = new ProfileAddress();
        List<PoiInfoBean> poiListFromSharedData = getPoiListFromSharedData(sharedDataMap);
        if (poiListFromSharedData.isEmpty()) {
            return profileAddress;
        }
        for (PoiInfoBean poiItem : poiListFromSharedData) {
            if (TextUtils.equals(name, poiItem.getDetailAddress())) {
                profileAddress.setDesc(poiItem.getDesc());
                // The latitude and longitude strings are parsed with Double.valueOf, which throws
                // on a null or non-numeric value, unlike the default-to-0.0 parsing in
                // convertLocalPoi.
                profileAddress.setLatitude(Double.valueOf(poiItem.getLatitude()));
                profileAddress.setLongitude(Double.valueOf(poiItem.getLongitude()));
                profileAddress.setName(poiItem.getName());
                profileAddress.setDetailAddress(poiItem.getDetailAddress());
                return profileAddress;
            }
        }
        return profileAddress;
    }
}
