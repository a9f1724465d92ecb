/*
 * Holds the settings and screen data for one content-parse request. Defaults are set at
 * construction (phone device type, icon limit 240, index size 60, all four result flags true).
 * getDataFromBundle overrides each default only when its key is present, and getDataFromResultInfo
 * fills in package, activity and real display size. parentViewNode collects nodes across a parse,
 * and clear() empties it between uses. The device-type predicates each compare the stored code
 * with one ContentParseConstant value.
 */
package com.huawei.hwviewfetch.contentparse;

import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentParse related data store bean.
 *
 */
public class ContentParseBean {
    private String packageName;
    private String activityName;
    /**
     * Starts as DEFAULT_DEVICE_TYPE (0), so isPhone() is true until a bundle or setter changes it.
     */
    private int deviceType = ContentParseConstant.DEFAULT_DEVICE_TYPE;

    private int deviceWidth;
    private int deviceHeight;
    /**
     * Starts at PHONE_ICON_SIZE_LIMIT (240); switching the device type does not switch this to
     * HICAR_ICON_SIZE_LIMIT, so only the bundle key or the setter changes it.
     */
    private int iconSizeLimit = ContentParseConstant.PHONE_ICON_SIZE_LIMIT;
    private int indexNodeSize = ContentParseConstant.DEFAULT_INDEX_SIZE;
    /**
     * Final list that is never replaced, only appended to and cleared; the getter hands out this
     * same list, so changes made through it show up here.
     */
    private final List<ViewNodeInfo> parentViewNode = new ArrayList<>();
    /**
     * Stays null until setVisibleRect is called.
     */
    private Rect visibleRect;

    /**
     * All four flags default to true, so a request that wants a result left out must pass false
     * explicitly.
     */
    private boolean isNeedIconResult = true;
    private boolean isNeedIndexResult = true;
    private boolean isNeedOcrResult = true;
    private boolean isNeedVideoControlResult = true;

    /**
     * Appends without checking, so duplicates and nulls are kept as given.
     */
    public void addParentViewNode(ViewNodeInfo viewNode) {
        parentViewNode.add(viewNode);
    }

    /**
     * Empties only the parent node list; device data, limits and flags keep their values.
     */
    public void clear() {
        parentViewNode.clear();
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * parse data from bundle correspond to key to create bean
     *
     * @param bundle
     */
    public void getDataFromBundle(Bundle bundle) {
        // Each key is read only after containsKey, because getInt returns 0 for a missing key,
        // which would turn a TV request into a phone one and set the icon limit to 0. The bundle
        // itself must not be null. Example: a bundle holding only DEVICE_TYPE_KEY = 1 leaves
        // deviceType 1 (isHicar true) with iconSizeLimit still 240.
        if (bundle.containsKey(BundleKeyConstant.DEVICE_TYPE_KEY)) {
            setDeviceType(bundle.getInt(BundleKeyConstant.DEVICE_TYPE_KEY));
        }
        if (bundle.containsKey(BundleKeyConstant.ICON_NODE_SIZE_KEY)) {
            setIconSizeLimit(bundle.getInt(BundleKeyConstant.ICON_NODE_SIZE_KEY));
        }
        if (bundle.containsKey(BundleKeyConstant.INDEX_NODE_SIZE_KEY)) {
            setIndexNodeSize(bundle.getInt(BundleKeyConstant.INDEX_NODE_SIZE_KEY));
        }
        // Same presence check for the boolean flags, since getBoolean would return false for a
        // missing key and silently turn off a result the caller never mentioned.
        if (bundle.containsKey(BundleKeyConstant.ICON_RESULT_OBTAIN_KEY)) {
            setNeedIconResult(bundle.getBoolean(BundleKeyConstant.ICON_RESULT_OBTAIN_KEY));
        }
        if (bundle.containsKey(BundleKeyConstant.INDEX_RESULT_OBTAIN_KEY)) {
            setNeedIndexResult(bundle.getBoolean(BundleKeyConstant.INDEX_RESULT_OBTAIN_KEY));
        }
        if (bundle.containsKey(BundleKeyConstant.OCR_RESULT_OBTAIN_KEY)) {
            setNeedOcrResult(bundle.getBoolean(BundleKeyConstant.OCR_RESULT_OBTAIN_KEY));
        }
        if (bundle.containsKey(BundleKeyConstant.VIDEO_CONTROL_RESULT_OBTAIN_KEY)) {
            setNeedVideoControlResult(bundle.getBoolean(BundleKeyConstant.VIDEO_CONTROL_RESULT_OBTAIN_KEY));
        }
    }

    /**
     * parse result info from result bundle
     *
     * @param resultInfo
     */
    public void getDataFromResultInfo(AttributesResultInfo resultInfo) {
        // A null result leaves every field unchanged, keeping any earlier values.
        if (resultInfo != null) {
            setPackageName(resultInfo.getPackageName());
            setActivityName(resultInfo.getActivityName());
            // The real display size's x becomes the width and its y becomes the height.
            setDeviceWidth(resultInfo.getDisplayRealSize().x);
            setDeviceHeight(resultInfo.getDisplayRealSize().y);
        }
    }

    public int getDeviceHeight() {
        return deviceHeight;
    }

    /**
     * obtain current device type
     *
     * @return device_type. please see {@link ContentParseConstant#DEFAULT_DEVICE_TYPE}
     */
    public int getDeviceType() {
        return deviceType;
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }

    public int getIconSizeLimit() {
        return iconSizeLimit;
    }

    public int getIndexNodeSize() {
        return indexNodeSize;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ViewNodeInfo> getParentViewNode() {
        return parentViewNode;
    }

    public Rect getVisibleRect() {
        return visibleRect;
    }

    /**
     * The five predicates cover codes 0 to 4, one each, so only one can be true at a time; any
     * other code makes all five false.
     */
    public boolean isBloom() {
        return deviceType == ContentParseConstant.BLOOM_DEVICE_TYPE;
    }

    public boolean isHicar() {
        return deviceType == ContentParseConstant.HICAR_DEVICE_TYPE;
    }

    public boolean isHmsForCar() {
        return deviceType == ContentParseConstant.HMS_FOR_CAR_DEVICE_TYPE;
    }

    public boolean isNeedIconResult() {
        return isNeedIconResult;
    }

    public boolean isNeedIndexResult() {
        return isNeedIndexResult;
    }

    public boolean isNeedOcrResult() {
        return isNeedOcrResult;
    }

    public boolean isNeedVideoControlResult() {
        return isNeedVideoControlResult;
    }

    public boolean isPhone() {
        return deviceType == ContentParseConstant.DEFAULT_DEVICE_TYPE;
    }

    public boolean isTv() {
        return deviceType == ContentParseConstant.TV_DEVICE_TYPE;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    /**
     * No range check; an unknown code is stored as given, and then every type predicate returns
     * false.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    /**
     * Stored without validation; zero or a negative value is accepted.
     */
    public void setIconSizeLimit(int iconSizeLimit) {
        this.iconSizeLimit = iconSizeLimit;
    }

    public void setIndexNodeSize(int indexNodeSize) {
        this.indexNodeSize = indexNodeSize;
    }

    public void setNeedIconResult(boolean needIconResult) {
        isNeedIconResult = needIconResult;
    }

    public void setNeedIndexResult(boolean needIndexResult) {
        isNeedIndexResult = needIndexResult;
    }

    public void setNeedOcrResult(boolean needOccResult) {
        isNeedOcrResult = needOccResult;
    }

    public void setNeedVideoControlResult(boolean needVideoControlResult) {
        isNeedVideoControlResult = needVideoControlResult;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Keeps the caller's Rect by reference, so later edits to that object show up here.
     */
    public void setVisibleRect(Rect visibleRect) {
        this.visibleRect = visibleRect;
    }
}
