/*
 * Fetches view attributes for a component, preprocesses and content-parses them, stores each parse
 * result in the DataManager singleton and returns the parsed nodes as JSON. DeviceManager option
 * flags decide which extra steps run: screenshot OCR, icon image fetching (either waited on
 * synchronously or posted later), video-control filtering and superscript labels. Icon images are
 * fetched on ThreadPoolUtil and reported through an ImageParseResult whose CountDownLatch the
 * caller can wait on. UI work, meaning delayed icon fetches and showing or hiding labels, is
 * posted to a main-looper Handler. Parsing must come before the JSON build and handleDelayed,
 * because both read the results that parseAttributes stores.
 */
package com.huawei.hwviewfetch;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcommon.util.ImageUtil;
import com.huawei.hwcommon.util.JsonUtil;
import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.hwviewfetch.contentparse.ContentParseUtil;
import com.huawei.hwviewfetch.contentparse.ImageParser;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.FetchImageParams;
import com.huawei.hwviewfetch.info.ImageParseResult;
import com.huawei.hwviewfetch.info.SharedImageInfo;
import com.huawei.hwviewfetch.listener.ActivityListener;
import com.huawei.hwviewfetch.listener.OnFetchIconListener;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.voice.cs.PreProcessManager;
import com.huawei.voice.cs.viewclick.LabelsShowHelper;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * viewfetchmanager
 *
 */
public class ViewFetchManager {
    private static final String TAG = "ViewFetchManager";

    /**
     * Delay in milliseconds, as passed to Handler.postDelayed, before a deferred icon fetch runs.
     */
    private static final int DELAY_PARSE_ICON = 5;

    /**
     * Delay in milliseconds before superscript labels are shown on the main thread.
     */
    private static final int DELAY_SHOW_SUPERSCRIPT = 3;

    /**
     * Only the starting size of the view id list; it grows to fit every icon node.
     */
    private static final int INITIAL_CAPACITY = 1;

    /**
     * Fewest index nodes needed to show labels; a page with a single index node gets none.
     */
    private static final int MIN_SUPERSCRIPT_COUNT = 2;

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds checkIconReport blocks waiting for the icon parse latch.
     */
    private static final int ICON_HOT_WORDS_WAIT = 300;

    /**
     * Width and height in pixels requested for each fetched icon image.
     */
    private static final int ICON_RESIZE = 32;

    /**
     * Only SingletonHolder creates the instance.
     */
    private ViewFetchManager() {
    }

    /**
     * get current process attributes
     *
     * @param context Context
     * @param requestId id
     * @return AttributesResult
     */
    public AttributesResultInfo fetchCurrentProcessAttributes(Context context, int requestId) {
        // Delegates to the ContentSensorFetchManager singleton.
        return ContentSensorFetchManager.getInstance().fetchCurrentProcessAttributes(context, requestId);
    }

    /**
     * sync Fetch Attributes
     *
     * @param componentName ComponentName
     * @param requestId requestId
     * @param isNeedFullInfo isNeedFullInfo
     * @return attributes json
     */
    public Optional<String> syncFetchAttributes(ComponentName componentName, int requestId, boolean isNeedFullInfo) {
        // componentName must not be null, since toString is called on it before anything else.
        VoiceLogUtil.logInfo(TAG, "VoiceControl : syncFetchAttributes componentName: " + componentName.toString()
                + "isNeedFullInfo" + isNeedFullInfo);
        FuncRunStatistic fetch = new FuncRunStatistic("MODULE_FETCH", "FETCH");
        fetch.start();
        // The HD (TV) package parses its own process's views first, under this request.
        if (DeviceManager.getInstance().isHdPackage()) {
            parseAttributes(requestId, fetchCurrentProcessAttributes(DataManager.getInstance().getContext(),
                    requestId));
        }
        // Read once and passed to both the screenshot step and the sensor fetch so the two agree.
        boolean isSupportOcr = isSupportOcr();
        // The screenshot result is stored in DataManager before the attribute fetch begins.
        getOcrData(isSupportOcr);
        DataManager manager = DataManager.getInstance();
        Optional<AttributesResultInfo> attributesResultOptional = ContentSensorFetchManager.getInstance()
                .syncFetchAttributes(manager.getPackageName(), componentName, isSupportOcr, requestId);
        attributesResultOptional
                .ifPresent(attributesResultInfo -> parseAttributes(requestId, attributesResultInfo));
        Optional<String> result = Optional.empty();
        // When the fetch yields nothing, the result stays empty, but the elapsed time is still
        // reported and handleDelayed still runs.
        if (attributesResultOptional.isPresent()) {
            if (isNeedFullInfo) {
                // Looks up the parse result by the same attributes object that parseAttributes
                // stored it under.
                result = JsonUtil
                        .buildHotwordsFullInfoJson(DataManager.getInstance().getParseResultsFor(attributesResultOptional.get()));
            } else {
                result = JsonUtil
                        .buildNodeInfoListJsonStr(DataManager.getInstance().getParseResultsFor(attributesResultOptional.get()));
            }
        }
        fetch.reportElapsed();
        // handleDelayed walks every parse result held by DataManager, including one stored for the
        // current process above.
        handleDelayed(requestId);
        return result;
    }

    /**
     * getOcrData
     *
     * @param isSupportOcr boolean
     */
    private void getOcrData(boolean isSupportOcr) {
        VoiceLogUtil.debugLongMessage(TAG, "parsePictureSemantic: isSupportOcr = " + isSupportOcr);
        if (!isSupportOcr) {
            return;
        }
        // A new result with a latch count of one is made on each call and stored whether or not a
        // screenshot was taken.
        ImageParseResult imageParseResultCache = new ImageParseResult();
        imageParseResultCache.setLatch(new CountDownLatch(1));

        Optional<Bitmap> bitmapOptional = ImageUtil.getRotatedScreenshot(DataManager.getInstance().getContext());
        VoiceLogUtil.debugLongMessage(TAG, "parsePictureSemantic: bitmapOptional = " + bitmapOptional.isPresent());
        if (bitmapOptional.isPresent()) {
            ImageParser.parsePictureSemanticByScreenShot(bitmapOptional.get(), imageParseResultCache);
        }
        DataManager.getInstance().setLastImageParseResult(imageParseResultCache);
    }

    /**
     * registerContentSensor
     *
     * @param activityListener ActivityListener
     */
    public void registerContentSensor(ActivityListener activityListener) {
        if (activityListener == null) {
            VoiceLogUtil.logError(TAG, "registerContentSensor listener null, return");
            return;
        }
        ContentSensorFetchManager.getInstance().register(activityListener);
    }

    /**
     * unregisterContentSensor
     *
     * @param activityListener ActivityListener
     */
    public void unregisterContentSensor(ActivityListener activityListener) {
        if (activityListener == null) {
            VoiceLogUtil.logError(TAG, " unregisterContentSensor listener null, return");
            return;
        }
        ContentSensorFetchManager.getInstance().unregister(activityListener);
    }

    private void parseAttributes(int requestId, AttributesResultInfo attributesResultInfo) {
        // 预处理数据
        attributesResultInfo = preProcessData(attributesResultInfo);
        Bundle contentParseArgs = getContentParseArgs(requestId);
        Optional<ParseResultBean> parseResultBeanOptional =
            ContentParseUtil.getContentParseResult(attributesResultInfo, contentParseArgs);
        if (parseResultBeanOptional.isPresent()) {
            ParseResultBean parseResultBean = parseResultBeanOptional.get();
            // Keyed by the attributes object; syncFetchAttributes reads it back with that same
            // key.
            DataManager.getInstance().putParseResult(attributesResultInfo, parseResultBean);
            checkIconReport(requestId, attributesResultInfo, parseResultBean);
        }
    }

    private void checkIconReport(int requestId, AttributesResultInfo attributes, ParseResultBean parseResultBean) {
        // Icons are waited on here only under option two; handleDelayed covers option one when
        // option two is off.
        if (DeviceManager.getInstance().isOptionTwo()) {
            List<NodeInfo> iconList = parseResultBean.getIconViewNode();
            VoiceLogUtil.logInfo(TAG, "checkIconReport iconList: "
                    + ((iconList == null) ? "iconList is NULL!" : iconList.size()));
            if (iconList != null && !iconList.isEmpty()) {
                ImageParseResult imageParseResult = fetchIcon(attributes, iconList, requestId);
                try {
                    // Blocks the calling thread for up to 300 ms; on a timeout isComp is false and
                    // the lists read below hold whatever the parser had set by then.
                    boolean isComp = imageParseResult.getLatch().await(ICON_HOT_WORDS_WAIT, TimeUnit.MILLISECONDS);
                    VoiceLogUtil.logInfo(TAG, "checkIconReport isComp: " + isComp);
                } catch (InterruptedException e) {
                    VoiceLogUtil.logWarning(TAG, "checkIconReport InterruptedException!");
                    // Restores the interrupt flag for the caller; the merge below still runs.
                    Thread.currentThread().interrupt();
                }
                // Icon and player-icon nodes are appended to the text node list, so the JSON built
                // afterwards includes them.
                List<NodeInfo> parseList = parseResultBean.getTextViewNode();
                List<NodeInfo> iconParseList = imageParseResult.getImageList();
                if (iconParseList != null) {
                    parseList.addAll(iconParseList);
                }
                List<NodeInfo> playerIconList = imageParseResult.getPlayerIconList();
                if (playerIconList != null) {
                    parseList.addAll(playerIconList);
                }
            }
        }
    }

    /**
     * The device type for the content parser follows the package profile: HD 1, HiCar 2, phone
     * assistant 3, auto 4; the TV (mtv) package and any other get 0.
     */
    private Bundle getContentParseArgs(int requestId) {
        Bundle bundle = new Bundle();
        if (DeviceManager.getInstance().isMtvPackage()) {
            bundle.putInt("device_type_key", 0);
        } else if (DeviceManager.getInstance().isHdPackage()) {
            bundle.putInt("device_type_key", 1);
        } else if (DeviceManager.getInstance().isHicarPackage()) {
            bundle.putInt("device_type_key", 2);
        } else if (DeviceManager.getInstance().isVassistantPackage()) {
            bundle.putInt("device_type_key", 3);
        } else if (DeviceManager.getInstance().isAutoPackage()) {
            bundle.putInt("device_type_key", 4);
        } else {
            bundle.putInt("device_type_key", 0);
        }
        bundle.putBoolean("icon_result_obtain_key", isSupportIcon());
        bundle.putBoolean("index_result_obtain_key", isSupportSuperscript());
        bundle.putBoolean("video_control_result_obtain_key", isSupportVideoCtrl());
        bundle.putBoolean("ocr_result_obtain_key", isSupportOcr());
        bundle.putInt("index_node_size_key", DataManager.getInstance().getSizeLimit());
        bundle.putInt("icon_node_size_key", DataManager.getInstance().getLimitDpi());
        VoiceLogUtil.logInfo(TAG, "superscriptLimit = " + DataManager.getInstance().getSizeLimit());
        VoiceLogUtil.logInfo(TAG, "iconSizeLimit = " + DataManager.getInstance().getLimitDpi());
        return bundle;
    }

    /**
     * Returns at once with an uncounted latch, and the fetch runs on the thread pool. The latch is
     * counted down here when there is no callback, when the image list is null or on error. When
     * images do arrive, the result goes to ImageParser and DataManager instead.
     */
    private ImageParseResult fetchIcon(
            AttributesResultInfo attributesResultInfo, List<NodeInfo> iconList, int requestId) {
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_FETCH", "FETCH_ICON");
        funcRunStatistic.start();
        ImageParseResult result = new ImageParseResult();
        result.setLatch(new CountDownLatch(1));
        ThreadPoolUtil.getInstance().execute(() -> {
            // With no callback there is nothing to fetch, so the latch is counted down at once.
            if (attributesResultInfo.getCallback() == null) {
                result.getLatch().countDown();
                funcRunStatistic.reportElapsed();
                return;
            }
            // View ids are collected in iconList order, so they line up with the nodes passed to
            // the parser.
            List<String> thumbViewIdList = new ArrayList<>(INITIAL_CAPACITY);
            for (NodeInfo nodeInfo : iconList) {
                thumbViewIdList.add(nodeInfo.getViewId());
            }
            VoiceLogUtil.logInfo(TAG, "fetchIcon fetchIcon: iconList = " + iconList.size());
            FetchImageParams iconParams = new FetchImageParams(null, thumbViewIdList, 2);
            iconParams.setWidth(ICON_RESIZE);
            iconParams.setHeight(ICON_RESIZE);
            ContentSensorFetchManager.getInstance().asyncFetchImage(attributesResultInfo, iconParams, new OnFetchIconListener() {
                @Override
                public void onComplete(List<SharedImageInfo> images) {
                    if (images != null) {
                        VoiceLogUtil.logInfo(TAG, "fetchIcon onComplete: images = " + images.size());
                        // With video control off, player icons are filtered out of the parsed
                        // result.
                        boolean isFilterVideoPlayerIcon = !isSupportVideoCtrl();
                        ImageParser.parseIconSemantic(images, iconList, result, isFilterVideoPlayerIcon);
                        DataManager.getInstance().addImageParseResult(result);
                        funcRunStatistic.reportElapsed();
                    } else {
                        result.getLatch().countDown();
                        funcRunStatistic.reportElapsed();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    result.getLatch().countDown();
                    funcRunStatistic.reportElapsed();
                }
            });
        });
        return result;
    }

    private void handleDelayed(int requestId) {
        // Applies when option one is on and option two is off; with both on, icons were already
        // fetched and waited on in checkIconReport.
        if (!DeviceManager.getInstance().isOptionTwo() && DeviceManager.getInstance().isOptionOne()) {
            for (Map.Entry<AttributesResultInfo, ParseResultBean> entry :
                    DataManager.getInstance().getParseResults().entrySet()) {
                ParseResultBean parseResultBean = entry.getValue();
                List<NodeInfo> iconList = parseResultBean.getIconViewNode();
                VoiceLogUtil.logInfo(TAG, "iconList: "
                        + ((iconList == null) ? "iconList is NULL!" : iconList.size()));
                // A null icon list is skipped, but an empty one is still posted.
                if (iconList == null) {
                    continue;
                }
                AttributesResultInfo attributesResultInfo = entry.getKey();
                // Each fetch is posted to the main thread 5 ms later; fetchIcon hands the work to
                // the pool, and its returned result is not awaited here.
                HANDLER.postDelayed(
                    () -> fetchIcon(attributesResultInfo, iconList, requestId), DELAY_PARSE_ICON);
            }
        }
        // Superscript labels are only considered for entries whose attributes are marked as
        // third-app.
        if (DeviceManager.getInstance().isOptionFive()) {
            for (Map.Entry<AttributesResultInfo, ParseResultBean> entry :
                    DataManager.getInstance().getParseResults().entrySet()) {
                if (entry.getKey().isThirdApp()) {
                    showMask(entry.getValue());
                }
            }
        }
    }

    private void showMask(ParseResultBean parseResultBean) {
        // Labels use the index nodes; with none, nothing is scheduled.
        List<NodeInfo> indexList = parseResultBean.getIndexViewNode();
        if (indexList == null) {
            return;
        }
        // For example, one index node posts nothing, while two or more post a show call 3 ms later
        // on the main thread.
        if (indexList.size() >= MIN_SUPERSCRIPT_COUNT) {
            HANDLER.postDelayed(() -> {
                VoiceLogUtil.logInfo(TAG, "HandlerRunnable MSG_SHOW_SUPERSCRIPT");
                LabelsShowHelper.getInstance().show(indexList);
            }, DELAY_SHOW_SUPERSCRIPT);
        }
    }

    /**
     * hideMask
     */
    public void hideMask() {
        // Hiding runs on the main looper, the same thread that showMask uses to show labels.
        HANDLER.post(() -> {
            LabelsShowHelper.getInstance().hide();
        });
    }

    /**
     * isSupportMatchMore
     *
     * @return boolean
     */
    public boolean isSupportMatchMore() {
        // Feature checks map to DeviceManager options: match-more three, icon one, OCR four,
        // superscript five, video control six.
        return DeviceManager.getInstance().isOptionThree();
    }

    /**
     * isSupportIcon
     *
     * @return boolean
     */
    private boolean isSupportIcon() {
        return DeviceManager.getInstance().isOptionOne();
    }

    /**
     * isSupportOcr
     *
     * @return boolean
     */
    private boolean isSupportOcr() {
        return DeviceManager.getInstance().isOptionFour();
    }

    /**
     * isSupportSuperscript
     *
     * @return boolean
     */
    private boolean isSupportSuperscript() {
        return DeviceManager.getInstance().isOptionFive();
    }

    /**
     * isSupportVideoCtrl
     *
     * @return boolean
     */
    private boolean isSupportVideoCtrl() {
        return DeviceManager.getInstance().isOptionSix();
    }

    /**
     * getIsNotSupportVideoCtrl
     *
     * @return boolean
     */
    public boolean getIsNotSupportVideoCtrl() {
        return !isSupportVideoCtrl();
    }

    /**
     * preProcessData
     *
     * @param attributes AttributesResult
     * @return AttributesResult
     */
    private AttributesResultInfo preProcessData(AttributesResultInfo attributes) {
        // The root node is replaced by the preprocessed tree before parsing reads it.
        attributes.setRootViewNode(PreProcessManager.getInstance().fetchPreProcess(attributes));
        return attributes;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the single instance
     * is created lazily.
     */
    public static class SingletonHolder {
        private static final ViewFetchManager INSTANCE = new ViewFetchManager();

        private SingletonHolder() {
        }
    }

    /**
     * getInstance
     *
     * @return ViewFetchManager
     */
    public static ViewFetchManager getInstance() {
        // Every caller shares this one instance and, through it, the DataManager results and the
        // main-thread Handler.
        return SingletonHolder.INSTANCE;
    }
}
