/*
 * Keeps process-wide state for a screen-parsing session behind one shared instance. initByContext
 * fills the environment part: package name, audio and input services, screen size, an inject-event
 * permission check, and superscript width and size limit, which depend on DeviceManager's package
 * profile. putParseResult records each parse result under its AttributesResultInfo and appends its
 * text and index nodes to lists, while image results gather separately. findThirdProcessCallback
 * later picks a callback from the recorded results using the search text. clear drops the parse
 * state but leaves the environment, limits, search text and selection.
 */
package com.huawei.hwcommon.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.media.AudioManager;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.bean.SuperscriptParams;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.hwviewfetch.ThirdProcessCallback;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.ImageParseResult;
import com.huawei.voice.cs.R;
import com.huawei.voice.cs.util.AppUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataManager {
    private static final int DEFAULT_LIMIT_HEIGHT = 800;
    private static final String TAG = "DataManager";
    public AudioManager audioManager;
    public int defaultSizeLimit;
    public boolean hasInjectPermission;
    /**
     * Final and copy-on-write, so getImageParseResults hands out the live list and clear empties
     * it in place.
     */
    public final List<ImageParseResult> imageParseResults = new CopyOnWriteArrayList();
    /**
     * Null until the first non-empty addIndexViewNodes call and again after clear, so readers must
     * handle null.
     */
    public List<NodeInfo> indexViewNodes;
    public InputManager inputManager;
    public ImageParseResult lastImageParseResult;
    public Context mContext;
    /**
     * Default limits are 480 by 800 at density 240 until the setters change them; clear does not
     * reset them.
     */
    public int mLimitDensity = 240;
    public int mLimitHeight = DEFAULT_LIMIT_HEIGHT;
    public int mLimitWidth = 480;
    public String mPackageName;
    public int mScaleFactor = 1;
    public int mScreenHeight;
    public int mScreenWidth;
    /**
     * Keyed by AttributesResultInfo, so putting an equal key replaces its bean. Iteration order is
     * not insertion order, which matters when findThirdProcessCallback takes the first entry.
     */
    public final Map<AttributesResultInfo, ParseResultBean> mTextParseResults = new ConcurrentHashMap(1);
    /**
     * Starts at -1 and changes only through setSelectedIndex.
     */
    public int selectItemId = -1;
    public String targetText;
    public List<NodeInfo> textViewNodes = null;
    public SuperscriptParams superscriptParams;
    public int superscriptWidth;

    private DataManager() {
        VoiceLogUtil.logInfo(TAG, "create DataManager Instance");
    }

    public static class SingletonHolder {
        public static final DataManager INSTANCE = new DataManager();

        public static DataManager getInstance() {
            return INSTANCE;
        }
    }

    public static DataManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public List<NodeInfo> getTextViewNodes() {
        return this.textViewNodes;
    }

    public void initByContext(Context context) {
        // A null context leaves every field untouched, so the getters return their defaults: null
        // services, zero screen size and no permission.
        if (context != null) {
            this.mContext = context;
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                this.mPackageName = applicationInfo.packageName;
            }
            VoiceLogUtil.debugLongMessage(TAG, "initInfoByContext: app name = " + this.mPackageName);
            // "audio" and "input" are the string values of Context.AUDIO_SERVICE and
            // Context.INPUT_SERVICE; the instanceof tests also skip a null service.
            Object systemService = context.getSystemService("audio");
            if (systemService instanceof AudioManager) {
                this.audioManager = (AudioManager) systemService;
            }
            Point screenSize = DisplayUtil.getScreenSize(context);
            this.mScreenHeight = screenSize.y;
            this.mScreenWidth = screenSize.x;
            Object inputService = context.getSystemService("input");
            if (inputService instanceof InputManager) {
                this.inputManager = (InputManager) inputService;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Compares with 0, the value of PackageManager.PERMISSION_GRANTED.
                this.hasInjectPermission = packageManager.checkPermission("com.huawei.permission.HW_INJECT_EVENTS", this.mPackageName) == 0;
            }
            Resources resources = context.getResources();
            if (resources != null) {
                // DeviceManager must learn the package before isAutoPackage is asked; otherwise
                // the check would see a stale or null name and pick the wrong width.
                DeviceManager.getInstance().initPackageName(context);
                if (DeviceManager.getInstance().isAutoPackage()) {
                    this.superscriptWidth = resources.getDimensionPixelOffset(R.dimen.superscript_width_hms_for_car);
                } else {
                    this.superscriptWidth = resources.getDimensionPixelOffset(R.dimen.superscript_width);
                }
                // getSizeLimit falls back to this value whenever no SuperscriptParams is set.
                this.defaultSizeLimit = AppUtil.isTv(context) ? resources.getDimensionPixelOffset(R.dimen.superscript_size_limit_tv) : resources.getDimensionPixelOffset(R.dimen.superscript_size_limit);
            }
        }
    }

    public void addIndexViewNodes(List<NodeInfo> list) {
        // Null or empty input is ignored, and nodes are appended without removing duplicates.
        if (list != null && !list.isEmpty()) {
            if (this.indexViewNodes == null) {
                this.indexViewNodes = new CopyOnWriteArrayList();
            }
            this.indexViewNodes.addAll(list);
        }
    }

    public void putParseResult(AttributesResultInfo attributesResultInfo, ParseResultBean parseResultBean) {
        // Both arguments must be non-null or nothing is stored. Putting an existing key replaces
        // the bean in the map, but its nodes are appended again to textViewNodes and
        // indexViewNodes, so those lists can hold repeats.
        if (attributesResultInfo != null && parseResultBean != null) {
            this.mTextParseResults.put(attributesResultInfo, parseResultBean);
            addTextViewNodes(parseResultBean.getTextViewNode());
            addIndexViewNodes(parseResultBean.getIndexViewNode());
        }
    }

    /**
     * Searches text nodes, then index nodes, then icon nodes. It returns true at the first node
     * whose view id equals targetText and false once all three lists are exhausted; a null
     * targetText never matches.
     */
    public final boolean matchesSearchText(ParseResultBean parseResultBean) {
        Iterator<NodeInfo> textIterator = parseResultBean.getTextViewNode().iterator();
        while (true) {
            if (textIterator.hasNext()) {
                if (textIterator.next().getViewId().equals(this.targetText)) {
                    return true;
                }
            } else {
                Iterator<NodeInfo> indexIterator = parseResultBean.getIndexViewNode().iterator();
                while (true) {
                    if (indexIterator.hasNext()) {
                        if (indexIterator.next().getViewId().equals(this.targetText)) {
                            return true;
                        }
                    } else {
                        Iterator<NodeInfo> iconIterator = parseResultBean.getIconViewNode().iterator();
                        while (true) {
                            if (iconIterator.hasNext()) {
                                if (iconIterator.next().getViewId().equals(this.targetText)) {
                                    return true;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        }
    }

    public void addTextViewNodes(List<NodeInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (this.textViewNodes == null) {
                this.textViewNodes = new CopyOnWriteArrayList();
            }
            this.textViewNodes.addAll(list);
        }
    }

    public void clear() {
        // The node lists are dropped rather than emptied, so lists already returned to callers
        // keep their contents; the final collections are cleared in place.
        this.textViewNodes = null;
        this.indexViewNodes = null;
        this.imageParseResults.clear();
        this.lastImageParseResult = null;
        this.mTextParseResults.clear();
    }

    public void setScaleFactor(int scaleFactor) {
        this.mScaleFactor = scaleFactor;
    }

    public void setLastImageParseResult(ImageParseResult imageParseResult) {
        this.lastImageParseResult = imageParseResult;
    }

    public void setLimitDpi(int limitDensity) {
        this.mLimitDensity = limitDensity;
    }

    public void setLimitHeight(int limitHeight) {
        this.mLimitHeight = limitHeight;
    }

    public void setLimitWidth(int limitWidth) {
        this.mLimitWidth = limitWidth;
    }

    public void setSelectedIndex(int index) {
        this.selectItemId = index;
    }

    public void setSearchText(String searchText) {
        this.targetText = searchText;
    }

    public AudioManager getAudioManager() {
        return this.audioManager;
    }

    public Optional<ThirdProcessCallback> findThirdProcessCallback() {
        if (this.mTextParseResults.isEmpty()) {
            return Optional.empty();
        }
        // With one entry, or no search text to choose by, the first entry the iterator yields is
        // used. hasNext is still tested because the concurrent map can be emptied after the
        // isEmpty check.
        if (this.mTextParseResults.size() == 1 || this.targetText == null) {
            Iterator<Map.Entry<AttributesResultInfo, ParseResultBean>> entryIterator = this.mTextParseResults.entrySet().iterator();
            if (entryIterator.hasNext()) {
                return getCallbackOf(entryIterator.next().getKey());
            }
            return Optional.empty();
        }
        // Otherwise takes the first entry whose bean matches the search text. For example, with
        // two entries and targetText "btn_ok", an index node with that view id in the second bean
        // selects the second key's callback. A matching entry whose callback is null yields empty
        // without trying later entries.
        for (Map.Entry<AttributesResultInfo, ParseResultBean> entry : this.mTextParseResults.entrySet()) {
            if (matchesSearchText(entry.getValue())) {
                return getCallbackOf(entry.getKey());
            }
        }
        return Optional.empty();
    }

    /**
     * Wraps the key's callback and gives empty for null; the key itself must be non-null.
     */
    public final Optional<ThirdProcessCallback> getCallbackOf(AttributesResultInfo attributesResultInfo) {
        ThirdProcessCallback callback = attributesResultInfo.getCallback();
        if (callback == null) {
            return Optional.empty();
        }
        return Optional.of(callback);
    }

    public Context getContext() {
        return this.mContext;
    }

    public int getScreenHeight() {
        return this.mScreenHeight;
    }

    public int getScreenWidth() {
        return this.mScreenWidth;
    }

    public boolean hasInjectPermission() {
        return this.hasInjectPermission;
    }

    public int getSelectedIndex() {
        return this.selectItemId;
    }

    public int getLimitWidth() {
        return this.mLimitWidth;
    }

    public int getLimitHeight() {
        return this.mLimitHeight;
    }

    public List<ImageParseResult> getImageParseResults() {
        return this.imageParseResults;
    }

    public int getLimitDpi() {
        return this.mLimitDensity;
    }

    public List<NodeInfo> getIndexViewNodes() {
        return this.indexViewNodes;
    }

    public InputManager getInputManager() {
        return this.inputManager;
    }

    public int getScaleFactor() {
        return this.mScaleFactor;
    }

    public ImageParseResult getLastImageParseResult() {
        return this.lastImageParseResult;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public List<ParseResultBean> getParseResultList() {
        // Returns a snapshot copy, so later puts and clear do not change it.
        return new ArrayList(this.mTextParseResults.values());
    }

    public List<ParseResultBean> getParseResultsFor(AttributesResultInfo attributesResultInfo) {
        // Holds zero or one bean, since the map keeps one bean per key.
        List<ParseResultBean> synchronizedList = Collections.synchronizedList(new ArrayList());
        ParseResultBean parseResultBean = this.mTextParseResults.get(attributesResultInfo);
        if (parseResultBean != null) {
            synchronizedList.add(parseResultBean);
        }
        return synchronizedList;
    }

    public Map<AttributesResultInfo, ParseResultBean> getParseResults() {
        // Returns the live map, so callers see later changes and can make their own.
        return this.mTextParseResults;
    }

    public int getSizeLimit() {
        // The SuperscriptParams offset takes precedence. Without it the limit from initByContext
        // is used, which is 0 if that never ran with resources.
        SuperscriptParams params = this.superscriptParams;
        if (params != null) {
            return params.getOffset();
        }
        return this.defaultSizeLimit;
    }

    public void setSuperscriptParams(SuperscriptParams params) {
        this.superscriptParams = params;
    }

    public void addImageParseResult(ImageParseResult imageParseResult) {
        // Null results are ignored and duplicates are kept.
        if (imageParseResult != null) {
            this.imageParseResults.add(imageParseResult);
        }
    }
}
