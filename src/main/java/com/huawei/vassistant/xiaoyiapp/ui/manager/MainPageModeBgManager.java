/*
 * Loads, blurs, caches and shows a per-agent background image for the main page, in portrait or
 * landscape. loadAgentBackground picks a path: when needUpdateBackground finds a matching saved
 * entry with both files on disk, loadCachedBackground reads the two saved files; otherwise the
 * image is fetched by URL and processBackgroundBitmap, on a worker, center-crops it to the group's
 * measured size, takes a dark flag from a one-fifth copy, blurs that copy, then saves both
 * bitmaps. Results reach the activity through main-handler posts that fill the two drawable fields
 * before asking it to apply them. Saved URLs and the dark flag live as one JSON string in default
 * shared preferences.
 */
package com.huawei.vassistant.xiaoyiapp.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.huawei.vassistant.base.bean.agent.AgentExtend;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.BackgroundImage;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.util.BlurUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mode agent bg
 *
 */
public class MainPageModeBgManager {
    /**
     * Methods that use it check for null first; when it is null, the setters still store their
     * drawable but nothing is shown, and applyBackground and updateDarkMode do nothing.
     */
    public final XiaoYiAppMainActivity activity;
    /**
     * Sharp, center-cropped image, set on the main thread by setBackgroundBitmap or
     * applyCachedBackground.
     */
    public Drawable backgroundDrawable;
    /**
     * Blurred composite of the one-fifth copy, set by setBlurredBackgroundBitmap or
     * applyCachedBlurredBackground.
     */
    public Drawable blurredBackgroundDrawable;

    public MainPageModeBgManager(XiaoYiAppMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reached on the main thread through postApplyBackground with the downloaded drawable; the
     * orientation picks which URL goes on to be saved, so the stored URL matches the file written.
     * extend and info are used unchecked, relying on loadAgentBackground having rejected a null
     * extend or image set.
     */
    public final void applyBackground(boolean isPortrait, ViewGroup group,
                                 AgentExtend extend, AgentInfo info, Drawable bgDrawable) {
        if (activity != null) {
            activity.setMainPageStatus(isPortrait);
            BackgroundImage bgImage = extend.getModeBackgroundImage();
            blurBackgroundForGroup(group, isPortrait ? bgImage.getPortraitImageUrl() : bgImage.getLandscapeImageUrl(),
                    info.getId(), isPortrait, bgDrawable);
        }
    }

    public final void postApplyBackground(boolean isPortrait, ViewGroup group,
                                     AgentExtend extend, AgentInfo info, Drawable bgDrawable) {
        // loadBackgroundImage runs on a worker, so the activity call and the group's measured size
        // are reached only after this hop to the main thread.
        AppExecutors.getMainHandler().post(() -> applyBackground(isPortrait, group, extend, info, bgDrawable));
    }

    /**
     * Runs on the priority-2 worker from loadAgentBackground; when the Optional from the URL fetch
     * is empty, nothing is posted and the current background stays.
     */
    public final void loadBackgroundImage(boolean isPortrait, AgentExtend extend,
                                     ViewGroup group, AgentInfo info) {
        Context context = AppConfig.getAppContext();
        BackgroundImage bgImage = extend.getModeBackgroundImage();
        String imageUrl = isPortrait ? bgImage.getPortraitImageUrl() : bgImage.getLandscapeImageUrl();
        GlideUtils.getDrawableFromUrl(context, imageUrl).ifPresent(drawable -> {
            postApplyBackground(isPortrait, group, extend, info, drawable);
        });
    }

    public final void setBackgroundBitmap(Bitmap bitmap, boolean isPortrait) {
        // Wrapping with the app resources gives the drawable the display density; in landscape
        // only the field changes here, and the blurred setter triggers display.
        setBackgroundDrawable(new BitmapDrawable(AppConfig.getAppContext().getResources(), bitmap));
        if (isPortrait && activity != null) {
            activity.applySecondaryBackground();
        }
    }

    public final void setBlurredBackgroundBitmap(Bitmap bitmap, boolean isPortrait) {
        setBlurredBackgroundDrawable(new BitmapDrawable(AppConfig.getAppContext().getResources(), bitmap));
        // Mirror of setBackgroundBitmap: only landscape asks the activity to apply the primary
        // background.
        if (!isPortrait && activity != null) {
            activity.applyPrimaryBackground();
        }
    }

    public final void updateDarkMode(boolean isDark) {
        if (activity != null) {
            activity.setMultiWindowMode(isDark);
        }
    }

    public void postUpdateDarkMode(boolean isDark) {
        AppExecutors.getMainHandler().post(() -> updateDarkMode(isDark));
    }

    /**
     * Called twice per processed image from the worker, once with the sharp bitmap and once with
     * the blurred one, both with the same URL and dark flag; an empty URL or id, or a null or
     * recycled bitmap, skips everything.
     */
    public final void saveBackgroundBitmap(String imageUrl, String agentId,
                                      boolean isPortrait, Bitmap bitmap, boolean isBlur, boolean isDark) {
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(agentId) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        String path = getBackgroundFilePath(agentId, isPortrait, isBlur);
        // The old file is removed before writing, so after a failed write the file is absent and
        // needUpdateBackground forces a reload.
        FileUtil.deleteIfExists(path);
        // On write failure the preference is left as it was, so no URL is recorded for a file that
        // is not on disk.
        if (!FileUtil.saveBitmapToFile(path, bitmap)) {
            VaLog.e("MainPageModeBgManager", "saveBg fail");
            return;
        }
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext());
        // One JSON object keyed by agent id, e.g. {"a1":{"portraitImageUrl":"u","isDark":false}};
        // an empty string means nothing has been saved.
        String savedJsonString = sharedPreference.getString("agent_mode_background", "");
        JSONObject savedJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(savedJsonString)) {
                savedJson = new JSONObject(savedJsonString);
            }
            JSONObject eachAgentData = new JSONObject();
            // Reusing the existing entry keeps the other orientation's URL; isDark is shared by
            // both orientations and the latest save sets it.
            if (savedJson.has(agentId)) {
                eachAgentData = savedJson.getJSONObject(agentId);
            }
            if (isPortrait) {
                eachAgentData.put("portraitImageUrl", imageUrl);
            } else {
                eachAgentData.put("landscapeImageUrl", imageUrl);
            }
            eachAgentData.put("isDark", isDark);
            savedJson.put(agentId, eachAgentData);
        } catch (JSONException exception) {
            VaLog.e("MainPageModeBgManager", "saveBg JSONException");
        }
        sharedPreference.edit().putString("agent_mode_background", savedJson.toString()).apply();
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void postSetBackgroundBitmap(Bitmap bitmap, boolean isPortrait) {
        // The bitmap goes to the main thread by reference, so it must still be unrecycled when the
        // post runs.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AppExecutors.getMainHandler().post(() -> setBackgroundBitmap(bitmap, isPortrait));
    }

    public void setBlurredBackgroundDrawable(Drawable blurredBackgroundDrawable) {
        this.blurredBackgroundDrawable = blurredBackgroundDrawable;
    }

    public void postSetBlurredBackgroundBitmap(Bitmap bitmap, boolean isPortrait) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AppExecutors.getMainHandler().post(() -> setBlurredBackgroundBitmap(bitmap, isPortrait));
    }

    /**
     * Returns false only when the agent's entry has this orientation's URL key, both the sharp and
     * blurred files exist, and the stored URL equals imageUrl; any missing piece or parse error
     * gives true. Example: stored portrait URL u1, both files present, imageUrl u1 gives false;
     * imageUrl u2 gives true. An empty imageUrl or agentId gives false, which sends
     * loadAgentBackground to the cache path.
     */
    public boolean needUpdateBackground(String imageUrl, String agentId, boolean isPortrait) {
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(agentId)) {
            return false;
        }
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext());
        String jsonString = sharedPreference.getString("agent_mode_background", "");
        try {
            JSONObject json = new JSONObject();
            if (TextUtils.isEmpty(jsonString)) {
                return true;
            }
            json = new JSONObject(jsonString);
            JSONObject jsonOfEach = new JSONObject();
            if (json.has(agentId)) {
                jsonOfEach = json.getJSONObject(agentId);
                if (isPortrait) {
                    if (!jsonOfEach.has("portraitImageUrl")) {
                        return true;
                    }
                    // Both files are required because loadCachedBackground loads the sharp and
                    // blurred versions separately.
                    if (!FileUtil.isFileExists(getBackgroundFilePath(agentId, true, false))) {
                        return true;
                    }
                    if (!FileUtil.isFileExists(getBackgroundFilePath(agentId, true, true))) {
                        return true;
                    }
                    return !imageUrl.equals(jsonOfEach.getString("portraitImageUrl"));
                } else {
                    if (!jsonOfEach.has("landscapeImageUrl")) {
                        return true;
                    }
                    if (!FileUtil.isFileExists(getBackgroundFilePath(agentId, false, false))) {
                        return true;
                    }
                    if (!FileUtil.isFileExists(getBackgroundFilePath(agentId, false, true))) {
                        return true;
                    }
                    return !imageUrl.equals(jsonOfEach.getString("landscapeImageUrl"));
                }
            }
            // No entry for this agent yet.
            return true;
        } catch (JSONException exception) {
            VaLog.e("MainPageModeBgManager", "checkUpdateBg JSONException");
        }
        return true;
    }

    /**
     * blur Bg
     *
     * @param imageUrl agent imageUrl
     * @param agentId agent Id
     * @param isPortrait true:Portrait; false:Landscape
     * @param originalDrawable originalDrawable
     * @param height height
     * @param width width
     */
    public void blurBackground(String imageUrl, String agentId, boolean isPortrait,
                               Drawable originalDrawable, int height, int width) {
        // Rasterizing, blurring and file writes happen off the calling thread in
        // processBackgroundBitmap.
        AppExecutors.execute(() ->
            processBackgroundBitmap(originalDrawable, height, width, isPortrait, imageUrl, agentId), "blurAgentBackground");
    }

    /**
     * for group
     *
     * @param group viewGroup
     * @param imageUrl agent imageUrl
     * @param agentId agentId
     * @param isPortrait isPortrait
     * @param originalDrawable originalDrawable
     */
    public void blurBackgroundForGroup(ViewGroup group, String imageUrl, String agentId,
                                       boolean isPortrait, Drawable originalDrawable) {
        // A null group drops the update; a group not yet measured gives zero height and width as
        // the crop target.
        if (group == null) {
            return;
        }
        int height = group.getMeasuredHeight();
        int width = group.getMeasuredWidth();
        blurBackground(imageUrl, agentId, isPortrait, originalDrawable, height, width);
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public Drawable getBlurredBackgroundDrawable() {
        return blurredBackgroundDrawable;
    }

    /**
     * Builds external storage/Pictures/agentId_portrait or _landscape, plus _blur, plus .jpg; e.g.
     * agent a1, landscape, blurred gives a1_landscape_blur.jpg. Each agent and orientation maps to
     * fixed names, so a new save replaces the old file.
     */
    public String getBackgroundFilePath(String agentId, boolean isPortrait, boolean isBlur) {
        String imageName;
        if (isPortrait) {
            imageName = agentId + "_portrait";
        } else {
            imageName = agentId + "_landscape";
        }
        if (isBlur) {
            imageName += "_blur";
        }
        imageName += ".jpg";
        return FileUtil.getExternalStoragePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + imageName;
    }

    /**
     * load background
     *
     * @param group viewGroup
     * @param info agent info
     * @param extend agent extend
     * @param isPortrait true:Portrait; false:Landscape
     */
    public void loadAgentBackground(ViewGroup group, AgentInfo info, AgentExtend extend, boolean isPortrait) {
        // info is used unchecked below; only a null extend or missing mode image set returns
        // early.
        if (extend == null || extend.getModeBackgroundImage() == null) {
            return;
        }
        BackgroundImage bgImage = extend.getModeBackgroundImage();
        String imageUrl = isPortrait ? bgImage.getPortraitImageUrl() : bgImage.getLandscapeImageUrl();
        // Both branches go to priority-2 workers because they read files or fetch over the
        // network; the cache path is taken only when needUpdateBackground returns false.
        if (!needUpdateBackground(imageUrl, info.getId(), isPortrait)) {
            AppExecutors.executePriority2(() -> loadCachedBackground(info, isPortrait), "getAgentBg");
        } else {
            AppExecutors.executePriority2(() -> loadBackgroundImage(isPortrait, extend, group, info), "getAgentBg");
        }
    }

    /**
     * Returns the stored isDark for the agent; false for an empty id, no stored data or no entry,
     * and true when parsing fails or the entry lacks isDark, since getBoolean then throws.
     */
    public boolean isDarkBackground(String agentId) {
        if (TextUtils.isEmpty(agentId)) {
            return false;
        }
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext());
        String jsonString = sharedPreference.getString("agent_mode_background", "");
        try {
            JSONObject json = new JSONObject();
            if (TextUtils.isEmpty(jsonString)) {
                return false;
            }
            json = new JSONObject(jsonString);
            JSONObject jsonOfEach = new JSONObject();
            if (json.has(agentId)) {
                jsonOfEach = json.getJSONObject(agentId);
                return jsonOfEach.getBoolean("isDark");
            }
            return false;
        } catch (JSONException exception) {
            VaLog.e("MainPageModeBgManager", "checkUpdateBg JSONException");
        }
        return true;
    }

    /**
     * Runs on the worker started by blurBackground; the two drawables are posted before the slower
     * blur finishes and before the disk writes.
     */
    public final void processBackgroundBitmap(Drawable originalDrawable, int height, int width,
                                         boolean isPortrait, String imageUrl, String agentId) {
        // The drawable must report a positive intrinsic width and height, as createBitmap rejects
        // sizes of zero or less.
        Bitmap originalBitmap = Bitmap.createBitmap(originalDrawable.getIntrinsicWidth(),
                originalDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);
        originalDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        originalDrawable.draw(canvas);
        Bitmap backgroundBitmap = BitmapUtil.centerCrop(originalBitmap, height, width);
        postSetBackgroundBitmap(backgroundBitmap, isPortrait);
        // A one-fifth copy, e.g. 1080x2340 becomes 216x468 with integer division, keeps the
        // brightness test and the radius-80 blur small.
        Bitmap smallBitmap = BitmapUtil.scaleBitmap(backgroundBitmap,
                backgroundBitmap.getWidth() / 5, backgroundBitmap.getHeight() / 5);
        boolean isDark = BitmapUtil.isDarkBitmap(smallBitmap);
        postUpdateDarkMode(isDark);
        // A failed blur gives null here; then no blurred drawable is posted and neither bitmap is
        // saved, so needUpdateBackground keeps asking for a reload.
        Bitmap blurredBitmap = BlurUtils.stackBlur(smallBitmap, 80, false).orElse(null);
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            Bitmap compositeBackgroundBitmap = BitmapUtil.compositeOnBackground(blurredBitmap);
            postSetBlurredBackgroundBitmap(compositeBackgroundBitmap, isPortrait);
            // Saves run after the posts, so display does not wait on disk writes.
            saveBackgroundBitmap(imageUrl, agentId, isPortrait, backgroundBitmap, false, isDark);
            saveBackgroundBitmap(imageUrl, agentId, isPortrait, compositeBackgroundBitmap, true, isDark);
        }
    }

    /**
     * Cache counterpart of setBackgroundBitmap and updateDarkMode: in portrait it shows the sharp
     * image and takes the dark flag from preferences instead of recomputing it.
     */
    public final void applyCachedBackground(Drawable backgroundDrawable, boolean isPortrait, AgentInfo info) {
        this.backgroundDrawable = backgroundDrawable;
        if (activity == null) {
            return;
        }
        activity.setMainPageStatus(isPortrait);
        if (isPortrait) {
            activity.applySecondaryBackground();
            activity.setMultiWindowMode(isDarkBackground(info.getId()));
        }
    }

    public final void postApplyCachedBackground(boolean isPortrait, AgentInfo info, Drawable backgroundDrawable) {
        AppExecutors.getMainHandler().post(() -> applyCachedBackground(backgroundDrawable, isPortrait, info));
    }

    /**
     * Landscape counterpart of applyCachedBackground, using the blurred file and the same stored
     * dark flag.
     */
    public final void applyCachedBlurredBackground(Drawable blurredDrawable, boolean isPortrait, AgentInfo info) {
        this.blurredBackgroundDrawable = blurredDrawable;
        if (activity == null) {
            return;
        }
        activity.setMainPageStatus(isPortrait);
        if (!isPortrait) {
            activity.applyPrimaryBackground();
            activity.setMultiWindowMode(isDarkBackground(info.getId()));
        }
    }

    public final void postApplyCachedBlurredBackground(boolean isPortrait, AgentInfo info, Drawable blurredDrawable) {
        AppExecutors.getMainHandler().post(() -> applyCachedBlurredBackground(blurredDrawable, isPortrait, info));
    }

    /**
     * Runs on a worker; each file is loaded on its own, so a missing file only skips its own post
     * and the other drawable can still update.
     */
    public final void loadCachedBackground(AgentInfo info, boolean isPortrait) {
        GlideUtils.getDrawableFromFile(AppConfig.getAppContext(),
            new File(getBackgroundFilePath(info.getId(), isPortrait, false)))
            .ifPresent(backgroundDrawable -> postApplyCachedBackground(isPortrait, info, backgroundDrawable));
        GlideUtils.getDrawableFromFile(AppConfig.getAppContext(),
            new File(getBackgroundFilePath(info.getId(), isPortrait, true)))
            .ifPresent(blurredDrawable -> postApplyCachedBlurredBackground(isPortrait, info, blurredDrawable));
    }
}
