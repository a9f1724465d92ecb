package com.huawei.vassistant.service.api.product;

/**
 * Declares the product-dependent lookups: device type, feature switches, window aspect ratios,
 * intent URIs and the clock intent extra keys. The int codes returned for a caseId and the format
 * of each returned string are set by the implementation, so callers should not assume fixed
 * values. isVoiceSupportPowerKey takes the keyguard state, so its answer can differ between the
 * locked and unlocked screen.
 */
public interface ProductService {
    /**
     * get bluetooth device type
     *
     * @param deviceId bluetooth device id
     * @return device type
     */
    String getBtDeviceType(String deviceId);

    /**
     * get optb value
     *
     * @param caseId test case id
     * @return optb value
     */
    int getOptbValue(int caseId);

    /**
     * get product gesture range
     * @param setting gesture setting
     * @return gesture range string
     */
    String getGestureRange(String setting);

    /**
     * get supportMode
     *
     * @param caseId test case id
     * @return support mode
     */
    int getSupportMode(int caseId);

    /**
     * get forceDarkPolicy for app
     *
     * @param caseId test case id
     * @return force dark policy
     */
    int getForceDarkPolicy(int caseId);

    /**
     * get skill link
     *
     * @param skillKey skill's unique string
     * @param extras card's extras json object
     * @param otherInfo other info of skill to be redirected link
     * @return link intent uri
     */
    String getSkillShareLink(String skillKey, String extras, String otherInfo);

    /**
     * determine if the product support power key
     *
     * @param isKeyguardShowing if the keyguard is showing
     * @return true as support, false as not
     */
    boolean isVoiceSupportPowerKey(boolean isKeyguardShowing);

    /**
     * whether the product is lite product
     *
     * @return true as lite product, false as not
     */
    boolean isLite();

    /**
     * whether the product support coordinator
     *
     * @return if the coordinator is supported, return true, otherwise return false
     */
    boolean isSupportCoordinator();

    /**
     * get Aspect Ratio of landscape Window
     *
     * @return aspect Ratio of landscape Window
     */
    float getAspectRatioLandscape();

    /**
     * get Aspect Ratio of portrait Window
     *
     * @return aspect Ratio of portrait Window
     */
    float getAspectRatioPortrait();

    /**
     * whether is Nova Product
     *
     * @return boolean
     */
    boolean isNovaProduct();

    /**
     * whether support hall
     *
     * @return true if support hall
     */
    boolean isSupportHall();

    /**
     * get notepad item uri string
     *
     * @return item uri string
     */
    String getNotepadItemUri();

    /**
     * get contact one step action uri
     *
     * @return action uri
     */
    String getContactOneStepUri();

    /**
     * get huawei share one step action
     *
     * @return onestep string
     */
    String getHuaweiShareAction();

    /**
     * Gets the clock old key.
     *
     * @return the clock old key
     */
    String getOldClockIdExtraKey();

    /**
     * Gets the clock new key.
     *
     * @return the clock new key
     */
    String getNewClockIdExtraKey();

    /**
     * Gets the clock mute key.
     *
     * @return the clock mute key
     */
    String getClockMuteKey();
}
